package tuning;

import android.view.ViewGroup;

/** The views of the colour tuning state: the group holding the band buttons. */
public final class ColorTuningInfo {
    public final ViewGroup container;

    public ColorTuningInfo(ViewGroup container) {
        this.container = container;
    }
}

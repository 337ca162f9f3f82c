package face;

import android.graphics.Rect;

/** A face found in the image: its bounds and whether the user selected it for the portrait tools. */
public final class DetectedFace {
    public final Rect bounds;
    private boolean selected;

    public DetectedFace(Rect bounds) {
        this.bounds = new Rect(bounds);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }
}

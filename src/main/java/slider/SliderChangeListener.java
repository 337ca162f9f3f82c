package slider;

import android.view.View;

/** Listener of a doodle slider: its minus and plus buttons, value changes and drags. */
public interface SliderChangeListener {
    void onSliderButtonClick(View button);

    default void onSliderValueChanged(int value, boolean fromUser) {
    }

    default void onSliderTracking(boolean tracking) {
    }
}

package seekbar;

import android.view.MotionEvent;

/** Listener of the ruler seek bars; a callback does nothing unless the listener overrides it (a changing value goes on to onSeekProgress). */
public interface SeekListener {
    default void onStartTrackingTouch() {
    }

    default void onStopTrackingTouch() {
    }

    /** The value while it changes (rounded in the label modes). */
    default void onProgressChanged(float value) {
        onSeekProgress(value);
    }

    /** The value when a drag or key step ends. */
    default void onProgressCommitted(float value) {
    }

    default void onTouch(MotionEvent event) {
    }

    default void onSeekProgress(float value) {
    }

    /** How far the ruler has moved from its rest position, in pixels. */
    default void onRulerOffsetChanged(float offset) {
    }
}

package scroll;

import android.view.MotionEvent;

/**
 * Listener of the editor's horizontal scrollers (tone, portrait and adjustment menus, the RAW
 * editor's dial): touches on them and how far they scrolled. Each callback does nothing unless the
 * listener overrides it.
 */
public interface ScrollListener {
    /** A touch the scroller received (down, move, up). */
    default void onTouchAction(MotionEvent event) {
    }

    /** Returns whether the touch was used (false by default), so that an Activity's own onTouchEvent can serve. */
    default boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    default void onTouch(MotionEvent event) {
    }

    default void onDispatchTouchEvent(MotionEvent event) {
    }

    default void onScrollTouch(MotionEvent event) {
    }

    /** The scroll position moved from oldX to x; touching is set while a finger is down. */
    default void onScrollChanged(int x, int oldX, boolean touching) {
    }

    default void onScrollPositionChanged(int x, int oldX, boolean touching) {
    }

    /** The position after a hover or fling, when no finger is down. */
    default void onScrollPosition(int x, boolean touching) {
    }

    default void onHoverScrollChanged(int x, boolean touching) {
    }

    /** The scroller asks to be moved to a position (smoothly or at once). */
    default void onScrollRequested(int position, boolean smooth) {
    }

    /** The handle over the scroller is offset by this many pixels from its rest position. */
    default void updateHandleOffset(float offset) {
    }
}

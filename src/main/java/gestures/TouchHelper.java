/*
 * Tracks one pointer by id through a gesture: down takes the first pointer, each move stores the
 * step since the previous event in deltaX and deltaY, lifting the tracked finger hands tracking to
 * another one, and up or cancel ends it.
 */
package gestures;

import android.view.MotionEvent;
import android.view.View;

/** Follows the first pointer on a view: where it went down, where it was last, and how far it moved since. */
public final class TouchHelper {
    public final View view;
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public float downX, downY, lastX, lastY, deltaX, deltaY;

    public TouchHelper(View view) {
        this.view = view;
    }

    /** Updates the pointer state; returns false once the active pointer is gone. */
    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                deltaX = deltaY = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                // A pointer's index can change between events, so it is looked up by id; -1 means
                // it is absent from this event.
                int i = event.findPointerIndex(activePointerId);
                if (i < 0) {
                    return false;
                }
                // Deltas are per event, not since down: last x 100 and new x 112 give deltaX 12.
                deltaX = event.getX(i) - lastX;
                deltaY = event.getY(i) - lastY;
                lastX = event.getX(i);
                lastY = event.getY(i);
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    // Takes index 0 unless the leaving pointer is at 0, then 1.
                    int other = event.getActionIndex() == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(other);
                    // The last position moves to the new pointer so its next delta skips the gap
                    // between the fingers.
                    lastX = event.getX(other);
                    lastY = event.getY(other);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
            default:
                // Up, cancel and any other action end tracking and zero the deltas.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                deltaX = deltaY = 0;
                return false;
        }
    }

    public boolean isTracking() {
        return activePointerId != MotionEvent.INVALID_POINTER_ID;
    }
}

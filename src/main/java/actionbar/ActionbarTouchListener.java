package actionbar;

import android.view.MotionEvent;

/** Receives the touches and hovers that the custom action bar does not consume itself. */
public interface ActionbarTouchListener {
    void onTouchDown(MotionEvent event);

    void onTouchUp();

    void onTouchCancel(MotionEvent event);

    void onTouchDrag(MotionEvent event);

    /** Result of a hover the bar did not consume; by default it stays unconsumed. */
    default boolean onActionbarHover(boolean consumed) {
        return consumed;
    }

    /** Dispatches a touch by its action to the down, drag, up and cancel callbacks. */
    default void onActionbarTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchDrag(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(event);
                break;
            default:
                break;
        }
    }
}

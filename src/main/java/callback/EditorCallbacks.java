package callback;

import android.graphics.RectF;
import android.view.MotionEvent;

/** An editing state of a selection screen: its ids, its selection, and whether it takes touches now. */
public interface EditorCallbacks {
    RectF getSelectionRect();

    boolean handleTouchEvent(MotionEvent event);

    boolean isBusy();

    int getStateId();

    int getParentStateId();

    boolean isInSubMenu();

    boolean isMultiSelect();
}

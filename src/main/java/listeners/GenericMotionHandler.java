/*
 * Turns mouse wheel steps into horizontal scrolling of the view it is attached to.
 */
package listeners;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

/** Mouse wheel on a horizontal scroller (kind 1): a wheel step scrolls it sideways. */
public class GenericMotionHandler implements View.OnGenericMotionListener {
    private final int kind;

    public GenericMotionHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        if (kind == 1 && event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)
                && event.getAction() == MotionEvent.ACTION_SCROLL) {
            float wheel = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            // Each step moves an eighth of the view's width with the sign flipped: on an 800 px
            // view, a value of 1.0 scrolls by -100 px.
            v.scrollBy((int) (-wheel * v.getWidth() / 8), 0);
            return true;
        }
        return false;
    }
}

package touch;

import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.RatioHorizontalScrollView;

/**
 * Kind 11: the crop-ratio pager sees its touches first through its gesture detector (flings), and
 * when the finger lifts it snaps to the nearest page.
 */
public final class PageTouchListener implements View.OnTouchListener {
    private final Object owner;
    private final int kind;

    public PageTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (kind == 11 && owner instanceof RatioHorizontalScrollView) {
            RatioHorizontalScrollView pager = (RatioHorizontalScrollView) owner;
            if (pager.gestureDetector.onTouchEvent(event)) {
                return true;
            }
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pager.getMeasuredWidth() > 0) {
                pager.setCurrentPage(Math.round((float) pager.getScrollX() / pager.getMeasuredWidth()));
                return true;
            }
        }
        return false;
    }
}

package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.RatioHorizontalScrollView;

/** Kind 7: a fling on the crop-ratio pager turns one page (left to the next, right to the previous). */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final Object owner;
    private final int kind;

    public GestureListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (kind != 7 || !(owner instanceof RatioHorizontalScrollView) || Math.abs(velocityX) < Math.abs(velocityY)) {
            return false;
        }
        RatioHorizontalScrollView pager = (RatioHorizontalScrollView) owner;
        int pages = pager.getChildCount() > 0 && pager.getMeasuredWidth() > 0
                ? Math.max(1, pager.getChildAt(0).getWidth() / pager.getMeasuredWidth()) : 1;
        int next = pager.currentPage + (velocityX < 0 ? 1 : -1);
        pager.setCurrentPage(Math.max(0, Math.min(pages - 1, next)));
        return true;
    }
}

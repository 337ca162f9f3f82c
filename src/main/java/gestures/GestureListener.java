package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.spe.controller.states.adjustment.RatioHorizontalScrollView;
import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ShapeView;
import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ui.TextEditorEditText;

/**
 * Kind 7: a fling on the crop-ratio pager turns one page (left to the next, right to the previous).
 * Kind 1: a touch on the lasso shape frame presses it; a double tap puts its rotation and scale back.
 * Kind 5: a double tap in a sticker text box selects all its text.
 */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final Object owner;
    private final int kind;

    public GestureListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public GestureListener(int kind, Object owner) {
        this(owner, kind);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (kind == 1 && owner instanceof ShapeView) {
            ShapeView shape = (ShapeView) owner;
            shape.pressed = shape.maskBitmap != null && shape.hitTest(e.getX(), e.getY());
            return shape.pressed;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (kind == 5 && owner instanceof TextEditorEditText) {
            TextEditorEditText box = (TextEditorEditText) owner;
            if (box.length() > 0) {
                box.selectAll();
                return true;
            }
            return false;
        }
        if (kind == 1 && owner instanceof ShapeView && !((ShapeView) owner).locked) {
            ShapeView shape = (ShapeView) owner;
            shape.rotation = 0.0F;
            shape.scale = 1.0F;
            shape.updateMatrices();
            shape.invalidate();
            return true;
        }
        return false;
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

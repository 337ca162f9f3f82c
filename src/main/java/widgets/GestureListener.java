package widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.spe.view.customview.ZoomableImageView;

/** Kind 1: a double tap on the zoomable image zooms it in about the tap (or back out). */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableImageView view;
    private final int kind;

    public GestureListener(ZoomableImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view.zoomDisabled || !view.currentItem) {
            return false;
        }
        view.animateZoom(e);
        return true;
    }
}

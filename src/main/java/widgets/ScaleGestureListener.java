package widgets;

import android.view.ScaleGestureDetector;

import com.sec.android.mimage.photoretouching.spe.view.customview.ZoomableImageView;

/** Kind 0: pinching scales the zoomable image about the fingers, between its minimum and maximum scale. */
public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final int kind;
    private final ZoomableImageView view;

    public ScaleGestureListener(int kind, ZoomableImageView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (view.zoomDisabled || !view.currentItem) {
            return false;
        }
        float target = Math.max(view.minScale, Math.min(view.maxScale, view.currentScale * detector.getScaleFactor()));
        float factor = target / view.currentScale;
        view.currentScale = target;
        view.imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        view.keepInBounds(view.imageMatrix);
        view.setImageMatrix(view.imageMatrix);
        view.invalidate();
        return true;
    }
}

/*
 * One listener serves two owners. Kind 2 with a ShapeView owner scales the shape. Any other case
 * with a ZoomableImageView owner zooms the image. When onScale returns false, the detector keeps
 * accumulating the scale factor instead of resetting it.
 */
package widgets;

import android.view.ScaleGestureDetector;

import com.sec.android.mimage.photoretouching.spe.controller.states.stickers.ShapeView;
import com.sec.android.mimage.photoretouching.spe.view.customview.ZoomableImageView;

/**
 * Kind 0: pinching scales the zoomable image about the fingers, between its minimum and maximum scale.
 * Kind 2: pinching scales the lasso shape frame (never below a quarter).
 */
public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private final int kind;
    private final Object owner;

    public ScaleGestureListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (kind == 2 && owner instanceof ShapeView) {
            ShapeView shape = (ShapeView) owner;
            // A locked shape, or one without a mask or image state, refuses the pinch.
            if (shape.locked || shape.maskBitmap == null || shape.imageState == null) {
                return false;
            }
            shape.scalingFromPivot = true;
            // Clamped only from below. With scale 0.3 and a factor of 0.5, the product 0.15
            // becomes 0.25.
            shape.scale = Math.max(0.25F, shape.scale * detector.getScaleFactor());
            shape.updateMatrices();
            shape.invalidate();
            return true;
        }
        // Kind is not compared here: any kind other than 2, and kind 2 with a non-shape owner,
        // reaches the zoom branch when the owner is a zoomable view.
        if (!(owner instanceof ZoomableImageView)) {
            return false;
        }
        ZoomableImageView view = (ZoomableImageView) owner;
        if (view.zoomDisabled || !view.currentItem) {
            return false;
        }
        // Clamps the new scale into [minScale, maxScale]. With current 2, max 4 and a pinch factor
        // of 3, the target is 4, not 6.
        float target = Math.max(view.minScale, Math.min(view.maxScale, view.currentScale * detector.getScaleFactor()));
        // The factor actually applied is target/current, so the matrix stays in step with
        // currentScale. In the example it is 4/2 = 2.
        float factor = target / view.currentScale;
        view.currentScale = target;
        // Scaling about the focus point keeps the spot under the fingers in place. keepInBounds
        // then adjusts the matrix.
        view.imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        view.keepInBounds(view.imageMatrix);
        view.setImageMatrix(view.imageMatrix);
        view.invalidate();
        return true;
    }
}

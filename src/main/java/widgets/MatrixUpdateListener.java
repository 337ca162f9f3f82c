/*
 * On each frame of the zoom animation, interpolates between the start and end matrices at the
 * animator's fraction, copies the result into the view's imageMatrix, installs it and redraws.
 */
package widgets;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

import com.google.android.material.animation.MatrixEvaluator;
import com.sec.android.mimage.photoretouching.spe.view.customview.ZoomableImageView;

/** Kind 1: the zoom animation moves the image matrix from start to end with the animator's fraction. */
public final class MatrixUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ZoomableImageView view;
    private final MatrixEvaluator evaluator;
    private final Matrix start;
    private final Matrix end;
    private final int kind;

    public MatrixUpdateListener(ZoomableImageView view, MatrixEvaluator evaluator, Matrix start, Matrix end, int kind) {
        this.view = view;
        this.evaluator = evaluator;
        this.start = start;
        this.end = end;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Set on every frame. This listener never clears it.
        view.animating = true;
        // MatrixEvaluator interpolates the nine matrix values linearly, so at fraction 0.5 each
        // value lies halfway between start and end. set() copies the values into the existing
        // imageMatrix and does not replace the reference.
        view.imageMatrix.set(evaluator.evaluate(animator.getAnimatedFraction(), start, end));
        // The same object is passed back after its values change, so the view applies the new
        // values.
        view.setImageMatrix(view.imageMatrix);
        view.invalidate();
    }
}

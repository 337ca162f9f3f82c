/*
 * When the zoom animation ends, clears the view's animating flag, clamps its image matrix inside
 * the view, applies the matrix and redraws. The kind field is stored but unused.
 */
package animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.sec.android.mimage.photoretouching.spe.view.customview.ZoomableImageView;

/** Kind 4: the zoom animation ended; the image is kept inside the view. */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    private final ZoomableImageView view;
    private final int kind;

    public AnimatorEndListener(ZoomableImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animating = false;
        // The matrix is clamped before it is applied, so the last frame shows the corrected
        // matrix.
        view.keepInBounds(view.imageMatrix);
        view.setImageMatrix(view.imageMatrix);
        view.invalidate();
    }
}

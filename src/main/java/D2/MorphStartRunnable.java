/*
 * Runs once a stroke ends. It rebuilds the morph path as the oval that bounds the touch path, or
 * as a copy of the circle path when there is no stroke, then marks the morph finished and asks for
 * a redraw.
 */
package D2;

import android.graphics.Path;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.spe.view.customview.MorphingView;

/** Kind 1: the finished stroke becomes the oval that fits its bounds, which the view then draws. */
public final class MorphStartRunnable implements Runnable {
    private final MorphingView view;
    private final int kind;

    public MorphStartRunnable(MorphingView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The path is cleared first so the oval is not added on top of an earlier shape.
        view.morphPath.reset();
        if (view.touchPath != null) {
            RectF bounds = new RectF();
            view.touchPath.computeBounds(bounds, true);
            view.morphPath.addOval(bounds, Path.Direction.CW);
        } else {
            view.morphPath.addPath(view.circlePath);
        }
        // The flags are set before invalidate, so the redraw already sees the finished state.
        view.morphing = false;
        view.finished = true;
        view.invalidate();
    }
}

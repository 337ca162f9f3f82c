/*
 * For kind 1, clears the lasso screen's drawn stroke, puts the target path into its outline and
 * commits the viewport. Nothing happens without a surface view.
 */
package task;

import android.graphics.Path;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

/** Kind 1: the drawn stroke gives way to the outline traced from the selection. */
public final class PathTask implements Runnable {
    private final LassoEditActivity activity;
    private final int kind;
    private final Path from;
    private final Path to;

    public PathTask(LassoEditActivity activity, int kind, Path from, Path to) {
        this.activity = activity;
        this.kind = kind;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        if (kind == 1 && activity.surfaceView != null) {
            activity.surfaceView.stroke.reset();
            // Path.set copies the contours, so later changes to the given path leave the outline
            // unchanged.
            activity.surfaceView.outline.set(to);
            activity.viewport.commit();
        }
    }
}

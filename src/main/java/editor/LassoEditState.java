package editor;

import android.graphics.Matrix;
import android.graphics.RectF;

import canvas.ImageSurfaceView;
import imageedit.ImageEditState;

/** The image on the selection surface as the frames over it see it: its bounds in the view, and whether editing may go on. */
public class LassoEditState implements ImageEditState {
    private final ImageSurfaceView view;
    private boolean ready;

    public LassoEditState(ImageSurfaceView view) {
        this.view = view;
    }

    /** The image's rectangle in the view. */
    public RectF getBounds() {
        return new RectF(view.fitImage());
    }

    @Override
    public RectF getBaseBounds() {
        return getBounds();
    }

    @Override
    public RectF getVisibleBounds() {
        return getBounds();
    }

    @Override
    public Matrix getDisplayMatrix() {
        return new Matrix();
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    public void onResumeEditing() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void resetState() {
        view.fitImage();
    }

    public void pauseEditing() {
        ready = false;
    }

    public void onConfigChanged() {
        view.fitImage();
    }

    public void release() {
        ready = false;
    }
}

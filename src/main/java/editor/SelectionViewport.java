package editor;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import canvas.ImageSurfaceView;

/**
 * What the surface shows of a selection: the mask (opaque where not selected), the traced
 * outlines, the stroke being drawn, and the strokes waiting to turn into outlines (pathQueue, in
 * image coordinates). commit() draws it.
 */
public class SelectionViewport {
    public final Queue<Path> pathQueue = new ConcurrentLinkedQueue<>();
    public RectF viewBounds = new RectF();
    public float minScale = 1f;
    public ArrayList polygons = new ArrayList();
    private final ImageSurfaceView view;

    public SelectionViewport(ImageSurfaceView view) {
        this.view = view;
    }

    /** The stroke in progress is dropped. */
    public void clearSelection() {
        view.stroke.reset();
    }

    public void commit() {
        view.post(view::render);
    }

    /** The view bounds changed: the image is fitted again. */
    public void apply() {
        view.fitImage();
        commit();
    }

    public void reset() {
        pathQueue.clear();
        view.stroke.reset();
        view.outline.reset();
    }

    public void setMask(Bitmap mask, ArrayList polys, boolean animate, boolean invert, boolean keepStroke) {
        view.mask = mask;
        polygons = polys;
        view.outline.reset();
        for (Object p : polys) {
            view.outline.addPath((Path) p);
        }
    }

    public void clearMask() {
        view.mask = null;
        commit();
    }
}

package imageedit;

import android.graphics.Matrix;
import android.graphics.RectF;

/** What a frame drawn over the displayed image needs to know of it: its bounds, its display matrix, whether it is being edited. */
public interface ImageEditState {
    /** The image's bounds before the display matrix (a new rect each call). */
    RectF getBaseBounds();

    /** The part of the image that is visible, before the display matrix (a new rect each call). */
    RectF getVisibleBounds();

    /** Maps image bounds to screen (zoom and pan). */
    Matrix getDisplayMatrix();

    /** True while the image itself is being moved or zoomed. */
    boolean isEditing();
}

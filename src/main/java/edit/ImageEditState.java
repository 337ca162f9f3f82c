package edit;

import android.graphics.RectF;

/** Where the edited image is shown: the preview view's rectangle and the image's rectangle in it. */
public class ImageEditState {
    private final RectF viewRect = new RectF();
    private final RectF imageRect = new RectF();

    public RectF getViewRect() {
        return viewRect;
    }

    public RectF getImageRect() {
        return imageRect;
    }

    public void setRects(RectF view, RectF image) {
        viewRect.set(view);
        imageRect.set(image);
    }
}

package item;

import android.graphics.RectF;

/** An object placed on the image (sticker, text, shape): its bounds in image pixels. */
public class EditItem {
    public final RectF bounds = new RectF();
    public final String label;

    public EditItem(String label, RectF bounds) {
        this.label = label;
        this.bounds.set(bounds);
    }
}

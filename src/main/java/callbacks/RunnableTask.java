package callbacks;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** A step posted to the UI thread; kind 15 shows a bitmap in an image view. */
public final class RunnableTask implements Runnable {
    private final int kind;
    private final ImageView view;
    private final Bitmap bitmap;

    public RunnableTask(int kind, ImageView view, Bitmap bitmap) {
        this.kind = kind;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (this.kind == 15) {
            this.view.setImageBitmap(this.bitmap);
        }
    }
}

package item;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import base.EditorHost;

/** Kind 2: after the RAW result was shown over the editor, the preview image goes away and the editor view shows the result. */
public final class PreviewTask implements Runnable {
    private final EditorHost host;
    private final int kind;
    private final ImageView imageView;
    private final Bitmap[] bitmaps;

    public PreviewTask(EditorHost host, int kind, ImageView imageView, Bitmap[] bitmaps) {
        this.host = host;
        this.kind = kind;
        this.imageView = imageView;
        this.bitmaps = bitmaps;
    }

    @Override
    public void run() {
        if (host.activity().isFinishing()) {
            return;
        }
        imageView.setVisibility(View.INVISIBLE);
        imageView.setImageBitmap(null);
        if (host.editorView() != null) {
            host.editorView().invalidate();
        }
    }
}

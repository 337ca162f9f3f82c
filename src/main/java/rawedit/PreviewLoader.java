/*
 * Decodes a downsampled copy of the input file on a background thread and posts it through
 * handler. There it is shown unless an engine preview has already filled bitmap. handler,
 * activity, viewController and zoomController must be set before start; release stops any pending
 * post from touching the views.
 */
package rawedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.RawEditActivity;

import controller.RawEditViewController;

/**
 * Shows a quick, downsampled decode of the input while the engine renders the first preview; the
 * engine's preview replaces it.
 */
public class PreviewLoader {
    public Handler handler;
    public boolean released;
    public Runnable callback;
    public RawEditActivity activity;
    public ZoomTouchHandler zoomController;
    public RawEditActivity.RawEditImageView imageView;
    public RawEditViewController viewController;
    public RelativeLayout container;
    public Bitmap bitmap;

    public void start() {
        final String path = activity.getIntent().getStringExtra("filepath");
        viewController.setLoading(true);
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample until both sides fit in 1024. For 4000x3000 it takes 2 then 4,
            // giving about 1000x750; 4096/4 is exactly 1024 and stops the loop.
            while (options.outWidth / sample > 1024 || options.outHeight / sample > 1024) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            final Bitmap decoded = BitmapFactory.decodeFile(path, options);
            handler.post(() -> {
                // released guards a post that slipped through before release. A failed decode
                // returns here, leaving the loading state on and the callback not run.
                if (released || decoded == null) {
                    return;
                }
                viewController.setLoading(false);
                // An engine preview that already arrived is kept.
                if (bitmap == null && imageView != null) {
                    bitmap = decoded;
                    // Bounds are set before the image so zoom works on the decoded size.
                    zoomController.imageBounds = new android.graphics.Rect(0, 0, decoded.getWidth(), decoded.getHeight());
                    imageView.setImageBitmap(decoded);
                    imageView.fitPreview(activity, decoded);
                }
                if (callback != null) {
                    callback.run();
                }
            });
        }, "raw_preview").start();
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        activity = null;
        imageView = null;
    }
}

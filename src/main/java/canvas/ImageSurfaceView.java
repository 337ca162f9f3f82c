/*
 * Holds the image, an optional mask and two paths kept in image pixels, and draws them onto the
 * surface only when render is called. Drawing happens only between onResume and onPause and while
 * the surface is valid; a surface change also draws a frame. The listener hears of each finished
 * frame and each surface lifecycle change. fitImage's rectangle is shared by drawing and by
 * callers.
 */
package canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import callback.ImageCallbacks;

/**
 * The surface the selection screens draw on: the image fitted into the view, the selected part
 * tinted, the traced outline and the stroke being drawn. The surface's life goes to the listener.
 */
public class ImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public Bitmap image;
    public Bitmap mask;
    public final Path outline = new Path();
    public final Path stroke = new Path();
    public final RectF imageRect = new RectF();
    private ImageCallbacks listener;
    private boolean resumed;
    private final Paint tint = new Paint();
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
        // The mask is drawn with this alpha, so the selected part shows as a translucent tint over
        // the image.
        tint.setAlpha(110);
        line.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels wide, e.g. 9 px at density 3.
        line.setStrokeWidth(3f * context.getResources().getDisplayMetrics().density);
        line.setColor(Color.WHITE);
    }

    public void setListener(ImageCallbacks listener) {
        this.listener = listener;
    }

    public void onResume() {
        resumed = true;
        render();
    }

    public void onPause() {
        resumed = false;
    }

    /** Where the image lies in this view (fitted, centred); empty before a layout or an image. */
    public RectF fitImage() {
        imageRect.setEmpty();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            // The smaller ratio lets the whole image fit. For example, a 2000x1000 image in a
            // 1000x1000 view gets s=0.5, so it is 1000x500 and spans (0,250) to (1000,750).
            float s = Math.min(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
            float w = image.getWidth() * s;
            float h = image.getHeight() * s;
            imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        }
        return imageRect;
    }

    /** Draws a frame when the surface is there; the listener is told after each frame. */
    public void render() {
        SurfaceHolder holder = getHolder();
        // Skips the frame while paused, without an image, or before the surface is valid;
        // lockCanvas can still return null, which is checked next.
        if (!resumed || image == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            RectF r = fitImage();
            canvas.drawBitmap(image, null, r, null);
            if (mask != null) {
                canvas.drawBitmap(mask, null, r, tint);
            }
            canvas.save();
            // The paths are in image pixels, so the canvas is mapped from image space onto the
            // fitted rectangle before they are drawn.
            canvas.translate(r.left, r.top);
            canvas.scale(r.width() / image.getWidth(), r.height() / image.getHeight());
            canvas.drawPath(outline, line);
            canvas.drawPath(stroke, line);
            canvas.restore();
        } finally {
            // Runs in finally, so the locked canvas is posted and released even if a draw call
            // throws.
            holder.unlockCanvasAndPost(canvas);
        }
        if (listener != null) {
            listener.onFrameUpdated();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (listener != null) {
            listener.onSurfaceChanged();
        }
        render();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (listener != null) {
            listener.onSurfacePaused();
        }
    }
}

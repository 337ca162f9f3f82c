/*
 * Touch points are mapped from the view's displayed image bounds into source-bitmap pixels. Down
 * starts a path, each move extends it, and up closes it and selects if it has enough points. While
 * a gesture is under way, the surface's stroke mirrors the path and the viewport is committed so
 * the stroke is redrawn. select fills the path into a bitmap and hands its pixels to the executor.
 */
package touch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.LassoEditActivity;

/**
 * Kind 4: the lasso on the selection surface. A finger draws a stroke over the image; when it
 * lifts, the closed stroke is filled into selection pixels (opaque white inside) and handed to the
 * screen, which adds them to (or, in deselect mode, takes them from) the selection.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private final LassoEditActivity activity;
    private final int kind;
    private Path imagePath;
    private int points;

    public ImageTouchListener(LassoEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to other handlers. That happens for any kind but 4,
        // before loading, during processing, on tab 2, or with no bitmap.
        if (kind != 4 || !activity.isLoaded || activity.isProcessing || activity.activeTab == 2 || activity.sourceBitmap == null) {
            return false;
        }
        RectF b = activity.editState.getBounds();
        // Empty bounds would mean dividing by a zero width or height below.
        if (b.isEmpty()) {
            return false;
        }
        // With bounds left 100 and width 500 over a 1000-pixel-wide bitmap, a touch at x 350 maps
        // to (350−100)·1000/500 = 500.
        float x = (event.getX() - b.left) * activity.sourceBitmap.getWidth() / b.width();
        float y = (event.getY() - b.top) * activity.sourceBitmap.getHeight() / b.height();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                imagePath = new Path();
                imagePath.moveTo(x, y);
                points = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (imagePath != null) {
                    imagePath.lineTo(x, y);
                    points++;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Down counts 1 point and each move adds one. A tap or a single move (at most 2
                // points) encloses no area and selects nothing.
                if (imagePath != null && points > 2) {
                    imagePath.lineTo(x, y);
                    imagePath.close();
                    select(imagePath);
                }
                // With the path cleared, the mirroring below is skipped, so the reset stroke stays
                // empty.
                imagePath = null;
                activity.surfaceView.stroke.reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                imagePath = null;
                activity.surfaceView.stroke.reset();
                break;
            default:
                break;
        }
        if (imagePath != null) {
            activity.surfaceView.stroke.set(imagePath);
            activity.viewport.commit();
        }
        return true;
    }

    private void select(Path stroke) {
        int w = activity.sourceBitmap.getWidth();
        int h = activity.sourceBitmap.getHeight();
        Bitmap fill = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        new Canvas(fill).drawPath(stroke, paint);
        int[] pixels = new int[w * h];
        fill.getPixels(pixels, 0, w, 0, 0, w, h);
        // A copy goes into the queue, so the queued path does not share the stroke object.
        activity.viewport.pathQueue.offer(new Path(stroke));
        activity.reportSelectionEvent();
        // The fill is rasterised on the touch thread; applying it to the selection runs on the
        // executor.
        activity.executor.submit(() -> activity.applyLassoSelection(pixels, true));
    }
}

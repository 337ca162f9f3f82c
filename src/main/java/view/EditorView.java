package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.R;

/**
 * Shows the image being edited, fitted into the view, and hands touches on it to the current tool
 * in image pixel coordinates.
 */
public class EditorView extends View {
    public static final int VIEW_ID = R.id.editor_view;

    /** Receives a touch on the image; x and y are image pixels. */
    public interface TouchTarget {
        boolean onImageTouch(int action, float x, float y);
    }

    public float hdrSdrRatio = 1.0f;
    private Bitmap image;
    private boolean draw = true;
    private final Matrix fit = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private TouchTarget touchTarget;

    public EditorView(Context context) {
        super(context);
        setId(VIEW_ID);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        fitImage();
    }

    public Bitmap getImage() {
        return image;
    }

    /** While a transition runs the view draws nothing (false); it draws again from true. */
    public void setDraw(boolean value) {
        draw = value;
        invalidate();
    }

    public void setTouchTarget(TouchTarget target) {
        touchTarget = target;
    }

    /** Fits the image into the view, centred, keeping its aspect. */
    public void fitImage() {
        fit.reset();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            fit.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        fit.invert(inverse);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (draw && image != null && !image.isRecycled()) {
            canvas.drawBitmap(image, fit, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchTarget == null || image == null) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        return touchTarget.onImageTouch(event.getActionMasked(), p[0], p[1]);
    }
}

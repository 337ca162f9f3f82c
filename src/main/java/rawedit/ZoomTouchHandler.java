/*
 * Holds the preview's zoom state in public fields that other code reads and sets. Every touch
 * event goes to both detectors; pinch and drag gestures change scale and translation within
 * bounds. Each change rebuilds matrix and calls listener.onZoomChanged. stepAnimation eases back
 * to the unzoomed view and clears animating once it is close enough.
 */
package rawedit;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch zoom and pan of the RAW preview: the image's bounds are mapped into displayRect and then
 * scaled by scale (minScale..maxScale) and moved by translateX/Y; matrix is the result.
 */
public class ZoomTouchHandler implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener {
    public float scale = 1.0f;
    public float translateX;
    public float translateY;
    public float minScale = 1.0f;
    public float maxScale = 5.0f;
    public Matrix matrix = new Matrix();
    public RectF displayRect = new RectF();
    public Rect imageBounds;
    public boolean animating;
    public View view;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public RawEditBaseActivity.EffectModeAdapter listener;

    public void setDisplayRect(RectF rect) {
        // Stores a copy, so later edits to the caller's rect do not move the display area; the new
        // rect is used from the next updateMatrix.
        displayRect = new RectF(rect);
    }

    public void updateMatrix() {
        // The matrix is rebuilt from scratch, so the steps always run in the same order: fit the
        // image, zoom about the display centre, then pan.
        matrix.reset();
        // Without image bounds, or with an empty display rect, the fit step is skipped and only
        // zoom and pan are applied.
        if (imageBounds != null && !displayRect.isEmpty()) {
            matrix.setRectToRect(new RectF(imageBounds), displayRect, Matrix.ScaleToFit.CENTER);
        }
        matrix.postScale(scale, scale, displayRect.centerX(), displayRect.centerY());
        matrix.postTranslate(translateX, translateY);
    }

    /** One step of the return to the unzoomed view. */
    public void stepAnimation() {
        // Each call halves the remaining distance to scale 1 and to zero offset, so scale 3
        // becomes 2, then 1.5, then 1.25.
        scale += (1.0f - scale) * 0.5f;
        translateX *= 0.5f;
        translateY *= 0.5f;
        // Halving alone never reaches exactly 1 and 0, so the values snap there once they are
        // within these thresholds.
        if (Math.abs(scale - 1.0f) < 0.01f && Math.abs(translateX) < 1 && Math.abs(translateY) < 1) {
            scale = 1.0f;
            translateX = 0;
            translateY = 0;
            animating = false;
        }
        applyToView();
    }

    public void applyToView() {
        updateMatrix();
        if (listener != null) {
            listener.onZoomChanged();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this listener.
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Applies this frame's factor and clamps the result: at scale 4.5 a factor of 1.2 gives
        // 5.4, which is held at 5.
        scale = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
        // At the minimum scale the pan is reset, so the image returns to the centre.
        if (scale == minScale) {
            translateX = 0;
            translateY = 0;
        } else {
            // Zooming out shrinks the pan limit, so the current offset is clamped again. A rect
            // 1000 px wide at scale 3 allows 1000 px of pan in either direction.
            float maxX = Math.max(0f, displayRect.width() * (scale - 1) / 2);
            float maxY = Math.max(0f, displayRect.height() * (scale - 1) / 2);
            translateX = Math.max(-maxX, Math.min(maxX, translateX));
            translateY = Math.max(-maxY, Math.min(maxY, translateY));
        }
        applyToView();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (listener != null) {
            listener.onSingleTap();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // At minimum zoom, drags change nothing, but they are still consumed.
        if (scale > minScale) {
            // Panning is kept within the zoomed image.
            float maxX = displayRect.width() * (scale - 1) / 2;
            float maxY = displayRect.height() * (scale - 1) / 2;
            // The scroll distances are the previous position minus the current one, so subtracting
            // them makes the image follow the finger.
            translateX = Math.max(-maxX, Math.min(maxX, translateX - distanceX));
            translateY = Math.max(-maxY, Math.min(maxY, translateY - distanceY));
            applyToView();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are not consumed and add no momentum.
        return false;
    }
}

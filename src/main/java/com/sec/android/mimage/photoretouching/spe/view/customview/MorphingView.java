/*
 * View that records a single-finger stroke inside the bounds reported by boundsProvider and draws
 * it as a white round-capped line over a blurred cyan glow. Once finished is set, onDraw draws
 * morphPath instead and drops the touch path. A caller must forward events to handleTouch and must
 * call setListener first, because the bounds are read on every event. startMorphing posts
 * MorphStartRunnable through the view's context, which must therefore be an Activity.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import D2.MorphStartRunnable;

import G2.MorphBoundsProvider;

import android.app.Activity;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class MorphingView extends View {
    public static final int DEFAULT_STATE = 0;
    public final Paint strokePaint;
    public final Paint glowPaint;
    public final Path circlePath;
    public final Path trianglePath;
    public final Path morphPath;
    public Path touchPath;
    public MorphBoundsProvider boundsProvider;
    /**
     * Set by startMorphing.
     */
    public boolean morphing;
    /**
     * When true, onDraw shows morphPath and discards the touch stroke.
     */
    public boolean finished;
    /**
     * Controls whether the glow is drawn under morphPath in the finished state.
     */
    public boolean showFill;

    public MorphingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        morphing = false;
        finished = false;
        showFill = true;
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(10.0F);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint = new Paint();
        // Semi-transparent cyan, drawn twice as wide as the stroke and blurred, so it shows as a
        // halo around the white line.
        glowPaint.setColor(Color.argb(150, 153, 255, 255));
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeWidth(20.0F);
        glowPaint.setMaskFilter(new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.NORMAL));
        circlePath = new Path();
        trianglePath = new Path();
        morphPath = new Path();
        touchPath = null;
        // Fixed shapes in absolute view coordinates: a circle of radius 200 centred at (500, 500),
        // and a right triangle inside that circle's box.
        circlePath.addCircle(500.0F, 500.0F, 200.0F, Path.Direction.CW);
        circlePath.close();
        trianglePath.moveTo(600.0F, 400.0F);
        trianglePath.lineTo(600.0F, 600.0F);
        trianglePath.lineTo(400.0F, 600.0F);
        trianglePath.close();
    }

    public final void handleTouch(MotionEvent event) {
        RectF shapeBounds = new RectF(boundsProvider.getMorphBounds());
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke starts only when the finger lands inside the bounds, edges included.
                if (x >= shapeBounds.left && x <= shapeBounds.right && y >= shapeBounds.top && y <= shapeBounds.bottom) {
                    touchPath = new Path();
                    touchPath.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchPath == null) {
                    // A finger that lands outside the bounds starts the stroke when it first moves
                    // inside.
                    if (x >= shapeBounds.left && x <= shapeBounds.right && y >= shapeBounds.top && y <= shapeBounds.bottom) {
                        touchPath = new Path();
                        touchPath.moveTo(x, y);
                    }
                }
                if (touchPath != null) {
                    // Points are clamped to the bounds, so dragging outside traces along the edge.
                    // Example: with right = 400, x = 450 is recorded as 400.
                    float clampedX = Math.max(x, shapeBounds.left);
                    float clampedY = Math.max(y, shapeBounds.top);
                    clampedX = Math.min(clampedX, shapeBounds.right);
                    clampedY = Math.min(clampedY, shapeBounds.bottom);
                    touchPath.lineTo(clampedX, clampedY);
                }
                // A second pointer discards the stroke; a new one can start on the next move
                // inside the bounds.
                if (event.getPointerCount() > 1) {
                    touchPath = null;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                PathMeasure pathMeasure = new PathMeasure(touchPath, false);
                // Strokes shorter than 200 pixels along the path are discarded on release.
                if (pathMeasure.getLength() < 200.0f) {
                    touchPath = null;
                }
        }

        invalidate();
    }

    public final void startMorphing() {
        Log.i("MorphingView", "startMorphing: ");
        morphing = true;
        // The haptic tick fires on the calling thread, and the morph runnable is queued on the UI
        // thread.
        this.performHapticFeedback(HapticFeedbackConstants.SEGMENT_FREQUENT_TICK);
        ((Activity) getContext()).runOnUiThread(new MorphStartRunnable(this, 1));
    }

    public Path getTouchPath() {
        return touchPath;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (morphPath != null && finished) {
            if (showFill) {
                canvas.drawPath(morphPath, glowPaint);
            }

            canvas.drawPath(morphPath, strokePaint);
            // Clearing the stroke here means that, once finished, later touches still show nothing
            // until finished is reset.
            touchPath = null;
        } else if (touchPath != null) {
            // The glow is drawn first so the white stroke sits on top of it.
            canvas.drawPath(touchPath, glowPaint);
            canvas.drawPath(touchPath, strokePaint);
        }

    }

    @Override
    public void setClickable(boolean clickable) {
        Log.i("MorphingView", "setClickable: " + clickable + "|  block " + clickable);
        super.setClickable(clickable);
    }

    public void setListener(MorphBoundsProvider boundyProvider) {
        boundsProvider = boundyProvider;
    }

    public void setStrokeSize(float size) {
        strokePaint.setStrokeWidth(size);
        // The glow stays twice the stroke width, with a blur radius equal to the stroke width.
        // Example: size 10 gives glow width 20 and blur 10, the same as the defaults set in the
        // constructor.
        glowPaint.setStrokeWidth(size * 2.0F);
        glowPaint.setMaskFilter(new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL));
    }
}

/*
 * Image view that fits its drawable inside the view, lets the user pan it when zoomed, animates
 * zoom steps and clips drawing to a rounded rectangle. onMeasure and resetMatrix rebuild
 * imageMatrix from getCorrectMatrix, which applies a fit-centre scale multiplied by currentScale.
 * keepInBounds then clamps the translation on each axis through computeEdgeOffset, which also
 * tracks the edge state on x. handleTouch feeds both gesture detectors, updates the touch mode,
 * pans the matrix and forwards the event once to siblingView. animateZoom switches between scale 1
 * and 3 with a ValueAnimator.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import animators.AnimatorEndListener;

import listeners.ImageTouchListener;

import widgets.ScaleGestureListener;
import widgets.ZoomListener;
import widgets.MatrixUpdateListener;
import widgets.GestureListener;

import resources.StyleableIds;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.PathInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.animation.MatrixEvaluator;

public class ZoomableImageView extends AppCompatImageView {
    public final static int DEFAULT_ID = 0;
    public final Path clipPath;
    public final RectF clipBounds;
    /**
     * -1 means no corner radius. It is read from index 0 of the CircleImageView styleable, or set
     * through setRadiusID.
     */
    public int radiusResId = -1;
    /**
     * When true, onMeasure keeps the size given by setViewSize instead of the measure spec.
     */
    public boolean sizeFixed = false;
    public boolean zoomDisabled;
    public int viewWidth;
    public int viewHeight;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    public int touchMode = NONE;
    public boolean moved;

    public Matrix imageMatrix = new Matrix();

    /**
     * Gets every event this view handles, with withDelay true, so both views pan together.
     */
    public ZoomableImageView siblingView;

    public final float minScale = 1f;
    public final float maxScale = 5f;

    /**
     * Fitted drawable size at currentScale 1, filled in by getCorrectMatrix. keepInBounds and
     * handleTouch multiply it by currentScale to get the displayed size.
     */
    public float scaledWidth;
    public float scaledHeight;

    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    /**
     * Zoom relative to the fitted size; 1 means fitted.
     */
    public float currentScale = 1f;

    /**
     * 0 means no edge, 1 means the x translation went below its lower limit, and 2 means it went
     * above its upper limit. Only the x axis updates it.
     */
    public int edgeState;
    public boolean currentItem;
    public boolean animating;
    public boolean edgeBouncing;
    public final PointF lastTouch = new PointF();
    public final PointF downPoint = new PointF();
    public boolean touchActive;
    public int itemId;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.clipPath = new Path();
        this.clipBounds = new RectF();

        GestureListener gestureListener = new GestureListener(this, 1);
        ScaleGestureListener scaleGestureListener = new ScaleGestureListener(0, this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.CircleImageView, 0, 0);
        radiusResId = typedArray.getResourceId(0, -1);
        typedArray.recycle();

        super.setClickable(true);
        this.scaleDetector = new ScaleGestureDetector(context, scaleGestureListener);
        this.gestureDetector = new GestureDetector(context, gestureListener);
        // This starting matrix is replaced by the fitted one in onMeasure.
        imageMatrix.setTranslate(1f, 1f);
        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new ImageTouchListener(this, 2));
    }

    /**
     * Returns the identity matrix when there is no drawable or it has a zero intrinsic size.
     * Example: a 1000x500 drawable in a 1080x1920 view gives wScale 1.08 and hScale 3.84, so scale
     * is 1.08. The vertical space left over is 1920 - 540 = 1380, so dy is 690 and dx is 0. At
     * currentScale 1 the image is scaled by 1.08 and moved down by 690.
     */
    private Matrix getCorrectMatrix() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() != 0 && drawable.getIntrinsicHeight() != 0) {
            int dwidth = drawable.getIntrinsicWidth();
            int dheight = drawable.getIntrinsicHeight();
            float vwidth = this.viewWidth;
            float vheight = this.viewHeight;
            float wScale = vwidth / dwidth;
            float hScale = vheight / dheight;
            float scale;
            scale = Math.min(wScale, hScale);
            float redundantYSpace = vheight - dheight * scale;
            float redundantXSpace = vwidth - dwidth * scale;

            float dy = redundantYSpace / 2f;
            float dx = redundantXSpace / 2f;

            matrix.postScale(scale * this.currentScale, scale * this.currentScale);
            if (this.currentScale == 1f) {
                matrix.postTranslate(dx, dy);
            } else {
                // keep the current translation, rescaled to the fitted scale
                float[] values = new float[9];
                this.imageMatrix.getValues(values);
                float translateX = values[Matrix.MTRANS_X];
                float translateY = values[Matrix.MTRANS_Y];
                float eX = values[Matrix.MSCALE_X];
                float eY = values[Matrix.MSCALE_Y];
                // The old matrix scale eX is divided out and the new total scale multiplied in.
                // With a current scale of 2.16, a fit scale of 1.08 and currentScale 2, a
                // translation of -500 stays -500. It changes only when the fit scale changes, for
                // example after a resize.
                matrix.postTranslate(translateX * this.currentScale * scale / eX , translateY * this.currentScale * scale / eY);
            }

            // Subtracting both margins gives the fitted size at zoom 1, 1080x540 in the example.
            // When there is no drawable these fields keep their old values.
            this.scaledWidth = vwidth - 2.0f * dx;
            this.scaledHeight = vheight - 2.0f * dy;
        }
        return matrix;
    }

    /**
     * Uses scaledWidth and scaledHeight, so getCorrectMatrix must already have run for the current
     * drawable and size.
     */
    public final void keepInBounds(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float fixTransX = this.computeEdgeOffset(transX, this.viewWidth, (this.scaledWidth) * this.currentScale, true);
        float fixTransY = this.computeEdgeOffset(transY, this.viewHeight, (this.scaledHeight) * this.currentScale, false);
        if (fixTransX != 0.0f || fixTransY != 0.0f) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    // Returns the shift that brings the image back inside the view; for the x axis it also records which edge was hit.
    public final float computeEdgeOffset(float start, float length, float viewSize, boolean setEdgeState) {
        // The third argument is the displayed image size along the axis and length is the view
        // size. The result is the translation shift needed, or 0 when start is already in range.
        final float finalPosition;
        float startPosition;
        float finalPositionEnd;
        float startPositionEnd;
        // An image no larger than the view may sit anywhere in [0, length - size]. A larger one
        // must cover the view, so its translation is limited to [length - size, 0]. Example: view
        // 1080 and image 2160 allow [-1080, 0]; a start of -1200 returns 120 and sets edgeState to
        // 1.
        if (viewSize <= length) {
            startPosition = 0f;
            finalPosition = length - viewSize;
        } else {
            startPosition = length - viewSize;
            finalPosition = 0f;
        }

        if (start < startPosition) {
            if (setEdgeState) {
                this.edgeState = 1;
            }
            return -start + startPosition;
        }

        if (start > finalPosition) {
            if (setEdgeState) {
                this.edgeState = 2;
            }
            return -start + finalPosition;
        }

        // While bouncing, for an image wider than the view, the edge state clears once the
        // translation is more than 20 px inside the limit it last crossed. This is measured by
        // absolute values.
        if (setEdgeState && edgeBouncing) {
            if (this.edgeState == 2) {
                startPositionEnd = Math.abs(finalPosition);
                if (Math.abs(start) > startPositionEnd + 20.0f) {
                    this.edgeBouncing = false;
                    this.edgeState = 0;
                }
            } else if (this.edgeState == 1) {
                finalPositionEnd = Math.abs(startPosition);
                if (Math.abs(start) < finalPositionEnd - 20.f) {
                    this.edgeBouncing = false;
                    this.edgeState = 0;
                }
            }
        }
        return 0f;
    }


    /**
     * For the current item, both detectors see each event before the switch updates the pan state.
     * The matrix is then applied and the event is passed on to siblingView. The forwarded call has
     * withDelay true, so it is not sent back again. A non-current item only feeds the gesture
     * detector and returns its result.
     */
    public final boolean handleTouch(MotionEvent event, boolean withDelay) {
        if (this.currentItem) {
            float minDx;
            this.scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            PointF pointF = new PointF(event.getX(), event.getY());
            float y;
            float x;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastTouch.set(pointF);
                    this.downPoint.set(pointF);
                    // A new single touch pans only when zoomed; at scale 1 the mode stays NONE.
                    this.touchMode = this.currentScale != this.minScale ? DRAG : NONE;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.lastTouch.set(pointF);
                    this.downPoint.set(lastTouch);
                    this.moved = false;
                    this.touchMode = ZOOM;
                    break;
                case MotionEvent.ACTION_UP:
                    this.touchActive = false;
                    // Lifting the finger while pinned at an edge starts a bounce, which
                    // computeEdgeOffset clears later.
                    if (this.edgeState != NONE) {
                        this.edgeBouncing = true;
                    }
                    this.touchMode = NONE;
                    int xDiff = (int) Math.abs(pointF.x - this.downPoint.x);
                    int yDiff = (int) Math.abs(pointF.y - this.downPoint.y);
                    // Travel of less than 3 px on both axes (truncated to int) counts as a tap.
                    if (xDiff < 3 && yDiff < 3) {
                        performClick();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // && binds tighter than ||, so ZOOM pans at any scale while DRAG needs
                    // currentScale above 1.
                    if (this.touchMode == ZOOM || this.touchMode == DRAG && this.currentScale > this.minScale) {
                        this.moved = false;
                        float deltaX = pointF.x - this.lastTouch.x;
                        float deltaY = pointF.y - this.lastTouch.y;

                        // no panning along an axis where the image fits in the view
                        y = (float) this.viewWidth;
                        x = this.scaledWidth;
                        minDx = x * this.currentScale;
                        if (minDx <= y) {
                            deltaX = 0.0f;
                        }

                        y = (float) this.viewHeight;
                        x = this.scaledHeight;
                        minDx = x * this.currentScale;
                        if (minDx <= y) {
                            deltaY = 0.0f;
                        }

                        // The move is applied first and then clamped, so keepInBounds may undo
                        // part of it and set edgeState.
                        this.imageMatrix.postTranslate(deltaX, deltaY);
                        this.keepInBounds(this.imageMatrix);
                        this.lastTouch.set(pointF.x, pointF.y);
                    }
                    break;
            }

            this.setImageMatrix(this.imageMatrix);
            this.invalidate();
            if (!withDelay && this.siblingView != null) {
                this.siblingView.handleTouch(event, true);
            }
            return true;
        } else return gestureDetector.onTouchEvent(event);
    }

    /**
     * currentScale is set to 1 first so getCorrectMatrix returns the centred fit instead of
     * reusing the old translation.
     */
    public final void resetMatrix() {
        this.currentScale = 1f;
        this.imageMatrix.set(getCorrectMatrix());
        this.keepInBounds(this.imageMatrix);
        this.setImageMatrix(this.imageMatrix);
    }

    /**
     * If zoomed in, or if event is null, it returns to fit; otherwise it zooms to 3 about the
     * touch point. Example: at scale 1, targetScale is 3 and the current matrix is scaled by 3
     * around (x, y). At scale 3, the end matrix is the centred fit from getCorrectMatrix.
     */
    public final void animateZoom(MotionEvent event) {
        float endScale;
        if (this.currentScale > 1f || event == null) {
            endScale = 1f;
        } else endScale = 3f;
        float targetScale = (endScale / this.currentScale);
        // Set before the animation starts, so getCorrectMatrix and the touch handling already see
        // the target scale while it runs.
        this.currentScale = endScale;
        MatrixEvaluator matrixEvaluator = new MatrixEvaluator();
        Matrix startMatrix = new Matrix(this.imageMatrix);
        Matrix endMatrix = new Matrix(this.imageMatrix);
        if (event != null && this.currentScale != 1f) {
            endMatrix.postScale(targetScale, targetScale, event.getX(), event.getY());
        } else endMatrix.set(this.getCorrectMatrix());

        // Clamps the end matrix so the animation finishes inside the allowed translation range.
        keepInBounds(endMatrix);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new PathInterpolator(0.22f, 0.25f, 0f, 1f));
        animator.addUpdateListener(new MatrixUpdateListener(this, matrixEvaluator, startMatrix, endMatrix, 1));
        animator.addListener(new AnimatorEndListener(this, 4));
        animator.setDuration(450);
        animator.start();
    }

    public void setmId(int id) {
        itemId = id;
    }

    public int getmId() {
        return itemId;
    }

    /**
     * The view is clickable only when it is not the current item.
     */
    public void setIsCurrentItem(boolean isCurrentItem) {
        this.currentItem = isCurrentItem;
        this.setClickable(!isCurrentItem);
    }


    public void setZoomableView(ZoomableImageView view) {
        this.siblingView = view;
    }


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The clip is rebuilt on every draw from the current size. A negative radiusResId gives
        // radius 0, which is a plain rectangle.
        int radius = 0;
        if (radiusResId >= 0) radius = getResources().getDimensionPixelSize(radiusResId);

        clipBounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipBounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // drawing failures are ignored
        }
    }

    public void setNotSupportZoom(boolean notSupportZoom) {
        this.zoomDisabled = notSupportZoom;
    }

    /**
     * Each measure pass refits imageMatrix to the current size and drawable, keeping currentScale
     * and a rescaled translation.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!sizeFixed) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        }


        imageMatrix.set(this.getCorrectMatrix());
        this.keepInBounds(imageMatrix);
        super.setImageMatrix(this.imageMatrix);
    }

    /**
     * Does not refit the matrix by itself; the next onMeasure uses these values and no longer
     * overwrites them from the spec.
     */
    public final void setViewSize(int viewWidth, int viewHeight) {
        this.sizeFixed = true;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void setListener(ZoomListener listener) {

    }

    public void setRadiusID(int resourceId) {
        this.radiusResId = resourceId;
    }
}

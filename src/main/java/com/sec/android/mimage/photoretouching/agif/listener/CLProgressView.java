/*
 * Turns touches on a horizontal strip into seek events, while drawing nothing beyond the base
 * View. Each down, move, up or cancel stores the touch x as the seek position and reports it to a
 * ProgressTouchListener as a fraction of the view's width. The position can also be set from
 * outside through setSeekBarPos. The stroke height read from a dimension resource is exposed for
 * callers that animate to it. setTouchListener must be called before the first touch arrives.
 */
package com.sec.android.mimage.photoretouching.agif.listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.R;

import callback.ProgressTouchListener;

public class CLProgressView extends View {
    private Context context;
    private float leftPosX;
    private int progressHeight;
    /**
     * Seek position in pixels along the view, taken raw from the touch x, so it can fall below 0
     * or past the width when a finger leaves the strip.
     */
    private float seekBarPos;
    private ProgressTouchListener touchListener;
    private Paint backgroundPaint, effectPaint;

    public CLProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.seekBarPos = 12;
        this.leftPosX = 0;
        this.progressHeight = 0;
        this.initialize(context);
    }

    /**
     * Side effect: each call re-reads the height dimension into progressHeight, and the stroke
     * width equals that height.
     */
    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        this.progressHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.collage_progress_effect_view_height);
        paint.setStrokeWidth(this.progressHeight);
        paint.setAntiAlias(true);
        return paint;
    }

    private void initialize(Context context) {
        this.context = context;
        this.initPaints();
        this.leftPosX = 0;
        this.seekBarPos = 0;
    }

    private void initPaints() {
        this.backgroundPaint = this.createPaint();
        this.backgroundPaint.setColor(this.context.getResources().getColor(R.color.color_collage_progress_view));
        this.effectPaint = this.createPaint();
        this.effectPaint.setColor(this.context.getResources().getColor(R.color.progress_popup_textcolor));
    }

    public void setSeekBarPos(float pos) {
        this.seekBarPos = pos;
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fraction is x divided by width, so a touch at x 150 on a 300 pixel view reports 0.5;
        // it is not clamped here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.seekBarPos = event.getX();
                this.invalidate();
                this.touchListener.onPress();
                this.touchListener.onDrag(this.seekBarPos / this.getWidth());
                break;
            case MotionEvent.ACTION_MOVE:
                this.seekBarPos = event.getX();
                this.touchListener.onDrag(this.seekBarPos / this.getWidth());
                this.invalidate();
                break;
            // Cancel is handled like a release, so an interrupted gesture still ends with
            // onRelease.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.seekBarPos = event.getX();
                this.invalidate();
                this.touchListener.onRelease(this.seekBarPos / this.getWidth());
                break;
            default:
                break;
        }
        return true;
    }

    public float getLeftPosX() {
        return this.leftPosX;
    }

    public int getProgressHeight() {
        return this.progressHeight;
    }

    public float getSeekBarPos() {
        return this.seekBarPos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setTouchListener(ProgressTouchListener listener) {
        this.touchListener = listener;
    }
}

/*
 * Records where the user touches a horizontal strip, and while a finger drags, converts that
 * position into a 0–100 value written to the seek bar of the CollageUCView set as its listener.
 * createPaint builds an anti-aliased stroke paint whose width comes from a dimension resource, and
 * it stores that width in progressHeight. The constructor calls createPaint, so getProgressHeight
 * holds the resource value once construction finishes.
 */
package com.sec.android.mimage.photoretouching.agif.uc;

import collage.HeaderEntryReader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.R;

public class CLProgressView extends View {
    public final Context context;
    /**
     * The initializer value 12 is replaced by 0 at the end of the constructor, so a new view
     * reports 0.
     */
    public float seekBarPos = 12;
    public int progressHeight = 0;

    /**
     * Must be set through setTouchListener before any touch arrives, and must be a CollageUCView,
     * because onTouchEvent casts it and reads its seekBar.
     */
    public HeaderEntryReader touchListener;

    public CLProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;


        // Each createPaint call also refreshes progressHeight as a side effect.
        createPaint().setColor(context.getResources().getColor(R.color.GreyCopy4_color));
        createPaint().setColor(context.getResources().getColor(R.color.actionbar_color));

        seekBarPos = 0;
    }

    public final Paint createPaint() {
        Paint mPaint = new Paint();

        mPaint.setStyle(Paint.Style.STROKE);
        progressHeight =
                (int) context.getResources().getDimensionPixelOffset(R.dimen.spe_collage_ui_progress_hight);
        mPaint.setStrokeWidth(progressHeight);
        mPaint.setAntiAlias(true);

        return mPaint;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    // Every handled action updates seekBarPos and is consumed once the listener has been reached.
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.seekBarPos = motionEvent.getX();
                invalidate();
                ((CollageUCView) touchListener).getClass();
                break;
            case MotionEvent.ACTION_MOVE:
                this.seekBarPos = motionEvent.getX();
                // Position as a fraction of the view width; for example x=150 on a 400-pixel view
                // gives 0.375, and x=500 gives 1.25, which the checks below clamp to 1.0.
                float percentage = seekBarPos / ((float) getWidth());
                CollageUCView view = (CollageUCView) touchListener;
                if (percentage < 0.0F) {
                    percentage = 0.0F;
                }
                if (percentage > 1.0F) {
                    percentage = 1.0F;
                }
                // Truncates to 0–100, so 0.375 becomes 37 and a clamped 1.0 becomes 100.
                view.seekBar.setProgress((int) (percentage * 100.0F));
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.seekBarPos = motionEvent.getX();
                invalidate();
                ((CollageUCView) touchListener).getClass();
                break;
            default:
                break;

        }
        // Returning true for every action, including unhandled ones, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    public void setTouchListener(HeaderEntryReader touchListener) {
        this.touchListener = touchListener;
    }

    public int getProgressHeight() {
        return progressHeight;
    }

    /**
     * Always 0, which is the same view-relative origin that getX uses for seekBarPos.
     */
    public float getLeftPosX() {
        return 0;
    }

    public float getSeekBarPos() {
        return seekBarPos;
    }
}

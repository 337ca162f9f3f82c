/*
 * Pie-style progress circle. draw rotates the canvas -90 degrees about the centre so 0 degrees is
 * at the top, fills the whole circle with the track and ring paints, then draws the progress wedge
 * with the sweep and highlight paints. setProgress turns a value into an angle using the static
 * valueMax, which every instance shares. setSelected either sets fixed unselected alphas at once
 * or starts a 0-to-255 animator that feeds AlphaUpdateListener.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import A1.AlphaUpdateListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import com.sec.android.mimage.photoretouching.R;

public class PieProgressView extends View {
    /**
     * Static, so setValueMax on any instance changes the scale for all of them.
     */
    public static int valueMax = 100;
    public float sweepAngle;
    public final Paint trackPaint;
    public final Paint sweepPaint;
    public final Paint ringPaint;
    public final Paint highlightPaint;
    /**
     * Null until the first layout, so draw depends on onLayout having run.
     */
    public RectF bounds;
    public ValueAnimator alphaAnimator;

    public PieProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sweepAngle = 360.0F;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setColor(this.getResources().getColor(R.color.pie_progress_view_color_073e));
        trackPaint.setColor(this.getResources().getColor(R.color.pie_progress_view_color_00e2));
        highlightPaint.setColor(this.getResources().getColor(R.color.pie_progress_view_color_073f));
        ringPaint.setColor(this.getResources().getColor(R.color.pie_progress_view_color_073d));
        // Applies the unselected alphas so the first frame uses them.
        this.setSelected(false);
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.rotate(-90.0F, bounds.centerX(), bounds.centerY());
        canvas.drawArc(bounds, 0.0F, 360.0F, true, trackPaint);
        canvas.drawArc(bounds, 0.0F, 360.0F, true, ringPaint);
        // A zero sweep draws only the base circle.
        if (sweepAngle == 0.0F) {
            return;
        }

        if (sweepAngle < 0.0F) {
            // A negative sweep is drawn counterclockwise from the top. Example: -90 starts at 270
            // and spans 90 degrees, ending at 360.
            canvas.drawArc(bounds, sweepAngle + 360.0F, Math.abs(sweepAngle), true, sweepPaint);
            canvas.drawArc(bounds, sweepAngle + 360.0F, Math.abs(sweepAngle), true, highlightPaint);
        } else {
            canvas.drawArc(bounds, 0.0F, sweepAngle, true, sweepPaint);
            canvas.drawArc(bounds, 0.0F, sweepAngle, true, highlightPaint);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds = new RectF(0.0F, 0.0F, this.getWidth(), this.getHeight());
    }

    public void setProgress(int progress) {
        // Example: valueMax 100 and progress 25 give 25 × 360 / 100 = 90 degrees; progress 100
        // gives a full circle.
        sweepAngle = (float) progress * 360.0F / (float) PieProgressView.valueMax;
        this.invalidate();
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Cancels any running fade so it cannot override the state set below.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        if (!isSelected) {
            highlightPaint.setAlpha(0);
            ringPaint.setAlpha(0);
            trackPaint.setAlpha(255);
            // Unselected look: highlight and ring hidden, track opaque, and the sweep faint at
            // alpha 25.
            sweepPaint.setAlpha(25);
            this.invalidate();
        } else {
            alphaAnimator = ValueAnimator.ofInt(0, 255);
            alphaAnimator.setDuration(200L);
            alphaAnimator.addUpdateListener(new AlphaUpdateListener(this, 1));
            alphaAnimator.start();
        }
    }

    public void setValueMax(int max) {
        PieProgressView.valueMax = max;
    }
}

/*
 * A ProgressBar that, once progress is above zero, replaces the default drawing with a clockwise
 * arc starting at the top and a centered percent label. setProgress(String, int) stores the value,
 * label text and sweep angle, then requests a redraw. onSizeChanged computes the square arc bounds
 * that onDraw uses, so onDraw relies on a size pass having happened before nonzero progress is
 * drawn. The arc and label paints are built once in init, which every constructor calls.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;

public class PercentProgressBar extends ProgressBar {
    private Paint mPaint;
    private Paint mTextPaint;
    private int mProgress = 0;
    private String mValue = "";
    private float mAngle = 0;
    private RectF mBoundRect;
    /**
     * Stroke width in pixels; it also insets the arc bounds so the thick stroke stays inside the
     * view.
     */
    private int mStrokeSize;

    public PercentProgressBar(Context context) {
        super(context);

        init();
    }

    public PercentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PercentProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.parseColor("#252525"));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.loading_progressbar_percent_size));
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#01adcd"));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mStrokeSize = getResources().getDimensionPixelOffset(R.dimen.loading_progressbar_stroke_size);
        mPaint.setStrokeWidth(mStrokeSize );
    }

    /**
     * For the "ar" tag the percent sign goes before the number, otherwise after it. The number
     * text comes from Utils.formatCurrentStepText.
     */
    public void setProgress(String languageTag, int progress) {
        mProgress = progress;
        if (languageTag.equals("ar")) {
            mValue="%"+Utils.formatCurrentStepText(progress);
        } else {
            mValue=Utils.formatCurrentStepText(progress) + "%";
        }
        // Float division keeps fractional sweeps: progress 45 gives 0.45, so 162 degrees, and 100
        // gives a full 360-degree circle.
        float div = (float) progress / (float) 100;
        mAngle = 360 * div;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float xPadding = (float) (getPaddingLeft() + getPaddingRight());
        float yPaddding = (float) (getPaddingTop() + getPaddingBottom());
        float width = (float) w - xPadding;
        float height = (float) h - yPaddding;

        // The smaller padded side is used so the arc stays a circle rather than an oval.
        float minSize = Math.min(width, height);
        int padding = getResources().getDimensionPixelSize(R.dimen.loading_progressbar_padding);

        // The bounds are shrunk by the stroke and twice the extra padding, then shifted by half
        // the stroke plus the padding, so the stroke's outer edge sits at that padding. Example:
        // minSize 200, stroke 10, padding 5 gives a 180x180 oval offset to (10,10).
        mBoundRect = new RectF(0, 0, minSize - mStrokeSize - padding * 2, minSize - mStrokeSize - padding * 2);
        mBoundRect.offsetTo(mStrokeSize / 2 + padding, mStrokeSize / 2 + padding);
    }

    protected synchronized void onDraw(Canvas canvas) {
        // At zero the stock ProgressBar drawing is used; only nonzero progress draws the arc and
        // label.
        if (mProgress == 0) {
            super.onDraw(canvas);
        } else {
            // A start angle of 270 is the top of the oval in Android's clockwise angle system.
            canvas.drawArc(mBoundRect, 270, mAngle, false, mPaint);
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(mValue, 0, mValue.length(), bounds);

            // Subtracting the text bounds' center from the view center centers the label. Because
            // y is the baseline and centerY is negative for glyphs above it, the baseline is
            // pushed down accordingly.
            int x = getWidth() / 2 - bounds.centerX();
            int y = getHeight() / 2 - bounds.centerY();
            canvas.drawText(mValue, x, y, mTextPaint);
        }
    }
}

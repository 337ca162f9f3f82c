/*
 * Stroking draws the text twice per frame: an outline pass with the stroke colour and a stroked
 * Paint, then the normal pass on top. The three attributes are read once at construction; onDraw
 * borrows TextView's own Paint and text colour and puts both back before the second pass.
 */
package com.samsung.android.sdk.rclcamera.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.android.sdk.rclcamera.R;

/**
 * TextView that, when textStroke is set, draws an outline of textStrokeColor and textStrokeWidth
 * under its text so it stays readable over the camera preview.
 */
public class StrokeTextView extends TextView {
    private boolean mStroke;
    private int mStrokeColor;
    private float mStrokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        mStroke = a.getBoolean(R.styleable.StrokeTextView_textStroke, false);
        mStrokeColor = a.getColor(R.styleable.StrokeTextView_textStrokeColor, 0xff000000);
        // Defaults to 0, which skips the outline pass in onDraw even when textStroke is true.
        mStrokeWidth = a.getDimension(R.styleable.StrokeTextView_textStrokeWidth, 0);
        a.recycle();
    }

    private boolean mDrawing;

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStroke && mStrokeWidth > 0) {
            // The colour swaps below would each ask for another draw; mDrawing drops those.
            mDrawing = true;
            // Kept so the whole colour state list, not just the current colour, is restored after
            // the outline pass.
            ColorStateList textColor = getTextColors();
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            setTextColor(mStrokeColor);
            super.onDraw(canvas);
            // The style must go back to FILL before the normal pass, or the text would be drawn as
            // an outline only.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            mDrawing = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!mDrawing) {
            super.invalidate();
        }
    }
}

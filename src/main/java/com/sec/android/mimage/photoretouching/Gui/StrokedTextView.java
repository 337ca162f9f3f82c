/*
 * Draws its text twice: first an outline with its own stroke paint copied from the view's text
 * paint, then TextView's normal drawing on top. The outline's x follows the alignment given to
 * setTextAlign and the layout direction, and in right-to-left layouts some short texts starting
 * with a digit are rewritten for the outline only.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class StrokedTextView extends TextView {

    /**
     * Stroke color, width and alignment stay 0 until set; color 0 is fully transparent, so no
     * outline shows before setStrokeColor.
     */
    private int mStrokeColor;
    private int mStrokeWidth;
    private int mTextAlign;
    private TextPaint mStrokePaint;

    public StrokedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StrokedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokedTextView(Context context) {
        super(context);
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
    }

    public void setTextAlign(int align) {
        mTextAlign = align;
    }

    @Override
    protected boolean onSetAlpha(int alpha) {
        // Returning false tells the view system this view does not apply the alpha itself.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokePaint == null) {
            mStrokePaint = new TextPaint();
        }

        TextPaint tp = getPaint();
        mStrokePaint.setTextSize(tp.getTextSize());
        mStrokePaint.setTypeface(tp.getTypeface());
        mStrokePaint.setFlags(tp.getFlags());
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(mStrokeColor);
        // The stroke color's alpha is scaled by the text paint's, e.g. 255 with a paint alpha of
        // 128 gives 128.
        mStrokePaint.setAlpha(Color.alpha(mStrokeColor) * tp.getAlpha() / 255);
        mStrokePaint.setStrokeWidth(mStrokeWidth);

        float textY = getBaseline();
        String text = getText().toString();

        Configuration config = mContext.getResources().getConfiguration();
        if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && !text.isEmpty()) {
            String defText = text;
            String startWithNagative = "" + defText.charAt(0);
            // Text made only of digits, optionally after a minus, is kept; otherwise a 2- or
            // 3-character text starting with a digit becomes a minus plus all but its last
            // character, e.g. "12a" becomes "-12".
            if (defText.matches("-?\\d+")) {
                Log.d("ERROR", "hello");
            } else if (startWithNagative.matches("-?\\d+")) {
                Log.d("ERROR", "Negative");
                char c1, c2;
                if (defText.length() == 2) {
                    c1 = defText.charAt(0);
                    text = "-" + c1;
                } else if (defText.length() == 3) {
                    c1 = defText.charAt(1);
                    c2 = defText.charAt(0);
                    text = "-" + c2 + c1;
                }
            }
        }

        float textX = 0;
        // Only the exact value END|CENTER_VERTICAL selects end alignment; anything else, including
        // 0, is drawn from the start.
        if (mTextAlign == (Gravity.END | Gravity.CENTER_VERTICAL)) {
            // E.g. width 200, end padding 8 and text width 50 give x = 142; RTL instead starts the
            // text at the end padding.
            textX = getWidth() - getPaddingEnd() - mStrokePaint.measureText(text);
            if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                textX = getPaddingEnd();
            }
        } else {
            textX = getPaddingStart();
            if (mContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                textX = getWidth() - getPaddingStart() - mStrokePaint.measureText(text);
            }
        }
        canvas.drawText(text, textX, textY, mStrokePaint);
        // The fill goes over the outline, covering the stroke's inner half.
        super.onDraw(canvas);
    }
}

/*
 * Limits a bottom-button label to two lines when drawn: text of fewer than two lines is drawn
 * shifted 9 pixels up, and text over two lines is capped at two.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class BottomButtonMaxTwoLineTextView extends TextView {

    public BottomButtonMaxTwoLineTextView(Context context) {
        super(context);
        init(context);
    }

    public BottomButtonMaxTwoLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomButtonMaxTwoLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context mContext) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineCount = getLineCount();

        // The upward shift happens on every draw of a one-line label; setLines(2) changes layout,
        // so the capped text is laid out again before its next draw.
        if (lineCount < 2) {
            canvas.translate(0, -9);
        } else if (lineCount > 2) {
            setLines(2);
        }
        super.onDraw(canvas);
    }
}

/*
 * Paints a solid rectangle behind the spanned part of each line, from the line's left edge out to
 * the measured width of that text. The colour is also returned as the span's value so span
 * controllers can compare it.
 */
package textspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/** A background colour behind the spanned text that reaches a few pixels past the glyphs on each side. */
public class PaddingBackgroundColorSpan implements LineBackgroundSpan, ValueSpan {
    private static final int PADDING = 8;
    private final int color;

    public PaddingBackgroundColorSpan(int color) {
        this.color = color;
    }

    public int getBackgroundColor() {
        return color;
    }

    @Override
    public Object getValue() {
        return color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lineNumber) {
        // The paint is shared with the text drawing, so its colour is saved here and restored
        // after the rectangle.
        int oldColor = paint.getColor();
        float textWidth = paint.measureText(text, start, end);
        paint.setColor(color);
        // The band covers the full line height. With left 10 and text 100 pixels wide, it runs
        // from x 2 to x 118.
        canvas.drawRect(left - PADDING, top, left + textWidth + PADDING, bottom, paint);
        paint.setColor(oldColor);
    }
}

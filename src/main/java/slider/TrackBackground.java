/*
 * Draws the slider track as a drawable driven by its level. The bar spans the bounds less half a
 * thumb at each end, so its ends sit under the thumb's centre. The part up to the level is drawn
 * over it in the selected colour, and tick dots are spaced evenly along the bar. A level change
 * redraws the track, and alpha and the colour filter go to the shared paint.
 */
package slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The slider's track: a rounded bar with tickCount ticks, drawn in strokeColor, and the part up to
 * the current level (0..10000) in selectedStrokeColor.
 */
public final class TrackBackground extends Drawable {
    public Context context;
    public Paint paint;
    public int strokeWidth;
    public int strokeRadius;
    public int strokeGap;
    public int thumbSize;
    public int tickCount;
    public int strokeColor;
    public int selectedStrokeColor;

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float left = b.left + thumbSize / 2f;
        float right = b.right - thumbSize / 2f;
        float cy = b.exactCenterY();
        // The level runs 0..10000; e.g. left 10, right 210 and level 2500 put the split at 60.
        float split = left + (right - left) * getLevel() / 10000f;
        paint.setColor(strokeColor);
        canvas.drawRoundRect(new RectF(left, cy - strokeWidth / 2f, right, cy + strokeWidth / 2f), strokeRadius, strokeRadius, paint);
        paint.setColor(selectedStrokeColor);
        canvas.drawRoundRect(new RectF(left, cy - strokeWidth / 2f, split, cy + strokeWidth / 2f), strokeRadius, strokeRadius, paint);
        if (tickCount > 1) {
            for (int i = 0; i < tickCount; i++) {
                // The ticks include both ends, so 5 ticks over 10..210 fall at 10, 60, 110, 160
                // and 210. The tickCount > 1 guard keeps this divisor above zero.
                float x = left + (right - left) * i / (tickCount - 1);
                paint.setColor(x <= split ? selectedStrokeColor : strokeColor);
                canvas.drawCircle(x, cy, strokeWidth / 2f + strokeGap, paint);
            }
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

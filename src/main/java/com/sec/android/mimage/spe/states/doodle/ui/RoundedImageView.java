/*
 * Draws a round preview in one of four modes set by the last setter called: a solid color disk, a
 * two-color gradient disk turned 45 degrees, the middle of a bitmap, or a whole bitmap. The color
 * and gradient disks get a thin translucent outline. Only setColor invalidates; after the other
 * setters the view shows the change on its next redraw.
 */
package com.sec.android.mimage.spe.states.doodle.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    /**
     * Until a setter runs, the mode is null and onDraw paints nothing.
     */
    private enum Mode { color, gradient, bitmap, roundedBitmap }

    private Mode mMode;
    private Paint mPaint;
    private Paint mGradientPaint;
    private Paint mColorPaint;
    private Bitmap mBitmap;
    private LinearGradient mLinearGradient;
    private int[] mColors = new int[] {0xFFFFFFFF, 0xFF000000};

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setColor(int color) {
        mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mColorPaint.setColor(color);
        mColorPaint.setDither(true);
        mMode = Mode.color;
        invalidate();
    }

    public void setColors(int color0, int color1) {
        // OR-ing in 0xFF000000 forces both colors opaque, e.g. 0x80FF0000 becomes 0xFFFF0000. The
        // gradient is sized from the width and height at the time of the call.
        mColors = new int[] {color0 | 0xFF000000, color1 | 0xFF000000};
        mLinearGradient = new LinearGradient(0, (float) getHeight() / 2, getWidth(), (float) getHeight() / 2,
                mColors, null, Shader.TileMode.CLAMP);
        if (mGradientPaint == null) {
            mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mGradientPaint.setDither(true);
        }
        mGradientPaint.setShader(mLinearGradient);
        mMode = Mode.gradient;
    }

    public void setRoundedBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mMode = Mode.roundedBitmap;
    }
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mMode = Mode.bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.addOval(new RectF(0, 0, getWidth(), getHeight()),
                Path.Direction.CW);
        // The outline paint is created on first draw and reused.
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(0x66252525);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(1);
        }
        if (mMode == Mode.color) {
            // The radius is half the width minus 1, so the 1 px outline stays inside the view.
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - 1, mColorPaint);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - 1, mPaint);
        } else if (mMode == Mode.gradient) {
            canvas.save();
            // Rotating about the center turns the horizontal gradient into a diagonal one.
            canvas.translate(getWidth() / 2.0f, getHeight() / 2.0f);
            canvas.rotate(45);
            canvas.translate(-getWidth() / 2.0f, -getHeight() / 2.0f);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2 - 1, mGradientPaint);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2 - 1, mPaint);
            canvas.restore();
        } else if (mMode == Mode.bitmap) {
            // Takes the middle three fifths of the bitmap and stretches it over the view, e.g. a
            // 100x100 bitmap supplies (20, 20) to (80, 80).
            canvas.drawBitmap(mBitmap, new Rect(mBitmap.getWidth() / 5, mBitmap.getHeight() / 5, mBitmap.getWidth() * 4 / 5, mBitmap.getHeight() * 4 / 5),
                    new RectF(0, 0, getWidth(), getHeight()), null);
        } else if (mMode == Mode.roundedBitmap) {
            // The whole bitmap is scaled to the view with filtering; nothing here clips it to a
            // circle.
            canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
    }
}

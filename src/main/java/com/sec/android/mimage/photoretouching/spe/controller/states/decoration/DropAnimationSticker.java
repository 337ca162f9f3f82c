/*
 * Draws a sticker into an offscreen buffer, paints a mask bitmap over it with SRC_ATOP so the mask
 * shows only where the sticker already has pixels, and copies the result to the screen. The mask
 * is a centered square whose side is radius times the view's larger dimension, so each setRadius
 * call resizes it on the next frame. init must run before the first draw, and srcRectF must hold
 * the content bounds, because onDraw uses the matrix, rectangles, mask bitmap and paint that init
 * creates.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Keep;
import com.sec.android.mimage.photoretouching.R;

public class DropAnimationSticker extends View {
    public Bitmap bitmap;
    public Bitmap buffer;
    public Bitmap drawableBitmap;
    public Canvas canvas;
    public Drawable drawable;
    public Matrix matrix;
    public Paint paint;
    public Rect srcRect;
    public Rect destRect;
    public RectF srcRectF;
    public RectF targetRectF;
    public float radius;

    public final void init() {
        this.matrix = new Matrix();
        this.targetRectF = new RectF();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoded as ARGB_8888; srcRect covers the whole mask bitmap, so it is always scaled as
        // one piece.
        this.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_0fed, options);
        this.srcRect = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        this.destRect = new Rect();
        Paint maskPaint = new Paint();
        this.paint = maskPaint;
        // SRC_ATOP keeps the buffer's existing alpha, so the mask colors only the sticker's
        // pixels.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public float getRadius() {
        return this.radius;
    }

    public DropAnimationSticker(Context context) {
        super(context);
    }

    @Keep
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        Bitmap currentBuffer = this.buffer;
        // The buffer is rebuilt only when missing or of a different size, recycling the old one;
        // otherwise it is reused after being cleared to transparent.
        if (currentBuffer == null || currentBuffer.getWidth() != width || this.buffer.getHeight() != height) {
            Bitmap oldBuffer = this.buffer;
            if (oldBuffer != null) {
                oldBuffer.recycle();
            }
            this.buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.buffer);
        }
        this.buffer.eraseColor(0);
        this.targetRectF.set(0.0f, 0.0f, (float) width, (float) height);
        // The sticker keeps its aspect ratio and is centered; a Drawable wins over drawableBitmap,
        // and with neither only the mask is drawn, which SRC_ATOP leaves invisible on the
        // transparent buffer.
        this.matrix.setRectToRect(this.srcRectF, this.targetRectF, Matrix.ScaleToFit.CENTER);
        if (this.drawable != null) {
            this.canvas.save();
            this.canvas.setMatrix(this.matrix);
            this.drawable.draw(this.canvas);
            this.canvas.restore();
        } else if (this.drawableBitmap != null) {
            this.canvas.drawBitmap(this.drawableBitmap, this.matrix, (Paint) null);
        }
        // The mask bitmap is scaled by the radius and centered over the content
        int max = (int) (this.radius * ((float) Math.max(width, height)));
        this.destRect.set((width - max) / 2, (height - max) / 2, (width + max) / 2, (height + max) / 2);
        this.canvas.drawBitmap(this.bitmap, this.srcRect, this.destRect, this.paint);
        super.onDraw(this.canvas);
        canvas.drawBitmap(this.buffer, 0.0f, 0.0f, (Paint) null);
    }
}

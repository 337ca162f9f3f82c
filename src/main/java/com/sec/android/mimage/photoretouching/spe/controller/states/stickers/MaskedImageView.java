/*
 * Draws the view's drawable enlarged fivefold about the view centre, then trims it to the shape of
 * a separate mask bitmap. Drawing happens in an offscreen layer, so the DST_IN blend keeps drawn
 * pixels only where the mask is opaque. The result is composited back when the layer is restored.
 * The mask must be supplied through setBitmap before a frame is drawn with a drawable present.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class MaskedImageView extends ImageView {
    public Bitmap bitmap;
    public final Paint maskPaint = new Paint();

    public MaskedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The layer keeps the mask blend from erasing whatever the parent already drew beneath
        // this view.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable == null) {
            canvas.restoreToCount(saveCount);
            return;
        }

        canvas.save();
        canvas.scale(5, 5, getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(0F, getWidth() / 2F, getHeight() / 2F);
        super.onDraw(canvas);
        canvas.restore();

        // Keep only the parts of the drawn image covered by the mask bitmap
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.save();
        // Stretches the mask over the measured size: a 200x100 view with a 50x50 mask gives scales
        // of 4 and 2.
        float scaleX = getMeasuredWidth() * 1f / bitmap.getWidth();
        float scaleY = getMeasuredHeight() * 1f / bitmap.getHeight();
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, 0, 0, maskPaint);
        canvas.restore();

        canvas.restoreToCount(saveCount);
    }
}

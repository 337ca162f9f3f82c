/*
 * An image view that remembers the last non-null bitmap it was given so that bitmap can be
 * recycled later. clearBitmap recycles it and drops the reference. onDraw swallows exceptions from
 * drawing, such as the one thrown when a recycled bitmap is drawn.
 */
package com.sec.android.mimage.photoretouching.agif.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MotionPhotoViewGIF extends AppCompatImageView {
    public Bitmap bitmap;

    public MotionPhotoViewGIF(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Detaches the image from the view before recycling, so the view is not left holding a
     * recycled bitmap. The isRecycled check lets this run after recycleBitmap without recycling
     * twice.
     */
    public final void clearBitmap() {
        super.setImageBitmap(null);
        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
    }

    // Recycles the bitmap but keeps the reference to it.
    public final void recycleBitmap() {
        super.setImageBitmap(null);
        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 != null && !bitmap2.isRecycled()) {
            this.bitmap.recycle();
        }
    }

    // Remembers the last non-null bitmap so it can be recycled later.
    @Override
    public void setImageBitmap(Bitmap bitmap2) {
        if (bitmap2 != null) {
            this.bitmap = bitmap2;
        }
        super.setImageBitmap(bitmap2);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

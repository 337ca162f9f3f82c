/*
 * Renders a sticker image on a fixed 1080-pixel square canvas, optionally outlines it with a
 * colored stroke, and displays the result. setImageBitmap normalizes the input and extracts its
 * outline once; setColor and setStroke then rebuild the preview from that stored source through
 * setUpdatedBitmap. setColorSpace only stores the space, which takes effect at the next rebuild.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import bitmaputil.BitmapScaler;

import util.BitmapUtils;

public class MyStickerCustomImageView extends ImageView {
    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;
    public int stroke;
    public ArrayList maskList;
    /**
     * -1 is opaque white as an ARGB color int.
     */
    public int color = -1;
    public ColorSpace colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);

    public MyStickerCustomImageView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundColor(0);
    }

    private void setUpdatedBitmap(Bitmap bitmap) {
        // Null or immutable input does nothing, so before any image is set, setColor and setStroke
        // only store their value.
        if (bitmap != null && bitmap.isMutable()) {
            int i = this.stroke;
            // The tag holds the stroke as a fraction of 1050, e.g. stroke 21 gives 0.02, or 0 with
            // no stroke.
            setTag(Float.valueOf(i > 0 ? ((float) i) / 1050.0f : 0.0f));
            Bitmap updated = this.stroke > 0 ? BitmapScaler.addStroke(getContext(), bitmap, this.stroke, this.color, this.maskList) : bitmap;
            this.previewBitmap = updated;
            // Color space conversion applies only when no stroke was added; previewBitmap keeps
            // the unconverted bitmap either way.
            if (BitmapUtils.needsConversion(this.colorSpace) && this.previewBitmap == bitmap) {
                super.setImageBitmap(BitmapUtils.convertColorSpace(updated, this.colorSpace));
            } else {
                super.setImageBitmap(this.previewBitmap);
            }
        }
    }

    public Bitmap getPreviewBitmap() {
        return this.previewBitmap;
    }

    public void setColor(int color) {
        this.color = color;
        setUpdatedBitmap(this.sourceBitmap);
    }

    public void setColorSpace(ColorSpace colorSpace) {
        this.colorSpace = colorSpace;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap createBitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888);
            Matrix matrix = new Matrix();
            // The image is fitted with its aspect ratio kept into the 30..1050 square, leaving a
            // 30 px margin; e.g. 200x100 scales by 5.1 to 1020x510, spanning y 285..795.
            matrix.setRectToRect(new RectF(0.0f, 0.0f, (float) bitmap.getWidth(), (float) bitmap.getHeight()), new RectF(30.0f, 30.0f, 1050.0f, 1050.0f), Matrix.ScaleToFit.CENTER);
            new Canvas(createBitmap).drawBitmap(bitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
            this.maskList = BitmapScaler.extractOutline(createBitmap);
            this.sourceBitmap = createBitmap;
            setUpdatedBitmap(createBitmap);
            return;
        }
        // Null clears both stored bitmaps and the displayed image.
        this.sourceBitmap = null;
        this.previewBitmap = null;
        super.setImageBitmap((Bitmap) null);
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
        setUpdatedBitmap(this.sourceBitmap);
    }
}

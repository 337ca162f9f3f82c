/*
 * ImageView that clips its drawing to a rounded rectangle in which only the corners selected by
 * the roundedCorners bitmask use cornerRadius. The clip path is rebuilt on size change and
 * whenever the radius or the mask changes, and onDraw clips only when the path is non-empty.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import resources.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RadiusImageView extends ImageView {
    public final Path clipPath;
    public int cornerRadius;
    public int roundedCorners;
    /**
     * Bit order follows the radii order of Path.addRoundRect: top-left, top-right, bottom-right,
     * bottom-left.
     */
    public static final int[] CORNER_FLAGS = { 0x1, 0x2, 0x4, 0x8 };

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        clipPath = new Path();
        TypedArray typedArrayAttributes = context.obtainStyledAttributes(attrs, StyleableIds.RadiusImageView);
        // Style attribute 0 is the radius in pixels and attribute 1 is the corner mask; both
        // default to 0.
        cornerRadius = typedArrayAttributes.getDimensionPixelSize(0, 0);
        roundedCorners = typedArrayAttributes.getInt(1, 0);
        typedArrayAttributes.recycle();
    }

    public final void updateClipPath() {
        clipPath.rewind();
        // A radius below 1 or an empty mask leaves the path empty, and the image is drawn without
        // clipping.
        if (cornerRadius >= 1.0F && roundedCorners != 0) {
            float[] cornerRadii = new float[8];

            for (int i = 0; i < 4; ++i) {
                int flag = CORNER_FLAGS[i];
                // Each selected corner gets the same x and y radius. Example: mask 0x3 gives radii
                // {r, r, r, r, 0, 0, 0, 0}, rounding only the top corners.
                if ((roundedCorners & flag) == flag) {
                    int index1 = i * 2;
                    int index2 = index1 + 1;
                    cornerRadii[index1] = this.cornerRadius;
                    cornerRadii[index2] = this.cornerRadius;
                }
            }

            clipPath.addRoundRect(new RectF(0.0F, 0.0F, this.getWidth(), this.getHeight()), cornerRadii,
                    Path.Direction.CW);
        }

    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!clipPath.isEmpty()) {
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path uses the current width and height, so it has to be rebuilt once the view has a
        // size.
        updateClipPath();
    }

    public void setCornerRadius(int rad) {
        cornerRadius = rad;
        updateClipPath();
        invalidate();
    }

    public void setRoundedCorners(int corners) {
        // An unchanged mask skips the rebuild and redraw; setCornerRadius always does both.
        if (roundedCorners != corners) {
            roundedCorners = corners;
            updateClipPath();
            invalidate();
        }

    }
}

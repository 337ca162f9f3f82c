/*
 * Draws the image clipped to a rounded rectangle that covers the whole view, with 8 dp corners.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.decoration.stickermanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import util.DensityUtils;

public class CustomImageView extends ImageView {
    public final Path clipPath = new Path();
    public final RectF bounds;
    public int cornerRadiusDp;

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Width and height are still 0 during construction, so bounds starts empty until
        // onSizeChanged gives it the real size.
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        this.bounds = rectF;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The radius is set to 8 on every draw, so a value assigned elsewhere is overwritten.
        cornerRadiusDp = 8;
        float corner = DensityUtils.dpToPx(getContext(), this.cornerRadiusDp);

        // The reset stops rounded rects from piling up in the path across draws.
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.bounds, corner, corner, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the rounded corners.
        canvas.clipPath(this.clipPath);

        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        this.bounds.set(0,0, width, height);
    }
}

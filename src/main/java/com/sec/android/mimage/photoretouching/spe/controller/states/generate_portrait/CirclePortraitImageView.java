/*
 * An image view that clips its drawing to a rounded rectangle inset by margins. The radius comes
 * from setRadiusValue, or from a dimension resource while it is negative, which it is by default
 * (-1). onDraw rebuilds the clip path on every draw from the current size, margins and radius,
 * then lets the image view draw inside it.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.generate_portrait;

import resources.StyleableIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import com.sec.android.mimage.photoretouching.R;

public class CirclePortraitImageView extends AppCompatImageView {
    public final Path clipPath;
    public final RectF bounds;
    public int radius = -1;
    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public int marginBottom = 0;

    public CirclePortraitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.clipPath = new Path();
        this.bounds = new RectF();
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.CirclePortraitImageView, 0, 0);
        typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }

    public void setRadiusID(int resourceID) {
    }

    public void setRadiusValue(int radius) {
        // The new value takes effect on the next draw, because no redraw is requested; a negative
        // value restores the resource radius.
        this.radius = radius;
    }

    public final void setMargins(int left, int top, int right, int bottom) {
        // Negative margins are clamped to zero, so (-5, 10, 0, 3) is stored as (0, 10, 0, 3).
        this.marginLeft = Math.max(left, 0);
        this.marginTop = Math.max(top, 0);
        this.marginRight = Math.max(right, 0);
        this.marginBottom = Math.max(bottom, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int radius = this.radius;
        if (radius < 0) {
            radius = getResources().getDimensionPixelSize(R.dimen.radius_053e);
        }
        RectF rectF = this.bounds;
        // For example, a 200×200 view with 10 px margins gives the clip rectangle 10,10 to
        // 190,190.
        rectF.set(
                (this.marginLeft), (this.marginTop),
                (getWidth() - this.marginRight),
                (getHeight() - this.marginBottom));
        Path path = this.clipPath;
        // The path object is reused, so reset is needed, or each draw would add another shape to
        // the old ones.
        path.reset();
        path.addRoundRect(rectF, (float) radius,
                (float) radius, Path.Direction.CW);
        canvas.clipPath(path);

        // An exception from the image drawing is caught and dropped here, so it does not propagate
        // out of onDraw.
        try {
            super.onDraw(canvas);
        } catch (Exception ignored) { }
    }

    @Override
    public final String toString() {
        // Only the margins are listed; the radius is not.
        return "CirclePortraitImageView{" +
                "marginLeft=" + marginLeft +
                ", marginTop=" + marginTop +
                ", marginRight=" + marginRight +
                ", marginBottom=" + marginBottom +
                '}';
    }
}

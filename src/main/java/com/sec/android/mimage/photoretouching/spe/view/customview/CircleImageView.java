/*
 * Image view that clips its drawing to a rounded rectangle the size of the view. The corner radius
 * is the positive pixel value from setRadiusValue if one is set. Otherwise it is the dimension
 * resource named in XML or by setRadiusID. Both setters take effect on the next draw.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sec.android.mimage.photoretouching.R;

public class CircleImageView extends AppCompatImageView {
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    public int radiusId;
    /**
     * -1 marks that no explicit radius is set; any value that is not positive falls back to
     * radiusId.
     */
    public int radiusValue = -1;
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.CircleImageView,
                0, 0
        );

        radiusId = a.getResourceId(0, 0);
        a.recycle();
    }
    @Override
    public final void onDraw(Canvas canvas) {
        int radius = radiusValue > 0 ? radiusValue : getResources().getDimensionPixelSize(radiusId);

        // The clip path is rebuilt from the current size on every draw, so resizing needs no extra
        // bookkeeping.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        //clip a round rect to make a mask for round corners
        canvas.clipPath(clipPath);
        try {
            //draw the image on top of the mask
            super.onDraw(canvas);
        }catch (Exception ignored) {}
    }

    public void setRadiusID(int id){
        radiusId = id;
    }

    public void setRadiusValue(int value){
        radiusValue = value;
    }
}

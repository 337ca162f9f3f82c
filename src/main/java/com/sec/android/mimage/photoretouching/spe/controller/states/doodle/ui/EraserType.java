/*
 * Draws an eraser size preview as a centred filled disc inside a ring, sized in dp within fixed
 * bounds. setDiameter animates animatedSize over 150 ms, and each frame triggers a redraw. onDraw
 * treats animatedSize as a fraction. At or below 0 it draws the 10 dp minimum, at or above 1 the
 * view-limited maximum, and in between an interpolated size.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.doodle.ui;

import util.MathUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

import com.samsung.android.view.animation.SineOut60;
import com.sec.android.mimage.photoretouching.R;

public class EraserType extends View implements ValueAnimator.AnimatorUpdateListener {

    public final Paint paint;
    public final float strokeWidth;
    public DisplayMetrics displayMetrics;

    public final ValueAnimator animator;
    public float animatedSize;

    public EraserType(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = getResources().getDisplayMetrics();
        strokeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.stroke_width_0471);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);

        animator = new ValueAnimator();
        animator.setInterpolator(new SineOut60());
        animator.setDuration(150);
        animator.addUpdateListener(this);
    }

    public float getMaxSize() {
        // Example: a 300 px square view with a 6 px stroke at density 3 gives (300 - 12) / 3 = 96
        // dp, well below the 127 dp cap.
        return Math.min(((Math.min(getWidth(), getHeight()) - strokeWidth * 2) / displayMetrics.density), 127f);
    }

    public float getMinSize() {
        return 10f;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        animatedSize = (float) animator.getAnimatedValue();
        invalidate();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the density so later radii follow the new display metrics.
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxSize = getMaxSize();
        float minSize = getMinSize();

        float size = maxSize;
        if (animatedSize <= 0f) {
            size = minSize;
        } else if (!(animatedSize >= 1f)) {
            size = MathUtils.interpolate(maxSize, minSize, animatedSize, minSize);
        }

        // A 96 dp size at density 3 gives a radius of 144 px. The stroke is centred on that
        // radius, and the fill is drawn strokeWidth smaller, leaving half a stroke width of gap
        // inside the ring.
        float radius = size * displayMetrics.density / 2.0f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getColor(R.color.eraser_type_color_016e));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getColor(R.color.eraser_type_color_016d));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - strokeWidth, paint);
    }

    public void setDiameter(float diameter) {
        // The animation starts from the current animatedSize, so a call during an animation
        // continues from the shown size.
        animator.setFloatValues(animatedSize, diameter);
        animator.start();
    }

}

/*
 * Shows an animated progress image only while the view is attached to a window. On attach it loads
 * imageResId, or a default drawable when that is zero, registers a callback and starts it if it is
 * an AnimatedVectorDrawable; on detach it resets that animation.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import widgets.DrawableAnimationCallback;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import com.sec.android.mimage.photoretouching.R;

public class SeslProgressBarView extends ImageView {
    /**
     * Must be set before the view is attached to take effect, since it is read only in
     * onAttachedToWindow; zero selects the default drawable.
     */
    public int imageResId = 0;

    public SeslProgressBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (imageResId != 0) {
            setImageResource(imageResId);
        } else setImageResource(R.drawable.sesl_progress_bar_view_drawable_0f43); // default progress drawable

        if (getDrawable() instanceof AnimatedVectorDrawable) {
            AnimatedVectorDrawable drawable = ((AnimatedVectorDrawable) getDrawable());
            drawable.registerAnimationCallback(new DrawableAnimationCallback(drawable));
            drawable.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Drawable temp = getDrawable();
        // reset() returns the drawable to its start state, so the next attach starts the animation
        // from the beginning.
        if (temp instanceof AnimatedVectorDrawable)
            ((AnimatedVectorDrawable) temp).reset();
    }
}

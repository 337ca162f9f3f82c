/*
 * Builds fade-in and fade-out view animations that share one easing curve and keep their final
 * alpha once they finish. The default duration comes from a resource that initialize reads.
 * initialize must run before the no-argument getters, because until then DURATION_NORMAL is 0 and
 * those fades finish instantly.
 */
package com.samsung.android.sdk.rclcamera.impl.se.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;

import com.samsung.android.sdk.rclcamera.impl.se.R;

public class AnimationUtil {
    private static final String TAG = "RCL/2.0.78/" + AnimationUtil.class.getSimpleName();

    public static int DURATION_NORMAL;

    /**
     * The constructor exists only to store the resource duration in the static field; initialize
     * throws away the object it creates.
     */
    private AnimationUtil(Context context) {
        Resources res = context.getResources();

        DURATION_NORMAL = res.getInteger(R.integer.__cp__animation_duration_normal);
    }

    public static void initialize(Context context) {
        new AnimationUtil(context);
    }

    public static Animation getAlphaOnAnimation() {
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(DURATION_NORMAL);
        // This is a cubic Bézier curve with control points (0.33, 0) and (0.67, 1), so the fade
        // starts slowly, speeds up in the middle and slows again at the end.
        anim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        // Keeps the view at its end alpha after the fade finishes; without this the view would
        // snap back to how it looked before the animation.
        anim.setFillAfter(true);
        return anim;
    }

    public static Animation getAlphaOffAnimation() {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(DURATION_NORMAL);
        anim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Same fade as the no-argument version, but the caller gives the duration in milliseconds, so
     * it works even if initialize was never called.
     */
    public static Animation getAlphaOnAnimation(int duration) {
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(duration);
        anim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        anim.setFillAfter(true);
        return anim;
    }

    public static Animation getAlphaOffAnimation(int duration) {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(duration);
        anim.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        anim.setFillAfter(true);
        return anim;
    }
}

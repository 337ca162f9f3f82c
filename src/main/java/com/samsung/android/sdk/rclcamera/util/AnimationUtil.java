/*
 * Builds fade-in and fade-out view animations that share one ease-in-out curve and keep their
 * final alpha once they end. initialize must run with a Context before the no-argument getters are
 * used, because it loads the shared default duration from a resource into a static field; the
 * overloads that take a duration never read that field.
 */
package com.samsung.android.sdk.rclcamera.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;

import com.samsung.android.sdk.rclcamera.R;

public class AnimationUtil {
    private static final String TAG = "RCL/1.0.97/" + AnimationUtil.class.getSimpleName();

    /**
     * Stays 0 until initialize runs, so a fade built before then has zero duration.
     */
    public static int DURATION_NORMAL;

    /**
     * The only job of this instance is to fill the static field; initialize throws the object away
     * at once.
     */
    private AnimationUtil(Context context) {
        DURATION_NORMAL = context.getResources().getInteger(R.integer.animation_duration_normal);
    }

    public static void initialize(Context context) {
        new AnimationUtil(context);
    }

    public static Animation getAlphaOnAnimation() {
        Animation alphaOn = new AlphaAnimation(0f, 1f);
        alphaOn.setDuration(DURATION_NORMAL);
        // Control points (0.33, 0) and (0.67, 1) give a symmetric ease-in-out curve, and
        // setFillAfter keeps the end alpha rather than snapping back to the start.
        alphaOn.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        alphaOn.setFillAfter(true);
        return alphaOn;
    }

    public static Animation getAlphaOffAnimation() {
        Animation alphaOff = new AlphaAnimation(1f, 0f);
        alphaOff.setDuration(DURATION_NORMAL);
        alphaOff.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        alphaOff.setFillAfter(true);
        return alphaOff;
    }

    public static Animation getAlphaOnAnimation(int duration) {
        Animation alphaOn = new AlphaAnimation(0f, 1f);
        alphaOn.setDuration(duration);
        alphaOn.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        alphaOn.setFillAfter(true);
        return alphaOn;
    }

    public static Animation getAlphaOffAnimation(int duration) {
        Animation alphaOff = new AlphaAnimation(1f, 0f);
        alphaOff.setDuration(duration);
        alphaOff.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        alphaOff.setFillAfter(true);
        return alphaOff;
    }

}

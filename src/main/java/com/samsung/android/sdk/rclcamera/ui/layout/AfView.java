/*
 * Draws the touch-to-focus marker at a touched point, in one of two styles chosen by whether the
 * camera engine reports phase AF. With phase AF, a base ring and a control image are centred on
 * the touch, the control image spins, and a delayed runnable hides the whole view. Otherwise the
 * control image is dropped and the whole view is moved. Three animations on the base image then
 * run as a chain through their end listeners: a zero-distance translate, a grow, then a shrink
 * that hides the view. initialize must run before any touch is handled, since it fetches the
 * engine, the child images and the marker sizes.
 */
package com.samsung.android.sdk.rclcamera.ui.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.rclcamera.R;
import com.samsung.android.sdk.rclcamera.RclCameraFragmentImpl;
import com.samsung.android.sdk.rclcamera.engine.CameraEngine;

public class AfView extends RelativeLayout {
    private static final String TAG = "RCL/1.0.97/" + AfView.class.getSimpleName();

    /**
     * Delay in ms before the phase-AF marker is hidden; the contrast-AF marker is hidden by its
     * shrink animation instead.
     */
    private static final int TOUCH_AF_VIEW_TIMER = 1000;
    private static final float MAX_SCALE_VALUE = 1.f;
    private static final float MIN_SCALE_VALUE = 0.9f;
    private static final int TOUCH_AF_VI_DURATION = 150;
    public static final int MODE_NOTREADY = 0;
    public static final int MODE_FOCUS = 1;

    private Context mContext;
    private RclCameraFragmentImpl mProvider;
    private CameraEngine mCameraEngine;
    /**
     * Static, so every AfView shares these sizes, and each initialize or contrast-AF touch
     * overwrites them.
     */
    private static int CONTRAST_AF_WIDTH;
    private static int CONTRAST_AF_HEIGHT;
    private static int PROVIDER_SURFACE_WIDTH;
    private static int PROVIDER_SURFACE_HEIGHT;

    /**
     * MODE_FOCUS is set right after the contrast-AF chain is started, and each animation's start
     * listener sets MODE_NOTREADY again, so it blocks a restart only until the chain begins
     * running.
     */
    private int mMode = MODE_NOTREADY;

    private ImageView mAfBaseView;
    private ImageView mAfControlView;
    /**
     * Kept from the layout so the phase-AF path can put it back after the contrast-AF path has
     * swapped in another image.
     */
    private Drawable mAfBaseDrawable;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructed
     * the view.
     */
    private final Handler mHideHandler = new Handler();
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    private RotateAnimation mAfRotateAnimation = null;

    private Animation mTranslateGrowAnimation = null;
    private Animation mGrowScaleAnimation = null;
    private Animation mShrinkScaleAnimation = null;

    /**
     * Last translation applied on the contrast-AF path; both start at 0, so a first touch whose
     * group origin lands within 6 px of 0,0 does not move the view.
     */
    private int mOldPosX;
    private int mOldPosY;
    /**
     * Size of the whole marker group, 1.2 times the base image; half of it is subtracted from the
     * touch point to centre the group.
     */
    private int mAfGroupPosX;
    private int mAfGroupPosY;

    public AfView(Context context, AttributeSet attrs, int defStyle, int styleArg) {
        super(context, attrs, defStyle, styleArg);
        mContext = context;
    }

    public AfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AfView(Context context) {
        super(context);
        mContext = context;
    }


    public void initialize(RclCameraFragmentImpl provider) {
        mProvider = provider;
        mCameraEngine = mProvider.getEngine();
        mAfBaseView = (ImageView) findViewById(R.id.af_base);
        mAfControlView = (ImageView) findViewById(R.id.af_control);
        mAfBaseDrawable = mAfBaseView.getDrawable();

        CONTRAST_AF_WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.__cp__af_base_width);
        CONTRAST_AF_HEIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.__cp__af_base_height);

        // Example: a base width of 100 px gives 120, so a touch at x = 500 puts the group's left
        // edge at 440.
        mAfGroupPosX = (int) (CONTRAST_AF_WIDTH * 1.2f);
        mAfGroupPosY = (int) (CONTRAST_AF_HEIGHT * 1.2f);

    }


    public void setTouchAfPosition(int XPos, int YPos) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        setVisibility(VISIBLE);

        if (mCameraEngine.isPhaseAFSupported()) {
            mAfBaseView.setImageDrawable(mAfBaseDrawable);
            mAfControlView.setVisibility(VISIBLE);
            // Each translation centres an image on the touch: an 80 px wide base touched at x =
            // 300 is shifted to 260.
            mAfBaseView.setTranslationX(XPos - mAfBaseView.getWidth() / 2);
            mAfBaseView.setTranslationY(YPos - mAfBaseView.getHeight() / 2);
            mAfControlView.setTranslationX(XPos - mAfControlView.getWidth() / 2);
            mAfControlView.setTranslationY(YPos - mAfControlView.getHeight() / 2);
            // Pivots at the center of the control image and turns 90 degrees over 150 ms.
            mAfRotateAnimation = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mAfRotateAnimation.setDuration(TOUCH_AF_VI_DURATION);

            mAfControlView.setAnimation(mAfRotateAnimation);
            mAfControlView.startAnimation(mAfControlView.getAnimation());

            // Every call posts a hide after 1000 ms, replacing any hide posted by an earlier touch.
            mHideHandler.removeCallbacks(mHideRunnable);
            mHideHandler.postDelayed(mHideRunnable, TOUCH_AF_VIEW_TIMER);
        } else {
            // Switches to the contrast-AF image and removes the control image from layout; the
            // phase-AF path restores both on its next call.
            mAfBaseView.setImageResource(R.drawable.camera_caf_w);
            mAfControlView.setVisibility(GONE);

            // At 0 or 180 degrees the texture view's width and height are used as they are;
            // otherwise they are swapped, so a 1080 x 1920 texture at 90 degrees gives a 1920 x
            // 1080 surface.
            int cameraOrientation = mCameraEngine.getCameraOrientation();
            if (cameraOrientation == 180 || cameraOrientation == 0) {
                PROVIDER_SURFACE_WIDTH = ((int) mProvider.getTextureViewWidth());
                PROVIDER_SURFACE_HEIGHT = ((int) mProvider.getTextureViewHeight());
            } else {
                PROVIDER_SURFACE_WIDTH = ((int) mProvider.getTextureViewHeight());
                PROVIDER_SURFACE_HEIGHT = ((int) mProvider.getTextureViewWidth());
            }

            // Only move the view when the position changed by more than a few pixels
            int newPosX = XPos - mAfGroupPosX / 2;
            int newPosY = YPos - mAfGroupPosY / 2;
            // Example: from 100,100 a new position of 104,103 leaves the view in place, while
            // 107,100 moves it, since only a change above 6 px on either axis counts.
            if (Math.abs(mOldPosX - newPosX) > 6 || Math.abs(mOldPosY - newPosY) > 6) {
                mOldPosX = newPosX;
                mOldPosY = newPosY;
                setTranslationX(newPosX);
                setTranslationY(newPosY);
            }

            // Each animation is built once, so its initialize call uses the group and surface
            // sizes from the first contrast-AF touch; sizes from later touches do not reach it.
            if (mShrinkScaleAnimation == null) {
                // Scales from 1.1, where the grow step ends, down to 0.8 over 300 ms about the
                // centre; fill-after holds the last frame until the end listener hides the view.
                mShrinkScaleAnimation = new ScaleAnimation(1.1f, 0.8f, 1.1f, 0.8f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                mShrinkScaleAnimation.initialize(mAfGroupPosX, mAfGroupPosY, PROVIDER_SURFACE_WIDTH, PROVIDER_SURFACE_HEIGHT);
                mShrinkScaleAnimation.setDuration(300);
                mShrinkScaleAnimation.setInterpolator(new OvershootInterpolator());
                mShrinkScaleAnimation.setFillAfter(true);
                mShrinkScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Resetting the mode at each step's start means a touch that arrives while
                        // the chain runs restarts it from the translate step.
                        mMode = MODE_NOTREADY;
                    }
                });
            }

            if (mGrowScaleAnimation == null) {
                // Scales 1.0 to 1.1 in 100 ms; the overshoot interpolator passes beyond 1.1 before
                // settling, and the end listener hands the base image to the shrink step.
                mGrowScaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mGrowScaleAnimation.initialize(mAfGroupPosX, mAfGroupPosY, PROVIDER_SURFACE_WIDTH, PROVIDER_SURFACE_HEIGHT);

                mGrowScaleAnimation.setDuration(100);
                mGrowScaleAnimation.setInterpolator(new OvershootInterpolator());
                mGrowScaleAnimation.setFillAfter(true);
                mGrowScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAfBaseView.setAnimation(mShrinkScaleAnimation);
                        mAfBaseView.startAnimation(mShrinkScaleAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMode = MODE_NOTREADY;
                    }
                });
            }

            if (mTranslateGrowAnimation == null) {
                // Moves by zero on both axes, so it serves only as a 50 ms lead-in whose end
                // starts the grow step; the whole chain takes about 450 ms.
                mTranslateGrowAnimation = new TranslateAnimation(0, 0, 0, 0);

                mTranslateGrowAnimation.initialize(CONTRAST_AF_WIDTH, CONTRAST_AF_HEIGHT,
                        PROVIDER_SURFACE_WIDTH, PROVIDER_SURFACE_HEIGHT);
                mTranslateGrowAnimation.setDuration(50);
                mTranslateGrowAnimation.setInterpolator(new OvershootInterpolator());
                mTranslateGrowAnimation.setFillAfter(true);
                mTranslateGrowAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAfBaseView.setAnimation(mGrowScaleAnimation);
                        mAfBaseView.startAnimation(mGrowScaleAnimation);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mMode = MODE_NOTREADY;
                    }
                });
            }

            // Setting MODE_FOCUS after the start stops a second call from starting the chain again
            // before the translate step begins.
            if (mMode != MODE_FOCUS) {
                this.setVisibility(VISIBLE);
                mAfBaseView.setAnimation(mTranslateGrowAnimation);
                mAfBaseView.startAnimation(mTranslateGrowAnimation);
                mMode = MODE_FOCUS;
            }
        }
    }
}

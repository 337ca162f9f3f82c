/*
 * Sizes a camera preview surface so it keeps the preview's aspect ratio inside the largest
 * container the provider allows, and turns taps on it into touch-to-focus requests. initialize
 * must hand in the provider before setAspectRatio or onTouchEvent runs. setAspectRatio fits the
 * preview into the container, saves the fitted size for onMeasure, and in landscape may add a
 * right align margin. The result is recorded in mHasMargin, which getCropOffsetRatio reads later
 * to report how much of the view the margin crops.
 */
package com.samsung.android.sdk.rclcamera.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.rclcamera.R;
import com.samsung.android.sdk.rclcamera.RclCameraFragmentImpl;
import com.samsung.android.sdk.rclcamera.engine.CameraCommand;
import com.samsung.android.sdk.rclcamera.util.ProviderUtil;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {
    private static final String TAG = "RCL/1.0.97/" + AutoFitTextureView.class.getSimpleName();

    private Context mContext;
    /**
     * Supplies the container limits, the camera UI view and the engine. It is null until
     * initialize is called.
     */
    private RclCameraFragmentImpl mProvider;
    /**
     * Fitted view size from the last setAspectRatio. While either value is zero, onMeasure keeps
     * the parent's measure spec sizes.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * True only when the last setAspectRatio applied the align margin. getCropOffsetRatio reports
     * a nonzero crop only in that case.
     */
    private boolean mHasMargin = false;

    /**
     * Preview size exactly as passed in, before any rotation swap, so getAspectRatio always gives
     * width over height of the sensor output.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;

    /**
     * Holds the configuration orientation at the last resize. It starts at -1, which never equals
     * a real orientation, so the first setAspectRatio call cannot take the early return.
     */
    private int mOrientation = -1;

    public AutoFitTextureView(Context context) {
        super(context);
        mContext = context;
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * Returns -1.0 as a "not set yet" value until setAspectRatio has stored a positive size.
     */
    public double getAspectRatio() {
        if (mPreviewWidth == 0 || mPreviewHeight == 0) {
            return -1.0;
        }
        return (double) mPreviewWidth / (double) mPreviewHeight;
    }

    /**
     * With a 1200 px wide view, rightMargin 60 and a camera UI 1240 wide, 1200 + 60 is not below
     * 1240, so x = 60 / 1200 = 0.05. If view plus margin fits inside the UI, the axis reports 0.
     */
    public Pair<Float, Float> getCropOffsetRatio() {
        Pair<Float, Float> cropOffsetRatio;

        if (!mHasMargin) {
            cropOffsetRatio = new Pair<>(0.0f, 0.0f);
        } else {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();

            // if ((0 < x) && (x < 1)) is "crop in x-axis selected"
            float x = getWidth() + param.rightMargin < mProvider.getCameraUI().getWidth() ?
                    0.0f : (float) param.rightMargin / (float) getWidth();

            // if ((0 < y) && (y < 1)) is "crop in y-axis selected"
            float y = getHeight() + param.bottomMargin < mProvider.getCameraUI().getHeight() ?
                    0.0f : (float) param.bottomMargin / (float) getHeight();

            cropOffsetRatio = new Pair<>(x, y);
        }

        return cropOffsetRatio;
    }

    public void initialize(Context context, RclCameraFragmentImpl provider) {
        mProvider = provider;
        mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v(TAG, "onTouchEvent:" + event.getAction());
        // Works on a copy so the original event is not moved or rotated. The copy is recycled
        // before returning.
        MotionEvent fakeEvent = MotionEvent.obtain(event);

        int textureWidth = (int) mProvider.getTextureViewWidth();
        int textureHeight = (int) mProvider.getTextureViewHeight();
        int focusWidth = getResources().getDimensionPixelSize(R.dimen.__cp__af_base_width);
        int focusHeight = getResources().getDimensionPixelSize(R.dimen.__cp__af_base_height);

        /* User can touch focus position only in the visible region of preview.
         * When the texture view is taller than the Camera UI, the hidden region is excluded.
         */
        int uiHeight = mProvider.getCameraUI().getHeight();
        // With texture height 1600, UI height 1400 and focus box height 200, minTouchY = (1600 -
        // 1400) / 2 + 100 = 200 and maxTouchY = 1500, so the whole focus box stays inside the
        // visible area.
        int minTouchY = mProvider.getTextureViewHeight() > uiHeight
                ? (textureHeight - uiHeight) / 2 + focusHeight / 2 : focusHeight / 2;
        int maxTouchY = textureHeight - focusHeight / 2;
        fakeEvent.setLocation(
                ProviderUtil.clamp((int) fakeEvent.getX(), (int) focusWidth / 2, (int) textureWidth - focusWidth / 2),
                ProviderUtil.clamp((int) fakeEvent.getY(), minTouchY, maxTouchY));
        // These are captured after clamping but before the rotation transform. The focus animation
        // is drawn in view coordinates, while the engine gets the transformed ones.
        int rawX = (int) fakeEvent.getX();
        int rawY = (int) fakeEvent.getY();
        int screenOrientation =
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay()
                        .getRotation();
        ProviderUtil.transformEventByScreenOrientation(fakeEvent,
                screenOrientation,
                (int) mProvider.getTextureViewWidth(),
                (int) mProvider.getTextureViewHeight());

        // While recording is being prepared the tap is dropped, but the event is still consumed
        // below.
        if (mProvider.getEngine().isPrepareRecording()) {
            Log.v(TAG, "isPrepareRecording, ignore onTouchEvent");
        } else {
            switch (fakeEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Only a finger lift starts focusing, and nothing happens if the engine does
                    // not support "auto" focus.
                    if (false == mProvider.getEngine().isFocusAvailable("auto")) {
                        break;
                    }
                    // draw focus animation
                    mProvider.setTouchAfPosition(rawX, rawY);
                    mProvider.getEngine().setTouchFocusPosition((int) fakeEvent.getX(), (int)
                        fakeEvent.getY());
                    mProvider.getEngine().scheduleCameraCommand(CameraCommand.COMMAND_TYPE.START_AUTO_FOCUS);
                    break;
            }
        }
        fakeEvent.recycle();

        // Every event is consumed, so touches never pass through to views underneath.
        return true;
    }

    /**
     * Requires positive sizes and a provider set through initialize. It also needs the layout
     * params to be RelativeLayout.LayoutParams, because of the casts below.
     */
    public void setAspectRatio(int preview_width, int preview_height, int orientation) {
        if (preview_width <= 0 || preview_height <= 0) {
            throw new IllegalArgumentException("Invalid ratio.");
        }

        mPreviewWidth = preview_width;
        mPreviewHeight = preview_height;

        // For 90 or 270 the two values are swapped in place, so the fitting below uses the size as
        // shown on screen.
        if ((orientation == 90) || orientation == 270) {
            preview_width = preview_width ^ preview_height;
            preview_height = preview_width ^ preview_height;
            preview_width = preview_width ^ preview_height;
        }

        int containerWidth = mProvider.getMaximumContainerWidth();
        int containerHeight = mProvider.getMaximumContainerHeight();

        int width;
        int height;
        // Container 1080x1920 with preview 1440x1080 at 90 becomes 1080x1440. Since 1080 < 1920 *
        // 1080 / 1440 = 1440, the width fills: 1080x1440.
        if (containerWidth < containerHeight * preview_width / preview_height) {
            width = containerWidth;
            height = containerWidth * preview_height / preview_width;
        } else {
            width = containerHeight * preview_width / preview_height;
            height = containerHeight;
        }

        // Checks if the view's size needs to be reset
        if (width == mViewWidth
                && height == mViewHeight
                && mOrientation == getResources().getConfiguration().orientation) {
            return;
        }

        Log.d(TAG, "Container size = " + containerWidth + "x" + containerHeight);
        Log.d(TAG, "Texture size = " + width + "x" + height);

        mViewWidth = width;
        mViewHeight = height;

        mOrientation = getResources().getConfiguration().orientation;

        // There's a space for right margin or bottom margin
        int margin = getResources()
                .getDimensionPixelSize(R.dimen.__cp__preview_align_margin);
        // The margin is allowed only if the fitted size plus margin still fits the container.
        // Width is checked in landscape, height otherwise.
        boolean hasEnoughSpace = false;
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mViewWidth + margin <= mProvider.getMaximumContainerWidth()) {
                hasEnoughSpace = true;
            }
        } else {
            if (mViewHeight + margin <= mProvider.getMaximumContainerHeight()) {
                hasEnoughSpace = true;
            }
        }

        // Only a 4:3 preview gets the align margin.
        if (Math.abs((double) 4.0f / (double) 3.0f - getAspectRatio()) > 0.001
                || !hasEnoughSpace) {
            // The ratio tested is the unrotated one. A 1440x1080 preview (1.333) qualifies, while
            // 1080x1440 (0.75) or 16:9 does not.
            Log.d(TAG, "Current ratio does not need margin: " + getAspectRatio()
                    + ", enough space for margin=" + hasEnoughSpace);

            margin = 0;
            mHasMargin = false;
        } else {
            Log.d(TAG, "Apply preview align margin: " + getAspectRatio());
            mHasMargin = true;
        }

        // In landscape the margin goes on the right. In portrait both margins are cleared, so no
        // margin is ever placed at the bottom.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams param =
                    (RelativeLayout.LayoutParams) getLayoutParams();
            param.rightMargin = margin;
            param.bottomMargin = 0;
            setLayoutParams(param);
        } else {
            RelativeLayout.LayoutParams param =
                    (RelativeLayout.LayoutParams) getLayoutParams();
            param.rightMargin = 0;
            param.bottomMargin = 0;
            setLayoutParams(param);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call still runs its own measurement, but the dimensions set here replace its
        // result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Until a fitted size exists, the view takes whatever size the parent offers. After that,
        // the fitted size wins even if the parent offered less.
        if (mViewWidth == 0 || mViewHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(mViewWidth, mViewHeight);
        }
    }
}

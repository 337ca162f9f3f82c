/*
 * Sizes a camera preview texture to the preview's aspect ratio and turns taps on it into touch
 * autofocus requests. setAspectRatio fits the preview into the provider's maximum container and
 * stores the resulting size for onMeasure. It also decides whether a 4:3 align margin applies and
 * rewrites the RelativeLayout margins. onTouchEvent clamps a copy of each touch so the focus
 * marker stays inside the preview, rotates it to the display orientation, and on release hands
 * both screen and rotated coordinates to the provider and engine. initialize must run before
 * either method, because both dereference the provider without a null check.
 */
package com.samsung.android.sdk.rclcamera.impl.se.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.rclcamera.impl.se.R;
import com.samsung.android.sdk.rclcamera.impl.se.RclCameraFragmentImpl;
import com.samsung.android.sdk.rclcamera.impl.se.engine.CameraCommand;
import com.samsung.android.sdk.rclcamera.impl.se.util.ProviderUtil;

public class AutoFitTextureView extends TextureView {
    private static final String TAG = "RCL/2.0.78/"
            + AutoFitTextureView.class.getSimpleName();

    private RclCameraFragmentImpl mProvider;
    private Context mContext;
    /**
     * Size chosen by setAspectRatio; it stays zero until then, which makes onMeasure fall back to
     * the measure spec.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Set by setAspectRatio when the preview is 4:3 and the container has room for the align
     * margin; read by getCropOffsetRatio.
     */
    private boolean mHasMargin = false;
    /**
     * Last start or top margin computed for a 16:9 preview; it keeps its previous value when no
     * such margin is computed.
     */
    public int posX = 0;

    /**
     * Preview size exactly as given to setAspectRatio, before any swap for rotation.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * Configuration orientation at the last relayout; it starts at -1 so the first setAspectRatio
     * call always relayouts.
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

    public AutoFitTextureView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public AutoFitTextureView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * Returns preview width over height, or -1 before a preview size has been set; for 1440x1080
     * this is about 1.333.
     */
    public double getAspectRatio() {
        return ((mPreviewWidth != 0 && mPreviewHeight != 0) ? ((double) mPreviewWidth / mPreviewHeight)
                : -1);
    }

    /**
     * Without the align margin the offset is zero on both axes. Otherwise each axis reports its
     * right or bottom margin as a fraction of this view's size, but only when view plus margin
     * reach or exceed the camera UI on that axis; if they fit inside it, that axis is 0.
     */
    public Pair<Float, Float> getCropOffsetRatio() {
        Pair<Float, Float> offset;
        if (mHasMargin == false) {
            offset = new Pair<Float, Float>(0f, 0f);
        } else {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.getLayoutParams();
            float widthOffset = (param.rightMargin + getWidth() < mProvider.getCameraUI().getWidth()) ? 0
                    : (float) param.rightMargin / getWidth();
            float heightOffset = (param.bottomMargin + getHeight() < mProvider.getCameraUI().getHeight()) ? 0
                    : (float) param.bottomMargin / getHeight();
            offset = new Pair<Float, Float>(widthOffset, heightOffset);
        }
        return offset;
    }

    /**
     * Must be called before setAspectRatio or any touch event, since both use the provider
     * directly.
     */
    public void initialize(Context context, RclCameraFragmentImpl provider) {
        mProvider = provider;
        mContext = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v(TAG, "onTouchEvent:" + event.getAction());
        // Works on a copy so the clamping and rotation below leave the caller's event untouched;
        // the copy is recycled before returning.
        MotionEvent dupEvent = MotionEvent.obtain(event);
        /* limited AF position for focus UI is cropped */
        int focusWidth = getResources().getDimensionPixelSize(
                R.dimen.__cp__af_base_width);
        int focusHeight = getResources().getDimensionPixelSize(
                R.dimen.__cp__af_base_height);
        /* texture is taller than the camera UI */
        if (mProvider.getTextureViewHeight() > mProvider.getCameraUI()
                .getHeight()) {
            // When the texture is taller than the camera UI, the lower Y bound moves down by half
            // the overflow. For example, texture 2000, UI 1600 and focus height 200 give Y bounds
            // of 300 and 1900. X bounds are half a focus width in from each side.
            dupEvent.setLocation(
                    ProviderUtil.clamp((int) dupEvent.getX(), focusWidth / 2,
                            (int) mProvider.getTextureViewWidth() - focusWidth
                                    / 2),
                    ProviderUtil.clamp(
                            (int) dupEvent.getY(),
                            ((int) mProvider.getTextureViewHeight() - mProvider
                                    .getCameraUI().getHeight()) / 2
                                    + focusHeight / 2,
                            (int) mProvider.getTextureViewHeight()
                                    - focusHeight / 2));
        } else {
            // Otherwise both axes are bounded half a focus box in from the texture edges.
            dupEvent.setLocation(
                    ProviderUtil.clamp((int) dupEvent.getX(), focusWidth / 2,
                            (int) mProvider.getTextureViewWidth() - focusWidth
                                    / 2),
                    ProviderUtil.clamp((int) dupEvent.getY(), focusHeight / 2,
                            (int) mProvider.getTextureViewHeight()
                                    - focusHeight / 2));
        }

        //To draw touch AF focus ui screen co-ordinates are used
        int eventX = (int) dupEvent.getX();
        // Read before the rotation below, so the provider gets screen coordinates while the engine
        // gets rotated ones.
        int eventY = (int) dupEvent.getY();

        // transform event
        int orientation = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        // The display's Surface rotation decides how the copy is remapped against the texture
        // size.
        ProviderUtil.transformEventByScreenOrientation(dupEvent, orientation,
                (int) mProvider.getTextureViewWidth(),
                (int) mProvider.getTextureViewHeight());

        // While the engine prepares recording, touches start no focus, but the event is still
        // consumed.
        if (mProvider.getEngine().isPrepareRecording()) {
            Log.v(TAG, "isPrepareRecording, ignore onTouchEvent");
        } else {
            switch (dupEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Focus starts only on release, and only when the engine reports auto focus
                    // available. The marker position, the engine position and the focus command
                    // are issued in that order.
                    if (mProvider.getEngine().isFocusAvailable("auto")) {
                        mProvider.setTouchAfPosition(eventX, eventY);
                        mProvider.getEngine().setTouchFocusPosition(
                                (int) dupEvent.getX(), (int) dupEvent.getY());
                        mProvider
                                .getEngine()
                                .scheduleCameraCommand(
                                        CameraCommand.COMMAND_TYPE.START_AUTO_FOCUS);
                    }
                    break;
                default:
                    break;
            }
        }
        dupEvent.recycle();
        // Always consumes the event, so touches never pass to views beneath.
        return true;
    }

    /**
     * Throws before changing anything if either size is not positive. Rotations of 90 or 270 swap
     * the dimensions so the fit uses the on-screen shape.
     */
    public void setAspectRatio(int width, int height, int orientation) {
        if ((width <= 0) || (height <= 0)) {
            throw new IllegalArgumentException("Invalid ratio.");
        } else {
            mPreviewWidth = width;
            mPreviewHeight = height;
        }
        if (orientation == 90 || orientation == 270) {
            int temp = width;
            width = height;
            height = temp;
        }

        int containerWidth = mProvider.getMaximumContainerWidth();
        int containerHeight = mProvider.getMaximumContainerHeight();

        int newWidth;
        int newHeight;
        // Fits by width when the container is narrower than the ratio needs, else by height, using
        // truncating integer arithmetic. For example, preview 1440x1080 at 90 becomes 1080x1440;
        // in a 1080x2000 container, 1080 < 2000*1080/1440 = 1500, so the view is 1080x1440.
        if (containerWidth < containerHeight * width / height) {
            newWidth = containerWidth;
            newHeight = containerWidth * height / width;
        } else {
            newWidth = containerHeight * width / height;
            newHeight = containerHeight;
        }

        // Layout is redone only when the size or configuration orientation changed, or when the
        // shared static update flag asks for it; the flag is cleared at the end.
        if ((newWidth != mViewWidth) || (newHeight != mViewHeight)
                || (mOrientation != getResources().getConfiguration().orientation)
                || RclCameraFragmentImpl.mNeedToUpdateTexture) {

            Log.d(TAG, "Container size = " + containerWidth + "x" + containerHeight);
            Log.d(TAG, "Texture size = " + newWidth + "x" + newHeight);

            mViewWidth = newWidth;
            mViewHeight = newHeight;
            mOrientation = getResources().getConfiguration().orientation;

            final int PREVIEW_ALIGN_MARGIN = getResources().getDimensionPixelSize(R.dimen.__cp__preview_align_margin);
            int width_start = 0;
            int height_top = 0;
            // Unless the setting reports the multiwindow or Dexwindow state, width_start takes the
            // longer screen side and height_top the shorter one, whatever the rotation; in those
            // states both stay 0.
            if (!(mProvider.getSetting().getMultiwindowState() ||
                    mProvider.getSetting().getDexwindowState())) {
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                int screenHeight = getResources().getDisplayMetrics().heightPixels;

                if (screenWidth > screenHeight) {
                    width_start = screenWidth;
                    height_top = screenHeight;
                } else {
                    width_start = screenHeight;
                    height_top = screenWidth;
                }
                Log.d(TAG, "Screen size = " + width_start + "x" + height_top);
            }
            // There is room when the align margin still fits beside the view along the long axis:
            // width in landscape, height otherwise.
            boolean isSpaceEnoughForMargin = false;

            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (mViewWidth + PREVIEW_ALIGN_MARGIN
                        <= mProvider.getMaximumContainerWidth()) {
                    isSpaceEnoughForMargin = true;
                }
            } else {
                if (mViewHeight + PREVIEW_ALIGN_MARGIN
                        <= mProvider.getMaximumContainerHeight()) {
                    isSpaceEnoughForMargin = true;
                }
            }

            // The margin flag is set only for a ratio within 0.001 of 4:3 that also has room;
            // 1440/1080 passes this test, 1920/1080 does not.
            if ((Math.abs((double) 4 / 3 - getAspectRatio()) > 0.001)
                    || !isSpaceEnoughForMargin) {
                Log.d(TAG, "Current ratio does not need margin: "
                        + getAspectRatio()
                        + ", enough space for margin="
                        + isSpaceEnoughForMargin);
                mHasMargin = false;
            } else {
                Log.d(TAG, "Apply preview align margin: " + getAspectRatio());
                mHasMargin = true;
            }

            // reallocate
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Right and bottom margins are always zeroed here. Start and top margins change
                // only outside the two window states. There a 16:9 preview gets a start margin of
                // the long screen side minus the view width, e.g. 2220 - 1920 = 300, and any other
                // ratio gets 0.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.getLayoutParams();
                param.rightMargin = 0;
                if (!(mProvider.getSetting().getMultiwindowState() ||
                        mProvider.getSetting().getDexwindowState())) {
                    param.topMargin = 0;
                    if (getAspectRatio() == ((double) 16 / 9)) {
                        posX = width_start - newWidth;
                        param.setMarginStart(posX);
                    }
                    else
                        param.setMarginStart(0);
                }

                param.bottomMargin = 0;

                // reallocate
                setLayoutParams(param);
            } else {
                // In portrait the start margin is zeroed. A 16:9 preview gets a top margin of the
                // long screen side minus the view height, unless the navigation bar flag is off,
                // which sets it back to 0.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.getLayoutParams();
                param.rightMargin = 0;
                if (!(mProvider.getSetting().getMultiwindowState() ||
                        mProvider.getSetting().getDexwindowState())) {
                    param.setMarginStart(0);
                    if (getAspectRatio() == ((double) 16 / 9)) {
                        posX = width_start - newHeight;
                        param.topMargin = posX;
                        if( !RclCameraFragmentImpl.mNavigationBarEnable ) {
                            param.topMargin = 0;
                        }
                    }
                    else
                        param.topMargin = 0;
                }
                param.bottomMargin = 0;

                // reallocate
                setLayoutParams(param);
            }
            if (RclCameraFragmentImpl.mNeedToUpdateTexture)
                RclCameraFragmentImpl.mNeedToUpdateTexture = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setAspectRatio has stored a size, the view takes whatever size the parent offers;
        // afterwards it reports the fitted size regardless of the spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);

        if (mViewWidth == 0 || mViewHeight == 0) {
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(mViewWidth, mViewHeight);
        }
    }
}

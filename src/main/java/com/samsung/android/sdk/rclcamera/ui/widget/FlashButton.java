/*
 * A toggle button that steps the camera flash mode through on, off and auto each time it is
 * clicked. It then redraws its icon and accessibility text for the new mode. Both setCameraSetting
 * and setCameraEngine must be called before the first click.
 */
package com.samsung.android.sdk.rclcamera.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.android.sdk.rclcamera.R;
import com.samsung.android.sdk.rclcamera.engine.CameraEngine;
import com.samsung.android.sdk.rclcamera.setting.CameraSetting;

public class FlashButton extends ToggleButton implements View.OnClickListener {
    private static final String TAG = "RCL/1.0.97/" + FlashButton.class.getSimpleName();

    /**
     * Only consulted for its error state during a click.
     */
    private CameraEngine mCameraEngine;
    private CameraSetting mCameraSetting;

    private Context mContext;

    public FlashButton(Context context) {
        super(context);
        mContext = context;
        setOnClickListener(this);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnClickListener(this);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOnClickListener(this);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        setOnClickListener(this);
    }

    /**
     * User cannot change flash when battery is low or battery temperature is too high to use flash.
     */
    @Override
    public void onClick(View view) {
        // Battery and temperature are checked before the camera error. In each blocked case a
        // toast is shown and the mode stays unchanged.
        if (mCameraSetting.isLowBatteryStatus()) {
            Toast.makeText(mContext, R.string.__cp__plugged_low_batt_msg, Toast.LENGTH_SHORT).show();
            return ;
        }

        if (mCameraSetting.isTemperatureHighToUseFlash()) {
            Toast.makeText(mContext, R.string.__cp__temperature_too_high_flash_off,
                Toast.LENGTH_SHORT).show();
            return ;
        }

        // Logs the method name found at index 2 of the current thread's stack trace.
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mCameraEngine.isCameraErrorHappened()) {
            Log.d(TAG, "Camera error. Ignore.");
            return;
        }

        // The cycle goes on to off to auto to on. Any other current mode is left alone, but the
        // view is still refreshed from the stored value.
        if (mCameraSetting.isCurrentFlashMode("on")) {
            mCameraSetting.setFlash("off");
        } else if (mCameraSetting.isCurrentFlashMode("off")) {
            mCameraSetting.setFlash("auto");
        } else if (mCameraSetting.isCurrentFlashMode("auto")) {
            mCameraSetting.setFlash("on");
        }
        updateView(mCameraSetting.getFlash());
    }

    public void setCameraEngine(CameraEngine cameraEngine) {
        mCameraEngine = cameraEngine;
    }

    public void setCameraSetting(CameraSetting cameraSetting) {
        mCameraSetting = cameraSetting;
    }

    /**
     * Shows the icon and content description for "auto", "off" or "on".
     */
    public void updateView(String value) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ": value=" + value);

        // Any other value falls back to the auto icon and leaves the previous content description
        // in place.
        int imageResId = R.drawable.__cp__camera_quick_menu_ic_flash_auto;

        switch (value) {
            case "auto":
                imageResId = R.drawable.__cp__camera_quick_menu_ic_flash_auto;
                setContentDescription(mContext.getString(R.string.__cp__flash) + " " +
                        mContext.getString(R.string.__cp__option_auto));
                break;
            case "off":
                imageResId = R.drawable.__cp__camera_quick_menu_ic_flash_off;
                setContentDescription(mContext.getString(R.string.__cp__flash) + " " +
                        mContext.getString(R.string.__cp__option_off));
                break;
            case "on":
                imageResId = R.drawable.__cp__camera_quick_menu_ic_flash_on;
                setContentDescription(mContext.getString(R.string.__cp__flash) + " " +
                        mContext.getString(R.string.__cp__option_on));
                break;
        }

        // The button always stays checked and its text is cleared, so the toggle's own on/off
        // label never shows. The state is shown only through the background image.
        setChecked(true);
        setText("");
        setBackgroundResource(imageResId);
    }
}

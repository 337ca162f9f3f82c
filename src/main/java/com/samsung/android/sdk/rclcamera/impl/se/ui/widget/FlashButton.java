/*
 * Quick-menu toggle that cycles the flash mode through a stored CameraSetting and shows the
 * current mode as its background image. A click is refused with a toast on low battery or high
 * temperature, and ignored after a camera error. Otherwise it advances on to off to auto to on,
 * each step only if the engine supports the target mode, then redraws from the setting's value.
 * setCameraSetting and setCameraEngine must be called before the first click.
 */
package com.samsung.android.sdk.rclcamera.impl.se.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.android.sdk.rclcamera.impl.se.R;
import com.samsung.android.sdk.rclcamera.impl.se.engine.CameraEngine;
import com.samsung.android.sdk.rclcamera.impl.se.setting.CameraSetting;

public class FlashButton extends ToggleButton implements
        android.view.View.OnClickListener {
    private static final String TAG = "RCL/2.0.78/"
            + FlashButton.class.getSimpleName();

    private CameraSetting mCameraSetting;
    private CameraEngine mCameraEngine;
    private Context mContext;

    public FlashButton(Context context) {
        super(context);
        mContext = context;
        // Each constructor registers the button as its own click listener, so clicks always reach
        // onClick.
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

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Low battery is checked before temperature, so at most one toast shows; the mode stays as
        // it was.
        if (mCameraSetting.isLowBatteryStatus()) {
            Toast.makeText(mContext,
                    R.string.__cp__plugged_low_batt_msg,
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (mCameraSetting.isTemperatureHighToUseFlash()) {
            Toast.makeText(mContext,
                    R.string.__cp__temperature_too_high_flash_off,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Index 2 of the stack trace is the caller of this method, so the log names whatever
        // triggered the click.
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        if(mCameraEngine.isCameraErrorHappened()) {
            Log.d(TAG, "Camera error. Ignore.");
            return;
        }

        // If the target mode is unsupported, or the current mode is none of the three, nothing
        // changes and the view is simply redrawn.
        if (mCameraSetting.isCurrentFlashMode("on")
                && mCameraEngine
                        .checkFlashModeSupported("off")) {
            mCameraSetting.setFlash("off");
        } else if (mCameraSetting.isCurrentFlashMode("off")
                && mCameraEngine
                        .checkFlashModeSupported("auto")) {
            mCameraSetting.setFlash("auto");
        } else if (mCameraSetting.isCurrentFlashMode("auto")
                && mCameraEngine
                        .checkFlashModeSupported("on")) {
            mCameraSetting.setFlash("on");
        }

        updateView(mCameraSetting.getFlash());
    }

    public void setCameraEngine(CameraEngine engine) {
        mCameraEngine = engine;
    }

    public void setCameraSetting(CameraSetting setting) {
        mCameraSetting = setting;
    }

    /**
     * An unrecognized value keeps the auto image and leaves the content description as it was. The
     * button is forced checked with empty text, so the toggle's own text never shows and the image
     * alone carries the mode.
     */
    public void updateView(String value) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName()
                + ": value=" + value);
        int id = R.drawable.__cp__camera_quick_menu_ic_flash_auto;
        switch (value) {
            case "auto":
                id = R.drawable.__cp__camera_quick_menu_ic_flash_auto;
                this.setContentDescription(mContext.getString(R.string.__cp__flash) +
                        ' ' + mContext.getString(R.string.__cp__option_auto));
                break;
            case "on":
                id = R.drawable.__cp__camera_quick_menu_ic_flash_on;
                this.setContentDescription(mContext.getString(R.string.__cp__flash) +
                        ' ' + mContext.getString(R.string.__cp__option_on));
                break;
            case "off":
                id = R.drawable.__cp__camera_quick_menu_ic_flash_off;
                this.setContentDescription(mContext.getString(R.string.__cp__flash) +
                        ' ' + mContext.getString(R.string.__cp__option_off));
                break;
            default:
                break;
        }
        setChecked(true);
        setText("");
        setBackgroundResource(id);
    }
}

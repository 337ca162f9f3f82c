/*
 * Builds the camera's main control bar: it looks up the shutter, switch, record, flash and gallery
 * buttons, gives them spoken descriptions, and forwards their clicks and shutter events to the
 * fragment provider. A feature bitmask passed to initialize decides which buttons are enabled and
 * shown, and placeholder views take the slot of a hidden button. Later calls dim or restore
 * buttons, save and restore keyboard focus by name, refresh the flash button, and pass each layout
 * pass on to the provider. initialize must run before most other methods, since they use the
 * fields it sets.
 */
package com.samsung.android.sdk.rclcamera.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.rclcamera.R;
import com.samsung.android.sdk.rclcamera.RclCameraFragmentImpl;
import com.samsung.android.sdk.rclcamera.setting.CameraSetting;
import com.samsung.android.sdk.rclcamera.ui.widget.FlashButton;
import com.samsung.android.sdk.rclcamera.ui.widget.ShutterButton;
import com.sec.android.seccamera.SecCamera;

public class CameraMainUI extends RelativeLayout implements View.OnClickListener, ShutterButton.OnShutterListener {
    private static final String TAG = "RCL/1.0.97/" + CameraMainUI.class.getSimpleName();

    private Context mContext;
    private RclCameraFragmentImpl mProvider;

    private ShutterButton mCaptureButton;
    private ImageButton mSwitchCameraButton;
    private ImageButton mRecordButton;
    private FlashButton mFlashButton;
    private ImageButton mGalleryButton;

    /**
     * Set once from the bitmask in initialize; the capture and recording flags also stop the
     * un-dim paths from enabling a button the bitmask turned off.
     */
    private boolean mEnableSwitching;
    private boolean mEnableCapture;
    private boolean mEnableRecording;
    private boolean mEnableGalleryButton;
    private boolean mEnableFlash;

    /**
     * Alpha applied to dimmed buttons; un-dimming sets 1.0.
     */
    private final float ALPHA_FOR_DIM = 0.4f;

    private CameraSetting mCameraSetting;

    private int mOldWidth = -1;
    private int mOldHeight = -1;


    public CameraMainUI(Context context, AttributeSet attrs, int defStyle, int styleArg) {
        super(context, attrs, defStyle, styleArg);
        mContext = context;
    }

    public CameraMainUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public CameraMainUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CameraMainUI(Context context) {
        super(context);
        mContext = context;
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void initialize(RclCameraFragmentImpl provider, CameraSetting cameraSetting, int buttonState) {
        mProvider = provider;
        mCameraSetting = cameraSetting;
        mCaptureButton = (ShutterButton) findViewById(R.id.capture_button);
        mCaptureButton.setContentDescription(mContext.getString(R.string.__cp__shutter));
        mSwitchCameraButton = (ImageButton) findViewById(R.id.switch_button);
        mSwitchCameraButton.setContentDescription(mContext.getString(R.string.__cp__switch_camera));
        mRecordButton = (ImageButton) findViewById(R.id.record_button);
        mRecordButton.setContentDescription(mContext.getString(R.string.__cp__record));
        mFlashButton = (FlashButton) findViewById(R.id.flash_button);

        // The flash description is set only for the values on, off and auto; any other value
        // leaves the description from the layout.
        if (mCameraSetting.getFlash().equals("on")) {
            mFlashButton.setContentDescription(mContext.getString(R.string.__cp__flash) + " " + mContext.getString(R.string.__cp__option_on));
        } else if (mCameraSetting.getFlash().equals("off")) {
            mFlashButton.setContentDescription(mContext.getString(R.string.__cp__flash) + " " + mContext.getString(R.string.__cp__option_off));
        } else if (mCameraSetting.getFlash().equals("auto")) {
            mFlashButton.setContentDescription(mContext.getString(R.string.__cp__flash) + " " + mContext.getString(R.string.__cp__option_auto));
        }

        mGalleryButton = (ImageButton) findViewById(R.id.gallery_button);
        mGalleryButton.setContentDescription(mContext.getString(R.string.__cp__gallery));

        mSwitchCameraButton.setOnClickListener(this);
        mRecordButton.setOnClickListener(this);
        mCaptureButton.setOnShutterListener(this);
        mGalleryButton.setOnClickListener(this);

        mFlashButton.setCameraSetting(mCameraSetting);
        mFlashButton.setCameraEngine(mProvider.getEngine());

        // feature bits: 0x02 capture, 0x04 recording, 0x08 switching, 0x10 gallery, 0x20 flash
        mEnableSwitching = ((buttonState & 8) != 0) && (SecCamera.getNumberOfCameras() > 1);
        // Example: buttonState 0x2E sets capture, recording, switching and flash but not gallery;
        // switching still needs more than one camera.
        mEnableCapture = (buttonState & 2) != 0;
        mEnableRecording = (buttonState & 4) != 0;
        mEnableGalleryButton = (buttonState & 0x10) != 0;
        mEnableFlash = (buttonState & 0x20) != 0;

        mSwitchCameraButton.setEnabled(mEnableSwitching);
        // set position for switch button
        mSwitchCameraButton.setVisibility(GONE);
        findViewById(R.id.empty_switch_button).setVisibility(GONE);
        // The switch button and its placeholder are both hidden first, so after each call exactly
        // one of them is visible and the slot keeps its space.
        if(mEnableSwitching) {
            mSwitchCameraButton.setVisibility(VISIBLE);
        }else{
            findViewById(R.id.empty_switch_button).setVisibility(VISIBLE);
        }

        mCaptureButton.setEnabled(mEnableCapture);

        mGalleryButton.setEnabled(mEnableGalleryButton);

        mRecordButton.setEnabled(mEnableRecording);

        // set position for record/gallery button
        mGalleryButton.setVisibility(GONE);
        mRecordButton.setVisibility(GONE);
        mRecordButton.setTooltipText(null);
        findViewById(R.id.empty_button).setVisibility(GONE);
        // Record and gallery share one slot: record wins when both bits are set, gallery shows
        // only without recording, and the placeholder fills the slot when neither is set. The
        // tooltip is set only while the record button is shown.
        if(mEnableRecording){
            mRecordButton.setVisibility(VISIBLE);
            mRecordButton.setTooltipText(mRecordButton.getContentDescription());
        }else if(mEnableGalleryButton){
            mGalleryButton.setVisibility(VISIBLE);
        }else{
            findViewById(R.id.empty_button).setVisibility(VISIBLE);
        }

        // Turns off the platform click sound for the shutter and record buttons only; switch and
        // gallery keep the default.
        mCaptureButton.setSoundEffectsEnabled(false);
        mRecordButton.setSoundEffectsEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Capture is not handled here: the shutter button reports through onShutter, which passes
        // its state straight to the provider. A record click only sends the start command.
        if (v == mSwitchCameraButton) {
            mProvider.handleSwitchCamera();
        } else if (v == mRecordButton) {
            mProvider.handleRecordingCommand(CameraRecordingUI.RECORDING_COMMAND.RECORDING_START);
        } else if (v == mGalleryButton) {
            mProvider.handleGalleryButtonClicked();
        }
    }

    @Override
    public void onShutter(int state) {
        mProvider.handleShutterButton(state);
    }

    /**
     * Dimming disables the button at 0.4 alpha; un-dimming is skipped when the bitmask left
     * capture off, so the button stays disabled.
     */
    public void setCaptureButtonDim(boolean enable) {
        if (enable) {
            mCaptureButton.setAlpha(ALPHA_FOR_DIM);
            mCaptureButton.setEnabled(false);
        } else {
            if (mEnableCapture) {
                mCaptureButton.setAlpha(1.0f);
                mCaptureButton.setEnabled(true);
            }
        }
    }

    /**
     * Returns the name of the focused button, checked in the order capture, switch, record;
     * gallery and flash are not tracked, and null means none of the three has focus. The names
     * match those focusButton accepts, so the pair can save and restore focus.
     */
    public String setFocusedButtons() {
        if (isCaptureButtonFocussed()) {
            return "Capture";
        } else if (isSwitchButtonFocussed()) {
            return "Switch";
        } else if (mRecordButton.isFocused()) {
            return "Record";
        }
        return null;
    }

    public void focusButton(String btn) {
        // null and unknown names are ignored.
        if (btn != null) {
            if (btn.equals("Capture")) {
                mCaptureButton.requestFocus();
            } else if (btn.equals("Switch")) {
                mSwitchCameraButton.requestFocus();
            } else if (btn.equals("Record")) {
                mRecordButton.requestFocus();
            }
        }
    }

    public boolean isCaptureButtonFocussed() {
        return mCaptureButton.isFocused();
    }

    public boolean isRecordButtonFocussed() {
        return mRecordButton.isFocused();
    }

    public boolean isSwitchButtonFocussed() {
        return mSwitchCameraButton.isFocused();
    }

    /**
     * Sets the spacer view's height and reassigns its params so the new height takes effect in the
     * next layout.
     */
    public void setExtraMarginToShutterGroup(int height) {
        ViewGroup.LayoutParams param = findViewById(R.id.__cp__shutter_box_margin).getLayoutParams();
        param.height = height;
        findViewById(R.id.__cp__shutter_box_margin).setLayoutParams(param);
    }

    /**
     * Dimming also clears the tooltip; un-dimming restores alpha and enablement only when
     * recording is allowed, and sets no tooltip.
     */
    public void setRecordButtonDim(boolean enable) {
        if (enable) {
            mRecordButton.setAlpha(ALPHA_FOR_DIM);
            mRecordButton.setEnabled(false);
            mRecordButton.setTooltipText(null);

        } else {
            if (mEnableRecording) {
                mRecordButton.setAlpha(1.0f);
                mRecordButton.setEnabled(true);
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void updateFlashButton() {
        mFlashButton.updateView(mCameraSetting.getFlash());
    }

    /**
     * The flash button is shown only when the supported modes include both auto and on and the
     * flash bit was set; INVISIBLE keeps its space in the layout.
     */
    public void updateInterfaceForCameraChange() {
        mFlashButton.updateView(mCameraSetting.getFlash());
        if ((mCameraSetting.getSupportedFlash().contains("auto")) && (mCameraSetting.getSupportedFlash().contains("on")) && mEnableFlash) {
            mFlashButton.setVisibility(VISIBLE);
        } else {
            mFlashButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // mProvider is null until initialize, so layout passes before then are not forwarded.
        if (mProvider != null) {
            mProvider.onLayout();
        }
    }

}

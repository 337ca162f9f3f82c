/*
 * Describes one request for the command queue: which action to run, an optional Runnable that the
 * queue runs once the request is completed, and a private copy of the positional arguments. Some
 * handlers read these arguments by index and cast them.
 */
package com.samsung.android.sdk.rclcamera.engine;

public class CameraCommand {

    public enum COMMAND_TYPE {
        OPEN_CAMERA,
        CLOSE_CAMERA,
        INITIALIZE_PARAM,
        RECORD_PARAM,
        CAMERA_PARAM,
        TAKE_PICTURE,
        CHANGE_PARAMETER,
        START_PREVIEW,
        STOP_PREVIEW,
        SWITCH_CAMERA,
        PREPARE_RECORD,
        START_RECORD,
        CANCEL_RECORD,
        PAUSE_RECORD,
        RESUME_RECORD,
        STOP_RECORD,
        START_AUTO_FOCUS,
        CHECK_ASPECT_TO_CAMCORDER_PREVIEW,
        CHECK_ASPECT_TO_CAMERA_PREVIEW,
        CHECK_ASPECT_FOR_SWITCH_CAMERA,
        LOCK_ORIENTATION,
        EXPAND_TO_RECORDER_SIZE,
        NOTIFY_RECORDING_FINISHED,
    };

    public COMMAND_TYPE mCommand;
    public Object[] mParams;
    public Runnable mListener;

    public CameraCommand(COMMAND_TYPE cmd, Runnable run, Object... params) {
        mCommand = cmd;
        mListener = run;

        // The varargs array is copied, so later writes to the caller's array do not reach the
        // queued command. A call with no extra arguments gives an empty array, and the
        // START_PREVIEW handler tests that length.
        mParams = new Object[params.length];
        System.arraycopy(params, 0, mParams, 0, params.length);
    }


}

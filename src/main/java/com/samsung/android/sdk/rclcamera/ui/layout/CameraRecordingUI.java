/*
 * Drives the on-screen recording panel: elapsed time, optional file-size progress, a blinking
 * record icon, and stop and pause/resume buttons whose taps become RECORDING_COMMAND calls on the
 * provider. The state moves from STATE_STOP (set by initialize) to STATE_START in show(), toggles
 * between START and PAUSED on pause/resume, and returns to STOP in doStop. startUpdateUI begins a
 * main-looper loop in which stepSecond asks the provider for progress and reposts itself every 100
 * ms until stopUpdateUI clears the queue. initialize must run first, because every other method
 * uses the views and provider it binds.
 */
package com.samsung.android.sdk.rclcamera.ui.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.rclcamera.R;
import com.samsung.android.sdk.rclcamera.RclCameraFragmentImpl;
import com.samsung.android.sdk.rclcamera.setting.CameraSetting;
import com.samsung.android.sdk.rclcamera.ui.widget.StrokeTextView;

public class CameraRecordingUI extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "RCL/1.0.97/" + CameraRecordingUI.class.getSimpleName();

    /**
     * Sentinel for mLastPauseResumedTime meaning no pause or resume since show(); while set, the
     * one-second debounce in doPause/doResume is skipped.
     */
    private static final long NOT_SET = -1;

    private static final int ONE_SECOND_IN_MILLI = 1000;

    private static final int RECORDING_TIMER_STEP_MSG = 1;
    public static final int ONE_SECOND = 1;
    private static final int SECONDS_IN_A_MINUTE = 60;
    private static final int SECONDS_IN_AN_HOUR = 3600;
    private static final int SECONDS_IN_A_DAY = 60 * 60 * 24;
    /**
     * Clamp used by hmsConvert so the hours field never passes 23.
     */
    private static final int MAX_RECORDING_TIME = SECONDS_IN_A_DAY - ONE_SECOND;  //23:59:59

    public enum RECORDING_STATE  {
        STATE_START,
        STATE_PAUSED,
        STATE_STOP,
    }

    public enum RECORDING_COMMAND  {
        RECORDING_START,
        RECORDING_STOP,
        RECORDING_PAUSE,
        RECORDING_RESUME,
        RECORDING_CANCEL,
    }
    private static final int UPDATE_REC_INDICATOR_MSG = 2;

    private RECORDING_STATE mRecordingState;
    private ImageButton mStopButton;
    private ImageButton mPauseResumeButton;
    private int mRecordingTime;   // seconds
    /**
     * Uptime in milliseconds of the last accepted pause or resume; taps within 1000 ms of it are
     * ignored.
     */
    private long mLastPauseResumedTime;
    private RclCameraFragmentImpl mProvider;
    private StrokeTextView mCurrentSize;
    private StrokeTextView mMaximumSize;
    private ProgressBar mSizeProgressBar;
    private StrokeTextView mCurrentTime;
    private ImageView mRecIcon;
    private Context mContext;
    /**
     * Kept as a float so the size math in show and updateRecordingSize uses floating division;
     * zero or less hides the size widgets and turns updateRecordingSize into a no-op.
     */
    private float mMaxVideoFileSize = 0;

    private CameraSetting mCameraSetting;
    /**
     * Bound to the main looper, so both message kinds run on the UI thread whichever thread posts
     * them.
     */
    private Handler mRecordingProgressHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECORDING_TIMER_STEP_MSG) {
                stepSecond();
            } else if (msg.what == UPDATE_REC_INDICATOR_MSG) {
                // Drops any other queued blink toggles, so several updateRecordingTime calls close
                // together cannot stack extra toggles.
                removeMessages(UPDATE_REC_INDICATOR_MSG);
                updateRecIndicator();
            }
        }
    };

    public CameraRecordingUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CameraRecordingUI(Context context) {
        super(context);
        mContext = context;
    }

    public CameraRecordingUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public CameraRecordingUI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    /**
     * Halts the timer loop and blinking and sends CANCEL, but leaves mRecordingState and the
     * button images unchanged.
     */
    public void doCancel() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        stopUpdateUI();
        mProvider.handleRecordingCommand(RECORDING_COMMAND.RECORDING_CANCEL);
    }

    public void doPause() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        // Some dependencies if we do pause.
        if (mRecordingTime < ONE_SECOND) {
            return;
        }
        // Debounce example: last change at uptime 5000; a pause at 5600 gives 4600 < 5000 and is
        // ignored, while one at 6000 gives 5000 < 5000, which is false, so it goes through.
        if (mLastPauseResumedTime != NOT_SET && SystemClock.uptimeMillis() - ONE_SECOND_IN_MILLI < mLastPauseResumedTime) {
            return;
        }
        if (mRecordingState == RECORDING_STATE.STATE_PAUSED) {
            return;
        }
        mRecordingState = RECORDING_STATE.STATE_PAUSED;
        mLastPauseResumedTime = SystemClock.uptimeMillis();
        mPauseResumeButton.setImageResource(R.drawable.__cp__camera_main_btn_02_rec);
        mPauseResumeButton.setContentDescription(mContext.getString(R.string.__cp__resume));
        // Ends the 100 ms loop and any pending blink so the paused display stays still.
        stopUpdateUI();
        // The blink may have left the icon hidden; it is forced visible to show the pause image.
        mRecIcon.setVisibility(VISIBLE);
        mRecIcon.setImageResource(R.drawable.__cp__camera_record_ic_pause);
        mProvider.handleRecordingCommand(RECORDING_COMMAND.RECORDING_PAUSE);
    }

    /**
     * Uses the same one-second debounce as doPause but has no minimum-recording-time check.
     */
    public void doResume() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        if (mLastPauseResumedTime != NOT_SET && SystemClock.uptimeMillis() - ONE_SECOND_IN_MILLI < mLastPauseResumedTime) {
            return;
        }
        if (mRecordingState == RECORDING_STATE.STATE_START) {
            return;
        }
        mLastPauseResumedTime = SystemClock.uptimeMillis();
        mPauseResumeButton.setImageResource(R.drawable.__cp__camera_main_btn_02_pause);
        mPauseResumeButton.setContentDescription(mContext.getString(R.string.__cp__pause));
        mRecIcon.setImageResource(R.drawable.__cp__camera_record_ic_rec);
        // Restarts the loop at once, because startUpdateUI calls stepSecond synchronously before
        // the first 100 ms delay.
        startUpdateUI();
        mProvider.handleRecordingCommand(RECORDING_COMMAND.RECORDING_RESUME);
        // The state becomes START only after the RESUME command has been sent.
        mRecordingState = RECORDING_STATE.STATE_START;
    }

    /**
     * enforce skips the one-second minimum but not the already-stopped check.
     */
    public void doStop(boolean enforce) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : " + enforce);

        // Some dependencies if we do stop.
        if (mRecordingState == RECORDING_STATE.STATE_STOP) {
            Log.d(TAG, "Already in stopped state. return.");
            return;
        }
        if (!enforce && mRecordingTime < ONE_SECOND) {
            Log.d(TAG, "Recording time is less than ONE_SECONE. return");
            return;
        }
        // Puts back the recording visuals that doPause swapped in.
        if (mRecordingState == RECORDING_STATE.STATE_PAUSED) {
            mPauseResumeButton.setImageResource(R.drawable.__cp__camera_main_btn_02_pause);
            mPauseResumeButton.setContentDescription(mContext.getString(R.string.__cp__pause));
            mRecIcon.setImageResource(R.drawable.__cp__camera_record_ic_rec);
        }
        // Set before the STOP command is sent, so any later doStop returns at the first check.
        mRecordingState = RECORDING_STATE.STATE_STOP;
        stopUpdateUI();
        mProvider.handleRecordingCommand(RECORDING_COMMAND.RECORDING_STOP);
    }

    public RECORDING_STATE getRecordingState() {
        return mRecordingState;
    }

    public int getRecordingTime() {
        return mRecordingTime;
    }

    /**
     * Only changes visibility; it does not touch the state or the handler's queued messages.
     */
    public void hide() {
        setVisibility(INVISIBLE);
        mRecIcon.setVisibility(INVISIBLE);
        mCurrentTime.setVisibility(INVISIBLE);
    }

    /**
     * Must be called after this layout's children are inflated, since it looks them up by id, and
     * before show, onClick or any do* method.
     */
    public void initialize(RclCameraFragmentImpl provider) {
        mProvider = provider;
        mStopButton = (ImageButton) findViewById(R.id.recording_stop_button);
        mStopButton.setSoundEffectsEnabled(false);
        mStopButton.setOnClickListener(this);
        mStopButton.setContentDescription(mContext.getString(R.string.__cp__stop));

        // Its image and content description are set later by show, doPause, doResume and doStop.
        mPauseResumeButton = (ImageButton) findViewById(R.id.recording_pause_resume_button);
        mPauseResumeButton.setSoundEffectsEnabled(false);
        mPauseResumeButton.setOnClickListener(this);
        mCurrentSize = (StrokeTextView) findViewById(R.id.recording_cursize_text);
        mMaximumSize = (StrokeTextView) findViewById(R.id.recording_maxsize_text);
        mSizeProgressBar = (ProgressBar) findViewById(R.id.recording_size);
        mCurrentTime = (StrokeTextView) findViewById(R.id.recording_time_text);
        mRecIcon = (ImageView) findViewById(R.id.recording_icon);

        mRecordingState = RECORDING_STATE.STATE_STOP;
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity. Stop uses doStop(false), so a tap before one second of
        // reported time does nothing.
        if (mStopButton == view) {
            if (mRecordingState == RECORDING_STATE.STATE_START || mRecordingState == RECORDING_STATE.STATE_PAUSED) {
                doStop(false);
            } else {
                Log.w(TAG, "Ignore stop command. Current state is " + mRecordingState.name());
            }
        } else if (mPauseResumeButton == view) {
            if (mRecordingState == RECORDING_STATE.STATE_START) {
                doPause();
            } else if (mRecordingState == RECORDING_STATE.STATE_PAUSED) {
                doResume();
            } else {
                Log.w(TAG, "Ignore pause/resume command. Current state is " + mRecordingState.name());
            }
        }
    }

    public void setCameraSetting(CameraSetting cameraSetting) {
        mCameraSetting = cameraSetting;
    }

    /**
     * Resizes the spacer view's height to the given pixel value.
     */
    public void setExtraMarginToShutterGroup(int height) {
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.__cp__shutter_box_margin).getLayoutParams();
        layoutParams.height = height;
        findViewById(R.id.__cp__shutter_box_margin).setLayoutParams(layoutParams);
    }

    public void setMaxVideoFileSize(long bytes) {
        mMaxVideoFileSize = bytes;
    }

    /**
     * Resets time, debounce and state for a new recording but does not start the timer;
     * startUpdateUI does that and also makes the time and icon visible.
     */
    public void show() {
        mRecordingTime = 0;
        mLastPauseResumedTime = NOT_SET;
        mRecordingState = RECORDING_STATE.STATE_START;
        mPauseResumeButton.setImageResource(R.drawable.__cp__camera_main_btn_02_pause);
        mPauseResumeButton.setContentDescription(mContext.getString(R.string.__cp__pause));
        mRecIcon.setImageResource(R.drawable.__cp__camera_record_ic_rec);
        mStopButton.requestFocus();
        if (mMaxVideoFileSize > 0) {
            mCurrentSize.setVisibility(VISIBLE);
            mMaximumSize.setVisibility(VISIBLE);
            mSizeProgressBar.setVisibility(VISIBLE);
            mSizeProgressBar.setRotation(0);
            // Label examples: 15,728,640 bytes is 15.0 MB and shows "15M"; 2,621,440 bytes is 2.5
            // MB, rounds 25/10 and shows "2.5M"; 512,000 bytes shows "500K".
            if ((mMaxVideoFileSize / 1024 / 1024) >= 10) {
                mMaximumSize.setText((int) (mMaxVideoFileSize / 1024 / 1024) + "M");
            } else if ((mMaxVideoFileSize / 1024 / 1024) >= 1) {
                mMaximumSize.setText((float) Math.round((mMaxVideoFileSize / 1024 / 1024) * 10) / 10 + "M");
            } else {
                mMaximumSize.setText((int) (mMaxVideoFileSize / 1024) + "K");
            }
        } else {
            mCurrentSize.setVisibility(INVISIBLE);
            mMaximumSize.setVisibility(INVISIBLE);
            mSizeProgressBar.setVisibility(INVISIBLE);
        }
        mSizeProgressBar.setProgress(0);
        // A 0..100 range lets updateRecordingSize pass its percentage straight through.
        mSizeProgressBar.setMax(100);
        mCurrentTime.setText(hmsConvert(0));
        mCurrentSize.setText("0K");
        setVisibility(VISIBLE);
    }

    /**
     * Calling it again while the loop is running adds a second self-reposting chain.
     */
    public void startUpdateUI() {
        mRecIcon.setVisibility(VISIBLE);
        mCurrentTime.setVisibility(VISIBLE);
        stepSecond();
    }

    /**
     * Clears both message kinds, which ends the self-reposting loop and the blinking; visibility
     * is left as is.
     */
    public void stopUpdateUI() {
        mRecordingProgressHandler.removeMessages(RECORDING_TIMER_STEP_MSG);
        mRecordingProgressHandler.removeMessages(UPDATE_REC_INDICATOR_MSG);
    }

    /**
     * Update recording size and size progress.
     *
     * @param bytes recording size
     */
    public void updateRecordingSize(long bytes) {
        // Uses integer division: 12,000,000 bytes gives 11 MB, shown as "11M"; 3,000,000 bytes
        // gives 2 MB, below 10, so it shows "2929K".
        if (mMaxVideoFileSize > 0) {
            if ((bytes / 1024 / 1024) >= 10) {
                mCurrentSize.setText((bytes / 1024 / 1024) + "M");
            } else {
                mCurrentSize.setText(bytes / 1024 + "K");
            }
            // Percentage of the maximum, truncated; e.g. 3,000,000 × 100 / 10,485,760 is 28.6,
            // which becomes 28.
            int progress = (int) ((bytes * 100) / mMaxVideoFileSize);
            mSizeProgressBar.setProgress(progress);
        }
    }

    /**
     * Update recording UI time.
     * @param timeSeconds recording time unit is seconds
     */
    public void updateRecordingTime(int timeSeconds) {
        // The stored time gates doPause and doStop. The icon toggles now and again 500 ms later,
        // so each call gives one half-second blink phase.
        mRecordingTime = timeSeconds;
        mCurrentTime.setText(hmsConvert(timeSeconds));
        mRecordingProgressHandler.sendEmptyMessageDelayed(UPDATE_REC_INDICATOR_MSG, 500);
        updateRecIndicator();
    }


    /**
     * Example: 3725 gives hours 1, minutes 62 % 60 = 2 and seconds 5, so "01:02:05"; anything
     * above 86399 shows "23:59:59".
     */
    private String hmsConvert(int timeSeconds) {
        if (timeSeconds > MAX_RECORDING_TIME) {
            timeSeconds = MAX_RECORDING_TIME;
        }

        int hours = timeSeconds / SECONDS_IN_AN_HOUR;
        int minutes = (timeSeconds / SECONDS_IN_A_MINUTE) % 60;
        int seconds = timeSeconds % 60;

        StringBuilder builder = new StringBuilder();
        if (hours < 10) {
            builder.append(0);
            builder.append(hours);
        } else {
            builder.append(hours);
        }
        builder.append(':');
        if (minutes < 10) {
            builder.append(0);
            builder.append(minutes);
        } else {
            builder.append(minutes);
        }
        builder.append(':');
        if (seconds < 10) {
            builder.append(0);
            builder.append(seconds);
        } else {
            builder.append(seconds);
        }
        return builder.toString();
    }

    /**
     * Runs every 100 ms until stopUpdateUI removes the message; the provider is polled on each
     * step.
     */
    private void stepSecond() {
        mProvider.handleRecordingProgressed();
        mRecordingProgressHandler.sendEmptyMessageDelayed(RECORDING_TIMER_STEP_MSG, 100);
    }

    private void updateRecIndicator() {
        if (mRecIcon.getVisibility() == View.VISIBLE) {
            mRecIcon.setVisibility(View.INVISIBLE);
        } else {
            mRecIcon.setVisibility(View.VISIBLE);
        }
    }
}

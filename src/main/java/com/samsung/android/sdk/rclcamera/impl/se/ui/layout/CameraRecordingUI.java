/*
 * Drives the on-screen overlay for a video recording: the pause/resume and stop buttons, the
 * elapsed-time text, a blinking rec icon and an optional file-size bar. initialize() must run
 * first, after the layout is inflated, because it looks up the child views and stores the provider
 * that every command and tick is forwarded to. For each new recording, show() resets the counters
 * and startUpdateUI() starts a main-thread loop that asks the provider for progress every 100 ms.
 * The provider reports back through updateRecordingTime() and updateRecordingSize(). Button clicks
 * or direct do* calls move mRecordingState between start, paused and stop before the matching
 * command is sent to the provider.
 */
package com.samsung.android.sdk.rclcamera.impl.se.ui.layout;

import android.content.Context;
import android.content.res.Configuration;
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

import com.samsung.android.sdk.rclcamera.impl.se.R;
import com.samsung.android.sdk.rclcamera.impl.se.RclCameraFragmentImpl;
import com.samsung.android.sdk.rclcamera.impl.se.setting.CameraSetting;
import com.samsung.android.sdk.rclcamera.interfaces.utils.StrokeTextView;

public class CameraRecordingUI extends RelativeLayout implements View.OnClickListener {
    /*
     * Message and Recording duration.
     */
    private static final int RECORDING_TIMER_STEP_MSG = 1;
    private static final int SECONDS_IN_A_MINUTE = 60;
    private static final int SECONDS_IN_AN_HOUR = 60 * SECONDS_IN_A_MINUTE;
    private static final int SECONDS_IN_A_DAY = 24 * SECONDS_IN_AN_HOUR;
    /**
     * 86399 seconds, so hmsConvert() never shows more than 23:59:59.
     */
    private static final int MAX_RECORDING_TIME = SECONDS_IN_A_DAY - 1;

    public static final int ONE_SECOND = 1;
    private static final int ONE_SECOND_IN_MILLI = ONE_SECOND * 1000;
    /**
     * Value of mLastPauseResumedTime while no pause or resume has happened since show().
     */
    private static final long NOT_SET = -1;
    private static final int UPDATE_REC_INDICATOR_MSG = 2;

    private static final String TAG = "RCL/2.0.78/" + CameraRecordingUI.class.getSimpleName();

    private Context mContext;
    private RclCameraFragmentImpl mProvider;
    private CameraSetting mCameraSetting;

    private ImageButton mPauseResumeButton;
    private ImageButton mStopButton;
    private StrokeTextView mCurrentTime;
    private ImageView mRecIcon;
    private StrokeTextView mCurrentSize;
    private StrokeTextView mMaximumSize;
    private ProgressBar mSizeProgressBar;
    /**
     * Null until initialize() sets it to STATE_STOP; onClick() and the do* methods all branch on
     * it.
     */
    private RECORDING_STATE mRecordingState;
    /**
     * SystemClock.uptimeMillis() of the last accepted pause or resume, used to ignore toggles less
     * than a second apart.
     */
    private long mLastPauseResumedTime;
    /**
     * Whole seconds as last passed to updateRecordingTime(); show() resets it to 0.
     */
    private int mRecordingTime;
    /**
     * Kept as a float so the megabyte and percentage arithmetic in show() and
     * updateRecordingSize() divides without truncation; zero or less means no limit, which hides
     * the size views.
     */
    private float mMaxVideoFileSize = 0;

    public enum RECORDING_STATE {
        STATE_START,   // During recording
        STATE_PAUSED,  // Recording Pause
        STATE_STOP     // Recording Stop. Initial state.
    }

    public enum RECORDING_COMMAND {
        RECORDING_START,
        RECORDING_STOP,
        RECORDING_PAUSE,
        RECORDING_RESUME,
        RECORDING_CANCEL,
    }

    public CameraRecordingUI(Context context) {
        super(context);
        mContext = context;
    }

    public CameraRecordingUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CameraRecordingUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public CameraRecordingUI(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mContext = context;
    }

    /**
     * Stops the tick and blink messages before telling the provider to cancel; mRecordingState is
     * left as it was.
     */
    public void doCancel() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        stopUpdateUI();
        mProvider.handleRecordingCommand(RECORDING_COMMAND.RECORDING_CANCEL);
    }

    public void doPause() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        // Ignored during the first second of recording, within 1000 ms of the last pause or
        // resume, or when already paused; for example, a pause 400 ms after a resume returns here.
        if (mRecordingTime < ONE_SECOND || (mLastPauseResumedTime != NOT_SET && (SystemClock.uptimeMillis()
                - mLastPauseResumedTime < ONE_SECOND_IN_MILLI))
                || mRecordingState == RECORDING_STATE.STATE_PAUSED) {
            return;
        }

        mRecordingState = RECORDING_STATE.STATE_PAUSED;
        mLastPauseResumedTime = SystemClock.uptimeMillis();
        // The button takes its resume look, and both message kinds are removed; the icon is then
        // pinned visible with the pause image so it stops blinking.
        mPauseResumeButton.setImageResource(R.drawable.__cp__camera_main_btn_02_rec);
        mPauseResumeButton.setContentDescription(mContext.getString(
                R.string.__cp__resume));
        stopUpdateUI();
        mRecIcon.setVisibility(View.VISIBLE);
        mRecIcon.setImageResource(R.drawable.__cp__camera_record_ic_pause);

        mProvider.handleRecordingCommand(RECORDING_COMMAND.RECORDING_PAUSE);
    }

    public void doResume() {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName());
        // Proceeds only if there has been no pause or resume yet, or the last one is at least 1000
        // ms old, and the state is not already STATE_START.
        if (!(mLastPauseResumedTime == NOT_SET || (SystemClock.uptimeMillis()
                - mLastPauseResumedTime >= ONE_SECOND_IN_MILLI))
                || mRecordingState == RECORDING_STATE.STATE_START) {
            return;
        }

        mLastPauseResumedTime = SystemClock.uptimeMillis();

        mPauseResumeButton.setImageResource(R.drawable.__cp__camera_main_btn_02_pause);
        mPauseResumeButton.setContentDescription(mContext.getString(
                R.string.__cp__pause));
        mRecIcon.setImageResource(R.drawable.__cp__camera_record_ic_rec);
        // Restarts the 100 ms tick loop before the provider resumes; the state becomes STATE_START
        // only after the command is sent.
        startUpdateUI();
        mProvider.handleRecordingCommand(RECORDING_COMMAND.RECORDING_RESUME);

        mRecordingState = RECORDING_STATE.STATE_START;
    }

    /**
     * When forced is true, the one-second minimum is skipped, so even a sub-second recording ends;
     * a call while already stopped does nothing.
     */
    public void doStop(boolean forced) {
        Log.d(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + " : " + forced);
        if (mRecordingState == RECORDING_STATE.STATE_STOP) {
            Log.d(TAG, "Already in stopped state. return.");
            return;
        }

        if (!forced && mRecordingTime < ONE_SECOND) {
            Log.d(TAG, "Recording time is less than ONE_SECONE. return");
            return;
        }

        // The paused look is undone here, as show() also does for a new recording.
        if (mRecordingState == RECORDING_STATE.STATE_PAUSED) {
            mPauseResumeButton.setImageResource(R.drawable.__cp__camera_main_btn_02_pause);
            mPauseResumeButton.setContentDescription(mContext.getString(
                    R.string.__cp__pause));
            mRecIcon.setImageResource(R.drawable.__cp__camera_record_ic_rec);
        }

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
     * Pending tick or blink messages stay queued; stopUpdateUI() must also be called if they
     * should stop.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
        mRecIcon.setVisibility(View.INVISIBLE);
        mCurrentTime.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run after inflation, since every child view is looked up here; the pause/resume button
     * gets its content description later, from show(), doPause() or doResume().
     */
    public void initialize(RclCameraFragmentImpl provider) {
        mProvider = provider;
        mStopButton = (ImageButton) findViewById(R.id.recording_stop_button);
        mStopButton.setSoundEffectsEnabled(false);
        mStopButton.setOnClickListener(this);
        mStopButton.setContentDescription(mContext.getString(
                R.string.__cp__stop));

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
    public void onClick(View v) {
        // Stop is accepted while recording or paused, and it still goes through the one-second
        // minimum of doStop(false).
        if (mStopButton == v) {
            if (mRecordingState == RECORDING_STATE.STATE_START
                    || mRecordingState == RECORDING_STATE.STATE_PAUSED) {
                doStop(false);
            } else {
                Log.w(TAG, "Ignore stop command. Current state is " + mRecordingState.name());
            }
        } else if (mPauseResumeButton == v) {
            // One button toggles: STATE_START pauses and STATE_PAUSED resumes, while in STATE_STOP
            // the click is only logged.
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
     * Sets the height of the spacer view; startUpdateUI() adds that height to the time text's
     * bottom margin when it stacks the text above the buttons.
     */
    public void setExtraMarginToShutterGroup(int extraMargin) {
        ViewGroup.LayoutParams param = findViewById(R.id.__cp__shutter_box_margin).getLayoutParams();
        param.height = extraMargin;
        findViewById(R.id.__cp__shutter_box_margin).setLayoutParams(param);
    }

    public void setMaxVideoFileSize(long size) {
        mMaxVideoFileSize = size;
    }

    /**
     * Call before startUpdateUI() for each new recording: it zeroes the time, clears the pause
     * timestamp and enters STATE_START.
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
            mCurrentSize.setVisibility(View.VISIBLE);
            mMaximumSize.setVisibility(View.VISIBLE);
            mSizeProgressBar.setVisibility(View.VISIBLE);
            mSizeProgressBar.setRotation(0);
            // At 10 MB or more the label shows whole megabytes (52428800 bytes gives 50M). From 1
            // MB it is rounded to one decimal (5767168 bytes gives 5.5M). Below 1 MB it uses the
            // KB string with whole kilobytes.
            if ((mMaxVideoFileSize / 1024f / 1024f) >= 10) {
                mMaximumSize.setText(String.format("%d", (int) (mMaxVideoFileSize / 1024 / 1024)) + "M");
            } else if ((mMaxVideoFileSize / 1024f / 1024f >= 1)) {
                mMaximumSize.setText(String.format("%.1f", Math.round((mMaxVideoFileSize / 1024f / 1024f * 10)) / 10f) + "M");
            } else {
                mMaximumSize.setText(getResources().getString(R.string.__cp__KB, (int) (mMaxVideoFileSize / 1024f)));
            }
        } else {
            mCurrentSize.setVisibility(View.INVISIBLE);
            mMaximumSize.setVisibility(View.INVISIBLE);
            mSizeProgressBar.setVisibility(View.INVISIBLE);
        }
        // The range is 0 to 100 so that updateRecordingSize() can pass a percentage directly.
        mSizeProgressBar.setProgress(0);
        mSizeProgressBar.setMax(100);

        mCurrentTime.setText(hmsConvert(0));
        mCurrentSize.setText(getResources().getString(R.string.__cp__KB, 0));
        setVisibility(View.VISIBLE);
    }

    public void startUpdateUI() {
        // w becomes the longer screen side, which in portrait is the height the preview is
        // compared against.
        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        int h = mContext.getResources().getDisplayMetrics().heightPixels;
        if (w < h) {
            w = h;
        }
        int mRecordButtonHeight = (int) mContext.getResources().getDimension(R.dimen.__cp__recording_pause_resume_button_height);
        int mRecordButtonBottomMargin = (int) mContext.getResources().getDimension(R.dimen.__cp__recording_pause_resume_layout_margin_bottom);
        // Only portrait adjusts the time text; in landscape its margins stay as they were.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mProvider.getTextureViewHeight() < w) {
                // Half the leftover height is the band between the preview and the screen edge. If
                // that band is taller than the button plus its margin, the text sits at the band's
                // edge. For example, w 2000 and a preview of 1500 give a 250 px band, so with a
                // 200 px button stack the bottom margin is 250.
                if ((w - (int) mProvider.getTextureViewHeight()) / 2 > mRecordButtonHeight + mRecordButtonBottomMargin) {
                    ViewGroup.LayoutParams p = mCurrentTime.getLayoutParams();
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) p;
                    rp.setMargins(0, 0, 0, (w - (int) mProvider.getTextureViewHeight()) / 2);
                    mCurrentTime.setLayoutParams(rp);
                } else {
                    // Otherwise the text is stacked above the button, its bottom margin, the
                    // text's own margin and the spacer height set by
                    // setExtraMarginToShutterGroup().
                    ViewGroup.LayoutParams p = mCurrentTime.getLayoutParams();
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) p;
                    rp.setMargins(0, 0, 0, (int) (mRecordButtonBottomMargin + mRecordButtonHeight
                            + mContext.getResources().getDimension(R.dimen.__cp__recording_time_text_margin_bottom)
                            + findViewById(R.id.__cp__shutter_box_margin).getHeight()));
                    mCurrentTime.setLayoutParams(rp);
                }
            } else {
                // A preview at least as tall as the screen leaves no band, so the same stacked
                // margin is used.
                ViewGroup.LayoutParams p = mCurrentTime.getLayoutParams();
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) p;
                rp.setMargins(0, 0, 0, (int) (mRecordButtonBottomMargin + mRecordButtonHeight
                        + mContext.getResources().getDimension(R.dimen.__cp__recording_time_text_margin_bottom)
                        + findViewById(R.id.__cp__shutter_box_margin).getHeight()));
                mCurrentTime.setLayoutParams(rp);
            }
        }

        mRecIcon.setVisibility(View.VISIBLE);
        mCurrentTime.setVisibility(View.VISIBLE);
        // Runs the first tick immediately rather than after the 100 ms delay.
        stepSecond();
    }

    /**
     * Removes queued tick and blink messages; a message already being handled still completes.
     */
    public void stopUpdateUI() {
        mRecordingProgressHandler.removeMessages(RECORDING_TIMER_STEP_MSG);
        mRecordingProgressHandler.removeMessages(UPDATE_REC_INDICATOR_MSG);
    }

    /**
     * Update recording size.
     *
     * @param videoFileLengthInByte Current recorded file size.
     */
    public void updateRecordingSize(long videoFileLengthInByte) {
        // With no size limit nothing changes. At least one whole megabyte is shown with one
        // decimal, and anything smaller as whole kilobytes. Progress is the percentage of the
        // limit: 26214400 bytes against a 52428800-byte limit shows 25.0M and sets 50.
        if (mMaxVideoFileSize > 0) {
            if (videoFileLengthInByte / 1024 / 1024 >= 1) {
                mCurrentSize.setText(String.format("%.1f", videoFileLengthInByte / 1024f / 1024f) + "M");
            } else {
                mCurrentSize.setText(getResources().getString(R.string.__cp__KB, videoFileLengthInByte / 1024));
            }
            mSizeProgressBar.setProgress((int)(100 * videoFileLengthInByte / mMaxVideoFileSize));
        }
    }

    /**
     * Update recording time.
     *
     * @param recordingTimeInSecond Elapsed recording time in seconds.
     */
    public void updateRecordingTime(int recordingTimeInSecond) {
        // Each call toggles the icon at once and queues a second toggle 500 ms later, so one
        // report per second gives an on/off blink.
        mRecordingTime = recordingTimeInSecond;
        mCurrentTime.setText(hmsConvert(recordingTimeInSecond));
        mRecordingProgressHandler.sendEmptyMessageDelayed(UPDATE_REC_INDICATOR_MSG, 500);
        updateRecIndicator();
    }

    /**
     * Convert seconds into HH:MM:SS format.
     *
     * @param seconds Seconds to be converted into time format.
     * @return String of time format.
     */
    private String hmsConvert(int seconds) {
        int h, m, s;

        // Clamps to 23:59:59. For example, 3725 gives h 1, m 62 % 60 = 2 and s 5, producing
        // "01:02:05".
        if (seconds > MAX_RECORDING_TIME) {
            seconds = MAX_RECORDING_TIME;
        }

        h = seconds / SECONDS_IN_AN_HOUR;
        m = (seconds / SECONDS_IN_A_MINUTE) % SECONDS_IN_A_MINUTE;
        s = (seconds) % SECONDS_IN_A_MINUTE;

        StringBuilder str = new StringBuilder();
        // Each field is zero-padded to two digits; after the clamp, hours never exceed 23.
        if (h < 10) {
            str.append(String.format("%d", 0));
            str.append(String.format("%d", h));
        } else {
            str.append(String.format("%d", h));
        }
        str.append(':');
        if (m < 10) {
            str.append(String.format("%d", 0));
            str.append(String.format("%d", m));
        } else {
            str.append(String.format("%d", m));
        }
        str.append(':');
        if (s < 10) {
            str.append(String.format("%d", 0));
            str.append(String.format("%d", s));
        } else {
            str.append(String.format("%d", s));
        }
        return str.toString();
    }

    /**
     * Bound to the main looper, so stepSecond() and updateRecIndicator() touch the views on the UI
     * thread whatever thread queued the message.
     */
    private Handler mRecordingProgressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECORDING_TIMER_STEP_MSG) {
                stepSecond();
            } else if (msg.what == UPDATE_REC_INDICATOR_MSG) {
                // Drops any other queued blink so that at most one toggle is pending.
                mRecordingProgressHandler.removeMessages(UPDATE_REC_INDICATOR_MSG);
                updateRecIndicator();
            }
        }
    };

    /**
     * Each tick asks the provider for progress and queues the next tick 100 ms later; the loop
     * runs until stopUpdateUI() removes the pending message.
     */
    private void stepSecond() {
        mProvider.handleRecordingProgressed();

        mRecordingProgressHandler.sendEmptyMessageDelayed(RECORDING_TIMER_STEP_MSG,
                100);
    }

    /**
     * Flips visibility on each call; doPause() forces it visible after removing the blink
     * messages, so the pause icon stays shown.
     */
    private void updateRecIndicator() {
        if (mRecIcon.getVisibility() == View.VISIBLE) {
            mRecIcon.setVisibility(View.INVISIBLE);
        } else {
            mRecIcon.setVisibility(View.VISIBLE);
        }
    }

}

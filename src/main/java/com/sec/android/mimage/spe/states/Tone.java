/*
 * Runs the tone-adjustment panel of the photo editor. It keeps brightness, exposure, contrast,
 * saturation, hue and white-balance settings, binds them to a double-sided seek bar, a temperature
 * seek bar and a row of white-balance buttons, and renders the result. User input arrives through
 * onSubState, onProgressChange and onTemperatureChanged, which update the stored values and call
 * applyPreview. applyPreview posts work to a private HandlerThread, where applyTone chains native
 * Engine filters over the preview buffer. The auto-tone path, applyIPE, fills the values from a
 * histogram analysis and can later restore the user's own values. init must run before the other
 * callbacks because it looks up the views and creates the handler, and cloneToneValue must run
 * before applyOriginal, which replays that snapshot on the full-size original buffer.
 */
package com.sec.android.mimage.spe.states;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.photoretouching.lpe.view.TemperatureSeekBar;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;

import java.util.Arrays;

/**
 * An AppState that also receives both seek bars' callbacks. Each tone value is stored as a
 * seek-bar position shifted by 50, so 50 means no change, and applyTone skips that filter.
 */
public class Tone extends AppState implements CustomSeekBar.CustomSeekBarListener, TemperatureSeekBar.TemperatureSeekBarListener {
    private static final String TAG = "PEDIT_Tone";

    /**
     * Neutral value for each tone adjustment and the offset between stored values and seek-bar
     * positions. A position of -20 is stored as 30 and shown again as 30 - 50 = -20. It is also
     * passed to setMax, so it doubles as the slider limit.
     */
    private static final int DEFAULT_TONE_SUB_MODE_VALUE = 50;

    /**
     * Selected sub-state. Its starting value is the one reset restores, and init maps it, together
     * with 2049, to the brightness tab. onSubState overwrites it with any other state unless a
     * service result is applied.
     */
    private int mCurrEffect = 196608;
    /**
     * Live tone values read by applyPreview and applyTone; each is 50 while untouched.
     */
    private int mHue = DEFAULT_TONE_SUB_MODE_VALUE;
    private int mSaturation = DEFAULT_TONE_SUB_MODE_VALUE;
    private int mContrast = DEFAULT_TONE_SUB_MODE_VALUE;
    private int mExposure = DEFAULT_TONE_SUB_MODE_VALUE;
    private int mBrightness = DEFAULT_TONE_SUB_MODE_VALUE;

    /**
     * Copies taken by applyIPE(true) so that applyIPE(false) can put the user's values back.
     */
    private int mSaturationTmp = DEFAULT_TONE_SUB_MODE_VALUE;
    private int mContrastTmp = DEFAULT_TONE_SUB_MODE_VALUE;
    private int mExposureTmp = DEFAULT_TONE_SUB_MODE_VALUE;
    private int mBrightnessTmp = DEFAULT_TONE_SUB_MODE_VALUE;

    /**
     * Auto-tone baselines taken by the first applyIPE(true) after a reset, where 0 means not yet
     * computed. onProgressChange sends the IPE object the stored value minus this baseline.
     */
    private int mSaturationIpe;
    private int mContrastIpe;
    private int mExposureIpe;
    private int mBrightnessIpe;
    /**
     * Also a snapshot for applyIPE. Unlike the four above it starts at 0, as do mWBModeTmp and
     * mWBTemperatureTmp, so applyIPE(false) before any applyIPE(true) sets hue to 0 and the
     * white-balance mode to 0.
     */
    private int mHueTmp;

    private RelativeLayout mSeekBarParent;
    private LinearLayout mPrevTemperatureBtn;
    private LinearLayout mNextTemperatureBtn;
    /**
     * Stored value for states 2052, 2053 and 2064, which have no field of their own; the default
     * branch of onProgressChange writes it.
     */
    private int mProgress;

    /**
     * Background looper for preview rendering; init replaces it on every call and onExit quits it.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * True when auto tone produced at least one value other than 50. Only applyIPE writes it, and
     * applyIPE(true) creates result first, so addSALogTone can read result whenever this is true.
     */
    private boolean visibleRedDot;
    private View mToneLayout;
    private HorizontalScrollView mScrollView;

    /**
     * Snapshot of the tone values taken by cloneToneValue and replayed by applyOriginal. As plain
     * int fields they start at 0, not 50.
     */
    int brightness;
    int contrast;
    int exposure;
    int saturation;
    int hue;
    int wbMode;

    /**
     * Auto-tone output in the order exposure, contrast, brightness, saturation, as applyIPE reads
     * it back after Engine.autoTone.
     */
    int[] result;
    private boolean isAutoEnhanceApplied;

    private CustomSeekBar mSeekBar;

    /**
     * White-balance panel views, found in init and initWhiteBalance. setWBSeekBarVisibility and
     * updateTemperatureSeekbar use them without null checks.
     */
    private View mWhiteBalanceParent;
    private View mWhiteBalanceModeName;
    private View mTemperatureParent;
    private View mTemperatureValue;
    private View mTemperatureLayoutParent;
    private TemperatureSeekBar mTemperatureSeekBar;

    /**
     * White-balance mode: -1 for none, 0 for auto, 1 to 4 for the preset buttons, and 5 for a
     * custom Kelvin value taken from mWBTemperature.
     */
    private int mWBMode = -1;

    private int mWBTemperatureTmp;
    private int mWBModeTmp;

    private static final int DEFAULT_WB_MODE = -1;
    /**
     * Custom white-balance temperature. It stays 0 until the Kelvin mode is chosen, and then
     * onSubState clamps it to 2300..10000.
     */
    private int mWBTemperature = 0;
    int wbTemperature;

    /**
     * Step for the previous and next temperature buttons. From 2400, one press on previous gives
     * 2300, and a second press does nothing because the value is no longer above 2300.
     */
    private static final int TEMPERATURE_CHANGE_LEVEL = 100;
    /**
     * 256-bin histogram filled by Engine.loadHistogram in applyIPE and reused there by
     * Engine.getExposureStatus.
     */
    private int[] colourBins = new int[256];

    public Tone(int id, GLContext glContext, AppManager app, DialogManager factory, ActionBarManager action,
                StateManager mode, GLPreview glView) {
        super(id, glContext, app, factory, action, mode, glView);
    }

    @Override
    public void draw() {
    }

    /**
     * Finds the white-balance views and registers this state as the temperature listener. It then
     * sizes those views and wires the two step buttons.
     */
    private void initWhiteBalance() {
        mTemperatureLayoutParent = ((Activity) mContext).findViewById(R.id.temperature_layout_parent);

        mWhiteBalanceModeName = ((Activity) mContext).findViewById(R.id.while_balance_mode_name);

        mTemperatureValue = ((Activity) mContext).findViewById(R.id.temperature_value);
        mTemperatureParent = ((Activity) mContext).findViewById(R.id.temperature_seekbar_parent);
        mTemperatureSeekBar = (TemperatureSeekBar) ((Activity) mContext).findViewById(R.id.temperature_seekbar);
        mTemperatureSeekBar.setListener(this);
        // Reads mWhiteBalanceModeName, mTemperatureValue and mTemperatureLayoutParent, so it has
        // to follow the lookups above.
        updateTemperatureSeekbar();
        // The step buttons are looked up among the temperature bar's siblings in its parent view,
        // and each is wired only when it is found.
        mPrevTemperatureBtn = (LinearLayout) ((ViewGroup) mTemperatureSeekBar.getParent())
                .findViewById(R.id.tone_wb_prev_btn);
        if (mPrevTemperatureBtn != null) {
            mPrevTemperatureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored value and the seek bar are updated together so both show the same
                    // temperature after a press.
                    if (mWBTemperature > 2300) {
                        mWBTemperature = mWBTemperature - TEMPERATURE_CHANGE_LEVEL;
                        mTemperatureSeekBar.setProgress(mWBTemperature);
                    }
                }
            });
        }
        mNextTemperatureBtn = (LinearLayout) ((ViewGroup) mTemperatureSeekBar.getParent())
                .findViewById(R.id.tone_wb_next_btn);
        if (mNextTemperatureBtn != null) {
            mNextTemperatureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Upper bound for an increase: from 9900 one press gives 10000, and later
                    // presses are ignored.
                    if (mWBTemperature < 10000) {
                        mWBTemperature = mWBTemperature + TEMPERATURE_CHANGE_LEVEL;
                        mTemperatureSeekBar.setProgress(mWBTemperature);
                    }
                }
            });
        }
    }

    /**
     * Finds the panel views, configures the tone seek bar and lays out every control. It then
     * starts a fresh render thread and reselects the last sub-state. The seek-bar panel stays
     * hidden while a service result is applied, and onSubState ignores input in that case too.
     */
    @Override
    public void init() {
        mWhiteBalanceParent = ((Activity) mContext).findViewById(R.id.wb_layout);

        mSeekBarParent = (RelativeLayout) ((Activity) mContext).findViewById(R.id.seek_layout);
        mSeekBarParent.setVisibility(mStateManager.isAppliedService ? View.INVISIBLE : View.VISIBLE);
        mSeekBar = (CustomSeekBar) mSeekBarParent.findViewById(R.id.seekbar);
        mToneLayout = ((Activity) mContext).findViewById(R.id.tone_sub_layout);
        mScrollView = (HorizontalScrollView) ((Activity) mContext).findViewById(R.id.hsvSPE_Tone);

        // A maximum of 50 with double-sided center mode gives a bar centred on zero;
        // onProgressChange turns a position into a stored value by adding 50.
        mSeekBar.setMax(DEFAULT_TONE_SUB_MODE_VALUE);
        mSeekBar.setDoubleSided(true);
        mSeekBar.setOnSeekBarChangeListener(mSeekBar);
        // Registers this state through CustomSeekBarListener, the interface behind
        // onProgressChange and onStopTrackingTouch below.
        mSeekBar.setCustomSeekListener(this);
        mSeekBar.setValueCenterMode();
        // updateButtonToneView reads mScrollView, mToneLayout and mWhiteBalanceParent, so those
        // lookups must come before it.
        updateButtonToneView();
        updateSeekBar();
        setContentDescriptionForToneButtons();
        initWhiteBalance();

        setButtonBackgrounds();

        // A thread left running by an earlier init is quit before the new one replaces it, so no
        // old render looper stays alive.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread("tone");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        isAutoEnhanceApplied = false;

        // Restore latest selected tab
        switch (mCurrEffect) {
            // Each case clicks the button for the stored sub-state. The starting value shares the
            // brightness case, so a fresh state opens on brightness. A stored value with no case,
            // such as 2080 or 2087, reselects nothing.
            case 2049:
            case 196608:
                mStateManager.onStateClick(R.id.sub_btn_tone_brightness);
                break;

            case 2050:
                mStateManager.onStateClick(R.id.sub_btn_tone_contrast);
                break;

            case 2051:
                mStateManager.onStateClick(R.id.sub_btn_tone_saturation);
                break;
            case 2056:
                mStateManager.onStateClick(R.id.sub_btn_tone_hue);
                break;
            case 2065:
                mStateManager.onStateClick(R.id.sub_btn_tone_exposure);
                break;

            case 2081:
                mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_auto);
                break;

            case 2082:
                mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_daylight);
                break;

            case 2083:
                mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_cloudy);
                break;

            case 2084:
                mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_incandescent);
                break;

            case 2085:
                mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_fluorescent);
                break;

            case 2086:
                mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_kelvin);
                break;

        }
        // In IPE mode, a red dot is shown on each of the four sub-buttons whose auto-tone baseline
        // is not 50. A baseline of 0, as after reset, also passes this test.
        if(mStateManager.isIPE()) {
            if(mExposureIpe != DEFAULT_TONE_SUB_MODE_VALUE) {
                getRedDotView(R.id.sub_btn_tone_exposure, true);
            }
            if(mContrastIpe != DEFAULT_TONE_SUB_MODE_VALUE) {
                getRedDotView(R.id.sub_btn_tone_contrast, true);
            }
            if(mBrightnessIpe != DEFAULT_TONE_SUB_MODE_VALUE) {
                getRedDotView(R.id.sub_btn_tone_brightness, true);
            }
            if(mSaturationIpe != DEFAULT_TONE_SUB_MODE_VALUE) {
                getRedDotView(R.id.sub_btn_tone_saturation, true);
            }
        }
    }

    /**
     * With TalkBack on, every white-balance button gets a description built by
     * getContentDescriptionButton. Otherwise only the remove button gets one, and the others get
     * the plain label string.
     */
    private void setContentDescriptionForToneButtons() {
        if (Utils.isTalkBackEnabled(mContext)) {
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_remove).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getContentDescriptionButton(mContext,
                            com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.no_white_balance)));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_auto).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getContentDescriptionButton(mContext,
                            com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_auto)));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_daylight).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getContentDescriptionButton(mContext,
                            com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_daylight)));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_cloudy).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getContentDescriptionButton(mContext,
                            com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_cloudy)));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_incandescent).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getContentDescriptionButton(mContext,
                            com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_incandescent)));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_fluorescent).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getContentDescriptionButton(mContext,
                            com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_fluorescent)));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_kelvin).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getContentDescriptionButton(mContext,
                            com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_kelvin)));
        } else {
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_remove).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getContentDescriptionButton(mContext,
                            com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.no_white_balance)));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_auto).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_auto));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_daylight).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_daylight));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_cloudy).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_cloudy));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_incandescent).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_incandescent));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_fluorescent).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_fluorescent));
            mWhiteBalanceParent.findViewById(R.id.sub_btn_tone_white_balance_kelvin).
                    setContentDescription(com.sec.android.mimage.spe.util.Utils.getString(mContext, R.string.white_balance_kelvin));
        }
    }

    /**
     * Sizes and places the tone seek-bar panel for the current orientation. It is full width in
     * portrait, the window width minus the main button column in landscape, and pinned above the
     * bottom buttons.
     */
    private void updateSeekBar() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        mSeekBarParent.getLayoutParams().height = mContext.getResources()
                .getDimensionPixelSize(R.dimen.seekbar_parent_height);
        mSeekBarParent.getLayoutParams().width = isLandscape
                ? Utils.getWindowWidth(mContext)
                        - mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        View seek_bar_content = mSeekBarParent.findViewById(R.id.custom_seek_bar_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seek_bar_content.getLayoutParams();
        params.width = mContext.getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_layout_width);
        params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_bottom_margin_bottom);
        // In landscape multi-window, the bar content spans the window less one margin on each
        // side. A 1000 px window with a 24 px margin gives 952 px.
        if (((Activity) mContext).isInMultiWindowMode() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = Utils.getWindowWidth(mContext)
                    - mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_bottom_margin) * 2;
        }
        seek_bar_content.setLayoutParams(params);
        // The opaque background is set first and is swapped for the half-opacity one only in
        // landscape.
        mSeekBarParent.setBackgroundResource(R.color.black_opacity_100);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mSeekBarParent.getLayoutParams();

        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (isLandscape) {
            mSeekBarParent.setBackgroundResource(R.color.black_opacity_50);
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        int buttonHeight = (int) mContext.getResources().getDimension(R.dimen.common_bottom_button_height);
        // Portrait also lifts the panel over the sub action bar, while landscape keeps only the
        // bottom button height.
        params1.bottomMargin = buttonHeight
                + (!isLandscape ? mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height) : 0);
        mSeekBarParent.setLayoutParams(params1);

        mSeekBar.setTextVisible(true);
    }

    /**
     * Gives the white-balance name, the temperature text and the temperature layout the same width
     * rule as the tone seek bar. In landscape it also lifts the temperature layout by the
     * top-margin dimension.
     */
    private void updateTemperatureSeekbar() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWhiteBalanceModeName.getLayoutParams();
        params.width = isLandscape
                ? Utils.getWindowWidth(mContext)
                        - mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height)
                : FrameLayout.LayoutParams.MATCH_PARENT;

        mWhiteBalanceModeName.setLayoutParams(params);

        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) mTemperatureValue.getLayoutParams();
        params1.width = isLandscape
                ? Utils.getWindowWidth(mContext)
                        - mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height)
                : FrameLayout.LayoutParams.MATCH_PARENT;
        mTemperatureValue.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mTemperatureLayoutParent.getLayoutParams();
        params2.width = isLandscape
                ? Utils.getWindowWidth(mContext)
                        - mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height)
                : FrameLayout.LayoutParams.MATCH_PARENT;
        params2.bottomMargin = isLandscape ? mContext.getResources()
                .getDimensionPixelSize(R.dimen.wb_parent_layout_top_margin) : 0;
        mTemperatureLayoutParent.setLayoutParams(params2);
    }

    /**
     * Stops rendering and hides both panels. It then sets the seek-bar panel's background and
     * width back to the portrait values that updateSeekBar uses.
     */
    @Override
    public void onExit() {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }

        mWhiteBalanceParent.setVisibility(View.GONE);
        mSeekBarParent.setVisibility(View.GONE);
        mSeekBarParent.setBackgroundResource(R.color.black_opacity_100);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSeekBarParent
                .getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Repeats the three layout passes of init in the same order so sizes follow the new
     * orientation.
     */
    @Override
    public void onOrientationChanged() {
        updateButtonToneView();
        updateSeekBar();
        updateTemperatureSeekbar();
    }

    /**
     * Entry point for sub-state selection. The base tone value is ignored, and so is every state
     * while a service result is applied. Otherwise the state becomes current, the matching panel
     * is shown and the preview is redrawn.
     */
    @Override
    public void onSubState(int state) {
        if (state == 196608 || mStateManager.isAppliedService) {
            return;
        } else {
            mCurrEffect = state;
        }

        if (mSeekBar != null) {
            mSeekBar.setMode(196608);
        }

        // States 2080 to 2095 count as white balance (see isWhiteBalanceState). They show the
        // button row instead of the tone bar.
        boolean isWBOn = isWhiteBalanceState(mCurrEffect);

        if (isWBOn) {
            mWhiteBalanceParent.setVisibility(View.VISIBLE);
            mSeekBarParent.setVisibility(View.GONE);

            // The temperature bar appears only for the Kelvin state 2086. setWBTextForSubMode
            // below then makes the mode label visible again in every case.
            setWBSeekBarVisibility(mCurrEffect == 2086);
            switch (state) {
                // The group state 2080 changes no value; it only reclicks the stored mode's
                // button, so mode 5 leads back into the Kelvin state.
                case 2080:
                    // Reselect the button of the current white balance mode
                    switch (mWBMode) {
                        case DEFAULT_WB_MODE:
                            mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_remove);
                            break;
                        case 0:
                            mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_auto);
                            break;
                        case 1:
                            mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_daylight);
                            break;
                        case 2:
                            mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_cloudy);
                            break;
                        case 3:
                            mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_incandescent);
                            break;
                        case 4:
                            mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_fluorescent);
                            break;
                        case 5:
                            mStateManager.onStateClick(R.id.sub_btn_tone_white_balance_kelvin);
                            break;
                    }
                    break;
                // 2087 clears white balance. The bar moves to its lowest temperature, 2300, while
                // the stored temperature drops to 0 until Kelvin is chosen again.
                case 2087:
                    mWBMode = -1;
                    mWBTemperature = 0;
                    if (mTemperatureSeekBar != null) {
                        mTemperatureSeekBar.setProgress(2300);
                    }
                    break;
                case 2081:
                    mWBMode = 0;
                    break;
                case 2082:
                    mWBMode = 1;
                    break;
                case 2083:
                    mWBMode = 2;
                    break;
                case 2084:
                    mWBMode = 3;
                    break;
                case 2085:
                    mWBMode = 4;
                    break;
                // Entering Kelvin clamps the stored temperature into 2300..10000. The first entry
                // after a clear therefore raises 0 to 2300 and moves the bar with it.
                case 2086:
                    if (mWBTemperature < 2300) {
                        mWBTemperature = 2300;
                        mTemperatureSeekBar.setProgress(2300);
                    } else if (mWBTemperature > 10000) {
                        mWBTemperature = 10000;
                        mTemperatureSeekBar.setProgress(10000);
                    }
                    mWBMode = 5;
                    break;
            }
            setWBTextForSubMode();
        } else {
            // For a non-white-balance state, the tone bar shows the selected adjustment's stored
            // value less 50. For example, brightness 65 shows as +15.
            int orientation = mContext.getResources().getConfiguration().orientation;
            boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (mWhiteBalanceParent != null) {
                mWhiteBalanceParent.setVisibility(View.GONE);
            }
            if (mSeekBar != null) {
                switch (state) {
                    case 2049:
                        mSeekBar.setSeekbarTitle(Constants.getStringResource(state));
                        mSeekBar.setStateProgress(mBrightness - DEFAULT_TONE_SUB_MODE_VALUE);
                        break;
                    case 2050:
                        mSeekBar.setSeekbarTitle(Constants.getStringResource(state));
                        mSeekBar.setStateProgress(mContrast - DEFAULT_TONE_SUB_MODE_VALUE);
                        break;
                    case 2065:
                        mSeekBar.setSeekbarTitle(Constants.getStringResource(state));
                        mSeekBar.setStateProgress(mExposure - DEFAULT_TONE_SUB_MODE_VALUE);
                        break;
                    case 2051:
                        mSeekBar.setSeekbarTitle(Constants.getStringResource(state));
                        mSeekBar.setStateProgress(mSaturation - DEFAULT_TONE_SUB_MODE_VALUE);
                        break;
                    case 2056:
                        mSeekBar.setSeekbarTitle(Constants.getStringResource(state));
                        mSeekBar.setStateProgress(mHue - DEFAULT_TONE_SUB_MODE_VALUE);
                        break;
                    // These three states share mProgress and set their title with setTitle rather
                    // than setSeekbarTitle.
                    case 2052:
                        mSeekBar.setTitle(Constants.getStringResource(state));
                        mSeekBar.setStateProgress(mProgress - DEFAULT_TONE_SUB_MODE_VALUE);
                        break;
                    case 2053:
                        mSeekBar.setTitle(Constants.getStringResource(state));
                        mSeekBar.setStateProgress(mProgress - DEFAULT_TONE_SUB_MODE_VALUE);
                        break;
                    case 2064:
                        mSeekBar.setTitle(Constants.getStringResource(state));
                        mSeekBar.setStateProgress(mProgress - DEFAULT_TONE_SUB_MODE_VALUE);
                        break;
                }
            }

            if (mSeekBarParent != null) {
                mSeekBarParent.setVisibility(View.VISIBLE);
            }

            if (mWhiteBalanceModeName != null) {
                mWhiteBalanceModeName.setVisibility(View.GONE);
            }

            if (mSeekBarParent != null && isLandscape) {
                mSeekBarParent.setBackgroundResource(R.color.black_opacity_50);
            }
        }
        // Both branches end here, so a plain tab switch also triggers a render.
        applyPreview();
    }

    /**
     * Shows the temperature bar and its value in Kelvin mode and the mode name otherwise.
     * INVISIBLE, unlike GONE, keeps each hidden view's space in the layout.
     */
    public void setWBSeekBarVisibility(boolean visible) {
        mTemperatureParent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mTemperatureValue.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mWhiteBalanceModeName.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        if (visible) {
            mTemperatureValue.invalidate();
        }
    }

    /**
     * Builds the mode label. Auto shows its name only. Modes 1 to 4 show the name, a space, the
     * formatted temperature from Constants.getTemperature and "K". Modes -1 and 5 leave the text
     * empty. The view is cast to StrokedTextView, so the layout must declare that type.
     */
    public void setWBTextForSubMode() {
        ((CustomSeekBar.StrokedTextView) mWhiteBalanceModeName).setStrokeWidth(2);
        String subMode = "";
        switch (mWBMode) {
            case 0:
                subMode = mContext.getString(R.string.white_balance_auto);
                break;
            case 1:
                subMode = mContext.getString(R.string.white_balance_daylight) + " "
                        + Utils.formatCurrentStepText(Constants.getTemperature(2082))
                        + "K";
                break;
            case 2:
                subMode = mContext.getString(R.string.white_balance_cloudy) + " "
                        + Utils.formatCurrentStepText(Constants.getTemperature(2083))
                        + "K";
                break;
            case 3:
                subMode = mContext.getString(R.string.white_balance_incandescent) + " "
                        + Utils.formatCurrentStepText(Constants.getTemperature(2084))
                        + "K";
                break;
            case 4:
                subMode = mContext.getString(R.string.white_balance_fluorescent) + " "
                        + Utils.formatCurrentStepText(Constants.getTemperature(2085))
                        + "K";
                break;
        }
        ((CustomSeekBar.StrokedTextView) mWhiteBalanceModeName).setText(subMode);
        mWhiteBalanceModeName.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged() {
    }

    @Override
    public void doDone() {
    }

    @Override
    public void doCancel() {
    }

    /**
     * Copies the live values into the snapshot that applyOriginal uses, so edits made after this
     * call do not change what gets applied.
     */
    public void cloneToneValue() {
        brightness = mBrightness;
        exposure = mExposure;
        contrast = mContrast;
        saturation = mSaturation;
        hue = mHue;
        wbMode = mWBMode;
        wbTemperature = mWBTemperature;
    }

    /**
     * Renders the snapshot onto the full-size original buffer and stores the result back. It does
     * nothing unless both original buffers exist and some snapshot value differs from neutral. If
     * cloneToneValue has not run, the snapshot fields are still 0 and pass that test.
     */
    public void applyOriginal() {
        if (mImageData != null && mImageData.getOriginalInputBuffer() != null && mImageData.getOriginalBuffer() != null &&
                (brightness !=  DEFAULT_TONE_SUB_MODE_VALUE || exposure !=  DEFAULT_TONE_SUB_MODE_VALUE ||
                contrast !=  DEFAULT_TONE_SUB_MODE_VALUE || saturation !=  DEFAULT_TONE_SUB_MODE_VALUE ||
                hue !=  DEFAULT_TONE_SUB_MODE_VALUE || wbMode !=  DEFAULT_WB_MODE)) {
            // Mask and output hold one entry per pixel of the original buffer, and a mask of all
            // ones covers every pixel.
            byte[] mask = new byte[mImageData.getOriginalBuffer().length];
            Arrays.fill(mask, (byte) 1);
            int[] outputTone = new int[mImageData.getOriginalBuffer().length];
            applyTone(mImageData.getOriginalBuffer(), outputTone, mImageData.getCurrentOriginalWidth(),
                    mImageData.getCurrentOriginalHeight(), mask, brightness, exposure, contrast,
                    saturation, hue, wbMode, wbTemperature);
            mImageData.setOriginalBuffer(outputTone, mImageData.getCurrentOriginalWidth(),
                    mImageData.getCurrentOriginalHeight());
        }
    }

    /**
     * Same render, but with the live field values instead of the snapshot.
     */
    public void applyTone(final int[] prevIP, final int[] outBuffer, final int width, final int height, final byte[] mask) {
        applyTone(prevIP, outBuffer, width, height, mask, mBrightness, mExposure, mContrast, mSaturation, mHue, mWBMode,
                mWBTemperature);
    }

    /**
     * Queues one preview render on the tone thread. Pending renders are removed first, so quick
     * slider moves collapse into the latest one. The runnable reads the fields when it runs, not
     * when it is posted. Before init, mHandler is null and nothing is queued. The method is
     * synchronized, so calls from different threads each do their remove-then-post pair in full.
     */
    private synchronized void applyPreview() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImageData data = mImageData;
                    // The output is sized from the preview buffer while the input comes from
                    // another buffer, so those buffers are expected to have equal length.
                    final int[] tempBuff = new int[mImageData.getPreviewBuffer().length];
                    int[] input;
                    // When an earlier effect's preview result exists, it is the input so tone
                    // stacks on top of it; otherwise the base preview output is used.
                    if(data.getEffectPreviewBuffer() == null) {
                        input = data.getPreviewOutputBuffer();
                    } else {
                        input = data.getEffectPreviewBuffer();
                    }
                    applyTone(input, tempBuff, data.getPreviewWidth(),
                            data.getPreviewHeight(), data.getPreviewMaskBuffer(),
                            mBrightness, mExposure, mContrast, mSaturation, mHue, mWBMode, mWBTemperature);
                    // With IPE and a detected face, the result goes into the preview buffer for
                    // applyBeautiface to process further. Otherwise it becomes the preview
                    // directly.
                    if (mStateManager.isIPE() && mStateManager.isFacePresent) {
                        System.arraycopy(tempBuff, 0, data.getPreviewBuffer(), 0, tempBuff.length);
                        mStateManager.applyBeautiface();
                    } else {
                        mImageData.setPreview(tempBuff, data.getPreviewWidth(),
                                data.getPreviewHeight());
                    }

                    // Runs after either path so the save and reset controls reflect the new
                    // values.
                    mStateManager.updateSaveReset();
                }
            });
        }
    }

    /**
     * Chains the active filters in the order white balance, brightness, exposure, contrast,
     * saturation, then hue, passing results back and forth between outBuffer and a copy buffer.
     * Adjustments equal to 50 and mode -1 are skipped. With nothing active, outBuffer ends as a
     * plain copy of prevIP. Only outBuffer and tmpBuffer are handed to Engine.
     */
    public void applyTone(final int[] prevIP, final int[] outBuffer, final int width,
                                       final int height, final byte[] mask, final int brightness,
                                       final int exposure, final int contrast, final int saturation,
                                       final int hue, final int wbMode, final int wbTemperature) {

        int[] tmpBuffer = Arrays.copyOf(prevIP, prevIP.length);
        boolean swap = false;
        // Inclusive bounds ending at the last pixel; a 4x3 image gives (0, 0, 3, 2).
        Rect r = new Rect(0, 0, width - 1, height - 1);
        // outBuffer starts as the input so the first active stage has something to read.
        System.arraycopy(prevIP, 0, outBuffer, 0, prevIP.length);

        // White balance reads outBuffer and writes tmpBuffer, and the flip records that tmpBuffer
        // now holds the latest result. A mode outside 0 to 5 still flips without writing, and the
        // result is still the input because tmpBuffer began as a copy of prevIP.
        if (wbMode != DEFAULT_WB_MODE) {
            switch (wbMode) {
                case 0:
                    Engine.applyAutoWhiteBalance(outBuffer, mask, tmpBuffer, width, height, r);
                    break;
                case 1:
                    Engine.controlKelvinRange10000(outBuffer, mask, tmpBuffer, width, height,
                            Constants.getTemperature(2082), r);
                    break;
                case 2:
                    Engine.controlKelvinRange10000(outBuffer, mask, tmpBuffer, width, height,
                            Constants.getTemperature(2083), r);
                    break;
                case 3:
                    Engine.controlKelvinRange10000(outBuffer, mask, tmpBuffer, width, height,
                            Constants.getTemperature(2084), r);
                    break;
                case 4:
                    Engine.controlKelvinRange10000(outBuffer, mask, tmpBuffer, width, height,
                            Constants.getTemperature(2085), r);
                    break;
                case 5:
                    Engine.controlKelvinRange10000(outBuffer, mask, tmpBuffer, width, height,
                            wbTemperature, r);
                    break;
            }
            swap = !swap;
        }

        // Each later stage reads from the buffer that swap names, writes to the other, then flips.
        // White balance plus brightness goes outBuffer to tmpBuffer and back, leaving swap false
        // and no final copy. Brightness alone leaves the result in tmpBuffer with swap true.
        if (brightness != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlBrightness2016(swap ? tmpBuffer : outBuffer,
                    swap ? outBuffer : tmpBuffer, width, height,
                    brightness);
            swap = !swap;
        }

        if (exposure != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlExposure(swap ? tmpBuffer : outBuffer, swap ? outBuffer : tmpBuffer,
                    width, height, exposure);
            swap = !swap;
        }

        // Contrast, saturation and hue also take the mask and the rectangle; brightness and
        // exposure take neither.
        if (contrast != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlContrastRange100(swap ? tmpBuffer : outBuffer, mask,
                    swap ? outBuffer : tmpBuffer, width, height, contrast, r);
            swap = !swap;
        }

        if (saturation != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlSaturationRange100(swap ? tmpBuffer : outBuffer, mask,
                    swap ? outBuffer : tmpBuffer, width, height, saturation, r);
            swap = !swap;
        }

        if (hue != DEFAULT_TONE_SUB_MODE_VALUE) {
            Engine.controlHueRange100(swap ? tmpBuffer : outBuffer, mask, swap ? outBuffer
                    : tmpBuffer, width, height, hue, r);
            swap = !swap;
        }
        // The last result is in tmpBuffer; copy it back to outBuffer.
        if (swap) {
            System.arraycopy(tmpBuffer, 0, outBuffer, 0, tmpBuffer.length);
        }
    }

    /**
     * Sends an analytics event for each adjustment away from 50, with its offset, and one event
     * for the white-balance mode. When auto tone was shown, it also logs how many auto values the
     * user changed.
     */
    public void addSALogTone() {

        // Slot order matches result: exposure, contrast, brightness, saturation. A slot for an
        // untouched adjustment keeps 50, and hue has no slot.
        int[] readValue = {50, 50, 50, 50};
        int readAdjustment = 0;

        if (mBrightness != DEFAULT_TONE_SUB_MODE_VALUE) {
            readValue[2] = mBrightness;
            Utils.insertEventSALog(Constants.SCREEN_TONE, Constants.FEATURE_TONE_BRIGHTNESS,
                    "Brightness");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                    Constants.FEATURE_TONE_ADJUST_VALUE
                    , "Adjust value", (mBrightness - DEFAULT_TONE_SUB_MODE_VALUE));
        }
        if (mExposure != DEFAULT_TONE_SUB_MODE_VALUE) {
            readValue[0] = mExposure;
            Utils.insertEventSALog(Constants.SCREEN_TONE, Constants.FEATURE_TONE_EXPOSURE,
                    "Exposure");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                    Constants.FEATURE_TONE_ADJUST_VALUE
                    , "Adjust value", (mExposure - DEFAULT_TONE_SUB_MODE_VALUE));
        }
        if (mContrast != DEFAULT_TONE_SUB_MODE_VALUE) {
            readValue[1] = mContrast;
            Utils.insertEventSALog(Constants.SCREEN_TONE, Constants.FEATURE_TONE_CONTRAST,
                    "Contrast");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                    Constants.FEATURE_TONE_ADJUST_VALUE
                    , "Adjust value", (mContrast - DEFAULT_TONE_SUB_MODE_VALUE));
        }
        if (mSaturation != DEFAULT_TONE_SUB_MODE_VALUE) {
            readValue[3] = mSaturation;
            Utils.insertEventSALog(Constants.SCREEN_TONE, Constants.FEATURE_TONE_SATURATION,
                    "Saturation");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                    Constants.FEATURE_TONE_ADJUST_VALUE
                    , "Adjust value", (mSaturation - DEFAULT_TONE_SUB_MODE_VALUE));
        }

        if (mHue != DEFAULT_TONE_SUB_MODE_VALUE) {
            Utils.insertEventSALog(Constants.SCREEN_TONE, Constants.FEATURE_TONE_HUE, "Hue");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                    Constants.FEATURE_TONE_ADJUST_VALUE
                    , "Adjust value", (mHue - DEFAULT_TONE_SUB_MODE_VALUE));
        }
        if (mWBMode == DEFAULT_WB_MODE) {
            Utils.insertEventSALog(Constants.SCREEN_TONE,
                    Constants.FEATURE_TONE_WHITE_BALANCE_NO_WHITE_BALANCE,
                    "No White balance");
        } else if (mWBMode != DEFAULT_WB_MODE) {
            switch (mWBMode) {
                case 0:
                    Utils.insertEventSALog(Constants.SCREEN_TONE,
                            Constants.FEATURE_TONE_WHITE_BALANCE_AUTO, "Auto");
                    break;
                case 1:
                    Utils.insertEventSALog(Constants.SCREEN_TONE,
                            Constants.FEATURE_TONE_WHITE_BALANCE_DAYLIGHT, "Daylight");
                    break;
                case 2:
                    Utils.insertEventSALog(Constants.SCREEN_TONE,
                            Constants.FEATURE_TONE_WHITE_BALANCE_CLOUDY, "Cloudy");
                    break;
                case 3:
                    Utils.insertEventSALog(Constants.SCREEN_TONE,
                            Constants.FEATURE_TONE_WHITE_BALANCE_INCANDESCENT, "Incandescent");
                    break;
                case 4:
                    Utils.insertEventSALog(Constants.SCREEN_TONE,
                            Constants.FEATURE_TONE_WHITE_BALANCE_FLUORESCENT, "Fluorescent");
                    break;
                // Kelvin mode also logs the chosen temperature itself.
                case 5:
                    Utils.insertEventSALog(Constants.SCREEN_TONE,
                            Constants.FEATURE_TONE_WHITE_BALANCE_K, "K");
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_TONE,
                            Constants.FEATURE_TONE_ADJUST_VALUE_WHITE_BALANCE_VALUE_K,
                            "Adjust value", mWBTemperature);
                    break;
            }
        }
        // Counts the slots that differ from the auto-tone output. With result {60,50,45,50} and
        // current exposure 60, contrast 55, brightness 50 and saturation 50, readValue is
        // {60,55,50,50}. Contrast and brightness differ, so 2 is logged.
        if (visibleRedDot == true) {
            for (int i = 0; i < 4; i++) {
                if (readValue[i] != result[i]) {
                    readAdjustment = readAdjustment + 1;
                }
            }
            com.sec.android.mimage.spe.util.Utils.insertEventHaveValueSALog(
                    com.sec.android.mimage.spe.util.Constants.SCREEN_AUTO_ADJUST,
                    com.sec.android.mimage.spe.util.Constants.FEATURE_READJUSTMENT,
                    "Readjustment",
                    readAdjustment);
        }
    }

    /**
     * Any adjustment away from 50 or any white-balance mode counts. The temperature is not checked
     * on its own because it only takes effect in mode 5.
     */
    @Override
    public boolean hasChanges() {
        return mBrightness != DEFAULT_TONE_SUB_MODE_VALUE ||
                mExposure != DEFAULT_TONE_SUB_MODE_VALUE ||
                mContrast != DEFAULT_TONE_SUB_MODE_VALUE ||
                mSaturation != DEFAULT_TONE_SUB_MODE_VALUE ||
                mHue != DEFAULT_TONE_SUB_MODE_VALUE ||
                mWBMode != DEFAULT_WB_MODE;
    }

    /**
     * Returns every value to neutral and clears the auto-tone baselines so the next applyIPE(true)
     * recomputes them. It also hides the four red dots. When the main state equals the value
     * mCurrEffect resets to, brightness is reselected and the button row scrolls back to its
     * start.
     */
    @Override
    public void reset() {
        mSaturationIpe = 0;
        mContrastIpe = 0;
        mExposureIpe = 0;
        mBrightnessIpe = 0;
        mHue = DEFAULT_TONE_SUB_MODE_VALUE;
        mSaturation = DEFAULT_TONE_SUB_MODE_VALUE;
        mContrast = DEFAULT_TONE_SUB_MODE_VALUE;
        mExposure = DEFAULT_TONE_SUB_MODE_VALUE;
        mBrightness = DEFAULT_TONE_SUB_MODE_VALUE;
        mWBMode = DEFAULT_WB_MODE;
        mWBTemperature = 0;
        mCurrEffect = 196608;
        getRedDotView(R.id.sub_btn_tone_exposure, false);
        getRedDotView(R.id.sub_btn_tone_contrast, false);
        getRedDotView(R.id.sub_btn_tone_brightness, false);
        getRedDotView(R.id.sub_btn_tone_saturation, false);

        if (mStateManager.getMainState() == 196608) {
            mStateManager.onStateClick(R.id.sub_btn_tone_brightness);
            if(mScrollView != null) {
                mScrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Slider callback, acted on only while the main state equals mCurrEffect's reset value. In
     * white balance, positions 0 to 5 select states 2081 to 2086. Otherwise the position is
     * shifted by 50, stored for the current adjustment, and the preview is redrawn.
     */
    @Override
    public void onProgressChange(int progress) {
        if (mStateManager.getMainState() == 196608) {
            boolean isWBOn = isWhiteBalanceState(mCurrEffect);

            if (isWBOn) {
                switch (progress) {
                    case 0:
                        mStateManager.setState(2081);
                        break;
                    case 1:
                        mStateManager.setState(2082);
                        break;
                    case 2:
                        mStateManager.setState(2083);
                        break;
                    case 3:
                        mStateManager.setState(2084);
                        break;
                    case 4:
                        mStateManager.setState(2085);
                        break;
                    case 5:
                        mStateManager.setState(2086);
                        break;
                }
            } else {
                // For example, position -10 is stored as 40.
                progress = progress + DEFAULT_TONE_SUB_MODE_VALUE;

                switch (mCurrEffect) {
                    case 2049:
                        mBrightness = progress;
                        // In IPE mode the IPE object gets the change relative to the auto-tone
                        // baseline: a baseline of 45 and a stored 60 send 15. Hue has no baseline
                        // and is not forwarded.
                        if(mStateManager.isIPE() && mStateManager.mIpeObject != null) {
                            mStateManager.mIpeObject.setBrightnessValue(mBrightness - mBrightnessIpe);
                        }
                        break;

                    case 2050:
                        mContrast = progress;
                        if(mStateManager.isIPE() && mStateManager.mIpeObject != null) {
                            mStateManager.mIpeObject.setContrastValue(mContrast - mContrastIpe);
                        }
                        break;

                    case 2065:
                        mExposure = progress;
                        if(mStateManager.isIPE() && mStateManager.mIpeObject != null) {
                            mStateManager.mIpeObject.setExposureValue(mExposure - mExposureIpe);
                        }
                        break;

                    case 2051:
                        mSaturation = progress;
                        if(mStateManager.isIPE() && mStateManager.mIpeObject != null) {
                            mStateManager.mIpeObject.setSaturationValue(mSaturation - mSaturationIpe);
                        }
                        break;

                    case 2056:
                        mHue = progress;
                        break;

                    // States 2052, 2053, 2064 and any other unlisted state land here.
                    default:
                        mProgress = progress;
                        break;
                }
                applyPreview();
            }
        }
    }

    /**
     * After a drag in white balance, the bar snaps back to the selected mode index, so it shows a
     * button position rather than where the finger stopped.
     */
    @Override
    public void onStopTrackingTouch() {
        super.onStopTrackingTouch();
        boolean isWBOn = isWhiteBalanceState(mCurrEffect);
        if (isWBOn) {
            mSeekBar.setStateProgress(mWBMode);
        }
    }

    /**
     * Temperature bar callback. It is ignored outside white balance, so stray changes there leave
     * the preview alone.
     */
    @Override
    public void onTemperatureChanged(int progress) {
        if (isWhiteBalanceState(mCurrEffect)) {
            mWBTemperature = progress;
            applyPreview();
        }
    }

    /**
     * Clears the low four bits and compares with 2080, so 2080 to 2095 qualify. 2086 & ~0xf is
     * 2080, true; 2049 & ~0xf is 2048, false.
     */
    private boolean isWhiteBalanceState(int curState) {
        return (curState & ~0xf) == 2080;
    }

    /**
     * True only when every current value is near neutral: exposure and brightness within 15 of 50,
     * contrast within 30, saturation within 1. Exposure 60, contrast 80, brightness 40 and
     * saturation 51 pass, while saturation 52 fails.
     */
    public boolean isApplyEffect() {
        return (Math.abs(mExposure - 50) <= 15 &&
                Math.abs(mContrast - 50) <= 30 &&
                Math.abs(mBrightness - 50) <= 15 &&
                Math.abs(mSaturation - 50) <= 1);
    }

    /**
     * With true, it saves the user's values, runs a histogram and auto tone on the preview output,
     * and loads the baselines into the live values. With false, it restores the saved values and
     * hides the dots. In both cases the bar is then resynced to the current tab.
     */
    public void applyIPE(boolean state) {
        visibleRedDot = state;
        if (state) {
            mContrastTmp = mContrast;
            mExposureTmp = mExposure;
            mBrightnessTmp = mBrightness;
            mSaturationTmp = mSaturation;
            mHueTmp = mHue;
            mWBModeTmp = mWBMode;
            mWBTemperatureTmp = mWBTemperature;

            result = new int[4];
            Arrays.fill(result, DEFAULT_TONE_SUB_MODE_VALUE);
            ImageData data = mImageData;

            // Engine.autoTone writes into this scratch buffer, which is dropped afterwards; only
            // result is used.
            final int[] tmpBuffer = new int[data.getPreviewOutputBuffer().length];
            Rect r = new Rect(0, 0, data.getPreviewWidth() - 1, data.getPreviewHeight() - 1);

            if (colourBins == null) colourBins = new int[256];
            // The histogram is built first because Engine.autoTone takes it as input.
            Engine.loadHistogram(mImageData.getPreviewOutputBuffer(), colourBins, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), 256);

            Engine.autoTone(data.getPreviewOutputBuffer(), tmpBuffer, data.getPreviewMaskBuffer(), colourBins,
                    result, data.getPreviewWidth(), data.getPreviewHeight(), 256, r);

            mExposure = result[0];
            mContrast = result[1];
            mBrightness = result[2];
            mSaturation = result[3];
            mHue = DEFAULT_TONE_SUB_MODE_VALUE;
            mWBMode = DEFAULT_WB_MODE;
            mWBTemperature = 0;

            // Baselines are taken only when they are 0, so repeated calls keep the first auto
            // result until reset clears them. The live values then come from the baselines, not
            // from the latest result.
            if(mBrightnessIpe == 0) {
                mBrightnessIpe = result[2];
            }
            mBrightness = mBrightnessIpe;

            if(mExposureIpe == 0) {
                mExposureIpe = result[0];
            }
            mExposure = mExposureIpe;

            if(mContrastIpe == 0) {
                mContrastIpe = result[1];
            }
            mContrast = mContrastIpe;

            if(mSaturationIpe == 0) {
                mSaturationIpe = result[3];
            }
            mSaturation = mSaturationIpe;

            // The dots for values away from 50 are hidden here, and each one is added to the state
            // manager's list by getRedDotView.
            visibleRedDot = (mExposure != 50 || mContrast != 50 || mBrightness != 50 || mSaturation != 50);

            if(mExposure != 50) {
                getRedDotView(R.id.sub_btn_tone_exposure, false);
            }

            if(mContrast != 50) {
                getRedDotView(R.id.sub_btn_tone_contrast, false);
            }

            if(mBrightness != 50) {
                getRedDotView(R.id.sub_btn_tone_brightness, false);
            }

            if(mSaturation != 50) {
                getRedDotView(R.id.sub_btn_tone_saturation, false);
            }

            // The IPE object also gets the preview's average luminance and the input preview's
            // colourfulness and exposure status. The exposure status reuses colourBins, which was
            // built from the preview output above.
            if(mStateManager.isIPE() && mStateManager.mIpeObject != null) {
                if(data.getPreviewBuffer() != null) {
                    int avgIntensity = Engine.getAverageLuminance(data.getPreviewBuffer(),
                            data.getPreviewWidth(), data.getPreviewHeight(), 0, 0, data.getPreviewWidth(),
                            data.getPreviewHeight());
                    mStateManager.mIpeObject.setAverageIntensity(avgIntensity);
                }
                mStateManager.mIpeObject.setColofulness(Engine.getColorFulness(mImageData.getPreviewInputBuffer(), mImageData.getInputPreviewWidth(), mImageData.getInputPreviewHeight()));
                mStateManager.mIpeObject.setExposure(Engine.getExposureStatus(mImageData.getPreviewInputBuffer(), colourBins, mImageData.getInputPreviewWidth(), mImageData.getInputPreviewHeight()));
            }
        } else {
            mBrightness = mBrightnessTmp;
            mExposure = mExposureTmp;
            mContrast = mContrastTmp;
            mSaturation = mSaturationTmp;
            mHue = mHueTmp;
            mWBMode = mWBModeTmp;
            mWBTemperature = mWBTemperatureTmp;
            getRedDotView(R.id.sub_btn_tone_exposure, false);
            getRedDotView(R.id.sub_btn_tone_contrast, false);
            getRedDotView(R.id.sub_btn_tone_brightness, false);
            getRedDotView(R.id.sub_btn_tone_saturation, false);
        }
        // The bar shows the current tab's stored value less 50. The base value shares the
        // brightness case, as in init.
        if(mSeekBar != null) {
            switch (mCurrEffect) {
                case 196608:
                case 2049:
                    mSeekBar.setStateProgress(mBrightness - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;

                case 2050:
                    mSeekBar.setStateProgress(mContrast - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;

                case 2065:
                    mSeekBar.setStateProgress(mExposure - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;

                case 2051:
                    mSeekBar.setStateProgress(mSaturation - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;

                case 2056:
                    mSeekBar.setStateProgress(mHue - DEFAULT_TONE_SUB_MODE_VALUE);
                    break;
            }
        }
    }

    /**
     * Runs its work through the app's thread manager on the UI thread. Showing makes the dot
     * visible. Hiding also adds the dot to mListRedDot when that list exists. A missing layout,
     * button or dot is skipped.
     */
    private void getRedDotView(final int id, final boolean visible) {
        mAppManager.getThreadManager().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view;
                View redDot;
                if(mToneLayout != null) {
                    view = mToneLayout.findViewById(id);
                    if(view != null) {
                        redDot = view.findViewById(R.id.red_dot);
                        if(redDot != null) {
                            if(visible) {
                                redDot.setVisibility(View.VISIBLE);
                            } else{
                                if(mStateManager.mListRedDot != null) {
                                    mStateManager.mListRedDot.add(view.findViewById(R.id.red_dot));
                                }
                                redDot.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes the auto-tone flag for the tone_bg view to setVisibilityRedDot.
     */
    public void setVisibleRedDot() {
        setVisibilityRedDot(R.id.tone_bg, visibleRedDot);
    }

    /**
     * Reapplies the six sub-button labels after a language change. It is skipped until init has
     * found mToneLayout.
     */
    public void onLanguageChanged() {
        if (mToneLayout != null) {
            ((TextView) mToneLayout.findViewById(R.id.sub_btn_tone_brightness)
                    .findViewById(R.id.sub_btn_textview)).setText(R.string.brightness);
            ((TextView) mToneLayout.findViewById(R.id.sub_btn_tone_exposure)
                    .findViewById(R.id.sub_btn_textview)).setText(R.string.exposure);
            ((TextView) mToneLayout.findViewById(R.id.sub_btn_tone_contrast)
                    .findViewById(R.id.sub_btn_textview)).setText(R.string.contrast);
            ((TextView) mToneLayout.findViewById(R.id.sub_btn_tone_saturation)
                    .findViewById(R.id.sub_btn_textview)).setText(R.string.saturation);
            ((TextView) mToneLayout.findViewById(R.id.sub_btn_tone_hue)
                    .findViewById(R.id.sub_btn_textview)).setText(R.string.hue);
            ((TextView) mToneLayout.findViewById(R.id.sub_btn_tone_white_balance)
                    .findViewById(R.id.sub_btn_textview)).setText(R.string.white_bal);
        }
    }

    /**
     * Lays out the sub-button row, the white-balance panel and its buttons for the current
     * orientation. childNum 6 matches the six sub-buttons updated below.
     */
    private void updateButtonToneView() {
        int mOrientation = mContext.getResources().getConfiguration().orientation;
        boolean isLandscape = (mOrientation == Configuration.ORIENTATION_LANDSCAPE);
        mScrollView.setBackgroundResource(R.color.black_opacity_100);
        if (isLandscape) {
            mScrollView.setBackgroundResource(R.color.black_opacity_50);
        }
        int childNum = 6;
        Utils.updateLinearLayoutParamsForView(mContext, mToneLayout.
                findViewById(R.id.sub_btn_tone_buttons),
                0, R.dimen.common_bottom_button_height, 0, 0, 0, 0);

        Utils.calculateBottomButtonWidth(mToneLayout.
                findViewById(R.id.sub_btn_tone_buttons), mContext, childNum, false, true);
        Utils.updateSubButtonLayout(mContext, mToneLayout.
                findViewById(R.id.sub_btn_tone_buttons), R.id.sub_btn_tone_brightness,
                R.id.sub_btn_tone_brightness_background, childNum, true);
        Utils.updateSubButtonLayout(mContext, mToneLayout.
                findViewById(R.id.sub_btn_tone_buttons), R.id.sub_btn_tone_exposure,
                R.id.sub_btn_tone_exposure_background, childNum, true);
        Utils.updateSubButtonLayout(mContext, mToneLayout.
                findViewById(R.id.sub_btn_tone_buttons), R.id.sub_btn_tone_contrast,
                R.id.sub_btn_tone_contrast_background, childNum, true);
        Utils.updateSubButtonLayout(mContext, mToneLayout.
                findViewById(R.id.sub_btn_tone_buttons), R.id.sub_btn_tone_saturation,
                R.id.sub_btn_tone_saturation_background, childNum, true);
        Utils.updateSubButtonLayout(mContext, mToneLayout.
                findViewById(R.id.sub_btn_tone_buttons), R.id.sub_btn_tone_hue,
                R.id.sub_btn_tone_hue_background, childNum, true);
        Utils.updateSubButtonLayout(mContext, mToneLayout.
                findViewById(R.id.sub_btn_tone_buttons), R.id.sub_btn_tone_white_balance,
                R.id.sub_btn_tone_white_balance_background, childNum, true);

        if(mWhiteBalanceParent != null) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mWhiteBalanceParent.getLayoutParams();
            int botomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.common_bottom_button_height);
            // Portrait lifts the panel over the sub action bar and the top frame margin, and both
            // orientations add the bottom button height.
            params2.bottomMargin = (isLandscape? 0 : mContext.getResources().
                    getDimensionPixelSize(R.dimen.sub_actionbar_height)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top))
                    + botomMargin;
            params2.height = mContext.getResources().getDimensionPixelSize(R.dimen.wb_layout_height);
            mWhiteBalanceParent.setLayoutParams(params2);

            LinearLayout mWBBtnParent = (LinearLayout) mWhiteBalanceParent.findViewById(R.id.wb_btn_parent_layout);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWBBtnParent.getLayoutParams();
            // Landscape adds the top-margin dimension to the button row height, the same dimension
            // updateTemperatureSeekbar uses as the temperature layout's bottom margin.
            params.height = mContext.getResources().getDimensionPixelSize(R.dimen.wb_button_height)
                    + (isLandscape? mContext.getResources().getDimensionPixelSize(R.dimen.wb_parent_layout_top_margin) : 0);
            params.width = isLandscape
                    ? Utils.getWindowWidth(mContext)
                    - mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            mWBBtnParent.setBackgroundResource(R.color.black_opacity_100);
            if (isLandscape) {
                mWBBtnParent.setBackgroundResource(R.color.black_opacity_50);
            }
        }

        Utils.updateLinearLayoutParams(mContext, R.id.sub_btn_tone_white_balance_sub,
                R.dimen.wb_temperature_buttons_width, 0, 0, 0, 0, 0);

        Utils.updateLinearLayoutParams(mContext, R.id.sub_btn_tone_white_balance_remove,
                R.dimen.wb_button_width, R.dimen.wb_button_height, 0, 0, 0, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.ic_sub_btn_tone_white_balance_remove,
                R.dimen.wb_button_icon_width, R.dimen.wb_button_icon_height, 0, 0, 0, 0);

        Utils.updateLinearLayoutParams(mContext, R.id.sub_btn_tone_white_balance_auto,
                R.dimen.wb_button_width, R.dimen.wb_button_height, 0, 0, 0, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.ic_sub_btn_tone_white_balance_auto,
                R.dimen.wb_button_icon_width, R.dimen.wb_button_icon_height, 0, 0, 0, 0);

        Utils.updateLinearLayoutParams(mContext, R.id.sub_btn_tone_white_balance_daylight,
                R.dimen.wb_button_width, R.dimen.wb_button_height, 0, 0, 0, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.ic_sub_btn_tone_white_balance_daylight,
                R.dimen.wb_button_icon_width, R.dimen.wb_button_icon_height, 0, 0, 0, 0);

        Utils.updateLinearLayoutParams(mContext, R.id.sub_btn_tone_white_balance_cloudy,
                R.dimen.wb_button_width, R.dimen.wb_button_height, 0, 0, 0, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.ic_sub_btn_tone_white_balance_cloudy,
                R.dimen.wb_button_icon_width, R.dimen.wb_button_icon_height, 0, 0, 0, 0);

        Utils.updateLinearLayoutParams(mContext, R.id.sub_btn_tone_white_balance_incandescent,
                R.dimen.wb_button_width, R.dimen.wb_button_height, 0, 0, 0, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.ic_sub_btn_tone_white_balance_incandescent,
                R.dimen.wb_button_icon_width, R.dimen.wb_button_icon_height, 0, 0, 0, 0);

        Utils.updateLinearLayoutParams(mContext, R.id.sub_btn_tone_white_balance_fluorescent,
                R.dimen.wb_button_width, R.dimen.wb_button_height, 0, 0, 0, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.ic_sub_btn_tone_white_balance_fluorescent,
                R.dimen.wb_button_icon_width, R.dimen.wb_button_icon_height, 0, 0, 0, 0);

        Utils.updateLinearLayoutParams(mContext, R.id.sub_btn_tone_white_balance_kelvin,
                R.dimen.wb_button_width, R.dimen.wb_button_height, 0, 0, 0, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.ic_sub_btn_tone_white_balance_kelvin,
                R.dimen.wb_button_icon_width, R.dimen.wb_button_icon_height, 0, 0, 0, 0);

        Utils.updateLinearLayoutParams(mContext, R.id.temperature_seekbar_parent,
                R.dimen.wb_temperature_buttons_width, 0, 0, 0,
                R.dimen.wb_temperature_buttons_margin_bottom, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.temperature_seekbar,
                R.dimen.wb_seekbar_width, R.dimen.wb_button_height, 0, 0, 0, 0);

        TemperatureSeekBar temperatureSeekBar = (TemperatureSeekBar)
                ((Activity) mContext).findViewById(R.id.temperature_seekbar);
        temperatureSeekBar.updateThumb();
        temperatureSeekBar.setThumbOffset(mContext.getResources()
                .getDimensionPixelSize(R.dimen.custom_seek_bar_thumb_offset));
        // Converts the bar's default padding from dp to pixels with rounding: 3 dp at density 1.5
        // gives (int)(4.5 + 0.5) = 5 px. A default of -1 leaves the padding unchanged.
        int padding = (int) (temperatureSeekBar.getDefaultPadding() * mContext.getResources().getDisplayMetrics().density + 0.5f);
        if (temperatureSeekBar.getDefaultPadding() != -1) {
            temperatureSeekBar.setPadding(padding, 0, padding, 0);
        }
        // The previous and next arrow icons are mirrored in right-to-left layouts, so each still
        // points toward its own end of the bar.
        Utils.updateLinearLayoutParams(mContext, R.id.tone_wb_prev_btn,
                R.dimen.wb_button_width, R.dimen.wb_button_height, 0, 0, 0, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.ic_tone_wb_prev_btn,
                R.dimen.wb_button_icon_width, R.dimen.wb_button_icon_height, 0, 0, 0, 0);
        ((Activity) mContext).findViewById(R.id.ic_tone_wb_prev_btn).
                setRotationY(Utils.isRTL(mContext)? 180f : 0f);

        Utils.updateLinearLayoutParams(mContext, R.id.tone_wb_next_btn,
                R.dimen.wb_button_width, R.dimen.wb_button_height, 0, 0, 0, 0);
        Utils.updateLinearLayoutParams(mContext, R.id.ic_tone_wb_next_btn,
                R.dimen.wb_button_icon_width, R.dimen.wb_button_icon_height, 0, 0, 0, 0);
        ((Activity) mContext).findViewById(R.id.ic_tone_wb_next_btn).
                setRotationY(Utils.isRTL(mContext)? 180f : 0f);

        Utils.updateFrameLayoutParams(mContext, R.id.temperature_value, 0, 0, 0,
                0, R.dimen.wb_temperature_text_margin_bottom, 0);
        Utils.updateFrameLayoutParams(mContext, R.id.while_balance_mode_name, 0, 0, 0,
                0, R.dimen.wb_mode_name_text_margin_bottom, 0);

        ((CustomSeekBar.StrokedTextView) ((Activity) mContext).findViewById(R.id.temperature_value)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                        .getDimensionPixelSize(R.dimen.wb_temperature_text_size));
        ((CustomSeekBar.StrokedTextView) ((Activity) mContext).findViewById(R.id.while_balance_mode_name))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                        .getDimensionPixelSize(R.dimen.wb_temperature_text_size));
    }

/**
 * Applies the shape background to the text view of each of the six sub-buttons.
 */
private void setButtonBackgrounds() {
    setShapeBackground(R.id.sub_btn_tone_brightness, R.id.sub_btn_textview);
    setShapeBackground(R.id.sub_btn_tone_exposure, R.id.sub_btn_textview);
    setShapeBackground(R.id.sub_btn_tone_contrast, R.id.sub_btn_textview);
    setShapeBackground(R.id.sub_btn_tone_saturation, R.id.sub_btn_textview);
    setShapeBackground(R.id.sub_btn_tone_hue, R.id.sub_btn_textview);
    setShapeBackground(R.id.sub_btn_tone_white_balance, R.id.sub_btn_textview);
}


}

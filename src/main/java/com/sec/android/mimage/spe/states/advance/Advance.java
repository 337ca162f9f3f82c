/*
 * Runs an image editing sub-screen with three tool groups on one shared preview buffer: a curve
 * editor (one zone-based curve and three point curves), per-color tuning with a color picker and a
 * black and white mode, and a single backlight slider. Seek bars, buttons and touches update
 * fields and then call applyAdvancePreview, which copies that state, drops any queued job and
 * recomputes the preview on a private HandlerThread into tmpOutputBuffer. onSubState moves between
 * groups: on leaving one, enableDone records a HistoryItem if the group changed anything, and
 * accumulateOutput commits tmpOutputBuffer into the preview buffer so the next group starts from
 * it. doDone replays cloned history on the full-size original buffer in a background job, and
 * doCancel restores the preview copy taken in init. mCurveLock guards the curve object array,
 * which the UI thread and the worker share.
 */
package com.sec.android.mimage.spe.states.advance;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.saiv.imageprocessing.PhotoEnhance;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.SPEActivity;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.GLToneCurve;
import com.sec.android.mimage.spe.ui.GLZoomAndPickColor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the listener for its own seek bars, curve view callbacks, buttons and CustomSeekBar
 * events, so most UI paths end in onSubState, onProgressChange or onProgressChanged and then in
 * applyAdvancePreview. The constructor only stores collaborators. init must run before anything
 * else because it creates the worker thread, the history list, the color value map and every view
 * reference the other methods use.
 */
public class Advance extends AppState implements SeekBar.OnSeekBarChangeListener,
        GLToneCurve.UpdateCurveInterface, View.OnClickListener, CustomSeekBar.CustomSeekBarListener {

    /**
     * Single touch listener for the three threshold handles. initViewParams builds it lazily so
     * repeated layout passes do not create a new one, and onExit clears it so the first
     * initViewParams after the next entry builds and attaches a fresh one.
     */
    private View.OnTouchListener mHandlerTouchListener;

    private final String TAG = "SPE_Advance";
    /**
     * Zone amounts and thresholds that the UI thread edits. resetToneCurve replaces the object,
     * and applyAdvancePreview copies it with getCopyObject before each background run so later
     * edits cannot change a running job.
     */
    private ParametricCurveInfo mInfo;
    /**
     * Group edits in the order they were committed, with one HistoryItem for each enableDone call
     * that found a change. doDone replays clones of these items on the original image. onExit
     * releases each item and drops the list.
     */
    private ArrayList<HistoryItem> mHistory;
    /**
     * Four curves, indexed by state id minus 589841. Slot 0 is a CurveObject with
     * PARAMETRIC_FITTING_POINTS points, and slots 1 to 3 are PointCurveObjects, matching states
     * 589842 to 589844. The array is replaced and released under mCurveLock because the worker
     * updates it under the same lock.
     */
    private CurveObject[] mListOfCurveObjects;
    private final Object mCurveLock = new Object();
    /**
     * Group-level state entered last. onSubState compares it with Utils.isSameSubMode to tell
     * whether a group is being newly entered. Its start value of 589824 makes the first entry into
     * any group count as a change.
     */
    private int prevStateId;
    /**
     * Last color tuning slider value, rounded from the bar's smooth progress. onProgressChanged
     * copies it into the hue, saturation or luminance of the current color, or into mBWValue.
     */
    private int mCurrentTurningProgress = 100;
    public static final int MAXIMUM_NUMBER_COLOR_PICKED = 3;
    /**
     * Black and white slider value. The engine receives mBWValue − 100, so the default of 100
     * passes 0 and 130 passes 30.
     */
    private int mBWValue = 100;
    /**
     * Chooses the black and white path instead of per-color tuning in applyColorTuning. State
     * 589857 toggles it, and onSubState clears it for any state other than 589857 and 589856.
     */
    private boolean mIsApplyBW = false;
    /**
     * True from the picker touch-down until release or cancel. It gates both loupe drawing in draw
     * and the loupe updates on MOVE.
     */
    private boolean isPickZoom = false;
    /**
     * Loupe edge length in pixels. Every picker touch re-reads it from R.dimen.pick_color_size, so
     * 500 only applies before the first touch.
     */
    private int VIEW_PICK_COLOR_SIZE = 500;
    private float mColorPickerMargin = 0.0f;

    /**
     * Backlight slider value from 0 to 100, passed to PhotoEnhance.Blc as mBLC / 100 (for example,
     * 35 becomes 0.35). It is set back to 0 each time the backlight group is entered, because the
     * committed buffer already holds any earlier backlight.
     */
    private int mBLC;
    /**
     * Maximum of the mono seek bar. init starts the bar at half of it, 90 >> 1 = 45.
     */
    private static final int MAX_PROCESS_ERASE_SIZE_VALUE = 90;
    /**
     * Smallest gap, in 0..255 units, that checkRangeSeekBarMovementValidity keeps between
     * neighbouring thresholds, and between the outer thresholds and the ends of the range.
     */
    private static final int MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE = 40;

    private View mCurveBottomButtons, mCurveSideButtons;
    private View mAdvanceLayout;
    private View mRangeSeekBar;
    private RelativeLayout mSeekBarParent;
    private CustomSeekBar mSeekBar;
    private View mMonoSeekParenrLayout;
    private CustomSeekBar mMonoSeekbar;
    private GLToneCurve mCurveView;
    /**
     * Screen rectangle of the curve frame, rebuilt by every complete initViewParams pass. The
     * preview output under it is averaged to choose a curve color that contrasts with the image.
     */
    private Rect curveFrameRect;

    /**
     * Worker thread that runs every preview computation. init quits any earlier one and starts a
     * new one, and onExit quits it.
     */
    private HandlerThread mHandlerThread;
    /**
     * Handler on mHandlerThread. applyAdvancePreview clears its queue before each post, so at most
     * one pending job waits behind the one that is running.
     */
    private Handler mHandler;

    /**
     * Says which of the four zone amounts the shared slider edits. NONE means no zone button is
     * selected, and ParametricCurveInfo.updateValue ignores it.
     */
    public enum PARAMETRIC_ZONE {
        NONE, SHADOWS, DARKS, LIGHTS, HIGHLIGHTS
    }

    /**
     * Remembers which title the shared slider shows, so onLanguageChanged can set it again in the
     * new language. HUE, SATURATION and LUMINANCE fall to its default branch.
     */
    private enum SEEK_BAR_MODE {
        SHADOWS, DARKS, LIGHTS, HIGHLIGHTS, HUE, SATURATION, LUMINANCE, BACKLIGHT
    }

    /**
     * Names the threshold handle being dragged. NONE means the touched view is not one of the
     * three handles, and the touch is then consumed without effect.
     */
    private enum PARAMETRIC_THRESHOLD {
        NONE, LOW, MIDDLE, HIGH
    }

    /**
     * Length of one channel's mapping table. Four tables placed end to end give the 1024-entry
     * arrays used by applyToneCurve and HistoryItem.
     */
    public static final int MAX_INTENSITY = 256;
    /**
     * Point count of the slot 0 curve. The 12-float fitting buffer in applyAdvancePreview holds
     * six (x, y) pairs.
     */
    public static final int PARAMETRIC_FITTING_POINTS = 6;

    /**
     * Loupe pixel block built last by getImageForColorTurning, pick_size × pick_size pixels laid
     * out row by row.
     */
    private int[] image;
    /**
     * Picked colors in the order they were picked, at most MAXIMUM_NUMBER_COLOR_PICKED. Entry i
     * drives color button 8 + i and color value slot 7 + i. Entering the color group replaces the
     * list with an empty one.
     */
    private ArrayList<Integer> mColorPickerArrayList;
    /**
     * ARGB color under the finger during the current picker touch. Release appends it to
     * mColorPickerArrayList.
     */
    private int mCurrentPickerColor;
    /**
     * Ten-entry hue array (saturation and luminance below work the same way). applyColorTuning
     * refills it from mColorValue in button order, so index j holds state 589858 + j.
     * HistoryItem.fillData copies these arrays, so a record holds the values from the last preview
     * run.
     */
    private int[] mHueArray;
    private int[] mSatArray;
    private int[] mLumArray;
    /**
     * Fixed 100-slot picker buffers. Only the first mColorPickerArrayList.size() slots are
     * refreshed, and that count is what the engine receives.
     */
    private int[] mColorPickerArray;
    private int[] mHuePickerArray;
    private int[] mSatPickerArray;
    private int[] mLumPickerArray;

    /**
     * The three color tuning sliders. Each is 0..100 and double-sided, and onProgressChanged
     * writes it into the ColorObject of the current color state.
     */
    private CustomSeekBar mSeekBarHue;
    private CustomSeekBar mSeekBarSaturation;
    private CustomSeekBar mSeekBarLuminance;
    /**
     * Pick color button. It is enabled again each time the color group is entered.
     */
    private FrameLayout mPickerColor;
    /**
     * Sticky flag, set once any enableDone call in this visit finds a change. doDone and
     * hasDataUpdated read it, and init and reset clear it.
     */
    private boolean isAdvanceApplied;
    /**
     * Hue, saturation and luminance offsets for one color. All three at 0 means the color is
     * untouched, which is what enableDone, hasDataUpdated and addSALog test.
     */
    private static class ColorObject {
        public int hue;
        public int sat;
        public int lum;
        public ColorObject() {
            hue = 0;
            sat = 0;
            lum = 0;
        }
        public void reset() {
            hue = 0;
            sat = 0;
            lum = 0;
        }
    }

    /**
     * Ten ColorObjects keyed by states 589858 to 589867. They are created once in init and later
     * reset in place, so get returns non-null for those keys. onProgressChanged still checks for
     * null because mCurrState can be another key, such as 589868.
     */
    private SparseArray<ColorObject> mColorValue;
    /**
     * Zone that onProgressChange sends slider values to in state 589841. Zone buttons set it, and
     * resetToneCurve or deselecting a zone sets it back to NONE.
     */
    private PARAMETRIC_ZONE currentZone;
    /**
     * Loupe renderer. Each picker touch-down creates one, and release, cancel or onExit cleans it
     * up and nulls it.
     */
    private GLZoomAndPickColor mGLZoomAndPickColor;

    /**
     * Slider title mode for onLanguageChanged. Zone buttons and entry into the backlight group set
     * it.
     */
    private SEEK_BAR_MODE mCurrentSeekBarMode;
    private View mColorTurningLayout;
    private View mSeekBarColorTurningParent;

    /**
     * Passes every collaborator to AppState and also keeps previewView in mPreviewView. No views
     * are looked up here; init does that.
     */
    public Advance(int state, GLContext glContext, AppManager appManager,
                   DialogManager dialogManager, ActionBarManager actionBarManager,
                   StateManager stateManager, GLPreview previewView) {
        super(state, glContext, appManager, dialogManager, actionBarManager, stateManager, previewView);
        mPreviewView = previewView;
    }

    @Override
    public void init() {
        // Each visit starts with an empty history, so doDone replays only edits made since this
        // init.
        mHistory = new ArrayList<HistoryItem>();
        // Any earlier worker thread still alive is told to quit, and all later preview jobs go to
        // the handler created on the new thread.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread("advance");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        // Start value that no group matches, so the first onSubState for any group runs its entry
        // branch.
        prevStateId = 589824;
        // Runs on the GL context and copies the preview twice. tmpBuffer is the untouched copy
        // that doCancel restores. tmpOutputBuffer starts equal to the input, so committing it
        // before any edit changes nothing. The tone curve click comes after the copies because
        // onSubState does nothing while tmpOutputBuffer is null.
        mGLContext.post(new Runnable() {
            @Override
            public void run() {
                if (mImageData != null && mImageData.getPreviewBuffer() != null) {
                    tmpBuffer = Arrays.copyOf(
                            mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
                    tmpOutputBuffer = Arrays.copyOf(
                            mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
                }
                // Hands the tone curve sub button id to the state manager only once the buffers
                // exist, so the state switch it causes finds tmpOutputBuffer set.
                mStateManager.onStateClick(R.id.sub_btn_advance_tone_curve);
            }
        });

        mCurveBottomButtons = ((Activity) mContext).findViewById(R.id.parametric_curve_bottom_layout);
        mCurveSideButtons = ((Activity) mContext).findViewById(R.id.curve_side_layout);
        mRangeSeekBar = ((Activity) mContext).findViewById(R.id.curve_range_seekbar);

        // The backlight value starts at 0, so enableDone counts no backlight change until the
        // slider moves.
        mBLC = 0;

        mColorValue = new SparseArray<ColorObject>();
        mColorPickerArrayList = new ArrayList<Integer>();
        // Creates one ColorObject for each state from 589858 to 589867 inclusive, ten in all,
        // matching the ten-entry arrays below. Color button n maps to state 589858 + n − 1.
        for (int i = 589858; i <= 589867; i++) {
            mColorValue.put(i, new ColorObject());
        }
        mHueArray = new int[10];
        mSatArray = new int[10];
        mLumArray = new int[10];
        // Picker buffers are sized at 100 although at most three entries are ever filled, because
        // the list is capped at MAXIMUM_NUMBER_COLOR_PICKED.
        mHuePickerArray = new int[100];
        mSatPickerArray = new int[100];
        mLumPickerArray = new int[100];
        mColorPickerArray = new int[100];

        mSeekBarColorTurningParent = ((Activity) mContext)
                .findViewById(R.id.color_turning_parent_seekbar);
        mSeekBarHue = (CustomSeekBar) ((Activity) mContext)
                .findViewById(R.id.seekbar_hue);
        mSeekBarSaturation = (CustomSeekBar) ((Activity) mContext)
                .findViewById(R.id.seekbar_saturation);
        mSeekBarLuminance = (CustomSeekBar) ((Activity) mContext)
                .findViewById(R.id.seekbar_luminance);

        // Framework progress changes from the three color sliders arrive in onProgressChanged, and
        // the custom listener also points at this state.
        mSeekBarHue.setOnSeekBarChangeListener(this);
        mSeekBarSaturation.setOnSeekBarChangeListener(this);
        mSeekBarLuminance.setOnSeekBarChangeListener(this);

        mSeekBarHue.setCustomSeekListener(this);
        mSeekBarSaturation.setCustomSeekListener(this);
        mSeekBarLuminance.setCustomSeekListener(this);

        // Fixes range and mode before the titles are set, and hides the slider block until a color
        // state shows it.
        initSeekbarColorTurning();

        mSeekBarHue.setTitle(Utils.getString((Activity) mContext, R.string.hue));
        mSeekBarSaturation.setTitle(Utils.getString((Activity) mContext, R.string.saturation));
        mSeekBarLuminance.setTitle(Utils.getString((Activity) mContext, R.string.luminance));

        mPickerColor = ((FrameLayout) ((Activity) mContext).findViewById(R.id.color_turning_button_pickcolor));

        resetToneCurve();
        isAdvanceApplied = false;
        // Progress units per pixel of finger travel: 1000 spread over 270 dp. At density 3 this is
        // 1000 / 810 ≈ 1.23, so a 100 px drag moves a bar by about 123 and reaches the end of a
        // 0..100 bar.
        final float progressRatio = 1000.0f / (270 * mContext.getResources().getDisplayMetrics().density);
        // Lets a touch anywhere on a slider row drag the bar by relative movement. Each MOVE adds
        // the x change since the previous event, times progressRatio, to the current progress,
        // with the direction reversed under right-to-left layout. Child 1 of the row must be the
        // SeekBar. Returning true consumes the whole gesture.
        touchSeekBarListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                final float x = ev.getX();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records where the finger started and shows the bar as pressed for the
                        // length of the gesture.
                        mPreX = x;
                        ((ViewGroup) view).getChildAt(1).setPressed(true);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (view instanceof ViewGroup) {
                            ((ViewGroup) view).getChildAt(1).setPressed(false);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Reads progress back from the bar each time, so values that setProgress
                        // clamped at 0 or the maximum do not build up.
                        float currentProgress = ((SeekBar) ((ViewGroup) view).getChildAt(1)).getProgress();
                        if (Utils.isRTL(mContext)) {
                            ((SeekBar) ((ViewGroup) view).getChildAt(1)).setProgress((int) ((mPreX - x) * progressRatio + currentProgress));
                        } else {
                            ((SeekBar) ((ViewGroup) view).getChildAt(1)).setProgress((int) ((x - mPreX) * progressRatio + currentProgress));
                        }
                        // Moving the reference point each time makes every MOVE add only its own
                        // delta rather than the distance from the down point.
                        mPreX = x;
                        break;
                }
                return true;
            }
        };
        ((Activity) mContext).findViewById(R.id.color_turning_seekbar_hue).setOnTouchListener(touchSeekBarListener);
        ((Activity) mContext).findViewById(R.id.color_turning_seekbar_saturation).setOnTouchListener(touchSeekBarListener);
        ((Activity) mContext).findViewById(R.id.color_turning_seekbar_luminance).setOnTouchListener(touchSeekBarListener);

        // −1 means no curve color is chosen yet. draw skips the curve until a preview run sets a
        // color in updateCurveColorDependOnImage.
        currentCurveColor = -1;

        mAdvanceLayout = ((Activity) mContext).findViewById(R.id.advance_sub_layout);
        mSeekBarParent = (RelativeLayout) ((Activity) mContext).findViewById(R.id.seek_layout);
        mSeekBar = (CustomSeekBar) mSeekBarParent.findViewById(R.id.seekbar);
        // Framework change events of the shared slider go to the bar itself, not to this state.
        // Values reach this state through the custom listener, in onProgressChange.
        mSeekBar.setOnSeekBarChangeListener(mSeekBar);
        mSeekBar.setCustomSeekListener(this);
        mSeekBar.setValueRightMode();

        mColorTurningLayout = ((Activity) mContext).findViewById(R.id.color_turnning_content_layout);

        mMonoSeekParenrLayout = ((Activity) mContext).findViewById(R.id.custom_seek_bar_mono_parent);
        mMonoSeekbar = (CustomSeekBar) mMonoSeekParenrLayout.findViewById(R.id.seekbar);

        // Mono slider runs from 0 to 90 and starts at 45.
        mMonoSeekbar.setMax(MAX_PROCESS_ERASE_SIZE_VALUE);
        mMonoSeekbar.setStateProgress(MAX_PROCESS_ERASE_SIZE_VALUE >> 1);
        mMonoSeekbar.setCustomSeekListener(this);

        // Content descriptions depend on whether TalkBack is on. The clear*SelectedState helpers
        // call the same methods again to undo selection-specific descriptions.
        setContentDescriptionForZoneButtons();
        setContentDescriptionForColorTuningButtons();
        setContentDescriptionForAdvanceButtons();
        setContentDescriptionForToneCurveButtons();

        // Needs the views found above. It also sizes the panels, attaches the click listeners and
        // computes curveFrameRect.
        initViewParams();

        updateButtonAdvanceView();
        setButtonBackgrounds();
    }

    /**
     * Sets the three color sliders to 0..100, double-sided, with isTouchOutSide off. The whole
     * slider block stays hidden until updateColorTurningSeekBar shows it for a color or black and
     * white state.
     */
    private void initSeekbarColorTurning() {
        mSeekBarHue.setMax(100);
        mSeekBarHue.setDoubleSided(true);
        mSeekBarSaturation.setMax(100);
        mSeekBarSaturation.setDoubleSided(true);
        mSeekBarLuminance.setMax(100);
        mSeekBarLuminance.setDoubleSided(true);

        mSeekBarHue.isTouchOutSide = false;
        mSeekBarSaturation.isTouchOutSide = false;
        mSeekBarLuminance.isTouchOutSide = false;

        mSeekBarColorTurningParent.setVisibility(View.GONE);
    }

    @Override
    public void onExit() {
        // The worker is stopped before its buffers are released. A job already running is not
        // interrupted, which is why the curve array below is cleared under mCurveLock, where the
        // worker checks it again.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandlerTouchListener = null;
        mCurveView.free();
        if (mGLZoomAndPickColor != null) {
            mGLZoomAndPickColor.isDraw(false);
            mGLZoomAndPickColor.cleanUp();
            mGLZoomAndPickColor = null;
        }
        tmpBuffer = null;
        tmpOutputBuffer = null;

        // Releases each curve's tables and nulls the slots and the array under the lock.
        // applyAdvancePreview compares the array with its snapshot under the same lock and skips
        // curve work once the array is null.
        synchronized (mCurveLock) {
            if (mListOfCurveObjects != null) {
                for (int i = 0; i < 4; i++) {
                    mListOfCurveObjects[i].release();
                    mListOfCurveObjects[i] = null;
                }
                mListOfCurveObjects = null;
            }
        }

        if (mHistory != null) {
            // Each item frees its arrays before it is removed, and the list is then dropped.
            // doDone has already made deep clones for its job, so the job is not affected.
            while (mHistory.size() > 0) {
                mHistory.get(0).release();
                mHistory.remove(0);
            }
            mHistory = null;
        }
        hideAllView();
    }

    /**
     * Drops only the context reference. Any later call that reads mContext needs a new context
     * first.
     */
    @Override
    public void onDestroy() {
        mContext = null;
    }

    /**
     * Recomputes positions and curveFrameRect for the new screen shape, lets the curve view remap
     * itself from the current info and curves, then lays out the bottom bar and the shared slider
     * again for the current state.
     */
    @Override
    public void onOrientationChanged() {
        initViewParams();
        mCurveView.onOrientationChange(mInfo, mListOfCurveObjects);
        updateButtonAdvanceView();
        updateSeekBar(mCurrState);
    }

    /**
     * Sets translated strings again. Color slider titles are updated only when the slider is
     * visible, and the shared slider title is chosen by mCurrentSeekBarMode. Color tuning modes
     * fall through to default because their titles belong to the color sliders.
     */
    public void onLanguageChanged() {
        if (mAdvanceLayout != null) {
            ((TextView) (mAdvanceLayout.findViewById(R.id.sub_btn_advance_tone_curve_background).findViewById(R.id.sub_btn_textview)))
                    .setText(R.string.tone_curve);
            ((TextView) (mAdvanceLayout.findViewById(R.id.sub_btn_advance_color_tuning_background).findViewById(R.id.sub_btn_textview)))
                    .setText(R.string.color_tuning);
            ((TextView) (mAdvanceLayout.findViewById(R.id.sub_btn_advance_blc_background).findViewById(R.id.sub_btn_textview)))
                    .setText(R.string.backlight);
        }

        if (mSeekBarHue != null && mSeekBarHue.getVisibility() == View.VISIBLE) {
            mSeekBarHue.setTitle(Utils.getString(mContext, R.string.hue));
        }
        if (mSeekBarSaturation != null && mSeekBarSaturation.getVisibility() == View.VISIBLE) {
            mSeekBarSaturation.setTitle(Utils.getString(mContext, R.string.saturation));
        }
        if (mSeekBarLuminance != null && mSeekBarLuminance.getVisibility() == View.VISIBLE) {
            mSeekBarLuminance.setTitle(Utils.getString(mContext, R.string.luminance));
        }

        if (mCurrentSeekBarMode != null) {
            switch (mCurrentSeekBarMode) {
                case SHADOWS:
                    setSeekBarTitle(R.string.shadows);
                    break;
                case DARKS:
                    setSeekBarTitle(R.string.darks);
                    break;
                case LIGHTS:
                    setSeekBarTitle(R.string.lights);
                    break;
                case HIGHLIGHTS:
                    setSeekBarTitle(R.string.highlights);
                    break;
                case BACKLIGHT:
                    setSeekBarTitle(Constants.getStringResource(589872));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the zones back to 0 and the thresholds to 64, 128 and 192, swaps in four fresh curves,
     * and replaces the GL curve view, which is built from the new mInfo and curve array. Because
     * mInfo is a new object, callers must reposition the handles afterwards, as onSubState does.
     */
    private void resetToneCurve() {
        currentZone = PARAMETRIC_ZONE.NONE;
        mInfo = new ParametricCurveInfo(0, 0, 0, 0, 64, 128, 192);

        // The old curves are released and the new array is installed inside one lock, so a worker
        // job sees either the old array or the new one, never a half-built one.
        synchronized (mCurveLock) {
            if (mListOfCurveObjects != null) {
                for (int i = 0; i < 4; i++) {
                    mListOfCurveObjects[i].release();
                    mListOfCurveObjects[i] = null;
                }
            }
            // Built into a local first so the field changes in a single assignment.
            final CurveObject[] initObjects = new CurveObject[]{
                    new CurveObject(PARAMETRIC_FITTING_POINTS),
                    new PointCurveObject(3),
                    new PointCurveObject(3),
                    new PointCurveObject(3)
            };
            mListOfCurveObjects = initObjects;
        }

        // The old GL curve view is freed before it is replaced, so its resources are not kept by
        // an object nothing references.
        if (mCurveView != null) {
            mCurveView.free();
        }
        mCurveView = new GLToneCurve(mGLContext, mInfo, this, mListOfCurveObjects);
    }

    /**
     * Looks up any missing views and does nothing more until all four exist. It then sizes the
     * panels, positions the side buttons, bottom buttons and range bar, attaches listeners, places
     * the handles and rebuilds curveFrameRect. init, onOrientationChanged and onSurfaceChanged
     * call it.
     */
    private void initViewParams() {
        if (mCurveBottomButtons == null) {
            mCurveBottomButtons = ((Activity) mContext).findViewById(R.id.parametric_curve_bottom_layout);
        }
        if (mCurveSideButtons == null) {
            mCurveSideButtons = ((Activity) mContext).findViewById(R.id.curve_side_layout);
        }
        if (mRangeSeekBar == null) {
            mRangeSeekBar = ((Activity) mContext).findViewById(R.id.curve_range_seekbar);
        }
        if (mColorTurningLayout == null) {
            mColorTurningLayout = ((Activity) mContext).findViewById(R.id.color_turnning_content_layout);
        }

        if (mCurveBottomButtons != null && mCurveSideButtons != null && mRangeSeekBar != null && mColorTurningLayout != null) {
            updateToneCurveViews();
            updateColorTuningViews();

            int screenWidth = Utils.getWindowWidth(mContext);
            int screenHeight = Utils.getWindowHeight(mContext);

            // Measured width is 0 until the side panel has been measured once, so an early pass
            // places it as if it had no width. Later passes from onSurfaceChanged or
            // onOrientationChanged use the real width.
            int side_buttons_width = mCurveSideButtons.getMeasuredWidth();
            int side_buttons_height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_total_height);
            int parametric_height = mContext.getResources().getDimensionPixelSize(R.dimen.parametric_frame_height);
            int statusBarHeight = com.sec.android.mimage.spe.util.Utils.getStatusBarHeight(mContext);
            int actionBarHeight = Constants.getActionBarHeight(mContext);
            int frame_width;
            int distance_to_frame;
            // Frame and gap sizes are chosen by whether the current state is 589841, the state the
            // parametric side button selects.
            if (mCurrState == 589841) {
                frame_width = mContext.getResources().getDimensionPixelSize(R.dimen.parametric_frame_width);
                distance_to_frame = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_distance_from_grid);
            } else {
                frame_width = mContext.getResources().getDimensionPixelSize(R.dimen.grid_frame_width);
                distance_to_frame = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_distance_from_parametric_frame);
            }
            int distance_from_side_to_curve_frame = distance_to_frame;

            int orientation = mContext.getResources().getConfiguration().orientation;
            // In portrait the buttons sit halfway between the frame and the screen edge. With
            // screen width 1080, frame 800 and buttons 100 wide, the distance is 280 / 4 − 50 =
            // 20.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                distance_from_side_to_curve_frame = (screenWidth - frame_width) / 4 - side_buttons_width / 2;
            }

            // Margin from the end edge. Continuing the example, 540 + 400 + 20 = 960, which stays
            // below the cap of 1080 − 100 = 980, so the buttons never run off the start edge.
            int side_buttons_margin_end = screenWidth / 2 + frame_width / 2 + distance_from_side_to_curve_frame;
            if (side_buttons_margin_end >= screenWidth - side_buttons_width) {
                side_buttons_margin_end = screenWidth - side_buttons_width;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCurveSideButtons.getLayoutParams();
            params.setMarginEnd(side_buttons_margin_end);

            // The side buttons sit above the slider area: the slider's own margin, its height, and
            // the layout margin added together.
            int bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.curve_seekbar_margin_bottom)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_parent_height)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.parametric_curve_layout_margin_bottom);

            // In multi-window mode, if the pieces would not fit vertically, the status bar height
            // is taken back off the margin.
            if (((SPEActivity) mContext).isInMultiWindowMode() && screenHeight < statusBarHeight + actionBarHeight + bottomMargin + parametric_height) {
                bottomMargin -= statusBarHeight;
            }
            int min_side_buttons_margin_top = mContext.getResources().getDimensionPixelSize(R.dimen.minimum_curve_side_button_margin_top);
            // Keeps at least the minimum top margin above the buttons. With screen height 1000,
            // minimum 40 and buttons 600 tall, the bottom margin is capped at 360.
            if (bottomMargin > screenHeight - min_side_buttons_margin_top - side_buttons_height) {
                bottomMargin = screenHeight - min_side_buttons_margin_top - side_buttons_height;
            }

            boolean isFreeForm = Utils.isFreeForm(mContext);

            // In split-screen mode (not freeform), the margin is also capped against the window
            // height below the status bar.
            if (((SPEActivity) mContext).isInMultiWindowMode() && !isFreeForm) {
                int realHeight = Utils.getWindowHeight(mContext) - com.sec.android.mimage.spe.util.Utils.getStatusBarHeight(mContext);
                if (bottomMargin > realHeight - mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_total_height)) {
                    bottomMargin = realHeight - mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_total_height);
                }
            }
            params.bottomMargin = bottomMargin;
            mCurveSideButtons.setLayoutParams(params);

            // setOnClickListener replaces any earlier listener, so attaching on every pass does
            // not stack handlers. All these clicks go to onClick.
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_shadows).setOnClickListener(this);
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_darks).setOnClickListener(this);
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_lights).setOnClickListener(this);
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_highlights).setOnClickListener(this);

            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_parametric).setOnClickListener(this);
            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_r).setOnClickListener(this);
            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_g).setOnClickListener(this);
            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_b).setOnClickListener(this);

            mColorTurningLayout.findViewById(R.id.color_turning_button_b_w).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_1).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_2).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_3).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_4).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_5).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_6).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_7).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_8).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_9).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_color_10).setOnClickListener(this);
            mColorTurningLayout.findViewById(R.id.color_turning_button_pickcolor).setOnClickListener(this);

            // In landscape the bottom buttons use a fixed margin. In portrait they sit above the
            // color tuning margin, the sub action bar and the main button row.
            boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            int curve_bottom_buttons_margin_bottom;
            if (isLandscape) {
                curve_bottom_buttons_margin_bottom = mContext.getResources().getDimensionPixelSize(R.dimen.curve_bottom_layout_margin_bottom);
            } else {
                curve_bottom_buttons_margin_bottom = mContext.getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_parent_margin_bottom)
                        + (int) mContext.getResources().getDimension(R.dimen.sub_actionbar_height)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
            }
            params = (RelativeLayout.LayoutParams) mCurveBottomButtons.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = curve_bottom_buttons_margin_bottom;
            mCurveBottomButtons.setLayoutParams(params);

            int curve_range_seekbar_margin_bottom = mContext.getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_margin_bottom);
            params = (RelativeLayout.LayoutParams) mRangeSeekBar.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Replaces the value read just above with the slider margin plus the slider height
            // plus the range bar margin, then adjusts it for multi-window and the minimum top
            // margin, the same way as the side buttons.
            curve_range_seekbar_margin_bottom = mContext.getResources().getDimensionPixelSize(R.dimen.curve_seekbar_margin_bottom)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_parent_height)
                    + mContext.getResources().getDimensionPixelSize(R.dimen.range_seekbar_margin_bottom);
            if (((SPEActivity) mContext).isInMultiWindowMode() && screenHeight < statusBarHeight + actionBarHeight + curve_range_seekbar_margin_bottom + side_buttons_height) {
                curve_range_seekbar_margin_bottom -= statusBarHeight;
            }
            if (curve_range_seekbar_margin_bottom > screenHeight - mContext.getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top) - side_buttons_height) {
                curve_range_seekbar_margin_bottom = screenHeight - mContext.getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top) - side_buttons_height;
            }
            params.bottomMargin = curve_range_seekbar_margin_bottom;
            mRangeSeekBar.setLayoutParams(params);

            // Handle views are fetched on every pass, but the listener below is attached only when
            // first created.
            lowHandler = mRangeSeekBar.findViewById(R.id.parametric_curve_low_handler);
            midHandler = mRangeSeekBar.findViewById(R.id.parametric_curve_mid_handler);
            highHandler = mRangeSeekBar.findViewById(R.id.parametric_curve_high_handler);

            if (mHandlerTouchListener == null) {
                // Works out which threshold was touched and reads its current value from mInfo at
                // each event, then applies the drag only if the spacing rules hold.
                mHandlerTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        PARAMETRIC_THRESHOLD mode = PARAMETRIC_THRESHOLD.NONE;
                        int value = -1;

                        switch (v.getId()) {
                            case R.id.parametric_curve_low_handler:
                                mode = PARAMETRIC_THRESHOLD.LOW;
                                value = mInfo.getLowThres();
                                break;
                            case R.id.parametric_curve_mid_handler:
                                mode = PARAMETRIC_THRESHOLD.MIDDLE;
                                value = mInfo.getMidThres();
                                break;
                            case R.id.parametric_curve_high_handler:
                                mode = PARAMETRIC_THRESHOLD.HIGH;
                                value = mInfo.getHighThres();
                                break;
                        }

                        if (mode != PARAMETRIC_THRESHOLD.NONE) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    rangeSeekBarStartX = event.getX();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // horizontal drag distance mapped onto the 0..255 threshold range
                                    int diff = (int) ((Utils.isRTL(mContext) ? -1 : 1) * (event.getX() - rangeSeekBarStartX)
                                            / ((float) mRangeSeekBar.getWidth()) * 255.0f);
                                    // Applies a move only if the 40-unit gaps still hold. With low
                                    // at 64 and mid at 128, a diff of +30 gives 94 and 128 − 94 =
                                    // 34, so it is rejected. An accepted move updates mInfo, the
                                    // handle position and the GL threshold buffer, asks for a
                                    // render and recomputes the preview.
                                    if (checkRangeSeekBarMovementValidity(mode, value + diff)) {
                                        mInfo.updateValue(value + diff, mode);
                                        updateRangeSeekBarThumbs(mode);
                                        mCurveView.updateThresholdBuffer(mInfo);
                                        mGLContext.requestRender();
                                        applyAdvancePreview();
                                    }
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    rangeSeekBarStartX = 0;
                                    break;
                                default:
                                    break;
                            }
                        }
                        return true;
                    }
                };

                lowHandler.setOnTouchListener(mHandlerTouchListener);
                midHandler.setOnTouchListener(mHandlerTouchListener);
                highHandler.setOnTouchListener(mHandlerTouchListener);
            }
            // Handles are placed from mInfo after the layout changes. Their positions use view
            // widths, which are 0 before the first layout.
            updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD.LOW);
            updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD.MIDDLE);
            updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD.HIGH);

            rangeSeekBarStartX = 0.0f;

            // Frame rectangle in screen pixels. With screen 1080 × 2000, frame 800 × 700 and
            // bottom margin 300, this gives left 140, right 940, bottom 1700, top 1000.
            int frame_height;
            if (mCurrState == 589841) {
                frame_height = mContext.getResources().getDimensionPixelSize(R.dimen.parametric_frame_height);
            } else {
                frame_height = mContext.getResources().getDimensionPixelSize(R.dimen.grid_frame_height);
            }
            int left = (screenWidth - frame_width) / 2;
            int right = (screenWidth + frame_width) / 2;
            int bottom = screenHeight - mContext.getResources().getDimensionPixelSize(R.dimen.grid_frame_margin_bottom);
            int top = bottom - frame_height;
            // If the frame does not fit, top falls back to the minimum margin, so the rectangle
            // ends up shorter than frame_height.
            if (top < 0) {
                top = mContext.getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
            }

            curveFrameRect = new Rect(left, top, right, bottom);
        }
    }

    /**
     * Background is opaque in portrait and half-transparent in landscape. The three group buttons
     * are laid out as a row of three, and the end gaps show only in landscape.
     */
    private void updateButtonAdvanceView() {
        mAdvanceLayout.setBackgroundResource(R.color.black_opacity_100);
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            mAdvanceLayout.setBackgroundResource(R.color.black_opacity_50);
        }

        Utils.updateViewGroupParamsForView(mContext, mAdvanceLayout.findViewById(R.id.sub_btn_advance_buttons), 0, R.dimen.common_bottom_button_height);
        Utils.calculateBottomButtonWidth(mAdvanceLayout.findViewById(R.id.sub_btn_advance_buttons), mContext, 3, false, false);
        Utils.updateSubButtonLayout(mContext, mAdvanceLayout.findViewById(R.id.sub_btn_advance_buttons), R.id.sub_btn_advance_tone_curve, R.id.sub_btn_advance_tone_curve_background, 3, false);
        Utils.updateSubButtonLayout(mContext, mAdvanceLayout.findViewById(R.id.sub_btn_advance_buttons), R.id.sub_btn_advance_blc, R.id.sub_btn_advance_blc_background, 3, false);
        Utils.updateSubButtonLayout(mContext, mAdvanceLayout.findViewById(R.id.sub_btn_advance_buttons), R.id.sub_btn_advance_color_tuning, R.id.sub_btn_advance_color_tuning_background, 3, false);

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mAdvanceLayout.findViewById(R.id.advance_sub_btn_start_gap).setVisibility(View.VISIBLE);
            mAdvanceLayout.findViewById(R.id.advance_sub_btn_end_gap).setVisibility(View.VISIBLE);
        } else {
            mAdvanceLayout.findViewById(R.id.advance_sub_btn_start_gap).setVisibility(View.GONE);
            mAdvanceLayout.findViewById(R.id.advance_sub_btn_end_gap).setVisibility(View.GONE);
        }
    }

    /**
     * Four branches, chosen by view id: zone buttons toggle one selection and bind the shared
     * slider; mono buttons; color tuning buttons; and everything else, which is treated as a curve
     * side button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_parametric_curve_shadows
                || v.getId() == R.id.btn_parametric_curve_darks
                || v.getId() == R.id.btn_parametric_curve_lights
                || v.getId() == R.id.btn_parametric_curve_highlights) {
            // Tapping the selected zone deselects it. Tapping another zone clears the others
            // first, so at most one zone is selected.
            if (v.isSelected()) {
                v.setSelected(false);
            } else {
                clearParametricButtonsSelectedState();
                v.setSelected(true);
            }

            if (v.isSelected()) {
                // A selected zone shows the slider, gives it that zone's title and current amount,
                // and points currentZone at the zone so onProgressChange updates the right value.
                setSeekBarVisibility(true);
                switch (v.getId()) {
                    case R.id.btn_parametric_curve_shadows:
                        currentZone = PARAMETRIC_ZONE.SHADOWS;
                        mCurrentSeekBarMode = SEEK_BAR_MODE.SHADOWS;
                        if (Utils.isTalkBackEnabled(mContext)) {
                            v.setContentDescription(Utils.getContenDescriptionButtonWithSelection((Activity) mContext,
                                    Utils.getString((Activity) mContext, R.string.shadows)));
                        }
                        setSeekBarTitle(R.string.shadows);
                        setSeekBarProgress(mInfo.getShadows());
                        break;
                    case R.id.btn_parametric_curve_darks:
                        currentZone = PARAMETRIC_ZONE.DARKS;
                        mCurrentSeekBarMode = SEEK_BAR_MODE.DARKS;
                        if (Utils.isTalkBackEnabled(mContext)) {
                            v.setContentDescription(Utils.getContenDescriptionButtonWithSelection((Activity) mContext,
                                    Utils.getString((Activity) mContext, R.string.darks)));
                        }
                        setSeekBarTitle(R.string.darks);
                        setSeekBarProgress(mInfo.getDarks());
                        break;
                    case R.id.btn_parametric_curve_lights:
                        currentZone = PARAMETRIC_ZONE.LIGHTS;
                        mCurrentSeekBarMode = SEEK_BAR_MODE.LIGHTS;
                        if (Utils.isTalkBackEnabled(mContext)) {
                            v.setContentDescription(Utils.getContenDescriptionButtonWithSelection((Activity) mContext,
                                    Utils.getString((Activity) mContext, R.string.lights)));
                        }
                        setSeekBarTitle(R.string.lights);
                        setSeekBarProgress(mInfo.getLights());
                        break;
                    case R.id.btn_parametric_curve_highlights:
                        currentZone = PARAMETRIC_ZONE.HIGHLIGHTS;
                        mCurrentSeekBarMode = SEEK_BAR_MODE.HIGHLIGHTS;
                        if (Utils.isTalkBackEnabled(mContext)) {
                            v.setContentDescription(Utils.getContenDescriptionButtonWithSelection((Activity) mContext,
                                    Utils.getString((Activity) mContext, R.string.highlights)));
                        }
                        setSeekBarTitle(R.string.highlights);
                        setSeekBarProgress(mInfo.getHighlights());
                        break;
                }
            } else {
                // With no zone selected the slider is hidden, and updateValue ignores slider
                // values because currentZone is NONE.
                currentZone = PARAMETRIC_ZONE.NONE;
                setSeekBarVisibility(false);
            }
        } else if (v.getId() == R.id.sub_btn_color_mono_eraser
                || v.getId() == R.id.sub_btn_color_mono_eraser_color
                || v.getId() == R.id.sub_btn_color_mono_pen) {
            // Marks the tapped mono button and passes one fixed state id per button to onSubState.
            v.setSelected(true);
            switch (v.getId()) {
                case R.id.sub_btn_color_mono_eraser:
                    onSubState(458787);
                    break;
                case R.id.sub_btn_color_mono_eraser_color:
                    onSubState(458786);
                    break;
                case R.id.sub_btn_color_mono_pen:
                    onSubState(458785);
                    break;
            }
        } else if (v.getId() == R.id.color_turning_button_color_1
                || v.getId() == R.id.color_turning_button_color_2
                || v.getId() == R.id.color_turning_button_color_3
                || v.getId() == R.id.color_turning_button_color_4
                || v.getId() == R.id.color_turning_button_color_5
                || v.getId() == R.id.color_turning_button_color_6
                || v.getId() == R.id.color_turning_button_color_7
                || v.getId() == R.id.color_turning_button_color_8
                || v.getId() == R.id.color_turning_button_color_9
                || v.getId() == R.id.color_turning_button_color_10
                || v.getId() == R.id.color_turning_button_b_w
                || v.getId() == R.id.color_turning_button_pickcolor) {
            // A selected button can be deselected only while mCurrState is 589856. In any other
            // state the tapped button becomes the single selected one. onSubState runs either way.
            if (mCurrState == 589857) {
                if (v.isSelected()) {
                    clearColorTurningButtonSelectedState();
                    v.setSelected(false);
                } else {
                    clearColorTurningButtonSelectedState();
                    v.setSelected(true);
                }
            } else {
                clearColorTurningButtonSelectedState();
                v.setSelected(true);
            }

            // Color button n maps to state 589858 + n − 1, black and white to 589857, and the
            // picker to 589868. The ten color states line up with indexes 0 to 9 of the tuning
            // arrays.
            switch (v.getId()) {
                case R.id.color_turning_button_color_1:
                    onSubState(589858);
                    break;
                case R.id.color_turning_button_color_2:
                    onSubState(589859);
                    break;
                case R.id.color_turning_button_color_3:
                    onSubState(589860);
                    break;
                case R.id.color_turning_button_color_4:
                    onSubState(589861);
                    break;
                case R.id.color_turning_button_color_5:
                    onSubState(589862);
                    break;
                case R.id.color_turning_button_color_6:
                    onSubState(589863);
                    break;
                case R.id.color_turning_button_color_7:
                    onSubState(589864);
                    break;
                case R.id.color_turning_button_color_8:
                    onSubState(589865);
                    break;
                case R.id.color_turning_button_color_9:
                    onSubState(589866);
                    break;
                case R.id.color_turning_button_color_10:
                    onSubState(589867);
                    break;
                case R.id.color_turning_button_b_w:
                    onSubState(589857);
                    break;
                case R.id.color_turning_button_pickcolor:
                    onSubState(589868);
                    break;
            }
        } else {
            // Selection is exclusive. Parametric goes to 589841, and R, G and B go to 589842 to
            // 589844, which are curve slots 0 to 3. Any other id reaching this branch only changes
            // selection.
            clearCurveButtonSelectedState();
            v.setSelected(true);
            if (v.getId() == R.id.sub_btn_advance_tone_curve_parametric) {
                onSubState(589841);
            } else if (v.getId() == R.id.sub_btn_advance_tone_curve_point_r) {
                onSubState(589842);
            } else if (v.getId() == R.id.sub_btn_advance_tone_curve_point_g) {
                onSubState(589843);
            } else if (v.getId() == R.id.sub_btn_advance_tone_curve_point_b) {
                onSubState(589844);
            }
        }
    }

    /**
     * Bottom buttons have a fixed width in portrait. In landscape they span the parent, are taller
     * by the minimum top margin and use a half-transparent background. The side buttons, their
     * gaps, the range bar and its handles are sized from dimensions.
     */
    private void updateToneCurveViews() {
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        RelativeLayout.LayoutParams params0;
        if (mCurveBottomButtons != null) {
            mCurveBottomButtons.setBackgroundResource(R.color.black_opacity_100);
            params0 = (RelativeLayout.LayoutParams) mCurveBottomButtons.getLayoutParams();
            if (params0 != null) {
                params0.width = mContext.getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_total_width);
                params0.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_height);
                if (isLandscape) {
                    params0.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params0.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_height)
                            + mContext.getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
                    mCurveBottomButtons.setBackgroundResource(R.color.black_opacity_50);
                }
                mCurveBottomButtons.setLayoutParams(params0);
            }

            LinearLayout boundLayout = mCurveBottomButtons.findViewById(R.id.parametric_curve_bottom_bound_layout);
            if (boundLayout != null) {
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) boundLayout.getLayoutParams();
                if (params1 != null) {
                    params1.width = mContext.getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_total_width);
                    params1.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_height);
                    boundLayout.setLayoutParams(params1);
                }
            }
        }

        updateParametricCurveBottomButtonView(R.id.btn_parametric_curve_shadows);
        updateParametricCurveBottomButtonView(R.id.btn_parametric_curve_darks);
        updateParametricCurveBottomButtonView(R.id.btn_parametric_curve_lights);
        updateParametricCurveBottomButtonView(R.id.btn_parametric_curve_highlights);

        params0 = (RelativeLayout.LayoutParams) mCurveSideButtons.getLayoutParams();
        params0.width = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_width);
        params0.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_total_height);
        mCurveSideButtons.setLayoutParams(params0);

        updateCurveSideButtonView(R.id.sub_btn_advance_tone_curve_parametric, true);

        LinearLayout ll = mCurveSideButtons.findViewById(R.id.first_gap);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_1st_gap);
        ll.setLayoutParams(llp);

        updateCurveSideButtonView(R.id.sub_btn_advance_tone_curve_point_r, false);

        ll = mCurveSideButtons.findViewById(R.id.second_gap);
        llp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_2nd_gap);
        ll.setLayoutParams(llp);

        updateCurveSideButtonView(R.id.sub_btn_advance_tone_curve_point_g, false);

        ll = mCurveSideButtons.findViewById(R.id.third_gap);
        llp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_3rd_gap);
        ll.setLayoutParams(llp);

        updateCurveSideButtonView(R.id.sub_btn_advance_tone_curve_point_b, false);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mRangeSeekBar.getLayoutParams();
        params1.width = mContext.getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_total_width);
        params1.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_total_height);
        mRangeSeekBar.setLayoutParams(params1);

        ll = mRangeSeekBar.findViewById(R.id.range_seekbar_background);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ll.getLayoutParams();
        flp.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_progress_height);
        ll.setLayoutParams(flp);

        updateRangeSeekbarHandlerView(R.id.parametric_curve_low_handler, R.drawable.parametric_range_seekbar_low_icon);
        updateRangeSeekbarHandlerView(R.id.parametric_curve_mid_handler, R.drawable.parametric_range_seekbar_mid_icon);
        updateRangeSeekbarHandlerView(R.id.parametric_curve_high_handler, R.drawable.parametric_range_seekbar_high_icon);
    }

    /**
     * Sets one zone button to the shared width and its icon to the shared icon size.
     */
    private void updateParametricCurveBottomButtonView(int viewId) {
        LinearLayout button = mCurveBottomButtons.findViewById(viewId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.width = mContext.getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_width);
        button.setLayoutParams(params);

        ImageView btn_icon = (ImageView) button.findViewById(R.id.btn_icon);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) btn_icon.getLayoutParams();
        params2.width = mContext.getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_icon_width);
        params2.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_icon_height);
        btn_icon.setLayoutParams(params2);
    }

    /**
     * Gives a side button the common height. Only the parametric icon uses its own size; the R, G
     * and B icons share another.
     */
    private void updateCurveSideButtonView(int viewId, boolean isParametric) {
        LinearLayout ll = mCurveSideButtons.findViewById(viewId);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_height);
        ll.setLayoutParams(llp);
        llp = (LinearLayout.LayoutParams) ll.findViewById(R.id.btn_icon).getLayoutParams();
        if (isParametric) {
            llp.width = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_parametric_icon_width);
            llp.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_parametric_icon_height);
        } else {
            llp.width = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_point_icon_width);
            llp.height = mContext.getResources().getDimensionPixelSize(R.dimen.curve_side_button_point_icon_height);
        }
        ll.findViewById(R.id.btn_icon).setLayoutParams(llp);
    }

    /**
     * Sets a handle's width and gives it its icon. Handle positions are set separately, in
     * updateRangeSeekBarThumbs.
     */
    private void updateRangeSeekbarHandlerView(int viewId, int iconDrawable) {
        LinearLayout ll = mRangeSeekBar.findViewById(viewId);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ll.getLayoutParams();
        flp.width = mContext.getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_handler_width);
        ll.setLayoutParams(flp);

        ImageView handler_icon = (ImageView) ll.findViewById(R.id.handler_icon);
        handler_icon.setImageResource(iconDrawable);
    }

    /**
     * Looks the color panel up again on every call and sizes its slider rows, outer panel, scroll
     * view, gaps and buttons. Landscape makes the panel span the parent with a half-transparent
     * background.
     */
    private void updateColorTuningViews() {
        View mColorTurningLayout = ((Activity) mContext).findViewById(R.id.color_turnning_content_layout);

        if (mColorTurningLayout != null) {
            LinearLayout.LayoutParams params;

            View seekbar_parent = mColorTurningLayout.findViewById(R.id.color_turning_parent_seekbar);

            if (seekbar_parent != null) {
                params = (LinearLayout.LayoutParams) seekbar_parent.getLayoutParams();
                params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_parent_margin_bottom);
                seekbar_parent.setLayoutParams(params);

                updateColorTuningSeekBar(seekbar_parent, R.id.color_turning_seekbar_hue, R.id.seekbar_hue);
                updateColorTuningSeekBar(seekbar_parent, R.id.color_turning_seekbar_saturation, R.id.seekbar_saturation);
                updateColorTuningSeekBar(seekbar_parent, R.id.color_turning_seekbar_luminance, R.id.seekbar_luminance);
            }

            boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            LinearLayout colorTuningParent = mColorTurningLayout.findViewById(R.id.color_tuning_parent_layout);

            if (colorTuningParent != null) {
                colorTuningParent.setBackgroundResource(R.color.black_opacity_100);
                params = (LinearLayout.LayoutParams) colorTuningParent.getLayoutParams();
                params.width = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_horizontalScrollview_parent_width);
                if (isLandscape) {
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_bubble_height)
                            + mContext.getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
                    colorTuningParent.setBackgroundResource(R.color.black_opacity_50);
                }
                // Landscape uses a fixed margin. Portrait stacks the panel above the slider
                // margin, the sub action bar and the main button row.
                params.bottomMargin = isLandscape ? mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_content_margin_bottom)
                        : mContext.getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_parent_margin_bottom)
                        + (int) mContext.getResources().getDimension(R.dimen.sub_actionbar_height)
                        + mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
                colorTuningParent.setLayoutParams(params);
            }

            HorizontalScrollView buttonsScrollView = mColorTurningLayout.findViewById(R.id.color_turning_buttons_horizontalScrollview);

            if (buttonsScrollView != null) {
                params = (LinearLayout.LayoutParams) buttonsScrollView.getLayoutParams();
                params.width = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_horizontalScrollview_parent_width);
                buttonsScrollView.setLayoutParams(params);
            }

            LinearLayout buttonsParent = mColorTurningLayout.findViewById(R.id.color_turning_buttons);

            if (buttonsParent != null) {
                FrameLayout first_gap = buttonsParent.findViewById(R.id.first_gap);
                if (first_gap != null) {
                    params = (LinearLayout.LayoutParams) first_gap.getLayoutParams();
                    params.width = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_margin_left);
                    params.height = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_button_color_width_height);
                    first_gap.setLayoutParams(params);
                }
                FrameLayout last_gap = buttonsParent.findViewById(R.id.last_gap);
                if (last_gap != null) {
                    params = (LinearLayout.LayoutParams) last_gap.getLayoutParams();
                    params.width = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_margin_left);
                    params.height = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_button_color_width_height);
                    last_gap.setLayoutParams(params);
                }
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_b_w);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_1);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_2);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_3);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_4);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_5);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_6);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_7);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_pickcolor);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_8);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_9);
                updateColorTuningButton(buttonsParent, R.id.color_turning_button_color_10);
            }
        }
    }

    /**
     * Sizes one slider row, its title and its bar. Padding converts the bar's default dp padding
     * to pixels with rounding: 12 dp at density 3 gives 36.5, truncated to 36. When the default is
     * −1 the padding is left alone.
     */
    private void updateColorTuningSeekBar(View parent, int viewId, int seekBarId) {
        LinearLayout.LayoutParams params;
        LinearLayout seekBarLayout = parent.findViewById(viewId);
        //seekbar layout
        params = (LinearLayout.LayoutParams) seekBarLayout.getLayoutParams();
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_layout_height);
        seekBarLayout.setLayoutParams(params);

        //seekbar title
        CustomSeekBar.StrokedTextView title = seekBarLayout.findViewById(R.id.seek_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_title_text_size));
        params = (LinearLayout.LayoutParams) title.getLayoutParams();
        params.width = mContext.getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_title_width);
        title.setLayoutParams(params);

        CustomSeekBar seekBar = seekBarLayout.findViewById(seekBarId);
        params = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
        params.width = mContext.getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_color_turnning_layout_width);
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_layout_height);
        params.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_margin_start));
        seekBar.setSeekbarHeight(mContext.getResources().getDimensionPixelSize(R.dimen.custom_seekbar_height));
        seekBar.setThumb(mContext.getResources().getDrawable(R.drawable.custom_seekbar_thumb));
        int px = (int) (seekBar.getDefaultPadding() * mContext.getResources().getDisplayMetrics().density + 0.5f);
        if (seekBar.getDefaultPadding() != -1) {
            seekBar.setPadding(px, 0, px, 0);
        }
        seekBar.setLayoutParams(params);
    }

    /**
     * Each button's first child is its icon frame. Black and white and the picker have their own
     * icon sizes, and the colors share one.
     */
    private void updateColorTuningButton(View parent, int viewId) {
        LinearLayout.LayoutParams params1;
        FrameLayout.LayoutParams params2;
        int icon_width, icon_height;

        FrameLayout button = parent.findViewById(viewId);
        params1 = (LinearLayout.LayoutParams) button.getLayoutParams();
        params1.height = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_button_bg_height);

        FrameLayout icon = (FrameLayout) button.getChildAt(0);
        params2 = (FrameLayout.LayoutParams) icon.getLayoutParams();

        if (viewId == R.id.color_turning_button_b_w) {
            icon_width = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_wb_button_color_width_height);
            icon_height = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_wb_button_color_width_height);
        } else if (viewId == R.id.color_turning_button_pickcolor) {
            icon_width = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_pick_color_width_height);
            icon_height = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_pick_color_width_height);
        } else {
            icon_width = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_button_color_width_height);
            icon_height = mContext.getResources().getDimensionPixelSize(R.dimen.color_turning_button_color_width_height);
        }

        params2.width = icon_width;
        params2.height = icon_height;
        icon.setLayoutParams(params2);
    }

    /**
     * With TalkBack on, descriptions come from the button-style helper; otherwise they are the
     * bare names.
     */
    private void setContentDescriptionForZoneButtons() {
        if (Utils.isTalkBackEnabled(mContext)) {
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_shadows).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.shadows)));

            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_darks).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.darks)));

            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_lights).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.lights)));

            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_highlights).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.highlights)));
        } else {
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_shadows).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.shadows));

            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_darks).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.darks));

            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_lights).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.lights));

            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_highlights).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.highlights));
        }
    }

    /**
     * Buttons 8 to 10 get no description here. A description is given when a color is picked into
     * one of them, in onTouchEvent.
     */
    private void setContentDescriptionForColorTuningButtons() {
        if (Utils.isTalkBackEnabled(mContext)) {
            mColorTurningLayout.findViewById(R.id.color_turning_button_b_w).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.blackandwhite)));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_1).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.red)));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_2).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.orange)));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_3).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.yellow)));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_4).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.green)));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_5).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.blue)));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_6).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.navy)));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_7).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.purple)));

            mColorTurningLayout.findViewById(R.id.color_turning_button_pickcolor).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.select_color)));
        } else {
            mColorTurningLayout.findViewById(R.id.color_turning_button_b_w).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.blackandwhite));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_1).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.red));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_2).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.orange));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_3).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.yellow));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_4).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.green));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_5).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.blue));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_6).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.navy));

            mColorTurningLayout.findViewById(R.id.color_turning_button_color_7).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.purple));

            mColorTurningLayout.findViewById(R.id.color_turning_button_pickcolor).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.select_color));
        }
    }

    private void setContentDescriptionForToneCurveButtons() {
        if (Utils.isTalkBackEnabled(mContext)) {
            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_parametric).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.parametric)));

            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_r).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.red)));

            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_g).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.green)));

            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_b).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.blue)));
        } else {
            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_parametric).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.parametric));

            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_r).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.red));

            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_g).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.green));

            mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_b).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.blue));
        }
    }

    private void setContentDescriptionForAdvanceButtons() {
        if (Utils.isTalkBackEnabled(mContext)) {
            mAdvanceLayout.findViewById(R.id.sub_btn_advance_tone_curve).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.tone_curve)));

            mAdvanceLayout.findViewById(R.id.sub_btn_advance_color_tuning).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.color_tuning)));

            mAdvanceLayout.findViewById(R.id.sub_btn_advance_blc).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                    Utils.getString((Activity) mContext, R.string.blc)));
        } else {
            mAdvanceLayout.findViewById(R.id.sub_btn_advance_tone_curve).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.tone_curve));

            mAdvanceLayout.findViewById(R.id.sub_btn_advance_color_tuning).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.color_tuning));

            mAdvanceLayout.findViewById(R.id.sub_btn_advance_blc).setContentDescription(
                    Utils.getString((Activity) mContext, R.string.blc));
        }
    }

    /**
     * Draws the loupe only in states 458785, 458786 and 589868 while a pick is in progress. Draws
     * the curve in the curve group, but not in its root state 589840, and only after a preview run
     * has set currentCurveColor and while the curves exist.
     */
    @Override
    public void draw() {
        if ((mCurrState == 458785
                || mCurrState == 458786
                || mCurrState == 589868)) {
            if (isPickZoom && mGLZoomAndPickColor != null) {
                mGLZoomAndPickColor.draw();
            }
        }

        if (Utils.isSameSubMode(mCurrState, 589840)) {
            if (mCurrState != 589840 && mCurveView != null) {
                if (currentCurveColor != -1 && mListOfCurveObjects != null) {
                    mCurveView.draw(mCurrState, currentCurveColor);
                }
            }
        }
    }

    /**
     * True once three colors are picked. onSubState shows a toast, and onTouchEvent ignores picker
     * touches.
     */
    public boolean isReachMaxNumberColorPicked() {
        return mColorPickerArrayList.size() >= MAXIMUM_NUMBER_COLOR_PICKED;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // In a color sub state other than the root and the picker, a touch-down asks the state
        // manager to set state 589856.
        if (mCurrState != 589856 && mCurrState != 589868) {
            if (Utils.isSameSubMode(mCurrState, 589856)) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    mStateManager.setState(589856);
                }
            }
        }

        if (mCurrState == 458785
                || mCurrState == 458787
                || mCurrState == 458786
                || mCurrState == 589868) {
            if (mCurrState == 589868) {
                // Once the picker is full, touches in its state are not handled at all.
                if (mColorPickerArrayList.size() >= MAXIMUM_NUMBER_COLOR_PICKED) {
                    return false;
                }
            }
            float x = e.getX();
            float y = e.getY();
            RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
            // Keeps the touch inside the preview rectangle, so the loupe is never placed for a
            // point off the image.
            x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right);
            y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom);

            VIEW_PICK_COLOR_SIZE = mContext.getResources().getDimensionPixelSize(R.dimen.pick_color_size);
            mColorPickerMargin = mContext.getResources().getDimensionPixelSize(R.dimen.spot_color_picker_margin);
            float left = x - VIEW_PICK_COLOR_SIZE / 2.0f;
            float top;
            // Places the loupe above the finger when there is room, otherwise below it. With size
            // 500, margin 20 and y 800, top = 800 − 520 = 280 and bottom = 780.
            if (y > VIEW_PICK_COLOR_SIZE) {
                top = y - (VIEW_PICK_COLOR_SIZE + mColorPickerMargin);
            } else {
                top = y + mColorPickerMargin;
            }
            float right = left + VIEW_PICK_COLOR_SIZE;
            float bottom = top + VIEW_PICK_COLOR_SIZE;

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A touch-down in picker state creates a fresh loupe. There is no break, so
                    // control falls through into MOVE and the first frame shows at once.
                    if (mCurrState == 589868) {
                        mGLZoomAndPickColor = new GLZoomAndPickColor(mGLContext);
                        mGLZoomAndPickColor.isDraw(true);
                        isPickZoom = true;
                    }
                case MotionEvent.ACTION_MOVE:
                    // Updates happen only while a loupe exists and mTouchInSideImage is true: the
                    // pixel block, the color under the finger and the loupe rectangle.
                    if (isPickZoom && mGLZoomAndPickColor != null && mTouchInSideImage) {
                        if (mCurrState == 589868) {
                            mGLZoomAndPickColor.imageData = getImageForColorTurning(e);
                            mCurrentPickerColor = getColorForColorTurning((int) e.getX(), (int) e.getY());
                            // Unpacks the ARGB int into 0..1 channels. 0xFF3366CC gives a = 1, r =
                            // 0.2, g = 0.4, b = 0.8.
                            float b = ((float) (mCurrentPickerColor & 0x000000ff)) / 255f;
                            float g = ((float) ((mCurrentPickerColor >> 8) & 0x000000ff)) / 255f;
                            float r = ((float) ((mCurrentPickerColor >> 16) & 0x000000ff)) / 255f;
                            float a = ((float) ((mCurrentPickerColor >> 24) & 0x000000ff)) / 255f;
                            mGLZoomAndPickColor.setColor(a, r, g, b);
                            mGLZoomAndPickColor.setBoundry(left, top, right, bottom);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled touch picks nothing; only the loupe is removed.
                    isPickZoom = false;
                    if (mGLZoomAndPickColor != null) {
                        mGLZoomAndPickColor.isDraw(false);
                        mGLZoomAndPickColor.cleanUp();
                        mGLZoomAndPickColor = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // A release while mTouchInSideImage is false returns at once and records
                    // nothing.
                    if (!mTouchInSideImage) {
                        return false;
                    }
                    if (mCurrState == 589868) {
                        // The color is added first, and the list size afterwards picks the button
                        // slot and its description.
                        mColorPickerArrayList.add(mCurrentPickerColor);

                        Resources res = mContext.getResources();

                        // Both layered drawables are tinted with the picked color and combined
                        // into one state list: the selected layer when the button is selected, the
                        // unselected one otherwise.
                        LayerDrawable ld = (LayerDrawable) res.getDrawable(R.drawable.btn_color_turning_color_8_selected);
                        GradientDrawable gradient = (GradientDrawable) ld.findDrawableByLayerId(R.id.item);
                        gradient.setColor(mCurrentPickerColor);

                        LayerDrawable ld2 = (LayerDrawable) res.getDrawable(R.drawable.btn_color_turning_color_8_unselected);
                        GradientDrawable gradient2 = (GradientDrawable) ld2.findDrawableByLayerId(R.id.item);
                        gradient2.setColor(mCurrentPickerColor);

                        StateListDrawable newStateList = new StateListDrawable();
                        newStateList.addState(new int[]{android.R.attr.state_selected}, ld);
                        newStateList.addState(new int[]{}, ld2);

                        View view = null;
                        View view_bg = null;
                        String string_description = "";

                        // RGB is taken from the picked color and converted to HSV only to choose a
                        // spoken color name.
                        int blue = mCurrentPickerColor & 0xff;
                        int green = (mCurrentPickerColor >> 8) & 0xff;
                        int red = (mCurrentPickerColor >> 16) & 0xff;
                        float[] hsv = new float[3];
                        Color.RGBToHSV(red, green, blue, hsv);
                        // hue split into 15 degree steps for the spoken color name
                        int level_hue = Math.round(hsv[0] / 15);
                        // Hue 200 gives 13.33, rounded to 13, so cool cyan. Hue 355 rounds to 24,
                        // which also maps to red, so both ends of the hue circle are read as red.
                        switch (level_hue) {
                            case 0:
                                string_description = mContext.getResources().getString(R.string.red_color);
                                break;
                            case 1:
                                string_description = mContext.getResources().getString(R.string.warm_red_color);
                                break;
                            case 2:
                                string_description = mContext.getResources().getString(R.string.orange_color);
                                break;
                            case 3:
                                string_description = mContext.getResources().getString(R.string.warm_yellow_color);
                                break;
                            case 4:
                                string_description = mContext.getResources().getString(R.string.yellow_color);
                                break;
                            case 5:
                                string_description = mContext.getResources().getString(R.string.cool_yellow_color);
                                break;
                            case 6:
                                string_description = mContext.getResources().getString(R.string.chartreuse_color);
                                break;
                            case 7:
                                string_description = mContext.getResources().getString(R.string.warm_green_color);
                                break;
                            case 8:
                                string_description = mContext.getResources().getString(R.string.green_color);
                                break;
                            case 9:
                                string_description = mContext.getResources().getString(R.string.cool_green_color);
                                break;
                            case 10:
                                string_description = mContext.getResources().getString(R.string.greenish_cyan_color);
                                break;
                            case 11:
                                string_description = mContext.getResources().getString(R.string.warm_cyan_color);
                                break;
                            case 12:
                                string_description = mContext.getResources().getString(R.string.cyan_color);
                                break;
                            case 13:
                                string_description = mContext.getResources().getString(R.string.cool_cyan_color);
                                break;
                            case 14:
                                string_description = mContext.getResources().getString(R.string.bluish_cyan_color);
                                break;
                            case 15:
                                string_description = mContext.getResources().getString(R.string.cool_blue_color);
                                break;
                            case 16:
                                string_description = mContext.getResources().getString(R.string.blue_color);
                                break;
                            case 17:
                                string_description = mContext.getResources().getString(R.string.warm_blue_color);
                                break;
                            case 18:
                                string_description = mContext.getResources().getString(R.string.violet_color);
                                break;
                            case 19:
                                string_description = mContext.getResources().getString(R.string.cool_magenta_color);
                                break;
                            case 20:
                                string_description = mContext.getResources().getString(R.string.magenta_color);
                                break;
                            case 21:
                                string_description = mContext.getResources().getString(R.string.warm_magenta_color);
                                break;
                            case 22:
                                string_description = mContext.getResources().getString(R.string.red_magenta_color);
                                break;
                            case 23:
                                string_description = mContext.getResources().getString(R.string.cool_red_color);
                                break;
                            case 24:
                                string_description = mContext.getResources().getString(R.string.red_color);
                                break;
                            default:
                                break;
                        }

                        // One, two or three picked colors go to buttons 8, 9 and 10. The button is
                        // shown and given the new swatch and description.
                        if (mColorPickerArrayList.size() == 1) {
                            view = ((Activity) mContext).findViewById(R.id.color_turning_button_color_8);
                            view_bg = ((Activity) mContext).findViewById(R.id.color_turning_button_color_8_icon);
                            mColorTurningLayout.findViewById(R.id.color_turning_button_color_8).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                                    string_description));
                        }
                        if (mColorPickerArrayList.size() == 2) {
                            view = ((Activity) mContext).findViewById(R.id.color_turning_button_color_9);
                            view_bg = ((Activity) mContext).findViewById(R.id.color_turning_button_color_9_icon);
                            mColorTurningLayout.findViewById(R.id.color_turning_button_color_9).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                                    string_description));
                        }
                        if (mColorPickerArrayList.size() == 3) {
                            view = ((Activity) mContext).findViewById(R.id.color_turning_button_color_10);
                            view_bg = ((Activity) mContext).findViewById(R.id.color_turning_button_color_10_icon);
                            mColorTurningLayout.findViewById(R.id.color_turning_button_color_10).setContentDescription(Utils.getContenDescriptionButton((Activity) mContext,
                                    string_description));
                        }
                        if (view != null && view_bg != null) {
                            view.setVisibility(View.VISIBLE);
                            view_bg.setBackground(newStateList);
                        }

                        // A simulated click selects the new button and, through onClick, enters
                        // its state 589865, 589866 or 589867, whose sliders show that slot's
                        // stored offsets.
                        if (mColorPickerArrayList.size() == 1) {
                            onClick(((Activity) mContext).findViewById(R.id.color_turning_button_color_8));
                        }
                        if (mColorPickerArrayList.size() == 2) {
                            onClick(((Activity) mContext).findViewById(R.id.color_turning_button_color_9));
                        }
                        if (mColorPickerArrayList.size() == 3) {
                            onClick(((Activity) mContext).findViewById(R.id.color_turning_button_color_10));
                        }
                        // The loupe is removed after every completed pick.
                        isPickZoom = false;
                        if (mGLZoomAndPickColor != null) {
                            mGLZoomAndPickColor.isDraw(false);
                            mGLZoomAndPickColor.cleanUp();
                            mGLZoomAndPickColor = null;
                        }

                        // Allocated once, at the first pick. Each completed pick then copies the
                        // current preview output into it.
                        if (tmpBufferColorPicker == null)
                            tmpBufferColorPicker = new int[mImageData.getPreviewOutputBuffer().length];
                        System.arraycopy(mImageData.getPreviewOutputBuffer(), 0, tmpBufferColorPicker, 0, mImageData.getPreviewOutputBuffer().length);
                    }
                    break;
            }
            // Asks for a GL render after every handled picker event, so the loupe follows the
            // finger.
            mGLContext.requestRender();
        }
        // In the curve group, a touch-down on a zone clears the zone buttons and hides the slider.
        // Every event is then passed to the curve view with the current info and curves.
        if (Utils.isSameSubMode(mCurrState, 589840)) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (mStateManager != null) {
                    // The zone test uses the live mInfo, so it matches the thresholds as currently
                    // drawn.
                    PARAMETRIC_ZONE currZone = mCurveView.getParametricZone(e.getX(), e.getY(), mInfo);
                    if (currZone != PARAMETRIC_ZONE.NONE) {
                        clearParametricButtonsSelectedState();
                        setSeekBarVisibility(false);
                    }
                }
            }
            mCurveView.onTouchEvent(e, mCurrState, mInfo, mListOfCurveObjects);
        }
        return false;
    }

    @Override
    public void onSurfaceCreated() {
    }

    /**
     * Callers may be off the UI thread, so the view layout runs on the UI thread, followed by the
     * curve view update.
     */
    @Override
    public void onSurfaceChanged() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViewParams();
                if (mCurveView != null) {
                    mCurveView.onSurfaceChanged(mInfo, mListOfCurveObjects);
                }
            }
        });
    }

    @Override
    public void doDone() {
        com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_APPLY, "Apply");
        // enableDone records the current group's HistoryItem when it changed something, so it must
        // run before the history is cloned below.
        isAdvanceApplied = enableDone(mCurrState) || isAdvanceApplied;
        hideAllView();
        addSALog();
        // The working output is committed to both preview buffers, so the screen keeps the result
        // after leaving.
        System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewBuffer(), 0, mImageData.getPreviewBuffer().length);
        System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewOutputBuffer(), 0, tmpOutputBuffer.length);

        // Deep clones, so that onExit releasing mHistory cannot empty the arrays the job still
        // needs. The job consumes and releases its own list.
        final ArrayList<HistoryItem> historyList = new ArrayList<HistoryItem>();
        for (HistoryItem item : mHistory) {
            historyList.add(item.clone());
        }
        if (isAdvanceApplied) {
            isApplied = true;
            mStateManager.resetEffectTone();
            // Runs only when some group changed something. It first runs applyBitmapOriginal, then
            // replays the history on the original-size buffer and stores the result. It does
            // nothing if the original buffer is null.
            mAppManager.getThreadManager().addOriginalJob(new Runnable() {
                @Override
                public void run() {
                    applyBitmapOriginal();
                    int[] input = mImageData.getOriginalBuffer();
                    if (input != null) {
                        int[] output = new int[input.length];
                        int width = mImageData.getCurrentOriginalWidth();
                        int height = mImageData.getCurrentOriginalHeight();

                        applyAdvanceOriginalWithHistory(input, output, width, height, historyList);

                        mImageData.setOriginalBuffer(output, width, height);
                    }
                }
            });
        }
        mStateManager.updateSaveReset();
        mStateManager.startInDepthAnimation(mStateManager.getPrevState(), false);
    }

    @Override
    public void onSubState(int stateId) {
        // mCurrState is set before anything else, so the preview run at the end and any nested
        // onSubState call see the new state. Nothing else runs until init's GL post has created
        // tmpOutputBuffer.
        mCurrState = stateId;

        if (tmpOutputBuffer != null) {
            switch (stateId) {
                case 589840:
                    mColorTurningLayout.setVisibility(View.GONE);

                    // Entering the curve group from another group: enableDone must read the old
                    // group's state before accumulateOutput commits its output, and both must
                    // happen before resetToneCurve throws away the curves they read.
                    if (!Utils.isSameSubMode(prevStateId, 589840)) {

                        isAdvanceApplied = enableDone(prevStateId) || isAdvanceApplied;
                        accumulateOutput();

                        resetToneCurve();

                        // mInfo was replaced, so all three handles are placed again at 64, 128 and
                        // 192.
                        updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD.LOW);
                        updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD.MIDDLE);
                        updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD.HIGH);

                        setSideButtonsVisibility(true);

                        prevStateId = 589840;
                        clearCurveButtonSelectedState();
                    }

                    // Always continues into 589841 with the parametric button selected. That
                    // nested call runs a preview, and this outer call runs another at its end.
                    mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_parametric).setSelected(true);
                    onSubState(589841);
                    break;
                case 589841:
                case 589842:
                case 589843:
                case 589844:
                    mColorTurningLayout.setVisibility(View.GONE);

                    if (stateId == 589842) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_R, "R");
                    } else if (stateId == 589843) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_G, "G");
                    } else if (stateId == 589844) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_B, "B");
                    }

                    // Shows the bottom buttons and range bar only for 589841 and hides them for
                    // the point curves.
                    updateCurveView(stateId);
                    break;
                case 589856:
                    mColorTurningLayout.setVisibility(View.VISIBLE);

                    // Entering the color group: records and commits the old group, then clears
                    // every color offset and picked color, hides the curve and slider views and
                    // hides buttons 8 to 10, so tuning starts from zero on the committed image.
                    if (!Utils.isSameSubMode(prevStateId, 589856)) {
                        isAdvanceApplied = enableDone(prevStateId) || isAdvanceApplied;
                        accumulateOutput();

                        clearColorTurningButtonSelectedState();

                        if (mColorValue != null) {
                            for (int i = 589858; i <= 589867; i++) {
                                mColorValue.get(i).reset();
                            }
                            mCurrentTurningProgress = 0;
                            mCurrentPickerColor = 0;
                        }

                        setSeekBarVisibility(false);
                        setParametricBottomButtonsVisibility(false);
                        setRangeSeekBarVisibility(false);
                        setSideButtonsVisibility(false);

                        mPickerColor.setEnabled(true);

                        mColorPickerArrayList = new ArrayList<Integer>();
                        ((Activity) mContext).findViewById(R.id.color_turning_button_color_8).setVisibility(View.GONE);
                        ((Activity) mContext).findViewById(R.id.color_turning_button_color_9).setVisibility(View.GONE);
                        ((Activity) mContext).findViewById(R.id.color_turning_button_color_10).setVisibility(View.GONE);
                    }

                    // prevStateId is set even when already in the group, so the black and white
                    // toggle below can tell that it came straight from 589856.
                    prevStateId = stateId;
                    break;
                case 589858:
                case 589859:
                case 589860:
                case 589861:
                case 589862:
                case 589863:
                case 589864:
                case 589865:
                case 589866:
                case 589867:
                    // Loads the stored offsets of the chosen color into the three sliders, both as
                    // progress and as the shown value.
                    ColorObject object = mColorValue.get(stateId);
                    mSeekBarHue.setStateProgress(object.hue);
                    mSeekBarSaturation.setStateProgress(object.sat);
                    mSeekBarLuminance.setStateProgress(object.lum);

                    mSeekBarHue.changeProgressValue(object.hue);
                    mSeekBarSaturation.changeProgressValue(object.sat);
                    mSeekBarLuminance.changeProgressValue(object.lum);
                    break;
                case 589868:
                    // Entering the picker when it is full only shows a toast. The limit is put
                    // into the resource string with String.format.
                    if (isReachMaxNumberColorPicked()) {
                        String text = Utils.getString(mContext, R.string.cant_add_more_than_pd_colors);
                        text = String.format(text, MAXIMUM_NUMBER_COLOR_PICKED);
                        Utils.showToastShort(mContext, text);
                    }
                    break;
                case 589872:
                    mColorTurningLayout.setVisibility(View.GONE);

                    // Entering backlight: records and commits the old group, hides the curve
                    // controls and places the slider for this state. The slider then runs from 0
                    // to 100, one-sided.
                    if (!Utils.isSameSubMode(prevStateId, 589872)) {
                        isAdvanceApplied = enableDone(prevStateId) || isAdvanceApplied;
                        accumulateOutput();

                        setParametricBottomButtonsVisibility(false);
                        setRangeSeekBarVisibility(false);
                        setSideButtonsVisibility(false);

                        updateSeekBar(stateId);

                        setSeekBarVisibility(true);
                        setSeekBarTitle(Constants.getStringResource(589872));
                        // The committed buffer already holds any earlier backlight, so it starts at 0.
                        mBLC = 0;
                        setSeekBarProgress(mBLC);
                        mSeekBar.setMax(100);
                        mSeekBar.setDoubleSided(false);

                        prevStateId = 589872;
                        mCurrentSeekBarMode = SEEK_BAR_MODE.BACKLIGHT;
                    }
                    break;
                case 589857:
                    // Black and white toggles each time, but is forced on when arriving from
                    // 589856. prevStateId moves to 589857 only when the mode turns on, so the next
                    // tap from there turns it off.
                    mIsApplyBW = !mIsApplyBW;

                    if (prevStateId == 589856) {
                        mIsApplyBW = true;
                    }
                    if (mIsApplyBW) {
                        mSeekBarLuminance.setStateProgress(mBWValue);

                        prevStateId = stateId;
                    }
                    break;
                default:
                    break;
            }

            // Any state other than black and white and the color root turns black and white off,
            // so color states preview with per-color tuning. The preview is then recomputed for
            // the new state.
            if (stateId != 589857
                    && stateId != 589856) {
                mIsApplyBW = false;
            }
            applyAdvancePreview();
        }
    }


    /**
     * Places the shared slider and sets its mode for 589841 and 589872. Any other state leaves the
     * bottom margin at 0.
     */
    private void updateSeekBar(int state) {
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) mSeekBarParent.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int bottomMargin = 0;
        mSeekBarParent.setBackgroundResource(R.color.black_opacity_100);
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        switch (state) {
            case 589841:
                mSeekBar.setDoubleSided(true);
                mSeekBar.setMax(100);
                mSeekBar.setMode(589841);
                mSeekBar.setTextVisible(true);
                if (isLandscape) {
                    bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.curve_seekbar_margin_bottom);
                } else {
                    bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_parent_margin_bottom)
                            + (int) mContext.getResources().getDimension(R.dimen.curve_bottom_button_height)
                            + (int) mContext.getResources().getDimension(R.dimen.sub_actionbar_height)
                            + mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
                }
                break;
            case 589872:
                mSeekBar.setDoubleSided(false);
                mSeekBar.setMax(100);
                mSeekBar.setMode(589872);
                mSeekBar.setTextVisible(true);
                if (isLandscape) {
                    bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.blc_seekbar_margin_bottom);
                } else {
                    bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_parent_margin_bottom)
                            + (int) mContext.getResources().getDimension(R.dimen.sub_actionbar_height)
                            + mContext.getResources().getDimensionPixelSize(R.dimen.spe_main_button_height);
                }
                if (isLandscape) {
                    mSeekBarParent.setBackgroundResource(R.color.black_opacity_50);
                }
                break;
        }
        params.bottomMargin = bottomMargin;
        mSeekBarParent.setLayoutParams(params);
    }

    /**
     * Commits the working output as the new input. Every later preview run starts from it, so each
     * group builds on what earlier groups produced.
     */
    private void accumulateOutput() {
        System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewBuffer(), 0, mImageData.getPreviewBuffer().length);
    }

    /**
     * Decides whether the group of stateId changed anything. The curve group counts if any curve
     * is flagged modified, backlight if mBLC is non-zero, and colors if any of states 589858 to
     * 589865 has an offset or any color is picked. The black and white state always counts. A
     * positive result also appends a filled HistoryItem.
     */
    private boolean enableDone(int stateId) {
        boolean isDone = false;
        if (Utils.isSameSubMode(stateId, 589840)) {
            for (int i = 589841; i <= 589844; i++) {
                if (mListOfCurveObjects[i - 589841].getModifiedState()) {
                    isDone = true;
                    break;
                }
            }
        } else if (stateId == 589872) {
            if (mBLC != 0)
                isDone = true;
            else isDone = false;
        } else if (Utils.isSameSubMode(stateId, 589856)) {
            if (stateId != 589857) {
                for (int i = 589858; i <= 589865; i++) {
                    if (mColorValue.get(i).hue != 0 || mColorValue.get(i).sat != 0 || mColorValue.get(i).lum != 0) {
                        isDone = true;
                        break;
                    }
                }
                if (!mColorPickerArrayList.isEmpty()) {
                    isDone = true;
                }
            } else {
                isDone = true;
            }
        }
        if (isDone) {
            // history items are stored per sub mode group (low 4 bits cleared)
            HistoryItem item = new HistoryItem(stateId & ~0xf);
            item.fillData();
            mHistory.add(item);
        }
        return isDone;
    }

    /**
     * Logs events according to mCurrState at done time, so only the group that is open when done
     * is pressed is logged.
     */
    private void addSALog() {
        if (Utils.isSameSubMode(mCurrState, 589840)) {
            Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_TONE_CURVE, "Tone curve");

            switch (mCurrState) {
                case 589841:
                    Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_PARAMETRIC, "Parametric");
                    if (mInfo.getShadows() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_SHADOW, "Shadow");

                        Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_ADJUST_VALUE_PARAMETRIC, "Adjust value",
                                mInfo.getShadows());
                    }

                    if (mInfo.getDarks() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_DARK, "Dark");

                        Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_ADJUST_VALUE_PARAMETRIC, "Adjust value",
                                mInfo.getDarks());
                    }

                    if (mInfo.getLights() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_LIGHTS, "Light");

                        Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_ADJUST_VALUE_PARAMETRIC, "Adjust value",
                                mInfo.getLights());
                    }

                    if (mInfo.getHighlights() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_HIGHLIGHTS, "Highlights");

                        Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_ADJUST_VALUE_PARAMETRIC, "Adjust value",
                                mInfo.getHighlights());
                    }
                    break;
                case 589842:
                    Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_R, "R");
                    break;
                case 589843:
                    Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_G, "G");
                    break;
                case 589844:
                    Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_B, "B");
                    break;
            }
        } else if (Utils.isSameSubMode(mCurrState, 589856)) {
            Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_COLOR_TURNING, "Color");
            if (mCurrState == 589857) {
                Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_BLACK_WHITE, "Black and White");
            } else {
                // Slots from 589865 up (the picked-color slots) are logged as picker use. The
                // others are logged with their 1-based button number: 589860 gives 3.
                for (int i = 589858; i <= 589867; i++) {
                    if (mColorValue.get(i).hue != 0 || mColorValue.get(i).sat != 0 || mColorValue.get(i).lum != 0) {
                        if (i >= 589865) {
                            Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_COLOR_PICKER, "Select color");
                        } else {
                            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_COLOR, "Color", i - 589858 + 1);
                        }

                        if (mColorValue.get(i).hue != 0) {
                            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_HUE, "Hue", mColorValue.get(i).hue);
                        }
                        if (mColorValue.get(i).sat != 0) {
                            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_SATURATION, "Saturation", mColorValue.get(i).sat);
                        }
                        if (mColorValue.get(i).lum != 0) {
                            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_LUMINANCE, "Luminance", mColorValue.get(i).lum);
                        }
                    }
                }
            }
        } else if (mCurrState == 589872) {
            if (mBLC != 0) {
                Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_BLC, Constants.ADVANCED_BLC_EVENT_NAME);

                Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_BLC_ADJUST, Constants.ADVANCED_BLC_ADJUST_EVENT_NAME,
                        mBLC);
            }
        }
    }

    /**
     * Replays history items in order on a full-size image. outBuffer and a copy of the input
     * alternate as source and target. The list is consumed: each step reads index 0 and removes
     * it, releasing its arrays.
     */
    private void applyAdvanceOriginalWithHistory(int[] inBuffer, int[] outBuffer, int width, int height, final ArrayList<HistoryItem> list) {
        System.arraycopy(inBuffer, 0, outBuffer, 0, inBuffer.length);
        int[] tmpBuffer = Arrays.copyOf(inBuffer, inBuffer.length);
        byte[] mask = new byte[mImageData.getOriginalBuffer().length];
        Arrays.fill(mask, (byte) 1);
        int size = list.size();
        int[] huePickerArray = new int[MAXIMUM_NUMBER_COLOR_PICKED];
        int[] satPickerArray = new int[MAXIMUM_NUMBER_COLOR_PICKED];
        int[] lumPickerArray = new int[MAXIMUM_NUMBER_COLOR_PICKED];
        // each step alternates source and target between tmpBuffer and outBuffer
        for (int i = 0; i < size; i++) {
            // With three items the steps go copy→out, out→copy, copy→out, so the result ends in
            // outBuffer. With two items it ends in the copy, which the final block moves into
            // outBuffer.
            HistoryItem item = list.get(0);
            boolean isEvenValue = (i % 2 == 0);
            switch (item.stateId) {
                case 589840:
                    Engine.applyToneCurve(
                            isEvenValue ? tmpBuffer : outBuffer, width, height,
                            isEvenValue ? outBuffer : tmpBuffer,
                            item.modified, item.mapping_table);
                    break;
                case 589856:
                case 589857:
                    if (item.isWB) {
                        Engine.controlBlackAndWhite(
                                isEvenValue ? tmpBuffer : outBuffer,
                                isEvenValue ? outBuffer : tmpBuffer,
                                width, height, item.wb - 100);
                    } else {
                        // Picked-color values sit at slots 7 and above of the item's arrays and
                        // are moved into three-slot arrays for the engine.
                        for (int k = 0; k < item.pickerSize; k++) {
                            huePickerArray[k] = item.hueArray[k + 7];
                            satPickerArray[k] = item.satArray[k + 7];
                            lumPickerArray[k] = item.lumArray[k + 7];
                        }
                        Engine.controlColorTuning(isEvenValue ? tmpBuffer : outBuffer,
                                isEvenValue ? outBuffer : tmpBuffer, width, height,
                                item.hueArray, item.satArray, item.lumArray,
                                huePickerArray, satPickerArray, lumPickerArray, item.colorPickedArray, item.pickerSize);
                    }
                    break;
                case 589872:
                    // A zero backlight item writes nothing, and strength is the stored value
                    // divided by 100.
                    int blc = item.blc;
                    if (blc != 0) {
                        PhotoEnhance.Blc(isEvenValue ? tmpBuffer : outBuffer, isEvenValue ? outBuffer : tmpBuffer,
                                width, height, blc / 100.0f);
                    }
                    break;
            }
            item.release();
            list.remove(item);
        }
        // an even number of steps leaves the result in tmpBuffer
        if (size % 2 == 0) {
            System.arraycopy(tmpBuffer, 0, outBuffer, 0, inBuffer.length);
        }
    }

    @Override
    public void doCancel() {
        com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_CANCEL, "Cancel");
        // Restores the preview copy taken in init, which undoes every group committed during this
        // visit.
        mImageData.setPreview(tmpBuffer, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

        hideAllView();
        mStateManager.startInDepthAnimation(mStateManager.getPrevState(), false);
    }

    @Override
    public boolean hasChanges() {
        // True only after a doDone that applied something, until reset clears it.
        return isApplied;
    }

    @Override
    public void reset() {
        // Clears the saved copy used by applyIPE and both applied flags.
        mTmpPreview = null;
        isAdvanceApplied = false;
        isApplied = false;
    }

    @Override
    public void onProgressChange(int progress) {
        // The shared slider edits the current zone amount in 589841 or mBLC in 589872, and either
        // change recomputes the preview. Other states ignore it.
        switch (mCurrState) {
            case 589841:
                mInfo.updateValue(progress, currentZone);
                applyAdvancePreview();
                break;
            case 589872:
                mBLC = progress;
                applyAdvancePreview();

                break;
        }
    }

    /**
     * Copies the current state into final locals, clears the worker queue so only the newest
     * request waits, and posts a job. The job reads the committed preview buffer, applies the
     * current group's effect, stores the result in tmpOutputBuffer, sends it to the preview and
     * then updates slider visibility on the main thread.
     */
    private void applyAdvancePreview() {
        final int stateId = mCurrState;
        final ParametricCurveInfo info = mInfo.getCopyObject();
        final int blc = mBLC;
        final CurveObject[] curveObjects = mListOfCurveObjects;
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each run starts from the committed buffer, not from the last output, so slider
                // moves within a group do not pile up on each other.
                int[] inBuffer = Arrays.copyOf(mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
                int width = mImageData.getPreviewWidth();
                int height = mImageData.getPreviewHeight();
                int[] outBuffer = new int[width * height];
                System.arraycopy(inBuffer, 0, outBuffer, 0, inBuffer.length);
                switch (stateId) {
                    case 589841: {
                        // The zone curve is slot 0 (589841 − 589841). The engine fills the fitting
                        // points, the drawing parameters and a 256-entry mapping table from the
                        // info copy and the threshold bounds.
                        final int[] bound = mCurveView.getParametricBound();
                        final float[] fittingPoints = new float[12];
                        final float[] parameters = new float[20];
                        final int[] mappingTable = new int[MAX_INTENSITY];

                        Engine.getCurveParameters(stateId - 589841, info.getCurveInfoAsIntArray(), bound,
                                Utils.getWindowWidth(mContext), Utils.getWindowHeight(mContext),
                                fittingPoints, PARAMETRIC_FITTING_POINTS, parameters, mappingTable);


                        synchronized (mCurveLock) {
                            // Curve work is skipped if the array was released by onExit or
                            // replaced by resetToneCurve after this request was made, so stale
                            // results never land in new curves.
                            if (mListOfCurveObjects != null && mListOfCurveObjects == curveObjects) {
                                mListOfCurveObjects[stateId - 589841].update(PARAMETRIC_FITTING_POINTS, mappingTable);
                                mListOfCurveObjects[stateId - 589841].updateModifiedState(info.isModified());

                                mCurveView.setFittingPoints(fittingPoints);
                                mCurveView.setNumberOfFittingPoints(mListOfCurveObjects[stateId - 589841].getNumberOfFittingPoints());
                                mCurveView.setCurveParameters(parameters);
                                mGLContext.requestRender();

                                // All four curves are applied together, so one zone edit keeps any
                                // R, G or B edits made earlier in the group.
                                applyToneCurve(inBuffer, width, height, outBuffer, mListOfCurveObjects);
                            }
                        }
                        break;
                    }
                    case 589842:
                    case 589843:
                    case 589844: {
                        synchronized (mCurveLock) {
                            if (mListOfCurveObjects == null || mListOfCurveObjects != curveObjects) {
                                break;
                            }
                            // Point curves need a handle position stored on the object. Nothing is
                            // computed when there are no points or no positions.
                            final int number_of_handler_points = mListOfCurveObjects[stateId - 589841].getNumberOfFittingPoints();
                            final float[] screenHandlerPos = ((PointCurveObject) mListOfCurveObjects[stateId - 589841]).getHandlerPos();
                            if (number_of_handler_points > 0 && screenHandlerPos != null) {
                                final float[] fittingPoints = mCurveView.getNormalizedHandlerPos(number_of_handler_points, screenHandlerPos);

                                final float[] parameters = new float[20];
                                final int[] mappingTable = new int[MAX_INTENSITY];

                                // Point curves pass a four-slot bound array with every value 0,
                                // and take their fitting points from the normalized handle
                                // positions.
                                Engine.getCurveParameters(stateId - 589841, info.getCurveInfoAsIntArray(), new int[4],
                                        Utils.getWindowWidth(mContext), Utils.getWindowHeight(mContext),
                                        fittingPoints, number_of_handler_points, parameters, mappingTable);

                                mListOfCurveObjects[stateId - 589841].update(number_of_handler_points, mappingTable);
                                mCurveView.setFittingPoints(fittingPoints);
                                mCurveView.setNumberOfFittingPoints(number_of_handler_points);
                                mCurveView.setCurveParameters(parameters);
                                mCurveView.updateHandlerBuffer(number_of_handler_points, screenHandlerPos);
                                mGLContext.requestRender();

                                applyToneCurve(inBuffer, width, height, outBuffer, mListOfCurveObjects);
                            }
                        }
                        break;
                    }
                    case 589856:
                    case 589857:
                    case 589858:
                    case 589859:
                    case 589860:
                    case 589861:
                    case 589862:
                    case 589863:
                    case 589864:
                    case 589865:
                    case 589866:
                    case 589867:
                    case 589868:
                        // Color states read mIsApplyBW, the color map and the picked list at run
                        // time rather than from a snapshot.
                        applyColorTuning(mIsApplyBW, inBuffer, outBuffer, width, height);
                        break;
                    case 589872:
                        // Backlight 0 leaves the output equal to the input.
                        if (blc != 0) {
                            PhotoEnhance.Blc(inBuffer, outBuffer, width, height, blc / 100.0f);
                        }
                        break;
                }
                // Only curve group states choose a curve color from the new output.
                if (Utils.isSameSubMode(stateId, 589840)) {
                    updateCurveColorDependOnImage(outBuffer, width, height);
                }

                // tmpOutputBuffer is reused once it exists, so the preview view and doDone always
                // read the same array.
                if (tmpOutputBuffer == null) {
                    tmpOutputBuffer = Arrays.copyOf(outBuffer, outBuffer.length);
                } else {
                    System.arraycopy(outBuffer, 0, tmpOutputBuffer, 0, outBuffer.length);
                }
                // The preview is not updated while the preview view reports a long click.
                // tmpOutputBuffer is still refreshed.
                if (!mPreviewView.isLongClicked()) {
                    mPreviewView.setPreviewData(tmpOutputBuffer, width, height);
                }

                // Slider visibility must change on the main thread, and it uses mCurrState as it
                // is when this message runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateColorTurningSeekBar(mCurrState);
                    }
                });
            }
        });
    }

    /**
     * For black and white, shows only the luminance row, and only while that button is selected.
     * For the ten colors, shows all three rows. For the picker and any other state, hides the
     * block.
     */
    public void updateColorTurningSeekBar(int state) {
        switch (state) {
            case 589857:
                View view = mColorTurningLayout.findViewById(R.id.color_turning_button_b_w);
                if (view.isSelected()) {
                    mSeekBarColorTurningParent.setVisibility(View.VISIBLE);
                    ((View) mSeekBarSaturation.getParent()).setVisibility(View.GONE);
                    ((View) mSeekBarHue.getParent()).setVisibility(View.GONE);
                } else {
                    mSeekBarColorTurningParent.setVisibility(View.GONE);
                }
                break;
            case 589858:
            case 589859:
            case 589860:
            case 589861:
            case 589862:
            case 589863:
            case 589864:
            case 589865:
            case 589866:
            case 589867:
                mSeekBarColorTurningParent.setVisibility(View.VISIBLE);
                ((View) mSeekBarSaturation.getParent()).setVisibility(View.VISIBLE);
                ((View) mSeekBarHue.getParent()).setVisibility(View.VISIBLE);
                break;
            case 589868:
                mSeekBarColorTurningParent.setVisibility(View.GONE);
                ((View) mSeekBarSaturation.getParent()).setVisibility(View.VISIBLE);
                ((View) mSeekBarHue.getParent()).setVisibility(View.VISIBLE);
                break;
            default:
                mSeekBarColorTurningParent.setVisibility(View.GONE);
                break;
        }
    }

    private void applyColorTuning(boolean isApplyBW, int[] prevIP, int[] outBuffer, int width, int height) {
        // Black and white uses mBWValue − 100 as strength. Otherwise every color's offsets and the
        // picked colors go to the engine.
        if (isApplyBW) {
            Engine.controlBlackAndWhite(prevIP, outBuffer,
                    width, height, mBWValue - 100);
        } else {
            int j = 0;
            for (int i = 589858; i <= 589867; i++) {
                mHueArray[j] = mColorValue.get(i).hue;
                mSatArray[j] = mColorValue.get(i).sat;
                mLumArray[j] = mColorValue.get(i).lum;
                j++;
            }
            // Picked slot i takes its offsets from tuning index i + 7, which are the values set
            // through buttons 8 to 10.
            for (int i = 0; i < mColorPickerArrayList.size(); i++) {
                mHuePickerArray[i] = mHueArray[i + 7];
                mSatPickerArray[i] = mSatArray[i + 7];
                mLumPickerArray[i] = mLumArray[i + 7];
                mColorPickerArray[i] = mColorPickerArrayList.get(i);
            }
            Engine.controlColorTuning(prevIP, outBuffer, width, height,
                    mHueArray, mSatArray, mLumArray, mHuePickerArray, mSatPickerArray,
                    mLumPickerArray, mColorPickerArray, mColorPickerArrayList.size());
        }
    }

    /**
     * Packs the four 256-entry tables into one 1024-entry array, with slot i at 256 × i (slot 2
     * fills 512 to 767), and sends one flag per slot. Slots that are not modified stay zero and
     * have flag 0.
     */
    private void applyToneCurve(int[] inBuffer, int width, int height, int[] outBuffer, CurveObject[] curveObjects) {
        int[] isModified = new int[4];
        for (int i = 0; i < 4; i++) {
            if (curveObjects[i] != null && curveObjects[i].getModifiedState()) {
                isModified[i] = 1;
            } else isModified[i] = 0;
        }
        int[] all_mapping_table = new int[1024];
        for (int i = 0; i < 4; i++) {
            if (isModified[i] == 1) {
                System.arraycopy(curveObjects[i].getMappingTable(), 0,
                        all_mapping_table, 256 * i, 256);
            }
        }
        Engine.applyToneCurve(inBuffer, width, height, outBuffer, isModified, all_mapping_table);
    }

    private void setSeekBarVisibility(boolean isVisible) {
        mSeekBarParent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setSeekBarTitle(int stringId) {
        mSeekBar.setTitle(stringId);
    }

    private void setSeekBarProgress(int progress) {
        mSeekBar.setStateProgress(progress);
    }

    /**
     * INVISIBLE keeps the buttons' layout space, unlike the GONE that hideAllView sets first.
     */
    private void setParametricBottomButtonsVisibility(boolean visible) {
        mCurveBottomButtons.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setSideButtonsVisibility(boolean visible) {
        mCurveSideButtons.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setRangeSeekBarVisibility(boolean visible) {
        mRangeSeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 589841 shows the zone buttons and range bar, hides the slider until a zone is chosen, and
     * clears any zone selection. Point curves hide all three.
     */
    private void updateCurveView(int stateId) {
        switch (stateId) {
            case 589841:
                setParametricBottomButtonsVisibility(true);
                setRangeSeekBarVisibility(true);
                setSeekBarVisibility(false);
                updateSeekBar(stateId);
                clearParametricButtonsSelectedState();
                break;
            case 589842:
            case 589843:
            case 589844:
                setParametricBottomButtonsVisibility(false);
                setRangeSeekBarVisibility(false);
                setSeekBarVisibility(false);
                break;
        }
    }

    /**
     * Also resets the zone button descriptions, since a selected zone may have been given a
     * selection-specific one.
     */
    private void clearParametricButtonsSelectedState() {
        mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_shadows).setSelected(false);
        mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_darks).setSelected(false);
        mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_lights).setSelected(false);
        mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_highlights).setSelected(false);
        setContentDescriptionForZoneButtons();
    }

    private void clearCurveButtonSelectedState() {
        mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_parametric).setSelected(false);
        mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_r).setSelected(false);
        mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_g).setSelected(false);
        mCurveSideButtons.findViewById(R.id.sub_btn_advance_tone_curve_point_b).setSelected(false);
        setContentDescriptionForToneCurveButtons();
    }

    private void clearColorTurningButtonSelectedState() {
        mColorTurningLayout.findViewById(R.id.color_turning_button_b_w).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_1).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_2).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_3).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_4).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_5).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_6).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_7).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_8).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_9).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_color_10).setSelected(false);
        mColorTurningLayout.findViewById(R.id.color_turning_button_pickcolor).setSelected(false);
        setContentDescriptionForColorTuningButtons();
    }

    /**
     * Deselects the three group buttons and resets their descriptions.
     */
    private void clearAdvanceButtonSelectedState() {
        mAdvanceLayout.findViewById(R.id.sub_btn_advance_tone_curve).setSelected(false);
        mAdvanceLayout.findViewById(R.id.sub_btn_advance_blc).setSelected(false);
        mAdvanceLayout.findViewById(R.id.sub_btn_advance_color_tuning).setSelected(false);
        setContentDescriptionForAdvanceButtons();
    }

    /**
     * Preview copy taken in init, which doCancel restores.
     */
    private int[] tmpBuffer;
    /**
     * Copy of the preview output made after each completed pick.
     */
    private int[] tmpBufferColorPicker;
    /**
     * Working output of the latest preview run. It is committed to the preview buffer on a group
     * change or on done.
     */
    private int[] tmpOutputBuffer;
    /**
     * Preview output saved by applyIPE(true), so applyIPE(false) can restore it.
     */
    private int[] mTmpPreview;
    /**
     * Finger x at touch-down on a threshold handle. Each MOVE measures the drag from it.
     */
    private float rangeSeekBarStartX;
    private View.OnTouchListener touchSeekBarListener;
    /**
     * Finger x at the previous event on a color slider row.
     */
    private float mPreX;

    private View highHandler, midHandler, lowHandler;

    /**
     * Color used to draw the curve. −1 until the first curve group preview chooses one.
     */
    private int currentCurveColor = -1;

    /**
     * LOW must be at least 40 and 40 below mid. MIDDLE must be 40 above low and 40 below high.
     * HIGH must be 40 above mid and at most 255 − 40 = 215, so moving high from 192 to 220 is
     * rejected.
     */
    private boolean checkRangeSeekBarMovementValidity(PARAMETRIC_THRESHOLD mode, int value) {
        boolean isValid = true;
        switch (mode) {
            case LOW:
                if (value < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE ||
                        mInfo.getMidThres() - value < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE) {
                    isValid = false;
                }
                break;
            case MIDDLE:
                if (value - mInfo.getLowThres() < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE ||
                        mInfo.getHighThres() - value < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE) {
                    isValid = false;
                }
                break;
            case HIGH:
                if (value - mInfo.getMidThres() < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE ||
                        MAX_INTENSITY - 1 - value < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE) {
                    isValid = false;
                }
                break;
            default:
                isValid = false;
                break;
        }
        return isValid;
    }

    /**
     * Places a handle at value / 255 of the bar width, centred on its own width. With bar 510 and
     * handle 40 wide, mid 128 gives 256 − 20 = 236.
     */
    private void updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD mode) {
        if (mInfo != null) {
            View v = null;
            int value = -1;
            switch (mode) {
                case LOW:
                    v = lowHandler;
                    value = mInfo.getLowThres();
                    break;
                case MIDDLE:
                    v = midHandler;
                    value = mInfo.getMidThres();
                    break;
                case HIGH:
                    v = highHandler;
                    value = mInfo.getHighThres();
                    break;
            }
            if (v != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                params.setMarginStart((int) (value / 255.0f * mRangeSeekBar.getWidth() - v.getWidth() / 2.0f));
                v.setLayoutParams(params);
            }
        }
    }

    /**
     * When false, picker updates and picks are ignored. It starts true.
     */
    boolean mTouchInSideImage = true;

    /**
     * Runs on the worker. If the frame reaches below the preview, the light-image color is used.
     * Otherwise the engine averages the output under the frame, clipped to the image width, and a
     * value under 175 selects the dark-image color, so 120 chooses dark. The range bar background
     * is switched on the UI thread to match.
     */
    private void updateCurveColorDependOnImage(int[] outBuffer, int width, int height) {
        int val = 0;
        if (curveFrameRect != null) {
            RectF mpreviewRect = mPreviewView.getPreviewRect();
            if (curveFrameRect.bottom > mpreviewRect.bottom) {
                val = 0;
            } else {
                int frame_left = curveFrameRect.left;
                int frame_top = curveFrameRect.top;
                int frame_width = curveFrameRect.width();
                int frame_height = curveFrameRect.height();
                if (frame_left < 0) {
                    frame_left = 0;
                }
                if (frame_width > width) {
                    frame_width = width;
                }
                // No average is taken when the frame top is not below 0, and the light-image color
                // stays.
                if (outBuffer != null && frame_top > 0) {
                    val = Engine.getAverageLuminance(outBuffer, width, height, frame_left, frame_top, frame_width, frame_height) < 175 ? 1 : 0;
                }
            }
            if (val == 0) {
                currentCurveColor = mContext.getResources().getColor(R.color.curve_parametric_color_with_light_image);
            } else {
                currentCurveColor = mContext.getResources().getColor(R.color.curve_parametric_color_with_dark_image);
            }
            final int finalVal = val;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (finalVal == 0) {
                        mRangeSeekBar.findViewById(R.id.range_seekbar_background).setBackgroundResource(R.drawable.curve_range_progress_background_light);
                    } else {
                        mRangeSeekBar.findViewById(R.id.range_seekbar_background).setBackgroundResource(R.drawable.curve_range_progress_background_dark);
                    }
                }
            });
        }
    }

    @Override
    public void applyDraggingValue() {
        // Recomputes the preview with the current state.
        applyAdvancePreview();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every color slider change is rounded from the bar's smooth progress. The change is used
        // only in the color group.
        if (seekBar instanceof CustomSeekBar) {
            mCurrentTurningProgress = Math.round(((CustomSeekBar) seekBar).getSmoothProgress());
        }
        if (Utils.isSameSubMode(mCurrState, 589856)) {
            if (mCurrState == 589857) {
                mBWValue = mCurrentTurningProgress;
                // In black and white mode the value drives the black and white strength, and the
                // luminance bar shows it offset by −100: 130 shows as 30.
                mSeekBarLuminance.changeProgressValue(mBWValue - 100.0f);
            } else {
                Log.d("AdvanceDebug", "mColorValue = " + mColorValue.size() + " mCurrState = " + mCurrState);
                ColorObject object = mColorValue.get(mCurrState);
                if (object != null) {
                    // The moved bar's id picks whether hue, saturation or luminance of the current
                    // color object changes.
                    switch (seekBar.getId()) {
                        case R.id.seekbar_hue:
                            object.hue = mCurrentTurningProgress;
                            mSeekBarHue.changeProgressValue(object.hue);
                            break;
                        case R.id.seekbar_saturation:
                            object.sat = mCurrentTurningProgress;
                            mSeekBarSaturation.changeProgressValue(object.sat);
                            break;
                        case R.id.seekbar_luminance:
                            object.lum = mCurrentTurningProgress;
                            mSeekBarLuminance.changeProgressValue(object.lum);
                            break;
                    }
                }
            }
            applyAdvancePreview();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Hides every panel and clears all selections. The final three calls leave the bottom buttons,
     * side buttons and range bar INVISIBLE rather than GONE.
     */
    private void hideAllView() {
        mColorTurningLayout.setVisibility(View.GONE);
        mCurveBottomButtons.setVisibility(View.GONE);
        mCurveSideButtons.setVisibility(View.GONE);
        mRangeSeekBar.setVisibility(View.GONE);
        mSeekBarParent.setVisibility(View.GONE);
        clearCurveButtonSelectedState();
        setSeekBarVisibility(false);
        clearParametricButtonsSelectedState();
        clearAdvanceButtonSelectedState();
        clearColorTurningButtonSelectedState();
        setParametricBottomButtonsVisibility(false);
        setRangeSeekBarVisibility(false);
        setSideButtonsVisibility(false);
    }

    public void setEnableView(boolean enable, View view) {
        if (enable) {
            // Enabled views are fully opaque, and disabled ones are dimmed to 40 % alpha.
            view.setEnabled(true);
            view.setAlpha(1.0f);
        } else {
            view.setEnabled(false);
            view.setAlpha(0.4f);
        }
    }

    /**
     * Copies a square of pick_size pixels around the touch from the preview buffer; pixels outside
     * the image are filled with a light gray. The same scale is used for both axes. Returns null
     * when no loupe exists. With preview width 1000 shown 2000 px wide the scale is 0.5, so a 200
     * px zoom gives a 100 × 100 block.
     */
    private int[] getImageForColorTurning(MotionEvent e) {
        // Clamped like the loupe rectangle, so the block's centre is always inside the image.
        int x = (int) e.getX();
        int y = (int) e.getY();
        RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
        x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right);
        y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom);

        float scall = (float) mImageData.getPreviewWidth() / mPreviewScreenRect.width();
        int x_image = (int) ((x - mPreviewScreenRect.left) * scall);
        int y_image = (int) ((y - mPreviewScreenRect.top) * scall);
        image = null;
        float zoomSize = mContext.getResources().getDimensionPixelSize(R.dimen.spot_color_zoom_image_size);
        int pick_size = (int) (scall * zoomSize);
        if (mGLZoomAndPickColor == null) return null;
        mGLZoomAndPickColor.setPickSize(pick_size);
        mGLZoomAndPickColor.setViewSize(VIEW_PICK_COLOR_SIZE);
        image = new int[pick_size * pick_size];
        for (int i = 0; i < pick_size; i++) {
            for (int j = 0; j < pick_size; j++) {
                // Positions outside the preview image are filled with the pad color instead of
                // being read, so the buffer is never indexed out of range.
                if ((x_image - pick_size / 2 + j < 0) || (x_image - pick_size / 2 + j > mImageData.getPreviewWidth() - 1) ||
                        (y_image - pick_size / 2 + i < 0) || (y_image - pick_size / 2 + i > mImageData.getPreviewHeight() - 1)) {
                    image[i * pick_size + j] = Color.parseColor("#fafafa");
                    continue;
                }
                image[i * pick_size + j] = mImageData.getPreviewBuffer()[(x_image - pick_size / 2 + j) + ((y_image - pick_size / 2 + i) * mImageData.getPreviewWidth())];
            }
        }
        return image;
    }

    /**
     * Maps a screen point to a preview pixel and returns it. Clamping to right − 1 and bottom − 1
     * keeps the index inside the image: with a 2000 px wide rectangle showing a 1000 px preview, x
     * 1999 maps to column 999.
     */
    private int getColorForColorTurning(int x, int y) {
        RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
        x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right - 1);
        y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom - 1);

        float scall = (float) mImageData.getPreviewWidth() / mPreviewScreenRect.width();
        int x_image = (int) ((x - mPreviewScreenRect.left) * scall);
        int y_image = (int) ((y - mPreviewScreenRect.top) * scall);
        return mImageData.getPreviewBuffer()[x_image + ((y_image) * mImageData.getPreviewWidth())];
    }

    /**
     * Backlight level measured from the preview. −1 means not yet measured in this cycle.
     */
    private int mBlcIPE = -1;

    /**
     * With apply true, saves the preview output once, measures the backlight level once, and if it
     * is positive applies Blc at level / 100 in place and tells the state manager's IPE object.
     * With apply false, it restores the saved copy, which needs an earlier applyIPE(true) in this
     * cycle.
     */
    public void applyIPE(boolean apply) {
        if (apply) {
            if (mTmpPreview == null) {
                mTmpPreview = new int[mImageData.getPreviewOutputBuffer().length];
                System.arraycopy(mImageData.getPreviewOutputBuffer(), 0, mTmpPreview, 0, mTmpPreview.length);
            }

            if (mBlcIPE == -1) {
                mBlcIPE = Engine.getBacklightLevel(
                        mImageData.getPreviewOutputBuffer(),
                        mImageData.getPreviewWidth(),
                        mImageData.getPreviewHeight());
            }
            Log.d(TAG, "mBLC = " + mBlcIPE);
            if (mBlcIPE > 0) {
                int width = mImageData.getPreviewWidth();
                int height = mImageData.getPreviewHeight();
                int[] outBuffer = new int[width * height];

                PhotoEnhance.Blc(
                        mImageData.getPreviewOutputBuffer(), outBuffer,
                        width, height, mBlcIPE / 100.0f);
                System.arraycopy(outBuffer, 0, mImageData.getPreviewOutputBuffer(), 0, outBuffer.length);

                if (mStateManager.isIPE() && mStateManager.mIpeObject != null) {
                    mStateManager.mIpeObject.setBacklight(true);
                }
            }
        } else {
            // Restores the output saved by the earlier apply and drops the copy, so the next apply
            // saves again.
            System.arraycopy(mTmpPreview, 0, mImageData.getPreviewOutputBuffer(), 0, mTmpPreview.length);
            mTmpPreview = null;
        }
    }

    /**
     * Applies the measured level to the original-size buffer, then sets the level back to −1 so
     * the next cycle measures again.
     */
    public void applyOriginalIPE() {
        if (mBlcIPE > 0) {
            int width = mImageData.getCurrentOriginalWidth();
            int height = mImageData.getCurrentOriginalHeight();
            int[] outBuffer = new int[width * height];

            PhotoEnhance.Blc(
                    mImageData.getOriginalBuffer(), outBuffer,
                    width, height, mBlcIPE / 100.0f);
            mImageData.setOriginalBuffer(outBuffer, width, height);
        }
        mBlcIPE = -1;
    }

    /**
     * True when the measured level is positive, meaning a backlight change would be applied.
     */
    public boolean isApplyBLC() {
        return (mBlcIPE > 0);
    }

    @Override
    public boolean hasDataUpdated() {
        boolean hasChanged = false;
        boolean isDone = false;

        if (Utils.isSameSubMode(mCurrState, 589840)) {
            for (int i = 589841; i <= 589844; i++) {
                if (mListOfCurveObjects[i - 589841].getModifiedState()) {
                    isDone = true;
                    break;
                }
            }
        } else if (mCurrState == 589872) {
            if (mBLC != 0)
                isDone = true;
            else isDone = false;
        } else if (Utils.isSameSubMode(mCurrState, 589856)) {
            if (mCurrState != 589857) {
                for (int i = 589858; i <= 589865; i++) {
                    if (mColorValue.get(i).hue != 0 || mColorValue.get(i).sat != 0 || mColorValue.get(i).lum != 0) {
                        isDone = true;
                        break;
                    }
                }
                if (!mColorPickerArrayList.isEmpty()) {
                    isDone = true;
                }
            } else {
                isDone = true;
            }
        }
        hasChanged = isDone || isAdvanceApplied;
        return hasChanged;
    }

    /**
     * Zone amounts and three thresholds in 0..255. getCurveInfoAsIntArray hands them to the engine
     * in a fixed order.
     */
    public class ParametricCurveInfo {
        private int shadows;
        private int darks;
        private int lights;
        private int highlights;

        private int lowThres;
        private int midThres;
        private int highThres;

        public ParametricCurveInfo(int _shadows, int _darks, int _lights, int _highlights, int _lowThres, int _midThres, int _highThres) {
            this.shadows = _shadows;
            this.darks = _darks;
            this.lights = _lights;
            this.highlights = _highlights;

            this.lowThres = _lowThres;
            this.midThres = _midThres;
            this.highThres = _highThres;
        }

        /**
         * Sets the same defaults resetToneCurve builds a new object with.
         */
        public void reset() {
            this.shadows = 0;
            this.darks = 0;
            this.lights = 0;
            this.highlights = 0;

            this.lowThres = 64;
            this.midThres = 128;
            this.highThres = 192;
        }

        /**
         * Writes the amount for one zone. NONE matches no case and changes nothing.
         */
        public void updateValue(int value, PARAMETRIC_ZONE _mode) {
            switch (_mode) {
                case SHADOWS:
                    this.shadows = value;
                    break;
                case DARKS:
                    this.darks = value;
                    break;
                case LIGHTS:
                    this.lights = value;
                    break;
                case HIGHLIGHTS:
                    this.highlights = value;
                    break;
            }
        }

        /**
         * Writes one threshold without checking spacing. Callers check it first with
         * checkRangeSeekBarMovementValidity.
         */
        public void updateValue(int value, PARAMETRIC_THRESHOLD _mode) {
            switch (_mode) {
                case LOW:
                    this.lowThres = value;
                    break;
                case MIDDLE:
                    this.midThres = value;
                    break;
                case HIGH:
                    this.highThres = value;
                    break;
            }
        }

        public int getShadows() {
            return this.shadows;
        }

        public int getDarks() {
            return this.darks;
        }

        public int getLights() {
            return this.lights;
        }

        public int getHighlights() {
            return this.highlights;
        }

        public int getLowThres() {
            return this.lowThres;
        }

        public int getMidThres() {
            return this.midThres;
        }

        public int getHighThres() {
            return this.highThres;
        }

        /**
         * Order is shadows, darks, lights, highlights, low, mid, high.
         */
        public int[] getCurveInfoAsIntArray() {
            return new int[]{this.shadows, this.darks, this.lights, this.highlights,
                    this.lowThres, this.midThres, this.highThres};
        }

        /**
         * Only the four zone amounts count. Moving thresholds alone does not mark the curve as
         * modified.
         */
        public boolean isModified() {
            return (this.shadows != 0 || this.darks != 0 || this.lights != 0 || this.highlights != 0);
        }

        /**
         * Independent copy, so the worker's values cannot change while the UI keeps editing.
         */
        public ParametricCurveInfo getCopyObject() {
            return new ParametricCurveInfo(shadows, darks, lights, highlights, lowThres, midThres, highThres);
        }
    }

    /**
     * One curve's point count, 256-entry mapping table and modified flag. The UI thread and the
     * worker both read it under mCurveLock.
     */
    public class CurveObject {
        private int points_count;
        private int[] mappingTable;
        private boolean isModified;

        /**
         * Starts with an all-zero table and unmodified, so applyToneCurve skips it until something
         * changes.
         */
        public CurveObject(int numberOfFittingPoints) {
            points_count = numberOfFittingPoints;
            mappingTable = new int[MAX_INTENSITY];
            isModified = false;
        }

        /**
         * Copying constructor used by clone. The table is copied through update.
         */
        public CurveObject(int numberOfFittingPoints, int[] table, boolean modified) {
            update(numberOfFittingPoints, table);
            updateModifiedState(modified);
        }

        /**
         * Copies the table to exactly 256 entries, truncating longer input and padding shorter
         * input with zeros.
         */
        public void update(int numberOfFittingPoints, int[] table) {
            this.points_count = numberOfFittingPoints;
            this.mappingTable = Arrays.copyOf(table, MAX_INTENSITY);
        }

        public void updateModifiedState(boolean modified) {
            isModified = modified;
        }

        public int getNumberOfFittingPoints() {
            return this.points_count;
        }

        /**
         * Returns a copy, so callers cannot change the stored table.
         */
        public int[] getMappingTable() {
            return Arrays.copyOf(mappingTable, MAX_INTENSITY);
        }

        public boolean getModifiedState() {
            return this.isModified;
        }

        @Override
        public CurveObject clone() {
            // The constructor copies the table, so the clone shares no arrays with this curve.
            return new CurveObject(points_count, mappingTable, isModified);
        }

        public void release() {
            mappingTable = null;
        }
    }

    /**
     * Point curve that also keeps handle positions as (x, y) pairs, two floats per point.
     */
    public class PointCurveObject extends CurveObject {
        private float[] handlerPos;

        public PointCurveObject(int numberOfFittingPoints) {
            super(numberOfFittingPoints);
        }

        public PointCurveObject(int numberOfFittingPoints, int[] table, boolean modified, float[] handlers) {
            super(numberOfFittingPoints, table, modified);
            updateHandlerPos(handlers);
        }

        /**
         * Keeps points_count × 2 floats: with 3 points, 6 floats, truncating or padding with
         * zeros.
         */
        public void updateHandlerPos(float[] handlers) {
            this.handlerPos = Arrays.copyOf(handlers, super.points_count * 2);
        }

        /**
         * Returns a copy sized from the current point count.
         */
        public float[] getHandlerPos() {
            return Arrays.copyOf(handlerPos, super.points_count * 2);
        }

        @Override
        public PointCurveObject clone() {
            // The constructors copy both the table and the handle positions.
            return new PointCurveObject(super.points_count, super.mappingTable, super.isModified, handlerPos);
        }

        @Override
        public void release() {
            super.release();
            handlerPos = null;
        }
    }

    /**
     * Applies the shape backgrounds to the three group buttons.
     */
    private void setButtonBackgrounds() {
        setShapeBackground(R.id.sub_btn_advance_tone_curve, R.id.sub_btn_textview);
        setShapeBackground(R.id.sub_btn_advance_color_tuning, R.id.sub_btn_textview);
        setShapeBackground(R.id.sub_btn_advance_blc, R.id.sub_btn_textview);
    }

    /**
     * Saved parameters of one group edit. Only the fields of its own group are filled: tables for
     * the curve group, offsets, picks and black and white for the color group, the level for
     * backlight.
     */
    private class HistoryItem {
        int stateId;
        int[] modified;
        int[] mapping_table;
        int[] hueArray;
        int[] satArray;
        int[] lumArray;
        int[] colorPickedArray;
        int pickerSize;
        boolean isWB;
        int wb;
        int blc;

        /**
         * Bare record. enableDone calls fillData right after creating it.
         */
        HistoryItem(int _stateId) {
            stateId = _stateId;
        }

        HistoryItem(int _stateId, int[] _modified, int[] _mapping_table,
                    int[] _hueArray, int[] _satArray, int[] _lumArray, int[] _colorPickedArray, int _pickerSize,
                    boolean _isWB, int _wb, int _blc) {
            this.stateId = _stateId;
            // The group is the state with its low four bits cleared, so each group copies only the
            // arrays it owns and the others stay null.
            int state2Depth = this.stateId & ~0xf;
            switch (state2Depth) {
                case 589840:
                    this.modified = Arrays.copyOf(_modified, _modified.length);
                    this.mapping_table = Arrays.copyOf(_mapping_table, _mapping_table.length);
                    break;
                case 589856:
                    this.hueArray = Arrays.copyOf(_hueArray, _hueArray.length);
                    this.satArray = Arrays.copyOf(_satArray, _satArray.length);
                    this.lumArray = Arrays.copyOf(_lumArray, _lumArray.length);
                    this.colorPickedArray = Arrays.copyOf(_colorPickedArray, _colorPickedArray.length);
                    this.pickerSize = _pickerSize;
                    this.isWB = _isWB;
                    this.wb = _wb;
                    break;
                case 589872:
                    this.blc = _blc;
                    break;
            }
        }

        /**
         * Copies live state: modified flags and packed tables from mListOfCurveObjects, the tuning
         * arrays as last filled by applyColorTuning, the picked count, the black and white
         * settings, or mBLC.
         */
        void fillData() {
            int state2Depth = this.stateId & ~0xf;
            switch (state2Depth) {
                case 589840:
                    this.modified = new int[4];
                    for (int i = 0; i < 4; i++) {
                        if (mListOfCurveObjects[i] != null && mListOfCurveObjects[i].getModifiedState()) {
                            this.modified[i] = 1;
                        } else this.modified[i] = 0;
                    }
                    this.mapping_table = new int[1024];
                    for (int i = 0; i < 4; i++) {
                        if (modified[i] == 1) {
                            System.arraycopy(mListOfCurveObjects[i].getMappingTable(), 0,
                                    mapping_table, 256 * i, 256);
                        }
                    }
                    break;
                case 589856:
                    this.hueArray = Arrays.copyOf(mHueArray, mHueArray.length);
                    this.satArray = Arrays.copyOf(mSatArray, mSatArray.length);
                    this.lumArray = Arrays.copyOf(mLumArray, mLumArray.length);
                    this.colorPickedArray = Arrays.copyOf(mColorPickerArray, mColorPickerArray.length);
                    this.pickerSize = mColorPickerArrayList.size();
                    this.isWB = mIsApplyBW;
                    this.wb = mBWValue;
                    break;
                case 589872:
                    this.blc = mBLC;
                    break;
            }
        }

        /**
         * Frees the arrays. stateId and the scalar fields are kept.
         */
        void release() {
            this.modified = null;
            this.mapping_table = null;
            this.hueArray = null;
            this.satArray = null;
            this.lumArray = null;
            this.colorPickedArray = null;
        }

        @Override
        protected HistoryItem clone() {
            // Deep copy through the copying constructor, so a clone outlives release of the
            // original.
            return new HistoryItem(this.stateId, this.modified, this.mapping_table,
                    this.hueArray, this.satArray, this.lumArray, this.colorPickedArray, this.pickerSize,
                    this.isWB, this.wb, this.blc);
        }
    }
}

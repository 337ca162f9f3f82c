/*
 * Runs the advanced editing screen. It offers three tool groups on one preview: tone curves (one
 * parametric curve and three point curves), colour tuning over ten colour slots with
 * black-and-white and an eyedropper, and a one-slider adjustment passed to PhotoEnhance.Blc.
 * Sub-state changes arrive through onSubState. Leaving a group records a HistoryItem for it and
 * copies the newest result into the layer's preview buffer, so the next group edits on top of it.
 * Slider, touch and curve callbacks call applyAdvancePreview, which renders on a private
 * HandlerThread into tmpOutputBuffer and guards the curve objects with mCurveLock. doDone writes
 * the result back and replays the recorded items on the full-size original in a background job,
 * while doCancel restores the buffer saved when init ran.
 */
package com.sec.android.mimage.photoretouching.lpe.states;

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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.samsung.android.saiv.imageprocessing.PhotoEnhance;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLToneCurve;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLZoomAndPickColor;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Listens to the three colour tuning seek bars and takes the curve widget's update callback. The
 * state id passed to super (589824) is the base id: init and doCancel treat it as "not yet inside
 * a tool group".
 */
public class Advance extends AppState implements SeekBar.OnSeekBarChangeListener, GLToneCurve.UpdateCurveInterface {
    private final String TAG = "PEDIT_Advance";
    /**
     * Copy of the preview buffer taken by the task that init posts. doCancel restores it, so
     * nothing may write into it during a session.
     */
    private int[] tmpBuffer;
    /**
     * Last loupe sample built by getImage, holding pick_size × pick_size pixels in row-major
     * order, or null when no loupe exists.
     */
    private int[] image;
    /**
     * Set when leaving a group that recorded a history item. doDone uses it to save even if the
     * group open at the end has no change of its own.
     */
    private boolean isAdvanceApplied;
    /**
     * Newest rendered preview. The handler thread writes it, and accumulateOutput and doDone copy
     * from it. onSubState ignores every sub-state while this is still null.
     */
    private int[] tmpOutputBuffer;
    /**
     * Last sub-state that onSubState took as the start of a group. It is compared through
     * isSameSubMode to detect leaving a group, and it is handed to enableDone to decide what to
     * record.
     */
    private int prevStateId;
    private int tmpBufferWidth;
    private int tmpBufferHeight;
    /**
     * Runs preview jobs one at a time on the "advance" thread. applyAdvancePreview clears pending
     * jobs before posting, so a burst of slider events renders only the newest values.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * One item per tool group left with changes, in the order they were left. doDone replays them
     * on the original image.
     */
    private ArrayList<HistoryItem> mHistory;
    private View mCurveBottomButtons;
    private View mCurveSideButtons;
    private View mRangeSeekBar;
    /**
     * Shadows, darks, lights and highlights amounts plus the three zone thresholds of the
     * parametric curve. resetToneCurve replaces this object rather than resetting it.
     */
    private ParametricCurveInfo mInfo;
    private GLToneCurve mCurveView;
    private View.OnClickListener mParametricListener;
    private PARAMETRIC_ZONE currentZone;
    private View.OnTouchListener mHandlerTouchListener;
    private View lowHandler;
    private View midHandler;
    private View highHandler;
    private float rangeSeekBarStartX;
    /**
     * Slot 0 is the parametric curve with six fitting points, and slots 1 to 3 are point curves
     * with three handlers each. A tone sub-state minus 589841 gives the slot. The UI thread and
     * the handler thread both read the array, so replacing or releasing it happens under
     * mCurveLock.
     */
    private CurveObject[] mListOfCurveObjects;
    /**
     * Guards mListOfCurveObjects between the UI thread (reset, free) and the preview thread
     * (update after rendering).
     */
    private final Object mCurveLock = new Object();
    /**
     * Smallest gap kept between neighbouring thresholds on the 0 to 255 scale, and between the
     * outer thresholds and the ends of that scale.
     */
    private static final int MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE = 40;
    /**
     * Entries in one curve mapping table, one per 8-bit intensity. Four tables packed together
     * make the 1024-entry arrays used for tone curves.
     */
    public static final int MAX_INTENSITY = 256;
    /**
     * The fitting arrays hold x,y pairs, so a parametric curve uses 2 × 6 = 12 floats.
     */
    public static final int PARAMETRIC_FITTING_POINTS = 6;
    /**
     * NONE means no zone button is selected. ParametricCurveInfo.updateValue ignores a NONE zone,
     * so the slider then changes nothing.
     */
    public enum PARAMETRIC_ZONE { NONE, SHADOWS , DARKS , LIGHTS , HIGHLIGHTS }
    /**
     * Screen rectangle of the curve frame, computed at the end of initViewParams.
     * updateCurveColorDependOnImage samples luminance there to choose the curve colour.
     */
    private Rect curveFrameRect;
    private enum PARAMETRIC_THRESHOLD { NONE, LOW, MIDDLE, HIGH }
    /**
     * True between the touch that creates the loupe and the up or cancel that removes it. Move
     * events sample only while it is set.
     */
    private boolean isPickZoom = false;

    // 10 elements: 7 preset colors and 3 picked colors
    private int[] mHueArray;
    private int[] mSatArray;
    private int[] mLumArray;
    /**
     * Sized 100, but applyColorTuning fills only the first mColorPickerArrayList.size() entries,
     * which is at most MAXIMUM_NUMBER_COLOR_PICKED.
     */
    private int[] mHuePickerArray;
    private int[] mSatPickerArray;
    private int[] mLumPickerArray;
    private int[] mColorPickerArray;
    /**
     * Created on the first eyedropper pick, at the length of the preview output buffer. Each pick
     * then copies that buffer into it.
     */
    private int[] tmpBufferColorPicker;
    private ArrayList<Integer> mColorPickerArrayList;
    /**
     * Value of the 589872 slider. Zero means no change, so enableDone records nothing and the
     * preview skips Blc. It is divided by 100 before being passed to Blc.
     */
    private int mBLC;
    /**
     * 100 is neutral: the engine receives mBWValue - 100, so the default sends 0.
     */
    private int mBWValue = 100;
    /**
     * Keys 589858 to 589867 are the ten colour slots, and key minus 589858 is the index into
     * mHueArray and the related arrays. Keys 589865 to 589867 are the three eyedropper slots.
     */
    private HashMap<Integer, ColorObject> mColorValue;
    private GLZoomAndPickColor mGLZoomAndPickColor;

    private GLPreviewView mPreviewView;
    private int mCurrentPickerColor;
    /**
     * Rounded smooth progress of the colour seek bar that changed last. onProgressChanged stores
     * it into the active slot or into mBWValue.
     */
    private int mCurrentTurningProgress = 100;
    /**
     * Whether the colour group renders black-and-white instead of per-colour tuning. onSubState
     * toggles it on 589857 and clears it for any sub-state other than 589856 and 589857.
     */
    private boolean mIsApplyBW = false;
    private CustomSeekBar mSeekBarHue;
    private CustomSeekBar mSeekBarSaturation;
    private CustomSeekBar mSeekBarLuminance;
    private FrameLayout mPickerColor;
    private View.OnTouchListener touchSeekBarListener;
    /**
     * Side of the loupe in pixels. onTouchEvent reloads it from R.dimen.pick_color_size on every
     * pick touch, so 500 applies only until then.
     */
    private int VIEW_PICK_COLOR_SIZE = 500;
    /**
     * X of the previous event in the drag-anywhere seek bar listener, so each move adds only the
     * distance since the last event.
     */
    private float mPreX;

    /**
     * How many max Color picker can be added.
     */
    public static final int MAXIMUM_NUMBER_COLOR_PICKED = 3;

    /**
     * Hue, saturation and luminance of one colour slot in seek bar units, where 100 is neutral.
     * The constructor leaves 0, and onSubState calls reset on entering the colour group, so values
     * are 100 before the sliders use them.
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
            hue = 100;
            sat = 100;
            lum = 100;
        }
    }

    /**
     * Keeps the preview view, which supplies the on-screen image rectangle for picking and
     * receives rendered buffers.
     */
    public Advance(GLContext context, GLPreviewView previewView, LayerManager layerManager,
                   DialogManager dialogManager, ActionBarManager actionBarManager, StateManager stateManager,
                   HistoryManager historyManager) {
        super(589824, context, layerManager, dialogManager, actionBarManager, stateManager, historyManager);
        mPreviewView = previewView;
    }

    @Override
    public void init() {
        // Starts the preview output equal to the preview input, so the screen shows the unedited
        // image before the first render.
        ImageData layer = mLayerManager.getImageData();
        System.arraycopy(layer.getPreviewBuffer(), 0,
                layer.getPreviewOutputBuffer(), 0, layer.getPreviewBuffer().length);
        mHistory = new ArrayList<>();
        // A thread from an earlier session of this state may still be running. It is asked to quit
        // before a new one replaces the handler.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread("advance");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        prevStateId = 589824;

        // The snapshot is deferred to a task on mContext. Until it runs, tmpOutputBuffer stays
        // null, onSubState returns early, and Cancel has no tmpBuffer to restore.
        mContext.post(new Runnable() {
            @Override
            public void run() {
                ImageData layer = mLayerManager.getImageData();
                tmpBuffer = Arrays.copyOf(layer.getPreviewBuffer(), layer.getPreviewBuffer().length);
                tmpBufferWidth = layer.getPreviewWidth();
                tmpBufferHeight = layer.getPreviewHeight();
                tmpOutputBuffer = Arrays.copyOf(layer.getPreviewBuffer(), layer.getPreviewBuffer().length);
                // Opens the tone-curve group only if no other sub-state was set meanwhile.
                // onSubState then moves on to 589841, the parametric curve.
                if (mCurrState == 589824) {
                    mStateManager.setState(589840);
                }
            }
        });
        mCurveBottomButtons = mStateManager.getParametricBottomButtonsParent();
        mCurveSideButtons = mStateManager.getSideButtonsParent();
        mRangeSeekBar = mStateManager.getRangeSeekBarParent();
        // Each session starts the 589872 slider at zero.
        mBLC = 0;

        mColorValue = new HashMap<Integer, ColorObject>();
        mColorPickerArrayList = new ArrayList<Integer>();

        // Ten slots, 589858 through 589867, match the ten entries of mHueArray, mSatArray and
        // mLumArray.
        for (int i = 589858; i <= 589867; i++) {
            mColorValue.put(i, new ColorObject());
        }
        mHueArray = new int[10];
        mSatArray = new int[10];
        mLumArray = new int[10];
        mHuePickerArray = new int[100];
        mSatPickerArray = new int[100];
        mLumPickerArray = new int[100];
        mColorPickerArray = new int[100];

        mSeekBarHue = (CustomSeekBar) ((Activity) mContext.getAppContext()).findViewById(R.id.seekbar_hue);
        mSeekBarSaturation = (CustomSeekBar) ((Activity) mContext.getAppContext()).findViewById(R.id.seekbar_saturation);
        mSeekBarLuminance = (CustomSeekBar) ((Activity) mContext.getAppContext()).findViewById(R.id.seekbar_luminance);
        mSeekBarHue.setOnSeekBarChangeListener(this);
        mSeekBarSaturation.setOnSeekBarChangeListener(this);
        mSeekBarLuminance.setOnSeekBarChangeListener(this);
        mSeekBarHue.setTitle(Utils.getString((Activity) mContext.getAppContext(), R.string.hue));
        mSeekBarSaturation.setTitle(Utils.getString((Activity) mContext.getAppContext(), R.string.saturation));
        mSeekBarLuminance.setTitle(Utils.getString((Activity) mContext.getAppContext(), R.string.luminance));
        // Eyedropper button. onSubState re-enables it each time the colour group is entered.
        mPickerColor = (FrameLayout) ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_pickcolor);


        // Builds fresh curve objects and the GLToneCurve before initViewParams, which reads mInfo
        // thresholds to place the range handlers.
        resetToneCurve();
        isAdvanceApplied = false;

        // Converts drag pixels to progress units. At density 3 this is 1000 / 810 ≈ 1.23, so an 81
        // px drag moves the bar about 100 units.
        final float progressRatio = 1000.0f / (270.0f * mContext.getResources().getDisplayMetrics().density);
        // Lets the user drag anywhere on a seek bar row. Child 1 of the row must be the SeekBar.
        // The bar moves by the drag distance instead of jumping to the finger.
        touchSeekBarListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final float currentX = event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mPreX = currentX;
                        ((ViewGroup) view).getChildAt(1).setPressed(true);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float currentProgress = ((SeekBar) ((ViewGroup) view).getChildAt(1)).getProgress();
                        // In right-to-left layouts a drag to the left raises the progress, so the
                        // difference is taken the other way round.
                        if (Utils.isRTL(mContext.getAppContext())) {
                            ((SeekBar) ((ViewGroup) view).getChildAt(1)).setProgress((int)
                                    (currentProgress + progressRatio * (mPreX - currentX)));
                        } else {
                            ((SeekBar) ((ViewGroup) view).getChildAt(1)).setProgress((int)
                                    (currentProgress + progressRatio * (currentX - mPreX)));
                        }
                        // Moving the reference point keeps each step relative. Without it, the
                        // total drag would be added again on every move event.
                        mPreX = currentX;
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (view instanceof ViewGroup) {
                            ((ViewGroup) view).getChildAt(1).setPressed(false);
                        }
                        break;
                }

                // Consumes the whole gesture, so the row's own touch handling never runs and only
                // the code above changes the progress.
                return true;
            }
        };

        ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_seekbar_hue).setOnTouchListener(touchSeekBarListener);
        ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_seekbar_saturation).setOnTouchListener(touchSeekBarListener);
        ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_seekbar_luminance).setOnTouchListener(touchSeekBarListener);

        // -1 means no curve colour has been chosen yet. draw skips the curve until the first tone
        // preview sets one.
        currentCurveColor = -1;
        initViewParams();
        setContentDescriptionForZoneButtons();
    }

    /**
     * Returns the tone group to a flat state: no zone selected, zero zone amounts, thresholds
     * 64/128/192, new curve objects and a new GLToneCurve. The old curve objects are released
     * under the lock so a running preview job cannot update them afterwards.
     */
    private void resetToneCurve() {
        currentZone = PARAMETRIC_ZONE.NONE;
        // Thresholds 64, 128 and 192 split 0..255 into four equal zones of 64.
        mInfo = new ParametricCurveInfo(0, 0, 0, 0, 64, 128, 192);
        synchronized (mCurveLock) {
            if (mListOfCurveObjects != null) {
                for (int i = 0; i < 4; i++) {
                    mListOfCurveObjects[i].release();
                    mListOfCurveObjects[i] = null;
                }
            }
            mListOfCurveObjects = new CurveObject[] {
                    new CurveObject(PARAMETRIC_FITTING_POINTS),
                    new PointCurveObject(3),
                    new PointCurveObject(3),
                    new PointCurveObject(3)
            };
        }
        // The previous widget is freed before a new one is built with the new info and curve
        // objects.
        if (mCurveView != null) mCurveView.free();
        mCurveView = new GLToneCurve(mContext, mInfo, this, mListOfCurveObjects);
    }

    /**
     * Sizes and places the tone curve controls, the colour tuning row and the curve frame for the
     * current screen size and orientation. onSurfaceChanged and onOrientationChange call it again,
     * so listeners are attached only when still null.
     */
    private void initViewParams() {
        // The parents may be null if init ran before the state manager had them. They are fetched
        // again here.
        if (mCurveBottomButtons == null) mCurveBottomButtons = mStateManager.getParametricBottomButtonsParent();
        if (mCurveSideButtons == null) mCurveSideButtons = mStateManager.getSideButtonsParent();
        if (mRangeSeekBar == null) mRangeSeekBar = mStateManager.getRangeSeekBarParent();
        updateToneCurveViews();
        updateColorTuningViews();

        final int screenWidth = mContext.getScreenWidth();
        final int screenHeight = mContext.getScreenHeight();
        int frame_width, distance_to_frame;
        int side_buttons_width = mCurveSideButtons.getMeasuredWidth();
        int side_buttons_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_total_height);

        // The frame width and the gap to the side buttons depend on whether the parametric curve
        // (589841) is active.
        if (mCurrState != 589841) {
            frame_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_width);
            distance_to_frame = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_distance_from_parametric_frame);
        }
        else {
            frame_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.parametric_frame_width);
            distance_to_frame = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_distance_from_grid);
        }
        final int orientation = mContext.getResources().getConfiguration().orientation;

        int distance_from_side_to_curve_frame;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the side buttons are centred in the margin beside the frame. Screen
            // 1080, frame 600 and buttons 60 wide give 480 / 4 - 30 = 90.
            distance_from_side_to_curve_frame = (screenWidth - frame_width) / 4 - side_buttons_width / 2;
        }
        else {
            distance_from_side_to_curve_frame = distance_to_frame;
        }
        // Continuing that example, 540 + 300 + 90 = 930 from the end edge, which is then checked
        // against the screen.
        int side_buttons_margin_end = screenWidth / 2 + frame_width / 2 + distance_from_side_to_curve_frame;
        // The margin end may not push the buttons past the start edge: with a 1080 screen and 60
        // px buttons it is capped at 1020.
        if (side_buttons_margin_end >= screenWidth - side_buttons_width) {
            side_buttons_margin_end = screenWidth - side_buttons_width;
        }

        // Position to Frame
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCurveSideButtons.getLayoutParams();
        params.setMarginEnd(side_buttons_margin_end);
        int bottomMargin = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_margin_bottom);
        int min_side_buttons_margin_top = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.minimum_curve_side_button_margin_top);
        // Lowers the bottom margin when it would leave less than the minimum top margin above the
        // side buttons on short screens.
        if (bottomMargin > screenHeight - min_side_buttons_margin_top - side_buttons_height) {
            bottomMargin = screenHeight - min_side_buttons_margin_top - side_buttons_height;
        }
        params.bottomMargin = bottomMargin;
        mCurveSideButtons.setLayoutParams(params);

        // Listeners are created once per session. freeResources sets them to null, so the next
        // init attaches them again to the current views.
        if (mParametricListener == null) {
            mParametricListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected zone clears it. Tapping another first clears all four,
                    // so at most one zone is selected at a time.
                    if (view.isSelected()) {
                        view.setSelected(false);
                    }
                    else {
                        clearParametricButtonsSelectedState();
                        view.setSelected(true);
                    }
                    // A selected zone shows the shared slider with that zone's title and its
                    // current amount from mInfo. Later slider moves reach mInfo through
                    // onProgressChange with currentZone.
                    if (view.isSelected()) {
                        setSeekBarVisibility(true);
                        switch (view.getId()) {
                            case R.id.btn_parametric_curve_shadows: {
                                currentZone = PARAMETRIC_ZONE.SHADOWS;
                                if (Utils.isTalkBackEnabled(mContext.getAppContext())) {
                                    view.setContentDescription(Utils.getContenDescriptionButtonWithSelection((Activity) mContext.getAppContext(),
                                            Utils.getString((Activity) mContext.getAppContext(), R.string.shadows)));
                                }

                                // With TalkBack on, the description above also announces the
                                // selection. clearParametricButtonsSelectedState resets it when
                                // the selection moves.
                                setSeekBarTitle(R.string.shadows);
                                setSeekBarProgress(mInfo.getShadows());
                                break;
                            }
                            case R.id.btn_parametric_curve_darks: {
                                currentZone = PARAMETRIC_ZONE.DARKS;
                                if (Utils.isTalkBackEnabled(mContext.getAppContext())) {
                                    view.setContentDescription(Utils.getContenDescriptionButtonWithSelection((Activity) mContext.getAppContext(),
                                            Utils.getString((Activity) mContext.getAppContext(), R.string.darks)));
                                }

                                setSeekBarTitle(R.string.darks);
                                setSeekBarProgress(mInfo.getDarks());
                                break;
                            }
                            case R.id.btn_parametric_curve_lights: {
                                currentZone = PARAMETRIC_ZONE.LIGHTS;
                                if (Utils.isTalkBackEnabled(mContext.getAppContext())) {
                                    view.setContentDescription(Utils.getContenDescriptionButtonWithSelection((Activity) mContext.getAppContext(),
                                            Utils.getString((Activity) mContext.getAppContext(), R.string.lights)));
                                }

                                setSeekBarTitle(R.string.lights);
                                setSeekBarProgress(mInfo.getLights());
                                break;
                            }
                            case R.id.btn_parametric_curve_highlights: {
                                currentZone = PARAMETRIC_ZONE.HIGHLIGHTS;
                                if (Utils.isTalkBackEnabled(mContext.getAppContext())) {
                                    view.setContentDescription(Utils.getContenDescriptionButtonWithSelection((Activity) mContext.getAppContext(),
                                            Utils.getString((Activity) mContext.getAppContext(), R.string.highlights)));
                                }

                                setSeekBarTitle(R.string.highlights);
                                setSeekBarProgress(mInfo.getHighlights());
                                break;
                            }
                        }
                    }
                    else {
                        // With no zone selected the slider is hidden and currentZone is NONE, so
                        // onProgressChange leaves mInfo unchanged.
                        currentZone = PARAMETRIC_ZONE.NONE;
                        setSeekBarVisibility(false);
                    }
                }
            };
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_shadows).setOnClickListener(mParametricListener);
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_darks).setOnClickListener(mParametricListener);
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_lights).setOnClickListener(mParametricListener);
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_highlights).setOnClickListener(mParametricListener);
        }

        int curve_bottom_buttons_margin_bottom = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_bottom_layout_margin_bottom);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mCurveBottomButtons.getLayoutParams();
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.bottomMargin = curve_bottom_buttons_margin_bottom;
        mCurveBottomButtons.setLayoutParams(params1);

        int range_seekbar_margin_bottom = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_margin_bottom);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mRangeSeekBar.getLayoutParams();
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.bottomMargin = range_seekbar_margin_bottom;
        mRangeSeekBar.setLayoutParams(params2);

        lowHandler = mRangeSeekBar.findViewById(R.id.parametric_curve_low_handler);
        midHandler = mRangeSeekBar.findViewById(R.id.parametric_curve_mid_handler);
        highHandler = mRangeSeekBar.findViewById(R.id.parametric_curve_high_handler);

        // One listener serves all three range handlers. The view id picks which threshold is read
        // and written.
        if (mHandlerTouchListener == null) {
            mHandlerTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PARAMETRIC_THRESHOLD threshold = PARAMETRIC_THRESHOLD.NONE;

                    // Stays -1 only for a view that is not one of the three handlers. In that case
                    // threshold stays NONE and the event is consumed without effect.
                    int value = -1;
                    switch (view.getId()) {
                        case R.id.parametric_curve_low_handler: {
                            threshold = PARAMETRIC_THRESHOLD.LOW;
                            value = mInfo.getLowThres();
                            break;
                        }
                        case R.id.parametric_curve_mid_handler: {
                            threshold = PARAMETRIC_THRESHOLD.MIDDLE;
                            value = mInfo.getMidThres();
                            break;
                        }
                        case R.id.parametric_curve_high_handler: {
                            threshold = PARAMETRIC_THRESHOLD.HIGH;
                            value = mInfo.getHighThres();
                            break;
                        }
                    }

                    if (threshold != PARAMETRIC_THRESHOLD.NONE) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                rangeSeekBarStartX = motionEvent.getX();
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                // Maps the horizontal offset onto the 0..255 threshold scale,
                                // negated in right-to-left layouts. On a 510 px bar a 60 px drag
                                // gives 60 / 510 × 255 = 30.
                                int diff = (int) ((Utils.isRTL(mContext.getAppContext()) ? -1 : 1) *
                                                    (motionEvent.getX() - rangeSeekBarStartX) / mRangeSeekBar.getWidth() * 255.0f);
                                // Rejected moves leave the threshold and the handler unchanged, so
                                // a handler stops 40 units short of its neighbours and of the
                                // scale ends.
                                if (checkRangeSeekBarMovementValidity(threshold, value + diff)) {
                                    mInfo.updateValue(value + diff, threshold);
                                    updateRangeSeekBarThumbs(threshold);
                                    mCurveView.updateThresholdBuffer(mInfo);
                                    mContext.requestRender();

                                    // The thresholds feed Engine.getCurveParameters in the
                                    // parametric case, so the image is re-rendered after each
                                    // accepted move.
                                    applyAdvancePreview();
                                }
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                rangeSeekBarStartX = 0.0f;
                                break;
                            }
                        }
                    }
                    return true;
                }
            };
            lowHandler.setOnTouchListener(mHandlerTouchListener);
            midHandler.setOnTouchListener(mHandlerTouchListener);
            highHandler.setOnTouchListener(mHandlerTouchListener);
        }

        // Places all three handlers from the current thresholds. This uses the bar's measured
        // width, which is 0 before the first layout pass.
        updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD.LOW);
        updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD.MIDDLE);
        updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD.HIGH);

        rangeSeekBarStartX = 0.0f;

        // Resets the bottom margin of the colour button scroller, also set by
        // updateColorTuningViews, after the layout changes above.
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_buttons_horizontalScrollview);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) horizontalScrollView.getLayoutParams();
        lp.bottomMargin = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_content_margin_bottom);
        horizontalScrollView.setLayoutParams(lp);

        // Curve Frame Rect
        int frame_height;
        // The frame height follows the same parametric-or-grid choice as frame_width.
        if (mCurrState != 589841) {
            frame_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_height);
        }
        else {
            frame_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.parametric_frame_height);
        }
        // The frame is centred horizontally: on a 1080 screen a 600 px frame spans 240 to 840.
        final int left = (screenWidth - frame_width) / 2;
        final int right = (screenWidth + frame_width) / 2;
        final int bottom = screenHeight - mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.grid_frame_margin_bottom);
        int top = bottom - frame_height;
        // On screens too short for the frame, the top falls back to a minimum margin instead of
        // going negative.
        if (top < 0) top = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.minimum_frame_margin_top);
        curveFrameRect = new Rect(left, top, right, bottom);
    }

    /**
     * Applies the dimension resources to the tone curve controls: bottom zone buttons, side curve
     * buttons with their gaps, and the range seek bar with its three handlers. It runs on every
     * initViewParams, so resource values for the current configuration take effect.
     */
    private void updateToneCurveViews() {
        // Bottom Buttons //
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCurveBottomButtons.getLayoutParams();
        params.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_total_width);
        params.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_height);
        mCurveBottomButtons.setLayoutParams(params);

        updateParametricCurveBottomButtonView(R.id.btn_parametric_curve_shadows);
        updateParametricCurveBottomButtonView(R.id.btn_parametric_curve_darks);
        updateParametricCurveBottomButtonView(R.id.btn_parametric_curve_lights);
        updateParametricCurveBottomButtonView(R.id.btn_parametric_curve_highlights);

        // Side Buttons //
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mCurveSideButtons.getLayoutParams();
        params1.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_width);
        params1.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_total_height);
        mCurveSideButtons.setLayoutParams(params1);

        updateCurveSideButtonView(R.id.sub_btn_advance_tone_curve_parametric, true);

        LinearLayout ll = (LinearLayout) mCurveSideButtons.findViewById(R.id.first_gap);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_1st_gap);
        ll.setLayoutParams(llp);

        updateCurveSideButtonView(R.id.sub_btn_advance_tone_curve_point_r, false);

        ll = (LinearLayout) mCurveSideButtons.findViewById(R.id.second_gap);
        llp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_2nd_gap);
        ll.setLayoutParams(llp);

        updateCurveSideButtonView(R.id.sub_btn_advance_tone_curve_point_g, false);

        ll = (LinearLayout) mCurveSideButtons.findViewById(R.id.third_gap);
        llp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_3rd_gap);
        ll.setLayoutParams(llp);

        updateCurveSideButtonView(R.id.sub_btn_advance_tone_curve_point_b, false);

        // Range SeekBar //
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mRangeSeekBar.getLayoutParams();
        params2.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_total_width);
        params2.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_total_height);
        mRangeSeekBar.setLayoutParams(params2);

        LinearLayout ll2 = (LinearLayout) mRangeSeekBar.findViewById(R.id.range_seekbar_background);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ll2.getLayoutParams();
        flp.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_progress_height);
        ll2.setLayoutParams(flp);

        updateRangeSeekbarHandlerView(R.id.parametric_curve_low_handler, R.drawable.parametric_range_seekbar_low_icon);
        updateRangeSeekbarHandlerView(R.id.parametric_curve_mid_handler, R.drawable.parametric_range_seekbar_mid_icon);
        updateRangeSeekbarHandlerView(R.id.parametric_curve_high_handler, R.drawable.parametric_range_seekbar_high_icon);
    }

    /**
     * Sizes one zone button and its icon from the dimension resources. The button must be a
     * LinearLayout inside a LinearLayout with a child whose id is btn_icon.
     */
    private void updateParametricCurveBottomButtonView(int viewId) {
        LinearLayout button = (LinearLayout) mCurveBottomButtons.findViewById(viewId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_width);
        button.setLayoutParams(params);

        ImageView btn_icon = (ImageView) button.findViewById(R.id.btn_icon);
        params = (LinearLayout.LayoutParams) btn_icon.getLayoutParams();
        params.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_icon_width);
        params.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_bottom_button_icon_height);
        btn_icon.setLayoutParams(params);
    }

    /**
     * Sets the row height of one side button. The parametric icon and the R, G and B point icons
     * use different icon sizes.
     */
    private void updateCurveSideButtonView(int viewId, boolean isParametric) {
        LinearLayout ll = (LinearLayout) mCurveSideButtons.findViewById(viewId);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ll.getLayoutParams();
        llp.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_height);
        ll.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) ll.findViewById(R.id.btn_icon).getLayoutParams();
        if (isParametric) {
            llp.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_parametric_icon_width);
            llp.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_parametric_icon_height);
        }
        else {
            llp.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_point_icon_width);
            llp.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_side_button_point_icon_height);
        }
        ll.findViewById(R.id.btn_icon).setLayoutParams(llp);
    }

    /**
     * Sets one range handler's width and icon. The handler width also enters the margin formula in
     * updateRangeSeekBarThumbs.
     */
    private void updateRangeSeekbarHandlerView(int viewId, int iconDrawable) {
        LinearLayout ll = (LinearLayout) mRangeSeekBar.findViewById(viewId);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ll.getLayoutParams();
        flp.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.curve_range_seekbar_handler_width);
        ll.setLayoutParams(flp);

        ImageView handler_icon = (ImageView) ll.findViewById(R.id.handler_icon);
        handler_icon.setImageResource(iconDrawable);
    }

    /**
     * Applies dimension resources to the colour tuning panel: the three seek bar rows, the button
     * scroller with its edge gaps, and the twelve colour buttons.
     */
    private void updateColorTuningViews() {
        // Color Turnning Layout //
        View mColorTurningLayout = ((Activity) mContext.getAppContext()).findViewById(R.id.color_turnning_content_layout);

        // Color Tuning SeekBar Layout //
        View seekbar_parent = mColorTurningLayout.findViewById(R.id.color_turning_parent_seekbar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekbar_parent.getLayoutParams();
        params.bottomMargin = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_parent_margin_bottom);
        seekbar_parent.setLayoutParams(params);

        updateColorTuningSeekBar(seekbar_parent, R.id.color_turning_seekbar_hue, R.id.seekbar_hue);
        updateColorTuningSeekBar(seekbar_parent, R.id.color_turning_seekbar_saturation, R.id.seekbar_saturation);
        updateColorTuningSeekBar(seekbar_parent, R.id.color_turning_seekbar_luminance, R.id.seekbar_luminance);

        // Color Tuning Buttons Layout //
        HorizontalScrollView buttonsScrollView = (HorizontalScrollView) mColorTurningLayout.findViewById(R.id.color_turning_buttons_horizontalScrollview);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) buttonsScrollView.getLayoutParams();
        params1.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_horizontalScrollview_parent_width);
        params1.bottomMargin = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_content_margin_bottom);
        buttonsScrollView.setPadding(0, 0, 0, mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_margin_bottom));
        buttonsScrollView.setLayoutParams(params1);

        LinearLayout buttonsParent = (LinearLayout) mColorTurningLayout.findViewById(R.id.color_turning_buttons);
        FrameLayout first_gap = (FrameLayout) buttonsParent.findViewById(R.id.first_gap);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) first_gap.getLayoutParams();
        params2.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_margin_left);
        params2.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_button_color_width_height);
        first_gap.setLayoutParams(params2);

        FrameLayout last_gap = (FrameLayout) buttonsParent.findViewById(R.id.last_gap);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) last_gap.getLayoutParams();
        params3.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_margin_left);
        params3.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_button_color_width_height);
        last_gap.setLayoutParams(params3);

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
        updateColorTuningButton(buttonsParent,R.id.color_turning_button_color_10);
    }

    /**
     * Resizes one colour seek bar row: row height, title text size and width, bar size, start
     * margin, track height and thumb.
     */
    private void updateColorTuningSeekBar(View parent, int viewId, int seekBarId) {
        LinearLayout seekBarLayout = (LinearLayout) parent.findViewById(viewId);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekBarLayout.getLayoutParams();
        params.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_layout_height);
        seekBarLayout.setLayoutParams(params);

        CustomSeekBar.StrokedTextView title = (CustomSeekBar.StrokedTextView)seekBarLayout.findViewById(R.id.seek_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_title_text_size));
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) title.getLayoutParams();
        params1.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_tuning_seekbar_title_width);
        title.setLayoutParams(params1);

        CustomSeekBar seekBar = (CustomSeekBar) seekBarLayout.findViewById(seekBarId);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
        params2.width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_color_turnning_layout_width);
        params2.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_layout_height);
        params2.setMarginStart(mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_margin_start));
        seekBar.setSeekbarHeight(mContext.getResources().getDimensionPixelSize(R.dimen.custom_seekbar_height));
        seekBar.setThumb(mContext.getResources().getDrawable(R.drawable.custom_seekbar_thumb));
        // Converts the bar's default padding from dp to px with rounding. At density 3 a padding
        // of 8 gives 24.5, truncated to 24. A default of -1 means no padding is applied.
        int paddingleft = (int) ((seekBar.getDefaultPadding() * mContext.getAppContext().getResources().getDisplayMetrics().density) + 0.5f);
        if (seekBar.getDefaultPadding() != -1) {
            seekBar.setPadding(paddingleft, 0, paddingleft, 0);
        }
        seekBar.setLayoutParams(params2);
    }

    /**
     * Sets one colour button's background height and its first child's icon size. The
     * black-and-white and eyedropper buttons use their own icon dimensions, and the others share
     * one size.
     */
    private void updateColorTuningButton(View parent, int viewId) {
        FrameLayout button = (FrameLayout) parent.findViewById(viewId);
        final LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) button.getLayoutParams();
        params1.height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_button_bg_height);

        FrameLayout icon = (FrameLayout) button.getChildAt(0);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) icon.getLayoutParams();
        int icon_width, icon_height;
        if (viewId == R.id.color_turning_button_b_w) {
            icon_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_wb_button_color_width_height);
            icon_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_wb_button_color_width_height);
        } else if (viewId == R.id.color_turning_button_pickcolor) {
            icon_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_pick_color_width_height);
            icon_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_pick_color_width_height);
        } else {
            icon_width = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_button_color_width_height);
            icon_height = mContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.color_turning_button_color_width_height);
        }
        params2.width = icon_width;
        params2.height = icon_height;
        icon.setLayoutParams(params2);
    }

    /**
     * Gives the four zone buttons their descriptions. With TalkBack on they are wrapped by
     * Utils.getContenDescriptionButton, otherwise the plain zone name is used.
     */
    private void setContentDescriptionForZoneButtons() {
        if (Utils.isTalkBackEnabled(mContext.getAppContext())) {
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_shadows).setContentDescription(
                    Utils.getContenDescriptionButton((Activity) mContext.getAppContext(),
                            Utils.getString((Activity) mContext.getAppContext(), R.string.shadows)));
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_darks).setContentDescription(
                    Utils.getContenDescriptionButton((Activity) mContext.getAppContext(),
                            Utils.getString((Activity) mContext.getAppContext(), R.string.darks)));
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_lights).setContentDescription(
                    Utils.getContenDescriptionButton((Activity) mContext.getAppContext(),
                            Utils.getString((Activity) mContext.getAppContext(), R.string.lights)));
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_highlights).setContentDescription(
                    Utils.getContenDescriptionButton((Activity) mContext.getAppContext(),
                            Utils.getString((Activity) mContext.getAppContext(), R.string.highlights)));
        }
        else {
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_shadows).setContentDescription(
                    Utils.getString((Activity) mContext.getAppContext(), R.string.shadows));
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_darks).setContentDescription(
                    Utils.getString((Activity) mContext.getAppContext(), R.string.darks));
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_lights).setContentDescription(
                    Utils.getString((Activity) mContext.getAppContext(), R.string.lights));
            mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_highlights).setContentDescription(
                    Utils.getString((Activity) mContext.getAppContext(), R.string.highlights));
        }
    }

    @Override
    public void loadResources() {
    }

    /**
     * Draws the GL overlays for this state: the eyedropper loupe while picking, and the curve
     * widget for a tone sub-state.
     */
    @Override
    public void draw() {
        if (mCurrState == 589868 &&
                isPickZoom && mGLZoomAndPickColor != null) {
            mGLZoomAndPickColor.draw();
        }

        // The group id 589840 itself has no curve. The sub-states 589841 to 589844 pick the slot
        // at mCurrState - 589841, and drawing waits until a preview has chosen currentCurveColor.
        if (Utils.isSameSubMode(mCurrState, 589840) &&
                mCurrState != 589840 && mCurveView != null) {
            if (currentCurveColor != -1) {
                mCurveView.draw(mCurrState, mListOfCurveObjects[mCurrState - 589841].getNumberOfFittingPoints(),
                        currentCurveColor);
            }
        }
    }

    /**
     * Tears the session down: stops the preview thread, hides the tone controls, releases the GL
     * widgets, drops the buffers and curve objects, and releases every history item. Listener
     * fields are set to null so the next initViewParams attaches new ones.
     */
    @Override
    public void freeResources() {
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        setSeekBarVisibility(false);
        clearParametricButtonsSelectedState();
        setParametricBottomButtonsVisibility(false);
        setRangeSeekBarVisibility(false);
        setSideButtonsVisibility(false);
        mParametricListener = null;
        mHandlerTouchListener = null;
        mCurveView.free();
        if (mGLZoomAndPickColor != null) {
            mGLZoomAndPickColor.isDraw(false);
            mGLZoomAndPickColor.cleanUp();
            mGLZoomAndPickColor = null;
        }
        tmpBuffer = null;
        tmpOutputBuffer = null;
        // Runs under the lock so a preview job still on the handler thread sees null and skips its
        // curve update instead of writing to released objects.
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
            // Items are released and removed from the front until the list is empty, and then the
            // list reference is dropped.
            while (mHistory.size() > 0) {
                mHistory.get(0).release();
                mHistory.remove(0);
            }
            mHistory = null;
        }
    }

    /**
     * True once three colours are picked, the number of eyedropper slots, 589865 to 589867.
     */
    public boolean isReachMaxNumberColorPicked(){
        return mColorPickerArrayList.size() >= MAXIMUM_NUMBER_COLOR_PICKED;
    }

    /**
     * Routes touches on the preview. In a colour sub-state a touch returns to the colour group. In
     * pick mode it drives the loupe and records a colour on release. In the tone group the curve
     * widget handles the event. It returns false in each case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch down on the image while a colour slot or black-and-white is active drops back to
        // the group state 589856. Pick mode (589868) is excluded so the touch can pick.
        if (mCurrState != 589856 &&
                mCurrState != 589868 &&
                Utils.isSameSubMode(mCurrState, 589856)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mStateManager.setState(589856);
            }
        }

        if (mCurrState == 589868) {
            // No slot is left after three picks, so further touches in pick mode are ignored.
            if (mColorPickerArrayList.size() >= MAXIMUM_NUMBER_COLOR_PICKED) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
            // Clamps the touch to the on-screen image so the loupe and the sample stay over the
            // image.
            x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right);
            y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom);

            VIEW_PICK_COLOR_SIZE = mContext.getResources().getDimensionPixelSize(R.dimen.pick_color_size);

            // Centres the loupe horizontally on the finger. Vertically it goes 200 px above the
            // finger when there is room. With size 500, a touch at y 900 puts the top at 200, and
            // a touch at y 300 puts it at 500, below the finger.
            x -= (float)VIEW_PICK_COLOR_SIZE/2.0f;
            if (y > (float)VIEW_PICK_COLOR_SIZE) {
                y -= (float)(VIEW_PICK_COLOR_SIZE + 200);
            }
            else {
                y += 200;
            }

            float sX = VIEW_PICK_COLOR_SIZE;
            float sY = VIEW_PICK_COLOR_SIZE;
            switch (event.getAction()) {
                // Down has no break and falls through to the move case, so the loupe shows its
                // first sample at once.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    mGLZoomAndPickColor = new GLZoomAndPickColor(mContext);
                    mGLZoomAndPickColor.isDraw(true);
                    isPickZoom = true;
                case MotionEvent.ACTION_MOVE: {
                    if (isPickZoom && mGLZoomAndPickColor != null) {
                        mGLZoomAndPickColor.imageData = getImage(event);
                        mCurrentPickerColor = getColor(event);

                        // The picked pixel is a packed ARGB int. Each channel is shifted out and
                        // scaled to 0..1 for the loupe's colour swatch.
                        float b = (mCurrentPickerColor & 0xFF) / 255.0f;
                        float g = ((mCurrentPickerColor >> 8) & 0xFF) / 255.0f;
                        float r = ((mCurrentPickerColor >> 16) & 0xFF) / 255.0f;
                        float a = ((mCurrentPickerColor >> 24) & 0xFF) / 255.0f;
                        mGLZoomAndPickColor.setColor(a, r, g, b);
                        mGLZoomAndPickColor.setBoundry(x, y, (x + sX), (y + sY));
                    }
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled touch picks nothing; only the loupe is removed.
                    isPickZoom = false;
                    if (mGLZoomAndPickColor != null) {
                        mGLZoomAndPickColor.isDraw(false);
                        mGLZoomAndPickColor.cleanUp();
                        mGLZoomAndPickColor = null;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Up and pointer up record the colour under the finger. The list
                    // size picks the slot: the first pick goes to button 8 and state 589865, the
                    // second to 9 and 589866, the third to 10 and 589867.
                    mColorPickerArrayList.add(mCurrentPickerColor);
                    Resources res = mContext.getResources();
                    // Builds a state list for the new slot's swatch. Both the selected and
                    // unselected drawables are tinted with the picked colour.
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
                    // The list size after the add decides which of buttons 8, 9 and 10 appears.
                    // With a size outside 1 to 3, no button is changed.
                    if (mColorPickerArrayList.size() == 1) {
                        view = ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_color_8);
                        view_bg = ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_color_8_icon);
                    }
                    if (mColorPickerArrayList.size() == 2) {
                        view = ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_color_9);
                        view_bg = ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_color_9_icon);
                    }
                    if (mColorPickerArrayList.size() == 3) {
                        view = ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_color_10);
                        view_bg = ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_color_10_icon);
                    }
                    if (view != null && view_bg != null) {
                        view.setVisibility(View.VISIBLE);
                        view_bg.setBackground(newStateList);
                    }

                    // Selecting the new slot's sub-state makes onSubState load its neutral hue,
                    // saturation and luminance into the sliders.
                    if (mColorPickerArrayList.size() == 1) {
                        mStateManager.setState(589865);
                    }
                    if (mColorPickerArrayList.size() == 2) {
                        mStateManager.setState(589866);
                    }
                    if (mColorPickerArrayList.size() == 3) {
                        mStateManager.setState(589867);
                    }

                    isPickZoom = false;
                    if (mGLZoomAndPickColor != null) {
                        mGLZoomAndPickColor.isDraw(false);
                        mGLZoomAndPickColor.cleanUp();
                        mGLZoomAndPickColor = null;
                    }

                    // Keeps a copy of the preview output as it was when the colour was picked.
                    ImageData data = mLayerManager.getImageData();
                    if (tmpBufferColorPicker == null) {
                        tmpBufferColorPicker = new int[data.getPreviewOutputBuffer().length];
                    }
                    System.arraycopy(data.getPreviewOutputBuffer(), 0, tmpBufferColorPicker, 0,
                            data.getPreviewOutputBuffer().length);
                    break;
            }
            // The loupe is a GL overlay, so each handled event asks for a new frame.
            mContext.requestRender();
        }

        // In the tone group the curve widget gets every event, with the current mode, the
        // parametric info and the curve objects it may change.
        if (Utils.isSameSubMode(mCurrState, 589840)) {
            mCurveView.onTouchEvent(event, mCurrState, mInfo, mListOfCurveObjects);
        }

        return false;
    }

    /**
     * Builds the loupe image: a square of pick_size × pick_size preview pixels centred on the
     * touch, in row-major order. Pixels outside the preview take one fixed fill colour. It returns
     * null when no loupe exists.
     */
    private int[] getImage(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
        x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right);
        y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom);
        // Image pixels per screen pixel, taken from the width alone. A 1000 px preview shown 500 px
        // wide gives 2, so the 200 px sample window covers 400 × 400 image pixels.
        float scall = (float) mLayerManager.getImageData().getPreviewWidth() / mPreviewScreenRect.width();

        int x_image = (int) ((x - mPreviewScreenRect.left) * scall);
        int y_image = (int) ((y - mPreviewScreenRect.top) * scall);

        image = null;
        // The window stays 200 screen pixels wide whatever the zoom, so the loupe shows the same
        // screen area at any scale.
        final int pick_size = (int) (200 * scall);
        if (mGLZoomAndPickColor == null)
            return null;

        mGLZoomAndPickColor.setPickSize(pick_size);
        mGLZoomAndPickColor.setViewSize(VIEW_PICK_COLOR_SIZE);
        image = new int[pick_size * pick_size];

        for (int i = 0; i < pick_size; i++) {
            for (int j = 0; j < pick_size; j++) {
                // The test runs per pixel, so a window hanging over any edge is partly filled and
                // partly sampled, never read out of bounds.
                if (x_image - pick_size / 2 + j < 0 || x_image - pick_size / 2 + j > mLayerManager.getImageData().getPreviewWidth() - 1 ||
                        y_image - pick_size / 2 + i < 0 || y_image - pick_size / 2 + i > mLayerManager.getImageData().getPreviewHeight() - 1)
                    image[pick_size * i + j] = Color.parseColor("#fafafa");
                else {
                    ImageData data = mLayerManager.getImageData();
                    // Row-major index into the preview buffer: column plus row times preview
                    // width.
                    image[pick_size * i + j] = data.getPreviewBuffer()[x_image - pick_size / 2 + j +
                            (y_image - pick_size / 2 + i) * mLayerManager.getImageData().getPreviewWidth()];
                }
            }
        }
        return image;
    }

    /**
     * Returns the preview pixel under the touch. The clamp uses right - 1 and bottom - 1, so a
     * touch at the far edge still maps to an index inside the buffer. Both axes use the width
     * scale, as getImage does.
     */
    private int getColor(MotionEvent event) {
        ImageData data = mLayerManager.getImageData();
        int x = (int) event.getX();
        int y = (int) event.getY();
        RectF mPreviewScreenRect = mPreviewView.getPreviewRect();
        x = Math.min(Math.max((int) mPreviewScreenRect.left, x), (int) mPreviewScreenRect.right - 1);
        y = Math.min(Math.max((int) mPreviewScreenRect.top, y), (int) mPreviewScreenRect.bottom - 1);
        float scall = (float) data.getPreviewWidth() / mPreviewScreenRect.width();
        int x_image = (int) ((x - mPreviewScreenRect.left) * scall);
        int y_image = (int) ((y - mPreviewScreenRect.top) * scall);

        // Returns the unedited preview input pixel, not the rendered output. Picked colours
        // therefore refer to the image before the current colour edits.
        return data.getPreviewBuffer()[x_image + mLayerManager.getImageData().getPreviewWidth() * y_image];
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
    }

    /**
     * Layout changes touch views, so the work is moved to the UI thread. The curve widget then
     * rebuilds its buffers from the current info and curves.
     */
    @Override
    public void onSurfaceChanged() {
        ((Activity) mContext.getAppContext()).runOnUiThread(new Runnable() {
            public void run() {
                initViewParams();
                if (mCurveView != null) mCurveView.onSurfaceChanged(mInfo, mListOfCurveObjects);
            }
        });
    }

    /**
     * Reacts to sub-state changes. Entering a group from another one records and bakes the
     * previous group, then prepares the new one. Inside a group it loads that slot's values. Most
     * paths end with a preview render. Nothing happens until init's snapshot has made
     * tmpOutputBuffer.
     */
    @Override
    public void onSubState(int stateId) {
        if (tmpOutputBuffer == null) {
            return;
        }
        switch (stateId) {
            case 589840: {
                // Only on entering from another group: record the old group's changes, copy its
                // output into the preview buffer so the curves act on it, and start with flat
                // curves.
                if (!Utils.isSameSubMode(prevStateId, 589840)) {
                    isAdvanceApplied = enableDone(prevStateId) || isAdvanceApplied;
                    accumulateOutput();
                    resetToneCurve();
                    setSideButtonsVisibility(true);
                    prevStateId = 589840;
                }
                // The group id is never a resting state. Entering it moves straight to the
                // parametric curve, which calls onSubState again with 589841.
                mStateManager.setState(589841);
                break;
            }
            case 589841:
            case 589842:
            case 589843:
            case 589844: {
                // Shows the controls for the chosen curve and renders, so the curve's mapping
                // table and drawing follow the new mode.
                updateCurveView(stateId);
                applyAdvancePreview();
                break;
            }
            case 589856:{
                // Entering colour tuning from another group records and bakes that group, then
                // resets the ten slots to neutral. It also clears picked colours and hides the
                // three picked-colour buttons.
                if(!Utils.isSameSubMode(prevStateId, 589856)){
                    isAdvanceApplied = enableDone(prevStateId) || isAdvanceApplied;
                    accumulateOutput();
                    if (mColorValue != null) {
                        for (int i = 589858; i <= 589867; i++) {
                            mColorValue.get(i).reset();
                        }
                        // The sliders are loaded again when a slot is chosen, so these only clear
                        // the leftovers from the last group.
                        mCurrentTurningProgress = 0;
                        mCurrentPickerColor = 0;
                    }
                    setSeekBarVisibility(false);
                    setParametricBottomButtonsVisibility(false);
                    setRangeSeekBarVisibility(false);
                    setSideButtonsVisibility(false);
                    mPickerColor.setEnabled(true);
                    // A new empty list frees all three pick slots, matching the buttons hidden
                    // below.
                    mColorPickerArrayList = new ArrayList<Integer>();
                    ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_color_8).setVisibility(View.GONE);
                    ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_color_9).setVisibility(View.GONE);
                    ((Activity) mContext.getAppContext()).findViewById(R.id.color_turning_button_color_10).setVisibility(View.GONE);
                }
                prevStateId = stateId;
                break;
            }
            case 589857: {
                // Toggles black-and-white. The first tap after entering the group always turns it
                // on. The slider shows mBWValue only while it is on.
                mIsApplyBW = !mIsApplyBW;
                if (prevStateId == 589856) {
                    mIsApplyBW = true;
                }
                if (mIsApplyBW) {
                    mSeekBarLuminance.setStateProgress(mBWValue);
                    prevStateId = stateId;
                }
                break;
            }
            case 589858:
            case 589859:
            case 589860:
            case 589861:
            case 589862:
            case 589863:
            case 589864:
            case 589865:
            case 589866:
            case 589867: {
                // Loads the chosen slot into the three sliders. Its values were reset to 100 when
                // the group was entered.
                ColorObject currentColor = mColorValue.get(stateId);
                mSeekBarHue.setStateProgress(currentColor.hue);
                mSeekBarSaturation.setStateProgress(currentColor.sat);
                mSeekBarLuminance.setStateProgress(currentColor.lum);
                break;
            }
            case 589872: {
                // Entering the 589872 tool records and bakes the previous group, then shows the
                // shared slider at 0 with its title. Tone and curve controls are hidden.
                if (!Utils.isSameSubMode(prevStateId, 589872)) {
                    isAdvanceApplied = enableDone(prevStateId) || isAdvanceApplied;
                    accumulateOutput();
                    mBLC = 0;
                    setParametricBottomButtonsVisibility(false);
                    setRangeSeekBarVisibility(false);
                    setSideButtonsVisibility(false);
                    mStateManager.updateSeekBar(stateId);
                    setSeekBarVisibility(true);
                    mStateManager.setSeekTitle(Constants.getStringResource(589872));
                    setSeekBarProgress(mBLC);
                    prevStateId = 589872;
                }
                break;
            }
        }
        // Choosing anything other than the group state or the black-and-white toggle turns
        // black-and-white off, so picking a colour slot returns to per-colour tuning.
        if (stateId != 589857 &&
                stateId != 589856) {
            mIsApplyBW = false;
        }
        // Tone sub-states already rendered in their own case. Every other handled sub-state
        // renders here.
        if (!Utils.isSameSubMode(stateId, 589840)) {
            applyAdvancePreview();
        }
    }

    /**
     * Makes the last render the new base: later previews start from the preview buffer, so a
     * finished group stays in the image while the next one is edited.
     */
    private void accumulateOutput() {
        ImageData data = mLayerManager.getImageData();
        System.arraycopy(tmpOutputBuffer, 0, data.getPreviewBuffer(), 0, data.getPreviewBuffer().length);
    }

    @Override
    public void onOrientationChange() {
        initViewParams();
        mCurveView.onOrientationChange(mInfo, mListOfCurveObjects);
    }

    /**
     * Decides whether the group of stateId has changes and, if so, appends a HistoryItem holding
     * its current parameters. Tone: any curve marked modified. Colour: any slot 589858 to 589865
     * off neutral or any picked colour, or the black-and-white sub-state. 589872: a nonzero value.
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
        } else if (Utils.isSameSubMode(stateId, 589856)) {
            // Being on the black-and-white sub-state counts as a change by itself, whatever the
            // slider value.
            if (stateId != 589857) {
                for (int i = 589858; i <= 589865; i++) {
                    if (mColorValue.get(i).hue != 100 || mColorValue.get(i).sat != 100 || mColorValue.get(i).lum != 100) {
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
        } else if (stateId == 589872) {
            if (mBLC != 0) {
                isDone = true;
            } else {
                isDone = false;
            }
        }
        if (isDone) {
            // Black-and-white keeps its own id. Other ids have their low four bits cleared, so
            // 589842 becomes 589840 and 589865 becomes 589856, the ids that the replay switch
            // handles.
            HistoryItem historyItem = new HistoryItem((stateId == 589857) ?
                    589857 : stateId & ~0x0F);
            // fillData copies the live parameters at this moment. Later edits do not change a
            // recorded item.
            historyItem.fillData();
            mHistory.add(historyItem);
        }
        return isDone;
    }

    /**
     * Sends usage events for the group open at Done: curve type and nonzero zone amounts, the
     * first changed colour slot with its values or black-and-white, or the 589872 value.
     */
    private void addSALog() {
        if (Utils.isSameSubMode(mCurrState, 589840)) {
            Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_TONE_CURVE, "Tone curve");
            switch (mCurrState) {
                case 589841: {
                    Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_PARAMETRIC, "Parametric");
                    if (mInfo.getShadows() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_SHADOW, "Shadow");
                        Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_ADJUST_VALUE_PARAMETRIC, "Adjust value", mInfo.getShadows());
                    }
                    if (mInfo.getDarks() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_DARK, "Dark");
                        Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_ADJUST_VALUE_PARAMETRIC, "Adjust value", mInfo.getDarks());
                    }
                    if (mInfo.getLights() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_LIGHTS, "Light");
                        Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_ADJUST_VALUE_PARAMETRIC, "Adjust value", mInfo.getLights());
                    }
                    if (mInfo.getHighlights() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_HIGHLIGHTS, "Highlights");
                        Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_ADJUST_VALUE_PARAMETRIC, "Adjust value", mInfo.getHighlights());
                    }
                    break;
                }
                case 589842:
                    Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_R, "R");
                    break;
                case 589843:
                    Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_G, "G");
                    break;
                case 589844:
                    Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_B, "B");
                    break;
                default:
                    break;
            }
        } else if (Utils.isSameSubMode(mCurrState, 589856)) {
            Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_COLOR_TURNING, "Color Turning");
            if (mCurrState != 589857) {
                for (int i = 589858; i <= 589867; i++) {
                    if (mColorValue.get(i).hue != 100 || mColorValue.get(i).sat != 100 || mColorValue.get(i).lum != 100) {
                        // Picked slots 589865 to 589867 are logged as the colour picker. Preset
                        // slots are logged by number, so 589858 gives 1 and 589864 gives 7.
                        if (i >= 589865) {
                            Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_COLOR_PICKER, "Color Picker");
                        } else {
                            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_COLOR, "Color",
                                    i + 1 - 589858);
                        }
                        if (mColorValue.get(i).hue != 100) {
                            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_HUE, "Hue", mColorValue.get(i).hue);
                        }
                        if (mColorValue.get(i).sat != 100) {
                            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_SATURATION, "Saturation", mColorValue.get(i).sat);
                        }
                        if (mColorValue.get(i).lum != 100) {
                            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_LUMINANCE, "Luminance", mColorValue.get(i).lum);
                        }
                        // Stops after the first changed slot, so one slot per Done is logged.
                        break;
                    }
                }
            } else {
                Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_BLACK_WHITE, "Black and White");
            }
        } else if (mCurrState == 589872 && mBLC != 0) {
            Utils.insertEventSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_BLC, Constants.ADVANCED_BLC_EVENT_NAME);
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADVANCED, Constants.FEATURE_ADVANCED_BLC_ADJUST, Constants.ADVANCED_BLC_ADJUST_EVENT_NAME, mBLC);
        }
    }

    /**
     * Finishes the session. With no change in the open group and none recorded earlier, it shows a
     * toast (action bar only) and cancels. Otherwise it commits the last render to the preview,
     * records a history event, starts the full-size replay and returns to idle.
     */
    @Override
    public void doDone(boolean fromActionBar) {
        // enableDone also appends the open group's history item when it has changes, so
        // doOriginalDone below sees every group.
        if (!enableDone(mCurrState) && !isAdvanceApplied) {
            if (fromActionBar) {
                Toast.makeText(mContext.getAppContext(), R.string.no_content_to_save, Toast.LENGTH_LONG).show();
            }
            doCancel();
            return;
        }
        addSALog();
        ImageData layer = mLayerManager.getImageData();
        // The last render goes into both preview buffers so the next state starts from it and the
        // view shows it.
        System.arraycopy(tmpOutputBuffer, 0, layer.getPreviewBuffer(), 0, layer.getPreviewBuffer().length);
        System.arraycopy(tmpOutputBuffer, 0, layer.getPreviewOutputBuffer(), 0,
                layer.getPreviewBuffer().length);
        mPreviewView.setImageData(layer.getPreviewOutputBuffer(), layer.getPreviewWidth(),
                layer.getPreviewHeight(), mLayerManager.getCurrLayer());

        HistoryEvent event = new HistoryEvent(mLayerManager.getCurrLayer());
        addPreviewToHistory(event, layer.getPreviewBuffer(), layer.getPreviewWidth(),
                layer.getPreviewHeight(), false);

        // Runs after the event exists, because the background job compares against it and attaches
        // the processed original to it.
        doOriginalDone(event);

        layer.setEdited();
        // Set to the base id before the idle state is requested.
        mCurrState = 589824;
        layer.reloadThumbnail();
        mStateManager.setState(AppState.STATE_IDLE);
    }

    /**
     * Replays the session's history on the full-size original in OriginalThreadManager. The
     * original is read from FileHandler, and the result is stored only if this history event is
     * still the current one.
     */
    private void doOriginalDone(final HistoryEvent event) {
        final ImageData data = mLayerManager.getImageData();
        // Each item is cloned with its own arrays, because freeResources releases mHistory and the
        // job consumes its list.
        final ArrayList<HistoryItem> historyList = new ArrayList<>();
        for (HistoryItem item : mHistory) {
            historyList.add(item.clone());
        }
        data.resetOriginal();
        OriginalThreadManager.addJob(new Runnable() {
            @Override
            public void run() {
                int[] input = FileHandler.getIntArray(data.getOriginalBufferId());
                if (input != null) {
                    int[] output = new int[input.length];

                    int width = data.getOriginalWidth();
                    int height = data.getOriginalHeight();

                    applyAdvanceOriginalWithHistory(input, output, width, height, historyList);

                    // If the user has undone or made another edit before the job ends, the output
                    // is not set as the original buffer, but it is still attached to this event
                    // below.
                    if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer()))
                        data.setOriginalBuffer(output, width, height);

                    addOriginalToHistory(event, data, output, width, height);
                }
            }
        }, null);
    }

    /**
     * Applies the history items in order, alternating between outBuffer and a second buffer. It
     * consumes and releases the items in the list. It needs inBuffer, outBuffer, width × height
     * and every item's arrays to match in size.
     */
    private void applyAdvanceOriginalWithHistory(final int[] inBuffer, int[] outBuffer,
                                                 final int width, final int height, ArrayList<HistoryItem> history) {
        System.arraycopy(inBuffer, 0, outBuffer, 0, inBuffer.length);
        int[] tmpBuffer2 = Arrays.copyOf(inBuffer, inBuffer.length);
        final int size = history.size();
        for (int i = 0; i < size; i++) {
            // Takes the head and removes it at the end of each pass, so the list is empty
            // afterwards.
            HistoryItem item = history.get(0);
            switch (item.stateId) {
                case 589840:
                    // Even steps read tmpBuffer2 and write outBuffer, odd steps the reverse. With
                    // three items, step 0 writes outBuffer, step 1 writes tmpBuffer2 and step 2
                    // writes outBuffer.
                    Engine.applyToneCurve(i % 2 == 0 ? tmpBuffer2 : outBuffer, width, height,
                            i % 2 == 0 ? outBuffer : tmpBuffer2, item.modified, item.mapping_table);
                    break;
                case 589856:
                case 589857: {
                    // isWB was recorded from mIsApplyBW when the item was filled, so one colour
                    // item replays either black-and-white or per-colour tuning, never both.
                    if (item.isWB) {
                        Engine.controlBlackAndWhite(i % 2 == 0 ? tmpBuffer2 : outBuffer,
                                i % 2 == 0 ? outBuffer : tmpBuffer2, width, height,
                                item.wb - 100);
                    } else {
                        // Entries 7 to 9 of the recorded ten-slot arrays belong to the picked
                        // colours, and only the first pickerSize are copied.
                        final int[] huePickerArray = new int[MAXIMUM_NUMBER_COLOR_PICKED];
                        final int[] satPickerArray = new int[MAXIMUM_NUMBER_COLOR_PICKED];
                        final int[] lumPickerArray = new int[MAXIMUM_NUMBER_COLOR_PICKED];
                        // Picked colors follow the 7 preset colors
                        for (int k = 0; k < item.pickerSize; k++) {
                            huePickerArray[k] = item.hueArray[k + 7];
                            satPickerArray[k] = item.satArray[k + 7];
                            lumPickerArray[k] = item.lumArray[k + 7];
                        }
                        Engine.controlColorTuning(i % 2 == 0 ? tmpBuffer2 : outBuffer,
                                i % 2 == 0 ? outBuffer : tmpBuffer2, width, height, item.hueArray, item.satArray, item.lumArray,
                                huePickerArray, satPickerArray, lumPickerArray, item.colorPickedArray, item.pickerSize);
                    }
                    break;
                }
                case 589872: {
                    int blc = item.blc;
                    if (blc != 0) {
                        PhotoEnhance.Blc(i % 2 == 0 ? tmpBuffer2 : outBuffer,
                                i % 2 == 0 ? outBuffer : tmpBuffer2, width, height, blc / 100f);
                    }
                    break;
                }
            }
            item.release();
            history.remove(item);
        }
        // With an even count the last write went to tmpBuffer2, so it is copied into outBuffer.
        // For two items, step 1 wrote tmpBuffer2. With zero items the copy is the unchanged input.
        if (size % 2 == 0) {
            System.arraycopy(tmpBuffer2, 0, outBuffer, 0, inBuffer.length);
        }
    }

    /**
     * Discards the session by restoring the preview captured at init and showing it, then returns
     * to idle. Nothing is recorded in history.
     */
    @Override
    public void doCancel() {
        ImageData preview = mLayerManager.getImageData();
        if (tmpBuffer != null) {
            preview.setPreviewBuffer(tmpBuffer, tmpBufferWidth, tmpBufferHeight, false);
            mPreviewView.setImageData(preview.getPreviewBuffer(), preview.getPreviewWidth(), preview.getPreviewHeight(), mLayerManager.getCurrLayer());
        }
        if (mCurrState != 589824) {
            mCurrState = 589824;
            mStateManager.setState(AppState.STATE_IDLE);
        } else {
            mStateManager.setState(AppState.STATE_IDLE);
        }
    }

    /**
     * Shared-slider callback. In the parametric curve it sets the selected zone's amount, in the
     * 589872 tool it sets mBLC, and then it renders.
     */
    @Override
    public void onProgressChange(int progress) {
        switch (mCurrState) {
            case 589841: {
                mInfo.updateValue(progress, currentZone);
                break;
            }
            case 589872: {
                mBLC = progress;
                break;
            }
        }
        applyAdvancePreview();
    }

    /**
     * Schedules a render of the current state on the preview thread. The state, parametric info,
     * mBLC and curve array are snapshotted first. The job starts from the preview buffer, writes
     * into tmpOutputBuffer, shows it, then updates the seek bars on the main thread.
     */
    private void applyAdvancePreview() {
        final int stateId = mCurrState;
        final ParametricCurveInfo info = mInfo.getCopyObject();
        final int blc = mBLC;
        final CurveObject[] curveObjects = mListOfCurveObjects;
        // Drops renders that have not started yet. Only the newest parameters are rendered, and a
        // job already running is not stopped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageData preview = mLayerManager.getImageData();
                // Works on a copy, so the preview buffer, the base for this group, is never
                // written by a render.
                int[] inBuffer = Arrays.copyOf(preview.getPreviewBuffer(), preview.getPreviewBuffer().length);
                final int width = preview.getPreviewWidth();
                final int height = preview.getPreviewHeight();
                int[] outBuffer = new int[width * height];
                System.arraycopy(inBuffer, 0, outBuffer, 0, inBuffer.length);
                switch (stateId) {
                    case 589841: {
                        // The parametric bound from the widget is passed with the zone info and
                        // screen size. The engine returns fitting points, curve parameters and the
                        // 256-entry mapping table.
                        int[] bound = mCurveView.getParametricBound();

                        float[] fittingPoints = new float[2 * PARAMETRIC_FITTING_POINTS];
                        float[] parameters = new float[20];
                        int[] mappingTable = new int[MAX_INTENSITY];
                        Engine.getCurveParameters(stateId - 589841, info.getCurveInfoAsIntArray(),
                                bound, mContext.getScreenWidth(), mContext.getScreenHeight(), fittingPoints, PARAMETRIC_FITTING_POINTS, parameters, mappingTable);

                        synchronized (mCurveLock) {
                            // If the curves were reset or freed since the job was posted, the
                            // array is no longer the snapshot, and the curve update and tone
                            // render are skipped. outBuffer then stays a copy of the input.
                            if (mListOfCurveObjects != null && mListOfCurveObjects == curveObjects) {
                                mListOfCurveObjects[stateId - 589841]
                                        .update(PARAMETRIC_FITTING_POINTS, mappingTable);
                                mListOfCurveObjects[stateId - 589841]
                                        .updateModifiedState(info.isModified());
                                mCurveView.setFittingPoints(fittingPoints);
                                mCurveView.setCurveParameters(parameters);
                                mContext.requestRender();

                                // All four curve slots are applied in one pass, so earlier R, G or
                                // B point edits stay in effect while the parametric curve changes.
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
                            int number_of_handler_points = mListOfCurveObjects[stateId -
                                            589841].getNumberOfFittingPoints();
                            float[] screenHandlerPos = ((PointCurveObject) (mListOfCurveObjects[stateId -
                                    589841])).getHandlerPos();

                            // A point curve without handlers or handler positions leaves the image
                            // as the input copy.
                            if (number_of_handler_points > 0 && screenHandlerPos != null) {
                                float[] fittingPoints = mCurveView.getNormalizedHandlerPos(number_of_handler_points, screenHandlerPos);
                                float[] parameters = new float[20];
                                int[] mappingTable = new int[MAX_INTENSITY];
                                Engine.getCurveParameters(stateId - 589841,
                                        info.getCurveInfoAsIntArray(), new int[4], mContext.getScreenWidth(), mContext.getScreenHeight(),
                                        fittingPoints, number_of_handler_points, parameters, mappingTable);

                                // Update states to make redraw
                                mListOfCurveObjects[stateId - 589841]
                                        .update(number_of_handler_points, mappingTable);
                                mCurveView.setFittingPoints(fittingPoints);
                                mCurveView.setCurveParameters(parameters);
                                mCurveView.updateHandlerBuffer(number_of_handler_points, screenHandlerPos);
                                mContext.requestRender();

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
                        applyColorTuning(mIsApplyBW, inBuffer, outBuffer, width, height);
                        break;
                    case 589872:
                        // At zero the output stays a copy of the input, so no Blc call is made.
                        if (blc != 0) {
                            PhotoEnhance.Blc(inBuffer, outBuffer, width, height, blc / 100f);
                        }
                        break;
                }
                // Only tone renders choose the curve colour from the image under the frame.
                if (Utils.isSameSubMode(stateId, 589840)) {
                    updateCurveColorDependOnImage(outBuffer, width, height);
                }
                // The first render allocates the buffer, and later ones copy into it in place, so
                // readers keep the same array.
                if (tmpOutputBuffer == null) {
                    tmpOutputBuffer = Arrays.copyOf(outBuffer, outBuffer.length);
                } else {
                    System.arraycopy(outBuffer, 0, tmpOutputBuffer, 0, outBuffer.length);
                }
                // While the preview is long-pressed, the view is not given the render. The result
                // is still stored above.
                if (!mPreviewView.isLongClicked()) {
                    mPreviewView.setImageData(tmpOutputBuffer, width, height, mLayerManager.getCurrLayer());
                }
                // Seek bar colours and redraws are view work, so they are posted to the main
                // looper with the rendered buffer.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mStateManager.updateSeekbarColor(tmpOutputBuffer, width, height);
                        mSeekBarHue.invalidate();
                        mSeekBarSaturation.invalidate();
                        mSeekBarLuminance.invalidate();

                        mStateManager.updateColorTurningSeekBar(mCurrState);
                    }
                });
            }
        });
    }

    /**
     * Packs the four curves into one call. Slot i goes to entries i × 256 to i × 256 + 255 and is
     * flagged in isModified. Unmodified or missing slots keep flag 0 and zero entries.
     */
    private void applyToneCurve(int[] inBuffer, int width, int height, int[] outBuffer, CurveObject[] curveObjects) {
        int[] isModified = new int[4];

        // Mark which curves are modified
        for (int i = 0; i < 4; i++) {
            if (curveObjects[i] != null && curveObjects[i].getModifiedState()) {
                isModified[i] = 1;
            }
            else {
                isModified[i] = 0;
            }
        }

        int[] all_mapping_table = new int[MAX_INTENSITY * 4];
        for (int i = 0; i < 4; i++) {
            if (isModified[i] == 1) {
                System.arraycopy(curveObjects[i].getMappingTable(), 0,
                        all_mapping_table, i * MAX_INTENSITY, MAX_INTENSITY);
            }
        }
        Engine.applyToneCurve(inBuffer, width, height, outBuffer, isModified, all_mapping_table);
    }

    private void setSeekBarVisibility(boolean isVisible) {
        mStateManager.setSeekVisibility(isVisible);
    }

    private void setSeekBarTitle(int stringId) {
        mStateManager.setSeekTitle(stringId);
    }

    private void setSeekBarProgress(int progress) {
        mStateManager.setSeekProgress(progress);
    }

    /**
     * INVISIBLE keeps the controls' layout space, so hiding them does not move the views around
     * them.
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
     * The parametric curve shows its zone buttons and range bar with no zone selected, so the
     * slider stays hidden until one is tapped. Point curves hide both.
     */
    private void updateCurveView(int stateId) {
        switch (stateId) {
            case 589841: {
                setParametricBottomButtonsVisibility(true);
                setRangeSeekBarVisibility(true);
                setSeekBarVisibility(false);
                mStateManager.updateSeekBar(stateId);
                clearParametricButtonsSelectedState();
                break;
            }
            case 589842:
            case 589843:
            case 589844: {
                setParametricBottomButtonsVisibility(false);
                setRangeSeekBarVisibility(false);
                setSeekBarVisibility(false);
                break;
            }
        }
    }

    /**
     * Deselects all four zone buttons and restores their unselected descriptions.
     */
    private void clearParametricButtonsSelectedState() {
        mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_shadows).setSelected(false);
        mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_darks).setSelected(false);
        mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_lights).setSelected(false);
        mCurveBottomButtons.findViewById(R.id.btn_parametric_curve_highlights).setSelected(false);
        setContentDescriptionForZoneButtons();
    }

    /*
     * Check Range Seekbar Validity while moving. The distance between two points must be large enough
     */
    private boolean checkRangeSeekBarMovementValidity(PARAMETRIC_THRESHOLD mode, int value) {
        // For LOW the value must be at least 40 and at least 40 below the middle: with middle 128
        // that allows 40 to 88. For MIDDLE with 64 and 192 around it, 104 to 152 is allowed. For
        // HIGH it must be at least 40 above the middle and at most 215.
        boolean isValid = true;
        switch (mode) {
            case LOW: {
                if (value < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE ||
                        mInfo.getMidThres() - value < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE) {
                    isValid = false;
                }
                break;
            }
            case MIDDLE: {
                if ((value - mInfo.getLowThres()) < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE ||
                        (mInfo.getHighThres() - value) < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE) {
                    isValid = false;
                }
                break;
            }
            case HIGH: {
                if ((value - mInfo.getMidThres()) < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE ||
                        ((255 - value) < MIN_RANGE_SEEKBAR_INTERNAL_DISTANCE)) {
                    isValid = false;
                }
                break;
            }
            default: {
                isValid = false;
                break;
            }
        }

        return isValid;
    }

    /**
     * Moves one handler so its centre sits at value / 255 of the bar width. With value 128, bar
     * 510 px and handler 40 px, the start margin is 256 - 20 = 236.
     */
    private void updateRangeSeekBarThumbs(PARAMETRIC_THRESHOLD mode) {
        View v;
        int value = -1;
        switch (mode) {
            case LOW: {
                v = lowHandler;
                value = mInfo.getLowThres();
                break;
            }
            case MIDDLE: {
                v = midHandler;
                value = mInfo.getMidThres();
                break;
            }
            case HIGH: {
                v = highHandler;
                value = mInfo.getHighThres();
                break;
            }
            default:
                v = null;
        }
        if (v != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
            params.setMarginStart((int) (value / 255.0f * mRangeSeekBar.getWidth() - (float) v.getWidth() / 2));
            v.setLayoutParams(params);
        }
    }

    private int currentCurveColor = -1;
    /**
     * Chooses the curve colour and range bar background from the rendered image. When the average
     * luminance under the curve frame is below 175 the image counts as dark. A frame reaching
     * below the on-screen image, or an unmet sampling condition, counts as light.
     */
    private void updateCurveColorDependOnImage(int[] outBuffer, final int width, int height) {
        int val = 0;
        if (curveFrameRect != null) {
            RectF mpreviewRect = mPreviewView.getPreviewRect();
            // A frame whose bottom lies below the on-screen image counts as light without
            // sampling.
            if (curveFrameRect.bottom > mpreviewRect.bottom) {
                val = 0;
            }
            else {
                int frame_left = curveFrameRect.left;
                int frame_top = curveFrameRect.left;
                int frame_width = curveFrameRect.width();
                int frame_height = curveFrameRect.height();
                // The sample start is kept at zero or above and the width at most the image width
                // before sampling.
                if (frame_left < 0) frame_left = 0;
                if (frame_width > width) frame_width = width;
                if (outBuffer != null && frame_top > 0) {
                    // Check if frame is nearly full light-color or dark-color
                    if (Engine.getAverageLuminance(outBuffer, width, height,
                            frame_left, frame_top, frame_width, frame_height) < 175) {
                        // Below 175 the dark-image curve colour is used, and the light one
                        // otherwise.
                        val = 1;
                    }
                    else {
                        val = 0;
                    }
                }
            }

            if (val == 0) {
                currentCurveColor = (mContext.getResources().getColor(R.color.curve_parametric_color_with_light_image));
            }
            else {
                currentCurveColor = (mContext.getResources().getColor(R.color.curve_parametric_color_with_dark_image));
            }

            // The background change is view work and runs on the UI thread. The value is copied to
            // a final local so the task can read it.
            final int finalVal = val;
            ((Activity) mContext.getAppContext()).runOnUiThread(new Runnable() {
                public void run() {
                    if (finalVal == 0) {
                        mRangeSeekBar.findViewById(R.id.range_seekbar_background).setBackgroundResource(R.drawable.curve_range_progress_background_light);
                    }
                    else {
                        mRangeSeekBar.findViewById(R.id.range_seekbar_background).setBackgroundResource(R.drawable.curve_range_progress_background_dark);
                    }
                }
            });
        }
    }

    /**
     * Called after a curve drag. In the tone group it deselects the zone buttons and hides the
     * slider, since a drag does not belong to one zone, then renders.
     */
    @Override
    public void applyDraggingValue() {
        if (Utils.isSameSubMode(mCurrState, 589840)) {
            clearParametricButtonsSelectedState();
            setSeekBarVisibility(false);
        }
        applyAdvancePreview();
    }

    /**
     * Renders the colour group. Black-and-white gets mBWValue - 100. Otherwise the ten slots
     * become offsets from neutral and the picked colours are passed with their slot values. The
     * arrays it fills are the live values that HistoryItem.fillData records.
     */
    private void applyColorTuning(boolean isApplyBW, int[] prevIP, int[] outBuffer, final int width, final int height){
        if(isApplyBW){
            Engine.controlBlackAndWhite(prevIP, outBuffer, width, height, mBWValue - 100);
        }else{
            int j = 0;
            for (int i = 589858; i <= 589867; i++) {
                // Slot values of 0..200 become offsets of -100..100, so 100 means no change for
                // that colour.
                mHueArray[j] = mColorValue.get(i).hue - 100;
                mSatArray[j] = mColorValue.get(i).sat - 100;
                mLumArray[j] = mColorValue.get(i).lum - 100;
                j++;
            }
                // Picked colour i uses slot 7 + i, so the first pick (589865) reads index 7.
                for (int i = 0; i < mColorPickerArrayList.size(); i++) {
                    mHuePickerArray[i] = mHueArray[i + 7];
                    mSatPickerArray[i] = mSatArray[i + 7];
                    mLumPickerArray[i] = mLumArray[i + 7];
                    mColorPickerArray[i] = mColorPickerArrayList.get(i);
                }
                Engine.controlColorTuning(prevIP, outBuffer, width, height,
                        mHueArray, mSatArray, mLumArray, mHuePickerArray, mSatPickerArray, mLumPickerArray, mColorPickerArray,
                        mColorPickerArrayList.size());
        }
    }

    /**
     * Colour seek bar callback. The rounded smooth progress becomes the black-and-white value on
     * 589857, or the hue, saturation or luminance of the active slot, matched by bar id. Each
     * bar's label is given the offset from 100, and the image is rendered again.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar instanceof CustomSeekBar) {
            mCurrentTurningProgress = Math.round(((CustomSeekBar) seekBar).getSmoothProgress());
        }
        // On the black-and-white sub-state any of the three bars sets mBWValue, and the luminance
        // bar shows it.
        if (mCurrState == 589857) {
            mBWValue = mCurrentTurningProgress;
            mSeekBarLuminance.changeProgressValue(mBWValue - 100.0f);
        }
        else {
            // mCurrState must be a slot key 589858 to 589867 here, as mColorValue holds only those
            // keys.
            ColorObject currentColor = mColorValue.get(mCurrState);
            switch (seekBar.getId()) {
                case R.id.seekbar_hue:
                    currentColor.hue = mCurrentTurningProgress;
                    mSeekBarHue.changeProgressValue(currentColor.hue - 100.0f);
                    break;
                case R.id.seekbar_saturation:
                    currentColor.sat = mCurrentTurningProgress;
                    mSeekBarSaturation.changeProgressValue(currentColor.sat - 100.0f);
                    break;
                case R.id.seekbar_luminance:
                    currentColor.lum = mCurrentTurningProgress;
                    mSeekBarLuminance.changeProgressValue(currentColor.lum - 100.0f);
                    break;
                default:
                    break;
            }
        }

        applyAdvancePreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Parameters of one finished tool group, enough to redo it on the original. Which fields are
     * filled depends on the id group: tone tables, colour slot arrays with black-and-white, or the
     * 589872 value.
     */
    private class HistoryItem {
        int stateId;
        //tone curve
        int[] modified;
        int[] mapping_table;
        //color turning
        int[] hueArray;
        int[] satArray;
        int[] lumArray;
        int[] colorPickedArray;
        int pickerSize;
        boolean isWB;
        int wb;
        //blc
        int blc;

        HistoryItem(int _stateId) {
            stateId = _stateId;
        }

        HistoryItem(int _stateId, int[] _modified, int[] _mapping_table, int[] _hueArray,
                    int[] _satArray, int[] _lumArray, int[] _colorPickedArray, int _pickerSize,
                    boolean _isWB, int _wb,
                    int _blc) {
            stateId = _stateId;
            // Clearing the low four bits maps 589857 to 589856, so a black-and-white item is
            // copied as a colour item.
            final int state2Depth = stateId & ~0x0F;
            switch (state2Depth) {
                case 589840: {
                    modified = Arrays.copyOf(_modified, _modified.length);
                    mapping_table = Arrays.copyOf(_mapping_table, _mapping_table.length);
                    break;
                }
                case 589856: {
                    hueArray = Arrays.copyOf(_hueArray, _hueArray.length);
                    satArray = Arrays.copyOf(_satArray, _satArray.length);
                    lumArray = Arrays.copyOf(_lumArray, _lumArray.length);
                    colorPickedArray = Arrays.copyOf(_colorPickedArray, _colorPickedArray.length);
                    pickerSize = _pickerSize;
                    isWB = _isWB;
                    wb = _wb;
                    break;
                }
                case 589872: {
                    blc = _blc;
                    break;
                }
            }
        }

        /**
         * Copies the current state of the outer Advance into this item. The colour branch reads
         * the arrays that applyColorTuning last filled, so that render must have run for those
         * values.
         */
        void fillData() {
            final int state2Depth = stateId & ~0x0F;
            switch (state2Depth) {
                case 589840: {
                    modified = new int[4];
                    int i;
                    for (i = 0; i < 4; i++) {
                        if (mListOfCurveObjects[i] != null && mListOfCurveObjects[i].getModifiedState()) {
                            modified[i] = 1;
                        } else {
                            modified[i] = 0;
                        }
                    }
                    // Four 256-entry tables. Slots of curves that are not modified keep zeros, as
                    // in applyToneCurve.
                    mapping_table = new int[1024];
                    for (i = 0; i < 4; i++) {
                        if (modified[i] == 1) {
                            System.arraycopy(mListOfCurveObjects[i].getMappingTable(), 0,
                                    mapping_table, i * MAX_INTENSITY, MAX_INTENSITY);
                        }
                    }
                    break;
                }
                case 589856:{
                    hueArray = Arrays.copyOf(mHueArray, mHueArray.length);
                    satArray = Arrays.copyOf(mSatArray, mSatArray.length);
                    lumArray = Arrays.copyOf(mLumArray, mLumArray.length);
                    colorPickedArray = Arrays.copyOf(mColorPickerArray, mColorPickerArray.length);
                    pickerSize = mColorPickerArrayList.size();
                    isWB = mIsApplyBW;
                    wb = mBWValue;
                    break;
                }
                case 589872: {
                    blc = mBLC;
                    break;
                }
            }
        }

        /**
         * Drops the arrays so a released item can no longer be replayed.
         */
        void release() {
            modified = null;
            mapping_table = null;
            hueArray = null;
            satArray = null;
            lumArray = null;
            colorPickedArray = null;
        }

        /**
         * Goes through the full constructor, which copies the arrays of the group this item
         * belongs to. A clone can therefore be released or consumed without changing the source.
         */
        @Override
        protected HistoryItem clone() {
            return new HistoryItem(stateId,
                    modified, mapping_table,
                    hueArray, satArray, lumArray, colorPickedArray, pickerSize,
                    isWB, wb,
                    blc);
        }
    }

    /**
     * One tone curve: how many points define it, its 256-entry mapping table and whether it
     * differs from flat. Setters and getters copy the table, so callers never share the stored
     * array.
     */
    public class CurveObject {
        private int points_count;
        private int[] mappingTable;
        private boolean isModified;

        public CurveObject(int numberOfFittingPoints) {
            points_count = numberOfFittingPoints;
            mappingTable = new int[MAX_INTENSITY];
            isModified = false;
        }

        /**
         * Goes through update, so the table is copied here as well.
         */
        public CurveObject(int numberOfFittingPoints, int[] table, boolean modified) {
            update(numberOfFittingPoints, table);
            updateModifiedState(modified);
        }

        public void update(int numberOfFittingPoints, int[] table) {
            points_count = numberOfFittingPoints;
            // copyOf with 256 pads a shorter table with zeros and cuts a longer one.
            mappingTable = Arrays.copyOf(table, MAX_INTENSITY);
        }

        public void updateModifiedState(boolean modified) {
            isModified = modified;
        }

        public int getNumberOfFittingPoints() {
            return points_count;
        }

        /**
         * Returns a copy. Changing the returned table does not change the curve.
         */
        public int[] getMappingTable() {
            return Arrays.copyOf(mappingTable, MAX_INTENSITY);
        }

        public boolean getModifiedState() {
            return isModified;
        }

        @Override
        public CurveObject clone() {
            return new CurveObject(points_count, mappingTable, isModified);
        }

        public void release() {
            mappingTable = null;
        }
    }

    /**
     * Point curve that also stores its handler positions as x,y pairs on screen, 2 × points_count
     * floats.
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

        public void updateHandlerPos(float[] handlers) {
            // Copied to 2 × points_count floats: three handlers keep six values, padding with
            // zeros or cutting off the rest.
            handlerPos = Arrays.copyOf(handlers, super.points_count * 2);
        }

        public float[] getHandlerPos() {
            return Arrays.copyOf(handlerPos, super.points_count * 2);
        }

        @Override
        public PointCurveObject clone() {
            // The parent constructor and updateHandlerPos copy the table and positions, so the
            // clone shares no arrays with this curve.
            return new PointCurveObject(super.points_count, super.mappingTable, super.isModified, handlerPos);
        }

        @Override
        public void release() {
            super.release();
            handlerPos = null;
        }
    }

    /**
     * Parametric curve settings: four zone amounts and three ascending thresholds on 0..255 that
     * bound the zones. Copies of it are handed to the preview thread.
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
            shadows = _shadows;
            darks = _darks;
            lights = _lights;
            highlights = _highlights;
            lowThres = _lowThres;
            midThres = _midThres;
            highThres = _highThres;
        }

        /**
         * Same values as the ones resetToneCurve passes to the constructor.
         */
        public void reset() {
            shadows = 0;
            darks = 0;
            lights = 0;
            highlights = 0;
            lowThres = 64;
            midThres = 128;
            highThres = 192;
        }

        /**
         * Sets one zone amount. NONE matches no case and changes nothing.
         */
        public void updateValue(int value, PARAMETRIC_ZONE _mode) {
            switch (_mode) {
                case SHADOWS: {
                    shadows = value;
                    break;
                }
                case DARKS: {
                    darks = value;
                    break;
                }
                case LIGHTS: {
                    lights = value;
                    break;
                }
                case HIGHLIGHTS: {
                    highlights = value;
                    break;
                }
            }
        }

        /**
         * Sets one threshold without checking its order. Callers check it first with
         * checkRangeSeekBarMovementValidity.
         */
        public void updateValue(int value, PARAMETRIC_THRESHOLD _mode) {
            switch (_mode) {
                case LOW: {
                    lowThres = value;
                    break;
                }
                case MIDDLE: {
                    midThres = value;
                    break;
                }
                case HIGH: {
                    highThres = value;
                    break;
                }
            }
        }

        public int getShadows() {
            return shadows;
        }

        public int getDarks() {
            return darks;
        }

        public int getLights() {
            return lights;
        }

        public int getHighlights() {
            return highlights;
        }

        public int getLowThres() {
            return lowThres;
        }

        public int getMidThres() {
            return midThres;
        }

        public int getHighThres() {
            return highThres;
        }

        /**
         * Order used by the engine: shadows, darks, lights, highlights, low, middle, high.
         */
        public int[] getCurveInfoAsIntArray() {
            return new int[] { shadows, darks, lights, highlights, lowThres, midThres, highThres };
        }

        /**
         * Moved thresholds alone do not count as a change, so enableDone records a parametric
         * curve only when a zone amount is nonzero.
         */
        public boolean isModified() {
            return (shadows != 0 || darks != 0 || lights != 0 || highlights != 0);
        }

        /**
         * Snapshot for the preview thread, so later slider or handler moves do not change a job
         * already posted.
         */
        public ParametricCurveInfo getCopyObject() {
            return new ParametricCurveInfo(shadows, darks, lights, highlights, lowThres, midThres, highThres);
        }
    }
}

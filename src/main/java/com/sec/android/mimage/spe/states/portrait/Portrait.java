/*
 * Runs the portrait editing state: it finds faces in the preview image, draws selectable ovals
 * over them, and applies per-face beauty steps, background blur, leg lengthening and tap-based
 * red-eye removal. init starts InitPortrait on the AsyncTask thread pool, which detects faces and
 * sets up the engines off the UI thread. Seek bar changes go to a private HandlerThread that calls
 * PortraitEngineManager.applyPreview. Each effect writes into tmpOutputBuffer from the current
 * preview buffer. Switching sub-state copies that result into the preview buffer and runs
 * ReInitPortrait to detect faces again on the edited image. doDone commits the result and queues
 * scaling to original size, while doCancel restores the snapshot taken at load.
 */
package com.sec.android.mimage.spe.states.portrait;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.beauty.PhotoEditorBeauty;
import com.samsung.android.media.face.SemFace;
import com.samsung.android.media.face.SemFaceDetection;
import com.samsung.android.media.face.SemFaceLandmark;
import com.samsung.android.saiv.face.slimFigureEngine;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.CustomSeekBar;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLOval;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.GLRedEyeAnimation;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as the AppState for portrait editing and also receives gesture callbacks and
 * CustomSeekBar progress. Of the gesture callbacks, only single taps do anything. Face lists and
 * the face selection are read and changed on several threads inside synchronized blocks on this
 * instance.
 */
public class Portrait extends AppState implements GestureDetector.OnGestureListener, CustomSeekBar.CustomSeekBarListener {

    private static final String TAG = "SPE_Portrait";
    /**
     * Margin in screen pixels added around each eye box when initEyeDetection builds tap targets.
     * The left and top edges move out by it and the right and bottom edges by twice it, so at 0
     * the tap target matches the eye box exactly.
     */
    private static int RED_EYE_DETECTION_ZONE = 0;

    private PhotoEditorBeauty mJNIEngine = null;
    private slimFigureEngine mSlimFigureEngine = null;
    private Property mProperty = null;
    /**
     * Face boxes from the beauty engine. initCircles replaces each entry with a new Rect from
     * convertRectInfo. mInputFaceRect starts with the same Rect objects, so it keeps the
     * unconverted preview-space boxes that the landmark and blur engines are given.
     */
    private Rect[] mFaceRect = null;
    private Rect[] mInputFaceRect = null;
    private FaceInfo mFaceInfo = null;
    private PortraitEngineManager mPortraitEngineManager = null;

    /**
     * Last seek bar step applied for each effect, where zero means the effect was not used.
     * addSALog, hasPortraitChanges and the no-change test in doDone read these; resetValue clears
     * them.
     */
    private int mCurrentOutOfFocusStep = 0;
    private int mCurrentSlimLegsStep = 0;
    private int mCurrentBrightFaceStep = 0;
    private int mCurrentSoftenFaceStep = 0;
    private int mCurrentLargeEyesStep = 0;
    private int mCurrentSlimFaceStep = 0;


    private boolean mIsSelectFace = false;
    private boolean mFaceDetected = false;
    private boolean mShowArcSoftCircle = false;
    /**
     * mIsEngineLoaded is set at the end of InitPortrait and mIsReinitDone at the end of
     * ReInitPortrait. doDone and doCancel do nothing unless both are true. exitPortrait and
     * freeResources clear both.
     */
    private boolean mIsEngineLoaded = false;
    private boolean mIsReinitDone = false;
    private boolean misRedEyeEffectAppied = false;


    /**
     * Count of faces that passed validateListFace in the last initCircles. handleFaceSelection
     * compares the selection size with it to tell whether every face is currently selected.
     */
    private int numFaces = 0;
    private boolean mShowEyeCircles = false;
    private GLOval[] mEyeOvals;
    private boolean isPortraitEffectApplied = false;
    private boolean isEyeDetected = false;
    /**
     * Screen-space face boxes, indexed like mFaceRect, used by getSelectedFace for hit tests. They
     * include faces that fall partly outside the visible preview.
     */
    private RectF[] mNormalizedFaceRects;
    /**
     * Two tap targets per face in screen coordinates, at 2i and 2i+1 for face i. Slots stay null
     * for faces where no eyes were found.
     */
    private RectF[] mEyeRects;
    private int mNumEyeFaces;

    /**
     * Copy of the preview pixels taken when InitPortrait finishes, together with its width and
     * height. doCancel puts it back, which also undoes any width change from the leg crop.
     */
    private int[] tmpBuffer;
    /**
     * Working output that every effect writes into. onSubState, doDone and handleFaceSelection
     * copy it back into the preview buffer so that later steps build on it.
     */
    private int[] tmpOutputBuffer;
    private int tmpBufferWidth;
    private int tmpBufferHeight;

    private int mProgress;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Orientation codes passed to runFD in this order. The first one that yields at least one face
     * is stored in result_face_orientation, and eye landmarks are only searched when that code is
     * 1.
     */
    private int[] check_face_orientation = {1, 0, 2, 3};
    /**
     * Face count from the last runFD call. addFaceRectFromEngine reads this many boxes from the
     * engine, and onOrientationChanged reuses it.
     */
    private int detected_face;
    private int result_face_orientation;

    private boolean mIsImageHaveFace;

    /**
     * Whether the leg button is offered. It is true until initSlimLegs finds no face or no foot
     * position, and updateButtonPortraitView sizes the row for 7 or 6 buttons from it.
     */
    private boolean mIsSlimFigure = true;
    private View mSlimFigureBtn;
    /**
     * Becomes true the first time InitPortrait's onPostExecute reveals the sub-button row. Until
     * then init keeps the row hidden, so the leg button's visibility is settled before the user
     * sees the row.
     */
    private boolean isLegChecked = false;
    /**
     * Set by applyOriginal so the original-size scaling runs once per apply. resetValue clears it,
     * and resetValue is called from init and reset.
     */
    private boolean isApplyBeautifuOriginal = false;

    /**
     * Counts taps in the leg state made while the progress is at least 3. onSingleTapUp starts
     * face detection again once the count reaches 5.
     */
    private int mCountApplySlimLeg;
    private GLOval[] mArcSoftOvals;
    /**
     * Indices into mFaceRect of the faces that effects are applied to. validateListFace adds every
     * valid face, and handleFaceSelection changes the set on taps.
     */
    private ArrayList<Integer> mSelectedFaces = new ArrayList<Integer>();
    /**
     * Indices of the faces fully inside the visible preview. It is the set that "select all" in
     * handleFaceSelection restores.
     */
    private ArrayList<Integer> mListIdValidFace = new ArrayList<Integer>();
    /**
     * Valid faces with their screen boxes. addFaceRectFromEngine replaces the list and
     * validateListFace fills it.
     */
    private ArrayList<PeFace> mListValidFace;

    private RelativeLayout mSeekBarParent;
    private CustomSeekBar mSeekBar;

    private View mPortraitLayout;
    private View mRedEyetextView;

    private GLRedEyeAnimation mGLRedEyeAnimation;
    private int mProgressFromExecutor = -1;
    private GestureDetector mGestureDetector;

    /**
     * Current sub-state id, compared with 8193–8199. getStringForLoggingApi gives the logging name
     * of each id, for example 8193 is REDEYEFIX and 8199 is LONG_LEGS.
     */
    private int mEffectType;


    private InitSAIV mInitSAIV;
    private View mRootView;


    private HorizontalScrollView mScrollView;

    private SemFaceDetection mFaceDetectionEngine;
    private SemFaceLandmark mFaceLandmarkEngine;

    /**
     * Registers with the fixed state id 8192, which is the value later compared with getState()
     * and getMainState() to check that portrait is still active.
     */
    public Portrait(int state, GLContext context, AppManager appManager, DialogManager dialogManager,
                    ActionBarManager actionBarManager, StateManager stateManager, GLPreview preview) {
        super(8192, context, appManager, dialogManager, actionBarManager, stateManager, preview);
    }

    /**
     * Called from the background InitPortrait task, so the Toast is posted through mGLContext. The
     * count 10 both selects the plural form and fills its placeholder.
     */
    private void showMaxTenFaceToast() {
        mGLContext.post(new Runnable() {
            @Override
            public void run() {
                Resources res = mGLContext.getResources();
                String message = String.format(res.getQuantityString(
                        R.plurals.cant_recognize_more_than_pd_face_when_editing, 10), 10);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used when no usable face is found. It clears the load flags so doDone and doCancel become
     * no-ops, hides the seek bar, shows a toast and returns to the previous state. It does nothing
     * if init has not yet looked up the seek bar layout.
     */
    private void exitPortrait() {
        mGLContext.post(new Runnable() {
            public void run() {
                if (mSeekBarParent != null) {
                    mIsEngineLoaded = false;
                    mIsReinitDone = false;
                    mSeekBarParent.setVisibility(View.INVISIBLE);
                    mStateManager.isFacePresent = false;
                    Toast.makeText(mContext, R.string.no_faces_detected, Toast.LENGTH_SHORT).show();
                    mStateManager.setState(mStateManager.getPrevState());
                }
            }
        });
    }

    /**
     * InitPortrait is started before the HandlerThread and the seek bar are set up, so it may
     * still be running while the rest of init executes. Anything it touches must not depend on
     * those steps having finished.
     */
    @Override
    public void init() {

        mCountApplySlimLeg = 0;
        resetValue();
        mEffectType = 8194;
        mIsEngineLoaded = false;
        mIsReinitDone = false;
        Utils.initilizeArray();
        mRootView = ((Activity) mContext).findViewById(R.id.root_view);
        mPortraitLayout = ((Activity) mContext).findViewById(R.id.portrait_sub_layout);
        mScrollView = (HorizontalScrollView) ((Activity) mContext).findViewById(R.id.hsvSPE_Portrait);
        if (mRootView != null) {
            mRedEyetextView = mRootView.findViewById(R.id.red_eye_text);
        }
        mGestureDetector = new GestureDetector(mContext, this);
        // Keeps the sub-button row hidden on first entry until InitPortrait's onPostExecute has
        // decided whether the leg button is shown.
        if (!isLegChecked) {
            mPortraitLayout.setVisibility(View.GONE);
        }
        new InitPortrait().executeOnExecutor(InitPortrait.THREAD_POOL_EXECUTOR);

        // The previous thread is quit so queued preview jobs from an earlier session do not keep
        // running. The new thread then takes every onProgressChange job.
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }

        mHandlerThread = new HandlerThread("portrait");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());

        mSeekBarParent = (RelativeLayout) ((Activity) mContext).findViewById(R.id.seek_layout);

        updateButtonPortraitView();
        mStateManager.onStateClick(R.id.sub_btn_portrait_facebrightness);

        if (mSeekBarParent != null) {
            mSeekBarParent.setVisibility(View.VISIBLE);
            mSeekBar = (CustomSeekBar) mSeekBarParent.findViewById(R.id.seekbar);
            // The max of 50 only lasts until onSubState sets the slider range to 0–8 for each
            // effect.
            mSeekBar.setMode(8192);
            mSeekBar.setMax(50);
            mSeekBar.setDoubleSided(false);
            mSeekBar.setOnSeekBarChangeListener(mSeekBar);
            mSeekBar.setCustomSeekListener(this);
            mSeekBar.setValueCenterMode();
            mSeekBar.setProgress(0);
            updateSeekBar();
        }

        setButtonBackgrounds();

    }

    /**
     * Rebuilds the seek bar sizes from resources for the current orientation. Landscape uses a
     * half-opacity background and drops the sub action bar height from the bottom margin, so the
     * bar sits directly above the bottom buttons.
     */
    private void updateSeekBar() {

        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mSeekBarParent.getLayoutParams().height = (mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_parent_height));
        RelativeLayout seek_bar_content = (RelativeLayout) mSeekBarParent.findViewById(R.id.custom_seek_bar_content);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seek_bar_content.getLayoutParams();
        params.width = mContext.getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_layout_width);
        params.bottomMargin = (mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_bottom_margin_bottom));
        if (((Activity) mContext).isInMultiWindowMode() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape multi-window the content spans the window minus a margin on each side.
            // For example, a 1200 px window with a 24 px margin gives 1152 px.
            int width = Utils.getWindowWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_bottom_margin) * 2;
            params.width = width;
        }
        seek_bar_content.setLayoutParams(params);
        mSeekBarParent.setBackgroundResource(R.color.black_opacity_100);

        RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) mSeekBar.getLayoutParams();
        seekBarLayoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.custom_seek_bar_layout_width);
        mSeekBar.setLayoutParams(seekBarLayoutParams);

        for (int i = 0; i < seek_bar_content.getChildCount(); i++) {
            View v = seek_bar_content.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.custom_seekbar_text_size));
            }
        }
        mSeekBar.setSeekbarHeight(mContext.getResources().getDimensionPixelSize(R.dimen.custom_seekbar_height));
        mSeekBar.setThumb(mContext.getResources().getDrawable(R.drawable.custom_seekbar_thumb));

        // Converts the default padding from dp to pixels with rounding. For example, 12 at density
        // 3.0 gives 36.5, which truncates to 36. The padding is applied only when the default is
        // not -1.
        int max_padding = (int) (mSeekBar.getDefaultPadding() * mContext.getResources().getDisplayMetrics().density + 0.5f);

        if (mSeekBar.getDefaultPadding() != -1)
            mSeekBar.setPadding(max_padding, 0, max_padding, 0);

        RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) mSeekBarParent.getLayoutParams();
        parentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        parentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if (isLandscape)
            mSeekBarParent.setBackgroundResource(R.color.black_opacity_50);

        int bottomMargin = (int) mContext.getResources().getDimension(R.dimen.common_bottom_button_height);
        // In portrait the bar also clears the sub action bar. For example, a 150 px button height
        // plus a 96 px sub bar gives a 246 px bottom margin.
        parentParams.bottomMargin = bottomMargin + (isLandscape ? 0 : mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height));
        mSeekBarParent.setLayoutParams(parentParams);

        mSeekBar.setTextVisible(true);
    }

    /**
     * Sizes the bottom sub-buttons and the red-eye hint for the current orientation. Each of the
     * seven buttons is laid out with the same buttonCount, so the widths divide the row evenly.
     */
    private void updateButtonPortraitView() {
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mScrollView.setBackgroundResource(R.color.black_opacity_100);
        if (isLandscape)
            mScrollView.setBackgroundResource(R.color.black_opacity_50);

        int buttonCount;

        // When legs are unavailable, the row is divided into 6 slots and the leg button's parent
        // is hidden in InitPortrait's onPostExecute.
        if (mIsSlimFigure) {
            buttonCount = 7;
        } else {
            buttonCount = 6;
        }


        Utils.updateLinearLayoutParamsForView(mContext, mPortraitLayout.findViewById(R.id.sub_btn_portrait_buttons), 0, R.dimen.common_bottom_button_height, 0, 0, 0, 0);
        Utils.calculateBottomButtonWidth(mPortraitLayout.findViewById(R.id.sub_btn_portrait_buttons), mContext, buttonCount, false, false);
        Utils.updateSubButtonLayout(mContext, mPortraitLayout.findViewById(R.id.sub_btn_portrait_buttons), R.id.sub_btn_portrait_facebrightness, R.id.sub_btn_portrait_facebrightness_background, buttonCount, false);
        Utils.updateSubButtonLayout(mContext, mPortraitLayout.findViewById(R.id.sub_btn_portrait_buttons), R.id.sub_btn_portrait_soften, R.id.sub_btn_portrait_soften_background, buttonCount, false);
        Utils.updateSubButtonLayout(mContext, mPortraitLayout.findViewById(R.id.sub_btn_portrait_buttons), R.id.sub_btn_portrait_largeeye, R.id.sub_btn_portrait_largeeye_background, buttonCount, false);
        Utils.updateSubButtonLayout(mContext, mPortraitLayout.findViewById(R.id.sub_btn_portrait_buttons), R.id.sub_btn_portrait_slimface, R.id.sub_btn_portrait_slimface_background, buttonCount, false);
        Utils.updateSubButtonLayout(mContext, mPortraitLayout.findViewById(R.id.sub_btn_portrait_buttons), R.id.sub_btn_portrait_outoffocus, R.id.sub_btn_portrait_outoffocus_background, buttonCount, false);
        Utils.updateSubButtonLayout(mContext, mPortraitLayout.findViewById(R.id.sub_btn_portrait_buttons), R.id.sub_btn_portrait_slim_figure, R.id.sub_btn_portrait_slim_figure_background, buttonCount, false);
        Utils.updateSubButtonLayout(mContext, mPortraitLayout.findViewById(R.id.sub_btn_portrait_buttons), R.id.sub_btn_portrait_redeyefix, R.id.sub_btn_portrait_redeyefix_background, buttonCount, false);
        FrameLayout redEyeTextlayout = (FrameLayout) mRootView.findViewById(R.id.red_eye_text);
        if (redEyeTextlayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redEyeTextlayout.getLayoutParams();

            params.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.red_eye_text_margin_bottom);

            redEyeTextlayout.setLayoutParams(params);
        }
    }

    // Touches views, so it must run on the UI thread.
    private void updateStateOfPortraitSubButtons(boolean isEnable) {

        if (mPortraitLayout != null) {
            View sub_btn_portrait_largeeye = mPortraitLayout.findViewById(R.id.sub_btn_portrait_largeeye);
            View sub_btn_portrait_slimface = mPortraitLayout.findViewById(R.id.sub_btn_portrait_slimface);
            View sub_btn_portrait_bodyslim = mPortraitLayout.findViewById(R.id.sub_btn_portrait_soften);
            View sub_btn_portrait_outoffocus = mPortraitLayout.findViewById(R.id.sub_btn_portrait_outoffocus);
            View sub_btn_portrait_redeyefix = mPortraitLayout.findViewById(R.id.sub_btn_portrait_redeyefix);
            View sub_btn_portrait_facebrightness = mPortraitLayout.findViewById(R.id.sub_btn_portrait_facebrightness);
            View sub_btn_portrait_slim_figure = mPortraitLayout.findViewById(R.id.sub_btn_portrait_slim_figure);

            sub_btn_portrait_largeeye.setEnabled(isEnable);
            sub_btn_portrait_slimface.setEnabled(isEnable);
            sub_btn_portrait_bodyslim.setEnabled(isEnable);
            sub_btn_portrait_outoffocus.setEnabled(isEnable);
            sub_btn_portrait_redeyefix.setEnabled(isEnable);
            sub_btn_portrait_facebrightness.setEnabled(isEnable);
            sub_btn_portrait_slim_figure.setEnabled(isEnable);

            // Disabled buttons are dimmed to 30 percent opacity. ReInitPortrait disables them when
            // no face is found again, and doDone and doCancel enable them.
            final float alpha = (isEnable) ? 1.0f : 0.3f;
            sub_btn_portrait_largeeye.setAlpha(alpha);
            sub_btn_portrait_slimface.setAlpha(alpha);
            sub_btn_portrait_bodyslim.setAlpha(alpha);
            sub_btn_portrait_outoffocus.setAlpha(alpha);
            sub_btn_portrait_redeyefix.setAlpha(alpha);
            sub_btn_portrait_facebrightness.setAlpha(alpha);
            sub_btn_portrait_slim_figure.setAlpha(alpha);
        }
    }

    /**
     * Hides the seek bar and red-eye text first, then releases the engines, GL ovals and buffers.
     */
    @Override
    public void onExit() {
        hideAllView();
        freeResources();
    }

    /**
     * Drops this state's reference to the Activity context.
     */
    @Override
    public void onDestroy() {
        mContext = null;
    }

    /**
     * Runs only while faces are known. addFaceRectFromEngine reloads unconverted boxes from the
     * engine using the stored face count, so initCircles can convert them for the new layout. The
     * ovals and eye detection are rebuilt 500 ms later on a Handler bound to the calling thread's
     * looper.
     */
    @Override
    public void onOrientationChanged() {

        if (mFaceDetected) {
            updateButtonPortraitView();
            updateSeekBar();
            addFaceRectFromEngine(detected_face);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    initCircles(true);
                    if (mInitSAIV != null) {
                        mInitSAIV.cancel(true);
                        mInitSAIV = null;
                    }
                    mInitSAIV = new InitSAIV();
                    mInitSAIV.execute();
                }
            }, 500);
        }
    }

    /**
     * Returns false when no manager exists yet, for example before initSlimLegs has run. Otherwise
     * it passes the force flag through.
     */
    public boolean initPortraitEngine(boolean forceInitPortraitEngine, ImageData mImageData) {
        if (mPortraitEngineManager == null) return false;
        mPortraitEngineManager.initPortraitEngine(forceInitPortraitEngine, mImageData);
        return true;
    }

    /**
     * Creates a new PortraitEngineManager, replacing any existing one, and asks it for a foot
     * position from the current face boxes. A result of -1, or no face at all, turns the leg
     * button off.
     */
    public void initSlimLegs() {
        mSlimFigureEngine = new slimFigureEngine();
        slimFigureEngine.Init();
        mPortraitEngineManager = new PortraitEngineManager();
        if (mIsImageHaveFace) {
            int res = mPortraitEngineManager.initFistSlimLegs();
            if (res == -1) {
                mIsSlimFigure = false;
            } else {
                mIsSlimFigure = true;
            }
        } else {
            mIsSlimFigure = false;
        }
    }


    /**
     * Converts the ARGB preview to YUV, with size receiving the dimensions that runFD is given,
     * then runs face detection once per orientation code until one finds a face. It builds the
     * face boxes, sets mFaceDetected, and returns false when no non-empty box remains. With 10 or
     * more faces while portrait is still the active state, a limit toast is shown.
     */
    private boolean initBeautyEngine(ImageData data) {
        mJNIEngine = PhotoEditorBeauty.getInstance();

        mProperty = new Property();
        mProperty.iSkinSoftenLevel = 0;
        mProperty.iSkinBrightLevel = 0;
        mProperty.iSlenderFaceLevel = 0;
        mProperty.iEyeEnlargementLevel = 0;

        int[] size = new int[2];
        byte[] image;
        image = Utils.convertARGBToYUV(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), size);


        Log.d(TAG, "Init with image (" + size[0] + ", " + size[1] + ")");
        synchronized (this) {
            // Detection stops at the first orientation with a face. If none of the four finds a
            // face, detected_face keeps the last call's result and no boxes are built.
            for (int i = 0; i < 4; i++) {
                detected_face = PhotoEditorBeauty.runFD(image, size[0], size[1], check_face_orientation[i]);
                if (detected_face > 0) {
                    result_face_orientation = check_face_orientation[i];
                    break;
                }

            }
        }

        Log.d(TAG, "Init finish");

        if (detected_face > 0)
            addFaceRectFromEngine(detected_face);

        if (mFaceRect != null && mFaceRect.length > 0) {
            mFaceDetected = true;
            // Ten or more boxes still continue into editing, with only a toast shown.
            if (mFaceRect.length >= 10 && mStateManager.getState() == 8192) {
                showMaxTenFaceToast();
            }
        } else {
            mFaceDetected = false;
            return false;
        }

        return true;
    }

    /**
     * Logs each feature that was used together with its final step. Features whose step is zero
     * are skipped, and red-eye logs two events when any tap was applied.
     */
    private void addSALog() {
        if (mIsSelectFace) {
            Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_SELECT_FACE, "Select face");
        }
        if (misRedEyeEffectAppied) {
            Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_FIX_RED_EYE, "Fix Red eye");
            Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_TAP_FIX_RED_EYE, "Fix Red eye");
        }
        if (mCurrentBrightFaceStep != 0) {
            Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_BRIGHT_FACE, "Bright face");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentBrightFaceStep);
        }
        if (mCurrentSoftenFaceStep != 0) {
            Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_SOFTEN_FACE, "Smooth skin");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentSoftenFaceStep);
        }
        if (mCurrentLargeEyesStep != 0) {
            Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_LARGE_EYES, "Eyes");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentLargeEyesStep);
        }
        if (mCurrentSlimFaceStep != 0) {
            Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_SLIM_FACE, "Face");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentSlimFaceStep);
        }
        if (mCurrentOutOfFocusStep != 0) {
            Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_BLUR_BG, "Bokeh blur");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentOutOfFocusStep);
        }
        if (mCurrentSlimLegsStep != 0) {
            Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_LONG_LEGS, "Legs");
            Utils.insertEventHaveValueSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_ADJUST_VALUE, "Adjust value", mCurrentSlimLegsStep);
        }
    }

    /**
     * Maps a box from preview pixels into the current crop's pixel space. The steps are: centre on
     * the preview, apply flips, rotate by quarter turns, move into the rotated frame, subtract the
     * normalised crop centre, undo straighten, and shift so the crop's top-left is the origin. The
     * result is the bounding box, truncated to ints.
     */
    public Rect convertRectInfo(ClipInfo clipInfo, Rect faceRect) {
        Matrix matrix = new Matrix();

        int previewWidth = mImageData.getPreviewWidth();
        int previewHeight = mImageData.getPreviewHeight();

        Rect fullRect = new Rect(0, 0, previewWidth, previewHeight);
        if ((mImageData.getClipInfo().getRotation() % 2) != 0) {
            fullRect = new Rect(0, 0, previewHeight, previewWidth);
        }

        // Example with a 1000x800 preview, no flip or rotation, crop centre 0.5/0.5, size 0.5/0.5
        // and no straighten. The point (500,400) goes to (0,0), then (500,400), then (0,0), and
        // finally (250,200), which is the centre of the 500x400 crop.
        matrix.setTranslate(-previewWidth / 2, -previewHeight / 2);
        matrix.postScale((clipInfo.getmHFlip() == 1) ? -1 : 1, (clipInfo.getmVFlip() == 1) ? -1 : 1);
        matrix.postRotate((4 - clipInfo.getRotation()) * 90);

        matrix.postTranslate(fullRect.width() / 2, fullRect.height() / 2);
        matrix.postTranslate(-clipInfo.getCenterX() * fullRect.width(), -clipInfo.getCenterY() * fullRect.height());
        matrix.postRotate(-clipInfo.getStraighten());
        matrix.postTranslate(clipInfo.getWidth() * fullRect.width() / 2.0f, clipInfo.getHeight() * fullRect.height() / 2.0f);

        RectF faceRectF = new RectF(faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);
        RectF rectF = new RectF();
        matrix.mapRect(rectF, faceRectF);
        return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    /**
     * Scales each crop-space face box to screen coordinates inside the visible preview rect. It
     * keeps every scaled box for hit tests, but only faces lying fully inside the visible rect
     * become valid and selected. It appends to mListValidFace, so that list must be freshly
     * created by addFaceRectFromEngine beforehand.
     */
    private void validateListFace() {
        mNormalizedFaceRects = new RectF[mFaceRect.length];
        mListIdValidFace.clear();

        RectF mPreviewScreenRect = mPreviewView.getVisibleRect();

        for (int i = 0; i < mFaceRect.length; i++) {
            if (mFaceRect[i] == null) continue;
            float x1 = mFaceRect[i].left;
            float y1 = mFaceRect[i].top;
            float x2 = mFaceRect[i].width();
            float y2 = mFaceRect[i].height();

            float cropBitmapWidth = mImageData.getClipInfo().getWidth() * mImageData.getPreviewWidth();
            float cropBitmapHeight = mImageData.getClipInfo().getHeight() * mImageData.getPreviewHeight();

            if ((mImageData.getClipInfo().getRotation() % 2) != 0) {
                cropBitmapWidth = mImageData.getClipInfo().getWidth() * mImageData.getPreviewHeight();
                cropBitmapHeight = mImageData.getClipInfo().getHeight() * mImageData.getPreviewWidth();
            }

            // Example: a crop 1000 px wide shown 500 px wide starting at x=100. A face at left 200
            // with width 300 maps to left 200 and width 150 on screen.
            x1 = mPreviewScreenRect.width() * x1 / cropBitmapWidth + mPreviewScreenRect.left;
            y1 = mPreviewScreenRect.height() * y1 / cropBitmapHeight + mPreviewScreenRect.top;

            x2 = mPreviewScreenRect.width() * x2 / cropBitmapWidth;
            y2 = mPreviewScreenRect.height() * y2 / cropBitmapHeight;

            RectF faceRect = new RectF(x1, y1, x1 + x2, y1 + y2);
            mNormalizedFaceRects[i] = new RectF(faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);

            // A face partly outside the visible rect keeps its screen box in mNormalizedFaceRects
            // but gets no drawn oval and is not selected.
            if (mPreviewScreenRect.contains(faceRect)) {
                mListValidFace.add(new PeFace(faceRect, i));
                mSelectedFaces.add(i);
                mListIdValidFace.add(i);
            }
        }
    }

    /**
     * Expects mFaceRect to hold unconverted boxes freshly loaded by addFaceRectFromEngine, because
     * the loop below converts in place and a second pass would transform them again. It then
     * rebuilds the selection, the ovals and the face count, and leaves the state when no face is
     * fully visible.
     */
    private void initCircles(boolean isOrientationChange) {

        for (int i = 0; i < mFaceRect.length; i++) {
            mFaceRect[i] = convertRectInfo(mImageData.getClipInfo(), mFaceRect[i]);
        }

        if (mSelectedFaces != null) {
            mSelectedFaces.clear();
        }

        validateListFace();

        // Every face gets an oval, but ovals start hidden. Only the valid faces below are drawn
        // and given a boundary.
        mArcSoftOvals = new GLOval[mFaceRect.length];

        for (int i = 0; i < mFaceRect.length; i++) {
            mArcSoftOvals[i] = new GLOval(mGLContext);
            mArcSoftOvals[i].setIsNeedDraw(false);
        }


        if (mListValidFace != null && mListValidFace.size() > 0) {
            synchronized (Portrait.this) {
                numFaces = mListValidFace.size();
                for (int i = 0; i < mListValidFace.size(); i++) {
                    RectF faceRect = mListValidFace.get(i).faceRect;
                    int indexFace = mListValidFace.get(i).idFace;

                    if (faceRect != null) {
                        mArcSoftOvals[indexFace].setIsNeedDraw(true);
                        mArcSoftOvals[indexFace].setBoundry(faceRect.left, faceRect.top, faceRect.right, faceRect.bottom);

                        if (mSelectedFaces != null) {
                            if (!isOrientationChange) {
                                mArcSoftOvals[indexFace].setSelected(true);
                            } else {
                                mArcSoftOvals[indexFace].setSelected(false);
                            }
                        }
                    }
                }

                // validateListFace has just refilled mSelectedFaces with every valid face. So on
                // an orientation change, this pass selects the same faces that were deselected
                // above.
                if (mSelectedFaces != null && isOrientationChange) {
                    for (int i = 0; i < mSelectedFaces.size(); i++) {
                        if (mArcSoftOvals != null && mArcSoftOvals.length > mSelectedFaces.get(i) && mArcSoftOvals[mSelectedFaces.get(i)] != null) {
                            mArcSoftOvals[mSelectedFaces.get(i)].setSelected(true);
                        }
                    }
                }
            }

            // Face ovals are hidden in the red-eye state (8193) and the leg state (8199).
            mShowArcSoftCircle = mEffectType != 8193 && mEffectType != 8199;

        } else {
            mShowArcSoftCircle = false;
            numFaces = 0;

            exitPortrait();
        }
        mGLContext.requestRender();
    }

    /**
     * Turns an angle in degrees into a SemFace pose code. The rules are: below 25 or above 335
     * gives 0, 25 to 70 gives 16, 290 to 335 gives 112, and anything else gives null. For example,
     * 40 gives 16, 335 gives 112, and 200 gives null.
     */
    private static SemFace convertFaceInfoFromA2S(Rect rtFace, long orient) {
        int pose = 0;
        boolean isFaceInInterestRange = true;
        if ((orient >= 0 && orient < 25) || (orient > 335 && orient <= 360)) {
            pose = 0;
        } else if (orient >= 25 && orient <= 70) {
            pose = 16;
        } else if (orient >= 290 && orient <= 335) {
            pose = 112;
        } else {
            isFaceInInterestRange = false;
        }
        SemFace retFace = null;
        if (isFaceInInterestRange) {
            Log.i(TAG, "InRange:" + orient + "->" + pose);
            retFace = new SemFace(rtFace, pose);
        } else {
            Log.i(TAG, "outRange:" + orient);
        }
        return retFace;
    }

    /**
     * Runs on the InitSAIV background task. It finds eye landmarks for each drawn face whose
     * detection orientation code was 1, then builds a circle and a tap target per eye in screen
     * coordinates. In the red-eye state it shows a toast on the UI thread when nothing is found.
     * The engines are released on every path that builds eye data.
     */
    private void initEyeDetection() {
        int width = mImageData.getPreviewWidth();
        int height = mImageData.getPreviewHeight();

        RectF mPreviewRect = mPreviewView.getVisibleRect();

        ArrayList<SemFace> faces = new ArrayList<SemFace>();

        if (mEyeOvals != null) {
            for (int i = 0; i < mEyeOvals.length; i++) {
                if (mEyeOvals[i] != null)
                    mEyeOvals[i].cleanUp();
            }
            mEyeOvals = null;
        }

        // The detection and landmark engines are created fresh on every run. isEyeDetected stays
        // true only if at least one face yields landmarks. applyRedEyeEffect treats false as
        // "apply anywhere".
        releaseEyeDetection();
        mFaceDetectionEngine = new SemFaceDetection();
        mFaceDetectionEngine.init();

        mFaceLandmarkEngine = new SemFaceLandmark();
        mFaceLandmarkEngine.init();
        isEyeDetected = true;


        // Without an input buffer there is nothing to search, so eye detection is marked failed
        // and the tap-anywhere mode is used.
        if (mImageData.getPreviewInputBuffer() == null) {
            releaseEyeDetection();
            isEyeDetected = false;
            if (mEffectType == 8193) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {

                        Toast.makeText(mContext, mGLContext.getResources().getString(R.string.couldnt_detect_eyes_tap_subjects_eyes_to_remove_red_eye),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return;
        }
        byte[] yuv = Utils.convertARGBToYUV(mImageData.getPreviewBuffer(), width, height);
        mFaceDetectionEngine.run(yuv, width, height, faces);

        SemFace face = null;

        if (mFaceRect == null || mFaceRect.length == 0) {
            releaseEyeDetection();
            isEyeDetected = false;

            if (mEffectType == 8193) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, mGLContext.getResources().getString(R.string.couldnt_detect_eyes_tap_subjects_eyes_to_remove_red_eye),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return;
        }

        // Arrays are sized two per face, so eye slots line up with face indices even when faces
        // are skipped.
        mNumEyeFaces = mFaceRect.length;

        mEyeRects = new RectF[mNumEyeFaces * 2];
        mEyeOvals = new GLOval[mNumEyeFaces * 2];

        int eyeCount = 0;

        for (int i = 0; i < mNumEyeFaces; i++) {
            // Faces whose oval is hidden, meaning they are not fully visible, are skipped. So are
            // all faces when the beauty detector found them at an orientation code other than 1.
            if (!mArcSoftOvals[i].isNeedDraw() || mInputFaceRect == null) continue;
            face = new SemFace(mInputFaceRect[i]);

            if (face == null) continue;
            if (result_face_orientation != 1) continue;
            // Landmarks are looked up in the unconverted preview-space box. When the result is not
            // empty, the code reads points up to index 14.
            Point[] p = mFaceLandmarkEngine.findEyes(yuv, width, height, face);
            if (p == null || p.length == 0) continue;
            eyeCount++;

            if (mEyeOvals == null || mEyeOvals == null) return;

            mEyeOvals[i * 2] = new GLOval(mGLContext);
            mEyeOvals[i * 2 + 1] = new GLOval(mGLContext);

            float cropBitmapWidth = mImageData.getClipInfo().getWidth() * mImageData.getPreviewWidth();
            float cropBitmapHeight = mImageData.getClipInfo().getHeight() * mImageData.getPreviewHeight();

            if ((mImageData.getClipInfo().getRotation() % 2) != 0) {
                cropBitmapWidth = mImageData.getClipInfo().getWidth() * mImageData.getPreviewHeight();
                cropBitmapHeight = mImageData.getClipInfo().getHeight() * mImageData.getPreviewWidth();
            }

            // Points 0, 2, 4 and 6 give left, top, right and bottom of one eye, and points 8 to 14
            // give the other eye. Both boxes then go through the same crop mapping and screen
            // scaling as the face boxes.
            Rect eyeRect1 = new Rect(p[0].x, p[2].y, p[4].x, p[6].y);
            Rect eyeRect2 = new Rect(p[8].x, p[10].y, p[12].x, p[14].y);
            eyeRect1 = convertRectInfo(mImageData.getClipInfo(), eyeRect1);
            eyeRect2 = convertRectInfo(mImageData.getClipInfo(), eyeRect2);


            float x1, y1, x2, y2;
            x1 = eyeRect1.left * mPreviewRect.width() / cropBitmapWidth + mPreviewRect.left;
            y1 = eyeRect1.top * mPreviewRect.height() / cropBitmapHeight + mPreviewRect.top;
            x2 = eyeRect1.width() * mPreviewRect.width() / cropBitmapWidth;
            y2 = eyeRect1.height() * mPreviewRect.height() / cropBitmapHeight;
            // The circle is centred on the box, and its radius is the mean of width and height, so
            // it encloses the box. Example: a 20x10 box at (100,50) gives centre (110,55) and
            // radius 15.
            float cx = (2 * x1 + x2) / 2;
            float cy = (2 * y1 + y2) / 2;
            float cr = (x2 + y2) / 2;


            mEyeOvals[i * 2].setBoundry(cx - cr, cy - cr, cx + cr, cy + cr);
            mEyeOvals[i * 2].setColor(0.54f, 1.0f, 1.0f, 1.0f);

            // Tap target for the first eye of face i, the screen box grown by
            // RED_EYE_DETECTION_ZONE.
            mEyeRects[i * 2] = new RectF(x1 - RED_EYE_DETECTION_ZONE,
                    y1 - RED_EYE_DETECTION_ZONE,
                    x1 + x2 + 2 * RED_EYE_DETECTION_ZONE,
                    y1 + y2 + 2 * RED_EYE_DETECTION_ZONE);


            x1 = eyeRect2.left * mPreviewRect.width() / cropBitmapWidth + mPreviewRect.left;
            y1 = eyeRect2.top * mPreviewRect.height() / cropBitmapHeight + mPreviewRect.top;
            x2 = eyeRect2.width() * mPreviewRect.width() / cropBitmapWidth;
            y2 = eyeRect2.height() * mPreviewRect.height() / cropBitmapHeight;
            cx = (2 * x1 + x2) / 2;
            cy = (2 * y1 + y2) / 2;
            cr = (x2 + y2) / 2;

            mEyeOvals[i * 2 + 1].setBoundry(cx - cr, cy - cr, cx + cr, cy + cr);
            mEyeOvals[i * 2 + 1].setColor(0.54f, 1.0f, 1.0f, 1.0f);

            mEyeRects[i * 2 + 1] = new RectF(x1 - RED_EYE_DETECTION_ZONE,
                    y1 - RED_EYE_DETECTION_ZONE,
                    x1 + x2 + 2 * RED_EYE_DETECTION_ZONE,
                    y1 + y2 + 2 * RED_EYE_DETECTION_ZONE);
        }

        // eyeCount counts faces with landmarks. When it stays at zero, the tap-anywhere mode is
        // used and the red-eye state shows a toast.
        if (eyeCount == 0) {
            releaseEyeDetection();
            isEyeDetected = false;

            if (mEffectType == 8193) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(mContext, mGLContext.getResources().getString(R.string.couldnt_detect_eyes_tap_subjects_eyes_to_remove_red_eye),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } else {
            updateTextRedEye();
            releaseEyeDetection();
            mShowEyeCircles = mEffectType == 8193;
            mGLContext.requestRender();
        }
    }

    /**
     * Shows the red-eye hint on the UI thread, but only if the red-eye sub-state is still active
     * and portrait is the main state when the runnable runs.
     */
    public void updateTextRedEye(){
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (mEffectType == 8193 && mStateManager.getMainState() == 8192) {
                    TextView redEyeText = (TextView)mRedEyetextView.findViewById(R.id.red_eye_textview);
                    redEyeText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.red_eye_text_size));
                    // The text colour follows the seek bar's colour mode, so the hint matches the
                    // slider text. Mode 1 gives the white text colour.
                    if(mSeekBar.getSeekbarColor() == 1){
                        redEyeText.setTextColor(mGLContext.getResources().getColor(R.color.text_seek_color_white));
                    }else{
                        redEyeText.setTextColor(mGLContext.getResources().getColor(R.color.text_seek_color_black));
                    }
                    redEyeText.setShadowLayer(2.0f, 0.0f, 0.0f, Color.parseColor("#252525"));
                    mRedEyetextView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Nulling both engines after release makes a repeated call do nothing.
     */
    public void releaseEyeDetection() {
        if (mFaceDetectionEngine != null) {
            mFaceDetectionEngine.release();
        }
        if (mFaceLandmarkEngine != null) {
            mFaceLandmarkEngine.release();
        }
        mFaceLandmarkEngine = null;
        mFaceDetectionEngine = null;
    }

    /**
     * Draws nothing while no faces are known or while the preview reports a long click. Otherwise
     * it draws the red-eye animation, then the face ovals, then the eye circles, so the eye
     * circles appear on top.
     */
    @Override
    public void draw() {

        if (!mFaceDetected || mStateManager.getPreview().isLongClicked())
            return;

        if (mEffectType == 8193 && mGLRedEyeAnimation != null) {
            mGLRedEyeAnimation.draw();
        }
        if (mShowArcSoftCircle && mArcSoftOvals != null) {
            for (GLOval mArcOval : mArcSoftOvals) {
                if (mArcOval != null)
                    mArcOval.draw();
            }
        }
        if (mShowEyeCircles && mEyeOvals != null) {
            for (GLOval mEyeOval : mEyeOvals) {
                if (mEyeOval != null)
                    mEyeOval.draw();
            }
        }

    }

    /**
     * Releases the engines, GL ovals and buffers, and clears the load flags so doDone and doCancel
     * do nothing afterwards. The step counters are left alone; resetValue handles those.
     */
    public void freeResources() {
        numFaces = 0;
        mShowArcSoftCircle = false;

        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }

        if (mFaceInfo != null) {
            mFaceInfo.mEyes = null;
            mFaceInfo.mFaces = null;
            mFaceInfo = null;
        }


        // finishPortraitEngine only ends the native portrait engine if its status is above zero.
        if (mPortraitEngineManager != null) {
            mPortraitEngineManager.finishPortraitEngine();
            mPortraitEngineManager = null;
        }

        if (mSlimFigureEngine != null) {
            slimFigureEngine.Release();
            mSlimFigureEngine = null;
        }

        if (mGLRedEyeAnimation != null) {
            mGLRedEyeAnimation.cleanUp();
        }

        if (mArcSoftOvals != null) {
            for (int i = 0; i < mArcSoftOvals.length; i++) {
                if (mArcSoftOvals[i] != null)
                    mArcSoftOvals[i].cleanUp();
            }
            mArcSoftOvals = null;
        }

        if (mEyeOvals != null) {
            for (int i = 0; i < mEyeOvals.length; i++) {
                if (mEyeOvals[i] != null)
                    mEyeOvals[i].cleanUp();
            }
            mEyeOvals = null;
        }

        mShowEyeCircles = false;

        tmpBuffer = null;
        tmpOutputBuffer = null;

        mIsEngineLoaded = false;
        mIsReinitDone = false;
        isPortraitEffectApplied = false;
    }

    @Override
    public void onSurfaceChanged() {
        if (mGLRedEyeAnimation != null) {
            mGLRedEyeAnimation.onSurfaceChanged();
        }
    }

    @Override
    public void onSurfaceCreated() {
    }

    /**
     * Switches between sub-effects. Earlier edits are baked in by copying tmpOutputBuffer into the
     * preview buffer, and ReInitPortrait then detects faces on that edited image and zeroes the
     * beauty levels. For the slider effects, the seek bar is reset to 0 with a max of 8. Red-eye
     * hides the seek bar and starts eye detection. Nothing happens before loading finishes or
     * while no face is known.
     */
    @Override
    public void onSubState(int stateId) {
        if (mIsEngineLoaded && mFaceDetected && tmpOutputBuffer != null) {
            // Captured here because ReInitPortrait is about to zero the beauty levels. Without it,
            // doDone would no longer see that a beauty effect was applied.
            if (mProperty != null && (mProperty.iSkinSoftenLevel != 0 || mProperty.iSkinBrightLevel != 0 || mProperty.iSlenderFaceLevel != 0 || mProperty.iEyeEnlargementLevel != 0 || mCurrentOutOfFocusStep != 0 || mCurrentSlimLegsStep != 0)) {
                isPortraitEffectApplied = true;
            }
            // The leg effect must crop and replace the preview before the copy below, since
            // afterSlimLegs also replaces tmpOutputBuffer at the new width.
            if (mEffectType == 8199) {
                mPortraitEngineManager.afterSlimLegs();
            }
            mEffectType = stateId;
            // The following ReInitPortrait detects faces on this edited image, so face boxes and
            // selection are rebuilt for it.
            System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewBuffer(), 0, tmpOutputBuffer.length);

            // Runs on the thread pool, in parallel with the UI changes below. mIsReinitDone is
            // false until it finishes.
            new ReInitPortrait().executeOnExecutor(ReInitPortrait.THREAD_POOL_EXECUTOR);

            mShowArcSoftCircle = (stateId != 8193 && stateId != 8199);
            mShowEyeCircles = false;

            if (stateId != 8193) {
                mRedEyetextView.setVisibility(View.GONE);
            }
            mSeekBarParent.setVisibility(View.VISIBLE);
            if (mSeekBar == null)
                mSeekBar = (CustomSeekBar) mSeekBarParent.findViewById(R.id.seekbar);
            // Every slider case resets to step 0 with a max of 8, so each effect is adjusted from
            // 0 to 8 starting at zero.
            switch (stateId) {
                case 8193:
                    if (mGLRedEyeAnimation == null) {
                        mGLRedEyeAnimation = new GLRedEyeAnimation(mGLContext);
                    } else {
                        mGLRedEyeAnimation.init();
                    }
                    mSeekBarParent.setVisibility(View.INVISIBLE);
                    if (mInitSAIV != null) {
                        mInitSAIV.cancel(true);
                        mInitSAIV = null;
                    }
                    mInitSAIV = new InitSAIV();
                    mInitSAIV.execute();
                    break;
                case 8194:
                    mSeekBar.setSeekbarTitle(Constants.getStringResource(stateId));
                    mSeekBar.setStateProgress(0);
                    mSeekBar.setMax(8);

                    break;
                case 8195:
                    mSeekBar.setSeekbarTitle(Constants.getStringResource(stateId));
                    mSeekBar.setStateProgress(0);
                    mSeekBar.setMax(8);
                    break;
                case 8196:
                    mSeekBar.setSeekbarTitle(Constants.getStringResource(stateId));
                    mSeekBar.setStateProgress(0);
                    mSeekBar.setMax(8);
                    break;
                case 8197:
                    mSeekBar.setSeekbarTitle(Constants.getStringResource(stateId));
                    mSeekBar.setStateProgress(0);
                    mSeekBar.setMax(8);
                    break;
                case 8198:
                    mSeekBar.setSeekbarTitle(Constants.getStringResource(stateId));
                    mSeekBar.setStateProgress(0);
                    mSeekBar.setMax(8);
                    break;
                case 8199:
                    mSeekBar.setSeekbarTitle(Constants.getStringResource(stateId));
                    mSeekBar.setStateProgress(0);
                    mSeekBar.setMax(8);
                    break;
            }


            if (stateId != 8199) {
                Utils.addToExtraArray(getStringForLoggingApi(stateId));
            }
            // mProgress is reset so that the next nonzero slider value counts as a change in
            // onProgressChange.
            mProgress = 0;
            mPortraitEngineManager.mPrevStep = -1;
            mGLContext.requestRender();
        }
    }

    /**
     * In the red-eye state, only a press inside the preview rect is handled, and it applies the
     * fix at that point. In other states, events go to the gesture detector, where only single
     * taps act. Events are consumed only while faces are known.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (mFaceDetected) {
            if (mEffectType == 8193) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mPreviewView.getPreviewRect().contains(x, y)) return false;
                    applyRedEyeEffect(x, y);
                }
            } else {
                mGestureDetector.onTouchEvent(event);
            }
            mGLContext.requestRender();
            return true;
        }
        return false;
    }

    /**
     * Ignores repeated values. Pending jobs are removed so only the newest is applied, and the
     * runnable reads mProgress when it runs. Example: a fast drag through 1, 2 and 3 may run only
     * step 3.
     */
    @Override
    public void onProgressChange(int progress) {
        int tmp = mProgress;
        mProgress = progress;
        if (mProgress != tmp) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPortraitEngineManager != null) {
                        mPortraitEngineManager.applyPreview(mProgress);
                    }
                }
            });
        }
    }

    /**
     * mFaceDetected is cleared so that draw stops painting overlays. Nothing happens until
     * both the first init and the latest re-init have finished.
     */
    @Override
    public void doDone() {
        if (mIsEngineLoaded && mIsReinitDone) {
            mFaceDetected = false;
            mFaceRect = null;
            com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_APPLY, "Apply");
            // With no applied effect and every level and step at zero, Done behaves like Cancel
            // and restores the snapshot.
            if (!isPortraitEffectApplied && !misRedEyeEffectAppied && mProperty.iSkinSoftenLevel == 0 && mProperty.iSkinBrightLevel == 0 && mProperty.iSlenderFaceLevel == 0 && mProperty.iEyeEnlargementLevel == 0 && mCurrentOutOfFocusStep == 0 && mCurrentSlimLegsStep == 0) {
                doCancel();
            } else {
                addSALog();

                if (mEffectType == 8199) {
                    mPortraitEngineManager.afterSlimLegs();
                }
                // The leg crop above may have changed the preview width, and tmpOutputBuffer
                // matches the new size, so the copy fills the replaced preview buffer.
                System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewBuffer(), 0, tmpOutputBuffer.length);

                // A separate copy goes to setPreviewOutputBuffer, so later writes into
                // tmpOutputBuffer do not change it.
                int[] outputBuffer = new int[tmpOutputBuffer.length];
                System.arraycopy(tmpOutputBuffer, 0, outputBuffer, 0, tmpOutputBuffer.length);

                mImageData.setPreviewOutputBuffer(outputBuffer);

                // Original-size scaling is queued only when a step counter is nonzero or red-eye
                // was applied. The resetOriginal call comes first, and the queued job then fills
                // the original and the preview's original from the edited preview.
                if (hasPortraitChanges()) {
                    isApplied = true;
                    mPreviewView.resetOriginal();
                    mAppManager.getThreadManager().addOriginalJob(new Runnable() {
                        public void run() {
                            applyOriginal();
                            mPreviewView.applyOriginal();
                        }
                    });
                    mStateManager.resetEffectTone();
                }
                mStateManager.updateSaveReset();
                mStateManager.startInDepthAnimation(mStateManager.getPrevState(), false);
                updateStateOfPortraitSubButtons(true);
            }
        }
    }

    /**
     * Scales the edited preview up to the original size once per apply. If slim legs changed the
     * preview width, the width is taken from the current original height and the current aspect ratio.
     * Example: with a preview of 900x1200 and an original height of 4000, the ratio is 0.75 and
     * the width is 3000.
     */
    public void applyOriginal() {
        if (!isApplyBeautifuOriginal) {

            int width = mImageData.getCurrentOriginalWidth();
            int height = mImageData.getCurrentOriginalHeight();
            if (tmpBufferWidth != mImageData.getPreviewWidth()) {
                float ratio = (float) mImageData.getPreviewWidth() / (float) mImageData.getPreviewHeight();
                width = Math.round(height * ratio);
            }
            Bitmap bitmap;
            bitmap = Bitmap.createBitmap(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);
            Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            int output[] = new int[tempBitmap.getWidth() * tempBitmap.getHeight()];
            tempBitmap.getPixels(output, 0, tempBitmap.getWidth(), 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());

            bitmap.recycle();
            tempBitmap.recycle();

            mImageData.setOriginalBuffer(output, width, height);
            isApplyBeautifuOriginal = true;
        }
    }

    /**
     * Restores the pixels and size captured when InitPortrait finished. This undoes every
     * sub-effect of this session, including the leg crop, then returns to the previous state.
     */
    @Override
    public void doCancel() {

        if (mIsEngineLoaded && mIsReinitDone) {
            mFaceDetected = false;
            mFaceRect = null;
            com.sec.android.mimage.spe.util.Utils.insertEventSALog(Constants.SCREEN_PORTRAIT, Constants.FEATURE_PORTRAIT_CANCEL, "Cancel");
            updateStateOfPortraitSubButtons(true);
            mImageData.setPreview(tmpBuffer, tmpBufferWidth, tmpBufferHeight);
            mStateManager.startInDepthAnimation(mStateManager.getPrevState(), false);
        }
    }

    private void hideAllView() {
        mRedEyetextView.setVisibility(View.GONE);
        mSeekBarParent.setVisibility(View.GONE);
    }

    /**
     * isApplied is set only in doDone when hasPortraitChanges is true, and reset clears it.
     */
    @Override
    public boolean hasChanges() {
        return isApplied;
    }

    /**
     * Checks only the step counters and the red-eye flag. The Property levels are zeroed on every
     * sub-state switch, so they cannot be used here.
     */
    private boolean hasPortraitChanges() {
        return mCurrentBrightFaceStep != 0 ||
                mCurrentLargeEyesStep != 0 ||
                mCurrentOutOfFocusStep != 0 ||
                mCurrentSlimFaceStep != 0 ||
                mCurrentSlimLegsStep != 0 ||
                mCurrentSoftenFaceStep != 0 ||
                misRedEyeEffectAppied;
    }

    @Override
    public void reset() {
        resetValue();
        isApplied = false;
    }

    /**
     * Clears the per-session counters and flags. It runs from init and reset, and the cleared
     * isApplyBeautifuOriginal lets applyOriginal run again.
     */
    private void resetValue() {
        mCurrentOutOfFocusStep = 0;
        mCurrentSlimLegsStep = 0;
        mCurrentBrightFaceStep = 0;
        mCurrentSoftenFaceStep = 0;
        mCurrentLargeEyesStep = 0;
        mCurrentSlimFaceStep = 0;
        mIsSelectFace = false;
        misRedEyeEffectAppied = false;
        mFaceDetected = false;
        mIsImageHaveFace = false;
        isApplyBeautifuOriginal = false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * In the leg state, taps count toward a new face detection. After the face selection is
     * updated, any pending leg crop is baked in and the seek bar display goes back to 0.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (mEffectType == 8199) {
            // Once five taps have been counted, each further tap starts ReInitPortrait on
            // AsyncTask's default executor. Taps while progress is below 3 are not counted.
            if (mCountApplySlimLeg >= 5) {
                new ReInitPortrait().execute();
            } else if (mProgress >= 3) {
                mCountApplySlimLeg++;
            }
        }
        handleFaceSelection(event.getX(), event.getY());

        if (mEffectType == 8199) {
            mPortraitEngineManager.afterSlimLegs();
        }

        mSeekBar.setStateProgress(0);
        return false;
    }

    /**
     * Returns the logging name of a sub-state id, or null for any other id, for example 8192.
     */
    public String getStringForLoggingApi(int subMode) {
        String tmpstr = null;
        switch (subMode) {
            case 8193:
                tmpstr = "REDEYEFIX";
                break;
            case 8194:
                tmpstr = "FACEBRIGHTNESS";
                break;
            case 8195:
                tmpstr = "SOFTEN_BUTTON";
                break;
            case 8196:
                tmpstr = "OUTOFFOCUS";
                break;
            case 8197:
                tmpstr = "LARGE_EYE";
                break;
            case 8198:
                tmpstr = "SLIM_FACE";
                break;
            case 8199:
                tmpstr = "LONG_LEGS";
                break;
        }
        return tmpstr;
    }

    /**
     * Updates the face selection for a tap and bakes the current output into the preview buffer,
     * so further steps apply on top of what is shown. Example with faces 0–2 all selected: tapping
     * 1 gives [1], then tapping 2 gives [1,2], then tapping 1 gives [2], and then tapping 2 gives
     * [0,1,2].
     */
    private void handleFaceSelection(float x, float y) {
        if (mIsEngineLoaded && tmpOutputBuffer != null) {

            int mTemp = getSelectedFace(x, y);
            if (mSelectedFaces != null) {
                synchronized (Portrait.this) {
                    boolean endCase = false;
                    // Three cases end here. With all faces selected, a tapped face becomes the
                    // only selection. Tapping the single selected face selects all, and a tap
                    // outside every face also selects all.
                    if (mSelectedFaces.size() == numFaces && mTemp != -1) {
                        mIsSelectFace = true;
                        endCase = true;
                        mSelectedFaces.clear();
                        mSelectedFaces.add(mTemp); //Select single face
                    } else if (mSelectedFaces.size() == 1 && mTemp == mSelectedFaces.get(0)) {
                        mIsSelectFace = true;
                        endCase = true;
                        mSelectedFaces.clear();
                        mSelectedFaces.addAll(mListIdValidFace);//Select all the faces
                    } else if (mTemp == -1) {
                        endCase = true;
                        mSelectedFaces.clear();
                        mSelectedFaces.addAll(mListIdValidFace);//Select all the faces
                    }

                    // Otherwise the tapped face is toggled. It is removed only if others stay
                    // selected, so the selection never becomes empty.
                    if (!endCase) {
                        mIsSelectFace = true;

                        if (mSelectedFaces.contains(mTemp) && mSelectedFaces.size() > 1) {
                            int index = mSelectedFaces.indexOf(mTemp);
                            mSelectedFaces.remove(index); //Deselect one face
                        } else if (!mSelectedFaces.contains(mTemp)) {
                            mSelectedFaces.add(mTemp); //Select one more face
                        }
                    }
                }

                Log.i(TAG, " The Selected faces are " + mSelectedFaces);


                reselectFaces();
                // The whole current output becomes the input, so steps for the new selection are
                // added on top of edits already shown.
                System.arraycopy(tmpOutputBuffer, 0, mImageData.getPreviewBuffer(), 0, mImageData.getPreviewBuffer().length);
                mGLContext.requestRender();
            }
        }
    }

    /**
     * Deselects every oval and then marks each selected index, which keeps the ovals in step with
     * mSelectedFaces.
     */
    private void reselectFaces() {
        if (mArcSoftOvals != null) {
            for (int i = 0; i < mArcSoftOvals.length; i++) {
                mArcSoftOvals[i].setSelected(false);
            }

            if (mSelectedFaces != null && mSelectedFaces.size() >= 1) {
                for (int i = 0; i < mSelectedFaces.size(); i++) {
                    mArcSoftOvals[mSelectedFaces.get(i)].setSelected(true);
                }
            }
        }
    }

    /**
     * Returns the lowest index whose screen box contains the point, or -1 when none does or no
     * boxes exist yet.
     */
    private int getSelectedFace(float x, float y) {
        if (mNormalizedFaceRects != null) {
            for (int i = 0; i < mNormalizedFaceRects.length; i++) {
                if (mNormalizedFaceRects[i].contains(x, y)) {
                    return i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * Applies the fix when the tap lands in a detected eye, or anywhere when eye detection failed.
     * Otherwise only a different animation variant plays. Screen coordinates are scaled into
     * preview pixels, the preview buffer is read and the result is written into tmpOutputBuffer.
     */
    private void applyRedEyeEffect(float x, float y) {
        if (isTouchInEye(x, y) || !isEyeDetected) {
            int diameterScreenCoord = 20;
            if (Utils.isGPUFilterSupported(mContext)) {
                diameterScreenCoord = 30;
            }
            int radius;
            if (mGLContext.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // Converts a fixed on-screen diameter into image pixels along the view's short
                // axis. Example: with GPU support, 30 screen px on a 540 px wide view of a 1080 px
                // wide preview gives 60.
                radius = mImageData.getPreviewWidth() * diameterScreenCoord / mPreviewView.getWidth(); // screen coordinate to image coordinate
            } else {
                radius = mImageData.getPreviewHeight() * diameterScreenCoord / mPreviewView.getHeight(); // screen coordinate to image coordinate
            }
            mGLRedEyeAnimation.runAnimation(2, (int) x, (int) y);

            // The tap is made relative to the preview rect, then scaled by preview size over view
            // size to get image coordinates.
            float previewX = (x - mPreviewView.getPreviewRect().left) * mImageData.getPreviewWidth() / mPreviewView.getWidth();
            float previewY = (y - mPreviewView.getPreviewRect().top) * mImageData.getPreviewHeight() / mPreviewView.getHeight();
            Engine.removeRedeyeApplyOnFull(mImageData.getPreviewBuffer(), tmpOutputBuffer, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), (int) previewX, (int) previewY, radius);
            mPreviewView.setPreviewData(tmpOutputBuffer, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

            misRedEyeEffectAppied = true;
            return;
        }
        mGLRedEyeAnimation.runAnimation(1, (int) x, (int) y);
    }

    /**
     * Null slots, left for faces without eyes, are skipped.
     */
    private boolean isTouchInEye(float x, float y) {

        if (mEyeRects != null) {
            for (RectF r : mEyeRects) {
                if (r != null && r.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    public FaceInfo getFaceInfo() {
        return mFaceInfo;
    }

    /**
     * Holds per-face boxes and eye points. Every value is -1 until setFaceInfo fills it.
     */
    public class FaceInfo {

        public int mFacenum;
        public Face mFaces[];
        public Eye mEyes[];

        public class Face {
            public int isValid = 0;
            public int x = -1;
            public int y = -1;
            public int width = -1;
            public int height = -1;
        }

        public class Eye {
            public int lx = -1;
            public int ly = -1;
            public int rx = -1;
            public int ry = -1;
        }

        /**
         * Unpacks nine ints per face in this order: valid flag, x, y, width, height, then lx, ly,
         * rx, ry. Example: for two faces the array needs 18 entries, and the second face starts at
         * index 9.
         */
        public void setFaceInfo(int facenum, int[] info) {

            mFacenum = facenum;
            mFaces = new Face[mFacenum];
            mEyes = new Eye[mFacenum];

            for (int i = 0; i < mFacenum; i++) {
                mFaces[i] = new Face();
                mEyes[i] = new Eye();
            }

            int infoIndex = 0;

            for (int i = 0; i < mFacenum; i++) {
                mFaces[i].isValid = info[infoIndex++];
                mFaces[i].x = info[infoIndex++];
                mFaces[i].y = info[infoIndex++];
                mFaces[i].width = info[infoIndex++];
                mFaces[i].height = info[infoIndex++];

                mEyes[i].lx = info[infoIndex++];
                mEyes[i].ly = info[infoIndex++];
                mEyes[i].rx = info[infoIndex++];
                mEyes[i].ry = info[infoIndex++];
            }
        }
    }

    /**
     * Holds the slider-driven effect calls together with leg state and the last applied step.
     * initSlimLegs creates a new instance, which starts again from mPrevStep -1 and no foot
     * position.
     */
    class PortraitEngineManager {

        private int mPrevStep = -1;
        private boolean isApplySlimLeg = false;
        private int[] slimLegsInput;
        /**
         * Foot position from the leg engine. It is -1 when no face was available.
         */
        private int mFootPosY = -1;


        public PortraitEngineManager() {

        }

        /**
         * With null image data it finishes the native engine instead. A NullPointerException from
         * initialisation is printed and not rethrown, so callers continue.
         */
        public void initPortraitEngine(boolean forceInitPortraitEngine, ImageData mImageData) {
            if (mImageData == null) {
                finishPortraitEngine();
                return;
            }

            int previewInput[] = mImageData.getPreviewBuffer();

            int previewWidth = mImageData.getPreviewWidth();
            int previewHeight = mImageData.getPreviewHeight();

            // Forced setup initialises every time, while unforced setup does so only when the
            // engine status is 0.
            if (forceInitPortraitEngine) {
                try {
                    Engine.initPortrait(10, 3, 2, previewInput, previewWidth, previewHeight, getFaceInfo());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {

                if (Engine.getportraitstatus() == 0) {
                    try {
                        Engine.initPortrait(10, 3, 2, previewInput, previewWidth, previewHeight, getFaceInfo());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        /**
         * Copies the preview as the leg engine's input and passes each face box as parallel left,
         * top, width and height arrays. Returns the foot position, or -1 when there are no faces.
         */
        public int initFistSlimLegs() {
            slimLegsInput = Arrays.copyOf(mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);

            int count = mFaceRect.length;
            mFootPosY = -1;

            if (count > 0) {
                int[] left = new int[count];
                int[] top = new int[count];
                int[] Rwidth = new int[count];
                int[] Rheight = new int[count];

                for (int i = 0; i < count; i++) {
                    left[i] = mFaceRect[i].left;
                    top[i] = mFaceRect[i].top;
                    Rwidth[i] = mFaceRect[i].width();
                    Rheight[i] = mFaceRect[i].height();
                }

                mFootPosY = slimFigureEngine.GetFootPosition(slimLegsInput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), count, left, top, Rwidth, Rheight);
            }
            return mFootPosY;

        }


        /**
         * Runs only if applySlimLegs has been called since the last bake. ResultCrop gives the new
         * width, and the preview and tmpOutputBuffer are replaced by the first width times height
         * pixels. Example: a 1200x1600 preview cropped to width 1100 becomes 1,760,000 pixels.
         */
        public void afterSlimLegs() {
            if (isApplySlimLeg) {
                int[] previewInput = Arrays.copyOf(tmpOutputBuffer, mImageData.getPreviewBuffer().length);
                int width = slimFigureEngine.ResultCrop(previewInput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                mFootPosY = slimFigureEngine.UpdateFootPosition();
                int[] previewOutput = Arrays.copyOf(previewInput, mImageData.getPreviewHeight() * width);
                mImageData.setPreview(previewOutput, width, mImageData.getPreviewHeight());
                tmpOutputBuffer = Arrays.copyOf(previewOutput, previewOutput.length);
                isApplySlimLeg = false;
            }
        }


        /**
         * Always reads the unchanged preview buffer and writes tmpOutputBuffer. Each level is
         * therefore applied from the same input rather than on top of the previous level.
         */
        public void applySlimLegs(int level) {
            isApplySlimLeg = true;
            int previewOutput[] = tmpOutputBuffer;
            int previewInput[] = mImageData.getPreviewBuffer();
            mCurrentSlimLegsStep = level;
            slimFigureEngine.slimBodyRun(previewInput, previewOutput, mFootPosY, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), level);
            mPreviewView.setPreviewData(previewOutput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
        }


        /**
         * Makes sure the native portrait engine is initialised, then blurs the preview around
         * every selected face into tmpOutputBuffer. For PNGs the input alpha is copied back. The
         * call always takes at least 50 ms.
         */
        public void applyPreviewOutOfFocus(int focus) {
            int previewOutput[] = tmpOutputBuffer;
            int[] faceROI;

            if (Engine.getportraitstatus() != 1) {
                initPortraitEngine(false, mImageData);
            }
            long st = System.currentTimeMillis();
            if (mInputFaceRect != null && mInputFaceRect.length > 0) {
                synchronized (Portrait.this) {
                    int indexFace;
                    int index = 0;
                    // Four ints per selected face, taken from the preview-space boxes in the order
                    // left, right, top, bottom. Example: a box (10,20,110,140) becomes 10, 110,
                    // 20, 140.
                    faceROI = new int[mSelectedFaces.size() * 4];

                    for (int i = 0; i < mSelectedFaces.size(); i++) {
                        indexFace = mSelectedFaces.get(i);

                        if (mInputFaceRect[indexFace] != null) {
                            faceROI[index++] = mInputFaceRect[indexFace].left;
                            faceROI[index++] = mInputFaceRect[indexFace].right;
                            faceROI[index++] = mInputFaceRect[indexFace].top;
                            faceROI[index++] = mInputFaceRect[indexFace].bottom;
                        }
                    }

                    Engine.runOutfocusInPortraitPreviewWithROI(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), previewOutput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), focus, faceROI, mSelectedFaces.size());
                    if (Constants.isPngImage) {
                        Engine.copyInputAlpha(mImageData.getPreviewInputBuffer(), previewOutput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                    }
                    mCurrentOutOfFocusStep = focus;

                    long elapsedTime = System.currentTimeMillis() - st;
                    // Sleeps in 50 ms steps until at least 50 ms have passed since the start,
                    // while still holding the lock on the Portrait instance.
                    while (elapsedTime < 50) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        elapsedTime = System.currentTimeMillis() - st;
                    }

                    mPreviewView.setPreviewData(previewOutput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                }
            }
        }


        /**
         * Applies the levels last sent through setProperty to the selected faces. Returns without
         * output when there is no selection or no valid face.
         */
        public void applyBeautyFaceEffect() {
            if (mSelectedFaces.size() == 0 || mListValidFace == null || mListValidFace.size() == 0) return;

            synchronized (Portrait.this) {
                int previewOutput[] = tmpOutputBuffer;

                int previewInput[] = mImageData.getPreviewBuffer();

                // A copy of the selection is turned into face indices for runBeauty.
                ArrayList<Integer> temp = new ArrayList<Integer>(mSelectedFaces);

                if (temp.size() > 0) {
                    int[] targetsApplied = new int[temp.size()];
                    for (int i = 0; i < temp.size(); i++) {
                        targetsApplied[i] = temp.get(i);
                    }
                    int[] size = new int[2];

                    byte[] image = Utils.convertARGBToYUV(previewInput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), size);

                    // runBeauty edits the YUV array in place, and the same array is converted back
                    // into tmpOutputBuffer below.
                    PhotoEditorBeauty.runBeauty(image, size[0], size[1], targetsApplied, targetsApplied.length);

                    if (previewOutput != null) {
                        Utils.convertYUVToARGB(previewOutput, image, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), size);
                        if (Constants.isPngImage) {
                            Engine.copyInputAlpha(previewInput, previewOutput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                        }
                        mPreviewView.setPreviewData(previewOutput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                    }
                }
            }
        }


        /**
         * A step equal to the last one applied is skipped. mPrevStep belongs to this manager
         * instance and is reset when the effect changes.
         */
        public void applyPreview(int step) {
            if (mImageData != null && mPrevStep != step) {
                switch (mEffectType) {
                    case 8196:
                        applyPreviewOutOfFocus(step);
                        break;
                    case 8199:
                        applySlimLegs(step);
                        break;
                    case 8194:
                        // Each beauty case records the step in its counter and in Property, then
                        // sends all four levels. The other levels are normally zero here because
                        // ReInitPortrait clears them on each switch.
                        mCurrentBrightFaceStep = step;
                        mProperty.iSkinBrightLevel = step;

                        PhotoEditorBeauty.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel, mProperty.iEyeEnlargementLevel);
                        applyBeautyFaceEffect();
                        break;
                    case 8195:
                        mCurrentSoftenFaceStep = step;
                        mProperty.iSkinSoftenLevel = step;

                        PhotoEditorBeauty.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel, mProperty.iEyeEnlargementLevel);
                        applyBeautyFaceEffect();
                        break;
                    case 8197:
                        mCurrentLargeEyesStep = step;
                        mProperty.iEyeEnlargementLevel = step;
                        PhotoEditorBeauty.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel, mProperty.iEyeEnlargementLevel);
                        applyBeautyFaceEffect();
                        break;
                    case 8198:
                        mCurrentSlimFaceStep = step;
                        mProperty.iSlenderFaceLevel = step;
                        PhotoEditorBeauty.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel, mProperty.iEyeEnlargementLevel);
                        applyBeautyFaceEffect();
                        break;
                }
                mPrevStep = step;
            }
        }

        /**
         * Ends the native engine only when its status is above zero.
         */
        public void finishPortraitEngine() {
            if (Engine.getportraitstatus() > 0) {
                Engine.finishPortrait();
            }
        }
    }


    /**
     * Pairs a face's screen box with its index into mFaceRect.
     */
    public class PeFace {

        public PeFace(RectF faceRect, int idFace) {
            this.faceRect = faceRect;
            this.idFace = idFace;
        }

        int idFace;
        RectF faceRect;
    }


    /**
     * The background part runs in a fixed order. Faces are detected first, then initSlimLegs
     * builds the leg engine and the manager, which needs mFaceRect and a manager for
     * initPortraitEngine. Next come FaceInfo and the portrait engine, then the ovals, and finally
     * the snapshot and working copies.
     */
    private class InitPortrait extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Without a face, exitPortrait posts the return to the previous state and no buffers
            // are created.
            mIsImageHaveFace = initBeautyEngine(mImageData);
            if (!mIsImageHaveFace) {
                exitPortrait();
            } else {
                if (mPortraitEngineManager == null) {
                    mPortraitEngineManager = new PortraitEngineManager();
                }

                // initSlimLegs replaces the manager created just above.
                initSlimLegs();
                mFaceInfo = new FaceInfo();
                initPortraitEngine(true, mImageData);
                initCircles(false);
                mIsEngineLoaded = true;
                tmpBuffer = Arrays.copyOf(mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
                tmpBufferWidth = mImageData.getPreviewWidth();
                tmpBufferHeight = mImageData.getPreviewHeight();
                tmpOutputBuffer = Arrays.copyOf(mImageData.getPreviewBuffer(), mImageData.getPreviewBuffer().length);
            }

            return null;
        }

        /**
         * Runs on the UI thread. If portrait is still the main state, the brightness sub-button is
         * selected. The first time, it reveals the row and shows the leg button only when
         * initSlimLegs allowed it.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (mStateManager.getMainState() == 8192) {
                mStateManager.onStateClick(R.id.sub_btn_portrait_facebrightness);
            }
            if (!isLegChecked) {
                mPortraitLayout.setVisibility(View.VISIBLE);
                mSlimFigureBtn = ((Activity) mContext).findViewById(R.id.sub_btn_portrait_slim_figure);
                ((View) mSlimFigureBtn.getParent()).setVisibility(mIsSlimFigure ? View.VISIBLE : View.GONE);
                isLegChecked = true;
            }
        }
    }


    /**
     * Zeroes the beauty levels and detects faces again on the edited preview, rebuilding boxes,
     * selection and ovals. When no face remains, it hides the overlays and seek bar on the UI
     * thread, disables the sub-buttons and shows a toast. It does nothing before the first load
     * finishes.
     */
    private class ReInitPortrait extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            if (mIsEngineLoaded && mProperty != null && mJNIEngine != null) {
                mIsReinitDone = false;
                mProperty.iSkinSoftenLevel = 0;
                mProperty.iSkinBrightLevel = 0;
                mProperty.iSlenderFaceLevel = 0;
                mProperty.iEyeEnlargementLevel = 0;
                PhotoEditorBeauty.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel, mProperty.iEyeEnlargementLevel);

                synchronized (Portrait.this) {
                    mFaceRect = null;
                    int[] size = new int[2];
                    byte[] image;


                    image = Utils.convertARGBToYUV(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), size);
                    Log.d(TAG, "ReInit with image (" + size[0] + ", " + size[1] + ")");
                    synchronized (Portrait.this) {
                        for (int i = 0; i < 4; i++) {
                            detected_face = PhotoEditorBeauty.runFD(image, size[0], size[1], check_face_orientation[i]);
                            if (detected_face > 0) {
                                result_face_orientation = check_face_orientation[i];
                                break;
                            }
                        }
                    }

                    if (detected_face > 0)
                        addFaceRectFromEngine(detected_face);

                    // initCircles converts these freshly loaded boxes, as it requires.
                    if (mFaceRect != null && mFaceRect.length > 0) {
                        mFaceDetected = true;
                        initCircles(false);
                        if(mProgressFromExecutor != -1){
                            mProgressFromExecutor = -1;
                        }
                    } else {
                        mFaceDetected = false;
                        mShowArcSoftCircle = false;
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                mShowArcSoftCircle = false;
                                mShowEyeCircles = false;
                                if (mSeekBarParent != null) {
                                    mSeekBarParent.setVisibility(View.INVISIBLE);
                                }
                                Toast.makeText(mContext, mGLContext.getResources().getString(R.string.couldnt_apply_effect_no_faces_detected),
                                        Toast.LENGTH_SHORT).show();
                                updateStateOfPortraitSubButtons(false);
                                mGLContext.requestRender();
                            }
                        });
                    }
                }

                // Set even when no face was found, so Done and Cancel remain available after this
                // point.
                mIsReinitDone = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Reads num boxes from the beauty engine, normalises them and drops empty ones. Both arrays
     * then share the kept Rect objects, and a new empty mListValidFace is created. Example: if the
     * engine reports 3 boxes and one is empty, the arrays have 2 entries numbered 0 and 1.
     */
    private void addFaceRectFromEngine(int num){

        ArrayList<Rect> faces = new ArrayList<Rect>();
        Rect temp;

        for (int i = 0; i < num; i++) {
            temp = checkCorrectFaceRect(mJNIEngine.getFaceRect(i));
            if(temp != null){
                faces.add(temp);
            }
        }


        mFaceRect = new Rect[faces.size()];
        mListValidFace = new ArrayList<PeFace>();
        mInputFaceRect = new Rect[faces.size()];

        for (int i = 0; i < faces.size(); i++) {
            mFaceRect[i] = faces.get(i);
            mInputFaceRect[i] = faces.get(i);
            Log.d(TAG, "Init " + i + ".ROI : " + mFaceRect[i]);
        }
    }


    /**
     * Sorts the given Rect in place so that left ≤ right and top ≤ bottom, and returns null if it
     * has no area. Example: (50,80,10,20) becomes (10,20,50,80).
     */
    private Rect checkCorrectFaceRect(Rect face){
        face.sort();

        if(face.isEmpty()) return null;

        return face;
    }

    /**
     * Runs initEyeDetection on AsyncTask's default executor. Callers cancel the previous instance
     * first.
     */
    private class InitSAIV extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            initEyeDetection();
            return null;
        }
    }

    /**
     * Does the same detection and rebuild as ReInitPortrait, synchronously and without any UI for
     * the no-face case.
     */
    private void reinit() {
        mProperty.iSkinSoftenLevel = 0;
        mProperty.iSkinBrightLevel = 0;
        mProperty.iSlenderFaceLevel = 0;
        mProperty.iEyeEnlargementLevel = 0;
        PhotoEditorBeauty.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel, mProperty.iEyeEnlargementLevel);

        synchronized (Portrait.this) {
            mFaceRect = null;

            int[] size = new int[2];
            byte[] image;

            image = Utils.convertARGBToYUV(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), size);
            Log.d(TAG, "ReInit with image (" + size[0] + ", " + size[1] + ")");
            synchronized (Portrait.this) {
                for (int i = 0; i < 4; i++) {
                    detected_face = PhotoEditorBeauty.runFD(image, size[0], size[1], check_face_orientation[i]);
                    if (detected_face > 0) {
                        result_face_orientation = check_face_orientation[i];
                        break;
                    }
                }
            }

            if (detected_face > 0)
                addFaceRectFromEngine(detected_face);

            if (mFaceRect != null && mFaceRect.length > 0) {
                mFaceDetected = true;
                initCircles(false);
                if(mProgressFromExecutor != -1){
                    mProgressFromExecutor = -1;
                }
            }
        }
    }



    /**
     * With apply true, it detects faces and then writes an automatic edit to the preview. For a
     * single face larger than 2 percent of the image, the background is blurred at step 2. The
     * selected faces are then softened and brightened at level 4. With no face the preview is set
     * to its own buffer. With apply false, resources are freed.
     */
    public void applyIPE(boolean apply) {
        Log.d(TAG, "applyIPE" + apply);
        if (apply) {
            initBeautyEngine(mImageData);
            reinit();
            if (mFaceRect == null) {
                mImageData.setPreview(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
            } else {
                int faceArea = mFaceRect[0].height() * mFaceRect[0].width();
                int imageArea = mImageData.getPreviewWidth() * mImageData.getPreviewHeight();
                float potion = (float) faceArea / (float) imageArea;

                int[] previewOutput = new int[imageArea];
                int[] faceROI;
                boolean isApplyBGBlur = false;
                // Example: a 200x250 face in a 1080x1440 preview covers 50,000 of 1,555,200
                // pixels, about 0.032, so the blur runs.
                if (mFaceRect.length == 1 &&  potion > 0.02f) { // Background blur only for a single, large enough face
                    int mCurrentOutOfFocusStep = 2;
                    if (Engine.getportraitstatus() != 1) {
                        initPortraitEngine(false, mImageData);
                    }
                    long st = System.currentTimeMillis();
                    if (mFaceRect != null && mFaceRect.length > 0) {
                        int index = 0;

                        faceROI = new int[mSelectedFaces.size() * 4];

                        for (int i = 0; i < mSelectedFaces.size(); i++) {

                            if (mInputFaceRect[mSelectedFaces.get(i)] != null) {
                                faceROI[index++] = mInputFaceRect[mSelectedFaces.get(i)].left;
                                faceROI[index++] = mInputFaceRect[mSelectedFaces.get(i)].right;
                                faceROI[index++] = mInputFaceRect[mSelectedFaces.get(i)].top;
                                faceROI[index++] = mInputFaceRect[mSelectedFaces.get(i)].bottom;
                            }
                        }

                        Engine.runOutfocusInPortraitPreviewWithROI(mImageData.getPreviewBuffer(),
                                mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), previewOutput,
                                mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), mCurrentOutOfFocusStep,
                                faceROI, mSelectedFaces.size());

                        if (Constants.isPngImage) {
                            Engine.copyInputAlpha(mImageData.getPreviewInputBuffer(), previewOutput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                        }

                        long elapsedTime = System.currentTimeMillis() - st;
                        while (elapsedTime < 50) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            elapsedTime = System.currentTimeMillis() - st;
                        }
                    }
                    isApplyBGBlur = true;
                }

                // Keeps only selected indices that are within the current number of face boxes.
                ArrayList<Integer> mTempList = new ArrayList<Integer>(mSelectedFaces);
                ArrayList<Integer> temp = new ArrayList<Integer>();
                int i;

                for (i = 0; i < mTempList.size(); i++) {
                    if (mTempList.get(i) < mFaceRect.length && i < mTempList.size()) {
                        temp.add(mTempList.get(i));
                    }
                }
                // Soften and brighten are fixed at level 4, while slimming and eyes keep whatever
                // levels reinit left, which is zero.
                mProperty.iSkinSoftenLevel = 4;
                mProperty.iSkinBrightLevel = 4;

                PhotoEditorBeauty.setProperty(mProperty.iSkinSoftenLevel, mProperty.iSkinBrightLevel, mProperty.iSlenderFaceLevel, mProperty.iEyeEnlargementLevel);

                if (mSelectedFaces.size() != 0 && mFaceRect != null && mFaceRect.length != 0) {
                    int[] outputSoftenFace = new int[imageArea];
                    int[] intput;
                    if (isApplyBGBlur) {
                        intput = previewOutput;
                    } else {
                        intput = mImageData.getPreviewBuffer();
                    }
                    if (temp.size() > 0) {
                        int[] targetsApplied = new int[temp.size()];
                        for (i = 0; i < temp.size(); i++) {
                            targetsApplied[i] = temp.get(i);
                        }
                        int[] size = new int[2];
                        byte[] image = Utils.convertARGBToYUV(intput, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), size);
                        PhotoEditorBeauty.runBeauty(image, size[0], size[1], targetsApplied, targetsApplied.length);
                        Utils.convertYUVToARGB(outputSoftenFace, image, mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), size);
                        if (Constants.isPngImage) {
                            Engine.copyInputAlpha(mImageData.getPreviewInputBuffer(), outputSoftenFace, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                        }
                        mImageData.setPreview(outputSoftenFace, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                    } else {
                        if (isApplyBGBlur) {
                            mImageData.setPreview(outputSoftenFace, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
                        }
                    }
                }

           }
        } else {
            freeResources();
        }
    }


    /**
     * Reloads every sub-button label and the red-eye hint from resources, so they follow a locale
     * change without rebuilding the layout.
     */
    public void onLanguageChanged() {

       if(mPortraitLayout != null) {
           TextView textView_mPortraitLayout;

           textView_mPortraitLayout = (TextView) ((View) mPortraitLayout.findViewById(R.id.sub_btn_portrait_facebrightness)).findViewById(R.id.sub_btn_textview_portrait);
           textView_mPortraitLayout.setText(R.string.lightning);

           textView_mPortraitLayout = (TextView) ((View) mPortraitLayout.findViewById(R.id.sub_btn_portrait_soften)).findViewById(R.id.sub_btn_textview_portrait);
           textView_mPortraitLayout.setText(R.string.smooth_skin);

           textView_mPortraitLayout = (TextView) ((View) mPortraitLayout.findViewById(R.id.sub_btn_portrait_largeeye)).findViewById(R.id.sub_btn_textview_portrait);
           textView_mPortraitLayout.setText(R.string.eyes);

           textView_mPortraitLayout = (TextView) ((View) mPortraitLayout.findViewById(R.id.sub_btn_portrait_slimface)).findViewById(R.id.sub_btn_textview_portrait);
           textView_mPortraitLayout.setText(R.string.face);

           textView_mPortraitLayout = (TextView) ((View) mPortraitLayout.findViewById(R.id.sub_btn_portrait_outoffocus)).findViewById(R.id.sub_btn_textview_portrait);
           textView_mPortraitLayout.setText(R.string.bg_blur);

           textView_mPortraitLayout = (TextView) ((View) mPortraitLayout.findViewById(R.id.sub_btn_portrait_slim_figure)).findViewById(R.id.sub_btn_textview_portrait);
           textView_mPortraitLayout.setText(R.string.leg_length);

           textView_mPortraitLayout = (TextView) ((View) mPortraitLayout.findViewById(R.id.sub_btn_portrait_redeyefix)).findViewById(R.id.sub_btn_textview_portrait);
           textView_mPortraitLayout.setText(R.string.fix_red_eye);

       }
        if (mRedEyetextView != null){
                TextView redEyeTextView = (TextView)mRedEyetextView.findViewById(R.id.red_eye_textview);
                redEyeTextView.setText(R.string.tap_subjects_eyes_to_remove_red_eye);
        }
    }

    /**
     * Mirrors the four levels last sent to PhotoEditorBeauty.setProperty.
     */
    public class Property {
        public int iSkinSoftenLevel = 0;
        public int iSkinBrightLevel = 0;
        public int iSlenderFaceLevel = 0;
        public int iEyeEnlargementLevel = 0;
    }

    /**
     * Uses the same step and red-eye test as doDone.
     */
    @Override
    public boolean hasDataUpdated() {
        return hasPortraitChanges();
    }

    /**
     * Applies the base class's shape background to each of the seven sub-buttons, using their
     * shared text view id.
     */
    private void setButtonBackgrounds() {
        this.setShapeBackground(R.id.sub_btn_portrait_facebrightness, R.id.sub_btn_textview_portrait);
        this.setShapeBackground(R.id.sub_btn_portrait_soften, R.id.sub_btn_textview_portrait);
        this.setShapeBackground(R.id.sub_btn_portrait_largeeye, R.id.sub_btn_textview_portrait);
        this.setShapeBackground(R.id.sub_btn_portrait_slimface, R.id.sub_btn_textview_portrait);
        this.setShapeBackground(R.id.sub_btn_portrait_outoffocus, R.id.sub_btn_textview_portrait);
        this.setShapeBackground(R.id.sub_btn_portrait_slim_figure, R.id.sub_btn_textview_portrait);
        this.setShapeBackground(R.id.sub_btn_portrait_redeyefix, R.id.sub_btn_textview_portrait);
    }
}

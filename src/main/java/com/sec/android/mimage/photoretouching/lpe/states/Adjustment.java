package com.sec.android.mimage.photoretouching.lpe.states;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.media.vision.SemSegmentation;
import com.samsung.android.saiv.imageprocessing.PhotoEnhance;
import com.samsung.android.saiv.imageprocessing.SmartCropper;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.lpe.core.AdjustmentPinchHelper;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLCropAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLRotateAnimation;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentCrop;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLAdjustmentPreview;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLPreviewView;
import com.sec.android.mimage.photoretouching.lpe.gl.widgets.GLSmartWidget;
import com.sec.android.mimage.photoretouching.lpe.layer.LayerManager;
import com.sec.android.mimage.photoretouching.lpe.util.ActionBarManager;
import com.sec.android.mimage.photoretouching.lpe.util.DialogManager;
import com.sec.android.mimage.photoretouching.lpe.util.HistoryManager;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.lpe.view.RoundedSeekbar;
import java.util.ArrayList;

/**
 * Editing state for crop, straighten, perspective and smart crop. It receives scale, gesture and
 * rounded seekbar input directly.
 */
public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener, RoundedSeekbar.SeekListener {

    // Applies the smart crop in the background and keeps a copy of the current contour
    private class SmartApplyAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        @SuppressWarnings("unchecked")
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work. The contour is cloned before it is
            // cleared, so the copy keeps the paths. After this, mSmartContour is null, and any
            // later access must check for that.
            mSmartContourCopy = (ArrayList<Path>) mSmartContour.clone();
            mSmartContour.clear();
            mSmartContour = null;
            if (segEng != null) {
                // Takes the same lock as the System.loadLibrary call in init(), so a reset never
                // overlaps the native library load.
                synchronized (Adjustment.this) {
                    segEng.reset();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i(TAG, "SmartApplyAsyncTask: " + Thread.currentThread().getName());
            // Runs on the worker thread. onPreExecute has already nulled mSmartContour.
            applySmartCrop();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            setResetVisibility();
            checkDoDoneFor3rdDepth(2);
        }
    }

    private static final String TAG = "PEDIT_Adjustment";

    // Modes for Gestures.
    public static final int NONE = -1;
    public static final int TOP_LEFT = 0;
    public static final int TOP_RIGHT = 1;
    public static final int BOTTOM_RIGHT = 2;
    public static final int BOTTOM_LEFT = 3;
    public static final int TOP_MIDDLE = 4;
    public static final int MIDDLE_LEFT = 5;
    public static final int MIDDLE_RIGHT = 6;
    public static final int BOTTOM_MIDDLE = 7;
    public static final int MOVE = 8;
    public static final int CORNERS = 9;
    public static final int STRAIGHTEN = 10;
    public static final int ANIMATING = 11;
    public static final int EXIT = 12;

    private static final float CROP_CHANGE_THRESHOLD = 2.0f;

    // Maximum Degrees of Straightening
    public static final int MAX_STRAIGHTEN = 25;

    // Threshold for magnetism
    private static int MAGNETIC_OFFSET = 50;
    private static float ONE_BY_ONE = 1.0f;
    private static float THREE_BY_FOUR = (float) 3.0f / 4;
    private static float FOUR_BY_THREE = (float) 4.0f / 3;
    private static float NINE_BY_SIXTEEN = (float) 9.0f / 16;
    private static float SIXTEEN_BY_NINE = (float) 16.0f / 9;
    /**
     * 18.5:9 ratios, about 0.486 and 2.056.
     */
    private static float NINE_BY_EIGHTTEEN = (float) 9.0f / 18.5f;
    private static float EIGHTTEEN_BY_NINE = (float) 18.5f / 9;

    // Area close to corner handlers
    private static final int TOUCH_OFFSET = 100;

    // Minimum Crop Area
    public static int mMinCropHeight = 200;
    public static int mMinCropWidth = 200;

    // Smart select
    private Bitmap mSmartBmp;
    private static boolean mSmartEngineLoaded = false;
    public static final float PREVIEW_SHRINK = 0.9f; // shrink factor of the preview
    private SemSegmentation segEng;
    private int[] mSmartARGB;
    private byte[] mSmartMask;
    private ArrayList<Path> mSmartContour;
    private ArrayList<Path> mSmartContourCopy;
    private int maskWidth, maskHeight;
    private int mOriSmartWidth, mOriSmartHeight;
    private View mSmartLayoutPort;
    private View mSmartLayoutLand;
    private View mCurrSmartLayout;
    private long mTapTime;                    // save moment of tap action to differentiate between single or double tap
    public static final long DOUBLE_TAP_DELAY = 300; // threshold of time to determine Double Tap

    private View mBgView;
    private Bitmap mSmartMaskBitmap;
    private SmartApplyAsyncTask mSmartApplyTask;

    private Rect mViewRect;

    private RectF mPreviewScreenRect;

    private final View mRootView;
    private final View mAdjustmentLayout;
    private final View mAdjustmentLayoutLand;
    private View mRoundSeekbarParent;
    private View mRoundSeekbarChild;
    private RoundedSeekbar mRoundedSeekbar;

    private View mDegreelayout;
    private View mDegreelayoutLand;

    private View mPerspectiveLayout;
    private View mPerspectiveLayoutLand;
    private boolean mIsOnPerspectiveMode;

    private GLAdjustmentCrop mCropLayout;
    private GLAdjustmentPreview mPreview;
    private GLPreviewView mOriginalPreview;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    // current mode of touch input
    private int mMode;
    private GLSmartWidget mSmartWidget;

    private AdjustmentPinchHelper mPinchHelper;

    // coordinates where user started touching the screen
    private float touchDownX, touchDownY, dx, dy;

    // true if activity is on progress of closing
    private boolean mIsExiting;
    // true if drawing lasso(perspective)
    private boolean mLassoDraw;
    // true if layer has been released and should not be accessed
    private boolean mExiting;
    private RectF tmpRectF = new RectF();
    private float mRotation;
    private float mTransX;
    private float mTransY;
    private float mScale;
    private int mVFlip;
    private int mHFlip;
    private ValueAnimator mValueAnimator;
    private int mOrientation;
    // end point x,y coordinates of bottom,left,top,right animation
    private PropertyValuesHolder mHolderBottom, mHolderTop, mHolderLeft, mHolderRight;
    // Scaling done by perspective
    private float mProgress = 0f, mPerspectiveProgress = 0f;
    //keeps track of pixels to be provided to engine
    private int[] mPointsToEngine;
    private boolean mIsCropHandlerMoved = false;          // tracks if user has handled any of the crop handler

    private RectF mTmpRect = new RectF(), mMoveTmp = new RectF();
    private boolean mIsCropScaling = false;
    private boolean mCropMoving = false;
    private float[] mImageVertices = new float[8];

    //The crop related rects and boundaries
    private RectF mCropFullRect, mCropTouchRect;       // max crop area for current image + area for checking touch
    private RectF mCurrentRect, mRotatedRect;
    private RectF mCropScreenRect, mCropMagneticRect;         // the screen area + area for magnetic snaps
    private RectF mNormalRect;        // normal crop rect without taking rotation into account

    //Animations
    private GLRotateAnimation mGLAnimation;
    private GLCropAnimation mGLAutoCorrectAnimation;
    private GLCropAnimation mGLAutoFitAnimation;
    private boolean mIsAutoFitAnimationRunning;
    private float mRotationPer, mScalePer, mTransXPer, mTransYPer;
    private int[] mReferenceArray = {0, 1, 2, 3};
    private boolean mInitialized = false;
    private boolean mIsCropAnimating = false;
    private View mAutoStraightenBtn;
    private int mRotate = 0;

    private ArrayList<Integer> mTouchPoints = new ArrayList<Integer>();
    private ArrayList<Integer> mTouchPointsOri = new ArrayList<Integer>();

    private float mCropAspectRatio = 1f;
    private Matrix mScreenToPrevMatrix = new Matrix();
    private Matrix mPreviewToScreenMatrix = new Matrix();

    private boolean mSmartApplied = false;
    private boolean mSmartCropDone = false;
    private int mSmartRotate = -1, mSmartFlipH = -1, mSmartFlipV = -1, mOriSmartId = -1;
    private float mSmartPerAngle = -1;

    private FrameLayout mRoundedSeekbarlayout;

    private boolean isCropLayoutVisible = false, isMoveandZoomLasso = false, isFrist = true;

    private float degreeReset = 0f;

    private float degree = 0f;

    private float mDensity = 1f, mEpsilon = 0f;

    private int mLabelIndex = -1, mLastLabelIndex = -1;
    private boolean mIsSpecificRatio = false;

    // Used to keep track of flipping
    private boolean isFlipVer = false, isFlipHor = false;
    private float mPrevVerPerspective = 0F, mPrevHorPerspective = 0F;

    private boolean doDoneFromExecutor = false;
    private int apply3rdDepthDoneStep = 0;

    private SmartCropper mSmartCropper;

    public Adjustment(GLContext context, GLPreviewView Surface, LayerManager layerManager, DialogManager dialogManager, ActionBarManager actionBarManager, StateManager stateManager, HistoryManager historyManager) {
        super(131072, context, layerManager, dialogManager, actionBarManager, stateManager, historyManager);

        mOriginalPreview = Surface;
        mPreview = new GLAdjustmentPreview(mContext, mOriginalPreview, this, layerManager, mImageVertices);
        mCropLayout = mPreview.getCropLayout();

        mScaleGestureDetector = new ScaleGestureDetector(context.getAppContext(), this);
        mGestureDetector = new GestureDetector(context.getAppContext(), this);

        mPinchHelper = mPreview.getPinchHelper();
        mSmartWidget = new GLSmartWidget(mContext, mPreview.getPinchMatrix());

        mRootView = ((Activity) mContext.getAppContext()).findViewById(R.id.native_ui);
        mAdjustmentLayout = mRootView.findViewById(R.id.adjustment_sub_button_layout);
        mAdjustmentLayoutLand = mRootView.findViewById(R.id.adjustment_sub_button_layout_land);

        mRoundSeekbarParent = ((Activity) mContext.getAppContext()).findViewById(R.id.rounded_seek_layout);
        mRoundSeekbarChild = ((Activity) mContext.getAppContext()).findViewById(R.id.roundedSeekbarlayout_child);
        mRoundedSeekbar = (RoundedSeekbar) mRoundSeekbarParent.findViewById(R.id.rseekbar);

        mDegreelayout = mRoundSeekbarParent.findViewById(R.id.degree_layout);
        mDegreelayoutLand = mRoundSeekbarParent.findViewById(R.id.degree_layout_land);

        TextView number = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber);
        // The digit label is hidden from accessibility, because the seekbar's content description
        // already states the degree value.
        number.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        number.semAddStrokeTextEffect(1.0f, Color.parseColor("#fafafa"), 0.5f);

        TextView number_land = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land);
        number_land.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        number_land.semAddStrokeTextEffect(1.0f, Color.parseColor("#fafafa"), 0.5f);

        // The initial description and both labels read 0 degrees, matching the progress set in
        // init().
        mRoundedSeekbar.setContentDescription(Utils.getString((Activity) mContext.getAppContext(), R.string.seek_control) + " " + "0 " + Utils.getString((Activity) mContext.getAppContext(), R.string.degrees));
        ((TextView) (mRoundSeekbarParent.findViewById(R.id.stepNumber))).setText(String.format("%d", (int) 0));
        ((TextView) (mRoundSeekbarParent.findViewById(R.id.stepNumber_land))).setText(String.format("%d", (int) 0));

        // Without RTL support, the degree layouts stay left-to-right even in RTL locales.
        if (!Utils.isSupportRoundedSeekbarDegreeRTL()) {
            mDegreelayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mDegreelayoutLand.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        mRoundedSeekbar.setSeekListener(this);

        // mSmartCropper stays null when smart crop is unsupported, so every use must check for
        // null.
        if (Utils.isSmartCropSupport()) {
            mSmartCropper = new SmartCropper();
            mSmartCropper.setMinCropSize(0.5f);
        } else {
            mSmartCropper = null;
        }
    }

    /**
     * Does nothing if either view is missing. Orientations other than portrait and landscape leave
     * the layout params unchanged.
     */
    private void updateRoundedSeekbarLayoutParams() {
        if (mRoundSeekbarParent == null || mRoundedSeekbar == null) {
            return;
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams roundSeekbarParentLP = (RelativeLayout.LayoutParams) mRoundSeekbarParent.getLayoutParams();
            roundSeekbarParentLP.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.common_bottom_button_height);
            mRoundSeekbarParent.setLayoutParams(roundSeekbarParentLP);

            FrameLayout.LayoutParams roundedSeekbarLP = (FrameLayout.LayoutParams) mRoundedSeekbar.getLayoutParams();
            roundedSeekbarLP.width = mContext.getResources().getDimensionPixelOffset(R.dimen.rounded_seekbar_width_port);
            roundedSeekbarLP.height = mContext.getResources().getDimensionPixelOffset(R.dimen.rounded_seekbar_height_port);
            mRoundedSeekbar.setLayoutParams(roundedSeekbarLP);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams roundSeekbarParentLP = (RelativeLayout.LayoutParams) mRoundSeekbarParent.getLayoutParams();
            // In desktop mode in landscape, the seekbar sits flush with the bottom.
            if (Utils.isDesktopMode(mContext.getAppContext())) {
                roundSeekbarParentLP.bottomMargin = 0;
            } else {
                roundSeekbarParentLP.bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.rounded_seekbar_bottom_margin_land);
            }
            mRoundSeekbarParent.setLayoutParams(roundSeekbarParentLP);

            FrameLayout.LayoutParams roundedSeekbarLP = (FrameLayout.LayoutParams) mRoundedSeekbar.getLayoutParams();
            roundedSeekbarLP.width = mContext.getResources().getDimensionPixelOffset(R.dimen.rounded_seekbar_width_land);
            roundedSeekbarLP.height = mContext.getResources().getDimensionPixelOffset(R.dimen.rounded_seekbar_height_land);
            mRoundedSeekbar.setLayoutParams(roundedSeekbarLP);
        }
    }

    @Override
    public void init() {
        mOrientation = mContext.getResources().getConfiguration().orientation;

        mBgView = mStateManager.mSubBtnLayout.findViewById(R.id.adjustment_sub_btn_background);

        // The sub-button background is shown only in portrait.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mBgView.setVisibility(View.VISIBLE);
        } else {
            mBgView.setVisibility(View.GONE);
        }

        updateRoundedSeekbarLayoutParams();

        // Colour 0 makes the bottom button area fully transparent.
        mStateManager.mSubBtnLayout.findViewById(R.id.sub_bottom_button_layout).setBackgroundColor(0);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params2.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
        mStateManager.mSubBtnLayout.setLayoutParams(params2);
        mStateManager.updateSeekbarMargin();

        setContentDescriptionForSmartButtons();
        mStateManager.updateButtonSmartView();
        mStateManager.updateButtonPerspectiveView();

        mCurrSmartLayout = mSmartLayoutPort;

        mPerspectiveLayout = ((Activity) mContext.getAppContext()).findViewById(R.id.perspective_btn_layout);
        mPerspectiveLayoutLand = ((Activity) mContext.getAppContext()).findViewById(R.id.perspective_btn_layout_land);

        mAutoStraightenBtn = ((Activity) mContext.getAppContext()).findViewById(R.id.sub_btn_auto_straighten);
        // Auto transform starts from the current seekbar progress.
        mAutoStraightenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAutoTransform(mRoundedSeekbar.getProgress());
            }
        });

        // Visible for Reset Button
        mStateManager.setResetVisibility(true);
        mStateManager.setNextFocusForSubActionBar();

        // Transform state starts from identity: scale 1, no rotation, no translation and no flip.
        mScale = 1f;
        mRotation = 0f;
        mTransY = 0f;
        mTransX = 0f;
        mVFlip = 0;
        mHFlip = 0;

        mRotate = 0;
        mIsSpecificRatio = false;

        mIsOnPerspectiveMode = false;
        mLabelIndex = -1;
        mSmartCropDone = false;

        // Resets the handler reference order to identity.
        mReferenceArray = new int[]{0, 1, 2, 3};

        // Handler size and crop sizes are set before the mode and the initial animation start.
        mCropLayout.updateHandlerSize();
        initSizes();
        // The mode is ANIMATING before startInitialAnimation runs.
        setMode(ANIMATING);
        // -1 marks smart crop parameters that have not been recorded yet.
        mSmartRotate = mSmartFlipH = mSmartFlipV = mOriSmartId = -1;
        mSmartPerAngle = -1f;
        mIsExiting = false;

        mDensity = mContext.getResources().getDisplayMetrics().density;
        // MAGNETIC_OFFSET is static and is rescaled on every init to 50 dp, e.g. 150 px at density
        // 3. The new value affects every instance.
        MAGNETIC_OFFSET = (int) (50f * mDensity);
        // 5 dp expressed as a fraction of the window width. At density 3 and width 1080, this is
        // 15 / 1080 ≈ 0.0139.
        mEpsilon = (5f * mDensity) / Utils.getWindowWidth(mContext.getAppContext());
        final ImageData imageData = mLayerManager.getImageData();

        // The crop ratio starts as the preview's own ratio, e.g. 1440 x 1080 gives 1.333.
        mCropAspectRatio = (float) imageData.getPreviewWidth() / (float) imageData.getPreviewHeight();

        // Line and shadow colours change only when a preview buffer exists. Otherwise they keep
        // their previous values.
        if (imageData.getPreviewBuffer() != null) {
            int aveLum = Engine.getAverageLuminance(imageData.getPreviewBuffer(), imageData.getPreviewWidth(), imageData.getPreviewHeight(), 0, 0, imageData.getPreviewWidth(), imageData.getPreviewHeight());
            // On an average luminance below 125 (a dark image), light lines with dark shadows are
            // used. Otherwise dark lines with light shadows are used.
            if (aveLum < 125) {
                mCropLayout.setLineColor(250, 250, 250, 179);
                mCropLayout.setShadowColorStraightening(0, 0, 0);
                mCropLayout.setShadowColor(0, 0, 0);
                mPreview.setLinePerspectiveColor(250, 250, 250);
            } else {
                mCropLayout.setLineColor(37, 37, 37, 102);
                mCropLayout.setShadowColorStraightening(255, 255, 255);
                mCropLayout.setShadowColor(255, 255, 255);
                mPreview.setLinePerspectiveColor(37, 37, 37);
            }
        }

        startInitialAnimation();

        // Starts the library load on its own thread, 250 ms later. mSmartEngineLoaded is static,
        // so instances created after the flag is set skip the load.
        new Thread() {
            @Override
            public void run() {
                if (!mSmartEngineLoaded) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mSmartEngineLoaded = true;

                    // Shares its lock with segEng.reset() in SmartApplyAsyncTask.
                    synchronized (Adjustment.this) {
                        System.loadLibrary("saiv_vision");
                    }
                }
            }
        }.start();

        mOriSmartId = -1;

        mRoundSeekbarParent.setVisibility(View.VISIBLE);

        if (Utils.isTiltEstimationSupport()) {
            degree = PhotoEnhance.TiltEstimation(mLayerManager.getImageData().getPreviewBuffer(), mLayerManager.getImageData().getPreviewWidth(), mLayerManager.getImageData().getPreviewHeight());
        }
        // Normalises the estimated tilt to (-180, 180], e.g. 357 becomes -3. An estimate beyond ±6
        // degrees is discarded, and the sign is flipped so the value is the correction to apply.
        if (degree > 180)
            degree -= 360;
        if (Math.abs(degree) > 6)
            degree = 0;
        degree = -degree;
        // Rounds to two decimals through text. String.format uses the default locale, so where the
        // decimal mark is a comma, parseFloat throws. The exception is caught and the unrounded
        // value is kept.
        try {
            degree = Float.parseFloat(String.format("%.02f", degree));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // degreeReset keeps the rounded value before the ±1 dead zone below is applied. For
        // example, a tilt of 0.5 gives degreeReset -0.5 while the seekbar is told 0, and 358.6
        // gives 1.4 for both.
        degreeReset = degree;
        if (degree > -1 && degree < 1)
            degree = 0;
        mRoundedSeekbar.setDegreeTilted(degree);
        // Progress starts at 0. The estimated tilt is passed separately through setDegreeTilted.
        mRoundedSeekbar.setProgress(0f);

        // Runs after the tilt has been handed to the seekbar.
        applyInitialCropRect();

        setResetVisibility();

        if (Utils.isDesktopMode(mContext.getAppContext())) {
            initForDesktopMode();
        }

        // When the contacts_service extra is set, this switches to state 131078 and forces a
        // square crop before the seekbar is updated.
        if (((Activity) (Activity) mContext.getAppContext()).getIntent().getBooleanExtra("contacts_service", false)) {
            mCurrState = 131078;
            mCropAspectRatio = 1f;
            changeCropRectAspect();
        }

        // Uses the same state id that the constructor passes to the superclass.
        mStateManager.updateSeekBar(131072);
    }
}

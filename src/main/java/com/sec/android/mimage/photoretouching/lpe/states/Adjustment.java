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
import com.sec.android.mimage.spe.util.GLCropAnimation;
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
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.ViewGroup;
import android.animation.Animator;
import com.samsung.android.view.animation.SineInOut60;
import android.os.SystemClock;
import android.animation.ObjectAnimator;
import android.view.KeyEvent;
import android.widget.Toast;
import com.samsung.android.sdk.bixby.BixbyApi;
import com.samsung.android.view.animation.SineInOut33;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLScaleAnimation;
import android.view.animation.OvershootInterpolator;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import java.nio.FloatBuffer;
import android.graphics.Point;
import android.graphics.PointF;
import android.widget.LinearLayout;
import com.sec.android.mimage.photoretouching.lpe.core.HistoryEvent;
import com.sec.android.mimage.photoretouching.lpe.util.FileHandler;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.sec.android.mimage.photoretouching.lpe.core.OriginalThreadManager;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLAdjustmentAnimation;
import android.widget.ImageView;
import com.sec.android.mimage.photoretouching.lpe.layer.DecodeTask;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import com.samsung.android.media.vision.SemMatting;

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
        Utils.addStrokeTextEffect(number, 1.0f, Color.parseColor("#fafafa"), 0.5f);

        TextView number_land = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land);
        number_land.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        Utils.addStrokeTextEffect(number_land, 1.0f, Color.parseColor("#fafafa"), 0.5f);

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



    private void initForDesktopMode(){
        View mMainBtnLayout = mRootView.findViewById(R.id.sub_layout);
        View mCropLayout = ((Activity)mContext.getAppContext()).findViewById(R.id.adjustment_crop_layout);
        View mBtnLayout = ((Activity)mContext.getAppContext()).findViewById(R.id.hsv_adj_main_menu);

        // Each hover listener sets the arrow pointer and returns true, so the hover is consumed at
        // that view.
        mMainBtnLayout.setOnHoverListener(new View.OnHoverListener() {
            public boolean onHover(View v, MotionEvent event){
                mStateManager.setMouseIcon(PointerIcon.TYPE_ARROW);
                return true;
            }
        });
        mCropLayout.setOnHoverListener(new View.OnHoverListener() {
            public boolean onHover(View v, MotionEvent event){
                mStateManager.setMouseIcon(PointerIcon.TYPE_ARROW);
                return true;
            }
        });
        mBtnLayout.setOnHoverListener(new View.OnHoverListener() {
            public boolean onHover(View v, MotionEvent event){
                mStateManager.setMouseIcon(PointerIcon.TYPE_ARROW);
                return true;
            }
        });

        mRoundSeekbarChild.setOnHoverListener(new View.OnHoverListener() {
            public boolean onHover(View v, MotionEvent event){
                mStateManager.setMouseIcon(PointerIcon.TYPE_ARROW);
                return true;
            }
        });

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            View mBaseLayout = ((Activity)mContext.getContext()).findViewById(R.id.adjustment_button_land);
            View mLayoutButton = mBaseLayout.findViewById(R.id.layout_button);

            ViewGroup.LayoutParams baseParam = mBaseLayout.getLayoutParams();
            ViewGroup.LayoutParams buttonParam = mLayoutButton.getLayoutParams();
            int spec_height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_land_layout_scrollview_height);
            int window_height = Utils.getWindowHeight(mContext.getContext()) - mContext.getResources().getDimensionPixelSize(R.dimen.sub_actionbar_height);
            // The button panel is never shorter than the spec height. A 1000 px window with a 100
            // px sub action bar gives 900, so a spec of 1200 wins.
            baseParam.height = (window_height <= spec_height) ? spec_height : window_height;
            buttonParam.height = baseParam.height;
            mBaseLayout.setLayoutParams(baseParam);
            mLayoutButton.setLayoutParams(buttonParam);
        }
    }

    public int getPointerIconType() {
        // smart selection states use the crosshair pointer
        return (mCurrState < 131086 || mCurrState >= 131092) ?
                mPinchHelper.getPointerIconType() : PointerIcon.TYPE_CROSSHAIR;
    }

    private void applyInitialCropRect() {
        if (mSmartCropper != null) {
            ImageData img = mLayerManager.getImageData();
            int width = img.getPreviewWidth();
            int height = img.getPreviewHeight();
            mSmartCropper.setImage(img.getPreviewBuffer(), width, height, 4096);
            mSmartCropper.findObjectRect();
            Rect r = new Rect(0, 0, width, height);
            // Maps a rect in preview-pixel coordinates into mCurrentRect's screen space. For
            // example, x = 500 in a 1000-wide preview lands halfway across mCurrentRect.
            mCropScreenRect.set(
                    mCurrentRect.left + (mCurrentRect.width() * r.left)/ width,
                    mCurrentRect.top + (mCurrentRect.height() * r.top)/ height,
                    mCurrentRect.left + (mCurrentRect.width() * r.right)/ width,
                    mCurrentRect.top + (mCurrentRect.height() * r.bottom)/ height);
            updateCropWidget();
        }
    }

    public boolean isExiting() {
        return mIsExiting;
    }

    private void initSizes() {
        // The view rect covers the whole screen, starting at the origin.
        mViewRect = new Rect(0, 0, mContext.getScreenWidth(), mContext.getScreenHeight());
        mPreview.setViewRect(mViewRect);

        int[] begin_end_margin = Utils.getPreviewSizeForAdjustment(mContext.getAppContext());
        float start_margin = begin_end_margin[0];
        float left_margin = begin_end_margin[1];
        float end_margin = begin_end_margin[2];
        float right_margin = begin_end_margin[3];

        // Entries 1 and 3 of the margin array reduce the vertical space, and entries 0 and 2
        // reduce the horizontal space.
        float height = mContext.getScreenHeight() - (right_margin + left_margin);
        float width = mContext.getScreenWidth() - (start_margin + end_margin);

        int crop_min_height = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_min_crop_rect_height);
        // The crop area never gets shorter than the minimum crop height. When it would, the top
        // offset is replaced by the fixed minimum top margin, so the area can reach past the
        // screen bottom.
        if ( height < crop_min_height) {
            left_margin = mContext.getResources().getDimensionPixelSize(R.dimen.adjustment_min_top_margin);
            height = crop_min_height;
        }

        int img_width = mLayerManager.getImageData().getPreviewWidth();
        int img_height = mLayerManager.getImageData().getPreviewHeight();

        // The larger of the two ratios is used so both sides fit inside the area. A 4000x3000
        // preview in a 1000x800 area gives ratios 4 and 3.75. Dividing by 4 gives 1000x750.
        float ratio1 = img_width / (float) width;
        float ratio2 = img_height / (float) height;
        float resize_ratio = Math.max(ratio1, ratio2);
        int resize_width = (int) Math.round(img_width / (float) resize_ratio);
        int resize_height = (int) Math.round(img_height / (float) resize_ratio);

        // Every rect built below is centered on the middle of the available area.
        float center_x = start_margin + ((width) / 2);
        float center_y = left_margin + (height / 2);

        // Full crop rect
        mCropFullRect = new RectF(
                center_x - (width / 2), center_y - (height / 2),
                center_x + (width / 2), center_y + (height / 2));

        // Normal crop rect
        mNormalRect = new RectF(
                (center_x - (resize_width / 2.0f)), (center_y - (resize_height / 2.0f)),
                (center_x + (resize_width / 2.0f)), (center_y + (resize_height / 2.0f)));
        // mCurrentRect is the same object as mNormalRect, not a copy, so changing one changes the
        // other.
        mCurrentRect = mNormalRect;

        // Width and height are swapped here to size the rect for the image turned a quarter turn.
        // A 4000x3000 preview in a 1000x800 area gives ratios 3 and 5. Dividing by 5 gives a
        // 600x800 rect around the same center.
        img_width = mLayerManager.getImageData().getPreviewHeight();
        img_height = mLayerManager.getImageData().getPreviewWidth();
        ratio1 = img_width / (float) width;
        ratio2 = img_height / (float) height;

        resize_ratio = Math.max(ratio1, ratio2);
        resize_width = (int) Math.round(img_width / (float) resize_ratio);
        resize_height = (int) Math.round(img_height / (float) resize_ratio);

        // Rotated crop rect
        mRotatedRect = new RectF(
                (center_x - (resize_width / 2.0f)), (center_y - (resize_height / 2.0f)),
                (center_x + (resize_width / 2.0f)), (center_y + (resize_height / 2.0f)));

        // Default crop rect for display
        mCropScreenRect = new RectF(mNormalRect);
        //Crop Area which becomes touch area for cropping
        mCropTouchRect = new RectF(mCropScreenRect.left - 50, mCropScreenRect.top - 50, mCropScreenRect.right + 50, mCropScreenRect.bottom + 50);
        //Crop Area which becomes magnetic area for cropping
        mCropMagneticRect = new RectF(mCropScreenRect.left - (MAGNETIC_OFFSET / 2.0f), mCropScreenRect.top - (MAGNETIC_OFFSET / 2.0f),
                mCropScreenRect.right + (MAGNETIC_OFFSET / 2.0f), mCropScreenRect.bottom + (MAGNETIC_OFFSET / 2.0f));

        // Default preview rect for display
        mPreviewScreenRect = new RectF(mNormalRect);

        // The pinch helper keeps the mCropScreenRect instance, so later set() calls on that rect
        // reach it without another call. setImageRect comes before reset().
        mPinchHelper.setCropScreenRect(mCropScreenRect);
        mPreview.setImageRect(mNormalRect, true);
        mPreview.reset();
    }

    @Override
    public void loadResources() {
    }

    @Override
    public void draw() {
        // Nothing of this state is drawn before initialization or while exiting. In that case only
        // the original preview is drawn, and only when the service id is -1.
        if (mInitialized && !mExiting) {
            if (mIsCropAnimating && mValueAnimator != null) {
                float left = (float) mValueAnimator.getAnimatedValue("left");
                float top = (float) mValueAnimator.getAnimatedValue("top");
                float right = (float) mValueAnimator.getAnimatedValue("right");
                float bottom = (float) mValueAnimator.getAnimatedValue("bottom");
                // An animated frame is applied only if at least one edge is positive. A frame with
                // all four values at zero or below leaves the crop rect unchanged.
                if (left > 0 || top > 0 || right > 0 || bottom > 0) {
                    mCropScreenRect.set(left, top, right, bottom);
                    updateCropWidget();
                    mContext.requestRender();
                }
            } else if (mGLAutoFitAnimation != null && mIsAutoFitAnimationRunning) {
                mCropScreenRect.set(mGLAutoFitAnimation.getRect());
                updateCropWidget();
                mContext.requestRender();
            }

            if (mPreview != null) {
                // Drawing holds the pinch helper's monitor, so code synchronized on that object
                // cannot run at the same time as the preview draw.
                synchronized(mPinchHelper) {
                    if (mMode != EXIT)
                        mPreview.draw();
                    else if(mLayerManager.getmServiceId() == -1)
                        mOriginalPreview.onDraw();
                }
                if (mCropLayout != null && mMode != EXIT && mCurrState < 131086) {
                    mCropLayout.draw();
                } else if (mCurrState == 131086) {
                    mSmartWidget.drawLines();
                } else if (mCurrState < 131092) {
                    mSmartWidget.drawMask();
                    mSmartWidget.drawLines();
                } else if (mCropLayout != null && mCurrState >= 131092){
                    mCropLayout.drawPerspectiveLines();
                }
            }
        } else if(mLayerManager.getmServiceId() == -1)
            mOriginalPreview.onDraw();
    }

    @Override
    public void freeResources() {
        // The flag is cleared first so draw() stops drawing this state while its resources go
        // away.
        mInitialized = false;
        mCurrSmartLayout.setVisibility(View.GONE);
        // The segmentation engine and bitmaps are released on a background thread. The calls below
        // run without waiting for it to finish.
        new DeInitSmartTask().execute();
        mSmartWidget.freeMask();
        deleteOriSmart();
        mStateManager.setSeekVisibility(false);
        mRoundSeekbarParent.setVisibility(View.GONE);
        mIsCropHandlerMoved = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        boolean ret = false;
        // Events in states from 131092 upward are never handled and return false.
        if (mCurrState < 131092){
            // A touch in these states hides the crop layout and brings the seekbar back before the
            // event is dispatched.
            if (isCropLayoutVisible() && mCurrState >= 131076 && mCurrState < 131086) {
                if (mCurrState == 131086) {
                    if (!Utils.isInside(mImageVertices, null, event.getX(), event.getY()) && !mLassoDraw) {
                        mStateManager.setState(131072);
                        mActionBarManager.enableDone(true);
                    }
                }
                showCropLayout(false);
                setSeekbarVisibility(true);
            }

            // The reset visibility is refreshed only when the last pointer lifts.
            if (event.getAction() == MotionEvent.ACTION_UP)
                setResetVisibility();

            // touches are not consumed while zoom mode or the auto-fit animation is active
            if (mMode != ANIMATING && !mIsAutoFitAnimationRunning) {
                // handleSmartTouch is called only in the smart states. When it consumes the event,
                // neither handleTouchEvent call runs.
                ret = (mCurrState >= 131086 && mCurrState < 131092
                        && handleSmartTouch(event)) || (isMoving() && handleTouchEvent(event));
                ret = ret || (!isMoving() && handleTouchEvent(event));
            }
        }
        return ret;
    }

    public boolean onZoomByScroll(MotionEvent motionEvent) {
        float scale = 1.0f;
        float value = motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
        if (value > 0f) {
            scale = 1.1f * value;
        } else if (value < 0f) {
            // Scrolling down gives the reciprocal of the scroll-up factor. A value of 1 zooms by
            // 1.1, and -1 zooms by 1/1.1 ≈ 0.909. A zero value leaves the scale at 1.0.
            scale = -(1 / (1.1f * value));
        }

        motionEvent.getX();
        motionEvent.getY();
        mPinchHelper.setZoom(scale);
        return true;
    }

    public class DeInitSmartTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Log.i("PEDIT_Adjustment", "DeInitSmartTask: " + Thread.currentThread().getName());
            // The lock on the outer instance serializes the release with other code synchronized
            // on it. Each field is nulled after release, so a second run skips it.
            synchronized (Adjustment.this) {
                if (segEng != null) {
                    segEng.release();
                    segEng = null;
                }
                if (mSmartBmp != null) {
                    mSmartBmp.recycle();
                    mSmartBmp = null;
                }
                if (mSmartMaskBitmap != null) {
                    mSmartMaskBitmap = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    public void setZoom(float scale) {
        // The crop layout is hidden before the zoom animation starts.
        showCropLayout(false);
        mPinchHelper.setZoomWithAnimation(scale);
    }

    public boolean isMoving() {
        // The view counts as moving while either the crop or the preview is moving.
        return mCropMoving || mPreview.isPreviewMoving();
    }

    /**
     * The handler order depends on whether the preview is already moving. A moving preview sees
     * the event first, otherwise the crop does. Because of short-circuiting, the second handler
     * only runs when the first returns false.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (!mPreview.isPreviewMoving()) {
            if (handleCropTouchEvent(event) || mPreview.onTouchEvent(event))
                ret = true;
        } else {
            if (mPreview.onTouchEvent(event) || handleCropTouchEvent(event))
                ret = true;
        }
        return ret;
    }

	/**
	 * Returns false for a touch it ignores and true once the crop gesture consumes the event.
	 * mIsCropHandlerMoved is set even for ignored touches.
	 */
	private boolean handleCropTouchEvent(MotionEvent e) {

		float x = e.getX();
		float y = e.getY();

		mIsCropHandlerMoved = true;

		// This is the magnetic rect shrunk by MAGNETIC_OFFSET on every side. With a magnetic rect
		// of 0..400 the inner rect is 50..350, so a new gesture is accepted only in the 50 px ring
		// between the two.
		RectF checkMagnetic = new RectF(mCropMagneticRect.left + MAGNETIC_OFFSET
				, mCropMagneticRect.top + MAGNETIC_OFFSET
				, mCropMagneticRect.right - MAGNETIC_OFFSET
				, mCropMagneticRect.bottom - MAGNETIC_OFFSET);

		// Ignore touches deep inside the crop rect or outside the magnetic area unless a gesture is in progress
		if (mCropMoving == false && (checkMagnetic.contains((int) x, (int) y)
				|| !mCropMagneticRect.contains((int) x, (int) y))) {
			return false;
		}
		
		// Both detectors see every accepted event, including those the scaling branch below
		// consumes.
		mScaleGestureDetector.onTouchEvent(e);
		mGestureDetector.onTouchEvent(e);

		if (mIsCropScaling) {
			if (e.getAction() == MotionEvent.ACTION_UP) {
				mIsCropScaling = false;
				setResetVisibility();
				runAutoFitAnimation();
			}

			// While scaling, the mode is forced to -1 on every event so no handle drag is applied
			// at the same time.
			mMode = NONE;
			setMode(mMode);

			return true;
		}
		
		if(mCropScreenRect == null)
		{
			return false;
		}
		mTmpRect.set(mCropScreenRect);

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:

			tmpRectF.set(mCropScreenRect);

			// Touch near an edge or corner, outside the touch rect
			if (!mCropTouchRect.contains((int) x, (int) y)
					&& mCropMagneticRect.contains((int) x, (int) y)) {

				// if (top edge)
				if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left
						&& x < mCropScreenRect.right
						&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.top = y;
				} // if (left top corner)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.left = x;
					mCropScreenRect.top = y;
				} // if (bottom edge)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left
						&& x < mCropScreenRect.right
						&& y > mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.bottom = y;
				} // if (left bottom corner)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.bottom = y;
					mCropScreenRect.left = x;
				} // if (left edge)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
					mCropScreenRect.left = x;

				} // if (right edge)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
					mCropScreenRect.right = x;
				} // if (right top)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.right = x;
					mCropScreenRect.top = y;
				} // if (right bottom)
				else if ((mCurrState <= 131076)
						&& x > mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f
						&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
						&& y > mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f
						&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
					mCropScreenRect.right = x;
					mCropScreenRect.bottom = y;
				}

				// The widget is refreshed only when all four snapped corners lie inside the image
				// polygon.
				if (Utils.isInside(mImageVertices, null, mCropScreenRect.left,
						mCropScreenRect.top)
						&& Utils.isInside(mImageVertices, null,
								mCropScreenRect.right, mCropScreenRect.top)
						&& Utils.isInside(mImageVertices, null,
								mCropScreenRect.left, mCropScreenRect.bottom)
						&& Utils.isInside(mImageVertices, null,
								mCropScreenRect.right, mCropScreenRect.bottom))
					updateCropWidget();
			}

			// Touch on corner
			// if (right top corner)
			if (mCurrState > 131076 && mCurrState <= 131082
					&& x > mCropScreenRect.right
					&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
					&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
					&& y < mCropScreenRect.top) {
				mCropScreenRect.right = x;
				mCropScreenRect.top = y;
				mMode = TOP_RIGHT;
			} // if (left top corner)
			else if (mCurrState > 131076 && mCurrState <= 131082
					&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
					&& x < mCropScreenRect.left
					&& y > mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f
					&& y < mCropScreenRect.top) {
				mCropScreenRect.left = x;
				mCropScreenRect.top = y;
				mMode = TOP_LEFT;
			} // if (left bottom corner)
			else if (mCurrState > 131076 && mCurrState <= 131082
					&& x > mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f
					&& x < mCropScreenRect.left
					&& y > mCropScreenRect.bottom
					&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
				mCropScreenRect.bottom = y;
				mCropScreenRect.left = x;
				mMode = BOTTOM_LEFT;
			} // if (right bottom corner)
			else if (mCurrState > 131076 && mCurrState <= 131082
					&& x > mCropScreenRect.right
					&& x < mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f
					&& y > mCropScreenRect.bottom
					&& y < mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f) {
				mCropScreenRect.right = x;
				mCropScreenRect.bottom = y;
				mMode = BOTTOM_RIGHT;
			} // corner
			else if (x > mCropScreenRect.left - 50.0f
					&& x < mCropScreenRect.left + 50.0f
					&& y > mCropScreenRect.top - 50.0f
					&& y < mCropScreenRect.top + 50.0f) {
				
				dx = x-mCropScreenRect.left;  
				dy = y-mCropScreenRect.top;  
				touchDownX = mCropScreenRect.left;
				touchDownY = mCropScreenRect.top;
				mMode = TOP_LEFT;
			} else if (x > mCropScreenRect.right - 50.0f
					&& x < mCropScreenRect.right + 50.0f
					&& y > mCropScreenRect.top - 50.0f
					&& y < mCropScreenRect.top + 50.0f) {
				dx = x-mCropScreenRect.right;  
				dy = y-mCropScreenRect.top;  
				mMode = TOP_RIGHT;
			} else if (x > mCropScreenRect.left - 50.0f
					&& x < mCropScreenRect.left + 50.0f
					&& y > mCropScreenRect.bottom - 50.0f
					&& y < mCropScreenRect.bottom + 50.0f) {
				dx = x-mCropScreenRect.left;  
				dy = y-mCropScreenRect.bottom;  
				mMode = BOTTOM_LEFT;
			} else if (x > mCropScreenRect.right - 50.0f
					&& x < mCropScreenRect.right + 50.0f
					&& y > mCropScreenRect.bottom - 50.0f
					&& y < mCropScreenRect.bottom + 50.0f) {
				dx = x-mCropScreenRect.right;  
				dy = y-mCropScreenRect.bottom;  
				mMode = BOTTOM_RIGHT;
			} // edge
			else if ((mCurrState <= 131076)
					&& x > mCropScreenRect.left
					&& x < mCropScreenRect.right
					&& y > mCropScreenRect.top - 50.0f
					&& y < mCropScreenRect.top + 50.0f) {
				dy = y-mCropScreenRect.top;  
				mMode = TOP_MIDDLE;
			} else if ((mCurrState <= 131076)
					&& x > mCropScreenRect.left
					&& x < mCropScreenRect.right
					&& y > mCropScreenRect.bottom - 50.0f
					&& y < mCropScreenRect.bottom + 50.0f) {
				dy = y-mCropScreenRect.bottom;  
				mMode = BOTTOM_MIDDLE;
			} else if ((mCurrState <= 131076)
					&& x > mCropScreenRect.left - 50.0f
					&& x < mCropScreenRect.left + 50.0f
					&& y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
				dx = x-mCropScreenRect.left;   
				mMode = MIDDLE_LEFT;
			} else if ((mCurrState <= 131076)
					&& x > mCropScreenRect.right - 50.0f
					&& x < mCropScreenRect.right + 50.0f
					&& y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
				dx = x-mCropScreenRect.right;   
				mMode = MIDDLE_RIGHT;
			} else {
				mMode = NONE;
			}
			
			setMode(mMode);

			// From here on the magnetic-area filter at the top no longer drops events of this
			// gesture.
			mCropMoving = true;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			// Pre-move copy, used below to measure how far the clamp shifted the rect.
			RectF tmp = new RectF(mCropScreenRect);

			// corner
			if (mMode == TOP_LEFT) {
				mCropScreenRect.left = x - dx;
				mCropScreenRect.top = y - dy;
			} else if (mMode == TOP_RIGHT) {
				mCropScreenRect.right = x - dx;
				mCropScreenRect.top = y - dy;
			} else if (mMode == BOTTOM_LEFT) {
				mCropScreenRect.left = x - dx;
				mCropScreenRect.bottom = y - dy;
			} else if (mMode == BOTTOM_RIGHT) {
				mCropScreenRect.right = x - dx;
				mCropScreenRect.bottom = y - dy;
			} // edge
			else if (mMode == TOP_MIDDLE) {
				mCropScreenRect.top = y - dy;
			} else if (mMode == BOTTOM_MIDDLE) {
				mCropScreenRect.bottom = y - dy;
			} else if (mMode == MIDDLE_LEFT) {
				mCropScreenRect.left = x - dx;
			} else if (mMode == MIDDLE_RIGHT) {
				mCropScreenRect.right = x - dx; 
			} 
			else if(mMode == MOVE){
				// MOVE shifts the whole rect by the finger's travel since the last event, then
				// rebases the reference point.
				mMoveTmp.set(mCropScreenRect);
				mCropScreenRect.left = mCropScreenRect.left-touchDownX+x;
				mCropScreenRect.right = mCropScreenRect.right-touchDownX+x;
				mCropScreenRect.top = mCropScreenRect.top-touchDownY+y;
				mCropScreenRect.bottom = mCropScreenRect.bottom-touchDownY+y;
				touchDownX = x;
				touchDownY = y;
			}

			if(mMode != NONE && mMode < MOVE)
			{
				// The rect left the full rect and reached its width or height. When clamping
				// shifts the centre by at least mDensity px, an image already zoomed past 1 is
				// zoomed out by the smaller old/new size ratio. With a width of 300 growing to 360
				// and an unchanged height, the factor is 0.833, so scale 2 becomes 1.667.
				if (!mCropFullRect.contains(mCropScreenRect)
						&& (mCropScreenRect.width() >= mCropFullRect.width() || mCropScreenRect.height() >= mCropFullRect.height()))
					{
						adjustCropRect(mMode);
						updateCropWidget();
						
						float tranX = tmp.centerX()-mCropScreenRect.centerX();
						float tranY = tmp.centerY()-mCropScreenRect.centerY();
						// isEqual truncates to int, so sub-pixel differences count as equal.
						if (!isEqual(tmp, mCropScreenRect) && (Math.abs(tranX) >= mDensity || Math.abs(tranY) >= mDensity)) {
							if(mPinchHelper.getCurrentScale() > 1f)
							{
								float scaleWidth = (float)tmp.width()/(float)mCropScreenRect.width();
								float scaleHeight = (float)tmp.height()/(float)mCropScreenRect.height();
								
								float scale = scaleHeight < scaleWidth ? scaleHeight : scaleWidth;
								mPinchHelper.setScale(mPinchHelper.getCurrentScale() * scale);
							}
							
							// adjust crop rect
							if (mCropScreenRect.top <= mCropFullRect.top)
								mCropScreenRect.top = mCropFullRect.top;
							if (mCropScreenRect.left <= mCropFullRect.left)
								mCropScreenRect.left = mCropFullRect.left;
							if (mCropScreenRect.right >= mCropFullRect.right)
								mCropScreenRect.right = mCropFullRect.right;
							if (mCropScreenRect.bottom >= mCropFullRect.bottom)
								mCropScreenRect.bottom = mCropFullRect.bottom;
							adjustCropRect(mMode);
							updateCropWidget();
						}
					} else {
						adjustCropRect(mMode);
						updateCropWidget();
					}

				if (mCurrState <= 131076) {
					calculateAutoCorrectRect();
					updateCropWidget();
				}
				break;
			}
			else
			{
				// Reached for mode -1 and mode 8, which are passed to adjustCropRect as they are.
				adjustCropRect(mMode);
				updateCropWidget();
				break;
			}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:			
			// Only a handle drag (modes 0 to 7) triggers the auto-fit.
			if(mMode != NONE && mMode < MOVE)
			{
				runAutoFitAnimation();
			}
			setMode(NONE); // Set Touch mode
			mIsCropScaling = false;
			mCropMoving = false;

			// With no rotation, this compares areas rather than sides. At scale 1, a 100x100 image
			// (10000) against a 120x90 crop (10800) triggers the per-corner adjustment.
			if (mRotation == 0.0f
					&& mScale * mCurrentRect.width() * mScale
							* mCurrentRect.height() < mCropScreenRect.width()
							* mCropScreenRect.height()) {
				Log.d("PEDIT_Adjustment", "Crop rect out of bounds");

				adjustCropRect(0);
				adjustCropRect(1);
				adjustCropRect(3);
				adjustCropRect(2);
				updateCropWidget();
			}
			
			break;
		}

		setResetVisibility();

		// A running animation drives its own rendering.
		if (!mIsAutoFitAnimationRunning) {
			mContext.requestRender();
		}

		return true;
	}
	
	/**
	 * Compares whole-pixel parts only. For example, 10.2 and 10.9 are equal.
	 */
	private boolean isEqual(RectF srcRect, RectF dstRect)
	{
		return (int)srcRect.left == (int)dstRect.left && (int)srcRect.top == (int)dstRect.top
				&& (int)srcRect.right == (int)dstRect.right && (int)srcRect.bottom == (int)dstRect.bottom;
	}
	
	/**
	 * Returns m = S·R·T·P. A point goes through the current transform P first, then the new
	 * translation, rotation and scale about the origin. values[2] and values[5] hold the resulting
	 * translation.
	 */
	private float[] calculatePinchMatrix(float scale, float rotate, float tranX, float tranY, float currentScale
			, float currentRotate, float currentTranX, float currentTranY)
	{
		Matrix pinchMatrix = new Matrix();
		pinchMatrix.reset();
		pinchMatrix.postRotate(currentRotate);
		pinchMatrix.postScale(currentScale, currentScale);
		pinchMatrix.postTranslate(currentTranX, currentTranY);
		Matrix m = new Matrix();
		m.reset();
		m.preScale(scale, scale);
		m.preRotate(rotate);
		m.preTranslate(tranX, tranY);
		m.preConcat(pinchMatrix);
		
		float[] values = new float[9];
		m.getValues(values);
		
		return values;
	}
	
	/**
	 * Animates the crop rect to its fitted rect and, when done, applies the same scale and shift
	 * to the pinch transform.
	 */
	private void runAutoFitAnimation() {
		final RectF finalRectF = calculateFitRect(mCropScreenRect);

		// Keep the resulting total scale at or below 10
        float scale = finalRectF.width() / mCropScreenRect.width();
        if (mPinchHelper.getCurrentScale() * scale > 10f) {
            float targetScale = 10f / (mPinchHelper.getCurrentScale() * scale);
            Matrix m = new Matrix();
            m.setScale(targetScale, targetScale, finalRectF.centerX(), finalRectF.centerY());
            m.mapRect(finalRectF);
        }

        final float finalScale = finalRectF.width() / mCropScreenRect.width();
		final float finalTranslateX = finalRectF.centerX() - mCropScreenRect.centerX();
		final float finalTranslateY = finalRectF.centerY() - mCropScreenRect.centerY();

		// Exact float comparison: only a fit that moves nothing skips the animation. Then only
		// mIsSpecificRatio is cleared.
		if (finalScale == 1.0f && finalTranslateX == 0f && finalTranslateY == 0f) {
			if (mIsSpecificRatio) {
				mIsSpecificRatio = false;
				updateCropWidget();
			}
		} else {
			mGLAutoFitAnimation = new GLCropAnimation(mContext.getAppContext(), mCropScreenRect, finalRectF);

			mGLAutoFitAnimation.setDuration(300);
			mGLAutoFitAnimation.setInterpolator(new SineInOut60());
			mGLAutoFitAnimation.setAnimatorListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					mIsAutoFitAnimationRunning = true;

					mPreview.setCropAnimation(mGLAutoFitAnimation);
					mContext.requestRender();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// The crop rect and pinch matrix are changed under mPinchHelper's monitor, so
					// code synchronizing on it sees both together.
					synchronized (mPinchHelper) {
						mPreview.setCropAnimation(null);
						mIsAutoFitAnimationRunning = false;
						mGLAutoFitAnimation = null;
						
						mCropScreenRect.set(finalRectF);
						mIsSpecificRatio = false;

						updateCropWidget();

						// The new scale and shift are composed onto the stored mScale, mRotate and
						// mTransX/mTransY. Only the translation is taken from the result, and the
						// scale is the helper's current scale times finalScale.
						float[] values = calculatePinchMatrix(finalScale, 0f, finalTranslateX, finalTranslateY, mScale, mRotate, mTransX, mTransY);
						mPinchHelper.updatePinchMatrix(mPinchHelper.getCurrentRotate(), mPinchHelper.getCurrentScale() * finalScale, values[2],
								values[5]);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					// On cancel the crop rect stays where the animation left it and the pinch
					// transform is not touched.
					mPreview.setCropAnimation(null);
					mIsAutoFitAnimationRunning = false;
					mGLAutoFitAnimation = null;
				}
			});
			mGLAutoFitAnimation.startAnimation(mContext.getAppContext());
		}
	}

    /**
     * Snaps the crop to a preset ratio and sets mLabelIndex to its preset index (0 to 6), or to -1
     * if no preset matches. The previous index is kept in mLastLabelIndex first.
     */
    private void calculateAutoCorrectRect() {
        mIsSpecificRatio = true;
        mLastLabelIndex = mLabelIndex;
        
        boolean zoomChange = Float.compare(mPreview.getCurrentPinchZoom(), 1.0f) != 0;
        boolean scaleChange = (mNormalRect.width() - mCropScreenRect.width() > 2.0f || mNormalRect.height() - mCropScreenRect.height() > 2.0f);

        // Snapping happens only after a zoom away from 1.0, or after the crop has shrunk more than
        // 2 px below mNormalRect in either dimension.
        if (!zoomChange && !scaleChange) {
            mLabelIndex = -1;
            mIsSpecificRatio = false;
        } else {
            // The first matching preset wins, so the order of these checks matters if the epsilon
            // ranges overlap.
            float ratio = mCropScreenRect.width()/mCropScreenRect.height();
            if (checkApproximately(ratio, ONE_BY_ONE)) {
                mCropScreenRect.set(findAutoCorrectRect(ONE_BY_ONE));
                mLabelIndex = 0;
            } else if (checkApproximately(ratio, THREE_BY_FOUR)) {
                mCropScreenRect.set(findAutoCorrectRect(THREE_BY_FOUR));
                mLabelIndex = 1;
            } else if (checkApproximately(ratio, FOUR_BY_THREE)) {
                mCropScreenRect.set(findAutoCorrectRect(FOUR_BY_THREE));
                mLabelIndex = 2;
            } else if (checkApproximately(ratio, NINE_BY_SIXTEEN)) {
                mCropScreenRect.set(findAutoCorrectRect(NINE_BY_SIXTEEN));
                mLabelIndex = 3;
            } else if (checkApproximately(ratio, SIXTEEN_BY_NINE)) {
                mCropScreenRect.set(findAutoCorrectRect(SIXTEEN_BY_NINE));
                mLabelIndex = 4;
            } else if (checkApproximately(ratio, NINE_BY_EIGHTTEEN)) {
                mCropScreenRect.set(findAutoCorrectRect(NINE_BY_EIGHTTEEN));
                mLabelIndex = 5;
            } else if (checkApproximately(ratio, EIGHTTEEN_BY_NINE)) {
                mCropScreenRect.set(findAutoCorrectRect(EIGHTTEEN_BY_NINE));
                mLabelIndex = 6;
            } else {
                mLabelIndex = -1;
                mIsSpecificRatio = false;
            }
        }
    }

    /**
     * Inclusive band around ratioDST. With mEpsilon at 0, only an exact float match passes.
     */
    public boolean checkApproximately(float ratioSrc, float ratioDST) {
        return ratioSrc >= ratioDST - mEpsilon && ratioSrc <= ratioDST + mEpsilon;
    }

    /**
     * Shrinks one side to reach the ratio and never grows either side. For 400x300 at ratio 1,
     * tmpWidth is 300, so the width becomes 300 and the height stays 300.
     */
    public RectF findAutoCorrectRect(float ratio) {
        float left = mCropScreenRect.left;
        float top = mCropScreenRect.top;
        float right = mCropScreenRect.right;
        float bottom = mCropScreenRect.bottom;
        float width = mCropScreenRect.width();
        float height = mCropScreenRect.height();

        float tmpWidth = mCropScreenRect.height() * ratio;
        float tmpHeight = mCropScreenRect.width() / ratio;

        if (tmpWidth < width) {
            width = tmpWidth;
        } else {
            height = tmpHeight;
        }
        // The current mode decides which edges move while the opposite ones stay fixed
        switch (mMode) {
        case TOP_LEFT:
            left = right - width;
            top = bottom - height;
            break;
        case TOP_RIGHT:
            right = left + width;
            top = bottom - height;
            break;
        case BOTTOM_RIGHT:
            right = left + width;
            bottom = top + height;
            break;
        case BOTTOM_LEFT:
            left = right - width;
            bottom = top + height;
            break;
        case TOP_MIDDLE:
            top = bottom - height;
            break;
        case MIDDLE_LEFT:
            left = right - width;
            break;
        case MIDDLE_RIGHT:
            right = left + width;
            break;
        case BOTTOM_MIDDLE:
            bottom = top + height;
            break;
        }

        return new RectF(left, top, right, bottom);
    }

    /**
     * Rejects crops whose sides are both at most mMinCropHeight. It also rejects crops whose
     * fit-to-bounds scale, multiplied by the current pinch scale, falls outside (0, 10].
     */
    private boolean canAdjust(final RectF initRectF) {
        float scale = mPinchHelper.getCurrentScale();

        if (initRectF.width() <= mMinCropHeight && initRectF.height() <= mMinCropHeight) {
            return false;
        }

        float boundRatio = mCropFullRect.width() / mCropFullRect.height();
        float targetRatio = initRectF.width() / initRectF.height();

        if (boundRatio <= targetRatio) {
            scale *= mCropFullRect.width() / initRectF.width();
        } else {
            scale *= mCropFullRect.height() / initRectF.height();
        }

        if (!(scale > 0 && scale <= 10)) {
            return false;
        }

        return true;
    }

    /**
     * Scales initRectF to fill mCropFullRect along its limiting axis, keeping the aspect ratio,
     * and centres it on the other axis. For bounds (0,0,1000,800) and a 200x100 rect, the scale is
     * 5, the height 500 and the top (800-500)/2 = 150.
     */
    private RectF calculateFitRect(final RectF initRectF) {
        RectF ret = new RectF();

        float boundRatio = mCropFullRect.width() / mCropFullRect.height();
        float targetRatio = initRectF.width() / initRectF.height();

        if (boundRatio <= targetRatio) {
            float scale = mCropFullRect.width() / initRectF.width();
            float left = mCropFullRect.left;
            float right = mCropFullRect.right;

            float scaleHeight = initRectF.height() * scale;
            float top = (mCropFullRect.height() - scaleHeight) / 2 + mCropFullRect.top;
            float bottom = top + scaleHeight;

            ret.set(left, top, right, bottom);
        } else {
            float scale = mCropFullRect.height() / initRectF.height();

            float top = mCropFullRect.top;
            float bottom = mCropFullRect.bottom;

            float scaleWidth = initRectF.width() * scale;
            float left = (mCropFullRect.width() - scaleWidth) / 2 + mCropFullRect.left;
            float right = left + scaleWidth;

            ret.set(left, top, right, bottom);
        }

        return ret;
    }

    // Keeps the crop rectangle inside the (possibly rotated) image for the given drag mode.
    private void adjustCropRect(int mode) {
        // Start time for the timing log at the end. currentThreadTimeMillis counts only this
        // thread's running time.
        long time = SystemClock.currentThreadTimeMillis();
        // These locals shadow the static minimums and are capped by the current image rect, so a
        // small image can still meet them. Example: a static minimum of 200 and an mCurrentRect
        // 150 tall give a minimum height of 150.
        float mMinCropHeight = Math.min(Adjustment.mMinCropHeight, mCurrentRect.height());
        float mMinCropWidth = Math.min(Adjustment.mMinCropWidth, mCurrentRect.width());
        // Mode selects what the drag moves. Modes 0-3 are the corners top-left, top-right,
        // bottom-right and bottom-left; each moves only its own two sides, and the opposite two
        // sides are never written. Modes 4-7 are the top, left, right and bottom edges. Mode 8
        // moves the whole crop, and mode 10 moves it and then trims it. Any other value leaves the
        // rectangle as it is.
        switch (mode) {
            case 0:
                {
                    // A crop narrower than the minimum grows leftward from the fixed right side. A
                    // crop too short grows upward from the fixed bottom.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                    }
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                    }
                    // With no rotation the image is axis-aligned and its bounds are plain
                    // coordinates. The sloped-edge formulas further down divide by differences
                    // such as [1] - [3], which are zero for a level top edge, so those formulas
                    // only run when mRotation is non-zero.
                    if (mRotation == 0.0F) {
                        float leftLimit = mImageVertices[0];
                        float topLimit = mImageVertices[1];
                        // The rotation-0 limits are simply the image's left and top. The clamp
                        // here runs before the ratio fit, so the fit starts from an in-bounds
                        // crop.
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, leftLimit);
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, topLimit);
                        if (mCurrState > 131076) {
                            // When mCurrState is above 131076 the crop is cut to tmpRectF's
                            // height/width ratio, and only the dragged sides move. Example:
                            // tmpRectF 400x300 gives 0.75; a 200x200 crop has 1.0, so top becomes
                            // bottom - 150 and the crop ends 200x150.
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // Growing back to the minimum scales the other dragged side by the
                            // same ratio, so the ratio survives. This can push the crop past the
                            // image again, and the two limit checks below undo that.
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // The image limits are applied after the minimum size, so the image
                            // wins and the crop can end smaller than the minimum. Each of the last
                            // two steps only shrinks the crop and keeps the ratio, so the second
                            // cannot undo the first.
                            if (mCropScreenRect.left < leftLimit) {
                                mCropScreenRect.left = leftLimit;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.top < topLimit) {
                                mCropScreenRect.top = topLimit;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                        }
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: each limit is an image edge's x or y at a given crop
                        // coordinate, found by linear interpolation along that edge. leftLimit1 is
                        // the left edge's x at the crop bottom.
                        float leftLimit1 = mImageVertices[0] + (mCropScreenRect.bottom - mImageVertices[1])
                                * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                        // leftLimit2 is the top edge's x at bottom - mMinCropHeight, the height
                        // the top would have at minimum height. The larger of the two limits
                        // binds.
                        float leftLimit2 = mImageVertices[0] + (mCropScreenRect.bottom - mMinCropHeight
                                - mImageVertices[1]) * (mImageVertices[0] - mImageVertices[2])
                                / (mImageVertices[1] - mImageVertices[3]);
                        float leftLimit = Math.max(leftLimit1, leftLimit2);
                        // If that top-edge point lies right of the crop's right side, it cannot
                        // bind this crop. Only the left-edge limit is kept.
                        if (leftLimit2 > mCropScreenRect.right) {
                            leftLimit = leftLimit1;
                        }
                        // The ratio-locked order matches rotation 0: clamp left, cap top by xy,
                        // fit the ratio, restore the minimum, then re-apply both limits last.
                        if (mCurrState > 131076) {
                            mCropScreenRect.left = Math.max(leftLimit, mCropScreenRect.left);
                            // xy is what Utils.getPointOfIntersection returns for the top edge
                            // (0-1 to 2-3) and the diagonal of mTmpRect from bottom-right to
                            // top-left. Its y becomes the lower bound for top.
                            float[] xy = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                                    mImageVertices[2], mImageVertices[3], mTmpRect.right, mTmpRect.bottom,
                                    mTmpRect.left, mTmpRect.top);
                            mCropScreenRect.top = Math.max(xy[1], mCropScreenRect.top);
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.left < leftLimit) {
                                mCropScreenRect.left = leftLimit;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.top < xy[1]) {
                                mCropScreenRect.top = xy[1];
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            break;
                        }
                        // Free-ratio drag: only the three corners that moved are tested, and the
                        // fixed bottom-right corner is not. If all three are inside, the crop
                        // stays as dragged.
                        if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)) {
                            break;
                        }
                        // If left is still right of its limit, only top is lowered onto the top
                        // edge at the current left. Otherwise left is pinned to the limit, and top
                        // is kept at or below the top edge there.
                        if (mCropScreenRect.left > leftLimit) {
                            mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                    * (mCropScreenRect.left - mImageVertices[0])
                                    / (mImageVertices[2] - mImageVertices[0]);
                        } else {
                            mCropScreenRect.left = leftLimit;
                            float topLimit1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                    * (leftLimit - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                            mCropScreenRect.top = Math.max(topLimit1, mCropScreenRect.top);
                        }
                        // Finally, top must also be at or below the right edge's y at the crop's
                        // right x.
                        float topLimit2 = mImageVertices[3] + (mImageVertices[7] - mImageVertices[3])
                                * (mCropScreenRect.right - mImageVertices[2]) / (mImageVertices[6] - mImageVertices[2]);
                        mCropScreenRect.top = Math.max(topLimit2, mCropScreenRect.top);
                        break;
                    }
                    // Negative rotation. topLimit1 is the top edge's y at the crop's right.
                    // topLimit2 is the left edge's y at right - mMinCropWidth, where the left of a
                    // minimum-width crop would be. The larger one binds.
                    float topLimit1 = mImageVertices[1] + (mCropScreenRect.right - mImageVertices[0])
                            * (mImageVertices[3] - mImageVertices[1]) / (mImageVertices[2] - mImageVertices[0]);
                    float topLimit2 = mImageVertices[1] + (mCropScreenRect.right - mMinCropWidth - mImageVertices[0])
                            * (mImageVertices[5] - mImageVertices[1]) / (mImageVertices[4] - mImageVertices[0]);
                    float topLimit = Math.max(topLimit1, topLimit2);
                    // leftLimit1 is the bottom edge's x at the crop bottom. leftLimit2 is the left
                    // edge's x at topLimit.
                    float leftLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                            * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                    float leftLimit2 = mImageVertices[4] + (topLimit - mImageVertices[5])
                            * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                    // Top is clamped before the branch, so both the ratio-locked and the free
                    // paths start inside the top limit.
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topLimit);
                    if (mCurrState > 131076) {
                        // xy comes from the left edge (0-1 to 4-5) and mTmpRect's diagonal from
                        // bottom-right to top-left. Its x joins leftLimit1 as the bound for left.
                        float[] xy = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                                mImageVertices[4], mImageVertices[5], mTmpRect.right, mTmpRect.bottom, mTmpRect.left,
                                mTmpRect.top);
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, Math.max(leftLimit1, xy[0]));
                        if (mCropScreenRect.height() / mCropScreenRect.width() > tmpRectF.height() / tmpRectF.width()) {
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.width() < mMinCropWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < mMinCropHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.left < Math.max(leftLimit1, xy[0])) {
                            mCropScreenRect.left = Math.max(leftLimit1, xy[0]);
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topLimit) {
                            mCropScreenRect.top = topLimit;
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        break;
                    }
                    // Free-ratio drag: if the three moved corners are inside, the crop stays as
                    // dragged. The fixed bottom-right corner is not tested.
                    if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom)) {
                        break;
                    }
                    // If top is below its limit, left moves onto the left edge's x at that top,
                    // but never left of leftLimit1. Otherwise top is pinned and left takes the
                    // tightest of the limits.
                    if (mCropScreenRect.top > topLimit) {
                        mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                                * (mImageVertices[4] - mImageVertices[0]) / (mImageVertices[5] - mImageVertices[1]);
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, leftLimit1);
                        break;
                    }
                    mCropScreenRect.top = topLimit;
                    mCropScreenRect.left = Math.max(mCropScreenRect.left, Math.max(leftLimit1, leftLimit2));
                    break;
                }
            case 1:
                {
                    // Top-right corner: left and bottom stay fixed. A short width grows rightward,
                    // and a short height grows upward.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                    }
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        float rightLimit = mImageVertices[2];
                        float topLimit = mImageVertices[1];
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, rightLimit);
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, topLimit);
                        // Same steps as mode 0, mirrored: right is capped instead of left, and the
                        // ratio fit moves right.
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // The image limits again come last, so they win over the minimum size.
                            // Both steps only shrink the crop while keeping its ratio.
                            if (mCropScreenRect.right > rightLimit) {
                                mCropScreenRect.right = rightLimit;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.top < topLimit) {
                                mCropScreenRect.top = topLimit;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                        }
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: topLimit1 is the top edge's y at the crop's left.
                        // topLimit2 is the right edge's y at left + mMinCropWidth, where a
                        // minimum-width crop would end.
                        float topLimit1 = mImageVertices[1] + (mCropScreenRect.left - mImageVertices[0])
                                * (mImageVertices[3] - mImageVertices[1]) / (mImageVertices[2] - mImageVertices[0]);
                        float topLimit2 = mImageVertices[7] + (mCropScreenRect.left + mMinCropWidth - mImageVertices[6])
                                * (mImageVertices[3] - mImageVertices[7]) / (mImageVertices[2] - mImageVertices[6]);
                        float topLimit = Math.max(topLimit1, topLimit2);
                        // rightLimit1 is the bottom edge's x at the crop bottom. rightLimit2 is
                        // the right edge's x at topLimit.
                        float rightLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                                * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                        float rightLimit2 = mImageVertices[6] + (topLimit - mImageVertices[7])
                                * (mImageVertices[2] - mImageVertices[6]) / (mImageVertices[3] - mImageVertices[7]);
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, topLimit);
                        if (mCurrState > 131076) {
                            // xy comes from the right edge and mTmpRect's diagonal from top-right
                            // to bottom-left. Its x joins rightLimit1 as the bound for right.
                            float[] xy = Utils.getPointOfIntersection(mImageVertices[2], mImageVertices[3],
                                    mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.top, mTmpRect.left,
                                    mTmpRect.bottom);
                            mCropScreenRect.right = Math.min(mCropScreenRect.right, Math.min(rightLimit1, xy[0]));
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.right > Math.min(rightLimit1, xy[0])) {
                                mCropScreenRect.right = Math.min(rightLimit1, xy[0]);
                                mCropScreenRect.top = mCropScreenRect.bottom
                                        - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.top < topLimit) {
                                mCropScreenRect.top = topLimit;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            break;
                        }
                        // Only the three moved corners are tested; the fixed bottom-left corner is
                        // not.
                        if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)) {
                            break;
                        }
                        // If top is below its limit, right moves onto the right edge's x at that
                        // top, capped by rightLimit1. Otherwise top is pinned and right takes the
                        // tightest limit.
                        if (mCropScreenRect.top > topLimit) {
                            mCropScreenRect.right = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                    * (mImageVertices[6] - mImageVertices[2]) / (mImageVertices[7] - mImageVertices[3]);
                            mCropScreenRect.right = Math.min(mCropScreenRect.right, rightLimit1);
                            break;
                        }
                        mCropScreenRect.top = topLimit;
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, Math.min(rightLimit1, rightLimit2));
                        break;
                    }
                    // Negative rotation: rightLimit1 is the right edge's x at the crop bottom.
                    // rightLimit2 is the top edge's x at bottom - mMinCropHeight.
                    float rightLimit1 = mImageVertices[2] + (mCropScreenRect.bottom - mImageVertices[3])
                            * (mImageVertices[2] - mImageVertices[6]) / (mImageVertices[3] - mImageVertices[7]);
                    float rightLimit2 = mImageVertices[2] + (mCropScreenRect.bottom - mMinCropHeight - mImageVertices[3])
                            * (mImageVertices[2] - mImageVertices[0]) / (mImageVertices[3] - mImageVertices[1]);
                    float rightLimit = Math.min(rightLimit1, rightLimit2);
                    // A top-edge point left of the crop's left side cannot bind, so only
                    // rightLimit1 is kept.
                    if (rightLimit2 < mCropScreenRect.left) {
                        rightLimit = rightLimit1;
                    }
                    if (mCurrState > 131076) {
                        mCropScreenRect.right = Math.min(rightLimit, mCropScreenRect.right);
                        // xy comes from the top edge and mTmpRect's diagonal from top-right to
                        // bottom-left. Its y is the lower bound for top.
                        float[] xy = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                                mImageVertices[2], mImageVertices[3], mTmpRect.right, mTmpRect.top, mTmpRect.left,
                                mTmpRect.bottom);
                        mCropScreenRect.top = Math.max(xy[1], mCropScreenRect.top);
                        if (mCropScreenRect.height() / mCropScreenRect.width() > tmpRectF.height() / tmpRectF.width()) {
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.width() < mMinCropWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < mMinCropHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.right > rightLimit) {
                            mCropScreenRect.right = rightLimit;
                            mCropScreenRect.top = mCropScreenRect.bottom
                                    - mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < xy[1]) {
                            mCropScreenRect.top = xy[1];
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        break;
                    }
                    if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)) {
                        break;
                    }
                    // If right is inside its limit, top drops onto the top edge at the current
                    // right. Otherwise right is pinned, and top stays at or below the top edge
                    // there.
                    if (mCropScreenRect.right < rightLimit) {
                        mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                    } else {
                        mCropScreenRect.right = rightLimit;
                        float topLimit = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (rightLimit - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                        mCropScreenRect.top = Math.max(topLimit, mCropScreenRect.top);
                    }
                    // Top must also be at or below the left edge's y at the crop's left.
                    float topLimit2 = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1])
                            * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[4] - mImageVertices[0]);
                    mCropScreenRect.top = Math.max(topLimit2, mCropScreenRect.top);
                    break;
                }
            case 2:
                {
                    // Bottom-right corner: left and top stay fixed. A short width grows rightward,
                    // and a short height grows downward.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                    }
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        float rightLimit = mImageVertices[2];
                        float bottomLimit = mImageVertices[5];
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, rightLimit);
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomLimit);
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // The image limits come last here as well. Each step only shrinks the
                            // crop while keeping its ratio.
                            if (mCropScreenRect.right > rightLimit) {
                                mCropScreenRect.right = rightLimit;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.bottom > bottomLimit) {
                                mCropScreenRect.bottom = bottomLimit;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                        }
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: rightLimit1 is the right edge's x at the crop top.
                        // rightLimit2 is the bottom edge's x at top + mMinCropHeight.
                        float rightLimit1 = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                * (mImageVertices[2] - mImageVertices[6]) / (mImageVertices[3] - mImageVertices[7]);
                        float rightLimit2 = mImageVertices[4] + (mCropScreenRect.top + mMinCropHeight
                                - mImageVertices[5]) * (mImageVertices[4] - mImageVertices[6])
                                / (mImageVertices[5] - mImageVertices[7]);
                        float rightLimit = Math.min(rightLimit1, rightLimit2);
                        // A bottom-edge point left of the crop's left side cannot bind, so only
                        // rightLimit1 is kept.
                        if (rightLimit2 < mCropScreenRect.left) {
                            rightLimit = rightLimit1;
                        }
                        if (mCurrState > 131076) {
                            mCropScreenRect.right = Math.min(rightLimit, mCropScreenRect.right);
                            // xy comes from the bottom edge and mTmpRect's diagonal from top-left
                            // to bottom-right. Its y is the upper bound for bottom.
                            float[] xy = Utils.getPointOfIntersection(mImageVertices[4], mImageVertices[5],
                                    mImageVertices[6], mImageVertices[7], mTmpRect.left, mTmpRect.top, mTmpRect.right,
                                    mTmpRect.bottom);
                            mCropScreenRect.bottom = Math.min(xy[1], mCropScreenRect.bottom);
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.right > rightLimit) {
                                mCropScreenRect.right = rightLimit;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.bottom > xy[1]) {
                                mCropScreenRect.bottom = xy[1];
                                mCropScreenRect.right = mCropScreenRect.left
                                        + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            break;
                        }
                        // Only the three moved corners are tested; the fixed top-left corner is
                        // not.
                        if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)) {
                            break;
                        }
                        // If right is inside its limit, bottom moves onto the bottom edge's y at
                        // that right. Otherwise right is pinned, and bottom stays at or above the
                        // bottom edge there.
                        if (mCropScreenRect.right < rightLimit) {
                            mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[5] - mImageVertices[7])
                                    * (mCropScreenRect.right - mImageVertices[4])
                                    / (mImageVertices[4] - mImageVertices[6]);
                        } else {
                            mCropScreenRect.right = rightLimit;
                            float bottomLimit1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                    * (rightLimit - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                            mCropScreenRect.bottom = Math.min(bottomLimit1, mCropScreenRect.bottom);
                        }
                        // Bottom must also be at or above the left edge's y at the crop's left.
                        float bottomLimit2 = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[4] - mImageVertices[0]);
                        mCropScreenRect.bottom = Math.min(bottomLimit2, mCropScreenRect.bottom);
                        break;
                    }
                    // Negative rotation: bottomLimit1 is the bottom edge's y at the crop's left.
                    // bottomLimit2 is the right edge's y at left + mMinCropWidth. The smaller one
                    // binds.
                    float bottomLimit1 = mImageVertices[5] + (mCropScreenRect.left - mImageVertices[4])
                            * (mImageVertices[5] - mImageVertices[7]) / (mImageVertices[4] - mImageVertices[6]);
                    float bottomLimit2 = mImageVertices[3] + (mCropScreenRect.left + mMinCropWidth - mImageVertices[2])
                            * (mImageVertices[3] - mImageVertices[7]) / (mImageVertices[2] - mImageVertices[6]);
                    float bottomLimit = Math.min(bottomLimit1, bottomLimit2);
                    // rightLimit1 is the top edge's x at the crop top. rightLimit2 is the right
                    // edge's x at bottomLimit.
                    float rightLimit1 = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                            * (mImageVertices[2] - mImageVertices[0]) / (mImageVertices[3] - mImageVertices[1]);
                    float rightLimit2 = mImageVertices[6] + (bottomLimit - mImageVertices[7])
                            * (mImageVertices[2] - mImageVertices[6]) / (mImageVertices[3] - mImageVertices[7]);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomLimit);
                    if (mCurrState > 131076) {
                        // xy comes from the right edge and mTmpRect's diagonal from bottom-right
                        // to top-left. Its x joins rightLimit1 as the bound for right.
                        float[] xy = Utils.getPointOfIntersection(mImageVertices[2], mImageVertices[3],
                                mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.bottom, mTmpRect.left,
                                mTmpRect.top);
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, Math.min(rightLimit1, xy[0]));
                        if (mCropScreenRect.height() / mCropScreenRect.width() > tmpRectF.height() / tmpRectF.width()) {
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.width() < mMinCropWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < mMinCropHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.right > Math.min(rightLimit1, xy[0])) {
                            mCropScreenRect.right = Math.min(rightLimit1, xy[0]);
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomLimit) {
                            mCropScreenRect.bottom = bottomLimit;
                            mCropScreenRect.right = mCropScreenRect.left
                                    + mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        break;
                    }
                    if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom)) {
                        break;
                    }
                    // If bottom is inside its limit, right moves onto the right edge's x at that
                    // bottom, capped by rightLimit1. Otherwise bottom is pinned and right takes
                    // the tightest limit.
                    if (mCropScreenRect.bottom < bottomLimit) {
                        mCropScreenRect.right = mImageVertices[2] + (mCropScreenRect.bottom - mImageVertices[3])
                                * (mImageVertices[6] - mImageVertices[2]) / (mImageVertices[7] - mImageVertices[3]);
                        mCropScreenRect.right = Math.min(mCropScreenRect.right, rightLimit1);
                        break;
                    }
                    mCropScreenRect.bottom = bottomLimit;
                    mCropScreenRect.right = Math.min(mCropScreenRect.right, Math.min(rightLimit1, rightLimit2));
                    break;
                }
            case 3:
                {
                    // Bottom-left corner: right and top stay fixed. A short width grows leftward,
                    // and a short height grows downward.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                    }
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        float leftLimit = mImageVertices[0];
                        float bottomLimit = mImageVertices[5];
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, leftLimit);
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomLimit);
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            // The image limits come last. Each step only shrinks the crop while
                            // keeping its ratio.
                            if (mCropScreenRect.left < leftLimit) {
                                mCropScreenRect.left = leftLimit;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.bottom > bottomLimit) {
                                mCropScreenRect.bottom = bottomLimit;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                        }
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: bottomLimit1 is the bottom edge's y at the crop's
                        // right. bottomLimit2 is the left edge's y at right - mMinCropWidth.
                        float bottomLimit1 = mImageVertices[5] + (mCropScreenRect.right - mImageVertices[4])
                                * (mImageVertices[7] - mImageVertices[5]) / (mImageVertices[6] - mImageVertices[4]);
                        float bottomLimit2 = mImageVertices[5] + (mCropScreenRect.right - mMinCropWidth
                                - mImageVertices[4]) * (mImageVertices[1] - mImageVertices[5])
                                / (mImageVertices[0] - mImageVertices[4]);
                        float bottomLimit = Math.min(bottomLimit1, bottomLimit2);
                        // leftLimit1 is the top edge's x at the crop top. leftLimit2 is the left
                        // edge's x at bottomLimit.
                        float leftLimit1 = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                                * (mImageVertices[2] - mImageVertices[0]) / (mImageVertices[3] - mImageVertices[1]);
                        float leftLimit2 = mImageVertices[4] + (bottomLimit - mImageVertices[5])
                                * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomLimit);
                        if (mCurrState > 131076) {
                            // xy comes from the left edge and mTmpRect's diagonal from top-right
                            // to bottom-left. Its x joins leftLimit1 as the bound for left.
                            float[] xy = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                                    mImageVertices[4], mImageVertices[5], mTmpRect.right, mTmpRect.top, mTmpRect.left,
                                    mTmpRect.bottom);
                            mCropScreenRect.left = Math.max(mCropScreenRect.left, Math.max(leftLimit1, xy[0]));
                            if (mCropScreenRect.height() / mCropScreenRect.width()
                                    > tmpRectF.height() / tmpRectF.width()) {
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            } else {
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.width() < mMinCropWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.height() < mMinCropHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            if (mCropScreenRect.left < Math.max(leftLimit1, xy[0])) {
                                mCropScreenRect.left = Math.max(leftLimit1, xy[0]);
                                mCropScreenRect.bottom = mCropScreenRect.top
                                        + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                            }
                            if (mCropScreenRect.bottom > bottomLimit) {
                                mCropScreenRect.bottom = bottomLimit;
                                mCropScreenRect.left = mCropScreenRect.right
                                        - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                            }
                            break;
                        }
                        if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)) {
                            break;
                        }
                        // If bottom is inside its limit, left moves onto the left edge's x at that
                        // bottom, kept right of leftLimit1. Otherwise bottom is pinned and left
                        // takes the tightest limit.
                        if (mCropScreenRect.bottom < bottomLimit) {
                            mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.bottom - mImageVertices[1])
                                    * (mImageVertices[4] - mImageVertices[0]) / (mImageVertices[5] - mImageVertices[1]);
                            mCropScreenRect.left = Math.max(mCropScreenRect.left, leftLimit1);
                            break;
                        }
                        mCropScreenRect.bottom = bottomLimit;
                        mCropScreenRect.left = Math.max(mCropScreenRect.left, Math.max(leftLimit1, leftLimit2));
                        break;
                    }
                    // Negative rotation: leftLimit1 is the left edge's x at the crop top.
                    // leftLimit2 is the bottom edge's x at top + mMinCropHeight. A value right of
                    // the crop's right side is dropped.
                    float leftLimit1 = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                            * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                    float leftLimit2 = mImageVertices[6] + (mCropScreenRect.top + mMinCropHeight - mImageVertices[7])
                            * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                    float leftLimit = Math.max(leftLimit1, leftLimit2);
                    if (leftLimit2 > mCropScreenRect.right) {
                        leftLimit = leftLimit1;
                    }
                    if (mCurrState > 131076) {
                        mCropScreenRect.left = Math.max(leftLimit, mCropScreenRect.left);
                        // xy comes from the bottom edge and mTmpRect's diagonal from top-right to
                        // bottom-left. Its y is the upper bound for bottom.
                        float[] xy = Utils.getPointOfIntersection(mImageVertices[4], mImageVertices[5],
                                mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.top, mTmpRect.left,
                                mTmpRect.bottom);
                        mCropScreenRect.bottom = Math.min(xy[1], mCropScreenRect.bottom);
                        if (mCropScreenRect.height() / mCropScreenRect.width() > tmpRectF.height() / tmpRectF.width()) {
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.width() < mMinCropWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < mMinCropHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        if (mCropScreenRect.left < leftLimit) {
                            mCropScreenRect.left = leftLimit;
                            mCropScreenRect.bottom = mCropScreenRect.top
                                    + mCropScreenRect.width() * tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > xy[1]) {
                            mCropScreenRect.bottom = xy[1];
                            mCropScreenRect.left = mCropScreenRect.right
                                    - mCropScreenRect.height() * tmpRectF.width() / tmpRectF.height();
                        }
                        break;
                    }
                    if (Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom)
                            && Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top)) {
                        break;
                    }
                    // If left is inside its limit, bottom moves onto the bottom edge's y at that
                    // left. Otherwise left is pinned, and bottom stays at or above the bottom edge
                    // there.
                    if (mCropScreenRect.left > leftLimit) {
                        mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                    } else {
                        mCropScreenRect.left = leftLimit;
                        float bottomLimit = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (leftLimit - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                        mCropScreenRect.bottom = Math.min(bottomLimit, mCropScreenRect.bottom);
                    }
                    // Bottom must also be at or above the right edge's y at the crop's right.
                    float bottomLimit2 = mImageVertices[3] + (mImageVertices[7] - mImageVertices[3])
                            * (mCropScreenRect.right - mImageVertices[2]) / (mImageVertices[6] - mImageVertices[2]);
                    mCropScreenRect.bottom = Math.min(bottomLimit2, mCropScreenRect.bottom);
                    break;
                }
            case 4:
                {
                    // Top edge: bottom stays fixed. A short crop first grows upward to the
                    // minimum, and the image limit is applied after, so the image wins.
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, mImageVertices[1]);
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: top must be at or below the top edge's y at the
                        // crop's left and the right edge's y at the crop's right.
                        float topLimit1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                        float topLimit2 = mImageVertices[7] + (mImageVertices[3] - mImageVertices[7])
                                * (mCropScreenRect.right - mImageVertices[6]) / (mImageVertices[2] - mImageVertices[6]);
                        mCropScreenRect.top = Math.max(mCropScreenRect.top, Math.max(topLimit1, topLimit2));
                        break;
                    }
                    // Negative rotation: top must be at or below the top edge's y at the crop's
                    // right and the left edge's y at the crop's left.
                    float topLimit1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                            * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0]);
                    float topLimit2 = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1])
                            * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[4] - mImageVertices[0]);
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, Math.max(topLimit1, topLimit2));
                    break;
                }
            case 5:
                {
                    // Left edge: right stays fixed. Unlike the top and bottom edge modes, the
                    // result is also kept within mViewRect.left.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                    }
                    if (mRotation == 0.0F) {
                        mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, mImageVertices[0]),
                                mViewRect.left);
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: left must clear the left edge's x at the crop bottom
                        // and the top edge's x at the crop top.
                        float leftLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                                * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                        float leftLimit2 = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                * (mImageVertices[0] - mImageVertices[2]) / (mImageVertices[1] - mImageVertices[3]);
                        mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, Math.max(leftLimit1, leftLimit2)),
                                mViewRect.left);
                        break;
                    }
                    // Negative rotation: left must clear the bottom edge's x at the crop bottom
                    // and the left edge's x at the crop top.
                    float leftLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                            * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                    float leftLimit2 = mImageVertices[4] + (mCropScreenRect.top - mImageVertices[5])
                            * (mImageVertices[0] - mImageVertices[4]) / (mImageVertices[1] - mImageVertices[5]);
                    mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, Math.max(leftLimit1, leftLimit2)),
                            mViewRect.left);
                    break;
                }
            case 6:
                {
                    // Right edge: left stays fixed. The result is also kept within
                    // mViewRect.right.
                    if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                    }
                    if (mRotation == 0.0F) {
                        mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, mImageVertices[2]),
                                mViewRect.right);
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: right must stay within the bottom edge's x at the
                        // crop bottom and the right edge's x at the crop top.
                        float rightLimit1 = mImageVertices[4] + (mCropScreenRect.bottom - mImageVertices[5])
                                * (mImageVertices[6] - mImageVertices[4]) / (mImageVertices[7] - mImageVertices[5]);
                        float rightLimit2 = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                * (mImageVertices[6] - mImageVertices[2]) / (mImageVertices[7] - mImageVertices[3]);
                        mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right,
                                Math.min(rightLimit1, rightLimit2)), mViewRect.right);
                        break;
                    }
                    // Negative rotation: right must stay within the top edge's x at the crop top
                    // and the right edge's x at the crop bottom.
                    float rightLimit1 = mImageVertices[0] + (mCropScreenRect.top - mImageVertices[1])
                            * (mImageVertices[2] - mImageVertices[0]) / (mImageVertices[3] - mImageVertices[1]);
                    float rightLimit2 = mImageVertices[2] + (mCropScreenRect.bottom - mImageVertices[3])
                            * (mImageVertices[6] - mImageVertices[2]) / (mImageVertices[7] - mImageVertices[3]);
                    mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, Math.min(rightLimit1, rightLimit2)),
                            mViewRect.right);
                    break;
                }
            case 7:
                {
                    // Bottom edge: top stays fixed. The minimum height is applied first, and the
                    // image limit after it.
                    if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                        mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                    }
                    if (mRotation == 0.0F) {
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, mImageVertices[5]);
                        break;
                    }
                    if (mRotation > 0.0F) {
                        // Positive rotation: bottom must stay above the bottom edge's y at the
                        // crop's right and the left edge's y at the crop's left.
                        float bottomLimit1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                        float bottomLimit2 = mImageVertices[5] + (mImageVertices[1] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[0] - mImageVertices[4]);
                        mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, Math.min(bottomLimit1, bottomLimit2));
                        break;
                    }
                    // Negative rotation: bottom must stay above the bottom edge's y at the crop's
                    // left and the right edge's y at the crop's right.
                    float bottomLimit1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                            * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4]);
                    float bottomLimit2 = mImageVertices[3] + (mImageVertices[7] - mImageVertices[3])
                            * (mCropScreenRect.right - mImageVertices[2]) / (mImageVertices[6] - mImageVertices[2]);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, Math.min(bottomLimit1, bottomLimit2));
                    break;
                }
            case 8:
                {
                    new RectF(mCropScreenRect);
                    float transX;
                    float transY;
                    if (mRotation == 0.0F) {
                        transX = 0.0F;
                        transY = 0.0F;
                        // A move shifts the crop and keeps its size. Left is checked before right
                        // and top before bottom, so a crop wider than the image only gets its left
                        // side aligned.
                        if (mCropScreenRect.left < mImageVertices[0]) {
                            transX = mImageVertices[0] - mCropScreenRect.left;
                        } else if (mCropScreenRect.right > mImageVertices[2]) {
                            transX = mImageVertices[2] - mCropScreenRect.right;
                        }
                        if (mCropScreenRect.top < mImageVertices[1]) {
                            transY = mImageVertices[1] - mCropScreenRect.top;
                        } else if (mCropScreenRect.bottom > mImageVertices[5]) {
                            transY = mImageVertices[5] - mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += transX;
                        mCropScreenRect.right += transX;
                        mCropScreenRect.top += transY;
                        mCropScreenRect.bottom += transY;
                        // The crop is next kept within 0 to the width and height of mViewRect,
                        // measured from 0. A crop wider than the view is pinned at 0 and cut to
                        // the view width.
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                    } else if (mRotation > 0.0F) {
                        // Positive rotation: each image edge is tested at one crop corner. Left is
                        // tested at the crop bottom, top at the crop's left, right at the crop top
                        // and bottom at the crop's right.
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.bottom - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.top - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            float transX1 = 0.0F;
                            float transY1 = 0.0F;
                            // Each failing side adds a shift. Left and right share transX1, and so
                            // do top and bottom. If both sides of a pair fail, the right (or
                            // bottom) shift replaces the left (or top) one.
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.bottom - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.left - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.top - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.right - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                            }
                            mCropScreenRect.left += transX1;
                            mCropScreenRect.right += transX1;
                            mCropScreenRect.top += transY1;
                            mCropScreenRect.bottom += transY1;
                        }
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                    } else {
                        // Negative rotation tests the opposite corners: left at the crop top, top
                        // at the crop's right, right at the crop bottom and bottom at the crop's
                        // left.
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.top - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.bottom - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            float transX1 = 0.0F;
                            float transY1 = 0.0F;
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.right - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.bottom - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.left - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                            }
                            mCropScreenRect.left += transX1;
                            mCropScreenRect.right += transX1;
                            mCropScreenRect.top += transY1;
                            mCropScreenRect.bottom += transY1;
                        }
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                    }
                    // Last shift pass, against mViewRect's own left/right/top/bottom rather than
                    // against 0. Size is kept and only the position changes.
                    if (mCropScreenRect.left < mViewRect.left) {
                        transX = mViewRect.left - mCropScreenRect.left;
                        mCropScreenRect.left += transX;
                        mCropScreenRect.right += transX;
                    } else if (mCropScreenRect.right > mViewRect.right) {
                        float transX1 = mViewRect.right - mCropScreenRect.right;
                        mCropScreenRect.left += transX1;
                        mCropScreenRect.right += transX1;
                    }
                    if (mCropScreenRect.top < mViewRect.top) {
                        transY = mViewRect.top - mCropScreenRect.top;
                        mCropScreenRect.top += transY;
                        mCropScreenRect.bottom += transY;
                    } else if (mCropScreenRect.bottom > mViewRect.bottom) {
                        float transY1 = mViewRect.bottom - mCropScreenRect.bottom;
                        mCropScreenRect.top += transY1;
                        mCropScreenRect.bottom += transY1;
                    }
                    // The rotated tests are repeated on the final position, because the view
                    // clamps may have moved the crop back outside the image.
                    if (mRotation > 0.0F) {
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.bottom - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.top - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        if (leftOK && topOK && rightOK && bottomOK) {
                            break;
                        }
                        // A rotated move that still has a side outside the image after all the
                        // shifts is thrown away: the rectangle returns to mMoveTmp, so a move that
                        // cannot be fitted leaves the crop where mMoveTmp holds it.
                        mCropScreenRect.set(mMoveTmp);
                        break;
                    }
                    if (mRotation < 0.0F) {
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.top - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.bottom - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        if (leftOK && topOK && rightOK && bottomOK) {
                            break;
                        }
                        mCropScreenRect.set(mMoveTmp);
                    }
                    break;
                }
            case 10:
                {
                    // Mode 10 first shifts the crop like a move. It then trims any side still
                    // outside the image and, when ratio-locked, trims evenly back to the pre-trim
                    // ratio.
                    float transX;
                    float transY;
                    if (mRotation == 0.0F) {
                        transX = 0.0F;
                        transY = 0.0F;
                        if (mCropScreenRect.left < mImageVertices[0]) {
                            transX = mImageVertices[0] - mCropScreenRect.left;
                        } else if (mCropScreenRect.right > mImageVertices[2]) {
                            transX = mImageVertices[2] - mCropScreenRect.right;
                        }
                        if (mCropScreenRect.top < mImageVertices[1]) {
                            transY = mImageVertices[1] - mCropScreenRect.top;
                        } else if (mCropScreenRect.bottom > mImageVertices[5]) {
                            transY = mImageVertices[5] - mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += transX;
                        mCropScreenRect.right += transX;
                        mCropScreenRect.top += transY;
                        mCropScreenRect.bottom += transY;
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                        // whRatio is the width/height ratio after shifting and before any side is
                        // trimmed. The ratio-locked step below restores it.
                        float whRatio = mCropScreenRect.width() / mCropScreenRect.height();
                        // Here sides are cut, not shifted, because the shift above may not have
                        // been enough to fit the crop inside the image.
                        if (mCropScreenRect.left < mImageVertices[0]) {
                            mCropScreenRect.left += mImageVertices[0] - mCropScreenRect.left;
                        }
                        if (mCropScreenRect.right > mImageVertices[2]) {
                            mCropScreenRect.right += mImageVertices[2] - mCropScreenRect.right;
                        }
                        if (mCropScreenRect.top < mImageVertices[1]) {
                            mCropScreenRect.top += mImageVertices[1] - mCropScreenRect.top;
                        }
                        if (mCropScreenRect.bottom > mImageVertices[5]) {
                            mCropScreenRect.bottom += mImageVertices[5] - mCropScreenRect.bottom;
                        }
                        if (mCurrState > 131076) {
                            // Trim the longer dimension evenly from both sides so the centre stays
                            // put. Example: whRatio 1.5 and a 300x180 crop give 1.67; widthDiff =
                            // 300 - 180 * 1.5 = 30, so 15 comes off each side and the crop becomes
                            // 270x180.
                            if (mCropScreenRect.width() / mCropScreenRect.height() > whRatio) {
                                float widthDiff = mCropScreenRect.width() - mCropScreenRect.height() * whRatio;
                                mCropScreenRect.left += widthDiff / 2.0F;
                                mCropScreenRect.right -= widthDiff / 2.0F;
                            } else if (mCropScreenRect.width() / mCropScreenRect.height() < whRatio) {
                                float heightDiff = mCropScreenRect.height() - mCropScreenRect.width() / whRatio;
                                mCropScreenRect.top += heightDiff / 2.0F;
                                mCropScreenRect.bottom -= heightDiff / 2.0F;
                            }
                        }
                    } else if (mRotation > 0.0F) {
                        boolean leftOK;
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.bottom - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.top - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        float transX1;
                        float transY1;
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            transX1 = 0.0F;
                            transY1 = 0.0F;
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.bottom - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.left - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.top - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.right - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                            }
                            mCropScreenRect.left += transX1;
                            mCropScreenRect.right += transX1;
                            mCropScreenRect.top += transY1;
                            mCropScreenRect.bottom += transY1;
                        }
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.bottom - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                <= mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.left - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                <= mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.top - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                >= mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.right - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                >= mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        // The ratio is taken after the shift and the view clamps, but before the
                        // per-side trims below, which may each move only one side.
                        float whRatio = mCropScreenRect.width() / mCropScreenRect.height();
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            // Unlike the shift above, each correction here moves a single side, so
                            // the crop shrinks instead of moving.
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.bottom - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                                mCropScreenRect.left += transX1;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.left - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                                mCropScreenRect.top += transY1;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.top - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                                mCropScreenRect.right += transX1;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.right - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                                mCropScreenRect.bottom += transY1;
                            }
                        }
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.width() / mCropScreenRect.height() > whRatio) {
                                float widthDiff = mCropScreenRect.width() - mCropScreenRect.height() * whRatio;
                                mCropScreenRect.left += widthDiff / 2.0F;
                                mCropScreenRect.right -= widthDiff / 2.0F;
                            } else if (mCropScreenRect.width() / mCropScreenRect.height() < whRatio) {
                                float heightDiff = mCropScreenRect.height() - mCropScreenRect.width() / whRatio;
                                mCropScreenRect.top += heightDiff / 2.0F;
                                mCropScreenRect.bottom -= heightDiff / 2.0F;
                            }
                        }
                    } else {
                        boolean leftOK;
                        // These tests use strict comparisons, so a side lying exactly on the image
                        // edge counts as failing. Its correction is then zero. The rotation > 0
                        // branch uses <= and >= instead.
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.top - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                < mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        boolean topOK;
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                < mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        boolean rightOK;
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.bottom - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                > mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        boolean bottomOK;
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                > mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        float transX1;
                        float transY1;
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            transX1 = 0.0F;
                            transY1 = 0.0F;
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.right - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.bottom - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.left - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                            }
                            mCropScreenRect.left += transX1;
                            mCropScreenRect.right += transX1;
                            mCropScreenRect.top += transY1;
                            mCropScreenRect.bottom += transY1;
                        }
                        if (mCropScreenRect.left < 0.0F) {
                            mCropScreenRect.right = mCropScreenRect.width();
                            mCropScreenRect.left = 0.0F;
                        }
                        if (mCropScreenRect.top < 0.0F) {
                            mCropScreenRect.bottom = mCropScreenRect.height();
                            mCropScreenRect.top = 0.0F;
                        }
                        if (mCropScreenRect.right > mViewRect.width()) {
                            mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                            mCropScreenRect.right = mViewRect.width();
                            if (mCropScreenRect.left < 0.0F) {
                                mCropScreenRect.left = 0.0F;
                            }
                        }
                        if (mCropScreenRect.bottom > mViewRect.height()) {
                            mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                            mCropScreenRect.bottom = mViewRect.height();
                            if (mCropScreenRect.top < 0.0F) {
                                mCropScreenRect.top = 0.0F;
                            }
                        }
                        if (mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                * (mCropScreenRect.top - mImageVertices[1]) / (mImageVertices[5] - mImageVertices[1])
                                < mCropScreenRect.left) {
                            leftOK = true;
                        } else {
                            leftOK = false;
                        }
                        if (mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                * (mCropScreenRect.right - mImageVertices[0]) / (mImageVertices[2] - mImageVertices[0])
                                < mCropScreenRect.top) {
                            topOK = true;
                        } else {
                            topOK = false;
                        }
                        if (mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                * (mCropScreenRect.bottom - mImageVertices[3]) / (mImageVertices[7] - mImageVertices[3])
                                > mCropScreenRect.right) {
                            rightOK = true;
                        } else {
                            rightOK = false;
                        }
                        if (mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                * (mCropScreenRect.left - mImageVertices[4]) / (mImageVertices[6] - mImageVertices[4])
                                > mCropScreenRect.bottom) {
                            bottomOK = true;
                        } else {
                            bottomOK = false;
                        }
                        float whRatio = mCropScreenRect.width() / mCropScreenRect.height();
                        if (!leftOK || !topOK || !rightOK || !bottomOK) {
                            if (!leftOK) {
                                transX1 = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]) - mCropScreenRect.left;
                                mCropScreenRect.left += transX1;
                            }
                            if (!topOK) {
                                transY1 = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                        * (mCropScreenRect.right - mImageVertices[0])
                                        / (mImageVertices[2] - mImageVertices[0]) - mCropScreenRect.top;
                                mCropScreenRect.top += transY1;
                            }
                            if (!rightOK) {
                                transX1 = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.bottom - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                                mCropScreenRect.right += transX1;
                            }
                            if (!bottomOK) {
                                transY1 = mImageVertices[5] + (mImageVertices[7] - mImageVertices[5])
                                        * (mCropScreenRect.left - mImageVertices[4])
                                        / (mImageVertices[6] - mImageVertices[4]) - mCropScreenRect.bottom;
                                mCropScreenRect.bottom += transY1;
                            }
                        }
                        if (mCurrState > 131076) {
                            if (mCropScreenRect.width() / mCropScreenRect.height() > whRatio) {
                                float widthDiff = mCropScreenRect.width() - mCropScreenRect.height() * whRatio;
                                mCropScreenRect.left += widthDiff / 2.0F;
                                mCropScreenRect.right -= widthDiff / 2.0F;
                            } else if (mCropScreenRect.width() / mCropScreenRect.height() < whRatio) {
                                float heightDiff = mCropScreenRect.height() - mCropScreenRect.width() / whRatio;
                                mCropScreenRect.top += heightDiff / 2.0F;
                                mCropScreenRect.bottom -= heightDiff / 2.0F;
                            }
                        }
                    }
                    float transX1;
                    if (mCropScreenRect.left < mViewRect.left) {
                        transX = mViewRect.left - mCropScreenRect.left;
                        mCropScreenRect.left += transX;
                        mCropScreenRect.right += transX;
                    } else if (mCropScreenRect.right > mViewRect.right) {
                        transX1 = mViewRect.right - mCropScreenRect.right;
                        mCropScreenRect.left += transX1;
                        mCropScreenRect.right += transX1;
                    }
                    float transY1;
                    if (mCropScreenRect.top < mViewRect.top) {
                        transY = mViewRect.top - mCropScreenRect.top;
                        mCropScreenRect.top += transY;
                        mCropScreenRect.bottom += transY;
                    } else if (mCropScreenRect.bottom > mViewRect.bottom) {
                        transY1 = mViewRect.bottom - mCropScreenRect.bottom;
                        mCropScreenRect.top += transY1;
                        mCropScreenRect.bottom += transY1;
                    }
                    // Corner repair for a rotated image. The corners are handled in order:
                    // top-left, top-right, bottom-left, bottom-right. After each repair the flags
                    // of the corners still to come are re-tested against the changed rectangle.
                    if (mRotation != 0.0F) {
                        boolean leftTopOk = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                mCropScreenRect.top);
                        boolean rightTopOk = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                mCropScreenRect.top);
                        boolean leftBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                mCropScreenRect.bottom);
                        boolean rightBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                mCropScreenRect.bottom);
                        if (!leftTopOk) {
                            // With positive rotation a failing top-left corner is shifted right,
                            // so that left sits on the top edge's x at the crop's top y. The whole
                            // crop moves with it, so right may now pass the view.
                            if (mRotation > 0.0F) {
                                transX = (mCropScreenRect.top - mImageVertices[1])
                                        * (mImageVertices[2] - mImageVertices[0])
                                        / (mImageVertices[3] - mImageVertices[1]) + mImageVertices[0]
                                        - mCropScreenRect.left;
                                mCropScreenRect.left += transX;
                                mCropScreenRect.right += transX;
                                if (mCropScreenRect.right > mViewRect.right) {
                                    // If more than mMinCropWidth fits, right is cut back to the
                                    // view. Otherwise the crop is made exactly mMinCropWidth wide
                                    // against the view's right, and top drops onto the top edge at
                                    // the new left.
                                    if (mViewRect.right - mCropScreenRect.left > mMinCropWidth) {
                                        mCropScreenRect.right = mViewRect.right;
                                        if (mCurrState > 131076) {
                                            // mCropAspectRatio is width over height: bottom
                                            // follows from width / ratio. Example: ratio 1.5 and
                                            // width 300 give a height of 200.
                                            mCropScreenRect.bottom = mCropScreenRect.top
                                                    + mCropScreenRect.width() / mCropAspectRatio;
                                        }
                                    } else {
                                        mCropScreenRect.right = mViewRect.right;
                                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                        mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                                * (mCropScreenRect.left - mImageVertices[0])
                                                / (mImageVertices[2] - mImageVertices[0]);
                                    }
                                }
                            } else {
                                // With negative rotation the top-left corner is trimmed onto the
                                // left edge's x at the crop's top. This narrows the crop instead
                                // of shifting it.
                                mCropScreenRect.left = mImageVertices[0] + (mImageVertices[4] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[5] - mImageVertices[1]);
                                // If the crop is now narrower than the minimum, left returns to
                                // right - mMinCropWidth. The crop then shifts vertically so that
                                // its top meets the left edge at that x, and bottom is cut at the
                                // view bottom.
                                if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                                    mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                    transY1 = mImageVertices[1] + (mCropScreenRect.left - mImageVertices[0])
                                            * (mImageVertices[5] - mImageVertices[1])
                                            / (mImageVertices[4] - mImageVertices[0]) - mCropScreenRect.top;
                                    mCropScreenRect.top += transY1;
                                    mCropScreenRect.bottom += transY1;
                                    if (mCropScreenRect.bottom > mViewRect.bottom) {
                                        mCropScreenRect.bottom = mViewRect.bottom;
                                    }
                                }
                                if (mCurrState > 131076) {
                                    mCropScreenRect.bottom = mCropScreenRect.top
                                            + mCropScreenRect.width() / mCropAspectRatio;
                                }
                            }
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                            rightTopOk = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                    mCropScreenRect.top);
                            leftBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                    mCropScreenRect.bottom);
                            rightBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                    mCropScreenRect.bottom);
                        }
                        if (!rightTopOk) {
                            // With negative rotation a failing top-right corner is shifted left,
                            // so that right sits on the top edge's x at the crop's top. If left
                            // then passes the view, it gets the same cut-or-minimum handling as
                            // the top-left corner.
                            if (mRotation < 0.0F) {
                                transX = mImageVertices[0] + (mImageVertices[2] - mImageVertices[0])
                                        * (mCropScreenRect.top - mImageVertices[1])
                                        / (mImageVertices[3] - mImageVertices[1]) - mCropScreenRect.right;
                                mCropScreenRect.left += transX;
                                mCropScreenRect.right += transX;
                                if (mCropScreenRect.left < mViewRect.left) {
                                    if (mCropScreenRect.right - mViewRect.left > mMinCropWidth) {
                                        mCropScreenRect.left = mViewRect.left;
                                        if (mCurrState > 131076) {
                                            mCropScreenRect.top = mCropScreenRect.bottom
                                                    - mCropScreenRect.width() / mCropAspectRatio;
                                        }
                                    } else {
                                        mCropScreenRect.left = mViewRect.left;
                                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                        mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] - mImageVertices[1])
                                                * (mCropScreenRect.right - mImageVertices[0])
                                                / (mImageVertices[2] - mImageVertices[0]);
                                    }
                                }
                            } else {
                                // With positive rotation the top is trimmed down onto the right
                                // edge's y at the crop's right. If that leaves less than the
                                // minimum height, top is restored to the minimum and the crop
                                // shifts so its right meets the right edge at the new top.
                                mCropScreenRect.top = mImageVertices[3] + (mImageVertices[7] - mImageVertices[3])
                                        * (mCropScreenRect.right - mImageVertices[2])
                                        / (mImageVertices[6] - mImageVertices[2]);
                                if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                                    mCropScreenRect.top = mCropScreenRect.bottom - mMinCropHeight;
                                    transX1 = mImageVertices[2] + (mCropScreenRect.top - mImageVertices[3])
                                            * (mImageVertices[6] - mImageVertices[2])
                                            / (mImageVertices[7] - mImageVertices[3]) - mCropScreenRect.right;
                                    mCropScreenRect.left += transX1;
                                    mCropScreenRect.right += transX1;
                                    if (mCropScreenRect.left < mViewRect.left) {
                                        mCropScreenRect.left = mViewRect.left;
                                    }
                                }
                                // When ratio-locked, left is recomputed from the new height, for
                                // example height 200 and ratio 1.5 give width 300.
                                if (mCurrState > 131076) {
                                    mCropScreenRect.left = mCropScreenRect.right
                                            - mCropScreenRect.height() * mCropAspectRatio;
                                }
                            }
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                            leftBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                                    mCropScreenRect.bottom);
                            rightBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                    mCropScreenRect.bottom);
                        }
                        if (!leftBottomOK) {
                            // With negative rotation a failing bottom-left corner is shifted so
                            // left sits on the bottom edge's x at the crop bottom. A resulting
                            // overflow past the view's right is cut, or the crop is reset to the
                            // minimum width.
                            if (mRotation < 0.0F) {
                                transX = mImageVertices[4] + (mImageVertices[6] - mImageVertices[4])
                                        * (mCropScreenRect.bottom - mImageVertices[5])
                                        / (mImageVertices[7] - mImageVertices[5]) - mCropScreenRect.left;
                                mCropScreenRect.left += transX;
                                mCropScreenRect.right += transX;
                                if (mCropScreenRect.right > mViewRect.right) {
                                    if (mViewRect.right - mCropScreenRect.left > mMinCropWidth) {
                                        mCropScreenRect.right = mViewRect.right;
                                        if (mCurrState > 131076) {
                                            mCropScreenRect.top = mCropScreenRect.bottom
                                                    - mCropScreenRect.width() / mCropAspectRatio;
                                        }
                                    } else {
                                        mCropScreenRect.right = mViewRect.right;
                                        mCropScreenRect.left = mCropScreenRect.right - mMinCropWidth;
                                        mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[7]
                                                - mImageVertices[5]) * (mCropScreenRect.left - mImageVertices[4])
                                                / (mImageVertices[6] - mImageVertices[4]);
                                    }
                                }
                            } else {
                                // With positive rotation the crop shifts vertically so bottom
                                // meets the left edge's y at the crop's left. Top is then clamped
                                // to the view, and a too-short crop is regrown to the minimum with
                                // left moved onto the left edge.
                                transY1 = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1])
                                        * (mCropScreenRect.left - mImageVertices[0])
                                        / (mImageVertices[4] - mImageVertices[0]) - mCropScreenRect.bottom;
                                mCropScreenRect.top += transY1;
                                mCropScreenRect.bottom += transY1;
                                if (mCropScreenRect.top < mViewRect.top) {
                                    mCropScreenRect.top = mViewRect.top;
                                }
                                if (mCropScreenRect.bottom - mCropScreenRect.top < mMinCropHeight) {
                                    mCropScreenRect.bottom = mCropScreenRect.top + mMinCropHeight;
                                    mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.bottom
                                            - mImageVertices[1]) * (mImageVertices[4] - mImageVertices[0])
                                            / (mImageVertices[5] - mImageVertices[1]);
                                }
                                if (mCurrState > 131076) {
                                    mCropScreenRect.right = mCropScreenRect.left
                                            + mCropScreenRect.height() * mCropAspectRatio;
                                }
                            }
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                            rightBottomOK = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                                    mCropScreenRect.bottom);
                        }
                        if (!rightBottomOK) {
                            // With positive rotation a failing bottom-right corner is shifted so
                            // right sits on the bottom edge's x at the crop bottom. Overflow past
                            // the view's left is cut, or the crop is reset to the minimum width.
                            if (mRotation > 0.0F) {
                                transX = mImageVertices[4] + (mImageVertices[6] - mImageVertices[4])
                                        * (mCropScreenRect.bottom - mImageVertices[5])
                                        / (mImageVertices[7] - mImageVertices[5]) - mCropScreenRect.right;
                                mCropScreenRect.right += transX;
                                mCropScreenRect.left += transX;
                                if (mCropScreenRect.left < mViewRect.left) {
                                    if (mCropScreenRect.right - mViewRect.left > mMinCropWidth) {
                                        mCropScreenRect.left = mViewRect.left;
                                        if (mCurrState > 131076) {
                                            mCropScreenRect.top = mCropScreenRect.bottom
                                                    - mCropScreenRect.width() / mCropAspectRatio;
                                        }
                                    } else {
                                        mCropScreenRect.left = mViewRect.left;
                                        mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                        mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[7]
                                                - mImageVertices[5]) * (mCropScreenRect.right - mImageVertices[4])
                                                / (mImageVertices[6] - mImageVertices[4]);
                                    }
                                }
                            } else {
                                // With negative rotation right is trimmed onto the right edge's x
                                // at the crop bottom. If that is narrower than the minimum, width
                                // is restored and the crop shifts vertically onto the right edge,
                                // with top clamped to the view.
                                mCropScreenRect.right = mImageVertices[2] + (mImageVertices[6] - mImageVertices[2])
                                        * (mCropScreenRect.bottom - mImageVertices[3])
                                        / (mImageVertices[7] - mImageVertices[3]);
                                if (mCropScreenRect.right - mCropScreenRect.left < mMinCropWidth) {
                                    mCropScreenRect.right = mCropScreenRect.left + mMinCropWidth;
                                    transY1 = mImageVertices[3] + (mCropScreenRect.right - mImageVertices[2])
                                            * (mImageVertices[7] - mImageVertices[3])
                                            / (mImageVertices[6] - mImageVertices[2]) - mCropScreenRect.bottom;
                                    mCropScreenRect.top += transY1;
                                    mCropScreenRect.bottom += transY1;
                                    if (mCropScreenRect.top < mViewRect.top) {
                                        mCropScreenRect.top = mViewRect.top;
                                    }
                                }
                                if (mCurrState > 131076) {
                                    mCropScreenRect.top = mCropScreenRect.bottom
                                            - mCropScreenRect.width() / mCropAspectRatio;
                                }
                            }
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                            Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        }
                        // tmpRectF takes the corrected rectangle. The ratio-locked corner drags
                        // read their ratio from tmpRectF, so later corner drags keep this result's
                        // ratio.
                        tmpRectF.set(mCropScreenRect);
                    }
                    break;
                }
            default:
                break;
        }
        // Logs the thread time spent in this call. The log has no effect on the rectangle.
        Utils.l("correctCropRect: " + (SystemClock.currentThreadTimeMillis() - time) + " micro");
    }

  public void showCropLayout(boolean show) {
    // Both orientation layouts are updated together so either one is consistent after rotation.
    mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).setVisibility(
        (show) ? View.VISIBLE : View.GONE);
    mAdjustmentLayoutLand.findViewById(R.id.adjustment_crop_layout).setVisibility(
        (show) ? View.VISIBLE : View.GONE);
    isCropLayoutVisible = show;
    if(show) {
      mAdjustmentLayout.findViewById(R.id.sub_btn_adjustment_cropbtn).setSelected(true);
      mAdjustmentLayoutLand.findViewById(R.id.sub_btn_adjustment_cropbtn).setSelected(true);
      // Focus is requested only in whichever layout is currently shown.
      if (mAdjustmentLayout.getVisibility() == View.VISIBLE) {
        mAdjustmentLayout.findViewById(R.id.sub_btn_adjustment_free).requestFocus();
      }
      if (mAdjustmentLayoutLand.getVisibility() == View.VISIBLE) {
        mAdjustmentLayoutLand.findViewById(R.id.sub_btn_adjustment_free).requestFocus();
      }
    } else {
      mAdjustmentLayout.findViewById(R.id.sub_btn_adjustment_cropbtn).setSelected(false);
      mAdjustmentLayoutLand.findViewById(R.id.sub_btn_adjustment_cropbtn).setSelected(false);
    }
  }

  /**
   * Set crop layout was visible
   * @param isCropVisible set crop vairable
   */
  public void setCropLayoutVisible(boolean isCropVisible) {
    // Updates only the flag; the views are not shown or hidden.
    isCropLayoutVisible = isCropVisible;
  }

  /**
   * Check crop layout is visible or not
   * @return visible or not
   */
  public boolean isCropLayoutVisible() {
    return isCropLayoutVisible;
  }

  /**
   * mCropScreenRect must be set before this is called. The crop UI and the preview both receive
   * the same edges.
   */
  private void updateCropWidget() {
    // Get touch area and magnetic area
    mCropTouchRect = new RectF(mCropScreenRect.left - 50f, mCropScreenRect.top - 50f, mCropScreenRect.right + 50f, mCropScreenRect.bottom + 50f);
    // The magnetic area grows by only half of MAGNETIC_OFFSET per side, so with 50 it is 25.
    // Example: left 100 gives magnetic left 75.
    mCropMagneticRect = new RectF(mCropScreenRect.left - MAGNETIC_OFFSET / 2f, mCropScreenRect.top - MAGNETIC_OFFSET / 2f, mCropScreenRect.right + MAGNETIC_OFFSET / 2f, mCropScreenRect.bottom + MAGNETIC_OFFSET / 2f);

    mCropLayout.setDimensions(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom, mIsSpecificRatio, mLabelIndex);

    mPreview.setCropRect(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom);
  }

  @Override
  public void onKeyEvent(KeyEvent keyEvent) {
  }

  public void onSurfaceChanged(boolean hasChanged) {
    onSurfaceChanged();
    // 131072: adjustment state
    if (hasChanged && (mStateManager.getState() & ~0xff) == 131072) {
      ((Activity) mContext.getAppContext()).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          onOrientationChange();
        }
      });
    }
  }

  @Override
  public void onSurfaceChanged() {
    if (mPreview != null) {
      mPreview.onSurfaceChanged();
    }
    if (mSmartWidget != null) {
      mSmartWidget.onSurfaceChanged();
    }
  }

  private void startInitialAnimation() {
    float centerX = mNormalRect.centerX();
    float centerY = mNormalRect.centerY();

    // Center of previous preview
    float prevCenterX = mOriginalPreview.getPreviewRect().centerX();
    float prevCenterY = mOriginalPreview.getPreviewRect().centerY();

    // The starting scale is a height ratio. The exit animation uses a width ratio instead.
    float scaleFrom = mOriginalPreview.getPreviewRect().height() / mNormalRect.height();
    float pivotX;
    float pivotY;
    // An equal scale would divide by zero below; with no scaling the pivot has no effect, so any
    // point works.
    if (scaleFrom == 1.0f) {
      pivotX = prevCenterX;
      pivotY = prevCenterY;
    }
    else {
      // Pivot chosen so that scaling by scaleFrom maps this preview's center onto the previous
      // one: p + s(c - p) = prev gives p = (prev - s*c) / (1 - s). Example: centerX 540,
      // prevCenterX 500, s 0.5 gives pivot 460, and 460 + 0.5 * 80 = 500.
      pivotX = (prevCenterX - centerX * scaleFrom) / (1 - scaleFrom);
      pivotY = (prevCenterY - centerY * scaleFrom) / (1 - scaleFrom);
    }

    GLScaleAnimation animation = new GLScaleAnimation(mContext.getAppContext(), scaleFrom, 1.0f, scaleFrom, 1.0f, pivotX, pivotY);
    animation.setOrtho(true);
    animation.setDuration(200);
    animation.setInterpolator(new SineInOut33());
    mPreview.setAnimation(animation);
    animation.setAnimatorListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Set at animation start so the preview counts as initialized while it is scaling.
        mInitialized = true;
        mContext.requestRender();
      }
      @Override
      public void onAnimationRepeat(Animator animation) {
      }
      @Override
      public void onAnimationEnd(Animator animation) {
        // Returns to idle only if still animating, so a mode set in the meantime, such as 12, is
        // kept.
        if (mMode == ANIMATING) {
          setMode(NONE);
        }
        mLayerManager.sendResponseToExecutor(131072, BixbyApi.ResponseResults.STATE_SUCCESS);
      }
      @Override
      public void onAnimationCancel(Animator animation) {
      }
    });
    mPreview.startAnimation();
    // Mode 11 marks the enter animation as running until onAnimationEnd resets it.
    setMode(ANIMATING);
  }

  private void startAutoTransform(float deg) {
    mAutoStraightenBtn.setVisibility(View.INVISIBLE);
    // The seekbar animates only when the target degree is nonzero and within 25 either way.
    // Otherwise the button is still hidden, but no response is sent.
    if (Math.abs(degree) <= 25 && degree != 0) {
      // Animates from the passed start value to the current field degree, not the other way round.
      ObjectAnimator animator = ObjectAnimator.ofFloat(mRoundedSeekbar, "progress", deg, degree);
      animator.setDuration(200L);
      animator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          mLayerManager.sendResponseToExecutor(131072, BixbyApi.ResponseResults.STATE_SUCCESS);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
      animator.start();
    }
  }

  private void startCancelAnimation(final boolean showNoContentMsg, final boolean pressedApplyButton) {
    float prevCenterX = mNormalRect.centerX();
    float prevCenterY = mNormalRect.centerY();
    float centerX = mContext.getScreenWidth() / 2f;
    float centerY = mContext.getScreenHeight() / 2f;
    float scaleTo = mNormalRect.width() / mOriginalPreview.getPreviewRect().width();
    float pivotX;
    float pivotY;
    // An equal ratio would divide by zero below, so the pivot falls back to the preview center.
    if (scaleTo == 1.0f) {
      pivotX = prevCenterX;
      pivotY = prevCenterY;
    }
    else {
      pivotX = (prevCenterX - centerX * scaleTo) / (1 - scaleTo);
      pivotY = (prevCenterY - centerY * scaleTo) / (1 - scaleTo);
    }
    // Set before the exit animation starts and never reset here.
    mIsExiting = true;
    GLScaleAnimation animation = new GLScaleAnimation(mContext.getAppContext(), 1.0f, 1 / scaleTo, 1.0f, 1 / scaleTo, pivotX, pivotY);
    animation.setOrtho(true);
    animation.setDuration(200);
    animation.setInterpolator(new SineInOut60());
    mPreview.setAnimation(animation);
    animation.setAnimatorListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        mContext.requestRender();
      }
      @Override
      public void onAnimationRepeat(Animator animation) {
      }
      @Override
      public void onAnimationEnd(Animator animation) {
        // Mode 12 and the move to state 256 happen only after the exit animation has finished.
        setMode(EXIT);
        if (showNoContentMsg && pressedApplyButton) {
          Toast.makeText(mContext.getAppContext(), R.string.no_content_to_save, Toast.LENGTH_LONG).show();
        }
        mStateManager.setState(AppState.STATE_IDLE);
        // The flag is cleared before responding, so the executor cancel is answered once.
        if (Utils.isDoingCancelFromExecutor) {
          Utils.isDoingCancelFromExecutor = false;
          mLayerManager.sendResponseForNewInstance();
        } else {
          mLayerManager.sendResponseToExecutor(2, BixbyApi.ResponseResults.STATE_SUCCESS);
        }
      }
      @Override
      public void onAnimationCancel(Animator animation) {
        // A cancelled exit still moves to state 256, but it neither sets mode 12 nor sends the
        // normal response.
        mStateManager.setState(AppState.STATE_IDLE);
        if (Utils.isDoingCancelFromExecutor) {
          Utils.isDoingCancelFromExecutor = false;
          mLayerManager.sendResponseForNewInstance();
        }
      }
    });
    mPreview.startAnimation();
    setMode(ANIMATING);
  }



    @Override
    public void onSubState(int state) {

        // mode 11: a rotate/flip animation is still running
        if (state >= 131073 && state <= 131075 && mMode == ANIMATING) {
            mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;
            FloatBuffer vb = getVertexBuffer();
            mPreview.setVertexBuffer(vb);
        }

        switch (state) {
            case 131072:
                mRoundSeekbarParent.setVisibility(View.VISIBLE);
                break;
            case 131073: // rotate
                Utils.insertLog(mContext.getAppContext(), "E800", "Rotate");
                if (!mIsSeeking) {
                    // Each rotate counts down one quarter turn and wraps, so mRotate stays in
                    // 0..3: 0, 3, 2, 1, 0. Odd values select mRotatedRect.
                    mRotate = (--mRotate) == -1 ? 3 : mRotate;

                    // A quarter turn swaps the crop orientation, so the fixed ratios trade places:
                    // 4:3 with 3:4, and 16:9 with 9:16.
                    if (mStateManager.getState() == 131080) {
                        mStateManager.setState(131079);
                    } else if (mStateManager.getState() == 131079) {
                        mStateManager.setState(131080);
                    } else if (mStateManager.getState() == 131082) {
                        mStateManager.setState(131081);
                    } else if (mStateManager.getState() == 131081) {
                        mStateManager.setState(131082);
                    }

                    if (mStateManager.getState() == 131072
                            || mStateManager.getState() == 131077
                            || mStateManager.getState() == 131076) {
                        // These states keep a free or computed ratio and have no swapped twin
                        // state, so the ratio is inverted directly instead. For example, 4/3
                        // becomes 0.75.
                        mCropAspectRatio = 1 / mCropAspectRatio;
                    }

                    // Any running animation is cancelled before the next one is built from
                    // mCurrentRect and mCropScreenRect.
                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }

                    float oldTransx = 0, oldTransy = 0;
                    float noew_transx = 0, noew_transy = 0;
                    RectF nextRect = null;
                    // This is a reference comparison. mCurrentRect must always be one of the two
                    // rect objects, not a copy.
                    if (mCurrentRect == mNormalRect) {
                        nextRect = mRotatedRect;
                    } else {
                        nextRect = mNormalRect;
                    }

                    // After a quarter turn the current height is laid out along the next width.
                    // For example, going from 1000x600 to a rect 800 wide gives a scale of 800/600
                    // ≈ 1.33.
                    float scale = (nextRect.width() / mCurrentRect.height());
                    // The midpoint of the first and last vertex is turned 90 degrees around the
                    // current rect center. With center (500,300), the point (600,300) maps to
                    // (500,200).
                    float dx = ((mImageVertices[1] + mImageVertices[7]) / 2 - mCurrentRect.centerY() + mCurrentRect
                            .centerX());
                    float dy = (mCurrentRect.centerX() - (mImageVertices[0] + mImageVertices[6]) / 2 + mCurrentRect
                            .centerY());

                    // crop rect center turned by 90 degrees around the image center
                    float tran_cx = mCropScreenRect.centerY() - mCurrentRect.centerY() + mCurrentRect.centerX();
                    float tran_cy = mCurrentRect.centerX() - mCropScreenRect.centerX() + mCurrentRect.centerY();

                    // crop rect center after the rotation and scaling
                    tran_cx = mCurrentRect.centerX() - scale * (tran_cx - mCurrentRect.centerX());
                    tran_cy = mCurrentRect.centerY() - scale * (tran_cy - mCurrentRect.centerY());

                    // Width and height swap because of the quarter turn, then both are scaled.
                    float w = scale * mCropScreenRect.height();
                    float h = scale * mCropScreenRect.width();

                    RectF nextCropscreenRect = new RectF(tran_cx - w / 2, tran_cy - h / 2, tran_cx + w / 2, tran_cy
                            + h / 2);

                    // identical cropscreenrect with imagescreenrect
                    if (mScale == 1 && mRotation == 0 && mCropScreenRect.equals(mCurrentRect)) {
                        nextCropscreenRect.set(nextRect);
                    }

                    float dw = 0, dh = 0;

                    // Only one side per axis is corrected. A left edge at -20 gives dw = 20, which
                    // shifts the crop right onto the screen.
                    if (nextCropscreenRect.left < 0) {
                        dw = -nextCropscreenRect.left;
                    } else if (nextCropscreenRect.right > mContext.getScreenWidth()) {
                        dw = mContext.getScreenWidth() - nextCropscreenRect.right;
                    }

                    if (nextCropscreenRect.top < 0) {
                        dh = -nextCropscreenRect.top;
                    } else if (nextCropscreenRect.bottom > mContext.getScreenHeight()) {
                        dh = mContext.getScreenHeight() - nextCropscreenRect.bottom;
                    }

                    // The same on-screen shift becomes the animation's end translation, so the
                    // image moves with the crop.
                    noew_transx += dw;
                    noew_transy += dh;

                    nextCropscreenRect.offset(dw, dh);

                    float newScale = 1;
                    // The pinch translation is taken from the turned image center's offset,
                    // scaled, plus the shift that keeps the crop on screen.
                    float tmpTransX = -(dx - mCurrentRect.centerX()) * scale + dw;
                    float tmpTransY = -(dy - mCurrentRect.centerY()) * scale + dh;

                    mGLAnimation = new GLRotateAnimation(mContext.getContext(), newScale, scale, oldTransx, noew_transx,
                            oldTransy, noew_transy, 0, 0, 0, 0, 0, -90, mCurrentRect.centerX(),
                            mCurrentRect.centerY(), mScale, mRotation, mTransX, mTransY);

                    // These are captured as finals for the listener. The listener runs later, when
                    // mScale and mRotation may have changed.
                    final float updateScale = mScale;
                    final float updateRotation = mRotation;
                    final float updateTransX = tmpTransX;
                    final float updateTransY = tmpTransY;

                    final RectF endRect = nextRect;
                    final RectF cropEndRect = nextCropscreenRect;

                    mGLAnimation.setDuration(500);
                    mGLAnimation.setInterpolator(new OvershootInterpolator());
                    mPreview.setAnimation(mGLAnimation);
                    // The rotation is applied to the image state at once. The listener only
                    // commits the on-screen geometry.
                    rotateClockwise();
                    updateProgress(updateRotation);

                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {

                        // Both handlers may run for one animation. The flag lets only the first
                        // one commit the end state.
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mCurrState == 131086) {
                                mStateManager.setState(131072);
                            }
                            setSeekbarVisibility(true);
                            showCropLayout(false);
                            mContext.requestRender();
                            setMode(ANIMATING);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the end path holds the pinch helper lock while it replaces
                            // rotation, scale and translation.
                            synchronized (mPinchHelper) {
                                if (!cancelled) {
                                    if (mMode == ANIMATING) {
                                        setMode(NONE);
                                    }
                                    mCurrentRect = endRect;
                                    FloatBuffer vb = getVertexBuffer();
                                    mPreview.setVertexBuffer(vb);
                                    mPreview.setImageRect(endRect, false);
                                    mPreviewScreenRect.set(endRect);
                                    mPreview.updateRotation(mRotation);
                                    // Rotation and scale are kept as they were before the turn.
                                    // Only the translation changes.
                                    mPinchHelper.setRotate(updateRotation);
                                    mPinchHelper.setScale(updateScale);
                                    mPinchHelper.setTranslation(updateTransX, updateTransY);

                                    mCropScreenRect.set(cropEndRect);
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    mCropLayout.doAlphaHideAnim();
                                    cancelled = true;
                                    setResetVisibility();
                                    checkDoDone();
                                }
                            }
                        }

                        // The cancel path skips the vertex buffer, image rect and fade-out. The
                        // next rotate or flip rebuilds the vertex buffer at the top of this
                        // method.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                if (mMode == ANIMATING) {
                                    setMode(NONE);
                                }
                                mCurrentRect = endRect;

                                mPinchHelper.setRotate(updateRotation);
                                mPinchHelper.setScale(updateScale);
                                mPinchHelper.setTranslation(updateTransX, updateTransY);

                                mCropScreenRect.set(cropEndRect);
                                adjustCropRect(10);
                                updateCropWidget();
                                cancelled = true;
                                checkDoDone();
                            }
                        }
                    });

                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                    break;
                }
                // While seeking, the rotate is ignored and the layout refresh and Done update at
                // the end are skipped. Flip and reset do the same.
                return;
            case 131074: // flip horizontal
                isFlipHor = !isFlipHor;
                Utils.insertLog(mContext.getAppContext(), "E800", "Flip Horizontal");
                if (!mIsSeeking) {
                    // Mirroring reverses the tilt direction, so the tilt indicator flips its sign.
                    degree = -degree;
                    mRoundedSeekbar.setDegreeTilted(degree);

                    // With a quarter turn applied, a horizontal flip on screen lies along the
                    // image's vertical axis, so the other flag toggles. 1 - x toggles between 0
                    // and 1.
                    if (mRotate % 2 == 0) {
                        mHFlip = 1 - mHFlip;
                    } else {
                        mVFlip = 1 - mVFlip;
                    }

                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }

                    float oldTransx = 0, oldTransy = 0;
                    float newTransx = 0, newTranxy = 0;

                    // The crop center is mirrored about the image center. An image center at 500
                    // and a crop center at 600 give 400.
                    float center_X = mCurrentRect.centerX() - (mCropScreenRect.centerX() - mCurrentRect.centerX());

                    RectF nextCropscreenRect = new RectF(center_X - mCropScreenRect.width() / 2, mCropScreenRect.top,
                            center_X + mCropScreenRect.width() / 2, mCropScreenRect.bottom);

                    mGLAnimation = new GLRotateAnimation(mContext.getAppContext(), 1, 1, oldTransx, newTransx,
                            oldTransy, newTranxy, 0, 0, 0, 180, 0, 0, mCurrentRect.centerX(), mCurrentRect.centerY(),
                            mScale, mRotation, mTransX, mTransY);

                    // A horizontal mirror negates the X translation and the rotation. Y and scale
                    // stay the same.
                    final float updateTransX = -mTransX;
                    final float updateTransY = mTransY;
                    final float updateRotation = -mRotation;
                    final float updateScale = mScale;

                    final RectF cropEndRect = nextCropscreenRect;

                    mGLAnimation.setDuration(400);
                    mGLAnimation.setInterpolator(new OvershootInterpolator());
                    mPreview.setAnimation(mGLAnimation);
                    flipHorizontal();
                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mCurrState == 131086) {
                                mStateManager.setState(131072);
                            }
                            setSeekbarVisibility(true);
                            showCropLayout(false);
                            mContext.requestRender();
                            setMode(ANIMATING);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            synchronized (mPinchHelper) {
                                if (!cancelled) {
                                    if (mMode == ANIMATING) {
                                        setMode(NONE);
                                    }

                                    mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;
                                    FloatBuffer vb = getVertexBuffer();
                                    mPreview.setVertexBuffer(vb);
                                    mPreview.setImageRect(mCurrentRect, false);

                                    mCropScreenRect.set(mCurrentRect);
                                    mPreviewScreenRect.set(mCurrentRect);
                                    mRoundedSeekbar.setProgress(updateRotation);
                                    mPinchHelper.setRotate(updateRotation);
                                    mPinchHelper.setScale(updateScale);
                                    mPinchHelper.setTranslation(updateTransX, updateTransY);

                                    mCropScreenRect.set(cropEndRect);

                                    cancelled = true;
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    mCropLayout.doAlphaHideAnim();
                                    setResetVisibility();
                                    checkDoDone();
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                cancelled = true;
                                mRoundedSeekbar.setProgress(updateRotation);
                                if (mMode == ANIMATING) {
                                    setMode(NONE);
                                }
                                mPinchHelper.setRotate(updateRotation);
                                mPinchHelper.setScale(updateScale);
                                mPinchHelper.setTranslation(updateTransX, updateTransY);

                                mCropScreenRect.set(cropEndRect);

                                adjustCropRect(10);
                                updateCropWidget();
                                checkDoDone();
                            }
                        }
                    });
                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                    break;
                }
                return;
            case 131075: // flip vertical
                isFlipVer = !isFlipVer;
                Utils.insertLog(mContext.getAppContext(), "E800", "Flip Vertical");
                if (!mIsSeeking) {
                    degree = -degree;
                    mRoundedSeekbar.setDegreeTilted(degree);

                    // This mirrors the horizontal case: with an odd mRotate, a vertical screen
                    // flip toggles mHFlip.
                    if (mRotate % 2 == 0) {
                        mVFlip = 1 - mVFlip;
                    } else {
                        mHFlip = 1 - mHFlip;
                    }

                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }

                    float oldTransx = 0, oldTransy = 0;
                    float newTransx = 0, newTranxy = 0;

                    // The crop center is mirrored vertically about the image center. Only an
                    // overflow past the top is pulled back, and that same dh is added to the end
                    // translation.
                    float center_Y = mCurrentRect.centerY() - (mCropScreenRect.centerY() - mCurrentRect.centerY());
                    RectF nextCropscreenRect = new RectF(mCropScreenRect.left, center_Y - mCropScreenRect.height() / 2,
                            mCropScreenRect.right, center_Y + mCropScreenRect.height() / 2);
                    float dh = 0;
                    if (nextCropscreenRect.top < 0) {
                        dh = -nextCropscreenRect.top;
                        nextCropscreenRect.offset(0, -nextCropscreenRect.top);
                    }

                    newTranxy += dh;

                    mGLAnimation = new GLRotateAnimation(mContext.getAppContext(), 1, 1, oldTransx, newTransx,
                            oldTransy, newTranxy, 0, 180, 0, 0, 0, 0, mCurrentRect.centerX(), mCurrentRect.centerY(),
                            mScale, mRotation, mTransX, mTransY);

                    final float updateTransX = mTransX;
                    // Mirroring negates Y, and dh keeps the image aligned with the shifted crop.
                    final float updateTransY = -mTransY + dh;
                    final float updateRotation = -mRotation;
                    final float updateScale = mScale;

                    final RectF cropEndRect = nextCropscreenRect;

                    mGLAnimation.setDuration(400);
                    mGLAnimation.setInterpolator(new OvershootInterpolator());
                    mPreview.setAnimation(mGLAnimation);
                    flipVertical();
                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mCurrState == 131086) {
                                mStateManager.setState(131072);
                            }
                            setSeekbarVisibility(true);
                            showCropLayout(false);
                            mContext.requestRender();
                            setMode(ANIMATING);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            synchronized (mPinchHelper) {
                                if (!cancelled) {
                                    if (mMode == ANIMATING) {
                                        setMode(NONE);
                                    }
                                    mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;
                                    FloatBuffer vb = getVertexBuffer();
                                    mPreview.setVertexBuffer(vb);
                                    mPreview.setImageRect(mCurrentRect, false);

                                    mCropScreenRect.set(mCurrentRect);
                                    mPreviewScreenRect.set(mCurrentRect);
                                    mRoundedSeekbar.setProgress(updateRotation);
                                    mPinchHelper.setRotate(updateRotation);
                                    mPinchHelper.setScale(updateScale);
                                    mPinchHelper.setTranslation(updateTransX, updateTransY);
                                    mCropScreenRect.set(cropEndRect);
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    cancelled = true;
                                    mCropLayout.doAlphaHideAnim();
                                    setResetVisibility();
                                    checkDoDone();
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                cancelled = true;
                                mRoundedSeekbar.setProgress(updateRotation);
                                if (mMode == ANIMATING) {
                                    setMode(NONE);
                                }
                                mPinchHelper.setRotate(updateRotation);
                                mPinchHelper.setScale(updateScale);
                                mPinchHelper.setTranslation(updateTransX, updateTransY);
                                mCropScreenRect.set(cropEndRect);
                                adjustCropRect(10);
                                checkDoDone();
                            }
                        }
                    });
                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                    break;
                }
                return;
            case 131076: // free crop
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop Free");
                mRoundSeekbarParent.setVisibility(View.GONE);
                break;

            case 131077: // crop with the original aspect ratio
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop Original");
                ImageData data = mLayerManager.getImageData();
                // The float casts avoid integer division. A 4000x3000 preview gives 1.333.
                mCropAspectRatio = ((float) (data.getPreviewWidth()) / (float) (data.getPreviewHeight()));
                changeCropRectAspect();
                break;
            case 131078:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 1:1");
                mCropAspectRatio = 1;
                changeCropRectAspect();
                break;
            case 131079:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 4:3");
                mCropAspectRatio = 4 / 3f;
                changeCropRectAspect();
                break;
            case 131080:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 3:4");
                mCropAspectRatio = 3 / 4f;
                changeCropRectAspect();
                break;
            case 131081:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 16:9");
                // When Utils.isScreenRatio1610 reports true, the 16:9 choice uses 16:10 instead.
                if (!Utils.isScreenRatio1610(mContext.getAppContext())) {
                    mCropAspectRatio = 16 / 9f;
                } else {
                    mCropAspectRatio = 16 / 10f;
                }

                changeCropRectAspect();
                break;
            case 131082:
                Utils.insertLog(mContext.getAppContext(), "E801", "Crop 9:16");
                if (!Utils.isScreenRatio1610(mContext.getAppContext())) {
                    mCropAspectRatio = 9 / 16f;
                } else {
                    mCropAspectRatio = 10 / 16f;
                }
                changeCropRectAspect();
                break;
            case 131083: { // toggle crop mode
                // Crop mode cannot be toggled while a rotate or flip animates.
                if (mMode == ANIMATING) {
                    return;
                }
                // 131076..131082 are the crop states logged above, from free through 9:16. From
                // any of them the toggle returns to 131072.
                if (mCurrState >= 131076 && mCurrState <= 131082) {
                    mStateManager.setState(131072);
                } else {
                    mStateManager.setState(131076);
                }
                break;
            }

            case 131084:
                mStateManager.setState(131079);
                break;

            case 131085:
                mStateManager.setState(131081);
                break;

            case 131086: // lasso
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_LASSO, "Lasso");
                setLassoModeVisibility(false);
                Utils.insertLog(mContext.getAppContext(), "E801", "Laso");
                // New mode. Previous selection should be canceled.
                mSmartApplied = false;
                mSmartWidget.setRect(mCurrentRect);
                mPinchHelper.stopMoving();
                // This is on-screen width per preview pixel. A 1080-wide rect over a 2160-wide
                // preview gives 0.5.
                mSmartWidget.setPreviewScale(mCurrentRect.width() / mLayerManager.getImageData().getPreviewWidth());
                mTouchPoints.clear();
                mTouchPointsOri.clear();
                mSmartWidget.clearTouchLines();
                mSmartWidget.clearEngineLines();
                // The matrices are computed before the smart task starts.
                calculateMatrices();
                new InitSmartTask().execute();
                Toast.makeText(mContext.getAppContext(),
                        R.string.draw_around_the_area_you_want_to_crop, Toast.LENGTH_SHORT).show();
                break;

            case 131088:
                onSmartAuto();
                break;

            case 131091: // reset
                // Saved per-direction perspective values are dropped, so a later switch between
                // 131093 and 131094 restores zero.
                mPrevHorPerspective = 0;
                mPrevVerPerspective = 0;
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RESET, "Reset");
                Utils.insertLog(mContext.getAppContext(), "E800", "Reset");
                if (mMode != ANIMATING) {
                    onResetClick();
                    setResetVisibility();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                    break;
                }
                return;

            case 131092: // perspective
                mRoundedSeekbar.setDegreeTilted(0);
                mAutoStraightenBtn.setVisibility(View.INVISIBLE);
                mIsOnPerspectiveMode = true;
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_PERSPECTIVE, "Perspective");
                mSmartWidget.setRect(mCurrentRect);
                showCropLayout(false);
                mRoundSeekbarParent.setVisibility(View.VISIBLE);
                // The seekbar starts from the preview's current perspective, and the state follows
                // the preview's perspective type.
                mPerspectiveProgress = mPreview.getPerspective();
                if (mPreview.getPerspectiveType() == 131094) {
                    mStateManager.setState(131094);
                } else {
                    mStateManager.setState(131093);
                }
                Utils.insertScreenViewSALog(Constants.SCREEN_PERSPECTIVE);
                // Entering perspective starts both saved directions at zero.
                mPrevHorPerspective = 0;
                mPrevVerPerspective = 0;
                break;

            case 131093:
            case 131094: {
                // Switching between 131093 and 131094 stores the value of the one being left and
                // restores the other one. Leaving 131094 saves into mPrevHorPerspective and loads
                // mPrevVerPerspective; leaving 131093 does the reverse. Coming from 131092, the
                // seekbar just shows the current value.
                if (mStateManager.getPrevState() == 131092) {
                    mRoundedSeekbar.setProgress(mPreview.getPerspective());
                } else if (mStateManager.getPrevState() == 131094) {
                    mPrevHorPerspective = mPreview.getPerspective();
                    mRoundedSeekbar.setProgress(mPrevVerPerspective);
                    mPreview.updatePerspective(mPrevVerPerspective);
                } else {
                    mPrevVerPerspective = mPreview.getPerspective();
                    mRoundedSeekbar.setProgress(mPrevHorPerspective);
                    mPreview.updatePerspective(mPrevHorPerspective);
                }
                break;
            }
            default:
                break;
        }

        updateSmartLayout();
        updatePerspectiveLayout();
        // Done is disabled only in the lasso state 131086.
        mActionBarManager.enableDone(state != 131086);
    }


    /**
     * Save the pinch state and reset the pinch matrix to rotation 0, scale 1 and no translation.
     * Pair this with onRestoreViewAfterPerspective, which puts the saved values back.
     */
    private void onResetViewForPerspective() {
        mTransXPer = mTransX;
        mTransYPer = mTransY;
        mScalePer = mScale;
        mRotationPer = mRotation;
        mPinchHelper.updatePinchMatrix(0, 1, 0f, 0f);
    }

    private void onRestoreViewAfterPerspective() {
        mTransX = mTransXPer;
        mTransY = mTransYPer;
        mScale = mScalePer;
        mRotation = mRotationPer;
        mPinchHelper.updatePinchMatrix(mRotation, mScale, mTransX, mTransY);
    }

    private void onResetClick() {
        // undo a done smart crop by restoring the preview of the current history event
        if (mSmartCropDone) {
            ImageData data = mLayerManager.getImageData();

            HistoryEvent event = mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer());

            // Without a current history event the whole reset is skipped, including the geometry
            // below.
            if (event == null)
                return;

            int prevWidth = event.getPreviewWidth();
            int prevHeight = event.getPreviewHeight();
            int[] prevData = FileHandler.getIntArray(event.getPreviewId());
            data.setPreviewBuffer(prevData, prevWidth, prevHeight, false);
            // Give the cropper the restored buffer so later crop rects are computed on the image
            // as it was before the smart crop.
            if(mSmartCropper !=null)
                mSmartCropper.setImage(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), 4096);

            mSmartCropDone = false;
            mTouchPoints.clear();
            mTouchPointsOri.clear();
            mSmartWidget.clearTouchLines();
            mSmartWidget.clearEngineLines();
            // Reset the segmentation engine while holding this instance's lock, so it does not
            // interleave with other code synchronized on it.
            synchronized (this) {
                segEng.reset();
            }

            mSmartApplied = false;

            mActionBarManager.enableDone(true);
            updateSmartLayout();
            
            deleteOriSmart();
            data.setEdited(false);
            data.resetOriginal();
        }


        mRotate = 0;
        mHFlip = 0;
        mVFlip = 0;
        mReferenceArray = new int[] { 0, 1, 2, 3 };
        mScale = 1.0f;
        mRotation = 0.0f;
        mTransY = 0.0f;
        mTransX = 0.0f;
        mVFlip = 0;
        mHFlip = 0;
        mRotate = 0;
        mReferenceArray = new int[] { 0, 1, 2, 3 };

        // Recompute sizes before rebuilding the vertex buffer, then reset the crop rect to the
        // full current rect.
        initSizes();
        FloatBuffer fb = getVertexBuffer();
        mPreview.setVertexBuffer(fb);
        mCropScreenRect.set(mCurrentRect);

        mPinchHelper.reset();

        mPreview.updateScale(mScale);
        mPreview.updateTranslation(mTransX, mTransY);
        mPreview.updateRotation(mRotation);
        mPreview.updateScale(1);
        updateCropWidget();

        // Clear the smart sentinels back to -1 so checkIfNothingApplied can report nothing applied
        // again.
        mSmartFlipH = -1;
        mSmartFlipV = -1;
        mSmartPerAngle = -1;
        mSmartRotate = -1;

        mRoundedSeekbar.setProgress(0f);
        degree = degreeReset;
        mRoundedSeekbar.setDegreeTilted(degree);

        mIsCropHandlerMoved = false;
        mSmartWidget.clearEngineLines();

        mStateManager.setState(131072);
        mPreview.setPerspectiveType(131093);

        // When started for contacts, reset ends by reapplying a 1:1 crop.
        if (((Activity)mContext.getAppContext()).getIntent().getBooleanExtra("contacts_service", false)) {
            mCurrState = 131078;
            mCropAspectRatio = 1; 
            changeCropRectAspect();
        }
    }

    private void changeCropRectAspect() {

        RectF initialRect = new RectF(mCropScreenRect);

        float minX = mImageVertices[0];
        float minY = mImageVertices[1];
        float maxX = mImageVertices[0];
        float maxY = mImageVertices[1];

        // Bounding box of the four image vertices, stored as x, y pairs.
        for (int i = 0; i < 8; i += 2) {
            if (minX > mImageVertices[i]) {
                minX = mImageVertices[i];
            }
            if (maxX < mImageVertices[i]) {
                maxX = mImageVertices[i];
            }
            if (minY > mImageVertices[i + 1]) {
                minY = mImageVertices[i + 1];
            }
            if (maxY < mImageVertices[i + 1]) {
                maxY = mImageVertices[i + 1];
            }
        }

        RectF imgRect = new RectF(minX, minY, maxX, maxY);

        // new crop rect which will be inside screen 
        RectF intersectionRect = new RectF(imgRect);

        intersectionRect.intersect(new RectF(mViewRect));

        intersectionRect.set(mViewRect);

        ArrayList<PointF> tmpPoints = new ArrayList<PointF>();

        for (int i = 0; i < mImageVertices.length; i += 2) {
            if (intersectionRect.contains(mImageVertices[i], mImageVertices[i + 1])) {
                tmpPoints.add(new PointF(mImageVertices[i], mImageVertices[i + 1]));
            }
        }
        if (Utils.isInside(mImageVertices, mViewRect, intersectionRect.left, intersectionRect.top)) {
            tmpPoints.add(new PointF(intersectionRect.left, intersectionRect.top));
        }
        if (Utils.isInside(mImageVertices, mViewRect, intersectionRect.right, intersectionRect.top)) {
            tmpPoints.add(new PointF(intersectionRect.right, intersectionRect.top));
        }
        if (Utils.isInside(mImageVertices, mViewRect, intersectionRect.right, intersectionRect.bottom)) {
            tmpPoints.add(new PointF(intersectionRect.right, intersectionRect.bottom));
        }
        if (Utils.isInside(mImageVertices, mViewRect, intersectionRect.left, intersectionRect.bottom)) {
            tmpPoints.add(new PointF(intersectionRect.left, intersectionRect.bottom));
        }

        // Four screen edges, each stored as a start point and an end point: top, right, bottom,
        // left.
        float[] screenBndry = new float[16];
        screenBndry[0] = mViewRect.left;
        screenBndry[1] = mViewRect.top;
        screenBndry[2] = mViewRect.right;
        screenBndry[3] = mViewRect.top;
        screenBndry[4] = mViewRect.right;
        screenBndry[5] = mViewRect.top;
        screenBndry[6] = mViewRect.right;
        screenBndry[7] = mViewRect.bottom;
        screenBndry[8] = mViewRect.right;
        screenBndry[9] = mViewRect.bottom;
        screenBndry[10] = mViewRect.left;
        screenBndry[11] = mViewRect.bottom;
        screenBndry[12] = mViewRect.left;
        screenBndry[13] = mViewRect.bottom;
        screenBndry[14] = mViewRect.left;
        screenBndry[15] = mViewRect.top;

        // The image edges run through vertex indices 0, 1, 3, 2 and back to 0, so vertices 2 and 3
        // are not stored in outline order.
        float[] imageBndry = new float[16];
        imageBndry[0] = mImageVertices[0];
        imageBndry[1] = mImageVertices[1];
        imageBndry[2] = mImageVertices[2];
        imageBndry[3] = mImageVertices[3];
        imageBndry[4] = mImageVertices[2];
        imageBndry[5] = mImageVertices[3];
        imageBndry[6] = mImageVertices[6];
        imageBndry[7] = mImageVertices[7];
        imageBndry[8] = mImageVertices[6];
        imageBndry[9] = mImageVertices[7];
        imageBndry[10] = mImageVertices[4];
        imageBndry[11] = mImageVertices[5];
        imageBndry[12] = mImageVertices[4];
        imageBndry[13] = mImageVertices[5];
        imageBndry[14] = mImageVertices[0];
        imageBndry[15] = mImageVertices[1];


        float[] xy;
        // Every screen edge is tested against every image edge. A crossing counts only if it lies
        // on both segments.
        for (int i = 0; i < screenBndry.length; i += 4) {

            float s1x = screenBndry[i];
            float s1y = screenBndry[i + 1];
            float s2x = screenBndry[i + 2];
            float s2y = screenBndry[i + 3];

            for (int j = 0; j < imageBndry.length; j += 4) {
                float i1x = imageBndry[j];
                float i1y = imageBndry[j + 1];
                float i2x = imageBndry[j + 2];
                float i2y = imageBndry[j + 3];

                xy = Utils.getPointOfIntersection(s1x, s1y, s2x, s2y, i1x, i1y, i2x, i2y);

                if (Utils.isPointOnLineSegment(s1x, s1y, s2x, s2y, xy[0], xy[1])
                        && Utils.isPointOnLineSegment(i1x, i1y, i2x, i2y, xy[0], xy[1])) {
                    tmpPoints.add(new PointF(xy[0], xy[1]));
                }
            }
        }

        // With no candidate points, the crop rect is left unchanged and no animation or done check
        // runs.
        if(tmpPoints.size() == 0)
            return;

        // build simple polygon from points 
        ArrayList<PointF> polygonPoints = new ArrayList<PointF>();

        polygonPoints.add(tmpPoints.get(0));

        // Start from the point with the largest y, breaking ties by the smallest x, so the walk
        // below begins at a fixed extreme point.
        for (PointF p : tmpPoints) {
            if (polygonPoints.get(0).y < p.y) {
                polygonPoints.clear();
                polygonPoints.add(p);
            } else if (polygonPoints.get(0).y == p.y && 
                    polygonPoints.get(0).x > p.x) {
                polygonPoints.clear();
                polygonPoints.add(p);
            }
        }

        // PointF compares by coordinates, so this removes the first point equal to the start
        // point.
        tmpPoints.remove(polygonPoints.get(0));

        // Repeatedly take the remaining point with the smallest rotation angle from the last added
        // point, which orders the points around the polygon. If no angle is below 2 * PI, the walk
        // stops and any remaining points are left out.
        while (tmpPoints.size() > 0) {
            PointF newPoint = null;
            PointF tmpPoint = polygonPoints.get(polygonPoints.size() - 1);
            double angle = 2 * Math.PI;

            for (PointF p : tmpPoints) {
                double rotationAngle = Utils.rotationAroundXAxis(tmpPoint.x, tmpPoint.y, p.x, p.y, mViewRect.height());
                Utils.l("line: " + tmpPoint.x + "," + tmpPoint.y + " : " + p.x + "," + p.y + "  rotation: " + rotationAngle);
                if (rotationAngle < angle) {
                    angle = rotationAngle;
                    newPoint = p;
                }
            }
            if (newPoint == null) {
                break;
            } else {
                polygonPoints.add(newPoint);
                tmpPoints.remove(newPoint);
            }
        }

        for (PointF point: polygonPoints) {
            Utils.l("polygon point: " + point);
        }

        Point centroid = com.sec.android.mimage.spe.util.Utils.polygonCenterOfMass(polygonPoints);

        // now find 4 points for new crop rect 
        // define leftTop, rightTop, rightBottom, leftBottom
        PointF leftTop = null;
        PointF rightTop = null;
        PointF leftBottom = null;
        PointF rightBottom = null;
        // Append a copy of the first point so the loop over i and i + 1 also covers the closing
        // edge from the last point back to the first.
        polygonPoints.add(new PointF(polygonPoints.get(0).x, polygonPoints.get(0).y));

        // find intersection of the diagonals of a rectangle with the crop aspect ratio,
        // centered in the polygon center, with the polygon edges

        for (int i = 0; i < polygonPoints.size() - 1; ++i) {
            if (centroid != null) {
                float[] ab = Utils.getPointOfIntersection(polygonPoints.get(i).x, polygonPoints.get(i).y, 
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, 
                        centroid.x, centroid.y, centroid.x - mCropAspectRatio, centroid.y - 1f);

                if (Utils.isPointOnLineSegment(polygonPoints.get(i).x, polygonPoints.get(i).y, 
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, ab[0], ab[1])) {
                    if (ab[0] < centroid.x) {
                        // top left 
                        leftTop = new PointF(ab[0], ab[1]);
                    } else {
                        // bottom right 
                        rightBottom = new PointF(ab[0], ab[1]);
                    }
                }

                ab = Utils.getPointOfIntersection(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i +1).x, polygonPoints.get(i + 1).y, 
                        centroid.x, centroid.y, centroid.x + mCropAspectRatio, centroid.y - 1f);

                if (Utils.isPointOnLineSegment(polygonPoints.get(i).x, polygonPoints.get(i).y, 
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, ab[0], ab[1])) {

                    if (ab[0] < centroid.x) {
                        // bottom left
                        leftBottom = new PointF(ab[0], ab[1]);
                    } else {
                        // top right 
                        rightTop = new PointF(ab[0], ab[1]);
                    }

                }
            }
        }

        // If any corner or the centroid is missing, skip the animation and run only the done
        // check.
        if (leftTop != null && rightTop != null && leftBottom != null && rightBottom != null && centroid != null) {
            // min offset of these 4 points from polygon center 
            float xOffset = Math.min(Math.min(centroid.x - leftTop.x, rightTop.x - centroid.x), Math.min(centroid.x - leftBottom.x, rightBottom.x - centroid.x));
            float yOffset = Math.min(Math.min(centroid.y - leftTop.y, leftBottom.y - centroid.y), Math.min(centroid.y - rightTop.y, rightBottom.y - centroid.y));
            float scaleIn = 1f;

            // Shrink the rect to fit inside mCurrentRect, using one factor for both axes. With
            // width 800 and xOffset 500, scaleIn is 0.8 and both offsets are multiplied by it.
            if (mCurrentRect.width() < 2 * xOffset) {
                scaleIn = mCurrentRect.width() / (2 * xOffset);
            }
            if (mCurrentRect.height() < 2 * yOffset) {
                scaleIn = Math.min(scaleIn, mCurrentRect.height() / (2 * yOffset));
            }

            xOffset *= scaleIn;
            yOffset *= scaleIn;

            RectF finalRect = new RectF(centroid.x - xOffset, centroid.y - yOffset, centroid.x + xOffset, centroid.y + yOffset);

            Rect tmpRect = null;
            ImageData data = mLayerManager.getImageData();

            // use the smart cropper when nothing else is applied 
            if (checkIfNothingApplied() && mSmartCropper != null) {
                switch (mCurrState) {
                case 131076:
                case 131077:
                    tmpRect = new Rect(0, 0, data.getPreviewWidth(), data.getPreviewHeight());
                    break;
                case 131078:
                    tmpRect = mSmartCropper.findCropRect(1,1);
                    break;
                case 131079:
                    tmpRect = mSmartCropper.findCropRect(4,3);
                    break;
                case 131080:
                    tmpRect = mSmartCropper.findCropRect(3,4);
                    break;
                // On screens with a 16:10 ratio the wide and tall presets use 16:10 instead of
                // 16:9.
                case 131081:
                    if( Utils.isScreenRatio1610(mContext.getAppContext()) )
                        tmpRect = mSmartCropper.findCropRect(16, 10);
                    else
                        tmpRect = mSmartCropper.findCropRect(16,9);
                    break;
                case 131082:
                    if( Utils.isScreenRatio1610(mContext.getAppContext()) )
                        tmpRect = mSmartCropper.findCropRect(10, 16);
                    else
                        tmpRect = mSmartCropper.findCropRect(9,16);
                    break;
                default:
                    break;
                }
            }
            // An empty or missing smart rect leaves the geometric rect from the polygon in place.
            if(tmpRect != null && !tmpRect.isEmpty()){
                // Map the smart cropper rect from preview pixels to screen space. With preview
                // width 1000, mCurrentRect left 100 and width 500, and tmpRect.left 200, the left
                // edge is 100 + 500 * 200 / 1000 = 200.
                finalRect = new RectF(mCurrentRect.left + (mCurrentRect.width() * tmpRect.left)/data.getPreviewWidth(),
                        mCurrentRect.top + (mCurrentRect.height() * tmpRect.top)/data.getPreviewHeight(),
                        mCurrentRect.left + (mCurrentRect.width() * tmpRect.right)/data.getPreviewWidth(),
                        mCurrentRect.top + (mCurrentRect.height() * tmpRect.bottom)/data.getPreviewHeight());
            }
            startCropAnimation(initialRect, finalRect);
        } else
            checkDoDone();
    }

    private boolean checkIfNothingApplied() {
        boolean isZoomAppplied = Float.compare(mPreview.getCurrentPinchZoom(), 1.0f) != 0 ? true : false;
        // The smart values use -1 to mean not set. All comparisons here are exact, so any leftover
        // fraction in scale, translation or rotation counts as applied.
        return (mScale == 1 && mTransX == 0 && mTransY == 0 && mRotation == 0 && mRotate == 0 && mHFlip == 0
                && mVFlip == 0 && mSmartFlipH == -1 && mSmartFlipV == -1 && mSmartRotate == -1 && !isZoomAppplied && !mIsCropHandlerMoved && mPreview
                .getPerspective() == 0f && mSmartPerAngle == -1) ? true : false;

    }

    /**
     * The flag enables or disables the three smart buttons and dims their icons to 0.4 alpha when
     * disabled.
     */
    private void setLassoModeVisibility(boolean visibility) {

        LinearLayout smartAutoPort = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto);
        LinearLayout smartAddPort = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add);
        LinearLayout smartSubPort = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub);

        smartAutoPort.setEnabled(visibility);
        smartAutoPort.findViewById(R.id.smart_auto_img).setAlpha(visibility ? 1.0f : 0.4f);
        smartAddPort.setEnabled(visibility);
        smartAddPort.findViewById(R.id.smart_add_img).setAlpha(visibility ? 1.0f : 0.4f);
        smartSubPort.setEnabled(visibility);
        smartSubPort.findViewById(R.id.smart_sub_img).setAlpha(visibility ? 1.0f : 0.4f);

    }

    /**
     * Reset is enabled only while something, including a smart crop, differs from the untouched
     * state.
     */
    private void setResetVisibility() {
        boolean visibility = !checkIfNothingAppliedWithSmart();
        FrameLayout resetView = (FrameLayout) ((Activity)mContext.getAppContext()).findViewById(R.id.action_bar_adjustment_reset);

        resetView.setEnabled(visibility);
        if (visibility == true){
            resetView.setAlpha(1.0f);

        } else{
            resetView.setAlpha(0.4f);
        }
    }

    private boolean checkIfNothingAppliedWithSmart() {
        boolean isZoomAppplied = Float.compare(mPreview.getCurrentPinchZoom(), 1.0f) != 0 ? true : false;
        boolean isCropApplied = false;

        // Crop differences of up to 2 px from the normal rect still count as no crop.
        if ((mNormalRect.width() - mCropScreenRect.width() > 2) || (mNormalRect.height() - mCropScreenRect.height() > 2)) {
            isCropApplied = true;
        }

        boolean isContacts = ((Activity)mContext.getAppContext()).getIntent().getBooleanExtra("contacts_service", false);

        // For contacts, the crop is ignored here, because reset itself forces a 1:1 crop.
        if (isContacts) {
            // A rotate and flip combination counts as unchanged when mRotate equals mHFlip +
            // mVFlip, for example 2, 1 and 1. A rotation under 0.5 rounds to 0 and counts as none.
            return (mScale == 1 && Math.round(mRotation) == 0 && !isZoomAppplied
                    && !(((mRotate != 0 || mHFlip != 0 || mVFlip != 0) && ((mRotate - mHFlip - mVFlip) != 0)) || mSmartCropDone)
                    && mPreview.getPerspective() == 0f) ? true : false;
        } else {
            return (mScale == 1 && Math.round(mRotation) == 0 && !isZoomAppplied && !isCropApplied
                    && !(((mRotate != 0 || mHFlip != 0 || mVFlip != 0) && ((mRotate - mHFlip - mVFlip) != 0)) || mSmartCropDone)
                    && mPreview.getPerspective() == 0f) ? true : false;
        }

    }





    /**
     * A running animation is cancelled first. Its cancel callback clears mIsCropAnimating and may
     * run a pending done before the new one starts.
     */
    private void startCropAnimation(final RectF start , final RectF dest) {

        if (mValueAnimator != null)
            mValueAnimator.cancel();

        mValueAnimator = new ValueAnimator();

        mHolderLeft   = PropertyValuesHolder.ofFloat("left", start.left, dest.left);
        mHolderTop    = PropertyValuesHolder.ofFloat("top", start.top, dest.top);
        mHolderRight  = PropertyValuesHolder.ofFloat("right", start.right, dest.right);
        mHolderBottom = PropertyValuesHolder.ofFloat("bottom", start.bottom, dest.bottom);

        mValueAnimator.setValues(mHolderLeft, mHolderTop, mHolderRight, mHolderBottom);
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                mIsCropAnimating = true;
                mContext.requestRender();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {}

            @Override
            public void onAnimationEnd(Animator arg0) {
                // On a normal end the rect is set to dest exactly, so the overshoot never leaves
                // the final value off. A cancel leaves mCropScreenRect as it was.
                mCropScreenRect.set(dest);
                updateCropWidget();

                setResetVisibility();
                mContext.requestRender();
                mIsCropAnimating = false;
                checkDoDone();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                mIsCropAnimating = false;
                checkDoDone();
            }
        });

        // The overshoot goes past dest before settling, over 250 ms.
        mValueAnimator.setInterpolator(new OvershootInterpolator());
        mValueAnimator.setDuration(250L);
        mValueAnimator.start();
    }

    @Override
    public void onOrientationChange() {
        // The background view is shown only in portrait.
        mOrientation = mContext.getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mBgView.setVisibility(View.VISIBLE);
        } else {
            this.mBgView.setVisibility(View.GONE);
        }

        // The zoom is stored as an absolute width so it survives initSizes changing mCurrentRect.
        // For example, scale 2 on a 500 px rect gives 1000; on a 400 px rect it becomes
        // updateScale(2.5). The value -1 marks an unzoomed image.
        float tmpScale = mScale == 1 ? -1 : mScale * mCurrentRect.width();
        float tmpRotation = mRotation;
        // These are the crop centre's perpendicular distances from the left edge (x) and the top
        // edge (y) of the image quad, which may be rotated.
        float x = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], mImageVertices[4], mImageVertices[5], mCropScreenRect.centerX(), mCropScreenRect.centerY());
        float y = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], mImageVertices[2], mImageVertices[3], mCropScreenRect.centerX(), mCropScreenRect.centerY());

        float scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
                * (mImageVertices[2] - mImageVertices[0]) + (mImageVertices[3] - mImageVertices[1])
                * (mImageVertices[3] - mImageVertices[1]));
        float scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
                * (mImageVertices[4] - mImageVertices[0]) + (mImageVertices[5] - mImageVertices[1])
                * (mImageVertices[5] - mImageVertices[1]));

        // Dividing by the edge lengths turns the distances into fractions of the image that do not
        // depend on the layout. For example, 150 / 600 gives centerX = 0.25.
        float centerX = x / scaledWidth;
        float centerY = y / scaledHeight;
        float cropWidth = mCropScreenRect.width() / scaledWidth;
        float cropHeight = mCropScreenRect.height() / scaledHeight;
        float tempPerspective = mPreview.getPerspective();
        int tmpPerspectiveType = mPreview.getPerspectiveType();

        // Everything needed from the old layout must be captured above, because initSizes
        // recomputes the geometry for the new orientation.
        initSizes();

        // Current Rect
        mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;

        // New Set Vertex
        FloatBuffer fb = getVertexBuffer();

        // Update Preview
        mPreview.setVertexBuffer(fb);
        mPreview.setImageRect(mCurrentRect, false);

        // Scale and rotation
        if (tmpScale != -1)
            mPinchHelper.updateScale(tmpScale / mCurrentRect.width());
        mPinchHelper.updateRotate(tmpRotation);

        // Correct Translation
        mPinchHelper.correctTranslate(false);

        // Update Image Vertices
        scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
                * (mImageVertices[2] - mImageVertices[0]) + (mImageVertices[3] - mImageVertices[1])
                * (mImageVertices[3] - mImageVertices[1]));
        scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
                * (mImageVertices[4] - mImageVertices[0]) + (mImageVertices[5] - mImageVertices[1])
                * (mImageVertices[5] - mImageVertices[1]));

        float newCenterX = scaledWidth * centerX;
        float newCenterY = scaledHeight * centerY;

        float transX = newCenterX - scaledWidth / 2;
        float transY = newCenterY - scaledHeight / 2;

        // The crop centre's offset from the image centre is rotated by -mRotation, and its
        // negation becomes the translation.
        float rotatedTransX = (float) (transX * Math.cos(-mRotation * Math.PI / 180) - transY
                * Math.sin(-mRotation * Math.PI / 180));
        float rotatedTransY = (float) (transX * Math.sin(-mRotation * Math.PI / 180) + transY
                * Math.cos(-mRotation * Math.PI / 180));

        mPinchHelper.setTranslation(-rotatedTransX, -rotatedTransY);

        float cropRectWidth = cropWidth * scaledWidth;
        float cropRectHeight = cropHeight * scaledHeight;

        // p1/p2 sit at fraction centerX along the top and bottom edges, and p3/p4 at fraction
        // centerY along the left and right edges. Where the two lines cross is the crop centre on
        // the new quad.
        float[] p1 = Utils.pointOnLineSegment(mImageVertices[0], mImageVertices[1], mImageVertices[2], mImageVertices[3], centerX);
        float[] p2 = Utils.pointOnLineSegment(mImageVertices[4], mImageVertices[5], mImageVertices[6], mImageVertices[7], centerX);
        float[] p3 = Utils.pointOnLineSegment(mImageVertices[0], mImageVertices[1], mImageVertices[4], mImageVertices[5], centerY);
        float[] p4 = Utils.pointOnLineSegment(mImageVertices[2], mImageVertices[3], mImageVertices[6], mImageVertices[7], centerY);

        float[] cropRectCenter = Utils.getPointOfIntersection(p1[0], p1[1], p2[0], p2[1], p3[0], p3[1], p4[0], p4[1]);

        mCropScreenRect.set(cropRectCenter[0] - cropRectWidth / 2,
                            cropRectCenter[1] - cropRectHeight / 2,
                            cropRectCenter[0] + cropRectWidth / 2,
                            cropRectCenter[1] + cropRectHeight / 2);

        // If the crop is in the perspective states or would leave the view, the layout is redone
        // at scale 1. In the perspective states the translation and percentages are also reset.
        if ( mCurrState >= 131092 ||
                mCropScreenRect.left < mViewRect.left || mCropScreenRect.right > mViewRect.right ||
                mCropScreenRect.top < mViewRect.top || mCropScreenRect.bottom > mViewRect.bottom) {
            mPinchHelper.updateScale(1);
            mPinchHelper.updateRotate(tmpRotation);
            mPinchHelper.correctTranslate(false);

            // Update Image Vertices
            scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
                    * (mImageVertices[2] - mImageVertices[0]) + (mImageVertices[3] - mImageVertices[1])
                    * (mImageVertices[3] - mImageVertices[1]));
            scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
                    * (mImageVertices[4] - mImageVertices[0]) + (mImageVertices[5] - mImageVertices[1])
                    * (mImageVertices[5] - mImageVertices[1]));


            newCenterX = scaledWidth * centerX;
            newCenterY = scaledHeight * centerY;

            transX = newCenterX - scaledWidth / 2;
            transY = newCenterY - scaledHeight / 2;

            rotatedTransX = (float) (transX * Math.cos(-mRotation * Math.PI / 180) - transY
                    * Math.sin(-mRotation * Math.PI / 180));
            rotatedTransY = (float) (transX * Math.sin(-mRotation * Math.PI / 180) + transY
                    * Math.cos(-mRotation * Math.PI / 180));

            if ( mCurrState >= 131092 )
                mPinchHelper.setTranslation(0, 0);
            else
                mPinchHelper.setTranslation(-rotatedTransX, -rotatedTransY);

            cropRectWidth = cropWidth * scaledWidth;
            cropRectHeight = cropHeight * scaledHeight;

            p1 = Utils.pointOnLineSegment(mImageVertices[0], mImageVertices[1], mImageVertices[2], mImageVertices[3], centerX);
            p2 = Utils.pointOnLineSegment(mImageVertices[4], mImageVertices[5], mImageVertices[6], mImageVertices[7], centerX);
            p3 = Utils.pointOnLineSegment(mImageVertices[0], mImageVertices[1], mImageVertices[4], mImageVertices[5], centerY);
            p4 = Utils.pointOnLineSegment(mImageVertices[2], mImageVertices[3], mImageVertices[6], mImageVertices[7], centerY);

            cropRectCenter = Utils.getPointOfIntersection(p1[0], p1[1], p2[0], p2[1], p3[0], p3[1], p4[0], p4[1]);

            mCropScreenRect.set(cropRectCenter[0] - cropRectWidth / 2,
                    cropRectCenter[1] - cropRectHeight / 2,
                    cropRectCenter[0] + cropRectWidth / 2,
                    cropRectCenter[1] + cropRectHeight / 2);

            if ( mCurrState >= 131092 ) {
                mTransXPer = 0;
                mTransYPer = 0;
                mScalePer = 1;
            }
        }

        mPreview.updatePerspective(tmpPerspectiveType, tempPerspective);

        mStateManager.updateBottomButtons(mStateManager.getState());
        mCropLayout.onOrientationChange();
        updateCropWidget();
        updateSmartLayout();
        updatePerspectiveLayout();
        updateRoundedSeekbarLayoutParams();

        // The smart widget is rebuilt only in the lasso and perspective states. Its scale is the
        // ratio of rect width to preview width, for example 540 / 1080 = 0.5.
        if (mCurrState >= 131086) {
            mSmartWidget.setRect(mCurrentRect);

            float scale = mCurrentRect.width() / mLayerManager.getImageData().getPreviewWidth();
            mSmartWidget.setPreviewScale(scale);

            calculateMatrices();

            mSmartWidget.onOrientationChange();
        }

        // A visible seekbar stays shown, its state is refreshed, and the crop layout is hidden.
        if (mRoundSeekbarParent.getVisibility() == View.VISIBLE) {
            mRoundSeekbarParent.setVisibility(View.VISIBLE);
            mStateManager.updateSeekBar(131072);
            showCropLayout(false);
        } else {
            mRoundSeekbarParent.setVisibility(View.GONE);
        }

        // Refresh perspective layout
        updatePerspectiveLayout();
    }

    private void updateSmartLayout() {
        if (mSmartLayoutPort != null) {
            mCurrSmartLayout = mSmartLayoutPort;
            // The smart menu is wanted only in the lasso states.
            showSmartMenu(mCurrState >= 131086 && mCurrState < 131092);
        }
    }

    private void updatePerspectiveLayout() {
        if (mPerspectiveLayout != null) {
            showPerspectiveMenu(mCurrState >= 131092);

            View mCurrentView;

            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCurrentView = mPerspectiveLayoutLand;
            } else {
                mCurrentView = mPerspectiveLayout;
            }

            // Only these two states change the button selection; other states keep the current
            // selection.
            switch(mCurrState) {
                case 131093:
                    mCurrentView.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).setSelected(false);
                    mCurrentView.findViewById(R.id.sub_btn_adjustment_perspective_vertical).setSelected(true);
                    break;
                case 131094:
                    mCurrentView.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).setSelected(true);
                    mCurrentView.findViewById(R.id.sub_btn_adjustment_perspective_vertical).setSelected(false);
                    break;
            }
        }
    }

    /**
     * While the menu is shown the seekbar is hidden, unless the crop layout is visible. The tag
     * holds the last requested visibility.
     */
    private void showSmartMenu(boolean show) {
        if (!isCropLayoutVisible())
            setSeekbarVisibility(!show);

        mCurrSmartLayout.setTag(show);

        // Only a hidden-to-shown change slides in; hiding happens at once in the else branch.
        if(mCurrSmartLayout.getVisibility() != View.VISIBLE && show) {
            mCurrSmartLayout.clearAnimation();
            mCurrSmartLayout.setVisibility(View.VISIBLE);

            Animation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, show ? 1.0f : 0.0f, Animation.RELATIVE_TO_SELF, show ? 0.0f : 1.0f);
            animation.setDuration(100L);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {}

                @Override
                public void onAnimationRepeat(Animation arg0) {}

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The tag is read again at the end, so a hide requested during the 100 ms
                    // slide still takes effect.
                    boolean visibility = (Boolean)mCurrSmartLayout.getTag();
                    if (!visibility) {
                        mCurrSmartLayout.setVisibility(View.GONE);
                    }
                }
            });
            mCurrSmartLayout.startAnimation(animation);
        } else {
            mCurrSmartLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * In landscape the land layout is switched without animation. In portrait the layout slides in
     * as the smart menu does.
     */
    private void showPerspectiveMenu(boolean show) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mPerspectiveLayoutLand != null) {
                mPerspectiveLayoutLand.setVisibility(show ? View.VISIBLE : View.GONE);
            }
            if (mPerspectiveLayout != null) {
                mPerspectiveLayout.setVisibility(View.GONE);
            }
        } else {
            mPerspectiveLayout.setTag(show);

            if (mPerspectiveLayoutLand != null) {
                mPerspectiveLayoutLand.setVisibility(View.GONE);
            }

            if(mPerspectiveLayout.getVisibility() != View.VISIBLE && show) {
                mPerspectiveLayout.clearAnimation();
                mPerspectiveLayout.setVisibility(View.VISIBLE);

                Animation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, show ? 1.0f : 0.0f, Animation.RELATIVE_TO_SELF, show ? 0.0f : 1.0f);
                animation.setDuration(100L);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {}

                    @Override
                    public void onAnimationRepeat(Animation arg0) {}

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        boolean visibility = (Boolean)mPerspectiveLayout.getTag();
                        if (!visibility) {
                            mPerspectiveLayout.setVisibility(View.GONE);
                        }
                    }
                });
                mPerspectiveLayout.startAnimation(animation);
            } else {
                mPerspectiveLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setPerspective(int type){
        mPreview.setPerspectiveType(type);
    }

    /**
     * The pending flag is cleared before doDone, so a deferred done runs only once.
     */
    private void checkDoDone() {
        if (doDoneFromExecutor) {
            doDoneFromExecutor = false;
            doDone(true);
        }
    }

    /**
     * If in local zoom (mode 11) or while the crop animation runs, done is only flagged, and
     * checkDoDone runs it once the animation ends or is cancelled. Otherwise done runs now. The
     * flag is then left set only when the argument is false and the state is 131086 or above.
     */
    public void doDoneFromExecutor(boolean doDonePerspectiveOrLasso) {

        if (mMode != ANIMATING && !mIsCropAnimating) {
            // cases for perspective and lasso
            doDoneFromExecutor = doDonePerspectiveOrLasso ? false : mCurrState >= 131086;
            doDone(true);
        } else
            doDoneFromExecutor = true;
    }

    @Override
    public void doDone(boolean fromActionBar) {
        // cannot call done while in local zoom mode
        if (mMode == ANIMATING)
            return;

        // On smart crop (lasso)
        if (mCurrState >= 131086 && mCurrState < 131092) {

            setLassoModeVisibility(false);

            apply3rdDepthDoneStep = 0;
            // An empty contour, or one that fails the check, cancels the lasso instead of applying
            // it.
            if (mSmartContour == null || mSmartContour.size() == 0 || !isCheckInvalidSmartContour()) {
                doCancelLasso();
                checkDoDoneFor3rdDepth(1);

            } else {
                // A new smart apply starts only when no task is pending or running. A repeated
                // done during an apply does nothing.
                if (mSmartApplyTask == null || mSmartApplyTask.getStatus() == AsyncTask.Status.FINISHED) {
                    mRoundedSeekbar.setDegreeTilted(0);
                    mSmartApplyTask = new SmartApplyAsyncTask();
                    mSmartApplyTask.execute();
                    mActionBarManager.enableDone(true);
                }
            }

        } else if (mCurrState >= 131092){ // On perspective
            apply3rdDepthDoneStep = 0;
            if (mPreview.getPerspective() != 0)
            {
                Utils.insertEventHaveValueSALog(Constants.SCREEN_PERSPECTIVE, Constants.FEATURE_PERSPECTIVE_CHANGE,
                        "Perspective ", (long) -mPreview.getPerspective());
                mRoundedSeekbar.setDegreeTilted(0);
            }
            // The state is switched back to 131072 before the seekbar progress and smart widget
            // rect are restored.
            mStateManager.setState(131072);

            mRoundedSeekbar.setProgress(mProgress);
            mSmartWidget.setRect(mCurrentRect);

            updatePerspectiveLayout();
            this.mIsOnPerspectiveMode = false;

            checkDoDoneFor3rdDepth(1);

        } else { // On crop

            if (this.mRotation != 0f) {
                // The cast truncates. For example, a rotation of -3.6 degrees is logged as 3.
                Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_STRAIGHTEN, "Straighten",
                        (long) -this.mRotation);
            }

            // This is set before the crop is applied or the cancel animation starts.
            mIsExiting = true;

            // When nothing was changed, the cancel animation runs instead of applying a crop.
            if (!checkIfNothingAppliedWithSmart()) {

                addSALogAdjustment();
                applyNormalCrop();

            } else {
                startCancelAnimation(true, fromActionBar);
            }

            mStateManager.mSubBtnLayout.findViewById(R.id.sub_bottom_button_layout).setBackgroundResource(
                    R.drawable.bottombar_submenu_bg);

            this.mBgView.setVisibility(View.GONE);
        }
    }
    /**
     * -1 means there is no smart-crop original. Otherwise it is used with the width and height
     * stored here.
     */

    /**
     * Quarter-turn counts are logged as degrees in reverse: 1 as 270, 2 as 180, 3 as 90.
     */
    private void addSALogAdjustment(){
        if(mRotate != 0) {
             switch (mRotate){
                 case 1:
                     Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 270L);
                     break;
                 case 2:
                     Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 180L);
                     break;
                 case 3:
                     Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 90L);
                     break;
             }
        }

        if(isFlipHor)
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_FLIP_HORIZONTAL, "Flip Horizontal", 1L);

        if(isFlipVer)
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_FLIP_VERTICAL, "Flip Vertical", 1L);

        // Each listed ratio state logs the generic ratio event plus its specific ratio; any other
        // state logs no ratio event.
        switch(mCurrState){
          case 131077:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_ORIGINAL, "Original");
              break;
          case 131076:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_FREE, "Free");
              break;
          case 131078:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_1_1, "1 to 1");
              break;
          case 131080:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_3_4, "3 to 4");
              break;
          case 131082:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_9_16, "9 to 16");
              break;
          case 131079:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_4_3, "4 to 3");
              break;
          case 131081:
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
              Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_16_9, "16 to 9");
              break;
        }

        // The flip flags are cleared after logging, so each flip is reported only once.
        isFlipVer = isFlipHor = false;
      }

    /**
     * Returns true only when the union of all contour bounds has positive width and height. An
     * empty list gives false.
     */
    public boolean isCheckInvalidSmartContour(){
        RectF m_area;
        RectF rectSmartContour = new RectF();
        int     k;
        for (k = 0; k < mSmartContour.size(); k++) {
            m_area = new RectF();
            Path p = mSmartContour.get(k);
            p.computeBounds(m_area, true);
            rectSmartContour.union(m_area);
        }
        if(rectSmartContour.width() <= 0 || rectSmartContour.height() <= 0)
            return false;
        else
            return true;
    }

    public int getDistanceFromAngle(int perspType, float angle, int width, int height){
        int delta = 0;
        double radians = angle * Math.PI / 180.0;
        // Only the two known types produce an offset; any other type returns 0. For example, with
        // type 131094, height 1000 and 10° the offset is 500 * tan(10°) ≈ 88, and the int cast
        // truncates toward zero.
        if (perspType == 131094) {
            delta = (int) ((height / 2.0) * Math.tan(radians));
        } else if (perspType == 131093) {
            delta = (int) ((width / 2.0) * Math.tan(radians));
        }
        return delta;
    }

    public void getMatrixPerspective(int perspType, int delta, int width, int height, float[] temp){
        float delta_x, delta_y;
        // The sign picks which edge is widened. For type 131094 with delta 50, the bottom edge
        // spans -50..width+50; with -50 it is the top edge. The other type does the same to the
        // left or right edge vertically.
        if(delta < 0){
            delta_x = -delta;
            delta_y = 0;
        } else{
            delta_y = delta;
            delta_x = 0;
        }
        Matrix m = new Matrix();
        float[] src = new float[] {
                0, 0,
                width, 0,
                width, height,
                0, height
        };
        float[] dst;

          if (perspType == 131094) {
              dst = new float[]{
                    0 - delta_x, 0,
                      width + delta_x, 0,
                      width + delta_y, height,
                      0 - delta_y, height,

              };
          } else {
              dst = new float[]{
                    0, 0 - delta_y,
                      width, 0 - delta_x,
                      width, height + delta_x,
                      0, height + delta_y,

              };
          }

        // The matrix maps the widened dst quad onto the plain src rectangle, not the reverse.
        // src.length >> 1 gives the 4 point pairs, and temp needs at least 9 floats for getValues.
        m.setPolyToPoly(dst, 0, src, 0, src.length >> 1);
        m.getValues(temp);
    }

    private void runRotateFlipPerspective(int[] in, int width, int height, int rotate, int hFlip, int vFlip, int perspType, float perspAngle){
        // Perspective runs first, on the unrotated width and height, and then rotate and flip act
        // on its result. Both steps modify in.
        if(perspAngle != 0){
            int delta = getDistanceFromAngle(perspType, perspAngle, width, height);
            float[] previewMatrix = new float[9];
            getMatrixPerspective(perspType, delta, width, height, previewMatrix);
            int[] input = new int[width * height];
            // Engine writes into a separate buffer, which is then copied back so the caller's
            // array holds the result.
            Engine.runPerspective (in, input, width, height, previewMatrix);
            System.arraycopy(input, 0, in, 0, input.length);
        }
        if (rotate != 0 || hFlip != 0 || vFlip != 0){
            Engine.runRotateFlip(in, width, height, rotate, hFlip, vFlip);
        }
    }

    private void applyNormalCrop() {
        final ImageData data = mLayerManager.getImageData();
        // centerX is measured against the line through vertices 0 and 4, and centerY against the
        // line through vertices 0 and 2. This keeps the crop centre in the image's own axes even
        // when the image is rotated on screen.
        final float centerX = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], mImageVertices[4], mImageVertices[5], mCropScreenRect.centerX(), mCropScreenRect.centerY());
        final float centerY = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], mImageVertices[2], mImageVertices[3], mCropScreenRect.centerX(), mCropScreenRect.centerY());

        float imageWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0]) * (mImageVertices[2] - mImageVertices[0]) + (mImageVertices[3] - mImageVertices[1]) * (mImageVertices[3] - mImageVertices[1]));
        float imageHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0]) * (mImageVertices[4] - mImageVertices[0]) + (mImageVertices[5] - mImageVertices[1]) * (mImageVertices[5] - mImageVertices[1]));
        // Dividing by the on-screen edge lengths gives fractions that work at any resolution. For
        // example, a centre 200 px from the edge of an 800 px-wide image gives cX 0.25.
        final float cX = centerX / imageWidth;
        final float cY = centerY / imageHeight;
        final float rotation = mRotation;
        final float cW = (mCropScreenRect.width()) / imageWidth;
        final float cH = (mCropScreenRect.height()) / imageHeight;

        final int rotate = mRotate;
        final int hFlip = mHFlip;
        final int perspType = mPreview.getPerspectiveType();
        final float perspAngle = mPreview.getPerspective();
        final int vFlip = mVFlip;

        // An odd quarter-turn count swaps the sides. For example, a 1600x1200 preview with rotate
        // 1 is handled as 1200x1600.
        final int previewWidth = rotate % 2 == 0 ? data.getPreviewWidth() : data.getPreviewHeight();
        final int previewHeight = rotate % 2 == 0 ? data.getPreviewHeight() : data.getPreviewWidth();

        // Crop size in preview pixels. For example, a 400 px-wide crop on an 800 px-wide image
        // gives cW 0.5, so a 2000 px preview yields width 1000.
        int width = Math.round(previewWidth * cW);
        int height = Math.round(previewHeight * cH);

        // This bails out before resetOriginal and before any history or state change, so a
        // degenerate crop leaves everything untouched.
        if(width <= 0 || height <= 0)
            return;

        final int[]  newBuffer = new int[width * height];

        // The event is created from the current layer before resetOriginal, and every later commit
        // in this method attaches to this one event.
        final HistoryEvent event = new HistoryEvent(mLayerManager.getCurrLayer());

        data.resetOriginal();

        final RectF finalRect;
        float scale = 0;
        // The crop is fitted into the view while keeping its aspect. For example, a 500x500 crop
        // in a 1080x1920 view is width-limited: scale 2.16, final 1080x1080 centred.
        if (mCropScreenRect.width() / mCropScreenRect.height() > (float) mViewRect.width() / mViewRect.height()) {
            scale = (float) mViewRect.width() / mCropScreenRect.width();
            float newWidth = mViewRect.width();
            float newHeight = mViewRect.width() * mCropScreenRect.height() / mCropScreenRect.width();
            finalRect = new RectF(mViewRect.centerX() - newWidth / 2,
                    mViewRect.centerY() - newHeight / 2,
                    mViewRect.centerX() + newWidth / 2,
                    mViewRect.centerY() + newHeight / 2);
        } else {
            scale = (float) mViewRect.height() / mCropScreenRect.height();
            float newWidth = mViewRect.height() * mCropScreenRect.width() / mCropScreenRect.height();
            float newHeight = mViewRect.height();
            finalRect = new RectF(mViewRect.centerX() - newWidth / 2,
                    mViewRect.centerY() - newHeight / 2,
                    mViewRect.centerX() + newWidth / 2,
                    mViewRect.centerY() + newHeight / 2);
        }

        // With a service id the crop is computed synchronously and the state exits at once, with
        // no animation and no history entry.
        if (mLayerManager.getmServiceId() != -1) {
            prepareCropImage(data, rotate, rotation, hFlip, vFlip, width, height, previewWidth, previewHeight, cX, cY, perspType, perspAngle, newBuffer);
            mExiting = true;
            data.setPreviewBuffer(newBuffer, width, height, true);
            mLayerManager.setResultAndExit();
        } else {
            final GLAdjustmentAnimation animation = new GLAdjustmentAnimation(mContext.getAppContext(),
                    mScale, mScale * scale,
                    mTransX, (mTransX + mCurrentRect.centerX() - mCropScreenRect.centerX()) * scale,
                    mTransY, (mTransY + mCurrentRect.centerY() - mCropScreenRect.centerY()) * scale - mCurrentRect.centerY() + mContext.getScreenHeight() / 2.0f,
                    mRotation, mRotation,
                    mCurrentRect.centerX(), mCurrentRect.centerY(),
                    mCropScreenRect, finalRect,
                    0.7f);
            animation.setDuration(300);
            animation.setInterpolator(new SineInOut60());
            mPreview.setAnimation(animation);

            final int finalPreviewWidth = previewWidth;
            final int finalPreviewHeight = previewHeight;

            animation.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    mContext.requestRender();
                    Thread t = new Thread() {
                        public void run() {
                            // This lock on the animation is held for the whole crop;
                            // onAnimationEnd takes the same lock before committing newBuffer.
                            synchronized (animation) {
                                prepareCropImage(data, rotate, rotation, hFlip, vFlip, width, height, finalPreviewWidth, finalPreviewHeight, cX, cY, perspType, perspAngle, newBuffer);
                            }
                        }
                    };
                    t.start();
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    mContext.requestRender();
                    // Locking the same object the worker thread holds makes the end callback wait
                    // while prepareCropImage is still writing newBuffer, so the posted commit does
                    // not copy a half-filled crop.
                    synchronized (animation) {
                        // The commit is posted to run after a 10 ms delay, under the pinch
                        // helper's lock.
                        mContext.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mPinchHelper) {
                                    setMode(EXIT);
                                    data.setPreviewBuffer(newBuffer, width, height, true);

                                    if (!mLayerManager.getImageData().isPng() && mSmartCropDone) {
                                        mLayerManager.getImageData().setIsLasso(true);
                                    }
                                    addPreviewToHistory(event, data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), false);
                                    mStateManager.checkValidStates();
                                    // Applies the same crop to the full-size original in the background
                                    OriginalThreadManager.addJob(new Runnable() {
                                        @Override
                                        public void run() {
                                            int[] input;
                                            // These locals shadow the outer crop size; here they
                                            // hold the size of the crop on the original.
                                            int width, height;
                                            int oriWidth, oriHeight;
                                            int mOriWidth, mOriHeight;

                                            mOriWidth = mOriSmartWidth;
                                            mOriHeight = mOriSmartHeight;

                                            // Id -1 means there is no smart-crop original, so the
                                            // data's own original and its dimensions are used.
                                            if (mOriSmartId == -1) {
                                                oriWidth = rotate % 2 == 0 ? data.getOriginalWidth() : data.getOriginalHeight();
                                                oriHeight = rotate % 2 == 0 ? data.getOriginalHeight() : data.getOriginalWidth();

                                                width = Math.round(oriWidth * cW);
                                                height = Math.round(oriHeight * cH);

                                                int id = data.getOriginalBufferId();
                                                input = FileHandler.getIntArray(id);
                                                // If the original cannot be loaded, the job ends
                                                // with the preview already committed and no
                                                // original-size entry added.
                                                if (input == null) {
                                                    return;
                                                }
                                                // The quarter-turn count is mirrored for the
                                                // original: 1 becomes 3, 3 becomes 1, and 0 and 2
                                                // stay the same. Perspective and flips reuse the
                                                // preview values.
                                                runRotateFlipPerspective(input, data.getOriginalWidth(), data.getOriginalHeight(), (4 - rotate) % 4, hFlip, vFlip,  perspType, perspAngle);
                                            } else {
                                                oriWidth = rotate % 2 == 0 ? mOriWidth : mOriHeight;
                                                oriHeight = rotate % 2 == 0 ? mOriHeight : mOriWidth;

                                                width = Math.round(oriWidth * cW);
                                                height = Math.round(oriHeight * cH);

                                                input = FileHandler.getIntArray(mOriSmartId);
                                                if (input == null) {
                                                    return;
                                                }
                                                runRotateFlipPerspective(input, mOriWidth, mOriHeight, (4 - rotate) % 4, hFlip, vFlip,  perspType, perspAngle);
                                            }

                                            if (width > 0 && height > 0) {
                                                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                                Canvas can = new Canvas(bmp);
                                                can.save();
                                                // The steps run in order: rotate about the output
                                                // centre, move the origin to that centre, then shift
                                                // by the crop centre in source pixels. For example,
                                                // cX 0.25 on a 4000-wide source puts source x 1000
                                                // at the bitmap centre.
                                                can.rotate(-rotation, width / 2, height / 2);
                                                can.translate(width / 2, height / 2);
                                                can.translate(-((int) (cX * oriWidth)), -((int) (cY * oriHeight)));
                                                Paint p = new Paint();
                                                p.setAntiAlias(true);
                                                p.setFilterBitmap(true);
                                                p.setDither(true);

                                                // The int array is read with a stride of oriWidth
                                                // and drawn with alpha enabled.
                                                can.drawBitmap(input, 0, oriWidth, 0, 0, oriWidth, oriHeight, true, p);

                                                can.restore();

                                                int[] newBuffer = new int[bmp.getWidth() * bmp.getHeight()];
                                                bmp.getPixels(newBuffer, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                                                addOriginalToHistory(event, data, newBuffer, bmp.getWidth(), bmp.getHeight());
                                                // The original-size history entry is always stored,
                                                // but the live original buffer is replaced only if
                                                // this event is still the current one for the layer.
                                                // An undo or a newer edit made while the job ran
                                                // keeps its own buffer.
                                                if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer())) {
                                                    data.setOriginalBuffer(newBuffer, bmp.getWidth(), bmp.getHeight());
                                                }
                                                // The stored preview is replaced only when the
                                                // cropped original has more pixels than the preview
                                                // the event already holds.
                                                if (bmp.getWidth() * bmp.getHeight() > event.getPreviewWidth() * event.getPreviewHeight()) {
                                                    if (bmp.getWidth() * bmp.getHeight() > 2097152) {
                                                        // The side scale keeps the pixel count near the
                                                        // 2097152 cap. For example, 4000x3000 is 12,000,000
                                                        // pixels, so ratio = sqrt(12e6 / 2097152) ≈ 2.39,
                                                        // which gives about 1674x1255.
                                                        float ratio = (float) Math.sqrt((float) bmp.getWidth() * bmp.getHeight() / 2097152.0f);
                                                        if (Utils.isLowResolutionDevice(mContext.getAppContext())) {
                                                            ratio = Utils.getScreenRatio(bmp.getWidth(), bmp.getHeight(), mContext.getAppContext());
                                                        }
                                                        int previewWidth = Math.round(bmp.getWidth() / ratio);
                                                        int previewHeight = Math.round(bmp.getHeight() / ratio);
                                                        Bitmap tmp = Bitmap.createScaledBitmap(bmp, previewWidth, previewHeight, true);
                                                        int[] argb = new int[tmp.getWidth() * tmp.getHeight()];
                                                        tmp.getPixels(argb, 0, tmp.getWidth(), 0, 0, tmp.getWidth(), tmp.getHeight());
                                                        tmp.recycle();
                                                        event.setPreviewData(argb, previewWidth, previewHeight);
                                                        event.setDepthBitmap(mLayerManager.getImageData().getDepthBitmap());

                                                        if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer())) {
                                                            ImageData data = mLayerManager.getImageData();
                                                            // The live preview is swapped only while the state
                                                            // manager is in 256, the state set right after this
                                                            // job is queued.
                                                            if (data != null && mStateManager.getState() == AppState.STATE_IDLE) {
                                                                data.setPreviewBuffer(argb, previewWidth, previewHeight, true, false);
                                                            }
                                                        }
                                                    } else {
                                                        event.setPreviewData(newBuffer, bmp.getWidth(), bmp.getHeight());
                                                        event.setDepthBitmap(mLayerManager.getImageData().getDepthBitmap());

                                                        if (event == mHistoryManager.getCurrentEvent(mLayerManager.getCurrLayer())) {
                                                            ImageData data = mLayerManager.getImageData();
                                                            if (data != null && mStateManager.getState() == AppState.STATE_IDLE) {
                                                                data.setPreviewBuffer(newBuffer, bmp.getWidth(), bmp.getHeight(), true, false);
                                                            }
                                                        }
                                                    }
                                                }
                                                bmp.recycle();
                                            }
                                        }
                                    }, null);
                                    mStateManager.setState(AppState.STATE_IDLE);
                                    mLayerManager.sendResponseToExecutor(2, BixbyApi.ResponseResults.STATE_SUCCESS);
                                }
                                mLayerManager.updateMenuUndoRedo();
                            }
                        }, 10L);
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    // On cancel the preview crop is committed and added to history, but no
                    // original-size job is queued.
                    data.setPreviewBuffer(newBuffer, Math.round(width), Math.round(height), true);
                    addPreviewToHistory(event, data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), false);
                    setMode(EXIT);
                    mStateManager.setState(AppState.STATE_IDLE);
                    mLayerManager.updateMenuUndoRedo();
                }
            });
            mPreview.startAnimation();
            mContext.requestRender();
            setMode(ANIMATING);
        }
    }

    private void prepareCropImage(ImageData imageData, int rotate, float rotation,
            int hFlip, int vFlip, float width, float height, int previewWidth, int previewHeight,
            float transX, float transY, int smartLasso, float smartPerAngle, int[] imageBuffer) {
        // Nothing is written to imageBuffer unless both sizes round to at least 1. When they do,
        // imageBuffer must hold at least round(width) * round(height) ints, or getPixels throws.
        if ((Math.round(width) > 0) && (Math.round(height) > 0)
                && (imageData.getPreviewBuffer() != null) && mLayerManager != null && !mLayerManager.isExiting()) {
            // (4 - rotate) % 4 is the opposite number of quarter turns: rotate 1 gives 3, and
            // rotate 0 stays 0.
            runRotateFlipPerspective(imageData.getPreviewBuffer(), imageData.getPreviewWidth(),
                    imageData.getPreviewHeight(), (4 - rotate) % 4, hFlip, vFlip, smartLasso, smartPerAngle);

            Bitmap bmp = Bitmap.createBitmap(Math.round(width),
                    Math.round(height), Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(bmp);
            can.save();
            // Canvas calls pre-concatenate, so the last translate acts first: the preview point
            // (transX * previewWidth, transY * previewHeight) lands on the output center, which is
            // then turned by -rotation. With transX 0.25 and previewWidth 1000, preview x 250 maps
            // to width / 2.
            can.rotate(-rotation, width / 2.0f, height / 2.0f);
            can.translate(width / 2.0f, height / 2.0f);
            can.translate(-transX * previewWidth, -transY
                    * previewHeight);

            // If the buffer is shorter than the preview size, nothing is drawn and the new
            // ARGB_8888 bitmap stays fully transparent.
            if (imageData.getPreviewBuffer().length >= previewWidth * previewHeight) {
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(true);
                can.drawBitmap(imageData.getPreviewBuffer(), 0, previewWidth, 0, 0, previewWidth, previewHeight, true, p);
            }

            can.restore();
            bmp.getPixels(imageBuffer, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            bmp.recycle();

            // The depth bitmap is cropped the same way only for non-lasso images. In lasso mode it
            // is left untouched.
            if (!imageData.isLasso()) {

                if (imageData.getDepthBitmap() != null) {
                    Bitmap depthBitmap = imageData.getDepthBitmap();
                    // Rescales the crop size from preview pixels to depth pixels. A 500 px crop of
                    // a 1000 px preview with a 256 px depth map gives 128.
                    width = Math.round(width / previewWidth * depthBitmap.getWidth());
                    height = Math.round(height / previewHeight * depthBitmap.getHeight());

                    int[] pixels = new int[depthBitmap.getWidth() * depthBitmap.getHeight()];
                    depthBitmap.getPixels(pixels, 0, depthBitmap.getWidth(), 0, 0, depthBitmap.getWidth(), depthBitmap.getHeight());

                    runRotateFlipPerspective(pixels, depthBitmap.getWidth(), depthBitmap.getHeight(),
                            (4 - rotate) % 4, hFlip, vFlip, smartLasso, smartPerAngle);

                    bmp = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
                    Canvas can2 = new Canvas(bmp);
                    can2.save();
                    can2.rotate(-rotation, width / 2.0f, height / 2.0f);
                    can2.translate(width / 2.0f, height / 2.0f);
                    can2.translate(-transX * depthBitmap.getWidth(), -transY * depthBitmap.getHeight());
                    if (pixels.length >= depthBitmap.getWidth() * depthBitmap.getHeight()) {
                        Paint p = new Paint();
                        p.setAntiAlias(true);
                        p.setFilterBitmap(true);
                        p.setDither(true);
                        can2.drawBitmap(pixels, 0, depthBitmap.getWidth(), 0, 0, depthBitmap.getWidth(), depthBitmap.getHeight(), true, p);
                    }
                    can2.restore();
                    DecodeTask.saveImage(bmp);
                    imageData.setDepthBitmap(bmp);
                }
            }
        }
    }

    private void doCancelLasso() {
        mStateManager.setState(131072);

        mSmartContour = null;

        // -1 is the value these fields start with, before any smart result.
        mSmartFlipH = -1;
        mSmartFlipV = -1;
        mSmartRotate = -1;
        mSmartPerAngle = -1;

        mCurrState = 131077;

        changeCropRectAspect();

        mTouchPoints.clear();
        mTouchPointsOri.clear();

        mSmartWidget.clearTouchLines();
        mSmartWidget.clearEngineLines();
        // segEng is reset under this object's lock and only when it exists.
        synchronized (this) {
            if(segEng != null) {
                segEng.reset();
            }
        }
        mSmartApplied = false;
        mActionBarManager.enableDone(true);
        updateSmartLayout();
        setResetVisibility();

    }

    @Override
    public void doCancel() {
        if (mMode == ANIMATING) {
            if (Utils.isDoingCancelFromExecutor) {
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        doCancel();
                    }
                });
            }
        } else {
            if (mLayerManager.getmServiceId() == -1) {
                if (mCurrState >= 131086
                        && mCurrState < 131092) {
                    mRoundedSeekbar.setDegreeTilted(degree);

                    // doCancelLasso sets mCurrState to 131077, so the repeated cancel below takes
                    // a later branch instead of this one.
                    doCancelLasso();
                    if (Utils.isDoingCancelFromExecutor) {
                        doCancel();
                    }
                } else if (mCurrState >= 131092) {
                    mRoundedSeekbar.setDegreeTilted(degree);

                    mPreview.updatePerspective(mPerspectiveProgress);
                    mStateManager.setState(131072);

                    mRoundedSeekbar.setProgress(mProgress);
                    updatePerspectiveLayout();
                    mIsOnPerspectiveMode = false;
                    if (Utils.isDoingCancelFromExecutor) {
                        doCancel();
                    }
                } else if (mRotation == 0 && mTransX == 0 && mTransY == 0 && mScale == 1 && mRotate == 0 && mHFlip == 0 && mVFlip == 0 && !mSmartCropDone) {
                    mIsExiting = true;
                    mActionBarManager.enableDone(true);
                    startCancelAnimation(false, false);
                    mStateManager.mSubBtnLayout
                            .findViewById(R.id.sub_bottom_button_layout)
                            .setBackgroundResource(
                                    R.drawable.bottombar_submenu_bg);
                    mBgView.setVisibility(View.GONE);

                } else {
                    mIsExiting = true;
                    // A smart crop replaced the preview buffer, so it is reloaded from the current
                    // history event. Without an event, only resetOriginal runs.
                    if (mSmartCropDone) {
                        ImageData idata = mLayerManager.getImageData();
                        idata.resetOriginal();
                        HistoryEvent event = mHistoryManager
                                .getCurrentEvent(mLayerManager.getCurrLayer());
                        if (event != null) {
                            int width = event.getPreviewWidth();
                            int height = event.getPreviewHeight();
                            int[] buffer = FileHandler.getIntArray(event
                                    .getPreviewId());
                            idata.setPreviewBuffer(buffer, width, height, false);
                        }
                    }

                    mStateManager.mSubBtnLayout
                            .findViewById(R.id.sub_bottom_button_layout)
                            .setBackgroundResource(
                                    R.drawable.bottombar_submenu_bg);
                    mBgView.setVisibility(View.GONE);
                    mStateManager.setState(AppState.STATE_IDLE);
                    if (Utils.isDoingCancelFromExecutor) {
                        // The flag is cleared before the response is sent, so a later cancel does
                        // not send it again.
                        Utils.isDoingCancelFromExecutor = false;
                        mLayerManager.sendResponseForNewInstance();
                    }

                    isFlipVer = false;
                    isFlipHor = false;
                }
            } else {
                if (mCurrState >= 131086
                        && mCurrState < 131092) {
                    doCancelLasso();
                } else if (mCurrState >= 131092) {
                    // In this branch the perspective goes back to 0, not to the stored
                    // mPerspectiveProgress.
                    mPreview.updatePerspective(0);

                    mStateManager.setState(131072);
                    mRoundedSeekbar.setProgress(mProgress);

                    updatePerspectiveLayout();
                } else {
                    mLayerManager.setResultAndExit(true);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch() {
        super.onStartTrackingTouch();
        if (mCurrState < 131092)
            setMode(STRAIGHTEN);
    }

    @Override
    public void onStopTrackingTouch() {
        super.onStopTrackingTouch();
        float progress = mProgress;
        if (mCurrState >= 131092)
            progress = mPreview.getPerspective();

        // Snaps on release. Within 0.5 of the detected degree it snaps to that degree, outside
        // perspective states only. For example, 2.3 with degree 2.0 becomes 2.0. Otherwise 0.3
        // becomes 0, -0.7 becomes -1 and 0.8 becomes 1.
        if ((progress - degree) >= -0.5f && (progress - degree) < 0.5f && (mCurrState < 131092)) {
            progress = degree;
            updateProgress(progress);
        } else if (progress > -0.5 && progress < 0.5) {
            progress = 0;
            updateProgress(progress);
        } else if (progress < -0.5 && progress >= -1.0f) {
            progress = -1.0f;
            updateProgress(progress);
        } else if (progress >= 0.5 && progress < 1.0f) {
            progress = 1.0f;
            updateProgress(progress);
        }
        setMode(NONE);
        setResetVisibility();
        mContext.requestRender();
    }

    @Override
    public void onDoubleTapSeekBar() {
        mRoundedSeekbar.setProgress(0);
    }

    public void updateProgress(float progress) {
        mRoundedSeekbar.setProgress(progress);
        // Highlight the degree text when the progress is near the detected tilt
        if (Math.abs(progress - degree) < 0.5f && degree != 0.0f && mRotate != 1 && mRotate != 3
                && mCurrState < 131092 && !mSmartCropDone && mPreview.getPerspective() == 0.0f) {
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                    .setTextColor(Color.parseColor("#FFEC9222"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon))
                    .setColorFilter(Color.parseColor("#FFEC9222"));
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                    .setTextColor(Color.parseColor("#FFEC9222"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land))
                    .setColorFilter(Color.parseColor("#FFEC9222"));
        } else {
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                    .setTextColor(Color.parseColor("#CC252525"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon))
                    .setColorFilter(Color.parseColor("#CC252525"));
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                    .setTextColor(Color.parseColor("#CC252525"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land))
                    .setColorFilter(Color.parseColor("#CC252525"));
        }
        // The label shows the negated progress. Anything that rounds to 0 shows "0", and a
        // progress of 1.234 shows "-1.23".
        float value = -progress;
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                .setText(Math.round(value) == 0 ? String.format("%d", 0)
                        : String.format("%.02f", value));
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                .setText(Math.round(value) == 0 ? String.format("%d", 0)
                        : String.format("%.02f", value));
    }

    @Override
    public void onSmoothProgressChange(float progress) {
        if (mPreview != null) {
            float rot = progress;
            // Math.round maps [-0.5, 0.5) to 0, so small turns such as 0.4 render unrotated.
            // mProgress still keeps the raw value.
            if (Math.round(rot) == 0) {
                rot = 0;
            }
            if (mCurrState < 131092) {
                mProgress = progress;
                mPreview.updateRotation(rot);
            } else {
                mPreview.updatePerspective(rot);
            }
        }
    }

    public void onBackPressed() {
        if (mStateManager.getState() == 131086) {
            mActionBarManager.enableDone(true);
        }
    }

    private void setMode(int mode) {
        mMode = mode;
        mPreview.setMode(mode);
        // The smart widget may be absent, so only the preview is always updated.
        if (mSmartWidget != null) {
            mSmartWidget.setMode(mode);
        }
    }

    /**
     * Shifts the corner slots left by one, so {0,1,2,3} becomes {1,2,3,0}. Four calls restore the
     * original order.
     */
    private void rotateClockwise() {
        int temp = mReferenceArray[0];
        mReferenceArray[0] = mReferenceArray[1];
        mReferenceArray[1] = mReferenceArray[2];
        mReferenceArray[2] = mReferenceArray[3];
        mReferenceArray[3] = temp;
    }

    /**
     * Swaps corners 0 with 3 and 1 with 2. Calling it twice restores the order.
     */
    private void flipHorizontal() {
        int temp = mReferenceArray[0];
        mReferenceArray[0] = mReferenceArray[3];
        mReferenceArray[3] = temp;
        temp = mReferenceArray[1];
        mReferenceArray[1] = mReferenceArray[2];
        mReferenceArray[2] = temp;
    }

    /**
     * Swaps corners 0 with 1 and 2 with 3. Calling it twice restores the order.
     */
    private void flipVertical() {
        int temp = mReferenceArray[0];
        mReferenceArray[0] = mReferenceArray[1];
        mReferenceArray[1] = temp;
        temp = mReferenceArray[2];
        mReferenceArray[2] = mReferenceArray[3];
        mReferenceArray[3] = temp;
    }

    private FloatBuffer getVertexBuffer() {
        float totalWidth = mContext.getScreenWidth();
        float totalHeight = mContext.getScreenHeight();

        // Corners are 0 top-left, 1 bottom-left, 2 bottom-right and 3 top-right, mapped to -1..1
        // with y up. The longer axis is stretched by the aspect ratio so units stay square. On a
        // 1080x1920 screen, top 0 gives y = 1.78.
        float[][] tmpFloats = new float[4][];
        if (totalWidth > totalHeight) {
            float aspectRatio = totalWidth / totalHeight;
            tmpFloats[0] = new float[] {
                    (2 * (mCurrentRect.left / totalWidth) - 1) * aspectRatio,
                    1 - (2 * mCurrentRect.top / totalHeight) };
            tmpFloats[1] = new float[] {
                    (2 * (mCurrentRect.left / totalWidth) - 1) * aspectRatio,
                    1 - (2 * (mCurrentRect.top + mCurrentRect.height()) / totalHeight) };
            tmpFloats[2] = new float[] { (2 * (mCurrentRect.left
                    + mCurrentRect.width()) / totalWidth - 1)
                    * aspectRatio,
                    1 - (2 * (mCurrentRect.top + mCurrentRect.height()) / totalHeight) };
            tmpFloats[3] = new float[] { (2 * (mCurrentRect.left
                    + mCurrentRect.width()) / totalWidth - 1)
                    * aspectRatio, 1 - (2 * mCurrentRect.top / totalHeight) };
        } else {
            float aspectRatio = totalHeight / totalWidth;
            tmpFloats[0] = new float[] { 2 * (mCurrentRect.left / totalWidth) - 1,
                    (1 - (2 * mCurrentRect.top / totalHeight)) * aspectRatio };
            tmpFloats[1] = new float[] { 2 * (mCurrentRect.left / totalWidth) - 1,
                    (1 - (2 * (mCurrentRect.top + mCurrentRect.height())
                            / totalHeight))
                            * aspectRatio };
            tmpFloats[2] = new float[] { 2 * (mCurrentRect.left
                    + mCurrentRect.width())
                    / totalWidth - 1,
                    (1 - (2 * (mCurrentRect.top + mCurrentRect.height())
                            / totalHeight))
                            * aspectRatio };
            tmpFloats[3] = new float[] { 2 * (mCurrentRect.left
                    + mCurrentRect.width())
                    / totalWidth - 1,
                    (1 - (2 * mCurrentRect.top / totalHeight)) * aspectRatio };
        }

        // tmp2 is the inverse of mReferenceArray: tmp2[i] is the slot j that holds corner i.
        int[] tmp2 = new int[4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < mReferenceArray.length; j++) {
                if (mReferenceArray[j] == i) {
                    tmp2[i] = j;
                }
            }
        }

        // Six vertices of two floats each, at 4 bytes per float, makes 48 bytes. That is two
        // triangles, corners (1,3,0) and (1,2,3), which together cover the rectangle.
        FloatBuffer fb = ByteBuffer
                .allocateDirect(6 * 2 * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        fb.put(tmpFloats[tmp2[1]]);
        fb.put(tmpFloats[tmp2[3]]);
        fb.put(tmpFloats[tmp2[0]]);
        fb.put(tmpFloats[tmp2[1]]);
        fb.put(tmpFloats[tmp2[2]]);
        fb.put(tmpFloats[tmp2[3]]);
        ((Buffer) fb).position(0);

        return fb;
    }

    @Override
    public void onUpdate(float sc, float ro, float tX, float tY) {
        mScale = sc;
        mRotation = ro;
        mTransX = tX;
        mTransY = tY;

        Utils.l("sc, ro, tX, tY: " + sc + "," + ro + "," + tX + "," + tY);
        Utils.updateVertices(mImageVertices, mCurrentRect, mScale, mRotation, mTransX,
                mTransY);
        // The crop rect is refitted to the new transform only outside perspective mode.
        if (!mIsOnPerspectiveMode) {
            adjustCropRect(10);
        }
        updateCropWidget();
    }

    @Override
    public void onStateChange(int lastState, int state) {
        // Masking the low 8 bits passes every state from 131072 up to 131327 to the preview.
        if ((state & ~0xff) == 131072 && mPreview != null) {
            mPreview.setState(state);
        }

        super.onStateChange(lastState, state);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mPreview.onScale(detector);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector keep delivering onScale events.
        mIsCropScaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        setResetVisibility();
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
            float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
            float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        long time = System.currentTimeMillis();
        // Double tap is only detected outside modes 0 to 7. Two taps less than 300 ms apart count
        // as one double tap.
        if (mMode != TOP_LEFT && mMode != TOP_RIGHT && mMode != BOTTOM_LEFT && mMode != BOTTOM_RIGHT
                && mMode != MIDDLE_LEFT && mMode != MIDDLE_RIGHT && mMode != TOP_MIDDLE && mMode != BOTTOM_MIDDLE) {
            if (time - mTapTime < 300) {
                mPinchHelper.onDoubleTap(event.getX(), event.getY());
                mContext.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setResetVisibility();
                    }
                }, 300);

                // Zeroing the tap time keeps a third quick tap from counting as another double
                // tap.
                mTapTime = 0;
            } else {
                mTapTime = time;
            }
        } else {
            mTapTime = 0;
        }
        return false;
    }

    // Calculate matrix for transformations between screen and image buffer
    // coordinates
    private void calculateMatrices() {
        // Screen to Prev matrix
        mScreenToPrevMatrix.reset();

        ImageData imgData = mLayerManager.getImageData();
        // An odd mRotate is a quarter turn, so the preview's width and height trade places.
        int cropWidth = (mRotate % 2 == 0) ? imgData.getPreviewWidth() : imgData.getPreviewHeight();
        int cropHeight = (mRotate % 2 == 0) ? imgData.getPreviewHeight() : imgData.getPreviewWidth();

        // The steps go in this order: move the scaled crop rect to the origin, turn it about its
        // scaled center, then scale to preview pixels. With mScale 1, a 500 px wide rect and a
        // 1000 px crop width, x is doubled. mScale and the rect size must be nonzero, or the scale
        // becomes infinite.
        mScreenToPrevMatrix.setTranslate((mScale - 1) * mCurrentRect.width() / 2 - mTransX - mCurrentRect.left,
                (mScale - 1) * mCurrentRect.height() / 2 - mTransY - mCurrentRect.top);
        mScreenToPrevMatrix.postRotate(mRotation, mScale * mCurrentRect.width() / 2, mScale * mCurrentRect.height() / 2);
        mScreenToPrevMatrix.postScale(cropWidth / (mScale * mCurrentRect.width()), cropHeight / (mScale * mCurrentRect.height()));

        // Prev to Screen matrix
        mScreenToPrevMatrix.invert(mPreviewToScreenMatrix);
    }
    //LASSO MOVE&ZOOM

    // ---------------------------------------------------------------------------------------------
    // SMART LASSO
    // ---------------------------------------------------------------------------------------------

    private boolean canApplyLasso() {
        boolean inside = false; // true if any touch point lies inside the image
        for (int i = 0; i < mTouchPointsOri.size(); i += 2) {
            if (Utils.isInside(mImageVertices, mViewRect, mTouchPointsOri.get(i), mTouchPointsOri.get(i + 1))) {
                inside = true;
                break;
            }
        }
        return inside;
    }

    /**
     * Consumes every touch in the smart lasso state and always returns true, so no later handler
     * sees these events.
     */
    private boolean handleSmartTouch(MotionEvent event) {

        ImageData imageData = mLayerManager.getImageData();

        // A preview under 100 pixels in either dimension disables lasso editing. The toast is
        // shown only on ACTION_DOWN, so each gesture shows it once, not once per move.
        if (imageData.getPreviewWidth() < 100 || imageData.getPreviewHeight() < 100) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Toast.makeText(mContext.getAppContext(), R.string.cant_edit_image_image_too_small, Toast.LENGTH_SHORT)
                        .show();
            }
            return true;
        }

        // Refreshed on every event, before any point is recorded, so the widget and the mapping
        // into the preview follow the current on-screen image rect. For example, a 540-pixel-wide
        // rect over a 1080-pixel-wide preview gives a scale of 0.5.
        mSmartWidget.setRect(mCurrentRect);
        mSmartWidget.setPreviewScale(mCurrentRect.width()/ mLayerManager.getImageData().getPreviewWidth());
        calculateMatrices();

        // Once a second pointer appears, the rest of the gesture goes to the pinch helper until UP
        // or CANCEL, even after fingers lift back to one.
        if (event.getPointerCount() > 1) {
            isMoveandZoomLasso = true;
        }
        if (isMoveandZoomLasso) {
            // The helper never saw the real ACTION_DOWN, which went to the lasso path, so its
            // first forwarded event is rewritten as a DOWN. isFrist is set back to true when the
            // gesture ends.
            if (isFrist) {
                isFrist = false;
                event.setAction(MotionEvent.ACTION_DOWN);
            }
            mPinchHelper.onTouch(event);
            switch(event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isMoveandZoomLasso = false;
                    // Any lasso drawn before the pinch started is discarded.
                    mTouchPoints.clear();
                    mTouchPointsOri.clear();
                    mSmartWidget.clearTouchLines();
                    isFrist = true;
                    break;
            }
            return true;
        }

        // While the state is 131087, or there is no engine, touches are swallowed and no points
        // are recorded.
        if (mCurrState == 131087 || segEng == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchPoints.clear();
                mTouchPointsOri.clear();
                mSmartWidget.clearTouchLines();
                // Both lists are flat x,y pairs. The screen coordinates must be taken before
                // transform(), because transform() changes the event in place. Only the mapped
                // copy is sent to the engine.
                mTouchPointsOri.add(Math.round(event.getX()));
                mTouchPointsOri.add(Math.round(event.getY()));

                event.transform(mScreenToPrevMatrix);

                mTouchPoints.add(Math.round(event.getX()));
                mTouchPoints.add(Math.round(event.getY()));

                mSmartWidget.touchDown(event.getX(), event.getY());

                mLassoDraw = true; // begin lasso draw

                break;

            case MotionEvent.ACTION_MOVE:

                mTouchPointsOri.add(Math.round(event.getX()));
                mTouchPointsOri.add(Math.round(event.getY()));

                event.transform(mScreenToPrevMatrix);
                mTouchPoints.add(Math.round(event.getX()));
                mTouchPoints.add(Math.round(event.getY()));

                mSmartWidget.touchMove(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLassoDraw = false; // disable drawing
                // Both UP and CANCEL submit the lasso, so a cancelled stroke is still processed.
                handleSmartTouchUp();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Sends the recorded lasso to the segmentation engine according to mCurrState, then copies the
     * engine's shared static result into this state.
     */
    private void handleSmartTouchUp() {

        switch (mCurrState) {
            // Only this case moves to state 131087. It does not set mSmartApplied.
            case 131086: {
                setLassoModeVisibility(true);

                // transform list to array (engine requires array)
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; ++i) {
                    mPointsToEngine[i] = mTouchPoints.get(i);
                }
                synchronized (this) {
                    // The engine writes its output to SemSegmentation.Result, so the result must
                    // be read right after process().
                    if(segEng!=null) segEng.process(SemSegmentation.Mode.MANUAL_WITH_FG_LOOP_MARKER, mPointsToEngine);
                }
                if(SemSegmentation.Result.segmentContour == null || SemSegmentation.Result.segmentContour.size() == 0) {
                    Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }else{
                    // The contour list is cloned so a later engine run does not replace
                    // mSmartContour's list. The mask bytes are still copied even when no shape was
                    // found.
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                }
                // The buffer is exactly the bitmap's byte count. For example, a 100×50 mask at 4
                // bytes per pixel gives 20000 bytes. mSmartMaskBitmap keeps a reference to the
                // engine's bitmap, not a copy.
                ByteBuffer byteBuffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(byteBuffer);
                mSmartMask = byteBuffer.array();

                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;
                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();
                mStateManager.setState(131087);

                break;
            }
            case 131088: {
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_AUTO_SHAPE, "Auto shape");

                // transform list to array (engine requires array)
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; ++i) {
                    mPointsToEngine[i] = mTouchPoints.get(i);
                }
                synchronized (this) {
                    segEng.process(SemSegmentation.Mode.AUTO_WITH_FG_LOOP_MARKER, mPointsToEngine);
                }
                if(SemSegmentation.Result.segmentContour == null || SemSegmentation.Result.segmentContour.size() == 0) {
                    Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }else{
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                }
                ByteBuffer byteBuffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(byteBuffer);
                mSmartMask = byteBuffer.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;
                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();

                mSmartApplied = true;
                break;
            }

            case 131089: {
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_ADD, "Add");
                // If no screen point falls inside the image, the points are dropped and the engine
                // is called with an empty array.
                if (!canApplyLasso()) {
                    mTouchPoints.clear();
                    mTouchPointsOri.clear();
                }

                // transform list to array (engine requires array)
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; ++i) {
                    mPointsToEngine[i] = mTouchPoints.get(i);
                }
                segEng.process(SemSegmentation.Mode.MANUAL_WITH_FG_LOOP_MARKER, mPointsToEngine);
                if(SemSegmentation.Result.segmentContour == null || SemSegmentation.Result.segmentContour.size() == 0) {
                    Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }else{
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                }
                ByteBuffer byteBuffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(byteBuffer);
                mSmartMask = byteBuffer.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;
                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();

                mSmartApplied = true;
                break;
            }

            case 131090: {
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_REMOVE, "Remove");
                // transform list to array (engine requires array)
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; ++i) {
                    mPointsToEngine[i] = mTouchPoints.get(i);
                }

                // Remove marks the loop as background, while the other cases mark it as
                // foreground.
                segEng.process(SemSegmentation.Mode.MANUAL_WITH_BG_LOOP_MARKER, mPointsToEngine);
                if(SemSegmentation.Result.segmentContour == null || SemSegmentation.Result.segmentContour.size() == 0) {
                    Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }else{
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                }
                ByteBuffer byteBuffer1 = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(byteBuffer1);
                mSmartMask = byteBuffer1.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;
                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();

                mSmartApplied = true;
                break;
            }
        }
    }
	
	/**
	 * Marks the smart crop done and crops to the bounds of the smart contours. It animates the
	 * preview toward that crop, then replaces the preview buffer with the matted crop and queues
	 * the same crop on the original-size image. Synchronized because the matte thread and
	 * onAnimationEnd lock this same object.
	 */
	private synchronized void applySmartCrop() {
		mSmartCropDone = true;
		ImageData data = mLayerManager.getImageData();
		
		RectF rect = new RectF();
		int smartWidth = mSmartBmp.getWidth();
        int smartHeight = mSmartBmp.getHeight();

        // Without contours there is nothing to crop. mSmartCropDone stays true, and no animation
        // is set up or started.
        if ((mSmartContourCopy == null) || mSmartContourCopy.size() == 0) {
			return;
		}

        for (Path path : mSmartContourCopy) {
        	RectF tmp = new RectF();
        	path.computeBounds(tmp, true);
        	rect.union(tmp);
        }
        
        // Snaps the union bounds outward to whole pixels so every partly covered pixel is kept,
        // e.g. left 10.3 and right 50.2 become 10 and 51.
        RectF pathRect = new RectF((int) Math.floor(rect.left), (int) Math.floor(rect.top),
        		(int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));
        
		Matrix matrix = new Matrix();
		// Undoes the current straighten angle around the crop centre so the bounds can be measured
		// in unrotated space.
		matrix.postRotate(-mRotation, pathRect.centerX(), pathRect.centerY());
		
		RectF rotatedPathRect = new RectF();
		RectF rotatedMaskRect = new RectF();
		for (Path path : mSmartContourCopy) {
        	RectF tmp = new RectF();
        	Path p = new Path(path);
        	p.transform(matrix);
        	p.computeBounds(tmp, true);
        	rotatedPathRect.union(tmp);
        }
		
		// The contours are used up here, so the next call returns at the null check above.
		mSmartContourCopy.clear();
		mSmartContourCopy = null;
		
		// rotatedMaskRect bounds the rotated axis-aligned crop. The path bounds' offsets from its
		// left/top give minXX..maxYY, which later trim the rotated matte bitmap.
		matrix.mapRect(rotatedMaskRect, pathRect);

		// For example, rotated path left 40 and rotated mask left 25 give minXX 15.
		int minXX = Math.round(rotatedPathRect.left - rotatedMaskRect.left);
		
		int maxXX = Math.round(rotatedPathRect.right - rotatedMaskRect.left);
		
		int minYY = Math.round(rotatedPathRect.top - rotatedMaskRect.top);
		
		int maxYY = Math.round(rotatedPathRect.bottom - rotatedMaskRect.top);
		
		RectF screenRect = new RectF();
		mPreviewToScreenMatrix.mapRect(screenRect, pathRect);
		float left = screenRect.left;
		float top = screenRect.top;
		float _width = screenRect.width();
		float _height = screenRect.height();
		// Shrinks the screen rect by the same fractions. For example, screen width 200,
		// rotatedMaskRect width 100 and minXX 15 move the left edge 30 px in.
		screenRect.left = left + ((float) minXX * _width) / rotatedMaskRect.width();
		screenRect.right = left + ((float) maxXX * _width) / rotatedMaskRect.width();
		screenRect.top = top + ((float) minYY * _height) / rotatedMaskRect.height();
		screenRect.bottom = top + ((float) maxYY * _height) / rotatedMaskRect.height();

		
		float bottomMargin = 0, topMargin = 0, leftMargin = 0, rightMargin = 0;
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_bottom_margin);
			topMargin = Constants.getActionBarHeight(mContext.getAppContext());
			leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_left_margin);
			rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_right_margin);
		} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			bottomMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_bottom_margin);
			topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_top_margin);
			leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_left_margin);
			rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_right_margin);
		}

		// This is the free area between the margins. Orientations other than portrait and
		// landscape leave all margins at 0.
		float height = mContext.getScreenHeight() - (bottomMargin + topMargin);
		float width = mContext.getScreenWidth() - (leftMargin + rightMargin);
		
		int imgWidth = Math.round(rotatedPathRect.width());
		int imgHeight = Math.round(rotatedPathRect.height());
		
		float widthScale = ((float) imgWidth) / ((float) width);
		float heightScale = ((float) imgHeight) / ((float) height);
		
		// The larger ratio makes the crop fit on both axes. For example, 800/400 = 2 and 600/500 =
		// 1.2 give scale 2 and a 400x300 target.
		float scale = Math.max(widthScale, heightScale);
		
		int scaledWidth = Math.round(((float) imgWidth) / scale);
		int scaledHeight = Math.round(((float) imgHeight) / scale);
		
		float centerX = leftMargin + ((float) width / 2f);
		float centerY = topMargin + ((float) height / 2f);

		final RectF animRect = new RectF(centerX - (float) scaledWidth / 2f, centerY - (float) scaledHeight / 2f,
				centerX + (float) scaledWidth / 2f, centerY + (float) scaledHeight / 2f);
		
		if ((float) screenRect.width() / screenRect.height() > (float) animRect.width() / animRect.height()) {
			scale = animRect.width() / screenRect.width();
			float finalWidth = animRect.width();
			float finalHeight = (animRect.width() * screenRect.height()) / screenRect.width();
			RectF finalRect = new RectF(animRect.centerX() - finalWidth / 2f, animRect.centerY() - finalHeight / 2f,
					animRect.centerX() + finalWidth / 2f, animRect.centerY() + finalHeight / 2f);
		} else {
			scale = animRect.height() / screenRect.height();
			float finalHeight = animRect.height();
			float finalWidth = (animRect.height() * screenRect.width()) / screenRect.height();
			RectF finalRect = new RectF(animRect.centerX() - finalWidth / 2f, animRect.centerY() - finalHeight / 2f,
					animRect.centerX() + finalWidth / 2f, animRect.centerY() + finalHeight / 2f);
		}

		mCropScreenRect.set(screenRect);
		
		RectF finalRect;
		
		// Fits by width when the crop is wider than the view's aspect, otherwise by height. scale
		// becomes the zoom factor applied on top of mScale.
		if ((float) mCropScreenRect.width() / mCropScreenRect.height() > (float) mViewRect.width() / mViewRect.height()) {
			scale = animRect.width() / screenRect.width();
			float finalWidth = animRect.width();
			float finalHeight = (animRect.width() * screenRect.height()) / screenRect.width();
			finalRect = new RectF(animRect.centerX() - finalWidth / 2f, animRect.centerY() - finalHeight / 2f,
					animRect.centerX() + finalWidth / 2f, animRect.centerY() + finalHeight / 2f);
		} else {
			scale = animRect.height() / mCropScreenRect.height();
			float finalHeight = animRect.height();
			float finalWidth = (animRect.height() * screenRect.width()) / screenRect.height();
			finalRect = new RectF(animRect.centerX() - finalWidth / 2f, animRect.centerY() - finalHeight / 2f,
					animRect.centerX() + finalWidth / 2f, animRect.centerY() + finalHeight / 2f);
		}
		
		// Zooms from mScale to scale * mScale and shifts the translation so the crop centre lands
		// on the view centre. Rotation is held at mRotation.
		GLAdjustmentAnimation animation = new GLAdjustmentAnimation(mContext.getAppContext(),
				mScale, scale * mScale, mTransX, (mTransX - (mCropScreenRect.centerX() - mCurrentRect.centerX())) * scale, mTransY, (mTransY
						- (mCropScreenRect.centerY() - mCurrentRect.centerY()))
						* scale,
				mRotation, mRotation,
				mCurrentRect.centerX(), mCurrentRect.centerY(),
				mCropScreenRect, finalRect,
				1f);
		
		animation.setDuration(300);
		animation.setInterpolator(new SineInOut60());
		mPreview.setAnimation(animation);
		mSmartWidget.setAnimation(animation);
				
		Rect cropRect = new Rect((int) Math.floor(rect.left), (int) Math.floor(rect.top),
				(int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));

		// A crop with no area returns before the listener is attached and before startAnimation,
		// so the preview buffer is left unchanged.
		if (cropRect.width() <= 0 || cropRect.height() <= 0) {
			return;
		}
		
		animation.setAnimatorListener(new Animator.AnimatorListener() {
			int cropWidth = cropRect.width();
			int cropHeight = cropRect.height();

			int[] cropARGB = new int[cropWidth * cropHeight];

			int[] array = ImageData.convertToIntArray(mSmartMask);

			Bitmap mSmartMaskBitmapCopy;
			{
				// Snapshot of the mask taken when the listener is built, before the animation
				// starts.
				mSmartMaskBitmapCopy = Bitmap.createBitmap(array, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
			}
			@Override
			public void onAnimationStart(Animator animation) {
				array = null;
				// Matte the preview crop in the background while the animation runs
				Thread t = new Thread() {

					@Override
					public void run() {
						// Shares the lock with onAnimationEnd, so cropARGB and its size are not
						// read while this thread rewrites them.
						synchronized (Adjustment.this) {
							if ((cropWidth > 0) && (cropHeight > 0)) {
								Bitmap mattePreviewImage = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
								mattePreviewImage.setPixels(mSmartARGB, cropRect.top * smartWidth   + cropRect.left, smartWidth,
										0, 0, cropWidth, cropHeight);

								
								Bitmap maskBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ALPHA_8);
								Canvas canvas = new Canvas(maskBitmap);
								canvas.drawBitmap(mSmartMaskBitmapCopy, cropRect, new Rect(0, 0, cropWidth, cropHeight), null);
								
								// If matting fails, cropARGB keeps its zero-filled contents.
								if (doMatte(mattePreviewImage, maskBitmap)) {
									mattePreviewImage.getPixels(cropARGB, 0, cropWidth, 0, 0, cropWidth, cropHeight);
								}

								mattePreviewImage.recycle();
								maskBitmap.recycle();

								// The rotated bitmap is larger than the crop, so it is trimmed to
								// minXX..maxYY, clamped to the bitmap's bounds.
								if ((mRotation != 0) && (cropWidth > 0) && (cropHeight > 0)) {
									Bitmap tmp = Bitmap.createBitmap(cropARGB, cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
									Matrix mat = new Matrix();
									mat.postRotate(-mRotation, tmp.getWidth() / 2.0f, tmp.getHeight() / 2.0f);
									Bitmap bmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), mat, true);
									tmp.recycle();

									int checkMaxX = maxXX;
									int checkMaxY = maxYY;
									
									if (maxXX > bmp.getWidth()) {
										checkMaxX = bmp.getWidth();
									}
											
									if (maxYY > bmp.getHeight()) {
										checkMaxY = bmp.getHeight();
									}
									
									int checkMinX = minXX;
									int checkMinY = minYY;
											
									if (minXX < 0) {
										checkMinX = 0;
									}
											
									if (minYY < 0) {
										checkMinY = 0;
									}
									
									cropWidth = (checkMaxX - checkMinX);
									cropHeight = (checkMaxY - checkMinY);
									cropARGB = new int[cropWidth * cropHeight];

									bmp.getPixels(cropARGB, 0, cropWidth, checkMinX, checkMinY,
											cropWidth, cropHeight);
									bmp.recycle();
								}
							}

						}
					}
				};
				t.start();
				mContext.requestRender();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				synchronized (Adjustment.this) {
					synchronized (mPinchHelper) {
						// Uses cropARGB, cropWidth and cropHeight as the matte thread left them.
						data.setPreviewBuffer(cropARGB, cropWidth, cropHeight,
								false);
						if (mSmartCropper != null) {
							mSmartCropper.setImage(data.getPreviewBuffer(),
									data.getPreviewWidth(),
									data.getPreviewHeight(),
									4096);
						}

						// Captures everything the original-size job needs now, because the fields
						// it would otherwise read are reset below before the job runs.
						final byte[] tmpMask = Arrays.copyOf(mSmartMask,
								mSmartMask.length);
						final int tmpWidth = smartWidth;
						final int tmpHeight = smartHeight;
						final int tmpRotate = mRotate;
						final int tmpHFlip = mHFlip;
						final int tmpVFlip = mVFlip;
						final float tmpAngle1 = mRotation;
						final int perType = mPreview.getPerspectiveType();
						final float perAngle = mPreview.getPerspective();

						final Bitmap mFinalSmartMaskBitmap = mSmartMaskBitmapCopy.copy(Bitmap.Config.ALPHA_8, true);
						mSmartMaskBitmapCopy.recycle();
						mSmartMaskBitmapCopy = null;
						
						// Apply the same crop and matte to the original-size image
						Runnable r = new Runnable() {
							@Override
							public void run() {
								int oriWidth;
								int oriHeight;
								// The first smart crop sizes from the original image, with width
								// and height swapped for odd quarter turns. Later ones reuse the
								// result stored under mOriSmartId, so repeated smart crops build
								// on each other.
								if (mOriSmartId == -1) {
									oriWidth = ((tmpRotate % 2) == 0) ? data
											.getOriginalWidth() : data
											.getOriginalHeight();
									oriHeight = ((tmpRotate % 2) == 0) ? data
											.getOriginalHeight() : data
											.getOriginalWidth();
								} else {
									oriWidth = ((tmpRotate % 2) == 0) ? mOriSmartWidth
											: mOriSmartHeight;
									oriHeight = ((tmpRotate % 2) == 0) ? mOriSmartHeight
											: mOriSmartWidth;
								}

								// Scales the preview crop rect to original coordinates with
								// integer division, e.g. left 100 * 4000 / 1000 = 400.
								Rect newOriRect = new Rect((cropRect.left * oriWidth)
										/ tmpWidth, (cropRect.top * oriHeight)
										/ tmpHeight, (cropRect.right * oriWidth)
										/ tmpWidth, (cropRect.bottom * oriHeight)
										/ tmpHeight);
								int[] newData = new int[oriWidth * oriHeight];

								int[] oriArgb;
								if (mOriSmartId == -1) {
									oriArgb = FileHandler
											.getIntArray(data.getOriginalBufferId());
									// The first time, the original pixels are written to a new
									// FileHandler slot, and the original buffer id itself is not
									// updated.
									mOriSmartId = FileHandler.write(oriArgb);
									mOriSmartWidth = data.getOriginalWidth();
									mOriSmartHeight = data.getOriginalHeight();
								} else {
									oriArgb = FileHandler.getIntArray(mOriSmartId);
								}

								byte[] oriSmartMask = new byte[oriWidth * oriHeight];
								Utils.makeScaleMaskBuff(tmpMask, tmpWidth,
										tmpHeight, oriSmartMask, oriWidth,
										oriHeight);

								// (4 - tmpRotate) % 4 gives the opposite quarter turn, e.g. 1
								// becomes 3 and 0 stays 0.
								runRotateFlipPerspective(oriArgb,
										mOriSmartWidth, mOriSmartHeight,
										((4 - tmpRotate) % 4), tmpHFlip,
										tmpVFlip, perType, perAngle);

								int orgCropWidth = newOriRect.width();
								int orgCropHeight = newOriRect.height();

								Bitmap matteOriginalImage = Bitmap.createBitmap(
										orgCropWidth, orgCropHeight,
										Bitmap.Config.ARGB_8888);
								matteOriginalImage.setPixels(oriArgb, newOriRect.top
										* oriWidth + newOriRect.left, oriWidth, 0,
										0, orgCropWidth, orgCropHeight);

								// Scaled without filtering, so mask values are not blended at the
								// edges.
								Bitmap tempOriginalMaskBitmap = Bitmap
										.createScaledBitmap(mFinalSmartMaskBitmap,
												oriWidth, oriHeight, false);
								Bitmap originalMaskBitmap = Bitmap.createBitmap(
										orgCropWidth, orgCropHeight, Bitmap.Config.ALPHA_8);

								Canvas canvas = new Canvas(originalMaskBitmap);
								canvas.drawBitmap(tempOriginalMaskBitmap,
										newOriRect, new Rect(0, 0, orgCropWidth,
												orgCropHeight), null);

								tempOriginalMaskBitmap.recycle();

								if (doMatte(matteOriginalImage, originalMaskBitmap)) {
									newData = new int[orgCropWidth
											* orgCropHeight];
									matteOriginalImage.getPixels(newData, 0,
											orgCropWidth, 0, 0, orgCropWidth,
											orgCropHeight);
								}

								matteOriginalImage.recycle();
								originalMaskBitmap.recycle();
								mFinalSmartMaskBitmap.recycle();

								oriWidth = newOriRect.width();
								oriHeight = newOriRect.height();
								// Rotation adds transparent corners, so the result is trimmed to
								// the bounds of its non-transparent pixels.
								if (tmpAngle1 != 0) {
									Bitmap tmp = Bitmap.createBitmap(newData,
											oriWidth, oriHeight,
											Bitmap.Config.ARGB_8888);
									Matrix mat = new Matrix();
									mat.postRotate(-tmpAngle1,
											tmp.getWidth() / 2.0f,
											tmp.getHeight() / 2.0f);
									Bitmap bmp = Bitmap.createBitmap(tmp, 0, 0,
											tmp.getWidth(), tmp.getHeight(),
											mat, true);
									tmp.recycle();

									newData = new int[bmp.getWidth()
											* bmp.getHeight()];
									oriWidth = bmp.getWidth();
									oriHeight = bmp.getHeight();
									bmp.getPixels(newData, 0, bmp.getWidth(),
											0, 0, bmp.getWidth(), bmp.getHeight());

									// Find the bounds of the non-transparent pixels
									int minX = oriWidth;
									int maxX = 0;
									int minY = oriHeight;
									int maxY = 0;
									int i, j;
									for (i = 0; i < oriHeight; i++) {
										for (j = 0; j < oriWidth; j++) {
											// Only pixels on or outside the current box are
											// tested. Pixels inside it cannot widen it.
											if ((j <= minX) || (j >= maxX)
													|| (i <= minY)
													|| (i >= maxY)) {
												int k = (i * oriWidth) + j;
												if ((newData[k] & 0xff000000) != 0) {
													if (minX > j) {
														minX = j;
													} else if (maxX < j) {
														maxX = j;
													}
													if (minY > i) {
														minY = i;
													} else if (maxY < i) {
														maxY = i;
													}
												}
											}
										}
									}

									// Trims only when the box has width and height. Otherwise the
									// whole rotated bitmap is kept.
									if (((maxX - minX) > 0)
											&& ((maxY - minY) > 0)) {
										tmp = bmp;
										bmp = Bitmap
												.createBitmap(tmp, minX, minY,
														maxX - minX, maxY - minY);
										tmp.recycle();
									}

									newData = new int[bmp.getWidth()
											* bmp.getHeight()];
									oriWidth = bmp.getWidth();
									oriHeight = bmp.getHeight();
									bmp.getPixels(newData, 0, bmp.getWidth(),
											0, 0, bmp.getWidth(), bmp.getHeight());
									bmp.recycle();
								}
								// Overwrites the slot with the result. Its size becomes the base
								// for the next smart crop.
								FileHandler.update(newData, mOriSmartId);
								mOriSmartWidth = oriWidth;
								mOriSmartHeight = oriHeight;


								checkDoDoneFor3rdDepth(2);

							}
						};
						
						// Resets the transform so the cropped buffer is shown unrotated, unflipped
						// and unscaled.
						mRotate = 0;
						mHFlip = 0;
						mVFlip = 0;
						mReferenceArray = new int[] { 0, 1, 2, 3 };
						mScale = 1.0f;
						mTransX = mTransY = mRotation = 0.0f;
						mRotate = mHFlip = mVFlip = 0;
						mReferenceArray = new int[] { 0, 1, 2, 3 };
						initSizes();
						FloatBuffer fb = getVertexBuffer();
						mPreview.setVertexBuffer(fb);
						mPinchHelper.reset();
						mPreview.updateScale(mScale);
						mPreview.updateTranslation(mTransX, mTransY);
						mPreview.updateRotation(mRotation);
						mPreview.updateScale(1.0f);
						mPreview.updatePerspective(131093, 0);
						mCropScreenRect.set(mCurrentRect);
						updateCropWidget();

						// -1 marks the smart rotate, flip and perspective values as unset.
						mSmartFlipH = -1;
						mSmartFlipV = -1;
						mSmartRotate = -1;
						mSmartPerAngle = -1;

						mSmartWidget.clearEngineLines();

						setMode(NONE);
						// Queued only after the reset, and it uses only the captured values and
						// the mOriSmart fields.
						OriginalThreadManager.addJob(r, null);
						mStateManager.setState(131072);
						mRoundSeekbarParent.setVisibility(View.GONE);					
						updateSmartLayout();
						mSmartApplyTask = null;
						// The crop aspect now follows the new preview buffer.
						mCropAspectRatio =(float) data.getPreviewWidth() / data.getPreviewHeight();
						mAutoStraightenBtn.setVisibility(View.INVISIBLE);
						mRoundedSeekbar.setProgress(0);

					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// On cancel only the mask copy is released, and the preview buffer is not
				// replaced.
				mSmartMaskBitmapCopy.recycle();
				mSmartMaskBitmapCopy = null;
			}
		});

		mPreview.startAnimation();
		setMode(ANIMATING);
	}

    public class InitSmartTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.i("PEDIT_Adjustment", "InitSmartAsyncTask: " + Thread.currentThread().getName());
            // This lock on the Adjustment instance is shared with DeInitSmartTask, onSmartAuto and
            // SmartApplyAsyncTask, so the engine is never released while another task is using it.
            synchronized (Adjustment.this) {
                ImageData inputImage = mLayerManager.getImageData();
                // The bitmap and engine are rebuilt only when one is missing or the transform
                // differs from the last build. Otherwise nothing is done and false is returned.
                if (segEng == null || mSmartBmp == null || mSmartFlipH != mHFlip || mSmartFlipV != mVFlip
                        || mSmartRotate != mRotate || mSmartPerAngle != mPreview.getPerspective()) {
                    mSmartFlipH = mHFlip;
                    mSmartFlipV = mVFlip;
                    mSmartRotate = mRotate;
                    mSmartPerAngle = mPreview.getPerspective();

                    int w, h;
                    if (mSmartBmp != null) {
                        mSmartBmp.recycle();
                    }
                    // An odd quarter-turn count swaps the axes. For example, a 1080x720 preview
                    // with mRotate 1 gives a 720x1080 bitmap.
                    w = (mRotate % 2 == 0) ? inputImage.getPreviewWidth() : inputImage.getPreviewHeight();
                    h = (mRotate % 2 == 0) ? inputImage.getPreviewHeight() : inputImage.getPreviewWidth();
                    // The transform writes into this array, so it works on a copy rather than the
                    // preview buffer itself.
                    mSmartARGB = Arrays.copyOf(inputImage.getPreviewBuffer(), inputImage.getPreviewBuffer().length);
                    mSmartBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                    if (mRotate == 0 && mSmartFlipH == 0 && mSmartFlipV == 0 && mSmartPerAngle == 0f) {
                        mSmartBmp.setPixels(mSmartARGB, 0, w, 0, 0, w, h);
                    } else {

                        // This passes the complementary turn count: mRotate 1 becomes 3, 3 becomes
                        // 1, and 0 stays 0.
                        runRotateFlipPerspective(mSmartARGB, inputImage.getPreviewWidth(), inputImage.getPreviewHeight(),
                                (4 - mRotate) % 4, mSmartFlipH, mSmartFlipV, mPreview.getPerspectiveType(), mSmartPerAngle);

                        mSmartBmp.setPixels(mSmartARGB, 0, w, 0, 0, w, h);
                    }

                    mSmartWidget.setPreviewInfo(w, h);

                    // The engine is tied to the old bitmap, so it is released before one is
                    // created for the new bitmap.
                    if (segEng != null) {
                        segEng.release();
                    }
                    // If engine creation throws, the bitmap is recycled and nulled. The null
                    // bitmap then forces a full rebuild on the next run, even though the transform
                    // fields were already updated.
                    try {
                        segEng = SemSegmentation.getInstance(mSmartBmp);
                    } catch (Exception e) {
                        segEng = null;
                        mSmartBmp.recycle();
                        mSmartBmp = null;
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }



    /**
     * The matting result is drawn with DST_OUT, which erases inputImage in place wherever the
     * result is opaque. False is returned only when an exception is thrown. A null result leaves
     * the image unchanged and still returns true.
     */
    private boolean doMatte(Bitmap inputImage, Bitmap maskImage) {
        boolean ret = true;
        // Create a Paint for invert
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OUT));
        // Prepare canvas for inverting inputimage
        Canvas maskCanvas = new Canvas(inputImage);
        try {
            long begin = System.currentTimeMillis();

            Bitmap b = SemMatting.doMatting(inputImage, maskImage);
            long matting_time = (System.currentTimeMillis() - begin);
            if (b != null) {
                maskCanvas.drawBitmap(b, 0, 0, paint);
                paint.setXfermode(null);
                b.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * onPreExecute runs on the UI thread before the background crop. It needs a non-null
     * mSmartContour, because the clone would fail on null.
     */


    private void onSmartAuto() {
        // This runs once until mSmartApplied is cleared elsewhere.
        if (!mSmartApplied) {
            mSmartApplied = true;
            synchronized (this) {
                if (segEng != null) {
                    segEng.reset();
                    segEng.process(SemSegmentation.Mode.AUTO_WITH_FG_LOOP_MARKER, mPointsToEngine);
                    // An empty or null contour only shows a toast. The mask is still copied below.
                    if (SemSegmentation.Result.segmentContour == null
                            || SemSegmentation.Result.segmentContour.size() == 0) {
                        Toast.makeText(mContext.getAppContext(), R.string.no_shape_has_been_detected, Toast.LENGTH_SHORT)
                                .show();
                        mSmartContour = null;
                    } else {
                        // This is a cloned list, so later engine results do not change it. The
                        // Path objects themselves are shared.
                        mSmartContour = (ArrayList<Path>) SemSegmentation.Result.segmentContour.clone();
                    }
                    // The buffer is sized to the exact byte count of the mask, which
                    // copyPixelsToBuffer fills with raw pixels.
                    ByteBuffer pixelBuffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                    SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(pixelBuffer);
                    mSmartMask = pixelBuffer.array();
                    maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                    maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                    mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                }
            }
        }
    }

    private void deleteOriSmart() {
        if (mOriSmartId != -1) {
            // The file deletion and the reset to -1 both run inside the queued job, not on the
            // caller's thread.
            OriginalThreadManager.addJob(new Runnable() {
                @Override
                public void run() {
                    FileHandler.delete(mOriSmartId);
                    mOriSmartId = -1;
                }
            }, null);
        }
    }

    @Override
    public void onProgressChange(float value) {
        // Dial input overrides any rotate animation that is still running.
        if (mGLAnimation != null && mGLAnimation.isAnimating()) {
            mGLAnimation.cancelAnimation();
        }
        onSmoothProgressChange(value);
        // The readout is highlighted when the dial is within 0.5 of degree. For example, with
        // degree 15 a value of 14.7 is highlighted. It is not highlighted when degree is 0, on a 1
        // or 3 quarter turn, after a smart crop, or with perspective applied.
        if (Math.abs(value - degree) < 0.5f && degree != 0f && mRotate != 1
                && mRotate != 3 && mCurrState < 131092 && !mSmartCropDone
                && mPreview.getPerspective() == 0f) {
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                    .setTextColor(android.graphics.Color.parseColor("#FFEC9222"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon))
                    .setColorFilter(android.graphics.Color.parseColor("#FFEC9222"));
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                    .setTextColor(android.graphics.Color.parseColor("#FFEC9222"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land))
                    .setColorFilter(android.graphics.Color.parseColor("#FFEC9222"));
        } else {
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber))
                    .setTextColor(android.graphics.Color.parseColor("#CC252525"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon))
                    .setColorFilter(android.graphics.Color.parseColor("#CC252525"));
            ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land))
                    .setTextColor(android.graphics.Color.parseColor("#CC252525"));
            ((ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land))
                    .setColorFilter(android.graphics.Color.parseColor("#CC252525"));
        }

        // The value is negated for display. A negated zero still compares equal to 0, so it prints
        // "0" rather than a signed "0.00".
        value = -value;
        String strVal = "";
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber)).setText((value == 0) ? String.format("%d", 0)
                : String.format("%.02f", (value)));
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land)).setText((value == 0) ? String.format("%d", 0)
                : String.format("%.02f", (value)));
        // Rounding picks the singular or plural unit. For example, -1.3 rounds to -1 and reads as
        // one degree.
        int valueTmp = Math.round(value);
        if ((valueTmp == 1) || (valueTmp == -1))
            strVal = Utils.getString((Activity) mContext.getAppContext(), R.string.degree);
        else
            strVal = Utils.getString((Activity) mContext.getAppContext(), R.string.degrees);
        mRoundedSeekbar.setContentDescription(Utils.getString((Activity) mContext.getAppContext(), R.string.seek_control)
                + " " + valueTmp + " " + strVal);
        setResetVisibility();

    }

    public void updateSeekbarThumb() {
        if (mRoundedSeekbar != null) {
            mRoundedSeekbar.thumbUpdate();
        }
    }

    public void setSeekBarProgress(int value) {
        mRoundedSeekbar.setProgress(value);
    }

    public void setSeekbarVisibility(boolean isVisible) {
        if (isVisible) {
            mRoundSeekbarParent.setVisibility(View.VISIBLE);
        } else {
            mRoundSeekbarParent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTranslationReset() {
        // A translation reset makes the crop cover the whole current image rect again.
        mCropScreenRect.set(mCurrentRect);
        updateCropWidget();
    }

    /**
     * The smart button layout is looked up once and then reused.
     */
    private void setContentDescriptionForSmartButtons() {
        if (mSmartLayoutPort == null) {
            mSmartLayoutPort = ((Activity) mContext.getAppContext()).findViewById(R.id.smart_btn_layout);
        }
        LinearLayout tempbtn = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto);
        tempbtn.setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), Utils.getString(((Activity) mContext.getAppContext()),
                R.string.auto_shape)));
        tempbtn = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add);
        tempbtn.setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), Utils.getString(((Activity) mContext.getAppContext()),
                R.string.add)));
        tempbtn = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub);
        tempbtn.setContentDescription(Utils.getContenDescriptionButton((Activity) mContext.getAppContext(), Utils.getString(((Activity) mContext.getAppContext()),
                R.string.remove)));

    }

    /**
     * The listener is detached before the seekbar is dropped. After this, setSeekBarProgress and
     * onProgressChange must not be called. Only updateSeekbarThumb checks for null.
     */
    public void cleanUp() {
        mRoundedSeekbar.cleanUp();
        mRoundedSeekbar.setSeekListener(null);
        mRoundedSeekbar = null;
        mRoundSeekbarParent = null;
        mSmartWidget = null;
        mActionBarManager = null;
    }

    /**
     * The crop is stored as fractions of mCurrentRect, so rotate and flip act on the unit square.
     * For example, a crop left of 200 in a rect spanning 100 to 500 becomes 0.25. mCurrentRect
     * must have nonzero width and height.
     */
    private class RetainRect {

        RectF cropRect = new RectF((mCropScreenRect.left - mCurrentRect.left) / mCurrentRect.width(),
                (mCropScreenRect.top - mCurrentRect.top) / mCurrentRect.height(),
                (mCropScreenRect.right - mCurrentRect.left) / mCurrentRect.width(),
                (mCropScreenRect.bottom - mCurrentRect.top) / mCurrentRect.height());

        public RetainRect() {
            cropRect = new RectF(cropRect);
        }

        public void rotate() {
            // This is a quarter turn, where the new width is the old height. For example, (0.1,
            // 0.2, 0.4, 0.3) becomes (0.7, 0.1, 0.8, 0.4).
            cropRect.set(1 - cropRect.top - cropRect.height(), cropRect.left, 1 - cropRect.top, cropRect.left
                    + cropRect.width());
        }

        public void fliph() {
            // This mirrors across the vertical centre line. For example, left 0.1 and right 0.4
            // become 0.6 and 0.9.
            cropRect.set(1 - cropRect.left - cropRect.width(), cropRect.top, 1 - cropRect.left, cropRect.bottom);

        }

        public void flipv() {
            cropRect.set(cropRect.left, 1 - cropRect.top - cropRect.height(), cropRect.right, 1 - cropRect.top);

        }
    }

    /**
     * Each call counts one finished step. With step 2, the first call only raises the counter to
     * 1. The second call reaches 2, resets it to 0, and proceeds.
     */
    private void checkDoDoneFor3rdDepth(int step) {
        apply3rdDepthDoneStep++;
        if (apply3rdDepthDoneStep == step) {
            apply3rdDepthDoneStep = 0;
            // The response is sent here only when done was not started from the executor.
            if (!doDoneFromExecutor) {
                mLayerManager.sendResponseToExecutor(2, BixbyApi.ResponseResults.STATE_SUCCESS);
            }
            checkDoDone();

        }
    }

    public static class CustomLinearLayout extends LinearLayout {

        public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public CustomLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * This asks the grandparent not to intercept, so the children of this layout keep the
         * gesture. It needs at least two ancestor levels.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
            return false; // Not intercepting any events
        }
    }
}

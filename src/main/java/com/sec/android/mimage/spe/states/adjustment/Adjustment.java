package com.sec.android.mimage.spe.states.adjustment;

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
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import co.miveza.mgcsc.apis.MivezaSmartCropInterface;
import com.samsung.android.media.vision.SemSegmentation;
import com.samsung.android.saiv.imageprocessing.SmartCropper;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.core.ActionBarManager;
import com.sec.android.mimage.spe.core.AppManager;
import com.sec.android.mimage.spe.core.DialogManager;
import com.sec.android.mimage.spe.core.StateManager;
import com.sec.android.mimage.spe.states.AppState;
import com.sec.android.mimage.spe.ui.GLAdjustmentCrop;
import com.sec.android.mimage.spe.ui.GLAdjustmentPreview;
import com.sec.android.mimage.spe.ui.GLContext;
import com.sec.android.mimage.spe.ui.GLPreview;
import com.sec.android.mimage.spe.ui.GLSmartWidget;
import com.sec.android.mimage.spe.ui.RoundedSeekbar;
import com.sec.android.mimage.spe.util.GLCropAnimation;
import com.sec.android.mimage.spe.util.GLInDepthAnimation;
import com.sec.android.mimage.spe.util.GLRotateAnimation;
import com.sec.android.mimage.spe.util.Utils;
import java.util.ArrayList;
import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import com.samsung.android.saiv.imageprocessing.PhotoEnhance;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.spe.core.ClipInfo;
import com.sec.android.mimage.spe.core.ImageData;
import com.sec.android.mimage.spe.util.Constants;
import com.samsung.android.view.animation.SineInOut60;
import com.sec.android.mimage.spe.util.GLAdjustmentAnimation;
import java.util.Arrays;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import com.samsung.android.media.vision.SemMatting;
import java.nio.FloatBuffer;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.widget.Toast;
import com.samsung.android.sdk.bixby.BixbyApi;
import java.nio.ByteBuffer;
import android.os.SystemClock;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.graphics.Point;
import android.graphics.PointF;
import co.miveza.mgcsc.entities.CropWindow;
import java.util.List;
import java.nio.ByteOrder;
import android.database.Cursor;
import android.net.Uri;

public class Adjustment extends AppState implements GLAdjustmentPreview.AdjustmentPreviewListener, ScaleGestureDetector.OnScaleGestureListener, GestureDetector.OnGestureListener
        , RoundedSeekbar.SeekListener {
    private static final String TAG = "SPE_Adjustment";

    private GLContext mContext;
    private GLPreview mOriginalPreview;

    private boolean mCropMoving = false;

    public final static int NONE = -1;

    public final static int TOP_LEFT = 0;
    public final static int TOP_RIGHT = 1;
    public final static int BOTTOM_RIGHT = 2;
    public final static int BOTTOM_LEFT = 3;
    public final static int TOP_MIDDLE = 4;
    public final static int MIDDLE_LEFT = 5;
    public final static int MIDDLE_RIGHT = 6;
    public final static int BOTTOM_MIDDLE = 7;
    public final static int MOVE = 8;
    public final static int STRAIGHTEN = 10;
    public final static int ANIMATING = 11;
    public final static int EXIT = 12;

    public final static long DOUBLE_TAP_DELAY = 300;

    public final static float MAX_TILT_DEGREE = 6.0f;
    private final static int TOUCH_OFFSET = 100;
    private final static float CROP_CHANGE_THRESHOLD = 2.0f;
    /**
     * These are static and non-final, so a change made through one instance affects every
     * Adjustment.
     */
    public static int mMinCropWidth = 200;
    public static int mMinCropHeight = 200;
    //Magnetic offset for each ratio
    private static int MAGNETIC_OFFSET = 50;
    private static float ONE_BY_ONE = 1.0f;
    private static float THREE_BY_FOUR = 0.75f;
    private static float FOUR_BY_THREE = 1.3333334f;
    private static float NINE_BY_SIXTEEN = 0.5625f;
    private static float SIXTEEN_BY_NINE = 1.7777778f;
    private static float NINE_BY_EIGHTTEEN = 0.4864865f;
    private static float EIGHTTEEN_BY_NINE = 2.0555556f;

    private static final String STEP_NUMBER_COLOR = "#ffb72b";

    private float mRotation = 0.0f;
    private float mTransX = 0.0f;
    private float mTransY = 0.0f;
    private float mScale = 1.0f;
    /**
     * This array is passed to GLAdjustmentPreview by reference, so writes the preview makes to it
     * are visible here.
     */
    private float[] mImageVertices = new float[8];
    private float mCropAspectRatio = 1.0f;

    private GLAdjustmentCrop mCropLayout;
    private boolean mIsCropAnimating = false;
    private boolean mIsCropScaling = false;
    private boolean mInitialized = false;
    private boolean mIsInAdjustment;
    private boolean mIsExiting = false;
    private GLAdjustmentPreview mPreview;
    private View mAdjustmentLayout;
    private View mRoundSeekbarParent;
    private RoundedSeekbar mRoundedSeekbar;
    private View mRootView;
    private View mThumSeekbarDefault;
    private View mDegreelayout;
    private View mDegreelayoutLand;
    private boolean mLassoDraw = false;
    private float mProgress = 0.0f;
    private float mPerspectiveProgress = 0.0f;
    private float mPerspectiveVerticalprogress = 0.0f;
    private View mPerspectiveLayout;
    private View mSmartLayoutPort;
    private View mAutoButton;
    private MivezaSmartCropInterface mivezaSmartCrop;

    private RectF tmpRectF = new RectF();
    private RectF mTmpRect = new RectF();
    private RectF mCropScreenRect;
    private RectF mCropTouchRect;
    private RectF mCropMagneticRect;
    private RectF mCropFullRect;
    private RectF mCurrentRect;
    private RectF mNormalRect;
    private RectF mRotatedRect;
    private RectF mFirstDepthRect;
    private RectF mSecondDepthRect;
    private RectF mTmpCropRect;
    private RectF mTmpCurrentRect;
    private RectF mMoveTmp = new RectF();

    private int[] mPointsToEngine;
    private int mMode;
    private int mOrientation;
    private float dx, dy;
    private float touchDownX;
    private float touchDownY;
    private long mTapTime;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private ValueAnimator mValueAnimator;
    private PropertyValuesHolder mHolderLeft;
    private PropertyValuesHolder mHolderTop;
    private PropertyValuesHolder mHolderRight;
    private PropertyValuesHolder mHolderBottom;
    private GLRotateAnimation mGLAnimation;
    private GLCropAnimation mGLAutoFitAnimation;
    private GLInDepthAnimation mGLInDepthAnimation;
    private boolean mIsAutoFitAnimationRunning;

    /**
     * The corner constants in clockwise order, 0 to 3.
     */
    private int[] mReferenceArray = {TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT};
    private int[] mTmpReferenceArray;
    private int mRotate = 0;
    private int mVFlip;
    private int mHFlip;
    private int mTmpRotate;
    private int mTmpVFlip;
    private int mTmpHFlip;
    private float mTmpRotation;
    private float mTmpScale;
    private float mTmpTransX;
    private float mTmpTransY;
    private ArrayList<Integer> mTouchPoints = new ArrayList<Integer>();
    private ArrayList<Integer> mTouchPointsOri = new ArrayList<Integer>();
    private Rect mViewRect;
    private Matrix mScreenToPrevMatrix = new Matrix();
    private AdjustmentPinchHelper mPinchHelper;
    private Matrix mPreviewToScreenMatrix = new Matrix();
    private boolean mSmartApplied = false;
    private boolean mSmartCropDone = false;
    private int mSmartRotate = -1;
    private int mSmartFlipH = -1;
    private int mSmartFlipV = -1;
    private float mSmartPerAngle = -1;
    private RectF mPreviewScreenRect;
    private GLSmartWidget mSmartWidget;
    private Bitmap mSmartBmp;
    private Bitmap mSmartMaskBitmap;
    private byte[] mSmartMask;
    private int maskWidth;
    private int maskHeight;
    private int[] mSmartARGB;
    private ArrayList<Path> mSmartContour;
    private ArrayList<Path> mSmartContourCopy;
    private boolean isCropLayoutVisible = false;
    private SmartApplyAsyncTask mSmartApplyTask;
    private boolean isMoveandZoomLasso = false;
    private boolean isFrist = true;
    private float degreeReset = 0;

    private View mCurrSmartLayout;
    private LinearLayout zoomLayout;
    private float degree = 0;
    private float mDensity = 1;
    private float mEpsilon = 0;

    private int mLabelIndex = -1;
    private boolean mIsSpecificRatio = false;
    private float mPrevVerPerspective = 0;
    private float mPrevHorPerspective = 0;
    private boolean isFlipVer = false;
    private boolean isFlipHor = false;
    private boolean doDoneFromExecutor = false;
    private SemSegmentation segEng;

    private HandlerThread processingThread;
    private Handler processHandler;

    private boolean mIsDegreeCalculated = false;

    private SmartCropper mSmartCropper;
    private float mCurrentDegree = 0.0f;
    private float AUTO_DEGREE_RANGE = 0.3f;
    private int[] tmpBuffer = null;
    private boolean isPerps = false;
    private boolean mIsInFlip = false;
    private float[] mMatrixBeforeFlip = new float[16];
    private boolean isInInDepthSize = false;
    private boolean initMiveza = false;
    private boolean isUpdatePinchMatrix = true;

    /**
     * Hands the lasso contours to a background worker, which then runs applySmartCrop. A new
     * instance is needed for each run, because an AsyncTask can be executed only once.
     */
    private class SmartApplyAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. mSmartContour must be non-null when
            // execute is called, or the clone throws.
            super.onPreExecute();
            // The copy is taken before the clear, so the copy keeps every path. After this step
            // mSmartContour stays null until something assigns it again.
            mSmartContourCopy = (ArrayList<Path>) mSmartContour.clone();
            mSmartContour.clear();
            mSmartContour = null;
            if (segEng != null) {
                // Holds this Adjustment's monitor, so the reset cannot interleave with any other
                // block synchronized on the same instance.
                synchronized (Adjustment.this) {
                    segEng.reset();
                }

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Logs the worker thread's name, since applySmartCrop runs off the UI thread here.
            Log.i(TAG, "SmartApplyAsyncTask: " + Thread.currentThread().getName());
            applySmartCrop();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Keeps the given preview as mOriginalPreview. mPreview stays null until onUiCreated builds
     * the adjustment preview on top of it.
     */
    public Adjustment(int state, GLContext glContext, AppManager stateMananger, DialogManager dialogManager, ActionBarManager actionBarManager, StateManager stateParentManager, GLPreview preview) {
        super(state, glContext, stateMananger, dialogManager, actionBarManager, stateParentManager, preview);
        mOriginalPreview = preview;
        mContext = glContext;
    }

    public void onUiCreated() {
        // This must come first, because the crop layout, pinch helper and smart widget are all
        // taken from mPreview.
        mPreview = new GLAdjustmentPreview(mContext, mOriginalPreview, this, mImageVertices);
        mCropLayout = mPreview.getCropLayout();

        mScaleGestureDetector = new ScaleGestureDetector(mContext.getContext(), this);

        mGestureDetector = new GestureDetector(mContext.getContext(), this);

        mPinchHelper = mPreview.getPinchHelper();
        mSmartWidget = new GLSmartWidget(mContext, mPreview.getCombinedMatrix());

        // The GLContext's context is cast to Activity here and in later lookups, so this state
        // only works when hosted by an Activity.
        mRootView = ((Activity) mContext.getContext()).findViewById(R.id.root_view);
        mAdjustmentLayout = mRootView.findViewById(R.id.adjustment_sub_layout);
        mRoundSeekbarParent = mAdjustmentLayout.findViewById(R.id.rounded_seek_layout);
        mRoundedSeekbar = (RoundedSeekbar) mRoundSeekbarParent.findViewById(R.id.rseekbar);

        mThumSeekbarDefault = mAdjustmentLayout.findViewById(R.id.thumb_seekbar_adjustment);
        mDegreelayout = mRoundSeekbarParent.findViewById(R.id.degree_layout);
        mDegreelayoutLand = mRoundSeekbarParent.findViewById(R.id.degree_layout_land);

        TextView tRoundSeekbarThumbDefault2 = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber);
        tRoundSeekbarThumbDefault2.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        tRoundSeekbarThumbDefault2.setShadowLayer(2, 0, 0, Color.parseColor(STEP_NUMBER_COLOR));

        TextView tRoundSeekbarThumbDefault2Land = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land);
        tRoundSeekbarThumbDefault2Land.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        tRoundSeekbarThumbDefault2Land.setShadowLayer(2, 0, 0, Color.parseColor(STEP_NUMBER_COLOR));

        // Starts the seekbar's spoken description and both step labels at 0, matching the initial
        // mRotation of 0.
        mRoundedSeekbar.setContentDescription("0 " + Utils.getString((Activity) mContext.getContext(), R.string.degrees) + ", " + Utils.getString((Activity) mContext.getContext(), R.string.slider));
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber)).setText(String.format("%d", 0));
        ((TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land)).setText(String.format("%d", 0));
        // Without RTL support for the degree layouts, both are forced left-to-right so the degree
        // readout keeps its order in RTL locales.
        if (!Utils.isSupportRoundedSeekbarDegreeRTL()) {
            mDegreelayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mDegreelayoutLand.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        mRoundedSeekbar.setSeekListener(this);
        // mSmartCropper is null when smart crop is unsupported, so any use of it needs a null
        // check.
        if (Utils.isSmartCropSupport()) {
            mSmartCropper = new SmartCropper();
            mSmartCropper.setMinCropSize(0.5f);
        } else {
            mSmartCropper = null;
        }
        // This runs before mSmartLayoutPort is assigned a few lines below. That is why
        // updateButtonSmartView looks the view up itself when the field is still null.
        updateButtonSmartView();
        mPerspectiveLayout = ((Activity) mContext.getContext()).findViewById(R.id.perspective_btn_layout);
        mSmartLayoutPort = ((Activity) mContext.getContext()).findViewById(R.id.smart_btn_layout);
        mAutoButton = mRoundSeekbarParent.findViewById(R.id.spe_sub_btn_auto_straighten);
        View icView = mAutoButton.findViewById(R.id.ic_btn_auto_straighten);
        icView.setContentDescription(Utils.getContentDescriptionButton(mContext.getContext(), ((Activity) mContext.getContext()).getString(R.string.auto)));
        mAppManager.getBottomUIManager().updateCropButtonLayoutParams(mGLContext);
        mAppManager.getBottomUIManager().updatePerspectiveLayoutParams();
        setContentDescriptionForButton();
        setContentDescriptionForRadioButton();
        setHoveringForUIElements();
        setButtonBackgrounds();
    }

    /**
     * INVISIBLE rather than GONE keeps the main button rows' space in the layout while they are
     * hidden.
     */
    private void showHideMainUI(boolean show) {
        ViewGroup root_view = (ViewGroup) (((Activity) mContext.getContext()).findViewById(R.id.root_view));
        ViewGroup mainButtonLayout = (ViewGroup) root_view.findViewById(R.id.main_button_layout);
        ViewGroup mainButtonLayoutLan = (ViewGroup) root_view.findViewById(R.id.main_button_layout_land);

        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mainButtonLayout.setVisibility(visibility);
        mainButtonLayoutLan.setVisibility(visibility);
    }

    public void updateButtonSmartView() {
        if (mSmartLayoutPort == null) {
            mSmartLayoutPort = ((Activity) mContext.getContext()).findViewById(R.id.smart_btn_layout);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSmartLayoutPort.getLayoutParams();
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Portrait keeps the sub-button margin above the bottom edge. Landscape drops it to 0.
        if (!isLandscape) {
            layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sub_btn_margin_bottom);
        } else {
            layoutParams.bottomMargin = 0;
        }
        mSmartLayoutPort.setLayoutParams(layoutParams);
        // All three smart buttons (auto, add, sub) are laid out as a group of 3, and 3 is passed
        // to every updateSubButtonLayout call below.
        Utils.calculatorBottomButtonWidth(mSmartLayoutPort.findViewById(R.id.sub_layout), mContext.getContext(), 3, false);

        Utils.updateViewGroupParamsForView(mContext.getContext(), mSmartLayoutPort.findViewById(R.id.sub_layout), 0, R.dimen.sub_btn_adjustment_height);

        updateSubButtonLayout(mSmartLayoutPort.findViewById(R.id.sub_layout), R.id.sub_btn_adjustment_smart_auto,
                R.id.sub_btn_adjustment_smart_auto_background, 3);

        updateSubButtonLayout(mSmartLayoutPort.findViewById(R.id.sub_layout), R.id.sub_btn_adjustment_smart_add,
                R.id.sub_btn_adjustment_smart_add_background, 3);

        updateSubButtonLayout(mSmartLayoutPort.findViewById(R.id.sub_layout), R.id.sub_btn_adjustment_smart_sub,
                R.id.sub_btn_adjustment_smart_sub_background, 3);
    }

    private void updateSubButtonLayout(View parent, int buttonId, int backgroundId, int nbrOfButtons) {

        LinearLayout smartButtonLayout = (LinearLayout) parent.findViewById(buttonId);
        LinearLayout.LayoutParams ButtonParam = (LinearLayout.LayoutParams) smartButtonLayout.getLayoutParams();
        boolean isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The width is only rewritten for 7 or more buttons. With the count of 3 used in this
        // class, each button keeps its own width.
        if (nbrOfButtons >= 7) {
            if (((Activity) mContext.getContext()).isInMultiWindowMode() || isLandscape) {
                ButtonParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                ButtonParam.width = Utils.getButtonWidth((Activity) mContext.getContext(), nbrOfButtons);
            }
        }

        LinearLayout background = (LinearLayout) smartButtonLayout.findViewById(backgroundId);
        for (int k = 0; k < background.getChildCount(); k++) {
            View page_btn = background.getChildAt(k);
            if (page_btn instanceof ImageView) {
                LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) page_btn.getLayoutParams();
                int w5 = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);
                // Both sides read bottom_button_icon_width, so every icon is square.
                int h5 = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_button_icon_width);
                params5.width = w5;
                params5.height = h5;
                page_btn.setLayoutParams(params5);
                if (smartButtonLayout.getId() == R.id.adjustment_sub_btn_lasso) {
                    // A missing contacts_service extra counts as false, which leaves the lasso
                    // button enabled. When the extra is true, the button is dimmed to 0.4 alpha
                    // and disabled.
                    if (!((Activity) mContext.getContext()).getIntent().getBooleanExtra("contacts_service", false)) {
                        page_btn.setAlpha(1f);
                        smartButtonLayout.setEnabled(true);

                    } else {
                        page_btn.setAlpha(0.4f);
                        smartButtonLayout.setEnabled(false);
                    }
                }
            } else if (page_btn instanceof TextView) {
                LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) page_btn.getLayoutParams();
                int h6 = mContext.getResources().getDimensionPixelSize(R.dimen.main_text_height);
                params6.height = h6;
                params6.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.button_text_margin_top);
                ((TextView) page_btn).setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(R.dimen.sub_btn_text_fading_edge_length));
                ((TextView) page_btn).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.main_text_size));
                page_btn.setLayoutParams(params6);
            }
        }
    }

    @Override
    public void onProgressChange(int progress) {
        super.onProgressChange(progress);
    }

    private void showSmartMenu(boolean show) {
        // The tag holds the latest request, so the animation-end callback sees a hide requested
        // while the slide was still running, not the value captured at start.
        mCurrSmartLayout.setTag(show);
        // It slides in only on a hidden-to-shown change. Every other case, including every hide,
        // just flips visibility with no animation.
        if (mCurrSmartLayout.getVisibility() != View.VISIBLE && show) {
            showHideMainUI(false);
            mCurrSmartLayout.clearAnimation();
            mCurrSmartLayout.setVisibility(View.VISIBLE);
            // This branch only runs with show true, so the Y offset always goes from 1.0 to 0.0 of
            // the view's own height, sliding it up from below.
            Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, show ? 1.0f : 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, show ? 0.0f : 1.0f);

            animation.setDuration(100);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boolean show = (boolean) mCurrSmartLayout.getTag();
                    // The view is removed only if a hide arrived during the slide. Otherwise the
                    // slide-in leaves it visible.
                    if (!show) {
                        mCurrSmartLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mCurrSmartLayout.startAnimation(animation);
        } else {
            mCurrSmartLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // The adjustment group is shown exactly when the smart menu is hidden. Hiding the smart
        // menu does not bring the main buttons back here.
        showGroupAdjustmentLayout(!show);
    }

    private void showPerspectiveMenu(boolean show) {
        // The group layout and the perspective seekbar are updated before the visibility change,
        // and this happens whether or not the slide animation runs.
        showGroupAdjustmentLayout(!show);
        updatePerspectiveSeekbar(show);
        // Same tag handoff as showSmartMenu, so a hide during the slide is honoured in
        // onAnimationEnd.
        mPerspectiveLayout.setTag(show);
        if (mPerspectiveLayout.getVisibility() != View.VISIBLE && show) {
            mPerspectiveLayout.clearAnimation();
            mPerspectiveLayout.setVisibility(View.VISIBLE);
            showHideMainUI(false);
            Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, show ? 1.0f : 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, show ? 0.0f : 1.0f);

            animation.setDuration(100);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    boolean show = (boolean) mPerspectiveLayout.getTag();
                    if (!show) {
                        mPerspectiveLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPerspectiveLayout.startAnimation(animation);
        } else {
            mPerspectiveLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void updateSmartLayout() {
        // mCurrSmartLayout must be set before showSmartMenu, which dereferences it. Without the
        // port layout, nothing is changed.
        if (mSmartLayoutPort != null) {
            mCurrSmartLayout = mSmartLayoutPort;
        } else {
            return;
        }
        // Smart states range from 131086 (inclusive) to 131092 (exclusive)
        showSmartMenu(mCurrState >= 131086 && mCurrState < 131092);
        // Each of the three listed states selects one smart button and clears the other two. Any
        // other state clears all three.
        switch (mCurrState) {
            case 131088:
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_auto).setSelected(true);
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_add).setSelected(false);
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_sub).setSelected(false);
                break;
            case 131089:
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_auto).setSelected(false);
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_add).setSelected(true);
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_sub).setSelected(false);
                break;
            case 131090:
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_auto).setSelected(false);
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_add).setSelected(false);
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_sub).setSelected(true);
                break;
            default:
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_auto).setSelected(false);
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_add).setSelected(false);
                mCurrSmartLayout.findViewById(R.id.sub_btn_adjustment_smart_sub).setSelected(false);

        }
    }


    private void updatePerspectiveLayout() {
        if (mPerspectiveLayout != null) {
            // States 131093 and 131094 select vertical or horizontal. Other perspective states
            // leave the selection as it is.
            showPerspectiveMenu(mCurrState >= 131092);
            View mCurrentView = mPerspectiveLayout;
            switch (mCurrState) {
                case 131093:
                    mCurrentView.findViewById(
                            R.id.sub_btn_adjustment_perspective_vertical).setSelected(true);
                    mCurrentView.findViewById(
                            R.id.sub_btn_adjustment_perspective_horizontal).setSelected(false);
                    break;
                case 131094:
                    mCurrentView.findViewById(
                            R.id.sub_btn_adjustment_perspective_horizontal).setSelected(true);
                    mCurrentView.findViewById(
                            R.id.sub_btn_adjustment_perspective_vertical).setSelected(false);
                    break;
            }
        }
    }


    /**
     * Rebinds the slider fields to the perspective layout or the adjustment layout, and registers
     * this class as the listener on the one chosen.
     */
    private void updatePerspectiveSeekbar(boolean isPerspective) {
        if (isPerspective) {
            mRoundSeekbarParent = mPerspectiveLayout.findViewById(R.id.rounded_seek_layout);
            mThumSeekbarDefault = mPerspectiveLayout.findViewById(R.id.thumb_seekbar_adjustment);
            mRoundedSeekbar = (RoundedSeekbar) mPerspectiveLayout.findViewById(R.id.rseekbar);
            mRoundedSeekbar.setContentDescription("0 " + Utils.getString((Activity) mContext.getContext(), R.string.degrees) + ", " + Utils.getString((Activity) mContext.getContext(), R.string.slider));
            mRoundedSeekbar.setSeekListener(this);
        } else {
            mRoundSeekbarParent = mAdjustmentLayout.findViewById(R.id.rounded_seek_layout);
            mThumSeekbarDefault = mAdjustmentLayout.findViewById(R.id.thumb_seekbar_adjustment);
            mRoundedSeekbar = (RoundedSeekbar) mRoundSeekbarParent.findViewById(R.id.rseekbar);
            mRoundedSeekbar.setSeekListener(this);
        }
    }


    @Override
    public void init() {
        if (mPreview == null || mSmartWidget == null) {
            onUiCreated();
        }
        final long time = System.currentTimeMillis();
        mOrientation = mContext.getResources().getConfiguration().orientation;
        mInitialized = false;
        isPerps = false;
        mIsInAdjustment = false;
        mRotate = mAppManager.getImageData().getClipInfo().getRotation();
        mIsSpecificRatio = false;
        mLabelIndex = -1;

        // Reset before the flips and the shift below, because both act on the current contents of
        // the array.
        mReferenceArray = new int[] {
                0, 1, 2, 3
        };
        if (mAppManager.getImageData().getClipInfo().getmHFlip() == 1) {
            flipHorizontal();
        }
        if (mAppManager.getImageData().getClipInfo().getmVFlip() == 1) {
            flipVertical();
        }
        // Rotates the corner order left by (4 - rotation) steps, after the flips. For rotation 1
        // that is 3 steps, so {0,1,2,3} becomes {3,0,1,2}; rotation 0 makes 4 steps and ends where
        // it started.
        for (int i = 0; i < 4 - mAppManager.getImageData().getClipInfo().getRotation(); i++) {
            int x = mReferenceArray[0];
            mReferenceArray[0] = mReferenceArray[1];
            mReferenceArray[1] = mReferenceArray[2];
            mReferenceArray[2] = mReferenceArray[3];
            mReferenceArray[3] = x;
        }

        mCropLayout.updateHandlerSize();

        initSizes();

        ClipInfo clipInfo = mImageData.getClipInfo();

        // Update scale and translate
        RectF mImageRect = new RectF(mRotate % 2 == 0 ? mNormalRect : mRotatedRect);
        // Fits the clipped image into the crop area and caps the zoom at 10. With a crop area 1000
        // wide, a clip width of 0.5 and an image rect 800 wide: 1000 / (0.5 * 800) = 2.5.
        float mScale = Math.min(
                Math.min(mCropFullRect.width() / (clipInfo.getWidth() * mImageRect.width()),
                        mCropFullRect.height() / (clipInfo.getHeight() * mImageRect.height())),
                10.0f);
        float mRotation = clipInfo.getStraighten();
        // Offset of the clip centre from the image centre, in screen pixels. With centerX 0.6,
        // width 800 and scale 2: -(0.1) * 800 * 2 = -160.
        float tX = -(clipInfo.getCenterX() - 0.5f) * mImageRect.width() * mScale;
        float tY = -(clipInfo.getCenterY() - 0.5f) * mImageRect.height() * mScale;
        // The offset is turned by the negative straighten angle so it is expressed in the rotated
        // frame the pinch helper uses.
        float mTransX = (float) (tX * Math.cos(-mRotation * Math.PI / 180.0) - tY
                * Math.sin(-mRotation * Math.PI / 180.0));
        float mTransY = (float) (tY * Math.cos(-mRotation * Math.PI / 180.0) + tX
                * Math.sin(-mRotation * Math.PI / 180.0));

        Log.i("SPE_Adjustment", "onInit  transX, transY, rotation, scale :: " + mTransX + "," + mTransY + ","
                + mRotation + "," + mScale);

        // The translation is cleared before rotation and scale are set, and the rotated offset is
        // applied only after them.
        mPinchHelper.setTranslation(0, 0);
        mPinchHelper.setRotate(mRotation);
        mPinchHelper.setScale(mScale);
        mPinchHelper.setTranslation(mTransX, mTransY);

        // Set mode
        setMode(11);

        mIsExiting = false;

        mDensity = mContext.getResources().getDisplayMetrics().density;
        // This field is static, so every instance shares the value set here. At density 3 it
        // becomes 150 px.
        MAGNETIC_OFFSET = (int) (50 * mDensity);
        // Five density-scaled pixels as a fraction of the window width. At density 3 and a width
        // of 1080: 15 / 1080 ≈ 0.0139.
        mEpsilon = (5 * mDensity) / Utils.getWindowWidth(mContext.getContext());

        ImageData data = mAppManager.getImageData();

        mCropAspectRatio = ((float) data.getPreviewWidth()) / data.getPreviewHeight();

        if (data.getPreviewBuffer() != null) {
            final int luminance = Engine.getAverageLuminance(data.getPreviewBuffer(),
                    data.getPreviewWidth(), data.getPreviewHeight(), 0, 0,
                    data.getPreviewWidth(), data.getPreviewHeight());
            // Dark previews (average below 125) get light grid lines with dark shadows; bright
            // previews get dark lines with light shadows.
            if (luminance < 125) {
                mCropLayout.setLineColor(250, 250, 250, 115);
                GLAdjustmentCrop.setShadowColorStraightening(0, 0, 0);
                GLAdjustmentCrop.setShadowColor(0, 0, 0);
            } else {
                mCropLayout.setLineColor(37, 37, 37, 77);
                GLAdjustmentCrop.setShadowColorStraightening(255, 255, 255);
                GLAdjustmentCrop.setShadowColor(255, 255, 255);
            }
        }

        applyInitialCropRect();

        Log.i("SPE_Adjustment", "time till starting animation :: " + (System.currentTimeMillis() - time) + " ms");

        startInitialAnimation();

        mRoundSeekbarParent.setVisibility(View.VISIBLE);

        // Tilt is estimated only once per instance, on a worker thread. It writes degree and
        // degreeReset and then hands the view updates to the UI thread.
        if (!mIsDegreeCalculated) {
            mIsDegreeCalculated = true;
            new Thread() {
                public void run() {
                    if (mAppManager.getImageData().getPreviewBuffer() != null) {
                        degree = PhotoEnhance.TiltEstimation(
                                mAppManager.getImageData().getPreviewBuffer(),
                                mAppManager.getImageData().getPreviewWidth(),
                                mAppManager.getImageData().getPreviewHeight());
                    } else {
                        Log.e("SPE_Adjustment",
                                "call PhotoEnhance.TiltEstimation with mAppManager.getImageData().getPreviewBuffer() == null");
                    }
                    // Maps the result into -180..180, for example 357.5 becomes -2.5. Anything
                    // beyond ±6 is treated as no tilt.
                    if (degree > 180) {
                        degree = degree - 360;
                    }
                    if (Math.abs(degree) > 6) {
                        degree = 0;
                    }
                    degree = -degree;
                    try {
                        // Rounds to two decimals, for example 2.544 becomes 2.54. String.format
                        // uses the default locale; where that locale writes a decimal comma,
                        // parsing throws and the unrounded value is kept.
                        degree = Float.parseFloat(String.format("%.02f", degree));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Corrections under one degree are dropped, so the Auto button stays hidden
                    // for them.
                    if (degree > -1 && degree < 1) {
                        degree = 0;
                    }
                    degreeReset = degree;
                    updateAutoButtonVisibility();
                    if (mRoundedSeekbar != null) {
                        mRoundedSeekbar.setDegreeTilted(degree);
                        mRoundedSeekbar.postThumbUpdate();
                    }
                }
            }.start();
        }
        mAutoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_TRANSFORM_AUTO, "Auto");
                float roundProgress = mRoundedSeekbar.getProgress();
                // Toggles the correction. If the slider already sits within 0.3 of the estimate,
                // it animates back to the angle stored before. Otherwise it stores the current
                // angle and animates to the estimate.
                if (Math.abs(roundProgress - degree) < AUTO_DEGREE_RANGE) {
                    startAutoTransform(degree, mCurrentDegree);
                } else {
                    mCurrentDegree = roundProgress;
                    startAutoTransform(mCurrentDegree, degree);
                }
            }
        });
        if (Utils.isDesktopMode(mContext.getContext())) {
            initZoomButton();
        } else {
            // Returning here leaves mGLInDepthAnimation and isInInDepthSize as they were.
            if (zoomLayout == null)  return;
            zoomLayout.setVisibility(View.GONE);
        }

        mGLInDepthAnimation = null;
        isInInDepthSize = false;
    }


    /**
     * Can be called from the tilt worker thread, so the view change is posted to the UI thread.
     * The button shows only for a nonzero estimate within ±6 and when no edits other than
     * transforms exist.
     */
    private void updateAutoButtonVisibility() {
        if (mContext == null) {
            return;
        }

        ((Activity) mContext.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Math.abs(degree) <= 6 && degree != 0
                        && mStateManager.hasNoChangesExceptTransfroms()) {
                    mAutoButton.setVisibility(View.VISIBLE);
                } else {
                    mAutoButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        onResetClick();
        cleanUp();
    }


    /**
     * Returns true when the union of all path bounds has a positive area. An empty list gives
     * false. RectF.union ignores empty bounds, so zero-width paths add nothing.
     */
    public boolean isCheckInvalidSmartContour() {
        RectF rect = new RectF();
        RectF tmp = new RectF();
        boolean checkSmartContour = true;
        for (Path path : mSmartContour) {
            tmp.setEmpty();
            path.computeBounds(tmp, true);
            rect.union(tmp);
        }
        if (rect.width() <= 0 || rect.height() <= 0) {
            checkSmartContour = false;
        }
        return checkSmartContour;
    }


    @Override
    public void doDone() {
        // Mode 11, set by init, means there is nothing to apply.
        if (mMode != 11) {
            // States 131086 to 131091 are lasso states; 131092 and above are perspective states.
            if (mCurrState >= 131086
                    && mCurrState < 131092) {
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_APPLY, "Apply");
                setLassoModeVisibility(false);
                // An empty contour, or one without area, is handled like a cancel.
                if (mSmartContour == null || mSmartContour.size() == 0 || !isCheckInvalidSmartContour()) {
                    doCancelLasso();
                } else {
                    // A new task starts only when none exists or the previous one has finished.
                    // Further taps while one is running are ignored.
                    if (mSmartApplyTask == null || mSmartApplyTask.getStatus() == AsyncTask.Status.FINISHED) {
                        mRoundedSeekbar.setDegreeTilted(0f);
                        mSmartApplyTask = new SmartApplyAsyncTask();
                        mSmartApplyTask.execute();
                    }
                }
            } else if (mCurrState >= 131092) {
                applyPerpective();
                Utils.insertEventSALog(Constants.SCREEN_PERSPECTIVE, Constants.FEATURE_PERSPECTIVE_APPLY, "Apply");
                if (mPreview.getPerspective() != 0) {
                    // The value is logged with its sign flipped.
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_PERSPECTIVE, com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_PERSPECTIVE_CHANGE, "Perspective", (long) -mPreview.getPerspective());
                }

                if (mPreview.getHozPerspective() != 0 || mPreview.getVerPerspective() != 0) {
                    mRoundedSeekbar.setDegreeTilted(0);
                    if (mPreview.getHozPerspective() != 0) {
                        Utils.insertEventSALog(com.sec.android.mimage.photoretouching.lpe.util.Constants.SCREEN_PERSPECTIVE, com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_PERSPECTIVE_HORIZONTAL, "Horizontal");
                    }
                    if (mPreview.getVerPerspective() != 0) {
                        Utils.insertEventSALog(Constants.SCREEN_PERSPECTIVE, com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_PERSPECTIVE_VERTICAL, "Vertical");
                    }
                } else if (Math.abs(degree) <= 6 && degree != 0) {
                    mAutoButton.setVisibility(View.VISIBLE);
                    mRoundedSeekbar.setDegreeTilted(degree);
                }
                mStateManager.setState(131072);
                updatePerspectiveLayout();
                mRoundedSeekbar.setProgress(mProgress);
                mSmartWidget.setRect(mCurrentRect);
            }
            mStateManager.updateSaveReset();
        }
    }


    private void doCancelLasso() {
        // InDepth Animation
        if (isInInDepthSize) {
            // The animation runs asynchronously. The restore below runs at once, without waiting
            // for onAnimationEnd.
            startInDepthAnimation(false, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                    if(mContext != null)
                    mContext.requestRender();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    updateCropWidgetWithoutDepth();
                    setMode(-1);
                    if(mContext != null)
                    mContext.requestRender();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    setMode(-1);
                    if(mContext != null)
                    mContext.requestRender();
                }
            });
        }
        // Restores the crop rect and the preview pixels saved before lasso, then sets the smart
        // values back to their -1 "unset" state.
        mCropScreenRect.set(mFirstDepthRect);
        mImageData.setPreview(tmpBuffer, mImageData.getPreviewWidth(),
                mImageData.getPreviewHeight());
        mStateManager.setState(131072);
        mSmartContour = null;
        mSmartFlipH = -1;
        mSmartFlipV = -1;
        mSmartRotate = -1;
        mSmartPerAngle = -1;
        mTouchPoints.clear();
        mTouchPointsOri.clear();
        mSmartWidget.clearTouchLines();
        mSmartWidget.clearEngineLines();
        synchronized (this) {
            if (segEng != null) {
                segEng.reset();
            }
        }
        mSmartApplied = false;
        updateSmartLayout();

    }


    /**
     * Renders the rotated, flipped and perspective-corrected preview into buff at a size of
     * round(w) x round(h). buff must hold at least that many ints. If the size rounds to zero or
     * there is no preview, it returns without touching buff.
     */
    private void prepareCropImage(ImageData data, int rotate, float rotation, int flipH, int flipV,
            float w, float h, int pw, int ph, float transX, float transY, float hozAngle,
            float verAngle, int[] buff) {
        Bitmap bmp, dBmp;
        Canvas can;
        if (Math.round(w) <= 0 || Math.round(h) <= 0){
            return;
        }

        if (data.getPreviewBuffer() == null){
            return;
        }

        runRotateFlipPerspective(data.getPreviewBuffer(), data.getPreviewWidth(),
                data.getPreviewHeight(), (4 - rotate) % 4, flipH, flipV, hozAngle, verAngle);

        bmp = Bitmap.createBitmap(Math.round(w), Math.round(h), Bitmap.Config.ARGB_8888);

        can = new Canvas(bmp);
        can.save();
        // Rotates about the output centre, moves the origin there, then shifts by the fractional
        // translation scaled to the preview size. For example, transX 0.1 with pw 1000 gives -100
        // px.
        can.rotate(-rotation, w / 2, h / 2);
        can.translate(w / 2, h / 2);
        can.translate(-transX * pw, -transY * ph);
        // If the buffer is shorter than pw * ph, nothing is drawn and the output stays
        // transparent.
        if (data.getPreviewBuffer().length >= pw * ph) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setDither(true);
            can.drawBitmap(data.getPreviewBuffer(), 0, pw, 0, 0, pw, ph, true, p);
        }
        can.restore();

        bmp.getPixels(buff, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
                bmp.getHeight());
        bmp.recycle();

        // The depth map is skipped in lasso mode. Otherwise it gets the same transform, scaled to
        // its own size.
        if (!data.isLasso() && data.getDepthBitmap() != null) {
            dBmp = data.getDepthBitmap();
            // Keeps the same crop fraction at depth resolution: w 500, pw 1000 and a depth width
            // of 400 give 200.
            float dw = Math.round(w / pw * dBmp.getWidth());
            float dh = Math.round(h / ph * dBmp.getHeight());
            int[] dbuff = new int[dBmp.getWidth() * dBmp.getHeight()];
            dBmp.getPixels(dbuff, 0, dBmp.getWidth(), 0, 0, dBmp.getWidth(),
                    dBmp.getHeight());
            runRotateFlipPerspective(dbuff, dBmp.getWidth(), dBmp.getHeight(), (4 - rotate) % 4,
                    flipH, flipV, hozAngle, verAngle);
            bmp = Bitmap.createBitmap(Math.round(dw), Math.round(dh), Bitmap.Config.ARGB_8888);
            can = new Canvas(bmp);
            can.save();
            can.rotate(-rotation, dw / 2, dh / 2);
            can.translate(dw / 2, dh / 2);
            can.translate(-transX * dBmp.getWidth(), -transY * dBmp.getHeight());
            if (dbuff.length >= dBmp.getWidth() * dBmp.getHeight()) {
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                p.setDither(true);
                can.drawBitmap(dbuff, 0, dBmp.getWidth(), 0, 0, dBmp.getWidth(),
                        dBmp.getHeight(), true, p);
            }
            can.restore();

            // The transformed bitmap replaces the stored depth bitmap.
            data.setDepthBitmap(bmp);
        }

    }


    /**
     * Computes the crop as fractions of the image quad and renders the cropped preview on a worker
     * thread while the depth animation runs. When the animation ends it installs that preview and
     * queues the same crop for the original image.
     */
    private void applyPerpective() {
        final ImageData data = mImageData;
        // Distances of the crop center from the left and top edges of the image quad
        final float dleft = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1],
                mImageVertices[4], mImageVertices[5], mFirstDepthRect.centerX(),
                mFirstDepthRect.centerY());
        final float dup = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1],
                mImageVertices[2], mImageVertices[3], mFirstDepthRect.centerX(),
                mFirstDepthRect.centerY());
        // Length of the quad edge from vertex 0 to vertex 1. For vertices (0,0), (300,0) and
        // (0,200), dw is 300 and dh is 200.
        final float dw =
                (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
                        * (mImageVertices[2] - mImageVertices[0])
                        + (mImageVertices[3] - mImageVertices[1])
                        * (mImageVertices[3] - mImageVertices[1]));
        final float dh =
                (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
                        * (mImageVertices[4] - mImageVertices[0])
                        + (mImageVertices[5] - mImageVertices[1])
                        * (mImageVertices[5] - mImageVertices[1]));
        // Crop center and size relative to the image quad
        final float centerX = dleft / dw;
        final float centerY = dup / dh;
        final float rotation = mRotation;
        // With a 150 x 100 crop rect on that quad, cropWidth is 0.5 and cropHeight is 0.5.
        final float cropWidth = mFirstDepthRect.width() / dw;
        final float cropHeight = mFirstDepthRect.height() / dh;
        final int rotate = mRotate;
        final int hFlip = mHFlip;
        final int vFlip = mVFlip;
        final float perHozAngle = mPreview.getHozPerspective();
        final float perVerAngle = mPreview.getVerPerspective();
        // This only ever sets isPerps to true; a zero perspective leaves the earlier value in
        // place.
        if (perHozAngle != 0 || perVerAngle != 0) {
            isPerps = true;
        }
        int desWidth;
        int desHeight;
        // An odd number of quarter turns swaps the axes. A 400 x 300 preview with rotate 1 gives
        // desWidth 300 and desHeight 400.
        if (rotate % 2 == 0) {
            desWidth = data.getPreviewWidth();
        } else {
            desWidth = data.getPreviewHeight();
        }

        if (rotate % 2 == 0) {
            desHeight = data.getPreviewHeight();
        } else {
            desHeight = data.getPreviewWidth();
        }

        // With desWidth 300 and cropWidth 0.5, the output is 150 pixels wide.
        int width = Math.round(desWidth * cropWidth);
        int height = Math.round(desHeight * cropHeight);

        // A crop that rounds to zero pixels returns before the animation starts, so nothing about
        // the image or the state changes.
        if (width <= 0 || height <= 0) {
            return;
        }

        // The worker thread fills this buffer, and it becomes the new preview on both the end and
        // the cancel paths.
        final int[] newBuffer = new int[width * height];

        final int previewWidthCopy = desWidth, previewHeightCopy = desHeight;
        startInDepthAnimation(false, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (mContext != null) {
                    mContext.requestRender();
                }
                // Building the crop off the UI thread lets it overlap the animation.
                new Thread() {
                    @Override
                    public void run() {
                        if (mGLInDepthAnimation != null) {
                            // onAnimationEnd takes the same lock before posting. If the worker
                            // already holds it, posting waits until the buffer is filled. If
                            // mGLInDepthAnimation is null, the buffer is never filled.
                            synchronized (mGLInDepthAnimation) {
                                prepareCropImage(data, rotate, rotation, hFlip, vFlip, width,
                                        height,
                                        previewWidthCopy, previewHeightCopy, centerX, centerY,
                                        perHozAngle, perVerAngle, newBuffer);
                            }
                        }
                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The screen rect must match the first depth rect before the crop widget is
                // redrawn.
                mCropScreenRect.set(mFirstDepthRect);
                updateCropWidgetWithoutDepth();
                if (mContext != null) {
                    mContext.requestRender();
                    if (mGLInDepthAnimation != null) {
                        synchronized (mGLInDepthAnimation) {
                            mContext.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The preview, its output buffer and the reset are replaced
                                    // together while this lock is held.
                                    synchronized (mPinchHelper) {
                                        setMode(12);
                                        data.setPreview(newBuffer, width, height);
                                        // The output buffer gets its own copy, so writes to it do
                                        // not alter the preview array.
                                        int[] previewOutputBuffer = new int[newBuffer.length];
                                        System.arraycopy(newBuffer, 0, previewOutputBuffer, 0,
                                                newBuffer.length);
                                        data.setPreviewOutputBuffer(previewOutputBuffer);
                                        resetAfterCrop();
                                        // Apply the same crop and perspective to the original image
                                        mAppManager.getThreadManager().addOriginalJob(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        applyBitmapOriginal();
                                                        int oriWidth;
                                                        int oriHeight;
                                                        if (rotate % 2 == 0) {
                                                            oriWidth = data
                                                                    .getCurrentOriginalWidth();
                                                        } else {
                                                            oriWidth = data
                                                                    .getCurrentOriginalHeight();
                                                        }

                                                        if (rotate % 2 == 0) {
                                                            oriHeight = data
                                                                    .getCurrentOriginalHeight();
                                                        } else {
                                                            oriHeight = data
                                                                    .getCurrentOriginalWidth();
                                                        }

                                                        // The same fractions scale the original. With
                                                        // cropWidth 0.5, a 4000-pixel-wide original gives
                                                        // 2000.
                                                        int width = Math.round(cropWidth
                                                                * oriWidth);
                                                        int height = Math.round(cropHeight
                                                                * oriHeight);

                                                        // Without an original buffer, only the preview is
                                                        // cropped.
                                                        int[] input = data.getOriginalBuffer();
                                                        if (input == null) {
                                                            return;
                                                        }
                                                        // The original is passed in its current unrotated
                                                        // size. For rotate 1 the quarter-turn argument is 3;
                                                        // for rotate 0 it is 0.
                                                        runRotateFlipPerspective(input,
                                                                data.getCurrentOriginalWidth(),
                                                                data.getCurrentOriginalHeight(),
                                                                (4 - rotate) % 4, hFlip, vFlip,
                                                                perHozAngle, perVerAngle);
                                                        if (width > 0 && height > 0) {
                                                            Bitmap bmp = Bitmap.createBitmap(width,
                                                                    height, Bitmap.Config.ARGB_8888);

                                                            Canvas can = new Canvas(bmp);
                                                            can.save();
                                                            // Rotation is about the bitmap center. The
                                                            // translations then put the source point (centerX *
                                                            // oriWidth, centerY * oriHeight) at that center, so
                                                            // the crop stays centered under the rotation.
                                                            can.rotate(-rotation,
                                                                    (int) (width / 2.0f),
                                                                    (int) (height / 2.0f));
                                                            can.translate((int) (width / 2.0f),
                                                                    (int) (height / 2.0f));
                                                            can.translate(
                                                                    -(int) (centerX * oriWidth),
                                                                    -(int) (centerY
                                                                            * oriHeight));
                                                            Paint p = new Paint();
                                                            p.setAntiAlias(true);
                                                            p.setFilterBitmap(true);
                                                            p.setDither(true);
                                                            // Rows are read with a stride of oriWidth, and the
                                                            // pixels are treated as having alpha.
                                                            can.drawBitmap(input, 0, oriWidth, 0,
                                                                    0,
                                                                    oriWidth, oriHeight, true, p);
                                                            can.restore();

                                                            int[] newBuffer = new int[bmp
                                                                    .getWidth() * bmp.getHeight()];

                                                            bmp.getPixels(newBuffer, 0,
                                                                    bmp.getWidth(), 0, 0,
                                                                    bmp.getWidth(),
                                                                    bmp.getHeight());
                                                            data.setOriginalBuffer(
                                                                    newBuffer,
                                                                    bmp.getWidth(),
                                                                    bmp.getHeight());
                                                            // The pixels have already been copied into
                                                            // newBuffer, so the bitmap is no longer needed.
                                                            bmp.recycle();
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }, 10);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the preview is set from newBuffer whether or not the worker has
                // finished. The original image is not updated on this path.
                setMode(12);
                if (mContext != null) {
                    mContext.requestRender();
                }
                data.setPreview(newBuffer, Math.round(width), Math.round(height));
                mStateManager.setState(131072);
            }
        });
    }


    /**
     * Runs while holding this instance's lock. The matting worker thread and onAnimationEnd lock
     * it too, so the end handler reads cropARGB, cropWidth and cropHeight either before the worker
     * starts or after it has finished rewriting them, never in between.
     */
    private synchronized void applySmartCrop() {

        // Set before the empty-contour return, so it is true even when nothing gets cropped.
        // onAnimationEnd reads it to mark a non-PNG image as lasso.
        mSmartCropDone = true;

        final ImageData data = mAppManager.getImageData();

        RectF pathUnion = new RectF();

        // mSmartBmp must be non-null even when there is no contour. Its width is the row stride of
        // mSmartARGB and the reference size when scaling cropRect to the original.
        int smartWidth = mSmartBmp.getWidth();
        int smartHeight = mSmartBmp.getHeight();

        // With no contours nothing is animated and the mode is left unchanged.
        if (mSmartContourCopy == null || mSmartContourCopy.size() == 0) {
            return;
        }

        RectF tmp = new RectF();
        for (Path p : mSmartContourCopy) {
            tmp.setEmpty();
            p.computeBounds(tmp, true);
            pathUnion.union(tmp);
        }

        // bound of crop rect in masked image coordinate.
        RectF pathBound = new RectF((int) Math.floor(pathUnion.left), (int) Math.floor(pathUnion.top), (int) Math.ceil(pathUnion.right), (int) Math.ceil(pathUnion.bottom));

        // find minimum bounding rectangle in masked image rotated by - mRotation
        Matrix rmat = new Matrix();
        // Undoes the preview rotation about the crop centre, so rotatedPath is the axis-aligned
        // box of the contours in the unrotated image frame.
        rmat.postRotate(-mRotation, pathBound.centerX(), pathBound.centerY());

        RectF rotatedPath = new RectF();
        RectF rotatedMask = new RectF();

        Path p = new Path();
        for (Path path : mSmartContourCopy) {
            tmp.setEmpty();
            p.reset();
            p.set(path);
            p.transform(rmat);
            p.computeBounds(tmp, true);
            rotatedPath.union(tmp);
        }

        // release path array
        mSmartContourCopy.clear();
        mSmartContourCopy = null;


        // rotatedMask is the box around the whole rotated pathBound. The XX/YY values are
        // rotatedPath's offsets inside it, and the worker uses them to trim the rotated matted
        // bitmap. With mRotation 0 they are 0..width and 0..height.
        rmat.mapRect(rotatedMask, pathBound);

        // minimum boundary of rectangle
        int minXX = Math.round(rotatedPath.left - rotatedMask.left);
        int maxXX = Math.round(rotatedPath.right - rotatedMask.left);
        int minYY = Math.round(rotatedPath.top - rotatedMask.top);
        int maxYY = Math.round(rotatedPath.bottom - rotatedMask.top);

        // map the path bound from preview to screen coordinates
        RectF pathBoundRect = new RectF();
        mPreviewToScreenMatrix.mapRect(pathBoundRect, pathBound);

        float Xinit = pathBoundRect.left;
        float Yinit = pathBoundRect.top;

        float wRatio = pathBoundRect.width();
        float hRatio = pathBoundRect.height();

        // reflect rotation of mask image
        pathBoundRect.left = Xinit + (minXX * wRatio) / rotatedMask.width();
        pathBoundRect.right = Xinit + (maxXX * wRatio) / rotatedMask.width();
        pathBoundRect.top = Yinit + (minYY * hRatio) / rotatedMask.height();
        pathBoundRect.bottom = Yinit + (maxYY * hRatio) / rotatedMask.height();


        float adjBottom = 0.f;
        float adjTop = 0.f;
        float adjLeft = 0.f;
        float adjRight = 0.f;

        // Other orientation values leave every margin at 0, and the whole real screen is used.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            adjBottom = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_bottom_margin);
            adjTop = Constants.getActionBarHeight(mContext.getContext());
            adjLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_left_margin);
            adjRight = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_right_margin);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            adjBottom = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_bottom_margin);
            adjTop = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_top_margin);
            adjLeft = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_left_margin);
            adjRight = mContext.getResources().getDimensionPixelOffset(R.dimen.adjustment_right_margin);
        }

        float realHeight = (mContext.getRealHeight()) - (adjTop + adjBottom);
        float realWidth = (mContext.getRealWidth()) - (adjLeft + adjRight);


        int roundpathWidth = Math.round((float) rotatedPath.width());
        int roundpathHeight = Math.round((float) rotatedPath.height());

        // The larger ratio decides the scale, so the crop fills one side of the free area. For
        // example, a 300x600 path in a 1000x1500 area gives ratios 0.3 and 0.4, and dest is
        // 750x1500.
        float widthRatio = (float) roundpathWidth / realWidth;
        float heightRatio = (float) roundpathHeight / realHeight;
        float maxRatio = Math.max(widthRatio, heightRatio);

        int destWidth = Math.round((float) roundpathWidth / maxRatio);
        int destHeight = Math.round((float) roundpathHeight / maxRatio);


        float centerX = adjLeft + (float) realWidth / 2;
        float centerY = adjTop + (float) realHeight / 2;
        // target rect centered in the available screen area
        RectF imcRect = new RectF(centerX - (float) destWidth / 2, centerY - (float) destHeight / 2, centerX + (float) destWidth / 2, centerY + (float) destHeight / 2);


        // crop rect fitted into imcRect with the crop's aspect ratio (result is not used)
        RectF screenRect = new RectF();
        if ((pathBoundRect.width() / pathBoundRect.height()) > (imcRect.width() / imcRect.height())) {
            float adj = imcRect.width() / pathBoundRect.width();
            screenRect.set(imcRect.centerX() - imcRect.width() / 2, imcRect.centerY() - (imcRect.width() * pathBoundRect.height() / pathBoundRect.width()) / 2, imcRect.centerX() + imcRect.width() / 2, imcRect.centerY() + (imcRect.width() * pathBoundRect.height() / pathBoundRect.width()) / 2);
        } else {
            float adj = imcRect.height() / pathBoundRect.height();
            screenRect.set(imcRect.centerX() - (imcRect.height() * pathBoundRect.width() / pathBoundRect.height()) / 2, imcRect.centerY() - (imcRect.height()) / 2, imcRect.centerX() + (imcRect.height() * pathBoundRect.width() / pathBoundRect.height()) / 2, imcRect.centerY() + (imcRect.height()) / 2);
        }

        float fittedWidth = 0.f;
        float fittedHeight = 0.f;

        // start animation rect
        mCropScreenRect.set(pathBoundRect);
        RectF finalRect = new RectF();

        // fit animation rect to view's ratio
        if ((mCropScreenRect.width() / mCropScreenRect.height()) > ((float) mViewRect.width() / mViewRect.height())) {
            // adjTop no longer holds a margin here; it becomes the zoom factor used by the
            // animation. For example, imcRect 900 wide and crop 300 wide on screen gives 3.
            adjTop = imcRect.width() / pathBoundRect.width();

            fittedWidth = imcRect.width();
            fittedHeight = imcRect.width() * pathBoundRect.height() / pathBoundRect.width();


            finalRect.set(imcRect.centerX() - fittedWidth / 2, imcRect.centerY() - fittedHeight / 2, imcRect.centerX() + fittedWidth / 2, imcRect.centerY() + fittedHeight / 2);
        } else {
            adjTop = imcRect.height() / mCropScreenRect.height();

            fittedWidth = imcRect.height() * pathBoundRect.width() / pathBoundRect.height();
            fittedHeight = imcRect.height();

            finalRect.set(imcRect.centerX() - fittedWidth / 2, imcRect.centerY() - fittedHeight / 2, imcRect.centerX() + fittedWidth / 2, imcRect.centerY() + fittedHeight / 2);
        }

        // Zooms from mScale to mScale * adjTop with the rotation unchanged. The translation moves
        // the crop's screen centre onto the current rect centre, scaled by the same factor, while
        // the widget rect goes from mCropScreenRect to finalRect.
        GLAdjustmentAnimation animation = new GLAdjustmentAnimation(mContext.getContext(), mScale, mScale * adjTop, mTransX, (mTransX + mCurrentRect.centerX() - mCropScreenRect.centerX()) * adjTop, mTransY, (mTransY + mCurrentRect.centerY() - mCropScreenRect.centerY()) * adjTop, mRotation, mRotation, mCurrentRect.centerX(), mCurrentRect.centerY(), mCropScreenRect, finalRect, 1.f, false);

        animation.setDuration(100);
        animation.setInterpolator(new SineInOut60());
        mPreview.setAnimation(animation);
        mSmartWidget.setAnimation(animation);

        // Same whole-pixel bounds as pathBound, in smart-bitmap and mask pixels.
        final Rect cropRect = new Rect((int) Math.floor(pathUnion.left), (int) Math.floor(pathUnion.top), (int) Math.ceil(pathUnion.right), (int) Math.ceil(pathUnion.bottom));
        final int smartWidth2 = smartWidth;
        final int smartHeight2 = smartHeight;

        // A zero-size crop attaches no listener, starts no animation and keeps the current mode.
        if (cropRect.width() > 0 && cropRect.height() > 0) {

            animation.setAnimatorListener(new Animator.AnimatorListener() {

                int cropWidth = cropRect.width();
                int cropHeight = cropRect.height();

                // These field initializers run when the listener is created inside applySmartCrop,
                // not when the animation starts. The mask bitmap is therefore a snapshot of
                // mSmartMask at that moment. cropARGB starts zero-filled.
                int[] cropARGB = new int[cropWidth * cropHeight];
                int[] array = Utils.convertToIntArray(mSmartMask);
                // smart mask bitmap copy based on current mask
                Bitmap mSmartMaskBitmapCopy = Bitmap.createBitmap(array, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);


                @Override
                public void onAnimationStart(Animator arg0) {

                    // Only needed to build the mask copy above.
                    array = null;

                    // Matting runs on its own thread, so requestRender below does not wait for it.
                    new Thread() {

                        @Override
                        public void run() {
                            synchronized (Adjustment.this) {

                                if (cropWidth <= 0 || cropHeight <= 0) {
                                    return;
                                }

                                Bitmap mattePreviewImage = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                                mattePreviewImage.setPixels(mSmartARGB, (smartWidth2 * cropRect.top) + cropRect.left, smartWidth2, 0, 0, cropWidth, cropHeight);

                                Bitmap maskBitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ALPHA_8);
                                Canvas canvas = new Canvas(maskBitmap);
                                // Source and destination have the same size, so this is a 1:1 copy
                                // of the crop region into an alpha-only bitmap.
                                canvas.drawBitmap(mSmartMaskBitmapCopy, cropRect, new Rect(0, 0, cropWidth, cropHeight), null);

                                // do matte to target image
                                if (doMatte(mattePreviewImage, maskBitmap)) {
                                    mattePreviewImage.getPixels(cropARGB, 0, cropWidth, 0, 0, cropWidth, cropHeight);
                                }

                                // recycle bitmaps
                                mattePreviewImage.recycle();
                                maskBitmap.recycle();

                                // rotate bitmap at current angle;
                                if (mRotation != 0.f && cropWidth > 0 && cropHeight > 0) {

                                    Bitmap bmp = Bitmap.createBitmap(cropARGB, cropWidth, cropHeight, Bitmap.Config.ARGB_8888);

                                    Matrix mat = new Matrix();
                                    mat.postRotate(-mRotation, bmp.getWidth() / 2.f, bmp.getHeight() / 2.f);


                                    // rotate matted image
                                    Bitmap tmp = bmp;
                                    bmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), mat, true);
                                    tmp.recycle();


                                    // Clamped to the rotated bitmap, because getPixels throws if
                                    // the requested region leaves the bitmap.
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

                                    // recalculate cropARGB

                                    cropARGB = new int[(checkMaxX - checkMinX) * (checkMaxY - checkMinY)];

                                    cropWidth = checkMaxX - checkMinX;
                                    cropHeight = checkMaxY - checkMinY;

                                    bmp.getPixels(cropARGB, 0, cropWidth, checkMinX, checkMinY, cropWidth, cropHeight);

                                    bmp.recycle();


                                }
                            }
                        }
                    }.start();


                    if (mContext != null) {
                        mContext.requestRender();
                    }
                }


                @Override
                public void onAnimationCancel(Animator arg0) {
                    mSmartMaskBitmapCopy.recycle();
                    mSmartMaskBitmapCopy = null;
                }


                @Override
                public void onAnimationEnd(Animator arg0) {
                    synchronized (Adjustment.this) {
                        synchronized (mPinchHelper) {

                            data.setPreview(cropARGB, cropWidth, cropHeight);

                            // The output buffer is a separate array, so it shares no storage with
                            // cropARGB.
                            final int[] outputBuffer = new int[cropARGB.length];
                            System.arraycopy(cropARGB, 0, outputBuffer, 0, cropARGB.length);

                            data.setPreviewOutputBuffer(outputBuffer);

                            // The lasso flag is never set for PNG images.
                            if (!mAppManager.getImageData().isPng() && mSmartCropDone) {
                                mAppManager.getImageData().setIsLasso(true);
                            }

                            if (mSmartCropper != null && data != null && data.getPreviewBuffer() != null) {
                                mSmartCropper.setImage(data.getPreviewBuffer(), data.getPreviewWidth(), data.getPreviewHeight(), 4096);
                            }

                            // Everything the original-image job needs is captured here, before
                            // resetAfterCrop runs and before the job executes on the thread
                            // manager. Later changes to these fields do not reach the job.
                            final byte[] tmpMask = Arrays.copyOf(mSmartMask, mSmartMask.length);
                            final int tmpWidth = smartWidth2;
                            final int tmpHeight = smartHeight2;
                            final int tmpRotate = mRotate;
                            final int tmpHFlip = mHFlip;
                            final int tmpVFlip = mVFlip;

                            final float rotation = mRotation;
                            final int rotate = mRotate;
                            final Bitmap mFinalSmartMaskBitmap;
                            final float hozAngle = mPreview.getHozPerspective();
                            final float verAngle = mPreview.getVerPerspective();

                            // copy output smart crop mask
                            mFinalSmartMaskBitmap = mSmartMaskBitmapCopy.copy(Bitmap.Config.ALPHA_8, true);
                            mSmartMaskBitmapCopy.recycle();
                            mSmartMaskBitmapCopy = null;

                            resetAfterCrop();

                            // matte and rotate original image
                            mAppManager.getThreadManager().addOriginalJob(new Runnable() {

                                @Override
                                public void run() {

                                    applyBitmapOriginal();
                                    int oriWidth = 0;
                                    int oriHeight = 0;

                                    // An odd mRotate means a quarter turn, which swaps width and
                                    // height. For example, a 4000x3000 original becomes 3000x4000.
                                    if (rotate % 2 == 0) {
                                        oriWidth = data.getCurrentOriginalWidth();
                                    } else {
                                        oriWidth = data.getCurrentOriginalHeight();
                                    }

                                    if (rotate % 2 == 0) {
                                        oriHeight = data.getCurrentOriginalHeight();
                                    } else {
                                        oriHeight = data.getCurrentOriginalWidth();
                                    }

                                    // Scales cropRect from smart-bitmap pixels to original pixels,
                                    // truncating. For example, left 100 with tmpWidth 1000 and
                                    // oriWidth 4000 gives 400.
                                    Rect newOriRect = new Rect((int) (cropRect.left * oriWidth / tmpWidth), (int) (cropRect.top * oriHeight / tmpHeight), (int) (cropRect.right * oriWidth / tmpWidth), (int) (cropRect.bottom * oriHeight / tmpHeight));

                                    int[] newData = new int[oriWidth * oriHeight];
                                    int[] oriArgb = data.getOriginalBuffer();

                                    byte[] oriSmartMask = new byte[oriWidth * oriHeight];
                                    Utils.makeScaleMaskBuff(tmpMask, tmpWidth, tmpHeight, oriSmartMask, oriWidth, oriHeight);

                                    // Passes the inverse quarter-turn count, for example 1 becomes
                                    // 3 and 0 stays 0.
                                    runRotateFlipPerspective(oriArgb, data.getCurrentOriginalWidth(), data.getCurrentOriginalHeight(), (4 - tmpRotate) % 4, tmpHFlip, tmpVFlip, hozAngle, verAngle);

                                    int orgCropWidth = newOriRect.width();
                                    int orgCropHeight = newOriRect.height();
                                    Bitmap matteOriginalImage = Bitmap.createBitmap(orgCropWidth, orgCropHeight, Bitmap.Config.ARGB_8888);
                                    matteOriginalImage.setPixels(oriArgb, (newOriRect.top * oriWidth) + newOriRect.left, oriWidth, 0, 0, orgCropWidth, orgCropHeight);

                                    // The mask is stretched to the full original size without
                                    // filtering, then only the crop region is drawn into a
                                    // crop-sized alpha bitmap.
                                    Bitmap tempOriginalMaskBitmap = Bitmap.createScaledBitmap(mFinalSmartMaskBitmap, oriWidth, oriHeight, false);

                                    Bitmap originalMaskBitmap;
                                    originalMaskBitmap = Bitmap.createBitmap(orgCropWidth, orgCropHeight, Bitmap.Config.ALPHA_8);
                                    Canvas canvas = new Canvas(originalMaskBitmap);
                                    canvas.drawBitmap(tempOriginalMaskBitmap, newOriRect, new Rect(0, 0, orgCropWidth, orgCropHeight), null);
                                    tempOriginalMaskBitmap.recycle();

                                    if (doMatte(matteOriginalImage, originalMaskBitmap)) {
                                        newData = new int[orgCropWidth * orgCropHeight];
                                        matteOriginalImage.getPixels(newData, 0, orgCropWidth, 0, 0, orgCropWidth, orgCropHeight);
                                    }
                                    // recycle bitmaps
                                    matteOriginalImage.recycle();
                                    originalMaskBitmap.recycle();
                                    mFinalSmartMaskBitmap.recycle();

                                    oriWidth = newOriRect.width();
                                    oriHeight = newOriRect.height();

                                    // rotate bitmap at current angle;
                                    if (rotation != 0.f) {

                                        Bitmap bmp = Bitmap.createBitmap(newData, oriWidth, oriHeight, Bitmap.Config.ARGB_8888);

                                        Matrix mat = new Matrix();
                                        mat.postRotate(-rotation, bmp.getWidth() / 2.f, bmp.getHeight() / 2.f);


                                        // rotate matted image
                                        Bitmap tmp = bmp;
                                        bmp = Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), mat, true);
                                        tmp.recycle();


                                        newData = new int[bmp.getWidth() * bmp.getHeight()];

                                        oriWidth = bmp.getWidth();
                                        oriHeight = bmp.getHeight();

                                        bmp.getPixels(newData, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

                                        // bounds of the non-transparent pixels
                                        int minX = oriWidth;
                                        int minY = oriHeight;
                                        int maxX = 0;
                                        int maxY = 0;

                                        for (int y = 0; y < oriHeight; y++) {
                                            for (int x = 0; x < oriWidth; x++) {
                                                if (x > minX && x < maxX && y > minY && y < maxY) {
                                                    continue;
                                                }
                                                int index = (y * oriWidth) + x;
                                                if ((newData[index] & 0xFF000000) != 0) {
                                                    if (minX > x) {
                                                        minX = x;
                                                    } else if (maxX < x) {
                                                        maxX = x;
                                                    }
                                                    if (minY > y) {
                                                        minY = y;
                                                    } else if (maxY < y) {
                                                        maxY = y;
                                                    }
                                                }
                                            }
                                        }

                                        // crop the final matted bmp
                                        if (maxX - minX > 0 && maxY - minY > 0) {
                                            Bitmap tmp2 = bmp;
                                            bmp = Bitmap.createBitmap(tmp2, minX, minY, maxX - minX, maxY - minY);
                                            tmp2.recycle();
                                        }

                                        newData = new int[bmp.getWidth() * bmp.getHeight()];
                                        oriWidth = bmp.getWidth();
                                        oriHeight = bmp.getHeight();

                                        bmp.getPixels(newData, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

                                        bmp.recycle();
                                    }

                                    // The original buffer is replaced by the matted, rotated and
                                    // trimmed result with its new size.
                                    data.setOriginalBuffer(newData, oriWidth, oriHeight);
                                }
                            });

                        }
                    }
                }


                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

            });

            mPreview.startAnimation();
            setMode(11);
        }

    }


	private void setHoveringForUIElements() {
		Context context = mContext.getContext();
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_rotate));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_flip_hori));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_lasso));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_perspective));

		Utils.setHovering(context, mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_horizontal));
		Utils.setHovering(context, mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_vertical));

		Utils.setHovering(context, mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto));
		Utils.setHovering(context, mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add));
		Utils.setHovering(context, mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub));

		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_free));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_imgratio));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_1_1));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_4_3));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_3_4));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9));
		Utils.setHovering(context, mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16));
	}


	private void setContentDescriptionForRadioButton() {
		// With TalkBack on, the radio-button form of the description is used. Otherwise the plain
		// text is set directly.
		if (Utils.isTalkBackEnabled(mContext.getContext())) {
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(), mAdjustmentLayout
					.findViewById(R.id.spe_sub_btn_adjustment_free), Utils.getString((Activity) mContext.getContext(),
					R.string.free_ratio));
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(), mAdjustmentLayout
					.findViewById(R.id.spe_sub_btn_adjustment_imgratio), Utils.getString((Activity) mContext
					.getContext(), R.string.original));
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
					mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_1_1), String.format(
							Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 1, 1));
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
					mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_4_3), String.format(
							Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 4, 3));
			Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
					mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_3_4), String.format(
							Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 3, 4));
			// On 16:10 screens the 16:9 and 9:16 buttons are announced as 16:10 and 10:16.
			if (!Utils.isScreenRatio1610(mContext.getContext())) {
				Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
						mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9), String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 16, 9));
				Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
						mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16), String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 9, 16));
			} else {
				Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
						mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9), String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 16, 10));
				Utils.setContentDescriptionRadioButton((Activity) mContext.getContext(),
						mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16), String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 10, 16));
			}
		} else {
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_free)
					.setContentDescription(Utils.getString((Activity) mContext.getContext(), R.string.free_ratio));
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_imgratio)
					.setContentDescription(Utils.getString((Activity) mContext.getContext(), R.string.original));
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_1_1).setContentDescription(String
					.format(Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 1, 1));
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_4_3).setContentDescription(String
					.format(Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 4, 3));
			mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_3_4).setContentDescription(String
					.format(Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 3, 4));

			// Uses the same 16:10 substitution as the TalkBack branch.
			if (!Utils.isScreenRatio1610(mContext.getContext())) {
				mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9)
						.setContentDescription(String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 16, 9));
				mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16)
						.setContentDescription(String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 9, 16));
			} else {
				mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_16_9)
						.setContentDescription(String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 16, 10));
				mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_9_16)
						.setContentDescription(String.format(
								Utils.getString((Activity) mContext.getContext(), R.string.ratio_button_tts), 10, 16));
			}
		}
	}


	private void setContentDescriptionForButton() {
		// With TalkBack on, each label is passed through the button description helper. Otherwise
		// the bare string is used.
		if (Utils.isTalkBackEnabled(mContext.getContext())) {
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_rotate).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.rotate)));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_flip_hori).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.flip_horizontal)));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.ratio)));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_lasso).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.lasso)));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_perspective).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.perspective)));
			mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.horizontal)));
			mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_vertical).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.vertical)));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.snap_to_shape)));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.select_manually)));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub).setContentDescription(
					Utils.getContentDescriptionButton((Activity) mContext.getContext(),
							Utils.getString((Activity) mContext.getContext(), R.string.deselect)));
		} else {
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_rotate).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.rotate));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_flip_hori).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.flip_horizontal));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.ratio));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_lasso).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.lasso));
			mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_perspective).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.perspective));
			mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.horizontal));
			mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_vertical).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.vertical));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.snap_to_shape));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.select_manually));
			mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub).setContentDescription(
					Utils.getString((Activity) mContext.getContext(), R.string.deselect));
		}
	}


	/**
	 * Returns every transform to identity after a crop is applied. The vertex buffer is rebuilt
	 * only after initSizes has run.
	 */
	private void resetAfterCrop() {//after apply crop
		mRotate = 0;
		mHFlip = 0;
		mVFlip = 0;
		mReferenceArray = new int[]{0, 1, 2, 3};
		mScale = 1;
		mRotation = 0;
		mTransY = 0;
		mTransX = 0;
		mVFlip = 0;
		mHFlip = 0;
		mRotate = 0;
		mReferenceArray = new int[]{0, 1, 2, 3};
		initSizes();
		FloatBuffer fb = getVertexBuffer();
		mPreview.setVertexBuffer(fb);
		mPinchHelper.reset();
		mPreview.updateScale(mScale);
		mPreview.updateTranslation(mTransX, mTransY);
		mPreview.updateRotation(mRotation);
		mPreview.updateScale(1f);
		// The crop widget is reset to the full current rect and redrawn.
		mCropScreenRect.set(mCurrentRect);
		updateCropWidget();

		// -1 marks that no smart result is held.
		mSmartFlipH = -1;
		mSmartFlipV = -1;
		mSmartRotate = -1;
		mSmartPerAngle = -1;
		mSmartWidget.clearEngineLines();
		setMode(-1);

		// Returns to the base adjustment state before the smart layout is refreshed.
		mStateManager.setState(131072);
		updateSmartLayout();

		mSmartApplyTask = null;
        // The float cast avoids integer division. For example, 4000x3000 gives 1.333.
        mCropAspectRatio = (float) mImageData.getPreviewWidth() / mImageData.getPreviewHeight();
		mAutoButton.setVisibility(View.INVISIBLE);

		// The seekbar is reset only after the state has returned to base.
		mRoundedSeekbar.setProgress(0f);
		mStateManager.resetEffectTone();
	}


	/**
	 * Runs perspective first and rotate/flip second, both in place on in, which must hold w*h
	 * pixels. Reordering would warp the corners of an already rotated image. When both angles are
	 * 0 and rotate, hFlip and vFlip are all 0, in is left untouched.
	 */
	private static void runRotateFlipPerspective(int[] in, int w, int h, int rotate,
			int hFlip, int vFlip, float hozAngle, float verAngle) {

		if (hozAngle != 0 || verAngle != 0) {
			Matrix m = new Matrix();
			float[] src = new float[] {
					0, 0,
					w, 0,
					w, h,
					0, h
			};

			float[] previewMatrix = new float[9];
			int delta = Adjustment.getDistanceFromAngle(131093, verAngle, w, h);
			float[] dstVer = Adjustment.getMatrixOffsetPerspective(131093, delta, src);

			// The horizontal offsets are applied to the corners already moved by the vertical
			// pass. Swapping the two passes changes the resulting quad.
			delta = Adjustment.getDistanceFromAngle(131094, hozAngle, w, h);
			float[] dstHoz = Adjustment.getMatrixOffsetPerspective(131094, delta, dstVer);


			// Maps the warped corners back onto the original rectangle, so the matrix goes from
			// output to source. All four corner pairs are used (8 floats >> 1 = 4).
			m.setPolyToPoly(dstHoz, 0, src, 0, src.length >> 1);

			m.getValues(previewMatrix);

			// A separate buffer is needed because the perspective pass reads from in while
			// writing. The result is copied back so the rotate/flip step and the caller see it in
			// in.
			int[] input = new int[w * h];
			Engine.runPerspective(in, input, w, h, previewMatrix);
			System.arraycopy(input, 0, in, 0, input.length);
		}

		// Any nonzero rotate or flip value triggers the engine call.
		if (rotate != 0 || hFlip != 0 || vFlip != 0) {
			Engine.runRotateFlip(in, w, h, rotate, hFlip, vFlip);
		}

	}


	/**
	 * Only one of delta_x and delta_y is ever nonzero. A negative delta spreads the first edge
	 * (top for 131093, left otherwise) by |delta|, and a positive delta spreads the opposite edge.
	 * For example, delta -10 with state 131093 moves the top-left x by -10 and the top-right x by
	 * +10. Corners are expected in the order top-left, top-right, bottom-right, bottom-left. Delta
	 * 0 returns a copy of src.
	 */
	private static float[] getMatrixOffsetPerspective(int state, int delta, float[] src) {
		float delta_x = 0;
		float delta_y = 0;
		if (delta < 0) {
			delta_x = delta * -1;
			delta_y = 0;
		} else {
			delta_x = 0;
			delta_y = delta;
		}

		float[] dst = null;

		if (state == 131093) {
			dst = new float[] {
					src[0] - delta_x, src[1],
					src[2] + delta_x, src[3],
					src[4] + delta_y, src[5],
					src[6] - delta_y, src[7]
			};
		} else {
			dst = new float[] {
					src[0], src[1] - delta_y,
					src[2], src[3] - delta_x,
					src[4], src[5] + delta_x,
					src[6], src[7] + delta_y
			};
		}

		return dst;
	}


	/**
	 * Returns half the side length times tan(angle) in pixels, truncated toward zero, keeping the
	 * sign of d_ang. For example, h=1000 and 10 degrees gives 500 * 0.1763 = 88. Any state other
	 * than 131093 or 131094 gives 0.
	 */
	public static int getDistanceFromAngle(int state, float d_ang, int w, int h) {

		int d = 0;

		double angle = ((double) d_ang) * Math.PI / ((double) 180f);

		if(state == 131093) {
			d = (int) ((double) h / (double) 2f * Math.tan((double) angle));
		} else if(state == 131094) {
			d = (int) ((double) w / (double) 2f * Math.tan((double) angle));
		}

		return d;
	}


	/**
	 * Punches out of inputImage the pixels where the matte is opaque (DST_OUT), so inputImage must
	 * be mutable. Returns false only when matting throws. A null matte leaves the image unchanged
	 * and still returns true.
	 */
	private static boolean doMatte(Bitmap inputImage, Bitmap maskImage) {
		boolean ret = true;
		Paint alphaPaint = new Paint();
		alphaPaint.setAntiAlias(true);
		alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

		Canvas canvas = new Canvas(inputImage);
		try {
			long curr = System.currentTimeMillis();
			Bitmap matte = SemMatting.doMatting(inputImage, maskImage);
			long elapsed = System.currentTimeMillis() - curr;

			if (matte != null) {
				canvas.drawBitmap(matte, 0, 0, alphaPaint);
				// The paint is cleared and the matte recycled only after it has been drawn.
				alphaPaint.setXfermode(null);
				matte.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}


	@Override
	public void doCancel() { 
		// States 131086 to 131091 belong to lasso, and 131092 and above to perspective.
		if (mCurrState >= 131086 && mCurrState < 131092) {
			Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_CANCEL, "Cancel");
			mRoundedSeekbar.setDegreeTilted(degree);
			doCancelLasso();
		} else if (mCurrState >= 131092) {
            if (isInInDepthSize) {
                // The animation only starts here. The revert and state change below run at once,
                // before onAnimationEnd resets the mode.
                startInDepthAnimation(false, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                        // The callbacks may run after mContext has been cleared, so each render
                        // request checks it first.
                        if (mContext != null) {
                            mContext.requestRender();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        updateCropWidgetWithoutDepth();
                        setMode(-1);
                        if (mContext != null) {
                            mContext.requestRender();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                        setMode(-1);
                        if (mContext != null) {
                            mContext.requestRender();
                        }
                    }
                });
            }
			Utils.insertEventSALog(Constants.SCREEN_PERSPECTIVE, Constants.FEATURE_PERSPECTIVE_CANCEL, "Cancel");
			// The auto button is offered again only for a small nonzero tilt, within 6 degrees
			// either way.
			if (Math.abs(degree) <= 6 && degree != 0)  {
				mAutoButton.setVisibility(View.VISIBLE);
				mRoundedSeekbar.setDegreeTilted(degree);
			}
			mPreview.revertPerspective(mPerspectiveProgress, mPerspectiveVerticalprogress);

			mStateManager.setState(131072);
			updatePerspectiveLayout();
			// Restores the crop rect saved when the perspective mode was entered.
			mCropScreenRect.set(mFirstDepthRect);
			mRoundedSeekbar.setProgress(mProgress);
		}
	}


	@Override
	public boolean hasChanges() {
		boolean isCropApplied = false;
		// A crop counts only when the rect has shrunk by more than 2 px in width or height.
		// Smaller differences are treated as rounding noise, and either rect being null means no
		// crop.
		if (mCurrentRect != null && mCropScreenRect != null) {
			if (mCurrentRect.width() - mCropScreenRect.width() > 2 ||
					mCurrentRect.height() - mCropScreenRect.height() > 2) {
				isCropApplied = true;
			} else {
				isCropApplied = false;
			}
		}
		// Translation is rounded, so sub-pixel drift does not count as a change. Scale is compared
		// exactly, so any value other than 1 counts.
		return (Math.round(mTransX) != 0 || Math.round(mTransY) != 0 || mScale != 1
				|| isCropApplied || mRotation != 0 || mRotate != 0 || mHFlip != 0
				|| mVFlip != 0 || mSmartCropDone || isPerps);
	}


	public boolean hasOnlyRotateChange() {
        Log.i("SPE_Adjustment", "mRotate ::: " + mRotate);
		boolean isCropApplied = false;
		if (mCurrentRect != null && mCropScreenRect != null) {
			if (mCurrentRect.width() - mCropScreenRect.width() > 2 ||
					mCurrentRect.height() - mCropScreenRect.height() > 2) {
				isCropApplied = true;
			} else {
				isCropApplied = false;
			}
		}
		// True only when mRotate is nonzero and nothing else has changed. Scale is rounded here,
		// so for example 1.4 does not count as a change in this check.
		return !(Math.round(mTransX) != 0 || Math.round(mTransY) != 0 || Math.round(mScale) != 1
				|| isCropApplied || mRotation != 0 || mHFlip != 0
				|| mVFlip != 0 || (mRotate == 0) || mSmartCropDone || isPerps);
	}


   	public boolean isExiting() {
		return mIsExiting;
	}


	@Override
	public boolean hasDataUpdated() {
		boolean ret = false;
		// States 131086 to 131091 count as changed only when the contour list is non-empty and
		// isCheckInvalidSmartContour() agrees. States from 131092 up count as changed when either
		// perspective angle is nonzero. All lower states report false.
		if (mCurrState >= 131086 && mCurrState < 131092) {
			ret = mSmartContour == null || mSmartContour.size() == 0 ? false:isCheckInvalidSmartContour();
		} else if (mCurrState >= 131092) {
			float perHozAngle = mPreview.getHozPerspective();
			float perVerAngle = mPreview.getVerPerspective();
			ret = (perHozAngle != 0f || perVerAngle != 0f) ? true : false;
		}
		return ret;

	}


	@Override
	public void reset() {
		if (mPreview != null) {
			onResetClick();
		}

	}


	/**
	 * Centres the crop on mCurrentRect, sized by the clip fractions. For example, a clip width of
	 * 0.5 on an 800 px rect at mScale 1 gives a 400 px wide crop.
	 */
	private void applyInitialCropRect() {
		ImageData mImageData = mAppManager.getImageData();
		int width = mImageData.getPreviewWidth();
		int height = mImageData.getPreviewHeight();

		if(mSmartCropper != null){
			if(mImageData != null && mImageData.getPreviewBuffer() != null)
				mSmartCropper.setImage(mImageData.getPreviewBuffer(), width, height, 4096);
		}

		ClipInfo clipInfo = mAppManager.getImageData().getClipInfo();
        mCropScreenRect.set(mCurrentRect.centerX() - clipInfo.getWidth() * mCurrentRect.width() * mScale / 2, mCurrentRect.centerY() - clipInfo.getHeight() * mCurrentRect.height() * mScale / 2, mCurrentRect.centerX() + clipInfo.getWidth() * mCurrentRect.width() * mScale / 2, mCurrentRect.centerY() + clipInfo.getHeight() * mCurrentRect.height() * mScale / 2);

		updateCropWidget();

	}


	private void startAutoTransform(float initialAngle, float finalAngle) {
		// Only tilts that are nonzero and at most 6 degrees in magnitude are animated. Otherwise
		// no animation runs and no Bixby response is sent.
		if(Math.abs(degree) > 6f|| degree == 0f)
			return;

		// The button stays disabled until onAnimationEnd, which Animator also calls after a
		// cancel.
		mAutoButton.setEnabled(false);
		// ObjectAnimator drives the seekbar through its "progress" property setter.
		ObjectAnimator anim = ObjectAnimator.ofFloat(mRoundedSeekbar,"progress", initialAngle, finalAngle);
		anim.setDuration(200);
		anim.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);
				mAutoButton.setEnabled(true);

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}});
		anim.start();
	}


    /**
     * Fits the preview into the surface minus the paddings. For example, a 1080x1920 surface with
     * top 200 and bottom 400 leaves 1080x1320. A 2000x1500 preview gives factors 1.85 and 1.14,
     * the larger wins, and the fitted rect is 1080x810 centred at (540, 860).
     */
    private void initSizes() {
        if(mPreview != null) {
            mViewRect = new Rect(0, 0, mContext.getSurfaceWidth(), mContext.getSurfaceHeight());
            mPreview.setViewRect(mViewRect);
            int[] paddings = Utils.getPreviewSizeForAdjustment(mContext.getContext());
            float left = paddings[0];
            float top = paddings[1];
            float right = paddings[2];
            float bottom = paddings[3];
            float surfaceHeight = mContext.getSurfaceHeight() - (bottom + top);
            float surfaceWidth = mContext.getSurfaceWidth() - (left + right);
            float width = this.mAppManager.getImageData().getPreviewWidth();
            float height = this.mAppManager.getImageData().getPreviewHeight();
            float widthFactor = width / surfaceWidth;
            float heightFactor = height / surfaceHeight;
            float elementFactor = Math.max(widthFactor, heightFactor);
            float elementWidth = width / elementFactor;
            float elementHeight = height / elementFactor;
            float centerX = left + (surfaceWidth / 2.0f);
            float centerY = top + (surfaceHeight / 2.0f);
            this.mCropFullRect = new RectF(centerX - (surfaceWidth / 2.0f), centerY - (surfaceHeight / 2.0f), centerX + (surfaceWidth / 2.0f), centerY + (surfaceHeight / 2.0f));
            this.mNormalRect = new RectF(centerX - (elementWidth / 2.0f), centerY - (elementHeight / 2.0f), centerX + (elementWidth / 2.0f), centerY + (elementHeight / 2.0f));
            // Width and height are swapped to fit the image after a quarter turn.
            width = (float) this.mImageData.getPreviewHeight();
            height = (float) this.mImageData.getPreviewWidth();
            widthFactor = width / surfaceWidth;
            heightFactor = height / surfaceHeight;
            elementFactor = Math.max(widthFactor, heightFactor);
            elementWidth = width / elementFactor;
            elementHeight = height / elementFactor;
            this.mRotatedRect = new RectF(centerX - (elementWidth / 2.0f), centerY - (elementHeight / 2.0f), centerX + (elementWidth / 2.0f), centerY + (elementHeight / 2.0f));
            // An odd mRotate swaps width and height, so the rotated fit is used.
            this.mCurrentRect = this.mRotate % 2 == 0 ? this.mNormalRect : this.mRotatedRect;
            this.mCropScreenRect = new RectF(this.mNormalRect);
            // The touch rect reaches 50 px beyond each crop edge. The magnetic rect reaches
            // MAGNETIC_OFFSET / 2, which is 25 px.
            this.mCropTouchRect = new RectF(this.mCropScreenRect.left - 50.0f, this.mCropScreenRect.top - 50.0f, this.mCropScreenRect.right + 50.0f, this.mCropScreenRect.bottom + 50.0f);
            this.mCropMagneticRect = new RectF((this.mCropScreenRect.left - (MAGNETIC_OFFSET / 2.0f)), (this.mCropScreenRect.top - (MAGNETIC_OFFSET / 2.0f)), (this.mCropScreenRect.right + (MAGNETIC_OFFSET / 2.0f)), (this.mCropScreenRect.bottom + (MAGNETIC_OFFSET / 2.0f)));
            this.mPreviewScreenRect = new RectF(this.mNormalRect);
            this.mPinchHelper.setCropScreenRect(this.mCropScreenRect);
            this.mPreview.setImageRect(this.mRotate % 2 == 0 ? this.mNormalRect : this.mRotatedRect, true);
            this.mPreview.reset();
        }
    }


	public boolean showAdjustment() {
		return mIsInAdjustment;
	}


	public boolean isInFlip(){
		return mIsInFlip;
	}


    public void onLanguageChanged() {
        if (Utils.isSupportRoundedSeekbarDegreeRTL()) {
            if (mDegreelayout != null) {
                mDegreelayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            if (mDegreelayoutLand != null) {
                mDegreelayoutLand.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        } else {
            if (mDegreelayout != null) {
                mDegreelayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            if (mDegreelayoutLand != null) {
                mDegreelayoutLand.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        if (mRoundedSeekbar != null) {
            // Zero is shown as "0". Other values are shown with one decimal in the default locale.
            float progress = mRoundedSeekbar.getProgress();
            ((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber)).setText(progress != 0.0f ? String.format("%.1f", new Object[]{Float.valueOf(progress)}) : String.format("%d", new Object[]{Integer.valueOf(0)}));
            ((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber_land)).setText(progress != 0.0f ? String.format("%.1f", new Object[]{Float.valueOf(progress)}) : String.format("%d", new Object[]{Integer.valueOf(0)}));
        }
        if (mSmartLayoutPort != null) {
            ((TextView) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto).findViewById(R.id.smart_btn_textview)).setText(R.string.snap_to_shape);
            ((TextView) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add).findViewById(R.id.smart_btn_textview)).setText(R.string.select_manually);
            ((TextView) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub).findViewById(R.id.smart_btn_textview)).setText(R.string.deselect);
        }
        if (mPerspectiveLayout != null) {
            ((TextView) mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_vertical).findViewById(R.id.smart_btn_textview)).setText(R.string.horizontal);
            ((TextView) mPerspectiveLayout.findViewById(R.id.sub_btn_adjustment_perspective_horizontal).findViewById(R.id.smart_btn_textview)).setText(R.string.vertical);
        }
    }


	@Override
	public void draw() {
		if (mInitialized) {
			// The crop animation takes precedence over auto-fit. A frame where every edge is zero
			// or less is skipped.
			if (mIsCropAnimating && mValueAnimator != null) {
				float left   = (Float) mValueAnimator.getAnimatedValue("left");
				float top    = (Float) mValueAnimator.getAnimatedValue("top");
				float right  = (Float) mValueAnimator.getAnimatedValue("right");
				float bottom = (Float) mValueAnimator.getAnimatedValue("bottom");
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
				// Preview drawing shares the mPinchHelper lock with pinch handling.
				synchronized (mPinchHelper) {
					// Mode 12 is set when the exit animation ends or is cancelled. From then on
					// the original preview is drawn.
					if (mMode != 12) {
						mPreview.draw();
					} else {
						mOriginalPreview.draw();
					}
				}

				// Stickers are not drawn in states 131086 to 131094, or while isUpdatePinchMatrix
				// is false.
				if ((mCurrState < 131086 || mCurrState > 131094) && isUpdatePinchMatrix) {
					mStateManager.getStickers().draw();
				}

				if (mCropLayout != null && mMode != 12 && mCurrState < 131086) {
					mCropLayout.draw();
				} else if (mCurrState == 131086) {
					mSmartWidget.drawLines();
				} else if (mCurrState < 131092) {// smart crop
					mSmartWidget.drawMask();
					mSmartWidget.drawLines();

				} else if (mCropLayout != null && mCurrState >= 131092 && mMode != 11) {
					mCropLayout.drawPerspectiveLines();
				}

			}
		}else{
			// Until initialization only the original preview is drawn.
			mOriginalPreview.draw();
		}
	}


    public boolean isAnimating() {
        return this.mMode == 11;
    }


    @Override
    public void onExit() {
        onExit(false);
    }


    /**
     * Converts the on-screen crop rect into ClipInfo fractions of the rotated image quad.
     * mImageVertices holds x,y pairs: corners 0 to 1 run along the width and corners 0 to 2 along
     * the height.
     */
    public void onExit(boolean fromActionMenu) {
        ImageData imageData = this.mImageData;
        float distanceX = Utils.getPerpendicularFromLine(this.mImageVertices[0], this.mImageVertices[1], this.mImageVertices[4], this.mImageVertices[5], this.mCropScreenRect.centerX(), this.mCropScreenRect.centerY());
        float distanceY = Utils.getPerpendicularFromLine(this.mImageVertices[0], this.mImageVertices[1], this.mImageVertices[2], this.mImageVertices[3], this.mCropScreenRect.centerX(), this.mCropScreenRect.centerY());
        float imageWidth = (float) Math.sqrt((this.mImageVertices[2] - this.mImageVertices[0]) * (this.mImageVertices[2] - this.mImageVertices[0]) + (this.mImageVertices[3] - this.mImageVertices[1]) * (this.mImageVertices[3] - this.mImageVertices[1]));
        float imageHeight = (float) Math.sqrt((this.mImageVertices[4] - this.mImageVertices[0]) * (this.mImageVertices[4] - this.mImageVertices[0]) + (this.mImageVertices[5] - this.mImageVertices[1]) * (this.mImageVertices[5] - this.mImageVertices[1]));
        // This is the distance from the crop centre to the image's left edge, as a fraction of
        // image width. For example, 250 px on a 1000 px wide image gives 0.25.
        float centerX = distanceX / imageWidth;
        float centerY = distanceY / imageHeight;
        float rotation = this.mRotation;
        float cropWidth = this.mCropScreenRect.width() / imageWidth;
        float cropHeight = this.mCropScreenRect.height() / imageHeight;
        int hFlip = this.mHFlip;
        int vFlip = this.mVFlip;
        int previewWidth = this.mRotate % 2 == 0 ? imageData.getPreviewWidth() : imageData.getPreviewHeight();
        int previewHeight = this.mRotate % 2 == 0 ? imageData.getPreviewHeight() : imageData.getPreviewWidth();
        // For example, a crop fraction of 0.5 on a 4000 px preview width gives 2000 px.
        int width = Math.round(previewWidth * cropWidth);
        int height = Math.round(previewHeight * cropHeight);
        this.mStateManager.getEffects().updateThumbMatrix(centerX, centerY, cropWidth, cropHeight, rotation, this.mRotate, hFlip, vFlip);
        this.mOriginalPreview.updateVisibleRect(new ClipInfo(centerX, centerY, cropWidth, cropHeight, rotation, this.mRotate, hFlip, vFlip));
        this.mStateManager.getDrawing().setClipInfo(new ClipInfo(centerX, centerY, cropWidth, cropHeight, rotation, this.mRotate, hFlip, vFlip));
        // Effects, preview and drawing always receive the new ClipInfo. The image data's ClipInfo
        // and the exit animation are updated only when the crop has a positive pixel size.
        if (width > 0 && height > 0) {
            RectF finalRect = new RectF(0.0f, 0.0f, this.mCropScreenRect.width(), this.mCropScreenRect.height());
            float scale;
            // A crop wider than the view is limited by width, otherwise by height. For example, a
            // 400x200 crop in a 1080x1920 view gives scale 2.7.
            if (this.mCropScreenRect.width() / this.mCropScreenRect.height() > ((float) this.mViewRect.width()) / this.mViewRect.height()) {
                scale = this.mViewRect.width() / this.mCropScreenRect.width();
            } else {
                scale = this.mViewRect.height() / this.mCropScreenRect.height();
            }
            // In multi-window mode the target is the whole surface. Otherwise it is the gallery
            // image position.
            RectF rectGallery = ((Activity) this.mContext.getContext()).isInMultiWindowMode() ? new RectF(0.0f, 0.0f, this.mGLContext.getSurfaceWidth(), this.mGLContext.getSurfaceHeight()) : new RectF(Utils.getRectGalleryDummyImage(this.mContext.getContext()));
            Matrix matrix = new Matrix();
            matrix.setRectToRect(finalRect, rectGallery, Matrix.ScaleToFit.CENTER);
            matrix.mapRect(finalRect);
            this.mImageData.getClipInfo().update(centerX, centerY, cropWidth, cropHeight, rotation, this.mRotate, this.mHFlip, this.mVFlip);
            Log.i("SPE_Adjustment", "Exit Anim :: mCropScreenRect, finalRect :: " + this.mCropScreenRect + "," + finalRect);
            GLAdjustmentAnimation animation;
            // Moves the offset between the current-rect centre and the crop centre, scaled by
            // scale, onto the centre of rectGallery.
            if (!Utils.isOpenedFromGallery) {
                // Zoom the crop area out to the gallery image position
                animation = new GLAdjustmentAnimation(this.mContext.getContext(), this.mScale, scale * this.mScale, this.mTransX, (this.mTransX + this.mCurrentRect.centerX() - this.mCropScreenRect.centerX()) * scale - this.mCurrentRect.centerX() + rectGallery.centerX(), this.mTransY, (this.mTransY + this.mCurrentRect.centerY() - this.mCropScreenRect.centerY()) * scale - this.mCurrentRect.centerY() + rectGallery.centerY(), this.mRotation, this.mRotation, this.mCurrentRect.centerX(), this.mCurrentRect.centerY(), this.mCropScreenRect, finalRect, 0.7f, false);
            } else {
                // Start and end values are equal here, so the animation only drives the mode
                // changes in its listener.
                animation = new GLAdjustmentAnimation(this.mContext.getContext(), this.mScale, this.mScale, this.mTransX, this.mTransX, this.mTransY, this.mTransY, this.mRotation, this.mRotation, this.mCurrentRect.centerX(), this.mCurrentRect.centerY(), this.mCropScreenRect, this.mCropScreenRect, 0.7f, false);
            }
            animation.setDuration(300);
            animation.setInterpolator(new SineInOut60());
            this.mPreview.setAnimation(animation);
            animation.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                    Adjustment.this.setMode(12);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Adjustment.this.setMode(12);
                    Adjustment.this.mIsInAdjustment = false;
                    Log.i("SPE_Adjustment", "ImageClipIno :: " + Adjustment.this.mImageData.getClipInfo());
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    Log.i("SPE_Adjustment", "onAnimationStart...");
                    Adjustment.this.setMode(11);
                    if (Adjustment.this.mContext != null) {
                        Adjustment.this.mContext.requestRender();
                    }
                }
            });
            Log.i("SPE_Adjustment", "starting animation...");
            // From the action menu the animation is attached but not started, so the mode is not
            // switched to 11 or 12 here.
            if (fromActionMenu) {
                this.mIsInAdjustment = false;
            } else {
                this.mPreview.startAnimation();
                if (this.mContext != null) {
                    this.mContext.requestRender();
                }
            }
        }
    }


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if (mCurrState < 131092) {
			if (isCropLayoutVisible) {
				if ((mCurrState >= 131076 && mCurrState < 131086)|| mCurrState == 131072) {
					if(mCurrState == 131086 && (!Utils.isInside(mImageVertices, null, event.getX(), event.getY()) && !mLassoDraw)){
						mStateManager.setState(131072);
					}
					showCropLayout(false);
				}
			}

			// No touch is handled while mode 11 or the auto-fit animation is running. In states
			// 131086 to 131091 handleSmartTouch always consumes the event. In other states the
			// result comes from handleTouchEvent.
			if(mMode!= 11 &&!mIsAutoFitAnimationRunning && ((mCurrState >= 131086 && mCurrState < 131092 && handleSmartTouch(event)) || (isMoving() && handleTouchEvent(event)) || (!isMoving() && handleTouchEvent(event))))
				ret = true;
		}
		return ret;
	}


	public boolean isMoving() {
		return mCropMoving || mPreview.isPreviewMoving();
	}


    private boolean handleSmartTouch(MotionEvent event) {
        ImageData imageData = this.mAppManager.getImageData();
        // Previews smaller than 100 px on either side cannot be edited. The toast appears only on
        // ACTION_DOWN, so it shows once per gesture instead of on every move.
        if (imageData.getPreviewWidth() < 100 || imageData.getPreviewHeight() < 100) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Toast.makeText(this.mContext.getContext(), R.string.cant_edit_image_image_too_small, Toast.LENGTH_SHORT).show();
            }
        } else {
            this.mSmartWidget.setRect(this.mCurrentRect);
            // This is screen pixels per preview pixel. For example, a 1080 px wide rect over a
            // 2000 px preview gives 0.54.
            this.mSmartWidget.setPreviewScale(this.mCurrentRect.width() / ((float) this.mAppManager.getImageData().getPreviewWidth()));
            // The matrices are rebuilt on every event so mScreenToPrevMatrix matches the current
            // pan and zoom before any point is mapped.
            calculateMatrices();
            // Once a second pointer appears, the rest of the gesture goes to the pinch helper
            // until ACTION_UP (1) or ACTION_CANCEL (3), and any lasso points collected so far are
            // dropped.
            if (event.getPointerCount() > 1) {
                this.isMoveandZoomLasso = true;
            }
            if (this.isMoveandZoomLasso) {
                // The first event handed to the pinch helper is rewritten to ACTION_DOWN (0), so
                // the helper sees a gesture start even when the second finger lands mid-gesture.
                // isFrist is set again on up or cancel.
                if (this.isFrist) {
                    this.isFrist = false;
                    event.setAction(MotionEvent.ACTION_DOWN);
                }
                this.mPinchHelper.onTouch(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        this.isMoveandZoomLasso = false;
                        this.mTouchPoints.clear();
                        this.mTouchPointsOri.clear();
                        this.mSmartWidget.clearTouchLines();
                        this.isFrist = true;
                        break;
                }
            } else if (!(this.mCurrState == 131087 || this.segEng == null)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.mTouchPoints.clear();
                        this.mTouchPointsOri.clear();
                        this.mSmartWidget.clearTouchLines();
                        // The raw screen point has to be read before event.transform(), because
                        // transform rewrites this same event in place. mTouchPointsOri keeps
                        // screen coordinates and mTouchPoints keeps preview coordinates. Each
                        // point is appended as x then y, so both lists always have even length.
                        this.mTouchPointsOri.add(Integer.valueOf(Math.round(event.getX())));
                        this.mTouchPointsOri.add(Integer.valueOf(Math.round(event.getY())));
                        event.transform(this.mScreenToPrevMatrix);
                        this.mTouchPoints.add(Integer.valueOf(Math.round(event.getX())));
                        this.mTouchPoints.add(Integer.valueOf(Math.round(event.getY())));
                        this.mSmartWidget.touchDown(event.getX(), event.getY());
                        this.mLassoDraw = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        this.mLassoDraw = false;
                        handleSmartTouchUp();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        this.mTouchPointsOri.add(Integer.valueOf(Math.round(event.getX())));
                        this.mTouchPointsOri.add(Integer.valueOf(Math.round(event.getY())));
                        event.transform(this.mScreenToPrevMatrix);
                        this.mTouchPoints.add(Integer.valueOf(Math.round(event.getX())));
                        this.mTouchPoints.add(Integer.valueOf(Math.round(event.getY())));
                        this.mSmartWidget.touchMove(event.getX(), event.getY());
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }






    /**
     * Lasso points are stored as interleaved x,y pairs, so the list is read two entries at a time
     * and its size must be even. Returns true if at least one point lies inside the image quad,
     * and false for an empty list.
     */
    private boolean canApplyLasso() {
        for (int i = 0; i < mTouchPointsOri.size(); i += 2) {
            if (Utils.isInside(mImageVertices, mViewRect, mTouchPointsOri.get(i).intValue(), mTouchPointsOri.get(i + 1).intValue())) {
                return true;
            }
        }
        return false;
    }


    private boolean handleTouchEvent(MotionEvent event) {
        boolean result = false;
        // While the preview is being panned it gets the event first, so a pan that passes over the
        // crop border is not taken over by the crop handles. Otherwise the crop handles get first
        // claim.
        if (!mPreview.isPreviewMoving()) {
            if (handleCropTouchEvent(event)) {
                result = true;
            } else if (mPreview.onTouchEvent(event)){
                result = true;
            }
        } else {
            if (mPreview.onTouchEvent(event)) {
                result = true;
            }else if (handleCropTouchEvent(event)){
                result = true;
            }
        }
        return result;
    }


    /**
     * Maps one wheel notch to a zoom factor. Scroll 1 gives 1.1, and scroll -1 gives -(1 / -1.1),
     * about 0.909, so up and down steps roughly undo each other. Scroll 0 leaves the factor at
     * 1.0.
     */
    public boolean onZoomByScroll(MotionEvent pMotionEvent) {
        float mScroll = pMotionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
        float mFactor = 1.0f;
        if (mScroll > 0)
            mFactor = mScroll * 1.1f;
        else if (mScroll < 0)
            mFactor = -(1 / (mScroll * 1.1f));

        pMotionEvent.getX();
        pMotionEvent.getY();
        mPinchHelper.setZoom(mFactor);

        return true;
    }


    private boolean handleCropTouchEvent(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        // This is the magnetic rect shrunk by MAGNETIC_OFFSET on every side. Together they bound
        // the band in which a touch can grab the crop frame.
        RectF tmp = new RectF(mCropMagneticRect.left + MAGNETIC_OFFSET, mCropMagneticRect.top + MAGNETIC_OFFSET,
                mCropMagneticRect.right - MAGNETIC_OFFSET, mCropMagneticRect.bottom - MAGNETIC_OFFSET);
        // Only touches on the magnetic border band (or an ongoing crop move) are handled here
        if (!mCropMoving && (tmp.contains((int) x, (int) y) || !mCropMagneticRect.contains((int) x, (int) y))) {
            return false;
        } else {
            // Both detectors see every event in the band, so a pinch can start while a handle drag
            // is in progress.
            mScaleGestureDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            // A crop pinch owns the gesture. Handle mode stays cleared, and the frame is
            // auto-fitted once the finger lifts.
            if (mIsCropScaling) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsCropScaling = false;
                    runAutoFitAnimation();
                }
                mMode = -1;
                setMode(mMode);
                return true;
            } else if (mIsAutoFitAnimationRunning) {
                return true;
            }

            if (mCropScreenRect == null) {
                return false;
            }
            mTmpRect.set(mCropScreenRect);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tmpRectF.set(mCropScreenRect);

                    // States at or below 131076 snap the touched edge or corner straight to the
                    // finger, within half the offset (25 px at the default 50). Corner tests come
                    // after the top and bottom edge tests, so the order of these branches decides
                    // which one wins.
                    if (!mCropTouchRect.contains((int)x, (int)y) && mCropMagneticRect.contains((int)x, (int)y)) {
                        if ((mCurrState <= 131076) && (x > mCropScreenRect.left) && (x < mCropScreenRect.right) &&
                                (y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f)) && (y < (mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f))) {
                            mCropScreenRect.top = y;
                        } else if ((mCurrState <= 131076) &&
                                (x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f)) && (x < (mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f)) &&
                                (y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f)) && (y < (mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f))) {
                            mCropScreenRect.left = x;
                            mCropScreenRect.top = y;
                        } else if ((mCurrState <= 131076) &&
                                (x > (mCropScreenRect.left)) && (x < (mCropScreenRect.right)) &&
                                (y > (mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f)) && (y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f))) {
                            mCropScreenRect.bottom = y;
                        } else if ((mCurrState <= 131076) &&
                                (x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f)) && (x < (mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f)) &&
                                (y > (mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f)) && (y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f))) {
                            mCropScreenRect.bottom = y;
                            mCropScreenRect.left = x;
                        } else if ((mCurrState <= 131076) && x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.left + MAGNETIC_OFFSET / 2.0f) && y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
                            mCropScreenRect.left = x;
                        } else if ((mCurrState <= 131076) && x > (mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) && y > mCropScreenRect.top && y < mCropScreenRect.bottom) {
                            mCropScreenRect.right = x;
                        } else if ((mCurrState <= 131076) && x > (mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) && y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f) && y < (mCropScreenRect.top + MAGNETIC_OFFSET / 2.0f)) {
                            mCropScreenRect.right = x;
                            mCropScreenRect.top = y;
                        } else if ((mCurrState <= 131076) && x > (mCropScreenRect.right - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) && y > (mCropScreenRect.bottom - MAGNETIC_OFFSET / 2.0f) && y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f)) {
                            mCropScreenRect.right = x;
                            mCropScreenRect.bottom = y;
                        }
                        // The widget is refreshed only when all four corners of the frame still
                        // lie inside the image quad.
                        if (Utils.isInside(mImageVertices, null, mCropScreenRect.left, mCropScreenRect.top)
                                && Utils.isInside(mImageVertices, null, mCropScreenRect.right, mCropScreenRect.top)
                                && Utils.isInside(mImageVertices, null, mCropScreenRect.left, mCropScreenRect.bottom)
                                && Utils.isInside(mImageVertices, null, mCropScreenRect.right, mCropScreenRect.bottom)) {
                            updateCropWidget();
                        }
                    }

                    // For states above 131076 up to 131082, only corners can be grabbed, and only
                    // from the quadrant just outside each corner. Modes are 0 top-left, 1
                    // top-right, 2 bottom-right and 3 bottom-left.
                    if ((mCurrState > 131076) && (mCurrState <= 131082) &&
                            x > (mCropScreenRect.right) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) &&
                            y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f) && y < (mCropScreenRect.top)) {
                        mCropScreenRect.right = x;
                        mCropScreenRect.top = y;
                        mMode = 1;
                    } else if ((mCurrState > 131076) && (mCurrState <= 131082) &&
                            x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.left) &&
                            y > (mCropScreenRect.top - MAGNETIC_OFFSET / 2.0f) && y < (mCropScreenRect.top)) {
                        mCropScreenRect.left = x;
                        mCropScreenRect.top = y;
                        mMode = 0;
                    } else if ((mCurrState > 131076) && (mCurrState <= 131082) &&
                            x > (mCropScreenRect.left - MAGNETIC_OFFSET / 2.0f) && x < (mCropScreenRect.left) &&
                            y > (mCropScreenRect.bottom) && y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f)) {
                        mCropScreenRect.bottom = y;
                        mCropScreenRect.left = x;
                        mMode = 3;
                    } else if ((mCurrState > 131076) && (mCurrState <= 131082) &&
                            x > (mCropScreenRect.right) && x < (mCropScreenRect.right + MAGNETIC_OFFSET / 2.0f) &&
                            y > (mCropScreenRect.bottom) && y < (mCropScreenRect.bottom + MAGNETIC_OFFSET / 2.0f)) {
                        mCropScreenRect.right = x;
                        mCropScreenRect.bottom = y;
                        mMode = 2;
                    } else if (x > (mCropScreenRect.left - 50) && x < (mCropScreenRect.left + 50) &&
                            y > (mCropScreenRect.top - 50) && y < (mCropScreenRect.top + 50)) {
                        // dx and dy hold the finger's offset from the grabbed edge, so the edge
                        // keeps that offset instead of jumping under the finger on the first move.
                        dx = x - mCropScreenRect.left;
                        dy = y - mCropScreenRect.top;
                        touchDownX = mCropScreenRect.left;
                        touchDownY = mCropScreenRect.top;
                        mMode = 0;
                    } else if (x > (mCropScreenRect.right - 50) && x < (mCropScreenRect.right + 50) &&
                            y > (mCropScreenRect.top - 50) && y < (mCropScreenRect.top + 50)) {
                        dx = x - mCropScreenRect.right;
                        dy = y - mCropScreenRect.top;
                        mMode = 1;
                    } else if (x > (mCropScreenRect.left - 50) && x < (mCropScreenRect.left + 50) &&
                            y > (mCropScreenRect.bottom - 50) && y < (mCropScreenRect.bottom + 50)) {
                        dx = x - mCropScreenRect.left;
                        dy = y - mCropScreenRect.bottom;
                        mMode = 3;
                    } else if (x > (mCropScreenRect.right - 50) && x < (mCropScreenRect.right + 50) &&
                            y > (mCropScreenRect.bottom - 50) && y < (mCropScreenRect.bottom + 50)) {
                        dx = x - mCropScreenRect.right;
                        dy = y - mCropScreenRect.bottom;
                        mMode = 2;
                    } else if ((mCurrState <= 131076) && x > (mCropScreenRect.left) && x < (mCropScreenRect.right) &&
                            y > (mCropScreenRect.top - 50) && y < (mCropScreenRect.top + 50)) {
                        dy = y - mCropScreenRect.top;
                        mMode = 4;
                    } else if ((mCurrState <= 131076) && x > (mCropScreenRect.left) && x < (mCropScreenRect.right) &&
                            y > (mCropScreenRect.bottom - 50) && y < (mCropScreenRect.bottom + 50)) {
                        dy = y - mCropScreenRect.bottom;
                        mMode = 7;
                    } else if ((mCurrState <= 131076) && x > (mCropScreenRect.left - 50) && x < (mCropScreenRect.left + 50) &&
                            y > (mCropScreenRect.top) && y < (mCropScreenRect.bottom)) {
                        dx = x - mCropScreenRect.left;
                        mMode = 5;
                    } else if ((mCurrState <= 131076) && x > (mCropScreenRect.right - 50) && x < (mCropScreenRect.right + 50) &&
                            y > (mCropScreenRect.top) && y < (mCropScreenRect.bottom)) {
                        dx = x - mCropScreenRect.right;
                        mMode = 6;
                    } else {
                        mMode = -1;
                    }
                    setMode(mMode);
                    mCropMoving = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only handle drags (modes 0 to 7) trigger auto-fit on release. A whole-frame
                    // move (mode 8) does not.
                    if (mMode != -1 && mMode < 8) {
                        runAutoFitAnimation();
                    }

                    setMode(-1);
                    mIsCropScaling = false;

                    mCropMoving = false;
                    // With no rotation, a frame larger in area than the scaled image is pulled
                    // back by adjusting each corner mode in turn.
                    if (mRotation == 0 && mScale * mCurrentRect.width() * mScale * mCurrentRect.height()
                            < mCropScreenRect.width() * mCropScreenRect.height()) {
                        Log.d("SPE_Adjustment", "Crop rect out of bounds");
                        adjustCropRect(0);
                        adjustCropRect(1);
                        adjustCropRect(3);
                        adjustCropRect(2);
                        updateCropWidget();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // This snapshot is used below to measure how far the frame's center shifted
                    // during this event.
                    RectF before = new RectF(mCropScreenRect);
                    if (mMode == 0) {
                        mCropScreenRect.left = x - dx;
                        mCropScreenRect.top = y - dy;
                    } else if (mMode == 1) {
                        mCropScreenRect.right = x - dx;
                        mCropScreenRect.top = y - dy;
                    } else if (mMode == 3) {
                        mCropScreenRect.left = x - dx;
                        mCropScreenRect.bottom = y - dy;
                    } else if (mMode == 2) {
                        mCropScreenRect.right = x - dx;
                        mCropScreenRect.bottom = y - dy;
                    } else if (mMode == 4) {
                        mCropScreenRect.top = y - dy;
                    } else if (mMode == 7) {
                        mCropScreenRect.bottom = y - dy;
                    } else if (mMode == 5) {
                        mCropScreenRect.left = x - dx;
                    } else if (mMode == 6) {
                        mCropScreenRect.right = x - dx;
                    } else if (mMode == 8) {
                        // Mode 8 translates the frame by the delta since the previous event. The
                        // touch-down point is then advanced, so each move is incremental.
                        mMoveTmp.set(mCropScreenRect);
                        mCropScreenRect.left = mCropScreenRect.left - touchDownX + x;
                        mCropScreenRect.right = mCropScreenRect.right - touchDownX + x;
                        mCropScreenRect.top = mCropScreenRect.top - touchDownY + y;
                        mCropScreenRect.bottom = mCropScreenRect.bottom - touchDownY + y;
                        touchDownX = x;
                        touchDownY = y;
                    }

                    if (mMode != -1 && mMode < 8) {
                        // If the frame still fits the full rect, or is narrower and shorter than
                        // it, a plain adjust is enough.
                        if (mCropFullRect.contains(mCropScreenRect) || (mCropScreenRect.width() < mCropFullRect.width()
                                && mCropScreenRect.height() < mCropFullRect.height())) {
                            adjustCropRect(mMode);
                            updateCropWidget();
                        } else {
                            adjustCropRect(mMode);
                            updateCropWidget();
                            float tranX = before.centerX() - mCropScreenRect.centerX();
                            float tranY = before.centerY() - mCropScreenRect.centerY();
                            // Rescale the preview and clamp the crop rect to the full rect
                            if (!isEqual(before, mCropScreenRect)
                                    && (Math.abs(tranX) >= mDensity
                                    || Math.abs(tranY) >= mDensity)) {
                                // This only zooms out while zoomed in past 1.0. The factor is
                                // blended 3:1 toward 1 to soften it. A width ratio of 0.8 and a
                                // height ratio of 0.9 give min 0.8, then (3 + 0.8) / 4 = 0.95, a
                                // 5% zoom-out per event.
                                if (mPinchHelper.getCurrentScale() > 1.0) {
                                    float wFactor = before.width() / mCropScreenRect.width();
                                    float hFactor = before.height() / mCropScreenRect.height();
                                    float factor = (wFactor > hFactor) ? hFactor : wFactor;
                                    factor = (3 + factor) / 4;
                                    mPinchHelper.setScale(mPinchHelper.getCurrentScale() * factor);
                                }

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
                        }
                        // In the lower states, the auto-correct rect follows every handle drag.
                        if (mCurrState <= 131076) {
                            calculateAutoCorrectRect();
                            updateCropWidget();
                        }
                    } else {
                        adjustCropRect(mMode);
                        updateCropWidget();
                    }
                    break;
                default:
                    break;
            }

            // No render is requested while auto-fit animates or when there is no context.
            if (!mIsAutoFitAnimationRunning && mContext != null)
                mContext.requestRender();

            return true;
        }
    }


    /**
     * Runs the segmentation engine for the current lasso state when the finger lifts. Results are
     * read from the static SemSegmentation.Result fields right after process() returns.
     */
    private void handleSmartTouchUp() {
        switch (mCurrState) {
            case 131086:
                setLassoModeVisibility(true);
                // The first lift only reveals the lasso controls and moves to 131088. No
                // segmentation runs.
                mStateManager.setState(131088);
                break;

            case 131088:
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_AUTO_SHAPE, "Snap to shape");
                mPointsToEngine = new int[mTouchPoints.size()];

                for (int i = 0; i < mPointsToEngine.length; i++)
                    mPointsToEngine[i] = mTouchPoints.get(i).intValue();

                // Engine calls in this state are serialized with any other code that synchronizes
                // on this instance.
                synchronized (this) {
                    this.segEng.process(SemSegmentation.Mode.AUTO_WITH_FG_LOOP_MARKER, mPointsToEngine);
                }

                // The contour list is cloned so later engine runs cannot replace mSmartContour's
                // list. ArrayList.clone is shallow, so the Path objects themselves are shared.
                if ((SemSegmentation.Result.segmentContour != null) && (SemSegmentation.Result.segmentContour.size() != 0))
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                else {
                    // An empty or absent contour shows a toast and clears mSmartContour. The mask
                    // is still copied below, and mSmartApplied is still set.
                    Toast.makeText(this.mContext.getContext(), R.string.cant_crop_picture_no_shape_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }

                // The mask pixels are copied into a byte array of exactly getByteCount() bytes.
                // mSmartMaskBitmap, by contrast, keeps a reference to the engine's bitmap.
                ByteBuffer tmpMask = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(tmpMask);
                mSmartMask = tmpMask.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;

                // The widget receives the engine's own contour list, not the clone held in
                // mSmartContour.
                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();
                mSmartApplied = true;
                break;

            case 131089:
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_ADD, "Select manually");

                // If no lasso point lies inside the image, the points are dropped and the engine
                // is called with an empty array.
                if (!canApplyLasso()) {
                    mTouchPoints.clear();
                    mTouchPointsOri.clear();
                }

                mPointsToEngine = new int[mTouchPoints.size()];

                for (int i = 0; i < mPointsToEngine.length; i++) {
                    mPointsToEngine[i] = mTouchPoints.get(i).intValue();
                }

                this.segEng.process(SemSegmentation.Mode.MANUAL_WITH_FG_LOOP_MARKER, mPointsToEngine);
                if ((SemSegmentation.Result.segmentContour != null) && (SemSegmentation.Result.segmentContour.size() != 0))
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                else {
                    Toast.makeText(this.mContext.getContext(), R.string.cant_crop_picture_no_shape_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }

                ByteBuffer tmpMask1 = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(tmpMask1);
                mSmartMask = tmpMask1.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;

                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();
                mSmartApplied = true;
                break;

            case 131090:
                Utils.insertEventSALog(Constants.SCREEN_LASSO, Constants.FEATURE_LASSO_REMOVE, "Deselect");
                mPointsToEngine = new int[mTouchPoints.size()];
                for (int i = 0; i < mPointsToEngine.length; i++) {
                    mPointsToEngine[i] = mTouchPoints.get(i).intValue();
                }

                // Deselect uses the background marker, so the traced loop is taken away from the
                // current selection.
                this.segEng.process(SemSegmentation.Mode.MANUAL_WITH_BG_LOOP_MARKER, mPointsToEngine);
                if ((SemSegmentation.Result.segmentContour != null) && (SemSegmentation.Result.segmentContour.size() != 0))
                    mSmartContour = (ArrayList) SemSegmentation.Result.segmentContour.clone();
                else {
                    Toast.makeText(this.mContext.getContext(), R.string.cant_crop_picture_no_shape_detected, Toast.LENGTH_SHORT).show();
                    mSmartContour = null;
                }
                ByteBuffer tmpMask2 = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(tmpMask2);
                mSmartMask = tmpMask2.array();
                maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                maskHeight = SemSegmentation.Result.maskBitmap.getHeight();
                mSmartMaskBitmap = SemSegmentation.Result.maskBitmap;

                mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                mSmartWidget.clearTouchLines();
                mSmartApplied = true;
                break;
        }
    }


    /**
     * Compares coordinates truncated toward zero, so sub-pixel differences are ignored.
     */
    private static boolean isEqual(RectF srcRect, RectF dstRect) {
        return (int) srcRect.left == (int) dstRect.left && (int) srcRect.top == (int) dstRect.top
                && (int) srcRect.right == (int) dstRect.right
                && (int) srcRect.bottom == (int) dstRect.bottom;
    }


    /**
     * Returns the nine matrix values of S(scale)·R(rotate)·T(tran)·P. P is the current transform,
     * built as rotate, then scale, then translate. The pre* calls mean a point passes through P
     * first and the new scale last.
     */
    private static float[] calculatePinchMatrix(float scale, float rotate, float tranX, float tranY, float currentScale,
                                                float currentRotate, float currentTranX, float currentTranY) {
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
     * Animates the crop rectangle so that it fits the full crop area.
     */
    private void runAutoFitAnimation() {

        final RectF finalRectF = calculateFitRect(mCropScreenRect);

        //check maximum scale
        float scale = finalRectF.width() / mCropScreenRect.width();
        // Caps the combined zoom at 10x by shrinking the fitted rect about its own center. For
        // example, a current scale of 4 and a fit scale of 5 give 20, so adjustScale is 0.5 and
        // the result stays at 10.
        if (mPinchHelper.getCurrentScale() * scale > 10.0f) {
            float adjustScale = 10.0f / (mPinchHelper.getCurrentScale() * scale);
            Matrix m = new Matrix();
            m.setScale(adjustScale, adjustScale, finalRectF.centerX(), finalRectF.centerY());
            m.mapRect(finalRectF);
        }

        final float finalScale = finalRectF.width() / mCropScreenRect.width();
        final float finalTranslateX = finalRectF.centerX() - mCropScreenRect.centerX();
        final float finalTranslateY = finalRectF.centerY() - mCropScreenRect.centerY();

        // Exact float equality, so only a rect that is already fitted skips the animation. The
        // specific-ratio flag is still cleared so the widget refreshes.
        if (finalScale == 1.0f && finalTranslateX == 0f && finalTranslateY == 0f) {
            if (mIsSpecificRatio) {
                mIsSpecificRatio = false;
                updateCropWidget();
            }
        } else {
            mGLAutoFitAnimation = new GLCropAnimation(mContext.getContext(), mCropScreenRect, finalRectF);
            mGLAutoFitAnimation.setDuration(300);
            mGLAutoFitAnimation.setInterpolator(new SineInOut60());

            mGLAutoFitAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsAutoFitAnimationRunning = true;

                    mPreview.setCropAnimation(mGLAutoFitAnimation);
                    if (mContext != null) {
                        mContext.requestRender();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Holding the mPinchHelper lock makes the rect, the flags and the pinch matrix
                    // change together for any code that synchronizes on the same object.
                    synchronized (mPinchHelper) {
                        mPreview.setCropAnimation(null);

                        mIsAutoFitAnimationRunning = false;
                        mGLAutoFitAnimation = null;
                        mCropScreenRect.set(finalRectF);
                        mIsSpecificRatio = false;
                        updateCropWidget();

                        // The crop-to-fit move is applied first and the stored
                        // mScale/mRotate/mTransX/mTransY transform last. Only the translation
                        // entries are read back; the new scale is the old one multiplied by
                        // finalScale.
                        float[] values = calculatePinchMatrix(finalScale, 0, finalTranslateX,
                                finalTranslateY, mScale, mRotate, mTransX, mTransY);
                        mPinchHelper.updatePinchMatrix(mPinchHelper.getCurrentRotate(),
                                mPinchHelper.getCurrentScale() * finalScale, values[Matrix.MTRANS_X],
                                values[Matrix.MTRANS_Y]);
                    }
                }

                // On cancel the crop rect and pinch matrix keep their pre-animation values; only
                // the animation state is cleared.
                @Override
                public void onAnimationCancel(Animator animation) {
                    mPreview.setCropAnimation(null);

                    mIsAutoFitAnimationRunning = false;
                    mGLAutoFitAnimation = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mGLAutoFitAnimation.startAnimation(mContext.getContext(), mGLContext.getSurfaceWidth(),
                    mGLContext.getSurfaceHeight());

        }
    }


    private void calculateAutoCorrectRect() {

        // This is set optimistically and reset to false whenever no preset ratio matches.
        mIsSpecificRatio = true;

        boolean isZoomApplied = Float.compare(mPreview.getCurrentPinchZoom(), 1.0f) != 0;
        // A crop counts as applied only when it is more than 2 px smaller than mNormalRect in
        // width or height.
        boolean isCropApplied = mNormalRect.width() - mCropScreenRect.width() > 2
                || mNormalRect.height() - mCropScreenRect.height() > 2;

        if (isZoomApplied || isCropApplied) {
            float ratio = mCropScreenRect.width() / mCropScreenRect.height();

            /**
             * 1:1
             */
            if (checkApproximately(ratio, ONE_BY_ONE)) {
                mCropScreenRect.set(findAutoCorrectRect(ONE_BY_ONE));
                mLabelIndex = 0;
                return;
            }

            /**
             * 3:4
             */
            if (checkApproximately(ratio, THREE_BY_FOUR)) {
                mCropScreenRect.set(findAutoCorrectRect(THREE_BY_FOUR));
                mLabelIndex = 1;
                return;
            }

            /**
             * 4:3
             */
            if (checkApproximately(ratio, FOUR_BY_THREE)) {
                mCropScreenRect.set(findAutoCorrectRect(FOUR_BY_THREE));
                mLabelIndex = 2;
                return;
            }

            /**
             * 9:16
             */
            if (checkApproximately(ratio, NINE_BY_SIXTEEN)) {
                mCropScreenRect.set(findAutoCorrectRect(NINE_BY_SIXTEEN));
                mLabelIndex = 3;
                return;
            }

            /**
             * 16:9
             */
            if (checkApproximately(ratio, SIXTEEN_BY_NINE)) {
                mCropScreenRect.set(findAutoCorrectRect(SIXTEEN_BY_NINE));
                mLabelIndex = 4;
                return;
            }

            /**
             * 9:18
             */
            if (checkApproximately(ratio, NINE_BY_EIGHTTEEN)) {
                mCropScreenRect.set(findAutoCorrectRect(NINE_BY_EIGHTTEEN));
                mLabelIndex = 5;
                return;
            }

            /**
             * 18:9
             */
            if (checkApproximately(ratio, EIGHTTEEN_BY_NINE)) {
                mCropScreenRect.set(findAutoCorrectRect(EIGHTTEEN_BY_NINE));
                mLabelIndex = 6;
                return;
            }

            // The first matching preset wins. mLabelIndex 0..6 follows the check order above, and
            // -1 means no preset.
            mLabelIndex = -1;
            mIsSpecificRatio = false;
        } else {
            mLabelIndex = -1;
            mIsSpecificRatio = false;
        }
    }


    /**
     * Closed interval of ratioDST ± mEpsilon. With mEpsilon at 0, only an exact float match
     * succeeds.
     */
    public boolean checkApproximately(float ratioSrc, float ratioDST) {
        return (ratioSrc >= ratioDST - mEpsilon) && (ratioSrc <= ratioDST + mEpsilon);
    }


    public RectF findAutoCorrectRect(float ratio) {
        float x1 = mCropScreenRect.left;
        float y1 = mCropScreenRect.top;
        float x2 = mCropScreenRect.right;
        float y2 = mCropScreenRect.bottom;
        float w = mCropScreenRect.width();
        float h = mCropScreenRect.height();

        /**
         * Calculates width and height
         */
        float tmpW = mCropScreenRect.height() * ratio;
        float tmpH = mCropScreenRect.width() / ratio;
        // Only ever shrinks one side to reach the ratio, never grows. For example, 400x300 at
        // ratio 1 gives w = 300 and h = 300.
        if (tmpW < w) {
            w = tmpW;
        } else {
            h = tmpH;
        }

        // mMode tells which edge or corner of the crop rect is being dragged
        switch (mMode) {
        case 0:
            x1 = x2 - w;
            y1 = y2 - h;
            break;
        case 1:
            x2 = x1 + w;
            y1 = y2 - h;
            break;
        case 2:
            x2 = x1 + w;
            y2 = y1 + h;
            break;
        case 3:
            x1 = x2 - w;
            y2 = y1 + h;
            break;
        case 4:
            y1 = y2 - h;
            break;
        case 7:
            y2 = y1 + h;
            break;
        case 5:
            x1 = x2 - w;
            break;
        case 6:
            x2 = x1 + w;
            break;
        }

        return new RectF(x1, y1, x2, y2);
    }


    /**
     * Uniformly scales initRectF to the largest size that fits inside mCropFullRect, centered,
     * keeping its aspect ratio. For example, a 1000x500 bound and a 200x200 rect give scale 2.5
     * and a 500x500 result with left offset 250. A zero height makes the ratios infinite or NaN.
     */
    private RectF calculateFitRect(RectF initRectF) {
        RectF ret = new RectF();
        float boundRatio = mCropFullRect.width() / mCropFullRect.height();
        float targetRatio = initRectF.width() / initRectF.height();

        float left, right, top, bottom;

        if (boundRatio <= targetRatio) {

            float scale = mCropFullRect.width() / initRectF.width();

            left = mCropFullRect.left;
            right = mCropFullRect.right;
            float scaleHeight = scale * initRectF.height();
            top = mCropFullRect.top + (mCropFullRect.height() - scaleHeight) / 2;
            bottom = top + scaleHeight;
            ret.set(left, top, right, bottom);

        } else {

            float scale = mCropFullRect.height() / initRectF.height();

            top = mCropFullRect.top;
            bottom = mCropFullRect.bottom;
            float scaleWidth = scale * initRectF.width();
            left = mCropFullRect.left + (mCropFullRect.width() - scaleWidth) / 2;
            right = left + scaleWidth;
            ret.set(left, top, right, bottom);
        }

        return ret;
    }


    /*
    Touch modes:
    0 top-left corner, 1 top-right corner, 2 bottom-right corner, 3 bottom-left corner,
    4 top edge, 5 left edge, 6 right edge, 7 bottom edge, 8 move, 10 whole rectangle.
    States above 131076 keep the crop rectangle's aspect ratio.
    */
    private void adjustCropRect(final int touchMode) {
        long s = SystemClock.currentThreadTimeMillis();

        // The minimum crop size never exceeds mCurrentRect, so a small image can still hold a crop
        // that meets it. Example: mCurrentRect 150 high caps cropMinHeight at 150 even though
        // mMinCropHeight is 200.
        final float cropMinHeight = Math.min(mMinCropHeight, mCurrentRect.height());
        final float cropMinWidth = Math.min(mMinCropWidth, mCurrentRect.width());

        // Each corner case writes only the two edges that meet at the dragged corner, so the
        // opposite corner stays fixed as the anchor. Cases 4 to 7 write a single edge. Cases 8 and
        // 10 shift or refit the whole rectangle. Any other touchMode falls to default and leaves
        // the rectangle untouched.
        switch (touchMode) {
            case 0:
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;	}
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {    mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;	}

                if (mRotation == 0f) {
                    final float leftBoundary = mImageVertices[0];
                    final float topBoundary = mImageVertices[1];

                    mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBoundary);
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                    // Aspect-locked drag. The steps run in this order: clamp to the image, trim
                    // the longer side to tmpRectF's ratio, restore the minimum size, then clamp to
                    // the image again. The boundary checks run last. So when the image is too
                    // small for the minimum, the rectangle ends up inside the image at under the
                    // minimum size, not outside it.
                    if (mCurrState > 131076){
                        // Compares the crop's height/width with tmpRectF's and shortens whichever
                        // side is too long, always by moving the dragged edge. Example: tmpRectF
                        // 400 wide and 300 high gives 0.75. A 200 by 200 crop has 1.0, which is
                        // taller, so top becomes bottom - 150.
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        // Clamping left shrinks the width, so top is re-derived from the ratio. If
                        // top then has to be clamped, the shorter height moves left further right.
                        // After both checks both bounds therefore hold.
                        if (mCropScreenRect.left < leftBoundary) {
                            mCropScreenRect.left = leftBoundary;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }
                    }

                } else if (mRotation > 0){
                    // x of the left edge (vertex 0 to vertex 2) at the crop's bottom y. Every
                    // slanted-edge bound below uses the same two-point line form. Example: a left
                    // edge from (120, 40) to (40, 440) at y = 240 gives 120 + (240 - 40) * (120 -
                    // 40) / (40 - 440) = 80. These formulas run only when mRotation is non-zero. A
                    // zero difference in a denominator would give infinity or NaN in float
                    // arithmetic, not an exception.
                    final float leftBNvrb = mImageVertices[0] +
                        (mCropScreenRect.bottom - mImageVertices[1]) *
                        (mImageVertices[0] - mImageVertices[4]) /
                        (mImageVertices[1] - mImageVertices[5]);

                    // x where the top edge (vertex 0 to vertex 1) reaches bottom - cropMinHeight,
                    // the highest the top can be while keeping the minimum height. left must clear
                    // this point as well, so that at the crop's left x the top edge leaves room
                    // for that height.
                    final float leftBNclb = mImageVertices[0] +
                        (mCropScreenRect.bottom - cropMinHeight - mImageVertices[1]) *
                        (mImageVertices[0] - mImageVertices[2]) /
                        (mImageVertices[1] - mImageVertices[3]);

                    float leftBoundary = Math.max(leftBNvrb, leftBNclb);

                    // If the top-edge point lies right of the fixed right edge, using it would
                    // make left greater than right. In that case only the left-edge bound applies.
                    if (leftBNclb > mCropScreenRect.right) leftBoundary = leftBNvrb;

                    if (mCurrState > 131076){
                        mCropScreenRect.left = Math.max(leftBoundary, mCropScreenRect.left);

                        // Top cap for an aspect-locked drag on a rotated image. It is the point
                        // where the top edge (vertex 0 to vertex 1) crosses the line through
                        // mTmpRect's (right, bottom) and (left, top). The code reads index 1 of
                        // the result as y. A corner dragged at a fixed ratio away from a fixed
                        // opposite corner moves along such a diagonal, so this crossing is the
                        // highest the top can go while the corner stays on the image.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                            mImageVertices[2], mImageVertices[3], mTmpRect.right, mTmpRect.bottom, mTmpRect.left, mTmpRect.top);
                        float topBoundary = p1[1];
                        mCropScreenRect.top = Math.max(topBoundary, mCropScreenRect.top);

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.left < leftBoundary) {
                            mCropScreenRect.left = leftBoundary;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }


                    } else {
                        // Unrotated-ratio drag on a rotated image. This tests (left, top), (left,
                        // bottom) and (right, top). (right, bottom) is not tested because this
                        // drag never moves it.
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                        boolean TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);

                        // Correction happens only when one of the tested points lies outside. A
                        // drag that stays inside keeps exactly the position it was given.
                        if ((BLin && BRin && TRin) == false) {

                            // If left is still inside its bound, left is kept and top slides onto
                            // the top edge at that x. Otherwise left is pinned to the bound and
                            // top becomes the lower of its current value and the top edge at the
                            // bound.
                            if (mCropScreenRect.left > leftBoundary) {
                                mCropScreenRect.top = mImageVertices[1] +
                                        (mImageVertices[3] - mImageVertices[1]) *
                                        (mCropScreenRect.left - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]) ;

                            } else {
                                mCropScreenRect.left = leftBoundary;
                                final float trYPrLftBndr = mImageVertices[1] +
                                        (mImageVertices[3] - mImageVertices[1]) *
                                        (leftBoundary - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);
                                mCropScreenRect.top = Math.max(trYPrLftBndr, mCropScreenRect.top);
                            }

                            // The top must also stay below the right edge at the crop's right x.
                            // Otherwise the (right, top) point would fall outside the image.
                            final float trRightYPnt = mImageVertices[3] +
                                (mImageVertices[7] - mImageVertices[3]) *
                                    (mCropScreenRect.right - mImageVertices[2]) /
                                    (mImageVertices[6] - mImageVertices[2]);
                            mCropScreenRect.top = Math.max(trRightYPnt, mCropScreenRect.top);


                        }
                    }

                } else {
                    // Negative rotation: the top is bounded by the top edge at the crop's right x.
                    // It is also bounded by the left edge at right - cropMinWidth, the furthest
                    // left can reach while keeping the minimum width. The larger y is the tighter
                    // bound.
                    final float topBPTRB = mImageVertices[1] +
                        (mCropScreenRect.right - mImageVertices[0]) *
                        (mImageVertices[3] - mImageVertices[1]) /
                        (mImageVertices[2] - mImageVertices[0]);

                    final float topBPBLM = mImageVertices[1] +
                        (mCropScreenRect.right - cropMinWidth - mImageVertices[0]) *
                        (mImageVertices[5] - mImageVertices[1]) /
                        (mImageVertices[4] - mImageVertices[0]);

                    float topBoundary = Math.max(topBPTRB, topBPBLM);

                    // leftBVBB is the x of the bottom edge at the crop's bottom y. leftBVBT is the
                    // x of the left edge at topBoundary. leftBVBT is read only in the unlocked
                    // fallback.
                    final float leftBVBB = mImageVertices[4] +
                        (mCropScreenRect.bottom - mImageVertices[5]) *
                        (mImageVertices[6] - mImageVertices[4]) /
                        (mImageVertices[7] - mImageVertices[5]);

                    final float leftBVBT = mImageVertices[4] +
                        (topBoundary - mImageVertices[5]) *
                        (mImageVertices[0] - mImageVertices[4]) /
                        (mImageVertices[1] - mImageVertices[5]);

                    // The top is clamped before the branch splits, so the locked and unlocked
                    // paths both start from a top that already respects topBoundary.
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                    if (mCurrState > 131076){

                        // Left cap: the x (index 0) where the left edge (vertex 0 to vertex 2)
                        // crosses the line through mTmpRect's bottom-right and top-left points. It
                        // is combined with the bottom-edge bound leftBVBB, and the larger one
                        // applies.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                            mImageVertices[4], mImageVertices[5], mTmpRect.right, mTmpRect.bottom, mTmpRect.left, mTmpRect.top);
                        float leftBoundary = p1[0];

                        mCropScreenRect.left = Math.max(mCropScreenRect.left,
                            Math.max(leftBVBB, leftBoundary));

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        // Both left bounds are re-applied together because either of them may be
                        // the binding one.
                        if (mCropScreenRect.left < Math.max(leftBVBB, leftBoundary)) {
                            mCropScreenRect.left = Math.max(leftBVBB, leftBoundary);
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        // Tests (right, top), (left, top) and (left, bottom). The fixed (right,
                        // bottom) point is not moved by this drag.
                        boolean TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                        boolean TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);

                        if ((TRin && TLin && BLin) == false) {
                            // If top is below its bound, left slides onto the left edge at the
                            // current top, but never left of leftBVBB. Otherwise top is pinned to
                            // the bound and left takes the tighter of the two left bounds.
                            if (mCropScreenRect.top > topBoundary) {
                                mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.top -
                                    mImageVertices[1]) * (mImageVertices[4] - mImageVertices[0]) /
                                    (mImageVertices[5] - mImageVertices[1]);
                                mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBVBB);

                            } else {
                                mCropScreenRect.top = topBoundary;
                                float leftBoundTB = Math.max(leftBVBB, leftBVBT);
                                mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBoundTB);
                            }
                        }
                    }


                }
                break;

            case 1:
                // The minimum width is restored by moving right away from the fixed left. The
                // minimum height is restored by moving top up from the fixed bottom.
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                }
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                    mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                }

                if (mRotation == 0f) {
                    final float rightBoundary = mImageVertices[2];
                    final float topBoundary = mImageVertices[1];

                    mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBoundary);
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                    // Same order as the top-left corner: ratio trim, minimum size, then the image
                    // bounds last. Here right moves instead of left.
                    if (mCurrState > 131076){
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > rightBoundary) {
                            mCropScreenRect.right = rightBoundary;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }
                    }

                } else if (mRotation > 0){
                    // Positive rotation: the top is bounded by the top edge at the crop's left x.
                    // It is also bounded by the right edge at left + cropMinWidth, the nearest
                    // right can come while keeping the minimum width. The larger y wins.
                    final float topBPTTA = mImageVertices[1] +
                            (mCropScreenRect.left - mImageVertices[0]) *
                                (mImageVertices[3] - mImageVertices[1]) /
                                (mImageVertices[2] - mImageVertices[0]);

                    final float topBPTTMW = mImageVertices[7] +
                            (mCropScreenRect.left + cropMinWidth - mImageVertices[6]) *
                            (mImageVertices[3] - mImageVertices[7]) /
                            (mImageVertices[2] - mImageVertices[6]);

                    float topBoundary = Math.max(topBPTTA, topBPTTMW);

                    // rightBPRVB is the x of the bottom edge at the crop's bottom. rightBPRVT is
                    // the x of the right edge at topBoundary and is read only in the unlocked
                    // fallback.
                    final float rightBPRVB = mImageVertices[4] +
                            (mCropScreenRect.bottom - mImageVertices[5]) *
                                (mImageVertices[6] - mImageVertices[4]) /
                                (mImageVertices[7] - mImageVertices[5]);
                    final float rightBPRVT = mImageVertices[6] +
                            (topBoundary - mImageVertices[7]) *
                            (mImageVertices[2] - mImageVertices[6]) /
                            (mImageVertices[3] - mImageVertices[7]);

                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                    if (mCurrState > 131076){
                        // Right cap: the x where the right edge crosses the line through
                        // mTmpRect's (right, top) and (left, bottom). That is the diagonal a
                        // locked top-right corner travels along from its fixed bottom-left. The
                        // smaller of this and rightBPRVB applies.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[2], mImageVertices[3],
                            mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.top, mTmpRect.left, mTmpRect.bottom);
                        float rightBoundary = p1[0];

                        mCropScreenRect.right = Math.min(mCropScreenRect.right,
                            Math.min(rightBPRVB, rightBoundary));

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                    tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                    tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        // Both right bounds are re-applied together, and the smaller one binds.
                        if (mCropScreenRect.right > Math.min(rightBPRVB, rightBoundary)) {
                            mCropScreenRect.right = Math.min(rightBPRVB, rightBoundary);
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        // Tests (right, top), (right, bottom) and (left, top). The fixed (left,
                        // bottom) point is left out.
                        boolean TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);

                        if ((TLin && BRin && BLin) == false) {
                            // If top is below its bound, right slides onto the right edge at the
                            // current top, capped by rightBPRVB. Otherwise top is pinned and right
                            // takes the tighter of the two right bounds.
                            if (mCropScreenRect.top > topBoundary) {
                                mCropScreenRect.right = mImageVertices[2] + (mCropScreenRect.top -
                                        mImageVertices[3]) * (mImageVertices[6] - mImageVertices[2]) /
                                        (mImageVertices[7] - mImageVertices[3]);
                                mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBPRVB);

                            } else {
                                mCropScreenRect.top = topBoundary;
                                float rightBund = Math.min(rightBPRVB, rightBPRVT);
                                mCropScreenRect.right =  Math.min(mCropScreenRect.right, rightBund);
                            }
                        }
                    }

                } else {
                    // Negative rotation: right is bounded by the right edge x at the crop's bottom
                    // and by the top edge x at bottom - cropMinHeight. The smaller wins.
                    final float rightBPRVB = mImageVertices[2] +
                            (mCropScreenRect.bottom - mImageVertices[3]) *
                            (mImageVertices[2] - mImageVertices[6]) /
                            (mImageVertices[3] - mImageVertices[7]);
                    final float rightBPRVT = mImageVertices[2] +
                            (mCropScreenRect.bottom - cropMinHeight - mImageVertices[3]) *
                            (mImageVertices[2] - mImageVertices[0]) /
                            (mImageVertices[3] - mImageVertices[1]);

                    float rightBoundary = Math.min(rightBPRVB, rightBPRVT);

                    // If the top-edge point lies left of the fixed left edge, using it would make
                    // right smaller than left. In that case only the right-edge bound applies.
                    if (rightBPRVT < mCropScreenRect.left) rightBoundary = rightBPRVB;

                    if (mCurrState > 131076){
                        mCropScreenRect.right = Math.min(rightBoundary, mCropScreenRect.right);

                        // Top cap: the y where the top edge crosses the line through mTmpRect's
                        // (right, top) and (left, bottom).
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                            mImageVertices[2], mImageVertices[3], mTmpRect.right, mTmpRect.top, mTmpRect.left, mTmpRect.bottom);
                        float topBoundary = p1[1];
                        mCropScreenRect.top = Math.max(topBoundary, mCropScreenRect.top);

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > rightBoundary) {
                            mCropScreenRect.right = rightBoundary;
                            mCropScreenRect.top = mCropScreenRect.bottom - mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.top < topBoundary) {
                            mCropScreenRect.top = topBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }
                    } else {

                        // Tests (right, top), (right, bottom) and (left, top). The fixed (left,
                        // bottom) point is left out.
                        boolean  TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                        boolean  BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean  TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);

                        if ((TRin && BRin && TLin) == false) {
                            // If right is inside its bound, right is kept and top slides onto the
                            // top edge at that x. Otherwise right is pinned and top becomes the
                            // lower of its current value and the top edge at the bound.
                            if (mCropScreenRect.right < rightBoundary) {
                                mCropScreenRect.top = mImageVertices[1] + (mImageVertices[3] -
                                        mImageVertices[1]) * (mCropScreenRect.right - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);

                            } else {
                                mCropScreenRect.right = rightBoundary;
                                final float trYPrRgtBndr = mImageVertices[1] + (mImageVertices[3]
                                        - mImageVertices[1]) * (rightBoundary - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);
                                mCropScreenRect.top = Math.max(trYPrRgtBndr, mCropScreenRect.top);
                            }

                            // The top is also kept below the left edge at the crop's left x, which
                            // covers the (left, top) point.
                            final float trYLftPnt = mImageVertices[1] + (mImageVertices[5]
                                    - mImageVertices[1]) * (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[4] - mImageVertices[0]);
                            mCropScreenRect.top = Math.max(trYLftPnt, mCropScreenRect.top);
                        }
                    }

                }
                break;

            case 3:
                // The minimum width is restored by moving left away from the fixed right. The
                // minimum height is restored by moving bottom down from the fixed top.
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;	}
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {    mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;	}

                if (mRotation == 0f) {
                    final float leftBoundary = mImageVertices[0];
                    final float botBoundary = mImageVertices[5];

                    mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBoundary);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, botBoundary);

                    // Same locked order as the other corners; here bottom and left are the moving
                    // edges.
                    if (mCurrState > 131076){
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.left < leftBoundary) {
                            mCropScreenRect.left = leftBoundary;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > botBoundary) {
                            mCropScreenRect.bottom = botBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }
                    }

                } else if (mRotation > 0){
                    // Positive rotation: bottom is bounded by the bottom edge y at the crop's
                    // right x. It is also bounded by the left edge y at right - cropMinWidth. The
                    // smaller y wins.
                    final float bottomBPBB = mImageVertices[5] +
                        (mCropScreenRect.right - mImageVertices[4]) *
                            (mImageVertices[7] - mImageVertices[5]) /
                            (mImageVertices[6] - mImageVertices[4]);
                    final float bottomBPBB2= mImageVertices[5] +
                        (mCropScreenRect.right - cropMinWidth - mImageVertices[4]) *
                            (mImageVertices[1] - mImageVertices[5]) /
                            (mImageVertices[0] - mImageVertices[4]);
                    float bottomBoundary = Math.min(bottomBPBB, bottomBPBB2);

                    // leftBPLV is the x of the top edge at the crop's top. leftBPLVB is the x of
                    // the left edge at bottomBoundary and is read only in the unlocked fallback.
                    final float leftBPLV = mImageVertices[0] +
                        (mCropScreenRect.top - mImageVertices[1]) *
                            (mImageVertices[2] - mImageVertices[0]) /
                            (mImageVertices[3] - mImageVertices[1]);
                    final float leftBPLVB = mImageVertices[4] +
                        (bottomBoundary - mImageVertices[5]) *
                            (mImageVertices[0] - mImageVertices[4]) /
                            (mImageVertices[1] - mImageVertices[5]);

                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                    if (mCurrState > 131076){
                        // Left cap: the x where the left edge crosses the line through mTmpRect's
                        // (right, top) and (left, bottom). That is the diagonal of a bottom-left
                        // drag anchored at the top-right.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[0], mImageVertices[1],
                            mImageVertices[4], mImageVertices[5], mTmpRect.right, mTmpRect.top, mTmpRect.left, mTmpRect.bottom);
                        float leftBoundary = p1[0];

                        mCropScreenRect.left = Math.max(mCropScreenRect.left,
                            Math.max(leftBPLV, leftBoundary));

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.left < Math.max(leftBPLV, leftBoundary)) {
                            mCropScreenRect.left = Math.max(leftBPLV, leftBoundary);
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {
                        // Tests (left, bottom), (right, bottom) and (left, top). The fixed (right,
                        // top) point is left out.
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);

                        if ((BLin && BRin && TLin) == false) {
                            // If bottom is above its bound, left slides onto the left edge at the
                            // current bottom, never left of leftBPLV. Otherwise bottom is pinned
                            // and left takes the tighter bound.
                            if (mCropScreenRect.bottom < bottomBoundary) {
                                mCropScreenRect.left = mImageVertices[0] + (mCropScreenRect.bottom -
                                        mImageVertices[1]) * (mImageVertices[4] - mImageVertices[0]) /
                                        (mImageVertices[5] - mImageVertices[1]);
                                mCropScreenRect.left = Math.max(mCropScreenRect.left, leftBPLV);

                            } else {
                                mCropScreenRect.bottom = bottomBoundary;
                                float rtBord = Math.max(leftBPLVB, leftBPLV);
                                mCropScreenRect.left = Math.max(mCropScreenRect.left, rtBord);
                            }
                        }
                    }

                } else {
                    // Negative rotation: left is bounded by the left edge x at the crop's top and
                    // by the bottom edge x at top + cropMinHeight. The larger wins.
                    final float leftBPLT = mImageVertices[0] +
                        (mCropScreenRect.top - mImageVertices[1]) *
                            (mImageVertices[0] - mImageVertices[4]) /
                            (mImageVertices[1] - mImageVertices[5]);
                    final float leftBPLTMH = mImageVertices[6] +
                        (mCropScreenRect.top + cropMinHeight - mImageVertices[7]) *
                            (mImageVertices[6] - mImageVertices[4]) /
                            (mImageVertices[7] - mImageVertices[5]);

                    float leftBoundary = Math.max(leftBPLT, leftBPLTMH);

                    // If the bottom-edge point lies right of the fixed right edge, using it would
                    // invert the rectangle. In that case only the left-edge bound applies.
                    if (leftBPLTMH > mCropScreenRect.right) leftBoundary = leftBPLT;

                    if (mCurrState > 131076){
                        mCropScreenRect.left = Math.max(leftBoundary, mCropScreenRect.left);

                        // Bottom cap: the y where the bottom edge crosses the line through
                        // mTmpRect's (right, top) and (left, bottom).
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[4], mImageVertices[5],
                            mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.top, mTmpRect.left, mTmpRect.bottom);
                        float bottomBoundary = p1[1];
                        mCropScreenRect.bottom = Math.min(bottomBoundary, mCropScreenRect.bottom);

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.left < leftBoundary) {
                            mCropScreenRect.left = leftBoundary;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.left = mCropScreenRect.right - mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean TLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.top);

                        if ((BLin && BRin && TLin) == false) {
                            // If left is inside its bound, bottom slides onto the bottom edge at
                            // that x. Otherwise left is pinned and bottom becomes the higher of
                            // its current value and the bottom edge at the bound.
                            if (mCropScreenRect.left > leftBoundary) {
                                mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[7] -
                                        mImageVertices[5]) * (mCropScreenRect.left - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);

                            } else {
                                mCropScreenRect.left = leftBoundary;
                                final float yBtPntLftBnd = mImageVertices[5] + (mImageVertices[7] -
                                        mImageVertices[5]) * (leftBoundary - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);
                                mCropScreenRect.bottom = Math.min(yBtPntLftBnd, mCropScreenRect.bottom);
                            }

                            // The bottom is also kept above the right edge at the crop's right x.
                            final float rightSideBP = mImageVertices[3] + (mImageVertices[7] -
                                    mImageVertices[3]) * (mCropScreenRect.right - mImageVertices[2]) /
                                    (mImageVertices[6] - mImageVertices[2]);
                            mCropScreenRect.bottom = Math.min(rightSideBP, mCropScreenRect.bottom);
                        }
                    }

                }
            break;

            case 2:
                // The minimum width is restored by moving right from the fixed left. The minimum
                // height is restored by moving bottom from the fixed top.
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;	}
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {    mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;	}

                if (mRotation == 0f) {
                    final float rightBoundary = mImageVertices[2];
                    final float bottomBoundary = mImageVertices[5];

                    mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBoundary);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                    if (mCurrState > 131076){
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                            (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > rightBoundary) {
                            mCropScreenRect.right = rightBoundary;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }
                    }

                } else if (mRotation > 0){
                    // Positive rotation: right is bounded by the right edge x at the crop's top
                    // and by the bottom edge x at top + cropMinHeight. The smaller wins.
                    final float rightBPRB = mImageVertices[2] +
                        (mCropScreenRect.top - mImageVertices[3]) *
                            (mImageVertices[2] - mImageVertices[6]) /
                            (mImageVertices[3] - mImageVertices[7]) ;

                    final float rightBPRBMH = mImageVertices[4] +
                        (mCropScreenRect.top + cropMinHeight - mImageVertices[5]) *
                            (mImageVertices[4] - mImageVertices[6]) /
                            (mImageVertices[5] - mImageVertices[7]);

                    float rightBoundary = Math.min(rightBPRB, rightBPRBMH);

                    // If the bottom-edge point lies left of the fixed left edge, using it would
                    // invert the rectangle. In that case only the right-edge bound applies.
                    if (rightBPRBMH < mCropScreenRect.left) rightBoundary = rightBPRB;

                    if (mCurrState > 131076){
                        mCropScreenRect.right = Math.min(rightBoundary, mCropScreenRect.right);

                        // Bottom cap: the y where the bottom edge crosses the line through
                        // mTmpRect's (left, top) and (right, bottom). That is the diagonal of a
                        // bottom-right drag anchored at the top-left.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[4], mImageVertices[5],
                            mImageVertices[6], mImageVertices[7], mTmpRect.left, mTmpRect.top, mTmpRect.right, mTmpRect.bottom);
                        float bottomBoundary = p1[1];
                        mCropScreenRect.bottom = Math.min(bottomBoundary, mCropScreenRect.bottom);

                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > rightBoundary) {
                            mCropScreenRect.right = rightBoundary;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        // Tests (right, bottom), (left, bottom) and (right, top). The fixed (left,
                        // top) point is left out.
                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);
                        boolean TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);

                        if ((BRin && BLin && TRin) == false) {
                            // If right is inside its bound, bottom moves onto the bottom edge at
                            // that x. Otherwise right is pinned and bottom becomes the higher of
                            // its current value and the bottom edge at the bound.
                            if (mCropScreenRect.right < rightBoundary) {
                                mCropScreenRect.bottom = mImageVertices[5] + (mImageVertices[5] -
                                mImageVertices[7]) * (mCropScreenRect.right - mImageVertices[4]) /
                                (mImageVertices[4] - mImageVertices[6]);

                            } else {
                                mCropScreenRect.right = rightBoundary;
                                final float yBtPntRgBnd = mImageVertices[5] + (mImageVertices[7] -
                                        mImageVertices[5]) * (rightBoundary - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);
                                mCropScreenRect.bottom = Math.min(yBtPntRgBnd, mCropScreenRect.bottom) ;
                            }

                            // The bottom is also kept above the left edge at the crop's left x.
                            final float rightSideBP = mImageVertices[1] + (mImageVertices[5] -
                            mImageVertices[1]) * (mCropScreenRect.left - mImageVertices[0]) /
                            (mImageVertices[4] - mImageVertices[0]);
                            mCropScreenRect.bottom = Math.min(rightSideBP, mCropScreenRect.bottom) ;
                        }
                    }

                } else {
                    // Negative rotation: bottom is bounded by the bottom edge y at the crop's left
                    // x and by the right edge y at left + cropMinWidth. The smaller wins.
                    final float bottomBPBL = mImageVertices[5] +
                        (mCropScreenRect.left - mImageVertices[4]) *
                            (mImageVertices[5] - mImageVertices[7]) /
                            (mImageVertices[4] - mImageVertices[6]);

                    final float bottomBPBLPMW = mImageVertices[3] +
                        (mCropScreenRect.left + cropMinWidth - mImageVertices[2]) *
                            (mImageVertices[3] - mImageVertices[7]) /
                            (mImageVertices[2] - mImageVertices[6]);

                    float bottomBoundary = Math.min(bottomBPBL, bottomBPBLPMW);

                    // rightBPRT is the x of the top edge at the crop's top. rightBPRTPMH is the x
                    // of the right edge at bottomBoundary and is read only in the unlocked
                    // fallback.
                    final float rightBPRT = mImageVertices[0] +
                        (mCropScreenRect.top - mImageVertices[1]) *
                            (mImageVertices[2] - mImageVertices[0]) /
                            (mImageVertices[3] - mImageVertices[1]) ;

                    final float rightBPRTPMH = mImageVertices[6] +
                        (bottomBoundary - mImageVertices[7]) *
                            (mImageVertices[2] - mImageVertices[6]) /
                            (mImageVertices[3] - mImageVertices[7]);

                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                    if (mCurrState > 131076){
                        // Right cap: the x where the right edge crosses the line through
                        // mTmpRect's bottom-right and top-left. The smaller of this and rightBPRT
                        // applies.
                        float[] p1 = Utils.getPointOfIntersection(mImageVertices[2], mImageVertices[3],
                            mImageVertices[6], mImageVertices[7], mTmpRect.right, mTmpRect.bottom, mTmpRect.left, mTmpRect.top);
                        float rightBoundary = p1[0];

                        mCropScreenRect.right = Math.min(mCropScreenRect.right,
                            Math.min(rightBPRT, rightBoundary));
                        if ((mCropScreenRect.height() / mCropScreenRect.width()) >
                                (tmpRectF.height() / tmpRectF.width())){
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        } else {
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.width() < cropMinWidth) {
                            mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.height() < cropMinHeight) {
                            mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                        if (mCropScreenRect.right > Math.min(rightBPRT, rightBoundary)) {
                            mCropScreenRect.right = Math.min(rightBPRT, rightBoundary);
                            mCropScreenRect.bottom = mCropScreenRect.top + mCropScreenRect.width() *
                                tmpRectF.height() / tmpRectF.width();
                        }
                        if (mCropScreenRect.bottom > bottomBoundary) {
                            mCropScreenRect.bottom = bottomBoundary;
                            mCropScreenRect.right = mCropScreenRect.left + mCropScreenRect.height() *
                                tmpRectF.width() / tmpRectF.height();
                        }

                    } else {

                        boolean BRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.bottom);
                        boolean TRin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right, mCropScreenRect.top);
                        boolean BLin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left, mCropScreenRect.bottom);

                        if ((BRin && TRin && BLin) == false) {
                            // If bottom is above its bound, right slides onto the right edge at
                            // the current bottom, capped by rightBPRT. Otherwise bottom is pinned
                            // and right takes the tighter bound.
                            if (mCropScreenRect.bottom < bottomBoundary) {
                                mCropScreenRect.right = mImageVertices[2] + (mCropScreenRect.bottom -
                                    mImageVertices[3]) * (mImageVertices[6] - mImageVertices[2]) /
                                    (mImageVertices[7] - mImageVertices[3]);
                                mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBPRT);

                            } else {
                                mCropScreenRect.bottom = bottomBoundary;
                                float rightBoundB = Math.min(rightBPRT, rightBPRTPMH);
                                mCropScreenRect.right = Math.min(mCropScreenRect.right, rightBoundB);

                            }
                        }
                    }
                }

                break;


            case 4:
                // The minimum height is restored first, then the image clamp runs. The clamp comes
                // second, so the image edge wins over the minimum height.
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                    mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                }

                if (mRotation == 0f) {
                    final float topBoundary = mImageVertices[1];
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                } else if (mRotation > 0){
                    // Positive rotation: the top stays below the top edge at the crop's left x and
                    // the right edge at its right x. The larger y wins.
                    final float topBPTTA = mImageVertices[1] +
                        (mCropScreenRect.left - mImageVertices[0]) *
                            (mImageVertices[3] - mImageVertices[1]) /
                            (mImageVertices[2] - mImageVertices[0]);

                    final float topBPTTMW = mImageVertices[7] +
                        (mCropScreenRect.right - mImageVertices[6]) *
                            (mImageVertices[3] - mImageVertices[7]) /
                            (mImageVertices[2] - mImageVertices[6]);

                    float topBoundary = Math.max(topBPTTA, topBPTTMW);
                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                } else {
                    // Negative rotation: the top stays below the top edge at the crop's right x
                    // and the left edge at its left x.
                    final float topBPTRB = mImageVertices[1] +
                        (mCropScreenRect.right - mImageVertices[0]) *
                            (mImageVertices[3] - mImageVertices[1]) /
                            (mImageVertices[2] - mImageVertices[0]);

                    final float topBPBLM = mImageVertices[1] +
                        (mCropScreenRect.left - mImageVertices[0]) *
                            (mImageVertices[5] - mImageVertices[1]) /
                            (mImageVertices[4] - mImageVertices[0]);

                    float topBoundary = Math.max(topBPTRB, topBPBLM);

                    mCropScreenRect.top = Math.max(mCropScreenRect.top, topBoundary);

                }
                break;

            case 6:
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                }

                // A right-edge drag is also capped by mViewRect.right, after the image bound.
                if (mRotation == 0f) {
                    final float rightBoundary = mImageVertices[2];
                    mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, rightBoundary),
                            mViewRect.right);

                } else if (mRotation > 0){
                    // Positive rotation: right is bounded by the bottom edge x at the crop's
                    // bottom and by the right edge x at its top.
                    final float rightPRLV = mImageVertices[4] +
                        (mCropScreenRect.bottom - mImageVertices[5]) *
                            (mImageVertices[6] - mImageVertices[4]) /
                            (mImageVertices[7] - mImageVertices[5]);

                    final float rightPRLVMM = mImageVertices[2] +
                        (mCropScreenRect.top - mImageVertices[3]) *
                            (mImageVertices[6] - mImageVertices[2]) /
                            (mImageVertices[7] - mImageVertices[3]);

                    float rightBoundary = Math.min(rightPRLV, rightPRLVMM);
                    mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, rightBoundary),
                            mViewRect.right);

                } else {
                    // Negative rotation: right is bounded by the top edge x at the crop's top and
                    // by the right edge x at its bottom.
                    final float rightBPLTC = mImageVertices[0] +
                        (mCropScreenRect.top - mImageVertices[1]) *
                            (mImageVertices[2] - mImageVertices[0]) /
                            (mImageVertices[3] - mImageVertices[1]);

                    final float rightBPLBBM = mImageVertices[2] +
                        (mCropScreenRect.bottom - mImageVertices[3]) *
                            (mImageVertices[6] - mImageVertices[2]) /
                            (mImageVertices[7] - mImageVertices[3]);

                    float rightBoundary = Math.min(rightBPLTC, rightBPLBBM);
                    mCropScreenRect.right = Math.min(Math.min(mCropScreenRect.right, rightBoundary),
                            mViewRect.right);

                }
                break;

            case 5:
                if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                }


                if (mRotation == 0f) {
                    final float leftBoundary = mImageVertices[0];

                    // A left-edge drag is also floored at mViewRect.left.
                    mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, leftBoundary),
                            mViewRect.left);

                } else if (mRotation > 0){
                    // Positive rotation: left is bounded by the left edge x at the crop's bottom
                    // and by the top edge x at its top.
                    final float leftBoundVB = mImageVertices[4] +
                        (mCropScreenRect.bottom - mImageVertices[5]) *
                            (mImageVertices[0] - mImageVertices[4]) /
                            (mImageVertices[1] - mImageVertices[5]);

                    final float leftBoundVT = mImageVertices[2] +
                        (mCropScreenRect.top - mImageVertices[3]) *
                            (mImageVertices[0] - mImageVertices[2]) /
                            (mImageVertices[1] - mImageVertices[3]);

                    float leftBoundary = Math.max(leftBoundVB, leftBoundVT);

                    mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, leftBoundary),
                            mViewRect.left);

                } else {
                    // Negative rotation: left is bounded by the bottom edge x at the crop's bottom
                    // and by the left edge x at its top.
                    final float leftBoundVB = mImageVertices[4] +
                        (mCropScreenRect.bottom - mImageVertices[5]) *
                            (mImageVertices[6] - mImageVertices[4]) /
                            (mImageVertices[7] - mImageVertices[5]);

                    final float leftBoundVT = mImageVertices[4] +
                        (mCropScreenRect.top - mImageVertices[5]) *
                            (mImageVertices[0] - mImageVertices[4]) /
                            (mImageVertices[1] - mImageVertices[5]);

                    float leftBoundary = Math.max(leftBoundVB, leftBoundVT);

                    mCropScreenRect.left = Math.max(Math.max(mCropScreenRect.left, leftBoundary),
                            mViewRect.left);
                }
                break;

            case 7:
                // Minimum height comes first, then the image clamp, so the image edge wins.
                if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                    mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                }

                if (mRotation == 0f) {
                    final float bottomBoundary = mImageVertices[5];
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                } else if (mRotation > 0){
                    // Positive rotation: bottom is bounded by the bottom edge y at the crop's
                    // right x and by the left edge y at its left x.
                    final float bottomBPBB = mImageVertices[5] +
                        (mCropScreenRect.right - mImageVertices[4]) *
                            (mImageVertices[7] - mImageVertices[5]) /
                            (mImageVertices[6] - mImageVertices[4]);

                    final float bottomBPBT = mImageVertices[5] +
                        (mCropScreenRect.left - mImageVertices[4]) *
                            (mImageVertices[1] - mImageVertices[5]) /
                            (mImageVertices[0] - mImageVertices[4]);

                    final float bottomBoundary = Math.min(bottomBPBB, bottomBPBT);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                } else {
                    // Negative rotation: bottom is bounded by the bottom edge y at the crop's left
                    // x and by the right edge y at its right x.
                    final float bottomBPRBL = mImageVertices[5] +
                        (mCropScreenRect.left - mImageVertices[4]) *
                            (mImageVertices[7] - mImageVertices[5]) /
                            (mImageVertices[6] - mImageVertices[4]);

                    final float bottomBPRBR = mImageVertices[3] +
                        (mCropScreenRect.right - mImageVertices[2]) *
                            (mImageVertices[7] - mImageVertices[3]) /
                            (mImageVertices[6] - mImageVertices[2]);

                    float bottomBoundary = Math.min(bottomBPRBL, bottomBPRBR);
                    mCropScreenRect.bottom = Math.min(mCropScreenRect.bottom, bottomBoundary);

                }
                break;

            case 8:
                new RectF(mCropScreenRect);
                float delXTmp = 0;
                float delYTmp = 0;

                if (mRotation == 0) {
                    // These are else-if pairs: when the crop is wider or taller than the image,
                    // left or top alignment wins. Example: image sides at 100 and 500 with the
                    // crop at 80 to 300 gives delXTmp 20.
                    if (mCropScreenRect.left < mImageVertices[0]) {
                        delXTmp = mImageVertices[0] - mCropScreenRect.left;
                    } else if (mCropScreenRect.right > mImageVertices[2]) {
                        delXTmp = mImageVertices[2] - mCropScreenRect.right;
                    }

                    if (mCropScreenRect.top < mImageVertices[1]) {
                        delYTmp = mImageVertices[1] - mCropScreenRect.top;
                    } else if (mCropScreenRect.bottom > mImageVertices[5]) {
                        delYTmp = mImageVertices[5] - mCropScreenRect.bottom;
                    }

                    mCropScreenRect.left += delXTmp;
                    mCropScreenRect.right += delXTmp;
                    mCropScreenRect.top += delYTmp;
                    mCropScreenRect.bottom += delYTmp;

                    // Clamps against 0 and the view's width and height, keeping the size. right is
                    // set from width() before left is zeroed; swapping the two lines would read a
                    // width already changed. Example: left -30 and right 170 become 0 and 200.
                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        // A crop wider than the view cannot be shifted inside it. left is floored
                        // at 0 and the rectangle shrinks to the view width.
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }


                } else if (mRotation > 0) {
                    // Each side is tested against its image edge at one crop corner: the left edge
                    // at the crop's bottom, the top edge at its left, the right edge at its top,
                    // and the bottom edge at its right.
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.bottom - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.top - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.right - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    // The fix is only a shift, so size is kept. If both left and right fail, the
                    // right-side delta is assigned later and is the one applied. The same holds
                    // for bottom over top.
                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        delXTmp = 0;
                        delYTmp = 0;
                        if (axisLeftBoundary == false) {
                            delXTmp = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.bottom - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                        }
                        if (axisTopBoundary == false) {
                            delYTmp = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.left - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                        }
                        if (axisRightBoundary == false) {
                            delXTmp = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.top - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                        }
                        if (axisBottomBoundary == false) {
                            delYTmp = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.right - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += delXTmp;
                        mCropScreenRect.right += delXTmp;
                        mCropScreenRect.top += delYTmp;
                        mCropScreenRect.bottom += delYTmp;
                    }

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                } else {
                    // Negative rotation pairs each edge with the other corner (left edge at top,
                    // top edge at right, right edge at bottom, bottom edge at left), because the
                    // edges lean the opposite way.
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.top - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.right - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.bottom - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.left - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        delXTmp = 0;
                        delYTmp = 0;
                        if (axisLeftBoundary == false) {
                            delXTmp = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                        }
                        if (axisTopBoundary == false) {
                            delYTmp = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.right - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                        }
                        if (axisRightBoundary == false) {
                            delXTmp = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.bottom - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                        }
                        if (axisBottomBoundary == false) {
                            delYTmp = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.left - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += delXTmp;
                        mCropScreenRect.right += delXTmp;
                        mCropScreenRect.top += delYTmp;
                        mCropScreenRect.bottom += delYTmp;
                    }

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                }



                // Final clamp in mViewRect's own coordinates. It shifts without resizing, and left
                // or top wins when the crop is larger than the view.
                if (mCropScreenRect.left < mViewRect.left) {
                    delXTmp = mViewRect.left - mCropScreenRect.left;
                    mCropScreenRect.left += delXTmp;
                    mCropScreenRect.right += delXTmp;
                } else if (mCropScreenRect.right > mViewRect.right) {
                    delXTmp = mViewRect.right - mCropScreenRect.right;
                    mCropScreenRect.left += delXTmp;
                    mCropScreenRect.right += delXTmp;
                }
                if (mCropScreenRect.top < mViewRect.top) {
                    delYTmp = mViewRect.top - mCropScreenRect.top;
                    mCropScreenRect.top += delYTmp;
                    mCropScreenRect.bottom += delYTmp;

                } else if (mCropScreenRect.bottom > mViewRect.bottom) {
                    delYTmp = mViewRect.bottom - mCropScreenRect.bottom;
                    mCropScreenRect.top += delYTmp;
                    mCropScreenRect.bottom += delYTmp;
                }

                // Last check of a move on a rotated image, made after the view clamp, which can
                // push the rectangle back across an image edge. If any side still crosses its
                // edge, the whole rectangle becomes mMoveTmp. A move that cannot satisfy both the
                // image and the view is therefore dropped as a whole instead of being left
                // half-corrected.
                if (mRotation > 0){

                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.bottom - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.top - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.right - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        mCropScreenRect.set(mMoveTmp);
                    }

                } else if (mRotation < 0){
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.top - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.right - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.bottom - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.left - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        mCropScreenRect.set(mMoveTmp);
                    }
                }

                break;

            case 10:
                float delX = 0;
                float delY = 0;

                if (mRotation == 0) {
                    // Unrotated fit: an undersized rectangle is grown about its centre, keeping
                    // its own width/height. Example: 300 by 100 with cropMinHeight 200 has aspect
                    // 3; height becomes 200 and width 600 around the same centre.
                    if (mCropScreenRect.width() < cropMinWidth || mCropScreenRect.height() < cropMinHeight) {

                        float aspect = mCropScreenRect.width() / mCropScreenRect.height();
                        if (aspect > 1f && mCropScreenRect.height() < cropMinHeight) {
                            float mTemp = cropMinHeight / 2f;
                            float mTempHei = mCropScreenRect.top + mCropScreenRect.height() / 2f;
                            mCropScreenRect.top = mTempHei - mTemp;
                            mCropScreenRect.bottom = mTempHei + mTemp;

                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mTemp = cropMinHeight * aspect / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }

                        // Tall or square rectangles are grown on width; an aspect of exactly 1
                        // lands here.
                        if (aspect <= 1f && mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;

                            float mTempHei = mCropScreenRect.top + mCropScreenRect.height() / 2f;
                            mTemp = cropMinWidth / aspect / 2f;
                            mCropScreenRect.top = mTempHei - mTemp;
                            mCropScreenRect.bottom = mTempHei + mTemp;
                        }
                    }

                    // Then the rectangle is shifted into the image as in a move, left and top
                    // winning when it is too large.
                    if (mCropScreenRect.left < mImageVertices[0]) {
                        delX = mImageVertices[0] - mCropScreenRect.left;
                    } else if (mCropScreenRect.right > mImageVertices[2]) {
                        delX = mImageVertices[2] - mCropScreenRect.right;
                    }

                    if (mCropScreenRect.top < mImageVertices[1]) {
                        delY = mImageVertices[1] - mCropScreenRect.top;
                    } else if (mCropScreenRect.bottom > mImageVertices[5]) {
                        delY = mImageVertices[5] - mCropScreenRect.bottom;
                    }

                    mCropScreenRect.left += delX;
                    mCropScreenRect.right += delX;
                    mCropScreenRect.top += delY;
                    mCropScreenRect.bottom += delY;

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                    // The ratio is taken after the shift and view clamp, before each side is
                    // trimmed to the image. Trimming sides one at a time can change the ratio, and
                    // the locked step below restores it.
                    float aspectRatio = mCropScreenRect.width() /
                        mCropScreenRect.height();
                    if (mCropScreenRect.left < mImageVertices[0]) {
                        mCropScreenRect.left += (mImageVertices[0] - mCropScreenRect.left );
                    }
                    if (mCropScreenRect.right > mImageVertices[2]) {
                        mCropScreenRect.right += (mImageVertices[2] - mCropScreenRect.right);
                    }
                    if (mCropScreenRect.top < mImageVertices[1]) {
                        mCropScreenRect.top += (mImageVertices[1] - mCropScreenRect.top);
                    }
                    if (mCropScreenRect.bottom > mImageVertices[5]) {
                        mCropScreenRect.bottom += (mImageVertices[5] - mCropScreenRect.bottom);
                    }

                    // Aspect-locked: restores the captured ratio by shaving the longer dimension
                    // equally from both ends, so the centre stays put. Example: ratio 1.5, trimmed
                    // to 270 by 200, gives 1.35. tmpDIff = 200 - 270 / 1.5 = 20, so top and bottom
                    // each move in by 10, leaving 270 by 180.
                    if (mCurrState > 131076) {
                        if ((mCropScreenRect.width() / mCropScreenRect.height()) > aspectRatio) {
                            float tmpDIff = mCropScreenRect.width() -
                                aspectRatio * mCropScreenRect.height();
                            mCropScreenRect.left += tmpDIff / 2f;
                            mCropScreenRect.right -= tmpDIff / 2f;
                        } else if ((mCropScreenRect.width() / mCropScreenRect.height()) <
                            aspectRatio) {
                            float tmpDIff = mCropScreenRect.height() -
                                mCropScreenRect.width() / aspectRatio;
                            mCropScreenRect.top += tmpDIff / 2f;
                            mCropScreenRect.bottom -= tmpDIff / 2f;
                        }
                    }

                } else if (mRotation > 0){
                    // Positive rotation uses the same corner pairing as the move case.
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.bottom - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.top - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.right - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        delX = 0;
                        delY = 0;
                        if (axisLeftBoundary == false) {
                            delX = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.bottom - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                        }
                        if (axisTopBoundary == false) {
                            delY = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.left - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                        }
                        if (axisRightBoundary == false) {
                            delX = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.top - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                        }
                        if (axisBottomBoundary == false) {
                            delY = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.right - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += delX;
                        mCropScreenRect.right += delX;
                        mCropScreenRect.top += delY;
                        mCropScreenRect.bottom += delY;
                        // The shift cannot repair a too-narrow rectangle, so only the width is
                        // raised about the centre and the height keeps its value.
                        if (mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }
                    }

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                    // Second pass after the view clamp. This time each failing side is moved on
                    // its own, trimming the rectangle rather than shifting it.
                    axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.bottom - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            <= mCropScreenRect.left;
                    axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.left - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            <= mCropScreenRect.top;
                    axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.top - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            >= mCropScreenRect.right;
                    axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.right - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            >= mCropScreenRect.bottom;

                    // The ratio is taken before the per-side trim so the locked step can restore
                    // it, as in the unrotated branch.
                    float aspectRatio = mCropScreenRect.width() / mCropScreenRect.height();

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        if (axisLeftBoundary == false) {
                            delX = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.bottom - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                            mCropScreenRect.left += delX;
                        }
                        if (axisTopBoundary == false) {
                            delY = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.left - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                            mCropScreenRect.top += delY;
                        }
                        if (axisRightBoundary == false) {
                            delX = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.top - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                            mCropScreenRect.right += delX;
                        }
                        if (axisBottomBoundary == false) {
                            delY = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.right - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                            mCropScreenRect.bottom += delY;
                        }
                        if (mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }
                    }

                    // Aspect-locked: the longer dimension is shaved equally at both ends back to
                    // the captured ratio.
                    if (mCurrState > 131076) {
                        if ((mCropScreenRect.width() / mCropScreenRect.height()) > aspectRatio) {
                            float tmpDIff = mCropScreenRect.width() -
                                aspectRatio * mCropScreenRect.height();
                            mCropScreenRect.left += tmpDIff / 2f;
                            mCropScreenRect.right -= tmpDIff / 2f;
                        } else if ((mCropScreenRect.width() / mCropScreenRect.height()) < aspectRatio) {
                            float tmpDIff = mCropScreenRect.height() -
                                mCropScreenRect.width() / aspectRatio;
                            mCropScreenRect.top += tmpDIff / 2f;
                            mCropScreenRect.bottom -= tmpDIff / 2f;
                        }
                    }

                } else {
                    // Negative rotation pairs edges and corners as in the move case for this sign.
                    boolean axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.top - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            < mCropScreenRect.left;
                    boolean axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.right - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            < mCropScreenRect.top;
                    boolean axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.bottom - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            > mCropScreenRect.right;
                    boolean axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.left - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            > mCropScreenRect.bottom;

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        delX = 0;
                        delY = 0;
                        if (axisLeftBoundary == false) {
                            delX = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                        }
                        if (axisTopBoundary == false) {
                            delY = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.right - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                        }
                        if (axisRightBoundary == false) {
                            delX = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.bottom - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                        }
                        if (axisBottomBoundary == false) {
                            delY = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.left - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                        }
                        mCropScreenRect.left += delX;
                        mCropScreenRect.right += delX;
                        mCropScreenRect.top += delY;
                        mCropScreenRect.bottom += delY;
                        if (mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }
                    }

                    if (mCropScreenRect.left < 0) {
                        mCropScreenRect.right = mCropScreenRect.width();
                        mCropScreenRect.left = 0;
                    }
                    if (mCropScreenRect.top < 0) {
                        mCropScreenRect.bottom = mCropScreenRect.height();
                        mCropScreenRect.top = 0;
                    }
                    if (mCropScreenRect.right > mViewRect.width()) {
                        mCropScreenRect.left = mViewRect.width() - mCropScreenRect.width();
                        mCropScreenRect.right = mViewRect.width();
                        if (mCropScreenRect.left < 0) {    mCropScreenRect.left = 0;   }
                    }
                    if (mCropScreenRect.bottom > mViewRect.height()) {
                        mCropScreenRect.top = mViewRect.height() - mCropScreenRect.height();
                        mCropScreenRect.bottom = mViewRect.height();
                        if (mCropScreenRect.top < 0) {   mCropScreenRect.top = 0;    }
                    }

                    axisLeftBoundary = (mImageVertices[0] +
                            (mImageVertices[4] - mImageVertices[0]) *
                                    (mCropScreenRect.top - mImageVertices[1]) /
                                    (mImageVertices[5] - mImageVertices[1]))
                            < mCropScreenRect.left;
                    axisTopBoundary = (mImageVertices[1] +
                            (mImageVertices[3] - mImageVertices[1]) *
                                    (mCropScreenRect.right - mImageVertices[0]) /
                                    (mImageVertices[2] - mImageVertices[0]))
                            < mCropScreenRect.top;
                    axisRightBoundary = (mImageVertices[2] +
                            (mImageVertices[6] - mImageVertices[2]) *
                                    (mCropScreenRect.bottom - mImageVertices[3]) /
                                    (mImageVertices[7] - mImageVertices[3]))
                            > mCropScreenRect.right;
                    axisBottomBoundary = (mImageVertices[5] +
                            (mImageVertices[7] - mImageVertices[5]) *
                                    (mCropScreenRect.left - mImageVertices[4]) /
                                    (mImageVertices[6] - mImageVertices[4]))
                            > mCropScreenRect.bottom;
                    float aspectRatio = mCropScreenRect.width() / mCropScreenRect.height();

                    if ((axisLeftBoundary && axisTopBoundary && axisRightBoundary && axisBottomBoundary) == false) {
                        if (axisLeftBoundary == false) {
                            delX = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]) -
                                mCropScreenRect.left;
                            mCropScreenRect.left += delX;
                        }
                        if (axisTopBoundary == false) {
                            delY = mImageVertices[1] +
                                (mImageVertices[3] - mImageVertices[1]) *
                                (mCropScreenRect.right - mImageVertices[0]) /
                                (mImageVertices[2] - mImageVertices[0]) -
                                mCropScreenRect.top;
                            mCropScreenRect.top += delY;
                        }
                        if (axisRightBoundary == false) {
                            delX = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.bottom - mImageVertices[3]) /
                                (mImageVertices[7] - mImageVertices[3]) -
                                mCropScreenRect.right;
                            mCropScreenRect.right += delX;
                        }
                        if (axisBottomBoundary == false) {
                            delY = mImageVertices[5] +
                                (mImageVertices[7] - mImageVertices[5]) *
                                (mCropScreenRect.left - mImageVertices[4]) /
                                (mImageVertices[6] - mImageVertices[4]) -
                                mCropScreenRect.bottom;
                            mCropScreenRect.bottom += delY;
                        }
                        if (mCropScreenRect.width() < cropMinWidth) {
                            float mTemp = cropMinWidth / 2f;
                            float mTempWid = mCropScreenRect.left + mCropScreenRect.width() / 2f;
                            mCropScreenRect.left = mTempWid - mTemp;
                            mCropScreenRect.right = mTempWid + mTemp;
                        }
                    }

                    if (mCurrState > 131076) {
                        if ((mCropScreenRect.width() / mCropScreenRect.height()) > aspectRatio) {
                            float tmpDIff = mCropScreenRect.width() -
                                aspectRatio * mCropScreenRect.height();
                            mCropScreenRect.left += tmpDIff / 2f;
                            mCropScreenRect.right -= tmpDIff / 2f;
                        } else if ((mCropScreenRect.width() / mCropScreenRect.height()) < aspectRatio) {
                            float tmpDIff = mCropScreenRect.height() -
                                mCropScreenRect.width() / aspectRatio;
                            mCropScreenRect.top += tmpDIff / 2f;
                            mCropScreenRect.bottom -= tmpDIff / 2f;
                        }
                    }

                }

                // Do boundary adjustment if outside
                if (mCropScreenRect.left < mViewRect.left) {
                    delX = mViewRect.left - mCropScreenRect.left;
                    mCropScreenRect.left += delX;
                    mCropScreenRect.right += delX;
                } else if (mCropScreenRect.right > mViewRect.right) {
                    delX = mViewRect.right - mCropScreenRect.right;
                    mCropScreenRect.left += delX;
                    mCropScreenRect.right += delX;
                }
                if (mCropScreenRect.top < mViewRect.top) {
                    delY = mViewRect.top - mCropScreenRect.top;
                    mCropScreenRect.top += delY;
                    mCropScreenRect.bottom += delY;

                } else if (mCropScreenRect.bottom > mViewRect.bottom) {
                    delY = mViewRect.bottom - mCropScreenRect.bottom;
                    mCropScreenRect.top += delY;
                    mCropScreenRect.bottom += delY;
                }

                // Rotated image: each crop corner is tested with Utils.isInside against the image
                // and the view. They are fixed in this order: top-left, top-right, bottom-left,
                // bottom-right. After each fix all four flags are recomputed, so later checks see
                // the corrected rectangle, not the one from before.
                if (mRotation != 0){
                    boolean mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                        mCropScreenRect.top);
                    boolean mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                        mCropScreenRect.top);
                    boolean mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                        mCropScreenRect.bottom);
                    boolean mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                        mCropScreenRect.bottom);

                    if (mLBin == false) {
                        // Positive rotation: the whole rectangle is shifted so its top-left point
                        // lands on the top edge at the crop's top y.
                        if (mRotation > 0){
                            delX = (mCropScreenRect.top - mImageVertices[1]) *
                                (mImageVertices[2] - mImageVertices[0]) /
                                (mImageVertices[3] - mImageVertices[1]) +
                                mImageVertices[0] - mCropScreenRect.left;
                            mCropScreenRect.left += delX;
                            mCropScreenRect.right += delX;
                            if (mCropScreenRect.right > mViewRect.right) {
                                // If the view still leaves more than the minimum width, right is
                                // clipped to the view edge. When locked, the height is then
                                // re-derived from mCropAspectRatio (width over height); width 300
                                // at 1.5 gives height 200. Otherwise right is pinned to the view,
                                // the width drops to the minimum, and top moves onto the top edge
                                // at the new left.
                                if (mViewRect.right - mCropScreenRect.left > cropMinWidth) {
                                    mCropScreenRect.right = mViewRect.right;
                                    if (mCurrState > 131076){ mCropScreenRect.bottom =
                                        mCropScreenRect.top + mCropScreenRect.width() / mCropAspectRatio;}
                                } else {
                                    mCropScreenRect.right = mViewRect.right;
                                    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                                    mCropScreenRect.top = mImageVertices[1] +
                                        (mImageVertices[3] - mImageVertices[1]) *
                                        (mCropScreenRect.left - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);
                                }
                            }
                        } else {
                            // Negative rotation: left is snapped to the left edge at the crop's
                            // top. If that leaves less than the minimum width, left is pulled back
                            // and the rectangle shrinks by delY at both top and bottom.
                            mCropScreenRect.left = mImageVertices[0] +
                                (mImageVertices[4] - mImageVertices[0]) *
                                (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[5] - mImageVertices[1]);
                            if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                                mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                                delY = Math.abs(mImageVertices[1] +
                                    (mCropScreenRect.left - mImageVertices[0]) *
                                    (mImageVertices[5] - mImageVertices[1]) /
                                    (mImageVertices[4] - mImageVertices[0]) -
                                    mCropScreenRect.top);
                                mCropScreenRect.top += delY;
                                mCropScreenRect.bottom -= delY;

                                if (mCropScreenRect.bottom > mViewRect.bottom) {
                                    mCropScreenRect.bottom = mViewRect.bottom;
                                }
                            }
                            if (mCurrState > 131076){ mCropScreenRect.bottom =
                                mCropScreenRect.top + mCropScreenRect.width() / mCropAspectRatio;}
                        }

                        mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.top);
                        mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.top);
                        mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.bottom);
                        mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.bottom);
                    }

                    if (mRBin == false){
                        // Negative rotation: the rectangle is shifted so its top-right point lands
                        // on the top edge at the crop's top y. If left then leaves the view, it is
                        // clipped or rebuilt at the minimum width as on the left side.
                        if (mRotation < 0){
                            delX = mImageVertices[0] + (mImageVertices[2] -
                                mImageVertices[0]) * (mCropScreenRect.top - mImageVertices[1]) /
                                (mImageVertices[3] - mImageVertices[1]) -
                                mCropScreenRect.right;
                            mCropScreenRect.left += delX;
                            mCropScreenRect.right += delX;
                            if (mCropScreenRect.left < mViewRect.left){
                                if (mCropScreenRect.right - mViewRect.left > cropMinWidth) {
                                    mCropScreenRect.left = mViewRect.left;
                                    if (mCurrState > 131076){mCropScreenRect.top =
                                         mCropScreenRect.bottom - mCropScreenRect.width() / mCropAspectRatio;}
                                } else {
                                    mCropScreenRect.left = mViewRect.left;
                                    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                                    mCropScreenRect.top = mImageVertices[1] +
                                        (mImageVertices[3] - mImageVertices[1]) *
                                        (mCropScreenRect.right - mImageVertices[0]) /
                                        (mImageVertices[2] - mImageVertices[0]);
                                }

                            }
                        } else {
                            // Positive rotation: top moves down onto the right edge at the crop's
                            // right x. If the height falls under the minimum, the rectangle is
                            // shifted along that edge instead.
                            mCropScreenRect.top = mImageVertices[3] +
                                (mImageVertices[7] - mImageVertices[3]) *
                                (mCropScreenRect.right - mImageVertices[2]) /
                                (mImageVertices[6] - mImageVertices[2]);
                            if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                                mCropScreenRect.top = mCropScreenRect.bottom - cropMinHeight;
                                delX = mImageVertices[2] +
                                    (mCropScreenRect.top - mImageVertices[3]) *
                                    (mImageVertices[6] - mImageVertices[2]) /
                                    (mImageVertices[7] - mImageVertices[3]) -
                                    mCropScreenRect.right;
                                mCropScreenRect.left += delX;
                                mCropScreenRect.right += delX;

                                if (mCropScreenRect.left < mViewRect.left) {
                                    mCropScreenRect.left = mViewRect.left;
                                }
                            }
                            // Locked: width is re-derived from the height. Example: height 200 at
                            // mCropAspectRatio 1.5 gives left = right - 300.
                            if (mCurrState > 131076){ mCropScreenRect.left =
                                mCropScreenRect.right - mCropScreenRect.height() * mCropAspectRatio;}
                        }

                        mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.top);
                        mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.top);
                        mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.bottom);
                        mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.bottom);
                    }

                    if (mLMin == false){
                        if (mRotation < 0){
                            delX = mImageVertices[4] + (mImageVertices[6] -
                                mImageVertices[4]) * (mCropScreenRect.bottom -
                                mImageVertices[5]) / (mImageVertices[7] -
                                mImageVertices[5]) - mCropScreenRect.left;
                            mCropScreenRect.left += delX;
                            mCropScreenRect.right += delX;
                            if(mCropScreenRect.right > mViewRect.right){
                                if (mViewRect.right - mCropScreenRect.left > cropMinWidth) {
                                    mCropScreenRect.right = mViewRect.right;
                                    if (mCurrState > 131076){mCropScreenRect.top =
                                         mCropScreenRect.bottom - mCropScreenRect.width() / mCropAspectRatio;}
                                } else {
                                    mCropScreenRect.right = mViewRect.right;
                                    mCropScreenRect.left = mCropScreenRect.right - cropMinWidth;
                                    mCropScreenRect.bottom = mImageVertices[5] +
                                        (mImageVertices[7] - mImageVertices[5]) *
                                        (mCropScreenRect.left - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);
                                }

                            }
                        } else {
                            // delY moves the bottom onto the left edge at the crop's left x. A
                            // rectangle wider than the minimum is shifted whole. At or below the
                            // minimum width it is shrunk instead: top moves down and bottom moves
                            // up by the size of delY, so the height loses twice that amount.
                            delY = mImageVertices[1] + (mImageVertices[5] - mImageVertices[1]) *
                                (mCropScreenRect.left - mImageVertices[0]) /
                                (mImageVertices[4] - mImageVertices[0]) -
                                mCropScreenRect.bottom;
                            if (mCropScreenRect.width() > cropMinWidth) {
                                mCropScreenRect.top += delY;
                                mCropScreenRect.bottom += delY;
                            }else {
                                delY = Math.abs(delY);
                                mCropScreenRect.top += delY;
                                mCropScreenRect.bottom -= delY;

                            }
                            if (mCropScreenRect.top < mViewRect.top) {
                                mCropScreenRect.top = mViewRect.top;
                            }
                            // After the shift or shrink, the minimum height is re-established and
                            // left moves onto the left edge at the new bottom.
                            if (mCropScreenRect.bottom - mCropScreenRect.top < cropMinHeight) {
                                mCropScreenRect.bottom = mCropScreenRect.top + cropMinHeight;
                                mCropScreenRect.left = mImageVertices[0] +
                                    (mCropScreenRect.bottom - mImageVertices[1]) *
                                    (mImageVertices[4] - mImageVertices[0]) /
                                    (mImageVertices[5] - mImageVertices[1]);
                            }
                            if (mCurrState > 131076){ mCropScreenRect.right =
                                mCropScreenRect.left + mCropScreenRect.height() * mCropAspectRatio;}
                        }

                        mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.top);
                        mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.top);
                        mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.bottom);
                        mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.bottom);
                    }

                    if (mRMin == false){
                        if (mRotation > 0){
                            // Positive rotation: the rectangle is shifted so its bottom-right
                            // point lands on the bottom edge at the crop's bottom y.
                            delX = mImageVertices[4] +
                                (mImageVertices[6] - mImageVertices[4]) *
                                (mCropScreenRect.bottom - mImageVertices[5]) /
                                (mImageVertices[7] - mImageVertices[5]) -
                                mCropScreenRect.right;
                            mCropScreenRect.right += delX;
                            mCropScreenRect.left += delX;
                            if(mCropScreenRect.left < mViewRect.left){
                                if (mCropScreenRect.right - mViewRect.left > cropMinWidth) {
                                    mCropScreenRect.left = mViewRect.left;
                                    if (mCurrState > 131076){mCropScreenRect.top =
                                         mCropScreenRect.bottom - mCropScreenRect.width() / mCropAspectRatio;}
                                } else {
                                    mCropScreenRect.left = mViewRect.left;
                                    mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                                    mCropScreenRect.bottom = mImageVertices[5] +
                                        (mImageVertices[7] - mImageVertices[5]) *
                                        (mCropScreenRect.right - mImageVertices[4]) /
                                        (mImageVertices[6] - mImageVertices[4]);
                                }

                            }
                        } else {
                            // Negative rotation: right is snapped to the right edge at the crop's
                            // bottom. If the width drops under the minimum, right is pushed out
                            // and the height shrinks by delY at both ends.
                            mCropScreenRect.right = mImageVertices[2] +
                                (mImageVertices[6] - mImageVertices[2]) *
                                (mCropScreenRect.bottom - mImageVertices[3]) /
                            (mImageVertices[7] - mImageVertices[3]);
                            if (mCropScreenRect.right - mCropScreenRect.left < cropMinWidth) {
                                mCropScreenRect.right = mCropScreenRect.left + cropMinWidth;
                                delY = Math.abs(mImageVertices[3] +
                                    (mCropScreenRect.right - mImageVertices[2]) *
                                    (mImageVertices[7] - mImageVertices[3]) /
                                    (mImageVertices[6] - mImageVertices[2]) -
                                    mCropScreenRect.bottom);
                                mCropScreenRect.top += delY;
                                mCropScreenRect.bottom -= delY;

                                if (mCropScreenRect.top < mViewRect.top) {
                                    mCropScreenRect.top = mViewRect.top;
                                }

                            }
                            if (mCurrState > 131076){ mCropScreenRect.top =
                                mCropScreenRect.bottom - mCropScreenRect.width() / mCropAspectRatio;}
                        }

                        mLBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.top);
                        mRBin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.top);
                        mLMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.left,
                            mCropScreenRect.bottom);
                        mRMin = Utils.isInside(mImageVertices, mViewRect, mCropScreenRect.right,
                            mCropScreenRect.bottom);
                    }
                    // tmpRectF takes the final fitted rectangle, but only on a rotated image. The
                    // aspect-locked corner cases read their height-to-width ratio from tmpRectF.
                    // So the shape produced here becomes the ratio that the next locked corner
                    // drag keeps.
                    tmpRectF.set(mCropScreenRect);
                }
                break;

            default :
                break;
        }

        // Elapsed thread CPU time for this pass is logged through Utils.l; time the thread spends
        // waiting is not counted.
        long e = SystemClock.currentThreadTimeMillis();
        Utils.l("correctCropRect: " + (e - s) + " micro");
    }


	/**
	 * Rebuilds the hit areas around the crop rect and pushes the rect to the crop layout and
	 * preview. The touch rect grows 50 px per side and the magnetic rect grows MAGNETIC_OFFSET / 2
	 * = 25 px per side, so crop 100..300 gives touch 50..350 and magnetic 75..325.
	 */
	private void updateCropWidget() {
		//update touch rects
		mCropTouchRect = new RectF(mCropScreenRect.left - 50, mCropScreenRect.top - 50, mCropScreenRect.right + 50, mCropScreenRect.bottom + 50);

		//update magnetic crop rect
		mCropMagneticRect = new RectF(mCropScreenRect.left - (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.top - (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.right + (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.bottom + (float) MAGNETIC_OFFSET / 2);

		mCropLayout.setDimensions(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom, mIsSpecificRatio, mLabelIndex);
		mPreview.setCropRect(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom);

		updateInDepthRects();
	}


	/**
	 * Same as updateCropWidget but skips updateInDepthRects.
	 */
	public void updateCropWidgetWithoutDepth() {
		//update touch rects
		mCropTouchRect = new RectF(mCropScreenRect.left - 50, mCropScreenRect.top - 50, mCropScreenRect.right + 50, mCropScreenRect.bottom + 50);

		//update magnetic crop rect
		mCropMagneticRect = new RectF(mCropScreenRect.left - (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.top - (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.right + (float) MAGNETIC_OFFSET / 2,
				mCropScreenRect.bottom + (float) MAGNETIC_OFFSET / 2);

		mCropLayout.setDimensions(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom, mIsSpecificRatio, mLabelIndex);
		mPreview.setCropRect(mCropScreenRect.left, mCropScreenRect.top, mCropScreenRect.right, mCropScreenRect.bottom);
	}


	/**
	 * onOrientationChanged is posted through runOnUiThread, so it runs on the UI thread whichever
	 * thread delivers this callback.
	 */
	@Override
	public void onSurfaceChanged() {
		if (mPreview != null)
			mPreview.onSurfaceChanged();

		if (mSmartWidget != null)
			mSmartWidget.onSurfaceChanged();

		((Activity)mContext.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Adjustment.this.onOrientationChanged();
			}
		});
	}


	@Override
	public void onSurfaceCreated() {
	}


	private void startInitialAnimation() {
		ImageData data = mImageData;
		ClipInfo clipInfo = mImageData.getClipInfo();
		final RectF mViewRect;

		//get the picture rect as it is in the screen, without offsets
		int texWidth = Math.round(clipInfo.getWidth() * (mRotate % 2 == 0 ? data.getPreviewWidth() : data.getPreviewHeight()));
		int texHeight = Math.round(clipInfo.getHeight() * (mRotate % 2 == 0 ? data.getPreviewHeight() : data.getPreviewWidth()));
		// An empty clip returns with no animation, so mInitialized stays false.
		if (texWidth <= 0 || texHeight <= 0) {
			return;
		}

		DisplayMetrics realMetrics = new DisplayMetrics();
		Display display = ((WindowManager)mContext.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getRealMetrics(realMetrics);

		int mActualHeight, mActualWidth;

		// In multi-window mode or with a mobile keyboard, the GL surface size is used instead of
		// the full physical display size.
		if(((Activity)mContext.getContext()).isInMultiWindowMode() || Utils.isMobileKeyboardAvailable(mContext.getContext())) {
			mActualHeight = mGLContext.getSurfaceHeight();
			mActualWidth  = mGLContext.getSurfaceWidth();
		} else {
			mActualHeight = realMetrics.heightPixels;
			mActualWidth  = realMetrics.widthPixels;
		}

		mViewRect = new RectF(0f, 0f, mActualWidth, mActualHeight);

		RectF final_rect;
		//determine width/height
		float scale = 0;
		// Fits the crop rect into the view. A crop wider than the view fills the width, otherwise
		// the height. For a 400x200 crop in a 1080x1920 view, scale = 2.7 and final_rect is
		// 1080x540, centered.
		if (mCropScreenRect.width() / mCropScreenRect.height() > mViewRect.width() / mViewRect.height()) {
			scale = mViewRect.width() / mCropScreenRect.width();
			float final_width = mViewRect.width();
			float final_height = mViewRect.width() * mCropScreenRect.height() / mCropScreenRect.width();
			final_rect = new RectF(mViewRect.centerX() - final_width / 2, mViewRect.centerY() - final_height / 2, mViewRect.centerX() + final_width / 2, mViewRect.centerY() + final_height / 2);
		} else {
			scale = mViewRect.height() / mCropScreenRect.height();
			float final_height = mViewRect.height();
			float final_width = mViewRect.height() * mCropScreenRect.width() / mCropScreenRect.height();
			final_rect = new RectF(mViewRect.centerX() - final_width / 2, mViewRect.centerY() - final_height / 2, mViewRect.centerX() + final_width / 2, mViewRect.centerY() + final_height / 2);
		}

		// Shifts final_rect into surface coordinates when the surface is smaller than the display.
		// Reverse landscape takes the whole width difference on x.
		if (display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_90) {
			final_rect.offset((mGLContext.getSurfaceWidth() - mActualWidth) / 2.0f, (mGLContext.getSurfaceHeight() - mActualHeight) / 2.0f);
			final_rect.offset(0, 0);
		} else if (display.getRotation() == Surface.ROTATION_270) { //in reverse landscape
			final_rect.offset(mGLContext.getSurfaceWidth() - mActualWidth, 0);
		}

		int finalCenterX;
		int finalCenterY;

		Rect rectGallery = Utils.getRectGalleryDummyImage(mContext.getContext());
		// In multi-window mode the surface center is the target, otherwise the gallery image's
		// center.
		if(((Activity)mContext.getContext()).isInMultiWindowMode()){
			finalCenterX = mGLContext.getSurfaceWidth() / 2;
			finalCenterY = mGLContext.getSurfaceHeight() / 2;
		} else {
			finalCenterX = rectGallery.centerX();
			finalCenterY = rectGallery.centerY();
		}

		Log.i("SPE_Adjustment", "initial Anim :: mCropScreenRect, finalRect :: " + mCropScreenRect + "," + final_rect);
		GLAdjustmentAnimation anim;
		
		// Outside the gallery, one endpoint scales by scale and moves the crop center onto the
		// final center. From the gallery, every start and end pair is equal, so the transform does
		// not change.
		if(!Utils.isOpenedFromGallery){
			anim = new GLAdjustmentAnimation(mContext.getContext(),
				mScale * scale,
				mScale,
				(mTransX + mCurrentRect.centerX() - mCropScreenRect.centerX()) * scale - mCurrentRect.centerX() + finalCenterX,
				mTransX,
				(mTransY + mCurrentRect.centerY() - mCropScreenRect.centerY()) * scale - mCurrentRect.centerY() + finalCenterY,
				mTransY,
				mRotation, mRotation,
				mCurrentRect.centerX(), mCurrentRect.centerY(),
				mCropScreenRect, final_rect, 0.7f, true);
		} else {
			anim = new GLAdjustmentAnimation(mContext.getContext(),
					mScale,
					mScale,
					mTransX,
					mTransX,
					mTransY,
					mTransY,
					mRotation, mRotation,
					mCurrentRect.centerX(), mCurrentRect.centerY(),
					mCropScreenRect, mCropScreenRect, 0.7f, true);
		}
		anim.setDuration(300);
		anim.setInterpolator(new SineInOut60());
		mPreview.setAnimation(anim);
		anim.setAnimatorListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				Log.i("SPE_Adjustment", "onAnimationStart...");
				mInitialized = true;
				mIsInAdjustment = true;
				if (mContext != null)
					mContext.requestRender();
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mAppManager.sendResponseToExecutor(BixbyApi.ResponseResults.STATE_SUCCESS);

				setMode(-1);
				if (mContext != null) {
					mContext.requestRender();
					Intent mIntent = ((Activity)mContext.getContext()).getIntent();
					// The contacts_service extra forces a square (1:1) crop once the animation
					// ends.
					if (mIntent != null && mIntent.getBooleanExtra("contacts_service", false)) {
						mCurrState = 131078;
						mCropAspectRatio = 1f;
						changeCropRectAspect();
					}

					// The auto button appears only for a nonzero tilt of at most 6 degrees either
					// way, and only when nothing but transforms has changed or isIPE holds.
					// Otherwise the seekbar tilt is reset to 0.
					if (Math.abs(degree) <= 6 && degree != 0 && (mStateManager.hasNoChangesExceptTransfroms() || mStateManager.isIPE())) {
						mAutoButton.setVisibility(View.VISIBLE);
						mRoundedSeekbar.setDegreeTilted(degree);
					} else {
						mAutoButton.setVisibility(View.INVISIBLE);
						mRoundedSeekbar.setDegreeTilted(0);
					}
					mRoundedSeekbar.updateThumb();
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		Log.i("SPE_Adjustment", "starting animation...");
		// While the dummy view is not GONE, the animation is attached to the preview but not
		// started here; runFirstAnimation starts it.
		if( (((Activity)mContext.getContext()).findViewById(R.id.dummyView)).getVisibility() == View.GONE )
			runFirstAnimation();

	}


	// run animation
	public void runFirstAnimation() {
		// Does nothing while there is no preview.
		if (mPreview != null) {
			mPreview.startAnimation();
			setMode(11);
		}
	}



    @Override
    public void onSubState(int subState) {
        //during cropping animation
        if (mMode == 11) {
            // While mode 11 is active, the current rect is re-derived from the parity of mRotate
            // before any sub-state is handled. An even value selects mNormalRect and an odd value
            // selects mRotatedRect. The vertex buffer is rebuilt so the preview stays consistent
            // with that choice.
            mCurrentRect = mRotate % 2 == 0 ? mNormalRect : mRotatedRect;
            FloatBuffer vertexBuffer = getVertexBuffer();
            mPreview.setVertexBuffer(vertexBuffer);
        }

        switch (subState) {
            case 131072:
                mRoundSeekbarParent.setVisibility(View.VISIBLE);
                break;
            case 131073:
            case 131074:
                if (!mIsSeeking) {
                    if (subState == 131073) {
                        // mRotate always stays in 0..3. Decrementing 0 wraps it to 3.
                        mRotate = --mRotate == -1 ? 3 : mRotate;
                    } else {
                        // Incrementing 3 wraps it to 0.
                        mRotate = ++mRotate == 4 ? 0 : mRotate;
                    }

                    // A quarter turn swaps each ratio state with its transposed partner: 131079
                    // (4:3) with 131080 (3:4), and 131081 with 131082. Any other state is left
                    // unchanged.
                    if (mStateManager.getState() == 131080) {
                        mStateManager.setState(131079);
                    } else if (mStateManager.getState() == 131079) {
                        mStateManager.setState(131080);
                    } else if (mStateManager.getState() == 131082) {
                        mStateManager.setState(131081);
                    } else if (mStateManager.getState() == 131081) {
                        mStateManager.setState(131082);
                    }
                    // In these states there is no paired state to switch to, so the stored ratio
                    // is inverted in place. For example, 4/3 becomes 0.75.
                    if (mStateManager.getState() == 131072
                            || mStateManager.getState() == 131077
                            || mStateManager.getState() == 131076) {
                        mCropAspectRatio = 1 / mCropAspectRatio;
                    }
                    // A running animation is cancelled before the new one is built. Its cancel
                    // listener then commits that animation's final rect, crop and pinch state, so
                    // the next quarter turn starts from settled values.
                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }
                    float fromTransX = 0f, toTransX = 0f;
                    float fromTransY = 0f, toTransY = 0f;

                    // The animation always ends on the other orientation rect.
                    RectF endImgRect = mCurrentRect == mNormalRect ? mRotatedRect : mNormalRect;

                    // A quarter turn swaps the axes, so the current height has to map onto the end
                    // rect's width. For example, a current rect 800 tall and an end rect 600 wide
                    // give a scale of 0.75.
                    float scale = endImgRect.width() / mCurrentRect.height();

                    float centerX = -(mImageVertices[1] + mImageVertices[7]) / 2f + mCurrentRect.centerY() + mCurrentRect.centerX();
                    float centerY = -mCurrentRect.centerX() + (mImageVertices[0] + mImageVertices[6]) / 2f + mCurrentRect.centerY();

                    float newCropCenterTransX = -mCropScreenRect.centerY() + mCurrentRect.centerY();
                    float newCropCenterTransY = -mCurrentRect.centerX() + mCropScreenRect.centerX();

                    float finalCropCenterX = (mCurrentRect.centerX() - newCropCenterTransX * scale);
                    float finalCropCenterY = (mCurrentRect.centerY() - newCropCenterTransY * scale);

                    // Width and height trade places because of the 90 degree turn, and both are
                    // scaled to the end rect.
                    float finalCropWidth = mCropScreenRect.height() * scale;
                    float finalCropHeight = mCropScreenRect.width() * scale;

                    final RectF finalCropScreenRect = new RectF(finalCropCenterX - finalCropWidth / 2f, finalCropCenterY - finalCropHeight / 2f,
                            finalCropCenterX + finalCropWidth / 2f, finalCropCenterY + finalCropHeight / 2f);

                    // When there is no zoom and no tilt, and the crop still equals the whole
                    // image, the crop snaps exactly to the end image rect instead of the scaled
                    // estimate.
                    if (mScale == 1f && mRotation == 0f && mCropScreenRect.equals(mCurrentRect)) {
                        finalCropScreenRect.set(endImgRect);
                    }

                    // These values are captured here so the listeners below restore the values
                    // taken at the moment the turn started.
                    final float finalRotation = mRotation;
                    final float finalScale = mScale;

                    //check whether inside screen finalCropScreenRect
                    float moveX = 0f;
                    float moveY = 0f;
                    // The rotated crop is pushed back inside the surface, with at most one shift
                    // per axis. For example, a left edge at -20 gives moveX = 20. The same shift
                    // is added to the final translation below.
                    if (finalCropScreenRect.left < 0f) {
                        moveX = -finalCropScreenRect.left;
                    } else if (finalCropScreenRect.right > mContext.getSurfaceWidth()) {
                        moveX = mContext.getSurfaceWidth() - finalCropScreenRect.right;
                    }
                    if (finalCropScreenRect.top < 0f) {
                        moveY = -finalCropScreenRect.top;
                    } else if (finalCropScreenRect.bottom > mContext.getSurfaceHeight()) {
                        moveY = mContext.getSurfaceHeight() - finalCropScreenRect.bottom;
                    }

                    toTransX += moveX;
                    toTransY += moveY;
                    finalCropScreenRect.offset(moveX, moveY);

                    final float finalTransX = -(centerX - mCurrentRect.centerX()) * scale + moveX;
                    final float finalTransY = -(centerY - mCurrentRect.centerY()) * scale + moveY;

                    Log.i("SPE_Adjustment", "cropTransX, cropTransY : " + moveX + "," + moveY);
                    Log.i("SPE_Adjustment", "trans:: " + fromTransX + "," + toTransX + "," + fromTransY + "," + toTransY);
                    Log.i("SPE_Adjustment", "mScale,mRotation,mTransX,mTransY " + mScale + "," + mRotation + "," + mTransX + "," + mTransY
                            + ", rotScale: " + scale);
                    Log.i("SPE_Adjustment", "center:: " + mCurrentRect.centerX() + "," + mCurrentRect.centerY());
                    Log.i("SPE_Adjustment", "norm, rot centers : " + mNormalRect.centerX() + "," + mNormalRect.centerY() + "," + mRotatedRect.centerX() + "," + mRotatedRect.centerY());

                    // The rotate count and direction are captured now and replayed into the
                    // stickers engine once the animation has settled.
                    final int rotate = mRotate;
                    final boolean clockwise = subState == 131073;

                    // Start Rotate
                    mGLAnimation = new GLRotateAnimation(mContext.getContext(),
                            1f, scale, fromTransX, toTransX, fromTransY, toTransY,
                            0, 0, 0, 0, 0, subState == 131074 ? 90 : -90,
                            mCurrentRect.centerX(), mCurrentRect.centerY(), mScale, mRotation, mTransX, mTransY);

                    mGLAnimation.setDuration(300);
                    mGLAnimation.setInterpolator(new SineInOut60());
                    mPreview.setAnimation(mGLAnimation);
                    // The rotate helper runs before the animation starts, and the seekbar is then
                    // refreshed with the rotation captured above.
                    if (subState == 131073) {
                        rotateClockwise();
                    } else {
                        rotateCounterClockwise();
                    }
                    updateProgress(finalRotation);
                    Log.i("SPE_Adjustment", "GLAdjustmentAnimation started :: " + mGLAnimation.hashCode());

                    final RectF rect = endImgRect;
                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                        // Both onAnimationEnd and onAnimationCancel check and set this flag. The
                        // final state is therefore committed only once, whichever callback fires
                        // first.
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            setMode(11);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The end-of-animation commit is done while holding the mPinchHelper
                            // lock.
                            synchronized (mPinchHelper) {
                                if (!cancelled) {
                                    // Mode is cleared only if it is still 11, so a mode set
                                    // elsewhere during the animation is not overwritten.
                                    if (mMode == 11) {
                                        setMode(-1);
                                    }
                                    mCurrentRect = rect;
                                    FloatBuffer vertexBuffer = getVertexBuffer();
                                    mPreview.setVertexBuffer(vertexBuffer);
                                    mPreview.setImageRect(rect, false);
                                    mPreviewScreenRect.set(rect);
                                    mPreview.updateRotation(mRotation); //reset rotation

                                    mPinchHelper.setRotate(finalRotation);
                                    mPinchHelper.setScale(finalScale);
                                    mPinchHelper.setTranslation(finalTransX, finalTransY);

                                    mCropScreenRect.set(finalCropScreenRect);
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    mCropLayout.doAlphaHideAnim();
                                    cancelled = true;
                                    mStateManager.updateSaveReset();
                                    checkDoDone();
                                    Log.i("SPE_Adjustment", "GLAdjustmentAnimation Anim End :: " + mGLAnimation.hashCode());
                                    // add rotation at stickers engine
                                    if (mStateManager.getStickers() != null) {
                                        mStateManager.getStickers().rotate(rotate, clockwise);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                if (mMode == 11) {
                                    setMode(-1);
                                }
                                mCurrentRect = rect;
                                mPinchHelper.setRotate(finalRotation);
                                mPinchHelper.setScale(finalScale);
                                mPinchHelper.setTranslation(finalTransX, finalTransY);
                                mCropScreenRect.set(finalCropScreenRect);
                                adjustCropRect(10);
                                updateCropWidget();
                                cancelled = true;
                                checkDoDone();
                                Log.i("SPE_Adjustment", "GLAdjustmentAnimation Anim Cancel :: " + mGLAnimation.hashCode());
                                // add rotation at stickers engine
                                if (mStateManager.getStickers() != null) {
                                    mStateManager.getStickers().rotate(rotate, clockwise);
                                }
                            }
                        }
                    });
                    // The seekbar is notified before the animation starts, and the seekbar parent
                    // is kept visible.
                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                }
                break;
            case 131077:
                // Free ratio follows the preview image. For example, a 4000x3000 preview gives
                // about 1.333. A zero preview height yields Infinity, because float division does
                // not throw.
                mCropAspectRatio = (float) mImageData.getPreviewWidth() / (float) mImageData.getPreviewHeight();
                changeCropRectAspect();
                break;
            case 131078:
                mCropAspectRatio = 1.0f;
                changeCropRectAspect();
                break;
            case 131079:
                mCropAspectRatio = 4.0f / 3.0f;
                changeCropRectAspect();
                break;
            case 131080:
                mCropAspectRatio = 3.0f / 4.0f;
                changeCropRectAspect();
                break;
            case 131081:
                // The ratio is 16:9 unless the screen is 16:10, in which case the crop uses 16:10.
                mCropAspectRatio = !Utils.isScreenRatio1610(mContext.getContext()) ? (16.0f / 9.0f) : (16.0f / 10.0f);
                changeCropRectAspect();
                break;
            case 131082:
                mCropAspectRatio = !Utils.isScreenRatio1610(mContext.getContext()) ? (9.0f / 16.0f) : (10.0f / 16.0f);
                changeCropRectAspect();
                break;
            case 131084: //return to 4:3
                mStateManager.setState(131079);
                break;
            case 131085: //return to 16:9
                mStateManager.setState(131081);
                break;
            case 131086:
               // The depth animation only runs when it is enabled. The setup after this block runs
               // immediately in either case and does not wait for the animation.
               if(Utils.isInDepthAnimationEnabled(mContext.getContext())) {
                    startInDepthAnimation(true, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once the depth animation finishes, the crop adopts the second-depth
                            // rect.
                            mCropScreenRect.set(mSecondDepthRect);
                            updateCropWidgetWithoutDepth();
                            setMode(-1);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            setMode(-1);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }
                    });
               }
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_LASSO, "Lasso");
                setLassoModeVisibility(false);
                updateSmartLayout();
                mSmartApplied = false;
                mSmartWidget.setRect(mCurrentRect);
                mPinchHelper.stopMoving();
                // This is the on-screen width per preview pixel. For example, a 540 px wide rect
                // over a 1080 px preview gives 0.5.
                mSmartWidget.setPreviewScale(mCurrentRect.width() / mAppManager.getImageData().getPreviewWidth());
                mTouchPoints.clear();
                mTouchPointsOri.clear();
                mSmartWidget.clearTouchLines();
                mSmartWidget.clearEngineLines();
                calculateMatrices();
                // Smart crop initialisation runs asynchronously, so the widget may be shown before
                // the engine is ready.
                new InitSmartTask().execute();
                Toast.makeText(mContext.getContext(), R.string.draw_around_the_area_you_want_to_crop, Toast.LENGTH_SHORT).show();
                break;
            case 131088:
                updateSmartLayout();
                // Auto is applied unless the previous state was 131086.
                if (mStateManager.getPrevState() != 131086) {
                    onSmartAuto();
                }
                break;
            case 131089:
            case 131090:
                updateSmartLayout();
                break;
            case 131091:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                        com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_RESET, "Reset");
                // Reset is ignored while mode 11 is active.
                if (mMode != 11) {
                    onResetClick();
                    mRoundSeekbarParent.setVisibility(View.VISIBLE);
                }
                break;
            case 131092:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_PERSPECTIVE, "Perspective");
                if(Utils.isInDepthAnimationEnabled(mContext.getContext())) {
                    startInDepthAnimation(true, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mCropScreenRect.set(mSecondDepthRect);
                            updateCropWidgetWithoutDepth();
                            setMode(-1);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            setMode(-1);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                        }
                    });
                }
                mRoundedSeekbar.setDegreeTilted(0);
                mAutoButton.setVisibility(View.INVISIBLE);
                mSmartWidget.setRect(mCurrentRect);
                // The live values and the saved per-axis values are both seeded from the preview,
                // so switching axes right away restores what was there.
                mPerspectiveProgress = mPreview.getHozPerspective();
                mPerspectiveVerticalprogress = mPreview.getVerPerspective();
                mPrevHorPerspective = mPreview.getHozPerspective();
                mPrevVerPerspective = mPreview.getVerPerspective();
                // The state is forced to 131094, and the seekbar starts on the horizontal value.
                mStateManager.setState(131094);
                updatePerspectiveLayout();
                mRoundedSeekbar.setProgress(mPreview.getHozPerspective());
                break;
            case 131093:
            case 131094:
                // On an axis switch, the value of the axis being left is saved, and the other
                // axis's saved value is restored to both the seekbar and the preview.
                if (mStateManager.getState() == 131094) {
                    mPrevVerPerspective = mPreview.getVerPerspective();
                    mRoundedSeekbar.setProgress(mPrevHorPerspective);
                    mPreview.updatePerspective(mPrevHorPerspective);
                } else {
                    mPrevHorPerspective = mPreview.getHozPerspective();
                    mRoundedSeekbar.setProgress(mPrevVerPerspective);
                    mPreview.updatePerspective(mPrevVerPerspective);
                }
                updatePerspectiveLayout();
                break;
            case 131095:
                isFlipHor = !isFlipHor;
                if (!mIsSeeking) {
                    setMatrixBeforeFlip();
                    // Mirroring the image reverses the tilt direction.
                    degree = -degree;
                    mRoundedSeekbar.setDegreeTilted(degree);

                    // With an even mRotate, the screen's horizontal axis is the image's horizontal
                    // axis. With an odd one it is the image's vertical axis, so the vertical flag
                    // toggles instead. Both flags only take the values 0 and 1.
                    if (mRotate % 2 == 0) {
                        mHFlip = 1 - mHFlip;
                    } else {
                        mVFlip = 1 - mVFlip;
                    }

                    if (mGLAnimation != null && mGLAnimation.isAnimating()) {
                        mGLAnimation.cancelAnimation();
                    }

                    float fromTransX = 0, toTransX = 0;
                    float fromTransY = 0f, toTransY = 0f;

                    // The crop is mirrored about the image's vertical centre line. For example, an
                    // image centre of 500 and a crop centre of 560 give cx = 440. Top and bottom
                    // are kept.
                    float cx = mCurrentRect.centerX() - (mCropScreenRect.centerX() - mCurrentRect.centerX());
                    final RectF finalCropScreenRect = new RectF(
                            cx - mCropScreenRect.width()/2f,
                            mCropScreenRect.top,
                            cx + mCropScreenRect.width()/2f,
                            mCropScreenRect.bottom
                    );
                    mGLAnimation = new GLRotateAnimation(mContext.getContext(),
                            1f, 1f, fromTransX, toTransX, fromTransY, toTransY,
                            0, 0, 0, 180, 0, 0, mCurrentRect.centerX(), mCurrentRect.centerY(), mScale, mRotation, mTransX, mTransY);

                    // A horizontal mirror negates the x translation and the rotation but keeps the
                    // y translation.
                    final float finalTransX = -mTransX;
                    final float finalTransY = mTransY;
                    final float finalRotation = -mRotation;
                    final float finalScale = mScale;
                    mGLAnimation.setDuration(300);
                    mGLAnimation.setInterpolator(new SineInOut60());
                    mPreview.setAnimation(mGLAnimation);
                    flipHorizontal();
                    mGLAnimation.setAnimatorListener(new Animator.AnimatorListener() {
                        boolean cancelled = false;

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Starting a flip from 131086 switches the state to 131072.
                            if (mCurrState == 131086) {
                                mStateManager.setState(131072);
                            }
                            // mIsInFlip stays true for the whole flip. On end it is cleared after
                            // a 50 ms delay, and on cancel it is cleared at once.
                            mIsInFlip = true;
                            showCropLayout(false);
                            if (mContext != null) {
                                mContext.requestRender();
                            }
                            setMode(11);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            synchronized (mPinchHelper) {
                                if (!cancelled) {
                                    if (mMode == 11) {
                                        setMode(-1);
                                    }
                                    mCurrentRect = mRotate % 2 == 0 ? mNormalRect : mRotatedRect;
                                    FloatBuffer vertexBuffer = getVertexBuffer();
                                    mPreview.setVertexBuffer(vertexBuffer);
                                    mPreview.setImageRect(mCurrentRect, false);
                                    mCropScreenRect.set(mCurrentRect);
                                    mPreviewScreenRect.set(mCurrentRect);
                                    mRoundedSeekbar.setProgress(finalRotation);

                                    mPinchHelper.setRotate(finalRotation);
                                    mPinchHelper.setScale(finalScale);
                                    mPinchHelper.setTranslation(finalTransX, finalTransY);
                                    mCropScreenRect.set(finalCropScreenRect);
                                    cancelled = true;
                                    adjustCropRect(10);
                                    updateCropWidget();
                                    mCropLayout.doAlphaHideAnim();
                                    checkDoDone();
                                    mContext.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mIsInFlip = false;
                                        }
                                    }, 50);
                                }
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!cancelled) {
                                cancelled = true;
                                mRoundedSeekbar.setProgress(finalRotation);
                                if (mMode == 11) {
                                    setMode(-1);
                                }
                                mPinchHelper.setRotate(finalRotation);
                                mPinchHelper.setScale(finalScale);
                                mPinchHelper.setTranslation(finalTransX, finalTransY);
                                mCropScreenRect.set(finalCropScreenRect);
                                adjustCropRect(10);
                                updateCropWidget();
                                checkDoDone();
                                mIsInFlip = false;
                            }
                        }
                    });
                    mRoundedSeekbar.onAnimationStarted();
                    mPreview.startAnimation();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Frees the segmentation engine and smart bitmap off the UI thread. It locks the same monitor
     * as onSmartAuto, so release never overlaps a process() call. Nulling segEng makes later smart
     * runs skip the engine.
     */
    public class DeInitSmartTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            Log.i("SPE_Adjustment", "DeInitSmartTask: "+Thread.currentThread().getName());
            synchronized (Adjustment.this) {
                if (segEng != null) {
                    segEng.release();
                    segEng = null;
                }

                if (mSmartBmp != null) {
                    mSmartBmp.recycle();
                    mSmartBmp = null;
                }

                if (mSmartMaskBitmap != null)
                {
                    mSmartMaskBitmap = null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Runs at most once until mSmartApplied is cleared. The flag is set before taking the lock, so
     * repeated taps that wait on the lock do nothing. It also stays set when segEng is null.
     */
    private void onSmartAuto() {
        if (!mSmartApplied) {
            mSmartApplied = true;
            synchronized (Adjustment.this) {
                if (segEng != null) {
                    segEng.reset();
                    segEng.process(SemSegmentation.Mode.AUTO_WITH_FG_LOOP_MARKER, mPointsToEngine);
                    // The engine reports through static Result fields. The contour list is cloned
                    // so later engine runs don't change mSmartContour. The clone is shallow, so
                    // the Path objects are still shared.
                    if ((SemSegmentation.Result.segmentContour != null) && (SemSegmentation.Result.segmentContour.size() != 0)) {
                        mSmartContour = (ArrayList<Path>) SemSegmentation.Result.segmentContour.clone();
                    } else {
                        Toast.makeText(mContext.getContext(),  R.string.cant_crop_picture_no_shape_detected, Toast.LENGTH_SHORT).show();
                        mSmartContour = null;
                    }

                    // The mask is copied even when no contour was found. Its width and height are
                    // kept because the flat byte array holds getByteCount() bytes, and indexing it
                    // needs the row size.
                    ByteBuffer buffer = ByteBuffer.allocate(SemSegmentation.Result.maskBitmap.getByteCount());
                    SemSegmentation.Result.maskBitmap.copyPixelsToBuffer(buffer);
                    mSmartMask = buffer.array();

                    maskWidth = SemSegmentation.Result.maskBitmap.getWidth();
                    maskHeight = SemSegmentation.Result.maskBitmap.getHeight();

                    mSmartWidget.setEngineData(SemSegmentation.Result.maskBitmap, SemSegmentation.Result.segmentContour);
                }
            }
        }
    }


    /**
     * Returns the whole state to identity under the mPinchHelper lock, and does nothing if
     * mPinchHelper is null. Any running rotate animation is stopped first so it does not keep
     * writing the values reset below.
     */
    public void onResetClick() {
        if (mPinchHelper != null) {
            synchronized (mPinchHelper) {
                if (mGLAnimation != null) {
                    mGLAnimation.removeExtraListener();
                    mGLAnimation.cancelAnimation();
                }

                mRotate = 0;
                mHFlip = 0;
                mVFlip = 0;
                mSmartCropDone = false;

                isPerps = false;
                mReferenceArray = new int[]{0, 1, 2, 3};

                mScale = 1.0f;
                mRotation = 0;
                mTransX = mTransY = 0;

                mVFlip = 0;
                mHFlip = 0;
                mRotate = 0;
                mReferenceArray = new int[]{0, 1, 2, 3};

                // Vertices are rebuilt only after the transform fields are zeroed, so the preview
                // gets the untransformed geometry.
                initSizes();
                final FloatBuffer fb = getVertexBuffer();
                mPreview.setVertexBuffer(fb);

                mCropScreenRect.set(mCurrentRect);
                mPinchHelper.reset();

                mPreview.updateScale(mScale);
                mPreview.updateTranslation(mTransX, mTransY);
                mPreview.updateRotation(mRotation);
                mPreview.updateScale(1.0f);

                // reset crop widget
                updateCropWidget();
                // Aspect ratio follows the preview, e.g. a 4000x3000 preview gives 1.333. The
                // contacts branch below replaces it with 1.
                mCropAspectRatio = (float) mImageData.getPreviewWidth() / (float) mImageData.getPreviewHeight();

                if (mRoundedSeekbar != null) {
                    mRoundedSeekbar.setProgress(0.0f);
                }
                degree = degreeReset;
                if (mRoundedSeekbar != null) {
                    mRoundedSeekbar.setDegreeTilted(degree);
                }
                // Clip info goes back to centre 0.5,0.5 at full size 1.0 with no rotation.
                mImageData.getClipInfo().update(0.5f, 0.5f, 1.0f, 1.0f, 0.0f, 0, 0, 0);

                if (((Activity) mContext.getContext()).getIntent().getBooleanExtra("contacts_service", false)) {
                    mCurrState = 131078;
                    mCropAspectRatio = 1;
                    changeCropRectAspect();
                } else if (mStateManager.getMainState() == 131072) {
                    // The auto-straighten button appears only for a restored tilt that is nonzero
                    // and within ±6 degrees: 4.5 shows it, 0 or 7 does not.
                    if (Math.abs(degree) <= 6f && degree != 0f) {
                        mAutoButton.setVisibility(View.VISIBLE);
                        ImageView autoImage = (ImageView) mAutoButton.findViewById(R.id.ic_btn_auto_straighten);
                        autoImage.setImageResource(R.drawable.photo_ic_rotate_auto_off);
                        autoImage.setContentDescription(Utils.getContentDescriptionButton(mContext.getContext(), ((Activity) mContext.getContext()).getString(R.string.auto)));
                        mRoundedSeekbar.updateThumb();
                    }
                    mStateManager.setState(131072);
                } else {
                    mCurrState = 131076;
                }

                if(mMode == 11){
                    setMode(-1);
                }
                // A new task is created on each reset because an AsyncTask instance can run only
                // once.
                new DeInitSmartTask().execute();
                mContext.requestRender();
            }
        }
    }


    /**
     * Finds the largest rectangle of mCropAspectRatio centred on the centroid of the overlap
     * between the image quad and the view, capped to mCurrentRect. With no transform it may
     * replace that with a smart-crop window. It then animates from the current crop rectangle.
     */
    private void changeCropRectAspect() {
        RectF initialRect = new RectF(mCropScreenRect);

        float u1, u2, v1, v2;
        u1 = u2 = mImageVertices[0];
        v1 = v2 = mImageVertices[1];

        // get bounding rect of the image vertices
        for (int i = 0; i < 8; i += 2) {
            if (u1 > mImageVertices[i]) {
                u1 = mImageVertices[i];
            }
            if (u2 < mImageVertices[i]) {
                u2 = mImageVertices[i];
            }
            if (v1 > mImageVertices[i + 1]) {
                v1 = mImageVertices[i + 1];
            }
            if (v2 < mImageVertices[i + 1]) {
                v2 = mImageVertices[i + 1];
            }
        }

        RectF imgRect = new RectF(u1, v1, u2, v2);
        RectF intersectionRect = new RectF(imgRect);
        intersectionRect.intersect(new RectF(mViewRect));

        intersectionRect.set(mViewRect);

        // Overlap polygon points: image corners inside the view, view corners inside the image,
        // and edge crossings found below.
        ArrayList<PointF> tmpPoints = new ArrayList<>();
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

        // View edges, 4 floats each (x1,y1,x2,y2), clockwise from top-left. imageBndry uses the
        // same layout.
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

        // Tests all 4×4 edge pairs. A crossing counts only when it lies on both segments.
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

                float[] xy = Utils.getPointOfIntersection(s1x, s1y, s2x, s2y, i1x, i1y, i2x, i2y);
                if (Utils.isPointOnLineSegment(s1x, s1y, s2x, s2y, xy[0], xy[1]) &&
                        Utils.isPointOnLineSegment(i1x, i1y, i2x, i2y, xy[0], xy[1])) {
                    tmpPoints.add(new PointF(xy[0], xy[1]));
                }
            }
        }

        // No overlap at all: leave the crop rectangle as it is and skip the animation.
        if (tmpPoints.size() == 0) {
            return;
        }
        ArrayList<PointF> polygonPoints = new ArrayList<>();
        polygonPoints.add(tmpPoints.get(0)); // Start arbitrarily with first point

        // Start from the lowest point on screen (largest y), and the leftmost of those on ties.
        // From there the loop below repeatedly takes the remaining point with the smallest angle
        // from the last one, which orders the points around the polygon.
        for (PointF p : tmpPoints) {
            if ((polygonPoints.get(0).y < p.y) ||
                    ((polygonPoints.get(0).y == p.y) && (polygonPoints.get(0).x > p.x))) {
                polygonPoints.clear();
                polygonPoints.add(p);
            }
        }
        tmpPoints.remove(polygonPoints.get(0));

        // Get Polygon Points
        // Construct Polygon from intersection
        while (tmpPoints.size() > 0) {
            PointF tmpPoint = polygonPoints.get(polygonPoints.size() - 1);
            double angle = 2 * Math.PI;
            PointF newPoint = null;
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
            }
            polygonPoints.add(newPoint);
            tmpPoints.remove(newPoint);
        }

        for (PointF p : polygonPoints) {
            Utils.l("polygon point: " + p);
        }

        Point centroid = Utils.polygonCenterOfMass(polygonPoints);
        PointF lt = null, rt = null, lb = null, rb = null;

        // Append a copy of the first point so the closing edge, last to first, is also tested.
        polygonPoints.add(new PointF(polygonPoints.get(0).x, polygonPoints.get(0).y));
        for (int i = 0; i < polygonPoints.size() - 1; i++) {
            if (centroid != null) {
                // Line through the centroid in direction (-aspect, -1), e.g. (-1.5, -1) for 3:2.
                // That is a diagonal of any rectangle of that aspect, so it meets the polygon at
                // the top-left and bottom-right corner candidates. The second line uses (+aspect,
                // -1) for top-right and bottom-left.
                float[] ab = Utils.getPointOfIntersection(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y,
                        centroid.x, centroid.y, centroid.x - mCropAspectRatio, centroid.y - 1);
                if (Utils.isPointOnLineSegment(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, ab[0], ab[1])) {
                    if (ab[0] < centroid.x) {
                        lt = new PointF(ab[0], ab[1]);
                    } else {
                        rb = new PointF(ab[0], ab[1]);
                    }
                }

                ab = Utils.getPointOfIntersection(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, centroid.x, centroid.y,
                        centroid.x + mCropAspectRatio, centroid.y - 1);
                if (Utils.isPointOnLineSegment(polygonPoints.get(i).x, polygonPoints.get(i).y,
                        polygonPoints.get(i + 1).x, polygonPoints.get(i + 1).y, ab[0], ab[1])) {
                    if (ab[0] < centroid.x) {
                        lb = new PointF(ab[0], ab[1]);
                    } else {
                        rt = new PointF(ab[0], ab[1]);
                    }
                }
            }
        }

        RectF finalRect;
        // If either diagonal misses the polygon, or there is no centroid, finish without a new
        // rectangle.
        if ((lt == null) || (rt == null) || (lb == null) || (rb == null) || (centroid == null)) {
            checkDoDone();
            return;
        }

        // Take the smallest horizontal and vertical reach among the four hits, so the rectangle
        // fits along both diagonals.
        float finalHalfWidth = Math.min(Math.min(centroid.x - lt.x, rt.x - centroid.x),
                Math.min(centroid.x - lb.x, rb.x - centroid.x));
        float finalHalfHeight = Math.min(Math.min(centroid.y - lt.y, lb.y - centroid.y),
                Math.min(centroid.y - rt.y, rb.y - centroid.y));
        // Check if the finalHalfWidth / Height exceeds the rectangle
        float widthRatio = 1.0f, heightRatio = 1.0f, minRatio = 1.0f;

        // Shrink both halves by one factor so the aspect is kept, e.g. width 1000 against 2×600
        // gives 0.833.
        if (mCurrentRect.width() < 2 * finalHalfWidth) {
            widthRatio = mCurrentRect.width() / (2 * finalHalfWidth);
        }
        if (mCurrentRect.height() < 2 * finalHalfHeight) {
            heightRatio = mCurrentRect.height() / (2 * finalHalfHeight);
        }

        minRatio = Math.min(widthRatio, heightRatio);

        finalHalfWidth = finalHalfWidth * minRatio;
        finalHalfHeight = finalHalfHeight * minRatio;
        finalRect = new RectF(centroid.x - finalHalfWidth, centroid.y - finalHalfHeight,
                centroid.x + finalHalfWidth, centroid.y + finalHalfHeight);

        Rect tmpRect = null;

        // Smart crop is used only with no transform and pinch zoom exactly 1. Its window is in
        // preview pixels and is mapped linearly onto mCurrentRect, which holds only for the
        // untransformed image.
        if (checkIfNothingApplied() && initMiveza && (mImageData != null) && (mImageData.getPreviewBuffer()!= null)) {
            Log.i("SPE_Adjustment", "Use Miveza Smart Crop engine");

            CropWindow candsRes = null;
            Bitmap previewBitmap = Bitmap.createBitmap(mImageData.getPreviewBuffer(), mImageData.getPreviewWidth(), mImageData.getPreviewHeight(), Bitmap.Config.ARGB_8888);

            if (previewBitmap != null) {
                List<CropWindow> windowsList;
                // Each crop state picks the ratio passed to the smart-crop engine. 131076 and
                // 131077 make no call.
                switch (mCurrState) {
                    case 131076:
                    case 131077:
                        break;
                    case 131078:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 1, 1);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 131079:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 4, 3);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 131080:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 3, 4);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 131081:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 16, 9);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 131082:
                        try {
                            windowsList = mivezaSmartCrop.getTopScoreCrops(previewBitmap, 9, 16);
                            if((windowsList != null) && (windowsList.size() > 0))
                                candsRes = windowsList.get(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
            // No window (no call, an exception or an empty list) falls back to the full preview.
            // That maps to all of mCurrentRect and replaces the geometric rectangle.
            if (candsRes != null)
                tmpRect = new Rect(candsRes.left, candsRes.top, candsRes.right, candsRes.bottom);
            else
                tmpRect = new Rect(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());

            previewBitmap.recycle();
        } else if (checkIfNothingApplied() && (mSmartCropper != null)) {
        }

        if ((tmpRect != null) && !tmpRect.isEmpty()) {
            // Preview pixels to screen, e.g. left 40, width 1000, preview width 4000, window left
            // 800 gives 40 + 1000×800/4000 = 240.
            finalRect = new RectF(mCurrentRect.left + mCurrentRect.width() * tmpRect.left / mImageData.getPreviewWidth(),
                    mCurrentRect.top + mCurrentRect.height() * tmpRect.top / mImageData.getPreviewHeight(),
                    mCurrentRect.left + mCurrentRect.width() * tmpRect.right / mImageData.getPreviewWidth(),
                    mCurrentRect.top + mCurrentRect.height() * tmpRect.bottom / mImageData.getPreviewHeight());
        }

        startCropAnimation(initialRect, finalRect);
    }


    /**
     * True only when scale, translation, rotation, step rotation and both flips are at identity
     * and pinch zoom is exactly 1.
     */
    private boolean checkIfNothingApplied() {
        boolean isZoomAppplied = false;
        if (Float.compare(mPreview.getCurrentPinchZoom(), 1) != 0) {
            isZoomAppplied = true;
        }
        if ((mScale != 1) || (mTransX != 0) ||
                (mTransY != 0) || (mRotation != 0) || (mRotate != 0) ||
                (mHFlip != 0) || mVFlip != 0 || isZoomAppplied) {
            return false;
        }
        return true;
    }


    /**
     * Only toggles the enabled state and alpha (40% when disabled) of the three smart buttons. The
     * views stay visible.
     */
    private void setLassoModeVisibility(boolean enable) {
        LinearLayout btn_ok = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_auto);
        LinearLayout btn_add = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_add);
        LinearLayout btn_sub = (LinearLayout) mSmartLayoutPort.findViewById(R.id.sub_btn_adjustment_smart_sub);

        btn_ok.setEnabled(enable);
        btn_ok.findViewById(R.id.smart_auto_img).setAlpha(enable ? 1.0f : 0.4f);
        btn_add.setEnabled(enable);
        btn_add.findViewById(R.id.smart_add_img).setAlpha(enable ? 1.0f : 0.4f);
        btn_sub.setEnabled(enable);
        btn_sub.findViewById(R.id.smart_sub_img).setAlpha(enable ? 1.0f : 0.4f);
    }

	
	/* Animation functions */
	private void startCropAnimation(final RectF start, final RectF destination) {
		if (mValueAnimator != null) {
			mValueAnimator.cancel();
		}

		mValueAnimator = new ValueAnimator();
		mHolderLeft = PropertyValuesHolder.ofFloat(
				"left", start.left, destination.left);
		mHolderTop = PropertyValuesHolder.ofFloat(
				"top", start.top, destination.top);
		mHolderRight = PropertyValuesHolder.ofFloat(
				"right", start.right, destination.right);
		mHolderBottom = PropertyValuesHolder.ofFloat(
				"bottom", start.bottom,
				destination.bottom);
		mValueAnimator.setValues(mHolderLeft, mHolderTop, mHolderRight,
				mHolderBottom);
		mValueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
				mIsCropAnimating = true;
				if(mContext != null) {
					mContext.requestRender();
				}
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mCropScreenRect.set(destination);
				updateCropWidget();
				mStateManager.updateSaveReset();
				if(mContext != null) {
					mContext.requestRender();
				}
				mIsCropAnimating = false;
				checkDoDone();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
				mIsCropAnimating = false;
				checkDoDone();
			}

		});
		mValueAnimator.setInterpolator(new SineInOut60());
		mValueAnimator.setDuration(300L);
		mValueAnimator.start();
	}


	/**
	 * Re-lays out the image and crop rect after the surface size changes, so the crop keeps its
	 * relative position and size on the image. It returns early when there is no layout yet or the
	 * surface size still matches mViewRect.
	 */
	@Override
	public void onOrientationChanged() {
		if (mCurrentRect == null || mContext == null
				|| (mViewRect.width() == mContext
						.getSurfaceWidth()
						&& mViewRect.height() == mContext
								.getSurfaceHeight())) {
			return;
		}

		mOrientation = mContext.getResources().getConfiguration().orientation;

		float tmpRotation = mRotation;

		// x is measured against the edge from vertex 0 to vertex 4, and y against the edge from
		// vertex 0 to vertex 2. This is why x is divided by the width and y by the height below.
		float x = Utils.getPerpendicularFromLine(mImageVertices[0],
				mImageVertices[1], mImageVertices[4], mImageVertices[5],
				mCropScreenRect.centerX(), mCropScreenRect.centerY());
		float y = Utils.getPerpendicularFromLine(mImageVertices[0],
				mImageVertices[1], mImageVertices[2], mImageVertices[3],
				mCropScreenRect.centerX(), mCropScreenRect.centerY());
		// These are the edge lengths of the transformed quad (0→2 is the width, 0→4 the height).
		// Rotation does not change them, so they stay valid for a straightened image.
		float scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
				* (mImageVertices[2] - mImageVertices[0])
				+ (mImageVertices[3] - mImageVertices[1])
				* (mImageVertices[3] - mImageVertices[1]));
		float scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
				* (mImageVertices[4] - mImageVertices[0])
				+ (mImageVertices[5] - mImageVertices[1])
				* (mImageVertices[5] - mImageVertices[1]));

		// These are the crop centre and size as fractions of the image edges. They hold across
		// initSizes() because they do not depend on screen pixels. Example: a centre 300 px along
		// a 1200 px wide image gives centerX 0.25, which is later re-applied to the new width.
		float centerX = x / scaledWidth;
		float centerY = y / scaledHeight;
		float cropWidth = mCropScreenRect.width() / scaledWidth;
		float cropHeight = mCropScreenRect.height() / scaledHeight;

			// Perspective is read before initSizes() and restored by revertPerspective() near the
			// end, so the relayout does not lose it.
			float tempHozPerspective = mPreview.getHozPerspective();
			float tempVerPerspective = mPreview.getVerPerspective();
			initSizes();
			// An even number of quarter turns uses the normal rect; an odd number uses the rotated
			// one.
			mCurrentRect = (mRotate % 2 == 0) ? mNormalRect : mRotatedRect;

			FloatBuffer fb = getVertexBuffer();
			mPreview.setVertexBuffer(fb);

			mPreview.setImageRect(mCurrentRect, false);
			// tmpRotation was captured before initSizes(), so the straighten angle is re-applied
			// after the relayout.
			mPinchHelper.updateRotate(tmpRotation);
			mPinchHelper.correctTranslate(false);

			scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
					* (mImageVertices[2] - mImageVertices[0])
					+ (mImageVertices[3] - mImageVertices[1])
					* (mImageVertices[3] - mImageVertices[1]));
			scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
					* (mImageVertices[4] - mImageVertices[0])
					+ (mImageVertices[5] - mImageVertices[1])
					* (mImageVertices[5] - mImageVertices[1]));

			float newCenterX = scaledWidth * centerX;
			float newCenterY = scaledHeight * centerY;

			// This is the crop centre's offset from the image centre along the image axes. It is
			// rotated by -mRotation into screen axes and negated, so the image moves to bring the
			// crop centre to the middle. Example: rotation 0, width 1000, centerX 0.7 gives transX
			// 200 and a translation of -200.
			float transX = newCenterX - scaledWidth / 2.0f;
			float transY = newCenterY - scaledHeight / 2.0f;

			float rotatedTransX = (float) (transX * Math.cos(-mRotation * Math.PI / 180.0f) - transY * Math.sin(-mRotation * Math.PI / 180.0f));
			float rotatedTransY = (float) (transX * Math.sin(-mRotation * Math.PI / 180.0f) + transY * Math.cos(-mRotation * Math.PI / 180.0f));

			mPinchHelper.setTranslation(-rotatedTransX, -rotatedTransY);

			float cropRectWidth = cropWidth * scaledWidth;
			float cropRectHeight = cropHeight * scaledHeight;

			// The screen crop centre is where two lines cross: one joins the points at fraction
			// centerX on the top and bottom edges, the other the points at centerY on the left and
			// right edges. This still holds when the image is rotated.
			float[] p1 = Utils.pointOnLineSegment(
					mImageVertices[0], mImageVertices[1],
					mImageVertices[2], mImageVertices[3], centerX);
			float[] p2 = Utils.pointOnLineSegment(
					mImageVertices[4], mImageVertices[5],
					mImageVertices[6], mImageVertices[7], centerX);
			float[] p3 = Utils.pointOnLineSegment(
					mImageVertices[0], mImageVertices[1],
					mImageVertices[4], mImageVertices[5], centerY);
			float[] p4 = Utils.pointOnLineSegment(
					mImageVertices[2], mImageVertices[3],
					mImageVertices[6], mImageVertices[7], centerY);
			float[] cropRectCenter = Utils.getPointOfIntersection(
					p1[0], p1[1], p2[0], p2[1], p3[0], p3[1], p4[0],
					p4[1]);
			mCropScreenRect
					.set(cropRectCenter[0] - cropRectWidth / 2.0f,
							cropRectCenter[1] - cropRectHeight / 2.0f,
							cropRectCenter[0] + cropRectWidth / 2.0f,
							cropRectCenter[1] + cropRectHeight / 2.0f);
				
				if (mStateManager != null && mStateManager.isIPE()) {
				}

			// Second pass: from state 131092 upward, or when the crop spills outside mViewRect,
			// scale is reset to 1 and the layout is redone. In those states the translation is
			// zeroed instead of following the crop centre.
			if (mCurrState >= 131092
					|| (mCropScreenRect.left < mViewRect.left
					|| mCropScreenRect.right > mViewRect.right
					|| mCropScreenRect.top < mViewRect.top
					|| mCropScreenRect.bottom > mViewRect.bottom)) {
				mPinchHelper.updateScale(1.0f);
				mPinchHelper.updateRotate(tmpRotation);
				mPinchHelper.correctTranslate(false);

				scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
						* (mImageVertices[2] - mImageVertices[0])
						+ (mImageVertices[3] - mImageVertices[1])
						* (mImageVertices[3] - mImageVertices[1]));
				scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
						* (mImageVertices[4] - mImageVertices[0])
						+ (mImageVertices[5] - mImageVertices[1])
						* (mImageVertices[5] - mImageVertices[1]));

				newCenterX = scaledWidth * centerX;
				newCenterY = scaledHeight * centerY;

				transX = newCenterX - scaledWidth / 2.0f;
				transY = newCenterY - scaledHeight / 2.0f;

				rotatedTransX = (float) (transX * Math.cos(-mRotation * Math.PI / 180.0f) - transY * Math.sin(-mRotation * Math.PI / 180.0f));
				rotatedTransY = (float) (transX * Math.sin(-mRotation * Math.PI / 180.0f) + transY * Math.cos(-mRotation * Math.PI / 180.0f));

				if (mCurrState >= 131092) {
					mPinchHelper.setTranslation(0.0f, 0.0f);
				} else {
					mPinchHelper.setTranslation(-rotatedTransX,
							-rotatedTransY);
				}

				cropRectWidth = cropWidth * scaledWidth;
				cropRectHeight = cropHeight * scaledHeight;

				p1 = Utils.pointOnLineSegment(mImageVertices[0],
						mImageVertices[1], mImageVertices[2],
						mImageVertices[3], centerX);
				p2 = Utils.pointOnLineSegment(mImageVertices[4],
						mImageVertices[5], mImageVertices[6],
						mImageVertices[7], centerX);
				p3 = Utils.pointOnLineSegment(mImageVertices[0],
						mImageVertices[1], mImageVertices[4],
						mImageVertices[5], centerY);
				p4 = Utils.pointOnLineSegment(mImageVertices[2],
						mImageVertices[3], mImageVertices[6],
						mImageVertices[7], centerY);
				cropRectCenter = Utils.getPointOfIntersection(p1[0], p1[1],
						p2[0], p2[1], p3[0], p3[1], p4[0], p4[1]);
				mCropScreenRect.set(cropRectCenter[0] - cropRectWidth / 2.0f,
						cropRectCenter[1] - cropRectHeight / 2.0f,
						cropRectCenter[0] + cropRectWidth / 2.0f,
						cropRectCenter[1] + cropRectHeight / 2.0f);
			}

			// Update current perspective
			mPreview.revertPerspective(tempHozPerspective, tempVerPerspective);

			mCropLayout.onOrientationChange();
			updateCropWidget();
			updateButtonSmartView();
			// From state 131086 upward, the smart widget also gets the new image rect and preview
			// scale.
			if (mCurrState >= 131086) {
				showHideMainUI(false);
				mSmartWidget.setRect(mCurrentRect);
				mSmartWidget.setPreviewScale(mCurrentRect.width()
						/ mAppManager.getImageData().getPreviewWidth());
				calculateMatrices();
				mSmartWidget.onOrientationChange();
			}
			runAutoFitAnimation();
			// Vertices are rebuilt from the final transform, so later calls see the current
			// geometry.
			Utils.updateVertices(mImageVertices, mCurrentRect, mScale,
					mRotation, mTransX, mTransY);
			mStateManager.updateSaveReset();
	}


	/**
	 * Does the same relayout but writes only the mTmp* values. The local mImageVertices shadows
	 * the field, so the live vertices are not touched. The local mCropScreenRect is mTmpCropRect
	 * itself, so set() below writes into it.
	 */
	private void onOrientationIPE() {
		float[] mImageVertices = new float[8];
		RectF mCropScreenRect = mTmpCropRect;
		Utils.updateVertices(mImageVertices, mTmpCurrentRect, mTmpScale,
				mTmpRotation, mTmpTransX, mTmpTransY);

		float x = Utils.getPerpendicularFromLine(mImageVertices[0],
				mImageVertices[1], mImageVertices[4], mImageVertices[5],
				mCropScreenRect.centerX(), mCropScreenRect.centerY());
		float y = Utils.getPerpendicularFromLine(mImageVertices[0],
				mImageVertices[1], mImageVertices[2], mImageVertices[3],
				mCropScreenRect.centerX(), mCropScreenRect.centerY());
		float scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
				* (mImageVertices[2] - mImageVertices[0])
				+ (mImageVertices[3] - mImageVertices[1])
				* (mImageVertices[3] - mImageVertices[1]));
		float scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
				* (mImageVertices[4] - mImageVertices[0])
				+ (mImageVertices[5] - mImageVertices[1])
				* (mImageVertices[5] - mImageVertices[1]));

		float centerX = x / scaledWidth;
		float centerY = y / scaledHeight;
		float cropWidth = mCropScreenRect.width() / scaledWidth;
		float cropHeight = mCropScreenRect.height() / scaledHeight;

		// Only change tmp variables
		RectF mNormalRect = (mTmpRotate % 2 == 0) ? this.mNormalRect : mRotatedRect;

		// The live scale, rotation and translation are combined with the rect chosen by
		// mTmpRotate.
		Utils.updateVertices(mImageVertices, mNormalRect, mScale,
				mRotation, mTransX, mTransY);
		scaledWidth = (float) Math.sqrt((mImageVertices[2] - mImageVertices[0])
				* (mImageVertices[2] - mImageVertices[0])
				+ (mImageVertices[3] - mImageVertices[1])
				* (mImageVertices[3] - mImageVertices[1]));
		scaledHeight = (float) Math.sqrt((mImageVertices[4] - mImageVertices[0])
				* (mImageVertices[4] - mImageVertices[0])
				+ (mImageVertices[5] - mImageVertices[1])
				* (mImageVertices[5] - mImageVertices[1]));

		float cropRectWidth = cropWidth * scaledWidth;
		float cropRectHeight = cropHeight * scaledHeight;

		float[] p1 = Utils.pointOnLineSegment(mImageVertices[0],
				mImageVertices[1], mImageVertices[2],
				mImageVertices[3], centerX);
		float[] p2 = Utils.pointOnLineSegment(mImageVertices[4],
				mImageVertices[5], mImageVertices[6],
				mImageVertices[7], centerX);
		float[] p3 = Utils.pointOnLineSegment(mImageVertices[0],
				mImageVertices[1], mImageVertices[4],
				mImageVertices[5], centerY);
		float[] p4 = Utils.pointOnLineSegment(mImageVertices[2],
				mImageVertices[3], mImageVertices[6],
				mImageVertices[7], centerY);
		float[] cropRectCenter = Utils.getPointOfIntersection(
				p1[0], p1[1], p2[0], p2[1], p3[0], p3[1], p4[0],
				p4[1]);
		mCropScreenRect.set(cropRectCenter[0] - cropRectWidth / 2.0f,
				cropRectCenter[1] - cropRectHeight / 2.0f,
				cropRectCenter[0] + cropRectWidth / 2.0f,
				cropRectCenter[1] + cropRectHeight / 2.0f);

		// Fit the crop rect and derive the tmp transform from it
		RectF finalRectF = calculateFitRect(mCropScreenRect);
		// This is how much the fitted rect enlarges the crop; the translation is scaled by the
		// same factor. Example: a 400 px crop fitted to 800 px gives 2.
		float finalScale = finalRectF.width()
				/ mCropScreenRect.width();

			float mStraighten = mTmpRotation;
			// A centre fraction of 0.5 means a centred crop and gives zero translation.
			float tX = -(centerX - 0.5f) * (float) mNormalRect.width() * finalScale;
			float tY = -(centerY - 0.5f) * (float) mNormalRect.height() * finalScale;
			mTmpTransX = (float) (tX * Math.cos(-mStraighten * Math.PI / 180.0f) - tY * Math.sin(-mStraighten * Math.PI / 180.0f));
			mTmpTransY = (float) (tY * Math.cos(-mStraighten * Math.PI / 180.0f) + tX * Math.sin(-mStraighten * Math.PI / 180.0f));
			mTmpScale = finalScale;
			mTmpCropRect.set(finalRectF);
			mTmpCurrentRect.set(mNormalRect);
	}


	/**
	 * Called on both end and cancel, so the executor flag never outlives the animation.
	 */
	private void checkDoDone() {
		Log.i("SPE_Adjustment", "checkDoDone");
		if (doDoneFromExecutor) {
			doDoneFromExecutor = false;
		}
	}


	@Override
	public void onStartTrackingTouch() {
		super.onStartTrackingTouch();
		setMode(10);
	}


	/**
	 * Snaps the released value. A value in [degree - 0.3, degree + 0.3) snaps to degree; otherwise
	 * one strictly inside ±0.3 snaps to 0. Example: with degree 5, 5.2 becomes 5 and -0.2 becomes
	 * 0. From state 131092 upward the perspective value is snapped instead of mProgress.
	 */
	@Override
	public void onStopTrackingTouch() {
		super.onStopTrackingTouch();
		float progress = mProgress;
		if (mCurrState >= 131092) {
			progress = mPreview.getPerspective();
		}
		
		if (progress - this.degree >= - this.AUTO_DEGREE_RANGE  && progress - this.degree < this.AUTO_DEGREE_RANGE) {
			progress = this.degree;
			updateProgress(progress);
		} else if (progress > - this.AUTO_DEGREE_RANGE && progress < this.AUTO_DEGREE_RANGE){
			progress = 0.0f;
			updateProgress(progress);
		} 
		// Mode 10 is set while dragging and -1 after release.
		setMode(-1);
		mContext.requestRender();
	}

	
	@Override
	public void onDoubleTapSeekBar() {
		Utils.insertEventSALog(Constants.SCREEN_PERSPECTIVE, Constants.FEATURE_PERSPECTIVE_DOUBLE_TAP_BAR, "Double tap bar");
		mRoundedSeekbar.setProgress(0.0f);
	}


	public void updateProgress(float progress) {
		
		mRoundedSeekbar.setProgress(progress);
		
		if (Math.abs(progress - this.degree ) < this.AUTO_DEGREE_RANGE && this.degree != 0.0f) {
			((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber)).setTextColor(Color.parseColor("#ffb72b"));
			((ImageView) this.mRoundSeekbarParent.findViewById(R.id.degree_icon)).setColorFilter(Color.parseColor("#ffb72b"));	
			((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber_land)).setTextColor(Color.parseColor("#ffb72b"));
			((ImageView) this.mRoundSeekbarParent.findViewById(R.id.degree_icon_land)).setColorFilter(Color.parseColor("#ffb72b"));
		} else {
			((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber)).setTextColor(Color.parseColor("#ffb72b"));
			((ImageView) this.mRoundSeekbarParent.findViewById(R.id.degree_icon)).setColorFilter(Color.parseColor("#ffb72b"));			
			((TextView) this.mRoundSeekbarParent.findViewById(R.id.stepNumber_land)).setTextColor(Color.parseColor("#ffb72b"));
			((ImageView) this.mRoundSeekbarParent.findViewById(R.id.degree_icon_land)).setColorFilter(Color.parseColor("#ffb72b"));				
		}
		
		// The shown number is the negated progress. Inside ±0.3 the default thumb replaces the
		// number and icon. Example: progress -2.34 shows "2.3".
		float step = -progress;
		if (step <= this.AUTO_DEGREE_RANGE && step >= -this.AUTO_DEGREE_RANGE) { 
			this.mThumSeekbarDefault.setVisibility(View.VISIBLE);
			mRoundSeekbarParent.findViewById(R.id.stepNumber).setVisibility(View.INVISIBLE);
			mRoundSeekbarParent.findViewById(R.id.degree_icon).setVisibility(View.INVISIBLE);
		} else {
			this.mThumSeekbarDefault.setVisibility(View.INVISIBLE);
			mRoundSeekbarParent.findViewById(R.id.stepNumber).setVisibility(View.VISIBLE);
			mRoundSeekbarParent.findViewById(R.id.degree_icon).setVisibility(View.VISIBLE);
		}
		
		TextView stepView = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber);
		stepView.setText(String.format("%.1f", step));
	}


	/**
	 * Values within ±0.3 are applied as 0, but mProgress keeps the raw value, so the release snap
	 * sees what the user dragged to. Below state 131092 this drives rotation; otherwise it drives
	 * perspective and leaves mProgress alone.
	 */
	@Override
	public void onSmoothProgressChange(float progress) {
		if (mPreview != null) {
			float rot = progress;
			if (Math.abs(rot) <= this.AUTO_DEGREE_RANGE) {
				rot = 0.0f;
			}
			if (mCurrState < 131092) {
				mProgress = progress;  // actually rotation degree
				mPreview.updateRotation(rot);
			} else {
				mPreview.updatePerspective(rot); // actually perspective degree
			}
		}
	}


	private void setMode(int mode) {
		mMode = mode;
		mPreview.setMode(mode);
		if (mSmartWidget != null) {
			mSmartWidget.setMode(mMode);
		}
	}


	/**
	 * mReferenceArray always stays a permutation of 0..3. Clockwise shifts it left by one, e.g.
	 * {0,1,2,3} becomes {1,2,3,0}; the counter-clockwise method is its exact inverse.
	 */
	private void rotateClockwise() {
		int temp = mReferenceArray[0];
		mReferenceArray[0] = mReferenceArray[1];
		mReferenceArray[1] = mReferenceArray[2];
		mReferenceArray[2] = mReferenceArray[3];
		mReferenceArray[3] = temp;
	}


	private void rotateCounterClockwise() {
		int temp = mReferenceArray[3];
		mReferenceArray[3] = mReferenceArray[2];
		mReferenceArray[2] = mReferenceArray[1];
		mReferenceArray[1] = mReferenceArray[0];
		mReferenceArray[0] = temp;
	}


	/**
	 * Swaps 0↔3 and 1↔2; applying it twice restores the order.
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
	 * Swaps 0↔1 and 2↔3; applying it twice restores the order.
	 */
	private void flipVertical() {
		int temp = mReferenceArray[0];
		mReferenceArray[0] = mReferenceArray[1];
		mReferenceArray[1] = temp;

		temp = mReferenceArray[2];
		mReferenceArray[2] = mReferenceArray[3];
		mReferenceArray[3] = temp;
	}


    // consumes hover events on the zoom buttons
    private static class ZoomBtnOnHoverListener implements View.OnHoverListener {

        /**
         * Returning true consumes the hover event.
         */
        @Override
        public boolean onHover(View v, MotionEvent event) {
            return true;
        }
    }


    /**
     * Maps mCurrentRect from surface pixels to GL coordinates: x and y run from -1 to 1, and the
     * longer axis is stretched by the aspect ratio. For example, on a 1000x500 surface the ratio
     * is 2, so left 0 becomes x -2 and top 0 becomes y 1. Corners 0..3 are top-left, bottom-left,
     * bottom-right, top-right.
     */
    private FloatBuffer getVertexBuffer() {
        final float width = mContext.getSurfaceWidth();
        final float height = mContext.getSurfaceHeight();
        float[][] tmpFloats = new float[4][];

        if (width > height) {
            float ratio = width / height;

            tmpFloats[0] = new float[]{(2 * (mCurrentRect.left / width) - 1) * ratio, 1 - 2 * mCurrentRect.top / height};
            tmpFloats[1] = new float[]{(2 * (mCurrentRect.left / width) - 1) * ratio, 1 - 2 * (mCurrentRect.top + mCurrentRect.height()) / height};
            tmpFloats[2] = new float[]{(2 * (mCurrentRect.left + mCurrentRect.width()) / width - 1) * ratio, 1 - 2 * (mCurrentRect.top + mCurrentRect.height()) / height};
            tmpFloats[3] = new float[]{(2 * (mCurrentRect.left + mCurrentRect.width()) / width - 1) * ratio, 1 - 2 * mCurrentRect.top / height};
        } else {
            float ratio = height / width;

            tmpFloats[0] = new float[]{2 * (mCurrentRect.left / width) - 1, (1 - 2 * mCurrentRect.top / height) * ratio};
            tmpFloats[1] = new float[]{2 * (mCurrentRect.left / width) - 1, (1 - 2 * (mCurrentRect.top + mCurrentRect.height()) / height) * ratio};
            tmpFloats[2] = new float[]{2 * (mCurrentRect.left + mCurrentRect.width()) / width - 1, (1 - 2 * (mCurrentRect.top + mCurrentRect.height()) / height) * ratio};
            tmpFloats[3] = new float[]{2 * (mCurrentRect.left + mCurrentRect.width()) / width - 1, (1 - 2 * mCurrentRect.top / height) * ratio};
        }

        // Inverts mReferenceArray, so cornerPositions[i] is the position j that holds corner i. If a corner
        // is missing, its entry stays 0. If a corner appears twice, the last position wins.
        int[] cornerPositions = new int[4];

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < mReferenceArray.length; j++) {
                if (mReferenceArray[j] == i) {
                    cornerPositions[i] = j;
                }
            }
        }

        float vertices[] = new float[12];

        FloatBuffer vertexBuffer;

        // GL reads vertex data from a direct buffer in native byte order, so the buffer is
        // allocated with allocateDirect and ordered before use.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = byteBuffer.asFloatBuffer();
        // Writes two triangles, (1,3,0) and (1,2,3), that share the 1-3 diagonal. That is 6
        // vertices of 2 floats each, filling the 12-float direct buffer.
        vertexBuffer.put(tmpFloats[cornerPositions[1]]);
        vertexBuffer.put(tmpFloats[cornerPositions[3]]);
        vertexBuffer.put(tmpFloats[cornerPositions[0]]);
        vertexBuffer.put(tmpFloats[cornerPositions[1]]);
        vertexBuffer.put(tmpFloats[cornerPositions[2]]);
        vertexBuffer.put(tmpFloats[cornerPositions[3]]);
        vertexBuffer.position(0);

        return vertexBuffer;
    }


    @Override
    public void onUpdate(float scale, float rotation, float transX, float transY) {
        // The fields are stored before the calls below, because updateInDepthRects reads mScale,
        // mRotation, mTransX and mTransY.
        mScale = scale;
        mRotation = rotation;
        mTransX = transX;
        mTransY = transY;

        Utils.l("sc, ro, tX, tY: " + scale + "," + rotation + ","
                + transX + "," + transY);

        Utils.updateVertices(mImageVertices, mCurrentRect, mScale, mRotation, mTransX, mTransY);

        adjustCropRect(10);
        updateCropWidget();
        updateInDepthRects();
        mStateManager.updateSaveReset();
    }


    @Override
    public void onStateChange(int newState, int oldState) {
        // Forwards only states whose bits above the low byte equal 131072, which covers
        // 131072..131327. This range includes the ratio states 131077..131082 logged below.
        if ((newState & 0xffffff00) == 131072) {
            if (mPreview != null) {
                mPreview.setState(newState);
            }
        }
        super.onStateChange(newState, oldState);
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mPreview.onScale(detector);
        return true;
    }


    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mIsCropScaling = true;
        return true;
    }


    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }


    @Override
    public void onShowPress(MotionEvent e) {
    }


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // two taps within 300 ms count as a double tap
        long time = System.currentTimeMillis();
        if (time - mTapTime < 300) {
            mPinchHelper.onDoubleTap(e.getX(), e.getY());
            // Cleared so that a third quick tap starts a new pair instead of firing a second
            // double tap.
            mTapTime = 0;
        } else {
            mTapTime = time;
        }
        return false;
    }


    @Override
    public void onProgressChange(float progress) {

        int tmp;

        onSmoothProgressChange(progress);

        TextView stepNumTxt = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber);
        TextView stepNumLandTxt = (TextView) mRoundSeekbarParent.findViewById(R.id.stepNumber_land);
        ImageView degreeIcon = (ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon);
        ImageView degreeIconLand = (ImageView) mRoundSeekbarParent.findViewById(R.id.degree_icon_land);
        ImageView autoImage = (ImageView) mAutoButton.findViewById(R.id.ic_btn_auto_straighten);

        // Highlights the auto icon when the slider is within AUTO_DEGREE_RANGE of the detected
        // angle. A degree of 0 means there is nothing to match.
        if (Math.abs(progress - degree) < AUTO_DEGREE_RANGE && degree != 0) {
            stepNumTxt.setTextColor(Color.parseColor("#ffb72b"));
            degreeIcon.setColorFilter(Color.parseColor("#ffb72b"));
            stepNumLandTxt.setTextColor(Color.parseColor("#ffb72b"));
            degreeIconLand.setColorFilter(Color.parseColor("#ffb72b"));
            autoImage.setImageResource(R.drawable.photo_ic_rotate_auto_on);

            autoImage.setContentDescription(Utils.getContentDescriptionButton(mContext.getContext(),
                    ((Activity) mContext.getContext()).getString(R.string.auto), true));
        } else {

            // Shows the auto button only for detected angles within 6 degrees either way, and only
            // when nothing but transforms has changed or isIPE() holds.
            if (Math.abs(degree) <= 6 && degree != 0 && (mStateManager.hasNoChangesExceptTransfroms() || mStateManager.isIPE())) {
                mAutoButton.setVisibility(View.VISIBLE);
                autoImage.setImageResource(R.drawable.photo_ic_rotate_auto_off);
                autoImage.setContentDescription(Utils.getContentDescriptionButton(mContext.getContext(),
                        ((Activity) mContext.getContext()).getString(R.string.auto)));
            }

            stepNumTxt.setTextColor(Color.parseColor("#ffb72b"));
            degreeIcon.setColorFilter(Color.parseColor("#ffb72b"));
            stepNumLandTxt.setTextColor(Color.parseColor("#ffb72b"));
            degreeIconLand.setColorFilter(Color.parseColor("#ffb72b"));
        }

        // The displayed angle is the negated progress. For example, progress -0.7 shows "0.7" and
        // rounds to 1, which picks the singular "degree" string.
        tmp = Math.round(-progress);
        // Within ±AUTO_DEGREE_RANGE the number and icon are hidden and the default thumb is shown
        // instead. For example, progress 0.2 shows no number.
        if (-progress > AUTO_DEGREE_RANGE || -progress < -AUTO_DEGREE_RANGE) {
            mThumSeekbarDefault.setVisibility(View.INVISIBLE);
            mRoundSeekbarParent.findViewById(R.id.stepNumber).setVisibility(View.VISIBLE);
            mRoundSeekbarParent.findViewById(R.id.degree_icon).setVisibility(View.VISIBLE);
            stepNumTxt.setText(String.format("%.1f", -progress));
        } else {
            mThumSeekbarDefault.setVisibility(View.VISIBLE);
            mRoundSeekbarParent.findViewById(R.id.stepNumber).setVisibility(View.INVISIBLE);
            mRoundSeekbarParent.findViewById(R.id.degree_icon).setVisibility(View.INVISIBLE);
        }

        if (tmp == 1 || tmp == -1) {
            mRoundedSeekbar.setContentDescription(tmp + " "
                    + Utils.getString((Activity) mContext.getContext(), R.string.degree) + ", " +
                    Utils.getString((Activity) mContext.getContext(), R.string.slider));
        } else {
            mRoundedSeekbar.setContentDescription(tmp + " "
                    + Utils.getString((Activity) mContext.getContext(), R.string.degrees) + ", " +
                    Utils.getString((Activity) mContext.getContext(), R.string.slider));
        }
    }


    public void setSeekBarProgress(int progress) {
        mRoundedSeekbar.setProgress(progress);
    }


    @Override
    public void onTranslationReset() {
        mCropScreenRect.set(mCurrentRect);
        updateCropWidget();
    }


    @Override
    public boolean isAdjustmentInitialized() {
        return mInitialized;
    }


    /**
     * Both layouts are searched for the seekbar, and each one found is detached from this
     * listener. mContext is null afterwards, so methods that read it must not run after cleanup.
     */
    public void cleanUp() {

        if (mPerspectiveLayout != null) {
            mRoundedSeekbar = (RoundedSeekbar) mPerspectiveLayout.findViewById(R.id.rseekbar);
        }

        if (mRoundedSeekbar != null) {
            mRoundedSeekbar.cleanUp();
            mRoundedSeekbar.setSeekListener(null);
            mRoundedSeekbar = null;
        }

        if (mRoundSeekbarParent != null) {
            mRoundedSeekbar = (RoundedSeekbar) mRoundSeekbarParent.findViewById(R.id.rseekbar);
        }

        if (mRoundedSeekbar != null) {
            mRoundedSeekbar.cleanUp();
            mRoundedSeekbar.setSeekListener(null);
            mRoundedSeekbar = null;
        }

        mRoundSeekbarParent = null;
        mContext = null;
    }


    public RectF getCurrentRect() {
        return mCurrentRect;
    }


    /**
     * Copies value by value into this object's own array, so the snapshot is kept separate from
     * that array.
     */
    public void setMatrixBeforeFlip() {
        for (int i = 0; i < 16; i++) {
            mMatrixBeforeFlip[i] = mPreview.getPinchMatrix()[i];
        }
    }


    /**
     * Returns the internal array, so callers share the same storage.
     */
    public float[] getMatrixBeforeFlip() {
        return mMatrixBeforeFlip;
    }


    public float[] getMatrix() {
        return mPreview.getPinchMatrix();
    }


    public int getRotate() {
        return mRotate;
    }


    public void addSALogAdjustment() {
        if (mProgress != 0) {
            // The cast truncates toward zero, so -2.7 logs -2, and any nonzero value below 1 logs
            // 0.
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_STRAIGHTEN, "Straighten", (long) mProgress);
        }

        if (mRotate != 0) {
            // mRotate counts quarter turns and is logged as 360 - 90 * mRotate degrees: 1 logs
            // 270, 3 logs 90.
            switch (mRotate) {
                case 1:
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 270);
                    break;
                case 2:
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 180);
                    break;
                case 3:
                    Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_ROTATE, "Rotate", 90);
                    break;
                default:
                    break;
            }
        }

        if (isFlipHor) {
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_FLIP_HORIZONTAL, "Flip Horizontal", (long) 1);
        }

        if (isFlipVer) {
            Utils.insertEventHaveValueSALog(Constants.SCREEN_ADJUSTMENT,
                    com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_FLIP_VERTICAL, "Flip Vertical", (long) 1);
        }

        switch (mCurrState) {
            case 131079:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_4_3, "4 to 3");
                break;
            case 131080:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_3_4, "3 to 4");
                break;
            case 131081:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_16_9, "16 to 9");
                break;
            case 131082:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_9_16, "9 to 16");
                break;
            case 131078:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_1_1, "1 to 1");
                break;
            case 131077:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_ORIGINAL, "Original");
                break;
            // Any state not listed is logged as the free ratio.
            default:
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO, "Ratio");
                Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT, Constants.FEATURE_RATIO_FREE, "Free");
                break;
        }

        // The flip flags are cleared after logging, so a later call does not report the same flips
        // again.
        isFlipVer = false;
        isFlipHor = false;
    }



    public float getRotation() {
        return mRotation;
    }


    public void initZoomButton() {
        zoomLayout = (LinearLayout) ((Activity) mContext.getContext())
                .findViewById(R.id.zoom_layout);
        if (zoomLayout != null) {
            zoomLayout.setVisibility(View.VISIBLE);
            LinearLayout zoomInButton = (LinearLayout) zoomLayout
                    .findViewById(R.id.btn_zoom_in);
            LinearLayout zoomOutButton = (LinearLayout) zoomLayout
                    .findViewById(R.id.btn_zoom_out);

            zoomInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                            com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_ZOOM_IN, "Zoom in");
                    mPinchHelper.setZoomWithAnimation(1.4f);
                }
            });

            zoomOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.insertEventSALog(Constants.SCREEN_ADJUSTMENT,
                            com.sec.android.mimage.photoretouching.lpe.util.Constants.FEATURE_ZOOM_OUT, "Zoom out");
                    // The zoom-in and zoom-out factors are reciprocals of each other.
                    mPinchHelper.setZoomWithAnimation(1 / 1.4f);
                }
            });

            zoomInButton.setOnHoverListener(new ZoomBtnOnHoverListener());
            zoomOutButton.setOnHoverListener(new ZoomBtnOnHoverListener());

            if (com.sec.android.mimage.photoretouching.lpe.util.Utils
                    .isTalkBackEnabled(mContext.getContext())) {
                zoomInButton
                        .setContentDescription(Utils.getContentDescriptionButton(
                                mContext.getContext(),
                                Utils.getString(
                                        mContext.getContext(),
                                        R.string.zoom_in)));
                zoomOutButton
                        .setContentDescription(Utils.getContentDescriptionButton(
                                mContext.getContext(),
                                Utils.getString(
                                        mContext.getContext(),
                                        R.string.zoom_out)));
            }
        }
    }


    /**
     * Builds the screen-to-preview mapping. It undoes translation and the scaled rect offset, then
     * rotates about the scaled rect's centre, then scales to preview pixels. For example, with a
     * 500-px-wide rect, mScale 1 and a 1000-px preview width, x is doubled.
     */
    private void calculateMatrices() {
        mScreenToPrevMatrix.reset();

        ImageData imageData = mAppManager.getImageData();

        float iwidth;
        float iheight;

        // An odd mRotate is a quarter turn, so preview width and height swap.
        if (mRotate%2 == 0) {
            iwidth = imageData.getPreviewWidth();
        } else {
            iwidth = imageData.getPreviewHeight();
        }

        if (mRotate%2 == 0) {
            iheight = imageData.getPreviewHeight();
        } else {
            iheight = imageData.getPreviewWidth();
        }

        mScreenToPrevMatrix.setTranslate(
                (mScale-1)*mCurrentRect.width()/2 - mTransX - mCurrentRect.left,
                (mScale-1)*mCurrentRect.height()/2 - mTransY - mCurrentRect.top);
        mScreenToPrevMatrix.postRotate(mRotation, mScale*mCurrentRect.width()/2, mScale*mCurrentRect.height()/2);

        mScreenToPrevMatrix.postScale(iwidth/(mScale*mCurrentRect.width()), iheight/(mScale*mCurrentRect.height()));
        // Matrix.invert leaves mPreviewToScreenMatrix unchanged when the mapping is singular, for
        // example when mScale is 0 or the rect is empty.
        mScreenToPrevMatrix.invert(mPreviewToScreenMatrix);
    }


    public void showCropLayout(boolean bShow) {
        // A square crop rect counts as landscape, so it gets the 16:9 and 4:3 buttons.
        showCropImagePortait(mCropScreenRect.width() < mCropScreenRect.height());
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout)
                .setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
        isCropLayoutVisible = bShow;
        mAdjustmentLayout.findViewById(R.id.sub_button_arrow_layout_crop)
                .setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
        if (bShow) {
            mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio).setSelected(true);
            // Focus is requested only while the group layout is visible.
            if (mAdjustmentLayout.getVisibility() == View.VISIBLE) {
                mAdjustmentLayout.findViewById(R.id.spe_sub_btn_adjustment_free).requestFocus();
            }
        } else {
            mAdjustmentLayout.findViewById(R.id.adjustment_sub_btn_ratio).setSelected(false);
        }
    }


    public boolean isCropLayoutVisible() {
        return isCropLayoutVisible;
    }


    public void showGroupAdjustmentLayout(boolean bShow) {
        // The crop layout is always hidden first, so toggling the group never leaves it open.
        showCropLayout(false);
        mAdjustmentLayout.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }


    public void showCropImagePortait(boolean bPortrait) {
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).findViewById(R.id.spe_sub_btn_adjustment_9_16)
                .setVisibility(
                        bPortrait ? View.VISIBLE : View.GONE);
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).findViewById(R.id.spe_sub_btn_adjustment_3_4)
                .setVisibility(
                        bPortrait ? View.VISIBLE : View.GONE);
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).findViewById(R.id.spe_sub_btn_adjustment_16_9)
                .setVisibility(
                        bPortrait ? View.GONE : View.VISIBLE);
        mAdjustmentLayout.findViewById(R.id.adjustment_crop_layout).findViewById(R.id.spe_sub_btn_adjustment_4_3)
                .setVisibility(
                        bPortrait ? View.GONE : View.VISIBLE);

    }


    private void updateInDepthRects() {

        mFirstDepthRect = new RectF(mCropScreenRect);

        float finalWidth = mFirstDepthRect.width() * Constants.IN_DEPTH_SCALE;
        float finalHeight = mFirstDepthRect.height() * Constants.IN_DEPTH_SCALE;

        // The second rect is the crop rect scaled by IN_DEPTH_SCALE, centred horizontally and
        // aligned to the same bottom edge.
        mSecondDepthRect = new RectF(
                mFirstDepthRect.centerX() - finalWidth / 2,
                mFirstDepthRect.bottom - finalHeight,
                mFirstDepthRect.centerX() + finalWidth / 2,
                mFirstDepthRect.bottom
        );

        // This local copy shadows the field. It picks mNormalRect or mRotatedRect by the parity of
        // the quarter turn.
        RectF mCurrentRect = new RectF((mRotate%2 == 0) ? mNormalRect : mRotatedRect);

        // The image offset from the crop centre is scaled by IN_DEPTH_SCALE, then re-anchored on
        // the second rect's centre.
        float toTransX = (mTransX  + mCurrentRect.centerX() - mFirstDepthRect.centerX()) * Constants.IN_DEPTH_SCALE - mCurrentRect.centerX()
                + mSecondDepthRect.centerX();
        float toTransY = (mTransY + mCurrentRect.centerY() - mFirstDepthRect.centerY()) * Constants.IN_DEPTH_SCALE - mCurrentRect.centerY()
                + mSecondDepthRect.centerY();

        float toScale = mScale * Constants.IN_DEPTH_SCALE;

        setInDepthMatrix(mGLContext.getSurfaceWidth(), mGLContext.getSurfaceHeight(),
                mCurrentRect.centerX(), mCurrentRect.centerY(), toTransX, toTransY, toScale, mRotation);
    }


	/**
	 * Maps a screen-space center and pan into GL normalized coordinates, with the longer axis
	 * stretched by the aspect ratio and Y flipped because screen Y grows downward. For example, on
	 * a 1000x500 screen the ratio is 2, so center (750,250) gives ndcX = 2*(1.5-1) = 1 and ndcY =
	 * 0.
	 */
	private void setInDepthMatrix(float mScreenWidth, float mScreenHeight, float mCenterX, float mCenterY, float transX, 
			float transY, float scale, float rotation) {
		float[] mInDepthMatrix = new float[16];
		android.opengl.Matrix.setIdentityM(mInDepthMatrix, 0);
		float ndcX;
		float ndcY;
		float ndcTransX;
		float ndcTransY;
		if(mScreenWidth > mScreenHeight) {
			float ratio = mScreenWidth / mScreenHeight;
			ndcX = ratio*((2 * mCenterX / mScreenWidth) - 1);
			ndcY =  1 - (2 * mCenterY / mScreenHeight);
			ndcTransX = 2*ratio*transX/mScreenWidth;
			ndcTransY =  -transY*2/mScreenHeight;
		} else {
			float ratio = mScreenHeight / mScreenWidth;
			ndcX = ((2 * mCenterX / mScreenWidth) - 1);
			ndcY =  ratio*(1 - (2 * mCenterY / mScreenHeight));
			ndcTransX = 2*transX/mScreenWidth;
			ndcTransY =  -ratio*transY*2/mScreenHeight;
		}
		// The order is: move to the target, scale, rotate, then move back by -ndc. This makes the
		// scale and rotation pivot on (ndcX, ndcY) instead of the GL origin.
		android.opengl.Matrix.translateM(mInDepthMatrix, 0, ndcTransX+ndcX, ndcTransY+ndcY, 0);
		android.opengl.Matrix.scaleM(mInDepthMatrix, 0, scale, scale, 1.0f);
		android.opengl.Matrix.rotateM(mInDepthMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);
		android.opengl.Matrix.translateM(mInDepthMatrix, 0, -ndcX, -ndcY, 0);
		mPreview.setInDepthMatrix(mInDepthMatrix);
	}

	/**
	 * The flag flips on every call. The scaled endpoints are used when entering or when the flag
	 * is set. Otherwise the animation runs from mFirstDepthRect to itself with no change in pan or
	 * scale.
	 */
	private void startInDepthAnimation(boolean isEnter, Animator.AnimatorListener listener) {
		float startScale;
		float startTransX;
		float startTransY;
		float endTransX;
		float endTransY;
		float endScale;
		if(isEnter || isInInDepthSize) {
			startScale = mScale;
			startTransX = mTransX;
			startTransY = mTransY;
			endScale = startScale * Constants.IN_DEPTH_SCALE;
			// The offset from mFirstDepthRect's center is scaled by IN_DEPTH_SCALE and then
			// re-anchored at mSecondDepthRect's center.
			endTransX = (startTransX + mCurrentRect.centerX() - mFirstDepthRect.centerX()) * Constants.IN_DEPTH_SCALE
					- mCurrentRect.centerX() + mSecondDepthRect.centerX();
			endTransY = (startTransY + mCurrentRect.centerY() - mFirstDepthRect.centerY()) * Constants.IN_DEPTH_SCALE
					- mCurrentRect.centerY() + mSecondDepthRect.centerY();

			mGLInDepthAnimation = new GLInDepthAnimation(mContext.getContext(), mFirstDepthRect, mSecondDepthRect,
					startTransX, endTransX, startTransY, endTransY,
					startScale, endScale, 
					mRotation, mCurrentRect.centerX(), mCurrentRect.centerY(), isEnter);
		} else {
			startScale = mScale;
			startTransX = mTransX;
			startTransY = mTransY;
			endScale = startScale;
			endTransX = startTransX;
			endTransY = startTransY;
			
			mGLInDepthAnimation = new GLInDepthAnimation(mContext.getContext(), mFirstDepthRect, mFirstDepthRect,
					startTransX, endTransX, startTransY, endTransY,
					startScale, endScale, 
					mRotation, mCurrentRect.centerX(), mCurrentRect.centerY(), isEnter);
		}
		mGLInDepthAnimation.setDuration(300);
		mGLInDepthAnimation.setInterpolator(new SineInOut60());
		mPreview.setAnimation(mGLInDepthAnimation);
		mGLInDepthAnimation.setAnimatorListener(listener);
		mPreview.startAnimation();
		setMode(11);
		isInInDepthSize = !isInInDepthSize;
	}


	/**
	 * Passing true runs smart crop and tilt estimation and saves the current state into the mTmp
	 * fields. Passing false restores from those fields, so a true call must come first, because
	 * mTmpCropRect and mTmpReferenceArray are only set there.
	 */
	public void applyIPE (final boolean apply) {
		RectF rectF;
		if(initMiveza && !isFromContacts()) {
			boolean isAvaliableIPE = apply;
			if(apply) {
				int mPreviewWidth = mImageData.getPreviewWidth();
				int mPreviewHeight = mImageData.getPreviewHeight();
				CropWindow mCropWindow = null;
				boolean isSmartCropAvailable = isApplyMiveza();
				if (initMiveza && isSmartCropAvailable) {
					// The bitmap is recycled after scoring on both the success and the exception
					// path.
					Bitmap origin = Bitmap.createBitmap(mImageData.getPreviewBuffer(),
							mImageData.getPreviewWidth(),mImageData.getPreviewHeight(),
							Bitmap.Config.ARGB_8888);
					
					Log.d("SPE_Adjustment", "getTopScoreCrops in");
					if (origin != null) {
						try {
							List<CropWindow> crops = mivezaSmartCrop.getTopScoreCrops(origin, -1, -1);
							Log.d("SPE_Adjustment", "getTopScoreCrops out");
							if (crops == null || crops.size() <= 0) {
								isSmartCropAvailable = false;
							} else {
								mCropWindow = crops.get(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							isSmartCropAvailable = false;
						}
						origin.recycle();
					} else {
						isSmartCropAvailable = false;
					}
				}
				
				if(!isSmartCropAvailable) {
					mCropWindow = new CropWindow();
					mCropWindow.left = 0;
					mCropWindow.top = 0;
					mCropWindow.right = mImageData.getPreviewWidth();
					mCropWindow.bottom = mImageData.getPreviewHeight();
				}


				// Converts the crop window from preview pixels into the mNormalRect screen rect.
				// For example, mNormalRect left 100 and width 800 with preview width 400 and crop
				// left 100 gives 100 + 800*100/400 = 300.
				rectF = new RectF(
						mNormalRect.left + mNormalRect.width()*mCropWindow.left/mPreviewWidth ,
						mNormalRect.top + mNormalRect.height()*mCropWindow.top/mPreviewHeight ,
						mNormalRect.left + mNormalRect.width()*mCropWindow.right/mPreviewWidth ,
						mNormalRect.top + mNormalRect.height()*mCropWindow.bottom/mPreviewHeight);
				
				
				// Snapshot taken before any field below is changed, so applyIPE(false) can restore
				// it exactly.
				mTmpReferenceArray = new int[mReferenceArray.length];
				System.arraycopy(mReferenceArray, 0, mTmpReferenceArray, 0, mReferenceArray.length);
				mTmpTransX = mTransX;
				mTmpTransY = mTransY;
				mTmpRotation = mRotation;
				mTmpScale = mScale;
				mTmpRotate = mRotate;
				mTmpHFlip = mHFlip;
				mTmpVFlip = mVFlip;
				
				mTmpCropRect = new RectF(mCropScreenRect);
				mTmpCurrentRect = new RectF(mCurrentRect);
				
				float tiltValue = 0.0f;
				mRotation = 0f;
				if(mAppManager.getImageData().getPreviewBuffer() != null) {
					tiltValue = PhotoEnhance.TiltEstimation(
							mImageData.getPreviewBuffer(),
							mPreviewWidth, mPreviewHeight);
					mRotation = tiltValue;
				}
				// The tilt is brought into (-180, 180], dropped when above 6 degrees, negated,
				// rounded to two decimals and snapped to 0 below 1 degree. For example, 357.5
				// becomes -2.5 and then 2.5. If parsing fails, the unrounded value is kept.
				if(tiltValue > 180) {
					tiltValue -= 360;
				}
				if(Math.abs(tiltValue) > 6) {
					tiltValue = 0f;
				}
				tiltValue = -tiltValue;
				mRotation = tiltValue;
				try {
					mRotation = Float.parseFloat(String.format("%.02f", mRotation));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if(mRotation > -1 && mRotation < 1) {
					mRotation = 0;
				}
				
				
				// The red dot shows only when there is a tilt or a real crop. Left and top must be
				// exactly 0, but right and bottom may be up to 1 px short of full size, so the
				// full-frame fallback counts as no change.
				if(mRotation == 0
						&& mCropWindow.left == 0
						&& mCropWindow.top == 0
						&& Math.abs(mCropWindow.right - mPreviewWidth) < 2
						&& Math.abs(mCropWindow.bottom - mPreviewHeight) < 2) {
					isAvaliableIPE = false;
				} else {
					
					isAvaliableIPE = true;
				}
			} else {
				rectF = new RectF(mTmpCropRect);
			}
			final boolean apply2 = apply;
			final RectF rectF2 = rectF;
			
			// State changes run on the UI thread, but the red dot below is set right away on the
			// calling thread.
			if(mAppManager != null && mGLContext != null && mAppManager.getThreadManager() != null){
				mAppManager.getThreadManager().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mCropScreenRect.set(rectF2);
						
						// onResetClick clears the crop rect, so the rect is set again after it and
						// the saved transform is then restored.
						if(!apply2) {
							mPreview.setMode(12);
							onResetClick();
							mCropScreenRect.set(rectF2);

							System.arraycopy(mTmpReferenceArray, 0, mReferenceArray, 0, mReferenceArray.length);
							mTransX = mTmpTransX;
							mTransY = mTmpTransY;
							mRotation = mTmpRotation;
							mScale = mTmpScale;
							mRotate = mTmpRotate;
							mHFlip = mTmpHFlip;
							mVFlip = mTmpVFlip;
							mCurrentRect = mRotate%2 == 0 ? mNormalRect : mRotatedRect;
							updatePinchMatrix(apply2);
							if(mGLContext != null)
								mGLContext.requestRender();
						} else {
							
							RectF finalRectF = calculateFitRect(mCropScreenRect);
							float mTmpScale = finalRectF.width()/mCropScreenRect.width();
							
							// Keeps the combined zoom at 10x or below. For example, a current
							// scale of 4 and a fit scale of 3 give 12, so finalRectF is shrunk by
							// 10/12 about its center and finalScale drops to match.
							if ((mPinchHelper.getCurrentScale() * mTmpScale) > 10.0f) {
				                // clamp scale to max scale value
				                float clampScale = 10.0f 
				                		/ (mPinchHelper.getCurrentScale() * mTmpScale);
				                Matrix scaleMat = new Matrix();
				                scaleMat.setScale(clampScale, clampScale, finalRectF.centerX(), finalRectF.centerY());
				                scaleMat.mapRect(finalRectF);
				            }
				
							
							float finalScale = finalRectF.width() / mCropScreenRect.width();
							float finalTransX = finalRectF.centerX() - mCropScreenRect.centerX();
							float finalTransY = finalRectF.centerY() - mCropScreenRect.centerY();
							
							mCropScreenRect.set(finalRectF);
							float rotateScale = 1.0f;
							// Scales so the rotated image still covers the crop. This uses the
							// bounding box of the rotated rect, measured on its shorter side. For
							// example, an 800x600 rect at 3 degrees gives hRatio of about
							// 800*0.0523 + 600*0.9986 = 641, so rotateScale is about 1.068.
							if(mRotation != 0) {
								final double wRatioRad = (Math.PI * mRotation / 180f);
								final float wRatio = (float) (
										Math.abs(mCurrentRect.width() * Math.cos(wRatioRad)) + 
										Math.abs(mCurrentRect.height() * Math.sin(wRatioRad)));
								final float hRatio = (float) (
										Math.abs(mCurrentRect.width() * Math.sin(wRatioRad)) + 
										Math.abs(mCurrentRect.height() * Math.cos(wRatioRad)));
								if (mCurrentRect.width() < mCurrentRect.height()) {
									rotateScale = wRatio / mCurrentRect.width();
								} else {
									rotateScale = hRatio / mCurrentRect.height();
								}
							}
							
							
							float[] mPreviewMatrix = calculatePinchMatrix(
									finalScale, 0, finalTransX, finalTransY,
									rotateScale, 0, 0, 0);
							mScale = rotateScale*finalScale;
							// Indices 2 and 5 of the returned matrix are taken as the X and Y
							// translation.
							mTransX = mPreviewMatrix[2];
							mTransY = mPreviewMatrix[5];
						}
					}
				});
			}
			setVisibilityRedDot(R.id.adjustment_bg, isAvaliableIPE);
		}
	}

	
	
	/**
	 * The values are captured before onResetClick because reset overwrites them.
	 * isUpdatePinchMatrix stays false and the preview stays in mode 12 until the end, when mMode
	 * is put back.
	 */
	public void updatePinchMatrix(boolean reset) {
		if(initMiveza && !isFromContacts()) {
			mPreview.setMode(12);
			isUpdatePinchMatrix = false;
			float tmpTransX = mTransX;
			float tmpTransY = mTransY;
			float tmpRotation = mRotation;
			float tmpScale = mScale;
			if(reset) {
				RectF rectF = new RectF(mCropScreenRect);
				onResetClick();
				mCropScreenRect.set(rectF);
			}
			mPreview.updateScale(tmpScale);
			mPreview.updateTranslation(tmpTransX, tmpTransY);
			// When a seekbar exists, rotation is applied through it. Otherwise it goes straight to
			// the preview.
			if(mRoundedSeekbar != null) {
				mRoundedSeekbar.setDegreeTilted(tmpRotation);
				mRoundedSeekbar.setProgress(tmpRotation);
			}
			else
				mPreview.updateRotation(tmpRotation);
			
			mPreview.setVertexBuffer(getVertexBuffer());
			if(mStateManager.getMainState() != 131072) {
				// Drawing is paused while the thumbnail, preview, drawing and image clip info are
				// updated together.
				mPreviewView.setNotDraw(true);
				// left and top are the perpendicular distances from the crop center to the image
				// edges. They are divided by the edge lengths from vertices 0-1 to 2-3 and from
				// 0-1 to 4-5, so the clip info is stored as fractions of the image.
				float left = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], 
						mImageVertices[4], mImageVertices[5], mCropScreenRect.centerX(), mCropScreenRect.centerY());
				float top = Utils.getPerpendicularFromLine(mImageVertices[0], mImageVertices[1], 
						mImageVertices[2], mImageVertices[3], mCropScreenRect.centerX(), mCropScreenRect.centerY());
				float width = (float) Math.sqrt((
						(mImageVertices[2]-mImageVertices[0]) * (mImageVertices[2]-mImageVertices[0])) + 
						((mImageVertices[3]-mImageVertices[1])*(mImageVertices[3]-mImageVertices[1])));
				float height = (float) Math.sqrt((
						(mImageVertices[4]-mImageVertices[0]) * (mImageVertices[4]-mImageVertices[0])) + 
						((mImageVertices[5]-mImageVertices[1])*(mImageVertices[5]-mImageVertices[1])));
				
				left /= width;
				top /= height;
				float angle = mRotation;
				width = mCropScreenRect.width() / width;
				height = mCropScreenRect.height() / height;
				
				int hFlip = mHFlip;
				int vFlip = mVFlip;
				
				mStateManager.getEffects().updateThumbMatrix(left, top, width, height, angle, mRotate, hFlip, vFlip);
				mOriginalPreview.updateVisibleRect(new ClipInfo(
						left, top,
						width, height,
						angle, mRotate, hFlip, vFlip
						));
				mStateManager.getDrawing().setClipInfo(new ClipInfo(
						left, top,
						width, height, 
						angle, mRotate, hFlip, vFlip));
				
				mImageData.getClipInfo().update(left, top, width, height, angle, mRotate, mHFlip, mVFlip);
				mPreviewView.setNotDraw(false);
			}
			
			isUpdatePinchMatrix = true;
			mPreview.setMode(mMode);
		}
	}

	
	/**
	 * Returns false only when a "Scenery" tag is present without a "people" tag, or when mContext
	 * is null. It returns true when there is no uri, no row or no tags. Both cursors are closed on
	 * every path that opens them.
	 */
	private boolean isApplyMiveza() {
		
		boolean isAvaliableIPE = true;
		
		ArrayList<String> mMivezaTag = new ArrayList<String>();
		if(mContext == null)
			return false;
		Uri uri = ((Activity) mContext.getContext()).getIntent().getParcelableExtra("filepath");
		if(uri != null) {
			Cursor c = mContext.getContext().
					getContentResolver().query(uri, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				int id_index = c.getColumnIndex("_id");
				String mediaId = c.getString(id_index);
				Uri TagViewUri = Uri.parse("content://com.samsung.cmh/tagview");
				Cursor tag_cursor = mContext.getContext().
				getContentResolver().query(TagViewUri, null,
						"media_id = ? and tag_data != \"\" and (tag_type = 4 or tag_type = 104)", new String[]{mediaId}, null);
				if (tag_cursor != null && tag_cursor.moveToFirst()) {
					do {
						String tagdata = tag_cursor.getString(
								tag_cursor.getColumnIndex("tag_data"));
						mMivezaTag.add(tagdata);
					} while (tag_cursor.moveToNext());
				}
				if (tag_cursor != null)
					tag_cursor.close();
			}
			
			if (c != null)
				c.close();
		}
		
		boolean isLandscape = false;
		boolean isFood = false;
		if (mMivezaTag.size() > 0) {
			for (String tag : mMivezaTag) {
				if (tag.equalsIgnoreCase("Scenery")) {
					isLandscape = true;
				}
				if (tag.equalsIgnoreCase("people")) {
					isFood = true;
				}
			}
		}
		if (isLandscape && !isFood) {
			isAvaliableIPE = false;
		} else if (isLandscape && isFood) {
			isAvaliableIPE = true;
		}
		

		return isAvaliableIPE;
		
	}

	
	public GLAdjustmentPreview getAdjustPreview() {
		return mPreview;
	}

	
	public boolean isLoadedMiveza() {
		return initMiveza;
	}

	/**
	 * mContext must be non-null and its context must be an Activity.
	 */
	public boolean isFromContacts() {
		boolean bf = false;
		Intent cropImage = ((Activity)mContext.getContext()).getIntent();
		if(cropImage.getBooleanExtra("contacts_service", false)) {
			Log.d("SPE_Adjustment", "This activity is from contacts_service");
			bf = true;
		}
		return bf;
	}



	private void setButtonBackgrounds() {
		setShapeBackground(R.id.sub_btn_adjustment_perspective_horizontal, R.id.smart_btn_textview);
		setShapeBackground(R.id.sub_btn_adjustment_perspective_vertical, R.id.smart_btn_textview);
		setShapeBackground(R.id.sub_btn_adjustment_smart_auto, R.id.smart_btn_textview);
		setShapeBackground(R.id.sub_btn_adjustment_smart_add, R.id.smart_btn_textview);
		setShapeBackground(R.id.sub_btn_adjustment_smart_sub, R.id.smart_btn_textview);
	}


    // Prepares the segmentation engine on a rotated/flipped copy of the preview; returns false if nothing changed or init failed
    public class InitSmartTask extends AsyncTask<Void,Void,Boolean>{
        @Override
        protected Boolean doInBackground(Void... arg0) {
            Log.i("SPE_Adjustment", "InitSmartAsyncTask: "+Thread.currentThread().getName());
            // Holds the same lock as the reset in SmartApplyAsyncTask and DeInitSmartTask, so the
            // engine and bitmap are never swapped while another task uses or frees them.
            synchronized (Adjustment.this) {
                ImageData id = mAppManager.getImageData();
                if(id.getPreviewBuffer() != null) {
                    tmpBuffer = Arrays.copyOf(id.getPreviewBuffer(), id.getPreviewBuffer().length);
                }

                // mSmartPerAngle is stored as 0 below, so a rebuild is skipped only while the
                // preview perspective is 0.
                if (segEng != null && mSmartBmp != null && mSmartFlipH == mHFlip && mSmartFlipV == mVFlip && mSmartRotate == mRotate && mSmartPerAngle == mPreview.getPerspective()) {
                    return false;
                }
                mSmartFlipH = mHFlip;
                mSmartFlipV = mVFlip;
                mSmartRotate = mRotate;
                mSmartPerAngle = 0;

                if (mSmartBmp != null) {
                    mSmartBmp.recycle();
                }
                int width;
                // Odd quarter turns swap the axes, e.g. a 4000x3000 preview with mRotate 1 gives a
                // 3000x4000 bitmap.
                if (mRotate % 2 == 0) {
                    width = id.getPreviewWidth();
                } else {
                    width = id.getPreviewHeight();
                }

                int height;
                if (mRotate % 2 == 0) {
                    height = id.getPreviewHeight();
                } else {
                    height = id.getPreviewWidth();
                }
                // With no preview buffer, the previous pixel copy is kept; if none ever existed,
                // the bitmap stays blank.
                if(id.getPreviewBuffer() != null) {
                    mSmartARGB = Arrays.copyOf(id.getPreviewBuffer(), id.getPreviewBuffer().length);
                }
                mSmartBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (mSmartARGB != null) {
                    if (mRotate == 0 && mSmartFlipH == 0 && mSmartFlipV == 0 && mSmartPerAngle == 0){
                        mSmartBmp.setPixels(mSmartARGB, 0, width, 0, 0, width, height);
                    } else {
                        float perHozAngle = mPreview.getHozPerspective();
                        float perVerAngle = mPreview.getVerPerspective();
                        // Passes the opposite quarter-turn count, so mRotate 1 gives 3 and 0 stays
                        // 0.
                        runRotateFlipPerspective(mSmartARGB, id.getPreviewWidth(), id.getPreviewHeight(),(4 - mRotate)%4 , mSmartFlipH,
                                mSmartFlipV, perHozAngle, perVerAngle);
                        mSmartBmp.setPixels(mSmartARGB, 0, width, 0, 0, width, height);
                    }
                }

                mSmartWidget.setPreviewInfo(width, height);

                // The old engine is released before a new one is built on the new bitmap.
                if (segEng != null) {
                    segEng.release();
                }

                try {
                    segEng = SemSegmentation.getInstance(mSmartBmp);
                } catch (Exception e) {
                    // Leaving both null makes the check at the top fail next time, so init is
                    // retried.
                    segEng = null;
                    mSmartBmp.recycle();
                    mSmartBmp = null;
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs whatever the result, including the early false when nothing changed.
            handleSmartTouchUp();
            super.onPostExecute(result);
        }
    }
}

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
}

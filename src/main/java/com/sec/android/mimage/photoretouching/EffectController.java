package com.sec.android.mimage.photoretouching;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Data;
import com.sec.android.mimage.photoretouching.jni.FaceSurgery;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;
import java.util.ArrayList;

/**
 * Controls the editing effects: holds the effect state and sets up the
 * selected effect mode and its listeners.
 */
public class EffectController implements Animation.AnimationListener {


    private interface PortraitCancelCallback {
        void cancelEffect();
    }


    private Matrix mBaseMatrix;




    private Handler mHandler;
    private WorkSpace mWS;
    final static int NONE = 0;
    final static int DRAG = 1;
    final static int ZOOM = 2;
    final static int DRAG_MOVE = 3;
    final static int HOLD = 4;

    final public static int FS_NONE = 0;
    final public static int FS_ORG = 1;
    final public static int FS_PREV_PORT = 2;
    final public static int FS_PREV_LAND = 3;

    public static final int MAX_NUM_STICKER = 0x8;
    public static final int MAX_NUM_CLIPBOARD = 0x4;
    public static final int APPLYTOCANVAS = 0x0;
    public static final int APPLYTOORIGINAL = 0x1;
    public final static int APPLYCANCEL = 0x2;

    private FaceSurgery FS;

    int PreviewHeight;
    int PreviewPaddingX;
    int PreviewPaddingY;
    int PreviewWidth;

    private int mAction;

    private int mNumSticker = 0;
    private int mCurrentSticker = 0;
    private int mNumClipboard = 0;
    private int mCurrentClipboard = 0;

    private AdjustView mAdjustView;





    private WorkspaceView mView = null;
    private ImageInfo mImageInfo = null;
    private CopyPaste mCopyPaste = null;

    private Sticker[] mSticker = null;
    private Clipboard[] mClipboard = null;

    private Crop mCrop = null;

    private int mTouchType = 0;
    private boolean isWorking = false;

    private int mARadius;
    private float mAxis;
    private float mOriginalAxis;

    private int mCenter_x;
    private int mCenter_y;
    private Matrix OriginalToPreviewMatrix;


    private int mRadius;
    private int mAngle;

    private int mMirrorType;
    private int mMirrorSide;
    private int mRefraction;

    private Warping mWarping = null;

    private int[] orgSBuff = null;
    private int[] rotSBuff = null;

    private int mHFlip = 0;
    private int mVFlip = 0;
    private int mRotate = 0;

    private Bitmap mFrameBitmap = null;
    private Bitmap mMatte = null;
    private Bitmap mSolidBorder = null;
    private Bitmap mFrame01 = null;
    private Bitmap mFrame02 = null;
    private Bitmap mFrame03 = null;
    private Bitmap mFrame04 = null;
    private Bitmap mFrame05 = null;
    private Bitmap mFrame06 = null;
    private Bitmap mFrame07 = null;
    private Bitmap mFrame08 = null;
    private Bitmap mFrame09 = null;
    private Bitmap mFrame10 = null;
    private Frame mFrame = null;
    private JBottomMenuFrameSubmenuType mFrameType;

    private Bitmap mOldpotoBitmap = null;
    private final int TEXTURE_IMPRESSIONIST_1 = 0;
    private final int TEXTURE_IMPRESSIONIST_2 = 1;
    private final int TEXTURE_SKETCH = 2;
    private final int TEXTURE_OLD_PHOTO = 3;

    private Matrix mMirrorMatrix;

    private RectF mScaleRect = new RectF();
    public float preScale;
    private float scaleScale = 1.0f;
    private boolean mIsSpotHealingWorking = false;
    private float oldDist = 1f;
    int mZoom = 0;

    RectF mRect = null;
    private boolean mResizeTopLeftFlag = false;
    private boolean mResizeTopRightFlag = false;
    private boolean mResizeBottomLeftFlag = false;
    private boolean mResizeBottomRightFlag = false;

    private float mScaleValue = 1.0f;

    /**
     * These are static, so the step values are shared by every EffectController instance.
     */
    private static int mStep = 0;
    private static int mStep_r = 0;
    private static int mStep_g = 0;
    private static int mStep_b = 0;


    /**
     * This is static, so a single brush size dialog is shared across instances.
     */
    public static Dialog mDlgBrushSize = null;
    private boolean mIsPixel = false;
    private boolean mMoveCircle = false;
    private boolean mResizeRadius = false;

    /**
     * Radius bounds are scaled by Constants.getRatioForTarget() once, when the instance is
     * created. At a ratio of 1 they are 40..400, 25..200 and 25..140.
     */
    final int MIN_RADIUS = (int) (40 * Constants.getRatioForTarget());
    int MAX_RADIUS = (int) (400 * Constants.getRatioForTarget());

    int MIN_RADIUS_PIXELIZE = (int) (25 * Constants.getRatioForTarget());
    int MAX_RADIUS_PIXELIZE = (int) (200 * Constants.getRatioForTarget());

    int MIN_RADIUS_DARKEN = (int) (25 * Constants.getRatioForTarget());
    int MAX_RADIUS_DARKEN = (int) (140 * Constants.getRatioForTarget());

    Handler mBrushHandler = null;
    private SeekBar mBrushSizeSeekbar = null;

    /**
     * The brush radius starts at 26 and counts up from mMinValue (18). mMaxValue (35) is also the
     * progress divisor in the 521/565 seekbar case.
     */
    private int mBrushSize = 26;
    private int mMinValue = 18;
    private final int mMaxValue = 35;

    private int mBeforeStraightenAngle = 0;
    private int mStraightenAngle = 0;

    private float mStartPosXStraigten = 0.f;
    private float mStartPosYStraigten = 0.f;

    int mTSTouchState;
    boolean isTSWorking = false;
    private int mTSCenter = 0;
    private int mTSRange = 0;

    private ArrayList<float[]> mStraightenLines = null;

    private boolean mIsDrawLine = false;

    private boolean straightenFromImageView = false;


    private boolean isConfigurationChanged = false;


    private String faceText = null;

    private boolean mFixedRedEye = false;
    private boolean touchLock = false;
    private boolean isPossibleTouchLockRelease = true;
    private Toast mToast = null;


    private boolean mShowProgressWhileInitPortrait = true;
    private BrushSizeCircle selectionSizeCircle = null;

    public CopyImageInfo mCopyInfo = null;

    boolean mFlag = false;
    private Data mData = null;
    private Rect[] autoReframeRect = null;


    private boolean isCropAutoReframe = false;

    private boolean mCropRotateTogle = false;

    private boolean mIsCropRectReset = false;
    private boolean mIsWorkingAnotherBuffer = false;

    private PortraitCancelCallback mPortraitCancelCallback = null;

    private boolean seekbarflag = false;
    private boolean isFSInitialized = false;
    private int isFSSetUserImage = 0;
    private boolean isRestart = false;
    private int mBeautyFaceEyeStep = 10;
    private int mBeautyFaceNoseStep = 10;
    private int mBeautyFaceMouthStep = 10;
    private int mBeautyFaceShapeStep = 10;
    private MaskManager mMask;


    private Bitmap mRedEyeCircle_correct = null;
    private Bitmap mRedEyeCircle_not = null;

    private int mRedEyeDetect = 0;


    private FixedRedEyeThread mFixedRedEyeThread;

    //=========Mirror==============
    public final boolean VERTICAL = true;
    public final boolean HORIZONTAL = false;
    private boolean Mirrortype = false;
    private boolean SINGLE_TOUCH = false;
    PointF start = new PointF();
    private Matrix matrix = null;
    private Matrix savedMatrix = null;
    private final int WIDTH = 0;
    private final int HEIGHT = 1;
    private boolean MirrorPreDone = true;
    private int mMirrorStartX = 0;
    private int mMirrorStartY = 0;
    private Bitmap mPreviewOutputForMirror = null;
    private Bitmap mPreviewOrigianlForMirror = null;
    private final int MAX_IMAGE_SIZE = 1920000;
    View.OnClickListener MirrorListener = null;
    View.OnClickListener cropListener = null;
    View.OnTouchListener originalImageViewTouchListener = null;

    boolean original = false;
    private float pre_x = 0;
    private float pre_y = 0;
    float old_x = 0;
    float old_y = 0;


    TiltInitThread mTiltInitThread;
    /**
     * Every message, whatever its what, only asks mView to redraw. Any exception from that,
     * including a NullPointerException while mView is null, is caught and dropped.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {

                mView.postInvalidate();
            } catch (Exception e) {
            }
        }
    };
    ImageView mTail;
    private boolean isStoped;
    boolean isTiltFirstTouch;
    boolean cancelTiltThread = false;
    public boolean isTiltPortrait = false;
    public boolean previewState = false;
    SeekBar.OnSeekBarChangeListener settingSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only 521 and 565 apply their preview when the drag ends. The other actions update
            // their preview on every progress change.
            switch (mAction) {

                case 521:
                case 565:
                    doPreviewApplyTwirlSphericity(0);

                    break;
            }


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Puts the numeric value into the content description so accessibility services can
            // read it.
            seekBar.setContentDescription("" + progress);

            switch (mAction) {
                case 265:

                    setControlCircleByRadius(progress);
                    // The preview radius is offset by MIN_RADIUS_DARKEN, so progress 0 still gives
                    // the minimum radius. The control circle gets the raw progress, and the pen
                    // size is progress + 1, which is never below 1.
                    doPreviewApplyCircleByRadius(progress + MIN_RADIUS_DARKEN);
                    selectionSizeCircle.setpenSize(progress + 1);
                    selectionSizeCircle.invalidate();
                    break;
                case 266:
                case 564:
                    setControlCircleByRadius(progress);
                    doPreviewApplyCircleByRadius(progress + MIN_RADIUS_DARKEN);
                    selectionSizeCircle.setpenSize(progress + 1);
                    selectionSizeCircle.invalidate();
                    break;
                case 521:
                case 565:
                    // The brush radius is mMinValue plus progress, so progress 0 gives 18.
                    // mBrushSize is read back from the brush instead of computed here, so it
                    // always holds whatever radius the brush stored.
                    mMask.brush.setRadius(mMinValue + progress);
                    selectionSizeCircle.setpenSize(progress + 1);
                    selectionSizeCircle.invalidate();
                    mBrushSize = mMask.brush.getRadius();
                    // With the two lines below, this maps progress 0..35 linearly onto
                    // MIN_RADIUS..MAX_RADIUS for the preview, while the control circle gets only
                    // the 0..MAX_RADIUS part. At a ratio of 1 (40..400), progress 14 gives
                    // TSProgress 160, tempProgress 16 and moveProgress 24, so the preview radius
                    // is 184 = 40 + 0.4 * 360. The divisor 35 equals mMaxValue; progress above 35
                    // would push the radius past MAX_RADIUS.
                    float TSProgress = (float) progress / 35f
                            * MAX_RADIUS;

                    float tempProgress = (float) progress / 35f
                            * MIN_RADIUS;
                    float moveProgress = MIN_RADIUS - tempProgress;

                    setControlCircleByRadius((int) TSProgress);
                    doPreviewApplyCircleByRadius((int) (TSProgress + moveProgress));
                    selectionSizeCircle.invalidate();
                    break;
                case 567:
                    setControlCircleByRadius(progress);
                    // Same scheme as the darken cases, but offset by MIN_RADIUS_PIXELIZE.
                    doPreviewApplyCircleByRadius(progress + MIN_RADIUS_PIXELIZE);
                    selectionSizeCircle.setpenSize(progress + 1);
                    selectionSizeCircle.invalidate();
                    break;
                case 1857:
                case 1858:
                    mMask.brush.changeSize();
                    mMask.brush.setRadius(mMinValue + progress);
                    selectionSizeCircle.setpenSize(progress + 1);
                    selectionSizeCircle.invalidate();
                    mBrushSize = mMask.brush.getRadius();
                    break;
            }
        }
    };

    /**
     * Each feature-point array below holds 0xEE (238) floats.
     */
    private final int FS_INDEX = 0x00EE;
    private float[] mRigidFeaturePoint = new float[FS_INDEX];
    private float[] mRigidFeaturePoint_port = new float[FS_INDEX];
    private float[] mRigidFeaturePoint_land = new float[FS_INDEX];
    private float[] mNonRigidFeaturePoint = new float[FS_INDEX];
    private boolean bFaceDetected = false;
    private boolean isInitPortrait = false;
    private boolean isPlayingRotateAnim = false;

    /**
     * clear() runs before anything is assigned here, so nothing it resets can undo the action,
     * mask or image info set below.
     */
    public EffectController(ImageInfo imageInfo, MaskManager maskManager, int action) {
        clear();
        setAction(action);
        mMask = maskManager;
        mImageInfo = imageInfo;
        mFrameType = JBottomMenuFrameSubmenuType.FRAME_TYPE_NULL;

        // The base matrix is built only when mWS, its view and mImageInfo are all present.
        // Otherwise this constructor leaves mBaseMatrix as it was.
        if (mWS != null) {
            if (mWS.getView() != null) {
                if (mImageInfo != null) {
                    mBaseMatrix = new Matrix();
                    mWS.getView().setViewWidth(mImageInfo.getSWidth());
                    mWS.getView().setViewHeight(mImageInfo.getSHeight());
                    mWS.getView().getFreeScaleBaseMatrix(mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mBaseMatrix);
                }
            }
        }
        if (action == 537) {
            blur_init();
        }
        if (action == 2306) {
            Mode.setSub(2354);
            // Needs mImageInfo to be non-null. getSOutBuff() must hold at least SWidth * SHeight
            // ints or the copy below throws. rotSBuff is sized from the rotated dimensions, which
            // can differ from the unrotated ones.
            orgSBuff = new int[mImageInfo.getSWidth() * mImageInfo.getSHeight()];
            rotSBuff = new int[mImageInfo.getROTSWidth() * mImageInfo.getROTSHeight()];

            // Keeps a copy of the current preview output taken before any straighten, flip or
            // rotate step; flip and rotate state start from 0 with it.
            System.arraycopy(mImageInfo.getSOutBuff(), 0, orgSBuff, 0, mImageInfo.getSWidth() * mImageInfo.getSHeight());

            mHFlip = 0;
            mVFlip = 0;
            mRotate = 0;
        }

        if (action == 566) {
            initMirror();
        }
        if (action == 2305) {
            initResize();
        }
        if (action == 565 || action == 521) {
            initTwirlSphericity();
        }
        if (action == 567 || action == 564) {
            initLightenDarkenPixelize(action);
        }
        // Twirl/sphericity and lighten/darken/pixelize actions are initialised above before their
        // brush size set-up here. Each code listed has a case in settingSeekbarChangeListener.
        if (action == 1858 || action == 1857
                || action == 521 || action == 565 || action == 564
                || action == 567) {
            initBrushSize();
        }
        if (action == 2323
                || action == 2339
                || action == 2307
                || action == 2403) {
            initCropRotateButtonListener();
        }
        if (action == 2387 || action == 2355
                || action == 2371 || action == 2419) {
            initCropRotateButtonListener();
        }
        // Runs after orgSBuff and rotSBuff have been allocated and filled for the same action.
        if (action == 2306) {
            initStraightenRotate();
        }


        // These effect actions get a touch listener on the original image view. Action 537 has
        // also already run blur_init().
        if (action == 261 || action == 257
                || action == 258 || action == 259
                || action == 263 || action == 264
                || action == 260 || action == 262
                || action == 516 || action == 547
                || action == 560 || action == 514
                || action == 515 || action == 551 || action == 1828
                || action == 536 || action == 544 || action == 563
                || action == 552 || action == 553 || action == 562
                || action == 537 || action == 545 || action == 546
                || action == 533 || action == 534 || action == 528
                || action == 535 || action == 529 || action == 530
                || action == 513 || action == 514 || action == 517
                || action == 518 || action == 520 || action == 531
                || action == 519 || action == 532) {
            initgetOriginalImageViewTouchListener();

        }
    }

}

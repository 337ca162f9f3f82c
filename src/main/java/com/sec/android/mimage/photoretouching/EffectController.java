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
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import java.util.Arrays;
import com.sec.android.mimage.photoretouching.jni.DistortFilter;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.util.ThreadPool;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sec.android.mimage.photoretouching.History.EventRotate;
import android.graphics.BitmapFactory;
import com.sec.android.mimage.photoretouching.History.EditEvent;
import com.sec.android.mimage.photoretouching.util.RemoteFilterUtils;
import com.sec.android.mimage.photoretouching.jni.ArtisticFilter;
import com.sec.android.mimage.photoretouching.History.EventClipboard;
import com.sec.android.mimage.photoretouching.History.EventCrop;
import com.sec.android.mimage.photoretouching.History.EventSticker;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.History.StickerAndClipboard;
import android.net.Uri;
import android.content.DialogInterface;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.content.res.Resources;
import android.os.RemoteException;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.animation.OvershootInterpolator;
import com.sec.android.app.autoreframe.jni;
import com.sec.android.mimage.photoretouching.anim.Flip3dAnimation;
import java.io.InputStream;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.AsyncTask;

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
	private WorkSpace mWS = null;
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
    private FaceSurgery FS = null;

    int PreviewHeight;
    int PreviewPaddingX;
    int PreviewPaddingY;
    int PreviewWidth;
	private int mAction = Mode.NONE;

    private int mNumSticker = 0;
    private int mCurrentSticker = 0;
    private int mNumClipboard = 0;
    private int mCurrentClipboard = 0;
    
    private AdjustView mAdjustView = null;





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
	
	private int mCenter_x = 0;
	private int mCenter_y = 0;
    private Matrix OriginalToPreviewMatrix;
	private int mRadius = 0;
	private int mAngle = 0;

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
	
	private MaskManager mMask = null;


    private Bitmap mRedEyeCircle_correct = null;
    private Bitmap mRedEyeCircle_not = null;

    private int mRedEyeDetect = 0;
	
	private FixedRedEyeThread mFixedRedEyeThread = null;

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
	boolean isTiltFirstTouch = false;
    boolean cancelTiltThread = false;
    public boolean isTiltPortrait = false;
    public boolean previewState = false;
    SeekBar.OnSeekBarChangeListener settingSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only 521 and 565 apply their preview when the drag ends. The other actions update
            // their preview on every progress change.
            switch (mAction) {

                case Mode.SPHERICITY:
                case Mode.TWIRL:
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
                case Mode.DARKEN:

                    setControlCircleByRadius(progress);
                    // The preview radius is offset by MIN_RADIUS_DARKEN, so progress 0 still gives
                    // the minimum radius. The control circle gets the raw progress, and the pen
                    // size is progress + 1, which is never below 1.
                    doPreviewApplyCircleByRadius(progress + MIN_RADIUS_DARKEN);
                    selectionSizeCircle.setpenSize(progress + 1);
                    selectionSizeCircle.invalidate();
                    break;
                case Mode.LIGHTEN:
                case Mode.SPLASH:
                    setControlCircleByRadius(progress);
                    doPreviewApplyCircleByRadius(progress + MIN_RADIUS_DARKEN);
                    selectionSizeCircle.setpenSize(progress + 1);
                    selectionSizeCircle.invalidate();
                    break;
                case Mode.SPHERICITY:
                case Mode.TWIRL:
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
                case Mode.PIXELIZE:
                    setControlCircleByRadius(progress);
                    // Same scheme as the darken cases, but offset by MIN_RADIUS_PIXELIZE.
                    doPreviewApplyCircleByRadius(progress + MIN_RADIUS_PIXELIZE);
                    selectionSizeCircle.setpenSize(progress + 1);
                    selectionSizeCircle.invalidate();
                    break;
                case Mode.SPOT_HEALING:
                case Mode.SPOTHEAL_SETTING:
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
        if (action == Mode.BLUR) {
            blur_init();
        }
        if (action == Mode.ROTATE) {
            Mode.setSub(Mode.ROTATE_START);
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

        if (action == Mode.MIRROR) {
            initMirror();
        }
        if (action == Mode.RESIZE) {
            initResize();
        }
        if (action == Mode.TWIRL || action == Mode.SPHERICITY) {
            initTwirlSphericity();
        }
        if (action == Mode.PIXELIZE || action == Mode.SPLASH) {
            initLightenDarkenPixelize(action);
        }
        // Twirl/sphericity and lighten/darken/pixelize actions are initialised above before their
        // brush size set-up here. Each code listed has a case in settingSeekbarChangeListener.
        if (action == Mode.SPOTHEAL_SETTING || action == Mode.SPOT_HEALING
                || action == Mode.SPHERICITY || action == Mode.TWIRL || action == Mode.SPLASH
                || action == Mode.PIXELIZE) {
            initBrushSize();
        }
        if (action == Mode.CROP_LASSO
                || action == Mode.CROP_RECT_FREE
                || action == Mode.CROP_RECTANGLE
                || action == Mode.CROP_DYNAMIC_RATIO) {
            initCropRotateButtonListener();
        }
        if (action == Mode.CROP_NINEBYSIXTEEN || action == Mode.CROP_ONEBYONE
                || action == Mode.CROP_THREEBYFOUR || action == Mode.CROP_AUTO_REFRAME) {
            initCropRotateButtonListener();
        }
        // Runs after orgSBuff and rotSBuff have been allocated and filled for the same action.
        if (action == Mode.ROTATE) {
            initStraightenRotate();
        }


        // These effect actions get a touch listener on the original image view. Action 537 has
        // also already run blur_init().
        if (action == Mode.ADJUST_RGB || action == Mode.AUTO_ADJUSTMENT
                || action == Mode.BRIGHTNESS || action == Mode.CONTRAST
                || action == Mode.EXPOSURE || action == Mode.HUE
                || action == Mode.SATURATION || action == Mode.TEMPERATURE
                || action == Mode.VINTAGE || action == Mode.OLDTIME_PHOTO
                || action == Mode.POP_ART || action == 514
                || action == Mode.AUTUMN_BROWN || action == Mode.CARTOONIFY || action == Mode.BEAUTY_FACE
                || action == Mode.SHARPEN || action == Mode.SOFT_GLOW || action == Mode.MAGIC_PEN
                || action == Mode.OIL_PAINT || action == Mode.POSTERISE || action == Mode.SKETCH
                || action == Mode.BLUR || action == Mode.RETRO || action == Mode.SUNSHINE
                || action == Mode.DOWNLIGHT || action == Mode.BLUE_WASH || action == Mode.NOSTALGIA
                || action == Mode.YELLOW_GLOW || action == Mode.NEGATIVE || action == Mode.COLOR_FADE
                || action == Mode.VIGNETT || action == 514 || action == Mode.TURQUOISE
                || action == Mode.RAINBOW || action == Mode.GOTHIC_NOIR || action == Mode.IMPRESSIONIST
                || action == Mode.COMIC || action == Mode.SKETCH_ART) {
            initgetOriginalImageViewTouchListener();

        }
    };
    

    public EffectController(ImageInfo info, MaskManager mask, int type, Handler handler, WorkSpace ws){
    	// Resets all state before the action is recorded and the collaborators are assigned. The
    	// init calls below depend on mMask, mImageInfo and mWS already being set.
    	clear();
    	setAction(type);
    	mMask = mask;
		mImageInfo = info;
		mHandler = handler;
		mWS = ws;
		mBaseMatrix = new Matrix();
		// The view size comes from the preview dimensions and is set before the base matrix is
		// computed for the full image size.
		mWS.getView().setViewWidth((int)(mImageInfo.getSWidth()));
		mWS.getView().setViewHeight((int)(mImageInfo.getSHeight()));
		mWS.getView().getFreeScaleBaseMatrix(mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mBaseMatrix );

		if ( type == Mode.BLUR ) {
			blur_init();
		}

		if ( type == Mode.ROTATE) {
			Mode.setSub(Mode.ROTATE_START);
			// Keeps an untouched copy of the preview pixels, so flips and rotations always start
			// from the original. rotSBuff is sized by the rotated preview dimensions.
			orgSBuff = new int [ mImageInfo.getSWidth() * mImageInfo.getSHeight() ];
			rotSBuff = new int [ mImageInfo.getROTSWidth() * mImageInfo.getROTSHeight() ];
			System.arraycopy(mImageInfo.getSOutBuff(), 0, orgSBuff, 0, mImageInfo.getSWidth() * mImageInfo.getSHeight());
			// Flip and rotation counters start at zero to match the unrotated copy.
			mHFlip = 0;
			mVFlip = 0;
			mRotate = 0;
		}

		
		if (type == Mode.MIRROR)
			initMirror();

		if(type == Mode.RESIZE)
			initResize();
		
		if(type == Mode.TWIRL || type == Mode.SPHERICITY)
			initTwirlSphericity();
		
		// These types and 567 share one initializer, and the type selects its settings.
		if( type == Mode.DARKEN || type == Mode.LIGHTEN ||  type == Mode.SPLASH )
			initLightenDarkenPixelize( type );
		
		if(type == Mode.PIXELIZE)
			initLightenDarkenPixelize( type );

		
		// Only these actions use the brush radius driven by the seekbar, so only they initialise
		// the brush size. This runs after the per-action init above.
		if ( type == Mode.SPOTHEAL_SETTING  
				|| type == Mode.SPOT_HEALING 
				|| type == Mode.SPHERICITY
				|| type == Mode.TWIRL
				|| type == Mode.SPLASH 
				|| type == Mode.PIXELIZE
				)
		{
			initBrushSize();
		}

		// Both groups of crop and rotate types use the same button listeners.
		if ( type == Mode.CROP_LASSO || type == Mode.CROP_RECT_FREE || type == Mode.CROP_RECTANGLE || type == Mode.CROP_DYNAMIC_RATIO)
		{
			initCropRotateButtonListener();
		}

		if ( type == Mode.CROP_NINEBYSIXTEEN || type == Mode.CROP_ONEBYONE || type == Mode.CROP_THREEBYFOUR || type == Mode.CROP_AUTO_REFRAME)
			initCropRotateButtonListener();

		if (type == Mode.PORTRAIT)
		{
			// Portrait data loads in a background task, so the constructor returns before it
			// finishes.
			LoadPortraitAsyncTask task = new LoadPortraitAsyncTask();
			task.execute();
		}
    }



    public boolean isSpotHealingWorking() {
    	return mIsSpotHealingWorking;
    }

    public boolean isWorkingAnotherBuffer() {
    	return mIsWorkingAnotherBuffer;
    }

	public EffectController(ImageInfo info, MaskManager mask, int type, WorkSpace ws) {
        bFaceDetected = false;
        isInitPortrait = false;
        isPlayingRotateAnim = false;
        mWS = ws;
        // clear() runs before the fields are set because it nulls mImageInfo and mMask and resets
        // mAction to 0; assigning them before this call would lose them.
        clear();
        setAction( type );
        mMask = mask;
        mImageInfo = info;

        // The base matrix is built only when the workspace, its view and the image info all exist.
        // Otherwise mBaseMatrix is left untouched.
        if (mWS != null && mWS.getView() != null && mImageInfo != null) {
    		mBaseMatrix = new Matrix();
    		mWS.getView().setViewWidth(mImageInfo.getSWidth());
    		mWS.getView().setViewHeight(mImageInfo.getSHeight());
	        mWS.getView().getFreeScaleBaseMatrix(mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mBaseMatrix);
        }

        if(type == Mode.BLUR) {
            blur_init();
        }else if(type == Mode.ROTATE) {
            Mode.setSub(Mode.ROTATE_START);
            // Both buffers are sized width * height in ints; a 640x480 image gives 307200 entries.
            // This branch needs mImageInfo to be non-null, and SOutBuff must hold at least that
            // many values, or arraycopy throws.
            orgSBuff = new int[mImageInfo.getSWidth() * mImageInfo.getSHeight()];
            // rotSBuff uses the rotated dimensions, so its size can differ from orgSBuff.
            rotSBuff = new int[mImageInfo.getROTSWidth() * mImageInfo.getROTSHeight()];
            System.arraycopy(mImageInfo.getSOutBuff(), 0, orgSBuff, 0, mImageInfo.getSWidth() * mImageInfo.getSHeight());
            mHFlip = 0;
            mVFlip = 0;
            mRotate = 0;
        }
        if(type == Mode.MIRROR){
        	initMirror();
        }
        if(type == Mode.RESIZE) {
            initResize();
        }
        if(type == Mode.TWIRL ||
        		type == Mode.SPHERICITY ) {
        	initTwirlSphericity();
        }
        if(type == Mode.PIXELIZE ||
        		type == Mode.SPLASH ) {
        	initLightenDarkenPixelize(type);
        }
        // The brush size seekbar is set up for the brush modes and also for twirl/sphericity and
        // lighten/darken/pixelize, which reuse it for radius.
        if(type == Mode.SPOTHEAL_SETTING ||
        		type == Mode.SPOT_HEALING  || (type == Mode.SPHERICITY ||
        		type == Mode.TWIRL) || (type == Mode.SPLASH ||
                		type == Mode.PIXELIZE ) ) {
            initBrushSize();
        }
        // Both type groups install the same crop rotate listener.
        if(type == Mode.CROP_LASSO || type == Mode.CROP_RECT_FREE
        		|| type == Mode.CROP_RECTANGLE || type == Mode.CROP_DYNAMIC_RATIO) {
        	initCropRotateButtonListener();
        }
        if(type == Mode.CROP_NINEBYSIXTEEN || type == Mode.CROP_ONEBYONE
        		|| type == Mode.CROP_THREEBYFOUR || type == Mode.CROP_AUTO_REFRAME) {
        	initCropRotateButtonListener();
        }
        if(type == Mode.ROTATE) {
        	initStraightenRotate();
        }
        if(type == Mode.ADJUST_RGB || type == Mode.AUTO_ADJUSTMENT || type == Mode.BRIGHTNESS || type == Mode.CONTRAST || type == Mode.EXPOSURE || type == Mode.HUE || type == Mode.SATURATION
        		|| type == Mode.TEMPERATURE || type == Mode.VINTAGE || type == Mode.OLDTIME_PHOTO || type == Mode.POP_ART || type == 514 || type == Mode.AUTUMN_BROWN || type == Mode.CARTOONIFY
        		|| type == Mode.BEAUTY_FACE || type == Mode.SHARPEN || type == Mode.SOFT_GLOW || type == Mode.MAGIC_PEN || type == Mode.OIL_PAINT || type == Mode.POSTERISE
        		|| type == Mode.SKETCH || type == Mode.BLUR || type == Mode.RETRO || type == Mode.SUNSHINE || type == Mode.DOWNLIGHT || type == Mode.BLUE_WASH || type == Mode.NOSTALGIA
        		|| type == Mode.YELLOW_GLOW || type == Mode.NEGATIVE || type == Mode.COLOR_FADE || type == Mode.VIGNETT || type == 514 || type == Mode.TURQUOISE || type == Mode.RAINBOW
        		|| type == Mode.GOTHIC_NOIR || type == Mode.IMPRESSIONIST || type == Mode.COMIC || type == Mode.SKETCH_ART) {
        	initgetOriginalImageViewTouchListener();
        }
        // Portrait data is loaded asynchronously, so the constructor returns before it is ready.
        if (type == Mode.PORTRAIT) {
        	LoadPortraitAsyncTask task = new LoadPortraitAsyncTask();
        	task.execute();
        }
    }


    public void setAction( int action ) { mAction = action; }
	public int getRadius() { return mRadius; }


	public void clear() {
		// This must come before mAction is reset to 0 further down, or the mirror resources would
		// never be destroyed.
		if(mAction == Mode.MIRROR){
			mirror_destroy();
		}
		// The canvas buffer is zeroed while mImageInfo is still set, since the reference is
		// dropped on the next lines.
		if(mImageInfo != null  && mImageInfo.getCanvasBuff() != null) {
			Arrays.fill(mImageInfo.getCanvasBuff(), 0);
		}
		mView = null;
		mImageInfo = null;
		mMask = null;
		// The resources are released before the reference is dropped.
		if(mCopyPaste != null)
			mCopyPaste.DestoryResource();
		mCopyPaste = null;
		reset_sticker();
		reset_clipboard();
		QuramUtil.LogD("Jordan, call reset_clipboard : 4");
		if(mWarping != null)
			mWarping.Destroy();
		mWarping = null;
		mTouchType = 0;
		mAction = Mode.NONE;
		mHandler = null;
		// Waits for running work to stop before the flag is cleared and the engine blur state is
		// destroyed.
		if(isWorking == true)
			stayWhileStopWorking();
		isWorking = false;
		Engine.destroyBlur();
	    rotSBuff = null;
	    orgSBuff = null;
	    if(mCrop != null) {
	    	mCrop.Destroy();
	    	mCrop = null;
	    }
	    if(mFrameBitmap != null) {
	    	mFrameBitmap.recycle();
	    	mFrameBitmap = null;
	    }
	    if(mMatte != null) {
	    	mMatte.recycle();
	    	mMatte = null;
	    }
	    if(mSolidBorder != null) {
	    	mSolidBorder.recycle();
	    	mSolidBorder = null;
	    }
	    if(mFrame01 != null) {
	    	mFrame01.recycle();
	    	mFrame01 = null;
	    }
	    if(mFrame02 != null) {
	    	mFrame02.recycle();
	    	mFrame02 = null;
	    }
	    if(mFrame03 != null) {
	    	mFrame03.recycle();
	    	mFrame03 = null;
	    }
	    if(mFrame04 != null) {
	    	mFrame04.recycle();
	    	mFrame04 = null;
	    }
	    if(mFrame05 != null) {
	    	mFrame05.recycle();
	    	mFrame05 = null;
	    }
	    if(mFrame06 != null) {
	    	mFrame06.recycle();
	    	mFrame06 = null;
	    }
	    if(mFrame07 != null) {
	    	mFrame07.recycle();
	    	mFrame07 = null;
	    }
	    if(mFrame08 != null) {
	    	mFrame08.recycle();
	    	mFrame08 = null;
	    }
	    if(mFrame09 != null) {
	    	mFrame09.recycle();
	    	mFrame09 = null;
	    }
	    if(mFrame10 != null) {
	    	mFrame10.recycle();
	    	mFrame10 = null;
	    }

	    destroyBrush();

	    mCopyInfo = null;

	    if(mTiltInitThread != null){
  			 // The interrupt is sent only to a live thread. cancelTiltThread lets the thread see
  			 // that it should stop even if it does not check the interrupt.
  			 if(mTiltInitThread.isAlive()){
  				  cancelTiltThread = true;
  				  mTiltInitThread.interrupt();
  			 }
  		}


	    if(mFixedRedEyeThread != null)
	    	mFixedRedEyeThread.stopThread();

	    // Each red-eye bitmap is recycled only if it is not already recycled. Clearing either one
	    // resets mFixedRedEye.
	    if(mRedEyeCircle_correct != null) {
			if(!mRedEyeCircle_correct.isRecycled()) {
				mRedEyeCircle_correct.recycle();
			}
			mRedEyeCircle_correct = null;
		    mFixedRedEye = false;
		}
		if(mRedEyeCircle_not != null) {
			if(!mRedEyeCircle_not.isRecycled()) {
				mRedEyeCircle_not.recycle();
			}
			mRedEyeCircle_not = null;
		    mFixedRedEye = false;
		}

	    // The feature point arrays are dropped here and are not reallocated in this class after
	    // construction.
	    mRigidFeaturePoint = null;
	    mRigidFeaturePoint_land = null;
	    mRigidFeaturePoint_port = null;
	    mNonRigidFeaturePoint = null;
	    removeStraightenLines();
	    // Busy-wait until the TS work has finished
	    while(true){
	    	if(isTSWorking == true){

	    	}else{
	    		break;
	    	}
	    }
	}

	public void setFixedRedEye(boolean isTrue) {
		mFixedRedEye = isTrue;
	}

	public boolean isFixedRedEye() {
		return mFixedRedEye;
	}

	/**
	 * Pool job that runs applyAnotherbuffer() off the calling thread; it returns no result.
	 */
	private class ApplyCanvasThread implements ThreadPool.Job<Void> {
		@Override
		public Void run(ThreadPool.JobContext jc) {
			applyAnotherbuffer();
			return null;
		}
	}

	public void cancel() {
		if (isWorking)
			stayWhileStopWorking();

		isWorking = false;

		// Each action gets its own cancel path here, before the shared fields are cleared below,
		// because those paths still read mView, mImageInfo and mMask.
		if (mAction == Mode.MIRROR) {
			mirror_destroy();
		} else if (mAction == Mode.SPOT_HEALING) {
			Rect tempROI = new Rect();
			tempROI.left = 0;
			tempROI.top = 0;
			tempROI.right = mImageInfo.getImageWidth() - 1;
			tempROI.bottom = mImageInfo.getImageHeight() - 1;
			Eraser(2);
		} else if (mAction == Mode.SPOTHEAL_SETTING) {
			Rect tempROI = new Rect();
			tempROI.left = 0;
			tempROI.top = 0;
			tempROI.right = mImageInfo.getImageWidth() - 1;
			tempROI.bottom = mImageInfo.getImageHeight() - 1;
			Eraser(2);
			if (mBrushSizeSeekbar != null) {
				mBrushSizeSeekbar = null;
			}
		} else if (mAction == Mode.PIXELIZE) {
			pixelize(2);
		} else if (mAction == Mode.RED_EYE || mAction == Mode.P_RED_EYE) {
			red_eye(2);
		} else if (mAction == Mode.DARKEN || mAction == Mode.LIGHTEN) {
			darkenNLight(2);
		} else if (mAction == Mode.STICKER || mAction == Mode.STICKER_CHARACTER || mAction == Mode.STICKER_EMOTION
				|| mAction == Mode.STICKER_OBJECT || mAction == Mode.STICKER_SPECIAL) {
			deleteCurrentSticker();
			mView.clearSticker();
		} else if (mAction == Mode.CLIPBOARD) {
			mView.clearSticker();
		} else if (mAction == Mode.FACE_BRIGHTNESS) {
			runLighten(2, 0);
		} else if (mAction == Mode.FACE_AIRBRUSH) {
			runBeauty(2, 0);
		} else if (mAction == Mode.OUT_FOCUS) {
			runOutfocus(2, 0);
		} else if (mAction == Mode.SPLASH) {
			splash(2);
		} else if (mAction == Mode.ROTATE_STRAIGHTEN || mAction == Mode.ROTATE) {
			resetStraighten();
			removeStraightenLines();
		}
		QuramUtil.LogD("effectcontroller canceled~~~~");

		// From here on the controller drops its view, image and mask references, so nothing after
		// this point may use them.
		mView = null;
		mImageInfo = null;
		mMask = null;
		if (mCopyPaste != null)
			mCopyPaste.DestoryResource();
		mCopyPaste = null;
		reset_sticker();
		QuramUtil.LogD("Cheus, call reset_clipboard : 1");
		reset_clipboard();
		mWarping = null;
		mTouchType = 0;
		mAction = Mode.NONE;
		// Pending what=0 messages are dropped before the handler reference is cleared, so none are
		// delivered after cancel().
		if (mHandler != null) {
			mHandler.removeMessages(0);
		}
		mHandler = null;
		// Native blur state is released on every cancel, whatever the action.
		Engine.destroyBlur();
		rotSBuff = null;
		orgSBuff = null;

		if (mCrop != null) {
			mCrop.Destroy();
			mCrop = null;
		}

		if (mFrameBitmap != null) {
			mFrameBitmap.recycle();
			mFrameBitmap = null;
		}
		if (mMatte != null) {
			mMatte.recycle();
			mMatte = null;
		}
		if (mSolidBorder != null) {
			mSolidBorder.recycle();
			mSolidBorder = null;
		}
		if (mFrame01 != null) {
			mFrame01.recycle();
			mFrame01 = null;
		}
		if (mFrame02 != null) {
			mFrame02.recycle();
			mFrame02 = null;
		}
		if (mFrame03 != null) {
			mFrame03.recycle();
			mFrame03 = null;
		}
		if (mFrame04 != null) {
			mFrame04.recycle();
			mFrame04 = null;
		}
		if (mFrame05 != null) {
			mFrame05.recycle();
			mFrame05 = null;
		}
		if (mFrame06 != null) {
			mFrame06.recycle();
			mFrame06 = null;
		}
		if (mFrame07 != null) {
			mFrame07.recycle();
			mFrame07 = null;
		}
		if (mFrame08 != null) {
			mFrame08.recycle();
			mFrame08 = null;
		}
		if (mFrame09 != null) {
			mFrame09.recycle();
			mFrame09 = null;
		}
		if (mFrame10 != null) {
			mFrame10.recycle();
			mFrame10 = null;
		}

		destroyBrush();

		mCopyInfo = null;

		if (mTiltInitThread != null && mTiltInitThread.isAlive()) {
			// The flag is set before interrupt() so the tilt thread sees it when it wakes; a
			// thread that has already finished is left alone.
			cancelTiltThread = true;
			mTiltInitThread.interrupt();
		}

		if (mFixedRedEyeThread != null) {
			mFixedRedEyeThread.stopThread();
		}

		if (mRedEyeCircle_correct != null) {
			// The isRecycled() check means a bitmap recycled elsewhere is not recycled again;
			// releasing either circle also clears mFixedRedEye.
			if (mRedEyeCircle_correct.isRecycled() == false) {
				mRedEyeCircle_correct.recycle();
			}
			mRedEyeCircle_correct = null;
			mFixedRedEye = false;
		}

		if (mRedEyeCircle_not != null) {
			if (mRedEyeCircle_not.isRecycled() == false) {
				mRedEyeCircle_not.recycle();
			}
			mRedEyeCircle_not = null;
			mFixedRedEye = false;
		}

		// This is the last step, so every bitmap and reference above is already released while
		// cancel() waits here.
		while (isTSWorking) { // busy-wait until isTSWorking is cleared
		}
	}

	/**
	 * Keeps the workspace, starts loading in the background and registers a callback. The callback
	 * only cancels when the workspace action has changed and a cancel callback exists; it stores
	 * the mask and image info first so the cancel path can use them.
	 */
	public void initPortrait(final WorkSpace ws) {
		mWS = ws;
		LoadPortraitAsyncTask task = new LoadPortraitAsyncTask();
		task.execute();
		mWS.setSubMenuPortraitActionCallback(new WorkSpace.SubMenuPortraitActionCallback() {
			@Override
			public void initEffectPortrait(MaskManager mask, ImageInfo info) {
				if (mWS.mAction != mWS.mPrevAction
						&& mPortraitCancelCallback != null) {
					mMask = mask;
					mImageInfo = info;
					mPortraitCancelCallback.cancelEffect();
				}
			}
		});
	}

	/**
	 * Reloads without the progress display and marks the load as a restart.
	 */
	public void updatePortrait() {
		mShowProgressWhileInitPortrait = false;
		isRestart = true;

		new LoadPortraitAsyncTask().execute();
	}

	private void startApplyAnotherBuffer() {
		// The flag is raised before the job is submitted, so it reads true from this call until
		// applyAnotherbuffer() finishes.
		mIsWorkingAnotherBuffer = true;
		ThreadPool threadpool = ((PhotoRetouching) mWS.getContext()).getThreadPool();
		if (threadpool != null) {
			threadpool.submit(new ApplyCanvasThread());
		}
	}

	/**
	 * Runs on a thread pool thread and writes into the output buffers of the orientation not
	 * currently shown; synchronized so two submitted jobs never fill the same buffers at once.
	 */
	private synchronized void applyAnotherbuffer() {
		// port is the inverse of isPortrait(), so every getter below is asked for the other
		// orientation's buffers.
		boolean port;
		if (mImageInfo.isPortrait() == true)
			port = false;
		else
			port = true;

		Rect objROI = new Rect();

		Util.get_objectROI(objROI);

		// The object ROI arrives in display coordinates and is divided by that buffer's scale,
		// truncating toward zero; with scale 2.0 a left edge of 401 becomes 200.
		objROI.left = (int) (objROI.left / mImageInfo.getScale(port));
		objROI.right = (int) (objROI.right / mImageInfo.getScale(port));
		objROI.top = (int) (objROI.top / mImageInfo.getScale(port));
		objROI.bottom = (int) (objROI.bottom / mImageInfo.getScale(port));

		// Unlisted action codes leave the output buffers untouched, but the busy flag below is
		// still cleared.
		switch (mAction) {
		case Mode.AUTO_ADJUSTMENT:
			Engine.applyAutoAdjust(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port), mImageInfo.getSWidth(port),
					mImageInfo.getSHeight(port));
			break;
		case Mode.BRIGHTNESS:
			Engine.controlBrightness(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case Mode.CONTRAST:
			Engine.controlContrast(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case Mode.SATURATION:
			Engine.controlSaturation(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case Mode.ADJUST_RGB:
			Engine.adjustRGB(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep_r, mStep_g, mStep_b, objROI);
			break;
		case Mode.TEMPERATURE:
			Engine.controlTemperature(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case Mode.EXPOSURE:
			Engine.controlExposure(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case Mode.HUE:/* hue */
			Engine.controlHue(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;

		case Mode.TOP_LENS_FILTER:
			Engine.controlTopLens(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port), mImageInfo.getSWidth(port),
					mImageInfo.getSHeight(port), mStep, 30);
			break;
		case Mode.EDGE_LENS_FILTER:
			Engine.controlEdgeLens(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port), mImageInfo.getSWidth(port),
					mImageInfo.getSHeight(port), mStep, 15);
			break;
		case Mode.VIGNETT:
			Engine.applyVignettePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.GREYSCALE:
			Engine.controlGreyscale(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case Mode.AUTUMN_BROWN:/* sepia */
			Engine.applySepiaPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.VINTAGE:
			Engine.applyVintagePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.TURQUOISE:
			Engine.applyTurquoisePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.RAINBOW:/* rainbow */
			Engine.applyRainbowPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.COMIC:
			Engine.applyCartoonizePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.GOTHIC_NOIR:
			Engine.applyGothicNoirPartial(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port), mMask.getASBuff(false),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.SPHERICITY:
			// Sphericity and twirl work on the whole buffer, so the scaled ROI is replaced with
			// inclusive bounds; a 1000x750 buffer gives right 999 and bottom 749.
			reAnotherCalculateBrushSize();
			objROI.left = 0;
			objROI.right = mImageInfo.getSWidth(port) - 1;
			objROI.top = 0;
			objROI.bottom = mImageInfo.getSHeight(port) - 1;
			// An exception from the native call is only printed, so the job still reaches the line
			// that clears mIsWorkingAnotherBuffer.
			try {
				Engine.runSphericity(mImageInfo.getSBuff(port),
						mImageInfo.getSOutBuff(port),
						mImageInfo.getSWidth(port),
						mImageInfo.getSHeight(port), mCenter_x, mCenter_y,
						mARadius, mRefraction, objROI, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Mode.NOSTALGIA:
			Engine.applyNostalgiaPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.NEGATIVE:
			Engine.applyInvert(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.COLOR_FADE:
			Engine.controlFadedColour(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port), 50,
					objROI);
			break;
		case Mode.IMPRESSIONIST:
			Engine.applyImpressionistPartial(
					mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port),
					getTexture(0, mImageInfo.getSWidth(port),
							mImageInfo.getSHeight(port)),
					getTexture(1, mImageInfo.getSWidth(port),
							mImageInfo.getSHeight(port)),
					mMask.getASBuff(false), mImageInfo.getSWidth(port),
					mImageInfo.getSHeight(port), objROI);
			break;
		case Mode.SKETCH_ART:
			Engine.applySketchTexturePartial(
					mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port),
					getTexture(2, mImageInfo.getSWidth(port),
							mImageInfo.getSHeight(port)),
					mMask.getASBuff(false), mImageInfo.getSWidth(port),
					mImageInfo.getSHeight(port), objROI);
			break;
		case Mode.DOWNLIGHT:// down light
			Engine.applyDownlightPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.BLUE_WASH:
			Engine.applyBluewashPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.YELLOW_GLOW:
			Engine.applyYellowglowPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.SHARPEN:
			Engine.applySharpenPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port), 4,
					objROI);
			break;
		case Mode.SOFT_GLOW:
			Engine.applySoftglowPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port), 50,
					objROI);
			break;
		case Mode.RETRO:
			Engine.applyRetroPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.SUNSHINE:
			Engine.applySunshinePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case Mode.OLDTIME_PHOTO:
			int width = mImageInfo.getSWidth(port);
			int height = mImageInfo.getSHeight(port);

			Engine.applyOldPhotoTexturePartial(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port),
					getTexture(3, width, height),
					mMask.getASBuff(false), width, height, objROI);
			break;

		// These codes are handed on with the artistic filter action string; the action code itself
		// selects the filter.
		case Mode.CARTOONIFY:
		case Mode.OIL_PAINT:
		case Mode.POSTERISE:
		case Mode.POP_ART:
		case Mode.HALF_TONE:
		case Mode.SKETCH:
		case Mode.MAGIC_PEN:
		case Mode.SPLASH:
			remoteDownloadedFilterAnother("android.intent.action.ARTISTIC_FILTER", port, mAction, objROI);
			break;
		case Mode.TWIRL:
			reAnotherCalculateBrushSize();
			objROI.left = 0;
			objROI.right = mImageInfo.getSWidth(port) - 1;
			objROI.top = 0;
			objROI.bottom = mImageInfo.getSHeight(port) - 1;
			DistortFilter.runTwirl(
					mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mCenter_x, mCenter_y, mARadius, mRefraction, objROI, 0);
			break;
		// These codes are handed on with the blended filter action string.
		case Mode.SUNBURST:
		case Mode.LIGHT_STREAK:
		case Mode.STARDUST:
		case Mode.LIGHT_FLARE:
		case Mode.DAWN_CAST:
			remoteDownloadedFilterAnother("android.intent.action.BLENDED_FILTER", port, mAction, objROI);
			break;
		}
		
		// Cleared after every case, including unmatched codes.
		mIsWorkingAnotherBuffer = false;
	}
	

	public void removeStraightenLines() {
		if (mStraightenLines != null) {
			// i stays 0, so element 0 is removed until the list is empty; the field is then set to
			// null either way.
			int i = 0;
			while (i < mStraightenLines.size()) {
				mStraightenLines.remove(i);
			}
		}
		mStraightenLines = null;
	}

	public void initStraightenRotate() {
		mStraightenAngle = 0;
		removeStraightenLines();
	}

	public int getStraightenAngle() {
		return mStraightenAngle;
	}

	/**
	 * Builds the four rule-of-thirds guide lines once and rebuilds them after a configuration
	 * change. Each entry is {x1, y1, x2, y2} in canvas coordinates; with a canvas ROI left of 100
	 * and width 900 the verticals sit at x 399.7 and 699.4. The return value is mIsDrawLine, not
	 * whether the lines were rebuilt.
	 */
	public boolean makeStraightenLines() {
		if (mStraightenLines == null || isConfigurationChanged) {
			mStraightenLines = new ArrayList<float[]>();

			int x = mImageInfo.getCanvasRoi().left;
			int y = mImageInfo.getCanvasRoi().top;
			int w = mImageInfo.getCanvasRoi().width();
			int h = mImageInfo.getCanvasRoi().height();

			float[] Vertical1 = new float[4];
			Vertical1[0] = x + w * 0.333f;
			Vertical1[1] = y;
			Vertical1[2] = x + w * 0.333f;
			Vertical1[3] = y + h;
			mStraightenLines.add(Vertical1);

			float[] Vertical2 = new float[4];
			Vertical2[0] = x + w * 0.666f;
			Vertical2[1] = y;
			Vertical2[2] = x + w * 0.666f;
			Vertical2[3] = y + h;
			mStraightenLines.add(Vertical2);

			float[] Horizontal1 = new float[4];
			Horizontal1[0] = x;
			Horizontal1[1] = y + h * 0.333f;
			Horizontal1[2] = x + w;
			Horizontal1[3] = y + h * 0.333f;
			mStraightenLines.add(Horizontal1);

			float[] Horizontal2 = new float[4];
			Horizontal2[0] = x;
			Horizontal2[1] = y + h * 0.666f;
			Horizontal2[2] = x + w;
			Horizontal2[3] = y + h * 0.666f;
			mStraightenLines.add(Horizontal2);

			// Cleared only after a rebuild, so the next call reuses the lines.
			isConfigurationChanged = false;
		}
		return mIsDrawLine;
	}

	public ArrayList<float[]> getStraightenLines() {
		return mStraightenLines;
	}

	/**
	 * Needs mWS, mImageInfo and mView to be set; cancel() calls this before clearing them. The
	 * draw bitmap is erased before the canvas is reset and the rotated bitmap reloaded, so no
	 * trace of the old angle remains.
	 */
	public void resetStraighten() {
		mWS.setBottomMenuEnable(true);
		mStraightenAngle = 0;
		mBeforeStraightenAngle = 0;
		mImageInfo.getDrawBitmap().eraseColor(0);
		mImageInfo.resetCanvas(mWS.getContext());
		reloadBitmapAfterRotation();
		mIsDrawLine = false;
		Rotate_applyButtonCheck();
		Mode.setSub(Mode.NONE);

		mView.postInvalidate();
	}

	public void setLockTouch() {
		touchLock = true;
	}
	
	public void straightenTouch(MotionEvent event) {
		// While locked, touches are ignored until the finger is lifted.
		if (touchLock) {
			isPossibleTouchLockRelease = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				touchLock = false;
			}
		} else {
			int angle;
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (y < 120) {
				if (straightenFromImageView) {
					// The top 120 pixels act as a release zone: a drag that began on the image is
					// finished here with the same logic as ACTION_UP, but no history entry is
					// saved and no undo/redo buttons are updated.
					angle = QuramUtil.getAngle(new Point(mView.getWidth() / 2, mView.getHeight() / 2), new Point((int)mStartPosXStraigten, (int)mStartPosYStraigten), new Point(x, y));
					angle += mStraightenAngle;
					// Folds the sum back into 0..360, so a stored 350 plus a drag of 20 gives 10.
					// Negative sums are not folded.
					if (angle > 360) angle -= 360;
					// Only angles within 25 degrees of level (0..24 or 336..360) are accepted.
					// Anything else falls back to the last angle accepted during ACTION_MOVE.
					if (angle >=25 && angle <= 335) {
						mStraightenAngle = mBeforeStraightenAngle;
					} else {
						mStraightenAngle = angle;
					}

					// Rotation values 1 and 3 use the rotated source buffer with its ROTS
					// dimensions. All other values use the original buffer and its size.
					if((mRotate == 1 ) || (mRotate == 3)){
						Engine.runStraightenAngleOnUp(rotSBuff, mImageInfo.getROTSWidth(), mImageInfo.getROTSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);				
					}else{
						Engine.runStraightenAngleOnUp(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);
					}
	        		Rotate_applyButtonCheck();
					mIsDrawLine = false;
					mView.postInvalidate();
					
					straightenFromImageView = false;
					mWS.setBottomMenuEnable(true);
				}
			} else {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mIsDrawLine = true;
						// Sets the straighten sub-mode before the drag starts so later history
						// entries record it.
						Mode.setSub(Mode.ROTATE_STRAIGHTEN);
						mWS.setBottomMenuEnable(false);
						mStartPosXStraigten = event.getX();
						mStartPosYStraigten = event.getY();
						straightenFromImageView = true;
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						angle = QuramUtil.getAngle(new Point(mView.getWidth() / 2, mView.getHeight() / 2), new Point((int)mStartPosXStraigten, (int)mStartPosYStraigten), new Point(x, y));
						angle += mStraightenAngle;
						if (angle > 360) angle -= 360;
						// An out-of-range release restores mBeforeStraightenAngle, the last
						// preview angle shown during the move, not the angle before the drag.
						if (angle >=25 && angle <= 335) {
							mStraightenAngle = mBeforeStraightenAngle;
						} else {
							mStraightenAngle = angle;
						}
						if((mRotate == 1 ) || (mRotate == 3)){
							Engine.runStraightenAngleOnUp(rotSBuff, mImageInfo.getROTSWidth(), mImageInfo.getROTSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);				
						}else{
							Engine.runStraightenAngleOnUp(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);
						}
	        			Rotate_applyButtonCheck();
						mIsDrawLine = false;
						mView.postInvalidate();
						
						straightenFromImageView = false;
						mWS.setBottomMenuEnable(true);
						// The history entry is saved after mStraightenAngle is final, so undo sees
						// the committed angle.
						mWS.getHistoryManager().saveHistory(new EventRotate(Mode.get(), Mode.getSub(),
								getRotateAngle(), getRotateHFlip(), getRotateVFlip(),
								mStraightenAngle));
						if (mWS.getCustomBar() != null) {
							mWS.getCustomBar().setUndoEnable(true);
							mWS.getCustomBar().setRedoEnable(false);
							mWS.getCustomBar().setSaveEnable(true);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						angle = QuramUtil.getAngle(new Point(mView.getWidth() / 2, mView.getHeight() / 2), new Point((int)mStartPosXStraigten, (int)mStartPosYStraigten), new Point(x, y));
						angle += mStraightenAngle;
						if (angle > 360) angle -= 360;
						// While out of range, the move is ignored. The previous preview stays on
						// screen and mBeforeStraightenAngle is left unchanged.
						if (angle >=25 && angle <= 335) {
							break;
						}

						if((mRotate == 1 ) || (mRotate == 3)){
							Engine.runStraightenAngleOnMove(rotSBuff, mImageInfo.getROTSWidth(), mImageInfo.getROTSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), angle);				
						}else{
							Engine.runStraightenAngleOnMove(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), angle);
						}
						mView.postInvalidate();
						// Remembers the last shown angle as the fallback for a release that lands
						// out of range.
						mBeforeStraightenAngle = angle;
						break;
				}
			}
		}
	}
	
	public void initTwirlSphericity() {
		mCenter_x = mImageInfo.getSWidth() / 2;
		mCenter_y = mImageInfo.getSHeight() / 2;
		mRadius = Math.min(mImageInfo.getSWidth() / 4, mImageInfo.getSHeight() / 4);
		
				// Limits the radius to half the smaller preview side.
				MAX_RADIUS = Math.min(mImageInfo.getSHeight() / 2, mImageInfo.getSWidth() / 2);
				
				// radius grows with the brush size from MIN_RADIUS towards MAX_RADIUS
				float SphericityProgress = (mMask.brush.getRadius() - mMinValue) / 35.0f * MAX_RADIUS;
				// These lines give MIN_RADIUS + t * (MAX_RADIUS - MIN_RADIUS) with t = (brush
				// radius - mMinValue) / 35. For example, with MIN 20, MAX 200 and t = 0.5: 100 +
				// 20 - 10 = 110.
				float calMinSphericityProgress = (mMask.brush.getRadius() - mMinValue) / 35.0f * MIN_RADIUS;
				float minSphericityProgress = MIN_RADIUS - calMinSphericityProgress;
				
				// This overwrites the quarter-size radius set above.
				mRadius = (int)(SphericityProgress + minSphericityProgress);
		
		// setting the Refraction index of Twrl mode
		mRefraction = 0;
		// mStep is static, so this reset is seen by every instance.
		mStep = 0;
	}
	
	public void initLightenDarkenPixelize(int splMode) {
		switch (splMode) {
		case Mode.DARKEN:
			// Starts at the middle of the range; MIN 10 and MAX 50 give 30. Modes not listed leave
			// mRadius unchanged.
			mRadius = (MAX_RADIUS_DARKEN - MIN_RADIUS_DARKEN)/2 + MIN_RADIUS_DARKEN;
			break;
		case Mode.LIGHTEN:
			mRadius = (MAX_RADIUS_DARKEN - MIN_RADIUS_DARKEN)/2 + MIN_RADIUS_DARKEN;
			break;
		case Mode.SPLASH:
			mRadius = (MAX_RADIUS_DARKEN - MIN_RADIUS_DARKEN)/2 + MIN_RADIUS_DARKEN;
			break;
		case Mode.PIXELIZE:
			mRadius = (MAX_RADIUS_PIXELIZE - MIN_RADIUS_PIXELIZE)/2 + MIN_RADIUS_PIXELIZE;	
			break;
		}
	}
	
	public void initResize() {
		// Offsets that centre the preview inside the canvas.
		int x = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		int y = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		mScaleRect.left = x;
		mScaleRect.top = y;
		mScaleRect.right = mImageInfo.getSWidth() + x;
		mScaleRect.bottom = mImageInfo.getSHeight() + y;
		mScaleValue = 0.75f;
		scaleScale = 0.75f;
	}

	
	public int getImageWidth() {
		return mImageInfo.getImageWidth();
	}
	
	public int getImageHeight() {
		return mImageInfo.getImageHeight();
	}
	public boolean getResizeType() {
		
	
		return mIsPixel;
	}
	
	public boolean setResizeTypeToggle(View view) {
	
		TextView t = (TextView)((LinearLayout)view).findViewById(R.id.custom_bar_extra_button);
		if (mIsPixel) {
			mIsPixel = false;
			// The label shows the mode a tap switches to, not the current mode.
			t.setText("px");
		} else {
			mIsPixel = true;
			t.setText("%");
		}
		
		BubbleSeekBar bubbleSeekBar = mAdjustView.getBubbleSeekBar();
		bubbleSeekBar.setPixelMode(mIsPixel);
		bubbleSeekBar.getHandler().sendEmptyMessage(0);
		// Removing the pending kill first means repeated toggles restart the 500 ms timer instead
		// of stacking callbacks.
		bubbleSeekBar.getHandler().removeCallbacks(mAdjustView.killBubble);
		bubbleSeekBar.getHandler().postDelayed(mAdjustView.killBubble, 500);
		
		return mIsPixel;
	}
	
	public float getScaleScale() {
		return scaleScale;
	}
	/**
	 * mScale is a multiplier on the current scaleScale, not an absolute value. The result stays
	 * within 0.1..1.0.
	 */
	public void setScale(float mScale) {

		float temp_scale = scaleScale*mScale;
		
		if(mImageInfo.getCanvasWidth()*temp_scale<1 || mImageInfo.getCanvasHeight()*temp_scale<1){
			float tempwidth = 0;
			float tempheight = 0;
			if(mImageInfo.getImageWidth()*temp_scale<1) tempwidth = 1/(float)mImageInfo.getImageWidth();
			if(mImageInfo.getImageHeight()*temp_scale<1) tempheight = 1/(float)mImageInfo.getImageHeight();
			
			// A tempwidth or tempheight left at 0, or any value below 0.1, forces the 0.1 floor.
			if(tempwidth < 0.1f || tempheight <0.1f) scaleScale = 0.1f;
			else if(tempwidth>=tempheight) scaleScale = tempwidth;
			else scaleScale = tempheight;
		}
		else if(temp_scale<0.1f){
			scaleScale = 0.1f;
		}
		else if(temp_scale>1.0f){
			scaleScale = 1.0f;
		}
		else scaleScale *= mScale;
		
		//show Toast
		
		int nWidth = (int) (mImageInfo.getImageWidth() * scaleScale);
		// For example, a 4000x3000 image at 0.5 shows "2000 X 1500".
		int nHeight = (int) (mImageInfo.getImageHeight() * scaleScale);
		
		String pixel = String.format("%d X %d", nWidth, nHeight);
		// A single Toast is reused so rapid changes replace its text instead of queueing new
		// toasts.
		if (mToast == null) {
			mToast = Toast.makeText(mWS.getContext(), pixel,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(pixel);
		}
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int)(88*Constants.getDPForTarget()));
		mToast.show();
		
		mView.postInvalidate();
	}
	
	public void setScaleButton(float rate) {
		// Unlike setScale, the rate is used without clamping.
		scaleScale = rate;
		//show Toast
		int nWidth = (int) (mImageInfo.getImageWidth() * scaleScale);
		int nHeight = (int) (mImageInfo.getImageHeight() * scaleScale);
		
		String pixel = String.format("%d X %d", nWidth, nHeight);
		if (mToast == null) {
			mToast = Toast.makeText(mWS.getContext(), pixel,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(pixel);
		}
		mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int)(88*Constants.getDPForTarget()));
		mToast.show();
		
		mView.postInvalidate();
	}

	public void setAdjustView(AdjustView adjustview) {
		if(mAdjustView !=null) mAdjustView = null;
		mAdjustView = adjustview;
	}
	
	public AdjustView getAdjustView() {

		return mAdjustView;
	}
	public boolean ResizeTouch(MotionEvent event) {
		boolean ret = true;
		float x = event.getX();
		float y = event.getY();
		Rect visibleRect = new Rect(); 
		mView.getGlobalVisibleRect(visibleRect);
		// Converts screen coordinates into the view's own coordinates so they match mRect.
		x -= visibleRect.left;
		y -= visibleRect.top;
		seekbarflag = false;
		mRect = mView.getResizeRect();
		if (mRect == null) {
			ret = false;
		} else {
		// Masking strips the pointer index so that POINTER_DOWN and POINTER_UP from any finger
		// match.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	
    		int width = mView.getResizeIconWidth()/2;
    		int height = mView.getResizeIconHeight()/2;
        	// The hit zone is half the icon size plus 30 px on each side of a corner. On a small
        	// rectangle several flags can be set at once; MOVE then checks them in the order
        	// top-left, top-right, bottom-left, bottom-right.
        	int size = 30; // icon point extension
        	if(( y > mRect.top - (height+size))&&( y < mRect.top + (height+size))){ // top
        		if(( x > mRect.left - (width+size)) && ( x < mRect.left + (width+size))){ // left 
        			mResizeTopLeftFlag = true;
        		}
        	}
        	if(( y > mRect.top - (height+size))&&( y < mRect.top + (height+size))){ // top
        		if(( x > mRect.right - (width+size)) && ( x < mRect.right + (width+size))){ // right
        			mResizeTopRightFlag = true;
        		}
        	}
        	if(( y > mRect.bottom - (height+size))&&( y < mRect.bottom + (height+size))){ // bottom
        		if(( x > mRect.left - (width+size)) && ( x < mRect.left + (width+size))){ // left 
        			mResizeBottomLeftFlag = true;
        		}
        	}
        	if(( y > mRect.bottom - (height+size))&&( y < mRect.bottom + (height+size))){ // bottom
        		if(( x > mRect.right - (width+size)) && ( x < mRect.right + (width+size))){ // right 
        			mResizeBottomRightFlag = true;
        		}
        	}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if(event.getPointerCount() == 2) {
		    	float pointX1 = (float)spacingX(event);
		    	float pointY1 = (float)spacingY(event);

		    	// Pinch zoom starts only when the two fingers are more than 10 px apart.
		    	oldDist = (int)Math.sqrt((pointX1*pointX1) + (pointY1*pointY1));	    
		    	if (oldDist > 10f) {
		    		mZoom = 2;
		    	}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A rectangle under 2 px in either dimension stops resizing.
			if( ((mRect.right-mRect.left) < 2 ) || ((mRect.bottom-mRect.top) < 2 )) {
				ret = false;
			} else {
				if(mResizeTopLeftFlag) {
					float w = x - mRect.left;
					float h = y - mRect.top;
					float dw = mScaleRect.right - mScaleRect.left; 
					float dh = mScaleRect.bottom - mScaleRect.top;
					// The shrink on each axis is compared as an absolute amount, and the larger
					// one sets the ratio. For example, with dw 400 and the finger 40 px inside the
					// edge: 360 / 400 = 0.9. Each move multiplies scaleScale again.
					float scale_dw = dw - w;
			    	float scale_dh = dh - h;
					if(scale_dw > scale_dh){
						mScaleValue = scale_dw / dw;
					}
					else{
						mScaleValue = scale_dh / dh;
					}
					setScale(mScaleValue);
				}
				else if(mResizeTopRightFlag) {
					float w = mRect.right - x;
					float h = y - mRect.top;
					float dw = mScaleRect.right - mScaleRect.left;
					float dh = mScaleRect.bottom - mScaleRect.top;
					float scale_dw = dw - w;
			    	float scale_dh = dh - h;
					if(scale_dw > scale_dh){
						mScaleValue = scale_dw / dw;
					}
					else{
						mScaleValue = scale_dh / dh;
					}
					setScale(mScaleValue);
				}
				else if(mResizeBottomLeftFlag){
					float w = x - mRect.left;
					float h = mRect.bottom - y;
					float dw = mScaleRect.right - mScaleRect.left;
					float dh = mScaleRect.bottom - mScaleRect.top;
					float scale_dw = dw - w;
			    	float scale_dh = dh - h;
			    	if(scale_dw > scale_dh){
			    		mScaleValue = scale_dw / dw;
			    	}
			    	else{
			    		mScaleValue = scale_dh / dh;
			    	}
					setScale(mScaleValue);
				}
				else if(mResizeBottomRightFlag){
					float w = mRect.right - x;
					float h = mRect.bottom - y;
					float dw = mScaleRect.right - mScaleRect.left;
					float dh = mScaleRect.bottom - mScaleRect.top;
					float scale_dw = dw - w;
					float scale_dh = dh - h;
		            if(scale_dw > scale_dh){
				    	mScaleValue = scale_dw / dw;
		            }
		            else{
		            	mScaleValue = scale_dh / dh;
		            }
					setScale(mScaleValue);
				} else {
					if(mZoom == 2) {
			    	if (event.getPointerCount() >= 2) {
				    	float pointX1 = (float)spacingX(event);
				    	float pointY1 = (float)spacingY(event); 
				    	float newDist = (int)Math.sqrt((pointX1*pointX1) + (pointY1*pointY1));
			    		if(newDist > 10f) {
			    				mScaleValue = (float)newDist / oldDist;
			    				setScale(mScaleValue);
				    	}
				    	// oldDist is updated on every move, so each ratio applies to the current
				    	// scale incrementally.
				    	oldDist = newDist;
					}
					} else {
						ret = true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
        	// Any finger lifting clears all corner flags and ends the pinch.
        	mResizeTopLeftFlag = false;
        	mResizeTopRightFlag = false;
        	mResizeBottomLeftFlag = false;
        	mResizeBottomRightFlag = false;
        	mZoom=0;
			break;
		}
		}
		return ret;
	}

	public void save() {
		// When the bitmap is missing or recycled, the size is set again before copying. The final
		// copy runs in every case.
		if(mImageInfo.getImageBitmap() == null) {
    		mImageInfo.setImageWidthHeight(mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
			mImageInfo.getImageBitmap().setPixels(mImageInfo.getImageBuff(), 0, mImageInfo.getImageWidth(), 0, 0, mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
    	} else {
			if(mImageInfo.getImageBitmap().isRecycled()) {
				mImageInfo.setImageWidthHeight(mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
				mImageInfo.getImageBitmap().setPixels(mImageInfo.getImageBuff(), 0, mImageInfo.getImageWidth(), 0, 0, mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
			}
		}
		// The stride equals the image width, so the buffer is read as tightly packed rows.
		mImageInfo.getImageBitmap().setPixels(mImageInfo.getImageBuff(), 0, mImageInfo.getImageWidth(), 0, 0, mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
	}
	
	public void run(int action, int applytype) {
		// The action must be set before run(applytype) uses it.
		setAction(action);
		run(applytype);
	}
	
	public void makeFS() {
		if (FS == null) {
			FS = new FaceSurgery();	
		}
	}

	public void destroyFS() {
		freeFS();
		FS = null;
	}

	public void initFS(int imageType) {
		switch(imageType) {
		case 1: // original image
			initFS(mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), true);
			break;
		case 2: // portrait preview
		case 3: // landscape preview
			initFS(mImageInfo.getSWidth(), mImageInfo.getSHeight(), false);
			break;
		}
	}

	public void initFS(int nWidth, int nHeight, boolean imgType) {
		// The order free, destroy, make always yields a new FaceSurgery instance. The second free
		// inside destroyFS does nothing because isFSInitialized is already false.
		freeFS();
		destroyFS();
		makeFS();
		if (FS != null) {
			if (!isFSInitialized) {
				QuramUtil.LogD("FaceSurgery init size " + nWidth + "x" + nHeight + " = " + nWidth * nHeight);
				FS.Init(nWidth, nHeight, imgType);
				isFSInitialized = true;
			}
		}
		isFSSetUserImage = 0;
	}

	public void freeFS() {
		// isFSInitialized prevents Free from running twice on one instance.
		if (FS != null && isFSInitialized) {
			QuramUtil.LogD("FaceSurgery free");
			FS.Free();
			isFSInitialized = false;
		}
		isFSSetUserImage = 0;
	}

	/**
	 * Requires FS to exist; there is no null check here. Both arrays hold 238 floats, are
	 * allocated on first use, and are reused afterwards.
	 */
	public void getFeaturePointFS() {
		QuramUtil.LogD("FaceSurgery getFeaturePoint");
		if (mRigidFeaturePoint == null) {
			mRigidFeaturePoint = new float[238];
		}
		if (mNonRigidFeaturePoint == null) {
			mNonRigidFeaturePoint = new float[238];
		}
		FS.GetFeaturePoint(mRigidFeaturePoint, mNonRigidFeaturePoint);
	}

	/**
	 * Only types 2 and 3 are handled. Either array being absent or not exactly 238 long makes this
	 * a no-op.
	 */
	public void setFeaturePointFS(int imageType) {
		float rigidFP[];
		switch(imageType) {
		case 2:
			rigidFP = mRigidFeaturePoint_port;
			break;
		case 3:
			rigidFP = mRigidFeaturePoint_land;
			break;
		default:
			return;
		}
		
		if (mNonRigidFeaturePoint == null || rigidFP == null 
				|| mNonRigidFeaturePoint.length != 238 || rigidFP.length != 238) {
			return;
		}
		QuramUtil.LogD("FaceSurgery setFeaturePoint");
		if (FS != null) {
			FS.SetFeaturePoint(rigidFP, mNonRigidFeaturePoint);
		}
	}

	public void calcScaleToFeaturePoint() {
		if (mRigidFeaturePoint == null || mRigidFeaturePoint.length != 238) {
			return;
		}
		
		if (mRigidFeaturePoint_land == null) {
			mRigidFeaturePoint_land = new float[238];
		}
		if (mRigidFeaturePoint_port == null) {
			mRigidFeaturePoint_port = new float[238];
		}
		
		// Dividing by each orientation's scale maps points into preview coordinates; for example,
		// 1200 with scale 4 gives 300.
		float scale_land = mImageInfo.getScale(false);
		float scale_port = mImageInfo.getScale(true);
		for ( int i=0 ; i<238 ; i++) {
			mRigidFeaturePoint_land[i] = mRigidFeaturePoint[i] / scale_land;
			mRigidFeaturePoint_port[i] = mRigidFeaturePoint[i] / scale_port;
		}
	}
	
	public void setUserImageFS() {
		// Re-initialises FaceSurgery at preview size for the current orientation before handing
		// over the image.
		if(mImageInfo.isPortrait()) {
			initFS(2);
			setUserImageFS(2);
		} else {
			initFS(3);
			setUserImageFS(3);
		}
	}

    /**
     * Hands the image for the given type to FS and records the type in isFSSetUserImage. It does
     * nothing until FS exists and is initialized.
     */
    public void setUserImageFS(int imageType) {
        if (FS == null)
            return;

        if (!isFSInitialized)
            return;

        // Asking again for the type already set returns here, so FS is not sent the buffer a
        // second time.
        if (isFSSetUserImage == imageType)
            return;

        switch (imageType) {
            case 0:
                isFSSetUserImage = 0;
                break;
            case 1:
                // The buffer is sent only when its length equals width times height. Otherwise the
                // state drops back to 0, meaning no image is set.
                if (mImageInfo == null
                        || (mImageInfo.getImageBuff() == null)
                        || (mImageInfo.getImageBuff().length != (mImageInfo
                        .getImageWidth() * mImageInfo.getImageHeight()))) {
                    isFSSetUserImage = 0;
                } else {
                    isFSSetUserImage = 1;
                    QuramUtil.LogD("setUserImage Image buffer length = "
                            + mImageInfo.getImageBuff().length);
                    FS.SetUserImage(mImageInfo.getImageWidth(),
                            mImageInfo.getImageHeight(), mImageInfo.getImageBuff());
                }
                break;
            case 2:
            case 3:
                if ((mImageInfo.getSBuff() == null)
                        || (mImageInfo.getSBuff().length != (mImageInfo.getSWidth() * mImageInfo
                        .getSHeight()))) {
                    isFSSetUserImage = 0;
                } else {
                    isFSSetUserImage = imageType;
                    QuramUtil.LogD("setUserImage Image buffer length = "
                            + mImageInfo.getSBuff().length);
                    FS.SetUserImage(mImageInfo.getSWidth(),
                            mImageInfo.getSHeight(), mImageInfo.getSBuff());
                    // Feature points are set only after the image has been handed to FS.
                    setFeaturePointFS(imageType);
                }
                break;
        }
    }

    public Rect getFaceRectFS() {
        // The -1 rect is returned when FS is unavailable, and isFaceRectValid rejects it because
        // left is below 0.
        Rect ret = new Rect(-1, -1, -1, -1);

        if (FS == null)
            return ret;

        if (!isFSInitialized)
            return ret;

        int[] temp = new int[4];

        // The native rect comes back as left, right, top, bottom
        FS.GetFaceRect(temp);
        // Rect.set takes left, top, right, bottom, so temp {10, 50, 20, 80} gives left 10, top 20,
        // right 50, bottom 80.
        ret.set(temp[0], temp[2], temp[1], temp[3]);

        return ret;
    }

    public boolean isFaceRectValid() {
        Rect r = getFaceRectFS();
        boolean ret;

        // Only type 1 can report a valid rect. Types 2 and 3 are always invalid.
        switch (isFSSetUserImage) {
            default:
            case 0:
                ret = false;
                break;
            case 3:
            case 2:
                ret = false;
                break;
            case 1:
                ret = (r.left < 0 || r.right >= mImageInfo.getImageWidth()
                        || r.top < 0 || r.bottom >= mImageInfo.getImageHeight()
                        || ((r.width() * r.height()) > mImageInfo.getImageBuff().length)) ? false
                        : true;
                break;
        }

        QuramUtil.LogD("face Rect valid : " + ret);

        return ret;
    }

    public void resetFaceBeautyStep() {
        mBeautyFaceEyeStep = 10;
        mBeautyFaceNoseStep = 10;
        mBeautyFaceMouthStep = 10;
        mBeautyFaceShapeStep = 10;
    }

    public int getStepEye() {
        return mBeautyFaceEyeStep;
    }

    public int getStepNose() {
        return mBeautyFaceNoseStep;
    }

    public int getStepMouth() {
        return mBeautyFaceMouthStep;
    }

    public int getStepShape() {
        return mBeautyFaceShapeStep;
    }

    public void setStepEye(int arg) {
        mBeautyFaceEyeStep = arg;
    }

    public void setStepNose(int arg) {
        mBeautyFaceNoseStep = arg;
    }

    public void setStepMouth(int arg) {
        mBeautyFaceMouthStep = arg;
    }

    public void setStepShape(int arg) {
        mBeautyFaceShapeStep = arg;
    }

    // applytype: 0 prepares the effect, 1 applies it, 2 cancels it
    public void run(int applytype) {

        // The slider step is read only on apply, before endThread below stops the adjust thread.
        // On prepare, each mode seeds its own starting step instead.
        if (mAdjustView != null && (applytype == 1)) {
            mStep = mAdjustView.getCurrentStep();
        }

        // The adjust thread is ended for both apply and cancel. Most adjust modes have no branch
        // for cancel (2), so this is all that cancel does for them.
        if (mAdjustView != null && (applytype == 1 || applytype == 2)) {
            mAdjustView.endThread();
        }

        switch (Mode.get()) {
            case Mode.AUTO_ADJUSTMENT:
                apply_auto_adjust(applytype);
                break;
            case Mode.BRIGHTNESS:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_brightness(applytype, mStep);
                        break;
                }
                break;
            case Mode.CONTRAST:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_contrast(applytype, mStep);
                        break;
                }
                break;
            case Mode.SATURATION:
                if (applytype == 0)
                    mStep = 15;
                // Unlike brightness, saturation is called for every applytype, prepare and cancel
                // included.
                control_saturation(applytype, mStep);
                break;
            case Mode.ADJUST_RGB:
                switch (applytype) {
                    case 0:
                        mStep_r = 10;
                        mStep_g = 10;
                        mStep_b = 10;
                        break;
                    case 1:
                        control_adjustRGB(applytype, 0, mStep_r);
                        break;
                }
                break;
            case Mode.TEMPERATURE:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_temperature(applytype, mStep);
                        break;
                }
                break;
            case Mode.EXPOSURE:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_Exposure(applytype, mStep);
                        break;
                }
                break;
            case Mode.HUE:
                switch (applytype) {
                    case 0:
                        mStep = 15;
                        break;
                    case 1:
                        control_Hue(applytype, mStep);
                        break;
                }
                break;
            case Mode.DARKEN:
            case Mode.LIGHTEN:
                darkenNLight(applytype);
                break;
            case Mode.TOP_LENS_FILTER:
                if (applytype == 0)
                    mStep = 10;
                control_toplens(applytype, mStep);
                break;
            case Mode.EDGE_LENS_FILTER:
                if (applytype == 0)
                    mStep = 10;
                control_edgelens(applytype, mStep);
                break;
            case Mode.VIGNETT:
                vignette(applytype);
                break;
            case Mode.GREYSCALE:
                switch (applytype) {
                    case 0:
                        mStep = 10;
                        // Prepare applies the effect at once with the default step 10.
                        control_greyScale(0, mStep);
                        break;
                    case 1:
                        control_greyScale(applytype, mStep);
                        break;
                }
                break;
            case Mode.AUTUMN_BROWN:
                sepia(applytype);
                break;
            case Mode.VINTAGE:
                vintage(applytype);
                break;
            case Mode.TURQUOISE:
                turquoise(applytype);
                break;
            case Mode.RAINBOW:
                rainbow(applytype);
                break;
            case Mode.COMIC:
                cartoonize(applytype);
                break;
            case Mode.GOTHIC_NOIR:
                gothicNoir(applytype);
                break;
            case Mode.SPHERICITY:
                switch (applytype) {
                    case 0:
                        mStep = 10;
                        sphericity(0, mStep);
                        break;
                    case 1:
                        sphericity(applytype, mStep);
                        break;
                }
                break;
            case Mode.NOSTALGIA:
                nostalgia(applytype);
                break;
            case Mode.NEGATIVE:
                invert(applytype);
                break;
            case Mode.COLOR_FADE:
                fadedcolour(applytype);
                break;
            case Mode.IMPRESSIONIST: {
                impressionist(applytype, false, null, null);
                break;
            }
            case Mode.SKETCH_ART:
                sketch(applytype);
                break;
            case Mode.DOWNLIGHT:
                downlight(applytype);
                break;
            case Mode.BLUE_WASH:
                blur_wash(applytype);
                break;
            case Mode.YELLOW_GLOW:
                yellow_glow(applytype);
                break;
            case Mode.SHARPEN:
                sharpen(applytype);
                break;
            case Mode.BLUR:
                if (applytype == 0) {
                    mStep = 4;
                }
                // Also called for every applytype, with a default step of 4 set on prepare.
                blur(applytype, mStep);
                break;
            case Mode.SOFT_GLOW:
                soft_glow(applytype);
                break;
            case Mode.RETRO:
                retro(applytype);
                break;
            case Mode.SUNSHINE:
                sunshine(applytype);
                break;
            case Mode.OLDTIME_PHOTO:
                old_photo(applytype);
                break;
            case Mode.CARTOONIFY:
            case Mode.OIL_PAINT:
            case Mode.POSTERISE:
            case Mode.POP_ART:
            case Mode.HALF_TONE:
            case Mode.SKETCH:
            case Mode.MAGIC_PEN:
            case Mode.SPLASH:
                remoteDownloadedFilter("android.intent.action.ARTISTIC_FILTER", applytype, Mode.get());
                break;
            case Mode.TWIRL:
                if (applytype == 0)
                    mStep = 10;
                twirl(applytype, mStep);
                break;
            case Mode.MIRROR: {
                if (applytype == 1) {
                    // Full width over scaled width, for example 4000 / 1000 = 4.0.
                    float myWidthRatio = (float) mImageInfo.getImageWidth() / (float) mImageInfo.getSWidth();
                    Bitmap outBitmap = doOriginalApplyMirror(mImageInfo.getImageBuff(), myWidthRatio);
                    // With no result, the click-OK state is cleared and the image is left
                    // unchanged.
                    if (outBitmap == null) {
                        mWS.setClickOK(false);
                        break;
                    }
                    Bitmap mirrorBm = outBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    mImageInfo.setImageBuff(outBitmap, 0, false);
                    mImageInfo.setImageWidthHeight(outBitmap.getWidth(), outBitmap.getHeight());
                    mirrorBm.setPixels(mImageInfo.getImageBuff(), 0, mirrorBm.getWidth(), 0, 0, mirrorBm.getWidth(),
                            mirrorBm.getHeight());
                    if (mirrorBm != null)
                        mirrorBm.recycle();
                    // Both bitmaps are recycled here, so nothing after this point may use them.
                    if (outBitmap != null)
                        outBitmap.recycle();
                } else {
                    mView.mirror_view_init(mImageInfo);
                }
                break;
            }
            case Mode.PIXELIZE:
                pixelize(applytype);
                break;
            case Mode.SUNBURST:
            case Mode.LIGHT_STREAK:
            case Mode.STARDUST:
            case Mode.LIGHT_FLARE:
            case Mode.DAWN_CAST:
                remoteDownloadedFilter("android.intent.action.BLENDED_FILTER", applytype, Mode.get());
                break;
            case Mode.FRAME:
                if (applytype != 0) {
                    // Frames apply only on apply and only when a frame type has been chosen.
                    if (mFrameType != null)
                        apply_frames(applytype);
                }
                break;
            case Mode.STICKER:
            case Mode.STICKER_EMOTION:
            case Mode.STICKER_CHARACTER:
            case Mode.STICKER_OBJECT:
            case Mode.STICKER_SPECIAL: {
                // Prepare does nothing for stickers.
                if (applytype == 2) {
                    reset_sticker();
                } else if (applytype == 1) {
                    apply_sticker(applytype, 0, null);
                }
                break;
            }
            case Mode.CLIPBOARD: {
                if (applytype == 2) {
                    reset_clipboard();
                    QuramUtil.LogD("Cheus, call reset_clipboard : 5");
                } else if (applytype == 1) {
                    apply_clipboard(applytype, null);
                }
                break;
            }
            case Mode.COPY_TO_ORG: {
                if (applytype == 1) {
                    if (mCopyPaste != null) {
                        Rect objROI = new Rect();
                        Util.get_objectROI(objROI);

                        if (objROI.left < objROI.right) {
                            // Blend into the full image, then free and drop the helper. After
                            // that, the object ROI and selection are reset from the mask at full
                            // image size.
                            mCopyPaste.run_blending_org(null, mImageInfo, objROI, mMask);
                            mCopyPaste.DestoryResource();
                            mCopyPaste = null;
                            Util.set_objectROI(mMask.getObjroi());
                            Util.reinit_objectsel(mMask.getBuff(), mImageInfo.getImageWidth(),
                                    mImageInfo.getImageHeight(), mMask.getObjroi());
                        }
                    }
                } else {
                    Rect objROI = new Rect();
                    Util.get_objectROI(objROI);

                    // left < right rejects an empty selection, in which case no preview is built.
                    if (objROI.left < objROI.right) {
                        // The ROI is divided by the scale. At scale 0.25, a left of 100 becomes
                        // 400.
                        objROI.left = (int) (objROI.left / mImageInfo.getScale());
                        objROI.right = (int) (objROI.right / mImageInfo.getScale());
                        objROI.top = (int) (objROI.top / mImageInfo.getScale());
                        objROI.bottom = (int) (objROI.bottom / mImageInfo.getScale());

                        mCopyPaste = new CopyPaste(objROI, null, mImageInfo, mMask, false);
                        mCopyPaste.DrawPreview(mImageInfo.getSOutBuff(), mImageInfo);


                        // The preview is written into the draw bitmap at the canvas ROI origin.
                        mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                                mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                                mImageInfo.getSHeight());
                        Rect dstRoi = new Rect();
                        // The destination ROI is shifted by the canvas ROI origin. For example,
                        // dest left 10 with canvas left 40 gives 50.
                        dstRoi.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
                        dstRoi.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
                        dstRoi.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
                        dstRoi.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;

                        Point centerPt = new Point();
                        centerPt.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
                        centerPt.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;

                        mView.setDrawBdry(dstRoi, centerPt, mTouchType);
                        mView.setAngle(mCopyPaste.GetAngle());
                        mView.setObjectBitmap(mCopyPaste.GetObjectBitmap());
                    }
                }
                break;
            }
            case Mode.COPY_TO_ANOTHER: {
                if (applytype == 1) {
                    if (mCopyPaste != null) {
                        Rect objROI = new Rect();
                        Util.get_objectROI(objROI);

                        if (objROI.left < objROI.right) {
                            mCopyPaste.run_blending_org(mCopyInfo, mImageInfo, objROI, mMask);
                            mCopyPaste.DestoryResource();
                            mCopyPaste = null;
                            Util.set_objectROI(mMask.getObjroi());
                            Util.reinit_objectsel(mMask.getBuff(), mImageInfo.getImageWidth(),
                                    mImageInfo.getImageHeight(), mMask.getObjroi());
                        }
                    }
                } else {
                    Rect objROI = new Rect();
                    Util.get_objectROI(objROI);

                    if (objROI.left < objROI.right) {
                        // Here the scale comes from mCopyInfo rather than mImageInfo, and no
                        // preview is written into the draw bitmap.
                        float scale = mCopyInfo.getScale();
                        objROI.left = (int) (objROI.left / scale);
                        objROI.right = (int) (objROI.right / scale);
                        objROI.top = (int) (objROI.top / scale);
                        objROI.bottom = (int) (objROI.bottom / scale);

                        mCopyPaste = new CopyPaste(objROI, mCopyInfo, mImageInfo, mMask, false);

                        Rect dstRoi = new Rect();
                        dstRoi.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
                        dstRoi.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
                        dstRoi.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
                        dstRoi.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;

                        Point centerPt = new Point();
                        centerPt.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
                        centerPt.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;

                        mView.setDrawBdry(dstRoi, centerPt, mTouchType);
                        mView.setAngle(mCopyPaste.GetAngle());
                        mView.setObjectBitmap(mCopyPaste.GetObjectBitmap());
                    }
                }
                break;
            }
            case Mode.P_RED_EYE:
            case Mode.RED_EYE: {
                mRedEyeDetect = red_eye(applytype);

                // Both circle bitmaps are decoded on every call, including apply and cancel.
                mRedEyeCircle_correct = BitmapFactory.decodeResource(mWS.getContext().getResources(),
                        R.drawable.fixed_red_eye_correct);
                mRedEyeCircle_not = BitmapFactory.decodeResource(mWS.getContext().getResources(),
                        R.drawable.fixed_red_eye_not);

                if (applytype == 0) {
                    // Cancel undoes red-eye with red_eye(2) and then clears the callback.
                    mPortraitCancelCallback = new PortraitCancelCallback() {
                        @Override
                        public void cancelEffect() {
                            red_eye(2);
                            mPortraitCancelCallback = null;
                        }
                    };
                }

                break;
            }
            case Mode.FACE_BRIGHTNESS: {
                switch (applytype) {
                    case 0:
                        mStep = 10;
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                mPortraitCancelCallback = null;
                            }
                        };
                        break;
                    case 1:
                        runLighten(applytype, mStep);
                        break;
                }
                break;
            }
            case Mode.FACE_AIRBRUSH: {
                switch (applytype) {
                    case 0:
                        mStep = 3;
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                mPortraitCancelCallback = null;
                            }
                        };
                        break;
                    case 1:
                        runBeauty(applytype, mStep);
                        break;
                }
                break;
            }
            case Mode.OUT_FOCUS: {
                switch (applytype) {
                    case 0:
                        mStep = 3;
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                mPortraitCancelCallback = null;
                            }
                        };
                        break;
                    case 1:
                        runOutfocus(applytype, mStep);
                        break;
                }
                break;
            }
            case Mode.BEAUTY_FACE: {
                if (applytype == 0) {
                    mStep = 10;
                }
                // A saved sub-mode step replaces the default 10 whenever it differs from 10. This
                // runs for every applytype, so on apply it also replaces the slider value captured
                // at the top.
                switch (Mode.getSub()) {
                    case Mode.BEAUTY_FACE_EYE:
                        if (mBeautyFaceEyeStep != 10)
                            mStep = mBeautyFaceEyeStep;
                        break;
                    case Mode.BEAUTY_FACE_NOSE:
                        if (mBeautyFaceNoseStep != 10)
                            mStep = mBeautyFaceNoseStep;
                        break;
                    case Mode.BEAUTY_FACE_MOUTH:
                        if (mBeautyFaceMouthStep != 10)
                            mStep = mBeautyFaceMouthStep;
                        break;
                    case Mode.BEAUTY_FACE_SHAPE:
                        if (mBeautyFaceShapeStep != 10)
                            mStep = mBeautyFaceShapeStep;
                        break;
                    default:
                        break;
                }

                // Without a detected face nothing happens, including on cancel.
                if (bFaceDetected) {
                    if (applytype == 0) {
                        // Prepare selects user image 2 for portrait images and 3 otherwise.
                        if (mImageInfo.isPortrait()) {
                            setUserImageFS(2);
                        } else {
                            setUserImageFS(3);
                        }
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                apply_beautyFace(2, 0);
                                mPortraitCancelCallback = null;
                            }
                        };
                    } else if (applytype == 1) {
                        // On apply, the face state is reinitialised and user image 1 is selected
                        // before the effect runs.
                        initFS(1);

                        setUserImageFS(1);
                    }
                    apply_beautyFace(applytype, mStep);
                }
                break;
            }
            case Mode.FACE_RESHAPE: {
                if (bFaceDetected) {
                    if (applytype == 0) {
                        if (mImageInfo.isPortrait()) {
                            setUserImageFS(2);
                        } else {
                            setUserImageFS(3);
                        }
                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                // mStep is read when the cancel runs, not when the callback is
                                // built, so cancel uses whatever step is current at that moment.
                                apply_faceReshape(2, mStep);
                                mPortraitCancelCallback = null;
                            }
                        };
                    } else if (applytype == 1) {
                        initFS(1);
                        setUserImageFS(1);
                    }
                    apply_faceReshape(applytype, mStep);
                }
                break;
            }
            case Mode.SPOT_HEALING: {
                // While isWorking, prepare and cancel are ignored and apply is turned into a
                // cancel, Eraser(2).
                if (isWorking) {
                    if (applytype == 1) {
                        Eraser(2);
                    }
                } else {
                    Eraser(applytype);
                }
                // The brush radius and a fresh cancel callback are set on every call, whatever the
                // applytype.
                mMask.brush.setRadius(mBrushSize);

                mPortraitCancelCallback = new PortraitCancelCallback() {
                    @Override
                    public void cancelEffect() {
                        Eraser(2);
                        mImageInfo.resetCanvas(mWS.getContext());
                        mPortraitCancelCallback = null;
                    }
                };
                break;
            }
            case Mode.SPOTHEAL_SETTING: {

                Rect tmpROI = new Rect();
                mMask.brush.setRadius(mBrushSize);
                tmpROI.left = 0;
                tmpROI.top = 0;
                // These are inclusive bounds over the whole image. A 1000 x 800 image gives right
                // 999 and bottom 799.
                tmpROI.right = mImageInfo.getImageWidth() - 1;
                tmpROI.bottom = mImageInfo.getImageHeight() - 1;
                if (applytype == 0) {
                    // initSpotHealing makes prepare store the mask and image only once. The mask
                    // is cleared only after it has been stored.
                    if (mWS.initSpotHealing == false) {
                        Engine.storeMask(mMask.getBuff(), mMask.getWidth(), mMask.getHeight(), tmpROI);
                        Engine.storeObject(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
                                mImageInfo.getImageHeight(), tmpROI);
                        mMask.clear();
                        mMask.calcRemainRoi();
                        mWS.initSpotHealing = true;

                        mPortraitCancelCallback = new PortraitCancelCallback() {
                            @Override
                            public void cancelEffect() {
                                Eraser(2);
                            }
                        };
                    }
                } else if (applytype == 2) {
                    Eraser(2);
                } else if (applytype == 1) {
                    // Only apply releases the stored copies and clears the flag, so the next
                    // prepare stores again. Cancel leaves both as they are.
                    Engine.deleteStoredMask();
                    Engine.deleteStoredObject();
                    mWS.initSpotHealing = false;

                }
                break;
            }
            case Mode.RESIZE: {
                if (applytype == 1) {
                    // Apply replaces the image with the rescaled bitmap. Prepare and cancel both
                    // reinitialise the resize view.
                    Bitmap outBitmap = getScaleBitmap();
                    mImageInfo.setImageBuff(outBitmap, 0, false);
                } else {
                    mView.resize_init(mImageInfo);
                }
                break;
            }
            case Mode.ROTATE: {
                if (applytype == 1) {
                    Engine.runRotateFlip(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
                            mImageInfo.getImageHeight(), mRotate, mHFlip, mVFlip);

                    // A rotate value of 1 or 3 swaps width and height. The swap, canvas reset and
                    // mask resize must come before straightening, because straightening reads the
                    // new width and height.
                    if (mRotate == 1 || mRotate == 3) {
                        int width = mImageInfo.getImageWidth();
                        int height = mImageInfo.getImageHeight();

                        mImageInfo.setImageWidthHeight(height, width);
                        mImageInfo.resetCanvas(mWS.getContext());

                        mMask.set(mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
                    }

                    if (mStraightenAngle != 0) {
                        int temp[] = null;
                        // Same length as the image buffer, since width x height does not change
                        // when the two are swapped.
                        temp = new int[mImageInfo.getImageBuff().length];

                        Engine.runStraightenAngleOnUp(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
                                mImageInfo.getImageHeight(), temp, mImageInfo.getImageWidth(),
                                mImageInfo.getImageHeight(), mStraightenAngle);
                        mImageInfo.setImageBuff(temp, mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
                    }


                } else if (applytype == 0) {
                    // The preview always straightens at angle 0. Rotated previews are drawn from
                    // rotSBuff at the rotated scaled size.
                    if (mRotate == 1 || mRotate == 3) {

                        mImageInfo.getResizeBuff(rotSBuff, mImageInfo.getROTSHeight(), mImageInfo.getROTSWidth());
                        Engine.runStraightenAngleOnUp(rotSBuff, mImageInfo.getROTSWidth(), mImageInfo.getROTSHeight(),
                                mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(),
                                0);
                    } else {

                        // orgSBuff must hold at least SWidth x SHeight ints, or arraycopy throws
                        // IndexOutOfBoundsException.
                        System.arraycopy(mImageInfo.getSOutBuff(), 0, orgSBuff, 0,
                                mImageInfo.getSWidth() * mImageInfo.getSHeight());

                        Engine.runStraightenAngleOnUp(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(),
                                mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(),
                                0);
                    }
                }
                break;
            }
            // Rewrites the mode to 2339 and falls through on purpose, so later Mode.get() calls in
            // this pass and afterwards see 2339 instead of 2307.
            case Mode.CROP_RECTANGLE:
                Mode.set(Mode.CROP_RECT_FREE);
            case Mode.CROP_RECT_FREE:
            case Mode.CROP_ONEBYONE:
            case Mode.CROP_THREEBYFOUR:
            case Mode.CROP_NINEBYSIXTEEN:
            case Mode.CROP_DYNAMIC_RATIO:
                if (applytype == 1) {
                    if (mCrop != null) {
                        mCrop.ExecuteCROP(mImageInfo, mMask, mWS);
                    }
                } else {
                    int left = 0;
                    int right = 0;
                    int top = 0;
                    int bottom = 0;
                    Point destPt1 = null;
                    Point destPt2 = null;
                    Point destPt3 = null;
                    Point destPt4 = null;
                    int angle = 0;
                    int maxWidth = -1;
                    int maxHeight = -1;

                    // On a configuration change, the four destination corners of the current crop
                    // are boxed. For corner x values 10, 200, 190 and 5 the width is 200 - 5 =
                    // 195. A crop must already exist here, since both getCrop() and mCrop are
                    // dereferenced.
                    if (mView.getConfigurationchanged()) {
                        int minX = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().x,
                                mWS.getEffectController().getCrop().GetDestPt2().x),
                                mWS.getEffectController().getCrop().GetDestPt3().x),
                                mWS.getEffectController().getCrop().GetDestPt4().x);
                        int minY = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().y,
                                mWS.getEffectController().getCrop().GetDestPt2().y),
                                mWS.getEffectController().getCrop().GetDestPt3().y),
                                mWS.getEffectController().getCrop().GetDestPt4().y);
                        int maxX = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().x,
                                mWS.getEffectController().getCrop().GetDestPt2().x),
                                mWS.getEffectController().getCrop().GetDestPt3().x),
                                mWS.getEffectController().getCrop().GetDestPt4().x);
                        int maxY = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().y,
                                mWS.getEffectController().getCrop().GetDestPt2().y),
                                mWS.getEffectController().getCrop().GetDestPt3().y),
                                mWS.getEffectController().getCrop().GetDestPt4().y);
                        maxWidth = maxX - minX;
                        maxHeight = maxY - minY;


                        // The old ROI and corners are kept only if the box fits inside the scaled
                        // image. Otherwise every bound stays 0 and mIsCropRectReset records the
                        // reset. The angle is carried over either way.
                        if (mImageInfo.getSWidth() >= maxWidth && mImageInfo.getSHeight() >= maxHeight) {
                            left = mCrop.GetROI().left;
                            right = mCrop.GetROI().right;
                            top = mCrop.GetROI().top;
                            bottom = mCrop.GetROI().bottom;
                            destPt1 = mCrop.GetDestPt1();
                            destPt2 = mCrop.GetDestPt2();
                            destPt3 = mCrop.GetDestPt3();
                            destPt4 = mCrop.GetDestPt4();
                        } else {
                            QuramUtil.LogD("JW run reset!!!");
                            mIsCropRectReset = true;
                        }
                        angle = mCrop.GetAngle();
                    }

                    // The toggle must be read before Destroy. With no earlier crop it stays true.
                    boolean rotateToggle = true;
                    if (mCrop != null) {
                        rotateToggle = mCrop.getRotateTogle();
                        mCrop.Destroy();
                        mCrop = null;
                    }

                    mCrop = new Crop(mWS, mImageInfo, left, top, right, bottom);
                    mCrop.setAngle(angle);
                    if (mView.getConfigurationchanged()) {
                        // The toggle is inverted on each configuration change.
                        mCrop.setRotateTogle(!rotateToggle);

                        // Same fit test as above. The saved corners are restored only when all
                        // four were captured.
                        if (mImageInfo.getSWidth() >= maxWidth && mImageInfo.getSHeight() >= maxHeight) {
                            mCrop.rotateFixedCrop(mImageInfo);

                            mCrop.setROI(left, top, right, bottom);
                            if (destPt1 != null & destPt2 != null) {
                                if (destPt3 != null && destPt4 != null) {
                                    mCrop.setDestPt1(destPt1);
                                    mCrop.setDestPt2(destPt2);
                                    mCrop.setDestPt3(destPt3);
                                    mCrop.setDestPt4(destPt4);
                                }
                            }
                        } else {
                            QuramUtil.LogD("JW run reset!!!");
                        }
                        mCrop.setAngle(angle);
                    }


                    // The crop centre is shifted by the canvas ROI origin. For example, canvas
                    // left 40 plus centre x 120 gives 160.
                    Point centerPt = new Point();
                    centerPt.x = mImageInfo.getCanvasRoi().left + mCrop.GetCenterPt().x;
                    centerPt.y = mImageInfo.getCanvasRoi().top + mCrop.GetCenterPt().y;
                    mView.setCropBdry(mCrop.getGrayBackgroundPort(), mCrop.GetDrawROI(mImageInfo), centerPt, 0);
                    mView.setAngle(angle);

                    mView.mbUpdateZoom = true;
                }
                break;
            case Mode.CROP_LASSO:
                if (applytype == 1) {
                    // The free crop runs only while bCropImageDraw is set, and both draw flags are
                    // cleared before it runs. Cancel does nothing.
                    if (mWS.bCropImageDraw) {
                        mWS.bCropImageDraw = false;
                        mWS.bCropRunningDraw = false;
                        mImageInfo.ExecuteCropFree(mMask);
                    }
                } else {
                    if (applytype == 0) {
                        if (mCrop != null) {
                            mCrop.Destroy();
                            mCrop = null;
                        }
                        // The new free crop starts with all bounds at zero.
                        mCrop = new Crop(mWS, mImageInfo, 0, 0, 0, 0);
                        mWS.getView().mbUpdateZoom = true;
                    }
                }
                break;
            case Mode.CROP_AUTO_REFRAME: {
                if (applytype == 1) {
                    if (mCrop != null) {
                        mCrop.ExecuteCROP(mImageInfo, mMask, mWS);
                    }
                } else {
                    int left = 0;
                    int right = 0;
                    int top = 0;
                    int bottom = 0;
                    Point destPt1 = null;
                    Point destPt2 = null;
                    Point destPt3 = null;
                    Point destPt4 = null;
                    int angle = 0;
                    int maxWidth = -1;
                    int maxHeight = -1;

                    if (mView.getConfigurationchanged()) {
                        int minX = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().x,
                                mWS.getEffectController().getCrop().GetDestPt2().x),
                                mWS.getEffectController().getCrop().GetDestPt3().x),
                                mWS.getEffectController().getCrop().GetDestPt4().x);
                        int minY = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().y,
                                mWS.getEffectController().getCrop().GetDestPt2().y),
                                mWS.getEffectController().getCrop().GetDestPt3().y),
                                mWS.getEffectController().getCrop().GetDestPt4().y);
                        int maxX = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().x,
                                mWS.getEffectController().getCrop().GetDestPt2().x),
                                mWS.getEffectController().getCrop().GetDestPt3().x),
                                mWS.getEffectController().getCrop().GetDestPt4().x);
                        int maxY = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().y,
                                mWS.getEffectController().getCrop().GetDestPt2().y),
                                mWS.getEffectController().getCrop().GetDestPt3().y),
                                mWS.getEffectController().getCrop().GetDestPt4().y);
                        maxWidth = maxX - minX;
                        maxHeight = maxY - minY;


                        // This test is one pixel stricter than in the 2339 group: with an SWidth
                        // of 1000, the box may be at most 999 wide. This group never sets
                        // mIsCropRectReset.
                        if ((mImageInfo.getSWidth() - 1) >= maxWidth && (mImageInfo.getSHeight() - 1) >= maxHeight) {
                            left = mCrop.GetROI().left;
                            right = mCrop.GetROI().right;
                            top = mCrop.GetROI().top;
                            bottom = mCrop.GetROI().bottom;
                            destPt1 = mCrop.GetDestPt1();
                            destPt2 = mCrop.GetDestPt2();
                            destPt3 = mCrop.GetDestPt3();
                            destPt4 = mCrop.GetDestPt4();
                        } else {
                            QuramUtil.LogD("JW run reset!!!");
                        }
                        angle = mCrop.GetAngle();
                    }

                    if (mCrop != null) {
                        mCrop.Destroy();
                        mCrop = null;
                    }

                    setReframeBoundary(left, top, right, bottom, destPt1, destPt2, destPt3, destPt4, maxWidth,
                            maxHeight, angle);
                    // The configuration-changed flag is cleared once the boundary is rebuilt. The
                    // 2339 group leaves it set.
                    mView.setConfigurationChanged(false);
                }
                break;
            }
            case Mode.ORIGINAL_C:
            case Mode.ORIGINAL_E: {
                // Clearing to 0 first removes anything drawn outside the canvas ROI before the
                // scaled buffer is copied back. postInvalidate may be called from any thread.
                mImageInfo.getDrawBitmap().eraseColor(0);
                mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
                        mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                        mImageInfo.getSHeight());
                mView.postInvalidate();
                break;
            }
        }

    }

	
	/**
	 * Returns a mutable ARGB_8888 bitmap of the full image, scaled by getScaleScale().
	 */
	public Bitmap getScaleBitmap(){  
		Matrix sMatrix = new Matrix();
		sMatrix.reset();   
		Bitmap sBm=null;
		
		
		if( getScaleScale()==1.0f) {
			Bitmap temp = Bitmap.createBitmap(mImageInfo.getImageBuff(),mImageInfo.getImageWidth(),mImageInfo.getImageHeight(),Bitmap.Config.ARGB_8888);
			// A bitmap built from an int array is immutable. The copy is mutable, and the source
			// is recycled right after.
			sBm =   temp.copy(Bitmap.Config.ARGB_8888, true);
			temp.recycle();
			System.gc();

		}
		else {
			float tempScale = getScaleScale();
			
			int w = mImageInfo.getImageWidth();
			int h = mImageInfo.getImageHeight();
			
			// The shorter side limits the downscale. For w=4000, h=3000 and scale 0.0002,
			// 3000*0.0002=0.6, so the scale is raised to 1/3000.
			int min = Math.min(w, h);   

			// keep the shorter side at least one pixel
			if(min*tempScale < 1.0f) tempScale = 1.0f/min;   
			
			sMatrix.postScale(tempScale, tempScale, w/2, h/2);
			// An intermediate bitmap is built from the raw buffer. It is recycled once the scaled
			// copy exists.
			Bitmap tempBm =  Bitmap.createBitmap(mImageInfo.getImageBuff(), w, h, Bitmap.Config.ARGB_8888);   
			sBm = Bitmap.createBitmap(tempBm, 0, 0, tempBm.getWidth(), tempBm.getHeight(), sMatrix, true);
			tempBm.recycle();
			System.gc();
		}  
		return sBm;  
		
	}
	
	private void reAnotherCalculateBrushSize() {
		
		// The flag passed is the opposite of isPortrait(). mARadius is derived from mRadius, which
		// is left unchanged.
		boolean isPort = false;
		
		if (mImageInfo.isPortrait())
			isPort =false;
		else
			isPort= true;
		
		float tmpScale = 1.0f;
		if( mImageInfo.getSWidth(isPort)>mImageInfo.getSHeight(isPort) )
			tmpScale = mImageInfo.getSHeightRatio(isPort);
		else
			tmpScale = mImageInfo.getSWidthRatio(isPort);
		
		// The shorter screen side's ratio sets the radius. For example, mRadius 40 with ratio 0.5
		// gives mARadius 20.
		mARadius= (int)(mRadius*tmpScale);
		
	}
	
	private void recalculateBrushSize() {
		
		float tmpScale = 1.0f;
		if( mImageInfo.getSWidth()>mImageInfo.getSHeight() )
			tmpScale = mImageInfo.getSHeightRatio();
		else
			tmpScale = mImageInfo.getSWidthRatio();
		// Overwrites mRadius in place, so each call compounds: 40 with ratio 0.5 gives 20, and a
		// second call gives 10. Results truncate toward zero.
		mRadius= (int)(mRadius*tmpScale);
	}

	public void restart( boolean isConfigurationChanged) {


		// Scratch rect shared by the cases below. Each case sets all four edges before reading it.
		Rect temp = new Rect();

		switch( mAction ){

		case Mode.AUTO_ADJUSTMENT: case Mode.POP_ART: {

			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
			break;
			 
		}
			
			
		case Mode.BRIGHTNESS: case Mode.CONTRAST: case Mode.SATURATION:
		case Mode.TEMPERATURE: case Mode.EXPOSURE: case Mode.HUE:
		case Mode.TOP_LENS_FILTER: case Mode.EDGE_LENS_FILTER: case 514: {
					
			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
			break;
		}

		// The screen buffer is rebuilt before the repaint, so the view is invalidated as well.
		case Mode.DARKEN: case Mode.LIGHTEN: case Mode.SPLASH: case Mode.PIXELIZE: case Mode.P_RED_EYE: case Mode.RED_EYE: {

			// rebuild the screen buffer from the full-size image
			getResizeBuff(mImageInfo.getImageBuff(), mImageInfo.getSOutBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mImageInfo.getSWidth(), mImageInfo.getSHeight());
			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
			mView.postInvalidate();
			break;
		}

		case 521: {

			recalculateBrushSize();
			break;
		}
		
		case Mode.BLUR: {
			// The blur state is released before initBlur, so it is rebuilt for the current screen
			// buffer and mask. The saved step is then applied from the start.
			Engine.destroyBlur();
			
			Util.get_objectROI(temp);

			if( (temp.left > temp.right) || (temp.top > temp.bottom))            
				Engine.initBlur(  mImageInfo.getSBuff(),  mMask.getSBuff(false), mImageInfo.getSWidth(), mImageInfo.getSHeight(), temp);      
			else
				Engine.initBlur(  mImageInfo.getSBuff(),  mMask.getSBuff(false), mImageInfo.getSWidth(), mImageInfo.getSHeight(), temp);
			
			
			blur(0, mStep);       
			
			
			break;
		}

		case Mode.HALF_TONE: {
			halftone(0);
			break;
		}
		
		case Mode.TWIRL: {

			recalculateBrushSize();

			break;
		}
		
		case Mode.MIRROR: {    
			reInitMirror();
			mView.mirror_view_init(mImageInfo);
			
			break;
		}
		
		case Mode.FRAME: {

			if(mFrameType != null)
				apply_frames( 0 );
			break;
				
		}
		
		case Mode.STICKER: {    
			// only while one of the sticker edit modes is active
			if( ((Mode.get()==Mode.STICKER)||(Mode.get()==Mode.STICKER_CHARACTER)||(Mode.get()==Mode.STICKER_EMOTION)
					||(Mode.get()==Mode.STICKER_OBJECT)||(Mode.get()==Mode.STICKER_SPECIAL))&&(mSticker != null) ) {     
					
					for( int i=0;i<8;i++ ) {
						if(mSticker[i]!=null) {
							// The previous placement is saved before Init, so it can be put back
							// after Init.
							Rect tRect = new Rect();
							tRect.set(mSticker[i].GetDestROI());			

							// Init gets a square spanning 30% to 70% of the shorter image side.
							// For 4000x3000 this is 900 to 2100 on both axes, then divided by
							// scale into screen coordinates.
							if( mImageInfo.getImageWidth() > mImageInfo.getImageHeight() ) {
								temp.left = (int)(mImageInfo.getImageHeight()*0.3);
								temp.right = (int)(mImageInfo.getImageHeight()*0.7);	
								temp.top = (int)(mImageInfo.getImageHeight()*0.3);
								temp.bottom = (int)(mImageInfo.getImageHeight()*0.7);	
							}
							else {
								temp.left = (int)(mImageInfo.getImageWidth()*0.3);
								temp.right = (int)(mImageInfo.getImageWidth()*0.7);	
								temp.top = (int)(mImageInfo.getImageWidth()*0.3);
								temp.bottom = (int)(mImageInfo.getImageWidth()*0.7);	
							}
							
							if(temp.left < 0) temp.left = 0;
							if(temp.right >= mImageInfo.getImageWidth()) temp.right = mImageInfo.getImageWidth() -1;
							if(temp.top < 0) temp.top= 0;
							if(temp.bottom >= mImageInfo.getImageHeight()) temp.bottom = mImageInfo.getImageHeight()-1;
							
							// Init and redraw are skipped for a sticker whose box is empty after
							// clamping.
							if( temp.left < temp.right) {
								
								float fScale;
								if( mImageInfo.isPortrait() )
									fScale = mImageInfo.getScale(true);
								else
									fScale = mImageInfo.getScale(false);

								temp.left = (int)(temp.left/fScale);
								temp.right = (int)(temp.right/fScale);
								temp.top = (int)(temp.top/fScale);
								temp.bottom = (int)(temp.bottom/fScale);
								
								mSticker[i].Init(temp, mImageInfo, mMask);
								
								// After a rotation, the saved corners are mapped into the new
								// orientation. Otherwise the old placement is reused as is.
								if( isConfigurationChanged ) {
									float pf1[] = mImageInfo.changePtByOrientation(tRect.left, tRect.top);       
									temp.left = (int) pf1[0];
									temp.top = (int) pf1[1];
									
									pf1 = mImageInfo.changePtByOrientation(tRect.right, tRect.bottom);
									temp.right = (int) pf1[0];
									temp.bottom = (int) pf1[1];
								}
								else {
									temp.set(tRect);
								}
								
								mSticker[i].SetDestROI(temp.left, temp.right, temp.top, temp.bottom);

								mSticker[i].DrawPreview(mImageInfo.getSOutBuff(), mImageInfo);
									 
								mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
								
								Rect drawBdry = new Rect();
								// The destination ROI is in screen-buffer coordinates. Adding the
								// canvas ROI origin gives view coordinates.
								drawBdry.left = mSticker[i].GetDestROI().left + mImageInfo.getCanvasRoi().left;
								drawBdry.right = mSticker[i].GetDestROI().right + mImageInfo.getCanvasRoi().left;
								drawBdry.top = mSticker[i].GetDestROI().top + mImageInfo.getCanvasRoi().top;
								drawBdry.bottom = mSticker[i].GetDestROI().bottom + mImageInfo.getCanvasRoi().top;  

								Point drawCenterPt = new Point();
								drawCenterPt.x = mImageInfo.getCanvasRoi().left + mSticker[i].GetDestCenterPt().x;
								drawCenterPt.y = mImageInfo.getCanvasRoi().top + mSticker[i].GetDestCenterPt().y;   

								mSticker[i].setDrawBdry(drawBdry);
								mSticker[i].setDrawCenterPT(drawCenterPt);
								mSticker[i].setDrawType(0);    
								
								mView.setStickerDrawBdry(drawBdry,drawCenterPt,0, i);
								mView.setStickerAngle(mSticker[i].GetAngle(), i);
								mView.setStickerObjectBitmap(mSticker[i].GetObjectBitmap(), i);
								
							}
						}

					}
					
					mView.postInvalidate();  
					     
			}
			
			break;
		}
		
		case Mode.CLIPBOARD: {    
			 
			if( (Mode.get()==Mode.CLIPBOARD) && (mClipboard != null) ) {        
				
					for( int i=0;i<4;i++ ) {
						if(mClipboard[i]!=null) {
							Rect tRect = new Rect();
							tRect.set(mClipboard[i].GetDestROI());			

							// A clipboard item is initialised against the whole image. The clamps
							// below pull right and bottom to width-1 and height-1.
							temp.left = 0;
							temp.right = mImageInfo.getImageWidth();	
							temp.top = 0;
							temp.bottom = mImageInfo.getImageHeight();	

							
							if(temp.left < 0) temp.left = 0;
							if(temp.right >= mImageInfo.getImageWidth()) temp.right = mImageInfo.getImageWidth() -1;
							if(temp.top < 0) temp.top= 0;
							if(temp.bottom >= mImageInfo.getImageHeight()) temp.bottom = mImageInfo.getImageHeight()-1;
							
							if( temp.left < temp.right) {
								float fScale;
								if( mImageInfo.isPortrait() )
									fScale = mImageInfo.getScale(true);
								else
									fScale = mImageInfo.getScale(false);
								
								temp.left = (int)(temp.left/fScale);
								temp.right = (int)(temp.right/fScale);
								temp.top = (int)(temp.top/fScale);
								temp.bottom = (int)(temp.bottom/fScale);
								
								mClipboard[i].Init(temp, mImageInfo, mMask);
								
								if( isConfigurationChanged ) {
									float pf1[] = mImageInfo.changePtByOrientation(tRect.left, tRect.top);       
									temp.left = (int) pf1[0];
									temp.top = (int) pf1[1];
									
									pf1 = mImageInfo.changePtByOrientation(tRect.right, tRect.bottom);
									temp.right = (int) pf1[0];
									temp.bottom = (int) pf1[1];
								}
								else {
									temp.set(tRect);
								}
								
								mClipboard[i].SetDestROI(temp.left, temp.right, temp.top, temp.bottom);

								mClipboard[i].DrawPreview(mImageInfo.getSOutBuff(), mImageInfo);
									 
								mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
								
								Rect drawBdry = new Rect();
								drawBdry.left = mClipboard[i].GetDestROI().left + mImageInfo.getCanvasRoi().left;
								drawBdry.right = mClipboard[i].GetDestROI().right + mImageInfo.getCanvasRoi().left;
								drawBdry.top = mClipboard[i].GetDestROI().top + mImageInfo.getCanvasRoi().top;
								drawBdry.bottom = mClipboard[i].GetDestROI().bottom + mImageInfo.getCanvasRoi().top;  

								Point drawCenterPt = new Point();
								drawCenterPt.x = mImageInfo.getCanvasRoi().left + mClipboard[i].GetDestCenterPt().x;
								drawCenterPt.y = mImageInfo.getCanvasRoi().top + mClipboard[i].GetDestCenterPt().y;   

								mClipboard[i].setDrawBdry(drawBdry);
								mClipboard[i].setDrawCenterPT(drawCenterPt);
								mClipboard[i].setDrawType(0);    
								
								// Clipboard items reuse the view's sticker slots, indexed 0 to 3.
								mView.setStickerDrawBdry(drawBdry,drawCenterPt,0, i);
								mView.setStickerAngle(mClipboard[i].GetAngle(), i);
								mView.setStickerObjectBitmap(mClipboard[i].GetObjectBitmap(), i);
								
							}
						}

					}
					
					mView.postInvalidate();  

				}
			
			break;     
				
		}
		
		case Mode.COPY_TO_ORG: {
			
			// A paste object is created from the object ROI only when none exists. An empty ROI
			// (left >= right) leaves the case without one.
			if( mCopyPaste == null ) {     
				Rect tRect = new Rect();
				
				Util.get_objectROI(tRect);

				if( tRect.left >= tRect.right)
					break;

				else {
					float fScale = mImageInfo.getScale();
					
					tRect.left = (int)(tRect.left/fScale);
					tRect.right = (int)(tRect.right/fScale);
					tRect.top = (int)(tRect.top/fScale);
					tRect.bottom = (int)(tRect.bottom/fScale);
					
					mCopyPaste = new CopyPaste(tRect, null, mImageInfo, mMask, false);
				}
				
			}
			
			Rect tRect = new Rect();
			tRect.set(mCopyPaste.GetDestROI());			
			
			Util.get_objectROI(temp);

			// The object is re-initialised only when the current object ROI is non-empty.
			if(temp.left < temp.right) {
				float fScale = mImageInfo.getScale();
				
				temp.left = (int)(temp.left/fScale);
				temp.right = (int)(temp.right/fScale);
				temp.top = (int)(temp.top/fScale);
				temp.bottom = (int)(temp.bottom/fScale);
				
				mCopyPaste.Init(temp, null, mImageInfo, mMask);
				
				if( isConfigurationChanged ) {
					float pf1[] = mImageInfo.changePtByOrientation(tRect.left, tRect.top);       
					temp.left = (int) pf1[0];
					temp.top = (int) pf1[1];
					
					pf1 = mImageInfo.changePtByOrientation(tRect.right, tRect.bottom);
					temp.right = (int) pf1[0];
					temp.bottom = (int) pf1[1];
				}
				else {
					temp.set(tRect);
				}
				
				mCopyPaste.SetDestROI(temp.left, temp.right, temp.top, temp.bottom);
					 
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
				
				Rect drawBdry = new Rect();
				drawBdry.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
				drawBdry.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
				drawBdry.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
				drawBdry.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;  

				Point drawCenterPt = new Point();
				drawCenterPt.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
				drawCenterPt.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;   


				mView.setDrawBdry(drawBdry,drawCenterPt, 0);
				
				mView.setAngle(mCopyPaste.GetAngle());
				
				mView.setObjectBitmap(mCopyPaste.GetObjectBitmap());
				
			}

			break;   
			
		}
		
		case Mode.COPY_TO_ANOTHER: {
			
			if( mCopyPaste == null ) {     
				Rect tRect = new Rect();
				
				Util.get_objectROI(tRect);

				if( tRect.left >= tRect.right)
					break;

				else {
					float fScale = mImageInfo.getScale();
					
					tRect.left = (int)(tRect.left/fScale);
					tRect.right = (int)(tRect.right/fScale);
					tRect.top = (int)(tRect.top/fScale);
					tRect.bottom = (int)(tRect.bottom/fScale);
					
					mCopyPaste = new CopyPaste(tRect, null, mImageInfo, mMask, false);
				}
				
			}

			Rect tRect = new Rect();
			tRect.set(mCopyPaste.GetDestROI());			
			
			Util.get_objectROI(temp);

			if(temp.left < temp.right) {
				// the object comes from the copied image, so use its scale
				float fScale = mCopyInfo.getScale();
				
				temp.left = (int)(temp.left/fScale);
				temp.right = (int)(temp.right/fScale);
				temp.top = (int)(temp.top/fScale);
				temp.bottom = (int)(temp.bottom/fScale);
				
				mCopyPaste.Init(temp, mCopyInfo, mImageInfo, mMask);
				
				if( isConfigurationChanged ) {
					float pf1[] = mImageInfo.changePtByOrientation(tRect.left, tRect.top);       
					temp.left = (int) pf1[0];
					temp.top = (int) pf1[1];
					
					pf1 = mImageInfo.changePtByOrientation(tRect.right, tRect.bottom);
					temp.right = (int) pf1[0];
					temp.bottom = (int) pf1[1];
				}
				else {
					temp.set(tRect);
				}
				
				mCopyPaste.SetDestROI(temp.left, temp.right, temp.top, temp.bottom);
						 
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
				
				Rect drawBdry = new Rect();
				drawBdry.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
				drawBdry.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
				drawBdry.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
				drawBdry.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;  

				Point drawCenterPt = new Point();
				drawCenterPt.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
				drawCenterPt.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;   


				mView.setDrawBdry(drawBdry,drawCenterPt, 0);
				
				mView.setAngle(mCopyPaste.GetAngle());
				
				mView.setObjectBitmap(mCopyPaste.GetObjectBitmap());
				
			}

			break;   
				
		} 
		
		case Mode.FACE_BRIGHTNESS:
			runLighten(0, mStep);
			break;
		case Mode.FACE_AIRBRUSH:
			runBeauty(0, mStep);
			break;
		case Mode.OUT_FOCUS:
			runOutfocus(0, mStep);
			break;
		
		case Mode.BEAUTY_FACE: case Mode.BEAUTY_FACE_NONE: case Mode.BEAUTY_FACE_EYE: case Mode.BEAUTY_FACE_NOSE: case Mode.BEAUTY_FACE_MOUTH: case Mode.BEAUTY_FACE_SHAPE: { //인물보정
			
			// The flag is set before reapplying and is never cleared in this method.
			isRestart = true;
			apply_beautyFace( 0, mStep);
			break;
		}
						
		case Mode.FACE_RESHAPE: case Mode.FACE_RESHAPE_NONE: case Mode.FACE_RESHAPE_MAN1: case Mode.FACE_RESHAPE_MAN2: case Mode.FACE_RESHAPE_WOMAN1: case Mode.FACE_RESHAPE_WOMAN2: { //얼굴리셰입
			
			isRestart = true;
			
			apply_faceReshape( 0, mStep );
			break;
		}
		
		case Mode.SPOTHEAL_SETTING: {
			QuramUtil.LogD("SPOTHEAL_SETTING restart");
			mWS.startEraser();
			break;
		}
		
		case Mode.ROTATE: {
			
			// Both buffers are reallocated at the current sizes before the bitmap is reloaded. The
			// rotated buffer uses the rotated screen size.
			orgSBuff = new int[mImageInfo.getSWidth()*mImageInfo.getSHeight()];
			rotSBuff = new int[mImageInfo.getROTSWidth()*mImageInfo.getROTSHeight()];
			
			// In sub-mode 2322, the straighten guide lines are removed and their flags reset as
			// well.
			if( Mode.getSub() == Mode.ROTATE_STRAIGHTEN ) {
			     
				 reloadBitmapAfterRotation();
				 
				removeStraightenLines();
				 
				Rotate_applyButtonCheck();
				
				mIsDrawLine = false;  
				 
				mView.postInvalidate();
				 
				straightenFromImageView=false;
				
				
			}
			else {
				
				reloadBitmapAfterRotation();
				
				Rotate_applyButtonCheck();

				

				mView.postInvalidate();
				 
			}
			
			
			// The parameter hides the field, so this.isConfigurationChanged is needed. Only the
			// rotate case stores it.
			this.isConfigurationChanged = isConfigurationChanged;
			
			
			break;
			
		}
		
			case Mode.CROP_RECTANGLE: case Mode.CROP_RECT_FREE: case Mode.CROP_ONEBYONE: case Mode.CROP_THREEBYFOUR: case Mode.CROP_NINEBYSIXTEEN: case Mode.CROP_DYNAMIC_RATIO: case Mode.CROP_AUTO_REFRAME: {
				// The crop ROI is taken from mCrop before any remapping.
				temp.set(mCrop.GetROI());       
				
	
				if( isConfigurationChanged ) {
					float pf1[] = mImageInfo.changePtByOrientation(temp.left, temp.top);
					temp.left = (int) pf1[0];
					temp.top = (int) pf1[1];
					
					// Both corners are remapped separately. The view is then told the orientation
					// changed, so it can redraw the crop frame for the new layout.
					pf1 = mImageInfo.changePtByOrientation(temp.right, temp.bottom);
					temp.right = (int) pf1[0];
					temp.bottom = (int) pf1[1];
					
					mView.setConfigurationChanged(true);
				}
				else {
					temp.set(temp);
				}
				
				mCrop.SetDestROI(temp.left, temp.right, temp.top, temp.bottom);       
				
				mCrop.Reset(mImageInfo);
				
				
				// The effect runs again at step 0 after Reset, so the preview matches the restored
				// crop.
				mWS.getEffectController().run(0); 

				
				mView.postInvalidate();    
				
				// The current history event is replayed only when not in 2323 and the crop rect
				// was not reset. mIsCropRectReset lasts for one restart only and is cleared below.
				if( Mode.get()!=Mode.CROP_LASSO && mIsCropRectReset ==false) {
					try {
						EditEvent curEEvent = mWS.getHistoryManager().getCurHistory().loadCurEvent();
						if( curEEvent !=null )
							curEEvent.redo(mWS);
					}
					catch (NullPointerException e) {
						QuramUtil.LogE("EffectController - restart() - can't reapply history event : " + e.toString());
					}
				}
				mIsCropRectReset = false;

				break;
					
			}
			
			
			case Mode.CROP_LASSO: { 
				
				// This only reruns the effect. No crop ROI is remapped here.
				mWS.getEffectController().run(0); 

				
				mView.postInvalidate();  

				break;

			}
			
		default:
			break;

		}

	}

	/**
	 * Types 0, 1 and 2 store the step for red, green and blue; any other type stores nothing but
	 * is still passed to the RGB adjustment.
	 */
	public void change_step_RGB(int type, int step){
		switch (type){
		case 0:
			mWS.mOldStep_r = step;
			break;
		case 1:
			mWS.mOldStep_g = step;
			break;
		case 2:
			mWS.mOldStep_b = step;
			break;
		}
		
		// Always a preview (type 0) adjustment; the seekbar mode is refreshed only when an adjust
		// view is attached.
		control_adjustRGB(0, type, step);
		if(mAdjustView != null){
			mAdjustView.getSeekbarModeChangeRGB();
		}
		
	}
	public void resize_seekbar_scale(int progress){
		mStep = progress;
		// Maps progress to a scale factor offset by 10, so progress 0 gives 0.1 and progress 90
		// gives 1.0; the result is only 0 when progress is -10.
		float temp = (float) (progress+10)/100;
		if(temp != 0){
			// When seekbarflag is set, this one update is skipped: the stored progress still
			// changes, but the scale and the view do not.
			if(!seekbarflag){
				mAdjustView.setSeekbarEnalbeForMinimunCheck(false, 0);
				scaleScale = temp;
				mView.postInvalidate();
			}
		}
		// The flag is cleared on every call, so it suppresses at most one scale update.
		seekbarflag = false;
	}
	/**
	 * Returns false while no view is attached.
	 */
	public boolean IsOnDrawing(){
		if (mView == null)
			return false;
		else
			return mView.isOnDrawing();
	
	}
	/**
	 * Re-runs the preview (apply type 0) of the current action with the new step; an action code
	 * not listed here only stores the step.
	 */
	public synchronized void change_step(int step){
		// The step is stored before the guard, so it is kept even when there is no canvas ROI to
		// draw into yet.
		mWS.mOldStep = step;
		if(mImageInfo == null || mImageInfo.getCanvasRoi() == null)
			return;
		switch(mAction){
		case Mode.GREYSCALE:
			control_greyScale(0, step);
			break;
		case Mode.BLUR:
			blur(0, step);
			break;		
		case Mode.BRIGHTNESS:
			control_brightness(0, step);
			break;
		case Mode.TOP_LENS_FILTER:
			control_toplens(0, step);
			break;
		case Mode.EDGE_LENS_FILTER:
			control_edgelens(0, step);
			break;
		case Mode.CONTRAST:
			control_contrast(0, step);
			break;
		case Mode.SATURATION:
			control_saturation(0, step);
			break;
		case Mode.TEMPERATURE:
			control_temperature(0, step);
			break;				
		case Mode.EXPOSURE:
			control_Exposure(0, step);
			break;		
		case Mode.HUE:
			control_Hue(0, step);
			break;	
		case Mode.SPHERICITY:
			sphericity(0, step);
			break;		
		case Mode.TWIRL:
			twirl(0, step);
			break;
		case Mode.BEAUTY_FACE:
			apply_beautyFace(0, step);
			break;
		case Mode.FACE_RESHAPE:
			apply_faceReshape(0, step);
			break;
		case Mode.FACE_BRIGHTNESS:
			runLighten(0, step);
			break;
		case Mode.FACE_AIRBRUSH:
			runBeauty(0, step);
			break;	
		case Mode.OUT_FOCUS:
			runOutfocus(0, step);
			break;
		}
		
	}
	public void setView(WorkspaceView view){
		if (mView != null)
			mView = null;
		mView  = view;
	}
	public WorkspaceView getView(){
		return mView;
	}
	
	public void setWorkspace(WorkSpace ws){
		if (mWS != null)
			mWS = null;
		mWS = ws;
	}
	/**
	 * The effect methods use the image info and mask without null checks, so both have to be set
	 * first.
	 */
	public boolean check() {
		return (mImageInfo != null && mMask != null);
	}

	
	public synchronized boolean fadedcolour(int type) {
		
		switch (type) {
		case 0: {
			
			Rect objROI = new Rect();
			Util.get_objectROI(objROI);

			// Maps the object ROI into preview buffer coordinates; the int cast truncates, so with
			// a scale of 2.0 a left edge of 301 becomes 150.
			objROI.left = (int)(objROI.left / mImageInfo.getScale());
			objROI.right = (int)(objROI.right / mImageInfo.getScale());
			objROI.top = (int)(objROI.top / mImageInfo.getScale());
			objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());

			// The strength is fixed at 50 and is not taken from the seekbar step.
			Engine.controlFadedColour(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), 50, objROI);

			applyEffectToCanvas();
			break;
		}
		case 1: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);

			// The full-size apply uses the ROI unscaled and writes back into the image buffer in
			// place.
			Engine.controlFadedColour(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), 50, objROI);
			break;
		}
		}

		return true;
	}


	public boolean lighten(int type) {
		
		switch (type) {
		case 0: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);
			
			objROI.left = (int)(objROI.left / mImageInfo.getScale());
			objROI.right = (int)(objROI.right / mImageInfo.getScale());
			objROI.top = (int)(objROI.top / mImageInfo.getScale());
			objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());

			Engine.applyLighten(
					mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			// Unlike the other previews, this one only requests a redraw and does not call
			// applyEffectToCanvas.
			mView.postInvalidate();

			break;
		} 
		case 1: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);

			Engine.applyLighten(mImageInfo.getImageBuff(),
					mMask.getBuff(), mImageInfo.getImageBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), objROI);
			break;
		}
		}

		return true;
	}

	public synchronized boolean invert(int type) {
		
		switch (type) {
		case 0: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);
			
			objROI.left = (int)(objROI.left / mImageInfo.getScale());
			objROI.right = (int)(objROI.right / mImageInfo.getScale());
			objROI.top = (int)(objROI.top / mImageInfo.getScale());
			objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());

			Engine.applyInvert(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		}
		case 1: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);

			Engine.applyInvert(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		}
		}

		return true;
	}
	
	public synchronized boolean retro(int type) {
		
		switch (type) {
		case 0: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);
			
			objROI.left = (int)(objROI.left / mImageInfo.getScale());
			objROI.right = (int)(objROI.right / mImageInfo.getScale());
			objROI.top = (int)(objROI.top / mImageInfo.getScale());
			objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());

			Engine.applyRetroPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		}
		case 1: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);

			Engine.applyRetroPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		}
		}

		return true;
	}
	
	public synchronized boolean sunshine(int type) {
		
		switch (type) {
		case 0: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);
			
			objROI.left = (int)(objROI.left / mImageInfo.getScale());
			objROI.right = (int)(objROI.right / mImageInfo.getScale());
			objROI.top = (int)(objROI.top / mImageInfo.getScale());
			objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());

			Engine.applySunshinePartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		}
		case 1: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);

			Engine.applySunshinePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		}
		}

		return true;
	}
	
	public synchronized boolean downlight(int type) {
		
		switch (type) {
		case 0: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);
			
			objROI.left = (int)(objROI.left / mImageInfo.getScale());
			objROI.right = (int)(objROI.right / mImageInfo.getScale());
			objROI.top = (int)(objROI.top / mImageInfo.getScale());
			objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());

			Engine.applyDownlightPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		}
		case 1: {

			Rect objROI = new Rect();
			Util.get_objectROI(objROI);

			Engine.applyDownlightPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		}
		}

		return true;
	}
	
	// For the preview (type 0) the object ROI is scaled down to the preview buffer size.
	private Rect getObjectRoi(int applyType) {
		Rect objROI = new Rect();
		Util.get_objectROI(objROI);
		
		switch (applyType) {
		case 0:
		objROI.left = (int)(objROI.left / mImageInfo.getScale());
		objROI.right = (int)(objROI.right / mImageInfo.getScale());
		objROI.top = (int)(objROI.top / mImageInfo.getScale());
		objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
		break;
		
		case 1:
		default:
			break;
		}
		return objROI;
	}
	
	public synchronized boolean blur_wash(int type) {
		
		Rect objROI = getObjectRoi(type);
		
		switch (type) {
		case 0:
			Engine.applyBluewashPartial(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyBluewashPartial(mImageInfo.getImageBuff(), mMask.getBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), objROI);
			break;
		default:
			break;
		}
		return true;
	}
	
	public synchronized boolean nostalgia(int type) {
		
		Rect objROI = getObjectRoi(type);
		
		switch (type) {
		case 0:
			Engine.applyNostalgiaPartial(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyNostalgiaPartial(mImageInfo.getImageBuff(), mMask.getBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), objROI);
			break;
		default:
			break;
		}
		return true;
	}
	
	public synchronized boolean yellow_glow(int type) {
		
		Rect objROI = getObjectRoi(type);
		
		switch (type) {
		case 0:
			Engine.applyYellowglowPartial(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyYellowglowPartial(mImageInfo.getImageBuff(), mMask.getBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), objROI);
			break;
		default:
			break;
		}
		return true;
	}
	
	
	
	/**
	 * Works on the preview buffers chosen by port and uses the caller's ROI as given, without
	 * scaling it; the result stays in the output buffer and is not pushed to the canvas here.
	 */
	public synchronized boolean remoteDownloadedFilterAnother(String action, boolean port, int mode, Rect roi) {

		int w = mImageInfo.getSWidth(port);
		int h = mImageInfo.getSHeight(port);
		
		boolean ret = RemoteFilterUtils.applyDownloadedFilterPartial(action, mode, 
				mImageInfo.getSBuff(port), mImageInfo.getSOutBuff(port), 
				mMask.getASBuff(false), w, h, roi);
		return ret;
	}
	
	public synchronized boolean remoteDownloadedFilter(final String action, int applyType, int mode) {
		
		Rect objROI = getObjectRoi(applyType);
		
		boolean ret = false;
		
		switch (applyType) {
		case 0:
			int w = mImageInfo.getSWidth();
			int h = mImageInfo.getSHeight();
			// Only the preview result and the in-place full-size result are returned to the
			// caller.
			ret = RemoteFilterUtils.applyDownloadedFilterPartial(action, mode, 
					mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), 
					mMask.getSBuff(false), w, h, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			w = mImageInfo.getImageWidth();
			h = mImageInfo.getImageHeight();
			// For this mode the full-size apply goes through splash, so ret stays false; ret also
			// stays false for an unknown apply type.
			if(mode == Mode.SPLASH) {
				splash(applyType);
				break;
			} else {
				ret = RemoteFilterUtils.applyDownloadedFilterPartial(action, mode, 
						mImageInfo.getImageBuff(), mImageInfo.getImageBuff(), 
						mMask.getBuff(), w, h, objROI);
				break;
			}
		default:
			break;
		}
		return ret;
	}
	
	/**
	 * Blends an overlay drawable over the image, so the overlay is first scaled to exactly the
	 * target buffer size.
	 */
	public synchronized boolean sunburst(int type) {
		
		Rect objROI = getObjectRoi(type);
		
		int w,h;
		Bitmap bm,tmpBitmap;
		int frameBuffer[];
		
		switch (type) {
		case 0:
			w = mImageInfo.getSWidth();
			h = mImageInfo.getSHeight();
			// One int per pixel; a 1000x800 full-size image needs 800,000 ints, about 3.2 MB, on
			// each full-size apply.
			frameBuffer = new int[w*h];
			bm = BitmapFactory.decodeResource(mView.getResources(), R.drawable.filter02_sunburst);
			tmpBitmap = resizeBitmapImage(bm, w, h);
			// The decoded source is released as soon as the resized copy exists; the copy is
			// released only after the engine has read its pixels.
			bm.recycle();
			// Stride equals w because the resized bitmap is exactly w by h.
			tmpBitmap.getPixels(frameBuffer, 0, w, 0, 0, w, h);
			Engine.applySunburstPartial(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), frameBuffer, mMask.getSBuff(false), w, h, objROI);
			
			applyEffectToCanvas();
			
			tmpBitmap.recycle();
			break;
			
		case 1:
			
			w = mImageInfo.getImageWidth();
			h = mImageInfo.getImageHeight();
			frameBuffer = new int[w*h];
			bm = BitmapFactory.decodeResource(mView.getResources(), R.drawable.filter02_sunburst);
			tmpBitmap = resizeBitmapImage(bm, w, h);
			bm.recycle();
			tmpBitmap.getPixels(frameBuffer, 0, w, 0, 0, w, h);
			
			// The image buffer is both input and output, so the full-size apply overwrites the
			// image in place.
			Engine.applySunburstPartial(mImageInfo.getImageBuff(), mImageInfo.getImageBuff(), frameBuffer, mMask.getBuff(), w, h, objROI);
			
			tmpBitmap.recycle();
			break;
		default:
			break;
		}
		return true;
	}
	
	public synchronized boolean light_streak(int type) {
		
		Rect objROI = getObjectRoi(type);
		
		int w,h;
		Bitmap bm,tmpBitmap;
		int frameBuffer[];
		
		switch (type) {
		case 0:
			w = mImageInfo.getSWidth();
			h = mImageInfo.getSHeight();
			frameBuffer = new int[w*h];
			bm = BitmapFactory.decodeResource(mView.getResources(), R.drawable.filter04_lightstreak);
			tmpBitmap = resizeBitmapImage(bm, w, h);
			bm.recycle();
			tmpBitmap.getPixels(frameBuffer, 0, w, 0, 0, w, h);
			Engine.applyLightStreakPartial(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), frameBuffer, mMask.getSBuff(false), w, h, objROI);
			
			applyEffectToCanvas();
			
			tmpBitmap.recycle();
			break;
			
		case 1:
			
			w = mImageInfo.getImageWidth();
			h = mImageInfo.getImageHeight();
			frameBuffer = new int[w*h];
			bm = BitmapFactory.decodeResource(mView.getResources(), R.drawable.filter04_lightstreak);
			tmpBitmap = resizeBitmapImage(bm, w, h);
			bm.recycle();
			tmpBitmap.getPixels(frameBuffer, 0, w, 0, 0, w, h);
			
			Engine.applyLightStreakPartial(mImageInfo.getImageBuff(), mImageInfo.getImageBuff(), frameBuffer, mMask.getBuff(), w, h, objROI);
			
			tmpBitmap.recycle();
			break;
		default:
			break;
		}
		
		return true;
	}
	
	public synchronized boolean startdust(int type) {
		
		Rect objROI = getObjectRoi(type);
		
		int w,h;
		Bitmap bm,tmpBitmap;
		int frameBuffer[];
		
		switch (type) {
		case 0:
			w = mImageInfo.getSWidth();
			h = mImageInfo.getSHeight();
			frameBuffer = new int[w*h];
			bm = BitmapFactory.decodeResource(mView.getResources(), R.drawable.filter03_stardust);
			tmpBitmap = resizeBitmapImage(bm, w, h);
			bm.recycle();
			tmpBitmap.getPixels(frameBuffer, 0, w, 0, 0, w, h);
			Engine.applyStardustPartial(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), frameBuffer, mMask.getSBuff(false), w, h, objROI);
			
			applyEffectToCanvas();
			
			tmpBitmap.recycle();
			break;
			
		case 1:
			
			w = mImageInfo.getImageWidth();
			h = mImageInfo.getImageHeight();
			frameBuffer = new int[w*h];
			bm = BitmapFactory.decodeResource(mView.getResources(), R.drawable.filter03_stardust);
			tmpBitmap = resizeBitmapImage(bm, w, h);
			bm.recycle();
			tmpBitmap.getPixels(frameBuffer, 0, w, 0, 0, w, h);
			
			Engine.applyStardustPartial(mImageInfo.getImageBuff(), mImageInfo.getImageBuff(), frameBuffer, mMask.getBuff(), w, h, objROI);
			
			tmpBitmap.recycle();
			break;
		default:
			break;
		}
		return true;
	}	
	
	public synchronized boolean light_flare(int type) {
		
		Rect objROI = getObjectRoi(type);
		
		int w,h;
		Bitmap bm,tmpBitmap;
		int frameBuffer[];
		
		switch (type) {
		case 0:
			w = mImageInfo.getSWidth();
			h = mImageInfo.getSHeight();
			frameBuffer = new int[w*h];
			bm = BitmapFactory.decodeResource(mView.getResources(), R.drawable.filter01_lensflare);
			tmpBitmap = resizeBitmapImage(bm, w, h);
			bm.recycle();
			tmpBitmap.getPixels(frameBuffer, 0, w, 0, 0, w, h);
			Engine.applyLightFlarePartial(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), frameBuffer, mMask.getSBuff(false), w, h, objROI);
			
			applyEffectToCanvas();
			
			tmpBitmap.recycle();
			break;
			
		case 1:
			
			w = mImageInfo.getImageWidth();
			h = mImageInfo.getImageHeight();
			frameBuffer = new int[w*h];
			bm = BitmapFactory.decodeResource(mView.getResources(), R.drawable.filter01_lensflare);
			tmpBitmap = resizeBitmapImage(bm, w, h);
			bm.recycle();
			tmpBitmap.getPixels(frameBuffer, 0, w, 0, 0, w, h);
			
			Engine.applyLightFlarePartial(mImageInfo.getImageBuff(), mImageInfo.getImageBuff(), frameBuffer, mMask.getBuff(), w, h, objROI);
			
			tmpBitmap.recycle();
			break;
		default:
			break;
		}
		
		return true;
	}

	public synchronized boolean dawn_cast(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			int[] overlay;
			int[] screen;
			int width, height;
			Bitmap tmpBitmap1;
			Bitmap tmpBitmap2;
			Bitmap overBitmap;
			Bitmap screenBitmap;

			width = mImageInfo.getSWidth();
			height = mImageInfo.getSHeight();
			// Each array holds one int per pixel. A 4000x3000 image needs 12,000,000 entries,
			// about 48 MB per array.
			overlay = new int[width * height];
			screen = new int[width * height];

			overBitmap = BitmapFactory.decodeResource(mView.getResources(),
					R.drawable.filter05_dawncast_ov);
			// Scaled to exactly width x height so overlay pixels line up one-to-one with image
			// pixels.
			tmpBitmap1 = resizeBitmapImage(overBitmap, width, height);
			overBitmap.recycle();

			screenBitmap = BitmapFactory.decodeResource(mView.getResources(),
					R.drawable.filter05_dawncast_sc);
			tmpBitmap2 = resizeBitmapImage(screenBitmap, width, height);
			screenBitmap.recycle();

			// Stride equals width, so rows are packed back to back in row-major order.
			tmpBitmap1.getPixels(overlay, 0, width, 0, 0, width, height);
			tmpBitmap2.getPixels(screen, 0, width, 0, 0, width, height);

			Engine.applyDawnCastPartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), overlay, screen,
					mMask.getSBuff(false), width, height, objROI);
			applyEffectToCanvas();

			tmpBitmap1.recycle();
			tmpBitmap2.recycle();
			break;
		case 1:
			int[] overlayM;
			int[] screenM;
			int widthM, heightM;
			Bitmap tmpBitmapM1;
			Bitmap tmpBitmapM2;
			Bitmap overBitmapM;
			Bitmap screenBitmapM;

			widthM = mImageInfo.getImageWidth();
			heightM = mImageInfo.getImageHeight();
			overlayM = new int[widthM * heightM];
			screenM = new int[widthM * heightM];

			overBitmapM = BitmapFactory.decodeResource(mView.getResources(),
					R.drawable.filter05_dawncast_ov);
			tmpBitmapM1 = resizeBitmapImage(overBitmapM, widthM, heightM);
			overBitmapM.recycle();

			screenBitmapM = BitmapFactory.decodeResource(mView.getResources(),
					R.drawable.filter05_dawncast_sc);
			tmpBitmapM2 = resizeBitmapImage(screenBitmapM, widthM, heightM);
			screenBitmapM.recycle();

			tmpBitmapM1.getPixels(overlayM, 0, widthM, 0, 0, widthM, heightM);
			tmpBitmapM2.getPixels(screenM, 0, widthM, 0, 0, widthM, heightM);

			// Input and output are the same buffer, so the full image is modified in place.
			Engine.applyDawnCastPartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), overlayM, screenM, mMask.getBuff(),
					widthM, heightM, objROI);

			tmpBitmapM1.recycle();
			tmpBitmapM2.recycle();
			break;
		default:
		}

		return true;
	}

	public synchronized boolean sepia(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			// Sepia-style calls take (input, mask, output). Gothic noir, dawn cast, impressionist
			// and the texture effects take (input, output, mask) instead.
			Engine.applySepiaPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:

			Engine.applySepiaPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}
		return true;
	}

	/**
	 * Copies the preview output into the draw bitmap at the canvas ROI origin, then requests a
	 * redraw. invalidate() must run on the UI thread. An NPE during the copy is printed and the
	 * redraw still happens.
	 */
	private void applyEffectToCanvas() {
		if (mImageInfo != null && !mImageInfo.checkNull()) {
			try {
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(),
						0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left,
						mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
						mImageInfo.getSHeight());
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
			startApplyAnotherBuffer();
		}

		if (mView != null) {
			mView.invalidate();
		}
	}

	/**
	 * Redraws through postInvalidate(), which works from any thread. Unlike applyEffectToCanvas,
	 * it calls startApplyAnotherBuffer() before the pixel copy rather than after.
	 */
	private void postApplyEffectToCanvas() {
		if (mImageInfo != null && !mImageInfo.checkNull()) {
			startApplyAnotherBuffer();

			try {
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(),
						0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left,
						mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
						mImageInfo.getSHeight());
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}

		if (mView != null) {
			mView.postInvalidate();
		}
	}

	public synchronized boolean vignette(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyVignettePartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyVignettePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean turquoise(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyTurquoisePartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyTurquoisePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean rainbow(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyRainbowPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyRainbowPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean gothicNoir(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			// Output comes before the mask here, unlike sepia.
			Engine.applyGothicNoirPartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), mMask.getSBuff(false),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyGothicNoirPartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean impressionist(int applyType,
			boolean isThumbnail, int[] inBuf, int[] outBuf) {
		Rect objROI;

		objROI = getObjectRoi(applyType);

		// Thumbnail path: applies the effect to the whole of the caller's buffers at thumbnail
		// size, with no mask or ROI. Returns false only when a buffer is missing.
		if (isThumbnail) {
			if (inBuf == null || outBuf == null)
				return false;
			Engine.applyImpressionist(inBuf, outBuf, getTexture(0,
					Constants.getThumbnailWidth(), Constants.getThumbnailHeight()),
					getTexture(1, Constants.getThumbnailWidth(),
							Constants.getThumbnailHeight()),
					Constants.getThumbnailWidth(), Constants.getThumbnailHeight());
			return true;
		}

		switch (applyType) {
		case 0:
			// Textures 0 and 1 are requested at the size of the buffer they are blended with.
			Engine.applyImpressionistPartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), getTexture(0,
							mImageInfo.getSWidth(), mImageInfo.getSHeight()),
					getTexture(1, mImageInfo.getSWidth(), mImageInfo.getSHeight()),
					mMask.getSBuff(false), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyImpressionistPartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), getTexture(0,
							mImageInfo.getImageWidth(), mImageInfo.getImageHeight()),
					getTexture(1, mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight()), mMask.getBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean vintage(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyVintagePartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyVintagePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean halftone(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyHalftonePartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyHalftonePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	/**
	 * Stretches to exactly maxWidth x maxHeight without keeping the aspect ratio. Filtering is on.
	 */
	public Bitmap resizeBitmapImage(Bitmap source, int maxWidth, int maxHeight) {
		Bitmap scaleImage = Bitmap.createScaledBitmap(source, maxWidth, maxHeight,
				true);

		return scaleImage;
	}

	public synchronized boolean old_photo(int type) {
		Rect objROI;
		int width, height;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:

			width = mImageInfo.getSWidth();
			height = mImageInfo.getSHeight();

			// Texture 3 is sized to match the buffer being processed.
			Engine.applyOldPhotoTexturePartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), getTexture(3, width, height),
					mMask.getSBuff(false), width, height, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			width = mImageInfo.getImageWidth();
			height = mImageInfo.getImageHeight();

			Engine.applyOldPhotoTexturePartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), getTexture(3, width, height),
					mMask.getBuff(), width, height, objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean pop_art(int type) {
		// Pop art takes no mask or ROI, so it always covers the whole buffer. Only the preview
		// path checks mImageInfo.
		switch (type) {
		case 0:
			if (mImageInfo != null && !mImageInfo.checkNull()) {
				Engine.applyPopArt(mImageInfo.getSBuff(),
						mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
						mImageInfo.getSHeight());
				applyEffectToCanvas();
			}
			break;
		case 1:
			Engine.applyPopArt(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight());
			break;
		default:
		}

		return true;
	}

	public synchronized boolean cartoonize(int type) {
		Rect objROI;
		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyCartoonizePartial(mImageInfo.getSBuff(),
					mMask.getSBuff(false), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:

			Engine.applyCartoonizePartial(mImageInfo.getImageBuff(),
					mMask.getBuff(), mImageInfo.getImageBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean sharpen(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			// Both branches pass the same strength value so the preview matches the applied
			// result. Soft glow and posterize follow the same rule.
			Engine.applySharpenPartial(mImageInfo.getSBuff(),
					mMask.getSBuff(false), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), 4, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applySharpenPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), 4, objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean soft_glow(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applySoftglowPartial(mImageInfo.getSBuff(),
					mMask.getSBuff(false), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), 0x32, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applySoftglowPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), 0x32, objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean magic_pen(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyMagicPenPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyMagicPenPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean oil_paint(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyOilpaintPartial(mImageInfo.getSBuff(), mMask.getSBuff(false),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyOilpaintPartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean posterize(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		switch (type) {
		case 0:
			Engine.applyPosterizePartial(mImageInfo.getSBuff(),
					mMask.getSBuff(false), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), 3, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			Engine.applyPosterizePartial(mImageInfo.getImageBuff(), mMask.getBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), 3, objROI);
			break;
		default:
		}

		return true;
	}

	public synchronized boolean sketch(int type) {
		Rect objROI;

		objROI = getObjectRoi(type);

		int width, height;

		switch (type) {
		case 0:
			mImageInfo.isPortrait();
			width = mImageInfo.getSWidth();
			height = mImageInfo.getSHeight();

			Engine.applySketchTexturePartial(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), getTexture(2, width, height),
					mMask.getSBuff(false), width, height, objROI);
			applyEffectToCanvas();
			break;
		case 1:
			width = mImageInfo.getImageWidth();
			height = mImageInfo.getImageHeight();

			Engine.applySketchTexturePartial(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(),
					getTexture(2, width, height), mMask.getBuff(), width, height,
					objROI);
			break;
		default:
		}

		return true;
	}

	/**
	 * Ends a pixelize session. Type 1 keeps the edited image and drops the stored copy. Type 2
	 * first restores the image from the stored copy, then drops it. Neither does anything unless
	 * initPixelize is set. The method always returns false.
	 */
	public boolean pixelize(int type) {
		Rect tempROI;
		switch (type) {
		case 1:
			// initPixelize is shared with splash, which sets it when it stores the original.
			if (mWS.initPixelize) {
				Engine.deleteStoredObject();

				mWS.initPixelize = false;
			}
			break;

		case 2:
			if (mWS.initPixelize) {
				tempROI = new Rect();
				tempROI.left = 0;
				tempROI.top = 0;
				// ROI bounds are inclusive: a 640x480 image gives right 639 and bottom 479.
				tempROI.right = mImageInfo.getImageWidth() - 1;
				tempROI.bottom = mImageInfo.getImageHeight() - 1;

				Engine.recoverObject(mImageInfo.getImageBuff(),
						mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
						tempROI);
				Engine.deleteStoredObject();

				mWS.initPixelize = false;
			}
			break;
		default:
		}

		return false;
	}

	public boolean darkenNLight(int type) {
		return darkenNLight(type, 0, 0);
	}

	public int red_eye(int type) {
		return red_eye(type, 0, 0);
	}

	/**
	 * For type 0 after setup, the point (0,0) maps to a pixel only when the preview fills the
	 * canvas. Otherwise mx is negative and this returns false.
	 */
	public boolean splash(int type) {
		return splash(type, 0, 0);
	}

	/**
	 * Splash: type 0 is a touch that paints, type 1 keeps the result and type 2 restores the
	 * original. Unlike the effect methods, this is not synchronized.
	 */
	public boolean splash(int type, float offsetX, float offsetY) {
		Rect tempROI;
		int drawingViewW, drawingViewH;
		int drawingHOffset, drawingVOffset;

		tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		tempROI.right = mImageInfo.getImageWidth() - 1;
		tempROI.bottom = mImageInfo.getImageHeight() - 1;

		// First touch: keep the original image and set up the gray splash preview
		if (mWS.initPixelize == false && type == 0) {

			// Stored before any painting so type 2 can restore it.
			Engine.storeObject(mImageInfo.getImageBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					tempROI);

			ArtisticFilter.setGrayInSplash(mImageInfo.getSBuff(),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight());
			ArtisticFilter.initSplash(mImageInfo.getImageBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
			applyEffectToCanvas();

			mWS.initPixelize = true;

			// The first touch only sets up the session and paints nothing.
			return true;
		}

		drawingViewW = mImageInfo.getCanvasWidth();
		drawingViewH = mImageInfo.getCanvasHeight();
		// Centers the preview on the canvas, then converts the touch to image pixels. A canvas
		// 1080 wide with an 800-wide preview gives an offset of 140. A touch at 540 with scale 2.5
		// then maps to x = 2.5 * 400 = 1000.
		drawingHOffset = (drawingViewW - mImageInfo.getSWidth()) / 2;
		drawingVOffset = (drawingViewH - mImageInfo.getSHeight()) / 2;
		int mx = (int) (mImageInfo.getScale() * (offsetX - drawingHOffset));
		int my = (int) (mImageInfo.getScale() * (offsetY - drawingVOffset));

		if (mDlgBrushSize != null)
			if (mDlgBrushSize.isShowing()) {
				destroyBrush();
			}

		// Only painting needs a valid pixel. The ending calls ignore the coordinates.
		if (type == 0) {
			if (mx >= mImageInfo.getImageWidth() || mx < 0) return false;
			if (my >= mImageInfo.getImageHeight() || my < 0) return false;
		}

		switch (type) {
		case 0:
			ArtisticFilter.drawSplashPreview(mImageInfo.getImageBuff(),
					mx, my, mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), mRadius);
			// postInvalidate() rather than invalidate(), so this redraw works from any thread.
			mView.postInvalidate();
			break;
		case 1:
			if (mWS.initPixelize) {
				Engine.deleteStoredObject();
				ArtisticFilter.finishSplash();

				mWS.initPixelize = false;
			}
			break;
		case 2:
			if (mWS.initPixelize) {

				// The image is restored before the splash session is finished. The flag is cleared
				// last, so a repeated cancel does nothing.
				ArtisticFilter.recoverSplash(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
				ArtisticFilter.finishSplash();
				Engine.deleteStoredObject();

				mWS.initPixelize = false;
			}
			break;
		default:

		}
		return true;

	}
	
	
	/**
	 * Rub tool. touchMode 0 paints at the touch point into the preview, 1 keeps the result and 2
	 * restores the snapshot. Returns false only for mode 0 outside the image. Mode 265 darkens and
	 * 266 lightens; any other mode still copies the out buffer to the canvas.
	 */
	public boolean darkenNLight(int touchMode, float old_mx, float old_my){
		// Maps view coordinates to image pixels: the scaled image is centred on the canvas, so the
		// margin is removed and the result multiplied by the scale. A canvas 720 wide, SWidth 600,
		// a touch at 360 and scale 2.0 give left 60 and mx 600.
		int left = (mImageInfo.getCanvasWidth()-mImageInfo.getSWidth())/2;
		int top = (mImageInfo.getCanvasHeight()-mImageInfo.getSHeight())/2;
		int mx = (int)((old_mx-left)*mImageInfo.getScale());
		int my = (int)((old_my-top)*mImageInfo.getScale());

		// The ROI is the whole image with inclusive right and bottom, so the last column is
		// width-1.
		Rect tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		tempROI.right = mImageInfo.getImageWidth()-1;
		tempROI.bottom = mImageInfo.getImageHeight()-1;

		//-- Remove Brush size Dialog
		if(mDlgBrushSize != null  && mDlgBrushSize.isShowing()){
			destroyBrush();
		}
		
		//-- Check whether mouse position is in image area ----//
		if (touchMode == 0) {
			if(mx >= mImageInfo.getImageWidth() || mx < 0)	
				return false;
			if(my >= mImageInfo.getImageHeight() || my < 0)	
				return false;
		}
		
		// The snapshot is taken once per stroke, on the first call after a commit or cancel. It is
		// taken only after the bounds check, so a first touch outside the image stores nothing.
		// Case 1 drops it and case 2 restores the whole image from it. pixelize shares the same
		// initPixelize flag.
		if ( mWS.initPixelize == false){
			Engine.storeObject(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), tempROI);//-- history
			mWS.initPixelize = true;
		}		

		
		switch (touchMode) {
			 //-- Actual applying progress -----------
			case 0:
				//-- Decide the brightness level according to MODE condition --//
				if(Mode.get() == Mode.DARKEN){
					Engine.rubDarkenPreview(mImageInfo.getImageBuff(), mx, my, mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), 
						mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), 8, mRadius);
				}
				else if(Mode.get() == Mode.LIGHTEN){
					Engine.rubLightenPreview(mImageInfo.getImageBuff(), mx, my, mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), 
							mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), 8, mRadius);
				}
				//-- Set to canvas
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0,mImageInfo.getSWidth(),mImageInfo.getCanvasRoi().left,mImageInfo.getCanvasRoi().top,mImageInfo.getSWidth(),mImageInfo.getSHeight());

				mView.postInvalidate();
				break;
	
			case 1:
				//-- Keep the result and drop the stored copy
				if (mWS.initPixelize == true) {
					Engine.deleteStoredObject();
					mWS.initPixelize = false;
				}
				break;
	
			case 2:
				//-- Restore the stored copy
				if (mWS.initPixelize == true) {
					Engine.recoverObject(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), tempROI);//-- history
					Engine.deleteStoredObject();
					mWS.initPixelize = false;
				}
				break;
											
			default:
				break;
		}
		return true;
	}
	
	public boolean pixelize(int touchMode, float old_mx, float old_my){
		int left = (mImageInfo.getCanvasWidth()-mImageInfo.getSWidth())/2;
		int top = (mImageInfo.getCanvasHeight()-mImageInfo.getSHeight())/2;
		int mx = (int)((old_mx-left)*mImageInfo.getScale());
		int my = (int)((old_my-top)*mImageInfo.getScale());

		Rect tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		tempROI.right = mImageInfo.getImageWidth()-1;
		tempROI.bottom = mImageInfo.getImageHeight()-1;

		//-- Remove Brush size Dialog
		if(mDlgBrushSize != null  && mDlgBrushSize.isShowing()){
			destroyBrush();
		}
		
		//-- Check whether mouse position is in image area ----//
		if (touchMode == 0) {
			if(mx >= mImageInfo.getImageWidth() || mx < 0)	
				return false;
			if(my >= mImageInfo.getImageHeight() || my < 0)	
				return false;
		}
		
		if ( mWS.initPixelize == false){
			Engine.storeObject(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), tempROI);//-- history
			mWS.initPixelize = true;
		}		

		
		switch (touchMode) {
			 //-- Actual applying progress -----------
			case 0:
				//-- Execute Pixelize function
				DistortFilter.rubPixelizePreview(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), 
												 mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), 
												 5, mx, my, mRadius);
				//-- Set to canvas
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0,mImageInfo.getSWidth(),mImageInfo.getCanvasRoi().left,mImageInfo.getCanvasRoi().top,mImageInfo.getSWidth(),mImageInfo.getSHeight());

				mView.postInvalidate();
				break;
	
			case 1:
				//-- Keep the result and drop the stored copy
				if (mWS.initPixelize == true) {
					Engine.deleteStoredObject();
					mWS.initPixelize = false;
				}
				break;
	
			case 2:
				//-- Restore the stored copy
				if (mWS.initPixelize == true) {
					Engine.recoverObject(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), tempROI);//-- history
					Engine.deleteStoredObject();
					mWS.initPixelize = false;
				}
				break;
											
			default:
				break;
		}
		return true;
	}
	
	public boolean isRedEye()
	{
		return mWS.initRedEye;
	}

	/**
	 * Returns the value from removeRedeye for mode 0. Returns 0 for a touch outside the image and
	 * for modes 1 and 2.
	 */
	public int red_eye(int touchMode, float old_mx, float old_my){
		int left = (mImageInfo.getCanvasWidth()-mImageInfo.getSWidth())/2;
		int top = (mImageInfo.getCanvasHeight()-mImageInfo.getSHeight())/2;
		int mx = (int)((old_mx-left)*mImageInfo.getScale());
		int my = (int)((old_my-top)*mImageInfo.getScale());

		Rect tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		tempROI.right = mImageInfo.getImageWidth()-1;
		tempROI.bottom = mImageInfo.getImageHeight()-1;
		
		int m_size = 10;
		int red_eye_correct = 0;


		if(getRedEyeBitmap() != null)
		{
			// getWidth()/2 is integer division done before the float conversion, so a 45-pixel
			// bitmap gives 22, which is then scaled into image pixels.
			float scale_ = getRedEyeBitmap().getWidth() / 2;
			m_size = (int)(scale_ * mImageInfo.getScale());
		}
		else
		{
			// Shift binds looser than addition, so this is (width+height)/32. A 3000x2000 image
			// gives 5000>>5 = 156, which is then clamped to 80 below.
			m_size =mImageInfo.getImageWidth()+mImageInfo.getImageHeight() >>5;
		}
		
		// The correction size is kept within 10..80 whatever the image size.
		if(m_size > 80)
			m_size = 80;
		else if(m_size < 10)
			m_size = 10;

		// When the image is shorter than the canvas, the touch point is raised by half the
		// correction size.
		if(top > 0)
			my -= m_size/2;
		// Unlike darkenNLight and pixelize, the snapshot is taken before the bounds check here, so
		// a first touch outside the image still stores one.
		if ( mWS.initRedEye == false){
			QuramUtil.LogD("Cheus, EffectController : red_eye : storeObject");
			Engine.storeObject(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), tempROI);//-- history
			mWS.initRedEye = true;
		}		

		//-- Check whether mouse position is in image area ----//
		if (touchMode == 0) {
			if(mx >= mImageInfo.getImageWidth() || mx < 0)	
				return red_eye_correct;
			if(my >= mImageInfo.getImageHeight() || my < 0)	
				return red_eye_correct;
		}
		
		switch (touchMode) {
			 //-- Actual applying progress -----------
			case 0:
				QuramUtil.LogD("Cheus, EffectController : red_eye : APPLYTOCANVAS");
				//-- Execute Red_eye function
				red_eye_correct = Engine.removeRedeye(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mx, my, m_size);
				getResizeBuff(mImageInfo.getImageBuff(), mImageInfo.getSBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mImageInfo.getSWidth(), mImageInfo.getSHeight());
				//-- Set to canvas
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0,mImageInfo.getSWidth(),mImageInfo.getCanvasRoi().left,mImageInfo.getCanvasRoi().top,mImageInfo.getSWidth(),mImageInfo.getSHeight());

				mView.postInvalidate();
				break;
	
			case 1:
				//-- Keep the result and drop the stored copy
				if (mWS.initRedEye == true) {
					Engine.deleteStoredObject();
					mWS.initRedEye = false;
				}
				break;
	
			case 2:
				QuramUtil.LogD("JW applyCancel start");
				QuramUtil.LogD("Cheus, EffectController : red_eye : APPLYCANCEL");
				//-- Restore the stored copy and refresh the preview
				if(mWS.initRedEye == true)
				{							
					// The refresh is skipped when there is no image buffer, but the stored copy is
					// deleted and the flag cleared either way.
					if ( mImageInfo != null && mImageInfo.getImageBuff() != null&&mImageInfo.getImageWidth()>=0&&mImageInfo.getImageHeight()>=0)
					{
						QuramUtil.LogD("Cheus, EffectController : red_eye : APPLYCANCEL : 1");
						Engine.recoverObject(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), tempROI);//-- history
						getResizeBuff(mImageInfo.getImageBuff(), mImageInfo.getSBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mImageInfo.getSWidth(), mImageInfo.getSHeight());
						mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0,mImageInfo.getSWidth(),mImageInfo.getCanvasRoi().left,mImageInfo.getCanvasRoi().top,mImageInfo.getSWidth(),mImageInfo.getSHeight());
					}					
					Engine.deleteStoredObject();
					mWS.initRedEye = false;
				}
				break;
											
			default:
				break;
		}
		
		return red_eye_correct;
	}
	
	public synchronized boolean sphericity(int touchMode, int progress){
		switch (touchMode){
			case 0:
				//-- Preview on the scaled buffer
				mRefraction = progress - 10;
				mRefraction*= 10;
				mStep = progress;
				Rect objROI = new Rect();
		        objROI.left = 0;
		        objROI.right = mImageInfo.getSWidth()-1;
		        objROI.top = 0;
		        objROI.bottom = mImageInfo.getSHeight()-1;
				Engine.runSphericity(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(),
						 		 mCenter_x, mCenter_y, mRadius, mRefraction, objROI, 0);
				postApplyEffectToCanvas();
				break;
			case 1:
				//-- Apply on the full size image
				Rect objROI1 = new Rect();
				objROI1.left = 0;
				objROI1.right = mImageInfo.getImageWidth()-1;
				objROI1.top = 0;
				objROI1.bottom = mImageInfo.getImageHeight()-1;
				
				// Case 1 rewrites the centre and radius in place into full-image pixels, so
				// afterwards they no longer match the scaled buffer that case 0 uses. The centre
				// is clamped to the last column and row.
				mCenter_x = (int)( mCenter_x*mImageInfo.getScale());
				mCenter_y = (int)( mCenter_y*mImageInfo.getScale());
				if(mCenter_x > objROI1.right) mCenter_x = objROI1.right;
				if(mCenter_y > objROI1.bottom) mCenter_y = objROI1.bottom;
				
				mRadius= (int)(mRadius*mImageInfo.getScale());
				int[] temp_imageBuff =Util.nativeIntAlloc(mImageInfo.getImageWidth()*mImageInfo.getImageHeight());
				//-- Execute Water drop function
				Engine.runSphericity(mImageInfo.getImageBuff(), temp_imageBuff, mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
						 		 mCenter_x, mCenter_y, mRadius, mRefraction, objROI1, 0);
				int [] test = mImageInfo.getImageBuff();
				// The result is copied back into the existing array rather than swapping the
				// reference, so everything holding getImageBuff() sees it.
				for(int i=0; i<  mImageInfo.getImageWidth()*mImageInfo.getImageHeight();i++){
					test[i]=temp_imageBuff[i];
				}
				Util.nativeIntRelease(temp_imageBuff);
				break;

				default : break;
		}
		
		return true;
	}

	public synchronized boolean twirl(int touchMode, int progress){
		switch (touchMode){
			case 0:
				//-- Preview on the scaled buffer
				mAngle = progress - 10;
				mAngle*= 36;
				mStep = progress;
				Rect objROI = new Rect();
		        objROI.left = 0;
		        objROI.right = mImageInfo.getSWidth()-1;
		        objROI.top = 0;
		        objROI.bottom = mImageInfo.getSHeight()-1;
				Engine.runTwirl(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(),
						 		 mCenter_x, mCenter_y, mRadius, mAngle, objROI, 0);
				postApplyEffectToCanvas();
				break;

			case 1:
				//-- Apply on the full size image
				if (mImageInfo == null && mWS.getImageInfo() != null)
				{
					mImageInfo = mWS.getImageInfo();
				}
				if (mImageInfo != null)
				{
					Rect objROI1 = new Rect();
					objROI1.left = 0;
					objROI1.right = mImageInfo.getImageWidth()-1;
					objROI1.top = 0;
					objROI1.bottom = mImageInfo.getImageHeight()-1;
					
					mCenter_x = (int)( mCenter_x*mImageInfo.getScale());
					mCenter_y = (int)( mCenter_y*mImageInfo.getScale());
					if(mCenter_x > objROI1.right) mCenter_x = objROI1.right;
					if(mCenter_y > objROI1.bottom) mCenter_y = objROI1.bottom;
					
					mRadius= (int)(mRadius*mImageInfo.getScale());
					int size = mImageInfo.getImageHeight()*mImageInfo.getImageWidth();
					int[] orgImageBuff = Util.nativeIntAlloc(size);

					// The copy must span the whole buffer. If the array length differs from
					// width*height, the array length is used so arraycopy stays within both
					// arrays.
					if (mImageInfo.getImageBuff().length != size) {
						size = mImageInfo.getImageBuff().length;
						Util.nativeIntRelease(orgImageBuff);
						orgImageBuff = Util.nativeIntAlloc(size);
					}
					
					// runTwirl writes into the image buffer, so it reads from this copy instead of
					// from the pixels it is overwriting.
					System.arraycopy(mImageInfo.getImageBuff(), 0, orgImageBuff, 0, size);
					//-- Execute Twirl function
					Engine.runTwirl(orgImageBuff, mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
							 		 mCenter_x, mCenter_y, mRadius, mAngle, objROI1, 0);
					Util.nativeIntRelease(orgImageBuff);

				}
				break;
				
				default : break;
		}
		
		return true;
	}
	
	public int getProgressStep(){
		return mStep;
	}
	

	public synchronized boolean control_greyScale(int touchMode, int progress){
		// Strength is fixed at 10; progress is not used.
		int step = 10;
		switch (touchMode){
			case 0:
				if(!check())
					return false;
				
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				
				//-- modify object ROI according to change of mSScale --//
				objROI.left = (int)(objROI.left/mImageInfo.getScale());
				objROI.right = (int)(objROI.right/mImageInfo.getScale());
				objROI.top = (int)(objROI.top/mImageInfo.getScale());
				objROI.bottom = (int)(objROI.bottom/mImageInfo.getScale());
				mStep = step;
				Engine.controlGreyscale(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), step, objROI);
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0,mImageInfo.getSWidth(),mImageInfo.getCanvasRoi().left,mImageInfo.getCanvasRoi().top,mImageInfo.getSWidth(),mImageInfo.getSHeight());
				applyEffectToCanvas();
				break;
				
			case 1:
				Rect objROI1 = new Rect();
				Util.get_objectROI(objROI1);
				Engine.controlGreyscale(mImageInfo.getImageBuff(), mMask.getBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), step, objROI1);
				break;
				default : break;
		}
		
		return true;
	}

	/**
	 * Prepares blur on the scaled buffer inside the object ROI and sets the reported step to 3.
	 */
	public void blur_init(){
		mStep = 3;
		Rect bdry = new Rect();
		Util.get_objectROI(bdry);
		Engine.initBlur(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSWidth(), mImageInfo.getSHeight(), bdry);		
	}
	
	public  boolean blur(int touchMode, int progress){
		// Strength is fixed at 4 for both preview and apply; progress is not used.
		int step = 4;
		Rect objROI = new Rect();
		Util.get_objectROI(objROI);

		switch (touchMode){
			case 0:
				if(!check())
					return false;
				
				mStep = step;
				if(objROI.left>objROI.right || objROI.top > objROI.bottom) {
					Engine.runBlurinPreview(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(),step);
				}
				else {
					Engine.runBlurinPreview(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(),step);
				}
				applyEffectToCanvas();
				break;
				
			case 1:
				if(objROI.left>objROI.right || objROI.top > objROI.bottom) {
					Engine.applyBlur(mImageInfo.getImageBuff(), mMask.getBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), step, objROI);
					
				}				
				else {
					Engine.applyBlur(mImageInfo.getImageBuff(), mMask.getBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), step, objROI);
				}

				break;
				default : break;
		}
		
		return true;
	}
	
	public synchronized boolean control_brightness(int touchMode, int progress){
		// Sub-mode 270 switches to region-based brightness around the hidden control; every other
		// sub-mode uses the masked slider path.
		if (Mode.getSub() != Mode.BRIGHTNESS_HIDDEN)
		{
			switch (touchMode){
			case 0:
				mStep = progress;
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				
				//-- modify object ROI according to change of mSScale --//
				objROI.left = (int)(objROI.left/mImageInfo.getScale());
				objROI.right = (int)(objROI.right/mImageInfo.getScale());
				objROI.top = (int)(objROI.top/mImageInfo.getScale());
				objROI.bottom = (int)(objROI.bottom/mImageInfo.getScale());
				Engine.controlBrightness(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), progress, objROI);
				postApplyEffectToCanvas();
				break;
			case 1:
				Rect objROI1 = new Rect();
				Util.get_objectROI(objROI1);
				Engine.controlBrightness(mImageInfo.getImageBuff(), mMask.getBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), progress, objROI1);
				break;
				default : break;
			}
		}
		else
		{
			//-- Region based brightness around the hidden control position
			switch (touchMode){
			case 0:
				Engine.applyRegionBasedBrightness(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(),mWS.getHiddenControl().getXpos(),mWS.getHiddenControl().getYpos(), mWS.getHiddenControl().getNewBrightness());
				postApplyEffectToCanvas();
				break;
			case 1:
				// The hidden control position is in scaled-buffer pixels, as case 0 uses it
				// directly, so the full-size pass multiplies it by the scale.
				int x =(int) (mWS.getHiddenControl().getXpos() * mImageInfo.getScale());
				int y = (int) (mWS.getHiddenControl().getYpos() * mImageInfo.getScale());
				Engine.applyRegionBasedBrightness(mImageInfo.getImageBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),x,y, mWS.getHiddenControl().getNewBrightness());
				break;
				default : break;
			}
		}
		// Runs for every touchMode in both branches, including the full-size pass.
		mView.postInvalidate();
		
		return true;
	}

	public synchronized boolean control_toplens(int touchMode, int progress){
		switch (touchMode){
			case 0:
				mStep = progress;
				Engine.controlTopLens(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), progress, 30);
				postApplyEffectToCanvas();
				break;
			case 1:
				Engine.controlTopLens(mImageInfo.getImageBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), progress, 30);
				break;
				default : break;
		}
		
		return true;
	}

	public synchronized boolean control_edgelens(int touchMode, int progress){
		switch (touchMode){
			case 0:
				mStep = progress;
				Engine.controlEdgeLens(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), progress, 15);
				postApplyEffectToCanvas();
				break;

			case 1:
				Engine.controlEdgeLens(mImageInfo.getImageBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), progress, 15);
				break;
				default : break;
		}
		
		return true;
	}

	// type 0 works on the preview buffer, type 1 on the full-size image buffer
	public synchronized boolean control_contrast(int type, int step) {

		// sub mode 272: region based contrast
		if (Mode.getSub() == Mode.CONTRAST_HIDDEN) {

			switch (type) {
				case 0: {

					Engine.applyRegionBasedContrast(mImageInfo.getSBuff(),
							mImageInfo.getSOutBuff(),
							mImageInfo.getSWidth(),
							mImageInfo.getSHeight(),
							mWS.getHiddenControl().getXpos(),
							mWS.getHiddenControl().getYpos(),
							mWS.getHiddenControl().getNewBrightness());
					postApplyEffectToCanvas();
					break;
				}

				case 1: {

					// The hidden-control position is in preview pixels; multiplying by the scale
					// gives full-image pixels, truncated toward zero. For example, x 120 at scale
					// 2.5 becomes 300.
					int xpos = (int) (mWS.getHiddenControl().getXpos() * mImageInfo.getScale());
					int ypos = (int) (mWS.getHiddenControl().getYpos() * mImageInfo.getScale());
					// Source and destination are the same buffer, so the full image is overwritten
					// in place.
					Engine.applyRegionBasedContrast(mImageInfo.getImageBuff(),
							mImageInfo.getImageBuff(),
							mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight(), xpos, ypos,
							mWS.getHiddenControl().getNewBrightness());
					break;
				}
			}
		} else {
			switch (type) {
				case 0: {
					mStep = step;
					Rect objROI = new Rect();
					Util.get_objectROI(objROI);
					// The object ROI is in full-image pixels; dividing by the scale maps it onto
					// the preview buffer. For example, left 400 at scale 4 becomes 100.
					objROI.left = (int)(objROI.left / mImageInfo.getScale());
					objROI.right = (int)(objROI.right / mImageInfo.getScale());
					objROI.top = (int)(objROI.top / mImageInfo.getScale());
					objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
					Engine.controlContrast(mImageInfo.getSBuff(),
							mMask.getSBuff(false),
							mImageInfo.getSOutBuff(),
							mImageInfo.getSWidth(),
							mImageInfo.getSHeight(),
							step, objROI);
					postApplyEffectToCanvas();
					break;
				}

				case 1: {
					Rect objROI = new Rect();
					Util.get_objectROI(objROI);
					// The full-size pass uses the ROI and mask unscaled and writes back into the
					// source buffer.
					Engine.controlContrast(mImageInfo.getImageBuff(),
							mMask.getBuff(),
							mImageInfo.getImageBuff(),
							mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight(),
							step, objROI);
					break;
				}
			}
		}
		// Reached for any type, including values other than 0 and 1, which leave the buffers
		// untouched.
		mView.postInvalidate();
		return true;
	}

	/**
	 * Unlike contrast and exposure, this method does not call postInvalidate itself, and it always
	 * returns true.
	 */
	public synchronized boolean control_saturation(int type, int step) {

		switch (type) {
			case 0: {
				mStep = step;
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				objROI.left = (int)(objROI.left / mImageInfo.getScale());
				objROI.right = (int)(objROI.right / mImageInfo.getScale());
				objROI.top = (int)(objROI.top / mImageInfo.getScale());
				objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
				Engine.controlSaturation(mImageInfo.getSBuff(),
						mMask.getSBuff(false),
						mImageInfo.getSOutBuff(),
						mImageInfo.getSWidth(),
						mImageInfo.getSHeight(),
						step, objROI);
				postApplyEffectToCanvas();
				break;
			}

			case 1: {
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				Engine.controlSaturation(mImageInfo.getImageBuff(),
						mMask.getBuff(),
						mImageInfo.getImageBuff(),
						mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(),
						step, objROI);
				break;
			}
		}
		return true;
	}

	public synchronized boolean control_adjustRGB(int type,int typeRGB, int step) {
		switch (type) {
			case 0: {
				// typeRGB: 0 = red, 1 = green, 2 = blue
				switch(typeRGB){
					case 0:
						// The step is stored before the image check, so it is kept even when
						// nothing is rendered.
						mStep_r = step;
						break;
					case 1:
						mStep_g = step;
						break;
					case 2:
						mStep_b = step;
						break;
				}

				if(mImageInfo == null || mImageInfo.checkNull()) {
					break;
				}

				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				objROI.left = (int)(objROI.left / mImageInfo.getScale());
				objROI.right = (int)(objROI.right / mImageInfo.getScale());
				objROI.top = (int)(objROI.top / mImageInfo.getScale());
				objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
				Engine.adjustRGB(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), mStep_r , mStep_g, mStep_b, objROI);
				// Preview output goes through startApplyAnotherBuffer rather than
				// postApplyEffectToCanvas.
				startApplyAnotherBuffer();
				mView.postInvalidate();
				break;
			}

			case 1: {
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				// This full-size pass reuses the steps stored by preview calls; typeRGB and step
				// are ignored here.
				Engine.adjustRGB(mImageInfo.getImageBuff(), mMask.getBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mStep_r, mStep_g, mStep_b, objROI);
				break;
			}
		}
		return true;
	}

	public synchronized boolean control_Exposure(int type, int step) {

		// sub mode 271: region based exposure
		if( Mode.getSub() == Mode.EXPOSURE_HIDDEN){
			switch (type) {
				case 0: {

					Engine.applyRegionBasedExposure(mImageInfo.getSBuff(),
							mImageInfo.getSOutBuff(),
							mImageInfo.getSWidth(),
							mImageInfo.getSHeight(),
							mWS.getHiddenControl().getXpos(),
							mWS.getHiddenControl().getYpos(),
							mWS.getHiddenControl().getNewBrightness());
					postApplyEffectToCanvas();
					break;
				}

				case 1: {

					int xpos = (int) (mWS.getHiddenControl().getXpos() * mImageInfo.getScale());
					int ypos = (int) (mWS.getHiddenControl().getYpos() * mImageInfo.getScale());
					Engine.applyRegionBasedExposure(mImageInfo.getImageBuff(),
							mImageInfo.getImageBuff(),
							mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight(), xpos, ypos,
							mWS.getHiddenControl().getNewBrightness());
					break;
				}
			}
		} else {
			switch (type) {
				case 0: {
					mStep = step;
					Rect objROI = new Rect();
					Util.get_objectROI(objROI);
					objROI.left = (int)(objROI.left / mImageInfo.getScale());
					objROI.right = (int)(objROI.right / mImageInfo.getScale());
					objROI.top = (int)(objROI.top / mImageInfo.getScale());
					objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
					Engine.controlExposure(mImageInfo.getSBuff(),
							mMask.getSBuff(false),
							mImageInfo.getSOutBuff(),
							mImageInfo.getSWidth(),
							mImageInfo.getSHeight(), step, objROI);
					postApplyEffectToCanvas();
					break;
				}

				case 1: {
					Rect objROI = new Rect();
					Util.get_objectROI(objROI);
					Engine.controlExposure(mImageInfo.getImageBuff(),
							mMask.getBuff(),
							mImageInfo.getImageBuff(),
							mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight(),
							step, objROI);
					break;
				}
			}
		}
		mView.postInvalidate();
		return true;
	}

	/**
	 * Always returns true and logs each preview step; it does not call postInvalidate itself.
	 */
	public synchronized boolean control_Hue(int type, int step) {
		switch (type) {
			case 0: {
				mStep = step;
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				objROI.left = (int)(objROI.left / mImageInfo.getScale());
				objROI.right = (int)(objROI.right / mImageInfo.getScale());
				objROI.top = (int)(objROI.top / mImageInfo.getScale());
				objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
				QuramUtil.LogD("control_Hue step:"+ step);
				Engine.controlHue(mImageInfo.getSBuff(),
						mMask.getSBuff(false),
						mImageInfo.getSOutBuff(),
						mImageInfo.getSWidth(),
						mImageInfo.getSHeight(),
						step, objROI);
				postApplyEffectToCanvas();
				break;
			}
			case 1: {
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				Engine.controlHue(mImageInfo.getImageBuff(),
						mMask.getBuff(),
						mImageInfo.getImageBuff(),
						mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(),
						step, objROI);
				break;
			}
		}
		return true;

	}

	/**
	 * Counters are reset only when the slot array exists; with no array, mNumSticker and
	 * mCurrentSticker keep their values.
	 */
	public void reset_sticker() {
		if (mSticker != null) {
			for (int i = 0; i < 8; i++) {
				if (mSticker[i] != null) {
					mSticker[i].DestoryResource();
					mSticker[i] = null;
				}
			}
			mSticker = null;
			mNumSticker = 0;
			mCurrentSticker = -1;
		}
	}

	public boolean isInitSticker() {
		if (mSticker != null)
			return true;
		else
			return false;
	}

	/**
	 * applytype 1 blends every sticker into the full image; any other value adds a new sticker.
	 * Always returns true.
	 */
	public boolean apply_sticker(int applytype, int resId, Point dstPt) {
		if (applytype == 1) {
			if (mSticker != null) {
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);

				for (int i = 0; i < 8; i++) {
					if (mSticker[i] != null) {
						mSticker[i].run_blending_org(mCopyInfo,
								mImageInfo, objROI, mMask);
					}
				}

				// The array is dropped after blending, and mNumSticker and mCurrentSticker keep
				// their values.
				mSticker = null;
			}

		} else {
			Rect objROI = new Rect();
			// The square runs from 30% to 70% of the shorter side on both axes. For example,
			// 1000x600 gives left = top = 180 and right = bottom = 420.
			if (mImageInfo.getImageWidth() > mImageInfo.getImageHeight()) {
				objROI.left = (int) (mImageInfo
						.getImageHeight() * 0.3);
				objROI.right = (int) (mImageInfo
						.getImageHeight() * 0.7);
				objROI.top = (int) (mImageInfo
						.getImageHeight() * 0.3);
				objROI.bottom = (int) (mImageInfo
						.getImageHeight() * 0.7);
			} else {
				objROI.left = (int) (mImageInfo
						.getImageWidth() * 0.3);
				objROI.right = (int) (mImageInfo
						.getImageWidth() * 0.7);
				objROI.top = (int) (mImageInfo
						.getImageWidth() * 0.3);
				objROI.bottom = (int) (mImageInfo
						.getImageWidth() * 0.7);
			}

			if (objROI.left < 0)
				objROI.left = 0;
			if (objROI.right >= mImageInfo.getImageWidth())
				objROI.right = mImageInfo.getImageWidth() - 1;
			if (objROI.top < 0)
				objROI.top = 0;
			if (objROI.bottom >= mImageInfo.getImageHeight())
				objROI.bottom = mImageInfo.getImageHeight() - 1;

			// Mode switches to 770 even when the ROI turns out empty and no sticker is added.
			Mode.set(Mode.STICKER);

			// A very small image can collapse the square: a short side of 1 gives left = right =
			// 0, and then nothing is added.
			if (!(objROI.left < objROI.right)) {
				return true;
			} else {

				// Scale follows orientation, and the ROI is then converted to preview pixels.
				float scale;
				if (mImageInfo.isPortrait()) {
					scale = mImageInfo.getScale(true);
				} else {
					scale = mImageInfo.getScale(false);
				}
				objROI.left = (int)(objROI.left / scale);
				objROI.right = (int)(objROI.right / scale);
				objROI.top = (int)(objROI.top / scale);
				objROI.bottom = (int)(objROI.bottom / scale);

				if (mSticker == null) {
					mSticker = new Sticker[8];
					for (int i = 0; i < 8; i++)
						mSticker[i] = null;
					mNumSticker = 0;
				}

				// Takes the first free slot. Callers must keep fewer than 8 stickers, since a full
				// array leaves i at 8.
				int i;
				for (i = 0; i < 8; i++) {
					if (mSticker[i] == null)
						break;
				}

				// add sticker
				mSticker[i] = new Sticker(mView, objROI, mImageInfo, mMask,
						resId, false, dstPt);

				// save sticker param
				{
					// Sticker ROI and centre are canvas-relative; adding the canvas origin gives
					// view coordinates. For example, ROI left 50 with canvas left 20 draws at 70.
					Rect rect = new Rect();
					rect.left = mSticker[i].GetDestROI().left
							+ mImageInfo.getCanvasRoi().left;
					rect.right = mSticker[i].GetDestROI().right
							+ mImageInfo.getCanvasRoi().left;
					rect.top = mSticker[i].GetDestROI().top
							+ mImageInfo.getCanvasRoi().top;
					rect.bottom = mSticker[i].GetDestROI().bottom
							+ mImageInfo.getCanvasRoi().top;

					Point pt = new Point();
					pt.x = mImageInfo.getCanvasRoi().left
							+ mSticker[i].GetDestCenterPt().x;
					pt.y = mImageInfo.getCanvasRoi().top
							+ mSticker[i].GetDestCenterPt().y;

					// display sticker diagonal
					mSticker[i].setDrawBdry(rect);

					// display sticker cent pt
					mSticker[i].setDrawCenterPT(pt);

					// sticker rotation type
					mSticker[i].setDrawType(mTouchType);

					// offer view mode to draw
					mView.setStickerDrawBdry(rect, pt, mTouchType, i);

					// offer view angle to draw
					mView.setStickerAngle(mSticker[i].GetAngle(), i);

					// offer view bitmap to draw
					mView.setStickerObjectBitmap(mSticker[i].GetObjectBitmap(), i);
				}

				mCurrentSticker = i;
				mNumSticker++;

				// Save undo
				saveHistoryOfSticker();

				mView.setStickerFocusVisible(true);

				return true;
			}
		}
		return true;
	}

	/**
	 * Records a snapshot of every sticker, not only the new one. Without a history manager,
	 * nothing is saved and the undo and redo buttons stay unchanged.
	 */
	private void saveHistoryOfSticker() {
		HistoryManager mHistoryManager = mWS.getHistoryManager();

		if (mHistoryManager != null) {
			EventSticker es = new EventSticker(Mode.get());

			for(Sticker s : mSticker) {
				if(s != null) {
					StickerAndClipboard ss = new StickerAndClipboard();
					ss.setDestROI(s.GetDestROI(),mImageInfo.getScale());
					ss.setPoint(s.getDrawCenterPT(),mImageInfo.getCanvasRoi(),mImageInfo.getScale());
					ss.setAngle(s.GetAngle());
					ss.setResId(s.getCurrnetResId());
					es.addSticker(ss);
				}
			}

			mHistoryManager.saveHistory(es);
			mWS.getCustomBar().setUndoEnable(mHistoryManager.isUndoAble());
			mWS.getCustomBar().setRedoEnable(mHistoryManager.isRedoAble());
		}
	}

	/**
	 * Same snapshot as for stickers, keyed by each item's original path instead of a resource id.
	 */
	private void saveHistoryOfClipboard() {
		HistoryManager mHistoryManager = mWS.getHistoryManager();

		if (mHistoryManager != null) {
			EventClipboard es = new EventClipboard(Mode.get());

			for(Clipboard c : mClipboard) {
				if(c != null) {
					StickerAndClipboard ss = new StickerAndClipboard();
					ss.setDestROI(c.GetDestROI(),mImageInfo.getScale());
					ss.setPoint(c.getDrawCenterPT(),mImageInfo.getCanvasRoi(),mImageInfo.getScale());
					ss.setAngle(c.GetAngle());
					ss.setClipboardPath(c.getOrgPath());
					es.addClipboard(ss);
				}
			}

			mHistoryManager.saveHistory(es);
			mWS.getCustomBar().setUndoEnable(mHistoryManager.isUndoAble());
			mWS.getCustomBar().setRedoEnable(mHistoryManager.isRedoAble());
		}
	}

	public CopyPaste getCopyPaste() {
		return mCopyPaste;
	}

	public Crop getCrop() {
		return mCrop;
	}

	public void setCrop(Crop crop) {

		// The previous crop is destroyed before the reference is replaced; passing null just
		// clears it.
		if (mCrop != null) {
			mCrop.Destroy();
		}
		mCrop = null;

		mCrop = crop;
	}

	/**
	 * Inverts the image-to-view base matrix to map a view rectangle back to image pixels; edges
	 * are truncated toward zero.
	 */
	public Rect convertToOriginalRect(Rect rect) {

		RectF orgRect = new RectF(rect);
		RectF retRect = new RectF();

		Matrix invertMatrix = new Matrix();
		Matrix baseMatrix = new Matrix();

		mWS.getView().getFreeScaleBaseMatrix(
				mWS.getImageInfo().getImageWidth(),
				mWS.getImageInfo().getImageHeight(), baseMatrix);

		baseMatrix.invert(invertMatrix);

		invertMatrix.mapRect(retRect, orgRect);

		return (new Rect((int) retRect.left, (int) retRect.top,
				(int) retRect.right, (int) retRect.bottom));
	}

	public RectF convertToPreviewRect(Rect rect, Matrix matrix) {

		RectF orgRect = new RectF(rect);
		RectF retRect = new RectF();

		matrix.mapRect(retRect, orgRect);

		return retRect;
	}

	public Point convertToOriginalPoint(Point point) {

		Point retPt = new Point();
		float[] orgPts = new float[] { point.x, point.y };
		float[] retPts = new float[2];

		Matrix invertMatrix = new Matrix();
		Matrix baseMatrix = new Matrix();
		// The base matrix depends on view size, so the view size is set to the preview size first.
		// This changes the view's state as a side effect.
		mWS.getView().setViewWidth(mImageInfo.getSWidth());
		mWS.getView().setViewHeight(mImageInfo.getSHeight());

		mWS.getView().getFreeScaleBaseMatrix(
				mWS.getImageInfo().getImageWidth(),
				mWS.getImageInfo().getImageHeight(), baseMatrix);

		baseMatrix.invert(invertMatrix);

		invertMatrix.mapPoints(retPts, orgPts);

		retPt.set((int) retPts[0], (int) retPts[1]);

		return retPt;
	}

	public Point convertToPreviewPoint(Point point, Matrix matrix) {

		Point retPt = new Point();
		float[] orgPts = new float[] { point.x, point.y };
		float[] retPts = new float[2];

		matrix.mapPoints(retPts, orgPts);

		retPt.set((int) retPts[0], (int) retPts[1]);

		return retPt;
	}

	public float convertToOriginalSize(float size) { // to get Original size

		Matrix invertMatrix;
		Matrix baseMatrix;

		invertMatrix = new Matrix();
		baseMatrix = new Matrix();

		mWS.getView().setViewWidth(mImageInfo.getSWidth());
		mWS.getView().setViewHeight(mImageInfo.getSHeight());

		mWS.getView().getFreeScaleBaseMatrix(
				mWS.getImageInfo().getImageWidth(),
				mWS.getImageInfo().getImageHeight(), baseMatrix);

		baseMatrix.invert(invertMatrix);

		float[] values = new float[9];
		invertMatrix.getValues(values);

		// values[0] is the x scale, which holds only while the matrix has no rotation or skew. For
		// example, size 50 with an inverse x scale of 2 gives 100.
		size = size * values[0];

		return size;
	}

	public float convertToPreviewSize(float size, Matrix matrix) {

		float[] values = new float[9];
		matrix.getValues(values);

		// Same x-scale-only rule as convertToOriginalSize.
		size = size * values[0];

		return size;
	}

	public void saveHistoryOfCrop() {
		HistoryManager mHistoryManager = mWS.getHistoryManager();

		if (mHistoryManager != null) {
			// mCrop must be set whenever a history manager exists. Positions and corners are
			// stored in image pixels through the inverse base matrix.
			EventCrop es = new EventCrop(Mode.get(), mImageInfo,
					mCrop.getRotateTogle());
			es.setDestROI(convertToOriginalRect(mCrop.GetROI()));
			es.setPoint(convertToOriginalPoint(mCrop.GetCenterPt()));

			es.setPt1(convertToOriginalPoint(mCrop.GetDestPt1()));
			es.setPt2(convertToOriginalPoint(mCrop.GetDestPt2()));
			es.setPt3(convertToOriginalPoint(mCrop.GetDestPt3()));
			es.setPt4(convertToOriginalPoint(mCrop.GetDestPt4()));

			es.setAngle(mCrop.GetAngle());

			es.setTouchType(mTouchType);

			es.setFixedValue(mCrop.getFixedWidth(), mCrop.getFixedHeight());
			es.setOrientation(mImageInfo.isPortrait());

			mHistoryManager.saveHistory(es);
			mWS.getCustomBar().setUndoEnable(mHistoryManager.isUndoAble());
			mWS.getCustomBar().setRedoEnable(mHistoryManager.isRedoAble());
		}
	}

	public int getNumSticker() {
		return mNumSticker;
	}

	public void setNumSticker(int numSticker) {
		this.mNumSticker = numSticker;
	}

	public int getCurrentStickerIndex() {
		return mCurrentSticker;
	}

	public void setCurrentStickerIndex(int idxCur) {
		this.mCurrentSticker = idxCur;
	}

	/**
	 * Four fixed slots; counters are reset only when the array exists.
	 */
	public void reset_clipboard() {
		QuramUtil.LogD("Kestrel, EffectController : reset_clipboard");
		if (mClipboard != null) {
			for (int i = 0; i < 4; i++) {
				if (mClipboard[i] != null) {
					mClipboard[i].DestoryResource();
					mClipboard[i] = null;
				}
			}
			mClipboard = null;
			mNumClipboard = 0;
			mCurrentClipboard = -1;
		}
	}

	public boolean isInitClipboard() {
		QuramUtil.LogD("Kestrel, EffectController : isInitClipboard");
		if (mClipboard != null) {
			return true;
		} else {
			return false;
		}
	}
    private static int[] $SWITCH_TABLE$com$sec$android$mimage$photoretouching$menu$JBottomMenuFrameSubmenuType;

    /**
     * Applytype 1 blends every held clipboard into the image and then drops the array. Any other
     * value loads the object at path, fits it into the image, centres it and puts it in the first
     * free of four slots. Every path returns true.
     */
    public boolean apply_clipboard(int applytype, String path) {
    	
    	if(applytype == 1)
    	{    	    		
    		if(mClipboard!=null)
    		{
		    	Rect objROI = new Rect();
		    	Util.get_objectROI(objROI);   
				for(int i=0;i<4;i++)
				{
					if(mClipboard[i]!=null)
					{
						mClipboard[i].run_blending_org( mCopyInfo, mImageInfo, objROI, mMask );
					}
				}
    			mClipboard = null;
				return true;
    		}
    	}	
    	else
    	{
    		Rect objROI = new Rect();		
    		int objWidth, objHeight;
    		float fRatio = 0;
    		int tempWidth, tempHeight;
    		
    		BitmapFactory.Options opt = new BitmapFactory.Options();
    		// This decode reads only the size and allocates no pixels. If the file cannot be
    		// decoded, outWidth and outHeight come back as -1, and the empty-box check below then
    		// skips adding anything.
    		opt.inJustDecodeBounds = true;    		
    		BitmapFactory.decodeFile(path, opt);
    		
    		objWidth = opt.outWidth;
    		objHeight = opt.outHeight;    			
			if(objWidth > mImageInfo.getImageWidth() || objHeight > mImageInfo.getImageHeight())
			{
				// This scales along the axis that overflows by more relative to the image. For an
				// image of 1000x800 and an object of 2000x900, the width is 1000, the ratio is 0.5
				// and the height is 450. For an image of 1000x100 and an object of 1200x150, the
				// height factor of 1.5 beats the width factor of 1.2, so the size becomes 800x100.
				if( (long)objWidth * mImageInfo.getImageHeight() > (long)objHeight * mImageInfo.getImageWidth() )
				{
					tempWidth = mImageInfo.getImageWidth();
					fRatio = (float)mImageInfo.getImageWidth() / (float)objWidth;    				
					tempHeight = (int) ( (float)objHeight * fRatio ); 						
				}
				else
				{
					tempHeight = mImageInfo.getImageHeight();
					fRatio = (float)mImageInfo.getImageHeight() / (float)objHeight;    				
					tempWidth = (int) ( (float)objWidth * fRatio ); 						
				}
				
				
			}
			else
			{    				   				
				tempWidth = objWidth;
				tempHeight = objHeight; 
				
			}
			
			if( objWidth < objHeight)
				fRatio = (float)objWidth/ (float)tempWidth;
			else				
				fRatio = (float)objHeight/ (float)tempHeight;						

			
    		// This centres the box. A negative offset only happens when the box is larger than the
    		// image, and it is clamped to 0 next.
    		int left = (mImageInfo.getImageWidth()-tempWidth)/2;
    		int top = (mImageInfo.getImageHeight()-tempHeight)/2;
    		
    		objROI.left = left;
    		objROI.right = left + tempWidth;
    		objROI.top = top;
    		objROI.bottom =top + tempHeight;
    	
			if(objROI.left<0)
				objROI.left=0;
			// Right and bottom are clamped to the last pixel index, so a box as wide as the image
			// ends one pixel short.
			if(objROI.right >= mImageInfo.getImageWidth())
				objROI.right=mImageInfo.getImageWidth()-1;
			if(objROI.top <0)
				objROI.top=0;
			if(objROI.bottom >= mImageInfo.getImageHeight())
				objROI.bottom=mImageInfo.getImageHeight()-1;
				
			// Only the horizontal extent is checked. A -1 width from a failed decode makes right
			// fall below left here.
			if(objROI.left<objROI.right)
			{
		    	float fImageScale;
		    	if(mImageInfo.isPortrait())
		    		fImageScale = mImageInfo.getScale(true);
		    	else
		    		fImageScale = mImageInfo.getScale(false);
		    	
				// Divides by the orientation's scale to move the box out of image pixels. With a
				// scale of 2, a left of 100 becomes 50.
				objROI.left = (int)(objROI.left / fImageScale);
				objROI.right = (int)(objROI.right / fImageScale);
				objROI.top = (int)(objROI.top / fImageScale);
				objROI.bottom = (int)(objROI.bottom / fImageScale);
	
		    	int i=0;		
		    	// The slots are created lazily, and the count is reset only here.
		    	if(mClipboard==null)
		    	{
		    		mClipboard = new Clipboard[4];
					for(i=0;i<4;i++)
					{
						mClipboard[i]=null;
					}			
					mNumClipboard=0;
		    	}
		    	
				// Find the first free clipboard slot.
				for(i=0;i<4;i++)
				{
					if(mClipboard[i] == null)
					{
						break;
					}
				}
				mClipboard[i] = new Clipboard(mView, objROI, mImageInfo, mMask, path, false);
				
	        	Rect rect = new Rect();
	        	// The destination box is relative to the canvas ROI. Adding the ROI's offset gives
	        	// view coordinates for drawing.
	        	rect.left   = mClipboard[i].GetDestROI().left   + mImageInfo.getCanvasRoi().left;			
	        	rect.right  = mClipboard[i].GetDestROI().right  + mImageInfo.getCanvasRoi().left;
	        	rect.top    = mClipboard[i].GetDestROI().top    + mImageInfo.getCanvasRoi().top;
	        	rect.bottom = mClipboard[i].GetDestROI().bottom + mImageInfo.getCanvasRoi().top;
	        	
	        	Point pt = new Point();
	        	pt.x = mImageInfo.getCanvasRoi().left + mClipboard[i].GetDestCenterPt().x;
	        	pt.y = mImageInfo.getCanvasRoi().top + mClipboard[i].GetDestCenterPt().y;
	           	        	
	        	mClipboard[i].setDrawBdry(rect);
	        	mClipboard[i].setDrawCenterPT(pt);
	        	mClipboard[i].setDrawType(mTouchType);
	        	
	        	// Clipboards use the view's sticker slots at the same index i.
	        	mView.setStickerDrawBdry(rect,  pt,  mTouchType, i);
	        	mView.setStickerAngle(mClipboard[i].GetAngle(), i);
	        	mView.setStickerObjectBitmap(mClipboard[i].GetObjectBitmap(), i);
	        	mCurrentClipboard = i;
	    		mNumClipboard ++;
	    		// The history is saved after the count has been incremented.
	    		saveHistoryOfClipboard();
	        	return true;
			}
    	}
        return true;
    }

    public int getNumClipboard() {
		return mNumClipboard;
	}

	public void setNumClipboard(int numClip) {
		mNumClipboard = numClip;
	}    

	public int getCurrentClipboardIndex()
	{
		return mCurrentClipboard;
	}
	
	public void setCurrentClipboardIndex(int curIdx)
	{
		mCurrentClipboard = curIdx;
	}		    

	/**
	 * Type 0 writes the preview from SBuff into SOutBuff and repaints. Type 1 adjusts the full
	 * image in place. Other types do nothing but still return true.
	 */
	public synchronized boolean apply_auto_adjust(int type) {
        switch (type) {
            case 0:
                Engine.applyAutoAdjust(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight());
                startApplyAnotherBuffer();
                mView.postInvalidate();
                break;

            case 1:
            	Engine.applyAutoAdjust(mImageInfo.getImageBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight());
                break;
        }

        return true;
    }

    public boolean apply_lomo(int type) {
        return true;
    }
    
    public synchronized boolean control_temperature(int type, int step)
    {

    	switch(type)
    	{
    	case 0:
    		mStep = step;
    		Rect rtROI = new Rect();
        	Util.get_objectROI(rtROI);
           	// The object ROI is in image pixels, so it is divided down for the preview buffers.
           	// The full-image call in case 1 uses it unscaled.
           	rtROI.left = (int)(rtROI.left / mImageInfo.getScale());
        	rtROI.right = (int)(rtROI.right / mImageInfo.getScale());
        	rtROI.top = (int)(rtROI.top / mImageInfo.getScale());
        	rtROI.bottom = (int)(rtROI.bottom / mImageInfo.getScale());
    		Engine.controlTemperature(mImageInfo.getSBuff(), mMask.getSBuff(false),mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), step, rtROI);
    		postApplyEffectToCanvas();
    		break;
    	case 1:	    	
        	Rect objROI = new Rect();
        	Util.get_objectROI(objROI);
    		Engine.controlTemperature(mImageInfo.getImageBuff(), mMask.getBuff(),mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), step, objROI);
        	break;
    	}    	
        return true;
    }     
    

    /**
     * Type 0 must run before type 1 with the same frame choice. Only type 0 fills the cached
     * mFrameNN bitmaps that getFrameBitmap copies.
     */
    public synchronized boolean apply_frames(int type) {
        switch (type) {
            case 0:
            	// Draws the preview output into the draw bitmap at the canvas ROI offset before
            	// the frame overlay is set.
            	mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
            	// The switch table maps the enum ordinal to a 1-based case. Case 1 clears the
            	// frame, and case n applies frame index n-2.
            	switch (mFrameType.ordinal() + 1) {
            	case 1:
            		mView.setFrame(null);
            		break;
            	case 2:
            		mFrame = new Frame(mView.getContext());
            		mFrame01 = mFrame.frameApply(mImageInfo, 0);
            		mView.setFrame(mFrame01);            		
            		break;
            	case 3:
            		mFrame = new Frame(mView.getContext());
            		mFrame02 = mFrame.frameApply(mImageInfo, 1);
            		mView.setFrame(mFrame02);
            		break;
            	case 4:
            		mFrame = new Frame(mView.getContext());
            		mFrame03 = mFrame.frameApply(mImageInfo, 2);
            		mView.setFrame(mFrame03);
            		break;
            	case 5:
            		mFrame = new Frame(mView.getContext());
            		mFrame04 = mFrame.frameApply(mImageInfo, 3);
            		mView.setFrame(mFrame04);
            		break;
            	case 6:
            		mFrame = new Frame(mView.getContext());
            		mFrame05 = mFrame.frameApply(mImageInfo, 4);
            		mView.setFrame(mFrame05);
            		break;
            	case 7:
            		mFrame = new Frame(mView.getContext());
            		mFrame06 = mFrame.frameApply(mImageInfo, 5);
            		mView.setFrame(mFrame06);
            		break;
            	case 8:
            		mFrame = new Frame(mView.getContext());
            		mFrame07 = mFrame.frameApply(mImageInfo, 6);
            		mView.setFrame(mFrame07);
            		break;
            	case 9:
            		mFrame = new Frame(mView.getContext());
            		mFrame08 = mFrame.frameApply(mImageInfo, 7);
            		mView.setFrame(mFrame08);
            		break;
            	case 10:
            		mFrame = new Frame(mView.getContext());
            		mFrame09 = mFrame.frameApply(mImageInfo, 8);
            		mView.setFrame(mFrame09);
            		break;
            	case 11:
            		mFrame = new Frame(mView.getContext());
            		mFrame10 = mFrame.frameApply(mImageInfo, 9);
            		mView.setFrame(mFrame10);
            		break;
            	}
                break;

            case 1:
            	int imgW = mImageInfo.getImageWidth();
            	int imgH = mImageInfo.getImageHeight();

            	Bitmap bitmap_tmp = getFrameBitmap();
            	if(bitmap_tmp !=null)
            	{            	
            		// Scaled to the image size so frame and image pixels match one to one by
            		// index.
            		Bitmap bitmap_frame = Bitmap.createScaledBitmap(bitmap_tmp, imgW, imgH, true);            		

            		int[] pix = new int[imgW * imgH]; 
            		System.arraycopy(mImageInfo.getImageBuff(),0,pix,0,imgW*imgH);

            		bitmap_frame.getPixels(pix, 0, imgW, 0, 0, imgW, imgH);

            		for(int y=0; y<imgH; y++)
            		{			
            			for(int x=0; x<imgW; x++)
            			{	
            				int argb;
            				int pix_img, a_img, r_img, g_img, b_img;
            				int pix_frame, a_frame, r_frame, g_frame, b_frame;

            				// Get pixel from image buffer.
            				pix_img = mImageInfo.getImageBuff()[y*imgW+x];
            				a_img  = (pix_img >> 24) & 0x000000ff;
            				r_img = (pix_img >> 16) & 0x000000ff;
            				g_img = (pix_img >> 8)  & 0x000000ff;
            				b_img  = (pix_img >> 0)  & 0x000000ff;

            				// Get pixel from frame buffer.
            				pix_frame = pix[y*imgW+x];
            				a_frame  = (pix_frame >> 24) & 0xff;
            				r_frame = (pix_frame >> 16) & 0xff;
            				g_frame = (pix_frame >> 8)  & 0xff;
            				b_frame  = (pix_frame >> 0)  & 0xff;

            				// Where the image is fully transparent, the frame pixel replaces it
            				// whole.
            				if(a_img == 0)	{
            					argb = pix_frame;
            				}
            				else {
            					// Keeps the image's alpha. Each channel is weighted by alpha,
            					// shifted right by 8 (divided by 256) and masked to one byte.
            					argb  = (0xff000000 & pix_img);
            					argb += (((int)((a_frame*r_frame + (a_frame^a_img)*r_img)>>8)&0x000000ff)<<16);
            					argb += (((int)((a_frame*g_frame + (a_frame^a_img)*g_img)>>8)&0x000000ff)<<8);
            					argb += (((int)((a_frame*b_frame + (a_frame^a_img)*b_img)>>8)&0x000000ff)<<0);
            				}

            				mImageInfo.getImageBuff()[y*imgW+x] = argb;
            			}
            		}
            	}
        		break;
            	
        }
        return true;
    }

    /**
     * Does nothing unless the engine exists, is initialized and has found a face. Type 1 applies
     * all four stored steps to the full image, type 0 previews, and type 2 resets the steps and
     * reinitializes.
     */
    public synchronized boolean apply_beautyFace(int type, int step) {
        mStep = step;
        if (FS != null && isFSInitialized && bFaceDetected) {
            float param_val = 0.0f;
            if (type == 1) {
                int width = mImageInfo.getImageWidth();
                int height = mImageInfo.getImageHeight();

                // SetParam ids: 0 nose, 2 eye, 5 face shape, 6 mouth

                param_val = (mBeautyFaceEyeStep - 10) * -0.02f;
                // The parameter is (step - 10) times a negative factor, so step 10 gives 0. With
                // the eye factor 0.02, step 0 gives 0.2 and step 20 gives -0.2.
                FS.SetParam(2, param_val);

                param_val = (mBeautyFaceNoseStep - 10) * -0.01f;
                FS.SetParam(0, param_val);

                param_val = (mBeautyFaceMouthStep - 10) * -0.005f;
                FS.SetParam(6, param_val);

                param_val = (mBeautyFaceShapeStep - 10) * -0.002f;
                FS.SetParam(5, param_val);
                FS.GetResultImage(width, height, mImageInfo.getImageBuff());
            } else if (type == 0) {
                // After a restart, all four stored steps are replayed once before the preview is
                // rendered.
                if (isRestart) {
                    param_val = (mBeautyFaceEyeStep - 10) * -0.02f;
                    FS.SetParam(2, param_val);

                    param_val = (mBeautyFaceNoseStep - 10) * -0.01f;
                    FS.SetParam(0, param_val);

                    param_val = (mBeautyFaceMouthStep - 10) * -0.005f;
                    FS.SetParam(6, param_val);

                    param_val = (mBeautyFaceShapeStep - 10) * -0.002f;
                    FS.SetParam(5, param_val);

                    isRestart = false;
                } else {
                	// Only the feature for the current submenu takes the new step. The others keep
                	// their stored values for the final apply.
                	switch (Mode.getSub()) {
            		case Mode.BEAUTY_FACE_EYE:
                        param_val = (mStep - 10) * -0.02f;
                        FS.SetParam(2, param_val);
                        mBeautyFaceEyeStep = mStep;
            			break;
            		case Mode.BEAUTY_FACE_NOSE:
                        param_val = (mStep - 10) * -0.01f;
                        FS.SetParam(0, param_val);
                        mBeautyFaceNoseStep = mStep;
            			break;
            		case Mode.BEAUTY_FACE_MOUTH:
                        param_val = (mStep - 10) * -0.005f;
                        FS.SetParam(6, param_val);
                        mBeautyFaceMouthStep = mStep;
            			break;
            		case Mode.BEAUTY_FACE_SHAPE:
                        param_val = (mStep - 10) * -0.002f;
                        FS.SetParam(5, param_val);
                        mBeautyFaceShapeStep = mStep;
            			break;
            		default:
            			initFS(2);
                        setUserImageFS(2);
                        mImageInfo.setSOutBuff(mImageInfo.getSImage());
            			break;
            		}
                }
                FS.GetResultImage(mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getSOutBuff());

                postApplyEffectToCanvas();
            } else if (type == 2) {
                resetFaceBeautyStep();
                initFS(2);
                setUserImageFS(2);
            }
        }
        return true;
    }

    public synchronized boolean apply_faceReshape(int applyType, int modeIndex) {
        if (FS != null && isFSInitialized && bFaceDetected) {
            if (applyType == 1) {
                FS.SetStarTemplate(mStep);
                FS.GetResultImage(mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mImageInfo.getImageBuff());
            } else if (applyType == 0) {
                if (isRestart) {
                    isRestart = false;
                }
                switch (Mode.getSub()) {
            		case Mode.FACE_RESHAPE_MAN1:
            			mStep = 0;
                        FS.SetStarTemplate(mStep);
            			break;
            		case Mode.FACE_RESHAPE_MAN2:
            			mStep = 1;
                        FS.SetStarTemplate(mStep);
            			break;
            		case Mode.FACE_RESHAPE_WOMAN1:
            			mStep = 2;
                        FS.SetStarTemplate(mStep);
            			break;
            		case Mode.FACE_RESHAPE_WOMAN2:
            			mStep = 3;
                        FS.SetStarTemplate(mStep);
            			break;
            		default:
            			mStep = -1;
            			break;
            		}                    

                // -1 marks a submenu without a template, so the preview falls back to the
                // reinitialized source image.
                if (mStep == -1) {
                    initFS(2);
                    setUserImageFS(2);
                    mImageInfo.setSOutBuff(mImageInfo.getSImage());
                } else {
                    FS.GetResultImage(mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getSOutBuff());
                }

                postApplyEffectToCanvas();
            } else if (applyType == 2) {
                initFS(2);
                setUserImageFS(2);
            }
        }
        return true;
    }

    /**
     * Returns a mutable ARGB_8888 copy, so the caller can alter pixels without touching the cached
     * frame. Case 1 returns null, and an unmapped ordinal returns the previous bitmap.
     */
    public Bitmap getFrameBitmap() {    	
        switch (mFrameType.ordinal() + 1) {
        case 1:
        	mFrameBitmap = null;
        	break;
        case 2:
        	mFrameBitmap = mFrame01.copy(Bitmap.Config.ARGB_8888, true);
        	break;
        case 3:
        	mFrameBitmap = mFrame02.copy(Bitmap.Config.ARGB_8888, true);
        	break;
        case 4:
        	mFrameBitmap = mFrame03.copy(Bitmap.Config.ARGB_8888, true);
        	break;
        case 5:
        	mFrameBitmap = mFrame04.copy(Bitmap.Config.ARGB_8888, true);
        	break;
        case 6:
        	mFrameBitmap = mFrame05.copy(Bitmap.Config.ARGB_8888, true);
        	break;
        case 7:
        	mFrameBitmap = mFrame06.copy(Bitmap.Config.ARGB_8888, true);
        	break;
        case 8:
        	mFrameBitmap = mFrame07.copy(Bitmap.Config.ARGB_8888, true);
        	break;
        case 9:
        	mFrameBitmap = mFrame08.copy(Bitmap.Config.ARGB_8888, true);
        	break;
        case 10:
        	mFrameBitmap = mFrame09.copy(Bitmap.Config.ARGB_8888, true);
        	break;
        case 11:
        	mFrameBitmap = mFrame10.copy(Bitmap.Config.ARGB_8888, true);
        	break;        	
        }  
    	return mFrameBitmap;
    }
    

		
	public void deleteCurrentSticker()
	{
    	// This is a no-op when nothing is selected (-1) or the count is not positive.
    	if(mCurrentSticker == -1 || mNumSticker<=0)
    	{
    	}
    	else
    	{
    		if( mSticker[mCurrentSticker] != null )
    		{
    			mSticker[mCurrentSticker].DestoryResource();
    			mSticker[mCurrentSticker] = null;    				
    			// The count drops only when the slot was filled, but compaction and the repaint
    			// run either way.
    			mNumSticker --;
    			mCurrentSticker = -1;
    		}
    		sortStickerList();
    		mView.postInvalidate();
    	}	    		
	}	

	/**
	 * One pass moves a single gap to the end: [A, null, B, C] becomes [A, B, C, null]. Deletes
	 * make one gap at a time, so one pass keeps the array packed. The view's bitmaps are moved in
	 * step.
	 */
	private void sortStickerList()
	{
		if(mSticker!=null)
		{
			int mMax=mSticker.length-1;
			for(int i=0;i<mMax;i++)
			{
				if( mSticker[i]==null && (mSticker[i+1]!=null) )
				{
					mSticker[i] = mSticker[i+1];
					mSticker[i+1]=null;
					mView.sortStickerObjectBitmap(i);					
				}
			}
		}
	}


	/**
	 * Unlike stickers, clipboards are not compacted. The emptied slot is reused by the first-free
	 * search in apply_clipboard.
	 */
	public void deleteCurrentClipboard()
	{
    	if(mCurrentClipboard == -1 || mNumClipboard<=0)
    	{
    	}
    	else
    	{

    		mClipboard[mCurrentClipboard].DestoryResource();
    		mClipboard[mCurrentClipboard] = null;    				
    		mNumClipboard --;
			mCurrentClipboard = -1;

    		mView.postInvalidate();
    	}	    		
	}

    public boolean touch_down(float xLocation, float yLocation) {
        switch (mAction) {
            // darken / light brush
            case Mode.DARKEN:
            case Mode.LIGHTEN:
                darkenNLight(0, xLocation, yLocation);
                break;
            // splash brush
            case Mode.SPLASH:
                splash(0, xLocation, yLocation);
                break;
            // pixelize brush
            case Mode.PIXELIZE:
                pixelize(0, xLocation, yLocation);
                break;
            // stickers
            case Mode.STICKER:
                // The selection is cleared on every touch-down, so a sticker is only selected
                // again if the scan below hits it.
                mCurrentSticker = -1;
                // Touch points arrive in view coordinates and are shifted into image coordinates
                // by the canvas ROI origin. The boundaries built below add that origin back. For
                // example, with the ROI at (40, 100), a touch at (140, 300) becomes (100, 200),
                // and a DestROI left of 10 draws at x 50.
                final float sxLocation = xLocation - mImageInfo.getCanvasRoi().left;
                final float syLocation = yLocation - mImageInfo.getCanvasRoi().top;

                if (mSticker != null) {
                    if (mCurrentSticker != -1)
                        mTouchType = mSticker[mCurrentSticker].InitMoveObject(sxLocation, syLocation);
                    else
                        mTouchType = 0;

                    // A touch type below 1 means no object was hit. Focus is hidden until the scan
                    // finds a sticker under the finger.
                    if (mTouchType < 1) {
                        mView.setStickerFocusVisible(false);
                        // topmost sticker first
                        for (int i = 7; i >= 0; i--) {
                            if (mSticker[i] != null) {
                                mTouchType = mSticker[i].InitMoveObject(sxLocation, syLocation);
                                if (mTouchType >= 1) {
                                    mCurrentSticker = i;
                                    // After a new sticker is selected, every non-null slot's
                                    // stored boundary, center, type, angle and bitmap is pushed
                                    // back into the view. The values saved through setDrawBdry,
                                    // setDrawCenterPT and setDrawType must therefore stay current,
                                    // or other stickers redraw at stale places. This loop assumes
                                    // mSticker has at least 8 slots.
                                    for (int j = 0; j < 8; j++) {
                                        if (mSticker[j] != null) {
                                            mView.setStickerDrawBdry(mSticker[j].getDrawBdry(), mSticker[j].getDrawCenterPT(),
                                                    mSticker[j].getDrawType(), j);
                                            mView.setStickerAngle(
                                                    mSticker[j].GetAngle(), j);
                                            mView.setStickerObjectBitmap(
                                                    mSticker[j].GetObjectBitmap(), j);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        mView.postInvalidate();
                    }

                    // mTouchType is kept after touch-down because touch_move only continues a drag
                    // when it is 1 or more.
                    if (mTouchType >= 1) {
                        mView.setStickerFocusVisible(true);
                        // touch type 6 is the delete handle of the object
                        if (mTouchType != 6) {
                            QuramUtil.LogD("Alex, EffectController 10 : mCurrentSticker : " + mCurrentSticker);
                            // The delete handle (type 6) never starts a move here. touch_move also
                            // skips type 6, so the object stays put for the whole gesture.
                            mSticker[mCurrentSticker].StartMoveObject(sxLocation, syLocation, mImageInfo, mImageInfo.getSOutBuff());
                            // Copies an SWidth by SHeight block from the output buffer, with a row
                            // stride of SWidth, to the canvas ROI origin. The draw bitmap must
                            // reach at least ROI left plus SWidth and ROI top plus SHeight.
                            mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());

                            Rect curDrawBdry = new Rect();
                            curDrawBdry.left = mSticker[mCurrentSticker].GetDestROI().left + mImageInfo.getCanvasRoi().left;
                            curDrawBdry.right = mSticker[mCurrentSticker].GetDestROI().right + mImageInfo.getCanvasRoi().left;
                            curDrawBdry.top = mSticker[mCurrentSticker].GetDestROI().top + mImageInfo.getCanvasRoi().top;
                            curDrawBdry.bottom = mSticker[mCurrentSticker].GetDestROI().bottom + mImageInfo.getCanvasRoi().top;
                            
                            Point curDrawCenter = new Point();
                            curDrawCenter.x = mImageInfo.getCanvasRoi().left + mSticker[mCurrentSticker].GetDestCenterPt().x;
                            curDrawCenter.y = mImageInfo.getCanvasRoi().top + mSticker[mCurrentSticker].GetDestCenterPt().y;

                            mSticker[mCurrentSticker].setDrawBdry(curDrawBdry);
                            mSticker[mCurrentSticker].setDrawCenterPT(curDrawCenter);
                            mSticker[mCurrentSticker].setDrawType(mTouchType);
                            
                            mView.setStickerDrawBdry(curDrawBdry, curDrawCenter, mTouchType, mCurrentSticker);
                            mView.setStickerAngle(mSticker[mCurrentSticker].GetAngle(), mCurrentSticker);
                            mView.postInvalidate();
                        }
                    }
                }
                break;
            // copy and paste
            case Mode.COPY_TO_ORG:
            case Mode.COPY_TO_ANOTHER: {
                final float cxLocation = xLocation - mImageInfo.getCanvasRoi().left;
                final float cyLocation = yLocation - mImageInfo.getCanvasRoi().top;

                if (mCopyPaste != null) {
                    // Copy-paste has a single object, so there is no scan: a miss leaves
                    // mTouchType below 1 and nothing moves.
                    mTouchType = mCopyPaste.InitMoveObject(cxLocation, cyLocation);
                    if (mTouchType >= 1) {

                        mCopyPaste.StartMoveObject(cxLocation, cyLocation, mImageInfo, mImageInfo.getSOutBuff());
                        mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top,
                                mImageInfo.getSWidth(), mImageInfo.getSHeight());

                        Rect curDrawBdry = new Rect();
                        curDrawBdry.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
                        curDrawBdry.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
                        curDrawBdry.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
                        curDrawBdry.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;

                        Point curDrawCenter = new Point();
                        // Copy-paste uses GetCenterPt, while stickers and clipboards use
                        // GetDestCenterPt.
                        curDrawCenter.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
                        curDrawCenter.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;

                        mView.setDrawBdry(curDrawBdry, curDrawCenter, mTouchType);
                        mView.setAngle(mCopyPaste.GetAngle());
                        mView.postInvalidate();
                    }
                }
            }
                break;
            // clipboard objects
            case Mode.CLIPBOARD: {
                final float xLoc = xLocation - mImageInfo.getCanvasRoi().left;
                final float yLoc = yLocation - mImageInfo.getCanvasRoi().top;

                if (mClipboard != null) {
                    // Unlike stickers, the clipboard selection is not reset on touch-down. The
                    // object that was selected last gets the first hit test, and the scan runs
                    // only when it misses or nothing is selected.
                    if (mCurrentClipboard != -1)
                        mTouchType = mClipboard[mCurrentClipboard].InitMoveObject(xLoc, yLoc);
                    else
                        mTouchType = 0;

                    if (mTouchType < 1) {
                        // Scans from the lowest slot, so the first hit in index order wins. This
                        // assumes mClipboard has at least 4 slots.
                        for (int i = 0; i < 4; i++) {
                            if (mClipboard[i] != null) {
                                mTouchType = mClipboard[i].InitMoveObject(xLoc, yLoc);
                                if (mTouchType >= 1) {
                                    mCurrentClipboard = i;
                                    for (int j = 0; j < 4; j++) {
                                        if (mClipboard[j] != null) {
                                            mView.setStickerDrawBdry(mClipboard[j].getDrawBdry(), mClipboard[j]
                                                    .getDrawCenterPT(), mClipboard[j].getDrawType(), j);
                                            mView.setStickerAngle(mClipboard[j].GetAngle(), j);
                                            mView.setStickerObjectBitmap(mClipboard[j].GetObjectBitmap(), j);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        mView.postInvalidate();
                    }

                    if (mTouchType >= 1) {
                        // touch type 6 is the delete handle of the object
                        if (mTouchType == 6) {
                            // For a clipboard, the delete handle removes the selected object, and
                            // history is saved only after the delete call returns.
                            deleteCurrentClipboard();
                            saveHistoryOfClipboard();
                        } else {
                            mClipboard[mCurrentClipboard].StartMoveObject(xLoc, yLoc, mImageInfo, mImageInfo.getSOutBuff());
                            mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                                    mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                                    mImageInfo.getSHeight());

                            Rect curDrawBdry = new Rect();
                            curDrawBdry.left = mClipboard[mCurrentClipboard].GetDestROI().left + mImageInfo.getCanvasRoi().left;
                            curDrawBdry.right = mClipboard[mCurrentClipboard].GetDestROI().right + mImageInfo.getCanvasRoi().left;
                            curDrawBdry.top = mClipboard[mCurrentClipboard].GetDestROI().top + mImageInfo.getCanvasRoi().top;
                            curDrawBdry.bottom = mClipboard[mCurrentClipboard].GetDestROI().bottom
                                    + mImageInfo.getCanvasRoi().top;
                            Point curDrawCenter = new Point();
                            curDrawCenter.x = mImageInfo.getCanvasRoi().left + mClipboard[mCurrentClipboard].GetDestCenterPt().x;
                            curDrawCenter.y = mImageInfo.getCanvasRoi().top + mClipboard[mCurrentClipboard].GetDestCenterPt().y;

                            mClipboard[mCurrentClipboard].setDrawBdry(curDrawBdry);
                            mClipboard[mCurrentClipboard].setDrawCenterPT(curDrawCenter);
                            mClipboard[mCurrentClipboard].setDrawType(mTouchType);
                            mView.setStickerDrawBdry(curDrawBdry, curDrawCenter, mTouchType, mCurrentClipboard);
                            mView.setStickerAngle(mClipboard[mCurrentClipboard].GetAngle(), mCurrentClipboard);
                            mView.postInvalidate();
                        }
                    }
                }
            }
                break;
            // crop modes
            case Mode.CROP_RECTANGLE:
            case Mode.CROP_RECT_FREE:
            case Mode.CROP_ONEBYONE:
            case Mode.CROP_THREEBYFOUR:
            case Mode.CROP_NINEBYSIXTEEN:
            case Mode.CROP_DYNAMIC_RATIO:
            case Mode.CROP_AUTO_REFRAME:
                float Xloc = xLocation - mImageInfo.getCanvasRoi().left;
                float Yloc = yLocation - mImageInfo.getCanvasRoi().top;

                // mCrop is used without a null check, so it must be set before any crop mode is
                // active. The crop object is always hit-tested directly.
                mTouchType = mCrop.InitMoveObject(Xloc, Yloc, mImageInfo);
                if (mTouchType >= 1) {

                    mCrop.StartMoveObject(Xloc, Yloc, mImageInfo);

                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mCrop.GetCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mCrop.GetCenterPt().y;
                    // The crop boundary comes from GetDrawROI rather than from an offset DestROI.
                    // Only the center is shifted by the canvas ROI origin here.
                    mView.setCropBdry(mCrop.getGrayBackgroundPort(), mCrop.GetDrawROI(mImageInfo),
                            curDrawCenter, mTouchType);
                    mView.setAngle(mCrop.GetAngle());
                    mView.postInvalidate();
                }
                break;

            default:
                break;
        }
        // Always reports the event as consumed, whatever the mode and whether anything was hit.
        return true;
    }

    /**
     * Continues the gesture begun in touch_down using the mTouchType and selection it left behind.
     * Brush modes paint on every move, just as on touch-down.
     */
    public boolean touch_move(float xLocation, float yLocation) {
        switch (mAction) {
            case Mode.DARKEN:
            case Mode.LIGHTEN:
                darkenNLight(0, xLocation, yLocation);
                break;
            case Mode.SPLASH:
                QuramUtil.LogD("AB touchMove");
                splash(0, xLocation, yLocation);
                break;
            case Mode.PIXELIZE:
                pixelize(0, xLocation, yLocation);
                break;
            case Mode.STICKER:
                // The delete handle (type 6) and an empty selection are skipped, so a touch that
                // began on the delete handle or on nothing does not drag.
                if (mTouchType >= 1 && mCurrentSticker != -1 && mTouchType != 6) {

                    final float sXloc = xLocation - mImageInfo.getCanvasRoi().left;
                    final float sYloc = yLocation - mImageInfo.getCanvasRoi().top;

                    mSticker[mCurrentSticker].StartMoveObject(sXloc, sYloc, mImageInfo, mImageInfo.getSOutBuff());
                    // The draw bitmap is cleared before the buffer is copied back, so pixels
                    // outside the copied block from the previous frame do not remain. touch_down
                    // does not clear it.
                    mImageInfo.getDrawBitmap().eraseColor(0x00000000);

                    mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                            mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                            mImageInfo.getSHeight());

                    Rect curDrawBdry = new Rect();
                    curDrawBdry.left = mSticker[mCurrentSticker].GetDestROI().left + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.right = mSticker[mCurrentSticker].GetDestROI().right + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.top = mSticker[mCurrentSticker].GetDestROI().top + mImageInfo.getCanvasRoi().top;
                    curDrawBdry.bottom = mSticker[mCurrentSticker].GetDestROI().bottom + mImageInfo.getCanvasRoi().top;
                    
                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mSticker[mCurrentSticker].GetDestCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mSticker[mCurrentSticker].GetDestCenterPt().y;

                    mSticker[mCurrentSticker].setDrawBdry(curDrawBdry);
                    mSticker[mCurrentSticker].setDrawCenterPT(curDrawCenter);
                    mSticker[mCurrentSticker].setDrawType(mTouchType);
                    
                    mView.setStickerDrawBdry(curDrawBdry, curDrawCenter, mTouchType, mCurrentSticker);
                    mView.setStickerAngle(mSticker[mCurrentSticker].GetAngle(), mCurrentSticker);
                }
                // The view is invalidated on every move in this mode, even when nothing was
                // dragged.
                mView.postInvalidate();
                break;
            case Mode.COPY_TO_ORG:
            case Mode.COPY_TO_ANOTHER:
                // Copy-paste checks only the touch type, since touch_down never selects a slot
                // here.
                if (mTouchType >= 1) {
                    final float sXloc = xLocation - mImageInfo.getCanvasRoi().left;
                    final float sYloc = yLocation - mImageInfo.getCanvasRoi().top;

                    mCopyPaste.StartMoveObject(sXloc, sYloc, mImageInfo, mImageInfo.getSOutBuff());
                    mImageInfo.getDrawBitmap().eraseColor(0x00000000);

                    mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                            mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                            mImageInfo.getSHeight());

                    Rect curDrawBdry = new Rect();
                    curDrawBdry.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
                    curDrawBdry.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;
                    
                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;

                    mView.setDrawBdry(curDrawBdry, curDrawCenter, mTouchType);
                    mView.setAngle(mCopyPaste.GetAngle());
                }
                mView.postInvalidate();
                break;
            case Mode.CLIPBOARD:
                // The same guard as the sticker case: a move needs a hit, a selected slot, and a
                // touch type other than the delete handle.
                if (mTouchType >= 1 && mCurrentClipboard != -1 && mTouchType != 6) {
                    final float cXloc = xLocation - mImageInfo.getCanvasRoi().left;
                    final float cYloc = yLocation - mImageInfo.getCanvasRoi().top;

                    mClipboard[mCurrentClipboard].StartMoveObject(cXloc, cYloc, mImageInfo, mImageInfo.getSOutBuff());
                    mImageInfo.getDrawBitmap().eraseColor(0x00000000);
                    mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                            mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                            mImageInfo.getSHeight());

                    Rect curDrawBdry = new Rect();
                    curDrawBdry.left = mClipboard[mCurrentClipboard].GetDestROI().left + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.right = mClipboard[mCurrentClipboard].GetDestROI().right
                            + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.top = mClipboard[mCurrentClipboard].GetDestROI().top + mImageInfo.getCanvasRoi().top;
                    curDrawBdry.bottom = mClipboard[mCurrentClipboard].GetDestROI().bottom
                            + mImageInfo.getCanvasRoi().top;

                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mClipboard[mCurrentClipboard].GetDestCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mClipboard[mCurrentClipboard].GetDestCenterPt().y;

                    mClipboard[mCurrentClipboard].setDrawBdry(curDrawBdry);
                    mClipboard[mCurrentClipboard].setDrawCenterPT(curDrawCenter);
                    mClipboard[mCurrentClipboard].setDrawType(mTouchType);

                    mView.setStickerDrawBdry(curDrawBdry, curDrawCenter, mTouchType, mCurrentClipboard);
                    mView.setStickerAngle(mClipboard[mCurrentClipboard].GetAngle(), mCurrentClipboard);
                }
                mView.postInvalidate();
                break;
            case Mode.CROP_RECTANGLE:
            case Mode.CROP_RECT_FREE:
            case Mode.CROP_ONEBYONE:
            case Mode.CROP_THREEBYFOUR:
            case Mode.CROP_NINEBYSIXTEEN:
            case Mode.CROP_DYNAMIC_RATIO:
            case Mode.CROP_AUTO_REFRAME:
                // Unlike the object modes, crop invalidates only while a drag is in progress.
                if (mTouchType >= 1) {

                    final float Xloc = xLocation - mImageInfo.getCanvasRoi().left;
                    final float Yloc = yLocation - mImageInfo.getCanvasRoi().top;

                    mCrop.StartMoveObject(Xloc, Yloc, mImageInfo);

                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mCrop.GetCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mCrop.GetCenterPt().y;

                    mView.setCropBdry(mCrop.getGrayBackgroundPort(), mCrop.GetDrawROI(mImageInfo),
                             curDrawCenter, mTouchType);
                    mView.setAngle(mCrop.GetAngle());
                    mView.postInvalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }
	
	public boolean touch_up(float x, float y) {

		switch (mAction) {					
			
			case Mode.DARKEN:
			case Mode.LIGHTEN:			
	            darkenNLight(0, x, y);
				break;
			case Mode.STICKER: // sticker
				if (mTouchType < 1) {
					mView.setStickerFocusVisible(false);
					mView.postInvalidate();
					break;
				}

				if (mCurrentSticker != -1) {
					mView.setStickerFocusVisible(true);

					// touch type 6 is the delete handle
					if (mTouchType != 6) {
						// Tools work in canvas-local coordinates, so the canvas ROI origin is
						// subtracted here and added back for the view. With roi.left 40 and x 100,
						// the tool gets 60.
						float local_x = x - mImageInfo.getCanvasRoi().left;
						float local_y = y - mImageInfo.getCanvasRoi().top;
						mSticker[mCurrentSticker].EndMoveObject(local_x, local_y,
								mImageInfo, mImageInfo.getSOutBuff());
						mImageInfo.getDrawBitmap().setPixels(
								mImageInfo.getSOutBuff(), 0,
								mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left,
								mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
								mImageInfo.getSHeight());

						Rect rect = new Rect();
						rect.left = mSticker[mCurrentSticker].GetDestROI().left
								+ mImageInfo.getCanvasRoi().left;
						rect.right = mSticker[mCurrentSticker].GetDestROI().right
								+ mImageInfo.getCanvasRoi().left;
						rect.top = mSticker[mCurrentSticker].GetDestROI().top
								+ mImageInfo.getCanvasRoi().top;
						rect.bottom = mSticker[mCurrentSticker].GetDestROI().bottom
								+ mImageInfo.getCanvasRoi().top;
						// The touch type is cleared before it is handed to setDrawType and the
						// view, so the sticker is redrawn in its idle state.
						mTouchType = 0;
						Point pt = new Point();
						pt.x = mImageInfo.getCanvasRoi().left
								+ mSticker[mCurrentSticker].GetDestCenterPt().x;
						pt.y = mImageInfo.getCanvasRoi().top
								+ mSticker[mCurrentSticker].GetDestCenterPt().y;
						mSticker[mCurrentSticker].setDrawBdry(rect);
						mSticker[mCurrentSticker].setDrawCenterPT(pt);
						mSticker[mCurrentSticker].setDrawType(mTouchType);
						mView.setStickerDrawBdry(rect, pt, mTouchType, mCurrentSticker);
						mView.setStickerAngle(mSticker[mCurrentSticker].GetAngle(), mCurrentSticker);
						mView.postInvalidate();
						saveHistoryOfSticker();
					} else {
						float local_x = x - mImageInfo.getCanvasRoi().left;
						float local_y = y - mImageInfo.getCanvasRoi().top;
						// The delete handle is hit-tested again on release, so the sticker is
						// deleted only if the finger is still on the handle.
						mTouchType = mSticker[mCurrentSticker].InitMoveObject(local_x, local_y);
						if (mTouchType == 6) {
							mWS.deleteSticker();
							saveHistoryOfSticker();
						}
					}
				}
				break;
			case Mode.CLIPBOARD: // clipboard
				if (mTouchType < 1)
					break;
				
				// A release on the delete handle (type 6) is ignored for clipboards.
				if (mCurrentClipboard != -1 && mTouchType != 6) {
					float local_x = x - mImageInfo.getCanvasRoi().left;
					float local_y = y - mImageInfo.getCanvasRoi().top;
					mClipboard[mCurrentClipboard].EndMoveObject(local_x, local_y,
							mImageInfo, mImageInfo.getSOutBuff());
					mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(),
							0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left,
							mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
							mImageInfo.getSHeight());
					Rect rect = new Rect();
					rect.left = mClipboard[mCurrentClipboard].GetDestROI().left
							+ mImageInfo.getCanvasRoi().left;
					rect.right = mClipboard[mCurrentClipboard].GetDestROI().right
							+ mImageInfo.getCanvasRoi().left;
					rect.top = mClipboard[mCurrentClipboard].GetDestROI().top
							+ mImageInfo.getCanvasRoi().top;
					rect.bottom = mClipboard[mCurrentClipboard].GetDestROI().bottom
							+ mImageInfo.getCanvasRoi().top;
					mTouchType = 0;
					Point pt = new Point();
					pt.x = mImageInfo.getCanvasRoi().left
							+ mClipboard[mCurrentClipboard].GetDestCenterPt().x;
					pt.y = mImageInfo.getCanvasRoi().top
							+ mClipboard[mCurrentClipboard].GetDestCenterPt().y;
					mClipboard[mCurrentClipboard].setDrawBdry(rect);
					mClipboard[mCurrentClipboard].setDrawCenterPT(pt);
					mClipboard[mCurrentClipboard].setDrawType(mTouchType);
					mView.setStickerDrawBdry(rect, pt, mTouchType, mCurrentClipboard);
					mView.setStickerAngle(mClipboard[mCurrentClipboard].GetAngle(), mCurrentClipboard);
					mView.postInvalidate();
					saveHistoryOfClipboard();
				}
				break;
			case Mode.COPY_TO_ORG: // copy and paste
			case Mode.COPY_TO_ANOTHER:
				if (mTouchType < 1)
					break;

				{
					float local_x = x - mImageInfo.getCanvasRoi().left;
					float local_y = y - mImageInfo.getCanvasRoi().top;
					mCopyPaste.EndMoveObject(local_x, local_y, mImageInfo,
							mImageInfo.getSOutBuff());
					mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(),
							0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left,
							mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
							mImageInfo.getSHeight());

					Rect rect = new Rect();
					rect.left = mCopyPaste.GetDestROI().left
							+ mImageInfo.getCanvasRoi().left;
					rect.right = mCopyPaste.GetDestROI().right
							+ mImageInfo.getCanvasRoi().left;
					rect.top = mCopyPaste.GetDestROI().top
							+ mImageInfo.getCanvasRoi().top;
					rect.bottom = mCopyPaste.GetDestROI().bottom
							+ mImageInfo.getCanvasRoi().top;
					mTouchType = 0;
					Point pt = new Point();
					pt.x = mImageInfo.getCanvasRoi().left
							+ mCopyPaste.GetCenterPt().x;
					pt.y = mImageInfo.getCanvasRoi().top
							+ mCopyPaste.GetCenterPt().y;
					mView.setDrawBdry(rect, pt, mTouchType);
					mView.setAngle(mCopyPaste.GetAngle());
					mView.postInvalidate();
				}
				break;				
				
			case Mode.CROP_RECTANGLE: // crop
			case Mode.CROP_RECT_FREE:
			case Mode.CROP_ONEBYONE:
			case Mode.CROP_THREEBYFOUR:
			case Mode.CROP_NINEBYSIXTEEN:
			case Mode.CROP_DYNAMIC_RATIO:
			case Mode.CROP_AUTO_REFRAME:
				if (mTouchType < 1)
					break;

				{
					float local_x = x - mImageInfo.getCanvasRoi().left;
					float local_y = y - mImageInfo.getCanvasRoi().top;
					mCrop.EndMoveObject(local_x, local_y, mImageInfo);
					mTouchType = 0;
					Point pt = new Point();
					pt.x = mImageInfo.getCanvasRoi().left
							+ mCrop.GetCenterPt().x;
					pt.y = mImageInfo.getCanvasRoi().top
							+ mCrop.GetCenterPt().y;
					mView.setCropBdry(mCrop.getGrayBackgroundPort(), mCrop.GetDrawROI(mImageInfo), pt, mTouchType);
					mView.setAngle(mCrop.GetAngle());
					mView.postInvalidate();
					saveHistoryOfCrop();
				}
				break;
			case Mode.SPLASH:
			    splash(0, x, y);
			    break;
			case Mode.PIXELIZE:
			    pixelize(0, x, y);
				break;
			case Mode.P_RED_EYE: // red eye
			case Mode.RED_EYE:
			{
				QuramUtil.LogD("Trace, EffectController : touch_up : x, y :" + x + ", " + y);
				mRedEyeDetect = red_eye(0, x, y);
				
				// Only one red-eye thread is created. Later taps just move it to the new position.
				if(mFixedRedEyeThread==null){
					mFixedRedEyeThread = new FixedRedEyeThread(x, y);
					mFixedRedEyeThread.start();
				}
				else {
					mFixedRedEyeThread.resetPosition(x, y);
				}
			    break;
			}
			default:
				break;
		}
		return true;
	}
	
	public Bitmap getRedEyeBitmap(){
		// A result of 0 selects the "not" circle. Any other value selects the "correct" one.
		return mRedEyeDetect==0? mRedEyeCircle_not : mRedEyeCircle_correct;
	}
	
	public boolean isWorking(){
		return isWorking;
	}
	
	private boolean stayWhileStopWorking(){
		// This is set before the engine is told to exit, so the preview runnable sees isStoped
		// once isWorking turns false and skips its final redraw.
		isStoped = true;
		Engine.exitEraser();
		
		return true;
	}
	
	private boolean checkSpothealBuffer() {
		// The image and mask must be the same length and hold exactly width*height pixels. For
		// 1000x800 both must be 800000 ints long.
		if (mImageInfo == null ||
				mImageInfo.getImageBuff() == null ||
				mMask == null ||
				mMask.getBuff() == null ||
				mMask.getObjroi() == null ||
				mImageInfo.getImageBuff().length != mMask.getBuff().length ||
				mImageInfo.getImageBuff().length != (mImageInfo.getImageWidth() * mImageInfo.getImageHeight())) {
			
			return false;
		}
		
		return true;
	}
	
	
	public boolean Eraser(int type) {
		if (!checkSpothealBuffer()) {
			return false;
		}
		
		final Rect objROI = mMask.getObjroi();
		final Rect tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		// Bounds are inclusive and cover the whole image. A width of 1000 gives right = 999.
		tempROI.right = mImageInfo.getImageWidth() - 1;
		tempROI.bottom = mImageInfo.getImageHeight() - 1;
		
		Rect objUpdateROI = new Rect();
		objUpdateROI.set(objROI);
		
		switch(type) {
		case 0: // start spot healing

			if (!check())
				return false;
			
			Thread SpotHealingThread =new Thread(new Runnable() {
				public void run(){
					
					mIsSpotHealingWorking = true;
					isStoped = false;
					isWorking = true;
					
					
					// The mask and image are stored once per healing session, before the first
					// run, so that undo (case 2) can restore them. Cases 1 and 2 clear the flag.
					if (!mWS.initSpotHealing) {
						Engine.storeMask(mMask.getBuff(), mMask.getWidth(), mMask.getHeight(), tempROI);
						Engine.storeObject(mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), tempROI);
						mWS.initSpotHealing = true;
					}
					
					// The buffers are checked again on the worker thread, because they may have
					// changed since Eraser was called.
					if (mImageInfo.getImageBuff() != null && checkSpothealBuffer()) {
						Engine.runEraser(
								mImageInfo.getImageBuff(), 
								mMask.getBuff(),
								mImageInfo.getImageWidth(), 
								mImageInfo.getImageHeight(),
								objROI.left,
								objROI.top,
								objROI.right,
								objROI.bottom);
					}
				
					isWorking = false;
					mWS.setEraseSetting();
					
					mIsSpotHealingWorking = false;
					// Clearing the handler stops the preview runnable from reposting. The next
					// start then creates a new Handler on the calling thread's Looper.
					mHandler = null;
					
				}
			});
			
			SpotHealingThread.start();
			if(mHandler==null){
				mHandler = new Handler();
			}
			if (mHandler != null) {
				// refresh the preview periodically while the eraser runs
				mHandler.post(new Runnable() {
					public void run() {
						if (isWorking) {
							QuramUtil.LogD("Trace, EffectController : Eraser : do spotHeal : "+isWorking);

							// Redraws are skipped while the workspace is doing its init-by-config.
							if (!mWS.getDoingInitByConfig() && mImageInfo != null && !mImageInfo.checkNull()) {
								getResizeBuff(
										mImageInfo.getImageBuff(), mImageInfo.getSOutBuff(),
										mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
										mImageInfo.getSWidth(), mImageInfo.getSHeight()
										);
								
								
								if (!mWS.getDoingInitByConfig()) {
									mImageInfo.getDrawBitmap().setPixels(
											mImageInfo.getSOutBuff(),
											0, mImageInfo.getSWidth(),
											mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top,
											mImageInfo.getSWidth(), mImageInfo.getSHeight());
									
									mView.postInvalidate();
								}
							}
							
							if (mHandler != null)
								mHandler.postDelayed(this, 200);
						} 
						else {						
							QuramUtil.LogD("Trace, EffectController : Eraser : set spotHeal : "+isWorking);
							
							QuramUtil.LogD("setEraseSetting");
							
							// After a stop only the erase settings are restored. After a normal
							// finish the result is drawn one last time.
							if(isStoped){
								mWS.setEraseSetting();
							} else {
								if (!mWS.getDoingInitByConfig() && mImageInfo != null && !mImageInfo.checkNull()) {
									getResizeBuff(
											mImageInfo.getImageBuff(), mImageInfo.getSOutBuff(),
											mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
											mImageInfo.getSWidth(), mImageInfo.getSHeight()
											);
									
									mImageInfo.getDrawBitmap().setPixels(
											mImageInfo.getSOutBuff(),
											0, mImageInfo.getSWidth(),
											mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top,
											mImageInfo.getSWidth(), mImageInfo.getSHeight());
									
									mView.postInvalidate();
								}
								
								if (isWorking && mHandler != null)
									mHandler.postDelayed(this, 200);
							}
						}
					}
				});
			}
			break;
		case 1: // end spot healing
			Engine.deleteStoredMask();
			Engine.deleteStoredObject();
			
			mWS.initSpotHealing = false;
			break;
		
		case 2: // undo spot healing
			// A running eraser is stopped before the stored copies are read back.
			if (isWorking) {
				stayWhileStopWorking();
			}
			// The stored object and mask must be recovered before they are deleted below. After
			// that, initSpotHealing is false, so the next start stores fresh copies.
			Engine.recoverObject(
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), tempROI);
			Engine.recoverMask(
					mMask.getBuff(), mMask.getWidth(), mMask.getHeight(), tempROI);
			
			mMask.calcRemainRoi();
			
			 Engine.deleteStoredObject();
		     Engine.deleteStoredMask();
		     
			// The redraw uses getSBuff, not getSOutBuff as the preview does.
			getResizeBuff(mImageInfo.getImageBuff(), mImageInfo.getSBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mImageInfo.getSWidth(), mImageInfo.getSHeight());
			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
			
			mWS.initSpotHealing = false;
			
			break;
			
		default:
			break;
		}		

		return true;
	}

	public void ReloadBackground(Uri uri, Bitmap backbmp, Bitmap backbmp2) {
		if (mCopyPaste != null) {
            
            mCopyPaste.ReloadBackground(mWS.getContext(), uri, backbmp);
            
            // SetBackImgInCopyTo takes the portrait sizes first. backbmp always goes with the
            // current orientation's sizes, and backbmp2 with the other orientation's.
            if (mImageInfo.isPortrait()) {
            	mCopyPaste.SetBackImgInCopyTo(mImageInfo.getSWidth(), mImageInfo.getSHeight(), mImageInfo.getOtherSWidth(), mImageInfo.getOtherSHeight(), backbmp, backbmp2);
            }
            else {
            	mCopyPaste.SetBackImgInCopyTo(mImageInfo.getOtherSWidth(), mImageInfo.getOtherSHeight(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), backbmp2, backbmp);
            }
           

            mCopyPaste.DrawPreview(mImageInfo.getSOutBuff(), mImageInfo);

            mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(),
                    0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left,
                    mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                    mImageInfo.getSHeight());

            Rect rect = new Rect();
            rect.left = mCopyPaste.GetDestROI().left
                    + mImageInfo.getCanvasRoi().left;
            rect.right = mCopyPaste.GetDestROI().right
                    + mImageInfo.getCanvasRoi().left;
            rect.top = mCopyPaste.GetDestROI().top
                    + mImageInfo.getCanvasRoi().top;
            rect.bottom = mCopyPaste.GetDestROI().bottom
                    + mImageInfo.getCanvasRoi().top;

            mTouchType = 0;
            Point pt = new Point();
            pt.x = mImageInfo.getCanvasRoi().left
                    + mCopyPaste.GetCenterPt().x;
            pt.y = mImageInfo.getCanvasRoi().top
                    + mCopyPaste.GetCenterPt().y;
            mView.setDrawBdry(rect, pt, mTouchType);
            mView.setAngle(mCopyPaste.GetAngle());
            mView.setObjectBitmap(mCopyPaste.GetObjectBitmap());
        }
	}
	
	public void setRotateFactor(int angle, int hflip, int vflip, int straight_angle) {
		// rotate(0..3 quarter turns), hflip(0 1), vflip(0 1)
		mRotate = angle;
		mHFlip = hflip;
		mVFlip = vflip;
		mStraightenAngle = straight_angle;
	}
	
	public int getRotateAngle() {
		return mRotate;
	}
	
	public int getRotateHFlip() {
		return mHFlip;
	}
	
	public int getRotateVFlip() {
		return mVFlip;
	}
	
	void Rotate_applyButtonCheck(){
		if(Mode.getSub() != Mode.ROTATE_STRAIGHTEN){
			// Both states show the unrotated image: no turn and no flip, or a half turn with both
			// flips, since flipping both axes equals a 180 degree turn. Either one drops the sub
			// mode back to 0 unless it is 2322.
			if(mRotate == 0 && mHFlip == 0 && mVFlip == 0){
				Mode.setSub(Mode.NONE);
			} else if(mRotate == 2 && mHFlip == 1 && mVFlip == 1){
				Mode.setSub(Mode.NONE);
			}
		}
	}
	
	boolean Rotate_Flip(int rotate_type, boolean bhflip, boolean bvflip) {
		boolean brot = false;
		Mode.setSub(Mode.ROTATE_BUTTON);
		
		// While the animation plays, the rotate and flip state is left alone, but the buffers
		// below are still prepared.
		if(!isPlayingRotateAnim){
			// update rotate state
			if(rotate_type == 1){
				mRotate--;
				if(mRotate < 0)
					mRotate = 3;
			}else if(rotate_type == 2){
				mRotate++;
				if(mRotate > 3)
					mRotate = 0;
			}
	
			// Flips are kept in the image's own axes. After an odd quarter turn, the screen's
			// horizontal axis is the image's vertical axis, so the toggles swap.
			if(bhflip){
				if(mRotate == 0 || mRotate == 2){
					if(mHFlip == 1)
						mHFlip = 0;
					else
						mHFlip =1; 
				} else {
					if(mVFlip == 1)
						mVFlip = 0;
					else
						mVFlip = 1;
				}
			}
			if(bvflip){
				if(mRotate == 0 || mRotate == 2){
					if(mVFlip == 1)
						mVFlip = 0;
					else
						mVFlip = 1;
				} else {
					if(mHFlip == 1)
						mHFlip = 0;
					else
						mHFlip = 1;
				}
			}
			startRotationAnimation(rotate_type, bhflip, bvflip);
		}
		
		// rotSBuff is filled with height and width swapped, matching the image after an odd
		// quarter turn.
		if (mRotate == 1 || mRotate == 3) { // width and height swapped
			mImageInfo.getResizeBuff(rotSBuff, mImageInfo.getROTSHeight(), mImageInfo.getROTSWidth());
			brot = true;
        } else { // width and height kept
        	try {
				// SWidth*SHeight pixels are copied, for example 720x480 = 345600. An orgSBuff that
				// is too short is logged and left unchanged.
				System.arraycopy(mImageInfo.getSOutBuff(), 0, orgSBuff, 0, mImageInfo.getSWidth()*mImageInfo.getSHeight());
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
        }
		return brot;
	}
	
	boolean Re_Rotate_Flip() {
		// The full stored transform is applied to a fresh copy of the scaled image each time, so
		// repeated calls do not stack.
		boolean brot = false;
		if (mRotate == 1 || mRotate == 3) { // width and height swapped
			mImageInfo.getResizeBuff(rotSBuff, mImageInfo.getROTSHeight(), mImageInfo.getROTSWidth());
        	Engine.runRotateFlip(rotSBuff, mImageInfo.getROTSHeight(), mImageInfo.getROTSWidth(), 
        			mRotate, mHFlip, mVFlip);
			brot = true;
        } else { // width and height kept
        	System.arraycopy(mImageInfo.getSOutBuff(), 0, orgSBuff, 0, mImageInfo.getSWidth()*mImageInfo.getSHeight());
			
        	Engine.runRotateFlip(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(), 
        			mRotate, mHFlip, mVFlip);
        	
    		// Only the same-size branch invalidates the view.
    		mView.postInvalidate();
        }
		return brot;
	}

	/**
	 * Nearest-neighbour resample. One scale taken from the widths is used for both axes, so the
	 * aspect ratio is kept. Example: in_width 400, out_width 100 gives scale 4, and out pixel (10,
	 * 5) reads in[20 * 400 + 40]. Source points outside the input are skipped, which leaves those
	 * out entries unchanged. out must hold out_width * out_height entries.
	 */
	void getResizeBuff(int[] in, int out[], int in_width, int in_height,
			int out_width, int out_height) {
		float scale = (float) in_width / out_width;
		for (int j = 0; j < out_height; j++) {
			int ypos = (int) (j * scale);
			for (int i = 0; i < out_width; i++) {
				int xpos = (int) (i * scale);
				if (xpos < 0 || xpos >= in_width || ypos < 0
						|| ypos >= in_height)
					continue;
				out[j * out_width + i] = in[ypos * in_width + xpos];
			}
		}
	}
	
	public void setStepDef(int step) {
		mStep = step;
	}

	public void setStep_r(int step) {
		mStep_r = step;
	}
	
	public void setStep_g(int step) {
		mStep_g = step;
	}
	
	public void setStep_b(int step) {
		mStep_b = step;
	}

	public int getStep() {
		return mStep;
	}
	
	public int getStep_r() {
		return mStep_r;
	}
	
	public int getStep_g() {
		return mStep_g;
	}
	
	public int getStep_b() {
		return mStep_b;
	}
	
	public JBottomMenuFrameSubmenuType getFrameType() {
		return mFrameType;
	}

	public void setFrameType(JBottomMenuFrameSubmenuType index) {
		mFrameType = index;
		// Applying here means a new frame type takes effect immediately.
		apply_frames(0);		
	}
	
	/**
	 * Builds the brush-toggle listener on first use. initMirror later replaces it with the mirror
	 * handler.
	 */
	public View.OnClickListener getMirrorListener() {		
		if (MirrorListener == null)
		 {
			 initBrushSize();
		 }
		 
		return MirrorListener;
	}
	
	public View.OnClickListener getCropListener() {		
		return cropListener;
	}
	public View.OnTouchListener getOriginalImageViewTouchListener() {
		if (originalImageViewTouchListener == null )
			initgetOriginalImageViewTouchListener();
		
		return originalImageViewTouchListener;
	}
	public boolean getOriginal()
	{	
		return original;
	}
	
	/**
	 * Pressing shows the source buffer and releasing shows the output. While moving, leaving the
	 * view's bounds shows the output again and re-entering shows the source. Points on the edge
	 * count as outside.
	 */
	public void initgetOriginalImageViewTouchListener() {
		// set original application listener
		if(originalImageViewTouchListener != null) {
			originalImageViewTouchListener = null;
		}
		originalImageViewTouchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				
				if( mWS == null || mView == null ) 
					return ret;
				
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					original = true;
					mWS.setAdjustViewVisible(original);
					setPreviewBuffer(original);
					mView.postInvalidate();
					ret = true;
					break;
				case MotionEvent.ACTION_UP:
					original = false;
					mWS.setAdjustViewVisible(original);
					setPreviewBuffer(original);
					mView.postInvalidate();
					ret = true;
					break;
				case MotionEvent.ACTION_MOVE:
					int left = v.getLeft();
					int right = v.getRight();
					int top = v.getTop();
					int bottom = v.getBottom();
					int posX = (int)event.getX();
					int posY = (int)event.getY();
					if (posX <= 0 || posX >= (right - left) || posY <= 0 || posY >= (bottom - top)) {
						if (original) {
							original = false;
							setPreviewBuffer(original);
							mWS.setAdjustViewVisible(original);
							mView.postInvalidate();
						}
					} else if (!original) {
						original = true;
						setPreviewBuffer(original);
						mWS.setAdjustViewVisible(original);
						mView.postInvalidate();
					}
					ret = true;
					break;
				default:
					ret = true;
					break;
				}
				return ret;
			}
		};
	}
	
	/**
	 * Copies a preview-sized buffer into the draw bitmap at the canvas ROI offset. Both buffers
	 * must hold SWidth * SHeight pixels.
	 */
	public void setPreviewBuffer(boolean org) {
		if(org) {
			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
					mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, 
					mImageInfo.getSWidth(), mImageInfo.getSHeight());
		} else {
			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
					mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, 
					mImageInfo.getSWidth(), mImageInfo.getSHeight());
		}
	}
	
	public void initCropRotateButtonListener()
    {
	    //OnClickListener :: cropListener
			if (cropListener != null)
			{
				cropListener = null;
			}
			// After rotating the fixed crop, the view angle is reset to 0 before redrawing, and
			// the step is saved to history.
			cropListener = new View.OnClickListener() {
				public void onClick(View arg0) {
					if((mCrop != null) && (mImageInfo != null)) {
						mCrop.rotateFixedCrop(mImageInfo);
						mCropRotateTogle = mCrop.getRotateTogle();
						if(mView!=null)
						{
							mView.setAngle(0);
							mView.postInvalidate();
						}
						saveHistoryOfCrop();
					}
				}
			};	
    }
	
	public void initBrushSize() {
		MirrorListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : initBrushSize : ");
				if( mDlgBrushSize != null )
				{
					if( mDlgBrushSize.isShowing() )
					{
						mDlgBrushSize.dismiss();
					} else
					{
						mDlgBrushSize.show();
					}
				} else
				{
					mDlgBrushSize = createForBrush();
					mDlgBrushSize.show();
				}	
		 }
		};		
	}
		
		/**
		 * The cancel exception is caught so the shared field is still cleared.
		 */
		public void destroyBrush() {
			QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : destroyBrush : ");
			if( mDlgBrushSize != null ) {
				try
				{
					mDlgBrushSize.cancel();
				} catch(IllegalArgumentException e)
				{
				    e.printStackTrace();
				}
				mDlgBrushSize = null;
			}			
		}		
	
	/**
	 * measure(0,0) asks for each bar item's natural width. Example: four items of 60 give 240, an
	 * extra layout of 80 adds 40, and an arrow offset of 20 on a 720 canvas gives x = 720 - 300 =
	 * 420.
	 */
	public int calculateBrushDlgXPosition()
	{
		int moveDlgForArrow;
		int dlgPosition;
		LinearLayout save;
		LinearLayout cancel;
		LinearLayout undo;
		LinearLayout redo;
		LinearLayout brush;
		int paddingW_Save;
		int paddingW_Cancel;
		int paddingW_Redo;
		int paddingW_Undo;
		int paddingW_Brush;

		moveDlgForArrow = Constants.getBrushDialogPositionX(mImageInfo.isPortrait());
		
		save = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_save);
		save.measure(0,0);
		paddingW_Save = save.getMeasuredWidth();

		cancel = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_cancel);
		cancel.measure(0,0);
		paddingW_Cancel = cancel.getMeasuredWidth();

		undo = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_redo);
		undo.measure(0,0);
		paddingW_Undo = undo.getMeasuredWidth();

		redo = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_undo);
		redo.measure(0,0);
		paddingW_Redo = redo.getMeasuredWidth();

		brush = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_extra_layout);
		brush.measure(0,0);
		paddingW_Brush = brush.getMeasuredWidth();

		dlgPosition = (redo.getMeasuredWidth() + undo.getMeasuredWidth() + cancel.getMeasuredWidth() + save.getMeasuredWidth());

		dlgPosition += (paddingW_Brush / 2);

		// Calculate dlgBrushSize position
		if(mImageInfo.isPortrait()) {
			dlgPosition = Constants.getCanvasWidthPortraitMain() - (dlgPosition + moveDlgForArrow);
		} else {
			dlgPosition = Constants.getCanvasWidthLandscapeMain() - (dlgPosition + moveDlgForArrow);
		}
		
		return dlgPosition;
	}
	
	/**
	 * Drops callbacks still pending on the previous handler before posting a new one. A position
	 * of 0 is treated as not yet measured and retried after 100 ms. isWorking is cleared before
	 * each retry and after the dialog has been placed and shown.
	 */
	public void setBrushDlgPosition() {
		if( mBrushHandler != null ) {
			mBrushHandler.removeCallbacksAndMessages(null);
		}	
		mBrushHandler = new Handler();
		if( mBrushHandler != null ) {
			mBrushHandler.post(new Runnable() {
				public void run() {  
					QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : setBrushDlgPosition : 01");
					if(!isWorking) {
						QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : setBrushDlgPosition : 02");
						isWorking = true;
						int dlgPosition = calculateBrushDlgXPosition();
						if(dlgPosition == 0) {
							isWorking = false;
							mBrushHandler.postDelayed(this, 100);
						}
						else if( mDlgBrushSize != null ) {
							QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : setBrushDlgPosition : 03");
							mDlgBrushSize.getWindow().getAttributes().x = dlgPosition;
							mDlgBrushSize.getWindow().getAttributes().y = Constants.getBrushDialogPositionY(mImageInfo.isPortrait());	
							mDlgBrushSize.show();
							isWorking = false;
						}
					}
				}
			});
		}
	}
	
	public Dialog createForBrush() {
		QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : createForBrush : ");
		Dialog m_dlg;
		if(mDlgBrushSize != null)
		{
			QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : createForBrush : 01");
			m_dlg = mDlgBrushSize;
		} else
		{
		m_dlg = new Dialog(mWS.getContext());
		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		switch (mAction) {
		case Mode.DARKEN:
		case Mode.LIGHTEN:
		case Mode.SPLASH:
		case Mode.PIXELIZE:
		case Mode.SPOT_HEALING:
		case Mode.SPOTHEAL_SETTING:
            m_dlg.setContentView(R.layout.splash_seekbar);
			break;
		case 521:
		case Mode.TWIRL:
			m_dlg.setContentView(R.layout.splash_seekbar); 
			break;
		}
				
		// With no dimming and FLAG_NOT_TOUCH_MODAL, touches outside the dialog reach the windows
		// behind it, so the image stays usable while the slider is open.
		m_dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                //Disable Dimming
		m_dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		// The dialog is stored in the shared field only when mImageInfo is present. TOP|LEFT
		// gravity makes x and y offsets from the top-left corner.
		if( mImageInfo != null ) {
			mDlgBrushSize = m_dlg;
			m_dlg.getWindow().setGravity(Gravity.TOP|Gravity.LEFT);
			m_dlg.getWindow().getAttributes().x = calculateBrushDlgXPosition();
			m_dlg.getWindow().getAttributes().y = Constants.getBrushDialogPositionY(mImageInfo.isPortrait());
		}
   
		// Set OnKeyListener
		m_dlg.setOnKeyListener(new Dialog.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				switch(keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					destroyBrush();
					handled = true;
					break;
				}

				return handled;
			}
		});
		
		// Slider progress is the radius minus the minimum, so 0 means the smallest brush. Example:
		// MIN_RADIUS_DARKEN 5, MAX 40 and mRadius 12 give max 35 and progress 7.
		switch (mAction) {
		case 521:
		case Mode.TWIRL: {
			mBrushSizeSeekbar = (SeekBar) m_dlg
					.findViewById(R.id.selection_size_seekbar2);
			// Half the shorter preview side. Example: 640x480 gives 240.
			MAX_RADIUS = Math.min(mImageInfo.getSHeight() / 2, mImageInfo.getSWidth() / 2);
			mBrushSizeSeekbar.setMax(35);
			mBrushSizeSeekbar.setProgress(mMask.brush.getRadius() - mMinValue);
			mBrushSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);
			selectionSizeCircle = (BrushSizeCircle) m_dlg
					.findViewById(R.id.selectionSizeCircle2);
			selectionSizeCircle.setMaxSize(35);
			selectionSizeCircle.setpenSize(mMask.brush.getRadius()- mMinValue);
			selectionSizeCircle.invalidate();
		}
			break;

		case Mode.DARKEN:
		case Mode.LIGHTEN:
		case Mode.SPLASH:
			mBrushSizeSeekbar = (SeekBar) m_dlg.findViewById(R.id.selection_size_seekbar2);
			mBrushSizeSeekbar.setMax(MAX_RADIUS_DARKEN - MIN_RADIUS_DARKEN);
			mBrushSizeSeekbar.setProgress(mRadius - MIN_RADIUS_DARKEN);
			mBrushSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);
			mBrushSizeSeekbar.setThumb(mWS.getContext().getResources().getDrawable(R.drawable.drawable_pen_slider_handle));
			selectionSizeCircle = (BrushSizeCircle) m_dlg
					.findViewById(R.id.selectionSizeCircle2);
			selectionSizeCircle.setMaxSize(MAX_RADIUS_DARKEN- MIN_RADIUS_DARKEN);
			selectionSizeCircle.setpenSize(mRadius - MIN_RADIUS_DARKEN);
			selectionSizeCircle.invalidate();
			break;	
		case Mode.PIXELIZE:
			mBrushSizeSeekbar = (SeekBar) m_dlg
					.findViewById(R.id.selection_size_seekbar2);
			
			mBrushSizeSeekbar.setMax(MAX_RADIUS_PIXELIZE - MIN_RADIUS_PIXELIZE);
			mBrushSizeSeekbar.setProgress(mRadius - MIN_RADIUS_PIXELIZE);
			mBrushSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);			
			mBrushSizeSeekbar.setThumb(mWS.getContext().getResources().getDrawable(R.drawable.drawable_pen_slider_handle));			
			selectionSizeCircle = (BrushSizeCircle) m_dlg
					.findViewById(R.id.selectionSizeCircle2);
			selectionSizeCircle.setMaxSize(MAX_RADIUS_PIXELIZE- MIN_RADIUS_PIXELIZE);
			selectionSizeCircle.setpenSize(mRadius - MIN_RADIUS_PIXELIZE);
			selectionSizeCircle.invalidate();
			break;	
			
		case Mode.SPOT_HEALING:
		case Mode.SPOTHEAL_SETTING:
			{
			mBrushSizeSeekbar = (SeekBar) m_dlg
					.findViewById(R.id.selection_size_seekbar2);
			mBrushSizeSeekbar.setMax(35);
			mBrushSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);
			mBrushSizeSeekbar.setThumb(mWS.getContext().getResources().getDrawable(R.drawable.drawable_pen_slider_handle));
			selectionSizeCircle = (BrushSizeCircle) m_dlg
					.findViewById(R.id.selectionSizeCircle2);
			// Resets the mask brush to mBrushSize before the slider reads the radius back.
			mMask.brush.setRadius(mBrushSize);
			mBrushSizeSeekbar.setProgress(mMask.brush.getRadius() - mMinValue);				
			selectionSizeCircle.setMaxSize(35);
			selectionSizeCircle.setpenSize(mMask.brush.getRadius() - mMinValue);
			selectionSizeCircle.invalidate();
			mTail = (ImageView) m_dlg.findViewById(R.id.brush_setting_arrow);
			}
		break;
		}
		if(mBrushSizeSeekbar != null) {		
			mBrushSizeSeekbar.invalidate();
		}
		}
		return m_dlg;
	}
	
	public void reInitMirror() {
		PreviewPaddingX = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		PreviewPaddingY = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		PreviewHeight = mImageInfo.getSHeight();
		PreviewWidth = mImageInfo.getSWidth();
		// 16 scaled for the target density. It is added only to the Y start point.
		int mPadding = (int) (16 * Constants.getDPForTarget());
		mMirrorStartX = PreviewWidth / 2 + PreviewPaddingX;
		mMirrorStartY = PreviewHeight / 2 + PreviewPaddingY + mPadding;
		
		// Recycles the old preview copy before replacing it, so two full ARGB_8888 copies are not
		// kept alive together.
		if (mPreviewOrigianlForMirror != null)
        {
            if (!mPreviewOrigianlForMirror.isRecycled())
            {
                mPreviewOrigianlForMirror.recycle();
            }
            mPreviewOrigianlForMirror = null;
        }
		
		mPreviewOrigianlForMirror = Bitmap.createBitmap(mImageInfo.getSWidth(),
				mImageInfo.getSHeight(), Config.ARGB_8888);
		mPreviewOrigianlForMirror.setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),  
				0, 0, mImageInfo.getSWidth(), mImageInfo.getSHeight());

		OriginalToPreviewMatrix.reset();		
		OriginalToPreviewMatrix.postTranslate(PreviewPaddingX, PreviewPaddingY);
		
		
		float dx = 0, dy = 0;

		if ( !Mirrortype )
		{
			// Maps the stored axis onto preview width. Example: SWidth 500, image width 2000, axis
			// 1000 gives mAxis 250 and dx 0. A negative axis, which initMirror sets, skips the
			// shift and leaves mAxis as it was before the clamp.
			if (mOriginalAxis >= 0) {
				mAxis = mImageInfo.getSWidth() * mOriginalAxis / mImageInfo.getImageWidth();
				int width = mImageInfo.getSWidth() / 2;
				
				dx = width - mAxis;
				OriginalToPreviewMatrix.postTranslate(dx, dy);
			}
			mAxis = Math.min(mAxis, mImageInfo.getSWidth() - 1);
		}
		else {
			if (mOriginalAxis >= 0) {
			mAxis = mImageInfo.getSHeight() * mOriginalAxis / mImageInfo.getImageHeight();
				int height = mImageInfo.getSHeight() / 2;
				
				dy = height - mAxis;
				OriginalToPreviewMatrix.postTranslate(dx, dy);
			}
			mAxis = Math.min(mAxis, mImageInfo.getSHeight() - 1);
		}
		
		// Converts the clamped preview axis back by getScale(), so the next reInitMirror starts
		// from the updated value.
		mOriginalAxis = mAxis * mImageInfo.getScale();	   
		
		
		if (MirrorPreDone)
		{
			// Re-apply the mirror on the side chosen before
			switch(mMirrorSide)
			{
			case 57347:
				doPreviewApplyMirror(mMirrorStartX-1, 0);
				break;
			case 57348:
				doPreviewApplyMirror(mMirrorStartX+1, 0);				
				break;
			case 57349:
				doPreviewApplyMirror(0, mMirrorStartY-1);
				break;
			case 57350:
				doPreviewApplyMirror(0, mMirrorStartY+1);
				break;
			}
			matrix.reset();		
			matrix.setTranslate(PreviewPaddingX, PreviewPaddingY);
			matrixTurning(matrix);
		}
		
	}

	
	public void initMirror() {
		PreviewPaddingX = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		PreviewPaddingY = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		PreviewHeight = mImageInfo.getSHeight();
		PreviewWidth = mImageInfo.getSWidth();
		int mPadding = (int) (16 * Constants.getDPForTarget());
		mMirrorStartX = PreviewWidth / 2 + PreviewPaddingX;
		mMirrorStartY = PreviewHeight / 2 + PreviewPaddingY + mPadding;
		savedMatrix = new Matrix();
		OriginalToPreviewMatrix = new Matrix();
		mMirrorMatrix = new Matrix();
		OriginalToPreviewMatrix.reset();			
		OriginalToPreviewMatrix.postTranslate(PreviewPaddingX, PreviewPaddingY);
		// matrix is the same object as OriginalToPreviewMatrix, not a copy, so a reset or
		// translate on either changes both until one of them is reassigned.
		matrix = OriginalToPreviewMatrix;
		MirrorPreDone = false;
	
		mPreviewOrigianlForMirror = Bitmap.createBitmap(mImageInfo.getSWidth(),
				mImageInfo.getSHeight(), Config.ARGB_8888);
		mPreviewOrigianlForMirror.setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
				0, 0, mImageInfo.getSWidth(), mImageInfo.getSHeight());
		
		// -1 marks that no axis has been chosen yet.
		mAxis = -1;
		mOriginalAxis = -1;		
		
		MirrorListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				mirror_change(arg0);				
		 }
		};
	}

	/**
	 * Recycles both mirror bitmaps and drops the matrices. The touch and apply methods use these
	 * fields without null checks.
	 */
	public void mirror_destroy() {
		mView.mirror_view_destroy();
		
		savedMatrix = null;
		OriginalToPreviewMatrix = null;
		mMirrorMatrix = null;
		
		if (mPreviewOutputForMirror != null) {
			if (!mPreviewOutputForMirror.isRecycled())
				mPreviewOutputForMirror.recycle();
			mPreviewOutputForMirror = null;
		}
	
		if (mPreviewOrigianlForMirror != null) {
			if (!mPreviewOrigianlForMirror.isRecycled())
				mPreviewOrigianlForMirror.recycle();
			mPreviewOrigianlForMirror = null;
		}
	}

	/**
	 * Restores the untouched preview from the source buffer, clears the axis to -1 and flips
	 * between horizontal and vertical. The button shows the orientation that is now active.
	 * Nothing happens until the preview original bitmap exists.
	 */
	public void mirror_change(View v) {
		MirrorPreDone = false;

		if(mPreviewOrigianlForMirror != null)
		{
			// The stride is SWidth, so the bitmap must be at least SWidth x SHeight or setPixels
			// throws.
			mPreviewOrigianlForMirror.setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(), 0, 0, mImageInfo.getSWidth(), mImageInfo.getSHeight());
			mAxis = -1;
			mOriginalAxis = -1;
			
			LinearLayout l = (LinearLayout) v;
			Resources res = l.getResources();
			String text = res.getString(R.string.mirror_horizontal);
			String text_1 = res.getString(R.string.mirror_vertical);
			TextView t = (TextView) l.findViewById(R.id.custom_bar_extra_button);
			ImageView extraicon = (ImageView) l.findViewById(R.id.custom_bar_extra_button_icon);
			if(Mirrortype == true)
			{
				l.setContentDescription(text);
				t.setText(text);
				extraicon.setImageResource(R.drawable.custom_bar_btn_mirror_horizontal);
				Mirrortype = false;
			}
			else
			{
				l.setContentDescription(text_1);
				t.setText(text_1);
				extraicon.setImageResource(R.drawable.custom_bar_btn_mirror_vertical);
				Mirrortype = true;
			}
			if(OriginalToPreviewMatrix != null)
			{
				OriginalToPreviewMatrix.reset();
				OriginalToPreviewMatrix.postTranslate(PreviewPaddingX, PreviewPaddingY);
			}
			
			mView.postInvalidate();
			}
	}

	public Bitmap getPreviewForMirror() {
		return mPreviewOutputForMirror;
	}

	public Bitmap getPreviewOrigianlForMirror() {
		return mPreviewOrigianlForMirror;
	}

	public Matrix getMirrorMatrix() {
		return matrix;
	}

	/**
	 * Ignored once the preview mirror is done, so the axis stays fixed for doOriginalApplyMirror.
	 * With step 300 and scale 2.5, mOriginalAxis is 750.
	 */
	public void setStep(int step) {
		if(MirrorPreDone == false)
		{
			mAxis = step;
		
			// Original data scale
			float scale = mImageInfo.getScale();
			mOriginalAxis = mAxis * scale;
		}
	}

	public boolean getMirrortype() {
		return Mirrortype;
	}

	public void setMirrortype(boolean result) {
		Mirrortype = result;
	}

	public boolean getMirrorPreDone() {
		return MirrorPreDone;
	}

	public boolean MirrorTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float diff_y = Math.abs(pre_y - y);
		float diff_x = Math.abs(pre_x - x);
		// Touches above y = 120 are ignored. MOVE steps under 7 px on both axes are ignored as
		// jitter. pre_x/pre_y update only when an event gets past this check.
		if (y < 120.0f 
				|| (diff_y < 7.0f && diff_x < 7.0f && event.getAction() == MotionEvent.ACTION_MOVE)) 
		{
			// Do nothing
		}
		else
		{
			if (MirrorPreDone == false) 
			{
				// A second pointer cancels the pending tap, so a pinch never applies the mirror.
				if(event.getPointerCount() > 1)
				{
					SINGLE_TOUCH = false;
					return true;
				}
				int action = event.getAction();
				
				if (action == MotionEvent.ACTION_DOWN) {
					SINGLE_TOUCH = true;
					start.set(event.getX(), event.getY());
					savedMatrix.set(matrix);
					
				} else if (action == MotionEvent.ACTION_MOVE) {
					SINGLE_TOUCH = false;
					matrix.set(savedMatrix);
					if(Mirrortype == true)
					{
						matrix.postTranslate(0, event.getY() - start.y);
						matrixTurning_vertical(matrix);
						OriginalToPreviewMatrix.set(matrix);
					}
					else
					{
						matrix.postTranslate(event.getX() - start.x, 0);
						matrixTurning_horizontal(matrix);
						OriginalToPreviewMatrix.set(matrix);
					}
				} else if (action == MotionEvent.ACTION_UP) {
					// The axis comes from how far the drag moved the image off its padded rest
					// position. With PreviewHeight 800, PaddingY 40 and MTRANS_Y 140: diff is 100
					// and the axis is 400 - 100 = 300. With MTRANS_Y -360: diff is 400 and the
					// axis is 800, which is pulled back to 799.
					int axis;
					float [] value = new float[9];
					matrix.getValues(value);
					if(Mirrortype == true)
					{
						int pad_y = PreviewPaddingY;
						int preview_h =  PreviewHeight;
						int diff = (int) Math.abs(value[Matrix.MTRANS_Y] - pad_y);   //value[5] -> translateY
						if( pad_y < value[Matrix.MTRANS_Y]   )
			        	{
				    			axis =  (preview_h / 2 - diff);
			        	}
			        	else
			        	{
				    			axis =  (preview_h / 2 + diff);
			        	}
		        		// An axis equal to the preview size would fall one past the last row, so
		        		// it is kept at size - 1.
		        		if(axis == preview_h )
		        		{
		        			axis = axis - 1;
		        		}
		        		setStep(axis);
		        		mMirrorMatrix.set(matrix);
					}
					else
					{
						int pad_x = PreviewPaddingX;
						int preview_w = PreviewWidth;
						int diff = (int) Math.abs(value[Matrix.MTRANS_X] - pad_x);  //value[2] -> translateX
							
						if( pad_x < value[Matrix.MTRANS_X]   )
			        	{
				    			axis =  (preview_w / 2 - diff);
			        	}
			        	else
			        	{
				    			axis =  (preview_w / 2 + diff);
			        	}
		        		if(axis == preview_w )
		        		{
		        			axis = axis - 1;
		        		}
		        		
		        		setStep(axis);
			        	mMirrorMatrix.set(matrix);
			        	
					}

					// SINGLE_TOUCH survives only a DOWN followed by an UP with no accepted MOVE.
					// Only such a tap applies the mirror, and the matrix then snaps back to the
					// padded rest position.
					if(SINGLE_TOUCH)
					{
						// The tap y is shifted into view-local coordinates by subtracting the
						// view's top and the top menu height. The side to keep is chosen against
						// mMirrorStartX/Y.
						doPreviewApplyMirror((int) event.getX(), (int) (event.getY() - (mView.getY() + mWS.getTopMenuHeight())));
						matrix.reset();
						matrix.setTranslate(PreviewPaddingX, PreviewPaddingY);
						matrixTurning(matrix);
						OriginalToPreviewMatrix.set(matrix);
					}
					SINGLE_TOUCH = false;
				}
			}
			mView.postInvalidate();
			pre_x = x;
			pre_y = y;
		}
		return true;
	}
	
	/**
	 * Clamps the matrix so the preview covers the canvas, limits zoom and centres an image that is
	 * smaller than the canvas.
	 */
	public void matrixTurning(Matrix matrix) {

		if (mPreviewOutputForMirror == null)
			return;
		float [] value_ = new float[9];
		matrix.getValues(value_);
		int width = mImageInfo.getCanvasWidth();
		int height = mImageInfo.getCanvasHeight();

		int imageWidth = mPreviewOutputForMirror.getWidth();
		int imageHeight = mPreviewOutputForMirror.getHeight();
		int scaleWidth = (int) (imageWidth * value_[Matrix.MSCALE_X]);
		int scaleHeight = (int) (imageHeight * value_[Matrix.MSCALE_Y]);

		// Edges are clamped before the zoom checks, so a later scale change is followed by the
		// re-centring at the end.
		if (value_[Matrix.MTRANS_X] < (width - scaleWidth)) {
			value_[Matrix.MTRANS_X] = width - scaleWidth;
		}
		if (value_[Matrix.MTRANS_Y] < (height - scaleHeight)) {
			value_[Matrix.MTRANS_Y] = height - scaleHeight;
		}

		if (value_[Matrix.MTRANS_X] > 0) {
			value_[Matrix.MTRANS_X] = 0;
		}
		if (value_[Matrix.MTRANS_Y] > 0) {
			value_[Matrix.MTRANS_Y] = 0;
		}
		// Too much zoom case
		if (value_[Matrix.MSCALE_X] > 3.f
				|| value_[Matrix.MSCALE_Y] > 3.f) {
			value_[Matrix.MSCALE_X] = 1;
			value_[Matrix.MSCALE_Y] = 1;
			value_[Matrix.MTRANS_X] = 1;
			value_[Matrix.MTRANS_Y] = 1;
		}

		if (imageWidth <= width && imageHeight <= height) {
			// Image is smaller than Canvas
			if (value_[Matrix.MSCALE_X] < 1.f)
				value_[Matrix.MSCALE_X] = 1.f;
			if (value_[Matrix.MSCALE_Y] < 1.f)
				value_[Matrix.MSCALE_Y] = 1.f;
		} else if (imageWidth > width || imageHeight > height) {
			// Image is bigger than Canvas
			if (scaleWidth < width && scaleHeight < height) {
				// Set fit screen to original
				boolean fitHeight = false;
				// A portrait image fits by height, otherwise by width. The second pass below
				// shrinks further if the first fit still overflows.
				if (imageWidth < imageHeight) {
					fitHeight = true;
				}
				if (fitHeight == false) {
					value_[Matrix.MSCALE_X] = value_[Matrix.MSCALE_Y] = width
							/ (float) imageWidth; // imageView scale
				}
				if (fitHeight == true) {
					value_[Matrix.MSCALE_X] = value_[Matrix.MSCALE_Y] = height
							/ (float) imageHeight; // imageView scale
				}

				scaleWidth = (int) (imageWidth * value_[Matrix.MSCALE_X]);
				scaleHeight = (int) (imageHeight * value_[Matrix.MSCALE_Y]);

				if (scaleWidth > width) {
					value_[Matrix.MSCALE_X] = value_[Matrix.MSCALE_Y] = width
							/ (float) imageWidth;
				}
				if (scaleHeight > height) {
					value_[Matrix.MSCALE_X] = value_[Matrix.MSCALE_Y] = height
							/ (float) imageHeight;
				}
			}
		}

		scaleWidth = (int) (imageWidth * value_[Matrix.MSCALE_X]);
		scaleHeight = (int) (imageHeight * value_[Matrix.MSCALE_Y]);
		// Centres on an axis the image does not fill. With canvas width 1000 and scaled width 600,
		// MTRANS_X is 200.
		if (scaleWidth < width) {
			value_[Matrix.MTRANS_X] = width / 2f - scaleWidth / 2f;
			if (value_[Matrix.MTRANS_X] < 1)
				value_[Matrix.MTRANS_X] = 0;
		}
		if (scaleHeight < height) {
			value_[Matrix.MTRANS_Y] = height / 2f - scaleHeight / 2f;
		}

		matrix.setValues(value_);
	}
	
	public void matrixTurning_vertical(Matrix matrix) {
		float[] value_ = new float[9];
		int preview_h = PreviewHeight;
		
		matrix.getValues(value_);
		
		// Keeps the vertical drag within half the preview height of the padded rest position. With
		// height 800 and padding 40, MTRANS_Y stays in [-360, 440].
		if(value_[Matrix.MTRANS_Y] - PreviewPaddingY > preview_h/2)
			value_[Matrix.MTRANS_Y] = preview_h/2 + PreviewPaddingY ;
		if(value_[Matrix.MTRANS_Y] < -(preview_h/2 - PreviewPaddingY))
			value_[Matrix.MTRANS_Y] = -(preview_h/2 - PreviewPaddingY) ;
		
		matrix.setValues(value_);
		
		float trans_y = value_[Matrix.MTRANS_Y];
		float trans_y_ = value_[Matrix.MTRANS_Y];
		mImageInfo.getCanvasHeight();
	}
	
	public void matrixTurning_horizontal(Matrix matrix) {

		float[] value_ = new float[9];
		int preview_w = PreviewWidth;
		
		matrix.getValues(value_);
		
		// Same clamp as the vertical case, applied to MTRANS_X and PreviewWidth.
		if(value_[Matrix.MTRANS_X] - PreviewPaddingX > preview_w/2)
			value_[Matrix.MTRANS_X] = preview_w/2 + PreviewPaddingX ;
		if(value_[Matrix.MTRANS_X] < -(preview_w/2 - PreviewPaddingX))
			value_[Matrix.MTRANS_X] = -(preview_w/2 - PreviewPaddingX) ;
		
		matrix.setValues(value_);

		float trans_x = value_[Matrix.MTRANS_X];
		float trans_x_ = value_[Matrix.MTRANS_X];
		mImageInfo.getCanvasWidth();
	}

	public void doPreviewApplyMirror(int x, int y) {
	
		int width = PreviewWidth;
		int height = PreviewHeight;

		int outwidth;
		int outheight;
		int[] in;
		int[] out;
		int value;

		Bitmap b;
		// The old output is recycled before the new pixel arrays are allocated, so both are not
		// held at once.
		if(mPreviewOutputForMirror != null)
		{

			if (!mPreviewOutputForMirror.isRecycled())
				mPreviewOutputForMirror.recycle();
			mPreviewOutputForMirror = null;
			System.gc();
		}
		
		if(Mirrortype == false)
			{
			// horizontal mirror
			mMirrorType = 57346;

			// The tap position relative to the mirror start picks which half is kept. The chosen
			// side is stored so doOriginalApplyMirror repeats it.
			if (mMirrorStartX > x) {
				mMirrorSide = 57347;
				outwidth = DistortFilter.getMirrorOutwidth(width, (int) mAxis, mMirrorSide,
						mMirrorType);
				outheight = height;

				in = mImageInfo.getSBuff();
				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, width, height, out, outwidth, outheight,
						(int) mAxis,
						mMirrorSide,
						mMirrorType);

				// Only this return value produces a bitmap; any other leaves
				// mPreviewOutputForMirror null.
				if (value == 40960) {
					b = Bitmap.createBitmap(out, outwidth, outheight,
							Bitmap.Config.ARGB_8888);
					mPreviewOutputForMirror = fitPreviewOutput(b);
				} else {
					QuramUtil.LogE("failed");
				}
				
			} else {
				mMirrorSide = 57348;
				outwidth = DistortFilter.getMirrorOutwidth(width, (int) mAxis, mMirrorSide,
						mMirrorType);
				outheight = height;

				in = mImageInfo.getSBuff();
				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, width, height, out, outwidth, outheight,
						(int) mAxis,
						mMirrorSide,
						mMirrorType);

				if (value == 40960) {
					b = Bitmap.createBitmap(out, outwidth, outheight,
							Bitmap.Config.ARGB_8888);
					mPreviewOutputForMirror = fitPreviewOutput(b);
				} else {
					QuramUtil.LogE("failed");
				}
			}
		}
		else
			{
				// vertical mirror
				mMirrorType = 57345;

				if (mMirrorStartY > y) {
					mMirrorSide = 57349;
					outwidth = width;
					outheight = DistortFilter.getMirrorOutheight(height, (int) mAxis, mMirrorSide,
							mMirrorType);

					in = mImageInfo.getSBuff();
					out = new int[outwidth * outheight];

					value = DistortFilter.runMirror(in, width, height, out, outwidth, outheight,
							(int) mAxis, 
								mMirrorSide,  
									mMirrorType);

					if (value == 40960) {
						b = Bitmap.createBitmap(out, outwidth, outheight,
								Bitmap.Config.ARGB_8888);
						mPreviewOutputForMirror = fitPreviewOutput(b);
					} else {
						QuramUtil.LogE("failed");
					}

				} else {
					mMirrorSide = 57350;
					outwidth = width;
					outheight = DistortFilter.getMirrorOutheight(height, (int) mAxis, mMirrorSide,
							mMirrorType);

					in = mImageInfo.getSBuff();
					out = new int[outwidth * outheight];

					value = DistortFilter.runMirror(in, width, height, out, outwidth, outheight,
							(int) mAxis, 
								mMirrorSide, 
								mMirrorType);

					if (value == 40960) {
						b = Bitmap.createBitmap(out, outwidth, outheight,
								Bitmap.Config.ARGB_8888);
						mPreviewOutputForMirror = fitPreviewOutput(b);
					} else {
						QuramUtil.LogE("failed");
					}
				}
			}

		// Scales the display about the output centre by output size over preview size, because the
		// mirrored output can differ from the preview in size.
		if (mPreviewOutputForMirror == null) {
			MirrorPreDone = false;
			return;
		}
		MirrorPreDone = true;
		// Set OriginalToPreviewMatrix
		float x_scale = (float) mPreviewOutputForMirror.getWidth()
				/ PreviewWidth;
		float y_scale = (float) mPreviewOutputForMirror.getHeight()
				/ PreviewHeight;
		OriginalToPreviewMatrix.postScale(x_scale, y_scale,
				mPreviewOutputForMirror.getWidth() / 2,
				mPreviewOutputForMirror.getHeight() / 2);
	}

	/**
	 * Replays the side and type chosen by doPreviewApplyMirror at full resolution, so that must
	 * run first. The scaled axis is truncated to an int. Returns null when runMirror fails.
	 */
	public Bitmap doOriginalApplyMirror(int[] in, float scale) {
		Bitmap b = null;
		
		mOriginalAxis = (int)(mAxis * scale);
		int [] out;
		int value;
		
		if(Mirrortype == false)
		{
			int outwidth;
			int outheight;
			int in_width = mImageInfo.getImageWidth();
			int in_height = mImageInfo.getImageHeight();
			
			if(mMirrorSide == 57347)
			{
				outwidth = DistortFilter.getMirrorOutwidth(in_width, (int) mOriginalAxis, mMirrorSide,
						mMirrorType);
				outheight = in_height;

				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, in_width, in_height, out, outwidth, outheight,
						(int) mOriginalAxis,
						mMirrorSide,
						mMirrorType);

				if (value == 40960) {
					b = setMirrorOriginal(out, outwidth, outheight);
				} else {
					QuramUtil.LogE("failed");
				}
			}
			else
			{
				outwidth = DistortFilter.getMirrorOutwidth(in_width, (int) mOriginalAxis, mMirrorSide,
						mMirrorType);
				outheight = in_height;

				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, in_width, in_height, out, outwidth, outheight,
						(int) mOriginalAxis,
						mMirrorSide, 
							mMirrorType);

				if (value == 40960) {
					b = setMirrorOriginal(out, outwidth, outheight);
				} else {
					QuramUtil.LogE("failed");
				}
			}
		}
		else
		{
			int outwidth;
			int outheight;
			int in_width = mImageInfo.getImageWidth();
			int in_height = mImageInfo.getImageHeight();
			
			if(mMirrorSide == 57349)
			{
				outwidth = in_width;
				outheight = DistortFilter.getMirrorOutheight(in_height, (int) mOriginalAxis, mMirrorSide,
						mMirrorType);

				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, in_width, in_height, out, outwidth, outheight,
						(int) mOriginalAxis, 
							mMirrorSide, 
							mMirrorType);

				if (value == 40960) {
					b = setMirrorOriginal(out, outwidth, outheight);
				} else {
					QuramUtil.LogE("failed");
				}
			}
			else
			{
				outwidth = in_width;
				outheight = DistortFilter.getMirrorOutheight(in_height, (int) mOriginalAxis, mMirrorSide,
						mMirrorType);

				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, in_width, in_height, out, outwidth, outheight,
						(int) mOriginalAxis, 
							mMirrorSide, 
							mMirrorType);	

				if (value == 40960) {
					b = setMirrorOriginal(out, outwidth, outheight);
				} else {
					QuramUtil.LogE("failed");
				}
			}
		}
		
		return b;
	}
	
	/**
	 * Caps the result near 1280 x 1500 = 1,920,000 pixels. The pixel-count ratio is applied to
	 * each side: 2000 x 2000 gives scale 0.48 and a 960 x 960 bitmap.
	 */
	public Bitmap setMirrorOriginal( int[] in, int width ,int height){
		Bitmap b = null;
	
		int imageSize = width * height;
		float scale = 1.f;
		Matrix m = new Matrix();
		b = Bitmap.createBitmap(in, width, height,
				Bitmap.Config.ARGB_8888);

		if (imageSize > 1280 * 1500) {
			scale = (1280 * 1500.f) / imageSize;
			m.postScale(scale, scale);
		}

		if (scale != 1.f) {
			Bitmap b_ = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m,
					true);
			// The unscaled bitmap is recycled only when a scaled copy replaced it; otherwise it is
			// returned as is.
			b.recycle();
			b = b_;
		}
		return b;
	}

	public boolean applyThumbnail(int[] src, int[] thumb, int eff_value)
	throws RemoteException{
		boolean isApplied = false;
		int thumb_w = Constants.getThumbnailWidth();
		int thumb_h = Constants.getThumbnailHeight();
		
		// Both buffers must hold exactly one thumbnail (width * height pixels). On a mismatch this
		// returns false and thumb is left untouched.
		if (src.length != thumb.length || src.length != thumb_w * thumb_h)
			return isApplied;
		
		Rect objROI = new Rect();
		Util.get_objectROI(objROI);
		// Whatever get_objectROI wrote is overwritten with an inverted box: left is the image
		// width, right 0, top the image height, bottom 0. Every filter below that takes objROI
		// gets this box, except 521 and 565, which replace it.
		objROI.left = mImageInfo.getImageWidth();
		objROI.right = 0;
		objROI.top = mImageInfo.getImageHeight();
		objROI.bottom = 0;
		
		// From here the result stays true unless a remote-filter branch below clears it.
		isApplied = true;

		// These copies are not all overwritten below. For 1841 the second switch does nothing, so
		// this copy is the only thing that fills thumb.
		if (Mode.getMain(eff_value) == Mode.PORTRAIT && !isInitPortrait) {
			QuramUtil.LogD("hanyoung applyThumnail");
			switch (eff_value) {
			case Mode.FACE_BRIGHTNESS:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case Mode.FACE_AIRBRUSH:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case Mode.OUT_FOCUS:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case Mode.BEAUTY_FACE:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case Mode.RED_EYE:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case Mode.FACE_RESHAPE:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			case Mode.SPOT_HEALING:
				System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
				break;
			
			}
		}
		
		switch (eff_value) {
		case Mode.AUTO_ADJUSTMENT:
			Engine.applyAutoAdjust(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.BRIGHTNESS:
			Engine.controlBrightness(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case Mode.CONTRAST:
			Engine.controlContrast(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case Mode.SATURATION:
			Engine.controlSaturation(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case Mode.ADJUST_RGB:
			System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
			break;
		case Mode.TEMPERATURE:
			Engine.controlTemperature(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case Mode.EXPOSURE:
			Engine.controlExposure(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case Mode.HUE:
			Engine.controlHue(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 15, objROI);
			break;
		case Mode.DARKEN:
			Engine.applyDarken(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, objROI);
			break;
		case Mode.LIGHTEN:
			Engine.applyLighten(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, objROI);
			break;
		case Mode.TOP_LENS_FILTER:
			Engine.controlTopLens(src, thumb, thumb_w, thumb_h, 15, 30);
			break;
		case Mode.EDGE_LENS_FILTER:
			Engine.controlEdgeLens(src, thumb, thumb_w, thumb_h, 15, 15);
			break;
		case Mode.VIGNETT:
			Engine.applyVignette(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.GREYSCALE:
			Engine.controlGreyscale(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 10, objROI);
			break;
		case Mode.AUTUMN_BROWN:
			Engine.applySepia(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.VINTAGE:
			Engine.applyVintage(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.TURQUOISE:
			Engine.applyTurquoise(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.RAINBOW:
			Engine.applyRainbow(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.COMIC:
			Engine.applyCartoonize(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.GOTHIC_NOIR:
			Engine.applyGothicNoir(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.SPHERICITY:
			// The full image as an inclusive box: right and bottom are the last pixel index.
			objROI.left = 0;
			objROI.right = mImageInfo.getImageWidth() - 1;
			objROI.top = 0;
			objROI.bottom = mImageInfo.getImageHeight() - 1;
			Engine.runSphericity(src, thumb, thumb_w, thumb_h, thumb_w / 2,
					thumb_h / 2, 20, 100, objROI, 0);
			break;
		case Mode.NOSTALGIA:
			Engine.applyNostalgia(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.NEGATIVE:
			Engine.applyInvert(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, objROI);
			break;
		case Mode.COLOR_FADE:
			Engine.controlFadedColour(src, mMask.getSBuff(false), thumb, thumb_w,
					thumb_h, 60, objROI);
			break;
		case Mode.IMPRESSIONIST:
			impressionist(0, true, src, thumb);
			break;
		case Mode.SKETCH_ART:
			Engine.applySketchTexture(src, thumb, getTexture(2, thumb_w, thumb_h), thumb_w, thumb_h);
			break;
		case Mode.DOWNLIGHT:
			Engine.applyDownlight(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.BLUE_WASH:
			Engine.applyBluewash(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.YELLOW_GLOW:
			Engine.applyYellowglow(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.SHARPEN:
			Engine.applySharpen(src, thumb, thumb_w, thumb_h, 4);
			break;
		case Mode.BLUR:
			Engine.applyBlur(src, mMask.getSBuff(false), thumb, thumb_w, thumb_h, 6, objROI);
			break;
		case Mode.SOFT_GLOW:
			Engine.applySoftglow(src, thumb, thumb_w, thumb_h, 50);
			break;
		case Mode.RETRO:
			Engine.applyRetro(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.SUNSHINE:
			Engine.applySunshine(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.OLDTIME_PHOTO:
			// getTexture reads resources through mView.
			if (mView != null)
				Engine.applyOldPhotoTexture(src, thumb, getTexture(3, thumb_w, thumb_h), thumb_w, thumb_h);
			break;
			
		case Mode.TWIRL:
			
			objROI.left = 0;
			objROI.right = mImageInfo.getImageWidth();
			objROI.top = 0;
			objROI.bottom = mImageInfo.getImageHeight();
			// Without the remote distort filter, thumb keeps its previous contents and false is
			// returned. The same applies to 566 and 567.
			if(RemoteFilterUtils.getRemoteDistortFilter() != null){
			DistortFilter.runTwirl(src, thumb, thumb_w, thumb_h, thumb_w / 2,
					thumb_h / 2, 20, 100, objROI, 0);
			} else {
				isApplied = false;
			}
			break;
		case Mode.MIRROR:
			if(RemoteFilterUtils.getRemoteDistortFilter() != null){
			DistortFilter.runMirror(src, thumb_w, thumb_h, thumb, thumb_w, thumb_h, thumb_w / 2,
					57347, 57346);
			} else {
				isApplied = false;
			}
			break;
		case Mode.PIXELIZE:
			if(RemoteFilterUtils.getRemoteDistortFilter() != null){
			DistortFilter.applyPixelize(src, thumb, thumb_w, thumb_h, 2);
			} else {
				isApplied = false;
			}
			break;

			
		case Mode.CARTOONIFY:
			// The downloaded filter's own result becomes the return value, so a failed filter
			// reports false.
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 551, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.OIL_PAINT:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 552, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.POSTERISE:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 553, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.POP_ART:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 560, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.HALF_TONE:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 561, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.SKETCH:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 562, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.MAGIC_PEN:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 563, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.SPLASH:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.ARTISTIC_FILTER", 564, src, thumb, thumb_w, thumb_h);
			break;

		case Mode.SUNBURST:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 568, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.LIGHT_STREAK:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 569, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.STARDUST:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 576, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.LIGHT_FLARE:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 577, src, thumb, thumb_w, thumb_h);
			break;
		case Mode.DAWN_CAST:
			isApplied = RemoteFilterUtils.applyDownloadedFilter("android.intent.action.BLENDED_FILTER", 578, src, thumb, thumb_w, thumb_h);
			
			break;
			
		// Portrait
		case Mode.FACE_BRIGHTNESS:
			Engine.runLightenInPortrait(src, thumb, thumb_w, thumb_h, 10);
			break;
		case Mode.FACE_AIRBRUSH:
			Engine.runBeautyInPortrait(src, thumb, thumb_w, thumb_h, 0);
			break;
		case Mode.OUT_FOCUS:
			Engine.runOutfocusInPortrait(src, thumb, thumb_w, thumb_h, 0);
			break;
		case Mode.BEAUTY_FACE:
			Engine.setFacebeauty(1, 3, 2);
			Engine.runFacebeauty(src, thumb, thumb_w, thumb_h);
			break;
		case Mode.RED_EYE:
			System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
			break;
		case Mode.FACE_RESHAPE:
			// Leaves thumb as the first switch wrote it. If that switch did not run, thumb is
			// unchanged.
			break;
		case Mode.SPOT_HEALING:
			System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
			break;
		default:
			// Unknown codes show an unmodified copy and still return true.
			System.arraycopy(src, 0, thumb, 0, thumb_w * thumb_h);
		}
		return isApplied;
	}
	/**
	 * efftype 0 to 3 picks a drawable. Any other value, or a failed decode, returns null. The
	 * texture is scaled to dst_wdt x dst_hgt without filtering and returned as ARGB ints. Both
	 * bitmaps are recycled, so the array is the only copy that remains.
	 */
	private int[] getTexture(int efftype, int dst_wdt, int dst_hgt) {
		int[] texture = null;
		Bitmap bitmapImg = null, resizedBitmapImg = null;

		switch (efftype) {
		case 0:
			bitmapImg = BitmapFactory.decodeResource(mView.getResources(), R.drawable.texture_vangoghbrush);
			break;
		case 1:
			bitmapImg = BitmapFactory.decodeResource(mView.getResources(), R.drawable.canvas_canvas7);
			break;
		case 2:
			bitmapImg = BitmapFactory.decodeResource(mView.getResources(), R.drawable.sketch_texture);
			break;
		case 3:
			bitmapImg = BitmapFactory.decodeResource(mView.getResources(), R.drawable.editor_effect_old_photo);
			break;
		default:
			return texture;
		}

		if (bitmapImg != null) {
			resizedBitmapImg = Bitmap.createScaledBitmap(bitmapImg, dst_wdt, dst_hgt, false);
			texture = new int[dst_wdt * dst_hgt];
			resizedBitmapImg.getPixels(texture, 0, dst_wdt, 0, 0, dst_wdt, dst_hgt);

			bitmapImg.recycle();

			resizedBitmapImg.recycle();
		}

		return texture;
	}

	/**
	 * Shrinks the bitmap to fit the canvas and keeps its aspect ratio. It never enlarges. A bitmap
	 * that already fits is returned as is. Otherwise the input is recycled, and the caller must
	 * use only the returned bitmap.
	 */
	public Bitmap fitPreviewOutput(Bitmap bitmap) {
		Bitmap bitmapFirst = null;
		Bitmap bitmapSecond = null;
		int viewWdt = mImageInfo.getCanvasWidth();
		int viewHgt = mImageInfo.getCanvasHeight();
		int bitmap_w, bitmap_h;
		float scaleFromOriginal, viewRatio, bitmapRatio;

		bitmap_w = bitmap.getWidth();
		bitmap_h = bitmap.getHeight();
		viewRatio = (float) viewWdt / (float) viewHgt;
		bitmapRatio = (float) bitmap_w / (float) bitmap_h;

		// A relatively wider canvas means height is the limit. Example: canvas 1080x1920 (0.5625)
		// and bitmap 4000x3000 (1.333) take the width branch with scale 0.27, giving 1080x810.
		if (viewRatio > bitmapRatio) {
			if (viewHgt > bitmap_h) {
				bitmapSecond = bitmap;
			} else {
				scaleFromOriginal = (float) viewHgt / (float) bitmap_h;
				bitmap_w = (int) ((float) bitmap_w * scaleFromOriginal + 0.5f);
				bitmap_h = viewHgt;

				// At equal size createScaledBitmap can return the source itself. A copy keeps the
				// result valid after bitmap.recycle().
				if (bitmap_w == bitmap.getWidth() && bitmap_h == bitmap.getHeight()) {
					bitmapFirst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				} else {
					bitmapFirst = Bitmap.createScaledBitmap(bitmap, bitmap_w, bitmap_h, true);
				}
				bitmap.recycle();
				bitmapSecond = bitmapFirst;
			}
		} else {
			if (viewWdt > bitmap_w) {
				bitmapSecond = bitmap;
			} else {
				scaleFromOriginal = (float) viewWdt / (float) bitmap_w;
				bitmap_w = viewWdt;
				bitmap_h = (int) ((float) bitmap_h * scaleFromOriginal + 0.5f);

				if (bitmap_w == bitmap.getWidth() && bitmap_h == bitmap.getHeight()) {
					bitmapFirst = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				} else {
					bitmapFirst = Bitmap.createScaledBitmap(bitmap, bitmap_w, bitmap_h, true);
				}
				bitmap.recycle();
				bitmapSecond = bitmapFirst;
			}
		}
		return bitmapSecond;
	}

	public void twirlspherizeTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The scaled image is centred on the canvas. These margins convert touch points to and
		// from image coordinates.
		int margin_x = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		int margin_y = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		
		destroyBrush();
		
		Rect visibleRect = new Rect();
		mView.getGlobalVisibleRect(visibleRect);
		x -= visibleRect.left;
		y -= visibleRect.top;
		
		// Touches on or outside the image border are dropped, including ACTION_UP, and stop any
		// circle drag.
		if ((x <= margin_x) || (x >= (margin_x + mImageInfo.getSWidth()))
				|| (y <= margin_y) || (y >= (margin_y + mImageInfo.getSHeight()))) {
			mMoveCircle = false;
			return;
		}
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setControlCircle(x, y);
			break;
		case MotionEvent.ACTION_UP:
			doPreviewApplyCircle(x, y, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			doPreviewApplyCircle(x, y, 1);
			break;
		default:
			break;
		}
	}
	
	public void setControlCircle(float x, float y) {

		int margin_x = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		int margin_y = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		int touch_range = 15;
		// mCenter_x and mCenter_y are in image coordinates, so the margin is added before
		// comparing them with the touch point.
		float distance_x = x - (mCenter_x + margin_x);
		float distance_y = y - (mCenter_y + margin_y);
		// Inside the circle moves it; the ring just outside the edge resizes it
		float min_rr = mRadius * mRadius;
		// With a 15 px band and radius 100: moving needs a squared distance below 10000, and
		// resizing needs one up to 13225.
		float max_rr = (mRadius + touch_range) * (mRadius + touch_range);
		float circle = (distance_x * distance_x + distance_y * distance_y);

		if (circle < min_rr) {
			mMoveCircle = true;
			mResizeRadius = false;
			// Seeds the drag origin so the first move's delta is measured from the down point.
			old_x = x;
			old_y = y;
		} else if (circle >= min_rr && circle <= max_rr) {
			mMoveCircle = false;
			mResizeRadius = true;
		} else {
			mMoveCircle = false;
			mResizeRadius = false;
		}

	}
	
	public boolean doMoveCircle(){
		return mMoveCircle;
	}
	
	/**
	 * progress is not used. This only forces resize mode so doPreviewApplyCircleByRadius takes
	 * effect.
	 */
	public void setControlCircleByRadius(int progress) {
			mMoveCircle = false;
			mResizeRadius = true;
	}
	
	public void doPreviewApplyCircleByRadius(int progress){
		if (mMoveCircle || mResizeRadius) {
			mRadius = progress;
			doPreviewApplyTwirlSphericity(1);
			}
	}
	public void doPreviewApplyCircle(float x, float y, int ismove) {
		if (mMoveCircle || mResizeRadius) {
			if (mMoveCircle) {
				// The float result is truncated back to int by the compound assignment, so
				// sub-pixel motion is dropped.
				mCenter_x += (int) x - old_x;
				mCenter_y += (int) y - old_y;
				old_x = x;
				old_y = y;
				if (mCenter_x < 0)
					mCenter_x = 0;
				else if (mCenter_x > mImageInfo.getSWidth())
					mCenter_x = mImageInfo.getSWidth() - 1;
				if (mCenter_y < 0)
					mCenter_y = 0;
				else if (mCenter_y > mImageInfo.getSHeight())
					mCenter_y = mImageInfo.getSHeight() - 1;
			}
			doPreviewApplyTwirlSphericity(ismove);
		}
	}
	
	/**
	 * Only sphericity (521) and twirl (565) render anything. Any other mAction only invalidates
	 * the view.
	 */
	public void doPreviewApplyTwirlSphericity(int ismove) {
		int dest_region_x = mImageInfo.getSWidth();
		if (dest_region_x > mImageInfo.getCanvasWidth())
			dest_region_x = mImageInfo.getCanvasWidth();
		int dest_region_y = mImageInfo.getSHeight();
		if (dest_region_y > mImageInfo.getCanvasHeight())
			dest_region_y = mImageInfo.getCanvasHeight();
		
		// The region is limited to the part of the scaled image that fits on the canvas, with
		// inclusive right and bottom.
		Rect r = new Rect(0, 0, dest_region_x - 1, dest_region_y - 1);
		if (Mode.SPHERICITY == mAction) {
			Engine.runSphericity(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), mCenter_x,
					mCenter_y, mRadius, mRefraction, r, 0);
			// Each path posts its output to the canvas here.
			postApplyEffectToCanvas();
		} else if (Mode.TWIRL == mAction) {
			DistortFilter.runTwirl(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(),
					mImageInfo.getSWidth(), mImageInfo.getSHeight(), mCenter_x, mCenter_y,
					mRadius, mAngle, r, 0);
			postApplyEffectToCanvas();
		}
		mView.postInvalidate();
	}
	
	public int getCenter_x(){
		return mCenter_x;
	}
	public int getCenter_y(){
		return mCenter_y;
	}
	
	/**
	 * The centre is rescaled permanently, but the radius only for this render. Example: scale 0.5
	 * turns a centre of (200,300) into (100,150) and renders radius 80 as 40, then restores 80.
	 */
	public void doPreviewApplyCircleForConfigChange(float Imagescale){
		mCenter_x *= Imagescale;
		mCenter_y *= Imagescale;
		int tempRadius = mRadius;
		mRadius *= Imagescale;
		doPreviewApplyTwirlSphericity(0);
		mRadius = tempRadius;
	}

	
	public int getTouchType(){
		return mTouchType;
	}

	
	/**
	 * Turns a press held for 300 ms into a band placement. If the touch has moved, gained a second
	 * finger or lifted by then, nothing happens. It runs off the UI thread and reaches the UI
	 * through handler.
	 */
	class TiltEventThread extends Thread{
		float x, y = 0f;
		public TiltEventThread(float x, float y) {
			this.x = x;
			this.y = y;
		}
		
		public void run() { 
			isTSWorking = true;
			
			try {
				// An interrupt only cuts the wait short. The state check still decides.
				sleep(300); // sleep for 300 ms
			} catch (InterruptedException ignore) {
			}
			
			if(mTSTouchState == 1) {
				if(mImageInfo == null) {
					isTSWorking = false;
					return;
				}
				
				// The stored centre is relative to the canvas ROI top, while the view gets the raw
				// view y.
				mTSCenter = (int)(y - (float) mImageInfo.getCanvasRoi().top);
				mView.setTiltShiftRegion((int) y, -1);
				
				handler.sendMessage(handler.obtainMessage());
			}
			
			isTSWorking = false;
		}
	}
	/**
	 * Converts the stored band centre and range from the previous scale to the current one.
	 * Example: with preScale 2 and scale 1, a centre of 100 becomes 200. The int compound
	 * assignments truncate.
	 */
	public void setTiltPortrait(boolean on) {
		isTiltPortrait = on;
		
		mTSCenter *= preScale;
		mTSRange *= preScale;
		
		mTSCenter /= mImageInfo.getScale();
		mTSRange /= mImageInfo.getScale();
		
		preScale = mImageInfo.getScale();
	}

	public int getTouchState(){
		return mTSTouchState;
	}
	
	// Touch states: 1 single touch, 2 two-finger touch, 3 single-finger move, 4 second finger lifted
	public void tiltShiftEffectTouch(MotionEvent event) {
		Rect rect = new Rect();
		mView.getGlobalVisibleRect(rect);
		float x = event.getX() - (float)rect.left;
		float y = event.getY() - (float)rect.top;
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mTSTouchState = 1;
			isTiltFirstTouch = true;
			// The tilt buffer is switched before the hold thread starts, so a quick band placement
			// already draws into it.
			changeTiltShiftBuffer(true);
			TiltEventThread mTiltEventThread = new TiltEventThread(x, y);
			mTiltEventThread.start();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mTSTouchState = 2;
			handler.sendMessage(handler.obtainMessage());
			break;
		case MotionEvent.ACTION_MOVE:
			if(mTSTouchState == 1 || mTSTouchState == 3) {
				mTSTouchState = 3;
				mTSCenter = (int)(y - (float) mImageInfo.getCanvasRoi().top);
				mView.setTiltShiftRegion((int) y, -1);
			} else if(mTSTouchState == 2) {
				// The band half-height is half of spacingY, and its centre follows center(event).
				float newDist = spacingY(event) / 2;
				float newCenter = center(event);
				mTSCenter = (int)(newCenter - (float) mImageInfo.getCanvasRoi().top);
				mTSRange = (int) newDist;
				mView.setTiltShiftRegion((int) newCenter, (int) newDist);
			}
			
			// Sent on every move, even in states 0 and 4, where the band does not change.
			handler.sendMessage(handler.obtainMessage());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// State 4 blocks further band edits until every finger lifts.
			mTSTouchState = 4;
			break;
		case MotionEvent.ACTION_UP:
			mTSTouchState = 0;
			changeTiltShiftBuffer(false);
			handler.sendMessage(handler.obtainMessage());
			break;
		}
	}

	void startTiltInitThread() {
		preScale = mImageInfo.getScale();
		isTiltFirstTouch = false;
		isTiltPortrait = false;
		previewState = false;
		// interrupt() does not wait, so the old thread may still be running when the new one
		// starts.
		if(mTiltInitThread != null && mTiltInitThread.isAlive()) {
			mTiltInitThread.interrupt();
		}
		mTiltInitThread = new TiltInitThread();
		mTiltInitThread.start();
	}

	void changeTiltShiftBuffer(boolean state)
	{
		if(mImageInfo != null) {
			// Both branches write SWidth*SHeight pixels of the output buffer, and only the blur
			// path marks the preview state.
			if(state) {	//to be original
				System.arraycopy(mImageInfo.getSBuff(), 0, mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth() * mImageInfo.getSHeight());
			} else {	//to be blured
				Engine.applyTiltShift(mImageInfo.getSBuff(), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), mTSCenter, mTSRange);
				previewState = true;
			}
			if(mImageInfo != null && !mImageInfo.checkNull())
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
		}
	}

	/**
	 * Needs at least two pointers. For example, y values 100 and 300 with a visible rect top of 50
	 * give 150.
	 */
	private float center(MotionEvent event) {
		float center =(event.getY(0) + event.getY(1))/2;

		Rect rect = new Rect();

		mView.getGlobalVisibleRect(rect);
		center = center - rect.top;
		return center;
	}

	private float spacingY(MotionEvent event) {
		float y = event.getY(0) - event.getY(1);
		return Math.abs(y);
	}

	private float spacingX(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		return Math.abs(x);
	}

	public boolean getFaceDetected() {
        return bFaceDetected;
    }

    public void setFaceDetected(boolean bDetected) {
        bFaceDetected = bDetected;
    }

    public void portrait_init() {
		// Engine setup runs once until a commit or cancel clears isInitPortrait. A
		// NullPointerException from setup is only printed, and the rest of the setup still runs.
		if (!isInitPortrait) {
			try {
				Engine.initPortrait(10, 3, 2,
						mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(), mWS.getFaceInfo());
			} catch (java.lang.NullPointerException e) {
				e.printStackTrace();
			}

			initFS(1);
			setUserImageFS(1);

			bFaceDetected = isFaceRectValid();
			if (bFaceDetected) {
				getFeaturePointFS();
				calcScaleToFeaturePoint();
			}

			// Face count toasts appear only when the current history entry has undo/redo state 0.
			// The limit shown is the same 10 passed as the first argument to initPortrait.
			if (mWS.getHistoryManager().getCurHistory().getUndoRedoState() == 0) {
				((PhotoRetouching) mWS.getContext()).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mWS.getFaceInfo().mFacenum > 10) {
									faceText = mWS.getContext().getString(R.string.up_to_pd_faces);
									faceText = String.format(faceText, 10);

									Toast.makeText(mWS.getContext(), faceText, Toast.LENGTH_SHORT).show();
								} else if (mWS.getFaceInfo().mFacenum < 1){
									mToast = Toast.makeText(mWS.getContext(), R.string.no_face, Toast.LENGTH_SHORT);
									mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 176);
									mToast.show();
								}
							}
						});
			}

			isInitPortrait = true;
		}

		if (bFaceDetected) {
			initFS(2);

			if (mImageInfo.isPortrait()) {
				setUserImageFS(2);
			} else {
				setUserImageFS(3);
			}
		} else {
			freeFS();
		}

		resetFaceBeautyStep();

		initBeautyFaceInfo();
	}

	public void initBeautyFaceInfo() {
		if(mWS != null && mWS.getBeautyFunnyFaceInfo() != null) {
			int[] data = new int[9];

			// Both eye points are placed at the centre of the scaled face box. For example, rect
			// (100,50)-(300,250) at scale 0.5 gives start (50,25), size 100x100 and eyes at
			// (50+50, 25+50) = (100,75). With no face, nine zeros are passed with count 0.
			if (bFaceDetected) {
				Rect r = getFaceRectFS();

				data[0] = 1;										// face number
				data[1] = (int) (r.left * mImageInfo.getScale());	// start x
				data[2] = (int) (r.top * mImageInfo.getScale());	// start y
				data[3] = (int) ((r.right - r.left) * mImageInfo.getScale());	// width
				data[4] = (int) ((r.bottom - r.top) * mImageInfo.getScale());	// height
				data[5] = data[1] + data[3]/2;						// left eye x
				data[6] = data[2] + data[4]/2;						// left eye y
				data[7] = data[1] + data[3]/2;						// right eye x
				data[8] = data[2] + data[4]/2;						// right eye y

				mWS.getBeautyFunnyFaceInfo().setFaceInfo(1, data);
			} else {
				mWS.getBeautyFunnyFaceInfo().setFaceInfo(0, data);
			}

		}
	}

	/**
	 * Reads the four cropping data assets, using available() as each size and a single read. If
	 * one open or read throws, the rest keep a null array with size 0, and the native call below
	 * still runs with them.
	 */
	public void initCropAutoReframe(WorkSpace mWS) {
		int[] data = mImageInfo.getSBuff();
		int[] startX = new int[Data.NUM_FRAMES];
		int[] startY = new int[Data.NUM_FRAMES];
		int[] rect_widht = new int[Data.NUM_FRAMES];
		int[] rect_height = new int[Data.NUM_FRAMES];

		AssetManager am = mWS.getContext().getAssets();
		byte[][] croppingData = new byte[4][];
		int[] croppingDataSize = new int[4];
		String[] croppingDataFileName = new String[4];
		croppingDataFileName[0] = "landscape.cl";
		croppingDataFileName[1] = "portrait.cl";
		croppingDataFileName[2] = "landscape_2.cl";
		croppingDataFileName[3] = "portrait_2.cl";

		try {
			int i = 0;

			while (i < croppingDataFileName.length) {
				InputStream in = am.open(croppingDataFileName[i]);

				croppingDataSize[i] = in.available();
				if ( croppingDataSize[i] > 0) {
					croppingData[i] = new byte[croppingDataSize[i]]; 
					in.read(croppingData[i]); 
				}
				in.close();
				i++;
			}

		} catch (Exception e) {
			Log.e("REFRAMER", "Cannot read Cropping Data");
		}

		Log.d("REFRAMER", "getSuggestedImageInfo - start");
		Log.d("REFRAMER", "    width = " + mImageInfo.getSWidth() + ", height = " + mImageInfo.getSHeight());
		jni.getSuggestedImageInfo(
				data, mImageInfo.getSWidth(), mImageInfo.getSHeight(), 
				startX, startY, rect_widht, rect_height, 
				croppingData[0], croppingDataSize[0], 
				croppingData[1], croppingDataSize[1], 
				croppingData[2], croppingDataSize[2], 
				croppingData[3], croppingDataSize[3]);
		autoReframeRect = new Rect[Data.NUM_FRAMES];
		Log.d("REFRAMER", "getSuggestedImageInfo - done");

		for(int i=0 ; i<Data.NUM_FRAMES; i++) {
			autoReframeRect[i] = new Rect();
			autoReframeRect[i].left = startX[i];
			autoReframeRect[i].top = startY[i];
			autoReframeRect[i].right = startX[i] + rect_widht[i];
			autoReframeRect[i].bottom = startY[i] + rect_height[i];

			// Coordinates past the small image are pulled back to the last pixel, e.g. SWidth 640,
			// startX 600, width 100 gives right 700, clamped to 639. Negative values are not
			// clamped here.
			if(autoReframeRect[i].left >= mImageInfo.getSWidth())
				autoReframeRect[i].left = mImageInfo.getSWidth()-1;
			if(autoReframeRect[i].right >= mImageInfo.getSWidth())
				autoReframeRect[i].right = mImageInfo.getSWidth()-1;
			if(autoReframeRect[i].top >= mImageInfo.getSHeight())
				autoReframeRect[i].top = mImageInfo.getSHeight()-1;
			if(autoReframeRect[i].bottom >= mImageInfo.getSHeight())
				autoReframeRect[i].bottom = mImageInfo.getSHeight()-1;

			Log.d("REFRAMER", "Rect[" + i + "] =(" + autoReframeRect[i].left + "," + autoReframeRect[i].top + ") (" + autoReframeRect[i].right + "," + autoReframeRect[i].bottom + ")");
		}

		mData.makeReFrames(autoReframeRect);

		// Frame 1 decides the starting mode. If it is empty or lies partly at negative
		// coordinates, the 2339 mode is used and isCropAutoReframe is set.
		if(autoReframeRect[1].isEmpty() || autoReframeRect[1].left < 0 || autoReframeRect[1].top < 0 || autoReframeRect[1].right < 0 || autoReframeRect[1].top < 0) {
			Mode.set(Mode.CROP_RECT_FREE);
			isCropAutoReframe = true;
		} else {
			Mode.set(Mode.CROP_AUTO_REFRAME);
		}
	}

	/**
	 * Type 0 previews into the output buffer, type 1 applies the stored step to the full image,
	 * and type 2 only releases the engine. Types 1 and 2 clear isInitPortrait, so the next call
	 * initializes again.
	 */
	public boolean runLighten(int type, int strength) {
		Rect tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		tempROI.right = mImageInfo.getImageWidth() - 1;
		tempROI.bottom = mImageInfo.getImageHeight() - 1;

		switch (type) {
		case 0:
			mStep = strength;

			if (!isInitPortrait) {
				Engine.initPortrait(10, 3, 2,
						mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(), mWS.getFaceInfo());

				isInitPortrait = true;
			}

			Engine.runLightenInPortraitPreview(mImageInfo.getImageBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), mStep);

			postApplyEffectToCanvas();

			break;
		case 1:
			if (!isInitPortrait) {
				Engine.initPortrait(10, 3, 2,
						mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(), mWS.getFaceInfo());

				isInitPortrait = true;
			}

			Engine.runLightenInPortrait(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), mStep);

			Engine.finishPortrait();

			isInitPortrait = false;

			break;
		case 2:
			Engine.finishPortrait();

			isInitPortrait = false;

			break;
		default:
			break;
		}

		return true;
	}

	public boolean runBeauty(int type, int strength) {
		Rect tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		tempROI.right = mImageInfo.getImageWidth() - 1;
		tempROI.bottom = mImageInfo.getImageHeight() - 1;

		switch (type) {
		case 0:
			mStep = strength;

			if (!isInitPortrait) {
				Engine.initPortrait(10, 3, 2,
						mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(), mWS.getFaceInfo());

				isInitPortrait = true;
			}

			// Skips this preview while a previous one is still running on this flag.
			if (!mFlag) {
				mFlag = true;

				// With no face, neither preview nor commit touches the buffers. The commit still
				// finishes the portrait engine.
				if (mWS.getFaceInfo().mFacenum > 0) {
					Engine.runBeautyInPortraitPreview(
							mImageInfo.getImageBuff(),
							mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight(),
							mImageInfo.getSOutBuff(),
							mImageInfo.getSWidth(),
							mImageInfo.getSHeight(), mStep);

					postApplyEffectToCanvas();
				}

				mFlag = false;
			}

			break;
		case 1:
			if (!isInitPortrait) {
				Engine.initPortrait(10, 3, 2,
						mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(), mWS.getFaceInfo());

				isInitPortrait = true;
			}

			if (mWS.getFaceInfo().mFacenum > 0) {
				Engine.runBeautyInPortrait(mImageInfo.getImageBuff(),
						mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(), mStep);
			}

			Engine.finishPortrait();
			isInitPortrait = false;

			break;
		case 2:
			Engine.finishPortrait();
			isInitPortrait = false;

			break;
		default:
			break;
		}

		return true;
	}

	public synchronized boolean runOutfocus(int type, int strength) {
		Rect tempROI = new Rect();
		tempROI.left = 0;
		tempROI.top = 0;
		tempROI.right = mImageInfo.getImageWidth() - 1;
		tempROI.bottom = mImageInfo.getImageHeight() - 1;

		switch (type) {
		case 0:
			mStep = strength;

			long st = System.currentTimeMillis();

			if (!isInitPortrait) {
				Engine.initPortrait(10, 3, 2,
						mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(), mWS.getFaceInfo());

				isInitPortrait = true;
			}

			Engine.runOutfocusInPortraitPreview(mImageInfo.getImageBuff(),
					mImageInfo.getImageWidth(), mImageInfo.getImageHeight(),
					mImageInfo.getSOutBuff(), mImageInfo.getSWidth(),
					mImageInfo.getSHeight(), mStep);

			// Each preview frame takes at least 50 ms. Sleeping happens in whole 50 ms steps, so
			// an engine time of 10 ms gives about 60 ms in total.
			long elapsedTime = System.currentTimeMillis() - st;

			// keep at least 50 ms between preview frames
			while (elapsedTime < 50) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				elapsedTime = System.currentTimeMillis() - st;
			}

			postApplyEffectToCanvas();

			break;
		case 1:
			if (!isInitPortrait) {
				Engine.initPortrait(10, 3, 2,
						mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(), mWS.getFaceInfo());

				isInitPortrait = true;
			}

			// Unlike lighten and beauty, the commit here uses the strength argument rather than
			// the stored step.
			Engine.runOutfocusInPortrait(mImageInfo.getImageBuff(),
					mImageInfo.getImageBuff(), mImageInfo.getImageWidth(),
					mImageInfo.getImageHeight(), strength);

			Engine.finishPortrait();

			isInitPortrait = false;

			break;
		case 2:
			Engine.finishPortrait();

			isInitPortrait = false;

			break;
		default:
			break;
		}

		return true;
	}

	public boolean isPlayingRotateAnim()
	{
		return isPlayingRotateAnim;
	}

	private void startRotationAnimation(int rotate_type, boolean bhflip, boolean bvflip)
	{
		isPlayingRotateAnim = true;
		// Touch stays locked until reloadBitmapAfterRotation runs, and it is released there only
		// if isPossibleTouchLockRelease is set.
		touchLock = true;
		Flip3dAnimation anim = null;
		int animType = 0;
		// Rotation types 1 and 2 take priority over flips, and a horizontal flip takes priority
		// over a vertical one.
		if(rotate_type==1)
			animType = 1;
		else if(rotate_type == 2)
			animType = 2;
		else if(bhflip)
			animType = 4;
		else if(bvflip)
			animType = 3;

		float scale =1;
		// For quarter turns the target width is the rotated width over the unrotated height.
		if((mRotate==1) || (mRotate==3))
			scale =(float)mImageInfo.getROTSWidth()/(float)mImageInfo.getSHeight();
		else
			scale =(float)mImageInfo.getSWidth()/(float)mImageInfo.getROTSHeight();
		switch(animType)
		{
		case 4:
			anim = new Flip3dAnimation(0, 0, 0, -180, 0, 0, 1, 1, mView.getWidth() / 2, mView.getHeight() / 2, animType);
			anim.setDuration(500);
			break;
		case 3:
			anim = new Flip3dAnimation(0, 180, 0, 0, 0, 0, 1, 1, mView.getWidth() / 2, mView.getHeight() / 2, animType);
			anim.setDuration(600);
			break;

		case 1:
			anim = new Flip3dAnimation(0, 0, 0, 0, 0, 90, 1, scale, mView.getWidth() / 2, mView.getHeight() / 2, animType);
			anim.setDuration(350);
			break;
		case 2:
			anim = new Flip3dAnimation(0, 0, 0, 0, 0, -90, 1,scale, mView.getWidth() / 2, mView.getHeight() / 2, animType);
			anim.setDuration(350);
			break;
		}

		anim.setInterpolator(new OvershootInterpolator());
		anim.setFillEnabled(true);
		anim.setAnimationListener(this);
		mView.startAnimation(anim);
	}

	public void reloadBitmapAfterRotationForUndoRedo()
	{ 
		reloadBitmapAfterRotation();
	}

	public void reloadBitmapAfterRotation()
	{
		if(mImageInfo != null && mImageInfo.getDrawBitmap() != null)
		{
			// Quarter turns work on rotSBuff with width and height swapped. Half turns copy the
			// output buffer into orgSBuff first, so rotating never alters the output buffer
			// itself.
			if((mRotate==1) || (mRotate==3))		//small image rotations
			{
				mImageInfo.getResizeBuff(rotSBuff, mImageInfo.getROTSHeight(), mImageInfo.getROTSWidth());
				Engine.runRotateFlip(rotSBuff, mImageInfo.getROTSHeight(), mImageInfo.getROTSWidth(), mRotate, mHFlip, mVFlip);

				Engine.runStraightenAngleOnUp(rotSBuff, mImageInfo.getROTSWidth(), mImageInfo.getROTSHeight(),
						mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);
			}
			else if((mRotate == 0) || (mRotate== 2))
			{
				System.arraycopy(mImageInfo.getSOutBuff(), 0, orgSBuff, 0, mImageInfo.getSWidth() * mImageInfo.getSHeight());
				Engine.runRotateFlip(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(), mRotate, mHFlip, mVFlip);
				Engine.runStraightenAngleOnUp(orgSBuff, mImageInfo.getSWidth(), mImageInfo.getSHeight(),
						mImageInfo.getCanvasBuff(), mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight(), mStraightenAngle);
			}
			// A failed setPixels is only logged, and the flags below are still cleared.
			try{
				mImageInfo.getDrawBitmap().setPixels(mImageInfo.getCanvasBuff(), 0, mImageInfo.getCanvasWidth(), 0, 0, mImageInfo.getCanvasWidth(), mImageInfo.getCanvasHeight());
			}catch(java.lang.IllegalArgumentException e)
			{
				QuramUtil.LogE("EffectController - reloadBitmapAfterRotation() : " + e.toString());
			}

			if(isPossibleTouchLockRelease)
				touchLock = false;
			isPlayingRotateAnim = false;
		}
		else
		{
			isPlayingRotateAnim = false;
			if(isPossibleTouchLockRelease)
				touchLock = false;
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation instanceof Flip3dAnimation)
			if(mView != null)
			{
				mView.postInvalidate();
				reloadBitmapAfterRotation();
			}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	public Sticker[] getStickers() {
		return mSticker;
	}

	public Clipboard[] getClipboards() {
		return mClipboard;
	}

	public void setFaceBeautyRestart(boolean b) {
		this.isRestart = b;
	}
	
	public void setRadius(int r) {
		mRadius = r;
	}

	/**
	 * Setter for stickers
	 */
	public void setStickers(Sticker[] s) {
		mSticker = s;
	}

	/**
	 * Setter for clip board
	 */
	public void setClipboard(Clipboard[] c) {
		mClipboard = c;
	}
	public void setData(ImageInfo info, WorkSpace ws) {
		if (mData == null) {
			mData = new Data();
		}
		// This is always true after the allocation above, so the old native data is destroyed
		// before it is reloaded.
		if (mData != null) {
			mData.destroy();
			mData.setData(info, ws.getContext());
		}
		
	}
	
	private void setReframeBoundary(int nLeft, int nTop, int nRight,
			int nBottom, android.graphics.Point pt1, android.graphics.Point pt2,
			android.graphics.Point pt3, Point pt4, int currentWidth, int currentHeight, int angle){
		Point pt = new Point();
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		if (autoReframeRect == null) {			
            setData(mImageInfo, mWS);
			initCropAutoReframe(mWS);
		}
		// Only index 1 of autoReframeRect is used here. It is filled by initCropAutoReframe when
		// it is null.
		mCrop = new Crop(mWS, mImageInfo, autoReframeRect[1].left, autoReframeRect[1].top, autoReframeRect[1].right, autoReframeRect[1].bottom);
		if(mView.getConfigurationchanged() == true){
			if(mImageInfo.getSWidth()-1 < currentWidth ||  mImageInfo.getSHeight()-1 < currentHeight){
				QuramUtil.LogD("JW run reset!!!");
			}else{
				mCrop.setROI(nLeft, nTop, nRight, nBottom);
				// Shifts the box back inside the image without changing its width. For example,
				// with width 1000, left 900 and right 1100, the box becomes 800 to 1000.
				if(nRight > mImageInfo.getSWidth()){
					mCrop.setROI(mImageInfo.getSWidth()-(nRight - nLeft),nTop, mImageInfo.getSWidth(), nBottom);
					pt1.set(mCrop.GetROI().left, mCrop.GetROI().top);
					pt2.set(mCrop.GetROI().right, mCrop.GetROI().top);
					pt3.set(mCrop.GetROI().right, mCrop.GetROI().bottom);
					pt4.set(mCrop.GetROI().left, mCrop.GetROI().bottom);	
				}
				else if(nLeft < 0){
					mCrop.setROI(0, nTop, (nRight - nLeft), nBottom);				
					pt1.set(mCrop.GetROI().left, mCrop.GetROI().top);
					pt2.set(mCrop.GetROI().right, mCrop.GetROI().top);
					pt3.set(mCrop.GetROI().right, mCrop.GetROI().bottom);
					pt4.set(mCrop.GetROI().left, mCrop.GetROI().bottom);
				}
				if(nTop < 0){
					mCrop.setROI(nLeft, 0, nRight, nBottom-nTop);
					pt1.set(mCrop.GetROI().left, mCrop.GetROI().top);
					pt2.set(mCrop.GetROI().right, mCrop.GetROI().top);
					pt3.set(mCrop.GetROI().right, mCrop.GetROI().bottom);
					pt4.set(mCrop.GetROI().left, mCrop.GetROI().bottom);	
				}
				else if(nBottom > mImageInfo.getSHeight()){
					mCrop.setROI(nLeft, mImageInfo.getSHeight()-(nBottom - nTop), nRight, mImageInfo.getSHeight());
					pt1.set(mCrop.GetROI().left, mCrop.GetROI().top);
					pt2.set(mCrop.GetROI().right, mCrop.GetROI().top);
					pt3.set(mCrop.GetROI().right, mCrop.GetROI().bottom);
					pt4.set(mCrop.GetROI().left, mCrop.GetROI().bottom);	
				}
	
				// pt1 to pt4 come back changed only when a box was clamped; otherwise the caller's
				// points are used as they are.
				mCrop.setDestPt1(pt1);
				mCrop.setDestPt2(pt2);
				mCrop.setDestPt3(pt3);
				mCrop.setDestPt4(pt4);
			}
			mCrop.setAngle(angle);
		}		
		// The center is the canvas left and top plus half of the reframe box's size.
		pt.x = mImageInfo.getCanvasRoi().left
				+ (autoReframeRect[1].right - autoReframeRect[1].left) / 2;
		pt.y = mImageInfo.getCanvasRoi().top
				+ (autoReframeRect[1].bottom - autoReframeRect[1].top) / 2;
		mView.setCropBdry(mCrop.getGrayBackgroundPort(),
				mCrop.GetDrawROI(mImageInfo), pt, 0);
		mView.setAngle(angle);
		mView.mbUpdateZoom = true;
	}

	public boolean getIsCropAutoReframe() {
		return isCropAutoReframe;
	}

	public void setStraightenAngleForFlip() {
		// Only angles within 25 degrees of zero are mirrored: 10 becomes 350, and 340 becomes 20.
		if (mStraightenAngle < 25 || mStraightenAngle > 335)
			mStraightenAngle = 360 - mStraightenAngle;
	}

	public int getBrushRadius() {
		return mBrushSize;
	}
	
	private class LoadPortraitAsyncTask extends AsyncTask<Void, Void, Void> {
        private Dialog mProgressDialog;

        @Override
        protected Void doInBackground(Void... arg0) {
        	portrait_init();
        	return null;
        }
        
        @Override
        protected void onPreExecute(){            
            super.onPreExecute();
			CharSequence text = mWS.getContext().getText(R.string.alert_dialog_please_wait);
			if(mShowProgressWhileInitPortrait){
	            mProgressDialog = ProgressDialog.show((PhotoRetouching)mWS.getContext(), "", text, true, false);
	            mProgressDialog.setCancelable(false);
            }
		}
		@Override
		protected void onPostExecute(Void value){
			super.onPostExecute(value);
			if (mProgressDialog != null) {
				try {
					mProgressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				mProgressDialog = null;
			}
			// This turns the dialog back on for the next load, so a caller can skip it only once.
			mShowProgressWhileInitPortrait = true;
			mView.invalidate();
		}
	}

	class TiltInitThread extends Thread {
		public TiltInitThread() {
			// A daemon thread, so it does not keep the process alive. The shared tilt flags are
			// reset when the thread is built, not when it starts.
			this.setDaemon(true);
			mTSTouchState = 1;
			isTiltFirstTouch = false;
			isTSWorking = false;
			cancelTiltThread=false;
		}
		public void run() {
			isTSWorking = true;
			int touchCount = 0;
			// Polls every 30 ms for up to 100 passes, about 3 s. It stops early on a first touch,
			// an interrupt, a cancel, or when portrait mode takes over.
			while (touchCount < 100) {
				try {
					sleep(30);
				} catch (InterruptedException e) {
					interrupt();
				}
				touchCount++;

				if(isTiltFirstTouch || interrupted() || cancelTiltThread || isTiltPortrait) {
					isTSWorking = false;
					return;
				}
			}
			
			// The state switches to 0 and the buffer changes only if the whole wait ran out with
			// none of the stop conditions set.
			if(!isTiltFirstTouch && !interrupted() && !cancelTiltThread && !isTiltPortrait) {
				mTSTouchState = 0;
				changeTiltShiftBuffer(false);
				handler.sendMessage(handler.obtainMessage());
			}
			isTSWorking = false; 
			isTiltPortrait = false;
		}

	}
	
	

	// Thread For FixedRedEye
	class FixedRedEyeThread extends Thread {
		private boolean threadContinue = false;
		private boolean stop = false;
		private float posX = 0;
		private float posY = 0;
		public FixedRedEyeThread(float x,float y){
			posX = x;
			posY = y;
		}
		public void stopThread(){
			stop = true;
		}
		public void resetPosition(float x, float y){
			posX = x;
			posY = y;
			threadContinue = true;
		}
		@Override
		public void run() {
			int nSleepTime = 0;
			if(mView != null)
				mView.ableDrawFixedRedEyePostion(posX,posY);
			// The budget counts 50 per pass but each pass sleeps 25 ms, so 1000 gives 20 passes,
			// about 500 ms of idle time before the marker is hidden. resetPosition sets the budget
			// back to zero.
			while( nSleepTime < 1000 ){
				if( stop == true)
					break;
				try {
					sleep(25);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				nSleepTime += 50;
				if( threadContinue == true){
					threadContinue = false;
					if(mView != null)
						mView.ableDrawFixedRedEyePostion(posX,posY);
					nSleepTime = 0;
				}
			}
			
			if(mView != null)
				mView.DisableDrawFrixdRedEyePostion();
			mFixedRedEyeThread = null;
		}
		
	}

}

package com.sec.android.mimage.photoretouching;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.Toast;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Data;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Manages image editing effects: holds the effect state, sets up listeners
 * and effect modes, and releases resources on cleanup.
 */
public class EffectController implements Animation.AnimationListener{
    private final int TEXTURE_IMPRESSIONIST_1 = 0;
    private final int TEXTURE_IMPRESSIONIST_2 = 1;
    private final int TEXTURE_SKETCH = 2;
    private final int TEXTURE_OLD_PHOTO = 3;

    private int mNumSticker = 0;
    private int mCurrentSticker = 0;
    private int mNumClipboard = 0;
    private int mCurrentClipboard = 0;

    private WorkspaceView   mView = null;
    private ImageInfo   mImageInfo = null;
    private CopyPaste   mCopyPaste = null;
    private Sticker[]   mSticker = null;
    private Clipboard[] mClipboard = null;
    private Crop        mCrop = null;
    private int         mAction;
    private int         mTouchType = 0;
    private boolean isWorking = false;


    private Warping     mWarping = null;
    private int[]       orgSBuff = null;
    private int[]       rotSBuff = null;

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

    private Bitmap  mOldpotoBitmap = null;


    private RectF mScaleRect = new RectF();
    private float scaleScale = 1.0f;

    private float oldDist = 1;
    int mZoom =0;
    RectF mRect=null;

    private boolean mResizeTopLeftFlag = false;
    private boolean mResizeTopRightFlag = false;
    private boolean mResizeBottomLeftFlag = false;
    private boolean mResizeBottomRightFlag = false;

    private float mScaleValue = 1.0f;

    private boolean mIsPixel = false;

    private int mRadius;
    private boolean mMoveCircle = false;
    private boolean mResizeRadius = false;
    /**
     * The radius limits are scaled by the target ratio once, when the object is created.
     */
    final int MIN_RADIUS = (int) (40 * Constants.getRatioForTarget());
    int MAX_RADIUS = (int) (400* Constants.getRatioForTarget());
    int MIN_RADIUS_PIXELIZE = (int) (25 * Constants.getRatioForTarget());
    int MAX_RADIUS_PIXELIZE = (int) (200* Constants.getRatioForTarget());
    int MIN_RADIUS_DARKEN = (int) (25 * Constants.getRatioForTarget());
    int MAX_RADIUS_DARKEN = (int) (140* Constants.getRatioForTarget());


    Handler mBrushHandler=null;
    private SeekBar mBrushSizeSeekbar = null;
    private int mBrushSize = 26;
    private int mMinValue = 18;	//18
    private final int mMaxValue = 35;

    private int mBeforeStraightenAngle = 0;
    private int mStraightenAngle = 0;
    private float mStartPosXStraigten = 0.0f;
    private float mStartPosYStraigten = 0.0f;
    private ArrayList<float []> mStraightenLines = null;
    private boolean mIsDrawLine =false;
    private boolean straightenFromImageView = false;
    private boolean isConfigurationChanged = false;
    private String faceText =null;
    private boolean mFixedRedEye = false;
    private boolean touchLock = false;
    private boolean isPossibleTouchLockRelease = true;
    private Toast mToast = null;
    private boolean mShowProgressWhileInitPortrait = true;
    private BrushSizeCircle selectionSizeCircle = null;
    public CopyImageInfo mCopyInfo = null;
    boolean mFlag = false;
    private Data mData = null;
    private Rect[]  autoReframeRect = null;
    private boolean isCropAutoReframe = false;
    private boolean mIsSpotHealingWorking = false;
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

    private Bitmap mRedEyeCircle_correct = null;
    private Bitmap mRedEyeCircle_not = null;
    private int mRedEyeDetect = 0;
    private FixedRedEyeThread mFixedRedEyeThread = null;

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

    boolean cancelTiltThread = false;
    public boolean isTiltPortrait = false;
    public boolean previewState = false;

	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg){
			try{
				// clear() sets mView to null, so a message handled after cleanup throws here, and
				// the exception is swallowed.
				mView.postInvalidate();
			}catch(Exception e){
				// Failures while invalidating the view are ignored.
			}
		}
	};

	SeekBar.OnSeekBarChangeListener settingSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The twirl and sphericity preview is applied only when the finger is released, not on
			// every progress change.
			if(mAction == 521 || mAction == 565) {
				doPreviewApplyTwirlSphericity(0);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The content description follows the current progress value.
			seekBar.setContentDescription("" + progress);
			switch(mAction) {
			case 265:
			case 266:
			case 564:
				setControlCircleByRadius(progress);
				// The preview radius starts at MIN_RADIUS_DARKEN, while the control circle takes
				// the raw progress.
				doPreviewApplyCircleByRadius(MIN_RADIUS_DARKEN + progress);
				// The pen size is progress + 1, so it is at least 1 when progress is 0.
				selectionSizeCircle.setpenSize(progress + 1);
				selectionSizeCircle.invalidate();
				break;
			case 521:
			case 565:
			{
				mMask.brush.setRadius(mMinValue + progress);
				selectionSizeCircle.setpenSize(progress + 1);
				selectionSizeCircle.invalidate();
				mBrushSize = mMask.brush.getRadius();
				// Scale the circle radius between MIN_RADIUS and MAX_RADIUS over the seekbar range
				float SphericityProgress = progress / 35.0f * MAX_RADIUS;
				// Together these give MIN_RADIUS + progress/35 * (MAX_RADIUS - MIN_RADIUS), and 35
				// matches mMaxValue. With a ratio of 1 (40 to 400), progress 0 gives 40, 7 gives
				// 80 + 32 = 112, and 35 gives 400. The control circle gets only the scaled part,
				// which is 0 at progress 0.
				float calMinSphericityProgress = progress / 35.0f * MIN_RADIUS;
				float minSphericityProgress = MIN_RADIUS - calMinSphericityProgress;
				setControlCircleByRadius((int) SphericityProgress);
				doPreviewApplyCircleByRadius((int) (SphericityProgress + minSphericityProgress));
				selectionSizeCircle.invalidate();
				break;
			}
			case 567:
				setControlCircleByRadius(progress);
				doPreviewApplyCircleByRadius(MIN_RADIUS_PIXELIZE + progress);
				selectionSizeCircle.setpenSize(progress + 1);
				selectionSizeCircle.invalidate();
				break;
			case 1857:
			case 1858:
			{
				// changeSize() is called before the new radius is set.
				mMask.brush.changeSize();
				mMask.brush.setRadius(mMinValue + progress);
				selectionSizeCircle.setpenSize(progress + 1);
				selectionSizeCircle.invalidate();
				// The radius is read back from the brush rather than recomputed, so mBrushSize
				// holds whatever radius the brush kept.
				mBrushSize = mMask.brush.getRadius();
				break;
			}
			default:
				break;
			}
		}
	};

    private final int FS_INDEX = 238;
    /**
     * All four feature point arrays share the FS_INDEX length.
     */
    private float[] mRigidFeaturePoint = new float[FS_INDEX];
    private float[] mRigidFeaturePoint_port = new float[FS_INDEX];
    private float[] mRigidFeaturePoint_land = new float[FS_INDEX];
    private float[] mNonRigidFeaturePoint = new float[FS_INDEX];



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

        if(type == 537) {
            blur_init();
        }else if(type == 2306) {
            Mode.setSub(2354);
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
        if(type == 566){
        	initMirror();
        }
        if(type == 2305) {
            initResize();
        }
        if(type == 565 ||
        		type == 521 ) {
        	initTwirlSphericity();
        }
        if(type == 567 ||
        		type == 564 ) {
        	initLightenDarkenPixelize(type);
        }
        // The brush size seekbar is set up for the brush modes and also for twirl/sphericity and
        // lighten/darken/pixelize, which reuse it for radius.
        if(type == 1858 ||
        		type == 1857  || (type == 521 ||
        		type == 565) || (type == 564 ||
                		type == 567 ) ) {
            initBrushSize();
        }
        // Both type groups install the same crop rotate listener.
        if(type == 2323 || type == 2339
        		|| type == 2307 || type == 2403) {
        	initCropRotateButtonListener();
        }
        if(type == 2387 || type == 2355
        		|| type == 2371 || type == 2419) {
        	initCropRotateButtonListener();
        }
        if(type == 2306) {
        	initStraightenRotate();
        }
        if(type == 261 || type == 257 || type == 258 || type == 259 || type == 263 || type == 264 || type == 260
        		|| type == 262 || type == 516 || type == 547 || type == 560 || type == 514 || type == 515 || type == 551
        		|| type == 1828 || type == 536 || type == 544 || type == 563 || type == 552 || type == 553
        		|| type == 562 || type == 537 || type == 545 || type == 546 || type == 533 || type == 534 || type == 528
        		|| type == 535 || type == 529 || type == 530 || type == 513 || type == 514 || type == 517 || type == 518
        		|| type == 520 || type == 531 || type == 519 || type == 532) {
        	initgetOriginalImageViewTouchListener();
        }
        // Portrait data is loaded asynchronously, so the constructor returns before it is ready.
        if (type == 1792) {
        	LoadPortraitAsyncTask task = new LoadPortraitAsyncTask();
        	task.execute();
        }
    }


    public void setAction( int action ) { mAction = action; }
	public int getRadius() { return mRadius; }


	public void clear() {
		// This must come before mAction is reset to 0 further down, or the mirror resources would
		// never be destroyed.
		if(mAction == 566){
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
		mAction = 0;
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
}

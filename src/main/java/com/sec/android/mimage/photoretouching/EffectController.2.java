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
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import java.util.ArrayList;

public class EffectController implements Animation.AnimationListener {

    private int mAction;

    private final int TEXTURE_IMPRESSIONIST_1 = 0;	
    private final int TEXTURE_IMPRESSIONIST_2 = 1;
    private final int TEXTURE_SKETCH = 2;
    private final int TEXTURE_OLD_PHOTO = 3;
    private int mNumSticker = 0;
    private int mCurrentSticker = 0;
    private int mNumClipboard = 0;
    private int mCurrentClipboard = 0;
    private WorkspaceView mView = null;
    private ImageInfo mImageInfo = null;
    private CopyPaste mCopyPaste = null;
    private Sticker[] mSticker = null;
    private Clipboard[] mClipboard = null;
    private Crop mCrop = null;
    private int mTouchType = 0;
    private boolean isWorking = false;
    private Warping mWarping = null;
    private int[] orgSBuff = null;
    private int[] rotSBuff = null;
    private int mHFlip = 0;
    private int mVFlip = 0;
    private int mRotate = 0;

    private Bitmap mFrameBitmap = null;
    private Bitmap mMatte       = null;
    private Bitmap mSolidBorder = null;
    private Bitmap mFrame01		= null;
    private Bitmap mFrame02		= null;
    private Bitmap mFrame03		= null;
    private Bitmap mFrame04		= null;
    private Bitmap mFrame05		= null;
    private Bitmap mFrame06		= null;
    private Bitmap mFrame07		= null;
    private Bitmap mFrame08		= null;
    private Bitmap mFrame09		= null;
    private Bitmap mFrame10		= null;

    private Frame mFrame = null;
 
    private Bitmap mOldpotoBitmap = null;

    private RectF mScaleRect = new RectF();

    private float scaleScale = 1.0f;
    private float oldDist = 1.0f;

    int mZoom = 0;
    RectF mRect = null;

    private boolean mResizeTopLeftFlag = false;
    private boolean mResizeTopRightFlag = false;
    private boolean mResizeBottomLeftFlag = false;
    private boolean mResizeBottomRightFlag = false;
    
    private float mScaleValue = 1.0f;

    private boolean mIsPixel = false;
    private boolean mMoveCircle = false;
    private boolean mResizeRadius = false;

    /**
     * All radius limits scale with the target ratio. Only MIN_RADIUS is fixed after construction.
     */
    final int MIN_RADIUS = (int)(40 *Constants.getRatioForTarget()); 
    int MAX_RADIUS = (int)(400 *Constants.getRatioForTarget());
    
    int MIN_RADIUS_PIXELIZE = (int)(25 *Constants.getRatioForTarget()); 
    int MAX_RADIUS_PIXELIZE = (int)(200 *Constants.getRatioForTarget());
    
    int MIN_RADIUS_DARKEN = (int)(25 *Constants.getRatioForTarget()); 
    int MAX_RADIUS_DARKEN = (int)(140 *Constants.getRatioForTarget());

    // For painting
    Handler mBrushHandler = null;
    private SeekBar mBrushSizeSeekbar = null;
    private int mBrushSize = 26;
    private int mMinValue = 18;
    private final int mMaxValue = 35;

    //For Straighten
    private int mBeforeStraightenAngle = 0;
    private int mStraightenAngle = 0;
    private float mStartPosXStraigten = 0;
    private float mStartPosYStraigten = 0;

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

    private boolean mIsSpotHealingWorking = false;
    
    private boolean mCropRotateTogle = false;
    private boolean mIsCropRectReset = false;
    
    private boolean mIsWorkingAnotherBuffer = false;
    
    private PortraitCancelCallback mPortraitCancelCallback = null;
    
    private boolean seekbarflag = false;;

	// Face Shaper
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
	private boolean Mirrortype = HORIZONTAL;
	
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
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				mView.postInvalidate();
			} catch (Exception e) {

			}
		}
	};
	
    SeekBar.OnSeekBarChangeListener settingSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Only twirl and sphericity apply the full preview when the finger lifts. The other
			// actions preview while dragging.
			if (mAction == 521
					|| mAction == 565)
				doPreviewApplyTwirlSphericity(0);
		}

        public void onStartTrackingTouch(SeekBar seekBar) {

        }


        public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
        	// Gives accessibility services the current value, because the seekbar's own state is
        	// not announced otherwise.
        	seekBar.setContentDescription("" + progress);

            switch ( mAction ) {
            case 265:
            case 266:
            case 564:
                setControlCircleByRadius(progress);  
                // The preview radius is offset by the minimum, but the control circle uses the raw
                // progress. Progress 0 therefore previews MIN_RADIUS_DARKEN.
                doPreviewApplyCircleByRadius(MIN_RADIUS_DARKEN + progress);
                // The pen size is progress + 1, so progress 0 still draws a circle of size 1.
                selectionSizeCircle.setpenSize(progress+1);
                selectionSizeCircle.invalidate();
                                	
            	break;

            case 521:
            case 565:
            	// The brush radius starts at mMinValue (18), so progress 0 gives radius 18.
            	mMask.brush.setRadius(mMinValue + progress);
				selectionSizeCircle.setpenSize(progress+1);
				selectionSizeCircle.invalidate();
                   
            	// Reads the radius back from the brush, so mBrushSize holds the value the brush
            	// actually stored.
            	mBrushSize = mMask.brush.getRadius();
            	// Maps progress linearly from MIN_RADIUS at 0 to MAX_RADIUS at mMaxValue (35).
            	// With a target ratio of 1, progress 7 gives 0.2 * 400 = 80 here, plus 40 - 8 = 32
            	// below, for a preview radius of 112. Progress above 35 would push the radius past
            	// MAX_RADIUS.
            	float SphericityProgress = ((float)progress / mMaxValue) * MAX_RADIUS;
                float calMinSphericityProgress = ((float)progress / mMaxValue) * MIN_RADIUS;
                float minSphericityProgress = MIN_RADIUS - calMinSphericityProgress;
                // The control circle gets only the scaled part, starting at 0. The preview adds
                // the minimum offset on top.
                setControlCircleByRadius((int) SphericityProgress);  
                doPreviewApplyCircleByRadius((int) (SphericityProgress + minSphericityProgress));
				selectionSizeCircle.invalidate();
	            break;
            case 567:

            	
            	setControlCircleByRadius(progress);  
                doPreviewApplyCircleByRadius(MIN_RADIUS_PIXELIZE + progress);
                selectionSizeCircle.setpenSize(progress+1);
                selectionSizeCircle.invalidate();
                		
				break;

				
            case 1857:
            case 1858:
            	// Only these two actions call changeSize before the new radius is set.
            	mMask.brush.changeSize();
                mMask.brush.setRadius(mMinValue + progress);
                selectionSizeCircle.setpenSize(progress+1);
                selectionSizeCircle.invalidate();
               
                mBrushSize = mMask.brush.getRadius();
            	break;
            } 
        }
    };

	/********************************
	 * Face Shaper
	 *********************************/
	
	private final int FS_INDEX = 238;
    private float[] mRigidFeaturePoint = new float[FS_INDEX];
    private float[] mRigidFeaturePoint_port = new float[FS_INDEX];
    private float[] mRigidFeaturePoint_land = new float[FS_INDEX];
    private float[] mNonRigidFeaturePoint = new float[FS_INDEX];
    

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

		if ( type == 537 ) {
			blur_init();
		}

		if ( type == 2306) {
			Mode.setSub(2354);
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

		
		if (type == 566)
			initMirror();

		if(type == 2305)
			initResize();
		
		if(type == 565 || type == 521)
			initTwirlSphericity();
		
		// These types and 567 share one initializer, and the type selects its settings.
		if( type == 265 || type == 266 ||  type == 564 )
			initLightenDarkenPixelize( type );
		
		if(type == 567)
			initLightenDarkenPixelize( type );

		
		// Only these actions use the brush radius driven by the seekbar, so only they initialise
		// the brush size. This runs after the per-action init above.
		if ( type == 1858  
				|| type == 1857 
				|| type == 521
				|| type == 565
				|| type == 564 
				|| type == 567
				)
		{
			initBrushSize();
		}

		// Both groups of crop and rotate types use the same button listeners.
		if ( type == 2323 || type == 2339 || type == 2307 || type == 2403)
		{
			initCropRotateButtonListener();
		}

		if ( type == 2387 || type == 2355 || type == 2371 || type == 2419)
			initCropRotateButtonListener();

		if (type == 1792)
		{
			// Portrait data loads in a background task, so the constructor returns before it
			// finishes.
			LoadPortraitAsyncTask task = new LoadPortraitAsyncTask();
			task.execute();
		}
    }
    
    private Handler mHandler;
}

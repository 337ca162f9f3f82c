package com.sec.android.mimage.photoretouching;

import android.content.res.AssetManager;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.sec.android.app.autoreframe.jni;
import com.sec.android.mimage.photoretouching.anim.Flip3dAnimation;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Data;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.InputStream;

public class EffectController implements Animation.AnimationListener {
	/**
	 * Static, so the step is shared by every instance. Commit calls for lighten and beauty reuse
	 * the last preview step, not their own strength argument.
	 */
	private static int mStep = 0;

	private WorkspaceView mView = null;

	private Data mData;
	private ImageInfo mImageInfo = null;

	private Sticker[] mSticker = null;
	private Clipboard[] mClipboard = null;

	private int[] orgSBuff;
	private int[] rotSBuff;

	private int mHFlip = 0;
	private int mVFlip = 0;

	private int mRotate = 0;
	private int mStraightenAngle = 0;

	private int mRadius = 0;
	private int mTSCenter;
	private int mTSRange;

	private String faceText;
	private Toast mToast;
	private boolean isInitPortrait = false;
	private boolean bFaceDetected = false;
	boolean mFlag;
	private boolean touchLock = false;
	private boolean isPossibleTouchLockRelease = false;

	private WorkSpace mWS;

	private Rect[] autoReframeRect;
	private boolean isCropAutoReframe = false;

	private boolean isRestart = false;

	public float preScale;
	public boolean isTiltPortrait = false;
	boolean isTiltFirstTouch = false;
	public boolean previewState = false;
	TiltInitThread mTiltInitThread;
	 
	private boolean isPlayingRotateAnim = false;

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
			Mode.set(2339);
			isCropAutoReframe = true;
		} else {
			Mode.set(2419);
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
}

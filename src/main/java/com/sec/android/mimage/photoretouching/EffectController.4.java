package com.sec.android.mimage.photoretouching;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.SeekBar;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.DistortFilter;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.ThreadPool;
import java.util.ArrayList;

public class EffectController implements Animation.AnimationListener {
	boolean cancelTiltThread;
	boolean isTSWorking;
	private boolean isWorking;
	TiltInitThread mTiltInitThread;
	public CopyImageInfo mCopyInfo;
	private Bitmap mFrame01, mFrame02, mFrame03, mFrame04, mFrame05, mFrame06,
			mFrame07, mFrame08, mFrame09, mFrame10;
	private Bitmap mFrameBitmap, mMatte, mSolidBorder;
	private Bitmap mRedEyeCircle_correct, mRedEyeCircle_not;
	
	/**
	 * Static, so the step values are shared by all instances, and cancel() does not reset them.
	 */
	private static int mStep = 0;
	private static int mStep_r = 0;
	private static int mStep_g = 0;
	private static int mStep_b = 0;
	
	private Handler mHandler;
	private WorkSpace mWS;
	private WorkspaceView mView;
	private int mAction;
	private int mTouchType;
	private MaskManager mMask;
	private Warping mWarping;
	private ImageInfo mImageInfo;
	private Crop mCrop;
	private CopyPaste mCopyPaste;
	private int mStraightenAngle;
	private int mBeforeStraightenAngle;
	private ArrayList<float[]> mStraightenLines;
	private boolean mIsDrawLine;
	private boolean isConfigurationChanged;
	private boolean mFixedRedEye;
	private boolean touchLock;
	private boolean mShowProgressWhileInitPortrait;
	private boolean isRestart;

	private int mARadius;
	private int mCenter_x;
	private int mCenter_y;
	private int mRefraction;

	private FixedRedEyeThread mFixedRedEyeThread;
	private PortraitCancelCallback mPortraitCancelCallback;
	private SeekBar mBrushSizeSeekbar;
	private int[] rotSBuff, orgSBuff;
	private boolean mIsWorkingAnotherBuffer = false;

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
		if (mAction == 566) {
			mirror_destroy();
		} else if (mAction == 1857) {
			Rect tempROI = new Rect();
			tempROI.left = 0;
			tempROI.top = 0;
			tempROI.right = mImageInfo.getImageWidth() - 1;
			tempROI.bottom = mImageInfo.getImageHeight() - 1;
			Eraser(2);
		} else if (mAction == 1858) {
			Rect tempROI = new Rect();
			tempROI.left = 0;
			tempROI.top = 0;
			tempROI.right = mImageInfo.getImageWidth() - 1;
			tempROI.bottom = mImageInfo.getImageHeight() - 1;
			Eraser(2);
			if (mBrushSizeSeekbar != null) {
				mBrushSizeSeekbar = null;
			}
		} else if (mAction == 567) {
			pixelize(2);
		} else if (mAction == 1829 || mAction == 1793) {
			red_eye(2);
		} else if (mAction == 265 || mAction == 266) {
			darkenNLight(2);
		} else if (mAction == 770 || mAction == 802 || mAction == 786
				|| mAction == 818 || mAction == 834) {
			deleteCurrentSticker();
			mView.clearSticker();
		} else if (mAction == 1537) {
			mView.clearSticker();
		} else if (mAction == 1794) {
			runLighten(2, 0);
		} else if (mAction == 1795) {
			runBeauty(2, 0);
		} else if (mAction == 1796) {
			runOutfocus(2, 0);
		} else if (mAction == 564) {
			splash(2);
		} else if (mAction == 2322 || mAction == 2306) {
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
		mAction = 0;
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
		case 257:
			Engine.applyAutoAdjust(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port), mImageInfo.getSWidth(port),
					mImageInfo.getSHeight(port));
			break;
		case 258:
			Engine.controlBrightness(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case 259:
			Engine.controlContrast(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case 260:
			Engine.controlSaturation(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case 261:
			Engine.adjustRGB(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep_r, mStep_g, mStep_b, objROI);
			break;
		case 262:
			Engine.controlTemperature(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case 263:
			Engine.controlExposure(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case 264:/* hue */
			Engine.controlHue(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;

		case 267:
			Engine.controlTopLens(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port), mImageInfo.getSWidth(port),
					mImageInfo.getSHeight(port), mStep, 30);
			break;
		case 268:
			Engine.controlEdgeLens(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port), mImageInfo.getSWidth(port),
					mImageInfo.getSHeight(port), mStep, 15);
			break;
		case 513:
			Engine.applyVignettePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 514:
			Engine.controlGreyscale(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					mStep, objROI);
			break;
		case 515:/* sepia */
			Engine.applySepiaPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 516:
			Engine.applyVintagePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 517:
			Engine.applyTurquoisePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 518:/* rainbow */
			Engine.applyRainbowPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 519:
			Engine.applyCartoonizePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 520:
			Engine.applyGothicNoirPartial(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port), mMask.getASBuff(false),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 521:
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
		case 528:
			Engine.applyNostalgiaPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 529:
			Engine.applyInvert(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 530:
			Engine.controlFadedColour(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port), 50,
					objROI);
			break;
		case 531:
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
		case 532:
			Engine.applySketchTexturePartial(
					mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port),
					getTexture(2, mImageInfo.getSWidth(port),
							mImageInfo.getSHeight(port)),
					mMask.getASBuff(false), mImageInfo.getSWidth(port),
					mImageInfo.getSHeight(port), objROI);
			break;
		case 533:// down light
			Engine.applyDownlightPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 534:
			Engine.applyBluewashPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 535:
			Engine.applyYellowglowPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 536:
			Engine.applySharpenPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port), 4,
					objROI);
			break;
		case 544:
			Engine.applySoftglowPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port), 50,
					objROI);
			break;
		case 545:
			Engine.applyRetroPartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 546:
			Engine.applySunshinePartial(mImageInfo.getSBuff(port),
					mMask.getASBuff(false), mImageInfo.getSOutBuff(port),
					mImageInfo.getSWidth(port), mImageInfo.getSHeight(port),
					objROI);
			break;
		case 547:
			int width = mImageInfo.getSWidth(port);
			int height = mImageInfo.getSHeight(port);

			Engine.applyOldPhotoTexturePartial(mImageInfo.getSBuff(port),
					mImageInfo.getSOutBuff(port),
					getTexture(3, width, height),
					mMask.getASBuff(false), width, height, objROI);
			break;

		// These codes are handed on with the artistic filter action string; the action code itself
		// selects the filter.
		case 551:
		case 552:
		case 553:
		case 560:
		case 561:
		case 562:
		case 563:
		case 564:
			remoteDownloadedFilterAnother("android.intent.action.ARTISTIC_FILTER", port, mAction, objROI);
			break;
		case 565:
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
		case 568:
		case 569:
		case 576:
		case 577:
		case 578:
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
		Mode.setSub(0);

		mView.postInvalidate();
	}

	public void setLockTouch() {
		touchLock = true;
	}

}

package com.sec.android.mimage.photoretouching;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Routes touch and effect events to the active tool, chosen by mAction, and pushes each result
 * into the shared draw bitmap and the WorkspaceView.
 */
public class EffectController implements Animation.AnimationListener{
	private int mAction; // current action
	private Crop mCrop;

	private Sticker[] mSticker;
	private int mCurrentSticker; // current sticker

	private Clipboard[] mClipboard;
	private int mCurrentClipboard; // current clipboard
	
	private CopyPaste mCopyPaste;

	private WorkspaceView mView;

	private ImageInfo mImageInfo;

	private MaskManager mMask;

	private WorkSpace mWS;

	private int mTouchType;

	private boolean isWorking;
	private boolean isStoped;
	
	private Handler mHandler;
	
	private boolean mIsSpotHealingWorking;

	private FixedRedEyeThread mFixedRedEyeThread;

	PointF start;
	
	public boolean touch_up(float x, float y) {

		switch (mAction) {					
			
			case 265:
			case 266:			
	            darkenNLight(0, x, y);
				break;
			case 770: // sticker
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
			case 1537: // clipboard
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
			case 1538: // copy and paste
			case 1539:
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
				
			case 2307: // crop
			case 2339:
			case 2355:
			case 2371:
			case 2387:
			case 2403:
			case 2419:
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
			case 564:
			    splash(0, x, y);
			    break;
			case 567:
			    pixelize(0, x, y);
				break;
			case 1793: // red eye
			case 1829:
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
	
	private Bitmap mRedEyeCircle_correct;
	private Bitmap mRedEyeCircle_not;
	private int mRedEyeDetect;
	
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

	private int[] orgSBuff;
	private int[] rotSBuff;
	private int	mHFlip, mVFlip, mRotate, mStraightenAngle;
	private boolean isPlayingRotateAnim;
	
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
		if(Mode.getSub() != 2322){
			// Both states show the unrotated image: no turn and no flip, or a half turn with both
			// flips, since flipping both axes equals a 180 degree turn. Either one drops the sub
			// mode back to 0 unless it is 2322.
			if(mRotate == 0 && mHFlip == 0 && mVFlip == 0){
				Mode.setSub(0);
			} else if(mRotate == 2 && mHFlip == 1 && mVFlip == 1){
				Mode.setSub(0);
			}
		}
	}
	
	boolean Rotate_Flip(int rotate_type, boolean bhflip, boolean bvflip) {
		boolean brot = false;
		Mode.setSub(2338);
		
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

}

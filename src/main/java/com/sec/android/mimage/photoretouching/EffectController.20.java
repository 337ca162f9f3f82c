package com.sec.android.mimage.photoretouching;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Data;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;
import com.sec.android.mimage.photoretouching.util.ThreadPool;

public class EffectController implements Animation.AnimationListener {
	private WorkSpace mWS;
	private WorkspaceView mView;

	// For Straighten
	private int mStraightenAngle;

	// For Reframing
	private ImageInfo mImageInfo;
	private Crop mCrop;
    private Rect[] autoReframeRect;
	private int mBrushSize;
	private int mTSCenter;
	Handler handler;
	int mTSTouchState;
	boolean isTSWorking;
	private boolean isCropAutoReframe;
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
	
	private Data mData;
	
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
	
	class TiltEventThread extends Thread {
		float x, y = 0f;
		public TiltEventThread(float a, float b) {
			this.x = a;
			this.y = b;
		}
		public void run() {
			isTSWorking = true;
			try {
				// Waits 300 ms and then acts only if the touch state is still 1, so a touch that
				// ends within the wait moves nothing.
				sleep(300);
			} catch (InterruptedException e) {
			}
			if (mTSTouchState == 1) {
				if (mImageInfo == null) {
					isTSWorking = false;
					return;
				}
				// Stored relative to the canvas top, while the view gets the raw y.
				mTSCenter = (int) (y - (float) mImageInfo.getCanvasRoi().top);
				mView.setTiltShiftRegion((int) y, -1);
				handler.sendMessage(handler.obtainMessage());
			}
			isTSWorking = false;
		}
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


	private class ApplyCanvasThread implements ThreadPool.Job<Void> {
		public Void run(ThreadPool.JobContext jc) {
			applyAnotherbuffer();	
			return null;
		}
	}
	
	boolean isTiltFirstTouch;
	public boolean isTiltPortrait;
	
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
	
    private interface PortraitCancelCallback {
        void cancelEffect();
	}
    
	private FixedRedEyeThread mFixedRedEyeThread;
	private boolean mShowProgressWhileInitPortrait;
	boolean cancelTiltThread;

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

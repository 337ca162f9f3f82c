package com.sec.android.mimage.photoretouching;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.DistortFilter;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Runs the retouch effects. touchMode 0 previews on the scaled buffers and draws to the canvas,
 * and 1 applies to or commits the full-size image. For rub tools, 2 restores the snapshot taken at
 * the start of the stroke.
 */
public class EffectController implements Animation.AnimationListener  {
	private WorkspaceView mView;
	private ImageInfo mImageInfo;
	private WorkSpace mWS;
	private MaskManager mMask;
	
	private int mCenter_x;
	private int mCenter_y;
	private int mRadius;
	private int mAngle;
	private int mRefraction;
	/**
	 * Static, so getProgressStep reports the last step set by any instance.
	 */
	private static int mStep;
	
	/**
	 * Static. A brush-size dialog that is showing is closed when a rub tool is used.
	 */
	public static Dialog mDlgBrushSize = null;
	
	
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
				if(Mode.get() == 265){
					Engine.rubDarkenPreview(mImageInfo.getImageBuff(), mx, my, mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), 
						mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), 8, mRadius);
				}
				else if(Mode.get() == 266){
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
		if (Mode.getSub() != 270)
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

}

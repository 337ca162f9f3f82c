package com.sec.android.mimage.photoretouching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.RemoteFilterUtils;

// Apply type 0 works on the scaled preview buffers, apply type 1 on the full-size image buffers.
public class EffectController implements Animation.AnimationListener {
	private int mAction;
	
	private WorkspaceView mView = null;
	private WorkSpace mWS = null;
	private ImageInfo mImageInfo = null;
    private MaskManager mMask = null;
    
    private AdjustView mAdjustView = null;
	private boolean seekbarflag;
	
	/**
	 * Static, so the last seekbar progress is shared by every controller instance.
	 */
	static private int mStep;
	private float scaleScale;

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
		case 514:
			control_greyScale(0, step);
			break;
		case 537:
			blur(0, step);
			break;		
		case 258:
			control_brightness(0, step);
			break;
		case 267:
			control_toplens(0, step);
			break;
		case 268:
			control_edgelens(0, step);
			break;
		case 259:
			control_contrast(0, step);
			break;
		case 260:
			control_saturation(0, step);
			break;
		case 262:
			control_temperature(0, step);
			break;				
		case 263:
			control_Exposure(0, step);
			break;		
		case 264:
			control_Hue(0, step);
			break;	
		case 521:
			sphericity(0, step);
			break;		
		case 565:
			twirl(0, step);
			break;
		case 1828:
			apply_beautyFace(0, step);
			break;
		case 1841:
			apply_faceReshape(0, step);
			break;
		case 1794:
			runLighten(0, step);
			break;
		case 1795:
			runBeauty(0, step);
			break;	
		case 1796:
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
			if(mode == 564) {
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
}

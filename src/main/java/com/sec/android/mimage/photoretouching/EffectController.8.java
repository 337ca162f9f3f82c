package com.sec.android.mimage.photoretouching;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.History.EditEvent;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Reapplies the active action to the screen buffers after a restart or configuration change,
 * chosen by mAction.
 */
public class EffectController implements Animation.AnimationListener{
	
	private ImageInfo mImageInfo = null;
	private WorkspaceView mView = null;
	
	private int mAction;  
	private int mRadius; 
	private int mARadius; 
	/**
	 * This field is static, so it is shared by every controller instance. A new controller
	 * reapplies the last step set by any of them.
	 */
	private static int mStep; 		
	
	private MaskManager mMask = null;
	private CopyPaste mCopyPaste = null;
	public CopyImageInfo mCopyInfo = null;

	private Sticker mSticker[] = null;
	
	private Crop mCrop = null;
	
	private Clipboard mClipboard[] = null;
	
	// Rotate
	private int[] orgSBuff;
	private int[] rotSBuff;
	private boolean straightenFromImageView = false;
	private boolean mIsDrawLine = false;
	private boolean isConfigurationChanged = false;
	// end of Rotate
	
	private boolean mIsCropRectReset = false;
	private WorkSpace mWS = null;
	private boolean isRestart = false;
	private JBottomMenuFrameSubmenuType mFrameType;

	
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

		case 257: case 560: {

			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
			break;
			 
		}
			
			
		case 258: case 259: case 260:
		case 262: case 263: case 264:
		case 267: case 268: case 514: {
					
			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());
			break;
		}

		// The screen buffer is rebuilt before the repaint, so the view is invalidated as well.
		case 265: case 266: case 564: case 567: case 1793: case 1829: {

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
		
		case 537: {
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

		case 561: {
			halftone(0);
			break;
		}
		
		case 565: {

			recalculateBrushSize();

			break;
		}
		
		case 566: {    
			reInitMirror();
			mView.mirror_view_init(mImageInfo);
			
			break;
		}
		
		case 769: {

			if(mFrameType != null)
				apply_frames( 0 );
			break;
				
		}
		
		case 770: {    
			// only while one of the sticker edit modes is active
			if( ((Mode.get()==770)||(Mode.get()==802)||(Mode.get()==786)
					||(Mode.get()==818)||(Mode.get()==834))&&(mSticker != null) ) {     
					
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
		
		case 1537: {    
			 
			if( (Mode.get()==1537) && (mClipboard != null) ) {        
				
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
		
		case 1538: {
			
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
		
		case 1539: {
			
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
		
		case 1794:
			runLighten(0, mStep);
			break;
		case 1795:
			runBeauty(0, mStep);
			break;
		case 1796:
			runOutfocus(0, mStep);
			break;
		
		case 1828: case 1872: case 1873: case 1874: case 1875: case 1876: { //인물보정
			
			// The flag is set before reapplying and is never cleared in this method.
			isRestart = true;
			apply_beautyFace( 0, mStep);
			break;
		}
						
		case 1841: case 1888: case 1889: case 1890: case 1891: case 1892: { //얼굴리셰입
			
			isRestart = true;
			
			apply_faceReshape( 0, mStep );
			break;
		}
		
		case 1858: {
			QuramUtil.LogD("SPOTHEAL_SETTING restart");
			mWS.startEraser();
			break;
		}
		
		case 2306: {
			
			// Both buffers are reallocated at the current sizes before the bitmap is reloaded. The
			// rotated buffer uses the rotated screen size.
			orgSBuff = new int[mImageInfo.getSWidth()*mImageInfo.getSHeight()];
			rotSBuff = new int[mImageInfo.getROTSWidth()*mImageInfo.getROTSHeight()];
			
			// In sub-mode 2322, the straighten guide lines are removed and their flags reset as
			// well.
			if( Mode.getSub() == 2322 ) {
			     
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
		
			case 2307: case 2339: case 2355: case 2371: case 2387: case 2403: case 2419: {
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
				if( Mode.get()!=2323 && mIsCropRectReset ==false) {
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
			
			
			case 2323: { 
				
				// This only reruns the effect. No crop ROI is remapped here.
				mWS.getEffectController().run(0); 

				
				mView.postInvalidate();  

				break;

			}
			
		default:
			break;

		}

	}
	
	
}

package com.sec.android.mimage.photoretouching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.FaceSurgery;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;

/**
 * Applies effects in two modes: type 0 previews on the scaled S buffers and redraws the canvas,
 * while type 1 writes into the full image buffer in place.
 */
public class EffectController implements Animation.AnimationListener {
    private static int[] $SWITCH_TABLE$com$sec$android$mimage$photoretouching$menu$JBottomMenuFrameSubmenuType;

    private Frame mFrame;
    private FaceSurgery FS = null;

    private MaskManager mMask = null;
    private ImageInfo mImageInfo = null;
    
    private JBottomMenuFrameSubmenuType mFrameType;
    private Bitmap mFrame01,mFrame02,mFrame03,mFrame04,mFrame05,mFrame06,mFrame07,mFrame08,mFrame09,mFrame10,mFrameBitmap;    
    
    public CopyImageInfo mCopyInfo = null;

    private boolean isRestart;

    private Sticker[] mSticker;
    private int mNumSticker;
    private int mCurrentSticker;

    private Clipboard[] mClipboard = null;
    private int mNumClipboard;
    private int mCurrentClipboard;

    /**
     * Static, so it is shared by every instance. apply_faceReshape type 1 reuses the template
     * index that the last preview left here.
     */
    private static int mStep;

    private WorkspaceView mView = null;

    private int mTouchType;

    private boolean isFSInitialized;
    private boolean bFaceDetected;

    private int mBeautyFaceEyeStep;
    private int mBeautyFaceNoseStep;
    private int mBeautyFaceMouthStep;
    private int mBeautyFaceShapeStep;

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
				// This scales along the axis that overflows by more pixels. For an image of
				// 1000x800 and an object of 2000x900, the width is 1000, the ratio is 0.5 and the
				// height is 450. The other axis can still overflow: for an image of 1000x100 and
				// an object of 1200x150, the size becomes 1000x125, and the clamps below cut it.
				if( (objWidth - mImageInfo.getImageWidth()) > (objHeight - mImageInfo.getImageHeight()) )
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
            	switch ($SWITCH_TABLE$com$sec$android$mimage$photoretouching$menu$JBottomMenuFrameSubmenuType()[mFrameType.ordinal()]) {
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
            		System.arraycopy(pix,0,mImageInfo.getImageBuff(),0,imgW*imgH);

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
            		case 1873:
                        param_val = (mStep - 10) * -0.02f;
                        FS.SetParam(2, param_val);
                        mBeautyFaceEyeStep = mStep;
            			break;
            		case 1874:
                        param_val = (mStep - 10) * -0.01f;
                        FS.SetParam(0, param_val);
                        mBeautyFaceNoseStep = mStep;
            			break;
            		case 1875:
                        param_val = (mStep - 10) * -0.005f;
                        FS.SetParam(6, param_val);
                        mBeautyFaceMouthStep = mStep;
            			break;
            		case 1876:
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
            		case 1889:
            			mStep = 0;
                        FS.SetStarTemplate(mStep);
            			break;
            		case 1890:
            			mStep = 1;
                        FS.SetStarTemplate(mStep);
            			break;
            		case 1891:
            			mStep = 2;
                        FS.SetStarTemplate(mStep);
            			break;
            		case 1892:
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
        switch ($SWITCH_TABLE$com$sec$android$mimage$photoretouching$menu$JBottomMenuFrameSubmenuType()[mFrameType.ordinal()]) {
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
}

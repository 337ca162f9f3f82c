/*
 * Pastes an object image into the picture. The constructor clamps the source ROI and places a
 * movable rectangle, centred on the preview, for the object; moving is handed to RectController.
 * run_blending_org commits the paste at original resolution. It rotates the source pixels and mask
 * by mAngle, then pastes them either directly or with seamless blending that uses the object's
 * average RGB. Finally it rebuilds the original mask, its ROI and the traced outline from the
 * pasted pixels. mbApply, set once in the constructor, decides whether any of this happens.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.Interface.view.CopyToView;
import com.sec.android.mimage.photoretouching.jni.Engine;

import java.util.Arrays;

public class CopyPaste extends RectController {

	/**
	 * When true, run_blending_org blends with runCopyPaste; when false, it uses pasteObject.
	 */
	private boolean bSeamless;
	
	private Bitmap OrgObjectBmp;

	private boolean  mbApply;
	
	private int mBackImgWidth , mBackImgHeight;
	
	/**
	 * Average colour of the object, taken from the CopyToObjectImage and passed to the seamless
	 * blend.
	 */
	private int Object_avg_r , Object_avg_g , Object_avg_b;


	public CopyPaste(Context context, Rect srcroi, ImageData srcImage, CopyToView.CopyToObjectImage objImg , int boundaryType, boolean freeRect, boolean bseamless) {
		
		super(context, srcImage, boundaryType, freeRect);

		bSeamless = bseamless;

		OrgObjectBmp = null;

	    // Clamps the caller's Rect in place to the preview bounds, so the object passed in is
	    // changed.
	    if (srcroi.left<0) { 
	    	srcroi.left=0;
	    }
	    if (srcroi.top<0) { 
	    	srcroi.top=0;
	    }
	    
	    if (srcroi.right > srcImage.getPreviewWidth() - 1) { 
	    	srcroi.right = srcImage.getPreviewWidth() - 1;
	    }
	    if (srcroi.bottom > srcImage.getPreviewHeight() - 1) { 
	    	srcroi.bottom = srcImage.getPreviewHeight() - 1;
	    }
	    	
	    // A ROI that is inverted after clamping disables the paste. In that case mROI and the
	    // object bitmap are never set, and run_blending_org does nothing.
	    if (srcroi.left>srcroi.right  ||  srcroi.top>srcroi.bottom) { 
	    	mbApply = false;
	    }
	    else {
	    	mbApply = true;
	    }
	    
	    mBackImgWidth = srcImage.getPreviewWidth();
	    mBackImgHeight= srcImage.getPreviewHeight();

		if (mbApply)
		{
		    Object_avg_r = 0;
		    Object_avg_g = 0;
		    Object_avg_b = 0;
	
			mROI      = new RectF();
			
			// The centre is found with integer division and then stored as a float. For example, a
			// 1000-pixel-wide preview gives 500.
			float x_center = srcImage.getPreviewWidth()  / 2;
		    float y_center = srcImage.getPreviewHeight() / 2;
			
		    int ObjectWidth = srcroi.width();
		    int ObjectHeight = srcroi.height();
			
	
			OrgObjectBmp = objImg.objectBitmap;
			Object_avg_r = objImg.objectAvgR;
			Object_avg_g = objImg.objectAvgG;
			Object_avg_b = objImg.objectAvgB;
			
			// centre the object on the preview, clamped to its bounds
			Rect roi = new Rect();
			// Centres the object on the preview. For example, with a preview width of 1000 and an
			// object width of 200, left = 500 - 100 = 400 and right = 599, because right is
			// inclusive (left + width - 1).
			roi.left =(int)(x_center - ObjectWidth / 2);
	    	roi.right = (roi.left + ObjectWidth - 1);
	    	roi.top =(int)(y_center - ObjectHeight / 2);
	    	roi.bottom = (roi.top + ObjectHeight - 1);

	    	// Edges that fall outside the preview are clamped separately, so a large object is
	    	// cropped rather than moved.
	    	if (roi.left<0) roi.left=0;
	    	if (roi.right>=mBackImgWidth) roi.right=mBackImgWidth-1;
	    	if (roi.top<0) roi.top=0;
	    	if (roi.bottom>=mBackImgHeight) roi.bottom=mBackImgHeight-1;
	    	
	    	
	    	setRectRoi(roi);
	    	
		}
	}

	@Override
    public void destroy() {        
        super.destroy();
        
        OrgObjectBmp = null;
        // The sizes are set to -1 rather than 0 once the object is released.
        mBackImgWidth	 = -1;
        mBackImgHeight	 = -1;
	}
	
   public RectF getDrawBdry() {
    	return getDrawROI();
    }

    public PointF getDrawCenterPt() {
    	PointF ret = new PointF();
    	// Adds the preview padding to the controller's centre point, moving it into the padded
    	// drawing space.
    	ret.x = getCenterPT().x + mImageData.getPreviewPaddingX();
    	ret.y = getCenterPT().y + mImageData.getPreviewPaddingY();
    	return ret;
    }

    @Override
    public int getAngle() {
        return mAngle;
    }

    public Bitmap GetObjectBitmap() {
        return OrgObjectBmp;        
    }
    
    @Override
    public int InitMoveObject (float x, float y) {
        return super.InitMoveObject(x, y);
    }
    
    @Override
    public void StartMoveObject (float x, float y) {
        super.StartMoveObject(x, y);
    }
    
    @Override
    public void EndMoveObject () {
        super.EndMoveObject();
    }


	/**
	 * Commits the placed object into the original-resolution image. When cebuffer is non-null, its
	 * image and size are the paste target; otherwise src_buffer's own original image is used. In
	 * both cases the rotated pixels come from src_buffer's original input and mask.
	 */
	public void run_blending_org(ImageData cebuffer, ImageData src_buffer) {
		
		if(mbApply) {
		    
		    int orgwidth = src_buffer.getOriginalWidth();
			int orgheight = src_buffer.getOriginalHeight();
	        int[] orgimg = src_buffer.getOriginalInputData();
	        byte[] orgmask = src_buffer.getOriginalMaskBuffer();
	        
	        int src_orgwidth, src_orgheight;
			Rect  roi;
	        float scale;
			
			if(cebuffer==null) {
			    byte[] srcmask = orgmask;
			    src_orgwidth = src_buffer.getOriginalWidth(); 
			    src_orgheight = src_buffer.getOriginalHeight();
			       
			    // The region brush grows with the magnify ratio. For example, a ratio of 2.0 gives
			    // 3 * 2.0 = 6.
			    int brushSize = (int)(3.0f * (src_buffer.getMagnifyMinRatio()));

			    roi = new Rect((int)mOriginalROI.left, (int)mOriginalROI.top, (int)mOriginalROI.right, (int)mOriginalROI.bottom);

			    Engine.setObjectRegion(srcmask, src_orgwidth, src_orgheight, roi, brushSize);

			    // scale is the reciprocal of the magnify ratio and maps preview coordinates to
			    // original ones.
			    scale = 1 / src_buffer.getMagnifyMinRatio();
			} 
			else {
			    orgimg = cebuffer.getOriginalInputData();
			    
			    byte[] srcmask = cebuffer.getOriginalMaskBuffer();
			    src_orgwidth = orgwidth = cebuffer.getOriginalWidth();
			    src_orgheight = orgheight = cebuffer.getOriginalHeight();
			    int brushSize = (int)(3.0f * (cebuffer.getMagnifyMinRatio()));
	
			    roi = new Rect((int)mOriginalROI.left, (int)mOriginalROI.top, (int)mOriginalROI.right, (int)mOriginalROI.bottom);
	
			    Engine.setObjectRegion(srcmask, src_orgwidth, src_orgheight, roi, brushSize);
			    
			    scale = 1 / cebuffer.getMagnifyMinRatio();
			}

			int destWidth = (int)(mOriginalROI.width()); 
			int destHeight = (int)(mOriginalROI.height());

			// bounding box of the rotated destination corners, scaled to original size
			roi = new Rect();
			
			// Takes the bounding box of the four rotated corners, so a rotated object gets a box
			// large enough to hold it.
			roi.left = (int)Math.min(mDestPt1.x, Math.min(mDestPt2.x, Math.min(mDestPt3.x, mDestPt4.x))) ;
			roi.right = (int)Math.max(mDestPt1.x, Math.max(mDestPt2.x, Math.max(mDestPt3.x, mDestPt4.x))) ;
			roi.top = (int)Math.min(mDestPt1.y, Math.min(mDestPt2.y, Math.min(mDestPt3.y, mDestPt4.y))) ;
			roi.bottom = (int)Math.max(mDestPt1.y, Math.max(mDestPt2.y, Math.max(mDestPt3.y, mDestPt4.y))) ;
			
			// Each edge is scaled and then clamped to [0, size - 1]. For example, with scale 2 and
			// left 300 on a 500-wide image, left becomes 600 and is then clamped to 499.
			roi.left = (int)(roi.left * scale);
			roi.left = Math.max(0, roi.left);
			roi.left = Math.min(src_orgwidth - 1, roi.left);

			roi.top = (int)(roi.top * scale);
			roi.top = Math.max(0, roi.top);
			roi.top = Math.min(src_orgheight - 1, roi.top);

			roi.right = (int)(roi.right * scale);
			roi.right = Math.max(0, roi.right);
			roi.right = Math.min(src_orgwidth - 1, roi.right);

			roi.bottom = (int)(roi.bottom * scale);
			roi.bottom = Math.max(0, roi.bottom);
			roi.bottom =  Math.min(src_orgheight - 1, roi.bottom);

			int TmpObjectWidth = roi.width();
			int TmpObjectHeight = roi.height();
			
			// Temporary buffers sized to the clamped box receive the rotated object and its mask.
			int TmpObjectData[] = new int[TmpObjectWidth * TmpObjectHeight];
			byte TmpObjectMask[] = new byte[TmpObjectWidth * TmpObjectHeight];
		    
	        Engine.runRotateN(src_buffer.getOriginalInputData(), src_buffer.getOriginalMaskBuffer(), TmpObjectData, TmpObjectMask,
	        		src_buffer.getOriginalWidth(), src_buffer.getOriginalHeight(), TmpObjectWidth, TmpObjectHeight,
	        		mAngle, src_buffer.getOriginalMaskRoi(), destWidth, destHeight);
	
			if(!bSeamless) {
			    // Source and destination are the same array, so the object is written straight
			    // into orgimg.
			    Engine.pasteObject(TmpObjectData, orgimg, TmpObjectMask, orgimg, TmpObjectWidth, TmpObjectHeight, orgwidth, orgheight, roi);
			}
			else {
			    Engine.runCopyPaste(TmpObjectData, orgimg, TmpObjectMask, orgimg,
			    		TmpObjectWidth, TmpObjectHeight, orgwidth, orgheight,
			    		roi, Object_avg_r, Object_avg_g, Object_avg_b);
			}

			src_buffer.updateOriginalBuffer(orgimg, orgwidth, orgheight);
			orgmask = src_buffer.getOriginalMaskBuffer();

			// The whole mask is cleared so that it ends up marking only the pixels just pasted.
			Arrays.fill(orgmask, (byte)0);

			// startX holds the row offset (roi.top) and startY the column offset (roi.left), as
			// the index below uses them.
			int startX = roi.top;
			int startY = roi.left;

			// The bounds start inverted so the min and max updates shrink them onto the pasted
			// pixels; if no mask byte is 1, the ROI stays inverted.
			roi.left   = orgwidth;
			roi.right  = 0;
			roi.top    = orgheight;
			roi.bottom = 0;

			// rebuild the mask from the pasted object and shrink roi to its bounds
			for(int j = 0; j < TmpObjectHeight; j++) {
			    for(int i = 0; i < TmpObjectWidth; i++) {
			    	if(TmpObjectMask[j * TmpObjectWidth + i] == 1) {
			    		// Maps a box pixel to the full image. For example, with top 10 and left
			    		// 20, pixel i = 3, j = 2 sets index 12 * orgwidth + 23.
			    		orgmask[(j + startX) * orgwidth + i + startY] = 1;
	
			    		roi.left = Math.min(roi.left, i + startY);
			    		roi.right = Math.max(roi.right, i + startY);
			    		roi.top = Math.min(roi.top, j + startX);
			    		roi.bottom = Math.max(roi.bottom, j + startX);
			    	}
			    }
			}

			src_buffer.setOriginalMaskRoi(roi);
			src_buffer.setCopyToDrawCanvasRoi(null);

			// Traces the outline of the rebuilt mask inside the new ROI into the draw path list,
			// then releases the tracer.
			ChainContour c = new ChainContour();
			c.init(orgwidth, orgheight);


			byte[] tmpOut = orgmask;

			c.contourTrace( tmpOut, orgwidth, orgheight, roi, src_buffer.getDrawPathList(), false );


			c.destroy();
		}
	}
}

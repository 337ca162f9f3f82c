/*
 * Places a bitmap loaded from an app resource as a movable sticker over a screen-size copy of the
 * picture, edits its placement from touch drags, and finally alpha-blends it into the
 * full-resolution image buffer. The constructor or Init copies the screen buffer into BackImg and
 * centres an unrotated rectangle, DestROI, the size of the clamped source region. DestPt1 to
 * DestPt4 hold that rectangle's corners rotated by Angle about DestCenterPT. A gesture runs
 * InitMoveObject to pick TouchType from where the touch lands, then StartMoveObject for each move
 * and EndMoveObject to finish; all three share TouchType, and the first two share prevX and prevY,
 * so they must run in that order. run_blending_org scales the placement to image size and writes
 * the rotated sticker into the full image. The preview, blending, touch-start and touch-end
 * methods do nothing unless bApply marked the source region as non-empty.
 */
package com.sec.android.mimage.photoretouching;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class Sticker {
	/**
	 * Size of BackImg in screen-space pixels; set to -1 when resources are dropped or when Init
	 * starts over.
	 */
	private int BackImgWidth;
	private int BackImgHeight;
	/**
	 * Screen-size copy of the picture. DrawPreview copies it into the preview, and
	 * ReloadBackground overwrites it from a bitmap of the same size.
	 */
	public int[] BackImg = null;
	private String BackImgPath = null;
	/**
	 * Filled only by SetBackImgInCopyTo, one buffer for each of the two sizes it is given.
	 */
	public int[] BackImgCopyTo_port = null;
	public int[] BackImgCopyTo_land = null;
	int mCurrentResId = 0;
	/**
	 * True only when the clamped source region is non-empty (left <= right and top <= bottom);
	 * when false, DestROI stays null and ObjectWidth/ObjectHeight are -1.
	 */
	boolean bApply;
	/**
	 * Fixed at construction; when true, ReloadBackground runs Engine.runCopyObject and rebuilds
	 * OrgObjectBmp from its pixel buffer.
	 */
	boolean bSeamless;
	/**
	 * Sticker bitmap decoded from mCurrentResId; Init, ReloadBackground and DestoryResource
	 * recycle it before replacing or dropping it.
	 */
	private Bitmap OrgObjectBmp;
	/**
	 * Source region in screen coordinates, clamped to the image; run_blending_org rescales it in
	 * place to image coordinates.
	 */
	private Rect OrgObjectROI;
	/**
	 * Unrotated placement rectangle in screen coordinates with inclusive edges; the rotation is
	 * kept separately in Angle and applied only to the corner points.
	 */
	private Rect DestROI;
	/**
	 * StartPT is the unrotated right-top corner recorded when a rotation drag begins, EndPT the
	 * current touch, and DestCenterPT the pivot that both are measured and rotated around.
	 */
	Point StartPT;
	Point DestCenterPT;
	Point EndPT;
	/**
	 * Corners of DestROI rotated by Angle about DestCenterPT, in the order left-top, right-top,
	 * right-bottom, left-bottom; CheckPointInRect relies on this winding.
	 */
	Point DestPt1;
	Point DestPt2;
	Point DestPt3;
	Point DestPt4;
	/**
	 * Size of the clamped source region; every resize keeps the sticker's width and height between
	 * half and twice these values.
	 */
	private int OrgObjectWidth;
	private int OrgObjectHeight;
	/**
	 * Initial placement size, or -1 when bApply is false.
	 */
	private int ObjectWidth;
	private int ObjectHeight;
	/**
	 * Rotation in whole degrees; positive values turn clockwise on screen because y grows
	 * downward.
	 */
	private int Angle;
	private int Object_avg_r;
	private int Object_avg_g;
	private int Object_avg_b;
	/**
	 * Touch position of the previous gesture event; move and resize deltas are measured from it.
	 */
	private float prevX, prevY;
	private int TouchType;//0->none, 1->move, 2->left, 3->top, 4->right, 5->bottom, 6->left/top, 7->right/bottom, 8->left/bottom, 9->rotation
	WorkspaceView mView = null;
	/**
	 * Drawing boundary, centre and type kept for callers through the accessors at the end; the
	 * sticker geometry code does not read them.
	 */
	private android.graphics.Rect mDrawBdry = null;
	private android.graphics.Point mDrawCenterPt = null;
	private int mDrawType;
	/**
	 * Smallest width, in roughly screen pixels, that a corner drag may shrink the sticker to; a
	 * drag that does not narrow the sticker passes this check regardless.
	 */
	private final int MIN_STICKER_WIDTH = 80;
	/**
	 * Clamps srcroi into the screen image and copies the screen buffer. If the region is
	 * non-empty, the sticker gets the region's size and is centred on dstPt or on the image
	 * centre. srcroi and dstPt are clamped in place, so the caller's objects change. Unlike Init,
	 * the placement is not clamped here, so a sticker centred near an edge may extend past the
	 * image.
	 */
	public Sticker(WorkspaceView view, Rect srcroi, ImageInfo imgInfo, MaskManager mask,
			int resId, boolean bseamless, Point dstPt) {
		bSeamless = bseamless;
		mCurrentResId = resId;
		mView = view;
		OrgObjectROI = new Rect();
		DestROI = null;
		StartPT = new Point();
		DestCenterPT = new Point();
		EndPT = new Point();
		DestPt1 = new Point();
		DestPt2 = new Point();
		DestPt3 = new Point();
		DestPt4 = new Point();
		mDrawBdry = new Rect();
		mDrawCenterPt = new Point();
		mDrawType = 0;
		Angle = 0;
		OrgObjectBmp = null;
		
		// Each edge is clamped separately. A region lying wholly outside the image ends up
		// inverted: left 800 and right 900 in a 720-wide image become right 719 < left 800, which
		// the next test treats as empty.
		if(srcroi.left < 0)
			srcroi.left = 0;
		if(srcroi.top < 0)
			srcroi.top = 0;
		if(srcroi.right > imgInfo.getSWidth() - 1)
			srcroi.right = imgInfo.getSWidth() - 1;
		if(srcroi.bottom > imgInfo.getSHeight() - 1)
			srcroi.bottom = imgInfo.getSHeight() - 1;			
		
		OrgObjectROI.set(srcroi);
		
		if((OrgObjectROI.left>OrgObjectROI.right)||(OrgObjectROI.top>OrgObjectROI.bottom))
			bApply = false;
		else
			bApply = true;
		
		BackImgWidth = imgInfo.getSWidth();
		BackImgHeight = imgInfo.getSHeight();
		// BackImg holds exactly width*height pixels, so getSBuff must supply at least that many or
		// arraycopy throws.
		BackImg = new int[BackImgWidth*BackImgHeight];
		int[] img = imgInfo.getSBuff();
		System.arraycopy(img, 0, BackImg, 0, BackImgWidth*BackImgHeight);
		
		if(bApply){
			
			Object_avg_r = 0;
			Object_avg_g = 0;
			Object_avg_b = 0;
			int count = 0;

			// The screen-size mask and the clamped region go to Engine.setObjectRegion with a step
			// of 3; run_blending_org repeats this at full resolution with the step scaled by the
			// same factor.
			byte[] orgObjectMask = mask.getSBuff(true);
			Engine.setObjectRegion(orgObjectMask, imgInfo.getSWidth(), imgInfo.getSHeight(), OrgObjectROI, 3);
			DestROI = new Rect();

			int x_center = imgInfo.getSWidth()/2;
			int y_center = imgInfo.getSHeight()/2;
			
			// dstPt is clamped into [0, width-1] x [0, height-1] before it becomes the sticker
			// centre; for example x = -20 becomes 0.
			if(dstPt != null){
				if(dstPt.x < 0) dstPt.x = 0;
				if(dstPt.x >= BackImgWidth) dstPt.x = BackImgWidth - 1;
				if(dstPt.y < 0) dstPt.y = 0;
				if(dstPt.y >= BackImgHeight) dstPt.y = BackImgHeight - 1;
				
				x_center = dstPt.x;
				y_center = dstPt.y;
			}

			// Edges are inclusive, hence the +1: a region from 100 to 299 is 200 pixels wide.
			OrgObjectWidth = OrgObjectROI.right-OrgObjectROI.left+1;
			OrgObjectHeight = OrgObjectROI.bottom-OrgObjectROI.top+1;
			
			ObjectWidth = OrgObjectWidth;
			ObjectHeight = OrgObjectHeight;
			
			imgInfo.getSWidth();
			
			if(count <= 0) count = 1;
			Object_avg_r /= count;
			Object_avg_g /= count;
			Object_avg_b /= count;
			
			// ReloadBackground reads OrgObjectWidth x OrgObjectHeight pixels from this bitmap, so
			// the bitmap must be at least the size of the source region.
			OrgObjectBmp = BitmapFactory.decodeResource(view.getResources(), resId);				
				
			// Centres the rectangle on the chosen point: a 200 x 150 object at centre (360, 640)
			// gets left 260, right 459, top 565 and bottom 714.
			DestROI.left = x_center-ObjectWidth/2;
			DestROI.right = DestROI.left+ObjectWidth-1;
			DestROI.top = y_center-ObjectHeight/2;
			DestROI.bottom = DestROI.top+ObjectHeight-1;
			// Angle is still 0, so the corners are the plain rectangle corners.
			DestPt1.set(DestROI.left, DestROI.top); //left/top
			DestPt2.set(DestROI.right, DestROI.top); //right/top
			DestPt3.set(DestROI.right, DestROI.bottom); //right/bottom
			DestPt4.set(DestROI.left, DestROI.bottom); //left/bottom
			DestCenterPT.x = (DestROI.left+DestROI.right)/2;
			DestCenterPT.y = (DestROI.top+DestROI.bottom)/2;
		}else{
			ObjectWidth = -1;
			ObjectHeight = -1;
		}
	}

	/**
	 * Drops the buffers and geometry and recycles the sticker bitmap. Afterwards DestROI, the
	 * corner points and mDrawBdry are null, so Init must run before the geometry or touch methods
	 * are used again.
	 */
	public void DestoryResource(){
		BackImg = null;
		BackImgWidth = -1;
		BackImgHeight = -1;
		DestROI = null;
		BackImgPath = null;
		BackImgCopyTo_port = null;
		BackImgCopyTo_land = null;
		StartPT = null;
		DestCenterPT = null;
		EndPT = null;
		DestPt1 = null;
		DestPt2 = null;
		DestPt3 = null;
		DestPt4 = null;
		mDrawBdry = null;
		mDrawCenterPt = null;
		mDrawType = 0;
		

		// Recycles only a live bitmap and nulls the field, so a second call does not recycle the
		// bitmap twice.
		if(OrgObjectBmp != null)
		{
			OrgObjectBmp.recycle();
			OrgObjectBmp = null;
		}		
	}
	
	/**
	 * Rebuilds the sticker for a new source region, using the view and resource id saved by the
	 * constructor. It always centres on the image, makes no Engine mask call, and clamps the
	 * placement into the image, which can leave DestROI smaller than ObjectWidth x ObjectHeight.
	 */
	public void Init(Rect srcroi, ImageInfo imgInfo, MaskManager mask){
		BackImg = null;
		BackImgWidth = -1;
		BackImgHeight = -1;
		DestROI = null;
		StartPT = null;
		DestCenterPT = null;
		EndPT = null;
		DestPt1 = null;
		DestPt2 = null;
		DestPt3 = null;
		DestPt4 = null;
		// Recycles the old bitmap before a fresh one is decoded further down.
		if(OrgObjectBmp != null){
			OrgObjectBmp.recycle();
			OrgObjectBmp = null;
		}		
		OrgObjectROI = new Rect();
		DestROI = null;
		StartPT = new Point();
		DestCenterPT = new Point();
		EndPT = new Point();
		DestPt1 = new Point();
		DestPt2 = new Point();
		DestPt3 = new Point();
		DestPt4 = new Point();
		OrgObjectBmp = null;
		
		if(srcroi.left < 0)
			srcroi.left = 0;
		if(srcroi.top < 0)
			srcroi.top = 0;
		if(srcroi.right > imgInfo.getSWidth() - 1)
			srcroi.right = imgInfo.getSWidth() - 1;
		if(srcroi.bottom > imgInfo.getSHeight() - 1)
			srcroi.bottom = imgInfo.getSHeight() - 1;			
		
		OrgObjectROI.set(srcroi);
		
		if((OrgObjectROI.left>OrgObjectROI.right)||(OrgObjectROI.top>OrgObjectROI.bottom))
			bApply = false;
		else
			bApply = true;
		
		BackImgWidth = imgInfo.getSWidth();
		BackImgHeight = imgInfo.getSHeight();
		BackImg = new int[BackImgWidth*BackImgHeight];
		int[] img = imgInfo.getSBuff();
		System.arraycopy(img, 0, BackImg, 0, BackImgWidth*BackImgHeight);

        if(bApply)
        {
        	DestROI = new Rect();
        	int x_center = imgInfo.getSWidth()/2;
            int y_center = imgInfo.getSHeight()/2;
    
            OrgObjectWidth = OrgObjectROI.right - OrgObjectROI.left + 1;
            OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
            
            ObjectWidth = OrgObjectWidth;
            ObjectHeight = OrgObjectHeight;
                
            int count = 0;
            Object_avg_r = 0;
    		Object_avg_g = 0;
    		Object_avg_b = 0;
            
            imgInfo.getSWidth();
            
            if(count <= 0) count = 1;
			Object_avg_r /= count;
			Object_avg_g /= count;
			Object_avg_b /= count;
			
            OrgObjectBmp = BitmapFactory.decodeResource(mView.getResources(), mCurrentResId);
            
            DestROI.left = x_center-ObjectWidth/2;
            DestROI.right = DestROI.left+ObjectWidth-1;
            DestROI.top = y_center-ObjectHeight/2;
            DestROI.bottom = DestROI.top+ObjectHeight-1;
            
            // Each edge is clamped on its own, which trims an oversized sticker rather than
            // shifting it: an 800-wide object in a 720-wide image gets left -40 -> 0 and right 759
            // -> 719.
            if(DestROI.left < 0){
                DestROI.left = 0;
            }
            
            
            if(DestROI.right >= BackImgWidth){
                DestROI.right = BackImgWidth-1;
            }
            
            if(DestROI.top < 0){
                DestROI.top = 0;
            }
            
            if(DestROI.bottom >= BackImgHeight){
                DestROI.bottom = BackImgHeight-1;
            }			
            
            DestPt1.set(DestROI.left, DestROI.top); //left/top
            DestPt2.set(DestROI.right, DestROI.top); //right/top
            DestPt3.set(DestROI.right, DestROI.bottom); //right/bottom
            DestPt4.set(DestROI.left, DestROI.bottom); //left/bottom
            DestCenterPT.x = (DestROI.left+DestROI.right)/2;
            DestCenterPT.y = (DestROI.top+DestROI.bottom)/2;
        }
        else{
                ObjectWidth = -1;
                ObjectHeight = -1;
        }
	}
	
	/**
	 * The argument order is left, right, top, bottom, unlike Rect.set's left, top, right, bottom.
	 * DestROI must be non-null, so bApply must be true. All four corners are re-derived by
	 * rotating the new rectangle by the current Angle about its own centre, which also becomes
	 * DestCenterPT.
	 */
	public void SetDestROI(int left, int right, int top, int bottom)
	{
		DestROI.set(left, top, right, bottom);
		
        int offset_x = (DestROI.left+DestROI.right)/2;
        int offset_y = (DestROI.top+DestROI.bottom)/2;
        Point pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, offset_x, offset_y);
        DestPt1.set(pt.x, pt.y);
        pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, offset_x, offset_y);
        DestPt2.set(pt.x, pt.y);
        pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, offset_x, offset_y);
        DestPt3.set(pt.x, pt.y);
        pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, offset_x, offset_y);
        DestPt4.set(pt.x, pt.y);
        DestCenterPT.x = (DestROI.left+DestROI.right)/2;
        DestCenterPT.y = (DestROI.top+DestROI.bottom)/2;
        
	}
	
	/**
	 * Moves only the pivot; DestROI and the corners keep their values until something re-derives
	 * them.
	 */
	public void SetDestCenterPt(int x, int y)
	{
		DestCenterPT.set(x, y);
	}
	
	/**
	 * These getters return the live objects rather than copies, so a caller that edits them edits
	 * the sticker's geometry.
	 */
	public Rect GetOrgObjectROI(){
		return OrgObjectROI;
	}
	public Rect GetDestROI(){
		return DestROI;
	}
	public Point GetDestPt1(){
		return DestPt1;
	}
	public Point GetDestPt2(){
		return DestPt2;
	}
	public Point GetDestPt3(){
		return DestPt3;
	}
	public Point GetDestPt4(){
		return DestPt4;
	}
	
	/**
	 * Copies the coordinates into the existing point, so references obtained earlier from
	 * GetDestPt1 see the new value.
	 */
	public void setDestPt1(Point p){
		DestPt1.x = p.x;
		DestPt1.y = p.y;
	}
	
	public void setDestPt2(Point p){
		DestPt2.x = p.x;
		DestPt2.y = p.y;
	}
	
	public void setDestPt3(Point p){
		DestPt3.x = p.x;
		DestPt3.y = p.y;
	}
	
	public void setDestPt4(Point p){
		DestPt4.x = p.x;
		DestPt4.y = p.y;
	}
	
	public Point GetDestCenterPt(){
		return DestCenterPT;
	}
	
	public int GetAngle(){
		return Angle;
	}
	
	/**
	 * Stores the angle only; the corners follow it at the next SetDestROI, or at EndMoveObject
	 * after a move or rotation.
	 */
	public void setAngle(int angle){
		Angle = angle;
	}
	
	public Bitmap GetObjectBitmap(){
		return OrgObjectBmp;
	}
	
	/**
	 * Shows only the background: the screen-size copy replaces the whole preview, which must hold
	 * at least BackImgWidth*BackImgHeight ints. When bApply is false, the preview is left
	 * unchanged.
	 */
	public void DrawPreview(int[] preview, ImageInfo imgInfo){		
		if(bApply)
		{
			System.arraycopy(BackImg, 0, preview, 0, BackImgWidth*BackImgHeight);			
		}		
	}

    /**
     * Writes the sticker into the full-resolution image buffer. DestROI and OrgObjectROI are
     * multiplied by the scale in place, so afterwards they hold image coordinates, and a second
     * call would scale them again. The bounding box of the rotated corners decides where the
     * pixels land.
     */
    public void run_blending_org(CopyImageInfo copyInfo, ImageInfo imgInfo, Rect objROI, MaskManager mask){
        if(bApply){		
            int orgwidth = imgInfo.getImageWidth();
            int orgheight = imgInfo.getImageHeight();
            if(copyInfo == null){
                imgInfo.getImageWidth();
                imgInfo.getImageHeight();
            }else{
            	imgInfo.getParentWidth();
            	imgInfo.getParentHeight();
            }
            // orgimg is modified directly; the indices below assume a row stride of orgwidth.
            int[] orgimg = imgInfo.getImageBuff();
            byte[] orgmask = mask.getBuff();            

		   	// For example, scale 2.0 turns a left edge of 260 into 520; destWidth and destHeight
		   	// are the unrotated size in image pixels.
		   	DestROI.left = (int)(DestROI.left*imgInfo.getScale());
		   	DestROI.top = (int)(DestROI.top*imgInfo.getScale());
		   	DestROI.right = (int)(DestROI.right*imgInfo.getScale());
		   	DestROI.bottom = (int)(DestROI.bottom*imgInfo.getScale());		   	
		   	
		   	int destWidth = DestROI.right - DestROI.left + 1;
		   	int destHeight = DestROI.bottom - DestROI.top + 1;
            
            // The source region uses copyInfo's scale when a copy source is given, otherwise the
            // image scale.
            if(copyInfo == null){
            	OrgObjectROI.left = (int)(OrgObjectROI.left*imgInfo.getScale());
            }else{
            	OrgObjectROI.left = (int)(OrgObjectROI.left*copyInfo.getScale());
            }
            
            if(copyInfo == null){
            	OrgObjectROI.right = (int)(OrgObjectROI.right*imgInfo.getScale());
            }else{
            	OrgObjectROI.right = (int)(OrgObjectROI.right*copyInfo.getScale());
            }
            
            if(copyInfo == null){
            	OrgObjectROI.top = (int)(OrgObjectROI.top*imgInfo.getScale());
            }else{
            	OrgObjectROI.top = (int)(OrgObjectROI.top*copyInfo.getScale());
            }
            
            if(copyInfo == null){
            	OrgObjectROI.bottom = (int)(OrgObjectROI.bottom*imgInfo.getScale());
            }else{
            	OrgObjectROI.bottom = (int)(OrgObjectROI.bottom*copyInfo.getScale());
            }            
          
            // The step passed to Engine.setObjectRegion grows with the scale: scale 2.5 gives
            // (int)7.5 = 7.
            if(copyInfo == null){
            	int step = (int) (imgInfo.getScale() * 3.0F); 
            	Engine.setObjectRegion(orgmask, orgwidth, orgheight, OrgObjectROI, step);
            }else{
            	int step = (int) (copyInfo.getScale() * 3.0F);
            	Engine.setObjectRegion(orgmask, orgwidth, orgheight, OrgObjectROI, step);
            }	
         	
        	// Axis-aligned bounding box of the rotated corners, scaled to image pixels; it is the
        	// area the rotated sticker covers.
        	Rect destROI = new Rect();
         	destROI.left = Math.min(DestPt1.x, Math.min(DestPt2.x, Math.min(DestPt3.x, DestPt4.x)));
         	destROI.right = Math.max(DestPt1.x, Math.max(DestPt2.x, Math.max(DestPt3.x, DestPt4.x)));
         	destROI.top = Math.min(DestPt1.y, Math.min(DestPt2.y, Math.min(DestPt3.y, DestPt4.y)));
         	destROI.bottom = Math.max(DestPt1.y, Math.max(DestPt2.y, Math.max(DestPt3.y, DestPt4.y)));
         	
		 	float scale = imgInfo.getScale();
		 	
		 	destROI.left = (int)(destROI.left*scale);
		 	destROI.top = (int)(destROI.top*scale);
		 	destROI.right = (int)(destROI.right*scale);
		 	destROI.bottom = (int)(destROI.bottom*scale);		 	
			
		 	int TmpObjectWidth = destROI.right - destROI.left + 1;
		 	int TmpObjectHeight = destROI.bottom - destROI.top + 1;	        	 
            		 	     
            // Three steps: scale the sticker to its unrotated size, rotate it about its centre
            // (createBitmap then returns a bitmap large enough for the turned image), and rescale
            // that result to the bounding box so it lines up with destROI.
            Bitmap tempBitmap =  Bitmap.createScaledBitmap(OrgObjectBmp, destWidth, destHeight, true);                         
            Matrix tempMatrix = new Matrix();                         
            tempMatrix.reset();
            tempMatrix.postRotate(Angle, destWidth/2, destHeight/2);
            
            Bitmap objBitmap0 = Bitmap.createBitmap(tempBitmap, 0, 0, destWidth, destHeight, tempMatrix, true);
            Bitmap objBitmap1 =  Bitmap.createScaledBitmap(objBitmap0, TmpObjectWidth, TmpObjectHeight, true);

            int[] TmpObjectData = new int[TmpObjectWidth*TmpObjectHeight];
            objBitmap1.getPixels(TmpObjectData, 0, TmpObjectWidth, 0, 0, TmpObjectWidth, TmpObjectHeight);                        
         	 
            // The loop is clipped to the image. The sticker index still uses the unclipped destROI
            // origin, so clipped rows and columns are simply skipped.
            int startX = destROI.left;
            int endX = destROI.right;
            int startY = destROI.top;
            int endY = destROI.bottom;                    	 
            
            if(destROI.left < 0) startX = 0;
            if(destROI.right >= orgwidth) endX = orgwidth-1;
            if(destROI.top < 0) startY = 0;
            if(destROI.bottom >= orgheight) endY = orgheight-1;
                    
            for(int indexX = startX; indexX <= endX; indexX++){
                for(int indexY = startY; indexY <= endY; indexY++){
            		
            		int colorData = TmpObjectData[(indexY-destROI.top)*TmpObjectWidth+(indexX-destROI.left)];
            		// The top byte is alpha: 255 copies the sticker pixel, 0 leaves the image
            		// pixel, and any other value mixes the two.
            		int opaque = (colorData>>24)&0xFF;
            		if(opaque == 255){
            			orgimg[indexY*orgwidth+indexX] = colorData;
            		}else if(opaque == 0){
            			continue;
            		}else{
            			int orgColor = orgimg[indexY*orgwidth+indexX];
            			int orgR = (orgColor>>16)&0xff;
            			int orgG = (orgColor>>8)&0xff;
            			int orgB = (orgColor>>0)&0xff;
            			
            			int objR = (colorData>>16)&0xff;
            			int objG = (colorData>>8)&0xff;
            			int objB = (colorData>>0)&0xff;
            			
            			// Linear mix per channel with integer division: alpha 128, image red 200
            			// and sticker red 0 give (127*200 + 128*0)/255 = 99. The mixed pixel is
            			// written fully opaque.
            			int finalR = ( (255-opaque)*orgR + objR*opaque )/255;
            			int finalG = ( (255-opaque)*orgG + objG*opaque )/255;
            			int finalB = ( (255-opaque)*orgB + objB*opaque )/255;
            			orgimg[indexY*orgwidth+indexX] = 0xFF000000 | (finalR<<16) | (finalG<<8) | finalB;             			
            			
            		}
            	}
            }

            // Bitmap factories may return their input when nothing changes, so each temporary is
            // compared with OrgObjectBmp before recycling, which keeps the sticker bitmap usable.
            if (tempBitmap != null && tempBitmap != OrgObjectBmp && !tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }    
       
            if (objBitmap0 != null && objBitmap0 != OrgObjectBmp && !objBitmap0.isRecycled()) {
                    objBitmap0.recycle();
            }
        
            if (objBitmap1 != null && objBitmap1 != OrgObjectBmp && !objBitmap1.isRecycled()) {
                objBitmap1.recycle();
            }        	                    
        }
    }
	
	/**
	 * Decides what a new touch grabs, records it in TouchType and returns it. The handles are
	 * tested in order: right-top (rotate, 9), left-top (6), right-bottom (7), then left-bottom
	 * (8). Each handle is a box reaching just under 30 pixels on both axes. Only then is the
	 * inside of the rotated quad tested (move, 1). A touch elsewhere, or bApply false, gives 0.
	 */
	public int InitMoveObject(float x, float y){
		
		TouchType = 0;
		if(bApply){
			int offset = 30;
			
			Rect objectROI = new Rect();
	    	objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
	    	objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
	    	objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
	    	objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));		
			
			// For rotation, the pivot becomes the DestROI centre and StartPT the unrotated
			// right-top corner. StartMoveObject therefore measures the angle from the unturned
			// handle, and the result replaces Angle instead of adding to it.
			if(Math.abs(x-DestPt2.x) < offset && Math.abs(y-DestPt2.y) < offset){
			int h_mid = (DestROI.left+DestROI.right)/2;
			int v_mid = (DestROI.top+DestROI.bottom)/2;			
			DestCenterPT.set(h_mid, v_mid);
				StartPT.set(DestROI.right, DestROI.top);
				TouchType = 9;
			}else if(Math.abs(x-DestPt1.x) < offset && Math.abs(y-DestPt1.y) < offset){
				TouchType = 6;
			}else if(Math.abs(x-DestPt3.x) < offset && Math.abs(y-DestPt3.y) < offset){
				TouchType = 7;				
			}else if(Math.abs(x-DestPt4.x) < offset && Math.abs(y-DestPt4.y) < offset){
				TouchType = 8;				
			}else if(CheckPointInRect(x, y, DestPt1, DestPt2, DestPt3, DestPt4)){
				TouchType = 1;				
			}
			// Remembers the touch so that the first StartMoveObject delta starts from here.
			prevX = x;
			prevY = y;
		}
		
		return TouchType;		
	}
	
	/**
	 * Treats P1..P4, in that order, as a convex quad and tests that the point lies strictly on the
	 * same side of all four edges. With this corner order and y growing downward, inside points
	 * give positive cross products: for P1 (0,0), P2 (10,0) and point (5,5), the value is 10*5 -
	 * 0*5 = 50. Points on an edge give 0 and count as outside. The float touch is truncated to int
	 * first.
	 */
	public boolean CheckPointInRect(float x, float y, Point P1, Point P2, Point P3, Point P4){
		Point currentPoint = new Point();
		currentPoint.set((int)x, (int)y);
		return (ccw(P1, P2, currentPoint) > 0 && ccw(P2, P3, currentPoint) > 0 && ccw(P3, P4, currentPoint) > 0 && ccw(P4, P1, currentPoint) > 0);
		
	}
	/**
	 * Cross product of p1->p2 and p1->p3; its sign tells on which side of the line through p1 and
	 * p2 the point p3 lies.
	 */
	private int ccw(Point p1, Point p2, Point p3)
	{	
		return (p2.x - p1.x) * (p3.y - p1.y) - (p2.y - p1.y) * (p3.x - p1.x);
	}
	
	
	/**
	 * Applies one drag event according to TouchType, updating DestROI, the corners, and
	 * DestCenterPT or Angle for a move or rotation. For a resize, the current and previous touches
	 * are first rotated by -Angle about DestCenterPT, so the delta is measured in the sticker's
	 * unrotated frame. With TouchType 0, only prevX and prevY change.
	 */
	public void StartMoveObject(float x, float y, ImageInfo imgInfo, int[] preview){
		int left, right, top, bottom;
		int left1, right1, top1, bottom1;
	    
	    Rect objectROI = new Rect();
	    int width = imgInfo.getSWidth();
	    int height = imgInfo.getSHeight();	      
	      
	    int offsetx = (int)(x-prevX);
	    int offsety = (int)(y-prevY);
	    
	    if(TouchType == 9){
	        //DestAngle 구하기
	    	EndPT.set((int)x, (int)y);
	        // The new angle replaces Angle, and the corners are re-derived from the unchanged
	        // DestROI; DestROI itself is never rotated.
	        int angle = QuramUtil.getAngle(DestCenterPT, StartPT, EndPT);	    	
	    	
	        Point pt = GetRotationPoint(DestROI.left, DestROI.top, angle, DestCenterPT.x, DestCenterPT.y);
	        DestPt1.set(pt.x, pt.y);
	        pt = GetRotationPoint(DestROI.right, DestROI.top, angle, DestCenterPT.x, DestCenterPT.y);
	        DestPt2.set(pt.x, pt.y);
	        pt = GetRotationPoint(DestROI.right, DestROI.bottom, angle, DestCenterPT.x, DestCenterPT.y);
	        DestPt3.set(pt.x, pt.y);
	        pt = GetRotationPoint(DestROI.left, DestROI.bottom, angle, DestCenterPT.x, DestCenterPT.y);
	        DestPt4.set(pt.x, pt.y);
	        
	        Angle = angle;
	    }else if(TouchType > 0){
	        if(TouchType == 1){ //move
	    		int x1 = DestPt1.x + offsetx;
	    		int y1 = DestPt1.y + offsety;
	    		int x2 = DestPt2.x + offsetx;
	    		int y2 = DestPt2.y + offsety;
	    		int x3 = DestPt3.x + offsetx;
	    		int y3 = DestPt3.y + offsety;
	    		int x4 = DestPt4.x + offsetx;
	    		int y4 = DestPt4.y + offsety;
	    		
	    		// The corner average is the sticker centre. Each axis moves only while that centre
	    		// stays inside the image: in a 720-wide image, a centre moving to x = 725 keeps
	    		// the old x coordinates while y still follows.
	    		int centerX = (x1 + x2 + x3 + x4) / 4;
	    		int centerY = (y1 + y2 + y3 + y4) / 4;
	    		
	    		if(centerX >= 0 && centerX <= width - 1){
		    		DestPt1.x = x1;	
		    		DestPt2.x = x2;
		    		DestPt3.x = x3;
		    		DestPt4.x = x4;
	    		}
	    		
	    		if(centerY >= 0 && centerY <= height - 1){
		    		DestPt1.y = y1;	
		    		DestPt2.y = y2;
		    		DestPt3.y = y3;
		    		DestPt4.y = y4;
	    		}
	    		
	    		int objectW = DestROI.right - DestROI.left + 1;
	    		int objectH = DestROI.bottom - DestROI.top + 1;

	    		objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
	    		objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
	    		objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
	    		objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));
	    		
	    		// The pivot becomes the centre of the corners' bounding box. Rotating DestPt1 back
	    		// by -Angle about that pivot recovers DestROI's left-top corner, and the unchanged
	    		// width and height give the other edges.
	    		DestCenterPT.x = (objectROI.left + objectROI.right) / 2;
	    		DestCenterPT.y = (objectROI.top + objectROI.bottom) / 2;

	    		Point pt = GetRotationPoint(DestPt1, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		int objectCenterX = pt.x + objectW / 2;
	    	    int objectCenterY = pt.y + objectH / 2;
	    		
	    	    // If the unrotated centre would fall left of 0, the rectangle shifts so the centre
	    	    // sits at 0: left -150 with a 200-wide sticker has centre -50, so left becomes
	    	    // -100.
	    	    DestROI.left = pt.x;
	    	    if(objectCenterX < 0)
	    	    	DestROI.left -= objectCenterX;
	    	    DestROI.top = pt.y;
	    		if(objectCenterY < 0)
	    			DestROI.top -= objectCenterY;
	    	    DestROI.right = DestROI.left + objectW - 1;
	    	    DestROI.bottom = DestROI.top + objectH - 1;

	    		// Past the right or bottom edge, the rectangle is placed with its centre at about
	    		// the last column or row: width 720 and a 200-wide sticker give right 819 and left
	    		// 620.
	    		if(objectCenterX >= width){
	    			DestROI.right = width - 1 + objectW / 2;
	    			DestROI.left = DestROI.right - objectW + 1;
	    		}
	    		
	    		if(objectCenterY >= height){
	    			DestROI.bottom = height - 1 + objectH / 2;
	    			DestROI.top = DestROI.bottom - objectH + 1;
	    		}
	    		
	    	    QuramUtil.LogD("left : " + DestROI.left + " right : " + DestROI.right + " top : " + DestROI.top + " bottom : " + DestROI.bottom);
	            
	        }else if(TouchType == 2){ //horizontal scale
	        	
	    		// Left-edge drag. The width after the drag is held between half and twice
	    		// OrgObjectWidth by moving the left edge, and the edge is kept at 0 or more. The
	    		// change is applied only if both moved corners stay inside the image. For example,
	    		// OrgObjectWidth 200 and edges 100..299 dragged right by 150 give width 50, which
	    		// is raised to 100, so left becomes 200.
	    		Point CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		
				offsetx = CurrPt1.x - CurrPt2.x;
				
				left = DestROI.left+offsetx;
	    	    int dwidth = DestROI.right-left+1;

				if(dwidth < OrgObjectWidth/2){
		    		dwidth = OrgObjectWidth/2;
	    		}else if(dwidth > OrgObjectWidth*2){
		    		dwidth = OrgObjectWidth*2;
	    		}

	    		left = DestROI.right-dwidth+1;
	    		if(left < 0)
	    			left = 0;

	    		Point pt1 = GetRotationPoint(left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);	    		
	    		Point pt4 = GetRotationPoint(left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
	    		

	    		if(pt1.x >= 0 && pt1.x <= width - 1 && pt4.x >= 0 && pt4.x <= width - 1 &&
	    				pt1.y >= 0 && pt1.y <= height - 1 && pt4.y >= 0 && pt4.y <= height - 1){
	    			DestROI.left = left;
	    			DestPt1.set(pt1.x, pt1.y);
	    			DestPt4.set(pt4.x, pt4.y);
	    		}
	        	
	        }else if(TouchType == 3){ //vertical scale
	        	
	    		// Top-edge drag: the same as the left edge, but along y with OrgObjectHeight as
	    		// the limit.
	    		Point CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		
				offsety = CurrPt1.y - CurrPt2.y;
				
				top = DestROI.top+offsety;
	    	    int dheight = DestROI.bottom-top+1;

				if(dheight < OrgObjectHeight/2){
		    		dheight = OrgObjectHeight/2;
	    		}else if(dheight > OrgObjectHeight*2){
		    		dheight = OrgObjectHeight*2;
	    		}

	    		top = DestROI.bottom-dheight+1;
	    		if(top < 0)
	    			top = 0;

	    		Point pt1 = GetRotationPoint(DestROI.left, top, Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point pt2 = GetRotationPoint(DestROI.right, top, Angle, DestCenterPT.x, DestCenterPT.y);
	    		
	    		if(pt1.x >= 0 && pt1.x <= width - 1 && pt2.x >= 0 && pt2.x <= width - 1 &&
	    				pt1.y >= 0 && pt1.y <= height - 1 && pt2.y >= 0 && pt2.y <= height - 1){
	    			DestROI.top = top;
	    			DestPt1.set(pt1.x, pt1.y);
	    			DestPt2.set(pt2.x, pt2.y);
	    		}
	    		
	        }else if(TouchType == 4){ //horizontal scale
	        	
	    		// Right-edge drag: the left edge stays fixed, the width is clamped to the same
	    		// range, and right is kept at width - 1 or less before the inside-image test.
	    		Point CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		
				offsetx = CurrPt1.x - CurrPt2.x;

				right = DestROI.right+offsetx;
	    	    int dwidth = right-DestROI.left+1;

				if(dwidth < OrgObjectWidth/2){
		    		dwidth = OrgObjectWidth/2;
	    		}else if(dwidth > OrgObjectWidth*2){
		    		dwidth = OrgObjectWidth*2;
	    		}
	    		
				right = DestROI.left+dwidth-1;
	    		if(right > width - 1)
	    			right = width - 1;
	    		
	    		Point pt2 = GetRotationPoint(right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point pt3 = GetRotationPoint(right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);

				if(pt2.x >= 0 && pt2.x <= width - 1 && pt3.x >= 0 && pt3.x <= width - 1 &&
	    				pt2.y >= 0 && pt2.y <= height - 1 && pt3.y >= 0 && pt3.y <= height - 1){
						DestROI.right = right;
						DestPt2.set(pt2.x, pt2.y);
		    			DestPt3.set(pt3.x, pt3.y);
	    		}
	    		
	        }else if(TouchType == 5){ //vertical scale
	           
	    		// Bottom-edge drag, mirroring the right edge along y.
	    		Point CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		
				offsety = CurrPt1.y - CurrPt2.y;
				
				bottom = DestROI.bottom+offsety;
	    	    int dheight = bottom-DestROI.top+1;

				if(dheight < OrgObjectHeight/2){
		    		dheight = OrgObjectHeight/2;
	    		}else if(dheight > OrgObjectHeight*2){
		    		dheight = OrgObjectHeight*2;
	    		}

	    		bottom = DestROI.top+dheight-1;
	    		if(bottom > height - 1)
	    			bottom = height - 1;

	    		Point pt3 = GetRotationPoint(DestROI.right, bottom, Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point pt4 = GetRotationPoint(DestROI.left, bottom, Angle, DestCenterPT.x, DestCenterPT.y);
	    		
	    		if(pt3.x >= 0 && pt3.x <= width - 1 && pt4.x >= 0 && pt4.x <= width - 1 &&
	    				pt3.y >= 0 && pt3.y <= height - 1 && pt4.y >= 0 && pt4.y <= height - 1){
	    			DestROI.bottom = bottom;
	    			DestPt3.set(pt3.x, pt3.y);
	    			DestPt4.set(pt4.x, pt4.y);
	    		}
	            
	        }else if(TouchType == 6){ //left, top scale
	            
	    		// Left-top corner drag, with the delta taken in the unrotated frame.
	    		Point CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				
	    		int orgLeft = DestROI.left;
	    		int orgDWidth = DestROI.right-orgLeft+1;
	    		
	    		offsetx = CurrPt1.x - CurrPt2.x;
	    		offsety = CurrPt1.y - CurrPt2.y;
	    		
	    		// keep the aspect ratio: only diagonal drags along the same direction are applied
	    		if(offsetx < 0 && offsety < 0){
	            // Both components take the one with the smaller magnitude: (-12, -5) becomes (-5,
	            // -5).
	            if(Math.abs(offsetx)>Math.abs(offsety))
	            	offsetx = offsety;
	            else
	            	offsety = offsetx;
	    		}else if(offsetx > 0 && offsety > 0){
	            if(Math.abs(offsetx)>Math.abs(offsety))
	            	offsetx = offsety;
	            else
	            	offsety = offsetx;
	    		}else{
	    			offsetx = 0;
	    			offsety = 0;
	            }	
	    		// The proposed width counts only the left edge's move. It must lie strictly
	    		// between half and twice OrgObjectWidth, and must stay at about MIN_STICKER_WIDTH
	    		// screen pixels or more unless the sticker is not narrowing.
	    		left1 = DestROI.left + offsetx;
	    		int dwidth1 = DestROI.right - left1 + 1;
	    		int preWidth1 = (int)(dwidth1 / imgInfo.getScale());
	    		
				if(dwidth1 > OrgObjectWidth/2 && dwidth1 < OrgObjectWidth*2){
					if(preWidth1 >= MIN_STICKER_WIDTH / imgInfo.getScale() || orgDWidth <= dwidth1){
		    			int dwidth = dwidth1;
		    			if(dwidth < OrgObjectWidth/2){
				    		dwidth = OrgObjectWidth/2;
			    		}else if(dwidth > OrgObjectWidth*2){
				    		dwidth = OrgObjectWidth*2;
			    		}
		    			left1 = DestROI.right-dwidth+1;

		            	// Opposite edges move by the opposite amount, so the sticker grows or
		            	// shrinks about its centre and DestCenterPT stays valid: edges 100..299 by
		            	// 100..249 with offset -5 become 95..304 by 95..254.
		            	right1 = DestROI.right - offsetx;		    		
			    		int dwidth2 = right1 - DestROI.left + 1;
			    		if(dwidth2 < OrgObjectWidth/2){
				    		dwidth2 = OrgObjectWidth/2;
			    		}else if(dwidth2 > OrgObjectWidth*2){
				    		dwidth2 = OrgObjectWidth*2;
			    		}
			            right1 = DestROI.left + dwidth2 - 1;

			            top1 = DestROI.top + offsety;
			    		int dheight = DestROI.bottom - top1 + 1;
			    		if(dheight < OrgObjectHeight/2){
				    		dheight = OrgObjectHeight/2;
			    		}else if(dheight > OrgObjectHeight*2){
				    		dheight = OrgObjectHeight*2;
			    		}
			            top1 = DestROI.bottom-dheight+1;
		                bottom1 = DestROI.bottom - offsety;
	
			    		Point pt1 = GetRotationPoint(left1, top1, Angle, DestCenterPT.x, DestCenterPT.y);		            
			    		Point pt2 = GetRotationPoint(right1, top1, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt3 = GetRotationPoint(right1, bottom1, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt4 = GetRotationPoint(left1, bottom1, Angle, DestCenterPT.x, DestCenterPT.y);
			    		
						DestROI.left = left1;
						DestROI.right = right1;
						DestROI.top = top1;
						DestROI.bottom = bottom1;
						DestPt1.set(pt1.x, pt1.y);
		    			DestPt2.set(pt2.x, pt2.y);
		    			DestPt3.set(pt3.x, pt3.y);
		    			DestPt4.set(pt4.x, pt4.y);
	    			
	    			} else {
						// Rejected resize: the corners are re-derived from the unchanged
						// rectangle.
						Point pt1_1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt2_1 = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt3_1 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt4_1 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
						DestPt1.set(pt1_1.x, pt1_1.y);
		    			DestPt2.set(pt2_1.x, pt2_1.y);
		    			DestPt3.set(pt3_1.x, pt3_1.y);
		    			DestPt4.set(pt4_1.x, pt4_1.y);		            				            
		            }
	    		} else {
					Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
		    		Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
		    		Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
		    		Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					DestPt1.set(pt1.x, pt1.y);
	    			DestPt2.set(pt2.x, pt2.y);
	    			DestPt3.set(pt3.x, pt3.y);
	    			DestPt4.set(pt4.x, pt4.y);		            				            
	            }
	
	           
	        }else if(TouchType == 7){ //right, bottom scale
	            
	    		// Right-bottom corner drag using the same diagonal rule. A positive offset pushes
	    		// all four edges outward, so the width changes by twice the offset, which is what
	    		// dwidth1 measures.
	    		Point CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				
	    		int orgLeft = DestROI.left;
	    		int orgDWidth = DestROI.right-orgLeft+1;
	    	        
	    		offsetx = CurrPt1.x - CurrPt2.x;
	    		offsety = CurrPt1.y - CurrPt2.y;	    		

	    		if(offsetx < 0 && offsety < 0){
	    			 if(Math.abs(offsetx)>Math.abs(offsety))
	    				offsetx = offsety;
	    			 else
	    				offsety = offsetx;
	    		}else if(offsetx > 0 && offsety > 0){
	    			 if(Math.abs(offsetx)>Math.abs(offsety))
	    				offsetx = offsety;
	    			 else
	    				offsety = offsetx;
	    		}else{
	    			offsetx = 0;
	    			offsety = 0;
	            }

	            // For example, a 200-wide sticker and offset 5 give dwidth1 210, with each edge
	            // moved out by 5.
	            left1 = DestROI.left - offsetx;
	    		int dwidth1 = DestROI.right - left1 + 1 + offsetx;
	    		int preWidth1 = (int)(dwidth1 / imgInfo.getScale());
	    		
				if(dwidth1 > OrgObjectWidth/2 && dwidth1 < OrgObjectWidth*2){
					if(preWidth1 >= MIN_STICKER_WIDTH / imgInfo.getScale() || orgDWidth <= dwidth1){
		    			QuramUtil.LogD("Alex, Sticker : InitMoveObject : 1-2");

			            left1 = DestROI.left - offsetx;
		        			            
		            	right1 = DestROI.right + offsetx;
		            	top1 = DestROI.top - offsety;
		            	bottom1 = DestROI.bottom + offsety;
	
			    		Point pt1 = GetRotationPoint(left1, top1, Angle, DestCenterPT.x, DestCenterPT.y);		            
			    		Point pt2 = GetRotationPoint(right1, top1, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt3 = GetRotationPoint(right1, bottom1, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt4 = GetRotationPoint(left1, bottom1, Angle, DestCenterPT.x, DestCenterPT.y);
				        
						DestROI.left = left1;
						DestROI.right = right1;
						DestROI.top = top1;
						DestROI.bottom = bottom1;
						DestPt1.set(pt1.x, pt1.y);
		    			DestPt2.set(pt2.x, pt2.y);
		    			DestPt3.set(pt3.x, pt3.y);
		    			DestPt4.set(pt4.x, pt4.y);
	    			} else {
			    		QuramUtil.LogD("Alex, Sticker : InitMoveObject : 1-1");
	    	    					Point pt1_1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
	    	    		    		Point pt2_1 = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
	    	    		    		Point pt3_1 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
	    	    		    		Point pt4_1 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
	    	    					DestPt1.set(pt1_1.x, pt1_1.y);
	    	    	    			DestPt2.set(pt2_1.x, pt2_1.y);
	    	    	    			DestPt3.set(pt3_1.x, pt3_1.y);
	    	    	    			DestPt4.set(pt4_1.x, pt4_1.y);
	    		            }
	    		} else {
	    			QuramUtil.LogD("Alex, Sticker : InitMoveObject : 1-1");
	    					Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
	    		    		Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
	    		    		Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
	    		    		Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
	    					DestPt1.set(pt1.x, pt1.y);
	    	    			DestPt2.set(pt2.x, pt2.y);
	    	    			DestPt3.set(pt3.x, pt3.y);
	    	    			DestPt4.set(pt4.x, pt4.y);
	               }

	        }else if(TouchType == 8){ //left, bottom scale
	        	
	    		// Left-bottom corner drag. Here growing means moving left and down, so a valid
	    		// drag has opposite signs, and the components are matched as (-a, a): (-12, 5)
	    		// becomes (-5, 5).
	    		Point CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, DestCenterPT.x, DestCenterPT.y);
	    		Point CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, DestCenterPT.x, DestCenterPT.y);
				
	    		int orgLeft = DestROI.left;
	    		int orgDWidth = DestROI.right-orgLeft+1;
	    	        
	    		offsetx = CurrPt1.x - CurrPt2.x;
	    		offsety = CurrPt1.y - CurrPt2.y;	    		

	    		if(offsetx > 0 && offsety < 0){
	    			 if(Math.abs(offsetx)>Math.abs(offsety))
	    				 offsetx = -offsety;
	    			 else
	    				 offsety = -offsetx;
	    		}else if(offsetx < 0 && offsety > 0){
	    			if(Math.abs(offsetx)>Math.abs(offsety))
	    				offsetx = -offsety;
	    			else
	    				offsety = -offsetx;
	    		}else{
	    			offsetx = 0;
	    			offsety = 0;
	            }	
	    		
	            // dwidth1 subtracts the offset once more, which gives the final width: offset -5
	            // on a 200-wide sticker gives 210.
	            left1 = DestROI.left + offsetx;
	    		int dwidth1 = DestROI.right - left1 + 1 - offsetx;
	    		int preWidth1 = (int)(dwidth1 / imgInfo.getScale());
	    		
				if(dwidth1 > OrgObjectWidth/2 && dwidth1 < OrgObjectWidth*2){
					if(preWidth1 >= MIN_STICKER_WIDTH / imgInfo.getScale() || orgDWidth <= dwidth1){
		    			left1 = DestROI.left + offsetx;
		        	
		            	right1 = DestROI.right - offsetx;

		            	dwidth1 = right1 - DestROI.left + 1;
		            	top1 = DestROI.top - offsety;
		            	bottom1 = DestROI.bottom + offsety;
	
			    		Point pt1 = GetRotationPoint(left1, top1, Angle, DestCenterPT.x, DestCenterPT.y);		            
			    		Point pt2 = GetRotationPoint(right1, top1, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt3 = GetRotationPoint(right1, bottom1, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt4 = GetRotationPoint(left1, bottom1, Angle, DestCenterPT.x, DestCenterPT.y);
	
							DestROI.left = left1;
							DestROI.right = right1;
							DestROI.top = top1;
							DestROI.bottom = bottom1;
							DestPt1.set(pt1.x, pt1.y);
			    			DestPt2.set(pt2.x, pt2.y);
			    			DestPt3.set(pt3.x, pt3.y);
			    			DestPt4.set(pt4.x, pt4.y);
		    		} else {
		    			Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
			    		Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
						DestPt1.set(pt1.x, pt1.y);
	        			DestPt2.set(pt2.x, pt2.y);
	        			DestPt3.set(pt3.x, pt3.y);
	        			DestPt4.set(pt4.x, pt4.y);
		    		}
		    	} else {
		    		Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
		    		Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
		    		Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
		    		Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
					DestPt1.set(pt1.x, pt1.y);
	    			DestPt2.set(pt2.x, pt2.y);
	    			DestPt3.set(pt3.x, pt3.y);
	    			DestPt4.set(pt4.x, pt4.y);
	            }

	        }
	    }
		// Stored for every touch type, so the next delta starts from this event.
		prevX = x;
		prevY = y;	    	    
	}
	
	/**
	 * Finishes a gesture. After a rotation or move, the corners are rebuilt from DestROI at Angle
	 * about DestCenterPT; after a resize, the pivot moves to the centre of the corners' bounding
	 * box. TouchType then returns to 0, so later StartMoveObject calls do nothing until
	 * InitMoveObject runs again.
	 */
	public void EndMoveObject(float x, float y, ImageInfo imgInfo, int[] preview){
		
		if(bApply)
		{
			if(TouchType == 9 || TouchType == 1){ //rotation or move
    			imgInfo.getSWidth(); imgInfo.getSHeight();
	            
	        	Point pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
	        	DestPt1.set(pt.x, pt.y);
	        	pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, DestCenterPT.x, DestCenterPT.y);
	        	DestPt2.set(pt.x, pt.y);
	        	pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
	        	DestPt3.set(pt.x, pt.y);
	        	pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, DestCenterPT.x, DestCenterPT.y);
	        	DestPt4.set(pt.x, pt.y);
			}else if(TouchType > 0){
				int width = imgInfo.getSWidth();
				int height = imgInfo.getSHeight();
				
	        	Rect objectROI = new Rect();
	    	    objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
	    	    objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
	    	    objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
	    	    objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));
	    	    
	    	    DestCenterPT.x = (objectROI.left + objectROI.right)/2;
	    	    DestCenterPT.y = (objectROI.top + objectROI.bottom)/2;
	    	    int objectW = DestROI.right - DestROI.left + 1;
	    	    int objectH = DestROI.bottom - DestROI.top + 1;            	
	    	              	    
	    	    int left = DestCenterPT.x-objectW/2;
	    	    
	    	    if(left < 0)
	    	    	left = objectW-1;
	    	    
	    	    int right = DestCenterPT.x+objectW/2-1;
	           
	    	    if(right > width-1)
	    		    right = width-1-objectW+1;
	    		
	                                     
	    	    int top = DestCenterPT.y-objectH/2;
	    	    if(top < 0)
	    		    top = objectH-1;
	    	                
	    	    int bottom = DestCenterPT.y+objectH/2-1;
	    	    if(bottom > height-1)
	    		    bottom = height-1-objectH+1;        	            	
			}
			
			TouchType = 0;
		}
	}
	
	/**
	 * Replaces the background pixels from backbmp and records its path. backbmp must be at least
	 * BackImgWidth x BackImgHeight, and BackImg must not have been dropped by DestoryResource.
	 */
	public void ReloadBackground(String path, Bitmap backbmp){
		
		BackImgPath = path;
		
		backbmp.getPixels(BackImg, 0, BackImgWidth, 0, 0, BackImgWidth, BackImgHeight);
		
		if(bSeamless)
		{
			// A pixel belongs to the sticker mask when its alpha byte is non-zero: 0x01FFFFFF
			// gives 1, and 0x00FFFFFF gives 0.
			int[] objectData = new int[OrgObjectWidth*OrgObjectHeight];
			byte[] objectMask = new byte[OrgObjectWidth*OrgObjectHeight];
			OrgObjectBmp.getPixels(objectData, 0, OrgObjectWidth, 0, 0, OrgObjectWidth, OrgObjectHeight);
		for(int j = 0; j < OrgObjectHeight; j++){
			for(int i = 0; i < OrgObjectWidth; i++){
				if((objectData[OrgObjectWidth*j+i]&0xff000000) != 0)
					objectMask[OrgObjectWidth*j+i] = 1;
				else
					objectMask[OrgObjectWidth*j+i] = 0;
			}
		}
		
		
		Engine.runCopyObject(objectData, objectMask, OrgObjectWidth, OrgObjectHeight, BackImg, BackImgWidth, BackImgHeight);
		
		// The new bitmap is made from objectData after Engine.runCopyObject returns, so it does
		// not depend on the old bitmap recycled just before.
		OrgObjectBmp.recycle();
		OrgObjectBmp = Bitmap.createBitmap(objectData, OrgObjectWidth, OrgObjectHeight, Bitmap.Config.ARGB_8888);
		}
	}
	
	/**
	 * Allocates both buffers at the sizes given and fills them from the bitmaps; each bitmap must
	 * cover its size, or getPixels throws.
	 */
	public void SetBackImgInCopyTo(int swidth, int sheight, int sotherwidth, int sotherheight, Bitmap bmp_port, Bitmap bmp_land){
		BackImgCopyTo_port = new int[swidth*sheight];
		BackImgCopyTo_land = new int[sotherwidth*sotherheight];		
		bmp_port.getPixels(BackImgCopyTo_port, 0, swidth, 0, 0, swidth, sheight);
		bmp_land.getPixels(BackImgCopyTo_land, 0, sotherwidth, 0, 0, sotherwidth, sotherheight);
	}
	
	/**
	 * Angle from centre->start to centre->end in whole degrees, from 0 to 360. acos of the
	 * normalized dot product gives 0..180, and a negative cross product maps it to 360 - angle.
	 * With centre (0,0) and start (10,0), end (0,10) gives 90 and end (0,-10) gives 270. A
	 * zero-length vector makes the division NaN, which the int cast turns into 0.
	 */
	public int GetAngle(Point centerPt, Point startPt, Point endPt){
		
		Point a = new Point();
		Point b = new Point();
		a.x = startPt.x - centerPt.x;
		a.y = startPt.y - centerPt.y;
		b.x = endPt.x - centerPt.x;
		b.y = endPt.y - centerPt.y;

		double dist_a = Math.sqrt(a.x*a.x+a.y*a.y);
		double dist_b = Math.sqrt(b.x*b.x+b.y*b.y);
		
		int a_b = a.x*b.x+a.y*b.y;
		
		double value = (double)a_b/(dist_a*dist_b);
		int temp = a.x*b.y-a.y*b.x;
		double fangle = Math.toDegrees(Math.acos(value));
		int angle = (int)fangle;

		if(temp < 0) angle = 360-angle;
		if(angle > 360) angle -= 360;
		return angle;
	}    
	
	/**
	 * Rotates pt by angle degrees about (offset_x, offset_y) with the standard 2D rotation matrix;
	 * positive angles turn clockwise on screen. Adding 0.5 before the cast rounds the result:
	 * (110,100) rotated about (100,100) by 90 gives (100,110).
	 */
	public Point GetRotationPoint(Point pt, int angle, int offset_x, int offset_y){
		Point retPt = new Point();
	    double radian = Math.toRadians(angle);
	    double cos = Math.cos(radian);
	    double sin = Math.sin(radian);
	    
	    // The cast truncates toward zero, so negative values do not round to nearest: -1.0 becomes
	    // 0.
	    retPt.x = (int)( ((pt.x - offset_x) * cos) - ((pt.y - offset_y) * sin) + 0.5 );
	    retPt.y = (int)( ((pt.x - offset_x) * sin) + ((pt.y - offset_y) * cos) + 0.5 );
	    retPt.x += offset_x;
	    retPt.y += offset_y;
	    
	    return retPt;        
	}
	
	/**
	 * Same rotation as the Point overload, with the coordinates passed separately.
	 */
	public Point GetRotationPoint(int x, int y, int angle, int offset_x, int offset_y){
		Point retPt = new Point();
	    double radian = Math.toRadians(angle);
	    double cos = Math.cos(radian);
	    double sin = Math.sin(radian);
	    
	    retPt.x = (int)( ((x - offset_x) * cos) - ((y - offset_y) * sin) + 0.5 );
	    retPt.y = (int)( ((x - offset_x) * sin) + ((y - offset_y) * cos) + 0.5 );
	       
	    retPt.x += offset_x;
	    retPt.y += offset_y;
	    
	    return retPt;        
	}
		
	public Rect getDrawBdry()
{     
       return mDrawBdry;
}

	public Point getDrawCenterPT()
{     
       return mDrawCenterPt;
}

	public int getDrawType()
{     
       return mDrawType;
}
	
	/**
	 * Keeps the caller's Rect itself, so clearDrawBdry later empties that caller's object too.
	 */
	public void setDrawBdry(Rect rect)
{	
	mDrawBdry = rect;
}

	/**
	 * Stores the reference, not a copy.
	 */
	public void setDrawCenterPT(Point pt)
{
	mDrawCenterPt = pt;
}
	
	public void setDrawType(int type)
{
	mDrawType = type;
}
	
	/**
	 * Sets the stored boundary to empty (all edges 0) in place; the boundary must be non-null, so
	 * after DestoryResource it must be set again first.
	 */
	public void clearDrawBdry()
	{
		mDrawBdry.setEmpty();
	}
	
	/**
	 * Resource id the sticker bitmap was decoded from; Init decodes it again.
	 */
	public int getCurrnetResId(){
		return mCurrentResId;
	}

}

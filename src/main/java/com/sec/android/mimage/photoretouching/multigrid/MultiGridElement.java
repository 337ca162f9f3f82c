/*
 * Keeps one pasted object bitmap positioned on a multigrid background and lets touch drags move,
 * resize and rotate it before it is blended into the full image. The placement is held twice:
 * DestROI is the unrotated rectangle in background coordinates, and DestPt1 to DestPt4 are its
 * corners (top-left, top-right, bottom-right, bottom-left) rotated by Angle degrees about
 * CenterPT. The constructor or Init sets both up and decides bApply. A gesture then calls
 * InitMoveObject, which picks a handle into TouchType and records the touch, then StartMoveObject
 * for each move event, then EndMoveObject to finish. run_blending_org converts the placement to
 * image pixels and alpha-blends the rotated object into the image buffer.
 */
package com.sec.android.mimage.photoretouching.multigrid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.CopyImageInfo;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Gesture and placement values are in background pixels bounded by BackImgWidth x BackImgHeight;
 * only run_blending_org converts them to image pixels.
 */
public class MultiGridElement {
	
	/* 	Variables */
	/* BackImg : background image, OrgObjectBmp : copied object image */
	/* OrgObjectROI : the rectangular area of OrgObjectBmp, DestROI : in background where OrgObjectBmp will be located */
	/* OrgObjectWidth, OrgObjectHeight : original width and height of OrgObjectBmp */
	/* BackImgWidth, BackImgHeight : width and height of BackImg */
	/* DestPt1, DestPt2, DestPt3, DestPt4 : the region of DestROI (orgobject -> dest) */
	/* StartPT, CenterPt, EndPt : variables for rotation of OrgObjectBmp */
	/* Object_avg_r, Object_avg_g, Object_avg_b : average color of OrgObjectBmp */
	/* BackImgPath : background image path */
	/* bApply : available to process. OrgObjectROI should be valid. */
	
	private final int MIN_STICKER_WIDTH = 80;
	/**
	 * Handle chosen by InitMoveObject: 0 none, 1 inside (move), 2 left edge, 3 top edge, 4 right
	 * edge, 5 bottom edge, 6 DestPt1 corner, 7 DestPt3 corner, 8 DestPt4 corner, 9 DestPt2 corner
	 * (rotate). StartMoveObject switches on it and EndMoveObject resets it to 0.
	 */
	private int TouchType;
	/**
	 * Row-major with stride BackImgWidth. Neither the constructor nor Init allocates it, so a
	 * caller must assign an array of at least BackImgWidth*BackImgHeight before ReloadBackground
	 * or DrawPreview.
	 */
	public int[] BackImg = null;
	/**
	 * When true, ReloadBackground passes the object and its alpha mask to Engine.runCopyObject and
	 * rebuilds OrgObjectBmp from the result.
	 */
	boolean bSeamless = false;
	private int BackImgWidth;
	private int BackImgHeight;
	private Rect OrgObjectROI;
	Point StartPT;
	Point CenterPT;
	Point EndPT;
	/**
	 * Last touch position. StartMoveObject turns the gap to the new touch into a per-event delta
	 * and then overwrites these, so deltas never add up across events.
	 */
	private float prevX, prevY;
	/**
	 * Corners in clockwise screen order starting at the top-left; the handle hit tests and
	 * CheckPointInRect depend on this order.
	 */
	Point DestPt1, DestPt2, DestPt3, DestPt4;
	private String BackImgPath = null;
	/**
	 * Filled only by SetBackImgInCopyTo and cleared by DestoryResource.
	 */
	public int[] BackImgCopyTo_port = null;
	public int[] BackImgCopyTo_land = null;
	/**
	 * Only stored and returned. DestoryResource sets it to null and Init does not recreate it, so
	 * after that clearDrawBdry needs a prior setDrawBdry.
	 */
	private Rect mDrawBdry = null;
	private int mDrawType;
	/**
	 * Rotation in whole degrees applied to DestROI about CenterPT to get the DestPt corners; set
	 * by a rotate drag or setAngle and read by run_blending_org.
	 */
	private int Angle;
	private Bitmap OrgObjectBmp;
	/**
	 * When false, InitMoveObject returns 0, and EndMoveObject, DrawPreview and run_blending_org do
	 * nothing.
	 */
	boolean bApply;
	private int Object_avg_r, Object_avg_g, Object_avg_b;
	/**
	 * OrgObjectWidth and OrgObjectHeight are the inclusive size of the source ROI and set the
	 * resize limits: edge and corner drags keep DestROI between half and twice these values.
	 */
	private int OrgObjectWidth, OrgObjectHeight, ObjectWidth, ObjectHeight;
	/**
	 * Unrotated placement rectangle, inclusive on all sides, in background coordinates until
	 * run_blending_org scales it in place.
	 */
	private Rect DestROI;
	private String OrgPath;
	
	/**
	 * Takes ownership of bmSrc, which DestoryResource and Init later recycle, and places the
	 * object exactly where srcroi lies, without rotation. OrgObjectROI gets a copy of srcroi, but
	 * DestROI becomes the very Rect passed in, so later changes to DestROI show up in the caller's
	 * Rect and vice versa.
	 */
	public MultiGridElement(Rect srcroi, Bitmap bmSrc, boolean bseamless)
	{
		int x_center, y_center;
		
		bSeamless = bseamless;
		// The background size comes from Constants, not from any bitmap, and every bound check in
		// the gesture code uses it.
		BackImgWidth = Constants.getMaxImageWidthMultiGrid();
		BackImgHeight = Constants.getMaxImageHeightMultiGrid();
		OrgObjectROI = new Rect();
		
		StartPT = new Point();
		CenterPT = new Point();
		EndPT= new Point();
		
		DestPt1 = new Point();
		DestPt2 = new Point();
		DestPt3 = new Point();
		DestPt4 = new Point();		
		mDrawBdry = new Rect();
		
		CenterPT = new Point();
		mDrawType = 0;
		Angle = 0;
		OrgObjectBmp = null;
		
		OrgObjectROI.set(srcroi);
		
		// An inverted ROI makes the element unusable. A single-pixel ROI such as (5,5,5,5) is
		// still valid and gives a 1 x 1 object, because the sizes below are inclusive.
		if(OrgObjectROI.left > OrgObjectROI.right || OrgObjectROI.top > OrgObjectROI.bottom)
			bApply = false;
		else
			bApply = true;

		
		if(bApply) {
			x_center = BackImgWidth / 2;
			y_center = BackImgHeight / 2;
			
			Object_avg_r	= 0;
			Object_avg_g	= 0;
			Object_avg_b	= 0;
			int count = 0;
			// Inclusive size: ROI (10,20,109,69) gives 100 x 50.
			OrgObjectWidth = OrgObjectROI.right - OrgObjectROI.left + 1;
			OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
			ObjectWidth = OrgObjectWidth;
			ObjectHeight = OrgObjectHeight;
			
			if(count<=0)
				count = 1;

			Object_avg_r /= count;
			Object_avg_g /= count;
			Object_avg_b /= count;
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.outWidth = ObjectWidth;
			opt.outHeight = ObjectHeight;
					
			OrgObjectBmp = bmSrc;

			DestROI = srcroi;
			
			// Corners start unrotated, so they equal the ROI's own corners.
			DestPt1.set(DestROI.left, DestROI.top);
			DestPt2.set(DestROI.right, DestROI.top);
			DestPt3.set(DestROI.right, DestROI.bottom);
			DestPt4.set(DestROI.left, DestROI.bottom);	
			
			CenterPT.x = (DestROI.left + DestROI.right)/2;
			CenterPT.y = (DestROI.top + DestROI.bottom)/2;
		} else {
			// Sentinel sizes for an invalid ROI; DestROI stays null in this case.
			ObjectWidth = ObjectHeight = -1;
		}
	}
	
	/**
	 * Releases the placement state and recycles the object bitmap, so any Bitmap returned earlier
	 * by GetObjectBitmap becomes unusable. Afterwards DestROI, the corner points and mDrawBdry are
	 * null. The gesture, blending and SetDestROI methods would then throw until Init rebuilds
	 * them, and Init does not rebuild mDrawBdry.
	 */
	public void DestoryResource()
	{
		BackImg = null;
		BackImgWidth = BackImgHeight = -1;
		DestROI = null;
		BackImgPath = null;
		BackImgCopyTo_port = null;
		BackImgCopyTo_land = null;
		StartPT = CenterPT = EndPT = null;
		DestPt1 = DestPt2 = DestPt3 = DestPt4 = null;
		mDrawBdry = null;		
		mDrawType = 0;
		
		if(OrgObjectBmp!=null) {
			OrgObjectBmp.recycle();
			OrgObjectBmp = null;
		}
	}
	
	/**
	 * Reuses this element for a new object. It recycles the old bitmap, takes ownership of bmSrc
	 * and centres the object in the background instead of keeping srcroi's position. Angle is left
	 * as it was, while the corners are set unrotated.
	 */
	public void Init(Rect srcroi, Bitmap bmSrc)
	{
		int x_center, y_center;

		BackImg = null;
		BackImgWidth = Constants.getMaxImageWidthMultiGrid();
		BackImgHeight = Constants.getMaxImageHeightMultiGrid();
		DestROI = null;
		StartPT = CenterPT = EndPT = null;
		DestPt1 = DestPt2 = DestPt3 = DestPt4 = null;
		if(OrgObjectBmp!=null) {
			OrgObjectBmp.recycle();
			OrgObjectBmp = null;
		}
		
		OrgObjectROI = new Rect();
		StartPT = new Point();
		CenterPT = new Point();
		EndPT= new Point();		
		DestPt1 = new Point();
		DestPt2 = new Point();
		DestPt3 = new Point();
		DestPt4 = new Point();
		OrgObjectBmp = null;
		
		// Clamps srcroi in place to the background, so the caller's Rect changes as well.
		if(srcroi.left < 0)
			srcroi.left = 0;
		
		if(srcroi.top < 0)
			srcroi.top = 0;
		
		if(srcroi.right > BackImgWidth - 1)
			srcroi.right = BackImgWidth - 1;
		
		if(srcroi.bottom > BackImgHeight - 1)
			srcroi.bottom = BackImgHeight - 1;
		
		OrgObjectROI.set(srcroi);
		
		// As in the constructor, an inverted ROI disables the element. This can also come from
		// clamping: a ROI lying wholly right of a 1000-wide background has its right clamped to
		// 999, below its left.
		if(OrgObjectROI.left > OrgObjectROI.right || OrgObjectROI.top > OrgObjectROI.bottom) {
			bApply = false;
		}
		else
			bApply = true;

		
		if(bApply) {
			DestROI = new Rect();
			x_center = BackImgWidth / 2;
			y_center = BackImgHeight / 2;
			
			OrgObjectWidth = OrgObjectROI.right - OrgObjectROI.left + 1;
			OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
			ObjectWidth = OrgObjectWidth;
			ObjectHeight = OrgObjectHeight;
			
			Object_avg_r	= 0;
			Object_avg_g	= 0;
			Object_avg_b	= 0;
			int count = 0;
			if(count<=0)
				count = 1;

			Object_avg_r /= count;
			Object_avg_g /= count;
			Object_avg_b /= count;	
					
			OrgObjectBmp = bmSrc;
						
			// Centre the object. For a 1000 x 800 background and a 100 x 50 object: left = 500 -
			// 50 = 450, right = 549, top = 400 - 25 = 375, bottom = 424.
			DestROI.left = x_center - (ObjectWidth / 2);
			DestROI.right = DestROI.left + ObjectWidth - 1;
		
			DestROI.top = y_center - (ObjectHeight / 2);
			DestROI.bottom = DestROI.top + ObjectHeight - 1;
			
			// Keep the rectangle inside the background. These clamps change only the edges, not
			// ObjectWidth or ObjectHeight.
			if(DestROI.left < 0)
				DestROI.left = 0;
			if(DestROI.right >= BackImgWidth)
				DestROI.right = BackImgWidth - 1;
		
			if(DestROI.top < 0)
				DestROI.top = 0;
			if(DestROI.bottom >= BackImgHeight)
				DestROI.bottom = BackImgHeight - 1;
	
			DestPt1.set(DestROI.left, DestROI.top);
			DestPt2.set(DestROI.right, DestROI.top);
			DestPt3.set(DestROI.right, DestROI.bottom);
			DestPt4.set(DestROI.left, DestROI.bottom);	
				
			CenterPT.x = (DestROI.left + DestROI.right)/2;
			CenterPT.y = (DestROI.top + DestROI.bottom)/2;
		} else {
			ObjectWidth = -1;
			ObjectHeight = -1;
		}
	}
	
	/**
	 * Parameter order is left, right, top, bottom, unlike Rect.set. Rotates the new rectangle's
	 * corners by the current Angle about its own centre, then moves CenterPT there. DestROI must
	 * be non-null, so the element must be valid.
	 */
	public void SetDestROI(int left, int right, int top, int bottom)
	{
		DestROI.set(left, top, right, bottom);			
		int offset_x = (DestROI.left + DestROI.right)/2;
		int offset_y = (DestROI.top + DestROI.bottom)/2;
		
		Point pt;
		
		pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, offset_x, offset_y);
		DestPt1.set(pt.x, pt.y);

		pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, offset_x, offset_y);
		DestPt2.set(pt.x, pt.y);
		
		pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, offset_x, offset_y);
		DestPt3.set(pt.x, pt.y);
		
		pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, offset_x, offset_y);
		DestPt4.set(pt.x, pt.y);
		
		CenterPT.x = (DestROI.left + DestROI.right)/2;
		CenterPT.y = (DestROI.top + DestROI.bottom)/2;
	}
	
	/**
	 * Updates the existing CenterPT object in place. The Point overload below instead stores the
	 * caller's Point itself, so later in-place updates such as InitMoveObject's CenterPT.set also
	 * change the caller's Point.
	 */
	public void setCenterPt(int x, int y)
	{
		CenterPT.set(x, y);
	}
	
	public void setCenterPt(Point pt)
	{
		CenterPT = pt;
	}
	
	/**
	 * Stores the caller's Point, not a copy. The gesture methods update corners with set, which
	 * then changes that Point too.
	 */
	public void setDestPt1(Point p)
	{
		DestPt1 = p;
	}
	
	public void setDestPt2(Point p)
	{
		DestPt2 = p;
	}
	
	public void setDestPt3(Point p)
	{
		DestPt3 = p;
	}
	
	public void setDestPt4(Point p)
	{
		DestPt4 = p;
	}
	
	/**
	 * Unlike the Point overloads, these write into the existing corner objects.
	 */
	public void setDestPt1(int x, int y)
	{
		DestPt1.x = x;
		DestPt1.y = y;
	}
	
	public void setDestPt2(int x, int y)
	{
		DestPt2.x = x;
		DestPt2.y = y;
	}
	
	public void setDestPt3(int x, int y)
	{
		DestPt3.x = x;
		DestPt3.y = y;
	}
	
	public void setDestPt4(int x, int y)
	{
		DestPt4.x = x;
		DestPt4.y = y;
	}
	
	/**
	 * These getters hand out the live internal objects, so changing a returned Rect or Point
	 * changes this element's placement.
	 */
	public Rect GetOrgObjectROI()
	{
		return OrgObjectROI;
	}
	
	public Rect GetDestROI()
	{
		return DestROI;
	}
	
	public Point GetDestPt1()
	{
		return DestPt1;
	}
	
	public Point GetDestPt2()
	{
		return DestPt2;
	}
	
	public Point GetDestPt3()
	{
		return DestPt3;
	}
	
	public Point GetDestPt4()
	{
		return DestPt4;
	}
	
	public Point GetCenterPt()
	{
		return CenterPT;
	}
	
	public int GetAngle()
	{
		return Angle;
	}
	
	public Bitmap GetObjectBitmap()
	{
		return OrgObjectBmp;
	}
	
	/**
	 * Copies the whole background into preview, which must hold at least
	 * BackImgWidth*BackImgHeight ints; the object itself is not drawn here.
	 */
	public void DrawPreview(int[] preview, ImageInfo imgInfo)
	{
		if(bApply) {
			System.arraycopy(BackImg, 0, preview, 0, BackImgWidth*BackImgHeight);
		}
	}
	
	/**
	 * Writes the placed object into imgInfo's image buffer at full resolution. It multiplies
	 * DestROI and OrgObjectROI by the scale in place, so a second call would scale them again. The
	 * DestPt corners and Angle must still describe the placement in background coordinates when it
	 * runs.
	 */
	public void run_blending_org(CopyImageInfo copyInfo, ImageInfo imgInfo, Rect objROI, MaskManager mask)
	{
		
		if(bApply)
		{
			int [] orgimg;		
			byte [] orgmask;
			int orgwidth, orgheight;
			// Target buffer geometry: pixel (x, y) sits at index y*orgwidth + x.
			orgwidth = imgInfo.getImageWidth();
			orgheight = imgInfo.getImageHeight();
			
			if(copyInfo==null) {
				imgInfo.getImageWidth();
				imgInfo.getImageHeight();					
			} else {
				imgInfo.getParentWidth();
				imgInfo.getParentHeight();					
			}
			
			orgimg = imgInfo.getImageBuff();
			orgmask = mask.getBuff();
						
			// Background to image coordinates: with scale 2.5, left 450 becomes 1125. destWidth
			// and destHeight are the unrotated object size at that scale.
			DestROI.left = (int)(DestROI.left*imgInfo.getScale());
			DestROI.top = (int)(DestROI.top*imgInfo.getScale());
			DestROI.right = (int)(DestROI.right*imgInfo.getScale());
			DestROI.bottom = (int)(DestROI.bottom*imgInfo.getScale());

			int destWidth = DestROI.right - DestROI.left + 1;
			int destHeight = DestROI.bottom - DestROI.top + 1;

			// The source ROI is scaled by the copy source's scale when a CopyImageInfo is given,
			// otherwise by the image's own scale.
			if(copyInfo==null)
				OrgObjectROI.left = (int)(OrgObjectROI.left*imgInfo.getScale());
			else
				OrgObjectROI.left = (int)(OrgObjectROI.left*copyInfo.getScale());
			
			if(copyInfo==null)
				OrgObjectROI.right = (int)(OrgObjectROI.right*imgInfo.getScale());
			else
				OrgObjectROI.right = (int)(OrgObjectROI.right*copyInfo.getScale());
		
			if(copyInfo==null)
				OrgObjectROI.top = (int)(OrgObjectROI.top*imgInfo.getScale());
			else
				OrgObjectROI.top = (int)(OrgObjectROI.top*copyInfo.getScale());
		
			if(copyInfo==null)
				OrgObjectROI.bottom = (int)(OrgObjectROI.bottom*imgInfo.getScale());
			else
				OrgObjectROI.bottom = (int)(OrgObjectROI.bottom*copyInfo.getScale());
			
			// The tolerance passed with the region grows with the scale and is truncated: scale
			// 2.5 gives 7.
			int nMaxDiff;
			if(copyInfo==null)
			{
				nMaxDiff = (int)(imgInfo.getScale()*3);
				Engine.setObjectRegion(orgmask, orgwidth, orgheight, OrgObjectROI, nMaxDiff);				
			}
			else
			{
				nMaxDiff = (int)(copyInfo.getScale()*3);
				Engine.setObjectRegion(orgmask, orgwidth, orgheight, OrgObjectROI, nMaxDiff);
			}
			
			// Axis-aligned bounding box of the rotated corners, scaled to image coordinates; this
			// is the area the rotated object covers. A 100 x 50 object rotated by 90 degrees gives
			// a box of about 50 x 100.
			Rect destROI = new Rect();
			
			destROI.left = Math.min(DestPt1.x,Math.min(DestPt2.x, Math.min(DestPt3.x, DestPt4.x)));
			destROI.right = Math.max(DestPt1.x,Math.max(DestPt2.x, Math.max(DestPt3.x, DestPt4.x)));
			destROI.top = Math.min(DestPt1.y,Math.min(DestPt2.y, Math.min(DestPt3.y, DestPt4.y)));
			destROI.bottom = Math.max(DestPt1.y,Math.max(DestPt2.y,Math.max(DestPt3.y, DestPt4.y)));
			
			float scale = imgInfo.getScale();
			destROI.left = (int)(destROI.left*scale);
			destROI.top = (int)(destROI.top*scale);
			destROI.right = (int)(destROI.right*scale);
			destROI.bottom = (int)(destROI.bottom*scale);
			
			int TmpObjectWidth = destROI.right - destROI.left + 1;
			int TmpObjectHeight = destROI.bottom - destROI.top + 1;
			
			// Scale to the unrotated target size, then rotate about the centre.
			// Bitmap.createBitmap with a rotation matrix returns a bitmap sized to the rotated
			// bounds, so objBitmap0 is rescaled to the bounding-box size to make its pixels line
			// up one to one with destROI.
			Bitmap tempBitmap = Bitmap.createScaledBitmap(OrgObjectBmp, destWidth, destHeight, true);
			
			Matrix tempMatrix = new Matrix();
			tempMatrix.reset();
			tempMatrix.postRotate((float)Angle, destWidth/2, destHeight/2);
			
			Bitmap objBitmap0 = Bitmap.createBitmap(tempBitmap, 0, 0, destWidth, destHeight, tempMatrix, true);
			Bitmap objBitmap1 = Bitmap.createScaledBitmap(objBitmap0, TmpObjectWidth, TmpObjectHeight, true);
			
			int [] TmpObjectData = new int[TmpObjectWidth*TmpObjectHeight];
			
			objBitmap1.getPixels(TmpObjectData, 0, TmpObjectWidth, 0, 0, TmpObjectWidth, TmpObjectHeight);
			
			// Clip the loop to the image. The lookup into TmpObjectData still uses the unclipped
			// destROI origin, so the parts of the object outside the image are simply skipped.
			int startX, endX, startY, endY;
			startX = destROI.left;
			endX = destROI.right;
			startY = destROI.top;
			endY = destROI.bottom;

			if(destROI.left < 0)
				startX = 0;
			if(destROI.right >= orgwidth)
				endX = orgwidth -1;
			if(destROI.top < 0)
				startY = 0;
			if(destROI.bottom >= orgheight)
				endY = orgheight -1;
			
			for(int indexX=startX; indexX<=endX; indexX++){
				for(int indexY=startY; indexY<=endY; indexY++){
					int colorData = TmpObjectData[(indexY - destROI.top)*TmpObjectWidth + (indexX - destROI.left)];
					// Alpha 255 copies the pixel, 0 leaves the image pixel as is, and anything
					// between blends linearly. With alpha 128, image red 200 and object red 100:
					// (127*200 + 128*100)/255 = 149. The written pixel is always fully opaque.
					int opaque = ((colorData >> 24) & 0xFF);
					if(opaque == 255) {
						orgimg[indexY*orgwidth + indexX] = colorData;
					} else if(opaque != 0) {							
						int orgColor = orgimg[indexY*orgwidth + indexX];
						int orgR = (orgColor>>16) &0xFF;
						int orgG = (orgColor>>8) &0xFF;
						int orgB = orgColor &0xFF;
						int objR = (colorData>>16) &0xFF;
						int objG = (colorData>>8) &0xFF;
						int objB = colorData &0xFF;
						int finalR = ((255-opaque)*orgR + objR*opaque)/255;
						int finalG = ((255-opaque)*orgG + objG*opaque)/255;
						int finalB = ((255-opaque)*orgB + objB*opaque)/255;
						orgimg[indexY*orgwidth + indexX] = 0xFF000000 | (finalR<<16) | (finalG<<8) | (finalB);
					}
				}
			}
			
			// Free the intermediates but never OrgObjectBmp, since createScaledBitmap may return
			// its own source when no scaling is needed. objBitmap1 may also be the same object as
			// objBitmap0, which the isRecycled check covers.
			if(tempBitmap!=null && tempBitmap!=OrgObjectBmp && tempBitmap.isRecycled()==false)
			{
				tempBitmap.recycle();
			}
			
			if(objBitmap0!=null && objBitmap0!=OrgObjectBmp && objBitmap0.isRecycled()==false)
			{
				objBitmap0.recycle();
			}
			
			if(objBitmap1!=null && objBitmap1!=OrgObjectBmp && objBitmap1.isRecycled()==false)
			{
				objBitmap1.recycle();
			}
			
		}
	}
	
	/**
	 * Hit-tests the touch against the handles and returns the chosen TouchType. It must run before
	 * StartMoveObject because it also records the starting touch. Each handle is a square reaching
	 * under 30 pixels from its point on both axes. The tests run in a fixed order, so where
	 * handles overlap on a small object the earlier test wins, starting with the rotate corner
	 * DestPt2.
	 */
	public int InitMoveObject(float x, float y)
	{
		TouchType = 0;
		if(bApply==false)
			return TouchType;

		int offset = 30;
		// Rotate handle: for example, DestPt2 at (300,100) and a touch at (320,110) are within 30
		// on both axes. StartPT is the unrotated top-right corner, so the angle measured later is
		// the total rotation from the unrotated rectangle, not a step from the current one.
		if(Math.abs(x - DestPt2.x) < offset && Math.abs(y - DestPt2.y) < offset) {
			int h_mid = (DestROI.left + DestROI.right)/2;
			int v_mid = (DestROI.top + DestROI.bottom)/2;
			
			CenterPT.set(h_mid, v_mid);
			StartPT.set(DestROI.right, DestROI.top);
			TouchType = 9;
		} else if(Math.abs(x - (DestPt1.x + DestPt4.x)/2) < offset && Math.abs(y - (DestPt1.y + DestPt4.y)/2) < offset) {
			TouchType = 2;
		} else if(Math.abs(x - (DestPt1.x + DestPt2.x)/2) < offset && Math.abs(y - (DestPt1.y + DestPt2.y)/2) < offset) {
			TouchType = 3;
		} else if(Math.abs(x - (DestPt2.x + DestPt3.x)/2) < offset && Math.abs(y - (DestPt2.y + DestPt3.y)/2) < offset) {
			TouchType = 4;
		} else if(Math.abs(x - (DestPt3.x + DestPt4.x)/2) < offset && Math.abs(y - (DestPt3.y + DestPt4.y)/2) < offset) {
			TouchType = 5;
		} else if(Math.abs(x - DestPt1.x) < offset && Math.abs(y - DestPt1.y) < offset) {
			TouchType = 6;
		} else if(Math.abs(x - DestPt3.x) < offset && Math.abs(y - DestPt3.y) < offset) {
			TouchType = 7;
		} else if(Math.abs(x - DestPt4.x) < offset && Math.abs(y - DestPt4.y) < offset) {
			TouchType = 8;
		} else {
			// A touch strictly inside the rotated quad starts a plain move; any other touch leaves
			// TouchType at 0.
			if(CheckPointInRect(x, y, DestPt1, DestPt2, DestPt3, DestPt4)) {
				TouchType = 1;
			}
		}
		
		prevX = x;
		prevY = y;
		return TouchType;
	}
	
	/**
	 * Tests whether (x, y), truncated to whole pixels, lies strictly inside the convex quad P1-P4
	 * by requiring a positive cross product for every side. With screen y growing downward this
	 * holds for corners given top-left, top-right, bottom-right, bottom-left. For the square
	 * (0,0),(10,0),(10,10),(0,10) and point (5,5) every term is 50. Points on a side give 0 and
	 * count as outside.
	 */
	public boolean CheckPointInRect(float x, float y, Point P1, Point P2, Point P3, Point P4)
	{
		Point currentPoint = new Point();
		currentPoint.set((int)x, (int)y);
		
		return (ccw(P1, P2, currentPoint)>0 && ccw(P2, P3, currentPoint)>0 && ccw(P3, P4, currentPoint)>0 && ccw(P4, P1, currentPoint)>0) ? true : false;
	}
	
	/**
	 * Cross product of p1->p2 and p1->p3. Its sign tells which side of line p1-p2 the point p3
	 * lies on, and 0 means the three points are collinear.
	 */
	private int ccw(Point p1, Point p2, Point p3)
	{
		return ((p2.x - p1.x)*(p3.y - p1.y) - (p2.y - p1.y)*(p3.x - p1.x));
	}
	
	/**
	 * Applies one move event for the handle chosen by InitMoveObject, using the delta from the
	 * previous event. Edge and corner handles work in the object's unrotated frame. Both touches
	 * are rotated by -Angle about CenterPT, the delta changes DestROI, and the affected corners
	 * are rotated back by Angle. With TouchType 0 only prevX and prevY change.
	 */
	public void StartMoveObject(float x, float y)
	{
		Rect objectROI = new Rect();
		int offsetx, offsety;
		int width = BackImgWidth;
		int height = BackImgHeight;	
		
		offsetx = (int)(x-prevX);
		offsety = (int)(y-prevY);
		// Rotation: the angle comes from CenterPT, the grab point StartPT and the current touch.
		// All corners are rebuilt from the unrotated DestROI, so rounding does not build up over
		// many events.
		if(TouchType==9) {
			EndPT.set((int)x, (int)y);
			int angle = QuramUtil.getAngle(CenterPT, StartPT, EndPT);
			
			Point pt;
			pt = GetRotationPoint(DestROI.left, DestROI.top, angle, CenterPT.x, CenterPT.y);
			DestPt1.set(pt.x, pt.y);
	
			pt = GetRotationPoint(DestROI.right, DestROI.top, angle, CenterPT.x, CenterPT.y);
			DestPt2.set(pt.x, pt.y);
			
			pt = GetRotationPoint(DestROI.right, DestROI.bottom, angle, CenterPT.x, CenterPT.y);
			DestPt3.set(pt.x, pt.y);
			
			pt = GetRotationPoint(DestROI.left, DestROI.bottom, angle, CenterPT.x, CenterPT.y);
			DestPt4.set(pt.x, pt.y);
			
			Angle = angle;
		}
		else if(TouchType > 0) {
			// Move: each axis of the translation is taken only if the mean of the corners stays
			// inside the background, so a drag past an edge still slides along the other axis.
			if(TouchType==1) {

				int x1, y1, x2, y2, x3, y3, x4, y4;						
				x1 = DestPt1.x + offsetx;
				y1 = DestPt1.y + offsety;
				x2 = DestPt2.x + offsetx;
				y2 = DestPt2.y + offsety;
				x3 = DestPt3.x + offsetx;
				y3 = DestPt3.y + offsety;
				x4 = DestPt4.x + offsetx;
				y4 = DestPt4.y + offsety;
		
				int centerX, centerY;
				centerX = (x1 + x2 + x3 + x4)/4;
				centerY = (y1 + y2 + y3 + y4)/4;
		
				if(centerX>=0 && centerX <= width-1) {
					DestPt1.x = x1;
					DestPt2.x = x2;
					DestPt3.x = x3;
					DestPt4.x = x4;
				}
				if(centerY>=0 && centerY <= height-1) {
					DestPt1.y = y1;
					DestPt2.y = y2;
					DestPt3.y = y3;
					DestPt4.y = y4;
				}							
				
				// Rebuild DestROI from the moved corners. CenterPT becomes the bounding-box
				// centre, and DestPt1 rotated back by -Angle about it gives the unrotated
				// top-left; the size is kept.
				int objectW, objectH, objectCenterX, objectCenterY;
				
				objectW = DestROI.right - DestROI.left + 1;
				objectH = DestROI.bottom - DestROI.top + 1;
				
				objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x,DestPt2.x)));
				objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x,DestPt2.x)));
				objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y,DestPt2.y)));
				objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y,DestPt2.y)));
		
				centerX = (objectROI.left + objectROI.right)/2;
				centerY = (objectROI.top + objectROI.bottom)/2;
		
				CenterPT.x = centerX;
				CenterPT.y = centerY;
				
				Point pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
				
				objectCenterX = pt.x + objectW/2;
				objectCenterY = pt.y + objectH/2;

				DestROI.left = pt.x;
				// Keep the rectangle's centre inside the background. With objectW 100 and an
				// unrotated left of -80 the centre is -30, so left becomes -50 and the centre
				// lands at 0.
				if(objectCenterX < 0)
					DestROI.left = DestROI.left - objectCenterX;
				DestROI.top = pt.y;
				if(objectCenterY < 0)
					DestROI.top = DestROI.top - objectCenterY;
		
				DestROI.right = DestROI.left + objectW - 1;
				DestROI.bottom = DestROI.top + objectH - 1;
		
				// Same on the far side: the centre is pulled back to about width - 1.
				if(objectCenterX >= width) {
					DestROI.right = width - 1 + objectW/2;
					DestROI.left = DestROI.right - objectW + 1;
				}
		
				if (objectCenterY >= height)
				{
					DestROI.bottom = height - 1 + objectH/2;
					DestROI.top = DestROI.bottom - objectH + 1;
				}
			} else if(TouchType==2) {
				// Left edge: only the horizontal delta in the object's frame moves the left side,
				// and the right side stays put. The width is clamped to half to twice
				// OrgObjectWidth: with OrgObjectWidth 100 and DestROI 450..549, a delta of -200
				// would give 300, so the width becomes 200 and left becomes 350.
				Point CurrPt1, CurrPt2;

				CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y);
		
				offsetx = CurrPt1.x - CurrPt2.x;
				
				int left = DestROI.left + offsetx;				
				int dwidth = DestROI.right - left + 1;
		
				if(dwidth < OrgObjectWidth/2)
					dwidth = OrgObjectWidth/2;
				else if(dwidth > OrgObjectWidth*2)
					dwidth = OrgObjectWidth*2;
						
				left = DestROI.right - dwidth + 1;	
				Point pt1, pt4;
							
				pt1 = GetRotationPoint(left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt4 = GetRotationPoint(left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
		
				int centerX = (DestROI.right + left)/2;
				int centerY = (DestROI.top + DestROI.bottom)/2;
		
				// The change is committed only if the new rectangle's centre, rotated into screen
				// space, is inside the background. CenterPT is not moved here, so the new corners
				// are rotated about the centre from before the drag.
				Point center = GetRotationPoint(centerX, centerY, Angle, CenterPT.x, CenterPT.y );
				if(center.x >= 0 && center.x <= width - 1 && center.y >= 0 && center.y <= height - 1) {
					DestROI.left = left;
					DestPt1.set(pt1.x, pt1.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if(TouchType==3) {
				// Top edge: works like the left edge but vertically, with the height clamped to
				// half to twice OrgObjectHeight and the bottom fixed.
				Point CurrPt1, CurrPt2;

				CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y);
		
				offsety = CurrPt1.y - CurrPt2.y;
		
				int top = DestROI.top + offsety;
				int dheight = DestROI.bottom - top + 1;	
		
				if(dheight < OrgObjectHeight/2)
					dheight = OrgObjectHeight/2;
				else if(dheight > OrgObjectHeight*2)
					dheight = OrgObjectHeight*2;
		
				top = DestROI.bottom - dheight + 1;
		
				Point pt1, pt2;
				pt1=GetRotationPoint(DestROI.left, top, Angle, CenterPT.x, CenterPT.y);
				pt2=GetRotationPoint(DestROI.right, top, Angle, CenterPT.x, CenterPT.y);
		
				int centerX = (DestROI.left + DestROI.right)/2;
				int centerY = (DestROI.bottom + top)/2;
		
				Point center = GetRotationPoint(centerX, centerY, Angle, CenterPT.x, CenterPT.y);
				if(center.x >= 0 && center.x <= width - 1 && center.y >= 0 && center.y <= height - 1) {
					DestROI.top = top;
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
				}
			} else if(TouchType==4) {
				// Right edge: the left side stays put and the right side follows the horizontal
				// delta within the same width limits.
				Point CurrPt1, CurrPt2;
				
				CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y);
		
				offsetx = CurrPt1.x - CurrPt2.x;
				int right = DestROI.right + offsetx;
				int dwidth = right - DestROI.left + 1;
		
				if(dwidth < OrgObjectWidth/2)
					dwidth = OrgObjectWidth/2;
				else if(dwidth > OrgObjectWidth*2)
					dwidth = OrgObjectWidth*2;
						
				right = DestROI.left + dwidth - 1;
				Point pt2, pt3;
				
				pt2 = GetRotationPoint(right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt3 = GetRotationPoint(right, DestROI.bottom, Angle,CenterPT.x, CenterPT.y);
		
				int centerX = (DestROI.left + right)/2;
				int centerY = (DestROI.top + DestROI.bottom)/2;
		
				Point center = GetRotationPoint(centerX, centerY,  Angle, CenterPT.x, CenterPT.y);
				if(center.x >= 0 && center.x <= width - 1 && center.y >= 0 && center.y <= height - 1) {
					DestROI.right = right;
		
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
				}
			}
			else if(TouchType==5) {
				// Bottom edge: the top stays put and the bottom follows the vertical delta within
				// the height limits.
				Point CurrPt1, CurrPt2;

				CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y);
		
				offsety = CurrPt1.y - CurrPt2.y;
				int bottom = DestROI.bottom + offsety;
				int dheight = bottom - DestROI.top + 1;
		
				if(dheight < OrgObjectHeight/2)
					dheight = OrgObjectHeight/2;
				else if(dheight > OrgObjectHeight*2)
					dheight = OrgObjectHeight*2;
		
				bottom = DestROI.top + dheight - 1;
		
				Point pt3, pt4;
				pt3=GetRotationPoint(DestROI.right, bottom, Angle, CenterPT.x, CenterPT.y);
				pt4=GetRotationPoint(DestROI.left, bottom, Angle, CenterPT.x, CenterPT.y);
		
				int centerX = (DestROI.left + DestROI.right)/2;
				int centerY = (DestROI.top + bottom)/2;
		
				Point center = GetRotationPoint(centerX, centerY,  Angle, CenterPT.x, CenterPT.y);
				if(center.x >= 0 && center.x <= width - 1 && center.y >= 0 && center.y <= height - 1) {
					DestROI.bottom = bottom;
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType ==6) {
				// DestPt1 corner: a delta counts only when both parts have the same sign, that is
				// along the top-left/bottom-right diagonal. Both parts are then set to the one
				// with the smaller magnitude, so (-12,-5) becomes (-5,-5). Mixed signs give no
				// change.
				Point CurrPt1, CurrPt2;
		
				CurrPt1 = GetRotationPoint( (int)x, (int)y, -Angle, CenterPT.x, CenterPT.y );
				CurrPt2 = GetRotationPoint( (int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y );
				int orgLeft = DestROI.left;
				int orgDWidth = DestROI.right - orgLeft + 1;				
				
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;				
				
				if( (offsetx < 0 && offsety < 0) ) {
					if( Math.abs(offsetx) > Math.abs(offsety))
						offsetx = offsety;
					else
						offsety = offsetx;
				} else if( (offsetx >0 && offsety > 0) ) {
					if( Math.abs(offsetx) > Math.abs(offsety))
						offsetx = offsety;
					else
						offsety = offsetx;
				} else {
					offsetx = 0;
					offsety = 0;
					}
				
				// Accept the resize only if the width is strictly between half and twice
				// OrgObjectWidth, and either stays at least MIN_STICKER_WIDTH or does not shrink.
				int left = DestROI.left + offsetx;
				int dwidth = DestROI.right - left + 1;
				int preWidth = (dwidth/1);
			
				if(dwidth > OrgObjectWidth/2 && dwidth < OrgObjectWidth*2 && (preWidth>=MIN_STICKER_WIDTH || orgDWidth <= dwidth) ) { // allow				
					if(dwidth < OrgObjectWidth/2)
						dwidth = OrgObjectWidth/2;
					else if(dwidth > OrgObjectWidth*2)
						dwidth = OrgObjectWidth*2;
			
					// Both sides move by the delta in opposite directions, so the rectangle grows
					// or shrinks about its centre: a delta of -5 turns 450..549 into 445..554.
					left = DestROI.right - dwidth + 1;
		
					int right = DestROI.right - offsetx;
					dwidth = right - DestROI.left + 1;
			
					if(dwidth < OrgObjectWidth/2)
						dwidth = OrgObjectWidth/2;
					else if(dwidth > OrgObjectWidth*2)
						dwidth = OrgObjectWidth*2;
		
					right = DestROI.left + dwidth - 1;
		
					int top = DestROI.top + offsety;
					int dheight = DestROI.bottom - top + 1;
		
					if(dheight < OrgObjectHeight/2)
						dheight = OrgObjectHeight/2;
					else if(dheight > OrgObjectHeight*2)
						dheight = OrgObjectHeight*2;
					top = DestROI.bottom - dheight + 1;
					int bottom = DestROI.bottom - offsety;
					Point pt1, pt2, pt3, pt4;
		
					pt1 = GetRotationPoint(left, top, Angle, CenterPT.x, CenterPT.y);
					pt2 = GetRotationPoint(right, top, Angle, CenterPT.x, CenterPT.y);
					pt3 = GetRotationPoint(right, DestROI.bottom, Angle,CenterPT.x, CenterPT.y);
					pt4 = GetRotationPoint(left, DestROI.bottom,  Angle,CenterPT.x, CenterPT.y);

					DestROI.left = left;
					DestROI.right = right;
		
					DestROI.top = top;
					DestROI.bottom = bottom;
		
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x,pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);

				} else {
					// Rejected: the corners are only re-derived from the unchanged DestROI.
					Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
					Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
					Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle,CenterPT.x, CenterPT.y);
					Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom,  Angle,CenterPT.x, CenterPT.y);
					
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x,pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType ==7) {
				// DestPt3 corner: same diagonal rule as DestPt1, but here a positive delta
				// (dragging down and right) grows the rectangle. Both width and height must stay
				// within their limits.
				Point CurrPt1, CurrPt2;

				CurrPt1 = GetRotationPoint( (int)x, (int)y, -Angle, CenterPT.x, CenterPT.y );
				CurrPt2 = GetRotationPoint( (int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y );
				int orgLeft = DestROI.left;
				int orgDWidth = DestROI.right - orgLeft + 1;
				int orgDHeight = DestROI.bottom - DestROI.top + 1;
		
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;
		
				if( (offsetx < 0 && offsety < 0) ) {
					if( Math.abs(offsetx) > Math.abs(offsety))
						offsetx = offsety;
					else
						offsety = offsetx;
				} else if( (offsetx >0 && offsety > 0) ) {
					if( Math.abs(offsetx) > Math.abs(offsety))
						offsetx = offsety;
					else
						offsety = offsetx;
				} else {
					offsetx = 0;
					offsety = 0;
					}
				
				int left = DestROI.left - offsetx;
				int dwidth = DestROI.right - left + 1 + offsetx;				
				int preWidth = (dwidth/1);
		
				int top = DestROI.top - offsety;
				int dheight = DestROI.bottom - top + 1 + offsety;				
				int preHeight = (dheight/1);
		
				if(dwidth > OrgObjectWidth/2 && dwidth < OrgObjectWidth*2 && (preWidth>=MIN_STICKER_WIDTH || orgDWidth <= dwidth)
					&& dheight > OrgObjectHeight/2 && dheight < OrgObjectHeight*2 && (preHeight>=MIN_STICKER_WIDTH || orgDHeight<=dheight) ) {				
					int right;
					left = DestROI.left - offsetx;
					right = DestROI.right + offsetx;				
					top = DestROI.top - offsety;
					int bottom = DestROI.bottom + offsety;
					Point pt1, pt2, pt3, pt4;
		
					pt1 = GetRotationPoint(left, top, Angle, CenterPT.x, CenterPT.y);
					pt2 = GetRotationPoint(right, top, Angle, CenterPT.x, CenterPT.y);
					pt3 = GetRotationPoint(right, DestROI.bottom, Angle,CenterPT.x, CenterPT.y);
					pt4 = GetRotationPoint(left, DestROI.bottom,  Angle,CenterPT.x, CenterPT.y);
		
					DestROI.left = left;
					DestROI.right = right;
		
					DestROI.top = top;
					DestROI.bottom = bottom;
					
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x,pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);

				} else {
					Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
					Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
					Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle,CenterPT.x, CenterPT.y);
					Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom,  Angle,CenterPT.x, CenterPT.y);
					
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x,pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			} else if (TouchType ==8) {
				// DestPt4 corner: the delta must lie along the bottom-left/top-right diagonal, so
				// the parts need opposite signs. They are made equal in size with offsetx =
				// -offsety, so (-7, 4) becomes (-4, 4). That moves left and top out by 4 and right
				// and bottom out by 4.
				Point CurrPt1, CurrPt2;

				CurrPt1 = GetRotationPoint( (int)x, (int)y, -Angle, CenterPT.x, CenterPT.y );
				CurrPt2 = GetRotationPoint( (int)prevX, (int)prevY, -Angle,
						CenterPT.x, CenterPT.y );
				int orgLeft = DestROI.left;
				int orgDWidth = DestROI.right - orgLeft + 1;	
				int orgDHeight = DestROI.bottom - DestROI.top + 1;
		
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;				
				
				if( (offsetx > 0 && offsety < 0) ) {
					if( Math.abs(offsetx) > Math.abs(offsety))
						offsetx = -offsety;
					else
						offsety = -offsetx;
				} else if( (offsetx < 0 && offsety > 0) ) {
					if( Math.abs(offsetx) > Math.abs(offsety))
						offsetx = -offsety;
					else
						offsety = -offsetx;
				} else {
					offsetx = 0;
					offsety = 0;
					}
				
				int left = DestROI.left + offsetx;
				int dwidth = DestROI.right - left + 1 - offsetx;
				int preWidth = (dwidth/1);
				
				int top = DestROI.top - offsety;
				int dheight = DestROI.bottom - top + 1 + offsety;
				int preHeight = (dheight/1);
		
				if(dwidth > OrgObjectWidth/2 && dwidth < OrgObjectWidth*2 && (preWidth>=MIN_STICKER_WIDTH || orgDWidth <= dwidth)
					&& dheight > OrgObjectHeight/2 && dheight < OrgObjectHeight*2 && (preHeight>=MIN_STICKER_WIDTH || orgDHeight<=dheight) ) {
		
					left = DestROI.left + offsetx;
					int right = DestROI.right - offsetx;
					int newWidth = right - DestROI.left + 1;
			   
					top = DestROI.top - offsety;
					int bottom = DestROI.bottom + offsety;
					Point pt1, pt2, pt3, pt4;
					
					pt1 = GetRotationPoint(left, top, Angle, CenterPT.x, CenterPT.y);
					pt2 = GetRotationPoint(right, top, Angle, CenterPT.x, CenterPT.y);
					pt3 = GetRotationPoint(right, DestROI.bottom, Angle,CenterPT.x, CenterPT.y);
					pt4 = GetRotationPoint(left, DestROI.bottom,  Angle,CenterPT.x, CenterPT.y);
					
					DestROI.left = left;
					DestROI.right = right;							
					DestROI.top = top;
					DestROI.bottom = bottom;
		
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x,pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
		
				} else {
					Point pt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
					Point pt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
					Point pt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle,CenterPT.x, CenterPT.y);
					Point pt4 = GetRotationPoint(DestROI.left, DestROI.bottom,  Angle,CenterPT.x, CenterPT.y);
					
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x,pt2.y);
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
				
			}
		}
		
		// Stored after every event, rejected ones included, so the next delta starts from this
		// touch.
		prevX = x;
		prevY = y;
	}
	
	/**
	 * Ends a gesture. After a move or rotation it rebuilds the corners from DestROI, Angle and
	 * CenterPT so they describe an exact rotated rectangle again, then clears TouchType.
	 */
	public void EndMoveObject(float x, float y)
	{
		if(bApply==false)
			return;
			
		if(TouchType==9 || TouchType==1){
			int width, height;
			
			width = BackImgWidth;
			height = BackImgHeight;
			
			Point pt;
			pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
			DestPt1.set(pt.x, pt.y);
	
			pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
			DestPt2.set(pt.x, pt.y);
			
			pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
			DestPt3.set(pt.x, pt.y);
			
			pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
			DestPt4.set(pt.x, pt.y);					
		}		
		TouchType = 0;
	}

	/**
	 * Copies backbmp into BackImg with stride BackImgWidth; backbmp must be at least BackImgWidth
	 * x BackImgHeight and BackImg must already be allocated. In seamless mode the object pixels
	 * and a 0/1 mask (1 where alpha is non-zero) go to Engine.runCopyObject with the background.
	 * OrgObjectBmp is then replaced by a new ARGB_8888 bitmap built from objectData and the old
	 * one is recycled, so an earlier GetObjectBitmap result must not be used afterwards.
	 */
	public void ReloadBackground(String path, Bitmap backbmp)
	{
		BackImgPath = path;
		backbmp.getPixels(BackImg, 0, BackImgWidth, 0, 0, BackImgWidth, BackImgHeight);
		
		if(bSeamless) {
			int [] objectData = new int[OrgObjectWidth*OrgObjectHeight];
			byte [] objectMask = new byte [OrgObjectWidth*OrgObjectHeight];
			int i,j;
			// OrgObjectBmp must be at least OrgObjectWidth x OrgObjectHeight, the inclusive ROI
			// size.
			OrgObjectBmp.getPixels(objectData, 0, OrgObjectWidth, 0, 0, OrgObjectWidth, OrgObjectHeight);
			for(j=0; j<OrgObjectHeight; j++) {
				for(i=0; i<OrgObjectWidth; i++) {
					if((objectData[OrgObjectWidth*j + i]&0xFF000000)!=0)
						objectMask[OrgObjectWidth*j + i] = 1;
					else
						objectMask[OrgObjectWidth*j + i] = 0;
				}
			}
			
			Engine.runCopyObject(objectData, objectMask, OrgObjectWidth, OrgObjectHeight, BackImg, BackImgWidth, BackImgHeight);
			OrgObjectBmp.recycle();
			OrgObjectBmp = Bitmap.createBitmap(objectData, OrgObjectWidth, OrgObjectHeight, Bitmap.Config.ARGB_8888);
		}
	}
	
	/**
	 * Allocates fresh arrays on each call and fills them from the two bitmaps, each of which must
	 * be at least the given size. swidth and sheight go with bmp_port, and sotherwidth and
	 * sotherheight with bmp_land.
	 */
	public void SetBackImgInCopyTo(int swidth, int sheight, int sotherwidth, int sotherheight, Bitmap bmp_port, Bitmap bmp_land)
	{
		BackImgCopyTo_port = new int[swidth*sheight];
		BackImgCopyTo_land = new int[sotherwidth*sotherheight];
		
		bmp_port.getPixels(BackImgCopyTo_port, 0, swidth, 0, 0, swidth, sheight);
		bmp_land.getPixels(BackImgCopyTo_land, 0, sotherwidth, 0, 0, sotherwidth, sotherheight);		
	}

	/**
	 * Returns the angle in whole degrees, 0 to 360, from the ray centre->start to the ray
	 * centre->end. acos of the normalised dot product gives 0..180, and a negative cross product
	 * flips it to 360 minus that. For centre (0,0) and start (10,0), end (0,10) gives 90 and end
	 * (0,-10) gives 270. If either ray has zero length the quotient is NaN and the int cast yields
	 * 0.
	 */
	public int GetAngle(Point centerPt, Point startPt, Point endPt)
	{
		Point a = new Point();
		Point b = new Point();
		
		a.x = startPt.x - centerPt.x;
		a.y = startPt.y - centerPt.y;
		b.x = endPt.x - centerPt.x;
		b.y = endPt.y - centerPt.y;
		
		double dist_a, dist_b; 
		
		dist_a = Math.sqrt(a.x*a.x + a.y*a.y);
		dist_b = Math.sqrt(b.x*b.x + b.y*b.y);
		
		int a_b = a.x*b.x + a.y*b.y;
		
		double value = a_b/(dist_a*dist_b);
		
		int temp = a.x*b.y - a.y*b.x;
		
		double fangle = Math.toDegrees(Math.acos(value));
		int angle = (int)fangle;
		
		if(temp<0)
			angle = 360 - angle;
		
		if(angle > 360)
			angle = angle - 360;
		
		return angle;
	}
	
	/**
	 * Rotates pt by angle degrees about (offset_x, offset_y). In screen coordinates with y
	 * downward a positive angle turns clockwise: (10,0) about (0,0) by 90 gives (0,10). Adding 0.5
	 * before the int cast rounds positive results to the nearest integer but truncates toward zero
	 * for negative ones, so -0.7 becomes 0.
	 */
	public Point GetRotationPoint(Point pt, int angle, int offset_x, int offset_y)
	{
		Point retPt = new Point();
		
		double radian = Math.toRadians(angle);
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);
		
		int x,y;
		x=pt.x; y=pt.y;
		retPt.x = (int)((x-offset_x)*cos - (y-offset_y)*sin + 0.5); 
		retPt.y = (int)((x-offset_x)*sin + (y-offset_y)*cos + 0.5);
		
		retPt.x += offset_x;
		retPt.y += offset_y;
		return retPt;
	}
	
	/**
	 * Same rotation for separate coordinates. The move handlers call it with -Angle to enter the
	 * object's unrotated frame and with Angle to come back.
	 */
	public Point GetRotationPoint(int x, int y, int angle, int offset_x, int offset_y)
	{
		Point retPt = new Point();
		
		double radian = Math.toRadians(angle);
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);
		
		retPt.x = (int)((x-offset_x)*cos - (y-offset_y)*sin + 0.5); 
		retPt.y = (int)((x-offset_x)*sin + (y-offset_y)*cos + 0.5);
		
		retPt.x += offset_x;
		retPt.y += offset_y;
		return retPt;
	}
	
	/**
	 * mDrawBdry and mDrawType are only kept for callers; none of the geometry methods read them.
	 */
	public Rect getDrawBdry(){return mDrawBdry;}
	
	public int getDrawType(){return mDrawType;}
	
	public void setDrawBdry(Rect rect){mDrawBdry = rect;}
	
	public void setDrawType(int type){mDrawType = type;}
	
	public void setAngle(int angle){Angle = angle;}
	
	/**
	 * mDrawBdry must be non-null here. It is null after DestoryResource, and setDrawBdry(null)
	 * also leaves it null.
	 */
	public void clearDrawBdry()
	{
		mDrawBdry.setEmpty();
	}
}

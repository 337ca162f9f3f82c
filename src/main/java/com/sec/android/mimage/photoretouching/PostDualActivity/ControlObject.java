/*
 * Keeps the placement of a foreground object over a background image: an axis-aligned rectangle
 * (DestROI), a rotation Angle in degrees about CenterPT, and the four rotated corners DestPt1 to
 * DestPt4 derived from them. A constructor sets and clamps the first rectangle. Touch handling
 * then runs InitMoveObject on press to pick a corner handle or the body, StartMoveObject on each
 * move to drag, resize at a fixed aspect ratio, or rotate, and EndMoveObject on release to clamp
 * the corners and rebuild the rectangle. resetPosition rescales the rectangle when the background
 * size changes, and DestoryResource drops the references.
 */
package com.sec.android.mimage.photoretouching.PostDualActivity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ControlObject{
	/**
	 * Gesture kind picked by InitMoveObject: 0 none, 1 body drag, 6, 7, 8 and 10 for the handles
	 * at DestPt1, DestPt3, DestPt4 and DestPt2. StartMoveObject also handles 9 as rotation.
	 * EndMoveObject resets it to 0.
	 */
	private int TouchType;
	/**
	 * Start offset for left and top, used only when no Context is given.
	 */
	private final int mInitPostion = 150; 
	/**
	 * Upper bound on a resized width or height: 75% of the smaller background side, so a 1080x1920
	 * background gives min(810, 1440) = 810.
	 */
	private int mMaxSize = 450; 
	private final float mMaxSizeRatio = 0.75F; 
	/**
	 * Last touch position. Move deltas are measured from it, and it is updated after each press or
	 * move.
	 */
	private float prevX,prevY;
	private int BackImgWidth;
	private int BackImgHeight;
	/**
	 * Background pixels that DrawPreview copies. It must hold at least BackImgWidth*BackImgHeight
	 * entries.
	 */
	public int[] BackImg = null;
	/**
	 * Pixel buffers filled by SetBackImgInCopyTo, one for each of the two bitmaps it is given.
	 */
	public int[] BackImgCopyTo_port = null;
	public int[] BackImgCopyTo_land = null;
	/**
	 * Object rectangle in background coordinates with rotation not applied. Width and height are
	 * mostly taken as right-left+1.
	 */
	private Rect DestROI;
	/**
	 * Size of the start rectangle plus one. It is the reference for aspect ratio and for the 1/4
	 * to 4x resize limits.
	 */
	private int OrgObjectWidth;
	private int OrgObjectHeight;
	/**
	 * Set to -1 when the start rectangle is rejected.
	 */
	private int ObjectWidth;
	private int ObjectHeight;
	private Rect OrgObjectROI;
    /**
     * Reference point passed with CenterPT and EndPT to QuramUtil.getAngle during rotation. A
     * press on the top-right handle sets it to the unrotated top-right corner.
     */
    Point StartPT;
    /**
     * Pivot for every rotation of corners and touch points.
     */
    Point CenterPT;
    Point EndPT;
    /**
     * Rotated corners in order top-left, top-right, bottom-right, bottom-left of DestROI. This
     * order matters for CheckPointInRect.
     */
    Point DestPt1;
    Point DestPt2;
    Point DestPt3;
    Point DestPt4;
    /**
     * Scratch corners written by checkRectBoundray.
     */
    Point CheckPt1;
    Point CheckPt2;
    Point CheckPt3;
    Point CheckPt4;
    /**
     * Rotation in degrees, applied with GetRotationPoint around CenterPT.
     */
    private int Angle;
    /**
     * Null in both constructors. GetObjectBitmap returns it, and DestoryResource recycles it if
     * set.
     */
    private Bitmap OrgObjectBmp;
    /**
     * Gates preview, hit testing and release handling. When false, a press leaves TouchType 0, so
     * moves change nothing.
     */
    boolean bApply;
    private Context mContext = null;

	/**
	 * Places the object bitmap orgObejctImg over backImg at a start position, with Angle 0.
	 */
	public ControlObject(Context context, Bitmap backImg, Bitmap orgObejctImg){
		QuramUtil.LogD("Kestrel, ControlObject : ControlObject : 1");
		mContext = context;

        mMaxSize = Math.min((int)(backImg.getWidth()*mMaxSizeRatio), (int)(backImg.getHeight()*mMaxSizeRatio));
        OrgObjectROI = new Rect();
        StartPT = new Point();
        CenterPT = new Point();
        EndPT = new Point();
        DestPt1 = new Point();
        DestPt2 = new Point();
        DestPt3 = new Point();
        DestPt4 = new Point();
        CheckPt1 = new Point();
        CheckPt2 = new Point();
        CheckPt3 = new Point();
        CheckPt4 = new Point();
        Angle = 0;
		OrgObjectBmp = null;

		// Start position of the front object, from resources when a context is available
		if(mContext != null) {
			OrgObjectROI.left = mContext.getResources().getDimensionPixelSize(R.dimen.postdual_front_start_X_pos);
			OrgObjectROI.top = mContext.getResources().getDimensionPixelSize(R.dimen.postdual_front_start_Y_pos);
		}
		else {
			OrgObjectROI.left = mInitPostion;
			OrgObjectROI.top = mInitPostion;
		}
		// The start rectangle takes the object bitmap's size.
		OrgObjectROI.right = OrgObjectROI.left + orgObejctImg.getWidth();
		OrgObjectROI.bottom = OrgObjectROI.top + orgObejctImg.getHeight();

        // An inverted rectangle marks the object as unusable.
        if(OrgObjectROI.left > OrgObjectROI.right || OrgObjectROI.top > OrgObjectROI.bottom) {
			bApply = false;
		}
		else {
			bApply = true;
		}
		BackImgWidth = backImg.getWidth();
		BackImgHeight = backImg.getHeight();

		if(bApply) {
			DestROI = new Rect();
			// Example: a 200-wide bitmap at left 150 gives right 350 and OrgObjectWidth 201.
			OrgObjectWidth = OrgObjectROI.right - OrgObjectROI.left + 1;
			OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
		   	ObjectWidth = OrgObjectWidth;
		   	ObjectHeight = OrgObjectHeight;

            DestROI.left = OrgObjectROI.left;
            // Right edge is inclusive: 150 + 201 - 1 = 350.
            DestROI.right = DestROI.left + ObjectWidth - 1;

            DestROI.top = OrgObjectROI.top;
            DestROI.bottom = DestROI.top + ObjectHeight - 1;
			// Each side is clamped into the background. A right overshoot shifts left back by the
			// overshoot and pins right to the last column, so a right edge of 350 on a 300-wide
			// background gives left 100 and right 299.
			if(DestROI.left < 0) {
				DestROI.left = 0;
			}
			if(DestROI.right >= BackImgWidth) {
				int diff = DestROI.right - BackImgWidth;
				DestROI.left -= diff;
				DestROI.right = BackImgWidth-1;
			}
			if(DestROI.top < 0) {
				DestROI.top = 0;
			}
			if(DestROI.bottom >= BackImgHeight) {
				int diff = DestROI.bottom - BackImgHeight;
				DestROI.top -= diff;
				DestROI.bottom = BackImgHeight-1;
			}
			// With Angle 0, the corners are the plain rectangle corners.
			DestPt1.set(DestROI.left, DestROI.top);
			DestPt2.set(DestROI.right, DestROI.top);
			DestPt3.set(DestROI.right, DestROI.bottom);
			DestPt4.set(DestROI.left, DestROI.bottom);
			// Example: (150 + 350) / 2 = 250.
			CenterPT.x = (DestROI.left + DestROI.right) / 2;
			CenterPT.y = (DestROI.top + DestROI.bottom) / 2;
		}
		else {
			ObjectWidth = -1;
			ObjectHeight = -1;
		}
		QuramUtil.LogD("Kestrel, ControlObject : ControlObject: OrgObjectROI : " + OrgObjectROI);
		QuramUtil.LogD("Kestrel, ControlObject : ControlObject: DestROI : " + DestROI);
	}
    
	/**
	 * Restores a placement from a saved rectangle orgROI and angle orgAngle. When orgObejctImg is
	 * null, a 400x400 object is assumed.
	 */
	public ControlObject(Bitmap backImg, Bitmap orgObejctImg, Rect orgROI, int orgAngle){

        mMaxSize = Math.min((int)(backImg.getWidth()*mMaxSizeRatio), (int)(backImg.getHeight()*mMaxSizeRatio));
        OrgObjectROI = new Rect();
        StartPT = new Point();
        CenterPT = new Point();
        EndPT = new Point();
        DestPt1 = new Point();
        DestPt2 = new Point();
        DestPt3 = new Point();
        DestPt4 = new Point();
        CheckPt1 = new Point();
        CheckPt2 = new Point();
        CheckPt3 = new Point();
        CheckPt4 = new Point();
        Angle = orgAngle;
		OrgObjectBmp = null;
		OrgObjectROI.left = orgROI.left;
		OrgObjectROI.top = orgROI.top;

        // The saved width becomes the width of DestROI.
        int orgROI_width = orgROI.right - orgROI.left;

        float scaleROI = 1;
        if( orgObejctImg != null ){
			OrgObjectROI.right = OrgObjectROI.left + orgObejctImg.getWidth();
			OrgObjectROI.bottom = OrgObjectROI.top + orgObejctImg.getHeight();
            // The ratio of saved width to bitmap width scales the height, keeping the aspect
            // ratio. Example: saved width 300 and a 200x100 bitmap give scale 1.5 and
            // OrgObjectHeight 101, so bottom = top + (int)(101*1.5) - 1 = top + 150.
            scaleROI = (float)(orgROI.right - orgROI.left)/orgObejctImg.getWidth();
		}
		else{
			OrgObjectROI.right = OrgObjectROI.left + 400;
			OrgObjectROI.bottom = OrgObjectROI.top + 400;
            scaleROI = (float)(orgROI.right - orgROI.left)/400;
		}
        if(OrgObjectROI.left > OrgObjectROI.right || OrgObjectROI.top > OrgObjectROI.bottom) {
			bApply = false;
		}
		else {
			bApply = true;
		}
		BackImgWidth = backImg.getWidth();
		BackImgHeight = backImg.getHeight();
		
		if(bApply) {
			DestROI = new Rect();
			OrgObjectWidth = OrgObjectROI.right - OrgObjectROI.left + 1;
			OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
		   	ObjectWidth = OrgObjectWidth;
		   	ObjectHeight = OrgObjectHeight;

            DestROI.left = OrgObjectROI.left;
            DestROI.right = DestROI.left + orgROI_width;

            DestROI.top = OrgObjectROI.top;
            DestROI.bottom = DestROI.top + (int)(ObjectHeight*scaleROI) - 1;
			if(DestROI.left < 0) {
				DestROI.left = 0;
			}
			if(DestROI.right >= BackImgWidth) {
				int diff = DestROI.right - BackImgWidth;
				DestROI.left -= diff;
				DestROI.right = BackImgWidth-1;
			}
			if(DestROI.top < 0) {
				DestROI.top = 0;
			}
			if(DestROI.bottom >= BackImgHeight) {
				int diff = DestROI.bottom - BackImgHeight;
				DestROI.top -= diff;
				DestROI.bottom = BackImgHeight-1;
			}
			// Corners are the axis-aligned corners of DestROI. Angle is not applied at this step,
			// but SetDestROI applies it.
			DestPt1.set(DestROI.left, DestROI.top);
			DestPt2.set(DestROI.right, DestROI.top);
			DestPt3.set(DestROI.right, DestROI.bottom);
			DestPt4.set(DestROI.left, DestROI.bottom);
			CenterPT.x = (DestROI.left + DestROI.right) / 2;
			CenterPT.y = (DestROI.top + DestROI.bottom) / 2;
		}
		else {
			ObjectWidth = -1;
			ObjectHeight = -1;
		}
	}
	
	/**
	 * Releases buffers and points. The ROI and corner points become null, so no other method may
	 * be called afterwards.
	 */
	public void DestoryResource() {
		BackImg = null;
		BackImgWidth = -1;
		BackImgHeight = -1;
		DestROI = null;
		BackImgCopyTo_port = null;
		BackImgCopyTo_land = null;
		StartPT = null;
    	CenterPT = null;
    	EndPT = null;
    	DestPt1 = null;
    	DestPt2 = null;
    	DestPt3 = null;
    	DestPt4 = null;
    	CheckPt1 = null;
    	CheckPt2 = null;
    	CheckPt3 = null;
    	CheckPt4 = null;
		if(OrgObjectBmp != null) {
			OrgObjectBmp.recycle();
			OrgObjectBmp = null;
		}
	}

   	/**
   	 * Takes its arguments in left, right, top, bottom order and passes them to Rect.set in left,
   	 * top, right, bottom order. It then re-rotates all four corners with the current Angle about
   	 * the new rectangle's midpoint.
   	 */
   	public void SetDestROI( int left, int right, int top, int bottom ){
   		DestROI.set( left, top, right, bottom );

        int offset_x = (DestROI.left + DestROI.right) / 2;
        int offset_y = (DestROI.top + DestROI.bottom) / 2;
        
        Point pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, offset_x, offset_y);
		DestPt1.set(pt.x, pt.y);

		pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, offset_x, offset_y);
		DestPt2.set(pt.x, pt.y);

		pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, offset_x, offset_y);
		DestPt3.set(pt.x, pt.y);

		pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, offset_x, offset_y);
		DestPt4.set(pt.x, pt.y);

	   	CenterPT.x = (DestROI.left + DestROI.right) / 2;
	   	CenterPT.y = (DestROI.top + DestROI.bottom) / 2;
   	}
   	
   	/**
   	 * Moves only the pivot. The corners keep their values until something recomputes them.
   	 */
   	public void SetCenterPt( final int x, final int y ) {
   		CenterPT.set(x, y);
   	}
   	
   	/**
   	 * Returns the field itself, so changes made by the caller alter this object's state. The same
   	 * holds for the rectangle and point getters below.
   	 */
   	public Rect GetOrgObjectROI() {
   		return OrgObjectROI;
   	}
   	
   	public Rect GetDestROI(){
   		return DestROI;
   	}

	public Point GetDestPt1() {
		return DestPt1;
	}

	public Point GetDestPt2() {
		return DestPt2;
	}

	public Point GetDestPt3() {
		return DestPt3;
	}

	public Point GetDestPt4() {
		return DestPt4;
	}
   	
   	public Point GetCenterPt(){
   		return CenterPT;
   	}
   	
   	public int GetAngle(){
   		return Angle;
   	}
   	
   	public Bitmap GetObjectBitmap(){
   		return OrgObjectBmp;
   	}
   	
	/**
	 * Copies the whole background buffer into preview when the object is usable. preview must hold
	 * BackImgWidth*BackImgHeight ints, or arraycopy throws.
	 */
	public void DrawPreview( int[] preview, final ImageInfo imgInfo ){
		if( bApply ) {
			System.arraycopy(BackImg, 0, preview, 0, BackImgWidth*BackImgHeight);
		}
	}

	/**
	 * Hit test on press. It stores and returns the gesture kind, and records the press as the
	 * previous touch.
	 */
	public int InitMoveObject( final float x, final float y){
		TouchType = 0;
		if (bApply) {
			int offset = 0;

			// The handle radius is a quarter of the shorter side, clamped to between 1 and
			// Constants.getCopyToBoxOffset(). A 200x100 rectangle gives 25 before the upper clamp.
			if( (DestROI.right - DestROI.left) > (DestROI.bottom - DestROI.top) ) {
				offset = (DestROI.bottom - DestROI.top)/4;
			}
			else {
				offset = (DestROI.right - DestROI.left)/4;
			}
			if( offset < 1 )
				offset = 1;

			if( offset > Constants.getCopyToBoxOffset() )
				offset = Constants.getCopyToBoxOffset();

			// Handles are tested in order top-right, top-left, bottom-right, bottom-left, then the
			// interior. Where handle squares overlap on a small object, the earlier one wins.
			if (Math.abs(x - DestPt2.x) < offset && Math.abs(y - DestPt2.y) < offset) {
				// The top-right handle also resets the pivot to the rectangle midpoint and records
				// the unrotated top-right corner.
				int h_mid = (DestROI.left + DestROI.right) / 2;
        		int v_mid = (DestROI.top + DestROI.bottom) / 2;
        		CenterPT.set(h_mid, v_mid);
        		StartPT.set(DestROI.right, DestROI.top);
				TouchType = 10;
			} else if (Math.abs(x - DestPt1.x) < offset && Math.abs(y - DestPt1.y) < offset) {
				TouchType = 6;
			} else if (Math.abs(x - DestPt3.x) < offset && Math.abs(y - DestPt3.y) < offset) {
				TouchType = 7;
			} else if (Math.abs(x - DestPt4.x) < offset && Math.abs(y - DestPt4.y) < offset) {
				TouchType = 8;
			} else if (CheckPointInRect(x, y, DestPt1, DestPt2, DestPt3, DestPt4)) {
				TouchType = 1;
			}
			prevX = x;
			prevY = y;
		}
		return TouchType;
	}
	
	/**
	 * Applies one move event for the gesture chosen on press. backImg supplies the bounds that
	 * corners must stay within.
	 */
	public void StartMoveObject( final float x, final float y, final Bitmap backImg ){
		int offsetx, offsety;
		Point CurrPt1;
		Point CurrPt2;
		Rect objectROI = new Rect();		
		int width = backImg.getWidth();
		int height = backImg.getHeight();
		
		// Raw screen delta, used as-is only by the body drag. The corner branches replace it with
		// a delta in the rectangle's own axes.
		offsetx = (int)(x - prevX);
		offsety = (int)(y - prevY);
		
		// Rotation: the new corners are written from the new angle in every case, but Angle itself
		// is kept only when all four corners lie inside the background.
		if(TouchType == 9) {
			EndPT.set( (int)x, (int)y );
	    	int angle = QuramUtil.getAngle(CenterPT, StartPT, EndPT);
	    	Point pt = GetRotationPoint(DestROI.left, DestROI.top, angle, CenterPT.x, CenterPT.y);
			DestPt1.set(pt.x, pt.y);

			pt = GetRotationPoint(DestROI.right, DestROI.top, angle, CenterPT.x, CenterPT.y);
			DestPt2.set(pt.x, pt.y);

			pt = GetRotationPoint(DestROI.right, DestROI.bottom, angle, CenterPT.x, CenterPT.y);
			DestPt3.set(pt.x, pt.y);

			pt = GetRotationPoint(DestROI.left, DestROI.bottom, angle, CenterPT.x, CenterPT.y);
			DestPt4.set(pt.x, pt.y);

	    	if (DestPt1.x >= 0 && DestPt1.x <= width - 1 && DestPt1.y >= 0 && DestPt1.y <= height - 1 &&
					DestPt2.x >= 0 && DestPt2.x <= width - 1 && DestPt2.y >= 0 && DestPt2.y <= height - 1 &&
					DestPt3.x >= 0 && DestPt3.x <= width - 1 && DestPt3.y >= 0 && DestPt3.y <= height - 1 &&
					DestPt4.x >= 0 && DestPt4.x <= width - 1 && DestPt4.y >= 0 && DestPt4.y <= height - 1) {

	    		Angle = angle;
	    	}
		}
		else if(TouchType > 0) {
			// Body drag: every corner moves by the same delta.
			if(TouchType == 1){
				
				int x1 = DestPt1.x + offsetx;
				int y1 = DestPt1.y + offsety;

				int x2 = DestPt2.x + offsetx;
				int y2 = DestPt2.y + offsety;

				int x3 = DestPt3.x + offsetx;
				int y3 = DestPt3.y + offsety;

				int x4 = DestPt4.x + offsetx;
				int y4 = DestPt4.y + offsety;

				// Unrotated, the corners move freely and DestROI is clamped below. Rotated, the x
				// and y moves are each accepted only if all four corners stay inside, so a drag
				// into an edge still slides along it.
				if (Angle == 0) {
					DestPt1.x = x1;
					DestPt2.x = x2;
					DestPt3.x = x3;
					DestPt4.x = x4;
					DestPt1.y = y1;
					DestPt2.y = y2;
					DestPt3.y = y3;
					DestPt4.y = y4;
				} else {
					if (x1 >= 0 && x1 <= width - 1 && x2 >= 0 && x2 <= width - 1 && x3 >= 0 && x3 <= width - 1 && x4 >= 0 && x4 <= width - 1) {
						DestPt1.x = x1;
						DestPt2.x = x2;
						DestPt3.x = x3;
						DestPt4.x = x4;
					}
					if (y1 >= 0 && y1 <= height - 1 && y2 >= 0 && y2 <= height - 1 && y3 >= 0 && y3 <= height - 1 && y4 >= 0 && y4 <= height - 1) {
						DestPt1.y = y1;
						DestPt2.y = y2;
						DestPt3.y = y3;
						DestPt4.y = y4;
					}
				}

				// The current size is kept through the drag.
				int objectW = DestROI.right - DestROI.left + 1;
				int objectH = DestROI.bottom - DestROI.top + 1;

				// The bounding box of the rotated corners; its midpoint becomes the new pivot.
				objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
				objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
				objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
				objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));

				// With a rotation, the move is applied only if the rebuilt rectangle would keep
				// all corners inside. Angle 0 always passes.
				if (checkRectBoundray(DestROI, objectROI)) {

					CenterPT.x = (objectROI.left + objectROI.right) / 2;
					CenterPT.y = (objectROI.top + objectROI.bottom) / 2;

					// Un-rotating the top-left corner about the new pivot gives the rectangle's
					// unrotated top-left. With Angle 0 it is just DestPt1.
					Point pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
					DestROI.left = pt.x;
					// Clamps shift the rectangle inward without changing its size.
					if (DestROI.left < 0) {
						DestROI.left = 0;
					}
					DestROI.top = pt.y;
					if (DestROI.top < 0) {
						DestROI.top = 0;
					}
					DestROI.right = DestROI.left + objectW - 1;
					DestROI.bottom = DestROI.top + objectH - 1;
					if (DestROI.right >= width) {
						DestROI.right = width - 1;
						DestROI.left = DestROI.right - objectW + 1;
					}
					if (DestROI.bottom >= height) {
						DestROI.bottom = height - 1;
						DestROI.top = DestROI.bottom - objectH + 1;
					}
					QuramUtil.LogD("Marlin, left : " + DestROI.left + " right : " + DestROI.right + " top : " + DestROI.top + " bottom : " + DestROI.bottom);
				}
			}else if(TouchType == 6) {
				// Both touches are un-rotated about the pivot, so the delta is along the
				// rectangle's edges.
				CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y);
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;
				int dwidth, dheight;
				int left, top;
				// Only diagonal drags count: both negative grows the object, both positive shrinks
				// it. Both axes take the smaller magnitude, so (-8, -3) becomes (-3, -3). Mixed
				// signs give no change.
				if (offsetx < 0 && offsety < 0) {
					if (Math.abs(offsetx) > Math.abs(offsety))
						offsetx = offsety;
					else
						offsety = offsetx;
				} else if (offsetx > 0 && offsety > 0) {
					if (Math.abs(offsetx) > Math.abs(offsety))
						offsetx = offsety;
					else
						offsety = offsetx;
				} else {
					offsetx = 0;
					offsety = 0;
				}
				left = DestROI.left + offsetx;
				dwidth = DestROI.right - left + 1;
				// Width stays within a quarter to four times the original, so 201 gives 50 to 804.
				if (dwidth < OrgObjectWidth / 4) {
					dwidth = OrgObjectWidth / 4;
				} else if (dwidth > OrgObjectWidth * 4) {
					dwidth = OrgObjectWidth * 4;
				}
				top = DestROI.top + offsety;
				dheight = DestROI.bottom - top + 1;
				if (dheight < OrgObjectHeight / 4) {
					dheight = OrgObjectHeight / 4;
				} else if (dheight > OrgObjectHeight * 4) {
					dheight = OrgObjectHeight * 4;
				}
				// The mMaxSize cap is checked on height first, then on width, each deriving the
				// other side from the original ratio.
				if (dheight >= mMaxSize) {
					dheight = mMaxSize;
					dwidth = (int) (mMaxSize * ((float)OrgObjectWidth / (float)OrgObjectHeight));
				} else if (dwidth >= mMaxSize) {
					dwidth = mMaxSize;
					dheight = (int) (mMaxSize * ((float)OrgObjectHeight / (float)OrgObjectWidth));
				}
				// Height is always recomputed from width, so width decides the final size. With an
				// original of 201x101, dwidth 150 gives (int)(150*101/201) = 75.
				dheight = (int) (dwidth * ((float)OrgObjectHeight / (float)OrgObjectWidth));
				// The new edges are measured back from the fixed bottom-right.
				left = DestROI.right - dwidth + 1;
				top = DestROI.bottom - dheight + 1;

				// The left edge is applied only if the new left corners are inside, and the top
				// edge only if the new top corners are. A blocked axis keeps its old value. The
				// pivot is not moved during a resize.
				Point pt1 = GetRotationPoint(left, top, Angle, CenterPT.x, CenterPT.y);
				Point pt2 = GetRotationPoint(DestROI.right, top, Angle, CenterPT.x, CenterPT.y);
				Point pt4 = GetRotationPoint(left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
				if( pt1.x >= 0 && pt1.x <= width - 1 && pt4.x >= 0 && pt4.x <= width - 1 &&
					pt1.y >= 0 && pt1.y <= height - 1 && pt4.y >= 0 && pt4.y <= height - 1) {

					DestROI.left = left;
					DestPt1.set(pt1.x, pt1.y);
					DestPt4.set(pt4.x, pt4.y);
				}
				if( pt1.x >= 0 && pt1.x <= width - 1 && pt2.x >= 0 && pt2.x <= width - 1 &&
					pt1.y >= 0 && pt1.y <= height - 1 && pt2.y >= 0 && pt2.y <= height - 1) {
					DestROI.top = top;
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
				}
			}else if(TouchType == 7) {
				CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y);
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;
				int dwidth, dheight;
				int right, bottom;
				if (offsetx < 0 && offsety < 0) {
					if (Math.abs(offsetx) > Math.abs(offsety))
						offsetx = offsety;
					else
						offsety = offsetx;
				} else if (offsetx > 0 && offsety > 0) {
					if (Math.abs(offsetx) > Math.abs(offsety))
						offsetx = offsety;
					else
						offsety = offsetx;
				} else {
					offsetx = 0;
					offsety = 0;
				}
				right = DestROI.right + offsetx;
				dwidth = right - DestROI.left + 1;
				if (dwidth < OrgObjectWidth / 4) {
					dwidth = OrgObjectWidth / 4;
				} else if (dwidth > OrgObjectWidth * 4) {
					dwidth = OrgObjectWidth * 4;
				}
				bottom = DestROI.bottom + offsety;
				dheight = bottom - DestROI.top + 1;
				if (dheight < OrgObjectHeight / 4) {
					dheight = OrgObjectHeight / 4;
				} else if (dheight > OrgObjectHeight * 4) {
					dheight = OrgObjectHeight * 4;
				}
				if (dheight >= mMaxSize) {
					dheight = mMaxSize;
					dwidth = (int) (mMaxSize * ((float)OrgObjectWidth / (float)OrgObjectHeight));
				} else if (dwidth >= mMaxSize) {
					dwidth = mMaxSize;
					dheight = (int) (mMaxSize * ((float)OrgObjectHeight / (float)OrgObjectWidth));
				}
				dheight = (int) (dwidth * ((float)OrgObjectHeight / (float)OrgObjectWidth));
				right = DestROI.left + dwidth - 1;
				bottom = DestROI.top + dheight - 1;

				Point pt2 = GetRotationPoint(right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				Point pt3 = GetRotationPoint(right, bottom, Angle, CenterPT.x, CenterPT.y);
				Point pt4 = GetRotationPoint(DestROI.left, bottom, Angle, CenterPT.x, CenterPT.y);
				
				if( pt2.x >= 0 && pt2.x <= width - 1 && pt3.x >= 0 && pt3.x <= width - 1 &&
					pt2.y >= 0 && pt2.y <= height - 1 && pt3.y >= 0 && pt3.y <= height - 1) {
					
					DestROI.right = right;
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
				}
				if( pt3.x >= 0 && pt3.x <= width - 1 && pt4.x >= 0 && pt4.x <= width - 1 &&
					pt3.y >= 0 && pt3.y <= height - 1 && pt4.y >= 0 && pt4.y <= height - 1) {
					
					DestROI.bottom = bottom;
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			}else if(TouchType == 8) {
				CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y);
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;
				int dwidth, dheight;
				int bottom;
				int left;
				// This handle needs opposite signs: right-and-up shrinks, left-and-down grows.
				// Magnitudes are equalised to the smaller one, so (6, -2) becomes (2, -2) and (-5,
				// 9) becomes (-5, 5).
				if (offsetx > 0 && offsety < 0) {
					if (Math.abs(offsetx) > Math.abs(offsety))
						offsetx = -offsety;
					else
						offsety = -offsetx;
				} else if (offsetx < 0 && offsety > 0) {
					if (Math.abs(offsetx) > Math.abs(offsety))
						offsetx = -offsety;
					else
						offsety = -offsetx;
				} else {
					offsetx = 0;
					offsety = 0;
				}
				left = DestROI.left + offsetx;
				dwidth = DestROI.right - left + 1;
				if (dwidth < OrgObjectWidth / 4) {
					dwidth = OrgObjectWidth / 4;
				} else if (dwidth > OrgObjectWidth * 4) {
					dwidth = OrgObjectWidth * 4;
				}
				bottom = DestROI.bottom + offsety;
				dheight = bottom - DestROI.top + 1;
				if (dheight < OrgObjectHeight / 4) {
					dheight = OrgObjectHeight / 4;
				} else if (dheight > OrgObjectHeight * 4) {
					dheight = OrgObjectHeight * 4;
				}
				if (dheight >= mMaxSize) {
					dheight = mMaxSize;
					dwidth = (int) (mMaxSize * ((float)OrgObjectWidth / (float)OrgObjectHeight));
				} else if (dwidth >= mMaxSize) {
					dwidth = mMaxSize;
					dheight = (int) (mMaxSize * ((float)OrgObjectHeight / (float)OrgObjectWidth));
				}
				dheight = (int) (dwidth * ((float)OrgObjectHeight / (float)OrgObjectWidth));
				// Left is measured back from the fixed right edge, and bottom forward from the
				// fixed top.
				left = DestROI.right - dwidth + 1;
				bottom = DestROI.top + dheight - 1;

				Point pt1 = GetRotationPoint(left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				Point pt3 = GetRotationPoint(DestROI.right, bottom, Angle, CenterPT.x, CenterPT.y);
				Point pt4 = GetRotationPoint(left, bottom, Angle, CenterPT.x, CenterPT.y);
				if( pt1.x >= 0 && pt1.x <= width - 1 && pt4.x >= 0 && pt4.x <= width - 1 &&
					pt1.y >= 0 && pt1.y <= height - 1 && pt4.y >= 0 && pt4.y <= height - 1) {
					
					DestROI.left = left;
					DestPt1.set(pt1.x, pt1.y);
					DestPt4.set(pt4.x, pt4.y);
				}
				if( pt3.x >= 0 && pt3.x <= width - 1 && pt4.x >= 0 && pt4.x <= width - 1 &&
					pt3.y >= 0 && pt3.y <= height - 1 && pt4.y >= 0 && pt4.y <= height - 1) {
					
					DestROI.bottom = bottom;
					DestPt3.set(pt3.x, pt3.y);
					DestPt4.set(pt4.x, pt4.y);
				}
			}else if(TouchType == 10) {
				QuramUtil.LogD("Kestrel, ControlObject : TouchType : 10");
				CurrPt1 = GetRotationPoint((int)x, (int)y, -Angle, CenterPT.x, CenterPT.y);
				CurrPt2 = GetRotationPoint((int)prevX, (int)prevY, -Angle, CenterPT.x, CenterPT.y);
				offsetx = CurrPt1.x - CurrPt2.x;
				offsety = CurrPt1.y - CurrPt2.y;
				int dwidth, dheight;
				int right;
				int top;
				QuramUtil.LogD("Kestrel, ControlObject : offsetx 1 : " + offsetx + " : offsety : " + offsety);
				// Opposite signs again: left-and-down shrinks, right-and-up grows, with magnitudes
				// equalised as for the bottom-left handle.
				if (offsetx < 0 && offsety > 0) {
					if (Math.abs(offsetx) > Math.abs(offsety))
						offsetx = -offsety;
					else
						offsety = -offsetx;
				} else if (offsetx > 0 && offsety < 0) {
					if (Math.abs(offsetx) > Math.abs(offsety))
						offsetx = -offsety;
					else
						offsety = -offsetx;
				} else {
					offsetx = 0;
					offsety = 0;
				}
				QuramUtil.LogD("Kestrel, ControlObject : offsetx 2 : " + offsetx + " : offsety : " + offsety);
				right = DestROI.right + offsetx;
				dwidth = right - DestROI.left + 1;
				if (dwidth < OrgObjectWidth / 4) {
					dwidth = OrgObjectWidth / 4;
				} else if (dwidth > OrgObjectWidth * 4) {
					dwidth = OrgObjectWidth * 4;
				}
				top = DestROI.top + offsety;
				dheight = DestROI.bottom - top + 1;
				if (dheight < OrgObjectHeight / 4) {
					dheight = OrgObjectHeight / 4;
				} else if (dheight > OrgObjectHeight * 4) {
					dheight = OrgObjectHeight * 4;
				}
				if (dheight >= mMaxSize) {
					dheight = mMaxSize;
					dwidth = (int) (mMaxSize * ((float)OrgObjectWidth / (float)OrgObjectHeight));
				} else if (dwidth >= mMaxSize) {
					dwidth = mMaxSize;
					dheight = (int) (mMaxSize * ((float)OrgObjectHeight / (float)OrgObjectWidth));
				}
				dheight = (int) (dwidth * ((float)OrgObjectHeight / (float)OrgObjectWidth));
				right = DestROI.left + dwidth - 1;
				top = DestROI.bottom - dheight + 1;

				QuramUtil.LogD("Kestrel, ControlObject : dwidth : " + dwidth + " : dheight : " + dheight);
				QuramUtil.LogD("Kestrel, ControlObject : right : " + right + " : top : " + top);
				QuramUtil.LogD("Kestrel, ControlObject : DestROI : " + DestROI);

				Point pt1 = GetRotationPoint(DestROI.left, top, Angle, CenterPT.x, CenterPT.y);
				Point pt2 = GetRotationPoint(right, top, Angle, CenterPT.x, CenterPT.y);
				Point pt3 = GetRotationPoint(right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);

				if( pt2.x >= 0 && pt2.x <= width - 1 && pt3.x >= 0 && pt3.x <= width - 1 &&
					pt2.y >= 0 && pt2.y <= height - 1 && pt3.y >= 0 && pt3.y <= height - 1) {
					
					DestROI.right = right;
					DestPt2.set(pt2.x, pt2.y);
					DestPt3.set(pt3.x, pt3.y);
				}

				if( pt1.x >= 0 && pt1.x <= width - 1 && pt2.x >= 0 && pt2.x <= width - 1 &&
					pt1.y >= 0 && pt1.y <= height - 1 && pt2.y >= 0 && pt2.y <= height - 1) {
					
					DestROI.top = top;
					DestPt1.set(pt1.x, pt1.y);
					DestPt2.set(pt2.x, pt2.y);
				}

				QuramUtil.LogD("Kestrel, ControlObject : DestROI : " + DestROI);
			}
		}
		// The previous touch is updated whatever branch ran.
		prevX = x;
		prevY = y;
	}

	/**
	 * Finishes a gesture on release and clears TouchType.
	 */
	public void EndMoveObject( final float x, final float y, final Bitmap backImg ) {

		if(!bApply) {
			return;
		}
		// After a corner resize, the pivot is still the one from the press. Here the corners are
		// re-rotated and each is clamped into the background, the pivot moves to the middle of
		// their bounding box, and DestROI is rebuilt from the un-rotated top-left with its size
		// kept. With Angle 0 and the rectangle inside, DestROI stays as it was.
		if( !(TouchType == 9 || TouchType == 1) ) {
			if(TouchType > 0) {
				Rect objectROI = new Rect();		
				int width = backImg.getWidth();
				int height = backImg.getHeight();
				
				Point pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width - 1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height - 1, pt.y);
				DestPt1.set(pt.x, pt.y);

				pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width - 1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height - 1, pt.y);
				DestPt2.set(pt.x, pt.y);

				pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width - 1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height - 1, pt.y);
				DestPt3.set(pt.x, pt.y);

				pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
				pt.x = Math.max(0, pt.x);
				pt.x = Math.min(width - 1, pt.x);
				pt.y = Math.max(0, pt.y);
				pt.y = Math.min(height - 1, pt.y);
				DestPt4.set(pt.x, pt.y);

				int objectW = DestROI.right - DestROI.left + 1;
				int objectH = DestROI.bottom - DestROI.top + 1;

				objectROI.left = Math.min(DestPt4.x, Math.min(DestPt3.x, Math.min(DestPt1.x, DestPt2.x)));
				objectROI.right = Math.max(DestPt4.x, Math.max(DestPt3.x, Math.max(DestPt1.x, DestPt2.x)));
				objectROI.top = Math.min(DestPt4.y, Math.min(DestPt3.y, Math.min(DestPt1.y, DestPt2.y)));
				objectROI.bottom = Math.max(DestPt4.y, Math.max(DestPt3.y, Math.max(DestPt1.y, DestPt2.y)));

				CenterPT.x = (objectROI.left + objectROI.right) / 2;
				CenterPT.y = (objectROI.top + objectROI.bottom) / 2;

				pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
				DestROI.left = pt.x;
				DestROI.top = pt.y;
				DestROI.right = DestROI.left + objectW - 1;
				DestROI.bottom = DestROI.top + objectH - 1;
			}
		} else {
			int width = backImg.getWidth();
			int height = backImg.getHeight();
			
			Point pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(0, pt.x);
			pt.x = Math.min(width - 1, pt.x);
			pt.y = Math.max(0, pt.y);
			pt.y = Math.min(height - 1, pt.y);
			DestPt1.set(pt.x, pt.y);

			pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(0, pt.x);
			pt.x = Math.min(width - 1, pt.x);
			pt.y = Math.max(0, pt.y);
			pt.y = Math.min(height - 1, pt.y);
			DestPt2.set(pt.x, pt.y);

			pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(0, pt.x);
			pt.x = Math.min(width - 1, pt.x);
			pt.y = Math.max(0, pt.y);
			pt.y = Math.min(height - 1, pt.y);
			DestPt3.set(pt.x, pt.y);

			pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
			pt.x = Math.max(0, pt.x);
			pt.x = Math.min(width - 1, pt.x);
			pt.y = Math.max(0, pt.y);
			pt.y = Math.min(height - 1, pt.y);
			DestPt4.set(pt.x, pt.y);
		}
		TouchType = 0;
	}
	
	/**
	 * Copies each bitmap's pixels into a new buffer of the given size. Each bitmap must be at
	 * least that size, or getPixels throws.
	 */
	public void SetBackImgInCopyTo( int swidth, int sheight, int sotherwidth, int sotherheight , final Bitmap bmp_port, final Bitmap bmp_land ){
		BackImgCopyTo_port = new int[swidth*sheight];
		BackImgCopyTo_land = new int[sotherwidth*sotherheight];
		
		bmp_port.getPixels( BackImgCopyTo_port, 0, swidth, 0, 0, swidth, sheight );
		bmp_land.getPixels( BackImgCopyTo_land, 0, sotherwidth, 0, 0, sotherwidth, sotherheight );
	}
	
	/**
	 * Angle in degrees from the vector center-to-start to the vector center-to-end. acos gives 0
	 * to 180, and a negative cross product flips the result to 360 minus that. With center (0,0)
	 * and start (10,0), end (0,10) gives 90 and end (0,-10) gives 270. A point equal to the center
	 * makes the ratio NaN, which the int cast turns into 0.
	 */
	public int GetAngle(final Point centerPt, final Point startPt, final Point endPt) {
    	Point a = new Point(), b = new Point();
    	int angle, a_b, temp;
    	double dist_a, dist_b, value, fangle;
    	
    	a.x = startPt.x - centerPt.x;
    	a.y = startPt.y - centerPt.y;
    	
    	b.x = endPt.x - centerPt.x;
    	b.y = endPt.y - centerPt.y;
    	
    	dist_a = Math.sqrt(a.x*a.x + a.y*a.y);
    	dist_b = Math.sqrt(b.x*b.x + b.y*b.y);
    	
    	a_b = a.x*b.x + a.y*b.y;
    	
    	value = (double)a_b/(dist_a*dist_b);
    	temp = a.x*b.y - a.y*b.x;
    	fangle =Math.toDegrees(Math.acos(value));
    	angle = (int)fangle;
    	
    	if(temp < 0)
    		angle = 360 - angle;
    	
    	if(angle > 360)
    		angle -= 360;

    	return angle;
    }
    
    /**
     * Rotates pt by angle degrees about (offset_x, offset_y) using the standard rotation matrix,
     * rounding to whole pixels. With y pointing down, (10,0) about the origin at 90 becomes
     * (0,10). Rotating by -angle reverses it, up to rounding.
     */
    public Point GetRotationPoint(final Point pt, final int angle, final int offset_x, final int offset_y) {
    	Point retPt = new Point();

		double radian = Math.toRadians(angle);
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);

		retPt.x = (int)Math.round((pt.x-offset_x)*cos - (pt.y-offset_y)*sin);
		retPt.y = (int)Math.round((pt.x-offset_x)*sin + (pt.y-offset_y)*cos);

		retPt.x += offset_x;
		retPt.y += offset_y;

		return retPt;
    }

    /**
     * Same rotation as the Point overload, taking plain coordinates.
     */
    public Point GetRotationPoint(final int x, final int y, final int angle, final int offset_x, final int offset_y) {
    	Point retPt = new Point();

		double radian = Math.toRadians(angle);
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);

		retPt.x = (int)Math.round((x-offset_x)*cos - (y-offset_y)*sin);
		retPt.y = (int)Math.round((x-offset_x)*sin + (y-offset_y)*cos);

		retPt.x += offset_x;
		retPt.y += offset_y;

		return retPt;
    }

    /**
     * Checks a rotated move: it rebuilds the unrotated rectangle at DestPt1 about objRect's center
     * with rect's size, clamps it as StartMoveObject does, re-rotates its corners into CheckPt1 to
     * CheckPt4, and accepts only if all four are inside.
     */
    private boolean checkRectBoundray(final Rect rect, final Rect objRect) {
		int left, right, top, bottom;
		int objectW = rect.right - rect.left + 1;
		int objectH = rect.bottom - rect.top + 1;
		boolean ret = false;
		int CenterPTx = (objRect.left + objRect.right) / 2;
		int CenterPTy = (objRect.top + objRect.bottom) / 2;

		if (Angle == 0) {
			return true;
		}
		Point pt = GetRotationPoint(DestPt1, -Angle, CenterPTx, CenterPTy);
		int offset_x = pt.x;
		int offset_y = pt.y;

		left = rect.left;
		right = rect.right;
		top = rect.top;
		bottom = rect.bottom;

		left = offset_x;
		if (left < 0) {
			left = 0;
		}
		top = offset_y;
		if (top < 0) {
			top = 0;
		}
		right = left + objectW - 1;
		bottom = top + objectH - 1;

		if (right >= BackImgWidth) {
			right = BackImgWidth - 1;
			left = right - objectW + 1;
		}
		if (bottom >= BackImgHeight) {
			bottom = BackImgHeight - 1;
			top = bottom - objectH + 1;
		}
		
		pt = GetRotationPoint(left, top, Angle, CenterPTx, CenterPTy);
		CheckPt1.set(pt.x, pt.y);
		pt = GetRotationPoint(right, top, Angle, CenterPTx, CenterPTy);
		CheckPt2.set(pt.x, pt.y);
		pt = GetRotationPoint(right, bottom, Angle, CenterPTx, CenterPTy);
		CheckPt3.set(pt.x, pt.y);
		pt = GetRotationPoint(left, bottom, Angle, CenterPTx, CenterPTy);
		CheckPt4.set(pt.x, pt.y);

		if (CheckPt1.x >= 0 && CheckPt1.x <= BackImgWidth - 1 && CheckPt1.y >= 0 && CheckPt1.y <= BackImgHeight - 1 &&
			CheckPt2.x >= 0 && CheckPt2.x <= BackImgWidth - 1 && CheckPt2.y >= 0 && CheckPt2.y <= BackImgHeight - 1 &&
			CheckPt3.x >= 0 && CheckPt3.x <= BackImgWidth - 1 && CheckPt3.y >= 0 && CheckPt3.y <= BackImgHeight - 1 &&
			CheckPt4.x >= 0 && CheckPt4.x <= BackImgWidth - 1 && CheckPt4.y >= 0 && CheckPt4.y <= BackImgHeight - 1) {
			
			ret = true;
		}
		return ret;
	}

	/**
	 * The test is strict, so a point exactly on an edge counts as outside. It relies on the
	 * corners running top-left, top-right, bottom-right, bottom-left, which in y-down coordinates
	 * makes every cross product positive inside.
	 */
	public boolean CheckPointInRect(final float x, final float y, Point P1, final Point P2, final Point P3, final Point P4) {
		boolean ret = false;

		Point currentPoint = new Point();
		currentPoint.set((int)x, (int)y);

		// Inside when the point is on the same side of all four edges
        if (ccw(P1, P2, currentPoint) > 0 && ccw(P2, P3, currentPoint) > 0 && ccw(P3, P4, currentPoint) > 0 && ccw(P4, P1, currentPoint) > 0) {
        	ret = true;
        }            
        else
            ret = false;

		return ret;
	}

    /**
     * z part of the cross product of (p2 - p1) and (p3 - p1). For p1 (0,0), p2 (10,0) and p3 (5,5)
     * it is 50.
     */
    private int ccw(final Point p1, final Point p2, final Point p3) 
	{ 
		return (p2.x - p1.x)*(p3.y - p1.y) - (p2.y - p1.y)*(p3.x - p1.x); 
	}
    
    /**
     * Rebuilds the four corners from DestROI, Angle and CenterPT. CenterPT must already be
     * current.
     */
    private void setDestPts() {
    	Point pt = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
		DestPt1.set(pt.x, pt.y);

		pt = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
		DestPt2.set(pt.x, pt.y);

		pt = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
		DestPt3.set(pt.x, pt.y);

		pt = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
		DestPt4.set(pt.x, pt.y);
    }
    
    /**
     * Runs only when rearBitmap is live and its size differs from the stored background size. It
     * then updates the size and mMaxSize, and if isRotated scales the rectangle: multiplied by
     * scale in landscape, divided by it otherwise. Example: left 100, width 200 and scale 0.5 in
     * landscape give left 50, right 150.
     */
    public void resetPosition(float scaleROI, final Bitmap rearBitmap, boolean isRotated, int currentOrientation, float scale) {

    	if(rearBitmap != null && rearBitmap.isRecycled() == false) {
    		QuramUtil.LogD("Kestrel, ControlObject : resetPosition : scale : " + scale);
        	if (BackImgWidth != rearBitmap.getWidth() || BackImgHeight != rearBitmap.getHeight()) {
        		mMaxSize = Math.min((int) (rearBitmap.getWidth()*mMaxSizeRatio), (int) (rearBitmap.getHeight()*mMaxSizeRatio));
        		BackImgWidth = rearBitmap.getWidth();
				BackImgHeight = rearBitmap.getHeight();

        		if(isRotated == true) {
					float width = DestROI.right - DestROI.left;
					float height = DestROI.bottom - DestROI.top;

        			if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

						DestROI.left = (int)(DestROI.left * scale);
						DestROI.right = DestROI.left + (int)(width * scale);

						DestROI.top = (int)(DestROI.top * scale);
						DestROI.bottom = DestROI.top + (int)(height * scale);

					} else {

						DestROI.left = (int)(DestROI.left / scale);
						DestROI.right = DestROI.left + (int)(width / scale);

						DestROI.top = (int)(DestROI.top / scale);
						DestROI.bottom = DestROI.top + (int)(height / scale);

					}
	        	}
        		
        		// The same edge clamps as the first constructor.
        		if(DestROI.left < 0) {
    				DestROI.left = 0;
    			}
    			if(DestROI.right >= BackImgWidth) {
    				int diff = DestROI.right - BackImgWidth;
    				DestROI.left -= diff;
    				DestROI.right = BackImgWidth-1;
    			}
    			if(DestROI.top < 0) {
    				DestROI.top = 0;
    			}
    			if(DestROI.bottom >= BackImgHeight) {
    				int diff = DestROI.bottom - BackImgHeight;
    				DestROI.top -= diff;
    				DestROI.bottom = BackImgHeight-1;
    			}
    			
    			// The pivot is reset before setDestPts, which rotates about it.
    			CenterPT.x = (DestROI.left + DestROI.right) / 2;
    			CenterPT.y = (DestROI.top + DestROI.bottom) / 2;
    			
    			setDestPts();
    			
    			QuramUtil.LogD("Kestrel, ControlObject : resetPosition : OrgObjectROI : " + OrgObjectROI);
    			QuramUtil.LogD("Kestrel, ControlObject : resetPosition : DestROI 4 : " + DestROI);
        	}
    	}
    }
}

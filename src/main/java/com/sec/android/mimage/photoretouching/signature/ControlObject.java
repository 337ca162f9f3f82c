/*
 * Keeps the placement of an object, sized from a front bitmap, on a rear background bitmap. The
 * placement is an unrotated rectangle DestROI plus a rotation Angle in degrees about CenterPT, and
 * DestPt1 to DestPt4 hold the rotated corners that are drawn and hit-tested. A gesture runs in
 * three steps. InitMoveObject on touch-down picks a TouchType and records the touch point.
 * StartMoveObject then moves, resizes or rotates the object for each later touch point.
 * EndMoveObject re-syncs corners, centre and DestROI and clears TouchType. setScale or
 * updateViewSize change the background extent that bounds every edit, and updateObjectPosition
 * then shifts and shrinks the object to fit.
 */
package com.sec.android.mimage.photoretouching.signature;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ControlObject {
	/**
	 * Rectangle computed by the constructor, in background coordinates, before it is re-centred
	 * into DestROI; it is assigned only there.
	 */
	private RectF OrgObjectROI;
	/**
	 * CenterPT is the pivot for every rotation. StartPT and EndPT are used only by the rotate
	 * gesture: StartPT is the unrotated top-right corner at touch-down and EndPT is the current
	 * finger.
	 */
	PointF StartPT, CenterPT, EndPT;
	/**
	 * Corner order is top-left, top-right, bottom-right, bottom-left of DestROI, rotated by Angle
	 * about CenterPT; CheckPointInRect relies on this clockwise-on-screen order.
	 */
	PointF DestPt1, DestPt2, DestPt3, DestPt4;
	/**
	 * Scratch corners written only by checkRectBoundray while it tests a candidate position.
	 */
	PointF CheckPt1, CheckPt2, CheckPt3, CheckPt4;

	/**
	 * Unrotated object rectangle in background coordinates; most code treats its extents as
	 * inclusive, so width is right - left + 1.
	 */
	private RectF DestROI;
	/**
	 * Inclusive size at creation; every edge or corner resize caps the new width or height at four
	 * times these values.
	 */
	private float OrgObjectWidth;
	private float OrgObjectHeight;
	private float ObjectWidth;
	private float ObjectHeight;
	/**
	 * 0 none, 1 drag inside, 2 to 5 left, top, right and bottom edge midpoints, 6 top-left, 7
	 * bottom-right and 8 bottom-left corners, 9 the top-right corner used as rotation handle.
	 */
	private int TouchType;
	/**
	 * Last touch point; each move step measures its delta from here and then overwrites it.
	 */
	private float prevX;
	private float prevY;
	/**
	 * Rotation in degrees, applied with GetRotationPoint; it stays 0 when the constructor uses the
	 * default placement.
	 */
	private float Angle;

	/**
	 * Current background extent; corners are kept within 0..width-1 and 0..height-1 of it.
	 */
	private float BackImgWidth;
	private float BackImgHeight;
	/**
	 * Extent before the last setScale, so updateObjectPosition can shift by half the change.
	 */
	private float previousWidth;
	private float previousHeight;
	/**
	 * Unscaled extent that setScale and updateViewSize multiply by the scale.
	 */
	private float orgBackWidth = 0;
	private float orgBackHeight = 0;
	/**
	 * Upper limit for the scaled background extent.
	 */
	private float viewWidth = 0;
	private float viewHeight = 0;
	private String mFilePath = null;
	/**
	 * Identifier passed in, or the current time in milliseconds when 0 is passed.
	 */
	private long mObjectId = 0;

	/**
	 * False when the computed rectangle is inverted; InitMoveObject and EndMoveObject then do
	 * nothing.
	 */
	boolean bApply;
	private static final int MIN_OBJECT_WIDTH_BIG = 300;
	private static final int MIN_OBJECT_HEIGHT_BIG = 200;
	/**
	 * Text attached by the caller; it has no effect on the geometry.
	 */
	private String textObj = null;

	/**
	 * When left, top, right, bottom and angle are all zero, the object gets a default spot in the
	 * lower-right quarter of the background. Otherwise the given rectangle is fitted inside the
	 * background and angle is kept.
	 */
	public ControlObject(Bitmap rearBitmap, Bitmap frontBitmap, String path, float left, float top, float right, float bottom, float angle, float viewWdt, float viewHgt, boolean bigflag, boolean isPortrait, long objectId)
	{	
		QuramUtil.LogD("kyc, ControlObject , objectId : "+objectId);
		OrgObjectROI = new RectF();
		StartPT = new PointF();
		CenterPT = new PointF();
		EndPT = new PointF();
		DestPt1 = new PointF();
		DestPt2 = new PointF();
		DestPt3 = new PointF();
		DestPt4 = new PointF();
		CheckPt1 = new PointF();
		CheckPt2 = new PointF();
		CheckPt3 = new PointF();
		CheckPt4 = new PointF();

		// Original, current and previous extents all start equal, so updateObjectPosition shifts
		// nothing until setScale changes the scale.
		BackImgWidth = rearBitmap.getWidth();
		orgBackWidth = BackImgWidth;
		previousWidth = BackImgWidth;
		BackImgHeight = rearBitmap.getHeight();
		orgBackHeight = BackImgHeight;
		previousHeight = BackImgHeight;
		viewWidth = viewWdt;
		viewHeight = viewHgt;
		// Default placement: Angle is not set here and stays 0.
		if ( left == 0 && right == 0 && top==0 && bottom == 0 && angle == 0) {
			QuramUtil.LogD("Cheus, ControlObject : 01 View W/H : " + viewWidth + " / " + viewHeight);
			QuramUtil.LogD("Cheus, ControlObject : 01 isPortrait " + isPortrait);
			
			// With bigflag the front bitmap keeps its pixel size; otherwise it is scaled by the
			// ratio from Constants.
			float scale_factor = bigflag ? 1.0f : Constants.getSignatureTextRatio(isPortrait);
			
			// The object hangs from a corner at 95% of the background and grows up and left. It
			// may use only the zone between the background centre and that corner.
			float right_Limit = BackImgWidth*0.95f;
			float bottom_Limit = BackImgHeight*0.95f;
			
			float center_x = BackImgWidth*0.5f;
			float center_y = BackImgHeight*0.5f;
			
			float max_zone_w = right_Limit-center_x;
			float max_zone_h = bottom_Limit-center_y;
			
			float Width = frontBitmap.getWidth() * scale_factor;
			float Height = frontBitmap.getHeight() * scale_factor;
			
			OrgObjectROI.right = right_Limit;
			OrgObjectROI.left = OrgObjectROI.right - Width;
			OrgObjectROI.bottom = bottom_Limit;
			OrgObjectROI.top = OrgObjectROI.bottom - Height;

			
			// Example with a 1000x800 background and a 600x200 front at scale 1: right 950,
			// max_zone_w 450. Width 600 exceeds it, so left = 500, Width = 450, and Height =
			// 450*200/600 = 150, or the minimum height if that is larger. With 150, top = 760 -
			// 150 = 610.
			if ( Width > max_zone_w) {
				OrgObjectROI.left = center_x;
				Width = OrgObjectROI.right-OrgObjectROI.left;
				Height = Width * frontBitmap.getHeight()/frontBitmap.getWidth();
				Height = Math.max(Height, Constants.getSignatureMinimumHeight());
				OrgObjectROI.top = OrgObjectROI.bottom-Height;
				QuramUtil.LogD("Cheus, ControlObject 0-1 : OrgObjectROI : " + OrgObjectROI);
				QuramUtil.LogD("Cheus, ControlObject 0-1 : W/H : " + Width + " / " + Height);
			}
			// Checked after the width step, so it can override it. Example with a 200x600 front on
			// 1000x800: max_zone_h 360 is exceeded, so top = 400, Height = 360, Width =
			// 360*200/600 = 120 and left = 830.
			if ( Height > max_zone_h) {
				OrgObjectROI.top = center_y;
				Height = OrgObjectROI.bottom-OrgObjectROI.top;
				Width = Height * frontBitmap.getWidth()/frontBitmap.getHeight();
				OrgObjectROI.left = OrgObjectROI.right-Width;
				QuramUtil.LogD("Cheus, ControlObject 0-2 : OrgObjectROI : " + OrgObjectROI);
				QuramUtil.LogD("Cheus, ControlObject 0-2 : W/H : " + Width + " / " + Height);
			}
			QuramUtil.LogD("Cheus, ControlObject 0-3 : OrgObjectROI : " + OrgObjectROI);
			QuramUtil.LogD("Cheus, ControlObject 0-3 : W/H : " + Width + " / " + Height);
		}
		else {
			// Keep the requested size, but pin right and bottom to the last background pixel when
			// they reach past it.
			float objwdt = right - left;
			float objhgt = bottom - top;
			
			if ( right >= BackImgWidth )
				OrgObjectROI.right = BackImgWidth-1;
			else
				OrgObjectROI.right = right;
			
			if ( bottom>= BackImgHeight)
				OrgObjectROI.bottom = BackImgHeight-1;
			else
				OrgObjectROI.bottom= bottom;
			
			// When the size still fits above and left of the pinned corner, only the rectangle is
			// shifted.
			if ( OrgObjectROI.right-objwdt >= 0 && OrgObjectROI.bottom-objhgt >= 0 ) {
				OrgObjectROI.left = OrgObjectROI.right-objwdt;
				OrgObjectROI.top = OrgObjectROI.bottom-objhgt;
			}
			else {
				// Otherwise the side whose share of the background is larger is pinned to 0. The
				// opposite edge is derived from the background-to-object size ratio of that side.
				if ( (float)(objwdt/BackImgWidth) > (float)(objhgt/BackImgHeight) ) {
					OrgObjectROI.left = 0f;
					OrgObjectROI.top = OrgObjectROI.bottom-(float)(BackImgWidth/objwdt)*objhgt;
				}
				else {
					OrgObjectROI.left = OrgObjectROI.right-(float)(BackImgHeight/objhgt)*objwdt;
					OrgObjectROI.top = 0f;
				}
			}
			Angle = angle;
		}
		
		mFilePath = path;
		mObjectId = objectId;
		// An inverted rectangle disables the object; its size is then stored as -1.
		if (OrgObjectROI.left > OrgObjectROI.right || OrgObjectROI.top > OrgObjectROI.bottom)
		{
			bApply = false;
		}
		else
		{
			bApply = true;
		}
		if (bApply)
		{
			DestROI = new RectF();

			float x_center, y_center;
			// The centre is kept and the rectangle rebuilt from the inclusive size. For left 500
			// and right 950: centre 725, width 451, DestROI.left 499.5 and right 949.5.
			x_center = (OrgObjectROI.right - OrgObjectROI.left) / 2.0f + OrgObjectROI.left;
			y_center = (OrgObjectROI.bottom - OrgObjectROI.top) / 2.0f + OrgObjectROI.top;

			OrgObjectWidth = OrgObjectROI.right - OrgObjectROI.left + 1;
			OrgObjectHeight = OrgObjectROI.bottom - OrgObjectROI.top + 1;
			ObjectWidth = OrgObjectWidth;
			ObjectHeight = OrgObjectHeight;
			
			DestROI.left = x_center - ObjectWidth / 2;
			DestROI.right = DestROI.left + ObjectWidth - 1;
			DestROI.top = y_center - ObjectHeight / 2;
			DestROI.bottom = DestROI.top + ObjectHeight - 1;

			// Clamp each edge back onto the background after re-centring.
			if ( DestROI.left < 0 )
				DestROI.left = 0;
			if ( DestROI.right >= BackImgWidth )
				DestROI.right = BackImgWidth-1;
			if ( DestROI.top < 0 )
				DestROI.top = 0;
			if ( DestROI.bottom >= BackImgHeight )
				DestROI.bottom = BackImgHeight-1;

			// Corners come straight from DestROI without rotation by Angle; SetDestROI is the
			// method that applies Angle to them.
			DestPt1.set(DestROI.left, DestROI.top);
			DestPt2.set(DestROI.right, DestROI.top);
			DestPt3.set(DestROI.right, DestROI.bottom);
			DestPt4.set(DestROI.left, DestROI.bottom);
			CenterPT.x = ( DestROI.left+DestROI.right)* 0.5f;
			CenterPT.y = ( DestROI.top+DestROI.bottom)* 0.5f;
		} 
		else {
			ObjectWidth = -1;
			ObjectHeight = -1;
		}
		// 0 means no identifier was given, so one is made from the clock.
		if(mObjectId == 0) {
			mObjectId = System.currentTimeMillis();
		}
		QuramUtil.LogD("kyc, mObjectId : "+mObjectId);
	}

	/**
	 * Drops geometry and sets the background extent to -1. Methods that use DestROI, CenterPT or
	 * the corners dereference the nulled fields, so they must not be called afterwards.
	 */
	public void DestoryResource() {
		BackImgWidth = -1;
		BackImgHeight = -1;
		DestROI = null;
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
	}

	/**
	 * Arguments come in left, right, top, bottom order, unlike RectF.set. The corners are rebuilt
	 * by rotating the new rectangle by Angle about its own centre, which also becomes CenterPT.
	 */
	public void SetDestROI(float left, float right, float top, float bottom) {
		DestROI.set(left,top,right,bottom);
		float offset_x = (DestROI.left+DestROI.right)*0.5f;
		float offset_y = (DestROI.top+DestROI.bottom)*0.5f;
		
		PointF pt = GetRotationPoint(DestROI.left, DestROI.top ,Angle, offset_x, offset_y);		
		DestPt1.set(pt.x,pt.y);
		pt = GetRotationPoint(DestROI.right, DestROI.top ,Angle, offset_x, offset_y);
		DestPt2.set(pt.x,pt.y);
		pt = GetRotationPoint(DestROI.right,DestROI.bottom ,Angle, offset_x, offset_y);
		DestPt3.set(pt.x,pt.y);
		pt = GetRotationPoint(DestROI.left, DestROI.bottom ,Angle, offset_x, offset_y);
		DestPt4.set(pt.x, pt.y);
		CenterPT.x = ( DestROI.left+DestROI.right)*0.5f;
		CenterPT.y = ( DestROI.top+DestROI.bottom)*0.5f;
	}

	/**
	 * Example: original 2000x1500 at scale 0.5 gives 1000x750; with a 900x700 view it is capped to
	 * 900x700. The old extent is kept in previous* for updateObjectPosition.
	 */
	public void setScale(float scale) {
		previousWidth = BackImgWidth;
		previousHeight = BackImgHeight;
		BackImgWidth = orgBackWidth * scale;
		BackImgHeight = orgBackHeight * scale;
		if (BackImgWidth > viewWidth) {
			BackImgWidth = viewWidth;
		}
		if (BackImgHeight > viewHeight) {
			BackImgHeight = viewHeight;
		}
	}

	/**
	 * Only moves the pivot; the corners and DestROI are not recomputed.
	 */
	public void SetCenterPt(float x, float y) {
		CenterPT.set(x,y);
	}

	/**
	 * These getters return the live field objects, so a caller that changes them changes this
	 * object's state.
	 */
	public RectF GetOrgObjectROI() {
		return OrgObjectROI;
	}

	public RectF GetDestROI() {
		return DestROI;
	}

	public PointF GetDestPt1() {
		return DestPt1;
	}

	public PointF GetDestPt2() {
		return DestPt2;
	}

	public PointF GetDestPt3() {
		return DestPt3;
	}

	public PointF GetDestPt4() {  
		return DestPt4; 
	}

	public PointF GetCenterPt() {
		return CenterPT;
	}

	public float GetAngle() {
		return Angle;
	}

	/**
	 * Hit-tests the touch against the rotated handles and body, stores the TouchType for the next
	 * StartMoveObject calls, and records the touch as the previous point.
	 */
	public int InitMoveObject(float x, float y){
		TouchType = 0;
		if (!bApply)
			return TouchType;
		float offset;
		// Hit radius is a quarter of the shorter unrotated side, at least 1 and at most
		// getCopyToBoxOffset(). Example: a 400x100 rectangle gives 25 when the cap allows it.
		if ((DestROI.right - DestROI.left) > (DestROI.bottom - DestROI.top))	{
			offset = (float)(DestROI.bottom - DestROI.top)/(float)4.0;
		} 
		else {
			offset = (float)(DestROI.right - DestROI.left)/(float)4.0;
		}
		if (offset < 1)	{
			offset = 1;
		}
		if ( offset > Constants.getCopyToBoxOffset())
			offset = Constants.getCopyToBoxOffset();

		// The rotation handle is tested first, so it wins over the top and right edge midpoints
		// when radii overlap. The pivot is reset to the rectangle centre and StartPT to the
		// unrotated top-right corner, so the angle measured later is absolute, not relative to the
		// current Angle.
		if ((float)Math.abs(x - DestPt2.x) < offset && (float)Math.abs(y - DestPt2.y) < offset)	{ //rotation
			float h_mid =(float)((DestROI.left+DestROI.right)*0.5f);
			float v_mid =(float)((DestROI.top+DestROI.bottom)*0.5f);
			CenterPT.set(h_mid,v_mid);
			StartPT.set(DestROI.right,DestROI.top);
			TouchType = 9;
		}
		else if ((float)Math.abs(x - (DestPt1.x + DestPt4.x)/2) < offset && (float)Math.abs(y - (DestPt1.y + DestPt4.y)/2) < offset) {
			TouchType = 2;
		} 
		else if ((float)Math.abs(x - (DestPt1.x + DestPt2.x)/2) < offset && (float)Math.abs(y - (DestPt1.y + DestPt2.y)/2) < offset) {
			TouchType = 3;
		} 
		else if ((float)Math.abs(x - (DestPt2.x + DestPt3.x)/2) < offset && (float)Math.abs(y - (DestPt2.y + DestPt3.y)/2) < offset) {
			TouchType = 4;
		} 
		else if ((float)Math.abs(x - (DestPt3.x + DestPt4.x)/2) < offset && (float)Math.abs(y - (DestPt3.y + DestPt4.y)/2) < offset){
			TouchType = 5;
		} 
		else if ((float)Math.abs(x - (DestPt1.x))<offset && (float)Math.abs(y - (DestPt1.y))<offset) {
			TouchType = 6;
		} 
		else if ((float)Math.abs(x - (DestPt3.x))<offset && (float)Math.abs(y - (DestPt3.y))<offset) {
			TouchType = 7;
		} 
		else if ((float)Math.abs(x - (DestPt4.x))<offset && (float)Math.abs(y - (DestPt4.y))<offset) {
			TouchType = 8;
		} 

		else if ( CheckPointInRect(x, y, DestPt1, DestPt2, DestPt3, DestPt4)) {
			TouchType = 1;
		}
		// Stored even when nothing was hit, so that the next delta starts from this touch.
		prevX = x;
		prevY = y;
		return TouchType;
	}

	public void StartMoveObject(float x, float y, Bitmap rearBitmap){
		PointF destPt;
		PointF destPt1;
		PointF destPt2;
		PointF destPt3;
		RectF area = new RectF();
		float width = BackImgWidth;
		float height = BackImgHeight;
		// Raw screen delta; only the move branch uses it directly, while resize branches recompute
		// it in the object's own frame.
		float offsetx = x - prevX;
		float offsety = y - prevY;
		float dwidth, dheight;     
		
		// Rotate: the candidate angle comes from QuramUtil.getAngle on pivot, start and finger.
		// The corners always show the candidate, but Angle is committed only when all four rotated
		// corners are on the background. EndMoveObject rebuilds the corners from Angle, so a
		// rejected angle is dropped when the finger lifts.
		if(TouchType == 9) {
			PointF pt;
			EndPT.set(x,y);		
			float angle = QuramUtil.getAngle(CenterPT, StartPT, EndPT);		

			pt = GetRotationPoint(DestROI.left, DestROI.top ,angle, CenterPT.x, CenterPT.y);
			DestPt1.set(pt.x,pt.y);
			pt = GetRotationPoint(DestROI.right, DestROI.top ,angle, CenterPT.x, CenterPT.y);
			DestPt2.set(pt.x,pt.y);
			pt = GetRotationPoint(DestROI.right,DestROI.bottom ,angle, CenterPT.x, CenterPT.y);
			DestPt3.set(pt.x,pt.y);
			pt = GetRotationPoint(DestROI.left, DestROI.bottom ,angle, CenterPT.x, CenterPT.y);
			DestPt4.set(pt.x, pt.y);


			if (DestPt1.x >= 0 && DestPt1.x <= width-1 && DestPt1.y >= 0 && DestPt1.y <= height-1 &&
				DestPt2.x >= 0 && DestPt2.x <= width-1 && DestPt2.y >= 0 && DestPt2.y <= height-1 &&
				DestPt3.x >= 0 && DestPt3.x <= width-1 && DestPt3.y >= 0 && DestPt3.y <= height-1 &&
				DestPt4.x >= 0 && DestPt4.x <= width-1 && DestPt4.y >= 0 && DestPt4.y <= height-1 )
				Angle = angle;
		}
		else {

			if (TouchType > 0) {
				if (TouchType == 1) {

					float x1 = DestPt1.x + offsetx;
					float y1 = DestPt1.y + offsety;
					float x2 = DestPt2.x + offsetx;
					float y2 = DestPt2.y + offsety;
					float x3 = DestPt3.x + offsetx;
					float y3 = DestPt3.y + offsety;
					float x4 = DestPt4.x + offsetx;
					float y4 = DestPt4.y + offsety;

					// An unrotated object moves freely here; the commit step below clamps DestROI
					// back inside.
					if ( Angle == 0 ) {
						DestPt1.x = x1;
						DestPt2.x = x2;
						DestPt3.x = x3;
						DestPt4.x = x4;
						DestPt1.y = y1;
						DestPt2.y = y2;
						DestPt3.y = y3;
						DestPt4.y = y4;
					}
					else {
						// For a rotated object, x and y are accepted separately, so a drag into a
						// border keeps sliding along it.
						if ( x1 >= 0 && x1 <= width-1 && x2 >= 0 && x2 <= width-1 && x3 >= 0 && x3 <= width-1 && x4 >= 0 && x4 <= width-1 ) {
							DestPt1.x = x1;
							DestPt2.x = x2;
							DestPt3.x = x3;
							DestPt4.x = x4;
						}
						if ( y1 >= 0 && y1 <= height-1 && y2 >= 0 && y2 <= height-1 && y3 >= 0 && y3 <= height-1 && y4 >= 0 && y4 <= height-1 ) {
							DestPt1.y = y1;
							DestPt2.y = y2;
							DestPt3.y = y3;
							DestPt4.y = y4;
						}
					}
					// Inclusive size before the move, kept so the rebuilt DestROI has the same
					// size.
					float objectW = DestROI.right - DestROI.left + 1;
					float objectH = DestROI.bottom - DestROI.top + 1;
					
					// Bounding box of the rotated corners; its centre equals the rectangle centre,
					// so it gives the new pivot.
					area.left = Math.min(DestPt4.x,Math.min(DestPt3.x,Math.min(DestPt1.x,DestPt2.x)));
					area.right = Math.max(DestPt4.x,Math.max(DestPt3.x,Math.max(DestPt1.x,DestPt2.x)));
					area.top = Math.min(DestPt4.y,Math.min(DestPt3.y,Math.min(DestPt1.y,DestPt2.y)));
					area.bottom = Math.max(DestPt4.y,Math.max(DestPt3.y,Math.max(DestPt1.y,DestPt2.y)));

					// DestROI is rebuilt only when checkRectBoundray says the clamped position
					// keeps all rotated corners on the background. Otherwise only the corners
					// moved in this step.
					if ( checkRectBoundray(DestROI,area)) {
						CenterPT.x = (area.left + area.right)/2;
						CenterPT.y = (area.top + area.bottom)/2;

						// Un-rotating the top-left corner about the new centre gives the unrotated
						// top-left of DestROI.
						destPt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);

						DestROI.left = destPt.x;
						if(DestROI.left < 0)
						{
							DestROI.left = 0;
						}
						DestROI.top = destPt.y;
						if(DestROI.top < 0)
						{
							DestROI.top = 0;
						}
	
						DestROI.right = DestROI.left + objectW -1;
						DestROI.bottom = DestROI.top + objectH -1;

						// A rectangle that overflows right or bottom is shifted back, not shrunk,
						// so its size never changes while moving.
						if(DestROI.right >= width){
							DestROI.right = width - 1;
							DestROI.left = DestROI.right - objectW + 1 ;
						}
						if(DestROI.bottom >= height){
							DestROI.bottom = height -1;
							DestROI.top = DestROI.bottom - objectH + 1;
						}

					}
				}
				else if (TouchType == 2) {
					// Both the finger and the previous point are un-rotated about CenterPT, so the
					// delta runs along the object's own x axis. At Angle 0 this equals the screen
					// delta.
					destPt1 = GetRotationPoint(x, y, -Angle, CenterPT.x, CenterPT.y);
					destPt2 = GetRotationPoint(prevX, prevY, -Angle, CenterPT.x, CenterPT.y);

					offsetx = destPt1.x - destPt2.x;
					float left = (DestROI.left + offsetx);

					dwidth = DestROI.right - left + 1;
					QuramUtil.LogD("JW 22 this.OrgObjectWidth / 4=" + this.OrgObjectWidth / 4);
					// The width is kept between getSignatureMinimumSize() and four times the
					// original width. Example: right 299, left 100 and a delta of -20 give left 80
					// and width 220, which is inside the limits.
					if ( dwidth < Constants.getSignatureMinimumSize())
					{
						dwidth = Constants.getSignatureMinimumSize();
					}
					else if (dwidth > this.OrgObjectWidth * 4)
					{
						dwidth = this.OrgObjectWidth * 4;
					}
	
					// The opposite edge is the anchor: left is re-derived from right and the
					// clamped width, so the right side never moves.
					left = DestROI.right -dwidth +1;		

					destPt1 = GetRotationPoint(left,DestROI.top, Angle, CenterPT.x,CenterPT.y);
					destPt2 = GetRotationPoint(left,DestROI.bottom ,Angle,CenterPT.x,CenterPT.y);

					// The new left edge is committed only if both of its rotated endpoints stay on
					// the background; otherwise the drag step is ignored.
					if (destPt1.x >= 0 && destPt1.x <= width-1 && destPt2.x >= 0 && destPt2.x <= width-1 &&
					destPt1.y >= 0 && destPt1.y <= height-1 && destPt2.y >= 0 && destPt2.y <= height-1){						
						DestROI.left = left;	
						DestPt1.set(destPt1.x,destPt1.y);
						DestPt4.set(destPt2.x, destPt2.y);
					}
				} 
				else if (TouchType == 3) {

					// Top edge: the same scheme on the y axis, anchored at the bottom and updating
					// DestPt1 and DestPt2.
					destPt1 = GetRotationPoint(x, y, -Angle,CenterPT.x,CenterPT.y);
					destPt2 = GetRotationPoint(prevX, prevY, -Angle, CenterPT.x, CenterPT.y);

					offsety = destPt1.y - destPt2.y;

					float top = DestROI.top + offsety;
					dheight = DestROI.bottom - top+1; 
					if ( dheight < Constants.getSignatureMinimumSize()) 
						dheight =  Constants.getSignatureMinimumSize();
					else if (dheight > this.OrgObjectHeight * 4)
					{
						dheight = this.OrgObjectHeight * 4;
					}
	
					top = DestROI.bottom -dheight +1;		

					destPt1 = GetRotationPoint(DestROI.left, top, Angle, CenterPT.x, CenterPT.y);
					destPt2 = GetRotationPoint(DestROI.right, top, Angle, CenterPT.x,CenterPT.y);
					if ( destPt1.x >= 0 && destPt1.x <= width-1 && destPt2.x >= 0 && destPt2.x <= width-1 &&
					destPt1.y >= 0 && destPt1.y <= height-1 && destPt2.y >= 0 && destPt2.y <= height-1){
						DestROI.top = top;	
						DestPt1.set(destPt1.x, destPt1.y);
						DestPt2.set(destPt2.x,destPt2.y);	
					}
				} 
				else if (TouchType == 4) {

					// Right edge: anchored at the left, updating DestPt2 and DestPt3.
					destPt1 = GetRotationPoint(x, y, -Angle, CenterPT.x, CenterPT.y);
					destPt2 = GetRotationPoint(prevX, prevY, -Angle, CenterPT.x, CenterPT.y);

					offsetx = destPt1.x - destPt2.x;

					float right = DestROI.right + offsetx; 
					dwidth = right - DestROI.left+1; 
					if ( dwidth < Constants.getSignatureMinimumSize())	
						dwidth = Constants.getSignatureMinimumSize();
					else if (dwidth > this.OrgObjectWidth * 4)
					{
						dwidth = this.OrgObjectWidth * 4;
					}
	
					right = DestROI.left +dwidth -1;		

					destPt1 = GetRotationPoint(right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
					destPt2 = GetRotationPoint(right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
					if ( destPt1.x >= 0 && destPt1.x <= width-1 && destPt2.x >= 0 && destPt2.x <= width-1 &&
					destPt1.y >= 0 && destPt1.y <= height-1 && destPt2.y >= 0 && destPt2.y <= height-1) {
						DestROI.right = right;
						DestPt2.set(destPt1.x,destPt1.y);
						DestPt3.set(destPt2.x,destPt2.y);
					}
				}
				else if (TouchType == 5) {		
					// Bottom edge: anchored at the top, updating DestPt3 and DestPt4.
					destPt1 = GetRotationPoint(x, y, -Angle, CenterPT.x, CenterPT.y);
					destPt2 = GetRotationPoint(prevX, prevY, -Angle, CenterPT.x, CenterPT.y);

					offsety = destPt1.y - destPt2.y;

					float bottom = DestROI.bottom + offsety; 
					dheight = bottom - DestROI.top+1; 	
					if ( dheight < Constants.getSignatureMinimumSize())
						dheight = Constants.getSignatureMinimumSize();
					else if (dheight > this.OrgObjectHeight * 4)
					{
						dheight = this.OrgObjectHeight * 4;
					}		
					bottom = DestROI.top +dheight -1;
					destPt1 = GetRotationPoint(DestROI.right, bottom, Angle, CenterPT.x, CenterPT.y);
					destPt2 = GetRotationPoint(DestROI.left, bottom, Angle, CenterPT.x, CenterPT.y);
					if ( destPt1.x >= 0 && destPt1.x <= width-1 && destPt2.x >= 0 && destPt2.x <= width-1 &&
					destPt1.y >= 0 && destPt1.y <= height-1 && destPt2.y >= 0 && destPt2.y <= height-1) {
						DestROI.bottom = bottom;
						DestPt3.set(destPt1.x,destPt1.y);
						DestPt4.set(destPt2.x, destPt2.y);	
					}		
				}
				else if(TouchType == 6){
					// Top-left corner: width and height are clamped like the edges and then
					// committed one at a time, so a corner pushed against one border still resizes
					// along the other axis.
					destPt1 = GetRotationPoint(x, y, -Angle, CenterPT.x, CenterPT.y);
					destPt2 = GetRotationPoint(prevX, prevY, -Angle, CenterPT.x, CenterPT.y);

					offsetx = destPt1.x - destPt2.x;
					offsety = destPt1.y - destPt2.y;
					float left = (DestROI.left + offsetx);
					dwidth = DestROI.right - left+1;
					QuramUtil.LogD("JW 666 dwidth=" + dwidth);
					if ( dwidth < Constants.getSignatureMinimumSize()) {
						dwidth = Constants.getSignatureMinimumSize();
					}
					else if (dwidth > this.OrgObjectWidth * 4)
					{
						dwidth = this.OrgObjectWidth * 4;
					}
	
					left = DestROI.right - dwidth + 1;			

					float top = (DestROI .top + offsety);
					dheight = DestROI.bottom - top+1;
					QuramUtil.LogD("JW 666 dheight=" + dheight);
					if ( dheight < Constants.getSignatureMinimumSize()) {
						dheight = Constants.getSignatureMinimumSize();
					}
					else if (dheight > this.OrgObjectHeight * 4)
					{
						dheight = this.OrgObjectHeight * 4;
					}
	
					top = DestROI.bottom -dheight +1;
					destPt1 = GetRotationPoint(left,top, Angle, CenterPT.x, CenterPT.y);
					destPt2  = GetRotationPoint(DestROI.right,top, Angle, CenterPT.x, CenterPT.y);
					destPt3 = GetRotationPoint(left,DestROI.bottom ,Angle,CenterPT.x,CenterPT.y);

					if (destPt1.x >= 0 && destPt1.x <= width-1 && destPt3.x >= 0 && destPt3.x <= width-1 &&
					destPt1.y >= 0 && destPt1.y <= height-1 && destPt3.y >= 0 && destPt3.y <= height-1){						
						DestROI.left = left;	
						DestPt1.set(destPt1.x,destPt1.y);
						DestPt4.set(destPt3.x, destPt3.y);
					}

					if ( destPt1.x >= 0 && destPt1.x <= width-1 && destPt2.x >= 0 && destPt2.x <= width-1 &&
					destPt1.y >= 0 && destPt1.y <= height-1 && destPt2.y >= 0 && destPt2.y <= height-1){
						DestROI.top = top;	
						DestPt1.set(destPt1.x, destPt1.y);
						DestPt2.set(destPt2.x,destPt2.y);	
					}
				}
				else if(TouchType == 7){
					// Bottom-right corner: anchored at top-left, with right and bottom committed
					// separately.
					destPt1 = GetRotationPoint(x, y, -Angle, CenterPT.x, CenterPT.y);
					destPt2 = GetRotationPoint(prevX, prevY, -Angle, CenterPT.x, CenterPT.y);

					offsetx = destPt1.x - destPt2.x;
					offsety = destPt1.y - destPt2.y;
					float right = (DestROI.right + offsetx); 
					dwidth = right - DestROI.left + 1 ;
					if ( dwidth < Constants.getSignatureMinimumSize()) {
						dwidth = Constants.getSignatureMinimumSize();
					}
					else if (dwidth > this.OrgObjectWidth * 4)
					{
						dwidth = this.OrgObjectWidth * 4;
					}
	
					right = DestROI.left +dwidth -1;

					float bottom = (DestROI.bottom + offsety);
					dheight = bottom - DestROI.top+1;
					if ( dheight < Constants.getSignatureMinimumSize()) {
						dheight = Constants.getSignatureMinimumSize();
					}
					else if (dheight > this.OrgObjectHeight * 4)
					{
						dheight = this.OrgObjectHeight * 4;
					}
	
					bottom = DestROI.top +dheight -1;

					destPt1 = GetRotationPoint(right,DestROI.top , Angle, CenterPT.x, CenterPT.y);
					destPt2  = GetRotationPoint(right,bottom, Angle, CenterPT.x, CenterPT.y);
					destPt3 = GetRotationPoint(DestROI.left,bottom ,Angle,CenterPT.x,CenterPT.y);


					if (destPt1.x >= 0 && destPt1.x <= width-1 && destPt2.x >= 0 && destPt2.x <= width-1 &&
					destPt1.y >= 0 && destPt1.y <= height-1 && destPt2.y >= 0 && destPt2.y <= height-1)	{	
						DestROI.right = right;					
						DestPt2.set(destPt1.x,destPt1.y);
						DestPt3.set(destPt2.x, destPt2.y);
					}

					if ( destPt2.x >= 0 && destPt2.x <= width-1 && destPt3.x >= 0 && destPt3.x <= width-1 &&
					destPt2.y >= 0 && destPt2.y <= height-1 && destPt3.y >= 0 && destPt3.y <= height-1){
						DestROI.bottom = bottom;	
						DestPt3.set(destPt2.x, destPt2.y);
						DestPt4.set(destPt3.x,destPt3.y);	
					}						
				}
				else if(TouchType == 8){
					// Bottom-left corner: anchored at top-right, with left and bottom committed
					// separately. The top-right corner has no resize case because it is the
					// rotation handle.
					destPt1 = GetRotationPoint(x, y, -Angle, CenterPT.x, CenterPT.y);
					destPt2 = GetRotationPoint(prevX, prevY, -Angle, CenterPT.x, CenterPT.y);

					offsetx = destPt1.x - destPt2.x;
					offsety = destPt1.y - destPt2.y;
					
					float left = (DestROI.left + offsetx); 
					dwidth = DestROI.right - left+1;
					if ( dwidth < Constants.getSignatureMinimumSize()) {
						dwidth = Constants.getSignatureMinimumSize();
					}
					else if (dwidth > this.OrgObjectWidth * 4)
					{
						dwidth = this.OrgObjectWidth * 4;
					}
	
					left = DestROI.right - dwidth + 1;

					float bottom = (DestROI.bottom + offsety); 
					dheight = bottom - DestROI.top+1; 
					if ( dheight < Constants.getSignatureMinimumSize()) {
						dheight = Constants.getSignatureMinimumSize();
					}
					else if (dheight > this.OrgObjectHeight * 4)
					{
						dheight = this.OrgObjectHeight * 4;
					}
	
					bottom = DestROI.top +dheight -1;

					destPt1 = GetRotationPoint(left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
					destPt2  = GetRotationPoint(DestROI.right, bottom, Angle, CenterPT.x, CenterPT.y);
					destPt3 = GetRotationPoint(left,bottom ,Angle,CenterPT.x,CenterPT.y);

					if ( destPt1.x >= 0 && destPt1.x <= width-1 && destPt3.x >= 0 && destPt3.x <= width-1 &&
					destPt1.y >= 0 && destPt1.y <= height-1 && destPt3.y >= 0 && destPt3.y <= height-1){
						DestROI.left = left;	
						DestPt1.set(destPt1.x,destPt1.y);
						DestPt4.set(destPt3.x, destPt3.y);
					}

					if ( destPt2.x >= 0 && destPt2.x <= width-1 && destPt3.x >= 0 && destPt3.x <= width-1 &&
					destPt2.y >= 0 && destPt2.y <= height-1 && destPt3.y >= 0 && destPt3.y <= height-1){
						DestROI.bottom = bottom;	
						DestPt3.set(destPt2.x, destPt2.y);
						DestPt4.set(destPt3.x,destPt3.y);	
					}											
				}
			}
		}
		// Every step advances the previous point, so deltas never pile up across move events.
		prevX = x;
		prevY = y;
	}

	/**
	 * Ends a gesture. Corners are rebuilt from DestROI and the committed Angle and clamped onto
	 * the background. TouchType is then cleared, so further moves do nothing until the next
	 * InitMoveObject.
	 */
	public void EndMoveObject(float x, float y, Bitmap rearBitmap){
		if (!bApply) {
			return;
		}
		PointF destPt;

		// After a move or a rotation, only the corners are re-synced. For rotation this drops any
		// candidate angle shown but not committed.
		if ( TouchType == 1 || TouchType == 9 ) {
			float width = BackImgWidth;
			float height = BackImgHeight;

			destPt  = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);		
			destPt.x = Math.max(0,destPt.x);
			destPt.x = Math.min(width-1,destPt.x);
			destPt.y = Math.max(0,destPt.y);
			destPt.y = Math.min(height-1,destPt.y);
			DestPt1.set(destPt.x, destPt.y);

			destPt  = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
			destPt.x = Math.max(0,destPt.x);
			destPt.x = Math.min(width-1,destPt.x);
			destPt.y = Math.max(0,destPt.y);
			destPt.y = Math.min(height-1,destPt.y);
			DestPt2.set(destPt.x,destPt.y);

			destPt = GetRotationPoint(DestROI.right,DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
			destPt.x = Math.max(0,destPt.x);
			destPt.x = Math.min(width-1,destPt.x);
			destPt.y = Math.max(0,destPt.y);
			destPt.y = Math.min(height-1,destPt.y);
			DestPt3.set(destPt.x,destPt.y);
			
			destPt = GetRotationPoint(DestROI.left,DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
			destPt.x = Math.max(0,destPt.x);
			destPt.x = Math.min(width-1,destPt.x);
			destPt.y = Math.max(0,destPt.y);
			destPt.y = Math.min(height-1,destPt.y);
			DestPt4.set(destPt.x, destPt.y);
		} 
		else if( TouchType > 0 ) {
			RectF area = new RectF();
			float width = BackImgWidth;
			float height = BackImgHeight;

			destPt = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);
			destPt.x = Math.max(0,destPt.x);
			destPt.x = Math.min(width-1,destPt.x);
			destPt.y = Math.max(0,destPt.y);
			destPt.y = Math.min(height-1,destPt.y);
			DestPt1.set(destPt.x, destPt.y);

			destPt = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);
			destPt.x = Math.max(0,destPt.x);
			destPt.x = Math.min(width-1,destPt.x);
			destPt.y = Math.max(0,destPt.y);
			destPt.y = Math.min(height-1,destPt.y);
			DestPt2.set(destPt.x,destPt.y);

			destPt = GetRotationPoint(DestROI.right,DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
			destPt.x = Math.max(0,destPt.x);
			destPt.x = Math.min(width-1,destPt.x);
			destPt.y = Math.max(0,destPt.y);
			destPt.y = Math.min(height-1,destPt.y);
			DestPt3.set(destPt.x,destPt.y);
			
			destPt = GetRotationPoint(DestROI.left,DestROI.bottom, Angle, CenterPT.x, CenterPT.y);
			destPt.x = Math.max(0,destPt.x);
			destPt.x = Math.min(width-1,destPt.x);
			destPt.y = Math.max(0,destPt.y);
			destPt.y = Math.min(height-1,destPt.y);
			DestPt4.set(destPt.x, destPt.y);

			float objectW = DestROI.right - DestROI.left + 1;
			float objectH = DestROI.bottom - DestROI.top + 1;

			area.left = Math.min(DestPt4.x,Math.min(DestPt3.x,Math.min(DestPt1.x,DestPt2.x)));
			area.right = Math.max(DestPt4.x,Math.max(DestPt3.x,Math.max(DestPt1.x,DestPt2.x)));
			area.top = Math.min(DestPt4.y,Math.min(DestPt3.y,Math.min(DestPt1.y,DestPt2.y)));
			area.bottom = Math.max(DestPt4.y,Math.max(DestPt3.y,Math.max(DestPt1.y,DestPt2.y)));

			CenterPT.x = (area.left + area.right)/2.0f;
			CenterPT.y = (area.top + area.bottom)/2.0f;

			// Recalculate DestROI
			destPt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
			DestROI.left = destPt.x;
			DestROI.top = destPt.y;
			DestROI.right = DestROI.left + objectW -1;
			DestROI.bottom = DestROI.top + objectH -1;		
		}
		TouchType = 0;
	} 

	/**
	 * Angle from the start vector to the end vector around the centre, in 0 to 360 degrees. acos
	 * of the normalised dot product gives 0 to 180, and a negative cross product selects 360 minus
	 * that. Example: centre (0,0), start (1,0), end (0,1) gives 90, and end (0,-1) gives 270.
	 */
	public float GetAngle(PointF centerPt, PointF startPt, PointF endPt) {
		PointF a;
		PointF b; 
		a = new PointF();
		b = new PointF();
		a.x = startPt.x - centerPt.x;
		a.y = startPt.y - centerPt.y;

		b.x = endPt.x - centerPt.x;
		b.y = endPt.y - centerPt.y;

		double dist_a = Math.sqrt(a.x*a.x + a.y*a.y);
		double dist_b = Math.sqrt(b.x*b.x + b.y*b.y);

		float a_b = a.x*b.x + a.y*b.y;
		double value = a_b/(dist_a * dist_b);

		float temp = a.x*b.y - a.y*b.x;	
		float angle = (float)Math.toDegrees(Math.acos(value));

		if(temp < 0)
		{
			angle = 360 - angle;  
		}
		if(angle > 360)
		{
			angle = angle - 360; 
		}

		return angle;
	}

	/**
	 * Rotates pt by angle degrees about (offset_x, offset_y) and returns a new point, leaving pt
	 * unchanged; passing -angle undoes a rotation. Example: (110,100) about (100,100) by 90 gives
	 * (100,110), which is clockwise on a y-down screen.
	 */
	public PointF GetRotationPoint(PointF pt, float angle, float offset_x, float offset_y) {
		PointF retPt;

		retPt = new PointF();

		double radian = Math.toRadians(angle);
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);

		retPt.x = (float)(((double)(pt.x-offset_x) * cos) - ((double)(pt.y-offset_y) * sin));
		retPt.y = (float)(((double)(pt.x-offset_x) * sin) + ((double)(pt.y-offset_y) * cos));
		retPt.x += offset_x;
		retPt.y += offset_y;

		return retPt;
	}

	/**
	 * Same rotation as the PointF overload, for loose coordinates.
	 */
	public PointF GetRotationPoint(float x, float y, float angle, float offset_x, float offset_y) {
		PointF retPt;

		retPt = new PointF();

		double radian = Math.toRadians(angle);
		double cos = Math.cos(radian);
		double sin = Math.sin(radian);

		retPt.x = (float)(((double)(x-offset_x) * cos) - ((double)(y-offset_y) * sin));
		retPt.y = (float)(((double)(x-offset_x) * sin) + ((double)(y-offset_y) * cos));
		retPt.x += offset_x;
		retPt.y += offset_y;

		return retPt;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public long getFileObjectId() {
		return mObjectId;
	}

	/**
	 * Simulates the commit of a move without changing DestROI. It un-rotates DestPt1 about the
	 * bounding-box centre, clamps and shifts exactly as StartMoveObject does, and rotates the four
	 * corners back into CheckPt1 to CheckPt4. It returns true only if all of them lie on the
	 * background.
	 */
	private boolean checkRectBoundray(RectF rect, RectF objRect)
	{    
		float objectW = rect.right - rect.left+1;
		float objectH = rect.bottom - rect.top+1;

		float CenterPTx = (objRect.left+objRect.right)/2.0f;
		float CenterPTy = (objRect.top+objRect.bottom)/2.0f;
		
		float offset_x,offset_y;

		// An unrotated rectangle is always accepted, because the clamping alone keeps it inside.
		if(Angle == 0)
		{
			return true;
		}
		else
		{
			PointF pt = GetRotationPoint(DestPt1, -Angle, CenterPTx, CenterPTy);
			offset_x = pt.x;
			offset_y = pt.y;
		}
		
		float left = rect.left; 
		float right = rect.right; 
		float top = rect.top; 
		float bottom = rect.bottom;

		left = offset_x;
		if(left < 0)	
			left = 0;
		
		top = offset_y;
		if ( top < 0)
			top = 0;

		right = left + objectW -1;
		bottom = top + objectH -1;

		// Overflow is handled by shifting at constant size, matching the commit step.
		if (right >= BackImgWidth) {
			right = BackImgWidth - 1;
			left = right - objectW + 1 ;
		}

		if (bottom >= BackImgHeight) {
			bottom = BackImgHeight -1;
			top = bottom - objectH + 1;
		}

		PointF pt = GetRotationPoint(left, top ,Angle, CenterPTx, CenterPTy);
		CheckPt1.set(pt.x, pt.y);

		pt = GetRotationPoint(right, top ,Angle, CenterPTx, CenterPTy);
		CheckPt2.set(pt.x, pt.y);
	
		pt = GetRotationPoint(right,bottom ,Angle, CenterPTx, CenterPTy);
		CheckPt3.set(pt.x,pt.y);

		pt = GetRotationPoint(left,bottom ,Angle, CenterPTx, CenterPTy);
		CheckPt4.set(pt.x, pt.y);

		
		if (CheckPt1.x >= 0 && CheckPt1.x <= BackImgWidth-1 && CheckPt1.y >= 0 && CheckPt1.y <= BackImgHeight-1 &&
			CheckPt2.x >= 0 && CheckPt2.x <= BackImgWidth-1 && CheckPt2.y >= 0 && CheckPt2.y <= BackImgHeight-1 &&
			CheckPt3.x >= 0 && CheckPt3.x <= BackImgWidth-1 && CheckPt3.y >= 0 && CheckPt3.y <= BackImgHeight-1 &&
			CheckPt4.x >= 0 && CheckPt4.x <= BackImgWidth-1 && CheckPt4.y >= 0 && CheckPt4.y <= BackImgHeight-1 ) 
			return true;
		else 
			return false;		
	}

	/**
	 * True only when the point lies strictly on the same side of all four edges taken in order P1
	 * to P4. A point exactly on an edge gives 0 and counts as outside.
	 */
	public boolean CheckPointInRect(float x, float y, PointF P1, PointF P2, PointF P3, PointF P4)
	{
		PointF currentPoint = new PointF();
		currentPoint.set(x,y);
		return ccw(P1,P2,currentPoint) > 0 && ccw(P2,P3,currentPoint) > 0 && ccw(P3,P4,currentPoint) > 0 && ccw(P4,P1,currentPoint) > 0;
	}

	/**
	 * z component of the cross product of (p2 - p1) and (p3 - p1). It is positive when p3 lies to
	 * the right of p1 to p2 on a y-down screen, which is the inside for the TL, TR, BR, BL corner
	 * order. Example: (0,0), (10,0), (5,5) gives 50.
	 */
	private float ccw(PointF p1, PointF p2, PointF p3)
	{
		return (p2.x - p1.x)*(p3.y - p1.y) - (p2.y-p1.y)*(p3.x-p1.x);
	}

	/**
	 * Replaces the original and view extents and recomputes the capped background extent like
	 * setScale. It also sets previous* to the new values, so a following updateObjectPosition
	 * shifts by zero.
	 */
	public void updateViewSize(float wdt, float hgt, float viewWdt, float viewHgt, float scale) {
		orgBackWidth = wdt;
		orgBackHeight= hgt;
		viewWidth = viewWdt;
		viewHeight = viewHgt;
		BackImgWidth = orgBackWidth * scale;
		BackImgHeight = orgBackHeight * scale;
		if (BackImgWidth > viewWidth) {
			BackImgWidth = viewWidth;
		}
		if (BackImgHeight > viewHeight) {
			BackImgHeight = viewHeight;
		}
		// Setting previous equal to current here means no recentring offset is pending.
		previousWidth = BackImgWidth;
		previousHeight = BackImgHeight;

		return ;
	}

	/**
	 * Refits the object after the background extent changed: shift by half the size change, shrink
	 * if it no longer fits, push it inside, then rebuild the centre and corners from DestROI and
	 * Angle.
	 */
	public void updateObjectPosition() {
		RectF rect = new RectF();
		rect.left = DestPt1.x;
		rect.top = DestPt1.y;
		rect.right = DestPt1.x;
		rect.bottom = DestPt1.y;
		if ( rect.left > DestPt2.x)
			rect.left = DestPt2.x;
		if ( rect.top > DestPt2.y)
			rect.top = DestPt2.y;
		if ( rect.right < DestPt2.x)
			rect.right = DestPt2.x;
		if ( rect.bottom < DestPt2.y)
			rect.bottom = DestPt2.y;
	
		if ( rect.left > DestPt3.x)
			rect.left = DestPt3.x;
		if ( rect.top > DestPt3.y)
			rect.top = DestPt3.y;
		if ( rect.right < DestPt3.x)
			rect.right = DestPt3.x;
		if ( rect.bottom < DestPt3.y)
			rect.bottom = DestPt3.y;

		if ( rect.left > DestPt4.x)
			rect.left = DestPt4.x;
		if ( rect.top > DestPt4.y)
			rect.top = DestPt4.y;
		if ( rect.right < DestPt4.x)
			rect.right = DestPt4.x;
		if ( rect.bottom < DestPt4.y)
			rect.bottom = DestPt4.y;
		// Half the change keeps the object at the same place relative to a background centred in
		// the view. Example: width 1000 shrinking to 800 gives dx = -100.
		float dx = ( BackImgWidth - previousWidth) / 2.0f;
		float dy = ( BackImgHeight - previousHeight) / 2.0f;
		rect.offset(dx, dy);
		DestPt1.offset(dx, dy);
		DestPt2.offset(dx, dy);
		DestPt3.offset(dx, dy);
		DestPt4.offset(dx, dy);
		CenterPT.offset(dx, dy);

		// If the rotated bounding box is smaller than the background in both directions, moving is
		// enough.
		if ( BackImgWidth > rect.width() && BackImgHeight > rect.height()) {
			moveObject(rect);
		}
		else {
			// Otherwise the box is scaled by the smaller of the two fit ratios. Example: a
			// 1000x300 box on 800x600 gives 0.8 and 2, so 0.8.
			float w_scale = BackImgWidth/rect.width();
			float h_scale = BackImgHeight/rect.height();
			float scale = w_scale;
			if ( w_scale > h_scale)
				scale = h_scale;
			// A rectangle under 100 wide or high is scaled only along its other axis, so the thin
			// side is not shrunk further.
			if ( DestROI.width() < 100.0f)
				resizeObject(1,scale);
			else if ( DestROI.height() < 100.0f)
				resizeObject(scale,1);
			else
				resizeObject(scale,scale);
			moveObject(rect);
		}
		// CenterPT and fresh corner points are derived from the final DestROI so all three agree
		// on Angle.
		CenterPT.x = DestROI.left + DestROI.width()/2.0f;
		CenterPT.y = DestROI.top + DestROI.height()/2.0f;
		DestPt1 = GetRotationPoint(DestROI.left, DestROI.top, Angle, CenterPT.x, CenterPT.y);	
		DestPt2 = GetRotationPoint(DestROI.right, DestROI.top, Angle, CenterPT.x, CenterPT.y);	
		DestPt3 = GetRotationPoint(DestROI.right, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);	
		DestPt4 = GetRotationPoint(DestROI.left, DestROI.bottom, Angle, CenterPT.x, CenterPT.y);	
	}

	/**
	 * Shifts the object by the smallest amount that brings rect back inside the background, then
	 * rebuilds DestROI at the same width and height from the shifted top-left corner. Example:
	 * rect.left -30 gives x = 30.
	 */
	public void moveObject(RectF rect) {
		float x = 0;
		float y = 0;

		if ( rect.left < 0)
			x = 0 - rect.left;
		else if ( rect.right > BackImgWidth)
			x = BackImgWidth - rect.right;
		if ( rect.top < 0)
			y = 0 - rect.top;
		else if ( rect.bottom > BackImgHeight)
			y = BackImgHeight - rect.bottom;

		DestPt1.x += x;
		DestPt1.y += y;
		rect.left += x;
		rect.top += y;
		rect.right += x;
		rect.bottom += y;
		float objectW = DestROI.width();
		float objectH = DestROI.height();
		CenterPT.x  += ( BackImgWidth - previousWidth) / 2.0f;
		CenterPT.y += ( BackImgHeight - previousHeight) / 2.0f;
        
		// The pivot becomes the shifted box centre; DestPt1 un-rotated about it gives DestROI's
		// new top-left.
		CenterPT.x = (rect.left + rect.right)/2;
		CenterPT.y = (rect.top + rect.bottom)/2;

		PointF pt = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
		DestROI.left = pt.x;
		DestROI.top =  pt.y;
		DestROI.right = pt.x + objectW;
		DestROI.bottom = pt.y + objectH;

	}

	/**
	 * Scales the four rotated corners about CenterPT along the screen axes with an android Matrix.
	 * DestROI is then recovered by un-rotating the new top-left and bottom-right corners. DestPt2
	 * and DestPt4 are scaled too but are not used to rebuild DestROI.
	 */
	public void resizeObject(float scaleW, float scaleH) {
		float[] newDestPt1 = new float[2];
		float[] newDestPt2 = new float[2];
		float[] newDestPt3 = new float[2];
		float[] newDestPt4 = new float[2];
		Matrix transform = new Matrix();
		float[] point1 = new float[2];
		float[] point2 = new float[2];
		float[] point3 = new float[2];
		float[] point4 = new float[2];
		PointF pt1;
		PointF pt3;

		point1[0] = DestPt1.x;
		point1[1] = DestPt1.y;
		point2[0] = DestPt2.x;
		point2[1] = DestPt2.y;
		point3[0] = DestPt3.x;
		point3[1] = DestPt3.y;
		point4[0] = DestPt4.x;
		point4[1] = DestPt4.y;

		transform.postScale(scaleW, scaleH, CenterPT.x, CenterPT.y);
		transform.mapPoints(newDestPt1, point1);
		transform.mapPoints(newDestPt2, point2);
		transform.mapPoints(newDestPt3, point3);
		transform.mapPoints(newDestPt4, point4);
		
		DestPt1.set(newDestPt1[0], newDestPt1[1]);
		DestPt2.set(newDestPt2[0], newDestPt2[1]);
		DestPt3.set(newDestPt3[0], newDestPt3[1]);
		DestPt4.set(newDestPt4[0], newDestPt4[1]);
		
		pt1 = GetRotationPoint(DestPt1, -Angle, CenterPT.x, CenterPT.y);
		pt3 = GetRotationPoint(DestPt3, -Angle, CenterPT.x, CenterPT.y);
		DestROI.left = pt1.x;
		DestROI.right = pt3.x - 1;
		DestROI.top = pt1.y;
		DestROI.bottom = pt3.y-1;
	}
	
	public void setText(String text) {
		textObj = text;
	}
	
	public String getText() {
		return textObj;
	}
}

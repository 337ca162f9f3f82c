package com.sec.android.mimage.photoretouching.multigrid.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.Core.ImageData;
import com.sec.android.mimage.photoretouching.Core.RectController;
import com.sec.android.mimage.photoretouching.multigrid.MultiGridSrcItem;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Floating copy of a source item used while dragging or animating. mSrcRect is the area taken from
 * the original bitmap; mDrawRect is where it lands on the canvas.
 */
public class MultigridDragObject extends RectController {
	
	public final static int ALPHA_VAL = 200;
	private final static int ROUND_POS = 1000;
	private MultiGridSrcItem mOrgItem = null;
	private Rect mSrcRect = null;
	private RectF mDrawRect = null;
	private Bitmap mOrgImg = null;
	private Paint mAlphaPaint = null;
	private int mStartIndex = -1;
	
	public MultigridDragObject(Context context, ImageData InputImange, MultiGridSrcItem multiGridSrcItem, boolean applyAlpha) {
		super(context, InputImange, 2, false);
		mOrgItem = multiGridSrcItem;
		mSrcRect = new Rect();
		if(mSrcRect != null)
			mSrcRect.set(mOrgItem.getmDrawRect());
		
		mDrawRect = new RectF();
		setOrgImg(applyAlpha);
	}

	private void setOrgImg(boolean applyAlpha) {
		mOrgImg = mOrgItem.getOrgImage();
		mAlphaPaint=  new Paint();
		// The paint starts at ALPHA_VAL whatever applyAlpha says.
		mAlphaPaint.setAlpha(ALPHA_VAL);
	}

	/**
	 * Destroys the wrapped item as well and recycles the bitmap. Afterwards getOriWidth and
	 * getFaceRect return 0 and null.
	 */
	@Override
	public void destroy() {
		if(mOrgItem != null) {
			mOrgItem.destroy();
			}
		mOrgItem = null;
		QuramUtil.recycleBitmap(mOrgImg);
		mOrgImg = null;
		super.destroy();
	}

	/* set DrawRect centered on the given point, with the size of posOnCanvas */
	public int InitMoveObject(float x, float y, RectF posOnCanvas){
		setDrawRect(x,y,posOnCanvas);
		return super.InitMoveObject(x,y);
	}
	
	/**
	 * Centers a rect of posOnCanvas's size on (x, y). For example, (100, 50) with a 40x20 rect
	 * gives (80, 40, 120, 60). All arguments are computed before set, so mDrawRect may be passed
	 * as its own size.
	 */
	public void setDrawRect(float x,float y, RectF posOnCanvas) {
		mDrawRect.set(x - posOnCanvas.width() / 2.0f, y- posOnCanvas.height() / 2.0f,x +posOnCanvas.width() / 2.0f,y +posOnCanvas.height() / 2.0f);
	}

	/**
	 * StartMoveObject method is executed when Object moves.
	 * @param x : new center X coordinate
	 * @param y : new center Y coordinate
	 * 
	 */	
	public void StartMoveObject(float x, float y) {
		// Passing mDrawRect keeps the current size and only moves the center.
		setDrawRect(x,y,mDrawRect);
		
		super.StartMoveObject(x, y);
	}
	/**
	 * setDrawRect method is used to set DrawRect
	 */	
	public void setDrawRect() {
		setDrawRect(mDrawRect.centerX(), mDrawRect.centerY(),mDrawRect);
	}
	
	/**
	 * resizes the draw rect around its current center and updates the source rect
	 * @param objectRect : rect whose size is applied to the draw rect
	 * @param srcRect : new source rect of the original item
	 * 
	 */	
	public void changeRectSize(RectF objectRect, Rect srcRect) {
		// Keeps the current center. The source rect is read back from the item, so mSrcRect holds
		// whatever the item stored.
		if(objectRect != null && srcRect != null) {
			setDrawRect(mDrawRect.centerX(), mDrawRect.centerY(),objectRect);
			if(mOrgItem == null)
				return;
			if(mSrcRect !=null) {
				mOrgItem.setmDrawRect(srcRect);
				mSrcRect.set(mOrgItem.getmDrawRect());
			}
		} else {
			QuramUtil.LogE(getClass().toString() + " : changeRectSize : objectRect is null");	
		}
	}
	
	/**
	 * getDefaultSrcRect method returns SrcRect of current object
	 * @return returns SrcRect of current object
	 */	
	public RectF getDefaultSrcRect(){
		mOrgItem.setOrgImage();
		return new RectF(mOrgItem.getmDrawRect());
	}
	
	/**
	 * EndMoveObject method is executed when the move of the object ends.
	 */	
	public void EndMoveObject() {
		super.EndMoveObject();
	}
	
	/**
	 * setStartIndex method sets start index of bitmap
	 */	
	public int setStartIndex(int index){
		mStartIndex = index;
		return mStartIndex;
	}
	
	/**
	 * getStartIndex method returns start index of bitmap
	 */	
	public int getStartIndex(){
		return mStartIndex;
	}
	
	/**
	 * getDrawRect method returns DrawRect Object  
	 */	
	public RectF getDrawRect(){
		// Returns a copy, so callers cannot change the internal rect.
		return new RectF(mDrawRect);
	}
	
	/**
	 * getSrcRect method returns SrcRect object 
	 */	
	public RectF getSrcRect(){
		return new RectF(mSrcRect);
	}
	
	/**
	 * getOriWidth method returns width value of origin bitmap 
	 */	
	public int getOriWidth() {
		return mOrgItem != null ? mOrgItem.getOrgWidth() : 0;
	}
	
	/**
	 * getFaceRect method returns the face rect of the original item, or null
	 */	
	public Rect getFaceRect() {
		return mOrgItem != null ? mOrgItem.getFaceRect() : null;
	}
	
	/**
	 * getOriHeight method returns height value of origin bitmap 
	 */	
	public int getOriHeight() {		
		return mOrgItem != null ? mOrgItem.getOrgHeight() : 0;
	}	

	/**
	 * drawObject method draws the bitmap from srcRect into the draw rect
	 * with the given alpha.
	 */	
	public void drawObject(Canvas canvas, int alpha)
	{
		if((mOrgImg == null) || (canvas == null)) 			// nothing to draw without bitmap or canvas
			return;
		// The alpha stays on the shared paint and is reused by drawObject(Canvas) and
		// drawEmptyImage.
		mAlphaPaint.setAlpha(alpha);
		canvas.drawBitmap(mOrgImg, mSrcRect, mDrawRect, mAlphaPaint);
	}	
	
	/**
	 * drawEmptyImage method fills the draw rect with black and draws the bitmap centered in it.
	 */
	public void drawEmptyImage(Canvas canvas) {
		// The bitmap is drawn at its own size, centered and not scaled. For example, a draw rect
		// from 0 to 300 with W = 100 puts the left edge at 100.
		if(mOrgImg == null)
			return;
		int W=mOrgImg.getWidth();
		int H=mOrgImg.getHeight();
		mAlphaPaint.setColor(Color.BLACK);	
		
		if(canvas == null)
			return;
		
		canvas.drawRect(mDrawRect, mAlphaPaint);
		canvas.drawBitmap(mOrgImg,(mDrawRect.left+mDrawRect.right)/2-W/2,(mDrawRect.top+mDrawRect.bottom)/2-H/2,mAlphaPaint);
	}
	
	/**
	 * drawObject method draws the bitmap from srcRect into the draw rect with the current paint.
	 */	
	public void drawObject(Canvas canvas) {
		if((mOrgImg == null) || (canvas == null)) 						// nothing to draw without bitmap or canvas
			return;
		canvas.drawBitmap(mOrgImg, mSrcRect, mDrawRect, mAlphaPaint);
	}

	/**
	 * getUri method returns URI value of bitmap to draw 
	 */	
	public Uri getUri() {
		// Returns null whenever there is no bitmap, even if the item has a uri.
		if(mOrgImg == null)
			return null;
		
		return mOrgItem.getUri();
	}
}

/*
 * Keeps the resize rectangle centred over the preview and holds a copy of the preview bitmap that
 * ResizeEffect draws inside it. Hit-testing and dragging come from RectController; this class
 * recentres the rectangle for a scale and snaps it to full size when a drag makes it wider than
 * the preview.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ResizeRect extends RectController  {

	public static final float START_SCALE_FACTOR = 0.75f;
	private Bitmap mOrgObjectBmp = null;
	private float mScale = 1.0f;
	
	public ResizeRect(Context context, ImageData imgData, int boundaryType, boolean freeRect) {
		
		super(context, imgData, 2, false);

		int w = mImageData.getPreviewWidth();
		int h = mImageData.getPreviewHeight();
		int x_center = w / 2;
		int y_center = h / 2;

		int objWidth = mImageData.getPreviewWidth();
		int objHeight = mImageData.getPreviewHeight();
		mOrgObjectBmp = mImageData.getPreviewBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Rect roi = new Rect();
		// Inclusive right and bottom: a 1000x800 preview gives left 125, right 874, top 100,
		// bottom 699.
		int roiWidth = (int) (objWidth * START_SCALE_FACTOR);
		int roiHeight = (int) (objHeight * START_SCALE_FACTOR);
		
		roi.left = x_center - roiWidth / 2;
		roi.right = roi.left + roiWidth - 1;
		roi.top = y_center - roiHeight / 2;
		roi.bottom = roi.top + roiHeight - 1;		
		
		setRectRoi(roi);
		setRightTopRotate(false);
		setCheckBoundary(true);
		setCustomMinSize(0.1f);

		limit = 1000;
	}

	public void destory() {
		mOrgObjectBmp = QuramUtil.recycleBitmap(mOrgObjectBmp);
		super.destroy();
	}
	
	/**
	 * Scale 0.5 on a 1000x800 preview gives 250,200 to 750,600; the corners are passed clockwise
	 * from top-left with the current centre and angle.
	 */
	public void setResizeScale(float scale) {
		mScale = scale;
		int originalWidth = mImageData.getPreviewWidth();
		int originalHeight = mImageData.getPreviewHeight();

		float tempWidth = originalWidth * scale;
		float tempHeight = originalHeight * scale;
		
		RectF roiPoint = new RectF();

		roiPoint.left = (originalWidth - tempWidth)/2;
		roiPoint.top = (originalHeight - tempHeight)/2;
		roiPoint.right = roiPoint.left + tempWidth;
		roiPoint.bottom= roiPoint.top + tempHeight;
		
		PointF dpt1 = new PointF(roiPoint.left,roiPoint.top);
		PointF dpt2 = new PointF(roiPoint.right,roiPoint.top);
		PointF dpt3 = new PointF(roiPoint.right,roiPoint.bottom);
		PointF dpt4 = new PointF(roiPoint.left,roiPoint .bottom);		
		super.setOrgDestROI(roiPoint, getOriginalCenter(), dpt1, dpt2, dpt3, dpt4, getAngle());
	}
	
	public Bitmap getObjectBitmap() {
		return mOrgObjectBmp;
	}
	public void run_blending_org() {
		
	}
	
	public int InitMoveObject( float x, float y) {
	
		return super.InitMoveObject(x, y);
	}
	
	public void StartMoveObject( float x, float y) {
	
		super.StartMoveObject(x, y);	

		// Snaps to the full preview once the ROI is wider than it.
		if (mImageData.getPreviewWidth() != 0 && getDrawROI().width() / mImageData.getPreviewWidth() > 1) {
			setResizeScale(1);
		}
	}
	
	public void EndMoveObject(){

		super.EndMoveObject();
	}
	
	/**
	 * Last value passed to setResizeScale, 1.0 before any call.
	 */
	public float getScale() {
		return mScale;
	}
	
	
}

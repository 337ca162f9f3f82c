/*
 * Places a label bitmap as a box managed by RectController and draws it, rotated by the
 * controller's angle, into a preview or original bitmap. The constructor sizes the bitmap against
 * the preview, centres it, sets the ROI and sets the minimum and maximum box sizes.
 * updateLabelBitmap swaps the bitmap and re-centres it at its own pixel size. The two apply
 * methods scale the bitmap to the current ROI before drawing. applyOriginal first divides the
 * preview-space ROI and pivot by the original-to-preview ratio.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class Label extends RectController {
	private static final float LABELSCALEWEIGHT = 1.5f;

	private int mCurrentResId = 0;
	private int mZOrder = 0;

	public Label() {
	}

	public Label(Context context, ImageData imgData, int resId, int zOrder, int boundaryType, boolean freeRect, Bitmap labelBitmap, int handlerMaxSize) {
		super(context, imgData, boundaryType, freeRect);
		mCurrentResId = resId;
		mZOrder = zOrder;

		int orgviewWidth = imgData.getOrgPreviewWidth();
		int orgviewHeight = imgData.getOrgPreviewHeight();
		int previewWidth = imgData.getPreviewWidth();
		int previewHeight = imgData.getPreviewHeight();
		// An empty preview returns before the bitmap is stored, so OrgObjectBmp stays null and
		// both apply methods skip drawing.
		if(0 == previewWidth || 0 == previewHeight) {
			return;
		}
		// Mean of the width and height preview ratios, used to scale handler-based sizes; preview
		// 500x400 against an original preview of 1000x800 gives (0.5+0.5)/2 = 0.5.
		float aveScale = ((float)previewWidth/orgviewWidth + (float)previewHeight/orgviewHeight)/2;
		int x_center, y_center;

		x_center = previewWidth / 2;
		y_center = previewHeight / 2;
		// get size of object
		OrgObjectBmp = labelBitmap;
		int ObjectWidth = OrgObjectBmp.getWidth();
		int ObjectHeight = OrgObjectBmp.getHeight();

		QuramUtil.LogD("bigheadk, ObjectWidth = " + ObjectWidth);
		QuramUtil.LogD("bigheadk, ObjectHeight = " + ObjectHeight);

		// Aspect ratio, kept when either dimension is clamped below; a 1200x300 bitmap gives 4.
		float tmpScale = (float)ObjectWidth / ObjectHeight;

		// A bitmap at least as wide as the preview is cut to 70% of its width; at preview width
		// 1000, 1200x300 becomes 700x175.
		if (ObjectWidth >= previewWidth) {
			ObjectWidth = (int)(previewWidth*0.7f);
			ObjectHeight = (int) (ObjectWidth / tmpScale);
		}

		// Boxes shorter than the scaled handler size are enlarged so the handles fit; with handler
		// 60 and aveScale 1, a height of 175 stays.
		if (ObjectHeight < handlerMaxSize*aveScale) {
			ObjectHeight = (int)(handlerMaxSize*aveScale);
			ObjectWidth = (int) (ObjectHeight * tmpScale);
		}

		Rect tmpRect = new Rect();
		// get bounding for paste in center
		tmpRect.left = x_center - ObjectWidth / 2;
		// Right and bottom are inclusive edges, hence the -1; a preview centre of 500x400 with
		// 700x175 gives 150..849 by 313..487.
		tmpRect.right = tmpRect.left + ObjectWidth - 1;
		tmpRect.top = y_center - ObjectHeight / 2;
		tmpRect.bottom = tmpRect.top + ObjectHeight - 1;

		setRectRoi(tmpRect);

		Matrix matrix = mImageData.getViewTransformMatrix();
		float[] value = new float[9];
		matrix.getValues(value);
		float orientationScale = 1.0f;
		if (mImageData.getPreviewWidth() >= mImageData.getPreviewHeight()) {
		}

		// The box may grow to 1.5 times its larger side, e.g. 700 * 1.5 = 1050.
		int maxSize = (int)(Math.max(ObjectWidth, ObjectHeight)* LABELSCALEWEIGHT *orientationScale);
		// The box may not shrink below the larger of the handler size and 17dp, scaled by
		// aveScale.
		int minSize = (int)((Math.max(handlerMaxSize , QuramUtil.getDpToPixel(context,17))*aveScale));
		setMaximumSize(maxSize);
		setMinimumSize(minSize);
	}

	/**
	 * Only the resource id and z-order are copied; the bitmap and the geometry are left as they
	 * are.
	 */
	public void copy(Label source) {
		if (source != null) {
			mCurrentResId = source.mCurrentResId;
			mZOrder = source.mZOrder;
		}
	}

	public void updateLabelBitmap(ImageData imgData, Bitmap labelBitmap) {
		OrgObjectBmp = labelBitmap;
		int ObjectWidth = OrgObjectBmp.getWidth();
		int ObjectHeight = OrgObjectBmp.getHeight();
		int x_center = imgData.getPreviewWidth() / 2;
		int y_center = imgData.getPreviewHeight() / 2;
		Rect tmpRect = new Rect();
		// get bounding for paste in center
		tmpRect.left = x_center - ObjectWidth / 2;
		tmpRect.right = tmpRect.left + ObjectWidth - 1;
		tmpRect.top = y_center - ObjectHeight / 2;
		tmpRect.bottom = tmpRect.top + ObjectHeight - 1;
		setRectRoi(tmpRect);
	}

	/**
	 * Recycles the label bitmap before the controller's own teardown.
	 */
	public void destory() {
		OrgObjectBmp = QuramUtil.recycleBitmap(OrgObjectBmp);
		super.destroy();
	}

	public void setZOrder(int idx) {
		mZOrder = idx;
	}

	@Override
	public void setOrgDestROI(RectF roi, PointF ptCenter,PointF pt1, PointF pt2, PointF pt3, PointF pt4,
	        int rotationAngle) {
	    super.setOrgDestROI(roi, ptCenter, pt1, pt2, pt3, pt4,rotationAngle);
	}

	public int getCurrentResId() {
		return mCurrentResId;
	}

	public int getAngle() {
		return mAngle;
	}

	public int getZOrder() {
		return mZOrder;
	}

	public Bitmap GetObjectBitmap() {
		return OrgObjectBmp;
	}

	public RectF getDrawBdry() {
		return getDrawROI();
	}

	public RectF getOrgDestROI() {
		return mOriginalROI;
	}

	/**
	 * getCenterPT excludes the preview padding, so the padding is added to get the point
	 * LabelEffect maps through the view transform when drawing.
	 */
	public PointF getDrawCenterPT() {
		PointF pt = new PointF();
		pt.x = super.getCenterPT().x + mImageData.getPreviewPaddingX();
		pt.y = super.getCenterPT().y + mImageData.getPreviewPaddingY();

		return pt;
	}
	private Bitmap OrgObjectBmp;

	public void applyOriginal(Bitmap bitmap) {
		// ROI and pivot are in preview pixels, so dividing by this ratio maps them to original
		// pixels; at ratio 0.25, a left of 150 becomes 600.
		float scale = mImageData.getOriginalToPreviewRatio();
		RectF tmpRect = getRoi();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);

		tmpRect.left /= scale;
		tmpRect.top /= scale;
		tmpRect.right /= scale;
		tmpRect.bottom /= scale;
		Canvas canvas = new Canvas(bitmap);

		Bitmap Objectbmp = GetObjectBitmap();
		if (Objectbmp != null) {
		    canvas.save();
			// The rotation pivot is scaled the same way, so the label turns about its own centre
			// in the original.
			canvas.rotate(getAngle(), getCenterPT().x / scale
					, getCenterPT().y / scale);
			int width = Objectbmp.getWidth();
			int height = Objectbmp.getHeight();
			int resizeWidth = (int)tmpRect.width();
			int resizeHeight = (int)tmpRect.height();

			// Stretches the bitmap to fill the ROI on each axis separately; a 700-wide bitmap in a
			// 600-wide ROI gives 0.857.
			float scaleWidth = ((float)resizeWidth) / width;
			float scaleHeight = ((float)resizeHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postTranslate(tmpRect.left, tmpRect.top);
			// At width and height ratios of exactly 1 the bitmap is drawn unscaled at the ROI corner.
			// Otherwise it is scaled first, then translated.
			if(scaleWidth != 1 || scaleHeight != 1)
				canvas.drawBitmap(Objectbmp, matrix, paint);
			else
			    canvas.drawBitmap(Objectbmp, tmpRect.left, tmpRect.top, paint);

			canvas.restore();
			canvas = null;
		}
	}

	/**
	 * Same drawing as applyOriginal but in preview pixels, with no ratio applied.
	 */
	public void applyPreview(Bitmap bitmap) {
		RectF tmpRect = getRoi();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);

		Canvas canvas = new Canvas(bitmap);

		Bitmap Objectbmp = GetObjectBitmap();
		if (Objectbmp != null) {
		    canvas.save();
			canvas.rotate(getAngle(), getCenterPT().x, getCenterPT().y);
			int width = Objectbmp.getWidth();
			int height = Objectbmp.getHeight();

			int resizeWidth = (int)tmpRect.width();
			int resizeHeight = (int)tmpRect.height();

			float scaleWidth = ((float) resizeWidth) / width;
			float scaleHeight = ((float) resizeHeight) / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postTranslate(tmpRect.left, tmpRect.top);
			if(scaleWidth != 1 || scaleHeight != 1)
				canvas.drawBitmap(Objectbmp, matrix, paint);
			else {
			    canvas.drawBitmap(Objectbmp, tmpRect.left, tmpRect.top, paint);
			    canvas.restore();
			}

			canvas = null;
		}
	}

	/**
	 * Returns the controller's touch type; LabelEffect treats 0 as a miss, 1 or more as a hit and
	 * 6 as the delete handle.
	 */
	public int InitMoveObject(float x, float y) {
		return super.InitMoveObject(x, y);
	}

	public void StartMoveObject(float x, float y)
	{
		super.StartMoveObject(x, y);
	}

	public void EndMoveObject() {
		super.EndMoveObject();

	}
}

/*
 * A movable bitmap sticker built on RectController. The constructor shrinks the bitmap to the GL
 * renderer limit, centres the first region on the preview, and sets a maximum size from the
 * preview and view transform. applyPreview draws the sticker at its current region and angle in
 * preview coordinates. applyOriginal draws the same placement on the full-resolution bitmap by
 * dividing by the original-to-preview ratio. The sticker holds OrgObjectBmp and releases it in
 * destory; copy takes over only the resource id and z-order.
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

import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ImageSticker extends RectController {
	/**
	 * Changed only through copy in this class and read by getCurrentResId.
	 */
	private int mCurrentResId = 0;
	private int mZOrder = 0;
	private Bitmap OrgObjectBmp;

	public ImageSticker () {
		super();
	}

	/**
	 * bitmap must be non-null, since OrgObjectBmp is read without a check below. When it is
	 * scaled, the passed bitmap is recycled; otherwise it becomes OrgObjectBmp itself. roi
	 * supplies only a width and height, and the region is always centred.
	 */
	public ImageSticker(Context context, ImageData imgData, Bitmap bitmap, int zOrder, int boundary_range, boolean freeTransform, Rect roi) {
		super(context, imgData, boundary_range, freeTransform);

		mZOrder = zOrder;
		int x_center = imgData.getPreviewWidth() / 2;
		int y_center = imgData.getPreviewHeight() / 2;

		if (mImageData != null) {
			Matrix viewTransform = mImageData.getViewTransformMatrix();
			Matrix invertMatrix = new Matrix();
			float[] val = new float[9];
			viewTransform.invert(invertMatrix);
			invertMatrix.getValues(val);

			if (bitmap != null) {
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();

				int rendererMaxSize = QuramUtil.getGLRendererMaxSize();
				// Resizes only when a side is over the limit; a reported limit of 0 skips the
				// resize.
				if (bitmap.getWidth() > rendererMaxSize || bitmap.getHeight() > rendererMaxSize) {
                    if (rendererMaxSize != 0) {

                        int[] bitmapSize = limitBitmapRendererSize(bitmap, rendererMaxSize);
                        bitmapWidth = bitmapSize[0];
                        bitmapHeight = bitmapSize[1];
                    }
				}

				// Unchanged dimensions mean no scaled copy is needed.
				if (bitmap.getWidth() == bitmapWidth && bitmap.getHeight() == bitmapHeight) {
					OrgObjectBmp = bitmap;
				} else {
					OrgObjectBmp = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
					bitmap.recycle();
				}
			}

		}

		int ObjectWidth = OrgObjectBmp.getWidth();
		int ObjectHeight = OrgObjectBmp.getHeight();
		if (roi != null) {
			ObjectWidth = roi.width();
			ObjectHeight = roi.height();
		}

		Rect Sroi = new Rect();
		// Right and bottom are inclusive: width 100 centred at x 200 gives left 150 and right 249.
		Sroi.left = x_center - ObjectWidth/2;
		Sroi.right = Sroi.left + ObjectWidth - 1;
		Sroi.top = y_center - ObjectHeight/2;
		Sroi.bottom = Sroi.top + ObjectHeight - 1;
		setRectRoi(Sroi);

		float maxScale = 0.8f;

		//translate to view size
		Matrix viewTransformMatrix = mImageData.getViewTransformMatrix();
		float[] val = new float[9];
		viewTransformMatrix.getValues(val);
		// The larger of the matrix's two scale entries stands for the current view zoom.
		float viewTransScale = Math.max(val[Matrix.MSCALE_X], val[Matrix.MSCALE_Y]);

		// A 1600x900 preview is landscape, giving a scale of about 1.78, but the scale drops back
		// to 1 when the preview's orientation matches ViewStatus.isLandscape.
		boolean isImageLandscape = mImageData.getPreviewWidth() >= mImageData.getPreviewHeight() ? true : false;
		float orientationScale = 1.0f;
		if (isImageLandscape) {
			if (mImageData.getPreviewHeight() != 0) orientationScale = (float) mImageData.getPreviewWidth() / (float) mImageData.getPreviewHeight();
		} else {
			if (mImageData.getPreviewWidth() != 0) orientationScale = (float) mImageData.getPreviewHeight() / (float) mImageData.getPreviewWidth();
		}
		if (isImageLandscape == ViewStatus.isLandscape()) orientationScale = 1.0f;

		// Example: a 1600x900 preview, view scale 0.5 and matching orientation give 1600 * 0.8 *
		// 0.5 = 640.
		int maxSize = (int) ((Math.max(imgData.getPreviewWidth(), imgData.getPreviewHeight()) * maxScale * (viewTransScale * orientationScale)));
		setMaximumSize(maxSize);
		setCustomMinSize(0.1f);
	}

	/**
	 * Copies only the resource id and z-order, not the bitmap or geometry; a null argument is
	 * ignored.
	 */
	public void copy(ImageSticker sticker) {
		QuramUtil.LogD("JW sticker=" + sticker);
		if (sticker != null) {
			mCurrentResId = sticker.mCurrentResId;
			mZOrder = sticker.mZOrder;
		}
	}

	/**
	 * Frees the sticker bitmap, keeping whatever recycleBitmap returns in the field, then runs the
	 * base cleanup.
	 */
	public void destory() {
		OrgObjectBmp = QuramUtil.recycleBitmap(OrgObjectBmp);
		super.destroy();
	}

	public void setZOrder(int idx) {
		mZOrder = idx;
	}

	@Override
	public void setOrgDestROI(RectF roiPoint, PointF mOrgCenterPt, PointF mOrgDestPt1, PointF mOrgDestPt2, PointF mOrgDestPt3, PointF mOrgDestPt4, int angle) {
		super.setOrgDestROI(roiPoint, mOrgCenterPt, mOrgDestPt1, mOrgDestPt2, mOrgDestPt3, mOrgDestPt4, angle);
	}

	public int getCurrentResId() {
		return mCurrentResId;
	}
	@Override
	public int getAngle()
	{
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

	public RectF getOrgDestROI()
	{
		return mOriginalROI;
	}
	/**
	 * Adds the preview padding to the controller's centre to give drawing coordinates.
	 */
	public PointF getDrawCenterPT() {
		PointF ret = new PointF();
		ret.x = super.getCenterPT().x + mImageData.getPreviewPaddingX();
		ret.y = super.getCenterPT().y + mImageData.getPreviewPaddingY();
		return ret;
	}

    /**
     * Scales down while keeping the aspect ratio: 4000x2000 with a limit of 2048 gives 2048x1024.
     * The height check runs second, so 1000x5000 gives 409x2048. Returns null for a null or
     * recycled bitmap.
     */
    private int[] limitBitmapRendererSize(Bitmap bitmap, int rendererMaxSize) {
        int[] bitmapSize = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmapSize = new int[2];
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapWidth > rendererMaxSize) {
                float ratio = (float)bitmapWidth/(float)bitmapHeight;
                bitmapWidth = rendererMaxSize;
                bitmapHeight = (int)((float)bitmapWidth / ratio);
            }
            if (bitmapHeight > rendererMaxSize) {
                float ratio = (float)bitmapWidth/(float)bitmapHeight;
                bitmapHeight = rendererMaxSize;
                bitmapWidth = (int)((float)bitmapHeight * ratio);
            }
            bitmapSize[0] = bitmapWidth;
            bitmapSize[1] = bitmapHeight;
        }
        return bitmapSize;
    }

	public void applyOriginal(Bitmap originalBitmap) {
		float scale = mImageData.getOriginalToPreviewRatio();
		RectF rectRoi = getRoi();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // Divides preview coordinates by the ratio to map them onto the original: with a ratio of
        // 0.25, a left edge of 100 becomes 400.
        rectRoi.left /= scale;
        rectRoi.top /= scale;
        rectRoi.right /= scale;
        rectRoi.bottom /= scale;

		Canvas canvas = new Canvas(originalBitmap);

		if(GetObjectBitmap() != null)
		{
            canvas.save();
            // Rotates about the sticker centre, scaled the same way, and save/restore limits the
            // rotation to this draw.
            canvas.rotate(getAngle(), getCenterPT().x/scale, getCenterPT().y/scale);

            int width = GetObjectBitmap().getWidth();
            int height = GetObjectBitmap().getHeight();
            // Truncated to int, so the drawn size can be up to one pixel smaller than the region.
            int resizeWidth = (int)rectRoi.width();
            int resizeHeight = (int)rectRoi.height();

            // calculate the scale
            float scaleWidth = ((float) resizeWidth) / width;
            float scaleHeight = ((float) resizeHeight) / height;
            // create a matrix for the manipulation
            Matrix matrix = new Matrix();

            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight);

            // Scaling is applied about the origin first, then the translation moves the bitmap to
            // the region's top-left corner.
            matrix.postTranslate(rectRoi.left,rectRoi.top);

            // At exactly 1:1 the matrix is skipped and the bitmap is drawn at the offset, with the
            // same result.
            if(scaleWidth != 1.0f || scaleHeight != 1.0f)
                canvas.drawBitmap(GetObjectBitmap(), matrix, paint);
            else
                canvas.drawBitmap(GetObjectBitmap(),rectRoi.left,rectRoi.top,paint);

            canvas.restore();
		}
	}

	/**
	 * Same steps as applyOriginal, but in preview coordinates with no ratio.
	 */
	public void applyPreview(Bitmap preview) {
		RectF rectRoi = getRoi();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

		Canvas canvas = new Canvas(preview);

		if(GetObjectBitmap() != null)
		{
            canvas.save();
            canvas.rotate(getAngle(), getCenterPT().x, getCenterPT().y);

            int width = GetObjectBitmap().getWidth();
            int height = GetObjectBitmap().getHeight();
            int resizeWidth = (int)rectRoi.width();
            int resizeHeight = (int)rectRoi.height();

            // calculate the scale
            float scaleWidth = ((float) resizeWidth) / width;
            float scaleHeight = ((float) resizeHeight) / height;
            // create a matrix for the manipulation
            Matrix matrix = new Matrix();

            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight);

            matrix.postTranslate(rectRoi.left,rectRoi.top);

            if(scaleWidth != 1.0f || scaleHeight != 1.0f)
                canvas.drawBitmap(GetObjectBitmap(), matrix, paint);
            else
                canvas.drawBitmap(GetObjectBitmap(),rectRoi.left,rectRoi.top,paint);

            canvas.restore();
		}
	}

	@Override
	public int InitMoveObject(float x, float y) {
		return super.InitMoveObject(x, y);
	}

	@Override
	public void StartMoveObject(float x, float y) {
		super.StartMoveObject(x, y);
	}

	@Override
	public void EndMoveObject() {
		super.EndMoveObject();
	}
}

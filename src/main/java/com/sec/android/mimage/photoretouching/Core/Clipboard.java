/*
 * Loads an image file as a movable pasted object and fits its on-screen box inside the preview.
 * The constructor decodes the file with down-sampling and turns it upright for a 90, 180 or 270
 * degree reading. It keeps two bitmaps: the full decoded one in OrgObjectBmp and a half-scale copy
 * in mPreviewBmp. It then centres a size-limited ROI on the preview. setDestROI and setOrgDestROI
 * move that ROI and recompute its four rotated corners. applyPreview paints the half-scale copy
 * onto a preview bitmap, and applyOriginal paints the full bitmap onto an original-resolution
 * bitmap, mapping preview coordinates back through the original-to-preview ratio.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class Clipboard extends RectController {

	private Bitmap RotateObjectBmp;
	private Bitmap OrgObjectBmp;
	private Bitmap mPreviewBmp = null;
	private String mCurrentResPath = null;// Recent used Image Path
	/**
	 * Paint order: ClipboardEffect.applyOriginal draws this object on the pass whose loop index
	 * equals this value, so higher values land on top.
	 */
	private int mZOrder = 0;
	private int mMyIndex = -1;
	
	boolean bApply;

	/**
	 * The ROI size comes from srcroi's size and the preview size, not from the w and h parameters,
	 * which are only logged.
	 */
	public Clipboard(Context context, Rect srcroi, int w, int h, ImageData imgData, String displaypath, int nZOrder, int type, boolean small) {
	
		super(context, imgData, type, small);
		mZOrder = nZOrder;
		mMyIndex = nZOrder;
		mCurrentResPath = displaypath;
		OrgObjectBmp = null;
		// Calculated from the mPreviewWidth and mPreviewHeight fields, because the locals of the
		// same name are only declared further down.
		minValueForClipboard =  calcMinValueForClipboard();
		setCustomMinSize(0.1f);
		
		boolean resetRoi = true;
		
		int mPreviewWidth = mImageData.getPreviewWidth();
		int mPreviewHeight = mImageData.getPreviewHeight();
		int x_center = mPreviewWidth / 2;
		int y_center = mPreviewHeight / 2;
		BitmapFactory.Options opt = new BitmapFactory.Options();

		int objWidth = opt.outWidth = srcroi.width();
		int objHeight = opt.outHeight = srcroi.height();
		// If either side is below the minimum, the size becomes a square of that minimum and the
		// source aspect is dropped. For example, a 1080x1920 preview gives a minimum of 180, so a
		// 120x300 source becomes 180x180.
		if (objWidth <minValueForClipboard || objHeight< minValueForClipboard) {
			objWidth =objHeight =  minValueForClipboard;
		}
		float maxRatio = 0.75f;
		// Caps the object at 75% of the longer preview side, for example 1440 for a 1080x1920
		// preview.
		int maximumSize = (int)((Math.max(mPreviewWidth, mPreviewHeight))* maxRatio); 
		setMaximumSize(maximumSize);
		float objScale = (float)srcroi.width()/srcroi.height();

		// Wide or square sources are fitted by width first, then by height. Example: preview
		// 1000x800 and source 900x300 (scale 3). The width passes 750, so it becomes 750 and the
		// height becomes 250. 300 is below 600, so the height check changes nothing.
		if (srcroi.width() >= srcroi.height()) {
			if (srcroi.width() >= mPreviewWidth*maxRatio) {
				objWidth =(int)(mPreviewWidth*maxRatio);
				objHeight = (int)(objWidth / objScale);
			}
			if (srcroi.height() >= mPreviewHeight*maxRatio) {
				objHeight =(int)(mPreviewHeight*maxRatio);
				objWidth = (int)(objHeight * objScale);
				// If fitting the height still leaves the width at or past the limit, the width is
				// set to the limit and the height is derived from it.
				if (objWidth >= mPreviewWidth*maxRatio) {
					objWidth =(int)(mPreviewWidth*maxRatio);
					objHeight = (int)(objWidth / objScale);
				}
			}
		} else {
			if (srcroi.height() >= mPreviewHeight*maxRatio) {
				objHeight =(int)(mPreviewHeight*maxRatio);
				objWidth = (int)(objHeight * objScale);
				}
			if (srcroi.width() >= mPreviewWidth*maxRatio) {
				objWidth =(int)(mPreviewWidth*maxRatio);
				objHeight = (int)(objWidth / objScale);
				if (objHeight >= mPreviewHeight*maxRatio) {
					objHeight =(int)(objHeight*maxRatio);
					objWidth = (int)(objHeight * objScale);
				}
			}
		}
		
		// Decodes bounds only, which fills outWidth and outHeight with the file's real size. The
		// sample size is chosen from that before the real decode.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(displaypath, opt);
		opt.inSampleSize = calculateInSampleSize(opt, 2000, 2000);
		opt.inJustDecodeBounds = false;
		QuramUtil.LogD("mh, "+w+", "+h+", "+objWidth+", "+objHeight);
		OrgObjectBmp = BitmapFactory.decodeFile(displaypath, opt);
		Matrix matrix = new Matrix();
		int rotateDegree = QuramUtil.getRotateDegree(displaypath);
		boolean isRotate = false;

		// Only exact quarter turns trigger a rotation. Any other value leaves the bitmap as
		// decoded.
		if (rotateDegree == 90) {
			matrix.postRotate(90);
			isRotate = true;
		} else if (rotateDegree == 180) {
			matrix.postRotate(180);
			isRotate = true;
		} else if (rotateDegree == 270) {
			matrix.postRotate(270);
			isRotate = true;
		}

		if (isRotate) {
			try {
				// The rotated copy replaces the decoded bitmap, which is recycled. If the copy
				// throws OutOfMemoryError, OrgObjectBmp keeps the unrotated image and resetRoi
				// stays true.
				RotateObjectBmp = Bitmap.createBitmap(OrgObjectBmp, 0, 0, OrgObjectBmp
						.getWidth(), OrgObjectBmp.getHeight(), matrix, true);
				OrgObjectBmp = QuramUtil.recycleBitmap(OrgObjectBmp);
				OrgObjectBmp = RotateObjectBmp;
				
				// For quarter turns the box swaps width and height so it matches the rotated
				// picture. Clearing resetRoi stops the default box below from overwriting it.
				if(rotateDegree == 90 || rotateDegree == 270){
					Rect roi = new Rect();
					roi.left = x_center - objHeight/2;
					roi.right= roi.left + objHeight-1;
					roi.top = y_center - objWidth/2;
					roi.bottom = roi.top + objWidth-1;
					setRectRoi(roi);
					resetRoi = false;
				}
				
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
		}

		// The half-scale copy is made only when decoding succeeded. Otherwise mPreviewBmp stays
		// null and applyPreview draws nothing.
		if (OrgObjectBmp != null && !OrgObjectBmp.isRecycled()) {
			Matrix scalematrix = new Matrix();
			scalematrix.postScale(0.5f, 0.5f);
			mPreviewBmp = Bitmap.createBitmap(OrgObjectBmp, 0, 0,
					OrgObjectBmp.getWidth(), OrgObjectBmp.getHeight(),
					scalematrix, true);
		}

		// Centres the box on the preview with inclusive right and bottom edges. Example: centre x
		// 500 and width 750 give left 125 and right 874.
		if(resetRoi){
			Rect roi = new Rect();
			roi.left = x_center - objWidth/2;
			roi.right= roi.left + objWidth-1;
			roi.top = y_center - objHeight/2;
			roi.bottom = roi.top + objHeight-1;
			setRectRoi(roi);
		}
	}
	
	private int getSampleSize(int bitmapwidth, int requestSize) {
		int sampleSize = 1;
		if (bitmapwidth > requestSize) {
			int shifter = 1;
			while (true) {
				if((bitmapwidth/shifter) > requestSize) {
					sampleSize = shifter;
					shifter *= 2;
				} else {
					sampleSize++;
					break;
				}
			}
		}
		return sampleSize;
	}
    
	/**
	 * Returns the largest power of two that keeps half of each side within the request. Example:
	 * 6000x4000 with a 2000 limit gives halves of 3000x2000. 3000 is over 2000, so the result is 2
	 * and the decode is 3000x2000. Sizes within the limit return 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
        	final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Double inSampleSize until half of both height and width fit
            // within the requested height and width.
            while (halfHeight / inSampleSize > reqHeight
            		|| halfWidth / inSampleSize > reqWidth) {
            	inSampleSize *= 2;
            }
        }
        
        return inSampleSize;
    }
	
	/**
	 * Releases all three bitmap fields and then the base controller's resources.
	 */
	public void destory() {
		OrgObjectBmp = QuramUtil.recycleBitmap(OrgObjectBmp);
		RotateObjectBmp = QuramUtil.recycleBitmap(RotateObjectBmp);
		mPreviewBmp = QuramUtil.recycleBitmap(mPreviewBmp);
		super.destroy();
	}

	public void setZOrder(int idx) {
		mZOrder = idx;
	}
	
	/**
	 * The parameter order is left, right, top, bottom, but mROI.set takes left, top, right,
	 * bottom. Corners 1 to 4 are top-left, top-right, bottom-right and bottom-left, each rotated
	 * by mAngle about the ROI centre.
	 */
	public void setDestROI(int l, int r, int t, int b) {
		mROI.set(l, t, r, b);
		PointF temp_point;
		int offset_x = (int) mROI.centerX();
		int offset_y = (int) mROI.centerY();

		temp_point = QuramUtil.getRotationPoint(mROI.left, mROI.top, mAngle, offset_x, offset_y);
		mDestPt1.set(temp_point.x, temp_point.y);

		temp_point = QuramUtil.getRotationPoint(mROI.right, mROI.top, mAngle, offset_x, offset_y);
		mDestPt2.set(temp_point.x, temp_point.y);

		temp_point = QuramUtil.getRotationPoint(mROI.right, mROI.bottom, mAngle, offset_x, offset_y);
		mDestPt3.set(temp_point.x, temp_point.y);

		temp_point = QuramUtil.getRotationPoint(mROI.left, mROI.bottom, mAngle, offset_x, offset_y);
		mDestPt4.set(temp_point.x, temp_point.y);
	}
	
	/**
	 * Maps an ROI from original-image coordinates into preview coordinates and stores the angle,
	 * then rebuilds the rotated corners the same way setDestROI does.
	 */
	public void setOrgDestROI(Rect roi, int angle) {
		mAngle = angle;
		PointF temp_point;
		Matrix m = mImageData.getOriginalToPreviewMatrix();
		float[] values = new float[9];
		Matrix applyMatrix = new Matrix();
		m.getValues(values);

		float left, top, right, bottom;

		// A positive translation is treated as zero, so only negative offsets shift the box.
		// Example: scale 0.25 and translate x 40 map roi (400,400,800,800) to (100,100,200,200).
		if (values[Matrix.MTRANS_X] > 0)
			left = 0;
		else
			left = values[Matrix.MTRANS_X];
		if (values[Matrix.MTRANS_Y] > 0)
			top = 0;
		else
			top = values[Matrix.MTRANS_Y];
		right = values[Matrix.MSCALE_X];
		bottom = values[Matrix.MSCALE_Y];

		float scaleX = right;
		float scaleY = bottom;
		applyMatrix.postScale(scaleX, scaleY);
		applyMatrix.postTranslate(left, top);
		
		RectF src = new RectF();
		src.set(roi);
		RectF dst = new RectF();

		applyMatrix.mapRect(dst, src);

		mROI.set((int) dst.left, (int) dst.top, (int) dst.right,(int) dst.bottom);

		int offset_x = (int) mROI.centerX();
		int offset_y = (int) mROI.centerY();

		temp_point = QuramUtil.getRotationPoint(mROI.left, mROI.top, mAngle, offset_x, offset_y);
		mDestPt1.set(temp_point.x, temp_point.y);

		temp_point = QuramUtil.getRotationPoint(mROI.right, mROI.top, mAngle, offset_x, offset_y);
		mDestPt2.set(temp_point.x, temp_point.y);

		temp_point = QuramUtil.getRotationPoint(mROI.right, mROI.bottom, mAngle, offset_x, offset_y);
		mDestPt3.set(temp_point.x, temp_point.y);

		temp_point = QuramUtil.getRotationPoint(mROI.left, mROI.bottom, mAngle, offset_x, offset_y);
		mDestPt4.set(temp_point.x, temp_point.y);
	}
	
	@Override
	public void setOrgDestROI(RectF roi, PointF centerPT, PointF mDestPt1, PointF mDestPt2, PointF mDestPt3, PointF mDestPt4, int angle) {
		super.setOrgDestROI(roi, centerPT, mDestPt1, mDestPt2, mDestPt3, mDestPt4, angle);
	}

	public String getCurrentResPath() {
		return mCurrentResPath;
	}

	@Override
	public int getAngle() {
		return mAngle;
	}
	
	public int getZOrder() {
		return mZOrder;
	}

	public Bitmap GetObjectBitmap() {
		return mPreviewBmp;
	}

	public Bitmap GetOrgObjectBitmap() {
		return OrgObjectBmp;
	}

	public RectF getDrawBdry() {
		return getDrawROI();
	}
	
	public RectF getOrgDestROI(){
		return mOriginalROI;
	}

	/**
	 * Shifts the controller's centre by the preview padding, so it lines up with the drawn
	 * preview.
	 */
	public PointF getDrawCenterPT() {
		PointF retPoint = new PointF();
		retPoint.x = getCenterPT().x + mImageData.getPreviewPaddingX();
		retPoint.y = getCenterPT().y + mImageData.getPreviewPaddingY();
		return retPoint;
	}

	/**
	 * Divides the preview ROI by the original-to-preview ratio to get original coordinates. It
	 * then rotates the canvas about the scaled centre and stretches the full bitmap to fill that
	 * box. Example: ratio 0.5 and ROI (100,100,300,200) give (200,200,600,400). An 800x400 bitmap
	 * is then drawn at scale 0.5 on both axes.
	 */
	public void applyOriginal(Bitmap bmp) {

		float scale = mImageData.getOriginalToPreviewRatio();
		RectF rectRoi = this.getRoi();
		rectRoi.left = rectRoi.left / scale;
		rectRoi.top = rectRoi.top / scale;
		rectRoi.right = rectRoi.right / scale;
		rectRoi.bottom = rectRoi.bottom / scale;

		Canvas canvas = new Canvas(bmp);

		if (GetOrgObjectBitmap() != null) {
			canvas.save();
			canvas.rotate(this.getAngle(), this.getCenterPT().x / scale, this.getCenterPT().y / scale);

			int width = GetOrgObjectBitmap().getWidth();
			int height = GetOrgObjectBitmap().getHeight();
			int widthRate = (int) (rectRoi.width());
			int heightRate = (int) (rectRoi.height());
			float scaleWidth = ((float) widthRate) / width;
			float scaleHeight = ((float) heightRate) / height;

			Matrix matrix = new Matrix();

			matrix.postScale(scaleWidth, scaleHeight);
			matrix.postTranslate(rectRoi.left, rectRoi.top);

			// At exactly 1.0 scale on both axes, the bitmap is drawn unscaled at its top-left.
			if (scaleWidth != 1.0f || scaleHeight != 1.0f) {
				try {
					canvas.drawBitmap(GetOrgObjectBitmap(), matrix, null);
				} catch (Exception e) {
					// Drawing failures end the method without painting, and the bitmap keeps
					// whatever was drawn before.
					return;
				}
			} else
				canvas.drawBitmap(GetOrgObjectBitmap(), rectRoi.left, rectRoi.top, null);
			canvas.restore();
		}

	}
	
	@Override
	public int InitMoveObject(float touchX, float touchY) {
		return super.InitMoveObject(touchX, touchY);
	}

	@Override
	public void StartMoveObject(float touchX, float touchY) {
		super.StartMoveObject(touchX, touchY);
	}

	@Override
	public void EndMoveObject() {
		super.EndMoveObject();	
	}

	/**
	 * Unlike applyOriginal, the canvas is not rotated. A rotated bitmap is built and drawn upright
	 * at the ROI's rotated bounding box.
	 */
	public void applyPreview(Bitmap bmp) {
		RectF rectRoi = this.getRoi();

		Canvas canvas = new Canvas(bmp);
		if (GetObjectBitmap() != null) {
			canvas.save();
			if (this.getAngle() != 0) {
				float theta = (float) (this.getAngle() * Math.PI / 180);
				Bitmap tmp1, tmp2;
				Matrix mat = new Matrix();
				mat.postRotate(this.getAngle());
				int tmp_w, tmp_h;
				// Resamples the preview bitmap to the ROI's aspect ratio, keeping its longer
				// matching side, so the rotation acts on correctly shaped content.
				if (rectRoi.width() > rectRoi.height()) {
					tmp_w = GetObjectBitmap().getWidth();
					tmp_h = (int)(GetObjectBitmap().getWidth() * rectRoi.height() / rectRoi.width());
				}

				else {
					tmp_h = GetObjectBitmap().getHeight();
					tmp_w = (int)(GetObjectBitmap().getHeight() * rectRoi.width() / rectRoi.height());
				}
				Bitmap bmp2 = Bitmap.createBitmap(tmp_w, tmp_h, Bitmap.Config.ARGB_8888);
				Canvas can = new Canvas(bmp2);

				can.drawBitmap(GetObjectBitmap(), new Rect(0, 0, GetObjectBitmap().getWidth(), GetObjectBitmap().getHeight()), new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()), new Paint());
				tmp2 = Bitmap.createBitmap(bmp2, 0, 0, bmp2.getWidth(), bmp2.getHeight(), mat, true);
				bmp2.recycle();

				// The corners are taken at half the diagonal from the centre, at the diagonal's
				// angle plus theta. Their min and max give the rotated bounding box. Example: a
				// 200x100 ROI at 90 degrees gives a 100x200 box.
				float h = (float) (Math.sqrt(rectRoi.width() * rectRoi.width() + rectRoi.height() * rectRoi.height()) / 2);
				float seta = (float) Math.atan(rectRoi.height() / rectRoi.width());
				float x[], y[];
				x = new float[4];
				y = new float[4];

				x[0] = (float) (h * Math.cos(seta + theta));
				y[0] = (float) (h * Math.sin(seta + theta));
				x[1] = (float) (h * Math.cos(Math.PI - seta + theta));
				y[1] = (float) (h * Math.sin(Math.PI - seta + theta));
				x[2] = (float) (h * Math.cos(Math.PI + seta + theta));
				y[2] = (float) (h * Math.sin(Math.PI + seta + theta));
				x[3] = (float) (h * Math.cos(-seta + theta));
				y[3] = (float) (h * Math.sin(-seta + theta));

				float maxX = x[0], minX = x[0], maxY = y[0], minY = y[0];

				for (int i = 0; i < 4; i++) {
					if (maxX < x[i])
						maxX = x[i];
					if (minX > x[i])
						minX = x[i];
					if (maxY < y[i])
						maxY = y[i];
					if (minY > y[i])
						minY = y[i];
				}
				float w = maxX - minX, h2 = maxY - minY;

				// The rotated bitmap is stretched to exactly the box and drawn centred on the ROI
				// centre.
				tmp1 = Bitmap.createScaledBitmap(tmp2, (int) (w), (int) (h2), true);
				tmp2.recycle();

				RectF tmp3 = new RectF(rectRoi.centerX() - w / 2, rectRoi.centerY() - h2 / 2, rectRoi.centerX() + w / 2, rectRoi.centerY() + h2 / 2);

				canvas.drawBitmap(tmp1, tmp3.left, tmp3.top, new Paint());
				tmp1.recycle();
			} else {
				// With no angle, the preview bitmap is simply scaled to the ROI size.
				Bitmap tmp = Bitmap.createScaledBitmap(GetObjectBitmap(), (int)rectRoi.width(), (int)rectRoi.height(), true);
				
				canvas.drawBitmap(tmp, rectRoi.left, rectRoi.top, new Paint());
				tmp.recycle();
			}

			canvas.restore();
		}

	}
	/**
	 * The minimum object side is a fraction of the short preview side, and that fraction grows as
	 * the preview gets more elongated. Aspect up to 1.5 uses one eighth, up to 2 one sixth, up to
	 * 3 a quarter, up to 4 a third, and beyond that a half.
	 */
	private int calcMinValueForClipboard() {
		int shortPreviewSide = mPreviewWidth;
		float sideRatio;
		int retVal = 100;
		if(mPreviewHeight >= mPreviewWidth) {
			sideRatio = ((float) mPreviewHeight/mPreviewWidth);
		} else {
			shortPreviewSide = mPreviewHeight;
			sideRatio = ((float) mPreviewWidth/mPreviewHeight);
		}
		
		if(sideRatio>=1 && sideRatio<=1.5) {
			retVal = shortPreviewSide/8;
		}
		else if(sideRatio>1.5 && sideRatio<=2) {
			retVal = shortPreviewSide/6;
		}
		else if(sideRatio>2 && sideRatio<=3) {
			retVal = shortPreviewSide/4;
		}
		else if(sideRatio>3 && sideRatio<=4) {
			retVal = shortPreviewSide/3;
		}
		else if(sideRatio>4) {
			retVal = shortPreviewSide/2;
		}
		return retVal;
	}
}

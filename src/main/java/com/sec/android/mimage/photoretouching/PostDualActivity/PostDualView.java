/*
 * Composes a front-camera image onto a rear-camera image with per-effect masks and frames, shows
 * the result as an editable preview, and renders a full-size version for saving. setEffectId
 * checks the id, reloads the effect's mask and frame, then builds the previews: either one
 * side-by-side split image, or a scaled rear plus a masked, optionally framed front. onDraw paints
 * the rear preview at the centering offset and, outside split mode, the front inside a rotated
 * boundary with corner handles. Touches are shifted by that offset and passed to the activity's
 * ControlObject, whose ROI, center and angle come back through setDrawInfo. getBitmapToSave
 * divides those preview coordinates by mRearScale, which only a rear preview build sets, so one
 * must have been built from a loaded rear image first.
 */
package com.sec.android.mimage.photoretouching.PostDualActivity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.Calendar;

public class PostDualView extends View {
	public static final int IS_MOVE = 0;
	
	/**
	 * Portrait size of the box the rear preview is fitted into; getRearWidth and getRearHeight
	 * swap the two in landscape.
	 */
	public static final int REAR_HEIGHT 	= 960;
	public static final int REAR_WIDTH 	= 540;
	public static final int FRONT_HEIGHT 	= 400;
	/**
	 * Upper bound for the front preview, further capped in makeBlendImage at half the shorter side
	 * of the rear preview.
	 */
	public static final int FRONT_WIDTH 	= 400;
	
	/**
	 * Refraction passed to PostDualFisheye for the front image when the fisheye effect is active.
	 */
	public static final int FISHEYE_REFRACTION = 25;
	
	/**
	 * mFrontScale is overwritten by both makeSplitImage and makeBlendImage. mRearScale is preview
	 * size over original rear size; save code divides by it to map preview coordinates back to the
	 * original.
	 */
	private float mFrontScale, mRearScale;
	/**
	 * Offset that centers the rear preview in the rear box; it is added to drawing coordinates and
	 * subtracted from touch coordinates.
	 */
	private float mDrawStartX, mDrawStartY;
	/**
	 * Transparent gap between the two halves of a split image.
	 */
	private final float SPLIT_LINE_WIDTH = (float) 5.0;
	/**
	 * Stroke width of the white border drawn for the window effect instead of a frame bitmap.
	 */
	private final int WINDOW_WIDTH = 10;
	private PostDualBitmaps mDualBitmaps = null;
	
	/**
	 * setEffectId accepts only ids found in this list.
	 */
	private int[] mEffectList = null;
	private int mCurrentEffect = 0;

	/**
	 * Front overlay bounds in view coordinates: the ControlObject ROI shifted by the draw offset.
	 */
	private Rect mDrawBdry = null;
	/**
	 * Handle icon drawn at the four corners of the front boundary.
	 */
	private Bitmap bm_lrtb = null;

	private Context mContext = null;
	/**
	 * Chooses which rear box dimensions apply; changing it does not rebuild previews or recompute
	 * the draw offset.
	 */
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Indexed directly by Calendar.MONTH, which counts from 0.
	 */
	private String[] mStrMonths = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private Paint mPaint = null;
	/**
	 * Result of ControlObject.InitMoveObject on touch down; -1 means no gesture, and move or up
	 * events act only when it is 1 or more.
	 */
	private int mTouchType = -1;

	/**
	 * No images are set yet, so the initial setEffectId only loads mask and frame resources; the
	 * blend helpers return null while the originals are absent.
	 */
	public PostDualView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mFrontScale = (float) 0.0;
		mRearScale = (float) 0.0;
		mDrawStartX = (float) 0.0;
		mDrawStartY = (float) 0.0;
		
		mContext = context;

		mDualBitmaps = new PostDualBitmaps();

		mEffectList = PostDualEffectList.getEffectList();

		// Must follow the assignments of mEffectList and mDualBitmaps, because setEffectId
		// validates against the list and stores into the bitmap holder.
		setEffectId(mEffectList[0]);

		mDrawBdry = new Rect();
		bm_lrtb = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.hdpi);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);

	}

	public int getOrientation() {
		return mOrientation;
	}

	public void setOrientation(int orientation) {

		mOrientation = orientation;
	}

	/**
	 * Shifts ROI and center from rear preview coordinates into view coordinates; for example, ROI
	 * left 10 with draw offset 20 becomes 30. The angle is copied unchanged.
	 */
	public void setDrawInfo(ControlObject mControlObject) {
		mDrawBdry.set(mControlObject.GetDestROI());
		mDrawBdry.left =(int) (mDrawBdry.left + mDrawStartX);
		mDrawBdry.right =(int) (mDrawBdry.right + mDrawStartX);
		mDrawBdry.top = (int) (mDrawBdry.top + mDrawStartY);
		mDrawBdry.bottom =(int) (mDrawBdry.bottom + mDrawStartY);
		mDualBitmaps.setCenterPt(mControlObject.GetCenterPt().x + (int)mDrawStartX, mControlObject.GetCenterPt().y + (int)mDrawStartY);
		mDualBitmaps.setAngle(mControlObject.GetAngle());

	}

	/**
	 * Stores the image only when it is non-null and not recycled, and reports whether it was
	 * stored.
	 */
	public boolean setFrontBitmap(Bitmap img) {

		QuramUtil.LogD("devA, PostDualView : setFrontBitmap : bitmap : "+img);
		boolean result = false;
		if (img != null && !img.isRecycled()) {
			QuramUtil.LogD("devA, PostDualView : setFrontBitmap : bitmap : "+2);
			mDualBitmaps.setFrontBitmapOrg(img);
			
			result = true;
		}
		return result;
	}

	public boolean setRearBitmap(Bitmap img) {
		QuramUtil.LogD("devA, PostDualView : setRearBitmap : bitmap : "+img);
		boolean result = false;
		if (img != null && !img.isRecycled()) {
			QuramUtil.LogD("devA, PostDualView : setRearBitmap : bitmap : "+2);
			mDualBitmaps.setRearBitmapOrg(img);
			
			result = true;
		}
		return result;
	}

	/**
	 * Draws the front overlay scaled into mDrawBdry, then the outline and handles, all under one
	 * rotation about the stored center point, so the handles turn with the image.
	 */
	private void drawFrontBdry(Canvas canvas) {
	
		if(mDualBitmaps.getCenterPt() == null || mDrawBdry== null)
	    {
			return;
	    }

		Paint paint = new Paint();
		paint.setColor(0xff115f80);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5.0f);

		canvas.save();
		canvas.rotate(mDualBitmaps.getAngle(), mDualBitmaps.getCenterPt()
				.x, mDualBitmaps.getCenterPt().y);

		if(mDualBitmaps.getBitmap(5) != null)
		{
			int mSrcWidth = mDualBitmaps.getBitmap(5).getWidth();
			int mSrcHeight = mDualBitmaps.getBitmap(5).getHeight();
			
			// Bounds are treated as inclusive, so a 200 px wide source in a box from 0 to 99 gets
			// scale 100/200 = 0.5.
			int mCropWidth = mDrawBdry.right - mDrawBdry.left + 1;
			int mCropHeight = mDrawBdry.bottom - mDrawBdry.top + 1;
			
			float scaleWidth = ((float)mCropWidth)/mSrcWidth;
			float scaleHeight = ((float)mCropHeight)/mSrcHeight;
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			try
			{
				Bitmap resizeCropFrontImage = Bitmap.createBitmap(mDualBitmaps.getBitmap(5), 0, 0, mSrcWidth, mSrcHeight, matrix, true);
				mPaint.setFilterBitmap(true);
				canvas.drawBitmap(resizeCropFrontImage, mDrawBdry.left, mDrawBdry.top,mPaint);
			} catch (Exception e)
			{
	        		// A failed resize leaves the frame without outline or handles.
	        		return;
			}	
		}
		
		canvas.drawRect(mDrawBdry.left, mDrawBdry.top, mDrawBdry.right,mDrawBdry.bottom, paint);
		
		canvas.drawBitmap(bm_lrtb, mDrawBdry.right - Constants.getPositionForCropRectPoint(),
				mDrawBdry.bottom - Constants.getPositionForCropRectPoint(), mPaint);
		canvas.drawBitmap(bm_lrtb, mDrawBdry.left - Constants.getPositionForCropRectPoint(),
				mDrawBdry.top - Constants.getPositionForCropRectPoint(), mPaint);
		canvas.drawBitmap(bm_lrtb, mDrawBdry.left - Constants.getPositionForCropRectPoint(),
				mDrawBdry.bottom - Constants.getPositionForCropRectPoint(), mPaint);
		// The top-right handle is offset with getPositionForBitmapRotate, while the other three
		// corners use getPositionForCropRectPoint.
		canvas.drawBitmap(bm_lrtb, mDrawBdry.right - Constants.getPositionForBitmapRotate(),
				mDrawBdry.top - Constants.getPositionForBitmapRotate(), mPaint);
		
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The rear preview is drawn at the centering offset computed by setImagePosition.
		if (mDualBitmaps.getBitmap(6) != null) {
			canvas.drawBitmap(mDualBitmaps.getRearBitmapResize(), mDrawStartX,
					mDrawStartY, mPaint);
		}

		// In split mode the whole composite is already the rear preview, so no separate front
		// overlay is drawn.
		if (mCurrentEffect != R.string.split_dual) {
			drawFrontBdry(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * Centers the bitmap at index 6 in the rear box using integer division; a 405 px wide bitmap
	 * in a 540 px box gives (540 - 405) / 2 = 67.
	 */
	public void setImagePosition() {
		if (mDualBitmaps != null && mDualBitmaps.getBitmap(6) != null) {
			mDrawStartX = (getRearWidth() - mDualBitmaps.getBitmap(6).getWidth()) / 2;
			mDrawStartY = (getRearHeight() - mDualBitmaps.getBitmap(6).getHeight()) / 2;
		} else {
			mDrawStartX = (float)0.0;
			mDrawStartY = (float)0.0;
		}
	
	}

	public int getEffectId() {
		return mCurrentEffect;
	}


	/* get save bitmaps */
	public Bitmap getBitmapToSave() {
		// Preview ROI and center are divided by mRearScale to reach original rear coordinates;
		// with scale 0.135, ROI left 27 maps to 200.
		ControlObject mControlObject = ((PostDualActivity)mContext).getControlObject();
													
		float dstX = (float) (mControlObject.GetDestROI().left / mRearScale);
		float dstY = (float) (mControlObject.GetDestROI().top / mRearScale);
		Point mCenterPt = new Point();
		mCenterPt.x = (int) (mControlObject.GetCenterPt().x / mRearScale);
		mCenterPt.y = (int) (mControlObject.GetCenterPt().y / mRearScale);
		int degree = mControlObject.GetAngle();

		int dstWdt, dstHgt;

		dstWdt = (int) (mControlObject.GetDestROI().width() / mRearScale);
		dstHgt = (int) (mControlObject.GetDestROI().height() / mRearScale);

		Bitmap mMaskBitmap = null;
		Bitmap mTemp1 = null, mTemp2 = null, mReturnBitmap = null;
		Matrix mMatrix = new Matrix();

		// Split mode returns the split composite; mTemp1 stays null, so nothing is drawn over it
		// below.
		if (mCurrentEffect == R.string.split_dual) {

			mReturnBitmap = makeSplitImage(true,
					mDualBitmaps.getFrontBitmapOrg(),
					mDualBitmaps.getRearBitmapOrg());
		} else {
			// With preview false the front is sized as the front preview divided by mRearScale,
			// keeping its share of the rear image from the preview.
			mTemp1 = makeBlendImage(false, true,
					mDualBitmaps.getFrontBitmapOrg(),
					mDualBitmaps.getMaskBitmap());
			// The composite is drawn into the rear original itself, which is returned, so that
			// bitmap must be mutable for the Canvas below.
			mReturnBitmap = mDualBitmaps.getRearBitmapOrg();
		}
		if (mDualBitmaps.getBitmap(2) != null) {
			mTemp1 = makeFrameOverayBitmap(mTemp1, mDualBitmaps.getFrameBitmap());
		}

		// Rescales only when the blended front differs from the ROI size; on OutOfMemoryError the
		// temporaries are freed and null is returned.
		if (mTemp1 != null
				&& (dstWdt != mTemp1.getWidth() || dstHgt != mTemp1
						.getHeight())) {
			try {
				mTemp2 = Bitmap.createScaledBitmap(mTemp1, dstWdt, dstHgt,true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				recycleBitmap(mTemp1);
				recycleBitmap(mTemp2);
				return null;
			}
			recycleBitmap(mTemp1);
		} else {
			mTemp2 = mTemp1;
		}
		Canvas canvas = new Canvas(mReturnBitmap);
		if (degree != 0 && mTemp2 != null) {

			// Rotation pivots on the bitmap's own center, then the result is moved to the ROI's
			// top-left corner.
			mMatrix.postRotate(degree, mTemp2.getWidth() / 2,
					mTemp2.getHeight() / 2);
			mMatrix.postTranslate(dstX, dstY);
			canvas.drawBitmap(mTemp2, mMatrix, mPaint);
		} else if (mTemp2 != null) {
			canvas.drawBitmap(mTemp2, dstX, dstY, mPaint);
		}

		recycleBitmap(mTemp2);
		recycleBitmap(mMaskBitmap);

		return mReturnBitmap;
	}

	/* get preview bitmaps */
	public Bitmap getPreviewFrontBitmap() {
		return mDualBitmaps.getFrontBitmapResize();
	}

	/* get preview bitmaps */
	public Bitmap getPreviewRearBitmap() {
		return mDualBitmaps.getRearBitmapResize();
	}

	/* set new effect & redraw */
	public void setEffectId(int id) {
		boolean mIsInValidId = true;
		int[] vaildIds = mEffectList;

		for (int i = 0; i < vaildIds.length; i++) {
			if (vaildIds[i] == id) {
				mIsInValidId = false;
			}
		}

		if (!mIsInValidId) {
			mCurrentEffect = id;
			// Mask and frame must be reloaded first, because the blend calls below read them.
			reloadMaskImages();

			if (mCurrentEffect == R.string.split_dual) {
				// Split mode replaces only the rear preview with the side-by-side composite; the
				// front preview is not rebuilt.
				mDualBitmaps.setRearBitmapResize(makeSplitImage(true,
						mDualBitmaps.getFrontBitmapOrg(),
						mDualBitmaps.getRearBitmapOrg()));
			} else {
				// The rear preview is built first because front preview sizing reads its width and
				// height to cap the front size.
				mDualBitmaps.setRearBitmapResize(makeBlendImage(true, false,
						mDualBitmaps.getRearBitmapOrg(), null));
				mDualBitmaps.setFrontBitmapResize(makeBlendImage(true, true,
						mDualBitmaps.getFrontBitmapOrg(),
						mDualBitmaps.getMaskBitmap()));
			}
			// The frame is laid over the finished front preview.
			if (mDualBitmaps.getBitmap(2) != null) {
				mDualBitmaps.setFrontBitmapResize(makeFrameOverayBitmap(
						mDualBitmaps.getFrontBitmapResize(),
						mDualBitmaps.getFrameBitmap()));
			}

			// postInvalidate also allows this method to be called off the UI thread.
			postInvalidate();
		}
	}

	/* draw date to frame */
	private Bitmap drawDateToFrame(Bitmap frameBitmap) {
		Bitmap mDateClipBitmap = null, mBigBitmap = null, mBigBitmap2 = null;
		Paint mPaint2 = new Paint();
		int w = frameBitmap.getWidth();
		int h = frameBitmap.getHeight();
		float cx, cy;
		Matrix m = new Matrix();
		Canvas mBigCanvas;
		mBigBitmap2 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mBigCanvas = new Canvas(mBigBitmap2);

		mBigBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mDateClipBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mBigCanvas = new Canvas(mDateClipBitmap);

		String date = getDate();
		// Text size and position scale with the frame: a 500x600 frame gives size 40 drawn at
		// (110, 504).
		mPaint2.setTextSize(0.08f * w);
		mPaint2.setTypeface(((PostDualActivity)mContext).getTypeface());

		cx = w * 0.22f;
		cy = h * 0.84f;
		mBigCanvas.drawText(date, cx, cy, mPaint2);

		float degree = (float) 5.6;
		// The date layer is tilted 5.6 degrees about its top-left corner before being laid over
		// the frame.
		m.preRotate(degree, 0, 0);
		mBigBitmap = Bitmap.createBitmap(mDateClipBitmap, 0, 0, w, h, m, true);

		mBigCanvas = new Canvas(mBigBitmap2);

		mBigCanvas.drawBitmap(frameBitmap, 0, 0, mPaint);
		mBigCanvas.drawBitmap(mBigBitmap, 0, 0, mPaint);

		recycleBitmap(mBigBitmap);
		recycleBitmap(mDateClipBitmap);

		return mBigBitmap2;
	}

	/* draw date to frame and make overlay bitmap for blending */
	private Bitmap makeFrameOverayBitmap(Bitmap front, Bitmap frame) {
		Bitmap if_overlay = null, mResizeOverlay = null;
		Paint mPaint2;
		int w, h;

		if (front == null || front.isRecycled() || frame == null
				|| frame.isRecycled()) {
			return if_overlay;
		}

		w = front.getWidth();
		h = front.getHeight();

		// For instant_pic a dated copy of the frame is used; it is recycled at the end, while the
		// stored frame for other effects is left intact.
		if (mCurrentEffect == R.string.instant_pic) {
			frame = drawDateToFrame(frame);
		}

		mResizeOverlay = Bitmap.createScaledBitmap(frame, w, h, true);

		if_overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); 
		Canvas mOverlayCanvas = new Canvas(if_overlay);

		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);

		// The window effect ignores the frame bitmap and strokes a white border on the bitmap
		// edge; half the stroke falls outside, so about 5 px are visible.
		if (mCurrentEffect == R.string.window) {
			mPaint2 = new Paint(mPaint);
			mPaint2.setColor(Color.WHITE);
			mPaint2.setStyle(Paint.Style.STROKE);
			mPaint2.setAntiAlias(true);
			mPaint2.setStrokeWidth(WINDOW_WIDTH);

			mOverlayCanvas.drawBitmap(front, 0, 0, mPaint);
			mOverlayCanvas.drawRect(0, 0, w, h, mPaint2);
		} else {
			mOverlayCanvas.drawBitmap(front, 0, 0, mPaint);
			mOverlayCanvas.drawBitmap(mResizeOverlay, 0, 0, mPaint);
		}

		recycleBitmap(mResizeOverlay);
		if (mCurrentEffect == R.string.instant_pic) {
			recycleBitmap(frame);
		}

		return if_overlay;
	}

	/**
	 * Landscape swaps the box, giving 960 wide by 540 high.
	 */
	public int getRearWidth() {
		return ((mOrientation== Configuration.ORIENTATION_LANDSCAPE) ? 
				((int)REAR_HEIGHT) : ((int)REAR_WIDTH));
	}

	public int getRearHeight() {
		
		return ((mOrientation== Configuration.ORIENTATION_LANDSCAPE) ? ((int)REAR_WIDTH)
				: ((int)REAR_HEIGHT));
	}

	/**
	 * Returns null only when both inputs are null; both halves take the front's scaled size, so
	 * the rear is stretched to the front's aspect ratio.
	 */
	private Bitmap makeSplitImage(boolean preview, Bitmap front, Bitmap rear) {
		Bitmap ret_bmp_front; 
		Bitmap ret_bmp_rear; 
		Bitmap output_bmp = null;
		
		if (front == null && rear == null)
			return output_bmp;
		
		int mWidth = 0;
		int mHeight = 0;
		
		ret_bmp_front = null;
		ret_bmp_rear = null;
		
		if (preview){
			
			// Each half plus half of the split line fills the rear width. In portrait, with a
			// 1080-wide front, the scale is (270 - 2.5)/1080, giving 267 px per half. The rear
			// half is drawn at 272, so the output is 539 wide. Both branches use the same scale,
			// and mFrontScale is overwritten as a side effect.
			mFrontScale = ((float)(getRearWidth() / 2.0) - (SPLIT_LINE_WIDTH / 2))/ front.getWidth();	
		 	
		}
		else
		{
			mFrontScale = ((float)(getRearWidth() / 2.0) - (SPLIT_LINE_WIDTH / 2))/ front.getWidth();
		}
		
		mWidth = (int) (front.getWidth() * mFrontScale);
		mHeight = (int) (front.getHeight() * mFrontScale);
			
		QuramUtil.LogD("devA, PostDualView : makeSplitImage : mWidth : "+mWidth+" : mHeight : "+mHeight);
		
		if (front != null) {
			QuramUtil.LogD("devA, PostDualView : makeSplitImage : 0-1");
			ret_bmp_front = Bitmap.createScaledBitmap(front, mWidth, mHeight,true);
		}
		if (rear != null) {
			QuramUtil.LogD("devA, PostDualView : makeSplitImage : 0-2");
			ret_bmp_rear = Bitmap.createScaledBitmap(rear, mWidth, mHeight, true);

		}

		// A new ARGB_8888 bitmap starts fully transparent, so the gap between halves stays
		// transparent.
		output_bmp = Bitmap.createBitmap(mWidth * 2 + (int) SPLIT_LINE_WIDTH, mHeight,Bitmap.Config.ARGB_8888);
		Canvas output_canvas = new Canvas(output_bmp);

		output_canvas.drawBitmap(ret_bmp_front, 0, 0 , mPaint);
		output_canvas.drawBitmap(ret_bmp_rear, ret_bmp_front.getWidth() + SPLIT_LINE_WIDTH, 0 , mPaint);

		return output_bmp;
	}

	/**
	 * Returns the image scaled to the effect's size, center-cropped for the front and masked by
	 * param_overlay, or null when resource_bmp is missing or recycled.
	 */
	private Bitmap makeBlendImage(boolean preview, boolean front,
			Bitmap resource_bmp, Bitmap param_overlay) {
		Bitmap output_overlay_bmp = null;

		if (resource_bmp == null || resource_bmp.isRecycled())
			return output_overlay_bmp;

		Bitmap ret_bmp_overlay;
		Bitmap ret_bmp_image ;

		int mWidth = 0;
		int mHeight = 0;
		
		ret_bmp_overlay = null;
		ret_bmp_image =null ;
		
		if (preview) {
			// Front preview size comes from the mask, not the front image, so param_overlay must
			// be non-null here. For a 540x720 rear preview the cap is 270; an 800 px tall portrait
			// mask then scales by 270/800 = 0.3375.
			if (front) {
				int min_width = (int)FRONT_WIDTH;
				int min_height= (int)FRONT_HEIGHT;
				if(mDualBitmaps.getRearBitmapResize()!=null)
				{
				int rear_width = mDualBitmaps.getRearBitmapResize().getWidth() ;
				int rear_height= mDualBitmaps.getRearBitmapResize().getHeight();
				
				min_width = min_width < (Math.min(rear_width,rear_height)/2)? min_width : Math.min(rear_width,rear_height)/2;
				min_height= min_height < (Math.min(rear_width,rear_height)/2)? min_height : Math.min(rear_width,rear_height)/2;
				}
				
				if (param_overlay.getWidth() > param_overlay.getHeight()) {
					mFrontScale = (float) min_width / param_overlay.getWidth();
				} else {
					mFrontScale = (float) min_height/ param_overlay.getHeight();
				}
				
				mWidth = (int) (param_overlay.getWidth() * mFrontScale); 
				mHeight = (int) (param_overlay.getHeight() * mFrontScale);
			} else {
				// Fits the longer side first, then refits if the other side overflows. A 2000x2500
				// portrait image in the 540x960 box gives 960/2500 = 0.384, so 768x960; width
				// exceeds 540, so the scale becomes 0.27 and the size 540x675.
				if (resource_bmp.getWidth() > resource_bmp.getHeight()) {
					mRearScale = (float) getRearWidth()/ resource_bmp.getWidth();
				} else {
					mRearScale = (float) (getRearHeight()) / resource_bmp.getHeight();
				}

				mWidth = (int) (resource_bmp.getWidth() * mRearScale);
				mHeight = (int) (resource_bmp.getHeight() * mRearScale);

				if (mHeight > getRearHeight()) {
					mRearScale = (float) (getRearHeight())/ resource_bmp.getHeight();
				} else if (mWidth > getRearWidth()) {
					mRearScale = (float) getRearWidth()/ resource_bmp.getWidth();
				}

				mWidth = (int) (resource_bmp.getWidth() * mRearScale);
				mHeight = (int) (resource_bmp.getHeight() * mRearScale);
			}
		} else {
			// Full-size front is the front preview divided by mRearScale; 202x270 with scale 0.135
			// gives 1496x2000. The rear keeps its original size.
			if (front) {
				mWidth = (int) (mDualBitmaps.getFrontBitmapResize().getWidth() / mRearScale);
				mHeight = (int) (mDualBitmaps.getFrontBitmapResize().getHeight() / mRearScale);
			} else {
				mWidth = resource_bmp.getWidth();
				mHeight = resource_bmp.getHeight();
			}
		}

		// Stamp and instant_pic pad and tilt the front before cropping, so the tilted photo fits
		// inside the frame opening.
		if (mCurrentEffect == R.string.stamp_dual && front) {
			resource_bmp = makePaddedImageLR(resource_bmp);
		}
		else if(mCurrentEffect == R.string.instant_pic  && front)
		{
			if (resource_bmp.getWidth() >= resource_bmp.getHeight())
			{
				resource_bmp = makePaddedImageTB(resource_bmp);
			}
			else 
			{
				resource_bmp = makePaddedImageLR(resource_bmp);
			}
				
		}

		if(resource_bmp ==null || resource_bmp.isRecycled() ){
		}
		else{
		if (front) {
			// The front is center-cropped to the target size; fisheye distortion is applied after
			// cropping.
			ret_bmp_image = QuramUtil.makeCenterCropBitmap(resource_bmp,mWidth,mHeight,Matrix.ScaleToFit.CENTER);
			if(mCurrentEffect == R.string.fisheye )
				ret_bmp_image = PostDualFisheye.applyFisheye(ret_bmp_image, FISHEYE_REFRACTION, 0);
		} else {
			ret_bmp_image = Bitmap.createScaledBitmap(resource_bmp, mWidth,mHeight, true);
		}}
		// The mask is scaled to the same size as the image so the blend can work pixel by pixel;
		// the window effect uses no mask.
		if (param_overlay != null && mCurrentEffect != R.string.window) {
			ret_bmp_overlay = Bitmap.createScaledBitmap(param_overlay, mWidth,mHeight, true);
		}

		// With no mask the image is returned as is; with no image the scaled mask alone is
		// returned.
		if (ret_bmp_image != null && ret_bmp_overlay != null) {
			output_overlay_bmp = alphaBlendImage(ret_bmp_image,ret_bmp_overlay);
		} else if (ret_bmp_image != null && ret_bmp_overlay == null) {
			output_overlay_bmp = ret_bmp_image;
		} else if (ret_bmp_image == null && ret_bmp_overlay != null) {
			output_overlay_bmp = ret_bmp_overlay;
		}

		return output_overlay_bmp;
	}

	/**
	 * Adds bottom padding of 24/110 of the height and draws the image tilted 5 degrees about the
	 * padded center; a height of 1100 gets 240 px padding, for 1340 in all.
	 */
	private Bitmap makePaddedImageTB(Bitmap resource_bmp) 
	{
		QuramUtil.LogD("devA, makePaddedImageTB : ");
		int nWidth = resource_bmp.getWidth();
		int nHeight = resource_bmp.getHeight();
		int nHeightPadded;
		float fPaddToRatio = 0;
		float fPaddTop=0;
		float fPaddBottom=0;
		float fRotateDegree = 5;
		
		// For Instant Pic Editor 
		if(mCurrentEffect == R.string.instant_pic )
		{
		fPaddToRatio=(float) 0.0 ;	fPaddTop = nHeight * fPaddToRatio ;
		float	fPaddBotRatio=(float)(24.0/110.0); fPaddBottom = nHeight * fPaddBotRatio;
		}
		// Other effects
		else
		{
			fPaddToRatio=(float) 0.0 ;	fPaddTop = nHeight * fPaddToRatio ;
			float	fPaddBotRatio=(float)(24.0/110.0); fPaddBottom = nHeight * fPaddBotRatio;
		}
		
		nHeightPadded = nHeight + (int) fPaddTop + (int) fPaddBottom; // make padded size bimap.
		QuramUtil.LogD("devA, makePaddedImageTB : "+"fPaddLeft/fPaddRight : "+fPaddTop+"/"+fPaddBottom);
		QuramUtil.LogD("devA, makePaddedImageTB : "+"nWidth/nHeightPadded : "+nWidth+"/"+nHeightPadded);
		Bitmap padded_bmp = Bitmap.createBitmap(nWidth, nHeightPadded, Bitmap.Config.ARGB_8888); 
		Canvas padded_canvas = new Canvas(padded_bmp);

		padded_canvas.save();
		padded_canvas.rotate(fRotateDegree,nWidth/2,nHeightPadded/2);
		padded_canvas.drawBitmap(resource_bmp, 0, fPaddTop ,mPaint);  // place the original image below the top padding
		padded_canvas.restore();

		return padded_bmp;
	}
	
	/**
	 * Landscape or square images are returned unchanged. Portrait images get side padding and a
	 * tilt: instant_pic uses 16/110 per side and 5 degrees, others 28/165 left, 36/165 right and
	 * -3 degrees, so width 1650 becomes 1650 + 280 + 360 = 2290.
	 */
	private Bitmap makePaddedImageLR(Bitmap resource_bmp) {
		QuramUtil.LogD("devA, makePaddedImageLR : ");
		int nWidth = resource_bmp.getWidth();
		int nHeight = resource_bmp.getHeight();
		int nWidthPadded;
		float fPaddLeftRatio = 0, fPaddRightRatio=0;
		float fPaddLeft =0, fPaddRight=0;
		float fRotateDegree=-3;

		if(nWidth >= nHeight) return resource_bmp;
		// For Instant Pic Editor 
		if(mCurrentEffect == R.string.instant_pic )
		{
			fRotateDegree = 5;
			fPaddLeftRatio = (float) (16.0/ 110.0) ; fPaddLeft = nWidth * fPaddLeftRatio;
			fPaddRightRatio = (float) (16.0/ 110.0) ; fPaddRight = nWidth * fPaddRightRatio;
		}
		// Else, for Postcard Effect
		else
		{
			fPaddLeftRatio = (float) (28.0/ 165.0) ; fPaddLeft = nWidth * fPaddLeftRatio;
			fPaddRightRatio = (float) (36.0/ 165.0) ; fPaddRight = nWidth * fPaddRightRatio;
		}
		
		nWidthPadded = nWidth + (int) fPaddLeft + (int) fPaddRight; // make padded size bimap.
		QuramUtil.LogD("devA, makePaddedImageLR : "+"fPaddLeft/fPaddRight : "+fPaddLeft+"/"+fPaddRight);
		QuramUtil.LogD("devA, makePaddedImageLR : "+"nWidthPadded/nHeight : "+nWidthPadded+"/"+nHeight);
		Bitmap padded_bmp = Bitmap.createBitmap(nWidthPadded, nHeight, Bitmap.Config.ARGB_8888);
		Canvas padded_canvas = new Canvas(padded_bmp);

		padded_canvas.save();
		padded_canvas.rotate(fRotateDegree,nWidthPadded/2,nHeight/2);
		padded_canvas.drawBitmap(resource_bmp, fPaddLeft, 0 ,mPaint);  // place the original image after the left padding
		padded_canvas.restore();

		return padded_bmp;
	}

	/**
	 * Masks the frame once per effect load; oval_blur and cubism frames, or missing inputs, are
	 * returned unchanged. The mask must be at least as large as the frame, since its pixels are
	 * read with the frame's size.
	 */
	private Bitmap alphaBlendFrameImage(Bitmap front, Bitmap over) {
		if (front == null || over == null
				|| mCurrentEffect == R.string.oval_blur
				|| mCurrentEffect == R.string.cubism)
			return front;

		int mWidth, mHeight, mMax;

		int srcPixels[] = null;
		int overPixels[] = null;
		int destPixels[] = null;

		mWidth = front.getWidth();
		mHeight = front.getHeight();

		mMax = mWidth * mHeight;

		srcPixels = new int[mWidth * mHeight + 10];
		overPixels = new int[mWidth * mHeight + 10];
		destPixels = new int[mWidth * mHeight + 10];

		int front_in, mask_in, mask;

		front.getPixels(srcPixels, 0, mWidth, 0, 0, mWidth, mHeight);
		over.getPixels(overPixels, 0, mWidth, 0, 0, mWidth, mHeight);

		// Pixel
		for (int i = 0; i < mMax; i++) {
			mask_in = overPixels[i];
			front_in = srcPixels[i];

			// Fully transparent or opaque black mask pixels leave the output pixel at 0, which is
			// transparent.
			if (mask_in == 0 || mask_in == (0xFF << 24)) {
				// just pass
			} else if (mask_in == -1) {
				destPixels[i] = front_in;
			} else {
				// Any other mask value gives its lowest byte as the new alpha, so 0xFF808080
				// yields alpha 0x80 over the original RGB.
				mask = mask_in & 0xff;
				mask <<= 24;
				destPixels[i] = (front_in & 0x00FFFFFF) | mask;
			}
		}

		overPixels = null;
		srcPixels = null;
		System.gc();
		front = Bitmap.createBitmap(destPixels, mWidth, mHeight,
				Bitmap.Config.ARGB_8888);

		destPixels = null;
		System.gc();

		return front;
	}

	/**
	 * Same rule as alphaBlendFrameImage, except opaque black goes through the general branch and
	 * gives alpha 0 while keeping the RGB.
	 */
	private Bitmap alphaBlendImage(Bitmap front, Bitmap over) {
		int mWidth, mHeight, mMax;

		int srcPixels[] = null;
		int overPixels[] = null;
		int destPixels[] = null;

		mWidth = front.getWidth();
		mHeight = front.getHeight();

		mMax = mWidth * mHeight;

		srcPixels = new int[mWidth * mHeight + 10];
		overPixels = new int[mWidth * mHeight + 10];
		destPixels = new int[mWidth * mHeight + 10];

		int front_in, mask_in, mask;

		front.getPixels(srcPixels, 0, mWidth, 0, 0, mWidth, mHeight);
		over.getPixels(overPixels, 0, mWidth, 0, 0, mWidth, mHeight);

		// Pixel
		for (int i = 0; i < mMax; i++) {
			mask_in = overPixels[i];
			front_in = srcPixels[i];

			if (mask_in == 0) {
				// just pass
			} else if (mask_in == -1) {
				destPixels[i] = front_in;
			} else {
				mask = mask_in & 0xff;
				mask <<= 24;
				destPixels[i] = (front_in & 0x00FFFFFF) | mask;
			}
		}

		overPixels = null;
		srcPixels = null;
		System.gc();

		front = Bitmap.createBitmap(destPixels, mWidth, mHeight,
				Bitmap.Config.ARGB_8888);

		destPixels = null;
		System.gc();

		return front;
	}

	/* reset bitmaps */
	public void destroyBitmaps(boolean is_reload) {
		if (is_reload) {
			mDualBitmaps.recycleBitmap(0);
		} else {
			mDualBitmaps.recycleBitmap(7);
		}
	}

	/* reload effect bitmaps */
	private void reloadMaskImages() {
		mDualBitmaps.recycleBitmap(1);
		mDualBitmaps.recycleBitmap(2);

		switch (mCurrentEffect) {
		case R.string.instant_pic:
			mDualBitmaps.setMaskBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_polaroid_mask));
			mDualBitmaps.setFrameBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_polaroid_frame));
			break;
		case R.string.heart_shape:
			mDualBitmaps.setMaskBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_shape_mask));
			mDualBitmaps.setFrameBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_shape_frame));
			break;
		case R.string.stamp_dual:
			mDualBitmaps.setMaskBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_postcard_mask));
			mDualBitmaps.setFrameBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_postcard_frame));
			break;
		case R.string.oval_blur:
			mDualBitmaps.setMaskBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_ovalblur_mask));
			mDualBitmaps.setFrameBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_ovalblur_frame));
			break;
		case R.string.cubism:
			mDualBitmaps.setMaskBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_cubism_mask));
			mDualBitmaps.setFrameBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_cubism_frame));
			break;
		case R.string.window:
			mDualBitmaps.setMaskBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_window_mask));
			mDualBitmaps.setFrameBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_window_frame));
			break;
		case R.string.fisheye:
			mDualBitmaps.setMaskBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_fisheye_mask));
			mDualBitmaps.setFrameBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.postdual_fisheye_frame));
			break;
		}

		// The frame is masked here once, so later overlays only need to draw it.
		mDualBitmaps.setFrameBitmap(alphaBlendFrameImage(
				mDualBitmaps.getFrameBitmap(), mDualBitmaps.getMaskBitmap()));
	}

	/**
	 * Always returns null so callers can clear a reference in the same statement.
	 */
	public Bitmap recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Subtracting the draw offset converts view coordinates into rear preview coordinates;
		// touch x 100 with offset 67 becomes 33.
		ControlObject mControlObject = ((PostDualActivity)mContext).getControlObject();
		float X = event.getX();
		float Y = event.getY();

		QuramUtil.LogD("devB, x = "+X);
		QuramUtil.LogD("devB, y = "+Y);
		QuramUtil.LogD("devB, mTouchType = "+mTouchType);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// ControlObject decides what the touch hit; its return value gates the move and up
			// handling.
			mTouchType = mControlObject.InitMoveObject(X -mDrawStartX, Y-mDrawStartY);	
			QuramUtil.LogD("devB, mTouchType = "+mTouchType);
			QuramUtil.LogD("devA, PostDualView : onTouchEvent : ACTION_DOWN : mTouchType "+mTouchType);
			break;

		case MotionEvent.ACTION_UP:
			if (mTouchType >= 1) {
				mControlObject.EndMoveObject(X-mDrawStartX, Y -mDrawStartY, mDualBitmaps.getRearBitmapResize());

				Rect dstRoi = new Rect();

				dstRoi.left = mControlObject.GetDestROI().left;
				dstRoi.right = mControlObject.GetDestROI().right;
				dstRoi.top = mControlObject.GetDestROI().top;
				dstRoi.bottom = mControlObject.GetDestROI().bottom;

				QuramUtil.LogD("devA, PostDualView : onTouch : "+dstRoi);

				Point MidPt = new Point();
				MidPt.x = mControlObject.GetCenterPt().x;
				MidPt.y = mControlObject.GetCenterPt().y;

				setDrawInfo(mControlObject);
			}
			// Reset on every up so a later move without a new down does nothing.
			mTouchType = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mTouchType >= 1) {
				mControlObject.StartMoveObject(X-mDrawStartX, Y-mDrawStartY, mDualBitmaps.getRearBitmapResize());

				Rect dstRoi = new Rect();

				dstRoi.left = mControlObject.GetDestROI().left;
				dstRoi.right = mControlObject.GetDestROI().right;
				dstRoi.top = mControlObject.GetDestROI().top;
				dstRoi.bottom = mControlObject.GetDestROI().bottom;

				Point MidPt = new Point();
				MidPt.x = mControlObject.GetCenterPt().x;
				MidPt.y = mControlObject.GetCenterPt().y;

				setDrawInfo(mControlObject);
			}
			break;
		}

		// Redraws after every event and always consumes it, so this view receives the whole
		// gesture.
		invalidate();
		return true;
	}

	/* get current date */
	private String getDate() {
		int mYear, mMonth, mDay;
		String repDate;

		Calendar mCal;
		mCal = Calendar.getInstance();

		mYear = mCal.get(Calendar.YEAR);

		mMonth = mCal.get(Calendar.MONTH);
		mDay = mCal.get(Calendar.DATE);

		repDate = mStrMonths[mMonth] + "." + mDay + "." + mYear;

		return repDate;

	}

	/**
	 * Exposes the centering offset so other code can convert between view and rear preview
	 * coordinates.
	 */
	public float getDrawStartX() {
		return mDrawStartX;
	}

	public float getDrawStartY() {
		return mDrawStartY;
	}
	
	
}

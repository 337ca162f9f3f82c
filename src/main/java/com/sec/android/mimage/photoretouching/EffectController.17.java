package com.sec.android.mimage.photoretouching;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.DistortFilter;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Mirror effect state: an axis in preview pixels (mAxis), the same axis at original scale
 * (mOriginalAxis), and the preview bitmaps the mirror is drawn from and into.
 */
public class EffectController implements Animation.AnimationListener {
	private float mAxis;
	private float mOriginalAxis;
	int PreviewWidth;
	int PreviewHeight;
	int PreviewPaddingX;
	int PreviewPaddingY;
	private int mMirrorType;
	private int mMirrorSide;

	// OriginalToPreview
	private Matrix OriginalToPreviewMatrix;
	
	private Matrix mMirrorMatrix;
	private int mMirrorStartX;
	private int mMirrorStartY;
	private Bitmap mPreviewOutputForMirror;
	private Bitmap mPreviewOrigianlForMirror;
	private ImageInfo mImageInfo;
	private WorkspaceView mView;
	private Matrix savedMatrix;

	private WorkSpace mWS;
	private boolean Mirrortype;
	private Matrix matrix;
	PointF start;
	/** Flag */
	private boolean MirrorPreDone = false;
	private boolean SINGLE_TOUCH = false;
	private float pre_x, pre_y;

	/**
	 * Recycles both mirror bitmaps and drops the matrices. The touch and apply methods use these
	 * fields without null checks.
	 */
	public void mirror_destroy() {
		mView.mirror_view_destroy();
		
		savedMatrix = null;
		OriginalToPreviewMatrix = null;
		mMirrorMatrix = null;
		
		if (mPreviewOutputForMirror != null) {
			if (!mPreviewOutputForMirror.isRecycled())
				mPreviewOutputForMirror.recycle();
			mPreviewOutputForMirror = null;
		}
	
		if (mPreviewOrigianlForMirror != null) {
			if (!mPreviewOrigianlForMirror.isRecycled())
				mPreviewOrigianlForMirror.recycle();
			mPreviewOrigianlForMirror = null;
		}
	}

	/**
	 * Restores the untouched preview from the source buffer, clears the axis to -1 and flips
	 * between horizontal and vertical. The button shows the orientation that is now active.
	 * Nothing happens until the preview original bitmap exists.
	 */
	public void mirror_change(View v) {
		MirrorPreDone = false;

		if(mPreviewOrigianlForMirror != null)
		{
			// The stride is SWidth, so the bitmap must be at least SWidth x SHeight or setPixels
			// throws.
			mPreviewOrigianlForMirror.setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(), 0, 0, mImageInfo.getSWidth(), mImageInfo.getSHeight());
			mAxis = -1;
			mOriginalAxis = -1;
			
			LinearLayout l = (LinearLayout) v;
			Resources res = l.getResources();
			String text = res.getString(R.string.mirror_horizontal);
			String text_1 = res.getString(R.string.mirror_vertical);
			TextView t = (TextView) l.findViewById(R.id.custom_bar_extra_button);
			ImageView extraicon = (ImageView) l.findViewById(R.id.custom_bar_extra_button_icon);
			if(Mirrortype == true)
			{
				l.setContentDescription(text);
				t.setText(text);
				extraicon.setImageResource(R.drawable.custom_bar_btn_mirror_horizontal);
				Mirrortype = false;
			}
			else
			{
				l.setContentDescription(text_1);
				t.setText(text_1);
				extraicon.setImageResource(R.drawable.custom_bar_btn_mirror_vertical);
				Mirrortype = true;
			}
			if(OriginalToPreviewMatrix != null)
			{
				OriginalToPreviewMatrix.reset();
				OriginalToPreviewMatrix.postTranslate(PreviewPaddingX, PreviewPaddingY);
			}
			
			mView.postInvalidate();
			}
	}

	public Bitmap getPreviewForMirror() {
		return mPreviewOutputForMirror;
	}

	public Bitmap getPreviewOrigianlForMirror() {
		return mPreviewOrigianlForMirror;
	}

	public Matrix getMirrorMatrix() {
		return matrix;
	}

	/**
	 * Ignored once the preview mirror is done, so the axis stays fixed for doOriginalApplyMirror.
	 * With step 300 and scale 2.5, mOriginalAxis is 750.
	 */
	public void setStep(int step) {
		if(MirrorPreDone == false)
		{
			mAxis = step;
		
			// Original data scale
			float scale = mImageInfo.getScale();
			mOriginalAxis = mAxis * scale;
		}
	}

	public boolean getMirrortype() {
		return Mirrortype;
	}

	public void setMirrortype(boolean result) {
		Mirrortype = result;
	}

	public boolean getMirrorPreDone() {
		return MirrorPreDone;
	}

	public boolean MirrorTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float diff_y = Math.abs(pre_y - y);
		float diff_x = Math.abs(pre_x - x);
		// Touches above y = 120 are ignored. MOVE steps under 7 px on both axes are ignored as
		// jitter. pre_x/pre_y update only when an event gets past this check.
		if (y < 120.0f 
				|| (diff_y < 7.0f && diff_x < 7.0f && event.getAction() == MotionEvent.ACTION_MOVE)) 
		{
			// Do nothing
		}
		else
		{
			if (MirrorPreDone == false) 
			{
				// A second pointer cancels the pending tap, so a pinch never applies the mirror.
				if(event.getPointerCount() > 1)
				{
					SINGLE_TOUCH = false;
					return true;
				}
				int action = event.getAction();
				
				if (action == MotionEvent.ACTION_DOWN) {
					SINGLE_TOUCH = true;
					start.set(event.getX(), event.getY());
					savedMatrix.set(matrix);
					
				} else if (action == MotionEvent.ACTION_MOVE) {
					SINGLE_TOUCH = false;
					matrix.set(savedMatrix);
					if(Mirrortype == true)
					{
						matrix.postTranslate(0, event.getY() - start.y);
						matrixTurning_vertical(matrix);
						OriginalToPreviewMatrix.set(matrix);
					}
					else
					{
						matrix.postTranslate(event.getX() - start.x, 0);
						matrixTurning_horizontal(matrix);
						OriginalToPreviewMatrix.set(matrix);
					}
				} else if (action == MotionEvent.ACTION_UP) {
					// The axis comes from how far the drag moved the image off its padded rest
					// position. With PreviewHeight 800, PaddingY 40 and MTRANS_Y 140: diff is 100
					// and the axis is 400 - 100 = 300. With MTRANS_Y -360: diff is 400 and the
					// axis is 800, which is pulled back to 799.
					int axis;
					float [] value = new float[9];
					matrix.getValues(value);
					if(Mirrortype == true)
					{
						int pad_y = PreviewPaddingY;
						int preview_h =  PreviewHeight;
						int diff = (int) Math.abs(value[Matrix.MTRANS_Y] - pad_y);   //value[5] -> translateY
						if( pad_y < value[Matrix.MTRANS_Y]   )
			        	{
				    			axis =  (preview_h / 2 - diff);
			        	}
			        	else
			        	{
				    			axis =  (preview_h / 2 + diff);
			        	}
		        		// An axis equal to the preview size would fall one past the last row, so
		        		// it is kept at size - 1.
		        		if(axis == preview_h )
		        		{
		        			axis = axis - 1;
		        		}
		        		setStep(axis);
		        		mMirrorMatrix.set(matrix);
					}
					else
					{
						int pad_x = PreviewPaddingX;
						int preview_w = PreviewWidth;
						int diff = (int) Math.abs(value[Matrix.MTRANS_X] - pad_x);  //value[2] -> translateX
							
						if( pad_x < value[Matrix.MTRANS_X]   )
			        	{
				    			axis =  (preview_w / 2 - diff);
			        	}
			        	else
			        	{
				    			axis =  (preview_w / 2 + diff);
			        	}
		        		if(axis == preview_w )
		        		{
		        			axis = axis - 1;
		        		}
		        		
		        		setStep(axis);
			        	mMirrorMatrix.set(matrix);
			        	
					}

					// SINGLE_TOUCH survives only a DOWN followed by an UP with no accepted MOVE.
					// Only such a tap applies the mirror, and the matrix then snaps back to the
					// padded rest position.
					if(SINGLE_TOUCH)
					{
						// The tap y is shifted into view-local coordinates by subtracting the
						// view's top and the top menu height. The side to keep is chosen against
						// mMirrorStartX/Y.
						doPreviewApplyMirror((int) event.getX(), (int) (event.getY() - (mView.getY() + mWS.getTopMenuHeight())));
						matrix.reset();
						matrix.setTranslate(PreviewPaddingX, PreviewPaddingY);
						matrixTurning(matrix);
						OriginalToPreviewMatrix.set(matrix);
					}
					SINGLE_TOUCH = false;
				}
			}
			mView.postInvalidate();
			pre_x = x;
			pre_y = y;
		}
		return true;
	}
	
	/**
	 * Clamps the matrix so the preview covers the canvas, limits zoom and centres an image that is
	 * smaller than the canvas.
	 */
	public void matrixTurning(Matrix matrix) {

		float [] value_ = new float[9];
		matrix.getValues(value_);
		int width = mImageInfo.getCanvasWidth();
		int height = mImageInfo.getCanvasHeight();

		int imageWidth = mPreviewOutputForMirror.getWidth();
		int imageHeight = mPreviewOutputForMirror.getHeight();
		int scaleWidth = (int) (imageWidth * value_[Matrix.MSCALE_X]);
		int scaleHeight = (int) (imageHeight * value_[Matrix.MSCALE_Y]);

		// Edges are clamped before the zoom checks, so a later scale change is followed by the
		// re-centring at the end.
		if (value_[Matrix.MTRANS_X] < (width - scaleWidth)) {
			value_[Matrix.MTRANS_X] = width - scaleWidth;
		}
		if (value_[Matrix.MTRANS_Y] < (height - scaleHeight)) {
			value_[Matrix.MTRANS_Y] = height - scaleHeight;
		}

		if (value_[Matrix.MTRANS_X] > 0) {
			value_[Matrix.MTRANS_X] = 0;
		}
		if (value_[Matrix.MTRANS_Y] > 0) {
			value_[Matrix.MTRANS_Y] = 0;
		}
		// Too much zoom case
		if (value_[Matrix.MSCALE_X] > 3.f
				|| value_[Matrix.MSCALE_Y] > 3.f) {
			value_[Matrix.MSCALE_X] = 1;
			value_[Matrix.MSCALE_Y] = 1;
			value_[Matrix.MTRANS_X] = 1;
			value_[Matrix.MTRANS_Y] = 1;
		}

		if (imageWidth <= width && imageHeight <= height) {
			// Image is smaller than Canvas
			if (value_[Matrix.MSCALE_X] < 1.f)
				value_[Matrix.MSCALE_X] = 1.f;
			if (value_[Matrix.MSCALE_Y] < 1.f)
				value_[Matrix.MSCALE_Y] = 1.f;
		} else if (imageWidth > width || imageHeight > height) {
			// Image is bigger than Canvas
			if (scaleWidth < width && scaleHeight < height) {
				// Set fit screen to original
				boolean fitHeight = false;
				// A portrait image fits by height, otherwise by width. The second pass below
				// shrinks further if the first fit still overflows.
				if (imageWidth < imageHeight) {
					fitHeight = true;
				}
				if (fitHeight == false) {
					value_[Matrix.MSCALE_X] = value_[Matrix.MSCALE_Y] = width
							/ (float) imageWidth; // imageView scale
				}
				if (fitHeight == true) {
					value_[Matrix.MSCALE_X] = value_[Matrix.MSCALE_Y] = height
							/ (float) imageHeight; // imageView scale
				}

				scaleWidth = (int) (imageWidth * value_[Matrix.MSCALE_X]);
				scaleHeight = (int) (imageHeight * value_[Matrix.MSCALE_Y]);

				if (scaleWidth > width) {
					value_[Matrix.MSCALE_X] = value_[Matrix.MSCALE_Y] = width
							/ (float) imageWidth;
				}
				if (scaleHeight > height) {
					value_[Matrix.MSCALE_X] = value_[Matrix.MSCALE_Y] = height
							/ (float) imageHeight;
				}
			}
		}

		scaleWidth = (int) (imageWidth * value_[Matrix.MSCALE_X]);
		scaleHeight = (int) (imageHeight * value_[Matrix.MSCALE_Y]);
		// Centres on an axis the image does not fill. With canvas width 1000 and scaled width 600,
		// MTRANS_X is 200.
		if (scaleWidth < width) {
			value_[Matrix.MTRANS_X] = width / 2f - scaleWidth / 2f;
			if (value_[Matrix.MTRANS_X] < 1)
				value_[Matrix.MTRANS_X] = 0;
		}
		if (scaleHeight < height) {
			value_[Matrix.MTRANS_Y] = height / 2f - scaleHeight / 2f;
		}

		matrix.setValues(value_);
	}
	
	public void matrixTurning_vertical(Matrix matrix) {
		float[] value_ = new float[9];
		int preview_h = PreviewHeight;
		
		matrix.getValues(value_);
		
		// Keeps the vertical drag within half the preview height of the padded rest position. With
		// height 800 and padding 40, MTRANS_Y stays in [-360, 440].
		if(value_[Matrix.MTRANS_Y] - PreviewPaddingY > preview_h/2)
			value_[Matrix.MTRANS_Y] = preview_h/2 + PreviewPaddingY ;
		if(value_[Matrix.MTRANS_Y] < -(preview_h/2 - PreviewPaddingY))
			value_[Matrix.MTRANS_Y] = -(preview_h/2 - PreviewPaddingY) ;
		
		matrix.setValues(value_);
		
		float trans_y = value_[Matrix.MTRANS_Y];
		float trans_y_ = value_[Matrix.MTRANS_Y];
		mImageInfo.getCanvasHeight();
	}
	
	public void matrixTurning_horizontal(Matrix matrix) {

		float[] value_ = new float[9];
		int preview_w = PreviewWidth;
		
		matrix.getValues(value_);
		
		// Same clamp as the vertical case, applied to MTRANS_X and PreviewWidth.
		if(value_[Matrix.MTRANS_X] - PreviewPaddingX > preview_w/2)
			value_[Matrix.MTRANS_X] = preview_w/2 + PreviewPaddingX ;
		if(value_[Matrix.MTRANS_X] < -(preview_w/2 - PreviewPaddingX))
			value_[Matrix.MTRANS_X] = -(preview_w/2 - PreviewPaddingX) ;
		
		matrix.setValues(value_);

		float trans_x = value_[Matrix.MTRANS_X];
		float trans_x_ = value_[Matrix.MTRANS_X];
		mImageInfo.getCanvasWidth();
	}

	public void doPreviewApplyMirror(int x, int y) {
	
		int width = PreviewWidth;
		int height = PreviewHeight;

		int outwidth;
		int outheight;
		int[] in;
		int[] out;
		int value;

		Bitmap b;
		// The old output is recycled before the new pixel arrays are allocated, so both are not
		// held at once.
		if(mPreviewOutputForMirror != null)
		{

			if (!mPreviewOutputForMirror.isRecycled())
				mPreviewOutputForMirror.recycle();
			mPreviewOutputForMirror = null;
			System.gc();
		}
		
		if(Mirrortype == false)
			{
			// horizontal mirror
			mMirrorType = 57346;

			// The tap position relative to the mirror start picks which half is kept. The chosen
			// side is stored so doOriginalApplyMirror repeats it.
			if (mMirrorStartX > x) {
				mMirrorSide = 57347;
				outwidth = DistortFilter.getMirrorOutwidth(width, (int) mAxis, mMirrorSide,
						mMirrorType);
				outheight = height;

				in = mImageInfo.getSBuff();
				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, width, height, out, outwidth, outheight,
						(int) mAxis,
						mMirrorSide,
						mMirrorType);

				// Only this return value produces a bitmap; any other leaves
				// mPreviewOutputForMirror null.
				if (value == 40960) {
					b = Bitmap.createBitmap(out, outwidth, outheight,
							Bitmap.Config.ARGB_8888);
					mPreviewOutputForMirror = fitPreviewOutput(b);
				} else {
					QuramUtil.LogE("failed");
				}
				
			} else {
				mMirrorSide = 57348;
				outwidth = DistortFilter.getMirrorOutwidth(width, (int) mAxis, mMirrorSide,
						mMirrorType);
				outheight = height;

				in = mImageInfo.getSBuff();
				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, width, height, out, outwidth, outheight,
						(int) mAxis,
						mMirrorSide,
						mMirrorType);

				if (value == 40960) {
					b = Bitmap.createBitmap(out, outwidth, outheight,
							Bitmap.Config.ARGB_8888);
					mPreviewOutputForMirror = fitPreviewOutput(b);
				} else {
					QuramUtil.LogE("failed");
				}
			}
		}
		else
			{
				// vertical mirror
				mMirrorType = 57345;

				if (mMirrorStartY > y) {
					mMirrorSide = 57349;
					outwidth = width;
					outheight = DistortFilter.getMirrorOutheight(height, (int) mAxis, mMirrorSide,
							mMirrorType);

					in = mImageInfo.getSBuff();
					out = new int[outwidth * outheight];

					value = DistortFilter.runMirror(in, width, height, out, outwidth, outheight,
							(int) mAxis, 
								mMirrorSide,  
									mMirrorType);

					if (value == 40960) {
						b = Bitmap.createBitmap(out, outwidth, outheight,
								Bitmap.Config.ARGB_8888);
						mPreviewOutputForMirror = fitPreviewOutput(b);
					} else {
						QuramUtil.LogE("failed");
					}

				} else {
					mMirrorSide = 57350;
					outwidth = width;
					outheight = DistortFilter.getMirrorOutheight(height, (int) mAxis, mMirrorSide,
							mMirrorType);

					in = mImageInfo.getSBuff();
					out = new int[outwidth * outheight];

					value = DistortFilter.runMirror(in, width, height, out, outwidth, outheight,
							(int) mAxis, 
								mMirrorSide, 
								mMirrorType);

					if (value == 40960) {
						b = Bitmap.createBitmap(out, outwidth, outheight,
								Bitmap.Config.ARGB_8888);
						mPreviewOutputForMirror = fitPreviewOutput(b);
					} else {
						QuramUtil.LogE("failed");
					}
				}
			}

		// Scales the display about the output centre by output size over preview size, because the
		// mirrored output can differ from the preview in size.
		MirrorPreDone = true;
		// Set OriginalToPreviewMatrix
		float x_scale = (float) mPreviewOutputForMirror.getWidth()
				/ PreviewWidth;
		float y_scale = (float) mPreviewOutputForMirror.getHeight()
				/ PreviewHeight;
		OriginalToPreviewMatrix.postScale(x_scale, y_scale,
				mPreviewOutputForMirror.getWidth() / 2,
				mPreviewOutputForMirror.getHeight() / 2);
	}

	/**
	 * Replays the side and type chosen by doPreviewApplyMirror at full resolution, so that must
	 * run first. The scaled axis is truncated to an int. Returns null when runMirror fails.
	 */
	public Bitmap doOriginalApplyMirror(int[] in, float scale) {
		Bitmap b = null;
		
		mOriginalAxis = (int)(mAxis * scale);
		int [] out;
		int value;
		
		if(Mirrortype == false)
		{
			int outwidth;
			int outheight;
			int in_width = mImageInfo.getImageWidth();
			int in_height = mImageInfo.getImageHeight();
			
			if(mMirrorSide == 57347)
			{
				outwidth = DistortFilter.getMirrorOutwidth(in_width, (int) mOriginalAxis, mMirrorSide,
						mMirrorType);
				outheight = in_height;

				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, in_width, in_height, out, outwidth, outheight,
						(int) mOriginalAxis,
						mMirrorSide,
						mMirrorType);

				if (value == 40960) {
					b = setMirrorOriginal(out, outwidth, outheight);
				} else {
					QuramUtil.LogE("failed");
				}
			}
			else
			{
				outwidth = DistortFilter.getMirrorOutwidth(in_width, (int) mOriginalAxis, mMirrorSide,
						mMirrorType);
				outheight = in_height;

				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, in_width, in_height, out, outwidth, outheight,
						(int) mOriginalAxis,
						mMirrorSide, 
							mMirrorType);

				if (value == 40960) {
					b = setMirrorOriginal(out, outwidth, outheight);
				} else {
					QuramUtil.LogE("failed");
				}
			}
		}
		else
		{
			int outwidth;
			int outheight;
			int in_width = mImageInfo.getImageWidth();
			int in_height = mImageInfo.getImageHeight();
			
			if(mMirrorSide == 57349)
			{
				outwidth = in_width;
				outheight = DistortFilter.getMirrorOutheight(in_height, (int) mOriginalAxis, mMirrorSide,
						mMirrorType);

				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, in_width, in_height, out, outwidth, outheight,
						(int) mOriginalAxis, 
							mMirrorSide, 
							mMirrorType);

				if (value == 40960) {
					b = setMirrorOriginal(out, outwidth, outheight);
				} else {
					QuramUtil.LogE("failed");
				}
			}
			else
			{
				outwidth = in_width;
				outheight = DistortFilter.getMirrorOutheight(in_height, (int) mOriginalAxis, mMirrorSide,
						mMirrorType);

				out = new int[outwidth * outheight];

				value = DistortFilter.runMirror(in, in_width, in_height, out, outwidth, outheight,
						(int) mOriginalAxis, 
							mMirrorSide, 
							mMirrorType);	

				if (value == 40960) {
					b = setMirrorOriginal(out, outwidth, outheight);
				} else {
					QuramUtil.LogE("failed");
				}
			}
		}
		
		return b;
	}
	
	/**
	 * Caps the result near 1280 x 1500 = 1,920,000 pixels. The pixel-count ratio is applied to
	 * each side: 2000 x 2000 gives scale 0.48 and a 960 x 960 bitmap.
	 */
	public Bitmap setMirrorOriginal( int[] in, int width ,int height){
		Bitmap b = null;
	
		int imageSize = width * height;
		float scale = 1.f;
		Matrix m = new Matrix();
		b = Bitmap.createBitmap(in, width, height,
				Bitmap.Config.ARGB_8888);

		if (imageSize > 1280 * 1500) {
			scale = (1280 * 1500.f) / imageSize;
			m.postScale(scale, scale);
		}

		if (scale != 1.f) {
			Bitmap b_ = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m,
					true);
			// The unscaled bitmap is recycled only when a scaled copy replaced it; otherwise it is
			// returned as is.
			b.recycle();
			b = b_;
		}
		return b;
	}

}

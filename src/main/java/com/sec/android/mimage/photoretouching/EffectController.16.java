package com.sec.android.mimage.photoretouching;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.menu.JBottomMenuFrameSubmenuType;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class EffectController implements Animation.AnimationListener {
    private WorkspaceView mView;
    private WorkSpace mWS;
    private MaskManager mMask;    
    private ImageInfo mImageInfo;
    private Crop mCrop;
	
 	/**
 	 * Static, so every instance reads and writes the same step values.
 	 */
 	private static int mStep;
 	private static int mStep_r;
    private static int mStep_g;
    private static int mStep_b;

    private boolean mCropRotateTogle;
    private int mAction;
    
    // Brush size
	private int mBrushSize;  
	private int mMinValue;
    int MIN_RADIUS_PIXELIZE;
    int MAX_RADIUS_PIXELIZE;
    int MIN_RADIUS_DARKEN;
    int MAX_RADIUS_DARKEN;
    int MAX_RADIUS;
    private int mRadius;
        
    /**
     * Static, so it is shared by every controller. createForBrush reuses it while it is non-null.
     */
    public static Dialog mDlgBrushSize = null;    
    SeekBar.OnSeekBarChangeListener settingSeekbarChangeListener;
    
    private BrushSizeCircle selectionSizeCircle;
    Handler mBrushHandler;
	private SeekBar mBrushSizeSeekbar;
	private boolean isWorking;
	ImageView mTail;
	private boolean Mirrortype; 
	private boolean MirrorPreDone;
	private int mMirrorSide;
	
    private Bitmap mPreviewOrigianlForMirror;
    private Matrix matrix;
    private Matrix savedMatrix;
    private Matrix OriginalToPreviewMatrix;
    private Matrix mMirrorMatrix;
    private int mMirrorStartY;
    private int mMirrorStartX;
    private float mOriginalAxis;
    private float mAxis;
    int PreviewHeight;
    int PreviewWidth;
    int PreviewPaddingX;
    int PreviewPaddingY;
    private JBottomMenuFrameSubmenuType mFrameType;
    
    View.OnClickListener MirrorListener;
    View.OnClickListener cropListener;

	/**
	 * Nearest-neighbour resample. One scale taken from the widths is used for both axes, so the
	 * aspect ratio is kept. Example: in_width 400, out_width 100 gives scale 4, and out pixel (10,
	 * 5) reads in[20 * 400 + 40]. Source points outside the input are skipped, which leaves those
	 * out entries unchanged. out must hold out_width * out_height entries.
	 */
	void getResizeBuff(int[] in, int out[], int in_width, int in_height,
			int out_width, int out_height) {
		float scale = (float) in_width / out_width;
		for (int j = 0; j < out_height; j++) {
			int ypos = (int) (j * scale);
			for (int i = 0; i < out_width; i++) {
				int xpos = (int) (i * scale);
				if (xpos < 0 || xpos >= in_width || ypos < 0
						|| ypos >= in_height)
					continue;
				out[j * out_width + i] = in[ypos * in_width + xpos];
			}
		}
	}
	
	public void setStepDef(int step) {
		mStep = step;
	}

	public void setStep_r(int step) {
		mStep_r = step;
	}
	
	public void setStep_g(int step) {
		mStep_g = step;
	}
	
	public void setStep_b(int step) {
		mStep_b = step;
	}

	public int getStep() {
		return mStep;
	}
	
	public int getStep_r() {
		return mStep_r;
	}
	
	public int getStep_g() {
		return mStep_g;
	}
	
	public int getStep_b() {
		return mStep_b;
	}
	
	public JBottomMenuFrameSubmenuType getFrameType() {
		return mFrameType;
	}

	public void setFrameType(JBottomMenuFrameSubmenuType index) {
		mFrameType = index;
		// Applying here means a new frame type takes effect immediately.
		apply_frames(0);		
	}
	
	/**
	 * Builds the brush-toggle listener on first use. initMirror later replaces it with the mirror
	 * handler.
	 */
	public View.OnClickListener getMirrorListener() {		
		if (MirrorListener == null)
		 {
			 initBrushSize();
		 }
		 
		return MirrorListener;
	}
	
	public View.OnClickListener getCropListener() {		
		return cropListener;
	}	
	
	View.OnTouchListener originalImageViewTouchListener;
	boolean original;
	public View.OnTouchListener getOriginalImageViewTouchListener() {
		if (originalImageViewTouchListener == null )
			initgetOriginalImageViewTouchListener();
		
		return originalImageViewTouchListener;
	}
	public boolean getOriginal()
	{	
		return original;
	}
	
	/**
	 * Pressing shows the source buffer and releasing shows the output. While moving, leaving the
	 * view's bounds shows the output again and re-entering shows the source. Points on the edge
	 * count as outside.
	 */
	public void initgetOriginalImageViewTouchListener() {
		// set original application listener
		if(originalImageViewTouchListener != null) {
			originalImageViewTouchListener = null;
		}
		originalImageViewTouchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				
				if( mWS == null || mView == null ) 
					return ret;
				
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					original = true;
					mWS.setAdjustViewVisible(original);
					setPreviewBuffer(original);
					mView.postInvalidate();
					ret = true;
					break;
				case MotionEvent.ACTION_UP:
					original = false;
					mWS.setAdjustViewVisible(original);
					setPreviewBuffer(original);
					mView.postInvalidate();
					ret = true;
					break;
				case MotionEvent.ACTION_MOVE:
					int left = v.getLeft();
					int right = v.getRight();
					int top = v.getTop();
					int bottom = v.getBottom();
					int posX = (int)event.getX();
					int posY = (int)event.getY();
					if (posX <= 0 || posX >= (right - left) || posY <= 0 || posY >= (bottom - top)) {
						if (original) {
							original = false;
							setPreviewBuffer(original);
							mWS.setAdjustViewVisible(original);
							mView.postInvalidate();
						}
					} else if (!original) {
						original = true;
						setPreviewBuffer(original);
						mWS.setAdjustViewVisible(original);
						mView.postInvalidate();
					}
					ret = true;
					break;
				default:
					ret = true;
					break;
				}
				return ret;
			}
		};
	}
	
	/**
	 * Copies a preview-sized buffer into the draw bitmap at the canvas ROI offset. Both buffers
	 * must hold SWidth * SHeight pixels.
	 */
	public void setPreviewBuffer(boolean org) {
		if(org) {
			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
					mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, 
					mImageInfo.getSWidth(), mImageInfo.getSHeight());
		} else {
			mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
					mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, 
					mImageInfo.getSWidth(), mImageInfo.getSHeight());
		}
	}
	
	public void initCropRotateButtonListener()
    {
	    //OnClickListener :: cropListener
			if (cropListener != null)
			{
				cropListener = null;
			}
			// After rotating the fixed crop, the view angle is reset to 0 before redrawing, and
			// the step is saved to history.
			cropListener = new View.OnClickListener() {
				public void onClick(View arg0) {
					if((mCrop != null) && (mImageInfo != null)) {
						mCrop.rotateFixedCrop(mImageInfo);
						mCropRotateTogle = mCrop.getRotateTogle();
						if(mView!=null)
						{
							mView.setAngle(0);
							mView.postInvalidate();
						}
						saveHistoryOfCrop();
					}
				}
			};	
    }
	
	public void initBrushSize() {
		MirrorListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : initBrushSize : ");
				if( mDlgBrushSize != null )
				{
					if( mDlgBrushSize.isShowing() )
					{
						mDlgBrushSize.dismiss();
					} else
					{
						mDlgBrushSize.show();
					}
				} else
				{
					mDlgBrushSize = createForBrush();
					mDlgBrushSize.show();
				}	
		 }
		};		
	}
		
		/**
		 * The cancel exception is caught so the shared field is still cleared.
		 */
		public void destroyBrush() {
			QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : destroyBrush : ");
			if( mDlgBrushSize != null ) {
				try
				{
					mDlgBrushSize.cancel();
				} catch(IllegalArgumentException e)
				{
				    e.printStackTrace();
				}
				mDlgBrushSize = null;
			}			
		}		
	
	/**
	 * measure(0,0) asks for each bar item's natural width. Example: four items of 60 give 240, an
	 * extra layout of 80 adds 40, and an arrow offset of 20 on a 720 canvas gives x = 720 - 300 =
	 * 420.
	 */
	public int calculateBrushDlgXPosition()
	{
		int moveDlgForArrow;
		int dlgPosition;
		LinearLayout save;
		LinearLayout cancel;
		LinearLayout undo;
		LinearLayout redo;
		LinearLayout brush;
		int paddingW_Save;
		int paddingW_Cancel;
		int paddingW_Redo;
		int paddingW_Undo;
		int paddingW_Brush;

		moveDlgForArrow = Constants.getBrushDialogPositionX(mImageInfo.isPortrait());
		
		save = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_save);
		save.measure(0,0);
		paddingW_Save = save.getMeasuredWidth();

		cancel = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_cancel);
		cancel.measure(0,0);
		paddingW_Cancel = cancel.getMeasuredWidth();

		undo = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_redo);
		undo.measure(0,0);
		paddingW_Undo = undo.getMeasuredWidth();

		redo = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_undo);
		redo.measure(0,0);
		paddingW_Redo = redo.getMeasuredWidth();

		brush = (LinearLayout)((PhotoRetouching)(mWS.getContext())).findViewById(R.id.custom_bar_extra_layout);
		brush.measure(0,0);
		paddingW_Brush = brush.getMeasuredWidth();

		dlgPosition = (redo.getMeasuredWidth() + undo.getMeasuredWidth() + cancel.getMeasuredWidth() + save.getMeasuredWidth());

		dlgPosition += (paddingW_Brush / 2);

		// Calculate dlgBrushSize position
		if(mImageInfo.isPortrait()) {
			dlgPosition = Constants.getCanvasWidthPortraitMain() - (dlgPosition + moveDlgForArrow);
		} else {
			dlgPosition = Constants.getCanvasWidthLandscapeMain() - (dlgPosition + moveDlgForArrow);
		}
		
		return dlgPosition;
	}
	
	/**
	 * Drops callbacks still pending on the previous handler before posting a new one. A position
	 * of 0 is treated as not yet measured and retried after 100 ms. isWorking is cleared only
	 * after the dialog has been placed and shown.
	 */
	public void setBrushDlgPosition() {
		if( mBrushHandler != null ) {
			mBrushHandler.removeCallbacksAndMessages(null);
		}	
		mBrushHandler = new Handler();
		if( mBrushHandler != null ) {
			mBrushHandler.post(new Runnable() {
				public void run() {  
					QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : setBrushDlgPosition : 01");
					if(!isWorking) {
						QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : setBrushDlgPosition : 02");
						isWorking = true;
						int dlgPosition = calculateBrushDlgXPosition();
						if(dlgPosition == 0) {
							mBrushHandler.postDelayed(this, 100);
						}
						else if( mDlgBrushSize != null ) {
							QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : setBrushDlgPosition : 03");
							mDlgBrushSize.getWindow().getAttributes().x = dlgPosition;
							mDlgBrushSize.getWindow().getAttributes().y = Constants.getBrushDialogPositionY(mImageInfo.isPortrait());	
							mDlgBrushSize.show();
							isWorking = false;
						}
					}
				}
			});
		}
	}
	
	public Dialog createForBrush() {
		QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : createForBrush : ");
		Dialog m_dlg;
		if(mDlgBrushSize != null)
		{
			QuramUtil.LogD("Kestrel, " + this.getClass().toString() + " : createForBrush : 01");
			m_dlg = mDlgBrushSize;
		} else
		{
		m_dlg = new Dialog(mWS.getContext());
		m_dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		switch (mAction) {
		case 265:
		case 266:
		case 564:
		case 567:
		case 1857:
		case 1858:
            m_dlg.setContentView(R.layout.splash_seekbar);
			break;
		case 521:
		case 565:
			m_dlg.setContentView(R.layout.splash_seekbar); 
			break;
		}
				
		// With no dimming and FLAG_NOT_TOUCH_MODAL, touches outside the dialog reach the windows
		// behind it, so the image stays usable while the slider is open.
		m_dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                //Disable Dimming
		m_dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		// The dialog is stored in the shared field only when mImageInfo is present. TOP|LEFT
		// gravity makes x and y offsets from the top-left corner.
		if( mImageInfo != null ) {
			mDlgBrushSize = m_dlg;
			m_dlg.getWindow().setGravity(Gravity.TOP|Gravity.LEFT);
			m_dlg.getWindow().getAttributes().x = calculateBrushDlgXPosition();
			m_dlg.getWindow().getAttributes().y = Constants.getBrushDialogPositionY(mImageInfo.isPortrait());
		}
   
		// Set OnKeyListener
		m_dlg.setOnKeyListener(new Dialog.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				switch(keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					destroyBrush();
					handled = true;
					break;
				}

				return handled;
			}
		});
		
		// Slider progress is the radius minus the minimum, so 0 means the smallest brush. Example:
		// MIN_RADIUS_DARKEN 5, MAX 40 and mRadius 12 give max 35 and progress 7.
		switch (mAction) {
		case 521:
		case 565: {
			mBrushSizeSeekbar = (SeekBar) m_dlg
					.findViewById(R.id.selection_size_seekbar2);
			// Half the shorter preview side. Example: 640x480 gives 240.
			MAX_RADIUS = Math.min(mImageInfo.getSHeight() / 2, mImageInfo.getSWidth() / 2);
			mBrushSizeSeekbar.setMax(35);
			mBrushSizeSeekbar.setProgress(mMask.brush.getRadius() - mMinValue);
			mBrushSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);
			selectionSizeCircle = (BrushSizeCircle) m_dlg
					.findViewById(R.id.selectionSizeCircle2);
			selectionSizeCircle.setMaxSize(35);
			selectionSizeCircle.setpenSize(mMask.brush.getRadius()- mMinValue);
			selectionSizeCircle.invalidate();
		}
			break;

		case 265:
		case 266:
		case 564:
			mBrushSizeSeekbar = (SeekBar) m_dlg.findViewById(R.id.selection_size_seekbar2);
			mBrushSizeSeekbar.setMax(MAX_RADIUS_DARKEN - MIN_RADIUS_DARKEN);
			mBrushSizeSeekbar.setProgress(mRadius - MIN_RADIUS_DARKEN);
			mBrushSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);
			mBrushSizeSeekbar.setThumb(mWS.getContext().getResources().getDrawable(R.drawable.drawable_pen_slider_handle));
			selectionSizeCircle = (BrushSizeCircle) m_dlg
					.findViewById(R.id.selectionSizeCircle2);
			selectionSizeCircle.setMaxSize(MAX_RADIUS_DARKEN- MIN_RADIUS_DARKEN);
			selectionSizeCircle.setpenSize(mRadius - MIN_RADIUS_DARKEN);
			selectionSizeCircle.invalidate();
			break;	
		case 567:
			mBrushSizeSeekbar = (SeekBar) m_dlg
					.findViewById(R.id.selection_size_seekbar2);
			
			mBrushSizeSeekbar.setMax(MAX_RADIUS_PIXELIZE - MIN_RADIUS_PIXELIZE);
			mBrushSizeSeekbar.setProgress(mRadius - MIN_RADIUS_PIXELIZE);
			mBrushSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);			
			mBrushSizeSeekbar.setThumb(mWS.getContext().getResources().getDrawable(R.drawable.drawable_pen_slider_handle));			
			selectionSizeCircle = (BrushSizeCircle) m_dlg
					.findViewById(R.id.selectionSizeCircle2);
			selectionSizeCircle.setMaxSize(MAX_RADIUS_PIXELIZE- MIN_RADIUS_PIXELIZE);
			selectionSizeCircle.setpenSize(mRadius - MIN_RADIUS_PIXELIZE);
			selectionSizeCircle.invalidate();
			break;	
			
		case 1857:
		case 1858:
			{
			mBrushSizeSeekbar = (SeekBar) m_dlg
					.findViewById(R.id.selection_size_seekbar2);
			mBrushSizeSeekbar.setMax(35);
			mBrushSizeSeekbar.setOnSeekBarChangeListener(settingSeekbarChangeListener);
			mBrushSizeSeekbar.setThumb(mWS.getContext().getResources().getDrawable(R.drawable.drawable_pen_slider_handle));
			selectionSizeCircle = (BrushSizeCircle) m_dlg
					.findViewById(R.id.selectionSizeCircle2);
			// Resets the mask brush to mBrushSize before the slider reads the radius back.
			mMask.brush.setRadius(mBrushSize);
			mBrushSizeSeekbar.setProgress(mMask.brush.getRadius() - mMinValue);				
			selectionSizeCircle.setMaxSize(35);
			selectionSizeCircle.setpenSize(mMask.brush.getRadius() - mMinValue);
			selectionSizeCircle.invalidate();
			mTail = (ImageView) m_dlg.findViewById(R.id.brush_setting_arrow);
			}
		break;
		}
		if(mBrushSizeSeekbar != null) {		
			mBrushSizeSeekbar.invalidate();
		}
		}
		return m_dlg;
	}
	
	public void reInitMirror() {
		PreviewPaddingX = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		PreviewPaddingY = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		PreviewHeight = mImageInfo.getSHeight();
		PreviewWidth = mImageInfo.getSWidth();
		// 16 scaled for the target density. It is added only to the Y start point.
		int mPadding = (int) (16 * Constants.getDPForTarget());
		mMirrorStartX = PreviewWidth / 2 + PreviewPaddingX;
		mMirrorStartY = PreviewHeight / 2 + PreviewPaddingY + mPadding;
		
		// Recycles the old preview copy before replacing it, so two full ARGB_8888 copies are not
		// kept alive together.
		if (mPreviewOrigianlForMirror != null)
        {
            if (!mPreviewOrigianlForMirror.isRecycled())
            {
                mPreviewOrigianlForMirror.recycle();
            }
            mPreviewOrigianlForMirror = null;
        }
		
		mPreviewOrigianlForMirror = Bitmap.createBitmap(mImageInfo.getSWidth(),
				mImageInfo.getSHeight(), Config.ARGB_8888);
		mPreviewOrigianlForMirror.setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),  
				0, 0, mImageInfo.getSWidth(), mImageInfo.getSHeight());

		OriginalToPreviewMatrix.reset();		
		OriginalToPreviewMatrix.postTranslate(PreviewPaddingX, PreviewPaddingY);
		
		
		float dx = 0, dy = 0;

		if ( !Mirrortype )
		{
			// Maps the stored axis onto preview width. Example: SWidth 500, image width 2000, axis
			// 1000 gives mAxis 250 and dx 0. A negative axis, which initMirror sets, skips the
			// shift and leaves mAxis as it was before the clamp.
			if (mOriginalAxis >= 0) {
				mAxis = mImageInfo.getSWidth() * mOriginalAxis / mImageInfo.getImageWidth();
				int width = mImageInfo.getSWidth() / 2;
				
				dx = width - mAxis;
				OriginalToPreviewMatrix.postTranslate(dx, dy);
			}
			mAxis = Math.min(mAxis, mImageInfo.getSWidth() - 1);
		}
		else {
			if (mOriginalAxis >= 0) {
			mAxis = mImageInfo.getSHeight() * mOriginalAxis / mImageInfo.getImageHeight();
				int height = mImageInfo.getSHeight() / 2;
				
				dy = height - mAxis;
				OriginalToPreviewMatrix.postTranslate(dx, dy);
			}
			mAxis = Math.min(mAxis, mImageInfo.getSHeight() - 1);
		}
		
		// Converts the clamped preview axis back by getScale(), so the next reInitMirror starts
		// from the updated value.
		mOriginalAxis = mAxis * mImageInfo.getScale();	   
		
		
		if (MirrorPreDone)
		{
			// Re-apply the mirror on the side chosen before
			switch(mMirrorSide)
			{
			case 57347:
				doPreviewApplyMirror(mMirrorStartX-1, 0);
				break;
			case 57348:
				doPreviewApplyMirror(mMirrorStartX+1, 0);				
				break;
			case 57349:
				doPreviewApplyMirror(0, mMirrorStartY-1);
				break;
			case 57350:
				doPreviewApplyMirror(0, mMirrorStartY+1);
				break;
			}
			matrix.reset();		
			matrix.setTranslate(PreviewPaddingX, PreviewPaddingY);
			matrixTurning(matrix);
		}
		
	}

	
	public void initMirror() {
		PreviewPaddingX = (mImageInfo.getCanvasWidth() - mImageInfo.getSWidth()) / 2;
		PreviewPaddingY = (mImageInfo.getCanvasHeight() - mImageInfo.getSHeight()) / 2;
		PreviewHeight = mImageInfo.getSHeight();
		PreviewWidth = mImageInfo.getSWidth();
		int mPadding = (int) (16 * Constants.getDPForTarget());
		mMirrorStartX = PreviewWidth / 2 + PreviewPaddingX;
		mMirrorStartY = PreviewHeight / 2 + PreviewPaddingY + mPadding;
		savedMatrix = new Matrix();
		OriginalToPreviewMatrix = new Matrix();
		mMirrorMatrix = new Matrix();
		OriginalToPreviewMatrix.reset();			
		OriginalToPreviewMatrix.postTranslate(PreviewPaddingX, PreviewPaddingY);
		// matrix is the same object as OriginalToPreviewMatrix, not a copy, so a reset or
		// translate on either changes both until one of them is reassigned.
		matrix = OriginalToPreviewMatrix;
		MirrorPreDone = false;
	
		mPreviewOrigianlForMirror = Bitmap.createBitmap(mImageInfo.getSWidth(),
				mImageInfo.getSHeight(), Config.ARGB_8888);
		mPreviewOrigianlForMirror.setPixels(mImageInfo.getSBuff(), 0, mImageInfo.getSWidth(),
				0, 0, mImageInfo.getSWidth(), mImageInfo.getSHeight());
		
		// -1 marks that no axis has been chosen yet.
		mAxis = -1;
		mOriginalAxis = -1;		
		
		MirrorListener = new View.OnClickListener() {
			public void onClick(View arg0) {
				mirror_change(arg0);				
		 }
		};
	}
	
}

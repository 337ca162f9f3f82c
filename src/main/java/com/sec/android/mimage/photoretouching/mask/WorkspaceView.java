/*
 * Renders the image under edit inside an ImageView and turns touches into mask, crop and multigrid
 * actions. Placement comes from two matrices: a base matrix that fits the image into the view (or
 * fills it, in multigrid) and a supplementary matrix that holds user zoom, pan and rotation.
 * getImageMatrix multiplies the two, and center clamps the result. On each draw,
 * onUpdateCanvasBitmap has native Util routines render ImageInfo pixel buffers into its canvas
 * buffer and copies the affected region into the draw bitmap; onDraw then adds per-mode overlays
 * such as crop frames, stickers, face boxes and the lasso trace. Touches reach touch_down,
 * touch_move and touch_up, which drive MaskManager strokes through startBrush, moveBrush and
 * endBrush. init must run first, because onDraw draws nothing while the workspace is null and the
 * touch and zoom handlers read it.
 */
package com.sec.android.mimage.photoretouching.mask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.Mode;
import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.WorkSpace;
import com.sec.android.mimage.photoretouching.anim.CropLassoAnimation;
import com.sec.android.mimage.photoretouching.common.Constants;
import com.sec.android.mimage.photoretouching.common.Image;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.common.MultiTouchGestureDetector;
import com.sec.android.mimage.photoretouching.common.MultigridImageInfo;
import com.sec.android.mimage.photoretouching.common.MultigridImageRemoveButton;
import com.sec.android.mimage.photoretouching.common.MultigridTextView;
import com.sec.android.mimage.photoretouching.jni.FaceInfo;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.menu.JBottomBeautyFaceCenterMenu;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * super.onDraw paints the bitmap last passed to setImageBitmap. resetScaleInfo and the multigrid
 * setup pass the ImageInfo draw bitmap, which onUpdateCanvasBitmap refills before the super call.
 */
public class WorkspaceView extends ImageView{
    /**
     * Size of the resize handle icon, captured by the RESIZE branch of onDraw after it draws the
     * handles and exposed through getResizeIconWidth and getResizeIconHeight. Both stay zero until
     * that branch has run once.
     */
    public int ResizeIconWidth; 
    public int ResizeIconHeight;
    /**
     * Brush coordinates are shifted by these offsets. The X offset is fixed at zero, and each
     * touch handler resets the Y offset to zero before use, so points reach the brush unshifted.
     */
    public static final int OFFSET_X_VALUE=0;
    public int OFFSET_Y_VALUE=0;
    
    /**
     * Per-sticker draw types. This is one of five parallel eight-slot arrays, with
     * mDrawStickerBdry, CenterStickerPt, StickerAngle and StickerObjectBitmap, indexed by sticker
     * or clipboard slot; each array is allocated on first use by its setter.
     */
    private int[] mStickerDrawType = null;
	private final static String TAG = "WorkspaceView";	
    private Context mContext = null;
    /**
     * Image being edited. It supplies the full-resolution buffer, the scaled S buffers, the canvas
     * buffer and ROI, and the draw bitmap.
     */
    private ImageInfo mImage = null;
	/**
	 * Selection mask. It is null in modes without a mask, and several draw paths branch on that.
	 */
	private MaskManager mMask = null;
	private WorkSpace mWS = null;
	private WorkspaceView mWorkspaceView = null;
	/**
	 * Object ROI of the mask, converted to scaled-image coordinates in init. drawMotionArrows
	 * centers its graphics on it.
	 */
	private Rect mBdrySel = null;
	/**
	 * Boundary of the crop or copy object in view coordinates, rotated by Angle about CenterPt
	 * when drawn. The drawing helpers return early while either value is null.
	 */
	private Rect mDrawBdry = null;
	private Rect[] mDrawStickerBdry = null;
	/**
	 * Arrow end points for drawMotionArrows. Only setDrawArrow with type 0 allocates them, so type
	 * 0 has to come before types 1 and 2, which mutate them.
	 */
	private Point start_pt, current_pt;
	private Point[] CenterStickerPt = null;	
	private Point CenterPt = null;	
	/**
	 * Grayscale background supplied by setCropBdry. Its pixels are copied into the image's
	 * background gray buffer, and Destroy recycles it.
	 */
	private Bitmap mGrayBackgroundPort = null;
	private Bitmap mFrameBitmap = null;	
	private Paint mPaint = null;
	/**
	 * Image whose canvas size places the divider line in the MIRROR preview. Set by
	 * mirror_view_init and cleared by mirror_view_destroy.
	 */
	ImageInfo infoFormirror = null;
	private int mDrawType;
	/**
	 * Rotation in degrees applied to the crop and copy boundary overlays around CenterPt.
	 */
	private int Angle;	
	private int[] StickerAngle;	
	/**
	 * Tilt-shift center and range stored by setTiltShiftRegion. That method ignores negative
	 * arguments, so either value can be updated on its own.
	 */
	private int ts_y_center;
	private int ts_y_range;	
	/**
	 * Dash pattern of 5 pixels on and 5 off, phase 3, used for the TWIRL radius circle.
	 */
	private DashPathEffect mPathEffect = new DashPathEffect(new float[] { 5, 5 }, 3);  
	/**
	 * Both matrices are reset and rebuilt on every RESIZE draw, to scale the image and its outline
	 * about the center of the scaled image.
	 */
	protected Matrix mMatrix = new Matrix();
    protected Matrix mScaleRectMatrix = new Matrix();
    /**
     * Rectangle last produced by a draw helper: the scaled resize outline in RESIZE, or the reused
     * gutter rectangle in clipboard drawing. Returned by getResizeRect.
     */
    public RectF TempRect = null;    
	/**
	 * Pinch, pan and single-touch detector. In multigrid modes it is fed by the touch listener
	 * that init or setTouchEnableForMultgrid installs.
	 */
	private MultiTouchGestureDetector mGesture = null;
	/**
	 * Long-press detector. The multigrid touch listener passes each event to it before the
	 * multi-touch detector.
	 */
	private GestureDetector mLongGesture = null;
	/**
	 * Set when a long press starts a multigrid swap, reported through the isSelected override, and
	 * cleared by setDeselection.
	 */
	private boolean mIsSelectedLongPress = false;
	/**
	 * Size that getBaseMatrix fits the image into. It is set from layout params, multigrid bounds
	 * or canvas constants, and every center call that gets past its null check overwrites it with
	 * the canvas size.
	 */
	private int viewWidth;
	private int viewHeight;
	/**
	 * Layout size recorded by setOriginalSize. It is the divisor in getScaleViewWidth and
	 * getScaleViewHeight, so those ratios only mean something after setOriginalSize has been
	 * called.
	 */
	private int viewWidthOrg;
	private int viewHeightOrg;
	/**
	 * Delete button overlaid on this multigrid cell. setWorkspaceViewFoMultigrid binds it, and the
	 * layout code keeps it at the cell's top-right corner.
	 */
	private MultigridImageRemoveButton mRemoveButtonForMultigrid = null;
	/**
	 * Red-eye marker state: an enabled flag and the marker's view position. The flag is mirrored
	 * to the effect controller.
	 */
	private boolean mFixedRedEye = false;
	private float mFixedRedEyeX = 0;
	private float mFixedRedEyeY = 0;
	/**
	 * Lasso trace animation, created anew by each init call. Its touch-down state decides whether
	 * touch_move and touch_up act in CROP_LASSO.
	 */
	private CropLassoAnimation mCropLassoAnim = null;
	/**
	 * Raised by startBrush when an eraser touch on an unselected pixel wiped the selection. The
	 * next lasso touch_down consumes it, disables saving and does not start a trace.
	 */
	boolean mResetCropLassoAnim = false;
	/**
	 * Static, so hiding sticker focus through setStickerFocusVisible affects every instance of
	 * this view.
	 */
	private static boolean isStickerFocusVisible = true;
	/**
	 * Placeholder icon for an empty multigrid cell. drawText decodes it lazily, and Destroy
	 * recycles it.
	 */
	private Bitmap AddIcon = null;
	/**
	 * Resize handle icon. The RESIZE draw decodes it lazily and decodes it again if it has been
	 * recycled.
	 */
	Bitmap mBitmapResizeIcon;
	/**
	 * Limits the empty-cell click sound to one per redraw. It is set true at the start of each
	 * onUpdateCanvasBitmap and cleared when the sound plays.
	 */
	private boolean mSoundFlag = true;
	/**
	 * Multigrid cell bounds in parent coordinates. While they are empty, the first multigrid draw
	 * copies the view's layout position into them and runs the deferred layout callback.
	 */
	private Rect mBdryView = null;
	/**
	 * Layout step deferred until the cell has real bounds. The multigrid branch of onDraw runs it
	 * at most once and then clears it.
	 */
	private ConfigChangeForMultigrid mConfigChangeForMultgrid = null;
	/**
	 * True once the current stroke has passed over an unselected mask pixel. touch_up starts the
	 * background copy of the selection only when this is set.
	 */
	private boolean mModifiedMask = false;
	/**
	 * Handle bitmaps for resize, rotate and delete. Every constructor decodes them, and Destroy
	 * recycles them.
	 */
	private Bitmap bm_lrtb = null;
	private Bitmap bm_rotate = null;
	private Bitmap bm_delete = null;
	/**
	 * True only while onDraw is running with a workspace attached, as reported by isOnDrawing.
	 */
	private boolean mIsOnDrawing = false;
	private boolean mIsScaled = false;
	private Bitmap ObjectBitmap = null;
	private Bitmap[] StickerObjectBitmap = null;
	private boolean mChanged = false;
	private boolean resetRect = false;
    /**
     * Set by center in crop modes. It tells drawCropBdry to render the gray background into the
     * canvas background buffer once more, after which drawCropBdry clears it.
     */
    public boolean mbUpdateZoom = false;
    /**
     * Set when a lasso touch lands inside the mapped canvas ROI and below the custom bar. Exposed
     * through the lasso-pressed accessors.
     */
    private boolean mLassoPressedInCanvas = false;
    /**
     * Scratch inverse of the display matrix, rewritten by getImagePoint, drawCropBdry and
     * onUpdateCanvasBitmap. resetScaleInfo reads its X scale as whichever of these ran last left
     * it.
     */
    private Matrix inversM = new Matrix();
	/**
	 * True for an eraser stroke that began by clearing the selection. While it is set, moveBrush
	 * and endBrush return without touching the mask.
	 */
	private boolean bActionNewErase = false;
	/**
	 * A single instance returned by both getImageMatrix overloads, so each call overwrites the
	 * matrix that earlier callers hold.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * The base matrix maps image pixels into the view (fit, or fill in multigrid). The
	 * supplementary matrix adds user zoom, pan and rotation on top of it.
	 */
	protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
    /**
     * Brush radius in image pixels, passed to MaskManager.update on every move. It does not depend
     * on the brush radius in view space.
     */
    private int imageBrushRadius = 10;
    /**
     * Opaque black and opaque white, passed as the two mask contour colors.
     */
    private int c1 = 0xFF000000;
    private int c2 = 0xFFFFFFFF;
    /**
     * Zoom limits for the supplementary matrix. Both stay 0 until setMatrixForEraserSetting,
     * setMatrixForFreeCrop, setMatrixForFreeCropIninByConfig, setMatrixForMultigridView or
     * resetScaleInfo sets them to 1 and maxZoom().
     */
    protected float maxZoom;
	protected float minZoom;
	
    /**
     * Scratch storage for getValue, shared by every matrix read.
     */
    private final float[] mMatrixValues = new float[9];
    /**
     * Render scale, translation and ROI, recorded only by the spot-heal path of
     * onUpdateCanvasBitmap. drawRoi stays null until that path runs, and the long-press handler
     * then falls back to the canvas ROI.
     */
    private float drawScale = 0;
    private int drawTransX = 0;
    private int drawTransY = 0;
    private Rect drawRoi = null;
    /**
     * ROI of the rendered canvas. The lasso touch_down and the crop path of onUpdateCanvasBitmap
     * refresh it, and getScaledDrawRoi returns it.
     */
    private Rect canvasRoi;
    

	/**
	 * All three constructors do the same work: they remember the context, create empty multigrid
	 * bounds, apply the mode-specific setup and decode the handle bitmaps. Mode.get() is read once
	 * here, so the setup reflects the mode that is current when the view is built.
	 */
	public WorkspaceView(Context context) {
		super(context);
		mWorkspaceView = this;
		this.mContext = context;
		mBdryView = new Rect();	
		// Only mode CROP_LASSO allocates canvasRoi; in other modes it stays null until
		// onUpdateCanvasBitmap assigns it.
		switch(Mode.get())
		{
			case Mode.CROP_LASSO:
				canvasRoi =new Rect();
			break;
		case Mode.STICKER:
		case Mode.STICKER_EMOTION:
		case Mode.STICKER_CHARACTER:
		case Mode.STICKER_OBJECT:
		case Mode.STICKER_SPECIAL:
		case Mode.CROP_RECTANGLE:
		case Mode.CROP_RECT_FREE:
		case Mode.CROP_ONEBYONE:
		case Mode.CROP_THREEBYFOUR:
		case Mode.CROP_NINEBYSIXTEEN:
		case Mode.CROP_DYNAMIC_RATIO:
		case Mode.CROP_AUTO_REFRAME:
		{
			// The sticker and rectangle crop overlays clip with Region.Op.DIFFERENCE. These modes
			// get a software layer up front, and drawCropBdry sets it again if it is missing.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			break;
		}
		}
		bm_lrtb = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
		bm_rotate = BitmapFactory.decodeResource(getResources(), R.drawable.crop_handler);
		bm_delete = BitmapFactory.decodeResource(getResources(), R.drawable.crop_handler_delete);
	}

	/**
	 * Same setup as the one-argument constructor.
	 */
	public WorkspaceView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		mWorkspaceView = this;
		this.mContext = context;
		mBdryView = new Rect();	
		switch(Mode.get())
		{
			case Mode.CROP_LASSO:
				canvasRoi =new Rect();
			break;
		case Mode.STICKER:
		case Mode.STICKER_EMOTION:
		case Mode.STICKER_CHARACTER:
		case Mode.STICKER_OBJECT:
		case Mode.STICKER_SPECIAL:
		case Mode.CROP_RECTANGLE:
		case Mode.CROP_RECT_FREE:
		case Mode.CROP_ONEBYONE:
		case Mode.CROP_THREEBYFOUR:
		case Mode.CROP_NINEBYSIXTEEN:
		case Mode.CROP_DYNAMIC_RATIO:
		case Mode.CROP_AUTO_REFRAME:
		{
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			break;
		}
		}	
		bm_lrtb = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
		bm_rotate = BitmapFactory.decodeResource(getResources(), R.drawable.crop_handler);
		bm_delete = BitmapFactory.decodeResource(getResources(), R.drawable.crop_handler_delete);
	}
	
	public WorkspaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mWorkspaceView = this;
		this.mContext = context;
		mBdryView = new Rect();		
		switch(Mode.get())
		{
			case Mode.CROP_LASSO:
				canvasRoi =new Rect();
			break;
		case Mode.STICKER:
    case Mode.STICKER_EMOTION:
    case Mode.STICKER_CHARACTER:
    case Mode.STICKER_OBJECT:
    case Mode.STICKER_SPECIAL:
    	case Mode.CROP_RECTANGLE:
    	case Mode.CROP_RECT_FREE:
    	case Mode.CROP_ONEBYONE:
    	case Mode.CROP_THREEBYFOUR:
    	case Mode.CROP_NINEBYSIXTEEN:
    	case Mode.CROP_DYNAMIC_RATIO:
    	case Mode.CROP_AUTO_REFRAME:
    	{
      		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      		break;
    	}
		}	
		bm_lrtb = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
		bm_rotate = BitmapFactory.decodeResource(getResources(), R.drawable.crop_handler);
		bm_delete = BitmapFactory.decodeResource(getResources(), R.drawable.crop_handler_delete);
	}
	
	/**
	 * Applies the current multigrid bounds to this view. With known bounds, the layout params take
	 * their size and the image is refitted now. With empty bounds, the same work is wrapped in a
	 * callback that the first multigrid draw runs once the bounds are known. Either way, the
	 * remove button is told to refresh.
	 */
	public void setStatus() {
		if(mBdryView == null) {
			QuramUtil.LogD("mBdryView new empty");
		}
		else {
			if(!mBdryView.isEmpty()) {
				QuramUtil.LogD("mBdryView not empty");
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();			
				// The chained assignment stores the size both in the layout params and in
				// viewWidth/viewHeight, which getBaseMatrix reads next.
				viewHeight = params.height = mBdryView.height();
				viewWidth = params.width = mBdryView.width();
				this.setLayoutParams(params);
				
				// The base matrix must be rebuilt before center, because center maps the image
				// through it to compute the clamping offset.
				getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
				center(true, true);
			}
			else {
				mConfigChangeForMultgrid = new ConfigChangeForMultigrid() {
					
					@Override
					public void initLayout() {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)WorkspaceView.this.getLayoutParams();
						mBdryView.left = mBdryView.right - mBdryView.width();
						mBdryView.top = mBdryView.bottom - mBdryView.height();
						viewHeight = params.height = mBdryView.height();
						viewWidth = params.width = mBdryView.width();
						WorkspaceView.this.setLayoutParams(params);
						
						getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
						center(true, true);
					}
					 
				};	
				// Redraws so that onDraw reaches the multigrid branch, which fills mBdryView and
				// runs the callback.
				invalidate();
				QuramUtil.LogD("mBdryView empty");
			}
		}
		
		if(mRemoveButtonForMultigrid != null)
			mRemoveButtonForMultigrid.setStatus();
	}
	
	public boolean isOnDrawing() {
		return mIsOnDrawing;
	}
	
	/**
	 * Replaces the image and refits it to known bounds. Unlike setStatus(), empty bounds only log
	 * here, and no deferred callback is created.
	 */
	public void setStatus(ImageInfo ii) {
		mImage = ii;
		if(mBdryView == null) {
			mBdryView = new Rect();
			QuramUtil.LogD("mBdryView new empty");
		}
		else {
			if(!mBdryView.isEmpty()) {
				QuramUtil.LogD("mBdryView not empty");
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();			
				viewHeight = params.height = mBdryView.height();
				viewWidth = params.width = mBdryView.width();
				this.setLayoutParams(params);
				
				getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
				center(true, true);
			}
			else {
				QuramUtil.LogD("mBdryView empty");
			}
		}
		
		if(mRemoveButtonForMultigrid != null)
			mRemoveButtonForMultigrid.setStatus();
	}
	
	/**
	 * Defers a resize of this cell, by widthScale and heightScale, to the next multigrid draw. idx
	 * selects the corner that stays fixed: 0 keeps left/top and moves right/bottom, 1 keeps
	 * right/top, 2 keeps left/bottom, and 3 keeps right/bottom. Only idx 0 also moves the divider
	 * and center views, by the change in size: a 400 px wide cell at widthScale 0.5 shifts them by
	 * 200 - 400 = -200 px.
	 */
	public void setStatus(final View lineVertical, final View lineHorizontal, final View center, final float widthScale, final float heightScale, final int idx) {
		mConfigChangeForMultgrid = new ConfigChangeForMultigrid() {
			
			@Override
			public void initLayout() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)WorkspaceView.this.getLayoutParams();
				switch(idx) {
				case 0:
					if(lineVertical != null)
						lineVertical.setTranslationX((float)mBdryView.width() * widthScale - mBdryView.width());
					if(lineHorizontal != null)
						lineHorizontal.setTranslationY((float)mBdryView.height() * heightScale - mBdryView.height());
					if(center != null) {
						center.setTranslationX((float)mBdryView.width() * widthScale - mBdryView.width());
						center.setTranslationY((float)mBdryView.height() * heightScale - mBdryView.height());
					}
					// Width and height are read before the edge changes, so the new extent is the
					// old one times the scale: left 0, width 400 and scale 0.5 give right 200.
					mBdryView.right = (int)((float)mBdryView.width() * widthScale + mBdryView.left);
					mBdryView.bottom = (int)((float)mBdryView.height() * heightScale + mBdryView.top);
					break;
				case 1:
					mBdryView.left = (int)(mBdryView.right - (float)mBdryView.width() * widthScale);
					mBdryView.bottom = (int)((float)mBdryView.height() * heightScale + mBdryView.top);
					break;
				case 2:
					mBdryView.right = (int)((float)mBdryView.width() * widthScale + mBdryView.left);
					mBdryView.top = (int)(mBdryView.bottom - (float)mBdryView.height() * heightScale);
					break;
				case 3:
					mBdryView.left = (int)(mBdryView.right - (float)mBdryView.width() * widthScale);
					mBdryView.top = (int)(mBdryView.bottom - (float)mBdryView.height() * heightScale);
					break;
				}
				// For any idx, the view then adopts the new bounds and is refitted, as in
				// setStatus().
				viewHeight = params.height = mBdryView.height();
				viewWidth = params.width = mBdryView.width();
				WorkspaceView.this.setLayoutParams(params);
				
				getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
				center(true, true);
			}
			 
		};	
		invalidate();
		
		if(mRemoveButtonForMultigrid != null)
			mRemoveButtonForMultigrid.setStatus();
	}
	
	/**
	 * Shows the image's draw bitmap and binds the delete button that matches this view's id:
	 * image1 to image4 map to button indexes 0 to 3. Any other id leaves the button field as it
	 * was.
	 */
	public void setWorkspaceViewFoMultigrid(View view) {
		
		setImageBitmap(mImage.getDrawBitmap());
		
		switch(this.getId()) {
		case R.id.image1:
			mRemoveButtonForMultigrid = (MultigridImageRemoveButton)view.findViewById(R.id.image1_remove_button);
			if(mRemoveButtonForMultigrid != null)
				mRemoveButtonForMultigrid.setButtonIdx(0);
			break;
		case R.id.image2:
			mRemoveButtonForMultigrid = (MultigridImageRemoveButton)view.findViewById(R.id.image2_remove_button);
			if(mRemoveButtonForMultigrid != null)
				mRemoveButtonForMultigrid.setButtonIdx(1);
			break;
		case R.id.image3:
			mRemoveButtonForMultigrid = (MultigridImageRemoveButton)view.findViewById(R.id.image3_remove_button);
			if(mRemoveButtonForMultigrid != null)
				mRemoveButtonForMultigrid.setButtonIdx(2);
			break;
		case R.id.image4:
			mRemoveButtonForMultigrid = (MultigridImageRemoveButton)view.findViewById(R.id.image4_remove_button);
			if(mRemoveButtonForMultigrid != null)
				mRemoveButtonForMultigrid.setButtonIdx(3);
			break;
		}
		
		if(mRemoveButtonForMultigrid != null) {
			mRemoveButtonForMultigrid.setTouchFunction(new MultigridImageRemoveButton.TouchFunction() {
				
				@Override
				public void onDelete(int idx) {
					mWS.deleteMultigridImage(idx);
					invalidate();
				}
			});
		}
	}
	
	public MultigridImageRemoveButton getMultigridRemoveButton() {
		return mRemoveButtonForMultigrid;
	}
	
	/**
	 * Binds the image, mask and workspace and resets the overlay state. Multigrid actions also get
	 * detectors and a touch listener here; ROTATE gets a detector only.
	 */
	public void init( ImageInfo image, MaskManager mask, WorkSpace ws) {
		if(ws.mAction == Mode.MULTI_GRID_VIEW || ws.mAction == Mode.MULTI_GRID_VIEW_2 || ws.mAction == Mode.MULTI_GRID_VIEW_3 || ws.mAction == Mode.MULTI_GRID_VIEW_4)
		{
			mGesture = new MultiTouchGestureDetector(ws.getContext(), new MultiTouchScaleGestureListener());
			mLongGesture = new GestureDetector(new LongPressGestureListener());
				this.setOnTouchListener(new View.OnTouchListener() {
							
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touch events that arrive within 1000 ms of PhotoRetouching.beforeTime
						// are consumed without reaching either detector.
						if(System.currentTimeMillis() - PhotoRetouching.beforeTime >= 1000) {
							mLongGesture.onTouchEvent(event);
							mGesture.onTouchEvent(event);
						}
								
						return true;
					}
				});					
				this.setImageBitmap(image.getDrawBitmap());
		}
		else if(ws.mAction == Mode.ROTATE) {
			mLongGesture = new GestureDetector(ws.getContext(), new MultiTouchScaleGestureListener());
		}
		
		mImage = image;
		mMask = mask;
		mWS = ws;
		
		// The object ROI of the mask is in full-image pixels. Dividing each edge by the image
		// scale gives scaled-image coordinates; for example, a left edge of 400 at scale 4 becomes
		// 100.
		if(mask != null)
		{
			mBdrySel = mask.getObjroi();
			mBdrySel.left /= mImage.getScale();
			mBdrySel.right /= mImage.getScale();
			mBdrySel.top /= mImage.getScale();
			mBdrySel.bottom /= mImage.getScale();
		}
		// Overlay state from a previous mode is dropped, so the draw helpers' null checks skip
		// drawing until new boundaries arrive.
		mDrawBdry = null;
		start_pt = null;
		current_pt = null;
		mDrawType = 0;
		Angle = 0;	
		ObjectBitmap = null;
		CenterPt = null;
		mFrameBitmap = null;
		mCropLassoAnim = new CropLassoAnimation(mWS);
	}
	
	/**
	 * Acts in multigrid only. true recreates both detectors and the forwarding listener; false
	 * installs a listener that consumes every event, so gestures stop. Other actions are left
	 * unchanged.
	 */
	public void setTouchEnableForMultgrid(boolean flag) {
		if(mWS.mAction == Mode.MULTI_GRID_VIEW || mWS.mAction == Mode.MULTI_GRID_VIEW_2 || mWS.mAction == Mode.MULTI_GRID_VIEW_3 || mWS.mAction == Mode.MULTI_GRID_VIEW_4) {
			if(flag) {
				mGesture = new MultiTouchGestureDetector(mWS.getContext(), new MultiTouchScaleGestureListener());
				mLongGesture = new GestureDetector(new LongPressGestureListener());
				this.setOnTouchListener(new View.OnTouchListener() {
							
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(System.currentTimeMillis() - PhotoRetouching.beforeTime >= 1000) {
							mLongGesture.onTouchEvent(event);
							mGesture.onTouchEvent(event);
						}
					
						return true;
					}
				});	
			}
			else {
				this.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});	
			}		
		}
	}
	
	/**
	 * Replaces the long-press detector with a fresh one bound to this view's listener class. Like
	 * initGesture, it needs the workspace that init sets.
	 */
	public void initLongGesture() {
		mLongGesture = null;
		mLongGesture = new GestureDetector(mWS.getContext(), new LongPressGestureListener());
	}
	
	public void initGesture() {
		mGesture = null;
		mGesture = new MultiTouchGestureDetector(mWS.getContext(), new MultiTouchScaleGestureListener());
	}
		
	/**
	 * Drops every reference and recycles the bitmaps this view decoded itself. With the workspace
	 * gone, onDraw draws nothing afterwards.
	 */
	public void Destroy() {
		mImage = null;
		mMask = null;
		mWS = null;
		mDrawBdry = null;
		start_pt = null;
		current_pt = null;
		ObjectBitmap = null;
		CenterPt = null;
		mFrameBitmap = null;
		
		if(AddIcon != null) {
			AddIcon.recycle();
			AddIcon = null;
		}
			
		if(mBitmapResizeIcon != null && !mBitmapResizeIcon.isRecycled())
			mBitmapResizeIcon.recycle();
		mBitmapResizeIcon = null;
			
		if(mGrayBackgroundPort != null) {
			if(!mGrayBackgroundPort.isRecycled())
				mGrayBackgroundPort.recycle();
			mGrayBackgroundPort=null;
		}
		
		if(bm_lrtb != null)
        {
          if(!bm_lrtb.isRecycled())
        	  bm_lrtb.recycle();
            bm_lrtb=null;
        }
		
		
		if(bm_rotate != null)
        {
          if(!bm_rotate.isRecycled())
        	  bm_rotate.recycle();
              bm_rotate=null;
        }
		
		if(bm_delete != null)
        {
          if(!bm_delete.isRecycled())
        	  bm_delete.recycle();
              bm_delete=null;
        }
	}

    public int getResizeIconWidth()
    {
        return ResizeIconWidth;
    }
    public int getResizeIconHeight()
    {
        return ResizeIconHeight;
    }
    public RectF getResizeRect()
    {
        return TempRect;
    }
    public int getDrawType()
    {    		
    	return mDrawType;
    }
    public MultiTouchGestureDetector getGesture()
    {    		
    	return mGesture;
    }
    public GestureDetector getLongGesture() {
    	return mLongGesture;
    }
	public void setDrawType(int drawtype)
	{
		mDrawType = drawtype;
	}	
	
	public Bitmap getFrameBitmap() {
		return mFrameBitmap;
	}
		
	@Override
	public boolean isSelected() {
		return mIsSelectedLongPress;
	}
	
	public void setDeselection() {
		mIsSelectedLongPress = false;
	}
	
    /**
     * Upper zoom limit: 10 with an image and 1 without, so zooming is disabled until an image is
     * bound.
     */
    protected float maxZoom() {
    	return (mImage == null) ? 1 : 10;
    	 
    }
    
    public void postTranslate(float dx, float dy) {
    	mSuppMatrix.postTranslate(dx, dy);
    }
    
    /**
     * Translates the user transform, then center pulls the image back so that no gap opens at an
     * edge while the image covers the view.
     */
    public void panBy(float dx, float dy) {
    	postTranslate(dx, dy);
    	center(true, true);
    }
    /**
     * Zooms about the view center.
     */
    protected void zoom(float scalefactor) {
    	float cx = getWidth() / 2F;
    	float cy = getHeight() / 2F;
    	zoom(scalefactor, cx, cy);
    }
    /**
     * Multiplies the user scale by scalefactor, clamped to the range minZoom to maxZoom. Going
     * over the maximum trims the factor: at scale 8 with maxZoom 10, a factor of 1.5 becomes 10/8
     * = 1.25. Going under the minimum also moves the pivot to the view center, so the image
     * shrinks back centered rather than around the fingers.
     */
    public void zoom(float scalefactor, float centerX, float centerY) { 
    	float oldScale = getScale();
       	float newScale = oldScale * scalefactor;
       	
    	if (newScale < minZoom) {	    	
	    	centerX = getWidth()/2F;
	    	centerY = getHeight()/2F;
	    	
	    	scalefactor = minZoom / oldScale;
    	} else if (newScale > maxZoom) {
    		scalefactor = maxZoom / oldScale;
    	}
    	
	    mSuppMatrix.postScale(scalefactor, scalefactor, centerX, centerY);
    	center(true, true);
    }
    
    /**
     * Zooms to an absolute scale by converting it to a factor: from scale 2, zoomTo(3) zooms by
     * 1.5.
     */
    public void zoomTo(float scale) {
    	float cx = getWidth() / 2F;
    	float cy = getHeight() / 2F;
    	zoomTo(scale, cx, cy);
    }

    protected void zoomTo(float scale, float centerX, float centerY) {
    	float oldScale = getScale();
    	float deltaScale = scale / oldScale;    		
    	zoom(deltaScale, centerX, centerY);
    }
    
    /**
     * When a gesture ends at or past a limit, snaps the scale to that limit and returns it. A
     * scale strictly between the limits is returned unchanged.
     */
    public float zoomEnd() {
    	float oldScale = getScale();
    	if(oldScale <= minZoom)
    	{
    		zoomTo(minZoom);
    		oldScale = minZoom;
    	}
    	else if(oldScale >= maxZoom)
    	{
    		zoomTo(maxZoom);
    		oldScale = maxZoom;
    	}
    	return oldScale;
    }
    
    /**
     * Rotation is applied to the user transform about the matrix origin and does not recenter the
     * image.
     */
    public void rotate(float r){
    	mSuppMatrix.postRotate(r);    	
    	this.invalidate();
    }
    
    /**
     * Keeps the image placed within the view. The image bounds are mapped through the display
     * matrix. Along each requested axis, an image smaller than the view is centered, and a larger
     * one is shifted just enough to close a gap at an edge. Example: a view 1000 wide and an image
     * 600 wide at left 100 give deltaX = 200 - 100 = 100; an image 1500 wide at left 50 gives
     * deltaX = -50.
     */
    protected void center(boolean horizontal, boolean vertical) {
        if (mImage == null) return; 
        
        Matrix m = getImageMatrix();
        RectF rect= new RectF(0, 0, mImage.getImageWidth(), mImage.getImageHeight());
        m.mapRect(rect);        
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        
    	{
            // The view size is taken from the image's canvas, overwriting the size that
            // getBaseMatrix used.
            viewWidth = mImage.getCanvasWidth();
            viewHeight = mImage.getCanvasHeight();
    	}
        if (vertical) {
            if (height < viewHeight) {
                deltaY = (viewHeight - height)/2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        
        if (horizontal) {     
            if (width < viewWidth) {
                deltaX = (viewWidth- width)/2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth- rect.right;
            }
        }

        postTranslate(deltaX, deltaY);      
        
        // Crop modes also record where the view's visible center falls in the image. The mapped
        // bounds are clipped to the view, their midpoint is mapped back through the inverse, and
        // the result becomes the image draw point. mbUpdateZoom then tells drawCropBdry to redraw
        // the gray background.
        switch(mWS.mAction)
        {
		case Mode.CROP_RECTANGLE:
		case Mode.CROP_LASSO:
		case Mode.CROP_RECT_FREE:
		case Mode.CROP_ONEBYONE:
		case Mode.CROP_THREEBYFOUR:
		case Mode.CROP_NINEBYSIXTEEN:
		case Mode.CROP_DYNAMIC_RATIO:
		case Mode.CROP_AUTO_REFRAME:
        {
            m = getImageMatrix();
        	Matrix inverse = new Matrix();
        	m.invert(inverse);
            RectF rect2= new RectF(0, 0, mImage.getImageWidth(), mImage.getImageHeight());
            m.mapRect(rect2);   
            int left = (int)rect2.left;
            int top = (int)rect2.top;
            int right = (int)rect2.right;
            int bottom = (int)rect2.bottom;
            if(rect2.left < 0)
            	left = 0;
            if(rect2.right > viewWidth)
            	right = viewWidth;
            if(rect2.top < 0)
            	top = 0;
            if(rect2.bottom > viewHeight)
            	bottom = viewHeight;
        
    		float[] src = new float[2];
    		float[] dst = new float[2];
    		 		
    		// Halving uses integer division: a visible area of 0..719 gives a center x of 359.
    		src[0] = left + (right - left) / 2;
    		src[1] = top + (bottom - top) / 2;
    		 		
    		inverse.mapRect(rect2);
        	inverse.mapPoints(dst, src);
    		 		
    		mImage.setDrawPointFromOriginal((int)dst[0], (int)dst[1]);
    		mbUpdateZoom = true;
    		break;
        }
        } 
        invalidate();
    }
    
    /**
     * Converts a view point to image pixels through the inverse of the display matrix. The inverse
     * stays in inversM for other callers.
     */
    public float[] getImagePoint( float x, float y ) {
    	float[] image_pt = {x, y};
    	getImageMatrix().invert(inversM);
        inversM.mapPoints(image_pt);
        return image_pt;
    }

    
	/**
	 * The display transform applies the base matrix first and the user matrix second.
	 */
	@Override
	public Matrix getImageMatrix(){
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	   
    /**
     * Same as getImageMatrix, but shifts by dx, dy after the base mapping and before the user
     * zoom, leaving mSuppMatrix itself unchanged.
     */
    public Matrix getImageMatrix(float dx, float dy) {
		mDisplayMatrix.set(mBaseMatrix);
		Matrix m = new Matrix();
		m.set(mSuppMatrix);
		m.preTranslate(dx, dy);
		mDisplayMatrix.postConcat(m);
		return mDisplayMatrix;
	}
    
    /**
     * Rebuilds the transform at the given user scale so that the image's draw point lands where
     * the image center sits under the base matrix. The user matrix is reset and scaled, and the
     * offset between the mapped draw point and the base-mapped center is added. center then clamps
     * the result, and the image canvas is rebuilt for the new view size before the zoom limits are
     * reset to 1 and maxZoom().
     */
    public void resetScaleInfo(float scale) {
    	Point drawPoint = mImage.getDrawPointFromOriginal();
		float[] targetPoint = new float[2];
		float[] center = new float[2];
				
		targetPoint[0] = drawPoint.x;
		targetPoint[1] = drawPoint.y;
		center[0] = mImage.getImageWidth() / 2;
		center[1] = mImage.getImageHeight() / 2;

    	{
    		getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
    		mSuppMatrix.reset();
		}
		
		mSuppMatrix.postScale(scale, scale);				
		
		Matrix matrix = getImageMatrix();
		matrix.mapPoints(targetPoint);				
		mBaseMatrix.mapPoints(center);				
		
		// Example: a base-mapped center of (360, 500) and a draw point mapped to (420, 380) give a
		// shift of (-60, 120).
		float dx = center[0]-targetPoint[0];
		float dy = center[1]-targetPoint[1];
		
		mSuppMatrix.postTranslate(dx, dy);				
		center(true, true);    		
		// The scale handed to setCanvas is read from inversM as the last inversion left it; this
		// method does not invert the matrix itself.
		mImage.setCanvas(viewWidth, viewHeight, mBaseMatrix, null, getValue(inversM, Matrix.MSCALE_X), mContext);
		setImageBitmap(mImage.getDrawBitmap());
    	maxZoom = maxZoom();
		minZoom = 1;
    }
    
    public Matrix getSuppMatrix() {
    	return mSuppMatrix;
    }
    
    /**
     * Builds the base matrix for an image of the given size. Multigrid uses the larger of the two
     * axis ratios, so the cell is filled and the overflow is cropped; other actions use the
     * smaller, so the whole image fits. Either way, the scaled image is centered. Example: view
     * 400x300, image 800x400, ratios 0.5 and 0.75. Fill uses 0.75 (600x300, offset -100, 0); fit
     * uses 0.5 (400x200, offset 0, 50).
     */
    public void getBaseMatrix(int imagewidth, int imageheight, Matrix matrix) {
    	switch(mWS.mAction)
        {
		case Mode.MULTI_GRID_VIEW:
		case Mode.MULTI_GRID_VIEW_2:
		case Mode.MULTI_GRID_VIEW_3:
		case Mode.MULTI_GRID_VIEW_4:
        {
    		// Get Matrix to scaled fill view. 
	        float widthScale, heightScale;
	        float scale;
	        
	        int w = imagewidth;
	        int h = imageheight;
	        matrix.reset();
	        
	        widthScale = (float) viewWidth / (float) w ;
	        heightScale= (float) viewHeight/ (float) h;
	        
	        scale = Math.max(widthScale, heightScale);
	 
	        matrix.postScale(scale, scale);
	
	       matrix.postTranslate((viewWidth - w*scale)/2F,(viewHeight - h*scale)/2F);
	
	        break;
        }
    	default:
        {
	        // Get Matrix to scaled fit view. 
	        float widthScale, heightScale;
	        float scale;
	        
	        int w = imagewidth;
	        int h = imageheight;
	        matrix.reset();
	        
	        widthScale = (float) viewWidth / (float) w ;
	        heightScale= (float) viewHeight/ (float) h;
	        
	        scale = Math.min(widthScale, heightScale);
	 
	        matrix.postScale(scale, scale);
	
	       matrix.postTranslate((viewWidth - w*scale)/2F,(viewHeight - h*scale)/2F);
	
	        break;
        }
        }    	
	}
    /**
     * Always builds the fit variant, whatever the current action.
     */
    public void getFreeScaleBaseMatrix(int imagewidth, int imageheight, Matrix matrix) {
        // Get Matrix to scaled fit view. 
        float widthScale, heightScale;
        float scale;
        
        int w = imagewidth;
        int h = imageheight;
        
        widthScale = (float) viewWidth / (float) w ;
        heightScale= (float) viewHeight/ (float) h;
        
        scale = Math.min(widthScale, heightScale);
        
        matrix.reset();         
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth-w*scale)/2F,(viewHeight- h*scale)/2F);
	}	
    
	/**
	 * Maps an image rectangle to view pixels using only the scale and translation entries of the
	 * display matrix, so rotation and skew are ignored. Right and bottom become inclusive (minus
	 * 1), and the result is clamped to the draw bitmap and to the portrait canvas height. Example:
	 * scale 0.5, translation 10 and image 0..800 give 10..409.
	 */
	public Rect getViewRect(Rect imageRect) {
		RectF tRect = new RectF(imageRect);
		Rect dst = new Rect();
		
		float fmat[] = new float[9];
		getImageMatrix().getValues(fmat);

		dst.left = (int) (tRect.left * fmat[Matrix.MSCALE_X] + fmat[Matrix.MTRANS_X]);
		dst.right = (int) (tRect.right * fmat[Matrix.MSCALE_X] + fmat[Matrix.MTRANS_X]) - 1;
		dst.top = (int) (tRect.top * fmat[Matrix.MSCALE_Y] + fmat[Matrix.MTRANS_Y]);
		dst.bottom = (int) (tRect.bottom * fmat[Matrix.MSCALE_Y] + fmat[Matrix.MTRANS_Y]) - 1;
	
		dst.left = Math.max(dst.left, 0);
		dst.right = Math.min(dst.right, mImage.getDrawBitmap().getWidth() - 1);
		dst.top = Math.max(dst.top, 0);
		dst.bottom = Math.min(Constants.getCanvasHeightPortraitWorkspace() - 1, Math.min(dst.bottom, mImage.getDrawBitmap().getHeight() - 1));

		return dst;
	}
	
	public void setViewWidth(int width) {
		viewWidth = width;
	}
	
	public void setViewHeight(int height) {
		viewHeight = height;
	}
	
	/**
	 * Starts a touch stroke for CROP_LASSO or SPOTHEAL_SETTING. Returns false when there is no
	 * workspace, no brush, or a brush action type of 0. Otherwise returns true, including for
	 * other actions, where nothing happens.
	 */
	public boolean touch_down( float x, float y) {
		QuramUtil.LogD("touch down 0000");
		if (mWS == null || mWS.getBrush() == null) return false;
		QuramUtil.LogD("touch down 1111");
		if (mWS.getBrush().getActionType() == 0) return false;
		QuramUtil.LogD("touch down 2222");
		mModifiedMask = false;
			OFFSET_Y_VALUE = 0;
				if(mWS.mAction == Mode.CROP_LASSO) {
					
					// Lasso points first pass through the crop controller's PreviewCheckPoint. The
					// mask's first point is set before the canvas test below.
					Point p = mWS.getEffectController().getCrop().PreviewCheckPoint(x, y);
					
					mMask.setFirstPoint((int)p.x, (int)p.y);
					// The canvas ROI is mapped through the user matrix only. A touch outside it,
					// or not below the custom bar's height, is consumed without starting a trace,
					// so the following move and up events are ignored too.
					canvasRoi = mImage.getCanvasRoi();
					Matrix supMatrix =this.getSuppMatrix();
					RectF src = new RectF(canvasRoi);
					RectF dst = new RectF();
					supMatrix.mapRect(dst, src);
					if(!dst.contains((int)x, (int)y)|| (int)y <= mWS.getCustomBar().getCustomBarHeight()) return true;
					setLassoPressedInCanvas(true);
					QuramUtil.LogD("touch down 4444");
					x = p.x;
					y = p.y;
					
				
					// A new trace discards the previous cut-out preview.
					mWS.bCropImageDraw = false;
					mImage.destroyCropFreeBitmap();
					
					mMask.brushCurrX = x - OFFSET_X_VALUE;
					mMask.brushCurrY = y - OFFSET_Y_VALUE;
					startBrush(x - OFFSET_X_VALUE, y - OFFSET_Y_VALUE);				

					// When startBrush has just wiped the selection, the trace animation is not
					// started and saving is disabled.
					if(mResetCropLassoAnim) {
						mResetCropLassoAnim = false;
						mWS.getCustomBar().setSaveEnable(false);
						return true;
					}
					
					QuramUtil.LogD("touch down 5555");
					
					mCropLassoAnim.touchDown(x, y);
					
				} else if(mWS.mAction == Mode.SPOTHEAL_SETTING) {
					mMask.brushCurrX = x - OFFSET_X_VALUE;
					mMask.brushCurrY = y - OFFSET_Y_VALUE;
					startBrush(x - OFFSET_X_VALUE, y - OFFSET_Y_VALUE);		
					
					if(mWS.getEffectController() != null) {
						mWS.getEffectController().setAction(Mode.SPOTHEAL_SETTING);
					}
				}
				
				return true;
	}
		
	/**
	 * In mode CROP_LASSO only strokes whose touch-down reached the lasso animation are extended.
	 */
	public boolean touch_move(float x, float y) {
		// Returns false when there is no brush or the brush action type is 0.
		if (mWS.getBrush() != null && mWS.getBrush().getActionType() != 0) {
			OFFSET_Y_VALUE = 0;
				if(mWS.mAction == Mode.CROP_LASSO) {		
					if(mCropLassoAnim.isTouchDown()) {
						Point p = mWS.getEffectController().getCrop().PreviewCheckPoint(x, y);
						
						x = p.x;
						y = p.y;
						mWS.bCropImageDraw = false;
						
						mMask.brushCurrX = x - OFFSET_X_VALUE;
						mMask.brushCurrY = y - OFFSET_Y_VALUE;
						moveBrush(x - OFFSET_X_VALUE, y - OFFSET_Y_VALUE);				
						
						
						mCropLassoAnim.touchMove(x, y);
					}
				} else if(mWS.mAction == Mode.SPOTHEAL_SETTING) {			
					mMask.brushCurrX = x - OFFSET_X_VALUE;
					mMask.brushCurrY = y - OFFSET_Y_VALUE;
					moveBrush(x - OFFSET_X_VALUE, y - OFFSET_Y_VALUE);
				}
				return true;
		}
		return false;
	}
	/**
	 * Ends a stroke, returning false when there is no brush or the brush action type is 0. In
	 * CROP_LASSO, with a trace started, the selection is closed and checked. An empty ROI, or a
	 * selection of one pixel or less, disables saving; otherwise the scaled mask and the cut-out
	 * bitmap are built and saving is enabled.
	 */
	public boolean touch_up(float x, float y, boolean bbrush)
	{
		if (mWS.getBrush() != null && mWS.getBrush().getActionType() != 0) {
			OFFSET_Y_VALUE = 0;
				if(mWS.mAction == Mode.CROP_LASSO) {
					if(mCropLassoAnim.isTouchDown()) {
						// Validity is taken from the mask before endBrush closes the stroke.
						boolean isValidRoi = isValidLassoRoi(mImage, mMask);
			
						Point p = mWS.getEffectController().getCrop().PreviewCheckPoint(x, y);
						
						x = p.x;
						y = p.y;
						
						mMask.brushCurrX = 0;
						mMask.brushCurrY = 0;
						endBrush(x - OFFSET_X_VALUE, y - OFFSET_Y_VALUE, bbrush);	
						
						if(mMask.getObjroi().isEmpty() || !isValidRoi) {
							mWS.getCustomBar().setSaveEnable(false);
						} else {
							mMask.setSMask(mImage.getSWidth(), mImage.getSHeight(), mImage.getScale());
							mImage.setCropFreeBitmap(mMask);
							mWS.bCropImageDraw = true;
							mWS.getCustomBar().setSaveEnable(true);
						}
						
						
						mCropLassoAnim.touchUp(x, y);
					
					
					// When the stroke crossed unselected pixels and the selection is valid, a
					// background thread copies the selected pixels, saves them as a file and
					// broadcasts the saved path.
					if(!mMask.getObjroi().isEmpty() && mModifiedMask && isValidRoi) {
						mModifiedMask = false;
						Thread t = new Thread(new Runnable() {
							
							@Override
							public void run() {
								int[] image = mImage.getImageBuff();
								int image_width = mImage.getImageWidth();
								byte[] mask = mMask.getBuff();
				
								// The ROI is inclusive, so a left of 10 and a right of 19 give 10
								// columns.
								int dst_width = mMask.getObjroi().width() + 1;
								int dst_height = mMask.getObjroi().height() + 1;
								if (dst_width <= 0 || dst_height <= 0) return;
				
								int[] dst_data = null;
								dst_data = new int[dst_width * dst_height];
				
								int count = 0;
								Rect rect = mMask.getObjroi();
				
								for (int i = rect.top; i <= rect.bottom; i++) {
									for (int j = rect.left; j <= rect.right; j++) {
										// Mask and image share the full-image stride. A mask byte
										// of 1 keeps the pixel; any other value becomes
										// transparent 0.
										if (mask[i * image_width + j] == 1) {
											dst_data[count++] = image[i * image_width + j];
										} else {
											dst_data[count++] = 0;
										}
									}
								}
				
								// The file name comes from Image.getSaveFileName, and the file
								// goes into Constants.SAVE_DIR. The same path is sent in the
								// copyPath extra of the broadcast.
								String saveFileName = Image.getSaveFileName(1);
								String savePath = Constants.SAVE_DIR + "/" + saveFileName;
																	
								 Bitmap bm = Bitmap.createBitmap(dst_data, dst_width, dst_height, Bitmap.Config.ARGB_8888);
									
								 Image.save(mContext, bm, saveFileName, Constants.SAVE_DIR,((PhotoRetouching)mContext).getSavedOriginalName());
									
								 Intent copyIntent = new Intent("com.samsung.clipboardsaveservice.CLIPBOARD_COPY_RECEIVER");
					    	   	 copyIntent.putExtra("copyPath", savePath);
					    	   	 mContext.sendBroadcast(copyIntent); 
					    	   	 QuramUtil.LogD("crop lasso up copyIntent");
									
								 // The bitmap is recycled after the save call returns.
								 bm.recycle();
							}
						});
						
						t.start();
					}
					}
				} else if(mWS.mAction == Mode.SPOTHEAL_SETTING) {
					mMask.brushCurrX = 0;
					mMask.brushCurrY = 0;
					endBrush(x - OFFSET_X_VALUE, y - OFFSET_Y_VALUE, bbrush);	
				}		
		}
		else
			return false;
	
		return true;
	}
	
	public Vector<Point> getLassoPoints() {
		return mCropLassoAnim.getPoints();
	}
	
	
	/**
	 * Each of the three setMatrixFor methods fits the image into the canvas size for the current
	 * orientation, clears user zoom and pan, and sets the zoom limits to 1 and maxZoom().
	 */
	public void setMatrixForEraserSetting() {
		if(mImage != null && !mImage.isPortrait()) {
			viewWidth = Constants.getCanvasWidthLandscapeWorkspace();		
			viewHeight = Constants.getCanvasHeightLandscapeWorkspace();
		}
		else {
			viewWidth = Constants.getCanvasWidthPortraitWorkspace();		
			viewHeight = Constants.getCanvasHeightPortraitWorkspace();
		}
		getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
		mSuppMatrix.reset();
		mSuppMatrix.setScale(1, 1);
		maxZoom = maxZoom();
		minZoom = 1;
	}
	
	public void setMatrixForFreeCrop() {
		if(mImage != null && !mImage.isPortrait()) {		
			viewWidth = Constants.getCanvasWidthLandscapeWorkspace();		
			viewHeight = Constants.getCanvasHeightLandscapeWorkspace();
		}
		else {
			viewWidth = Constants.getCanvasWidthPortraitWorkspace();		
			viewHeight = Constants.getCanvasHeightPortraitWorkspace();
		}
		getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
		mSuppMatrix.reset();
		mSuppMatrix.setScale(1, 1);
		maxZoom = maxZoom();
		minZoom = 1;
			
		// A ROI whose left is greater than its right marks the native selection as empty;
		// startBrush checks left <= right to detect an existing selection.
		Util.set_objectROI(new Rect( 1, 1, 0, 0));
	}
	
	public void setMatrixForFreeCropIninByConfig() {
		if(mImage != null && !mImage.isPortrait()) {		
			viewWidth = Constants.getCanvasWidthLandscapeWorkspace();		
			viewHeight = Constants.getCanvasHeightLandscapeWorkspace();
		}
		else {
			viewWidth = Constants.getCanvasWidthPortraitWorkspace();		
			viewHeight = Constants.getCanvasHeightPortraitWorkspace();
		}
		getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
		mSuppMatrix.reset();
		mSuppMatrix.setScale(1, 1);
		maxZoom = maxZoom();
		minZoom = 1;

	}
	
	/**
	 * Ratio of the current size to the size recorded by setOriginalSize, for example 600 / 400 =
	 * 1.5.
	 */
	public float getScaleViewWidth() {
		return (float)viewWidth / viewWidthOrg;
	}
	
	public float getScaleViewHeight() {
		return (float)viewHeight / viewHeightOrg;
	}
	
	public int getWidthOrg() {
		return viewWidthOrg;
	}
	
	public int getHeightOrg() {
		return viewHeightOrg;
	}
	
	public void setOriginalSize() {
		viewWidthOrg = this.getLayoutParams().width;
		viewHeightOrg = this.getLayoutParams().height;	
	}
	
	/**
	 * Each edge setter moves one edge, syncs the cell bounds and working size, refits the image,
	 * and keeps a visible delete button 6 px inside the cell's top-right corner.
	 */
	public void setLeftForMultigrid(int left) {
		setLeft(left);
		mBdryView.set(left, getTop(), getRight(), getBottom());
		viewWidth = mBdryView.width();
		viewHeight = mBdryView.height();
		
		getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
		center(true, true);
		
		if(mRemoveButtonForMultigrid != null && mRemoveButtonForMultigrid.getVisibility() == View.VISIBLE) {
			// The button's x is the cell's right edge minus the button width and 6 px.
			mRemoveButtonForMultigrid.setX(getRight() - (mRemoveButtonForMultigrid.getWidth() + 6));
			mRemoveButtonForMultigrid.setY(getTop() + 6);
		}
	}
	
	public void setTopForMultigrid(int top) {
		setTop(top);
		mBdryView.set(getLeft(), top, getRight(), getBottom());
		viewWidth = mBdryView.width();
		viewHeight = mBdryView.height();
		
		getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
		center(true, true);
		
		if(mRemoveButtonForMultigrid != null && mRemoveButtonForMultigrid.getVisibility() == View.VISIBLE) {
			mRemoveButtonForMultigrid.setX(getRight() - (mRemoveButtonForMultigrid.getWidth() + 6));
			mRemoveButtonForMultigrid.setY(getTop() + 6);
		}
	}
	
	public void setRightForMultigrid(int right) {
		setRight(right);
		mBdryView.set(getLeft(), getTop(), right, getBottom());
		viewWidth = mBdryView.width();
		viewHeight = mBdryView.height();
		
		getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
		center(true, true);
		
		if(mRemoveButtonForMultigrid != null && mRemoveButtonForMultigrid.getVisibility() == View.VISIBLE) {
			mRemoveButtonForMultigrid.setX(getRight() - (mRemoveButtonForMultigrid.getWidth() + 6));
			mRemoveButtonForMultigrid.setY(getTop() + 6);
		}
	}
	
	public void setBottomForMultigrid(int bottom) {
		setBottom(bottom);
		mBdryView.set(getLeft(), getTop(), getRight(), bottom);
		viewWidth = mBdryView.width();
		viewHeight = mBdryView.height();
		
		getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
		center(true, true);
		
		if(mRemoveButtonForMultigrid != null && mRemoveButtonForMultigrid.getVisibility() == View.VISIBLE) {
			mRemoveButtonForMultigrid.setX(getRight() - (mRemoveButtonForMultigrid.getWidth() + 6));
			mRemoveButtonForMultigrid.setY(getTop() + 6);
		}
	}
	
	/**
	 * Fits from the layout params' size and clears the user transform. In multigrid the base
	 * matrix fills the cell.
	 */
	public void setMatrixForMultigridView() {
		viewWidth = this.getLayoutParams().width;
		viewHeight = this.getLayoutParams().height;
		getBaseMatrix(mImage.getImageWidth(), mImage.getImageHeight(), mBaseMatrix);
		mSuppMatrix.reset();
		mSuppMatrix.setScale(1, 1);
		maxZoom = maxZoom();
		minZoom = 1;
	}
	
	public void setMutilgridImageInfo(MultigridImageInfo mii) {
		if(mRemoveButtonForMultigrid != null)
			mRemoveButtonForMultigrid.setMultigridImageInfo(mii);
	}	
	
	/**
	 * Begins a mask stroke at a view point. With brush action type 3, a touch on an unselected
	 * pixel while a native selection exists resets the whole selection instead, and the stroke
	 * then leaves the mask alone. Otherwise, the brush becomes visible and MaskManager.begin
	 * starts the stroke on the full-resolution image.
	 */
	public void startBrush(float x, float y)
	{
		if(mWS.getBrush().isInterMode)
			mWS.getBrush().isInterMode = false;
		
		mMask.brushCurrX = x;
		mMask.brushCurrY = y;
		bActionNewErase = false;
		
		if(mWS.getBrush() != null)
		{
			if(mWS.getBrush().getActionType() == 3)
			{
				float[] lt = getImagePoint(x, y);
				byte tmpmask[];
				tmpmask = mMask.getBuff();
				
				int ix = (int)lt[0];
				int iy =(int)lt[1];
				
				// clamp the touch point to the mask bounds
				if(ix<0) 
					ix = 0;
				else if(ix>=mMask.getWidth())
					ix = mMask.getWidth()-1;
				
				if(iy<0) 
					iy = 0;
				else if(iy>=mMask.getHeight())
					iy = mMask.getHeight()-1;
				// Masking with 0xFF reads the byte as unsigned; 0 means unselected.
				int value = tmpmask[iy*mMask.getWidth()+ix]&0x00FF;
				if(value==0)
				{
					Rect roi = new Rect();
					Util.get_objectROI(roi);
					if(roi.left<=roi.right)
					{
						// The new-erase flag makes moveBrush and endBrush return early, and the
						// lasso flag makes the next lasso touch_down skip its trace.
						bActionNewErase = true;		
						Util.reset_objectsel(mMask.getBuff(), mMask.getWidth(), mMask.getHeight());
						mResetCropLassoAnim = true;
						invalidate();
					}
				}					
			}
			
			if(!bActionNewErase && mWS.getBrush() != null && mMask != null && mImage != null) {
				mWS.getBrush().setVisible(true);
				// The brush radius is converted with mDisplayMatrix as the last getImageMatrix
				// call left it.
				mMask.begin(mImage.getImageBuff(), mWS.getBrush().getRealRadius(mDisplayMatrix));
			}
		}
	}
	
	/**
	 * Extends the stroke to a view point. A brush still in inter mode restarts the stroke here.
	 * The touched image pixel updates the mask with radius imageBrushRadius, and the position is
	 * stored for the next call.
	 */
	public void moveBrush(float x, float y)
	{
		if(mWS.getBrush().isInterMode)
		{
			mWS.getBrush().isInterMode = false;
			startBrush(x, y);	
		}

		
		if(mWS.getBrush().getActionType() == 3 && bActionNewErase) return;
		Rect dst = new Rect((int) mMask.brushCurrX - mWS.getBrush().getRadius() - 1,
				(int) mMask.brushCurrY - mWS.getBrush().getRadius() - 1, 
				(int) mMask.brushCurrX + mWS.getBrush().getRadius() + 1,
				(int) mMask.brushCurrY + mWS.getBrush().getRadius() + 1);

		dst.left = Math.max(0, dst.left);	
		dst.top = Math.max(0, dst.top);
		dst.right = Math.min(dst.right + 1, mImage.getDrawBitmap().getWidth());
		dst.bottom = Math.min(dst.bottom + 1, mImage.getDrawBitmap().getHeight());
		Rect dst2 = new Rect((int) x - mWS.getBrush().getRadius() - 1, 
				(int) y - mWS.getBrush().getRadius() - 1,
				(int) x + mWS.getBrush().getRadius() + 1, 
				(int) y + mWS.getBrush().getRadius() + 1);

		dst2.left = Math.max(0, dst2.left);	
		dst2.top = Math.max(0, dst2.top);
		dst2.right = Math.min(dst2.right + 1, mImage.getDrawBitmap().getWidth());
		dst2.bottom = Math.min(dst2.bottom + 1, mImage.getDrawBitmap().getHeight());

		float[] lt = getImagePoint(x,y);
		byte tmpmask[];
		tmpmask = mMask.getBuff();
		
		int ix = (int)lt[0];
		int iy =(int)lt[1];
		
		if(ix<0) 
			ix = 0;
		else if(ix>=mMask.getWidth())
			ix = mMask.getWidth()-1;
		
		if(iy<0) 
			iy = 0;
		else if(iy>=mMask.getHeight())
			iy = mMask.getHeight()-1;
		// Reaching an unselected pixel marks the stroke as having modified the mask; touch_up
		// checks this before copying the selection.
		int value = tmpmask[iy*mMask.getWidth()+ix]&0x00FF;
		if(value==0)
			mModifiedMask = true;	
		
		// Updates the mask at the truncated image point, using the fixed radius in image space.
		mMask.update((int) lt[0],(int) lt[1], imageBrushRadius);		
		

		Rect tmp = getViewRect(mMask.getObjroi());		
		dst.left = Math.min(tmp.left, dst.left);
		dst.top = Math.min(tmp.top, dst.top);
		dst.right = Math.max(tmp.right, dst.right);
		dst.bottom = Math.max(tmp.bottom, dst.bottom);

		dst.left = Math.min(dst2.left, dst.left);
		dst.top = Math.min(dst2.top, dst.top);
		dst.right = Math.max(dst2.right, dst.right);
		dst.bottom = Math.max(dst2.bottom, dst.bottom);

		// Stored as the previous position for the next move.
		mMask.brushCurrX = x;
		mMask.brushCurrY = y;	
	}	
	
	/**
	 * Closes a stroke. A new-erase stroke returns early. Otherwise, the brush is hidden and, when
	 * bbrush is true, MaskManager.end receives the image point.
	 */
	public void endBrush(float x, float y, boolean bbrush)
	{
		if(mWS.getBrush().getActionType() == 3 && bActionNewErase) return;
		
		if(mWS.getBrush() != null)
			mWS.getBrush().setVisible(false);
			    	
    	if(bbrush)
		{
			float[] lt = getImagePoint(x, y);
			mMask.end((int) lt[0], (int) lt[1]);
		}
	}
	
	/**
	 * Prepares the MIRROR divider: a yellow anti-aliased stroke 4 dp wide (12 px at a factor of
	 * 3), plus the image whose canvas size positions it.
	 */
	public void mirror_view_init(ImageInfo img)
	{	
     mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);     
     mPaint .setColor(Color.YELLOW);  
     float DPForTarget = Constants.getDPForTarget();
     float strokeWidth = 4.0f*DPForTarget;
   	 mPaint.setStrokeWidth(strokeWidth);
   	 infoFormirror = img;
	}
	
	public void mirror_view_destroy()
	{
     mPaint = null;     
   	 infoFormirror = null;
	}

	public void resize_init(ImageInfo img)
	{
		mImage = img;
	}
	
	/**
	 * Enables the red-eye marker at a view point and tells the effect controller. The redraw is
	 * posted, so it happens on the UI thread after this method returns.
	 */
	public void ableDrawFixedRedEyePostion(float x, float y) {
		this.mFixedRedEye = true;
		mWS.getEffectController().setFixedRedEye(mFixedRedEye);
		mFixedRedEyeX = x;
		mFixedRedEyeY = y;
		
		this.post(new Runnable() {
			
			@Override
			public void run() {
				WorkspaceView.this.invalidate();
			}
		});
	}
	
	/**
	 * Disables the marker in the same way, also posting the redraw.
	 */
	public void DisableDrawFrixdRedEyePostion() {
		this.mFixedRedEye = false;
		mWS.getEffectController().setFixedRedEye(mFixedRedEye);
		
		this.post(new Runnable() {
			
			@Override
			public void run() {
				WorkspaceView.this.invalidate();
			}
		});
	}
	
	/**
	 * Draws the red-eye bitmap centered on the stored point, but only when that point lies
	 * strictly inside the canvas ROI.
	 */
	private void drawFixedRedEye(Canvas canvas) {
		Bitmap bitmap = mWS.getEffectController().getRedEyeBitmap();
		
		if(bitmap != null) {
			int left = mImage.getCanvasRoi().left;
			int right = mImage.getCanvasRoi().right;
			int top = mImage.getCanvasRoi().top;
			int bottom = mImage.getCanvasRoi().bottom;
			
			if(left < mFixedRedEyeX && right > mFixedRedEyeX && top < mFixedRedEyeY && bottom > mFixedRedEyeY) {
				canvas.drawBitmap(bitmap, 1.0f*(mFixedRedEyeX - bitmap.getWidth() / 2), 1.0f*(mFixedRedEyeY - bitmap.getHeight() / 2), new Paint());
			}
		}
	}

	/**
	 * Draws according to the current action; with no workspace, nothing is drawn at all. Most
	 * branches catch exceptions from rendering, so a failure leaves that frame partly drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{	
			if(mWS != null)
			{
				mIsOnDrawing = true;
				switch(mWS.mAction) {
				case Mode.COLOR:
				case Mode.EFFECT:
					try
					{
						// COLOR and EFFECT refresh the canvas bitmap before the base ImageView
						// draws it.
						onUpdateCanvasBitmap();
						super.onDraw(canvas);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					break;
				case Mode.AUTO_ADJUSTMENT:
				case Mode.POP_ART:
				case Mode.SPLASH:
					onUpdateCanvasBitmap();
					try {						
						super.onDraw(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				// The adjustment modes draw the bitmap as it stands, without refreshing it here.
				case Mode.BRIGHTNESS:
				case Mode.CONTRAST:
				case Mode.SATURATION:
				case Mode.TEMPERATURE:
				case Mode.EXPOSURE:
				case Mode.HUE:
				case Mode.TOP_LENS_FILTER:
				case Mode.EDGE_LENS_FILTER:
					try
					{
						super.onDraw(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				// Action 521 shares the TWIRL overlay: a dashed black circle at the effect center,
				// clipped to the scaled image.
				case 521:
				case Mode.TWIRL:
				{
					super.onDraw(canvas);
				// The effect center is relative to the scaled image, so the origin of the canvas
				// ROI is added: a center of 100 with ROI left 60 draws at 160.
				float cx = mWS.getEffectController().getCenter_x();
				float cy = mWS.getEffectController().getCenter_y();
				float radius = mWS.getEffectController().getRadius();
								
				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
				int paddingX_ = mImage.getCanvasRoi().left;
				int paddingY_ = mImage.getCanvasRoi().top;
				cx += paddingX_;
				cy += paddingY_;
				int left_ = paddingX_, top_ = paddingY_, right_ = paddingX_ + mImage.getSWidth(), bottom_ = paddingY_ + mImage.getSHeight();
				
				p.setColor(Color.BLACK);				
				
				p.setPathEffect(mPathEffect);			
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(3);
				Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
				pp.setFlags(Paint.ANTI_ALIAS_FLAG);
				
				canvas.save();				
				RectF mScaleRect_ = new RectF(left_, top_, right_ , bottom_);
				canvas.clipRect(mScaleRect_);
				canvas.drawCircle(cx, cy, radius, p);
				canvas.restore();
				
					break;
				}
				// Once the mirror preview is ready, it is drawn through the mirror matrix. Before
				// that, the original preview is drawn with a divider line.
				case Mode.MIRROR:
					try {
						if(mWS.getEffectController().getMirrorPreDone()) {
							canvas.drawBitmap(mWS.getEffectController().getPreviewForMirror(), mWS.getEffectController().getMirrorMatrix(), null);
								}
							else {
								Matrix marix = mWS.getEffectController().getMirrorMatrix();
								canvas.drawBitmap(mWS.getEffectController().getPreviewOrigianlForMirror(), marix, null);
							int[] pos = new int[4];
							// The divider runs horizontally across the middle when getMirrortype
							// is true and vertically otherwise. On a 720x1000 canvas that is y 500
							// from x 0 to 720, or x 360 from y 0 to 1000.
							if(mWS.getEffectController().getMirrortype()) {
								pos[0] = 0;
								pos[1] = infoFormirror.getCanvasWidth();
								pos[2] = infoFormirror.getCanvasHeight() / 2;
								pos[3] = pos[2];
							}
							else
							{
								pos[0] = infoFormirror.getCanvasWidth() / 2;
								pos[1] = pos[0];
								pos[2] = 0;
								pos[3] = infoFormirror.getCanvasHeight();
							}							
							canvas.drawLine(pos[0], pos[2], pos[1], pos[3], mPaint);
						}
					} catch (Exception ex)
					{
						
					}
					break;
					
				case Mode.DECORATION:
				case Mode.EDIT:
					super.onDraw(canvas);
					break;
				case Mode.FRAME:
					try {
						super.onDraw(canvas);
						drawFrame(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				case Mode.STICKER:
					try {
						super.onDraw(canvas);
						drawStickerBdry(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				case Mode.MULTI_GRID_VIEW:
				case Mode.MULTI_GRID_VIEW_2:
				case Mode.MULTI_GRID_VIEW_3:
				case Mode.MULTI_GRID_VIEW_4:
								
					// Multigrid draws the bitmap only when the canvas update succeeds, and keeps
					// the delete button 6 px inside the top-right corner.
					if(onUpdateCanvasBitmap())
					{	
						if (mRemoveButtonForMultigrid != null) {
							mRemoveButtonForMultigrid
									.setX(getRight()
											- mRemoveButtonForMultigrid
													.getWidth()
											- 6);
							mRemoveButtonForMultigrid.setY(getTop() + 6);
						}
						try {
							super.onDraw(canvas);
						}catch(Exception e){
                            QuramUtil.LogE(e.toString());
						}
					}
					
					// A cell without image pixels shows the add-picture placeholder.
					if(mImage.getImageBuff() == null)
					{
						drawText(canvas);
					}
					
					// The first draw with empty bounds captures the view's layout position and
					// runs the deferred layout callback once.
					if(mBdryView.isEmpty()) {
						mBdryView.set(getLeft(), getTop(), getRight(), getBottom());
						if(mConfigChangeForMultgrid != null)
							mConfigChangeForMultgrid.initLayout();
						mConfigChangeForMultgrid = null;
					}
					break;
				case Mode.DRAWING:
					try
					{
						super.onDraw(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				case Mode.CLIPBOARD:
					try {
						super.onDraw(canvas);
						drawClipboardBdry(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				case Mode.COPY_TO_ORG:
				case Mode.COPY_TO_ANOTHER:
					try {
						super.onDraw(canvas);
						drawCopyBdry(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				case Mode.PORTRAIT:
				case Mode.FACE_BRIGHTNESS:
				case Mode.FACE_AIRBRUSH:
				case Mode.OUT_FOCUS:
				case Mode.BEAUTY_FACE:
				case Mode.FACE_RESHAPE:
				case Mode.BEAUTY_FACE_NONE:
				case Mode.BEAUTY_FACE_EYE:
				case Mode.BEAUTY_FACE_NOSE:
				case Mode.BEAUTY_FACE_MOUTH:
				case Mode.BEAUTY_FACE_SHAPE:
				case Mode.FACE_RESHAPE_NONE:
				case Mode.FACE_RESHAPE_MAN1:
				case Mode.FACE_RESHAPE_MAN2:
				case Mode.FACE_RESHAPE_WOMAN1:
				case Mode.FACE_RESHAPE_WOMAN2:
					QuramUtil.LogD("devuser, onDraw");
					super.onDraw(canvas);
					drawFaceRect(canvas);
					break;
				case Mode.P_RED_EYE:
					super.onDraw(canvas);
					drawFaceRect(canvas);
					// P_RED_EYE also draws the marker after an apply was cancelled, then clears
					// that flag.
					if((mFixedRedEye && mWS.getEffectController().isFixedRedEye())|| mWS.isApplyCancel()) {
						drawFixedRedEye(canvas);
						mWS.setApplyCancel(false);
					}
					break;
				case Mode.RED_EYE:
					super.onDraw(canvas);
					drawFaceRect(canvas);
					if(mFixedRedEye && mWS.getEffectController().isFixedRedEye())
						drawFixedRedEye(canvas);
					break;
				case Mode.SPOT_HEALING:
					try
					{						
						onUpdateCanvasBitmap();
						super.onDraw(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				case Mode.SPOTHEAL_SETTING:
					try
					{						
						onUpdateCanvasBitmap();
						super.onDraw(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				case Mode.RESIZE:
					try
					{
						super.onDraw(canvas);
						Paint paint = new Paint();
						// The scaled image is centered in the canvas: a canvas 720 wide and an
						// image 500 wide give padding 110 and an outline from 110 to 609.
						int paddingX = (mImage.getCanvasWidth() - mImage.getSWidth()) / 2;
						int paddingY = (mImage.getCanvasHeight() - mImage.getSHeight()) / 2;
						int left = paddingX, top = paddingY, right = mImage.getSWidth() + paddingX - 1, bottom = mImage.getSHeight() + paddingY - 1;
						RectF mScaleRectTmp = new RectF(left, top, right, bottom);
						RectF mScaleRect = new RectF(left, top, right, bottom);
						TempRect = mScaleRect;
						paint.setColor(0x00ffffff);
						canvas.drawRect(mScaleRect, paint);
						
						int scaleCenterX = paddingX + mImage.getSWidth() / 2;
						int scaleCenterY = paddingY + mImage.getSHeight() / 2;
						mScaleRectMatrix.reset();
						mMatrix.reset();
						if(mWS != null && mWS.getEffectController() != null)
						{
							// Image and outline are scaled by the controller's resize scale about
							// the image center; the outline 110..609 at scale 0.5 about 360 maps
							// to 235..484.5.
							float scale = mWS.getEffectController().getScaleScale();
							mMatrix.postScale(scale, scale, scaleCenterX, scaleCenterY);
							mScaleRectMatrix.postScale(scale, scale, scaleCenterX, scaleCenterY);
							canvas.drawBitmap(mImage.getDrawBitmap(), mMatrix, null);
						}
						
						canvas.save();
						canvas.concat(mScaleRectMatrix);
						// mScaleRectTmp receives the scaled outline, which the handles and
						// TempRect use.
						mScaleRectMatrix.mapRect(mScaleRectTmp, mScaleRect);
						if(mScaleRectMatrix == null)
							QuramUtil.LogE("mBitmapScalePoint null");
						canvas.restore();
						
						if(mBitmapResizeIcon == null)
							mBitmapResizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
						else if(mBitmapResizeIcon.isRecycled())
							mBitmapResizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.hdpi);
						
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(2);
						paint.setColor(0xff00c0ff);
						canvas.drawRect(mScaleRectTmp, paint);
						
						canvas.drawBitmap(mBitmapResizeIcon, mScaleRectTmp.left - Constants.getPositionForCropRectPoint(), mScaleRectTmp.top - Constants.getPositionForCropRectPoint(), null);
						canvas.drawBitmap(mBitmapResizeIcon, mScaleRectTmp.right - Constants.getPositionForCropRectPoint(), mScaleRectTmp.top - Constants.getPositionForCropRectPoint(), null);
						canvas.drawBitmap(mBitmapResizeIcon, mScaleRectTmp.left - Constants.getPositionForCropRectPoint(), mScaleRectTmp.bottom - Constants.getPositionForCropRectPoint(), null);
						canvas.drawBitmap(mBitmapResizeIcon, mScaleRectTmp.right - Constants.getPositionForCropRectPoint(), mScaleRectTmp.bottom - Constants.getPositionForCropRectPoint(), null);
						
						// The icon size is stored for getResizeIconWidth and getResizeIconHeight.
						ResizeIconWidth = mBitmapResizeIcon.getWidth();
						ResizeIconHeight = mBitmapResizeIcon.getHeight();
						TempRect = mScaleRectTmp;
					}
					catch (Exception e)
					{
						QuramUtil.LogE("onDraw ACTION.RESIZE Exception");
					}
					break;
				case Mode.ROTATE:
					try
					{						
							Paint paint = new Paint();
							paint.setColor( 0x80ffffff );
							float density = mContext.getResources().getDisplayMetrics().density;
							paint.setStrokeWidth(1.0f*density );
							
							
							// The straighten guide lines are rebuilt on every draw. They are drawn
							// only when makeStraightenLines returns true and the controller has a
							// list.
							boolean isDrawLine = mWS.get_mEffect().makeStraightenLines();
							
							ArrayList<float[]> lines = mWS.getEffectController().getStraightenLines();
													
					// Outside the ROTATE_START sub-mode, the canvas buffer is copied into the draw
					// bitmap before the base draw.
					if( Mode.getSub() != Mode.ROTATE_START )
					{						
							mImage.getDrawBitmap().setPixels(mImage.getCanvasBuff(), 0, mImage.getCanvasWidth()
										, 0, 0, mImage.getCanvasWidth(), mImage.getCanvasHeight());						
					}
							
						super.onDraw(canvas);		
						
						if( isDrawLine == true && lines != null )
						{							
							
							for( int i = 0; i < lines.size(); i++ )
							{								
						       canvas.drawLines(lines.get(i), paint);
							}
						}						
					} 
					catch (Exception e) 
					{
						
					}					
					break;
				case Mode.CROP_RECTANGLE:
				case Mode.CROP_RECT_FREE:
				case Mode.CROP_ONEBYONE:
				case Mode.CROP_THREEBYFOUR:
				case Mode.CROP_NINEBYSIXTEEN:
				case Mode.CROP_DYNAMIC_RATIO:
				case Mode.CROP_AUTO_REFRAME:
					// Rectangle crop modes refresh the canvas, draw it, then add the gray surround
					// and the frame.
					try {							
							onUpdateCanvasBitmap();
							super.onDraw(canvas);					
							drawCropBdry(canvas);
					} catch (Exception ex)
					{
						
					}
					break;
				case Mode.CROP_LASSO:
					// Lasso crop refreshes the canvas, draws it, then overlays the cut-out preview
					// and the trace.
					try {
						onUpdateCanvasBitmap();						
						
						super.onDraw(canvas);
						drawCropFree(canvas);		
						mCropLassoAnim.draw(canvas);
						
					} catch (Exception ex)
					{
						
					}
					break;

				default:
					try {
						onUpdateCanvasBitmap();
						super.onDraw(canvas);
					}catch(Exception e){
                        QuramUtil.LogE(e.toString());
					}
					break;
				}
				
				ViewGroup vg = mWS.getCenterMenu();
				
				if( vg != null && vg instanceof JBottomBeautyFaceCenterMenu)
				{
					((JBottomBeautyFaceCenterMenu)vg).getMode();
				}
				mIsOnDrawing = false;
			}
	}
	
	/**
	 * Draws the add-picture placeholder: text rendered through a MultigridTextView's drawing
	 * cache, with the icon to its left, the pair centered together. Example: view width 400, icon
	 * 40 and text 200 put the icon at x 80 and the text at x 120.
	 */
	private void drawText(Canvas canvas) {
		float density = mContext.getResources().getDisplayMetrics().density;
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setColor(Integer.MAX_VALUE);
		
		Paint textPaint1 = new Paint();
		textPaint1.setFilterBitmap(true);
		textPaint1.setColor(Integer.MAX_VALUE);
		
		Paint textPaint2 = new Paint();
		textPaint2.setFilterBitmap(true);
		textPaint2.setColor(Integer.MAX_VALUE);
		
		int normalTextSize = 0;
		// Text size by device type: 13 for types 3 and 7, and 17 for types 0, 1, 2, 4 and 5. Any
		// other type leaves the size at 0.
		switch(Constants.CURRENT_DEVICE_TYPE)
		{
		case 0:
		case 1:
		case 2:
		case 4:
			normalTextSize = 17;
			break;
		case 3:
		case 7:
			normalTextSize = 13;
			break;
		case 5:
			normalTextSize = 17;
			break;
		}

		
		String text = getResources().getString(R.string.addpicture);
		if(AddIcon == null)
			AddIcon = BitmapFactory.decodeResource(getResources(), R.drawable.add_picture_icon);
		
		MultigridTextView tv = new MultigridTextView(mContext);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		
		tv.setTextSize(normalTextSize);
		
		tv.setDrawingCacheEnabled(true);
		// The text may use at most the view width minus the icon width.
		tv.measure(MeasureSpec.makeMeasureSpec ( getWidth() - AddIcon.getWidth(), MeasureSpec.AT_MOST ),
                MeasureSpec.makeMeasureSpec ( getHeight(), MeasureSpec.AT_MOST ));
        tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
        tv.setGravity(Gravity.CENTER);
		Bitmap textBitmap = tv.getDrawingCache();
		
		if(textBitmap != null) {
			canvas.drawBitmap(textBitmap, ((getWidth() - textBitmap.getWidth() - AddIcon.getWidth()) / 2) + AddIcon.getWidth(), (getHeight() - textBitmap.getHeight()) / 2, paint);
			canvas.drawBitmap(AddIcon, ((getWidth() - textBitmap.getWidth() - AddIcon.getWidth()) / 2), (getHeight() - AddIcon.getHeight()) / 2, paint);
		}
		
		tv.setDrawingCacheEnabled(false);
	}
	
	/**
	 * Treats the rectangle as inclusive and widens it by one pixel to the right and down for the
	 * invalidate call, which takes exclusive bounds.
	 */
	@Override
	public void invalidate(Rect dirty) {
		super.invalidate(dirty.left, dirty.top, dirty.right + 1, dirty.bottom + 1);
			
	}	
	
	/**
	 * Sets the arrow state for drawMotionArrows. Type 0 creates both points at the origin, type 1
	 * sets the start, type 2 sets the current end, and any other type zeroes both.
	 */
	public void setDrawArrow(float x, float y, int type)
	{
		mDrawType = type;
		switch(mDrawType)
		{
			case 0:
				start_pt = new Point(0,0);
				current_pt = new Point(0,0);
				break;
			case 1:
				start_pt.set((int)x,(int)y);
				break;
			case 2:
				current_pt.set((int)x,(int)y);
				break;
			default:
				start_pt.set(0,0);
				current_pt.set(0,0);
				break;
		}
	}
	
	/**
	 * Draws selection-motion guides around the selection center in canvas coordinates. Type 0
	 * draws a 70 px circle and eight arrows 45 degrees apart. Type 1 draws a circle at the start
	 * point. Type 2 draws one arrow from the start, whose length is the distance to the current
	 * point.
	 */
	private void drawMotionArrows(Canvas canvas)
	{
		int center_x = ((mBdrySel.left + mBdrySel.right)>>1) + mImage.getCanvasRoi().left;
		int center_y = ((mBdrySel.top + mBdrySel.bottom)>>1) + mImage.getCanvasRoi().top;

		NinePatchDrawable np_circle = (NinePatchDrawable) getResources().getDrawable(R.drawable.editor_circle);
		NinePatchDrawable np_arrow = (NinePatchDrawable) getResources().getDrawable(R.drawable.arrow_up);
		switch(mDrawType)
		{
			case 0://center point
			{
				np_circle.setBounds(center_x -35, center_y - 35, center_x + 35, center_y + 35);
				np_circle.draw(canvas);

				// One arrow is drawn unrotated, then seven more after successive 45-degree turns
				// about the center.
				np_arrow.setBounds(center_x - 30, center_y - 190, center_x + 30, center_y - 40);
				np_arrow.draw(canvas);
				canvas.save();
				canvas.rotate(45,center_x, center_y);
				np_arrow.draw(canvas);
				canvas.rotate(45,center_x, center_y);
				np_arrow.draw(canvas);
				canvas.rotate(45,center_x, center_y);
				np_arrow.draw(canvas);
				canvas.rotate(45,center_x, center_y);
				np_arrow.draw(canvas);
				canvas.rotate(45,center_x, center_y);
				np_arrow.draw(canvas);
				canvas.rotate(45,center_x, center_y);
				np_arrow.draw(canvas);
				canvas.rotate(45,center_x, center_y);
				np_arrow.draw(canvas);
				canvas.restore();
			} break;
			case 1://start point
			{
				int sx = (int)start_pt.x;
				int sy = (int)start_pt.y;

				np_circle.setBounds(sx - 40, sy - 40, sx + 40, sy + 40);
				np_circle.draw(canvas);
			} break;
			case 2://arrow
			{
				int sx = (int)start_pt.x;
				int sy = (int)start_pt.y;
				int dis = (int)Math.sqrt((current_pt.x - sx) * (current_pt.x - sx) + (current_pt.y - sy) * (current_pt.y - sy)); 

				np_arrow.setBounds(sx - 30, sy - dis, sx + 30 , sy);

				// dx/dy picks one of eight directions; the bounds 0.414 and 2.414 are tan 22.5 and
				// tan 67.5 degrees. Example: start (100, 100) and current (150, 50) give dy < 0
				// and a ratio of -1, so the upward arrow turns 45 degrees to point up-right.
				float ratio = (float)(current_pt.x - start_pt.x) / (current_pt.y - start_pt.y);
				canvas.save();
				// Equal y is handled first, so the float division by zero above never decides the
				// angle.
				if(current_pt.y == sy)
				{
					if(current_pt.x > sx)
					{
						canvas.rotate(90,sx, sy);
					}
					else
					{
						canvas.rotate(270,sx, sy);
					}
				}
				else if(current_pt.y < sy)
				{
					if( ratio < -2.414 )
					{
						canvas.rotate(90,sx, sy);
					}
					else if( ratio < -0.414 )
					{
						canvas.rotate(45,sx, sy);
					}
					else if( ratio < 0.414 )
					{
						// pointing straight up: no rotation
					}
					else if( ratio < 2.414 )
					{
						canvas.rotate(315,sx, sy);
					}
					else
					{
						canvas.rotate(270,sx, sy);
					}
				}
				else
				{
					if( ratio < -2.414 )
					{
						canvas.rotate(270,sx, sy);
					}
					else if( ratio < -0.414 )
					{
						canvas.rotate(225,sx, sy);
					}
					else if( ratio < 0.414 )
					{
						canvas.rotate(180,sx, sy);
					}
					else if( ratio < 2.414 )
					{
						canvas.rotate(135,sx, sy);
					}
					else
					{
						canvas.rotate(90,sx, sy);
					}
				}
				np_arrow.draw(canvas);
				canvas.restore();
			} break;
			default:
			{
				break;
			}
		}
	
	}	

	/**
	 * Outlines detected faces in yellow. Beauty and reshape actions use the beauty face info;
	 * other actions use the general face info. Face boxes are in full-image pixels, so each is
	 * divided by the image scale and offset by the canvas ROI: x 400 at scale 2 with ROI left 60
	 * gives 260.
	 */
	public void drawFaceRect(Canvas canvas) {
		FaceInfo faceInfo = null;
		if(	  (mWS.mAction == Mode.FACE_RESHAPE)
			||(mWS.mAction == Mode.FACE_RESHAPE_MAN1)
			||(mWS.mAction == Mode.FACE_RESHAPE_MAN2)
			||(mWS.mAction == Mode.FACE_RESHAPE_NONE)
			||(mWS.mAction == Mode.FACE_RESHAPE_WOMAN1)
			||(mWS.mAction == Mode.FACE_RESHAPE_WOMAN2)
			||(mWS.mAction == Mode.BEAUTY_FACE)
			||(mWS.mAction == Mode.BEAUTY_FACE_EYE)
			||(mWS.mAction == Mode.BEAUTY_FACE_MOUTH)
			||(mWS.mAction == Mode.BEAUTY_FACE_NONE)
			||(mWS.mAction == Mode.BEAUTY_FACE_NOSE)
			||(mWS.mAction == Mode.BEAUTY_FACE_SHAPE))
			faceInfo = mWS.getBeautyFunnyFaceInfo();
		else
			faceInfo = mWS.getFaceInfo();

        Paint paint = new Paint();
        paint.setColor(0xffffff00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        Rect faceRect = new Rect();

        if(faceInfo != null)
        {
            for ( int i = 0 ; i < faceInfo.mFacenum ; i++){
                // Among the first mFacenum entries, only those that are non-null and marked valid
                // (isValid == 1) are drawn.
                if(faceInfo.mFaces[i] != null && faceInfo.mFaces[i].isValid == 1) 
                {
                	faceRect.left = (int) (mImage.getCanvasRoi().left + (faceInfo.mFaces[i].x / mImage.getScale() ));
                	faceRect.top = (int) (mImage.getCanvasRoi().top + (faceInfo.mFaces[i].y / mImage.getScale() ));
                	faceRect.right = (int) (faceRect.left + (faceInfo.mFaces[i].width / mImage.getScale() ));
                	faceRect.bottom = (int) (faceRect.top + (faceInfo.mFaces[i].height / mImage.getScale() ));
                    canvas.drawRect(faceRect, paint);
                }
            }
        }
    }
	
	public void setDrawBdry(Rect bdry, Point center, int drawtype)
	{
		mDrawBdry = bdry;
		CenterPt = center;		
		mDrawType = drawtype;		
	}

	public void clearSticker() {
		mDrawStickerBdry = null;
		CenterStickerPt = null;		
		mStickerDrawType = null;
	}
	/**
	 * Stores one sticker's boundary, pivot and draw type; index must be 0 to 7.
	 */
	public void setStickerDrawBdry(Rect bdry, Point center, int drawtype,int index)
	{
		if(mDrawStickerBdry == null)
			mDrawStickerBdry = new Rect[8];
		if(CenterStickerPt == null)
			CenterStickerPt = new Point[8];		
		if(mStickerDrawType == null)
			mStickerDrawType = new int[8];		
		
		mDrawStickerBdry[index] = bdry;
		CenterStickerPt[index] = center;
		mStickerDrawType[index] = drawtype;
	}
	public void setAngle(int angle)
	{
		Angle = angle;
	}	
	public void setStickerAngle(int angle, int index)
	{
		if(StickerAngle == null)
			StickerAngle = new int[8];
		
		StickerAngle[index] = angle ;
	}
	public void setObjectBitmap(Bitmap bitmap)
	{
		ObjectBitmap = bitmap;		
	}
	public void setStickerObjectBitmap(Bitmap bitmap, int index)
	{
		if(StickerObjectBitmap == null)
			StickerObjectBitmap = new Bitmap[8];
		
		StickerObjectBitmap[index] = bitmap;
	}

	/**
	 * Moves the entry after focusIndex into focusIndex and clears the later slot in every array.
	 * focusIndex must be below 7, and only one slot moves per call.
	 */
	public void sortStickerObjectBitmap(int focusIndex)
	{
		if(StickerObjectBitmap != null)
		{
			if(StickerObjectBitmap[focusIndex+1] != null)
			{
				StickerObjectBitmap[focusIndex] = StickerObjectBitmap[focusIndex+1];
				StickerObjectBitmap[focusIndex+1] = null;
				
				mDrawStickerBdry[focusIndex] = mDrawStickerBdry[focusIndex+1];
				mDrawStickerBdry[focusIndex+1] = null;				
				
				CenterStickerPt[focusIndex] = CenterStickerPt[focusIndex+1];
				CenterStickerPt[focusIndex+1] = null;
				mStickerDrawType[focusIndex] = mStickerDrawType[focusIndex+1];
				mStickerDrawType[focusIndex+1] = 0;
				StickerAngle[focusIndex] = StickerAngle[focusIndex+1];
				StickerAngle[focusIndex+1] = 0;			
			}
		}
	}
	/**
	 * Draws the copied object scaled to the inclusive boundary (left 10 to right 109 is 100 px).
	 * It adds a 4 px frame, three resize handles and a rotate handle at the top-right, all rotated
	 * by Angle about CenterPt.
	 */
	private void drawCopyBdry(Canvas canvas)
	{
		if (CenterPt == null || mDrawBdry == null) return;
			
		Paint paint = new Paint();
		paint.setColor(0xff115f80);
		paint.setStyle(Paint.Style.FILL);
		
		canvas.save();
		canvas.rotate(Angle, CenterPt.x, CenterPt.y);	
		
		if(ObjectBitmap != null)
		{
			int width = ObjectBitmap.getWidth(); 
			int height = ObjectBitmap.getHeight();
			int resizeWidth = mDrawBdry.right - mDrawBdry.left + 1;
			int resizeHeight = mDrawBdry.bottom - mDrawBdry.top + 1;
			float scaleWidth = ((float) resizeWidth) / width; 
			float scaleHeight = ((float) resizeHeight) / height;
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap resizeBitmap;
			try
			{
				resizeBitmap = Bitmap.createBitmap(ObjectBitmap, 0, 0, width, height, matrix, true);
				canvas.drawBitmap(resizeBitmap, mDrawBdry.left, mDrawBdry.top, null);			
			}
			catch(Exception e)
			{
				return;
			}
		}
	
		canvas.drawRect(mDrawBdry.left - 2, mDrawBdry.top - 2, mDrawBdry.right + 2, mDrawBdry.top + 2, paint);
		canvas.drawRect(mDrawBdry.right - 2, mDrawBdry.top - 2, mDrawBdry.right + 2, mDrawBdry.bottom + 2, paint);
		canvas.drawRect(mDrawBdry.left - 2, mDrawBdry.bottom - 2, mDrawBdry.right + 2, mDrawBdry.bottom + 2, paint);
		canvas.drawRect(mDrawBdry.left - 2, mDrawBdry.top - 2, mDrawBdry.left + 2, mDrawBdry.bottom + 2, paint);

		
		canvas.drawBitmap(bm_lrtb, mDrawBdry.right - Constants.getPositionForCropRectPoint(), mDrawBdry.bottom - Constants.getPositionForCropRectPoint(), null);
		canvas.drawBitmap(bm_lrtb, mDrawBdry.left - Constants.getPositionForCropRectPoint(), mDrawBdry.top - Constants.getPositionForCropRectPoint(), null);
		canvas.drawBitmap(bm_lrtb, mDrawBdry.left - Constants.getPositionForCropRectPoint(), mDrawBdry.bottom - Constants.getPositionForCropRectPoint(), null);
		
		canvas.drawBitmap(bm_rotate, mDrawBdry.right - Constants.getPositionForBitmapRotate(), mDrawBdry.top - Constants.getPositionForBitmapRotate(), null);
		canvas.restore();
	}

	/**
	 * Draws every sticker in two passes: inside the canvas ROI in full color, then outside it with
	 * a zero-saturation filter, so any part hanging off the image shows gray. Unless focus is
	 * hidden, the focused sticker then gets a frame, a delete handle at top-left, resize handles
	 * at the bottom corners and a rotate handle at top-right.
	 */
	private void drawStickerBdry(Canvas canvas)
	{
		if (CenterStickerPt == null || mDrawStickerBdry == null) return;
		Paint paint = new Paint();
		paint.setColor(0xff115f80);
		paint.setStyle(Paint.Style.FILL);
		
		Paint paint_grey = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint_grey.setColorFilter(f);
		Rect canvasRoi = mImage.getCanvasRoi();
		// A current index of -1 means no sticker is focused.
		int currentIndex = mWS.getEffectController().getCurrentStickerIndex();
		canvas.save();
		canvas.clipRect(canvasRoi);
		// A slot is drawn only when the effect controller has a sticker there and a bitmap is set
		// for it.
		for(int i = 0; i < 8; i++)
		{
			if(mWS.getEffectController().getStickers()[i] != null)
			{
				if(StickerObjectBitmap != null && StickerObjectBitmap[i] != null)
				{
					canvas.save();
					canvas.rotate(StickerAngle[i], CenterStickerPt[i].x, CenterStickerPt[i].y);
					int width = StickerObjectBitmap[i].getWidth(); 
					int height = StickerObjectBitmap[i].getHeight();
					
					// Each bitmap is scaled to the inclusive boundary, then drawn at its top-left
					// inside the rotation about the sticker's pivot.
					int resizeWidth = mDrawStickerBdry[i].right - mDrawStickerBdry[i].left + 1;
					int resizeHeight = mDrawStickerBdry[i].bottom - mDrawStickerBdry[i].top + 1;
					float scaleWidth = ((float) resizeWidth) / width; 
					float scaleHeight = ((float) resizeHeight) / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap resizeBitmap;
					try
					{
						resizeBitmap = Bitmap.createBitmap(StickerObjectBitmap[i], 0, 0, width, height, matrix, true);
						canvas.drawBitmap(resizeBitmap, mDrawStickerBdry[i].left,mDrawStickerBdry[i].top, null);
					}
					catch(Exception e)
					{
						return;
					}
					canvas.restore();		
				}
			}
		}
		canvas.restore();
		canvas.save();
		canvas.clipRect(canvasRoi, Region.Op.DIFFERENCE);
		for(int i = 0; i < 8; i++)
		{
			if(mWS.getEffectController().getStickers()[i] != null)
			{
				if(StickerObjectBitmap != null && StickerObjectBitmap[i] != null)
				{
					canvas.save();
					canvas.rotate(StickerAngle[i], CenterStickerPt[i].x, CenterStickerPt[i].y);
					int width = StickerObjectBitmap[i].getWidth(); 
					int height = StickerObjectBitmap[i].getHeight();
					
					int resizeWidth = mDrawStickerBdry[i].right - mDrawStickerBdry[i].left + 1;
					int resizeHeight = mDrawStickerBdry[i].bottom - mDrawStickerBdry[i].top + 1;
					float scaleWidth = ((float) resizeWidth) / width; 
					float scaleHeight = ((float) resizeHeight) / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap resizeBitmap;
					try
					{
						resizeBitmap = Bitmap.createBitmap(StickerObjectBitmap[i], 0, 0, width, height, matrix, true);
						canvas.drawBitmap(resizeBitmap, mDrawStickerBdry[i].left,mDrawStickerBdry[i].top, paint_grey);
					}
					catch(Exception e)
					{
						return;
					}
					canvas.restore();		
				}
			}
		}
		
		canvas.restore();
		if(currentIndex != -1)
		{
			canvas.save();
			canvas.rotate(StickerAngle[currentIndex], CenterStickerPt[currentIndex].x, CenterStickerPt[currentIndex].y);
			if(isStickerFocusVisible)
			{
				canvas.drawRect(mDrawStickerBdry[currentIndex].left - 2, mDrawStickerBdry[currentIndex].top - 2, mDrawStickerBdry[currentIndex].right + 2, mDrawStickerBdry[currentIndex].top + 2, paint);
				canvas.drawRect(mDrawStickerBdry[currentIndex].right - 2, mDrawStickerBdry[currentIndex].top - 2, mDrawStickerBdry[currentIndex].right + 2, mDrawStickerBdry[currentIndex].bottom + 2, paint);
				canvas.drawRect(mDrawStickerBdry[currentIndex].left - 2, mDrawStickerBdry[currentIndex].bottom - 2, mDrawStickerBdry[currentIndex].right + 2, mDrawStickerBdry[currentIndex].bottom + 2, paint);
				canvas.drawRect(mDrawStickerBdry[currentIndex].left - 2, mDrawStickerBdry[currentIndex].top - 2, mDrawStickerBdry[currentIndex].left + 2, mDrawStickerBdry[currentIndex].bottom + 2, paint);
				canvas.drawBitmap(bm_delete, mDrawStickerBdry[currentIndex].left - Constants.getPositionForCropDeleteRectPoint(), mDrawStickerBdry[currentIndex].top - Constants.getPositionForCropDeleteRectPoint(), null);
				canvas.drawBitmap(bm_lrtb, mDrawStickerBdry[currentIndex].left - Constants.getPositionForCropRectPoint(), mDrawStickerBdry[currentIndex].bottom - Constants.getPositionForCropRectPoint(), null);
				canvas.drawBitmap(bm_lrtb, mDrawStickerBdry[currentIndex].right - Constants.getPositionForCropRectPoint(), mDrawStickerBdry[currentIndex].bottom - Constants.getPositionForCropRectPoint(), null);
				canvas.drawBitmap(bm_rotate, mDrawStickerBdry[currentIndex].right - Constants.getPositionForBitmapRotate(), mDrawStickerBdry[currentIndex].top - Constants.getPositionForBitmapRotate(), null);
			}
			canvas.restore();
		}
	}

	public void setStickerFocusVisible(boolean isVisible)
	{
		isStickerFocusVisible = isVisible;
	}

	/**
	 * Same approach for up to four clipboard items, drawn without clipping. The focused item gets
	 * a frame, a delete handle, six resize handles and a rotate handle. Afterwards, the areas
	 * outside the scaled image are darkened with a half-transparent dark gray in four bands.
	 */
	private void drawClipboardBdry(Canvas canvas)
	{
		if (CenterStickerPt == null || mDrawStickerBdry == null) return;
		Paint paint = new Paint();
		paint.setColor(0xff115f80);
		paint.setStyle(Paint.Style.FILL);
	
		int currentIndex = mWS.getEffectController().getCurrentClipboardIndex();
		for(int i = 0; i < 4; i++)
		{
			if(mWS.getEffectController().getClipboards()[i] != null )
			{
				if(	StickerObjectBitmap != null &&
					StickerObjectBitmap[i] != null)
				{
					canvas.save();
					canvas.rotate(StickerAngle[i], CenterStickerPt[i].x, CenterStickerPt[i].y);
					int width = StickerObjectBitmap[i].getWidth(); 
					int height = StickerObjectBitmap[i].getHeight();
					
					int resizeWidth = mDrawStickerBdry[i].right - mDrawStickerBdry[i].left + 1;
					int resizeHeight = mDrawStickerBdry[i].bottom - mDrawStickerBdry[i].top + 1;
					float scaleWidth = ((float) resizeWidth) / width; 
					float scaleHeight = ((float) resizeHeight) / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap resizeBitmap;
					try
					{
						resizeBitmap = Bitmap.createBitmap(StickerObjectBitmap[i], 0, 0, width, height, matrix, true);
						canvas.drawBitmap(resizeBitmap, mDrawStickerBdry[i].left,mDrawStickerBdry[i].top, null);
					}
					catch(Exception e)
					{
						return;
					}
					canvas.restore();						
				}
			}
		}
		
		if(currentIndex != -1)
		{
			canvas.save();
			canvas.rotate(StickerAngle[currentIndex], CenterStickerPt[currentIndex].x, CenterStickerPt[currentIndex].y);

			canvas.drawRect(mDrawStickerBdry[currentIndex].left - 2, mDrawStickerBdry[currentIndex].top - 2, mDrawStickerBdry[currentIndex].right + 2, mDrawStickerBdry[currentIndex].top + 2, paint);
			canvas.drawRect(mDrawStickerBdry[currentIndex].right - 2, mDrawStickerBdry[currentIndex].top - 2, mDrawStickerBdry[currentIndex].right + 2, mDrawStickerBdry[currentIndex].bottom + 2, paint);
			canvas.drawRect(mDrawStickerBdry[currentIndex].left - 2, mDrawStickerBdry[currentIndex].bottom - 2, mDrawStickerBdry[currentIndex].right + 2, mDrawStickerBdry[currentIndex].bottom + 2, paint);
			canvas.drawRect(mDrawStickerBdry[currentIndex].left - 2, mDrawStickerBdry[currentIndex].top - 2, mDrawStickerBdry[currentIndex].left + 2, mDrawStickerBdry[currentIndex].bottom + 2, paint);
			canvas.drawBitmap(bm_delete, mDrawStickerBdry[currentIndex].left - Constants.getPositionForCropDeleteRectPoint(), mDrawStickerBdry[currentIndex].top - Constants.getPositionForCropDeleteRectPoint(), null);
			canvas.drawBitmap(bm_lrtb, mDrawStickerBdry[currentIndex].left - Constants.getPositionForCropRectPoint(), mDrawStickerBdry[currentIndex].bottom - Constants.getPositionForCropRectPoint(), null);
			canvas.drawBitmap(bm_lrtb, mDrawStickerBdry[currentIndex].left - Constants.getPositionForCropRectPoint(), (mDrawStickerBdry[currentIndex].bottom-mDrawStickerBdry[currentIndex].top)/2+mDrawStickerBdry[currentIndex].top - Constants.getPositionForCropRectPoint(), null);
			canvas.drawBitmap(bm_lrtb, mDrawStickerBdry[currentIndex].right - Constants.getPositionForCropRectPoint(), (mDrawStickerBdry[currentIndex].bottom-mDrawStickerBdry[currentIndex].top)/2+mDrawStickerBdry[currentIndex].top - Constants.getPositionForCropRectPoint(), null);
			canvas.drawBitmap(bm_lrtb, (mDrawStickerBdry[currentIndex].right-mDrawStickerBdry[currentIndex].left)/2+mDrawStickerBdry[currentIndex].left - Constants.getPositionForCropRectPoint(), mDrawStickerBdry[currentIndex].top - Constants.getPositionForCropRectPoint(), null);
			canvas.drawBitmap(bm_lrtb, (mDrawStickerBdry[currentIndex].right-mDrawStickerBdry[currentIndex].left)/2+mDrawStickerBdry[currentIndex].left - Constants.getPositionForCropRectPoint(), mDrawStickerBdry[currentIndex].bottom - Constants.getPositionForCropRectPoint(), null);
			canvas.drawBitmap(bm_lrtb, mDrawStickerBdry[currentIndex].right - Constants.getPositionForCropRectPoint(), mDrawStickerBdry[currentIndex].bottom - Constants.getPositionForCropRectPoint(), null);
		canvas.drawBitmap(bm_rotate, mDrawStickerBdry[currentIndex].right - Constants.getPositionForBitmapRotate(), mDrawStickerBdry[currentIndex].top - Constants.getPositionForBitmapRotate(), null);
		    canvas.restore();
	 	}
		// The bands lie left of the ROI, right of the scaled image, above and below, and they
		// overlap at the corners.
		Paint paint_grey = new Paint();
		int paddingX = mImage.getCanvasRoi().left;
		int paddingY = mImage.getCanvasRoi().top;
		RectF mScaleRect = new RectF(0,0, paddingX, mImage.getCanvasHeight());
		TempRect = mScaleRect;
		paint_grey.setColor(0x80292929);
		canvas.drawRect(mScaleRect, paint_grey);
		mScaleRect.set(mImage.getSWidth()+paddingX,0,mImage.getCanvasWidth(), mImage.getCanvasHeight());
		canvas.drawRect(mScaleRect, paint_grey);
		mScaleRect.set(0,0,mImage.getCanvasWidth(), paddingY);
		canvas.drawRect(mScaleRect, paint_grey);
		mScaleRect.set(0,mImage.getSHeight()+paddingY,mImage.getCanvasWidth(), mImage.getCanvasHeight());
		canvas.drawRect(mScaleRect, paint_grey);
	}
	
	/**
	 * When a lasso cut-out exists, dims the whole canvas to half black and draws the cut-out at
	 * the origin of the canvas ROI, transformed by the user matrix.
	 */
	private void drawCropFree(Canvas canvas) {
		if( mWS.bCropImageDraw == true )
		{
			Rect drawroi = new Rect(mImage.getCanvasRoi() );
			canvas.drawColor(0x80000000);
			Matrix m = new Matrix();
			m.set(mSuppMatrix);
			m.preTranslate(drawroi.left, drawroi.top);
			canvas.drawBitmap(mImage.getCropFreeBitmap(), m, null);
		}
	}
		
	/**
	 * Stores the crop overlay state and copies the gray bitmap into the image's background gray
	 * buffer, with the image width as the stride; the bitmap must be at least image-sized.
	 */
	public void setCropBdry(Bitmap bitmap, Rect bdry, Point center, int drawtype)
	{
		mGrayBackgroundPort = bitmap;
		mDrawType = drawtype;
		mDrawBdry = bdry;
		CenterPt = center;		
		mGrayBackgroundPort.getPixels(mImage.getBackgroundGrayBuff(), 0, mImage.getImageWidth(), 0, 0, mImage.getImageWidth(), mImage.getImageHeight());
	}
	public void setCropdry(Rect bdry, Point center)
	{
		mDrawBdry = bdry;
		CenterPt = center;		
			}
	/**
	 * Draws the crop overlay. First the crop object is kept inside the canvas, then the gray
	 * background is painted everywhere outside the rotated crop quad, and finally the frame and
	 * handles are drawn rotated by Angle.
	 */
	public void drawCropBdry(Canvas canvas)
	{
		if (CenterPt == null || mDrawBdry == null) return;
		
		if( getLayerType() != View.LAYER_TYPE_SOFTWARE )
		{
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		moveObjectIntoCanvasView();
		mWS.getEffectController().getCrop().setPreviousExpandedValue();

		canvas.save();		

		float[] leftTop = new float[2];
		float[] rightTop = new float[2];
		float[] rightBottom = new float[2];
		float[] leftBottom = new float[2];
		float[] dstLeftTop = new float[2];
		float[] dstRightTop = new float[2];
		float[] dstRightBottom = new float[2];
		float[] dstLeftBottom = new float[2];


		leftTop[0] = (float) mDrawBdry.left;
		leftTop[1] = (float) mDrawBdry.top;

		rightTop[0] = (float) mDrawBdry.right;
		rightTop[1] = (float) mDrawBdry.top;

		rightBottom[0] = (float) mDrawBdry.right;
		rightBottom[1] = (float) mDrawBdry.bottom;

		leftBottom[0] = (float) mDrawBdry.left;
		leftBottom[1] = (float) mDrawBdry.bottom;


		// The four corners are rotated about CenterPt so that the clip follows a tilted crop.
		Matrix m = new Matrix();
		m.postRotate(Angle, CenterPt.x, CenterPt.y);
		m.mapPoints(dstLeftTop, leftTop);
		m.mapPoints(dstRightTop, rightTop);
		m.mapPoints(dstRightBottom, rightBottom);
		m.mapPoints(dstLeftBottom, leftBottom);
		
		Path path = new Path();
		path.moveTo(dstLeftTop[0], dstLeftTop[1]);
		path.lineTo(dstRightTop[0], dstRightTop[1]);
		path.lineTo(dstRightBottom[0], dstRightBottom[1]);
		path.lineTo(dstLeftBottom[0], dstLeftBottom[1]);


	    // Clipping to the outside of the quad leaves the crop area showing the image that
	    // super.onDraw drew.
	    canvas.clipPath(path, Region.Op.DIFFERENCE);
		
		if( mImage != null )
		{				
			if( mImage.getCanvasBackgroundBuff() != null 
					&& mImage.getBackgroundGrayBuff() != null )
			{				
				// The background is rendered at the same scale and offset as the image, taken from
				// the inverse display matrix, and only when mbUpdateZoom says the view changed.
				Rect tmp = new Rect(0, 0, mImage.getImageWidth(), mImage.getImageHeight());
				Rect drawroi = getViewRect(tmp);
				getImageMatrix().invert(inversM);
				float scale = getScale(inversM);
				int transX = (int)(getTransX(inversM) + 0.5f);
				int transY = (int)(getTransY(inversM) + 0.5f);
				RectF tRect = new RectF(drawroi);
				getImageMatrix().mapRect(tRect);
				if(mbUpdateZoom)
				{
					Arrays.fill(mImage.getCanvasBackgroundBuff(), 0);
					drawBackgroundImage(mImage, scale, transX, transY, drawroi);
					mbUpdateZoom = false;
				}
				if( mImage.isPortrait() )
				{
					// The int-array drawBitmap reads the drawroi region from the buffer at offset
					// top * canvasWidth + left; landscape shifts it down by
					// Constants.getCropGraybackground().
					canvas.drawBitmap(mImage.getCanvasBackgroundBuff(), drawroi.top*mImage.getCanvasWidth() + drawroi.left, mImage.getCanvasWidth()
							, drawroi.left, drawroi.top, drawroi.right - drawroi.left+1, drawroi.bottom - drawroi.top+1, true, null );					
				}
				else
				{
					canvas.drawBitmap(mImage.getCanvasBackgroundBuff()
									, drawroi.top*mImage.getCanvasWidth() + drawroi.left, mImage.getCanvasWidth()
									, drawroi.left, drawroi.top+Constants.getCropGraybackground()
									, drawroi.right - drawroi.left+1, drawroi.bottom - drawroi.top+1, true, null 
									);					
				}
			}			
			canvas.restore();
			
			canvas.save();
			canvas.rotate(Angle, CenterPt.x, CenterPt.y);		
			Paint paint = new Paint();
			paint.setColor(0xff0582c7);
			paint.setStyle(Paint.Style.FILL);
			
			QuramUtil.LogI("drawCropBdry mDrawBdry:" + mDrawBdry.toShortString());
			
			canvas.drawRect(mDrawBdry.left - 2, mDrawBdry.top - 2, mDrawBdry.right + 2, mDrawBdry.top + 2, paint);
			canvas.drawRect(mDrawBdry.right - 2, mDrawBdry.top - 2, mDrawBdry.right + 2, mDrawBdry.bottom + 2, paint);
			canvas.drawRect(mDrawBdry.left - 2, mDrawBdry.bottom - 2, mDrawBdry.right + 2, mDrawBdry.bottom + 2, paint);
			canvas.drawRect(mDrawBdry.left - 2, mDrawBdry.top - 2, mDrawBdry.left + 2, mDrawBdry.bottom + 2, paint);

			canvas.drawBitmap(bm_lrtb, mDrawBdry.right - Constants.getPositionForCropRectPoint(), mDrawBdry.bottom - Constants.getPositionForCropRectPoint(), null);
			canvas.drawBitmap(bm_lrtb, mDrawBdry.left - Constants.getPositionForCropRectPoint(), mDrawBdry.top - Constants.getPositionForCropRectPoint(), null);
			canvas.drawBitmap(bm_lrtb, mDrawBdry.left - Constants.getPositionForCropRectPoint(), mDrawBdry.bottom - Constants.getPositionForCropRectPoint(), null);

			canvas.drawBitmap(bm_rotate, mDrawBdry.right - Constants.getPositionForBitmapRotate(), mDrawBdry.top - Constants.getPositionForBitmapRotate(), null);
			
			// Free-ratio modes also get handles at the edge midpoints; the other crop modes get
			// corner handles only.
			switch(Mode.get())
			{
				case Mode.CROP_RECTANGLE:
				case Mode.CROP_RECT_FREE:
				case Mode.CROP_DYNAMIC_RATIO:
					canvas.drawBitmap(bm_lrtb, mDrawBdry.left - Constants.getPositionForCropRectPoint(), ((mDrawBdry.top + mDrawBdry.bottom)>>1) - Constants.getPositionForCropRectPoint(), null);
					canvas.drawBitmap(bm_lrtb, mDrawBdry.right - Constants.getPositionForCropRectPoint(), ((mDrawBdry.top + mDrawBdry.bottom)>>1) - Constants.getPositionForCropRectPoint(), null);
					canvas.drawBitmap(bm_lrtb, ((mDrawBdry.left + mDrawBdry.right)>>1) - Constants.getPositionForCropRectPoint(), mDrawBdry.top - Constants.getPositionForCropRectPoint(), null);
					canvas.drawBitmap(bm_lrtb, ((mDrawBdry.left + mDrawBdry.right)>>1) - Constants.getPositionForCropRectPoint(), mDrawBdry.bottom - Constants.getPositionForCropRectPoint(), null);
					break;
			}
			
			canvas.restore();
		}
	}
		
	public void setWarpBdry( Rect bdry,int drawtype)
	{
		
		mDrawBdry = bdry;
		mDrawType = drawtype;	
	}
	/**
	 * Stores the frame and redraws only the canvas ROI.
	 */
	public void setFrame(Bitmap bitmap)
	{
		mFrameBitmap = bitmap;
		invalidate(mImage.getCanvasRoi());
	}
	
	/**
	 * Scales the frame to the scaled image width and to its height plus
	 * Constants.getFrameHeight(), creating a new bitmap on each draw, and draws it at the ROI
	 * origin.
	 */
	private void drawFrame(Canvas canvas) {
		if(mFrameBitmap != null) {
			Bitmap bitmap;
			Rect drawroi = new Rect(mImage.getCanvasRoi());
						
			bitmap = Bitmap.createScaledBitmap(mFrameBitmap, mImage.getSWidth(), mImage.getSHeight() + Constants.getFrameHeight(), true);
			
			canvas.drawBitmap(bitmap, drawroi.left, drawroi.top, null);
		}
	}
	
	public void setTiltShiftRegion( int c, int r)
	{
		if( c >= 0)
		{
			ts_y_center = c;
		}
		
		if( r >= 0)
		{
			ts_y_range = r;
		}
	}
	
	public int getTiltShiftCenter()
	{
		return ts_y_center;
	}
	
	public int getTiltShiftRange()
	{
		return ts_y_range;
	}
	
    /**
     * Reads one entry of a 3x3 matrix through the shared scratch array.
     */
    protected float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }
    
    public float getDrawScale() {
    	return drawScale;
    }
    
    public int getDrawTransX() {
    	return drawTransX;
    }
    
    public int getDrawTransY() {
    	return drawTransY;
    }
    
    public Rect getDrawRoi() {
    	return drawRoi;
    }
  
    // Returns the scale of the Matrix
    protected float getScale(Matrix matrix) {
       return getValue(matrix, Matrix.MSCALE_X);
    }
    
    protected float getTransX(Matrix matrix) {
       return getValue(matrix, Matrix.MTRANS_X);
    }
    
    protected float getTransY(Matrix matrix) {
        return getValue(matrix, Matrix.MTRANS_Y);
     }
    
    /**
     * User scale, taken from the X scale of the supplementary matrix; 1 means the base fit.
     */
    public float getScale() {
       return getScale(mSuppMatrix);
    }
    
    private boolean onUpdateCanvasBitmap()
	{
		boolean result = false;
		
		mSoundFlag = true;
		
		// There are three paths. The eraser actions and modes SPOT_HEALING/SPOTHEAL_SETTING render from the
		// full-resolution image buffer through the inverse view matrix. The 23xx crop actions do
		// the same inside the preview path. Every other action draws the scaled S buffers into the
		// canvas ROI.
		if(mImage == null)
		{
			result = false;
		}
		else if(mWS.mAction != Mode.SPOTHEAL_SETTING && mWS.mAction != Mode.SPOT_HEALING && 
				Mode.get() != Mode.SPOT_HEALING && Mode.get() != Mode.SPOTHEAL_SETTING)
		{
			if(mImage.getCanvasRoi() == null) {
				result = false;
			}
			else {
				Rect drawroi = new Rect(mImage.getCanvasRoi());
							
				// Showing the original renders the S buffer through drawImage, ignoring the mask.
				if(mWS.getEffectController().getOriginal()) 
				{
					if(mImage != null) {
						result = drawImage(mImage, drawroi);
						// The draw bitmap is cleared, then only the drawroi region is copied from
						// the canvas buffer. With canvas width 720 and ROI origin (60, 100), the
						// offset is 100 * 720 + 60 = 72060.
						mImage.getDrawBitmap().eraseColor(0);
				        mImage.getDrawBitmap().setPixels(mImage.getCanvasBuff(), (drawroi.top)*mImage.getCanvasWidth()+(drawroi.left), 
				        		mImage.getCanvasWidth(), drawroi.left, drawroi.top, drawroi.right - drawroi.left + 1, drawroi.bottom - drawroi.top + 1);
					}
				}
				else 
				{
				
					if(mImage != null)
					{
						if(mMask != null)
						{
							switch(mWS.mAction)
							{
							case Mode.COLOR:
							case Mode.EFFECT:
							{
								result = drawImageWithMaskContour(mImage, c1, c2, drawroi);
								break;
							}
							case Mode.AUTO_ADJUSTMENT:
							{								
								result = drawImageWithoutMaskContour(mImage, drawroi);
								break;
							}
							case Mode.BRIGHTNESS:
							case Mode.CONTRAST:
							case Mode.SATURATION:
							case Mode.ADJUST_RGB:
							case Mode.TEMPERATURE:
							case Mode.EXPOSURE:
							case Mode.HUE:
							case Mode.TOP_LENS_FILTER:
							case Mode.EDGE_LENS_FILTER:
							case Mode.MORE_COLOR:
							{
								if( mWS.getCenterMenu() != null )
								{
									// When a center menu is shown, a mask with content gets the
									// contour and an empty one does not.
									if( mMask.size > 0 )	
										result = drawImageWithMaskContour(mImage, c1, c2, drawroi);
									else
										result = drawImageWithoutMaskContour(mImage, drawroi);
								}
								
								// In these modes, the hidden sub-modes render without the contour,
								// overriding the choice above.
								if(Mode.getSub() == Mode.CONTRAST_HIDDEN ||
									Mode.getSub() == Mode.BRIGHTNESS_HIDDEN	||
									Mode.getSub() == Mode.EXPOSURE_HIDDEN)
								{
									result = drawImageWithoutMaskContour(mImage, drawroi);
								}
								break;
							}
							case Mode.DARKEN:
							case Mode.LIGHTEN:
							case 521:
							case Mode.POP_ART:
							case Mode.SPLASH:
							case Mode.TWIRL:
							case Mode.PIXELIZE:
							case Mode.ROTATE:
							{
								result = drawImageWithoutMaskContour(mImage, drawroi);
								break;
							}
							
							case Mode.CROP_RECTANGLE:
							case Mode.CROP_LASSO:
							case Mode.CROP_RECT_FREE:
							case Mode.CROP_ONEBYONE:
							case Mode.CROP_THREEBYFOUR:
							case Mode.CROP_NINEBYSIXTEEN:
							case Mode.CROP_DYNAMIC_RATIO:
							case Mode.CROP_AUTO_REFRAME:
							{
								result = false;
								
								if(mImage == null)
								{									
									return false;
								}								 
								
								// Crop modes render the full-resolution image through the inverse
								// display matrix, with scale and offsets rounded to the nearest
								// integer. Example: display scale 0.25 and offset 20 give inverse
								// scale 4 and offset -80.
								Rect tmp = new Rect(0, 0, mImage.getImageWidth(), mImage.getImageHeight());
								drawroi = getViewRect(tmp);				
								getImageMatrix().invert(inversM);
								float scale = getScale(inversM);
								int transX = (int)(getTransX(inversM) + 0.5f);
								int transY = (int)(getTransY(inversM) + 0.5f);
								RectF tRect = new RectF(drawroi);
								getImageMatrix().mapRect(tRect);
								// The workspace receives the same scale and offsets used for this
								// render.
								mWS.setDrawScale(scale);
									mWS.setTransX(transX);
									mWS.setTransY(transY);
								if(mImage.getCanvasBuff() != null && mImage.getImageBuff() != null)
									result = drawImage(mImage, scale, transX, transY, drawroi);
								
								// The crop ROI becomes the view rectangle of the whole image.
								canvasRoi = drawroi;
					            mWS.getEffectController().getCrop().setExpandedWidth();
					            mWS.getEffectController().getCrop().setExpandedHeight();
								
								break;
							}
							default:
							{
								// Other masked actions draw only while a center menu is shown.
								if( mWS.getCenterMenu() != null )
									result = drawImageWithMaskContour(mImage, c1, c2, drawroi); 
										
								break;
							}
							}
						}
						else 
							result = drawImage(mImage, drawroi);
					
						mImage.getDrawBitmap().eraseColor(0);
				        mImage.getDrawBitmap().setPixels(mImage.getCanvasBuff(), (drawroi.top)*mImage.getCanvasWidth()+(drawroi.left), 
				        		mImage.getCanvasWidth(), drawroi.left, drawroi.top, drawroi.right - drawroi.left + 1, drawroi.bottom - drawroi.top + 1);
					}
				}
			}
		}
		else
		{
			// Spot-heal path: renders the full-resolution image through the inverse display matrix
			// and records the scale, offsets and ROI for the getters and the long-press handler.
			QuramUtil.LogD("ZZ mImage.getCanvasRoi()=" + mImage.getCanvasRoi());
			if(mImage.getCanvasRoi() == null) 
				result = false;
			else
			{
				Rect tmp = new Rect(0, 0, mImage.getImageWidth(), mImage.getImageHeight());
				Rect drawroi = getViewRect(tmp);				
				getImageMatrix().invert(inversM);
				float scale = getScale(inversM);
				int transX = (int)(getTransX(inversM) + 0.5f);
				int transY = (int)(getTransY(inversM) + 0.5f);
				RectF tRect = new RectF(drawroi);
				getImageMatrix().mapRect(tRect);
				result = true;
				
				drawScale = scale;
				drawTransX = transX;
				drawTransY = transY;
				drawRoi = drawroi;
				
				if(mImage != null) 
				{					
					QuramUtil.LogD("ZZ mMask=" + mMask);
					// A mask adds its contour. Without a mask, the plain image is drawn only when
					// both buffers exist.
					if(mMask != null)
						result = drawImageWithMaskContour(mImage, scale, transX, transY, c1, c2, drawroi);									
					else if(mImage.getCanvasBuff() != null && mImage.getImageBuff() != null)
						result = drawImage(mImage, scale, transX, transY, drawroi);													
					
					mImage.getDrawBitmap().eraseColor(0);
			        mImage.getDrawBitmap().setPixels(mImage.getCanvasBuff(), (drawroi.top)*mImage.getCanvasWidth()+(drawroi.left), 
			        		mImage.getCanvasWidth(), drawroi.left, drawroi.top, drawroi.right - drawroi.left + 1, drawroi.bottom - drawroi.top + 1);
				}
			}
		}
		
		return result;
	}
    
    /**
     * Wrappers over native renderers. The small variants read S-sized buffers: drawImage(info,
     * drawroi) reads getSBuff, while the two others read getSOutBuff. The scale/offset variants
     * read full-resolution buffers. Each writes into the canvas buffer.
     */
    protected boolean drawImageWithMaskContour(ImageInfo info, int color1, int color2, Rect drawroi)
    {
		return Util.native_drawSmallImageWithMaskContour(info.getCanvasBuff(), info.getCanvasWidth(), info.getCanvasHeight(), 
				info.getSOutBuff(), info.getSWidth(), info.getSHeight(), 
				mMask.getSBuff(true), color1, color2, drawroi);
    }
    
    protected boolean drawImageWithoutMaskContour(ImageInfo info, Rect drawroi)
    {
		return Util.native_drawSmallImage(info.getCanvasBuff(), info.getCanvasWidth(), info.getCanvasHeight(), 
									info.getSOutBuff(), info.getSWidth(), info.getSHeight(), drawroi);
    }
    
    protected boolean drawImage(ImageInfo info, Rect drawroi)
    {
		return Util.native_drawSmallImage(info.getCanvasBuff(), info.getCanvasWidth(), info.getCanvasHeight(), 
									info.getSBuff(), info.getSWidth(), info.getSHeight(), drawroi);
    }
    
    protected boolean drawImage(ImageInfo info, float scale, int transX, int transY, Rect drawroi)
    {
		return Util.native_drawImage(info.getCanvasBuff(), info.getCanvasWidth(), info.getCanvasHeight(), 
									info.getImageBuff(), info.getImageWidth(), info.getImageHeight(), scale, transX, transY, drawroi);
    }
    /**
     * Same renderer applied to the gray background buffers, writing into the canvas background
     * buffer.
     */
    protected boolean drawBackgroundImage(ImageInfo info, float scale, int transX, int transY, Rect drawroi)
    {		
		return Util.native_drawImage(info.getCanvasBackgroundBuff(), info.getCanvasWidth(), info.getCanvasHeight(), 
									info.getBackgroundGrayBuff(), info.getImageWidth(), info.getImageHeight(), scale, transX, transY, drawroi);
    }
    protected boolean drawImageWithMaskContour(ImageInfo info, float scale, int transX, int transY, int color1, int color2, Rect drawroi)
    {
    	return Util.native_drawImageWithMaskContour(info.getCanvasBuff(), info.getCanvasWidth(), info.getCanvasHeight(), 
				info.getImageBuff(), info.getImageWidth(), info.getImageHeight(), 
				mMask.getBuff(), scale, transX, transY, color1, color2, drawroi);
    }
    /**
     * Reports whether the object ROI is non-empty, treating its bounds as inclusive: Rect(1, 1, 0,
     * 0) gives width 0 and therefore false.
     */
    public boolean hasSelection() {
		Rect objROI = mMask.getObjroi();
		int object_width = objROI.right - objROI.left + 1;
		int object_height = objROI.bottom - objROI.top + 1;
		return (object_width <= 0 || object_height <= 0) ? false : true;
	}
    
    public void setScaled(boolean flag) {
		mIsScaled = flag;
	}
    
    public boolean isScaled() {
		return mIsScaled;
	}
    
    public void setConfigurationChanged(boolean flag){
    	mChanged=flag;
    }
    public boolean getConfigurationchanged(){
    	return mChanged;
    }
    
    public Rect getScaledDrawRoi(){
      	return canvasRoi;
      }
    
	// Keeps the crop object inside the canvas while it is moved by multi-touch or after a configuration change
	private void moveObjectIntoCanvasView()
	{
		// Acts only while the crop is being moved with two fingers or right after a configuration
		// change; otherwise nothing changes.
		boolean limitIsLow = true;
		boolean moveHorizontally = true;
		boolean isAngled = false;
		
		if(mWS.getEffectController().getCrop().GetAngle() != 0)
			isAngled = true;
		
		// Bounding box of the crop's four destination corners, which differs from the ROI when the
		// crop is rotated.
		int minX = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().x, mWS.getEffectController().getCrop().GetDestPt2().x), mWS.getEffectController().getCrop().GetDestPt3().x), mWS.getEffectController().getCrop().GetDestPt4().x);
		int minY = Math.min(Math.min(Math.min(mWS.getEffectController().getCrop().GetDestPt1().y, mWS.getEffectController().getCrop().GetDestPt2().y), mWS.getEffectController().getCrop().GetDestPt3().y), mWS.getEffectController().getCrop().GetDestPt4().y);
		int maxX = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().x, mWS.getEffectController().getCrop().GetDestPt2().x), mWS.getEffectController().getCrop().GetDestPt3().x), mWS.getEffectController().getCrop().GetDestPt4().x);
		int maxY = Math.max(Math.max(Math.max(mWS.getEffectController().getCrop().GetDestPt1().y, mWS.getEffectController().getCrop().GetDestPt2().y), mWS.getEffectController().getCrop().GetDestPt3().y), mWS.getEffectController().getCrop().GetDestPt4().y);
		int maxWidth = maxX - minX;
		int maxHeight = maxY - minY;
		
		if(mWS.getEffectController().getCrop().isMultiTouchMoving())
		{
			// If the expanded canvas is larger than the object on both axes, the object is pushed
			// back at most once horizontally and once vertically. Otherwise it is resized to fit.
			if(mImage.getSWidth() + mWS.getEffectController().getCrop().getExpandedWidth() - 1 > maxWidth
				&& mImage.getSHeight() + mWS.getEffectController().getCrop().getExpandedHeight() - 1 > maxHeight)
			{
				// Unrotated crops test the ROI, and rotated ones the corner box. Example: S width
				// 600 with expanded width 40 gives a right limit of 600 + 20 - 1 = 619, so a right
				// edge at 630 is pushed back with limitIsLow false.
				if(mImage.getSWidth() + mWS.getEffectController().getCrop().getExpandedWidth() / 2 - 1 < mWS.getEffectController().getCrop().GetROI().right && !isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, !limitIsLow, moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(-mWS.getEffectController().getCrop().getExpandedWidth() / 2 > mWS.getEffectController().getCrop().GetROI().left && !isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, limitIsLow, moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(-mWS.getEffectController().getCrop().getExpandedWidth() / 2 > minX && isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, limitIsLow, moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(mImage.getSWidth() + mWS.getEffectController().getCrop().getExpandedWidth() / 2 - 1 < maxX && isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, !limitIsLow, moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				
				if(mImage.getSHeight() + mWS.getEffectController().getCrop().getExpandedHeight() / 2 - 1 < mWS.getEffectController().getCrop().GetROI().bottom && !isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, !limitIsLow, !moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(-mWS.getEffectController().getCrop().getExpandedHeight() / 2 > mWS.getEffectController().getCrop().GetROI().top && !isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, limitIsLow, !moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(-mWS.getEffectController().getCrop().getExpandedHeight() / 2 > minY && isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, limitIsLow, !moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(mImage.getSHeight() + mWS.getEffectController().getCrop().getExpandedHeight() / 2 - 1 < maxY && isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, !limitIsLow, !moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
			}
			else
			{
				mWS.getEffectController().getCrop().resizeObjectIntoCanvasView();
				if(mWS.getEffectController().getCrop().isMultiTouchFinished())
					mWS.getEffectController().getCrop().setMultiTouchFinished(false);
			}
		}
		else if(mChanged)
		{
			QuramUtil.LogD("ZZ mImage.getSWidth() +mWS.getEffectController().getCrop().getExpandedWidth()=" + (mImage.getSWidth() + mWS.getEffectController().getCrop().getExpandedWidth()));
			QuramUtil.LogD("ZZ maxWidth=" + maxWidth);
			QuramUtil.LogD("ZZ mImage.getSHeight() +mWS.getEffectController().getCrop().getExpandedHeight()=" + (mImage.getSHeight() + mWS.getEffectController().getCrop().getExpandedHeight()));
			QuramUtil.LogD("ZZ maxHeight=" + maxHeight);
			
			if(mImage.getSWidth() + mWS.getEffectController().getCrop().getExpandedWidth() - 1 > maxWidth
				&& mImage.getSHeight() + mWS.getEffectController().getCrop().getExpandedHeight() - 1 > maxHeight)
			{
				if(mImage.getSWidth() + mWS.getEffectController().getCrop().getExpandedWidth() / 2 - 1 < mWS.getEffectController().getCrop().GetROI().right && !isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, !limitIsLow, moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(-mWS.getEffectController().getCrop().getExpandedWidth() / 2 > mWS.getEffectController().getCrop().GetROI().left && !isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, limitIsLow, moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(-mWS.getEffectController().getCrop().getExpandedWidth() / 2 > minX && isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, limitIsLow, moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(mImage.getSWidth() + mWS.getEffectController().getCrop().getExpandedWidth() / 2 - 1 < maxX && isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, !limitIsLow, moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				
				if(mImage.getSHeight() + mWS.getEffectController().getCrop().getExpandedHeight() / 2 - 1 < mWS.getEffectController().getCrop().GetROI().bottom && !isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, !limitIsLow, !moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(-mWS.getEffectController().getCrop().getExpandedHeight() / 2 > mWS.getEffectController().getCrop().GetROI().top && !isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, limitIsLow, !moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(-mWS.getEffectController().getCrop().getExpandedHeight() / 2 > minY && isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, limitIsLow, !moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
				else if(mImage.getSHeight() + mWS.getEffectController().getCrop().getExpandedHeight() / 2 - 1 < maxY && isAngled)
				{
					mWS.getEffectController().getCrop().moveObjectIntoCanvasView(mImage, !limitIsLow, !moveHorizontally, isAngled, mChanged);
					if(mWS.getEffectController().getCrop().isMultiTouchFinished())
						mWS.getEffectController().getCrop().setMultiTouchFinished(false);
				}
			}
			else
			{
				QuramUtil.LogD("ZZ configChanged resize!!!");
			}
			// The configuration-change case runs once; the flag is cleared whether or not the
			// object moved.
			setConfigurationChanged(false);
		}
	}
    
	/**
	 * Gesture callbacks for this view: pinch zoom and two-finger pan, zoom snapping on release, a
	 * double-tap straighten reset in ROTATE, and routing of single touches to the touch handlers
	 * and the multigrid pan.
	 */
	public class MultiTouchScaleGestureListener extends MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener{
		
		/**
		 * Previous single-touch position, used for the pan delta of the one-finger multigrid pan.
		 */
		private float prevX = 0f;
		private float prevY = 0f;
				
		/**
		 * A second finger landing clears the stored brush position.
		 */
		@Override
		public boolean onMultiTouchDown() {
			if(mMask != null)
			{
				mMask.brushCurrX = 0;
				mMask.brushCurrY = 0;
			}
			
			return super.onMultiTouchDown();
		}

		@Override
		public boolean onMultiTouchScroll(float distanceX, float distanceY) {
			// Two-finger panning works only when zoomed in and outside multigrid and ROTATE.
			// Multigrid pans with one finger instead.
			if(mWS.mAction != Mode.MULTI_GRID_VIEW
				&& mWS.mAction != Mode.MULTI_GRID_VIEW_2
				&& mWS.mAction != Mode.MULTI_GRID_VIEW_3
				&& mWS.mAction != Mode.MULTI_GRID_VIEW_4
				&& mWS.mAction != Mode.ROTATE
				&& getScale() > 1)
				panBy(-distanceX, -distanceY);
			
			return true;
		}

		@Override
		public boolean onMultiTouchScale(float scalefactor, float focusX, float focusY) {	
			// ROTATE ignores pinch zoom.
			if(mWS.mAction != Mode.ROTATE) {
				zoom(scalefactor, focusX, focusY);
				invalidate();
			}
			
			return true;
		}		
		
		@Override
		public boolean onMultiTouchUp() {
			if(mWS.mAction != Mode.ROTATE) {
				if(mMask != null)
				{
					mMask.brushCurrX = 0;
					mMask.brushCurrY = 0;
				}
				
				// zoomEnd snaps the scale to the limits, and spot-heal setting restarts the eraser
				// afterwards.
				zoomEnd();
				
				if(mWS.mAction == Mode.SPOTHEAL_SETTING)
				{
					mWS.startEraser();
				}
			}
			
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(mWS.mAction == Mode.ROTATE) {			
				mWS.getEffectController().setLockTouch();
				mWS.getEffectController().resetStraighten();
			}
			
			return true;
		}

				
		@Override
		public boolean onSingleTouchEvent(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();				
			
			// convert to view-local coordinates
			Rect r = new Rect();
			WorkspaceView.this.getGlobalVisibleRect(r);
			x -= r.left;
			y -= r.top;
			
			switch(e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);	
				
				touch_down(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if(isInButton(mWorkspaceView, e)) {
					setPressed(true);	
				} else {
					setPressed(false);
				}
				
				// The first move after a configuration change is used only to clear the flag.
				if(mWS.mConfigFlag) {
					mWS.mConfigFlag = false;
					break;
				}
				
				// Multigrid pans by the difference from the previous event. The position is stored
				// at the end of every event, including down.
				if(mWS.mAction == Mode.MULTI_GRID_VIEW || mWS.mAction == Mode.MULTI_GRID_VIEW_2 || mWS.mAction == Mode.MULTI_GRID_VIEW_3 || mWS.mAction == Mode.MULTI_GRID_VIEW_4) {
					panBy(x - prevX, y - prevY);
				}
				
				touch_move(x, y);						
				
				break;
			case MotionEvent.ACTION_UP:
				
				if(isPressed()) {
					setPressed(false);
					
					// Releasing a press on an empty multigrid cell plays one click sound and opens
					// the gallery for this cell.
					if((mWS.mAction == Mode.MULTI_GRID_VIEW || mWS.mAction == Mode.MULTI_GRID_VIEW_2 || mWS.mAction == Mode.MULTI_GRID_VIEW_3 || mWS.mAction == Mode.MULTI_GRID_VIEW_4) && mImage.getImageBitmap() == null)
					{
						if(mSoundFlag) {
							mSoundFlag = false;
							playSoundEffect(SoundEffectConstants.CLICK);
						}
						
						mWS.openGallery(mWorkspaceView.getId());					
					}	
				}
		
				touch_up(x, y, true);
	
				prevX = 0f;
				prevY = 0f;
				
				if(mWS.mAction == Mode.SPOTHEAL_SETTING)
				{
					mWS.startEraser();
				}
				break;
			}				
			
			prevX = x;
			prevY = y;
			
			return true;
		}


		/**
		 * True when the event lies inside the view's size, edges included.
		 */
		private boolean isInButton(View v, MotionEvent e) {
			int left = 0;
			int right = v.getRight() - v.getLeft();
			int top = 0;
			int bottom = v.getBottom() - v.getTop();

			boolean ret = true;

			int posX = (int) e.getX();
			int posY = (int) e.getY();

			if (posX < left || posX > right) ret = false;
			if (posY < top || posY > bottom) ret = false;

			return ret;
		}

	}
	
	/**
	 * Outside ROTATE, a long press hands the cell's rendered region of the canvas buffer to the
	 * workspace to start a swap, using the spot-heal ROI when one has been recorded.
	 */
	public class LongPressGestureListener extends MultiTouchGestureDetector.SimpleOnLongPressGestureListener{
		@Override
		public void onLongPress(MotionEvent e) {
			if(mWS.mAction != Mode.ROTATE) {
				if(mImage.getDrawBitmap() != null) {
					Rect roi = (drawRoi != null) ? drawRoi : mImage.getCanvasRoi();
					mWS.startSwapMultigridView(mImage.getCanvasBuff(), roi.top * mImage.getCanvasWidth() + roi.left, mImage.getCanvasWidth(), roi.left
							, roi.top, roi.width(), roi.height());
					
					mIsSelectedLongPress = true;
				}
				else {
					QuramUtil.LogE("onLongPress mImage.getDrawBitmap() null");
				}
			}	
			super.onLongPress(e);
		}
	}	
	
	interface ConfigChangeForMultigrid{
		void initLayout();
	}
	
	/**
	 * Returns true as soon as more than one selected pixel is found in the object ROI, so a single
	 * tap that selects one pixel is invalid. The stride is this view's image width.
	 */
	public boolean isValidLassoRoi(ImageInfo imageInfo, MaskManager maskManager) {
		int countForClick = 0;
		int width = mImage.getImageWidth();
		
		byte[] mask = maskManager.getBuff(); 
		Rect rect = maskManager.getObjroi();

		for(int i=rect.top; i<=rect.bottom;i++) {
			for(int j=rect.left; j<=rect.right; j++) {
				if(mask[i*width+j] == 1)
					countForClick++;
				
				if(countForClick > 1)
					return true;
			}
		}
		return false;
	}
	
	public boolean getResetRect()
	{
		return this.resetRect;
	}
	
	public void setResetRect(boolean resetRect)
	{
		this.resetRect = resetRect;
	}
	
	public boolean isLassoPressedInCanvas()
		{
			return this.mLassoPressedInCanvas;
		}
		
		public void setLassoPressedInCanvas(boolean flag) {
			this.mLassoPressedInCanvas = flag;
		}
}

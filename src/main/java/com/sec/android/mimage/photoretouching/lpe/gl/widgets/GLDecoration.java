/*
 * Draws and edits one decoration (a sticker, label or cover) laid over a preview image with OpenGL
 * ES 2.0. Subclasses supply the drawing and loading. Each decoration has two shapes. One is a
 * rotated rectangle in screen pixels (mCenterX, mCenterY, mWidth, mHeight, mAngle). The other is a
 * four-corner quad p1..p4 in background-image pixels, which gives it perspective. getPointerCoords
 * and getInversePointerCoords convert between the two spaces, allowing for letterbox bands.
 * Touches go through onTouch to the normal or the perspective handler. The handler changes the
 * geometry and rebuilds the direct float buffers. setState animates between the modes, and draw()
 * feeds each animation frame into updateAnimationBuffer. Editable text regions open an editor or a
 * date picker when tapped, and a short-lived thread makes them blink.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.animation.Animator;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;

import com.sec.android.mimage.photoretouching.Decoration.AgifFrameContainer;
import com.sec.android.mimage.photoretouching.Decoration.DecorationItem;
import com.sec.android.mimage.photoretouching.Decoration.StickerItem;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.core.ImageData;
import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;
import com.sec.android.mimage.photoretouching.lpe.gl.GLProgram;
import com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil;
import com.sec.android.mimage.photoretouching.lpe.perspective.CPoint3D;
import com.sec.android.mimage.photoretouching.lpe.perspective.DecorationAnimation;
import com.sec.android.mimage.photoretouching.lpe.perspective.GeometryUtils;
import com.sec.android.mimage.photoretouching.lpe.perspective.PerspectiveTouchHandler;
import com.sec.android.mimage.photoretouching.lpe.perspective.Point;
import com.sec.android.mimage.photoretouching.lpe.states.SuperImpose;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.EditTextInfo;
import com.sec.android.mimage.photoretouching.lpe.util.EditableStickerUtil;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;
import com.sec.android.mimage.photoretouching.util.DatePickerFragment;
import com.sec.android.mimage.photoretouching.util.DatePickerNightModeChangeListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Implements OnGestureListener so that mGestureDetector, which the constructor builds with this
 * class as its listener, can deliver single taps; only onSingleTapUp does real work. The
 * date-picker listener lets the date dialog be shown again through DatePickerNightChanged.
 */
public abstract class GLDecoration implements GestureDetector.OnGestureListener, DatePickerNightModeChangeListener {

	protected static final String TAG = "PEDIT_GLDecoration";

	/**
	 * mState holds one of these two values. getState does not read mState: it reports
	 * STATE_PERSPECTIVE whenever perspective is enabled, even while the decoration is shown as a
	 * rectangle.
	 */
	public static final int STATE_NORMAL = 1;
	public static final int STATE_PERSPECTIVE = 2;

	/*
	 * Touch modes
	 */
	protected static final int NONE = 0;
	/**
	 * Touch-mode values for mTouchMode. onTouchNormal sets one on ACTION_DOWN from the handle that
	 * was hit and resets it to NONE on up or cancel. drawNormalBorder reads it to pick the pressed
	 * texture for that handle.
	 */
	protected static final int EXIT_PRESSED = 1;
	protected static final int ROTATE_PRESSED = 2;
	protected static final int LEFT_RESIZE_PRESSED = 3;
	protected static final int RIGHT_RESIZE_PRESSED = 4;
	protected static final int MOVING = 5;
	protected static final int PERSPECTIVE_PRESSED = 6;
	protected int colorPickerIndex;

	/*
	 * Animation modes
	 */
	protected static final int ANIM_PERSP_TO_NORMAL = 1;
	/**
	 * Animation ids passed to DecorationAnimation. updateAnimationBuffer branches on the id that
	 * draw() reads back from the running animation.
	 */
	protected static final int ANIM_NORMAL_TO_PERSP = 2;
	/**
	 * Time in milliseconds. In perspective mode, a touch outside the quad that is released within
	 * this time while the decoration is selected switches back to normal mode. A slower release
	 * only deselects.
	 */
	protected static final long SINGLE_TAP_UP_DURATION = 200;

	/**
	 * Used to size the direct buffers. For example, the 10-float border buffer takes 40 bytes.
	 */
	protected static final int BYTES_PER_FLOAT = 4;

	protected static final float MIN_PERSP_DIST = 50.0f;

	public int minimumDistanceBetweenBubbles = 50;
	/**
	 * Upper limits checked by setlimitWidthHeight. A resize is undone when the sticker is more
	 * than three times the screen rect's width or height, or when the product of the two ratios is
	 * above 1.
	 */
	public static final float MAX_HEIGHT_SCALE_FACTOR = 3.0f;
	public static final float MAX_WIDTH_SCALE_FACTOR = 3.0f;
	/**
	 * Smallest size allowed, as a fraction of the screen rect on each axis. Sticker type 2 uses
	 * MIN_SCALE_FACTOR_LABEL instead. Both fields are static and not final, so a change affects
	 * every decoration.
	 */
	public static float MIN_SCALE_FACTOR = 0.08f;
	public static float MIN_SCALE_FACTOR_LABEL = 0.08f;
	/**
	 * Values stored by setCoverShape and setCoverType; this class only stores them and hands them
	 * back.
	 */
	public static final int COVER_CIRCLE = 1;
	public static final int COVER_SQUARE = 2;
	public static final int COVER_TYPE_MOSAIC = 1;
	public static final int COVER_TYPE_BLUR = 2;
	/**
	 * Set in the constructor to 50 density-independent pixels converted to screen pixels; at
	 * density 3.0 that is 150.
	 */
	protected int MIN_SIZE;
	/**
	 * Changes only inside setState's animation end and cancel callbacks, so it still holds the old
	 * mode while a transition is running.
	 */
	protected int mState = STATE_NORMAL;
	protected int mCoverType;
	protected int mCoverShape = COVER_SQUARE;
	protected int mCoverStrength;
	protected int mTouchMode = NONE;
	protected int mLayerId;
	protected int mStickerType = 0;

	protected int mImageWidth; // Width of the source image
	protected int mImageHeight; // Height of the source image

	protected int mSaveWidth; // Width of the decorated image (image+Decoration)
	protected int mSaveHeight; // Height of the decorated image
								// (image+Decoration)
	protected int[] mSaveData;
	protected ImageData mImageData;
	protected boolean mLoaded = false;
	/**
	 * Cleared by touches that land outside the decoration and set again by touches on it.
	 * onSelected runs only on the change from false to true.
	 */
	protected boolean mSelected = true;
	protected boolean mDrawPreview = true;
	/**
	 * When false, draw() calls drawNormal, touches use the normal handler, setState does nothing
	 * and the top-left handle uses the small icon size. setEditableTextInfos clears it.
	 */
	protected boolean mPerspectiveEnabled = true;
	protected boolean is360Sticker = false;
	/**
	 * Size computed by calculateWidthHeightAfterCropFromAgif. onTouchPerspective uses it to widen
	 * the range in which the quad's centroid may be dragged.
	 */
	private float bitmapFitScreenWidth;
	private float bitmapFitScreenHeight;
	protected float mAlpha = 100.0f;

	protected GLPreviewView mPreviewView;
	protected SuperImpose mSuperImpose;
	protected int[] mPreviewBuffer;

	/**
	 * The normal-mode rectangle in screen pixels: its center and its unrotated size. It is turned
	 * by mAngle, in radians, about the center.
	 */
	protected float mCenterX;
	protected float mCenterY;
	protected float mWidth;
	protected float mHeight;

	public int mScreenWidth;
	public int mScreenHeight;

	/**
	 * Screen area of the preview, used by the bounds and minimum-size checks. setScreenRect writes
	 * into this object instead of replacing it, so the RectF given to the constructor sees the
	 * same changes.
	 */
	protected RectF mScreenRect;

	private DecorationItem mDecorationItem;

	/**
	 * Hit-box half-sizes and icon quad sizes for the corner controls. The large size serves the
	 * exit control, the perspective control and the handle hit test. The small size serves the
	 * rotate control, the resize control and the drawn perspective handles.
	 */
	public float mIconSizeSmall;
	public float mIconSizeLarge;


	/**
	 * Size of the preview image. The corners p1..p5 are stored in these pixel units.
	 */
	protected float mBackgroundWidth;
	protected float mBackgroundHeight;

	/**
	 * Half-extents of the plane built by get3DCoordinates. The height is 150 and the width follows
	 * the background aspect ratio, so a 1200x800 background gives 225 x 150.
	 */
	protected float mPerspWidth;
	protected float mPerspHeight;

	/**
	 * The normal-mode buffers are rebuilt by updateNormalBuffer. mVertexBuffer holds five quads of
	 * six 2D vertices: the sticker, then four corner controls. mLineBuffer holds a closed outline
	 * of five points. mHighPLineBuffer holds four thin edge strips.
	 */
	protected FloatBuffer mLineBuffer;
	protected FloatBuffer mVertexBuffer;
	protected FloatBuffer mHighPLineBuffer;
	/**
	 * mPerspectiveLineBuffer holds the perspective outline followed by four grid line segments.
	 * mLogoBuffer holds four textured 3D vertices of seven floats each. Both are rebuilt by
	 * updatePerspectiveBuffer.
	 */
	protected FloatBuffer mPerspectiveLineBuffer;
	protected FloatBuffer mTextureBuffer;
	protected FloatBuffer mLogoBuffer;
	protected FloatBuffer mCoverTextureBuffer;
	protected FloatBuffer mHighPLineTextureBuffer;
	protected FloatBuffer mEditTextHighlightBuffer;
	protected float[] sTextureCoordinates = { 0.0f, 1.0f, 1.0f, 0.0f,
			0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f };

	/**
	 * Corner handles for perspective mode. They share one bitmap and stay hidden until
	 * initPerspectiveView. The placement code puts mTopLeft on p1, mTopRight on p2, mBotLeft on p3
	 * and mBotRight on p4.
	 */
	protected GLImageView mTopLeft;
	protected GLImageView mTopRight;
	protected GLImageView mBotLeft;
	protected GLImageView mBotRight;

	/**
	 * Texture ids start at -1 and are filled in by subclasses. drawNormalBorder binds them
	 * according to the touch mode.
	 */
	protected int mPreviewTextureId = -1;
	protected int mTextureRemoveNormal = -1;
	protected int mTextureRemovePress = -1;
	protected int mTextureResizeNormal = -1;
	protected int mTextureResizePressed = -1;
	protected int mTextureRotateNormal = -1;
	protected int mTextureRotatePressed = -1;
	protected int mTextureCloseNormal = -1;
	protected int mTextureClosePressed = -1;
	protected int mTexturePerspNormal = -1;
	protected int mTexturePerspPressed = -1;

	// ============================================================
	// Protected members for perspective
	// ============================================================
	protected float mAngle = 0.0f;

	/**
	 * Perspective corners in background-image pixels, not screen pixels. p5 is kept as the mean of
	 * the four by updateCentrePointImageCords.
	 */
	public Point p1 = new Point(); // TL
	public Point p2 = new Point(); // BL
	public Point p3 = new Point(); // BR
	public Point p4 = new Point(); // TR
	public Point p5 = new Point(); // Center
	/**
	 * Each perspective corner's screen position relative to the unrotated normal rectangle, as a
	 * fraction of mWidth and mHeight from the center. For example, a corner 50 px left of and 30
	 * px above the center of a 200x120 sticker is stored as (-0.25, -0.25).
	 * updatePerspectivePosition uses these fractions to make the quad follow the rectangle.
	 */
	protected Point p1Normal = new Point();
	protected Point p2Normal = new Point();
	protected Point p3Normal = new Point();
	protected Point p4Normal = new Point();
	/**
	 * Finger position and rectangle center at the start of a MOVING drag. Each move places the
	 * center from the total finger travel since the down event.
	 */
	protected float touchDownX;
	protected float touchDownY;
	/**
	 * Last touch position in image pixels during a perspective drag. It is reset after every move,
	 * so each move applies only the step since the previous event.
	 */
	protected float perspectiveTouchDownX;
	protected float perspectiveTouchDownY;
	protected float initCenterX;
	protected float initCenterY;

	/**
	 * Offset between the finger and the grabbed corner at touch-down, in the unrotated frame. tmpX
	 * and tmpY hold the corner position that the current finger position implies.
	 */
	protected float dx;
	protected float dy;
	protected float tmpX;
	protected float tmpY;

	protected GeometryUtils mGeometryUtils;
	protected GLImageView mTouchedView;

	/**
	 * True once a drag inside the quad has moved. While it is set, the corner handles are not
	 * hit-tested, so a drag that passes over a handle keeps moving the whole quad.
	 */
	protected boolean isPerspDragging;
	protected long mSingleTapTouchDownStart;
	protected GestureDetector mGestureDetector;
	RectF newScreenRect;

	/**
	 * When true, borders are drawn as four 5-pixel quads by drawHighPBorders instead of as a line
	 * strip.
	 */
	protected boolean mUseHighPBuffer = false;
	protected boolean isCoverSticker = false;
	protected boolean mMask = false;
	public boolean mIsDrawing = false;
	protected GLContext mContext;
	protected PerspectiveTouchHandler mPerspectiveTouchHandler;
	protected DecorationAnimation mDecorationAnimation;
	protected SIListener mListener;

	private boolean mIsMosaic = false;

	protected boolean mDot = true;
	/**
	 * Pixels of the undecorated sticker, mImageWidth wide, that text is drawn onto again whenever
	 * editable text changes.
	 */
	protected int[] mOriginalData = null;
	protected HighlightTextThread mHighlightTextThread;
	/**
	 * Index into mEditTextInfos chosen by the last tap. updateEditableString uses it and resets it
	 * to -1.
	 */
	protected int mSelectedEditText = -1;
	protected boolean mIsEditViewLaunch;
	protected ArrayList<EditTextInfo> mEditTextInfos;
	/**
	 * While true, draw() takes the current animation values each frame and keeps requesting
	 * renders.
	 */
	protected boolean isAnimating = false;
	/**
	 * Set when dragging a cover sticker scrolls the 360 viewer. onTouch then calls onView360Stop
	 * on the next up or cancel event and clears the flag.
	 */
	protected boolean mResetCover = false;

	// ============================================================
	// Protected members for Text Sticker
	// ============================================================

	protected boolean mIsTextSticker;
	protected SpannableString textStickerText;
	protected int textSickerAlignment;
	protected int textStickerTransparent;
	protected int textStickerStyle;
	protected int textStickerColor = 0;
	protected int textStickerTypeface;
	protected boolean mIsTextStickerSelected;

	/**
	 * Reads the screen and preview sizes and the icon sizes, then builds the perspective touch
	 * handler, the four hidden corner handles and the gesture detector. The fit size is computed
	 * last because it reads the background and screen sizes set earlier.
	 */
	public GLDecoration(GLContext context, SuperImpose superImpose,
			RectF screenRect) {
		mContext = context;
		mSuperImpose = superImpose;
		mScreenWidth = mContext.getScreenWidth();
		mScreenHeight = mContext.getScreenHeight();
		mScreenRect = screenRect;
		mIconSizeSmall = mContext.getResources().getDimensionPixelSize(
				R.dimen.superimpose_widget_scale_size);
		mIconSizeLarge = mContext.getResources().getDimensionPixelSize(
				R.dimen.superimpose_widget_rotate_size);

		MIN_SIZE = (int) (50.0f * CollageUtils.getDisplayDensity(mContext.getAppContext()));

		mPerspectiveTouchHandler = new PerspectiveTouchHandler(this);
		mPerspectiveTouchHandler.setPreviewRect(screenRect);

		// Set here first for the touch handler, then set again below as whole pixels before the
		// aspect ratio is taken.
		mBackgroundWidth = mSuperImpose.getPreviewImageWidth();
		mBackgroundHeight = mSuperImpose.getPreviewImageHeight();

		mPerspectiveTouchHandler.setWidthHeight(mScreenWidth,
				mScreenHeight, (int) mBackgroundWidth,
				(int) mBackgroundHeight);

		mGeometryUtils = new GeometryUtils();

		mTopLeft = new GLImageView(mContext, -1);
		mTopRight = new GLImageView(mContext, -2);
		mBotLeft = new GLImageView(mContext, -3);
		mBotRight = new GLImageView(mContext, -4);

		Bitmap bmp = Utils.decodeResource(mContext.getAppContext(),
				R.drawable.photo_crop_handler);
		mTopLeft.setImageBitmap(bmp);
		mTopRight.setImageBitmap(bmp);
		mBotLeft.setImageBitmap(bmp);
		mBotRight.setImageBitmap(bmp);

		mBackgroundWidth = (int) mSuperImpose.getPreviewImageWidth();
		mBackgroundHeight = (int) mSuperImpose.getPreviewImageHeight();

		// For an 800x600 preview the ratio is about 1.33, giving a plane with half-extents of
		// about 200 by 150.
		float aspect_ratio_main = mBackgroundWidth / mBackgroundHeight;
		float newSize = 150.0f;
		mPerspWidth = newSize * aspect_ratio_main;
		mPerspHeight = newSize;

		// The handles stay hidden until initPerspectiveView places them around a quad.
		setButtonVisibility(false);

		mGestureDetector = new GestureDetector(mContext.getAppContext(), this);


		calculateWidthHeightAfterCropFromAgif();
		mPerspectiveTouchHandler.setBitmapFitScreenWidthHeight(bitmapFitScreenWidth,bitmapFitScreenHeight);


	}

	public abstract void onResume();

	public abstract void clear();

	public abstract void onSurfaceChanged();

	public abstract void drawPerspective();

	public abstract void drawNormal();

	public abstract void load();

	public abstract void onSelected();

	public abstract void onExitClicked();

	public abstract void onOrientationChange(RectF rect);

	public void drawMask(boolean map) {
		mMask = map;
	}

	public void disableDot(boolean disable) {
		mDot = !disable;
	}

	public int getTouchMode() {
		return mTouchMode;
	}

	/**
	 * Turns the point back by -mAngle about the center by inverting the rotation matrix, then
	 * tests it against the unrotated rectangle. Example: angle 90 degrees, center (100,100), size
	 * 200x50. The point (100,180) maps back to (180,100), which lies inside 0..200 by 75..125.
	 */
	public boolean hasPoint(float x, float y) {
		Matrix matrix = new Matrix();
		matrix.setTranslate(-mCenterX, -mCenterY);
		matrix.postRotate((float) Math.toDegrees(mAngle));
		matrix.postTranslate(mCenterX, mCenterY);
		Matrix inverseMat = new Matrix();
		matrix.invert(inverseMat);

		float[] xy = new float[2];
		inverseMat.mapPoints(xy, new float[] { x, y });
		RectF r = new RectF(mCenterX - mWidth / 2.0f, mCenterY - mHeight
				/ 2.0f, mCenterX + mWidth / 2.0f, mCenterY + mHeight / 2.0f);
		return r.contains(xy[0], xy[1]);

	}

	@Override
	public void DatePickerNightChanged() {
		// Shows a fresh date picker for the current decoration item. The app context must be an
		// Activity because it is cast to one to reach the fragment manager.
		DialogFragment newFragment = new DatePickerFragment(this, mDecorationItem, mContext.getAppContext());
		newFragment.show(((Activity) mContext.getAppContext())
				.getFragmentManager(), "date picker");
	}

	public void setIsMosaic(boolean isMosaic) {
		mIsMosaic = isMosaic;

	}

	/**
	 * Starts from the background size. Only under the super-impose service, and only when both
	 * bitmap dimensions are non-zero, it reshapes the size to the bitmap's aspect ratio. First,
	 * when the background is narrower than the screen and its ratio differs from the bitmap's by
	 * more than 0.001, the width is widened to background height times the screen ratio. Then one
	 * side is derived from the other by the bitmap ratio. Example: screen 1080x1920 (0.5625),
	 * background 600x800, bitmap 400x400: no widening, and since 1.0 > 0.5625 the height becomes
	 * 600*400/400 = 600.
	 */
	private void calculateWidthHeightAfterCropFromAgif() {

		int bitmapWidth = AgifFrameContainer.getInstance()
				.getmPreViewBitmapWidth();
		int bitmapHeight = AgifFrameContainer.getInstance()
				.getmPreViewBitmapHeight();

		float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;

		float screenRatio = (float) mScreenWidth / (float) mScreenHeight;

		bitmapFitScreenWidth = mBackgroundWidth;
		bitmapFitScreenHeight = mBackgroundHeight;

		if (mSuperImpose.isSuperImposeService()) {
			if (bitmapWidth * bitmapHeight != 0) {

				float aspect_ratio_main = mBackgroundWidth / mBackgroundHeight;

				if (aspect_ratio_main < screenRatio
						&& Math.abs(aspect_ratio_main - bitmapRatio) > 0.001) {

					bitmapFitScreenWidth = mBackgroundHeight * mScreenWidth
							/ mScreenHeight;
				}

				if (bitmapRatio > screenRatio) {

					bitmapFitScreenHeight = bitmapFitScreenWidth * bitmapHeight
							/ bitmapWidth;

				} else {
					bitmapFitScreenWidth = bitmapFitScreenHeight * bitmapWidth
							/ bitmapHeight;
				}
			}
		}
	}

	public int getState() {
		return mPerspectiveEnabled ? STATE_PERSPECTIVE : STATE_NORMAL;
	}

	public void setScreenRect(RectF screenRect) {
		mScreenRect.set(screenRect);
	}

	public boolean isCoverSticker() {
		return isCoverSticker;
	}

	public int getCoverType() {
		return mCoverType;
	}

	public void setCoverType(int type) {
		mCoverType = type;
	}

	public void setCoverSticker(boolean isCover) {
		isCoverSticker = isCover;
	}

	public void setCoverShape(int shape) {
		mCoverShape = shape;
	}

	public void setCoverStrength(int strength) {
		mCoverStrength = strength;
	}

	public int getCoverShape() {
		return mCoverShape;
	}

	public int getCoverStrength() {
		return mCoverStrength;
	}

	public void setPreviewView(GLPreviewView view) {
		mPreviewView = view;
	}

	public int getSaveWidth() {
		return mSaveWidth;
	}

	public void setSaveWidth(int saveWidth) {
		mSaveWidth = saveWidth;
	}

	public int getSaveHeight() {
		return mSaveHeight;
	}

	public void setSaveHeight(int saveHeight) {
		mSaveHeight = saveHeight;
	}

	public int[] getSaveData() {
		return mSaveData;
	}

	public void setCoverSaveData(int[] mCoverSaveData) {
		this.mSaveData = mCoverSaveData;
	}

	public ImageData getImageData() {
		return mImageData;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean mSelected) {
		this.mSelected = mSelected;
	}

	public int getType() {
		return mStickerType;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public float getAngle() {
		return mAngle;
	}

	public float[] getSize() {
		return new float[] { mWidth, mHeight };
	}

	public float getStickerWidth() {
		return mWidth;
	}

	public float getStickerHeight() {
		return mHeight;
	}

	public float[] getCenter() {
		return new float[] { mCenterX, mCenterY };
	}

	public float getBackgroundWidth() {
		return mBackgroundWidth;
	}

	public float getBackgroundHeight() {
		return mBackgroundHeight;
	}

	public void requestRender() {
		mContext.requestRender();
	}

	public int getId() {
		return mLayerId;
	}

	public Point getP1() {
		return p1;
	}

	public Point getP2() {
		return p2;
	}

	public Point getP3() {
		return p3;
	}

	public Point getP4() {
		return p4;
	}

	public void setId(int id) {
		mLayerId = id;
	}

	public void setCenter(float x, float y) {
		this.mCenterX = x;
		this.mCenterY = y;
	}

	public void setSize(float w, float h) {
		this.mWidth = w;
		this.mHeight = h;
	}

	public void setAngle(float angle) {
		this.mAngle = angle;
	}

	public void enableDrawPreview(boolean enable) {
		mDrawPreview = enable;
		requestRender();
	}

	public void disablePerspective() {
		mPerspectiveEnabled = false;
	}

	/**
	 * Animates between modes over 150 ms with a linear interpolator. It returns at once when the
	 * target equals mState or perspective is disabled. mState changes only when the animation ends
	 * or is cancelled. Targets other than the two state values only request a render.
	 */
	public void setState(final int state) {
		if (mState == state)
			return;
		if (!mPerspectiveEnabled)
			return;
		if (state == STATE_NORMAL) {
			// Screen-space bounding box of the quad, as x, y, w, h, centerX, centerY. The normal
			// rectangle takes this box when the animation finishes.
			final float[] coords = getPerspectiveBoundingRectScreenCoord();
			final float newCenterX = coords[4];
			final float newCenterY = coords[5];
			final float newWidth = coords[2];
			final float newHeight = coords[3];

			// Each row holds a [start, end] pair. Rows 0 to 7 move the screen x and y of p1..p4
			// from the quad to the matching corner of the axis-aligned box. For a box spanning x
			// 100..300 and y 200..400, p1 goes to (100,200), p2 to (100,400), p3 to (300,400) and
			// p4 to (300,200). Row 8 fades the grid alpha from 1 to 0.
			float[][] values = new float[9][2];
			// The angle is reset first because the target box is axis-aligned, and the
			// p1Normal..p4Normal fractions computed at the end assume zero rotation.
			mAngle = 0.0f;
			float[] coord = getInversePointerCoords(p1);
			values[0][0] = coord[0];
			values[0][1] = -newWidth / 2.0f + newCenterX;
			values[1][0] = coord[1];
			values[1][1] = -newHeight / 2.0f + newCenterY;
			coord = getInversePointerCoords(p2);
			values[2][0] = coord[0];
			values[2][1] = -newWidth / 2.0f + newCenterX;
			values[3][0] = coord[1];
			values[3][1] = newHeight / 2.0f + newCenterY;
			coord = getInversePointerCoords(p3);
			values[4][0] = coord[0];
			values[4][1] = newWidth / 2.0f + newCenterX;
			values[5][0] = coord[1];
			values[5][1] = newHeight / 2.0f + newCenterY;
			coord = getInversePointerCoords(p4);
			values[6][0] = coord[0];
			values[6][1] = newWidth / 2.0f + newCenterX;
			values[7][0] = coord[1];
			values[7][1] = -newHeight / 2.0f + newCenterY;
			values[8][0] = 1;
			values[8][1] = 0;

			mDecorationAnimation = new DecorationAnimation(
					ANIM_PERSP_TO_NORMAL, 9, values);
			mDecorationAnimation.setInterpolator(new LinearInterpolator());
			mDecorationAnimation.setDuration(150);
			mDecorationAnimation
					.setAnimListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {
							isAnimating = true;
							mContext.requestRender();
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {

						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							isAnimating = false;
							// The rectangle takes the box, and the corner fractions are measured
							// against it, so that later moves and resizes carry the quad along.
							// updateNormalBuffer(true) then places p1..p4 from those fractions.
							// GRID_ALPHA is a static field on SuperImpose, and it is put back to 1
							// after the fade.
							mCenterX = coords[4];
							mCenterY = coords[5];
							mWidth = coords[2];
							mHeight = coords[3];

							float[] point = getInversePointerCoords(p1);
							p1Normal = new Point((point[0] - mCenterX) / mWidth,
									(point[1] - mCenterY) / mHeight);
							point = getInversePointerCoords(p2);
							p2Normal = new Point((point[0] - mCenterX) / mWidth,
									(point[1] - mCenterY) / mHeight);
							point = getInversePointerCoords(p3);
							p3Normal = new Point((point[0] - mCenterX) / mWidth,
									(point[1] - mCenterY) / mHeight);
							point = getInversePointerCoords(p4);
							p4Normal = new Point((point[0] - mCenterX) / mWidth,
									(point[1] - mCenterY) / mHeight);

							updateNormalBuffer(true);

							SuperImpose.GRID_ALPHA = 1.0f;
							mState = state;
							mContext.requestRender();
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
							// A cancelled animation finishes the same way as a completed one, so
							// the decoration is never left between modes.
							isAnimating = false;
							mCenterX = coords[4];
							mCenterY = coords[5];
							mWidth = coords[2];
							mHeight = coords[3];

							float[] point = getInversePointerCoords(p1);
							p1Normal = new Point((point[0] - mCenterX) / mWidth,
									(point[1] - mCenterY) / mHeight);
							point = getInversePointerCoords(p2);
							p2Normal = new Point((point[0] - mCenterX) / mWidth,
									(point[1] - mCenterY) / mHeight);
							point = getInversePointerCoords(p3);
							p3Normal = new Point((point[0] - mCenterX) / mWidth,
									(point[1] - mCenterY) / mHeight);
							point = getInversePointerCoords(p4);
							p4Normal = new Point((point[0] - mCenterX) / mWidth,
									(point[1] - mCenterY) / mHeight);

							updateNormalBuffer(true);

							SuperImpose.GRID_ALPHA = 1.0f;
							mState = state;
							mContext.requestRender();
						}
					});

			mDecorationAnimation.startAnimation();
		} else if (state == STATE_PERSPECTIVE) {
			// Each row pair animates one corner from its current rotated-rectangle position on
			// screen to the quad's position on screen. The start point is center + R(angle)·(±w/2,
			// ±h/2). Example: center (500,500), size 200x100, angle 0: the first corner starts at
			// (400,450).
			float[][] values = new float[8][2];
			float[] coord = getInversePointerCoords(p1);
			values[0][0] = (float) (-mWidth / 2.0f * Math.cos(mAngle) - -mHeight
					/ 2.0f
					* Math.sin(mAngle)
					+ mCenterX);
			values[0][1] = coord[0];
			values[1][0] = (float) (-mWidth / 2.0f * Math.sin(mAngle) + -mHeight
					/ 2.0f
					* Math.cos(mAngle)
					+ mCenterY);
			values[1][1] = coord[1];
			coord = getInversePointerCoords(p2);
			values[2][0] = (float) (-mWidth / 2.0f * Math.cos(mAngle) - mHeight
					/ 2.0f
					* Math.sin(mAngle)
					+ mCenterX);
			values[2][1] = coord[0];
			values[3][0] = (float) (-mWidth / 2.0f * Math.sin(mAngle) + mHeight
					/ 2.0f
					* Math.cos(mAngle)
					+ mCenterY);
			values[3][1] = coord[1];
			coord = getInversePointerCoords(p3);
			values[4][0] = (float) (mWidth / 2.0f * Math.cos(mAngle) - mHeight
					/ 2.0f
					* Math.sin(mAngle)
					+ mCenterX);
			values[4][1] = coord[0];
			values[5][0] = (float) (mWidth / 2.0f * Math.sin(mAngle) + mHeight
					/ 2.0f
					* Math.cos(mAngle)
					+ mCenterY);
			values[5][1] = coord[1];
			coord = getInversePointerCoords(p4);
			values[6][0] = (float) (mWidth / 2.0f * Math.cos(mAngle) - -mHeight
					/ 2.0f
					* Math.sin(mAngle)
					+ mCenterX);
			values[6][1] = coord[0];
			values[7][0] = (float) (mWidth / 2.0f * Math.sin(mAngle) + -mHeight
					/ 2.0f
					* Math.cos(mAngle)
					+ mCenterY);
			values[7][1] = coord[1];
			mDecorationAnimation = new DecorationAnimation(
					ANIM_NORMAL_TO_PERSP, 8, values);
			mDecorationAnimation.setInterpolator(new LinearInterpolator());
			mDecorationAnimation.setDuration(150);
			mDecorationAnimation
					.setAnimListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {
							isAnimating = true;
							mContext.requestRender();
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {

						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							isAnimating = false;
							// p1..p4 were not changed by the animation, so the perspective buffer
							// and the handle positions are rebuilt straight from them.
							mState = state;
							updatePerspectiveBuffer();
							updateCornerUIButtons();
							mContext.requestRender();
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
							isAnimating = false;
							mState = state;
							updatePerspectiveBuffer();
							updateCornerUIButtons();
							mContext.requestRender();
						}
					});

			mDecorationAnimation.startAnimation();
		}

		// Requests a frame at once so the first animation step is drawn without waiting for
		// another event.
		mContext.requestRender();
	}

	/**
	 * Each pixel is masked bitwise by the tint, so a channel bit survives only where the tint has
	 * it set. For example, 0xFF00FF00 keeps alpha and green. Returns the tinted copy; src is unchanged.
	 */
	public Bitmap applyTint(Bitmap src, int tint) {
		int[] origColor = new int[src.getWidth() * src.getHeight()];
		src.getPixels(origColor, 0, src.getWidth(), 0, 0, src.getWidth(),
				src.getHeight());
		int size = origColor.length;
		for (int i = 0; i < size; i++) {
			origColor[i] = origColor[i] & tint;
		}
		// The copy is mutable, as setPixels requires. Erasing first and then writing every pixel
		// leaves only the masked colors.
		Bitmap newSrc = src.copy(Bitmap.Config.ARGB_8888, true);
		newSrc.eraseColor(Color.TRANSPARENT);
		newSrc.setPixels(origColor, 0, newSrc.getWidth(), 0, 0,
				newSrc.getWidth(), newSrc.getHeight());
		return newSrc;
	}

	public void setNewScreenRect(RectF rect) {
		newScreenRect = rect;
	}

	public void setButtonVisibility(boolean visible) {
		if (mTopLeft != null) {
			mTopLeft.setVisible(visible);
		}
		if (mTopRight != null) {
			mTopRight.setVisible(visible);
		}
		if (mBotLeft != null) {
			mBotLeft.setVisible(visible);
		}
		if (mBotRight != null) {
			mBotRight.setVisible(visible);
		}
	}

	/**
	 * Places the sticker in a screen rectangle, resets the angle and enforces the minimum size
	 * unless the call comes from the sticker container. It then builds the first perspective quad
	 * around the same center and records the corner fractions. updateNormalBuffer(false) builds
	 * the buffers without moving the quad it just built.
	 */
	public void setDimensions(int left, int top, int width, int height,
							  boolean fromStickerContainer) {

		mIsDrawing = fromStickerContainer;

		float defaultMinimumSize;
		// width / 2 is integer division, so an odd width puts the center half a pixel to the left;
		// 101 gives left + 50.
		mCenterX = (float) (width / 2 + left);
		mCenterY = (float) (height / 2 + top);
		float minimumSizeRatioWidth = width / this.mScreenRect.width();
		float minimumSizeRatioHeight = height / this.mScreenRect.height();
		if (!fromStickerContainer) {
			float ar = ((float) width) / ((float) height);
			if (mStickerType == 2) {
				defaultMinimumSize = MIN_SCALE_FACTOR_LABEL;
			} else {
				defaultMinimumSize = MIN_SCALE_FACTOR;
			}

			// Grows a too-small sticker while keeping its aspect ratio. Example: screen rect
			// 1000x2000, sticker 50x200, limit 0.08. The width ratio 0.05 gives width 80 and
			// height 320, while the height ratio 200/2000 = 0.1 passes unchanged.
			if (minimumSizeRatioWidth < defaultMinimumSize) {
				width = (int) (this.mScreenRect.width() * defaultMinimumSize);
				height = (int) (width / ar);
			}
			if (minimumSizeRatioHeight < defaultMinimumSize) {
				height = (int) (this.mScreenRect.height() * defaultMinimumSize);
				width = (int) (height * ar);
			}
		}
		mAngle = 0;
		mWidth = width;
		mHeight = height;

		// The distance from the center to the left-edge midpoint, both in image pixels, is half
		// the width in image space. When the sticker is taller than wide it is scaled by h/w to
		// half the height, so it measures half the longer side.
		float[] center = this.getPointerCoords(mCenterX, mCenterY);
		float[] leftPos = this.getPointerCoords(mCenterX - mWidth / 2.0f,
				mCenterY);
		float newWidth = (float) distanceBetweenPoints(new Point(center[0],
						center[1]),
				new Point(leftPos[0], leftPos[1]));

		if (mWidth < mHeight) {
			newWidth = newWidth * (mHeight / mWidth);
		}

		initPerspectiveView(center[0], center[1], newWidth, newWidth);

		// The angle is 0 at this point, so these fractions are plain offsets from the center
		// divided by the size.
		float[] point = getInversePointerCoords(p1);
		p1Normal = new Point((point[0] - mCenterX) / mWidth, (point[1] - mCenterY) / mHeight);
		point = getInversePointerCoords(p2);
		p2Normal = new Point((point[0] - mCenterX) / mWidth, (point[1] - mCenterY) / mHeight);
		point = getInversePointerCoords(p3);
		p3Normal = new Point((point[0] - mCenterX) / mWidth, (point[1] - mCenterY) / mHeight);
		point = getInversePointerCoords(p4);
		p4Normal = new Point((point[0] - mCenterX) / mWidth, (point[1] - mCenterY) / mHeight);

		updateNormalBuffer(false);

	}

	/**
	 * Builds an axis-aligned quad around (x, y) in image pixels. width is half of the longer side,
	 * and the other half-side follows the sticker image's aspect ratio; cover stickers get a
	 * square. Example: width 100 with a 400x200 image gives half-sides 100 and 50, so p1 = (x-100,
	 * y-50). The height argument is not read.
	 */
	public void initPerspectiveView(float x, float y, float width, float height) {
		float[] coords = new float[2];
		coords[0] = x;
		coords[1] = y;

		p5 = new Point(coords[0], coords[1]);

		float aspect_ratio_main = (float) mImageWidth / mImageHeight;

		float logosize;
		float logosize1;
		float halfheight;

		if (mImageWidth > mImageHeight) {
			logosize = width;
			if(isCoverSticker){
				halfheight = logosize;
			} else {
				halfheight = logosize / aspect_ratio_main;
			}
		} else
		{
			logosize1 = width;
			if(isCoverSticker){
				logosize = logosize1;
			} else {
				logosize = logosize1 * aspect_ratio_main;
			}
			halfheight = logosize1;
		}
		p1 = new Point(coords[0] - logosize, coords[1] - halfheight);
		p2 = new Point(coords[0] - logosize, coords[1] + halfheight);
		p3 = new Point(coords[0] + logosize, coords[1] + halfheight);
		p4 = new Point(coords[0] + logosize, coords[1] - halfheight);


		updatePerspectiveBuffer();
		showRectMiddle();
		setButtonVisibility(true);
	}

	/**
	 * Only the center is tested, so edges of the sticker may reach past the screen rect.
	 */
	protected boolean isXinBound() {
		float tmp = mCenterX;
		return !(tmp < mScreenRect.left || tmp > mScreenRect.right);
	}

	protected boolean isYinBound() {
		float tmp = mCenterY;
		return !(tmp < mScreenRect.top || tmp > mScreenRect.bottom);
	}

	protected boolean isInBounds() {
		boolean inside = true;
		float tmp = mCenterX;
		if (tmp < mScreenRect.left || tmp > mScreenRect.right) {
			inside = false;
		}
		tmp = mCenterY;
		if (tmp < mScreenRect.top || tmp > mScreenRect.bottom) {
			inside = false;
		}
		return inside;
	}

	/**
	 * Checks the x of each rotated corner against left and right and the y of each against top and
	 * bottom. Each corner is center + R(angle)·(±w/2, ±h/2), in the order used by
	 * updateNormalBuffer.
	 */
	protected boolean isStickerInPreview() {
		boolean inside = true;
		float a = (float) (-mWidth / 2.0f * Math.cos(mAngle) - -mHeight / 2.0f
				* Math.sin(mAngle) + mCenterX);
		if (a < mScreenRect.left || a > mScreenRect.right) {
			inside = false;
		}
		a = (float) (-mWidth / 2.0f * Math.cos(mAngle) - mHeight / 2.0f
				* Math.sin(mAngle) + mCenterX);
		if (a < mScreenRect.left || a > mScreenRect.right) {
			inside = false;
		}
		a = (float) (mWidth / 2.0f * Math.cos(mAngle) - mHeight / 2.0f
				* Math.sin(mAngle) + mCenterX);
		if (a < mScreenRect.left || a > mScreenRect.right) {
			inside = false;
		}
		a = (float) (mWidth / 2.0f * Math.cos(mAngle) - -mHeight / 2.0f
				* Math.sin(mAngle) + mCenterX);
		if (a < mScreenRect.left || a > mScreenRect.right) {
			inside = false;
		}

		a = (float) (-mWidth / 2.0f * Math.sin(mAngle) + -mHeight / 2.0f
				* Math.cos(mAngle) + mCenterY);
		if (a < mScreenRect.top || a > mScreenRect.bottom) {
			inside = false;
		}
		a = (float) (-mWidth / 2.0f * Math.sin(mAngle) + mHeight / 2.0f
				* Math.cos(mAngle) + mCenterY);
		if (a < mScreenRect.top || a > mScreenRect.bottom) {
			inside = false;
		}
		a = (float) (mWidth / 2.0f * Math.sin(mAngle) + mHeight / 2.0f
				* Math.cos(mAngle) + mCenterY);
		if (a < mScreenRect.top || a > mScreenRect.bottom) {
			inside = false;
		}
		a = (float) (mWidth / 2.0f * Math.sin(mAngle) + -mHeight / 2.0f
				* Math.cos(mAngle) + mCenterY);
		if (a < mScreenRect.top || a > mScreenRect.bottom) {
			inside = false;
		}
		return inside;
	}

	/**
	 * Picks the nearer vertical edge of the screen rect, then the nearer horizontal edge. Whenever
	 * a rotated corner falls outside, it shrinks the sticker with the same aspect ratio so that
	 * the corner's projected half-extent matches the distance from the center to that edge. Each
	 * test uses the size left by the tests before it. Example at angle 0: center x 300, left edge
	 * 0, ratio 2 gives height 600/2 = 300 and width 600, so the left side just reaches x 0.
	 */
	protected void resizeStickerIntoPreview() {
		float x;
		float y;
		if (mCenterX < mScreenRect.centerX()) {
			x = mScreenRect.left;
		} else {
			x = mScreenRect.right;
		}

		float a;

		a = (float) (-mWidth / 2.0f * Math.cos(mAngle) - -mHeight / 2.0f
				* Math.sin(mAngle) + mCenterX);
		if (a < mScreenRect.left || a > mScreenRect.right) {
			float ratio = mWidth / mHeight;
			float height = (float) (2.0f * Math.abs(mCenterX - x) / (ratio
					* Math.cos(-mAngle) + Math.sin(-mAngle)));
			float width = ratio * height;
			mWidth = Math.abs(width);
			mHeight = Math.abs(height);
		}

		a = (float) (-mWidth / 2.0f * Math.cos(mAngle) - mHeight / 2.0f
				* Math.sin(mAngle) + mCenterX);
		if (a < mScreenRect.left || a > mScreenRect.right) {
			float ratio = mWidth / mHeight;
			float height = (float) (2.0f * Math.abs(mCenterX - x) / (ratio
					* Math.cos(mAngle) + Math.sin(mAngle)));
			float width = ratio * height;
			mWidth = Math.abs(width);
			mHeight = Math.abs(height);
		}

		a = (float) (mWidth / 2.0f * Math.cos(mAngle) - mHeight / 2.0f
				* Math.sin(mAngle) + mCenterX);
		if (a < mScreenRect.left || a > mScreenRect.right) {
			float ratio = mWidth / mHeight;
			float height = (float) (2.0f * Math.abs(mCenterX - x) / (ratio
					* Math.abs(Math.cos(mAngle)) + Math.abs(Math.sin(mAngle))));
			float width = ratio * height;
			mWidth = Math.abs(width);
			mHeight = Math.abs(height);
		}

		a = (float) (mWidth / 2.0f * Math.cos(mAngle) - -mHeight / 2.0f
				* Math.sin(mAngle) + mCenterX);
		if (a < mScreenRect.left || a > mScreenRect.right) {
			float ratio = mWidth / mHeight;
			float height = (float) (2.0f * Math.abs(mCenterX - x) / (Math
					.cos(mAngle) + ratio * Math.sin(mAngle)));
			float width = ratio * height;
			mWidth = Math.abs(width);
			mHeight = Math.abs(height);
		}

		if (mCenterY < mScreenRect.centerY()) {
			y = mScreenRect.top;
		} else {
			y = mScreenRect.bottom;
		}

		a = (float) (-mWidth / 2.0f * Math.sin(mAngle) + -mHeight / 2.0f
				* Math.cos(mAngle) + mCenterY);
		if (a < mScreenRect.top || a > mScreenRect.bottom) {
			float ratio = mWidth / mHeight;
			float height = (float) (2.0f * Math.abs(mCenterY - y) / (Math
					.cos(mAngle) + ratio * Math.sin(mAngle)));
			float width = ratio * height;
			mWidth = Math.abs(width);
			mHeight = Math.abs(height);
		}
		a = (float) (-mWidth / 2.0f * Math.sin(mAngle) + mHeight / 2.0f
				* Math.cos(mAngle) + mCenterY);
		if (a < mScreenRect.top || a > mScreenRect.bottom) {
			float ratio = mWidth / mHeight;
			float height = (float) (2.0f * Math.abs(mCenterY - y) / (Math
					.cos(-mAngle) + ratio * Math.sin(-mAngle)));
			float width = ratio * height;
			mWidth = Math.abs(width);
			mHeight = Math.abs(height);
		}
		a = (float) (mWidth / 2.0f * Math.sin(mAngle) + mHeight / 2.0f
				* Math.cos(mAngle) + mCenterY);
		if (a < mScreenRect.top || a > mScreenRect.bottom) {
			float ratio = mWidth / mHeight;
			float height = (float) (2.0f * Math.abs(mCenterY - y)
					/ ((Math.abs(Math.cos(mAngle)) + ratio * Math.abs(Math
					.sin(mAngle)))));
			float width = ratio * height;
			mWidth = Math.abs(width);
			mHeight = Math.abs(height);
		}
		a = (float) (mWidth / 2.0f * Math.sin(mAngle) + -mHeight / 2.0f
				* Math.cos(mAngle) + mCenterY);
		if (a < mScreenRect.top || a > mScreenRect.bottom) {
			float ratio = mWidth / mHeight;
			float height = (float) (2.0f * Math.abs(mCenterY - y) / (Math
					.cos(-mAngle) + ratio * Math.sin(-mAngle)));
			float width = ratio * height;
			mWidth = Math.abs(width);
			mHeight = Math.abs(height);
		}
	}

	/**
	 * Allocates new direct buffers on every call and writes them inside the instance lock that
	 * draw code takes when it reads them. The vertex buffer is filled in the order sticker,
	 * top-left control, bottom-left, bottom-right, top-right. That is vertices 0, 6, 12, 18 and
	 * 24, which drawNormalBorder draws.
	 */
	public synchronized void updateNormalBuffer(boolean perspectiveupdate) {
		float[] tmp;

		// Cover stickers also get texture coordinates, computed from the rotated rectangle and
		// mScreenRect.
		if (isCoverSticker) {
			mCoverTextureBuffer = ByteBuffer
					.allocateDirect(12 * BYTES_PER_FLOAT)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			float[] text = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getTextureCoordinates(mCenterX, mCenterY, mWidth, mHeight,
							mAngle, mScreenRect);
			mCoverTextureBuffer.put(text).position(0);
		}
		mLineBuffer = ByteBuffer.allocateDirect(10 * BYTES_PER_FLOAT)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertexBuffer = ByteBuffer.allocateDirect(60 * BYTES_PER_FLOAT)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		float resizeBtnSizeX;
		float resizeBtnSizeY;

		// The top-left control is the perspective button when perspective is on, so it uses the
		// large icon.
		resizeBtnSizeX = resizeBtnSizeY = (mPerspectiveEnabled ? mIconSizeLarge
				: mIconSizeSmall);

		tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
				.getNormalizedCoordinates(mCenterX, mCenterY, mWidth, mHeight,
						mAngle, mContext.getScreenWidth(),
						mContext.getScreenHeight(), true);
		// Add coordinates for main image
		mVertexBuffer.put(tmp);

		// "Resize" button position left top
		tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
				.getNormalizedCoordinates((float) (-mWidth
												/ 2.0f
												* Math.cos(mAngle) - -mHeight
												/ 2.0f
												* Math.sin(mAngle) + mCenterX),
						(float) (-mWidth / 2.0f * Math.sin(mAngle) + -mHeight
								/ 2.0f * Math.cos(mAngle) + mCenterY),
						resizeBtnSizeX, resizeBtnSizeY, mAngle,
						mContext.getScreenWidth(), mContext.getScreenHeight(),
						true);
		// Each control quad is centered on a rotated corner. Example: angle pi/2, size 200x100,
		// center (500,500). The top-left offset (-100,-50) rotates to (50,-100), which puts the
		// control at (550,400).
		mVertexBuffer.put(tmp);

		// "Rotate" button position left bottom
		tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
				.getNormalizedCoordinates((float) (-mWidth
												/ 2.0f
												* Math.cos(mAngle) - mHeight
												/ 2.0f
												* Math.sin(mAngle) + mCenterX),
						(float) (-mWidth / 2.0f * Math.sin(mAngle) + mHeight
								/ 2.0f * Math.cos(mAngle) + mCenterY),
						mIconSizeSmall, mIconSizeSmall, mAngle,
						mContext.getScreenWidth(), mContext.getScreenHeight(),
						true);
		mVertexBuffer.put(tmp);

		// "Resize" button position right bottom
		tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
				.getNormalizedCoordinates((float) (mWidth
												/ 2.0f
												* Math.cos(mAngle) - mHeight
												/ 2.0f
												* Math.sin(mAngle) + mCenterX),
						(float) (mWidth / 2.0f * Math.sin(mAngle) + mHeight
								/ 2.0f * Math.cos(mAngle) + mCenterY),
						mIconSizeSmall, mIconSizeSmall, mAngle,
						mContext.getScreenWidth(), mContext.getScreenHeight(),
						true);
		mVertexBuffer.put(tmp);

		// "Exit" button position right top
		tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
				.getNormalizedCoordinates((float) (mWidth
												/ 2.0f
												* Math.cos(mAngle) - -mHeight
												/ 2.0f
												* Math.sin(mAngle) + mCenterX),
						(float) (mWidth / 2.0f * Math.sin(mAngle) + -mHeight
								/ 2.0f * Math.cos(mAngle) + mCenterY),
						mIconSizeLarge, mIconSizeLarge, mAngle,
						mContext.getScreenWidth(), mContext.getScreenHeight(),
						true);
		mVertexBuffer.put(tmp);

		// Rewinding makes GL read from the first vertex.
		mVertexBuffer.position(0);

		tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
				.getNormalizedCoordinates(mCenterX, mCenterY, mWidth, mHeight,
						mAngle, mContext.getScreenWidth(),
						mContext.getScreenHeight(), false);
		// Add border coordinates for main image
		mLineBuffer.put(tmp);
		// The false variant gives five outline points, drawn as a closed GL_LINE_STRIP.
		mLineBuffer.position(0);
		// Four 5-pixel strips, each centered on an edge midpoint at center + R(angle)·(0, ±h/2) or
		// (±w/2, 0), in the order top, left, bottom, right. That is 4 x 6 vertices x 2 floats = 48
		// floats.
		if (mUseHighPBuffer) {
			mHighPLineBuffer = ByteBuffer.allocateDirect(48 * BYTES_PER_FLOAT)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();

			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates((float) (-mHeight / 2.0f
							* Math.sin(mAngle) + mCenterX), (float) (-mHeight
							/ 2.0f * Math.cos(mAngle) + mCenterY), mWidth, 5,
					mAngle, mContext.getScreenWidth(),
					mContext.getScreenHeight(), true);

			mHighPLineBuffer.put(tmp);

			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates((float) (-mWidth / 2.0f
							* Math.cos(mAngle) + mCenterX),
							(float) (-mWidth / 2.0f * Math.sin(mAngle) + mCenterY),
							5, mHeight, mAngle, mContext.getScreenWidth(),
							mContext.getScreenHeight(), true);
			mHighPLineBuffer.put(tmp);

			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates((float) (-mHeight / 2.0f
							* Math.sin(mAngle) + mCenterX), (float) (mHeight
							/ 2.0f * Math.cos(mAngle) + mCenterY), mWidth, 5,
					mAngle, mContext.getScreenWidth(),
					mContext.getScreenHeight(), true);

			mHighPLineBuffer.put(tmp);

			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates((float) (mWidth / 2.0f
							* Math.cos(mAngle) + mCenterX),
							(float) (mWidth / 2.0f * Math.sin(mAngle) + mCenterY),
							5, mHeight, mAngle, mContext.getScreenWidth(),
							mContext.getScreenHeight(), true);

			mHighPLineBuffer.put(tmp);

			mHighPLineBuffer.position(0);
		}

		// The text highlight follows the sticker only while a highlight thread exists.
		if (mHighlightTextThread != null) {
			updateHighLightBuffer();
		}

		// Moves p1..p4 from their stored fractions, so the quad follows the rectangle after a
		// move, resize or rotate.
		if (perspectiveupdate) {
			updatePerspectivePosition();
		}

	}

	/**
	 * Maps the corners onto the 3D plane, finds where the diagonals p1-p3 and p2-p4 cross, and
	 * weights each corner by q = (own distance + opposite distance) / opposite distance. This
	 * projective weighting keeps the texture correct on a non-rectangular quad. For a square all
	 * four distances match and every q is 2. If d1 = 1 and d3 = 3, then q1 = 4/3 and q3 = 4. When
	 * the diagonals do not cross inside the segments, every distance is 0 and each q is 0/0, which
	 * is NaN.
	 */
	protected synchronized void updatePerspectiveBuffer() {
		CPoint3D p1 = get3DCoordinates(this.p1.x, this.p1.y,
				(int) mBackgroundWidth, (int) mBackgroundHeight);

		CPoint3D p2 = get3DCoordinates(this.p2.x, this.p2.y,
				(int) mBackgroundWidth, (int) mBackgroundHeight);

		CPoint3D p3 = get3DCoordinates(this.p3.x, this.p3.y,
				(int) mBackgroundWidth, (int) mBackgroundHeight);

		CPoint3D p4 = get3DCoordinates(this.p4.x, this.p4.y,
				(int) mBackgroundWidth, (int) mBackgroundHeight);

		// Get line intersection
		CPoint3D line_intersection = get_line_intersection(p1, p3, p2, p4);
		double d1 = distanceBetweenPoints(line_intersection, p1);
		double d2 = distanceBetweenPoints(line_intersection, p2);
		double d3 = distanceBetweenPoints(line_intersection, p3);
		double d4 = distanceBetweenPoints(line_intersection, p4);

		double q1 = (d1 + d3) / d3;
		double q2 = (d2 + d4) / d4;
		double q3 = (d3 + d1) / d1;
		double q4 = (d4 + d2) / d2;

		float vertexArray[] = new float[28];

		// Seven floats per vertex: x, y, z, then (u·q, v·q, 0, q). The texture corners are p1
		// (0,0), p2 (0,1), p3 (1,1) and p4 (1,0), stored in the order p2, p1, p3, p4.
		vertexArray[0] = p2.x;
		vertexArray[1] = p2.y;
		vertexArray[2] = p2.z;
		vertexArray[3] = 0;
		vertexArray[4] = (float) q2;
		vertexArray[5] = 0;
		vertexArray[6] = (float) q2;
		vertexArray[7] = p1.x;
		vertexArray[8] = p1.y;
		vertexArray[9] = p1.z;
		vertexArray[10] = 0;
		vertexArray[11] = 0;
		vertexArray[12] = 0;
		vertexArray[13] = (float) q1;
		vertexArray[14] = p3.x;
		vertexArray[15] = p3.y;
		vertexArray[16] = p3.z;
		vertexArray[17] = (float) q3;
		vertexArray[18] = (float) q3;
		vertexArray[19] = 0;
		vertexArray[20] = (float) q3;
		vertexArray[21] = p4.x;
		vertexArray[22] = p4.y;
		vertexArray[23] = p4.z;
		vertexArray[24] = (float) q4;
		vertexArray[25] = 0;
		vertexArray[26] = 0;
		vertexArray[27] = (float) q4;

		mLogoBuffer = ByteBuffer.allocateDirect(vertexArray.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer()
				.put(vertexArray);
		mLogoBuffer.position(0);

		// The outline and grid are built from the corners' screen positions, not from the 3D
		// plane.
		float[] coords1 = getInversePointerCoords(this.p1);
		float[] coords2 = getInversePointerCoords(this.p2);
		float[] coords3 = getInversePointerCoords(this.p3);
		float[] coords4 = getInversePointerCoords(this.p4);

		float[] vertexArray2 = GLUtil.getPerspectiveGridArray(coords1[0],
				coords1[1], coords2[0], coords2[1], coords3[0], coords3[1],
				coords4[0], coords4[1], mContext.getScreenWidth(),
				mContext.getScreenHeight());

		mPerspectiveLineBuffer = ByteBuffer
				.allocateDirect(vertexArray2.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer()
				.put(vertexArray2);
		mPerspectiveLineBuffer.position(0);
	}

	/**
	 * Rebuilds each corner as center + R(angle)·(fraction x · mWidth, fraction y · mHeight) on
	 * screen, then converts it to image pixels. Example: fraction (-0.5,-0.5), size 200x100, angle
	 * 0, center (500,500) gives screen (400,450).
	 */
	public void updatePerspectivePosition() {

		float x = (float) (p1Normal.x * mWidth * Math.cos(mAngle) - p1Normal.y
				* mHeight * Math.sin(mAngle) + mCenterX);
		float y = (float) (p1Normal.x * mWidth * Math.sin(mAngle) + p1Normal.y
				* mHeight * Math.cos(mAngle) + mCenterY);

		float[] coords = this.getPointerCoords(x, y);

		p1.x = coords[0];
		p1.y = coords[1];

		x = (float) (p2Normal.x * mWidth * Math.cos(mAngle) - p2Normal.y
				* mHeight * Math.sin(mAngle) + mCenterX);
		y = (float) (p2Normal.x * mWidth * Math.sin(mAngle) + p2Normal.y
				* mHeight * Math.cos(mAngle) + mCenterY);

		coords = this.getPointerCoords(x, y);

		p2.x = coords[0];
		p2.y = coords[1];

		x = (float) (p3Normal.x * mWidth * Math.cos(mAngle) - p3Normal.y
				* mHeight * Math.sin(mAngle) + mCenterX);
		y = (float) (p3Normal.x * mWidth * Math.sin(mAngle) + p3Normal.y
				* mHeight * Math.cos(mAngle) + mCenterY);

		coords = this.getPointerCoords(x, y);

		p3.x = coords[0];
		p3.y = coords[1];

		x = (float) (p4Normal.x * mWidth * Math.cos(mAngle) - p4Normal.y
				* mHeight * Math.sin(mAngle) + mCenterX);
		y = (float) (p4Normal.x * mWidth * Math.sin(mAngle) + p4Normal.y
				* mHeight * Math.cos(mAngle) + mCenterY);

		coords = this.getPointerCoords(x, y);

		p4.x = coords[0];
		p4.y = coords[1];

		updateCentrePointImageCords();
	}

	/**
	 * Builds one animation frame from the interpolated values. From normal to perspective, the
	 * controls and the border follow the moving corners while the sticker quad stays on the
	 * rectangle. From perspective to normal, the grid follows the moving corners and fades with
	 * values[8], and the handles are moved with it.
	 */
	protected synchronized void updateAnimationBuffer(int animtype,
													  float[] values) {
		float[] tmp;

		if (animtype == ANIM_NORMAL_TO_PERSP) {
			mLineBuffer = ByteBuffer.allocateDirect(10 * BYTES_PER_FLOAT)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			mVertexBuffer = ByteBuffer.allocateDirect(60 * BYTES_PER_FLOAT)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();

			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates(mCenterX, mCenterY, mWidth,
							mHeight, mAngle, mContext.getScreenWidth(),
							mContext.getScreenHeight(), true);
			// Add coordinates for main image
			mVertexBuffer.put(tmp);

			// "Resize" button position left top
			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates(values[0], values[1],
							mPerspectiveEnabled ? mIconSizeLarge
									: mIconSizeSmall, mPerspectiveEnabled ? mIconSizeLarge
									: mIconSizeSmall, mAngle, mContext
							.getScreenWidth(), mContext.getScreenHeight(), true);
			mVertexBuffer.put(tmp);

			// "Rotate" button position left bottom
			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates(values[2], values[3],
							mIconSizeSmall, mIconSizeSmall, mAngle, mContext
							.getScreenWidth(), mContext.getScreenHeight(), true);
			mVertexBuffer.put(tmp);

			// "Resize" button position right bottom
			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates(values[4], values[5],
							mIconSizeSmall, mIconSizeSmall, mAngle, mContext
							.getScreenWidth(), mContext.getScreenHeight(), true);
			mVertexBuffer.put(tmp);

			// "Exit" button position right top
			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates(values[6], values[7],
							mIconSizeLarge, mIconSizeLarge, mAngle, mContext
							.getScreenWidth(), mContext.getScreenHeight(), true);
			mVertexBuffer.put(tmp);

			mVertexBuffer.position(0);

			tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getLineVertexArray(values[0], values[1], values[2],
							values[3], values[4], values[5], values[6],
							values[7], mContext.getScreenWidth(),
							mContext.getScreenHeight());
			// Add border coordinates for main image
			mLineBuffer.put(tmp);
			mLineBuffer.position(0);
			if (mUseHighPBuffer) {
				mHighPLineBuffer = ByteBuffer.allocateDirect(48 * BYTES_PER_FLOAT)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();

				tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
						.getNormalizedCoordinates(
								(float) (-mHeight / 2.0f * Math.sin(mAngle) + mCenterX),
								(float) (-mHeight / 2.0f * Math.cos(mAngle) + mCenterY),
								mWidth, 5, mAngle,
								mContext.getScreenWidth(),
								mContext.getScreenHeight(), true);

				mHighPLineBuffer.put(tmp);

				tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
						.getNormalizedCoordinates((float) (-mWidth / 2.0f
								* Math.cos(mAngle) + mCenterX),
								(float) (-mWidth / 2.0f * Math.sin(mAngle) + mCenterY),
								5, mHeight, mAngle, mContext.getScreenWidth(),
								mContext.getScreenHeight(), true);
				mHighPLineBuffer.put(tmp);

				tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
						.getNormalizedCoordinates(
								(float) (-mHeight / 2.0f * Math.sin(mAngle) + mCenterX),
								(float) (mHeight / 2.0f * Math.cos(mAngle) + mCenterY),
								mWidth, 5, mAngle, mContext.getScreenWidth(),
								mContext.getScreenHeight(), true);

				mHighPLineBuffer.put(tmp);

				tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
						.getNormalizedCoordinates((float) (mWidth / 2.0f
								* Math.cos(mAngle) + mCenterX),
								(float) (mWidth / 2.0f * Math.sin(mAngle) + mCenterY),
								5, mHeight, mAngle, mContext.getScreenWidth(),
								mContext.getScreenHeight(), true);

				mHighPLineBuffer.put(tmp);

				mHighPLineBuffer.position(0);
			}
		} else if (animtype == ANIM_PERSP_TO_NORMAL) {
			float[] vertexArray2 = GLUtil.getPerspectiveGridArray(values[0],
					values[1], values[2], values[3], values[4], values[5],
					values[6], values[7], mContext.getScreenWidth(),
					mContext.getScreenHeight());
			SuperImpose.GRID_ALPHA = values[8];

			mPerspectiveLineBuffer = ByteBuffer
					.allocateDirect(vertexArray2.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer()
					.put(vertexArray2);
			mPerspectiveLineBuffer.position(0);
			updateCornerUIButtons(values[0], values[1], values[2], values[3],
					values[4], values[5], values[6], values[7]);
		}
	}

	/**
	 * Draws the decoration. Buffers are also rebuilt from other threads, so
	 * their updates are synchronized.
	 */
	public void draw() {
		// The animation is advanced after its current values are used, and each frame requests
		// another, so frames keep coming until the animation's end callback clears isAnimating.
		if (isVisible()) {
			if (isAnimating && mDecorationAnimation != null) {
				float[] animValues = mDecorationAnimation.getAnimValues();
				updateAnimationBuffer(mDecorationAnimation.getAnimId(),
						animValues);
				mDecorationAnimation.updateValues();
				mContext.requestRender();
			}
			if (!mPerspectiveEnabled)
				drawNormal();
			else
				drawPerspective();
		}
	}

	/**
	 * Uses program 8 and expects both mHighPLineBuffer and mHighPLineTextureBuffer to be built.
	 * The deltaX and deltaY uniforms switch between 0/0.5 and 0.5/0 for each strip, matching the
	 * order top, left, bottom, right written by updateNormalBuffer.
	 */
	public void drawHighPBorders() {

		GLProgram.ProgramInfo mBaseInfo = mContext
				.getProgramInfo(8);
		GLES20.glUseProgram(mBaseInfo.programId);
		int posLocation = mBaseInfo.getLocation("a_Position");
		int matLocation = mBaseInfo.getLocation("u_Matrix");
		int colorLocation = mBaseInfo.getLocation("u_Color");

		int textureLocation = mBaseInfo.getLocation("a_TextureCoordinate");
		int delX = mBaseInfo.getLocation("deltaX");
		int delY = mBaseInfo.getLocation("deltaY");

		GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT,
				false, 0, mHighPLineTextureBuffer);
		GLES20.glEnableVertexAttribArray(textureLocation);

		// The buffer reference is read under the same lock that the rebuild methods hold, so a
		// replacement that is still being written is never handed to GL.
		synchronized (this) {
			mHighPLineBuffer.position(0);
			GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT,
					false, 0, mHighPLineBuffer);
		}
		GLES20.glEnableVertexAttribArray(posLocation);
		GLES20.glUniform4f(colorLocation, 1, 1, 1, 1);
		GLES20.glUniformMatrix4fv(matLocation, 1, false, mSuperImpose
				.getPreviewView().getPinchMatrixGL(), 0);

		GLES20.glUniform1f(delX, 0);
		GLES20.glUniform1f(delY, 0.5f);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

		GLES20.glUniform1f(delX, 0.5f);
		GLES20.glUniform1f(delY, 0);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6, 6);

		GLES20.glUniform1f(delX, 0);
		GLES20.glUniform1f(delY, 0.5f);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 12, 6);

		GLES20.glUniform1f(delX, 0.5f);
		GLES20.glUniform1f(delY, 0);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 18, 6);

	}

	/**
	 * Draws only the border and the four corner controls; the sticker quad at vertices 0 to 5 is
	 * left to subclasses. Program 0 draws the outline or the strips, and program 1 draws the
	 * textured controls from sampler unit 0.
	 */
	protected void drawNormalBorder() {
		if (mLineBuffer == null || mVertexBuffer == null
				|| mTextureBuffer == null)
			return;
		GLProgram.ProgramInfo mBaseInfo = mContext
				.getProgramInfo(0);

		GLProgram.ProgramInfo mTextureInfo = mContext
				.getProgramInfo(1);

		if (!mUseHighPBuffer) {
			GLES20.glUseProgram(mBaseInfo.programId);
			int posLocation = mBaseInfo.getLocation("a_Position");
			int matLocation = mBaseInfo.getLocation("u_Matrix");
			int colorLocation = mBaseInfo.getLocation("u_Color");
			GLES20.glLineWidth(4); // border line width
				synchronized (this) {
					if (mLineBuffer != null) {
						GLES20.glVertexAttribPointer(posLocation, 2,
								GLES20.GL_FLOAT, false, 0, mLineBuffer);
					}
				}
				GLES20.glEnableVertexAttribArray(posLocation);
				GLES20.glUniform4f(colorLocation, 1, 1, 1, 1);
				GLES20.glUniformMatrix4fv(matLocation, 1, false, mSuperImpose
						.getPreviewView().getPinchMatrixGL(), 0);
				GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 5);
		} else {
			drawHighPBorders();
		}

		GLES20.glUseProgram(mTextureInfo.programId);

		int matLocation = mTextureInfo.getLocation("u_Matrix");
		GLES20.glUniformMatrix4fv(matLocation, 1, false, mSuperImpose
				.getPreviewView().getPinchMatrixGL(), 0);
		int posLocation = mTextureInfo.getLocation("a_Position");

		GLES20.glEnableVertexAttribArray(posLocation);
		synchronized (this) {
			GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT,
					false, 0, mVertexBuffer);
		}

		int textureLocation = mTextureInfo.getLocation("a_TextureCoordinate");
		mTextureBuffer.position(0);
		GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT,
				false, 0, mTextureBuffer);
		GLES20.glEnableVertexAttribArray(textureLocation);
		GLES20.glUniform1i(mTextureInfo.getLocation("u_Sampler"), 0);
		// The top-left control shows the perspective icon only while perspective is on and the
		// normal rectangle is showing; otherwise it is a resize control.
		if (mPerspectiveEnabled && mState == STATE_NORMAL) {
			GLES20.glBindTexture(
					GLES20.GL_TEXTURE_2D,
					mTouchMode == PERSPECTIVE_PRESSED ? mTexturePerspPressed
							: mTexturePerspNormal);
		} else {
			GLES20.glBindTexture(
					GLES20.GL_TEXTURE_2D,
					mTouchMode == LEFT_RESIZE_PRESSED ? mTextureResizePressed
							: mTextureResizeNormal);
		}

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 6, 6);
		// The bottom-left control uses the resize textures and turns pressed for ROTATE_PRESSED.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				mTouchMode == ROTATE_PRESSED ? mTextureResizePressed
						: mTextureResizeNormal);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 12, 6);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				mTouchMode == RIGHT_RESIZE_PRESSED ? mTextureResizePressed
						: mTextureResizeNormal);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 18, 6);
		GLES20.glUniformMatrix4fv(matLocation, 1, false, mSuperImpose
				.getPreviewView().getPinchMatrixGL(), 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
				mTouchMode == EXIT_PRESSED ? mTextureRemovePress
						: mTextureRemoveNormal);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 24, 6);
	}

	/**
	 * Draws the quad outline from the first five points at full alpha. It then draws four 2-point
	 * grid segments, thinner and faded by the shared GRID_ALPHA, and finally the corner handles.
	 */
	protected void drawPerspectiveBorder() {
		GLProgram.ProgramInfo mBaseInfo = mContext
				.getProgramInfo(0);
		GLES20.glUseProgram(mBaseInfo.programId);
		int posLocation = mBaseInfo.getLocation("a_Position");
		int matLocation = mBaseInfo.getLocation("u_Matrix");
		int colorLocation = mBaseInfo.getLocation("u_Color");
		GLES20.glLineWidth(4);
		synchronized (this) {
			GLES20.glVertexAttribPointer(posLocation, 2, GLES20.GL_FLOAT,
					false, 0, mPerspectiveLineBuffer);
		}
		GLES20.glEnableVertexAttribArray(posLocation);
		GLES20.glUniform4f(colorLocation, 1, 1, 1, 1);
		GLES20.glUniformMatrix4fv(matLocation, 1, false, mSuperImpose
				.getPreviewView().getPinchMatrixGL(), 0);
		GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, 5);

		GLES20.glUniform4f(colorLocation, 1, 1, 1, SuperImpose.GRID_ALPHA);
		GLES20.glLineWidth(2);
		GLES20.glDrawArrays(GLES20.GL_LINES, 5, 2);
		GLES20.glDrawArrays(GLES20.GL_LINES, 7, 2);
		GLES20.glDrawArrays(GLES20.GL_LINES, 9, 2);
		GLES20.glDrawArrays(GLES20.GL_LINES, 11, 2);
		if (mTopLeft != null)
			mTopLeft.onDraw();
		if (mTopRight != null)
			mTopRight.onDraw();
		if (mBotLeft != null)
			mBotLeft.onDraw();
		if (mBotRight != null)
			mBotRight.onDraw();
	}

	/**
	 * The gesture detector sees every event first, so taps on editable text are found whatever the
	 * mode. Dispatch then goes to the normal handler when the rectangle is showing or perspective
	 * is off.
	 */
	public boolean onTouch(MotionEvent event) {
		if (isVisible()) {
			mGestureDetector.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (mResetCover) {
					mSuperImpose.onView360Stop();
					mResetCover = false;
				}
			}
			if (mState == STATE_NORMAL || !mPerspectiveEnabled)
				return onTouchNormal(event);
			else
				return onTouchPerspective(event);
		}
		return false;

	}

	// ============================================================
	// Normal Mode
	// ============================================================
	protected boolean onTouchNormal(MotionEvent event) {
		// Turns the touch by -mAngle about the center so that all hit boxes can be axis-aligned.
		// Example: angle pi/2, center (500,500), touch (500,600) becomes (600,500), the middle of
		// the right edge of a 200-wide sticker.
		float x = (float) (Math.cos(-mAngle) * (event.getX() - mCenterX)
				- Math.sin(-mAngle) * (event.getY() - mCenterY) + mCenterX);
		float y = (float) (Math.sin(-mAngle) * (event.getX() - mCenterX)
				+ Math.cos(-mAngle) * (event.getY() - mCenterY) + mCenterY);
		// While idle, a touch outside the rectangle grown by the large icon size deselects the
		// decoration and returns false, leaving the touch to others.
		if (mTouchMode == NONE
				&& !(x > mCenterX - mWidth / 2.0f - mIconSizeLarge
						&& x < mCenterX + mWidth / 2.0f + mIconSizeLarge
						&& y > mCenterY - mHeight / 2.0f - mIconSizeLarge && y < mCenterY
						+ mHeight / 2.0f + mIconSizeLarge)) {
			mSelected = false;
			mContext.requestRender();
			return false;
		}
		if (!mSelected) {
			mSelected = true;
			onSelected();
		}

		switch (event.getAction()) {
		// Hit boxes are tested in the order top-left, top-right (exit), bottom-left (rotate),
		// bottom-right, then body, so on a small sticker where boxes overlap the earlier one wins.
		// dx and dy record the finger offset from the grabbed corner.
		case MotionEvent.ACTION_DOWN:
			if ((x > mCenterX - mWidth / 2.0f
					- (mPerspectiveEnabled ? mIconSizeLarge : mIconSizeSmall)
					&& x < mCenterX - mWidth / 2.0f
							+ (mPerspectiveEnabled ? mIconSizeLarge
									: mIconSizeSmall) && y > mCenterY
					- mHeight / 2.0f
					- (mPerspectiveEnabled ? mIconSizeLarge : mIconSizeSmall) && y < mCenterY
					- mHeight / 2.0f
					+ (mPerspectiveEnabled ? mIconSizeLarge : mIconSizeSmall))) {
				dx = x - (mCenterX - mWidth / 2.0f);
				dy = y - (mCenterY - mHeight / 2.0f);
				if (mPerspectiveEnabled) {
					mTouchMode = PERSPECTIVE_PRESSED;
					Utils.insertEventSALog(Constants.STICKER_SCREEN_ID,
							Constants.STICKER_SCREEN_PERSPECTIVE_ID,
							Constants.STICKER_SCREEN_PERSPECTIVE_EVENT_NAME);
				} else
					mTouchMode = LEFT_RESIZE_PRESSED;
			} else if (x > mCenterX + mWidth / 2.0f - mIconSizeLarge
					&& x < mCenterX + mWidth / 2.0f + mIconSizeLarge

					&& y > mCenterY - mHeight / 2.0f - mIconSizeLarge
					&& y < mCenterY - mHeight / 2.0f + mIconSizeLarge) {

				dx = x - (mCenterX + mWidth / 2.0f);
				dy = y - (mCenterY - mHeight / 2.0f);
				mTouchMode = EXIT_PRESSED;
			} else if (x > mCenterX - mWidth / 2.0f - mIconSizeSmall
					&& x < mCenterX - mWidth / 2.0f + mIconSizeSmall
					&& y > mCenterY + mHeight / 2.0f - mIconSizeSmall
					&& y < mCenterY + mHeight / 2.0f + mIconSizeSmall) {
				dx = x - (mCenterX - mWidth / 2.0f);
				dy = y - (mCenterY + mHeight / 2.0f);
				Utils.insertEventSALog(Constants.STICKER_SCREEN_ID,
						Constants.STICKER_SCREEN_ROTATE_ID,
						Constants.STICKER_SCREEN_ROTATE_EVENT_NAME);
				mTouchMode = ROTATE_PRESSED;
			} else if (x > mCenterX + mWidth / 2.0f - mIconSizeSmall
					&& x < mCenterX + mWidth / 2.0f + mIconSizeSmall

					&& y > mCenterY + mHeight / 2.0f - mIconSizeSmall
					&& y < mCenterY + mHeight / 2.0f + mIconSizeSmall) {
				dx = x - (mCenterX + mWidth / 2.0f);
				dy = y - (mCenterY + mHeight / 2.0f);
				mTouchMode = RIGHT_RESIZE_PRESSED;
			} else if (mTouchMode == NONE) {
				mTouchMode = MOVING;
				dx = x - (mCenterX + mWidth / 2.0f);
				dy = y - (mCenterY + mHeight / 2.0f);
				touchDownX = event.getX();
				touchDownY = event.getY();
				initCenterX = mCenterX;
				initCenterY = mCenterY;

			}
			// Mosaic decorations honor only the exit control; every other press is dropped.
			if (mIsMosaic && mTouchMode != EXIT_PRESSED) {
				mTouchMode = NONE;
			}
			break;

		// Exit fires on release after a press on the exit control, wherever the finger is lifted.
		// Releasing the perspective control starts the animation into perspective mode.
		case MotionEvent.ACTION_UP:
			if (mTouchMode == EXIT_PRESSED) {
				onExitClicked();
			}
			if (mTouchMode == PERSPECTIVE_PRESSED) {
				setState(STATE_PERSPECTIVE);
			}
			mTouchMode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			switch (mTouchMode) {
			// The new angle is worked out from the raw finger position around the center, and the
			// new size from the implied corner. The scale is the smaller of the two axis ratios.
			// Example: center (500,500), size 200x100, implied corner (350,600) gives ratios 1.5
			// and 2, so the sticker becomes 300x150. Too small, too large or off-screen results
			// undo the change.
			case ROTATE_PRESSED: {
				tmpX = x - dx;
				tmpY = y - dy;

				float tmpAngle = mAngle;
				float tmpWidth = mWidth;
				float tmpHeight = mHeight;

				float angle1;
				if (event.getX() < mCenterX && event.getY() > mCenterY) {
					angle1 = (float) Math
							.atan((event.getY() - mCenterY)
									/ (mCenterX - event.getX()));
				} else if (event.getX() > mCenterX) {
					angle1 = (float) (Math.PI - Math.atan((event.getY() - mCenterY)
							/ (event.getX() - mCenterX)));

				} else {
					angle1 = (float) (3 * Math.PI / 2 + Math
							.atan((event.getX() - mCenterX)
									/ (event.getY() - mCenterY)));
				}
				if (angle1 < 0) {
					angle1 = (float) (Math.PI / 2 + angle1);
				}

				float initialAngle = (float) Math.atan(mHeight / mWidth);
				mAngle = initialAngle - angle1;

				float scaleFactorx = Math.max(0, (mCenterX - tmpX)
						/ (mWidth / 2.0f));
				float scaleFactory = Math.max(0, (tmpY - mCenterY)
						/ (mHeight / 2.0f));
				float scaleFactor = Math.min(scaleFactorx, scaleFactory);

				mWidth *= scaleFactor;
				mHeight *= scaleFactor;

				float minimumSizeRatioWidth = mWidth / this.mScreenRect.width();
				float minimumSizeRatioHeight = mHeight / this.mScreenRect.height();
				float defaultMinimumSize;
				if (mStickerType == 2) {
					defaultMinimumSize = MIN_SCALE_FACTOR_LABEL;
				} else {
					defaultMinimumSize = MIN_SCALE_FACTOR;
				}
				// Undoes only the size; the new angle stays.
				if (minimumSizeRatioWidth < defaultMinimumSize
						|| minimumSizeRatioHeight < defaultMinimumSize) {
					mWidth = tmpWidth;
					mHeight = tmpHeight;
				}

				// Receives the ratios computed before the minimum-size undo, so a result that was
				// too large is still caught.
				setlimitWidthHeight(minimumSizeRatioWidth,
						minimumSizeRatioHeight, tmpWidth, tmpHeight);

				// Under the 360 service a cover sticker is shrunk to fit. Any other sticker whose
				// center leaves the rect gets back its old angle and size.
				if (isCoverSticker && mSuperImpose.isSuperImpose360Service()) {
					resizeStickerIntoPreview();
				} else {
					if (!isInBounds()) {
						mAngle = tmpAngle;
						mWidth = tmpWidth;
						mHeight = tmpHeight;
					}
				}

				// For a 360 sticker with perspective off, the quad is not repositioned.
				updateNormalBuffer(mPerspectiveEnabled ? true : !is360Sticker);

			}
				break;

			case LEFT_RESIZE_PRESSED: {
				tmpX = x - dx;
				tmpY = y - dy;

				float tmpAngle = mAngle;
				float tmpWidth = mWidth;
				float tmpHeight = mHeight;

				float angle1;
				Matrix matrix = new Matrix();
				matrix.setTranslate(-mCenterX, -mCenterY);
				matrix.postRotate((float) (-(Math.PI - 2
						* Math.atan(mWidth / mHeight))
						* 180
						/ Math.PI));
				matrix.postTranslate(mCenterX, mCenterY);
				// transform changes the event in place, turning it about the center by -(pi -
				// 2·atan(w/h)), converted to degrees, before the same angle logic. For a square
				// that is -90 degrees.
				event.transform(matrix);
				if (event.getX() < mCenterX && event.getY() > mCenterY) {
					angle1 = (float) Math
							.atan((event.getY() - mCenterY)
									/ (mCenterX - event.getX()));
				} else if (event.getX() > mCenterX) {
					angle1 = (float) (Math.PI - Math.atan((event.getY() - mCenterY)
							/ (event.getX() - mCenterX)));

				} else {
					angle1 = (float) (3 * Math.PI / 2 + Math
							.atan((event.getX() - mCenterX)
									/ (event.getY() - mCenterY)));
				}
				if (angle1 < 0) {
					angle1 = (float) (Math.PI / 2 + angle1);
				}

				float initialAngle = (float) Math.atan(mHeight / mWidth);
				mAngle = initialAngle - angle1;

				float scaleFactorx = Math.max(0, (mCenterX - tmpX)
						/ (mWidth / 2.0f));
				// The top-left corner lies above the center, so the vertical ratio uses center
				// minus corner.
				float scaleFactory = Math.max(0, (mCenterY - tmpY)
						/ (mHeight / 2.0f));
				float scaleFactor = Math.min(scaleFactorx, scaleFactory);

				mWidth *= scaleFactor;
				mHeight *= scaleFactor;

				float minimumSizeRatioWidth = mWidth / this.mScreenRect.width();
				float minimumSizeRatioHeight = mHeight / this.mScreenRect.height();
				float defaultMinimumSize;
				if (mStickerType == 2) {
					defaultMinimumSize = MIN_SCALE_FACTOR_LABEL;
				} else {
					defaultMinimumSize = MIN_SCALE_FACTOR;
				}
				if (minimumSizeRatioWidth < defaultMinimumSize
						|| minimumSizeRatioHeight < defaultMinimumSize) {
					mWidth = tmpWidth;
					mHeight = tmpHeight;
				}

				setlimitWidthHeight(minimumSizeRatioWidth,
						minimumSizeRatioHeight, tmpWidth, tmpHeight);

				if (isCoverSticker && mSuperImpose.isSuperImpose360Service()) {
					resizeStickerIntoPreview();
				} else {
					if (!isInBounds()) {
						mAngle = tmpAngle;
						mWidth = tmpWidth;
						mHeight = tmpHeight;
					}
				}
				updateNormalBuffer(mPerspectiveEnabled ? true : !is360Sticker);
			}
				break;

			case RIGHT_RESIZE_PRESSED: {
				tmpX = x - dx;
				tmpY = y - dy;

				float tmpAngle = mAngle;
				float tmpWidth = mWidth;
				float tmpHeight = mHeight;

				float angle1;
				Matrix matrix = new Matrix();
				matrix.setTranslate(-mCenterX, -mCenterY);
				matrix.postRotate((float) ((Math.PI - 2 * Math.atan(mHeight
						/ mWidth))
						* 180 / Math.PI));
				matrix.postTranslate(mCenterX, mCenterY);
				// The turn is +(pi - 2·atan(h/w)), converted to degrees, and both ratios measure
				// from the center toward the bottom-right corner.
				event.transform(matrix);
				if (event.getX() < mCenterX && event.getY() > mCenterY) {
					angle1 = (float) Math
							.atan((event.getY() - mCenterY)
									/ (mCenterX - event.getX()));
				} else if (event.getX() > mCenterX) {
					angle1 = (float) (Math.PI - Math.atan((event.getY() - mCenterY)
							/ (event.getX() - mCenterX)));

				} else {
					angle1 = (float) (3 * Math.PI / 2 + Math
							.atan((event.getX() - mCenterX)
									/ (event.getY() - mCenterY)));
				}
				if (angle1 < 0) {
					angle1 = (float) (Math.PI / 2 + angle1);
				}

				float initialAngle = (float) Math.atan(mHeight / mWidth);
				mAngle = initialAngle - angle1;

				float scaleFactorx = Math.max(0, (tmpX - mCenterX)
						/ (mWidth / 2.0f));
				float scaleFactory = Math.max(0, (tmpY - mCenterY)
						/ (mHeight / 2.0f));
				float scaleFactor = Math.min(scaleFactorx, scaleFactory);

				mWidth *= scaleFactor;
				mHeight *= scaleFactor;

				float minimumSizeRatioWidth = mWidth / this.mScreenRect.width();
				float minimumSizeRatioHeight = mHeight / this.mScreenRect.height();
				float defaultMinimumSize;
				if (mStickerType == 2) {
					defaultMinimumSize = MIN_SCALE_FACTOR_LABEL;
				} else {
					defaultMinimumSize = MIN_SCALE_FACTOR;
				}
				if (minimumSizeRatioWidth < defaultMinimumSize
						|| minimumSizeRatioHeight < defaultMinimumSize) {
					mWidth = tmpWidth;
					mHeight = tmpHeight;
				}

				setlimitWidthHeight(minimumSizeRatioWidth,
						minimumSizeRatioHeight, tmpWidth, tmpHeight);

				if (isCoverSticker && mSuperImpose.isSuperImpose360Service()) {
					resizeStickerIntoPreview();
				} else {
					if (!isInBounds()) {
						mAngle = tmpAngle;
						mWidth = tmpWidth;
						mHeight = tmpHeight;
					}
				}

				updateNormalBuffer(mPerspectiveEnabled ? true : !is360Sticker);
			}
				break;

			case MOVING:

				float initialCenterX = mCenterX;
				float initialCenterY = mCenterY;

				// The total finger travel since the down event is added to the center saved then,
				// so rounding does not build up over many events.
				mCenterX = initCenterX + event.getX() - touchDownX;
				mCenterY = initCenterY + event.getY() - touchDownY;

				// For a cover sticker in the 360 viewer, the rotated corners' x and y extents are
				// compared with the screen rect. Going more than 50 px past an edge scrolls the
				// viewer that way. Crossing an edge at all keeps the old center on that axis.
				if (isCoverSticker && mSuperImpose.isSuperImpose360Service()
						&& mSuperImpose.getViewer360() != null) {
					float a = (float) (-mWidth / 2.0f * Math.cos(mAngle)
							- -mHeight / 2.0f * Math.sin(mAngle) + mCenterX);
					float b = (float) (-mWidth / 2.0f * Math.cos(mAngle)
							- mHeight / 2.0f * Math.sin(mAngle) + mCenterX);
					float c = (float) (mWidth / 2.0f * Math.cos(mAngle)
							- mHeight / 2.0f * Math.sin(mAngle) + mCenterX);
					float d = (float) (mWidth / 2.0f * Math.cos(mAngle)
							- -mHeight / 2.0f * Math.sin(mAngle) + mCenterX);
					float xMin = Math.min(Math.min(a, b), Math.min(c, d));
					float xMax = Math.max(Math.max(a, b), Math.max(c, d));

					if (xMin < this.mScreenRect.left - 50) {
						mSuperImpose.onView360Moving();
						mResetCover = true;
						mSuperImpose.getViewer360().leftScroll();
					} else {
						mSuperImpose.getViewer360().resetLeftScroll();
					}

					if (xMin < this.mScreenRect.left) {
						mCenterX = initialCenterX;
					}

					if (xMax > this.mScreenRect.right + 50) {
						mSuperImpose.onView360Moving();
						mResetCover = true;
						mSuperImpose.getViewer360().rightScroll();
					} else {
						mSuperImpose.getViewer360().resetRightScroll();
					}
					if (xMax > this.mScreenRect.right) {
						mCenterX = initialCenterX;
					}

					a = (float) (-mWidth / 2.0f * Math.sin(mAngle)
							+ -mHeight / 2.0f * Math.cos(mAngle) + mCenterY);
					b = (float) (-mWidth / 2.0f * Math.sin(mAngle)
							+ mHeight / 2.0f * Math.cos(mAngle) + mCenterY);
					c = (float) (mWidth / 2.0f * Math.sin(mAngle)
							+ mHeight / 2.0f * Math.cos(mAngle) + mCenterY);
					d = (float) (mWidth / 2.0f * Math.sin(mAngle)
							+ -mHeight / 2.0f * Math.cos(mAngle) + mCenterY);
					float yMin = Math.min(Math.min(a, b), Math.min(c, d));
					float yMax = Math.max(Math.max(a, b), Math.max(c, d));

					if (yMin < this.mScreenRect.top - 50) {
						mSuperImpose.onView360Moving();
						mResetCover = true;
						mSuperImpose.getViewer360().topScroll();
					} else {
						mSuperImpose.getViewer360().resetTopScroll();
					}
					if (yMin < this.mScreenRect.top) {
						mCenterY = initialCenterY;
					}

					if (yMax > this.mScreenRect.bottom + 50) {
						mSuperImpose.onView360Moving();
						mResetCover = true;
						mSuperImpose.getViewer360().bottomScroll();
					} else {
						mSuperImpose.getViewer360().resetBottomScroll();
					}
					if (yMax > this.mScreenRect.bottom) {
						mCenterY = initialCenterY;
					}
				} else {
					// Other stickers keep the old center only on an axis where the new center
					// would leave the rect.
					if (!isXinBound()) {
						mCenterX = initialCenterX;
					}
					if (!isYinBound()) {
						mCenterY = initialCenterY;
					}
				}
				updateNormalBuffer(mPerspectiveEnabled ? true : !is360Sticker);
				break;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			mTouchMode = NONE;
			break;

		}
		// Every event that reaches here is consumed and triggers a redraw.
		mContext.requestRender();
		return true;
	}

	/**
	 * Restores the given size when either ratio exceeds 3 or their product exceeds 1. Example:
	 * ratios 0.9 and 1.2 give 1.08, so the size is restored.
	 */
	private void setlimitWidthHeight(float minimumSizeRatioWidth,
									 float minimumSizeRatioHeight, float tmpWidth, float tmpHeight) {

		if (minimumSizeRatioWidth > MAX_WIDTH_SCALE_FACTOR
				|| minimumSizeRatioHeight > MAX_HEIGHT_SCALE_FACTOR
				|| minimumSizeRatioWidth * minimumSizeRatioHeight > 1.0f) {

			mWidth = tmpWidth;
			mHeight = tmpHeight;
		}

	}

	// ============================================================
	// Perspective Mode
	// ============================================================
	protected boolean onTouchPerspective(MotionEvent event) {
		// Works in image pixels for the body, but hit-tests handles with raw screen coordinates.
		float[] coords = getPointerCoords(event.getX(), event.getY());
		float x = event.getX();
		float y = event.getY();

		// The handles take part only when the decoration is already selected and no body drag is
		// running. A handle that owns the gesture keeps getting events through the touch handler
		// until the handler stops reporting a touch.
		if (!isPerspDragging && mSelected) {
			// Process touch on perspective points only if the main image is
			// already selected
			if (mTouchedView != null && mPerspectiveTouchHandler.isTouched()) {
				return mPerspectiveTouchHandler.onTouch(mTouchedView, event);
			}

			// Check if any of the four handles are touched
			if (mTopLeft != null && isTouchOnButton(mTopLeft.getBoundRect(), x, y)
					&& mTopLeft.isVisible()) {
				mTouchedView = mTopLeft;
				return mPerspectiveTouchHandler.onTouch(mTopLeft, event);
			}
			if (mTopRight != null && isTouchOnButton(mTopRight.getBoundRect(), x, y)
					&& mTopRight.isVisible()) {
				mTouchedView = mTopRight;
				return mPerspectiveTouchHandler.onTouch(mTopRight, event);
			}
			if (mBotLeft != null && isTouchOnButton(mBotLeft.getBoundRect(), x, y)
					&& mBotLeft.isVisible()) {
				mTouchedView = mBotLeft;
				return mPerspectiveTouchHandler.onTouch(mBotLeft, event);
			}
			if (mBotRight != null && isTouchOnButton(mBotRight.getBoundRect(), x, y)
					&& mBotRight.isVisible()) {
				mTouchedView = mBotRight;
				return mPerspectiveTouchHandler.onTouch(mBotRight, event);
			}
		}
		mTouchedView = null;

		Point[] pArray = { p1, p2, p3, p4 };
		// Body hits are tested against the quad itself, not its bounding box.
		if (liesInside(coords, pArray)) {
			boolean selectedInthisCall = false;
			// If the image is not already selected. Select it and wait for the
			// second touch
			if (!mSelected) {
				mSelected = true;
				selectedInthisCall = true;
				onSelected();
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				perspectiveTouchDownX = coords[0];
				perspectiveTouchDownY = coords[1];
				break;

			case MotionEvent.ACTION_MOVE:
				// Steps are measured from the previous event, in image pixels. The centroid is
				// used for the bounds test.
				float diffX = coords[0] - perspectiveTouchDownX;
				float diffY = coords[1] - perspectiveTouchDownY;
				float cX = (float) (this.p1.x + this.p2.x + this.p3.x + this.p4.x) / 4;
				float cY = (float) (this.p1.y + this.p2.y + this.p3.y + this.p4.y) / 4;

				// The move that comes in the same call as the selection is not applied, so the
				// first touch on an unselected sticker only selects it.
				if (!selectedInthisCall) {
					// For a cover sticker in the 360 viewer, the step is clamped so the quad's
					// bounding box stays within 0..background size on each axis, and the viewer
					// scrolls toward any edge that is hit.
					if (isCoverSticker && mSuperImpose.isSuperImpose360Service()
							&& mSuperImpose.getViewer360() != null) {
						float temp = (float) Math.min(
								Math.min(p1.x, p2.x),
								Math.min(p3.x, p4.x));
						float xx = temp;
						temp = (float) Math.max(
								Math.max(p1.x, p2.x),
								Math.max(p3.x, p4.x));
						float xMax = temp;
						if ((diffX + xx) < 0) {
							mSuperImpose.onView360Moving();
							mSuperImpose.getViewer360().leftScroll();
							mResetCover = true;
							diffX = -xx;
						} else {
							mSuperImpose.getViewer360().resetLeftScroll();
						}
						if ((diffX + xMax) > mBackgroundWidth) {
							mSuperImpose.onView360Moving();
							mSuperImpose.getViewer360().rightScroll();
							mResetCover = true;
							diffX = (float) mBackgroundWidth - xMax;
						} else {
							mSuperImpose.getViewer360().resetRightScroll();
						}

						temp = (float) Math.min(
								Math.min(p1.y, p2.y),
								Math.min(p3.y, p4.y));
						float yy = temp;
						temp = (float) Math.max(
								Math.max(p1.y, p2.y),
								Math.max(p3.y, p4.y));
						float yMax = temp;
						if ((diffY + yy) < 0) {
							mSuperImpose.onView360Moving();
							mSuperImpose.getViewer360().topScroll();
							mResetCover = true;
							diffY = -yy;
						} else {
							mSuperImpose.getViewer360().resetTopScroll();
						}
						if ((diffY + yMax) > mBackgroundHeight) {
							mSuperImpose.onView360Moving();
							mSuperImpose.getViewer360().bottomScroll();
							mResetCover = true;
							diffY = (float) mBackgroundHeight - yMax;
						} else {
							mSuperImpose.getViewer360().resetBottomScroll();
						}
					} else {
						// Other stickers drop the step on an axis where the centroid would leave
						// the background widened by half the extra fit size on each side. Example:
						// background width 600 and fit width 800 allow x from -100 to 700.
						if (!((diffX + cX) >= -(bitmapFitScreenWidth - mBackgroundWidth) / 2.0f && (diffX + cX) <= mBackgroundWidth
								+ (bitmapFitScreenWidth - mBackgroundWidth) / 2.0f)) {
							diffX = 0;
						}

						if (!((diffY + cY) >= -(bitmapFitScreenHeight - mBackgroundHeight) / 2.0f && (diffY + cY) <= mBackgroundHeight
								+ (bitmapFitScreenHeight - mBackgroundHeight) / 2.0f)) {
							diffY = 0;
						}
					}
					// Steps are cut to whole pixels, and the fraction is not carried over because
					// the reference point is reset below.
					updateCornerImageCords((int) diffX, (int) diffY);
					updateCornerUIButtons();
				}
				perspectiveTouchDownX = coords[0];
				perspectiveTouchDownY = coords[1];
				isPerspDragging = true;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isPerspDragging = false;
				break;
			}
			((Activity) mContext.getAppContext()).runOnUiThread(new Runnable() {
				public void run() {
					mContext.requestRender();
				}
			});

			return true;
		} else { // On touch outside the sticker
			// A touch outside the quad returns false, so another decoration can take it.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mSingleTapTouchDownStart = System.currentTimeMillis();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (System.currentTimeMillis() - mSingleTapTouchDownStart <= SINGLE_TAP_UP_DURATION
						&& mSelected) {
					setState(STATE_NORMAL);
				} else {
					mSelected = false; // Deselect unless it was a quick tap
				}
				mContext.requestRender();
				break;
			}
			isPerspDragging = false;
			return false;
		}

	}

	/**
	 * The box is 2 x mIconSizeLarge on each side around the handle's center, larger than the
	 * handle drawn at mIconSizeSmall; a large size of 60 gives a 120-pixel square.
	 */
	public boolean isTouchOnButton(RectF r, float x, float y) {
		float centerX = r.centerX();
		float centerY = r.centerY();
		boolean res = (x >= (centerX - mIconSizeLarge)
				&& x <= (centerX + mIconSizeLarge) && y >= (centerY - mIconSizeLarge) && y <= (centerY + mIconSizeLarge));

		return res;
	}

	// ====================================================================
	// Gesture detection. This is used to detect taps on editable text
	// ====================================================================
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	public void setDecorationItem(DecorationItem decorationItem) {
		mDecorationItem = decorationItem;
	}


	/**
	 * Acts only on stickers with editable text. Taps on the four corner controls are ignored, then
	 * the first text region containing the tap is chosen. A date sticker opens the date picker.
	 * Other text opens the text edit activity with the current string, and its result arrives
	 * under REQUEST_WATER_MARK_EDIT_STRING. Returns true when there is no editable text.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mEditTextInfos != null) {
			if (mHighlightTextThread != null) {
				mHighlightTextThread.stopHighLight();
			}
			int selected = -1;
			boolean isTouchOnEditText = true;
			// Convert the touch point into the unrotated sticker coordinates
			float x = (float) (Math.cos(-mAngle) * (e.getX() - mCenterX)
					- Math.sin(-mAngle) * (e.getY() - mCenterY) + mCenterX);
			float y = (float) (Math.sin(-mAngle) * (e.getX() - mCenterX)
					+ Math.cos(-mAngle) * (e.getY() - mCenterY) + mCenterY);
			// The control boxes here use the small size at top-left and bottom-right and the large
			// size at the other two corners.
			if (x > mCenterX - mWidth / 2.0f - mIconSizeSmall
					&& x < mCenterX - mWidth / 2.0f + mIconSizeSmall

					&& y > mCenterY - mHeight / 2.0f - mIconSizeSmall
					&& y < mCenterY - mHeight / 2.0f + mIconSizeSmall) {
				isTouchOnEditText = false;
			} else if (x > mCenterX + mWidth / 2.0f - mIconSizeLarge
					&& x < mCenterX + mWidth / 2.0f + mIconSizeLarge

					&& y > mCenterY - mHeight / 2.0f - mIconSizeLarge
					&& y < mCenterY - mHeight / 2.0f + mIconSizeLarge) {
				isTouchOnEditText = false;
			} else if (x > mCenterX - mWidth / 2.0f - mIconSizeLarge
					&& x < mCenterX - mWidth / 2.0f + mIconSizeLarge

					&& y > mCenterY + mHeight / 2.0f - mIconSizeLarge
					&& y < mCenterY + mHeight / 2.0f + mIconSizeLarge) {
				isTouchOnEditText = false;
			} else if (x > mCenterX + mWidth / 2.0f - mIconSizeSmall
					&& x < mCenterX + mWidth / 2.0f + mIconSizeSmall

					&& y > mCenterY + mHeight / 2.0f - mIconSizeSmall
					&& y < mCenterY + mHeight / 2.0f + mIconSizeSmall) {
				isTouchOnEditText = false;
			}

			if (!isTouchOnEditText) {
				return false;
			}

			for (int i = 0; i < mEditTextInfos.size(); i++) {
				// A copy is scaled, so the stored info keeps its own resolution.
				EditTextInfo info = new EditTextInfo(mEditTextInfos.get(i));
				info.updateAsPerBMPResolution(mImageWidth, mImageHeight);
				if (info == null)
					continue;
				// Maps each text region from image pixels to the unrotated sticker on screen.
				// Example: a 400x200 image shown 800x400 around (500,500) puts a region whose left
				// is 100 at screen x 100 + 100·2 = 300.
				float left = (mCenterX - mWidth / 2.0f) + info.getLeft() * mWidth
						/ mImageWidth;
				float top = (mCenterY - mHeight / 2.0f) + info.getTop() * mHeight
						/ mImageHeight;
				float right = left + info.getWidth() * mWidth / mImageWidth;
				float bottom = top + info.getHeight() * mHeight / mImageHeight;

				if (x >= left && x <= right && y >= top && y <= bottom) {
					selected = i;
					break;
				}
			}
			if (selected == -1) {
				return false;
			}
			mSelectedEditText = selected;
			int resId = 0;

			// The resource id comes either straight from the item or from the StickerItem's
			// resource name through SuperImpose.
			if (mDecorationItem.getResId() instanceof Integer) {
				resId = (Integer) mDecorationItem.getResId();
			} else if (mDecorationItem.getResId() instanceof StickerItem) {
				String itemRes = ((StickerItem) mDecorationItem.getResId())
						.getItemRes();

				resId = mSuperImpose.getOrignalResToDecode(itemRes);
			}

			// These two presets never open an editor on tap.
			if (resId == R.drawable.preset_05 || resId == R.drawable.preset_05_longtext) {
				return false;
			}

			if (mDecorationItem.isDateSticker()
					&& !(resId == R.drawable.preset_05 || resId == R.drawable.preset_05_longtext)) {
				// The shared flag is cleared before the dialog is shown, so repeat taps open
				// nothing until it is set true again.
				if (Utils.isDateFragmentClickable) {
					Utils.isDateFragmentClickable = false;
					DialogFragment newFragment = new DatePickerFragment(this,
							mDecorationItem, mContext.getAppContext());
					newFragment.show(((Activity) mContext.getAppContext())
							.getFragmentManager(), "date picker");
				}
			} else {
				Intent mintent = new Intent(
						"com.sec.android.mimage.photoretouching.WaterMarkTextEditActivity");
				Bundle extras = new Bundle();
				extras.putString("prevString",
						mEditTextInfos.get(selected).getCurrentString());
				mintent.putExtras(extras);

				((Activity) mContext.getContext()).startActivityForResult(
						mintent, Constants.REQUEST_WATER_MARK_EDIT_STRING);
			}

		}
		return true;
	}

	public SuperImpose getSuperImpose() {
		return mSuperImpose;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		return false;
	}

	/**
	 * Always turns perspective off, even for null. For a non-null list, it draws every text onto a
	 * bitmap made from mOriginalData and copies the result into mPreviewBuffer, which must hold
	 * mImageWidth x mImageHeight pixels. mLoaded is cleared to mark the preview for loading again.
	 * Highlighting is skipped for date and preset_05 stickers.
	 */
	public void setEditableTextInfos(ArrayList<EditTextInfo> editTextInfos) {
		// do not allow perspective for text stickers
		mPerspectiveEnabled = false;
		mEditTextInfos = editTextInfos;
		if (mEditTextInfos != null) {
			Bitmap tmp = Bitmap.createBitmap(mImageWidth, mImageHeight,
					Bitmap.Config.ARGB_8888);

			tmp.setPixels(mOriginalData, 0, mImageWidth, 0, 0, mImageWidth,
					mImageHeight);

			for (EditTextInfo info : mEditTextInfos) {
				EditTextInfo info2 = new EditTextInfo(info);
				info2.updateAsPerBMPResolution(tmp);
				EditableStickerUtil.updateStickerWithText(
						mContext.getAppContext(), info2, tmp);
			}
			tmp.getPixels(mPreviewBuffer, 0, mImageWidth, 0, 0, mImageWidth,
					mImageHeight);
			tmp.recycle();
			if (!isPresetHighlightSticker()) {
				updateAndShowHighlight();
			}
			mLoaded = false;
		}
	}

	/**
	 * Reads the current decoration item from SuperImpose, not mDecorationItem, and reports true
	 * for date stickers and the two preset_05 resources.
	 */
	private boolean isPresetHighlightSticker() {
		boolean isPresetHighlightSticker = false;
		int resId = 0;
		if (mSuperImpose.getCurrentDecItem() != null) {
			if (mSuperImpose.getCurrentDecItem().getResId() instanceof Integer) {
				resId = (Integer) mSuperImpose.getCurrentDecItem().getResId();
			} else if (mSuperImpose.getCurrentDecItem().getResId() instanceof StickerItem) {
				String itemRes = ((StickerItem) mSuperImpose.getCurrentDecItem()
						.getResId()).getItemRes();

				resId = mSuperImpose.getOrignalResToDecode(itemRes);
			}

			if (mSuperImpose.getCurrentDecItem().isDateSticker()
					|| (resId == R.drawable.preset_05 || resId == R.drawable.preset_05_longtext)) {
				isPresetHighlightSticker = true;
			}
		}
		return isPresetHighlightSticker;
	}

	/**
	 * Only works when this object is a GLSuperImpose, because of the cast. The displayed scale is
	 * kept: with mWidth 300 over a 600-wide preview the scale is 0.5, so an 800x400 source shows
	 * at 400x200. The same pixel array becomes both the preview and the original buffer.
	 */
	public void updateTextBitmap(Bitmap source) {
		ImageData imageData = getImageData();
		int[] buffer = new int[source.getWidth() * source.getHeight()];
		Log.i(TAG, "new buffer : " + buffer.hashCode());
		source.getPixels(buffer, 0, source.getWidth(), 0, 0, source.getWidth(),
				source.getHeight());

		((GLSuperImpose) this).setPreviewData(buffer, source.getWidth(),
				source.getHeight());
		float scale = mWidth / imageData.getPreviewWidth();
		this.mWidth = (int) (scale * (float) source.getWidth());
		this.mHeight = (int) (scale * (float) source.getHeight());
		imageData.setPreviewBuffer(buffer, source.getWidth(),
				source.getHeight(), false);
		imageData.setOriginalBuffer(buffer, source.getWidth(),
				source.getHeight());
		onSurfaceChanged();
	}

	/**
	 * Stores the edited string on the tapped region and draws the text again on the original
	 * pixels. When the decoration's resource resolves, it redraws on a freshly decoded copy of
	 * that resource instead. That copy takes entries from array in order for as many regions as
	 * the array covers. The result is copied into mPreviewBuffer at mImageWidth x mImageHeight, so
	 * the bitmap must be at least that size.
	 */
	public void updateEditableString(String string, String[] array) {
		if (mEditTextInfos != null && mEditTextInfos.size() > mSelectedEditText) {
			if (mSelectedEditText != -1) {
				EditTextInfo selectedEdtTxtInfo = mEditTextInfos
						.get(mSelectedEditText);
				selectedEdtTxtInfo.setCurrentString(string);
				Bitmap tmp = Bitmap.createBitmap(mImageWidth, mImageHeight,
						Bitmap.Config.ARGB_8888);
				tmp.setPixels(mOriginalData, 0, mImageWidth, 0, 0, mImageWidth,
						mImageHeight);

				for (EditTextInfo info : mEditTextInfos) {
					EditTextInfo info2 = new EditTextInfo(info);
					info2.updateAsPerBMPResolution(tmp);
					EditableStickerUtil.updateStickerWithText(
							mContext.getAppContext(), info2, tmp);
				}

				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inMutable = true;
				int resId = -1;
				if (mDecorationItem.getResId() != null) {
					if (mDecorationItem.getResId() instanceof Integer) {
						resId = (Integer) mDecorationItem.getResId();
					} else if (mDecorationItem.getResId() instanceof StickerItem) {
						String itemRes = ((StickerItem) mDecorationItem
								.getResId()).getItemRes();

						resId = mSuperImpose.getOrignalResToDecode(itemRes);
					}

					if (resId != -1) {
						Bitmap background;
						// Ids 1, 2 and 3 go through Utils.getCustomBitmap instead of resource
						// decoding.
						if (resId == 1 || resId == 2 || resId == 3) {
							background = Utils.getCustomBitmap(resId);
						} else {
							background = BitmapFactory.decodeResource(
									mContext.getResources(), resId, options);
						}
						int k = 0;
						for (EditTextInfo info : mEditTextInfos) {
							EditTextInfo info2 = new EditTextInfo(info);
							if (array != null && array.length > k) {
								info2.setCurrentString(array[k]);
								k++;
							}
							info2.updateAsPerBMPResolution(background);
							EditableStickerUtil.updateStickerWithText(
									mContext.getAppContext(), info2, background);
						}
						tmp = background;
					}
				}

				tmp.getPixels(mPreviewBuffer, 0, mImageWidth, 0, 0, mImageWidth,
						mImageHeight);
				tmp.recycle();
				// Clears the tap selection and marks the preview for loading again.
				mSelectedEditText = -1;
				mLoaded = false;
				mContext.requestRender();

			}
		}
	}

	/**
	 * Builds the highlight geometry before the thread starts. With 250 ms and 3 blinks, the text
	 * blinks on and off three times over about 1.5 seconds.
	 */
	public void updateAndShowHighlight() {
		updateHighLightBuffer();
		mHighlightTextThread = new HighlightTextThread(250, 3);
		mHighlightTextThread.start();
	}

	/**
	 * Toggles showHighLight and asks for a frame after each change. The outer loop makes at most
	 * one pass because it sets stopThread at the end. stopHighLight is read only at the top of
	 * that loop. An interrupted sleep is logged and the blinking goes on.
	 */
	class HighlightTextThread extends Thread {

		private volatile boolean stopThread = false;
		public volatile boolean showHighLight = false;
		private int mNumBlinks = 0;
		private int EditableAreaRenderDelay = 0;

		public HighlightTextThread(int frameDelay, int numBlinks) {
			mNumBlinks = numBlinks;
			showHighLight = true;
			EditableAreaRenderDelay = frameDelay;
		}

		public void stopHighLight() {
			stopThread = true;
		}

		@Override
		public void run() {
			while (!stopThread) {
				for (int i = 0; i < mNumBlinks; i++) {
					showHighLight = true;
					((Activity) mContext.getAppContext())
							.runOnUiThread(new Runnable() {
								public void run() {
									mContext.requestRender();
								}
							});
					try {
						Thread.sleep(EditableAreaRenderDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					showHighLight = false;

					((Activity) mContext.getAppContext())
							.runOnUiThread(new Runnable() {
								public void run() {
									mContext.requestRender();
								}
							});
					try {
						Thread.sleep(EditableAreaRenderDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				stopThread = true; // Stop once all blinks are done
			}
		}
	}

	/**
	 * Writes one 12-float quad per text region, rotated with the sticker. Each region's center is
	 * found in image pixels, then turned into a screen offset from the sticker center.
	 */
	private void updateHighLightBuffer() {
		mEditTextHighlightBuffer = ByteBuffer
				.allocateDirect(12 * mEditTextInfos.size() * BYTES_PER_FLOAT)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		for (EditTextInfo info : mEditTextInfos) {
			EditTextInfo info2 = new EditTextInfo(info);
			info2.updateAsPerBMPResolution(mImageWidth, mImageHeight);
			// First convert bitmap relative coordinates to perspective
			// coordinates
			float w = info2.getWidth() * mWidth / mImageWidth;
			float h = info2.getHeight() * mHeight / mImageHeight;
			float percentX = (info2.getWidth() + 2 * info2.getLeft()) / 2.0f;
			float percentY = (info2.getHeight() + 2 * info2.getTop()) / 2.0f;
			percentX = percentX * mWidth / mImageWidth - mWidth / 2.0f;
			percentY = percentY * mHeight / mImageHeight - mHeight / 2.0f;

			// Clip the highlight to the sticker bounds
			if (mCenterY + percentY + h / 2.0f > mCenterY + mHeight / 2.0f) {
				float onBound1 = mCenterY + percentY - h / 2.0f;
				float onBound2 = mCenterY + mHeight / 2.0f;
				float inBound = (onBound1 + onBound2) / 2.0f;
				float newHeight = 2.0f * (onBound2 - inBound);
				percentY = inBound - mCenterY;
				h = newHeight;
			}
			if (mCenterY + percentY - h / 2.0f < mCenterY - mHeight / 2.0f) {
				float onBound1 = mCenterY + percentY + h / 2.0f;
				float onBound2 = mCenterY - mHeight / 2.0f;
				float inBound = (onBound1 + onBound2) / 2.0f;
				float newHeight = 2.0f * (onBound2 - inBound);
				percentY = inBound - mCenterY;
				h = newHeight;
			}
			if (mCenterX + percentX + w / 2.0f > mCenterX + mWidth / 2.0f) {
				float onBound1 = mCenterX + percentX - w / 2.0f;
				float onBound2 = mCenterX + mWidth / 2.0f;
				float inBound = (onBound1 + onBound2) / 2.0f;
				float newWidth = 2.0f * (onBound2 - inBound);
				percentX = inBound - mCenterX;
				w = newWidth;
			}
			if (mCenterX + percentX - w / 2.0f < mCenterX - mWidth / 2.0f) {
				float onBound1 = mCenterX + percentX + w / 2.0f;
				float onBound2 = mCenterX - mWidth / 2.0f;
				float inBound = (onBound1 + onBound2) / 2.0f;
				float newWidth = 2.0f * (onBound2 - inBound);
				percentX = inBound - mCenterX;
				w = newWidth;
			}

			// The clipped offset is rotated by mAngle about the sticker center, so the highlight
			// turns with the sticker.
			float[] tmp = com.sec.android.mimage.photoretouching.lpe.gl.util.GLUtil
					.getNormalizedCoordinates(
							(float) (percentX * Math.cos(mAngle)
									- percentY * Math.sin(mAngle) + mCenterX),
							(float) (percentX * Math.sin(mAngle)
									+ percentY * Math.cos(mAngle) + mCenterY),
							w, h, mAngle, mContext.getScreenWidth(),
							mContext.getScreenHeight(), true);
			mEditTextHighlightBuffer.put(tmp);
		}

		mEditTextHighlightBuffer.position(0);
	}

	/**
	 * Works in double, but each value passes through float casts, so the precision is that of
	 * float.
	 */
	public float[] getPerspectiveBoundingRectScreenCoord() {
		double[] point1 = getInversePointerCoordsDouble(this.p1);
		double[] point2 = getInversePointerCoordsDouble(this.p2);
		double[] point3 = getInversePointerCoordsDouble(this.p3);
		double[] point4 = getInversePointerCoordsDouble(this.p4);
		float xMin = (float) Math.min(Math.min(point1[0], point2[0]),
				Math.min(point3[0], point4[0]));
		float yMin = (float) Math.min(Math.min(point1[1], point2[1]),
				Math.min(point3[1], point4[1]));
		float xMax = (float) Math.max(Math.max(point1[0], point2[0]),
				Math.max(point3[0], point4[0]));
		float yMax = (float) Math.max(Math.max(point1[1], point2[1]),
				Math.max(point3[1], point4[1]));
		return new float[] { xMin, yMin, xMax - xMin, yMax - yMin,
				(xMax + xMin) / 2, (yMax + yMin) / 2 }; // x, y, w, h, centerX,
		// centerY
	}

	/**
	 * Same layout, but in image pixels straight from p1..p4.
	 */
	public float[] getPerspectiveBoundingRect() {
		float xMin = (float) Math.min(Math.min(p1.x, p2.x),
				Math.min(p3.x, p4.x));
		float yMin = (float) Math.min(Math.min(p1.y, p2.y),
				Math.min(p3.y, p4.y));
		float xMax = (float) Math.max(Math.max(p1.x, p2.x),
				Math.max(p3.x, p4.x));
		float yMax = (float) Math.max(Math.max(p1.y, p2.y),
				Math.max(p3.y, p4.y));
		return new float[] { xMin, yMin, xMax - xMin, yMax - yMin,
				(xMax + xMin) / 2, (yMax + yMin) / 2 }; // x, y, w, h, centerX,
		// centerY
	}

	public float[] getPerspectiveBoundingRect(Point a, Point b, Point c,
											  Point d) {
		float xMin = (float) Math.min(Math.min(a.x, b.x),
				Math.min(c.x, d.x));
		float yMin = (float) Math.min(Math.min(a.y, b.y),
				Math.min(c.y, d.y));
		float xMax = (float) Math.max(Math.max(a.x, b.x),
				Math.max(c.x, d.x));
		float yMax = (float) Math.max(Math.max(a.y, b.y),
				Math.max(c.y, d.y));
		return new float[] { xMin, yMin, xMax - xMin, yMax - yMin,
				(xMax + xMin) / 2, (yMax + yMin) / 2 }; // x, y, w, h, centerX,
		// centerY
	}

	/**
	 * Axis-aligned box of the rotated rectangle. Example: 200x100 turned 90 degrees about
	 * (500,500) spans x 450..550 and y 400..600.
	 */
	public float[] getNormalBoundingRect() {
		float xMin = getMinX();
		float xMax = getMaxX();
		float yMin = getMinY();
		float yMax = getMaxY();
		return new float[] { xMin, yMin, xMax - xMin, yMax - yMin,
				(xMax + xMin) / 2, (yMax + yMin) / 2 }; // x, y, w, h, centerX,
		// centerY
	}

	public float getMinX() {
		float xMin = (float) Math.min(
				Math.min(
						-mWidth / 2.0f * Math.cos(mAngle) - -mHeight / 2.0f
								* Math.sin(mAngle) + mCenterX,
						-mWidth / 2.0f * Math.cos(mAngle) - mHeight / 2.0f
								* Math.sin(mAngle) + mCenterX),
				Math.min(
						mWidth / 2.0f * Math.cos(mAngle) - mHeight / 2.0f
								* Math.sin(mAngle) + mCenterX,
						mWidth / 2.0f * Math.cos(mAngle) - -mHeight / 2.0f
								* Math.sin(mAngle) + mCenterX));
		return xMin;
	}

	public float getMaxX() {
		float xMax = (float) Math.max(
				Math.max(
						-mWidth / 2.0f * Math.cos(mAngle) - -mHeight / 2.0f
								* Math.sin(mAngle) + mCenterX,
						-mWidth / 2.0f * Math.cos(mAngle) - mHeight / 2.0f
								* Math.sin(mAngle) + mCenterX),
				Math.max(
						mWidth / 2.0f * Math.cos(mAngle) - mHeight / 2.0f
								* Math.sin(mAngle) + mCenterX,
						mWidth / 2.0f * Math.cos(mAngle) - -mHeight / 2.0f
								* Math.sin(mAngle) + mCenterX));
		return xMax;
	}

	public float getMinY() {
		float yMin = (float) Math.min(
				Math.min(
						-mWidth / 2.0f * Math.sin(mAngle) + -mHeight / 2.0f
								* Math.cos(mAngle) + mCenterY,
						-mWidth / 2.0f * Math.sin(mAngle) + mHeight / 2.0f
								* Math.cos(mAngle) + mCenterY),
				Math.min(
						mWidth / 2.0f * Math.sin(mAngle) + mHeight / 2.0f
								* Math.cos(mAngle) + mCenterY,
						mWidth / 2.0f * Math.sin(mAngle) + -mHeight / 2.0f
								* Math.cos(mAngle) + mCenterY));
		return yMin;
	}

	public float getMaxY() {
		float yMax = (float) Math.max(
				Math.max(
						-mWidth / 2.0f * Math.sin(mAngle) + -mHeight / 2.0f
								* Math.cos(mAngle) + mCenterY,
						-mWidth / 2.0f * Math.sin(mAngle) + mHeight / 2.0f
								* Math.cos(mAngle) + mCenterY),
				Math.max(
						mWidth / 2.0f * Math.sin(mAngle) + mHeight / 2.0f
								* Math.cos(mAngle) + mCenterY,
						mWidth / 2.0f * Math.sin(mAngle) + -mHeight / 2.0f
								* Math.cos(mAngle) + mCenterY));
		return yMax;
	}

	/**
	 * Converts a screen point to background-image pixels, with the image fitted and centered and
	 * bands on two sides. The band width is (screen extent − fitted extent) / 2 cut to an int.
	 * Example: screen 2000x1000 and image 1000x1000 give bands of 500, so x 1000 maps to 500.
	 * Points inside a band are extended linearly, giving values below 0 or above the image size,
	 * not clamped.
	 */
	public final float[] getPointerCoords(float x, float y) {

		float surface_aspect_ratio = (float) mScreenWidth / (float) mScreenHeight;
		float image_aspect_ratio = (float) mBackgroundWidth
				/ (float) mBackgroundHeight;
		float offsetX;
		float[] coords;
		if (surface_aspect_ratio > image_aspect_ratio) {
			coords = new float[] { (float) -1, (float) -1 };
			int offset = (int) (mScreenWidth - (mScreenHeight * image_aspect_ratio));
			offsetX = offset /= 2;
			if (x >= offsetX && x <= mScreenWidth - offsetX)
			{
				coords[0] = (float) ((x - offsetX)
						/ (mScreenWidth - offsetX * 2) * mBackgroundWidth + 0);
				coords[1] = (float) (y / mScreenHeight * mBackgroundHeight + 0);
			} else if (x < offsetX)
			{
				coords[0] = -(float) ((offsetX - x)
						/ (mScreenWidth - offsetX * 2) * mBackgroundWidth + 0);
				coords[1] = (float) (y / mScreenHeight * mBackgroundHeight + 0);
			} else {
				coords[0] = (float) mBackgroundWidth
						+ (float) ((x - (mScreenWidth - offsetX))
						/ (mScreenWidth - offsetX * 2) * mBackgroundWidth + 0);
				coords[1] = (float) (y / mScreenHeight * mBackgroundHeight + 0);
			}
		} else if (surface_aspect_ratio == image_aspect_ratio) {
			coords = new float[] { -1, -1 };
			coords[0] = (float) (x / mScreenWidth * mBackgroundWidth + 0);
			coords[1] = (float) (y / mScreenHeight * mBackgroundHeight + 0);
		} else {
			coords = new float[] { -1, -1 };
			int offset = (int) (mScreenHeight - (mScreenWidth / image_aspect_ratio));
			offsetX = offset /= 2;
			if (y >= offsetX && y <= mScreenHeight - offsetX)
			{
				coords[0] = (float) (x / mScreenWidth * mBackgroundWidth + 0);
				coords[1] = (float) ((y - offsetX)
						/ (mScreenHeight - offsetX * 2) * mBackgroundHeight + 0);
			} else if (y < offsetX) {
				coords[0] = (float) (x / mScreenWidth * mBackgroundWidth + 0);
				coords[1] = -(float) ((offsetX - y)
						/ (mScreenHeight - offsetX * 2) * mBackgroundHeight + 0);
			} else {
				coords[0] = (float) (x / mScreenWidth * mBackgroundWidth + 0);
				coords[1] = (float) mBackgroundHeight
						+ (float) ((y - (mScreenHeight - offsetX))
						/ (mScreenHeight - offsetX * 2) * mBackgroundHeight + 0);
			}
		}

		return coords;
	}

	/**
	 * Centers a square of the small icon size on each corner's screen position. Each term is cast
	 * to int separately, so a size of 45 gives an offset of 22.
	 */
	public void updateCornerUIButtons() {
		float[] coords = this.getInversePointerCoords(p1);
		mTopLeft.setSize((int) coords[0] - (int) mIconSizeSmall / 2,
				(int) coords[1] - (int) mIconSizeSmall / 2,
				(int) mIconSizeSmall, (int) mIconSizeSmall);
		coords = this.getInversePointerCoords(p2);
		mTopRight.setSize((int) coords[0] - (int) mIconSizeSmall / 2,
				(int) coords[1] - (int) mIconSizeSmall / 2,
				(int) mIconSizeSmall, (int) mIconSizeSmall);
		coords = this.getInversePointerCoords(p3);
		mBotLeft.setSize((int) coords[0] - (int) mIconSizeSmall / 2,
				(int) coords[1] - (int) mIconSizeSmall / 2,
				(int) mIconSizeSmall, (int) mIconSizeSmall);
		coords = this.getInversePointerCoords(p4);
		mBotRight.setSize((int) coords[0] - (int) mIconSizeSmall / 2,
				(int) coords[1] - (int) mIconSizeSmall / 2,
				(int) mIconSizeSmall, (int) mIconSizeSmall);
	}

	// Used during animation
	public void updateCornerUIButtons(float b1x, float b1y, float b2x,
									  float b2y, float b3x, float b3y, float b4x, float b4y) {

		// Same placement as the no-argument version, but from screen positions supplied by the
		// animation.
		mTopLeft.setSize((int) b1x - (int) mIconSizeSmall / 2, (int) b1y
						- (int) mIconSizeSmall / 2,
				(int) mIconSizeSmall, (int) mIconSizeSmall);
		mTopRight.setSize((int) b2x - (int) mIconSizeSmall / 2, (int) b2y
						- (int) mIconSizeSmall / 2,
				(int) mIconSizeSmall, (int) mIconSizeSmall);
		mBotLeft.setSize((int) b3x - (int) mIconSizeSmall / 2, (int) b3y
						- (int) mIconSizeSmall / 2,
				(int) mIconSizeSmall, (int) mIconSizeSmall);
		mBotRight.setSize((int) b4x - (int) mIconSizeSmall / 2, (int) b4y
						- (int) mIconSizeSmall / 2,
				(int) mIconSizeSmall, (int) mIconSizeSmall);
	}

	/**
	 * Moves all four corners by the same image-pixel step, then updates the centroid and rebuilds
	 * the perspective buffers.
	 */
	public void updateCornerImageCords(float diffX, float diffY) {
		p1.x =p1.x + diffX;
		p1.y=p1.y + diffY;

		p2.x=p2.x + diffX;
		p2.y=p2.y + diffY;

		p3.x=p3.x + diffX;
		p3.y=p3.y + diffY;

		p4.x=p4.x + diffX;
		p4.y=p4.y + diffY;

		updateCentrePointImageCords();
	}

	/**
	 * Every corner change passes through here, which keeps p5 and the perspective buffers in step
	 * with the corners.
	 */
	public void updateCentrePointImageCords() {
		p5.x = (p1.x + p2.x + p3.x + p4.x) / 4;
		p5.y = (p1.y + p2.y + p3.y + p4.y) / 4;

		updatePerspectiveBuffer();
	}

	/**
	 * Same handle placement as updateCornerUIButtons, but the half-size is taken off in float
	 * before the int cast.
	 */
	public void showRectMiddle() {
		// converting the normal images again to pointer coordinates

		float[] b1cords, b2cords, b3cords, b4cords, centrecords;

		b1cords = this.getInversePointerCoords(p1);
		b2cords = this.getInversePointerCoords(p2);
		b3cords = this.getInversePointerCoords(p3);
		b4cords = this.getInversePointerCoords(p4);
		centrecords = this.getInversePointerCoords(p5);

		b1cords[0] = b1cords[0] - mIconSizeSmall / 2;
		b2cords[0] = b2cords[0] - mIconSizeSmall / 2;
		b3cords[0] = b3cords[0] - mIconSizeSmall / 2;
		b4cords[0] = b4cords[0] - mIconSizeSmall / 2;
		centrecords[0] = centrecords[0] - mIconSizeSmall / 2;

		b1cords[1] = b1cords[1] - mIconSizeSmall / 2;
		b2cords[1] = b2cords[1] - mIconSizeSmall / 2;
		b3cords[1] = b3cords[1] - mIconSizeSmall / 2;
		b4cords[1] = b4cords[1] - mIconSizeSmall / 2;
		centrecords[1] = centrecords[1] - mIconSizeSmall / 2;

		mTopLeft.setSize((int) b1cords[0], (int) b1cords[1],
				(int) mIconSizeSmall, (int) mIconSizeSmall);
		mTopRight.setSize((int) b2cords[0], (int) b2cords[1],
				(int) mIconSizeSmall, (int) mIconSizeSmall);
		mBotLeft.setSize((int) b3cords[0], (int) b3cords[1],
				(int) mIconSizeSmall, (int) mIconSizeSmall);
		mBotRight.setSize((int) b4cords[0], (int) b4cords[1],
				(int) mIconSizeSmall, (int) mIconSizeSmall);
	}

	/**
	 * Inverse of getPointerCoords, from image pixels to screen. With the 2000x1000 screen and
	 * 1000x1000 image, x 500 maps to 500 + 500/1000·1000 = 1000, so a round trip returns the
	 * point.
	 */
	public final float[] getInversePointerCoords(Point p) {

		float surface_aspect_ratio = (float) mScreenWidth / (float) mScreenHeight;
		float image_aspect_ratio = mBackgroundWidth / mBackgroundHeight;
		float offsetX;
		float[] coords;
		if (surface_aspect_ratio > image_aspect_ratio) {
			// black band LEFT and RIGHT
			int offset = (int) (mScreenWidth - mScreenHeight * image_aspect_ratio);
			offsetX = offset /= 2;
			coords = new float[] { (float) p.x, (float) p.y };
			coords[0] = (float) (offsetX + p.x / mBackgroundWidth
					* (mScreenWidth - offsetX * 2));
			coords[1] = (float) (0.0 + p.y / mBackgroundHeight * mScreenHeight);
		} else if (surface_aspect_ratio == image_aspect_ratio) {
			coords = new float[] { (float) p.x, (float) p.y };
			coords[0] = (float) (0.0 + p.x / mBackgroundWidth * mScreenWidth);
			coords[1] = (float) (0.0 + p.y / mBackgroundHeight * mScreenHeight);
		} else {
			// black band TOP and BOTTOM
			int offset = (int) (mScreenHeight - mScreenWidth / image_aspect_ratio);
			offsetX = offset /= 2;
			coords = new float[] { (float) p.x, (float) p.y };
			coords[0] = (float) (0.0 + p.x / mBackgroundWidth * mScreenWidth);
			coords[1] = (float) (offsetX + p.y / mBackgroundHeight
					* (mScreenHeight - offsetX * 2));
		}
		return coords;
	}

	public final double[] getInversePointerCoordsDouble(Point p) {

		float surface_aspect_ratio = (float) mScreenWidth / (float) mScreenHeight;
		float image_aspect_ratio = mBackgroundWidth / mBackgroundHeight;
		float offsetX;
		double[] coords;
		if (surface_aspect_ratio > image_aspect_ratio) {
			// black band LEFT and RIGHT
			int offset = (int) (mScreenWidth - mScreenHeight * image_aspect_ratio);
			offsetX = offset /= 2;
			coords = new double[] { (float) p.x, (float) p.y };
			coords[0] = (float) (offsetX + p.x / mBackgroundWidth
					* (mScreenWidth - offsetX * 2));
			coords[1] = (float) (0.0 + p.y / mBackgroundHeight * mScreenHeight);
		} else if (surface_aspect_ratio == image_aspect_ratio) {
			coords = new double[] { (float) p.x, (float) p.y };
			coords[0] = (float) (0.0 + p.x / mBackgroundWidth * mScreenWidth);
			coords[1] = (float) (0.0 + p.y / mBackgroundHeight * mScreenHeight);
		} else {
			// black band TOP and BOTTOM
			int offset = (int) (mScreenHeight - mScreenWidth / image_aspect_ratio);
			offsetX = offset /= 2;
			coords = new double[] { (float) p.x, (float) p.y };
			coords[0] = (float) (0.0 + p.x / mBackgroundWidth * mScreenWidth);
			coords[1] = (float) (offsetX + p.y / mBackgroundHeight
					* (mScreenHeight - offsetX * 2));
		}
		return coords;
	}

	// ============================================
	// ==== Transformations for perspective effect
	// ============================================

	public CPoint3D get3DCoordinates(double x, double y, int width, int height) {
		CPoint3D coordsIn3D = new CPoint3D();

		coordsIn3D.z = (float) 0.0;
		coordsIn3D.x = (float) ((-mPerspWidth + x / (float) width
				* (mPerspWidth * 2)));
		coordsIn3D.y = (float) (-mPerspHeight + (1.0 - y / (float) height)
				* (mPerspHeight * 2));

		return coordsIn3D;
	}

	/**
	 * Solves the two segments as start + t·direction. The crossing point is returned only when
	 * both parameters lie in 0..1, and null otherwise. Parallel segments give a zero divisor, and
	 * the NaN or infinite results fail the range test, so they also return null. Example:
	 * (0,0)-(2,2) against (0,2)-(2,0) gives s = t = 0.5 and the point (1,1). z stays 0.
	 */
	public CPoint3D get_line_intersection(CPoint3D start1, CPoint3D end1,
										  CPoint3D start2, CPoint3D end2) {

		CPoint3D intersection = new CPoint3D();

		float s1_x, s1_y, s2_x, s2_y;
		s1_x = end1.x - start1.x;
		s1_y = end1.y - start1.y;
		s2_x = end2.x - start2.x;
		s2_y = end2.y - start2.y;

		float s, t;
		s = (-s1_y * (start1.x - start2.x) + s1_x * (start1.y - start2.y))
				/ (-s2_x * s1_y + s1_x * s2_y);
		t = (s2_x * (start1.y - start2.y) - s2_y * (start1.x - start2.x))
				/ (-s2_x * s1_y + s1_x * s2_y);

		if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {

			intersection.x = start1.x + (t * s1_x);
			intersection.y = start1.y + (t * s1_y);
		} else
			intersection = null;

		return intersection;
	}

	/**
	 * Plane distance; z is ignored.
	 */
	public double distanceBetweenPoints(Point p1, Point p2) {
		return Math.sqrt((p1.x - p2.x) * ((p1.x - p2.x)) + ((p1.y - p2.y))
				* ((p1.y - p2.y)));
	}

	/**
	 * Gives 0 for a null point, which is what updatePerspectiveBuffer gets when the diagonals do
	 * not cross.
	 */
	public double distanceBetweenPoints(CPoint3D p1, CPoint3D p2) {
		if (p1 != null && p2 != null)
			return Math.sqrt((p1.x - p2.x) * ((p1.x - p2.x)) + ((p1.y - p2.y))
					* ((p1.y - p2.y)));
		else
			return 0.0;
	}

	/**
	 * Checks whether a point lies inside the quadrilateral formed by the
	 * given corners.
	 *
	 * @param coords
	 *            point as [x, y]
	 * @param pArray
	 *            the four corners
	 * @return true if inside
	 */
	public boolean liesInside(float[] coords, Point[] pArray) {
		return mGeometryUtils.isInside(pArray, 4, new Point(coords[0],
				coords[1]));
	}

	public boolean isSuperImpose360Service() {
		return mSuperImpose.isSuperImpose360Service();
	}

	public RectF getmScreenRect() {
		return mScreenRect;
	}

	// ============================================================
	// Getters and setters for text sticker
	// ============================================================
	public boolean isTextSticker() {
		return mIsTextSticker;
	}

	public void setTextSticker(boolean mIsTextSticker) {
		this.mIsTextSticker = mIsTextSticker;
	}

	public SpannableString getTextStickerText() {
		return textStickerText;
	}

	public void setTextStickerText(SpannableString textStickerText) {
		this.textStickerText = textStickerText;
	}

	public int getTextStickerColor() {
		return textStickerColor;
	}

	public void setTextStickerColor(int textStickerColor) {
		this.textStickerColor = textStickerColor;
	}

	public int getTextStickerTypeface() {
		return textStickerTypeface;
	}

	public void setTextStickerTypeface(int textStickerTypeface) {
		this.textStickerTypeface = textStickerTypeface;
	}

	public int getTextSickerAlignment() {
		return textSickerAlignment;
	}

	public void setTextSickerAlignment(int textSickerAlignment) {
		this.textSickerAlignment = textSickerAlignment;
	}

	public int getTextStickerTransparent() {
		return textStickerTransparent;
	}

	public void setTextStickerTransparent(int textStickerTransparent) {
		this.textStickerTransparent = textStickerTransparent;
	}

	public int getTextStickerColorPickerIndex() {
		return colorPickerIndex;
	}

	public void setTextStickerColorPickerIndex(int colorPickerIndex) {
		this.colorPickerIndex = colorPickerIndex;
	}

	public int getTextStickerStyle() {
		return textStickerStyle;
	}

	public void setTextStickerStyle(int textStickerStyle) {
		this.textStickerStyle = textStickerStyle;
	}

	public boolean isTextStickerSelected() {
		return mIsTextStickerSelected;
	}

	public void setTextStickerSelected(boolean mIsTextStickerSelected) {
		this.mIsTextStickerSelected = mIsTextStickerSelected;
	}

	public boolean isEditViewLaunch() {
		return mIsEditViewLaunch;
	}

	public void setEditViewLaunch(boolean mIsEditViewLaunch) {
		this.mIsEditViewLaunch = mIsEditViewLaunch;
	}

	/**
	 * When false, draw() and onTouch do nothing. setVisibile asks for a redraw so the change shows
	 * at once.
	 */
	private boolean mIsVisible = true;

	public void setVisibile(boolean visible) {
		mIsVisible = visible;
		mContext.requestRender();
	}

	public boolean isVisible() {
		return mIsVisible;
	}

	/**
	 * Scales both sides by the pinch factor, so 1.1 turns 200x100 into 220x110. It undoes the
	 * change when the result is below the minimum, above the limits, or has its center out of
	 * bounds. Mosaic decorations ignore pinches.
	 */
	public void onScale(ScaleGestureDetector detector) {
		if (!mIsMosaic) {
			float scaleFactor = detector.getScaleFactor();
			float initalWidth = mWidth;
			float initalHeight = mHeight;
			mWidth *= scaleFactor;
			mHeight *= scaleFactor;

			float minimumSizeRatioWidth = mWidth / this.mScreenRect.width();
			float minimumSizeRatioHeight = mHeight / this.mScreenRect.height();

			float defaultMinimumSize;
			if (mStickerType == 2) {
				defaultMinimumSize = MIN_SCALE_FACTOR_LABEL;
			} else {
				defaultMinimumSize = MIN_SCALE_FACTOR;
			}
			if (minimumSizeRatioWidth < defaultMinimumSize
					|| minimumSizeRatioHeight < defaultMinimumSize) {
				mWidth = initalWidth;
				mHeight = initalHeight;
			}
			setlimitWidthHeight(minimumSizeRatioWidth, minimumSizeRatioHeight, initalWidth, initalHeight);
			if (!isInBounds()) {
				mWidth = initalWidth;
				mHeight = initalHeight;
			}
			updateNormalBuffer(mPerspectiveEnabled ? true:!is360Sticker);
			mContext.requestRender();
		}
	}

	/**
	 * Changes only the angle. Buffers are not rebuilt and no frame is requested, so the new angle
	 * shows after a later call such as translate or onScale rebuilds them.
	 */
	public void onRotate(float angle) {
		mAngle -= angle;

	}

	/**
	 * Applies a step to the center under the same rules as the MOVING drag: 360 cover stickers
	 * check their corners and may scroll the viewer, while other stickers check only the center.
	 * The step here is relative to the current center, not to a touch-down point.
	 */
	public void translate(float dx, float dy) {
		float initialCenterX = mCenterX;
		float initialCenterY = mCenterY;

		mCenterX += dx;
		mCenterY += dy;

		if (isCoverSticker && mSuperImpose.isSuperImpose360Service()
				&& mSuperImpose.getViewer360() != null) {
			float a = (float) (-mWidth / 2.0f * Math.cos(mAngle)
					- -mHeight / 2.0f * Math.sin(mAngle) + mCenterX);
			float b = (float) (-mWidth / 2.0f * Math.cos(mAngle)
					- mHeight / 2.0f * Math.sin(mAngle) + mCenterX);
			float c = (float) (mWidth / 2.0f * Math.cos(mAngle)
					- mHeight / 2.0f * Math.sin(mAngle) + mCenterX);
			float d = (float) (mWidth / 2.0f * Math.cos(mAngle)
					- -mHeight / 2.0f * Math.sin(mAngle) + mCenterX);
			float xMin = Math.min(Math.min(a, b), Math.min(c, d));
			float xMax = Math.max(Math.max(a, b), Math.max(c, d));
			if (xMin < this.mScreenRect.left - 50) {
				mSuperImpose.onView360Moving();
				mResetCover = true;
				mSuperImpose.getViewer360().leftScroll();
			} else {
				mSuperImpose.getViewer360().resetLeftScroll();
			}
			if (xMin < this.mScreenRect.left) {
				mCenterX = initialCenterX;
			}

			if (xMax > this.mScreenRect.right + 50) {
				mSuperImpose.onView360Moving();
				mResetCover = true;
				mSuperImpose.getViewer360().rightScroll();
			} else {
				mSuperImpose.getViewer360().resetRightScroll();
			}
			if (xMax > this.mScreenRect.right) {
				mCenterX = initialCenterX;
			}

			a = (float) (-mWidth / 2.0f * Math.sin(mAngle)
					+ -mHeight / 2.0f * Math.cos(mAngle) + mCenterY);
			b = (float) (-mWidth / 2.0f * Math.sin(mAngle)
					+ mHeight / 2.0f * Math.cos(mAngle) + mCenterY);
			c = (float) (mWidth / 2.0f * Math.sin(mAngle)
					+ mHeight / 2.0f * Math.cos(mAngle) + mCenterY);
			d = (float) (mWidth / 2.0f * Math.sin(mAngle)
					+ -mHeight / 2.0f * Math.cos(mAngle) + mCenterY);
			float yMin = Math.min(Math.min(a, b), Math.min(c, d));
			float yMax = Math.max(Math.max(a, b), Math.max(c, d));
			if (yMin < this.mScreenRect.top - 50) {
				mSuperImpose.onView360Moving();
				mResetCover = true;
				mSuperImpose.getViewer360().topScroll();
			} else {
				mSuperImpose.getViewer360().resetTopScroll();
			}
			if (yMin < this.mScreenRect.top) {
				mCenterY = initialCenterY;
			}

			if (yMax > this.mScreenRect.bottom + 50) {
				mSuperImpose.onView360Moving();
				mResetCover = true;
				mSuperImpose.getViewer360().bottomScroll();
			} else {
				mSuperImpose.getViewer360().resetBottomScroll();
			}
			if (yMax > this.mScreenRect.bottom) {
				mCenterY = initialCenterY;
			}
		} else {
			if (!isXinBound()) {
				mCenterX = initialCenterX;
			}
			if (!isYinBound()) {
				mCenterY = initialCenterY;
			}
		}
		updateNormalBuffer(mPerspectiveEnabled ? true:!is360Sticker);
		mContext.requestRender();
	}

	public void resetTouchMode() {
		mTouchMode = NONE;
	}

	public boolean isMosaic() {
		return mIsMosaic;
	}

	/**
	 * Callbacks for a decoration's exit control and its selection; each receives the decoration
	 * concerned.
	 */
	public interface SIListener {
		public void onExitClick(GLDecoration item);

		public void onSelected(GLDecoration item);
	}
}

/*
 * Lets the user rotate by quarter turns, mirror and straighten an image, both on screen and in its
 * pixel buffers. Turn and flip calls update mAngle, mFlipH, mFlipV and the shared mRotateMatrix,
 * which is composed with a cached base view transform and pushed back into ImageData. Touch drags
 * set a straighten angle, and the callback's Done state follows this state. applyToPreview and
 * applyOriginal replay the recorded state through the native Engine. configurationRotate rebuilds
 * the matrix from the same state after a layout change. onLayoutRotateEffect must run before
 * drawing or turning, because it sets the canvas ROIs and the preview snapshot.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.ArrayList;

/**
 * Holds the rotate, flip and straighten state for one editing session, together with the matrices
 * and overlay bitmaps that draw it.
 */
public class RotateEffect {
  private Handler mHandler;
  /**
   * Base view transform captured once by setViewTransform; turnLeft, turnRight and both flips post
   * their rotate matrix onto it when they publish a new view transform.
   */
  Matrix mViewTransform = null;
  private Context mContext = null;
  private ImageData mImageData = null;
  private Matrix mRotateMatrix = null;
  /**
   * Collects only the mirror scales, so touch() can map incoming touch points through the same
   * flips as the image.
   */
  private Matrix mTouchMatrixForFlip = null;
  private GestureDetector mGestureDetector = null;
  private RotateCallback mRotateCallback = null;
  /**
   * Count of clockwise quarter turns, kept in 0..3; turnRight wraps 3 to 0 and turnLeft wraps 0 to
   * 3.
   */
  private int mAngle = 0;
  /**
   * Toggled between 0 and 1 in image axes; for odd mAngle a screen flip toggles the other axis's
   * flag.
   */
  private int mFlipV = 0;
  private int mFlipH = 0;
  private boolean mStraightenEnable = true;
  private boolean mStraightenStart = false;
  /**
   * Live straighten angle in degrees while dragging; mStraightenAngle below is its committed
   * integer value, set on ACTION_UP.
   */
  private float mStraightenAngleOnMove = 0.0f;
  private int mStraightenAngle = 0;
  private int mPrevStraightenAngle = 0;
  private float mStartX = 0.0f;
  private float mStartY = 0.0f;
  /**
   * Grid segments in preview coordinates, each {x0, y0, x1, y1}, built by makeStraightenLines.
   */
  private ArrayList<float[]> mStraightenLines = null;
  private int mViewWidth = 0;
  private int mViewHeight = 0;
  private int mPreviewWidth = 0;
  private int mPreviewHeight = 0;
  /**
   * Snapshot of the preview output taken at layout, so configurationRotate can redraw the
   * straightened preview from unmodified pixels.
   */
  private int[] mInitialPrevImageBuf = null;
  /**
   * ROI at layout time; each turn re-maps this rectangle through the accumulated matrix rather
   * than the already-moved mCanvasRoi.
   */
  private Rect mInitialCanvasRoi = null;
  private Rect mCanvasRoi = null;
  private boolean mConfigChanged = false;
  private float mProgressLeftMagine = 0.0f;
  private Bitmap mBitmap_bg = null;
  private Bitmap mBitmap_degree = null;
  private Bitmap mTextBitmap = null;
  private Bitmap mAngleTextBitmap = null;
  /**
   * Stays at -1 until the first touch; drawProgress draws nothing while it holds -1.
   */
  private float mPreX = -1.0f;
  private int ANIM_SHOW = 1;
  private int ANIM_HIDE = 2;
  private int ANIM_NONE = 0;
  private int mAlpha = 0;
  /**
   * One of ANIM_NONE, ANIM_SHOW or ANIM_HIDE; drawProgress steps mAlpha by 15 toward the target
   * and resets it to 0 for ANIM_NONE.
   */
  private int mAlphaAnim = ANIM_NONE;
  private boolean mIsStraightening = false;
  private boolean mImageStraightned = false;
  private float mStraightenScale = 1.0f;
  /**
   * Posted by drawProgress during the fade-out so that each redraw asks for the next frame.
   */
  private Runnable mDrawAnimRunnable = new Runnable() {
    public void run() {
      RotateEffect.this.mRotateCallback.invalidate();
    }
  };

  /**
   * Result of an apply pass: the rotated pixel buffer with its post-rotation size and a copy of
   * the canvas ROI.
   */
  public static class ApplyRotateInfo {
    private Rect mRoi = null;
    private int[] mRotatedBuff = null;
    private int mRotatedHeight = 0;
    private int mRotatedWidth = 0;

    public ApplyRotateInfo(int[] input, int rotatedw, int rotatedh, Rect roi) {
      this.mRotatedBuff = input;
      this.mRotatedWidth = rotatedw;
      this.mRotatedHeight = rotatedh;
      // The ROI is copied so later turns do not change a result already returned; the pixel array
      // is kept as passed.
      this.mRoi = new Rect(roi);
    }

    public int[] getRotatedBuff() {
      return this.mRotatedBuff;
    }

    public int getRotatedWidth() {
      return this.mRotatedWidth;
    }

    public int getRotatedHeight() {
      return this.mRotatedHeight;
    }

    public Rect getRotatedRoi() {
      return this.mRoi;
    }
  }

  /**
   * Host hooks: Done enable and disable, redraw, enabling of bottom and child controls, and the
   * edit view size.
   */
  public interface RotateCallback {
    void ableDone();

    boolean actionBarIsEnableDone();

    int getImageEditViewHeight();

    int getImageEditViewWidth();

    void invalidate();

    void setBottomButtonEnabled(boolean enabled);

    void setEnabledWithChildren(boolean enabled);

    void unableDone();
  }

  /**
   * Empties and then drops the grid, so draw skips the lines until makeStraightenLines runs again.
   */
  public void removeStraightenLines() {
    if (this.mStraightenLines != null) {
      int i = 0;
      while (i < this.mStraightenLines.size()) {
        // Index i stays 0, so each pass removes the head element; the loop ends once size()
        // reaches 0.
        this.mStraightenLines.remove(i);
      }
    }
    this.mStraightenLines = null;
  }

  public RotateEffect() {
  }

  /**
   * Creates a Handler on the calling thread, which drawProgress later posts redraws to, and builds
   * the gesture detector from this context.
   */
  public RotateEffect(Context context, ImageData imageData) {
    this.mHandler = new Handler();
    this.mContext = context;
    this.mImageData = imageData;
    this.mRotateMatrix = new Matrix();
    this.mRotateMatrix.reset();
    this.mTouchMatrixForFlip = new Matrix();
    initGesture();
  }

  /**
   * Clears only the turn and flip state; the straighten angle, ROIs and the touch flip matrix keep
   * their values.
   */
  public void reset() {
    if (this.mRotateMatrix != null) {
      this.mRotateMatrix.reset();
    }
    this.mAngle = 0;
    this.mFlipH = 0;
    this.mFlipV = 0;
  }

  /**
   * Widens the crop rectangle until it is symmetric about the preview centre, keeping the edge
   * farther from the centre. Example: preview width 1000 gives centre 500; left 100 and right 800
   * lie 400 and 300 away, so right becomes 100 + 800 = 900. With left 300 and right 950, left
   * becomes 950 - 900 = 50.
   */
  private RectF adjustRectWithRatio(RectController roi) {
    RectF rcRoi = roi.getRoi();
    // The float ROI is truncated to whole pixels before the distances are measured.
    Rect adjustRect = new Rect((int) rcRoi.left, (int) rcRoi.top, (int) rcRoi.right, (int) rcRoi.bottom);
    RectF outRect = new RectF(adjustRect);
    float slopValue = 0.0f;
    float center_x = this.mImageData.getPreviewWidth() / 2.0f;
    float center_y = this.mImageData.getPreviewHeight() / 2.0f;
    if (Math.abs(center_x - adjustRect.left) != Math.abs(center_x - adjustRect.right)) {
      if (Math.abs(center_x - adjustRect.left) > Math.abs(center_x - adjustRect.right)) {
        slopValue = Math.abs(center_x - adjustRect.left);
      } else {
        slopValue = Math.abs(center_x - adjustRect.right);
      }
      // When both distances are equal the if above is skipped and that axis is left as it is.
      if (Math.abs(center_x - adjustRect.left) > Math.abs(center_x - adjustRect.right)) {
        outRect.right = outRect.left + (slopValue * 2.0f);
      } else if (Math.abs(center_x - adjustRect.left) < Math.abs(center_x - adjustRect.right)) {
        outRect.left = outRect.right - (slopValue * 2.0f);
      }
    }
    if (Math.abs(center_y - adjustRect.top) != Math.abs(center_y - adjustRect.bottom)) {
      if (Math.abs(center_y - adjustRect.top) > Math.abs(center_y - adjustRect.bottom)) {
        slopValue = Math.abs(center_y - adjustRect.top);
      } else {
        slopValue = Math.abs(center_y - adjustRect.bottom);
      }
      if (Math.abs(center_y - adjustRect.top) > Math.abs(center_y - adjustRect.bottom)) {
        outRect.bottom = outRect.top + (slopValue * 2.0f);
      } else if (Math.abs(center_y - adjustRect.top) < Math.abs(center_y - adjustRect.bottom)) {
        outRect.top = outRect.bottom - (slopValue * 2.0f);
      }
    }
    return outRect;
  }

  /**
   * Uses the live drag angle, so the scale follows the handle while it moves.
   */
  public float getScaleForStraightenedImage(CropEffect cropEffect) {
    return getScaleForStraightenedImage(this.mStraightenAngleOnMove, cropEffect);
  }

  /**
   * Returns the zoom that keeps the rotated, centred crop rectangle inside the preview. It takes
   * the bounding box of that rectangle turned by adjustAngle and divides it by the preview size.
   * Example: a 1000x500 crop in a 1000x500 preview at 10 degrees gives a box of about
   * 1071.6x666.0, so scaleW is about 1.07, scaleH is about 1.33, and the result is 1.33.
   */
  public float getScaleForStraightenedImage(float adjustAngle, CropEffect cropEffect) {
    double degree = (adjustAngle * 3.141592653589793d) / 180.0d;
    RectF imageRect = adjustRectWithRatio(cropEffect.getCropRect());
    float adjustWidth = (float) (Math.abs(imageRect.width() * Math.cos(degree)) + Math.abs(imageRect.height() * Math.sin(degree)));
    float scaleW = adjustWidth / this.mImageData.getPreviewWidth();
    float adjustHeight = (float) (Math.abs(imageRect.width() * Math.sin(degree)) + Math.abs(imageRect.height() * Math.cos(degree)));
    float scaleH = adjustHeight / this.mImageData.getPreviewHeight();
    // The larger ratio wins, because the rotated box must fit on both axes.
    this.mStraightenScale = Math.max(scaleW, scaleH);
    // Never shrinks the image; at 0 degrees both ratios are at most 1, so this yields 1.
    this.mStraightenScale = Math.max(1.0f, this.mStraightenScale);
    // Passes the scale on to the crop effect together with mStraightenAngleOnMove, which is the
    // member field and not the adjustAngle argument.
    cropEffect.setStraightening(this.mStraightenAngleOnMove, this.mStraightenScale);
    return this.mStraightenScale;
  }

  /**
   * Builds a matrix that scales and rotates the preview about its centre: scale, move the scaled
   * centre to the origin, rotate, then move it back to the preview centre.
   */
  public Matrix getMatrixForStraightenedImage(CropEffect cropEffect, boolean isForCalculateScale) {
    float straightenCurrentAngle = this.mStraightenAngleOnMove;
    // Recomputes the scale, which also updates the crop effect, only while straightening;
    // otherwise the last stored mStraightenScale is reused.
    float straightenScale = isStraightening() ? getScaleForStraightenedImage(straightenCurrentAngle, cropEffect) : this.mStraightenScale;
    Matrix spMatrix = new Matrix();
    spMatrix.setScale(straightenScale, straightenScale);
    spMatrix.postTranslate((-straightenScale) * (this.mImageData.getPreviewWidth() / 2.0f), (-straightenScale) * (this.mImageData.getPreviewHeight() / 2.0f));
    spMatrix.postRotate(straightenCurrentAngle);
    spMatrix.postTranslate(this.mImageData.getPreviewWidth() / 2, this.mImageData.getPreviewHeight() / 2);
    return spMatrix;
  }

  /**
   * Accepts only angles strictly between -25 and 25 degrees; anything else leaves the state as it
   * was and does not touch the Done button.
   */
  public void startStraighten(float adjustAngle) {
    if (adjustAngle < 25.0f && adjustAngle > -25.0f) {
      this.mStraightenAngleOnMove = adjustAngle;
      changeDoneCancelStatus(ViewStatus.SubMode.ROTATE_STRAIGHTEN_MOVE);
    }
  }

  public void applyStraighten(int progress, Bitmap bitmap) {
  }

  /**
   * Only the first call stores the matrix, so later calls keep the original base even after turns
   * have replaced ImageData's transform.
   */
  public void setViewTransform() {
    if (this.mViewTransform == null) {
      this.mViewTransform = this.mImageData.getViewTransformMatrix();
    }
  }

  public void setCallback(RotateCallback callback) {
    this.mRotateCallback = callback;
  }

  public int getWidth() {
    if (this.mImageData != null) {
      return this.mImageData.getOriginalWidth();
    }
    return 0;
  }

  public int getHeight() {
    if (this.mImageData != null) {
      return this.mImageData.getOriginalHeight();
    }
    return 0;
  }

  /**
   * Shares the ImageData and the mCanvasRoi Rect object with the source, so a change to either ROI
   * shows up in both effects.
   */
  public void copy(RotateEffect rotateEffect) {
    this.mImageData = rotateEffect.mImageData;
    this.mStraightenAngle = rotateEffect.mStraightenAngle;
    this.mAngle = rotateEffect.mAngle;
    this.mFlipH = rotateEffect.mFlipH;
    this.mFlipV = rotateEffect.mFlipV;
    // The matrices, ROI snapshot, buffers and animation state are not carried over.
    this.mCanvasRoi = rotateEffect.mCanvasRoi;
  }

  /**
   * Puts mCanvasRoi back to its layout value before dropping it, so any effect sharing that Rect
   * through copy() sees the unrotated ROI.
   */
  public void destroy() {
    this.mContext = null;
    if (!(this.mCanvasRoi == null || this.mInitialCanvasRoi == null)) {
      this.mCanvasRoi.set(this.mInitialCanvasRoi);
    }
    this.mCanvasRoi = null;
    this.mTouchMatrixForFlip = null;
    this.mBitmap_degree = QuramUtil.recycleBitmap(this.mBitmap_degree);
    this.mBitmap_bg = QuramUtil.recycleBitmap(this.mBitmap_bg);
    this.mTextBitmap = QuramUtil.recycleBitmap(this.mTextBitmap);
    this.mAngleTextBitmap = QuramUtil.recycleBitmap(this.mAngleTextBitmap);
    if (this.mInitialPrevImageBuf != null) {
      this.mInitialPrevImageBuf = null;
    }
  }

  public void init(int effectType) {
  }

  /**
   * Draws the bitmap at the initial ROI origin, then through the turn and flip matrix and the view
   * transform; the grid is drawn only after a straighten touch began.
   */
  public void draw(Canvas canvas, Bitmap bitmap, Paint bitmapPaint, Paint ruledPaint) {
    if (bitmap != null && !bitmap.isRecycled()) {
      Matrix tmpMatrix = new Matrix();
      tmpMatrix.postTranslate(this.mInitialCanvasRoi.left, this.mInitialCanvasRoi.top);
      tmpMatrix.postConcat(this.mRotateMatrix);
      tmpMatrix.postConcat(this.mImageData.getViewTransformMatrix());
      canvas.drawBitmap(bitmap, tmpMatrix, bitmapPaint);
      if (this.mStraightenStart) {
        Matrix viewMatrix = this.mImageData.getViewTransformMatrix();
        // Four floats hold one mapped segment, and each grid entry is mapped and drawn on its own.
        float[] mappedPoints = new float[4];
        if (this.mStraightenLines != null) {
          for (int idx = 0; idx < this.mStraightenLines.size(); idx++) {
            viewMatrix.mapPoints(mappedPoints, this.mStraightenLines.get(idx));
            canvas.drawLines(mappedPoints, ruledPaint);
          }
        }
      }
    }
  }

  /**
   * Draws only the grid, offset so the preview sits centred in the layout view before the view
   * transform is applied.
   */
  public void draw(Canvas canvas, Paint ruledPaint) {
    if (isStraightening()) {
      float sumW = (float) this.mViewWidth;
      float canvasW = (float) this.mPreviewWidth;
      float sumH = (float) this.mViewHeight;
      float canvasH = (float) this.mPreviewHeight;
      // Example: a 1080x1920 view with a 1000x600 preview gives tx = 40 and ty = 660.
      float tx = (sumW - canvasW) / 2.0f;
      float ty = (sumH - canvasH) / 2.0f;
      Matrix viewMatrix = new Matrix();
      viewMatrix.postTranslate(tx, ty);
      viewMatrix.postConcat(this.mImageData.getViewTransformMatrix());
      float[] mappedPoints = new float[4];
      if (this.mStraightenLines != null) {
        for (int idx = 0; idx < this.mStraightenLines.size(); idx++) {
          viewMatrix.mapPoints(mappedPoints, this.mStraightenLines.get(idx));
          canvas.drawLines(mappedPoints, ruledPaint);
        }
      }
    }
  }

  public Matrix getmRotateMatrix() {
    return this.mRotateMatrix;
  }

  public void setmRotateMatrix(Matrix mRotateMatrix) {
    this.mRotateMatrix = mRotateMatrix;
  }

  /**
   * Must run before draw, turns or configurationRotate, because they read the ROIs, sizes and
   * snapshot set here.
   */
  public void onLayoutRotateEffect(int layoutViewWidth, int layoutViewHeight, int width, int height, int canvasW, int canvasH) {
    this.mViewWidth = layoutViewWidth;
    this.mViewHeight = layoutViewHeight;
    this.mPreviewWidth = canvasW;
    this.mPreviewHeight = canvasH;
    // The ROI is copied twice, so the working ROI can change while the initial one stays fixed.
    this.mCanvasRoi = new Rect(this.mImageData.getDrawCanvasRoi());
    this.mInitialCanvasRoi = new Rect(this.mCanvasRoi);
    makeStraightenLines();
    if (this.mInitialPrevImageBuf != null) {
      this.mInitialPrevImageBuf = null;
    }
    // Sized from the canvas dimensions passed in, and filled from ImageData's preview output,
    // which must hold at least canvasW * canvasH pixels.
    this.mInitialPrevImageBuf = new int[this.mPreviewWidth * this.mPreviewHeight];
    System.arraycopy(this.mImageData.getPreviewOutputBuffer(), 0, this.mInitialPrevImageBuf, 0, this.mPreviewWidth * this.mPreviewHeight);
  }

  /**
   * Counter-clockwise quarter turn: scales by scalePB about the view centre, rotates -90 degrees,
   * recomputes the canvas ROI and publishes the new view transform.
   */
  public void turnLeft(float scalePB) {
    this.mAngle--;
    if (this.mAngle < 0) {
      this.mAngle = 3;
    }
    // Each turn multiplies the accumulated matrix again, so scalePB acts on top of earlier turn
    // scales.
    this.mRotateMatrix.postScale(scalePB, scalePB, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
    this.mRotateMatrix.postRotate(-90.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
    RectF rotateRectF = new RectF();
    RectF canvasRoiF = new RectF();
    canvasRoiF.set(this.mInitialCanvasRoi);
    // Maps the layout-time ROI through the whole matrix, so the result holds every turn and flip
    // so far.
    this.mRotateMatrix.mapRect(rotateRectF, canvasRoiF);
    // Clamps the mapped box to the view, which spans [0, viewWidth] by [0, viewHeight].
    this.mCanvasRoi.left = rotateRectF.left < 0.0f ? 0 : (int) rotateRectF.left;
    Rect rect = this.mCanvasRoi;
    int i = 0;
    if (!(rotateRectF.top < 0.0f)) {
      i = (int) rotateRectF.top;
    }
    rect.top = i;
    this.mCanvasRoi.right = rotateRectF.right > ((float) this.mImageData.getViewWidth()) ? this.mImageData.getViewWidth() : (int) rotateRectF.right;
    this.mCanvasRoi.bottom = rotateRectF.bottom > ((float) this.mImageData.getViewHeight()) ? this.mImageData.getViewHeight() : (int) rotateRectF.bottom;
    // Published as rotate matrix followed by the cached base transform; that base comes from
    // setViewTransform.
    Matrix viewTransform = new Matrix();
    viewTransform.set(this.mRotateMatrix);
    viewTransform.postConcat(this.mViewTransform);
    this.mImageData.setViewTransformMatrix(viewTransform);
    // Runs with the old mStraightenEnable value; the line after it sets the flag to true, which
    // makes later changeDoneCancelStatus calls return early.
    changeDoneCancelStatus(ViewStatus.SubMode.ROTATE_TURN_LEFT);
    this.mStraightenEnable = true;
  }

  /**
   * Clockwise counterpart of turnLeft, using +90 degrees and incrementing mAngle with a wrap from
   * 3 to 0.
   */
  public void turnRight(float scalePB) {
    this.mAngle++;
    if (this.mAngle > 3) {
      this.mAngle = 0;
    }
    this.mRotateMatrix.postScale(scalePB, scalePB, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
    this.mRotateMatrix.postRotate(90.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
    RectF rotateRectF = new RectF();
    RectF canvasRoiF = new RectF();
    canvasRoiF.set(this.mInitialCanvasRoi);
    this.mRotateMatrix.mapRect(rotateRectF, canvasRoiF);
    this.mCanvasRoi.left = rotateRectF.left < 0.0f ? 0 : (int) rotateRectF.left;
    Rect rect = this.mCanvasRoi;
    int i = 0;
    if (!(rotateRectF.top < 0.0f)) {
      i = (int) rotateRectF.top;
    }
    rect.top = i;
    this.mCanvasRoi.right = rotateRectF.right > ((float) this.mImageData.getViewWidth()) ? this.mImageData.getViewWidth() : (int) rotateRectF.right;
    this.mCanvasRoi.bottom = rotateRectF.bottom > ((float) this.mImageData.getViewHeight()) ? this.mImageData.getViewHeight() : (int) rotateRectF.bottom;
    Matrix viewTransform = new Matrix();
    viewTransform.set(this.mRotateMatrix);
    viewTransform.postConcat(this.mViewTransform);
    this.mImageData.setViewTransformMatrix(viewTransform);
    changeDoneCancelStatus(ViewStatus.SubMode.ROTATE_TURN_RIGHT);
    this.mStraightenEnable = true;
  }

  public boolean ismStraightenEnable() {
    return this.mStraightenEnable;
  }

  public void setmStraightenEnable(boolean mStraightenEnable) {
    this.mStraightenEnable = mStraightenEnable;
  }

  public void setStraightenEnable(boolean straightenable) {
    this.mStraightenEnable = straightenable;
  }

  /**
   * Mirrors left to right on screen about the view centre.
   */
  public void flipHorizontal() {
    // At 0 or 180 degrees the screen's horizontal axis is the image's horizontal axis; at 90 or
    // 270 it is the image's vertical axis, so mFlipV toggles instead.
    if (this.mAngle == 0 || this.mAngle == 2) {
      if (this.mFlipH == 1) {
        this.mFlipH = 0;
      } else {
        this.mFlipH = 1;
      }
    } else if (this.mFlipV == 1) {
      this.mFlipV = 0;
    } else {
      this.mFlipV = 1;
    }
    this.mRotateMatrix.postScale(-1.0f, 1.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
    // The same mirror goes into the touch matrix so drag angles are measured in flipped
    // coordinates.
    this.mTouchMatrixForFlip.postScale(-1.0f, 1.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
    Matrix viewTransform = new Matrix();
    viewTransform.set(this.mRotateMatrix);
    viewTransform.postConcat(this.mViewTransform);
    this.mImageData.setViewTransformMatrix(viewTransform);
    changeDoneCancelStatus(ViewStatus.SubMode.ROTATE_FLIP_HORIZONTAL);
    this.mStraightenEnable = true;
  }

  /**
   * Top-to-bottom mirror; it swaps which flag it toggles for odd mAngle in the same way
   * flipHorizontal does.
   */
  public void flipVertical() {
    if (this.mAngle == 0 || this.mAngle == 2) {
      if (this.mFlipV == 1) {
        this.mFlipV = 0;
      } else {
        this.mFlipV = 1;
      }
    } else if (this.mFlipH == 1) {
      this.mFlipH = 0;
    } else {
      this.mFlipH = 1;
    }
    this.mRotateMatrix.postScale(1.0f, -1.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
    this.mTouchMatrixForFlip.postScale(1.0f, -1.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
    Matrix viewTransform = new Matrix();
    viewTransform.set(this.mRotateMatrix);
    viewTransform.postConcat(this.mViewTransform);
    this.mImageData.setViewTransformMatrix(viewTransform);
    changeDoneCancelStatus(ViewStatus.SubMode.ROTATE_FLIP_VERTICAL);
    this.mStraightenEnable = true;
  }

  /**
   * Handles straighten drags and returns true when the event was used here. It returns false when
   * straightening is disabled, after destroy has cleared the flip matrix, or when the gesture
   * detector consumed the event, which happens only on a double tap.
   */
  public boolean touch(MotionEvent motionEvent, Bitmap bitmap) {
    if (!this.mStraightenEnable || this.mTouchMatrixForFlip == null) {
      return false;
    }
    // Changes the caller's MotionEvent in place, so later readers of the same event see flipped
    // coordinates.
    motionEvent.transform(this.mTouchMatrixForFlip);
    // The detector sees each event first; onDown returns false, so ACTION_DOWN still reaches the
    // switch below.
    if (!this.mGestureDetector.onTouchEvent(motionEvent)) {
      // When mConfigChanged is set, the angle is recomputed from the stored start point, Done and
      // Cancel are refreshed and the flag is cleared before the normal switch runs.
      if (this.mConfigChanged) {
        int prevX = (int) motionEvent.getX();
        int prevY = (int) motionEvent.getY();
        // The angle is the committed angle plus the turn, about the view centre, from the drag
        // start point to this point.
        this.mStraightenAngleOnMove = ((float) this.mStraightenAngle) + QuramUtil.getAngle(new PointF((float) (this.mViewWidth / 2), (float) (this.mViewHeight / 2)), new PointF(this.mStartX, this.mStartY), new PointF((float) prevX, (float) prevY));
        if (this.mStraightenAngleOnMove > 360.0f) {
          this.mStraightenAngleOnMove -= 360.0f;
        }
        changeDoneCancelStatus(ViewStatus.SubMode.ROTATE_STRAIGHTEN_UP);
        this.mConfigChanged = false;
      }
      // Coordinates are truncated to whole pixels before they are used for the angle.
      int PointX = (int) motionEvent.getX();
      int PointY = (int) motionEvent.getY();
      // Compares the raw action, so only the three cases below change state; any other action
      // still reaches return true.
      switch (motionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
          this.mStartX = motionEvent.getX();
          this.mStartY = motionEvent.getY();
          this.mRotateCallback.unableDone();
          this.mStraightenStart = true;
          this.mRotateCallback.setEnabledWithChildren(false);
          this.mPreX = (float) PointX;
          break;
        case MotionEvent.ACTION_UP:
          // Commits the drag by truncating toward zero, for example 12.7 becomes 12, and starts
          // the overlay fade-out.
          this.mStraightenAngle = (int) this.mStraightenAngleOnMove;
          this.mAlphaAnim = this.ANIM_HIDE;
          this.mRotateCallback.setEnabledWithChildren(true);
          this.mRotateCallback.ableDone();
          this.mRotateCallback.invalidate();
          break;
        case MotionEvent.ACTION_MOVE:
          if (!this.mStraightenStart) {
            this.mStraightenStart = true;
          }
          // Each move is measured from the ACTION_DOWN point, not from the last move, so the angle
          // does not drift across events.
          this.mStraightenAngleOnMove = ((float) this.mStraightenAngle) + QuramUtil.getAngle(new PointF((float) (this.mViewWidth / 2), (float) (this.mViewHeight / 2)), new PointF(this.mStartX, this.mStartY), new PointF((float) PointX, (float) PointY));
          if (this.mStraightenAngleOnMove >= 360.0f) {
            this.mStraightenAngleOnMove -= 360.0f;
          }
          this.mPreX = (float) PointX;
          break;
      }
      return true;
    }
    return false;
  }

  /**
   * Renders the recorded state into a new preview buffer; ImageData's input buffer is passed only
   * as the straighten source.
   */
  public ApplyRotateInfo applyToPreview() {
    int[] prevInputBuf = this.mImageData.getPreviewInputBuffer();
    int[] prevOutputBuf = new int[prevInputBuf.length];
    // The output starts as a copy, so it holds the source pixels when no straighten runs.
    System.arraycopy(prevInputBuf, 0, prevOutputBuf, 0, prevInputBuf.length);
    if (this.mStraightenAngle != 0) {
      Engine.runStraightenAngleOnUp(prevInputBuf, this.mPreviewWidth, this.mPreviewHeight, prevOutputBuf, this.mPreviewWidth, this.mPreviewHeight, this.mStraightenAngle);
    }
    // Rotate and flip run in place on the output buffer, after any straighten.
    Engine.runRotateFlip(prevOutputBuf, this.mPreviewWidth, this.mPreviewHeight, this.mAngle, this.mFlipH, this.mFlipV);
    // Odd quarter turns swap the sides, for example 1000x600 at mAngle 1 reports 600x1000.
    int retRotatedW = (this.mAngle == 1 || this.mAngle == 3) ? this.mPreviewHeight : this.mPreviewWidth;
    int retRotatedH = (this.mAngle == 1 || this.mAngle == 3) ? this.mPreviewWidth : this.mPreviewHeight;
    return new ApplyRotateInfo(prevOutputBuf, retRotatedW, retRotatedH, this.mCanvasRoi);
  }

  /**
   * Same pipeline as applyToPreview but at full resolution; the result replaces ImageData's
   * original buffer.
   */
  public int[] applyOriginal() {
    int[] oriInputBuf = this.mImageData.getOriginalInputData();
    int oriWidth = this.mImageData.getOriginalWidth();
    int oriHeight = this.mImageData.getOriginalHeight();
    int[] oriOutputBuf = new int[oriInputBuf.length];
    System.arraycopy(oriInputBuf, 0, oriOutputBuf, 0, oriInputBuf.length);
    if (this.mStraightenAngle != 0) {
      Engine.runStraightenAngleOnUp(oriInputBuf, oriWidth, oriHeight, oriOutputBuf, oriWidth, oriHeight, this.mStraightenAngle);
    }
    Engine.runRotateFlip(oriOutputBuf, oriWidth, oriHeight, this.mAngle, this.mFlipH, this.mFlipV);
    int retRotatedW = (this.mAngle == 1 || this.mAngle == 3) ? oriHeight : oriWidth;
    int retRotatedH = (this.mAngle == 1 || this.mAngle == 3) ? oriWidth : oriHeight;
    ApplyRotateInfo ret = new ApplyRotateInfo(oriOutputBuf, retRotatedW, retRotatedH, this.mCanvasRoi);
    // Stores the rotated pixels and swapped size back into ImageData, and the method then returns
    // ImageData's buffer.
    this.mImageData.updateOriginalBuffer(ret.getRotatedBuff(), ret.getRotatedWidth(), ret.getRotatedHeight());
    return this.mImageData.getOriginalInputData();
  }

  public void onConfigurationChanged(Bitmap bitmap) {
    configurationRotate(bitmap);
  }

  /**
   * Rebuilds the rotate matrix from mAngle and the flip flags: flips first, then a fit scale, then
   * the fixed rotation, all about the view centre.
   */
  private void configurationRotate(Bitmap bitmap) {
    if (this.mImageData != null) {
      // Redraws the straightened preview from the layout snapshot into the given bitmap.
      if (this.mStraightenAngle != 0) {
        applyToCanvasStraighten(this.mInitialPrevImageBuf, this.mPreviewWidth, this.mPreviewHeight, this.mStraightenAngle, bitmap, false);
      }
      this.mRotateMatrix.reset();
      if (this.mFlipV == 1) {
        this.mRotateMatrix.postScale(1.0f, -1.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
      }
      if (this.mFlipH == 1) {
        this.mRotateMatrix.postScale(-1.0f, 1.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
      }
      // The fit scale for 90 and 270 degrees comes from the ROI rotated by 90 degrees, so the
      // rotated image fills the view.
      if (this.mAngle == 1 || this.mAngle == 3) {
        float scale = getScaleForFittedImage(90);
        QuramUtil.LogI("configurationRotate scale:" + scale);
        this.mRotateMatrix.postScale(scale, scale, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
        if (this.mAngle == 1) {
          this.mRotateMatrix.postRotate(90.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
        } else if (this.mAngle == 3) {
          this.mRotateMatrix.postRotate(270.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
        }
      } else {
        float scale2 = getScaleForFittedImage(0);
        this.mRotateMatrix.postScale(scale2, scale2, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
        if (this.mAngle == 2) {
          this.mRotateMatrix.postRotate(180.0f, this.mImageData.getViewWidth() / 2, this.mImageData.getViewHeight() / 2);
        }
      }
      RectF rotateRectF = new RectF();
      // This maps mInitialCanvasRoi, since the rebuilt matrix already holds every turn and flip.
      rotateRectF.set(this.mInitialCanvasRoi);
      this.mRotateMatrix.mapRect(rotateRectF);
      QuramUtil.LogI("configurationRotate dst:" + rotateRectF);
      // Unlike the turn methods, this ROI is not clamped to the view bounds.
      this.mCanvasRoi.set((int) rotateRectF.left, (int) rotateRectF.top, (int) rotateRectF.right, (int) rotateRectF.bottom);
      makeStraightenLines();
    }
  }

  public float getStraightnenAngle() {
    return this.mStraightenAngleOnMove;
  }

  public int getAngle() {
    return this.mAngle;
  }

  /**
   * Returns a percentage of a screen side that the rotated image may fill. The value depends on
   * orientation, preview aspect, hardware keyboard state and a device feature check.
   */
  private float setScaleForImage() {
    float imageScale;
    // The value 1 is Configuration.ORIENTATION_PORTRAIT, so this branch handles every other
    // orientation.
    if (this.mContext.getResources().getConfiguration().orientation != 1) {
      imageScale = this.mImageData.getPreviewWidth() < this.mImageData.getPreviewHeight() ? 65.833336f : 65.625f;
    } else if (this.mImageData.getPreviewWidth() >= this.mImageData.getPreviewHeight()) {
      Configuration conf = this.mContext.getResources().getConfiguration();
      if (!QuramUtil.isMobileKeyboardAvailable() || conf == null || conf.hardKeyboardHidden != android.content.res.Configuration.HARDKEYBOARDHIDDEN_NO) {
        imageScale = !QuramUtil.isNobleFeature() ? 67.8125f : 68.75f;
      } else {
        imageScale = 53.125f;
      }
    } else {
      imageScale = 88.88889f;
    }
    return imageScale;
  }

  /**
   * Returns a factor that takes the current view scale to the size the rotated preview should have
   * on this screen.
   */
  public float calculateRotatedScale() {
    DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
    int width = displayMetrics.widthPixels;
    int height = displayMetrics.heightPixels;
    float newRatio = 1.0f;
    float previewRatio = ((float) this.mImageData.getPreviewHeight()) / ((float) this.mImageData.getPreviewWidth());
    float newRatioScale = ((float) width) / ((float) height);
    float imageScale = setScaleForImage();
    // Compares the screen's width-to-height ratio with the preview's height-to-width ratio, which
    // is the preview's aspect after a quarter turn. Example: a 1080x1920 screen (0.5625) and a
    // 1000x600 preview (0.6) take the else branch, giving (imageScale/100 * 1080) / 600.
    if (newRatioScale > previewRatio) {
      if (!(this.mImageData.getPreviewWidth() == 0)) {
        newRatio = ((imageScale / 100.0f) * ((float) height)) / ((float) this.mImageData.getPreviewWidth());
      }
    } else if (!(this.mImageData.getPreviewHeight() == 0)) {
      newRatio = ((imageScale / 100.0f) * ((float) width)) / ((float) this.mImageData.getPreviewHeight());
    }
    float[] oldMatrix = new float[9];
    this.mImageData.getViewTransformMatrix().getValues(oldMatrix);
    // Divides by entry 0 of the current view matrix, its x scale, so the result is relative to the
    // present zoom.
    return newRatio / oldMatrix[0];
  }

  /**
   * Fits the canvas ROI, turned by angle about the origin, into the view by the limiting side.
   * Example: a 1080x1500 view (0.72) and a 1000x600 ROI turned 90 degrees (600x1000, 0.6) give
   * 1500 / 1000 = 1.5, and 600 * 1.5 = 900 still fits the width.
   */
  public float getScaleForFittedImage(int angle) {
    float scale = 1.0f;
    Rect viewRoi = new Rect();
    viewRoi.left = 0;
    viewRoi.right = this.mImageData.getViewWidth();
    viewRoi.top = 0;
    viewRoi.bottom = this.mImageData.getViewHeight();
    QuramUtil.LogI("getScaleForFittedImage angle:" + angle);
    QuramUtil.LogI("getScaleForFittedImage viewRoi:" + viewRoi.toShortString());
    Matrix rotateM = new Matrix();
    RectF rotateRectF = new RectF();
    // Uses the current mCanvasRoi, so the result depends on the turns applied before the call.
    rotateRectF.set(this.mCanvasRoi);
    rotateM.postRotate((float) angle);
    rotateM.mapRect(rotateRectF);
    QuramUtil.LogI("getScaleForFittedImage mCanvasRoi:" + this.mCanvasRoi.toShortString());
    float viewRatio = ((float) viewRoi.width()) / ((float) viewRoi.height());
    float dstRatio = rotateRectF.width() / rotateRectF.height();
    QuramUtil.LogI("getScaleForFittedImage dst:" + rotateRectF.toShortString());
    if (viewRatio > dstRatio) {
      scale = ((float) viewRoi.height()) / rotateRectF.height();
      QuramUtil.LogI("getScaleForFittedImage if(viewRatio > dstRatio):" + rotateRectF.toShortString());
      QuramUtil.LogI("getScaleForFittedImage viewRoi.height(),dst.height():" + viewRoi.height() + "," + rotateRectF.height());
      QuramUtil.LogI("getScaleForFittedImage scale:" + scale);
    } else {
      scale = ((float) viewRoi.width()) / rotateRectF.width();
      QuramUtil.LogI("getScaleForFittedImage if(viewRatio > dstRatio) false:" + rotateRectF.toShortString());
      QuramUtil.LogI("getScaleForFittedImage viewRoi.width(),dst.width():" + viewRoi.width() + "," + rotateRectF.width());
      QuramUtil.LogI("getScaleForFittedImage scale:" + scale);
    }
    return scale;
  }

  /**
   * Maps the layout ROI through the turn and flip matrix without clamping, unlike mCanvasRoi after
   * a turn.
   */
  public RectF getDrawRoi() {
    RectF newRectF = new RectF();
    this.mRotateMatrix.mapRect(newRectF, new RectF(this.mInitialCanvasRoi));
    return newRectF;
  }

  /**
   * Returns a copy, so callers cannot change the working ROI.
   */
  public Rect getCanvasRoi() {
    return new Rect(this.mCanvasRoi);
  }

  /**
   * Straightens buff into a new preview-sized buffer, then overwrites dstbitmap with it, so
   * dstbitmap must be mutable and at least w by h.
   */
  private void applyToCanvasStraighten(int[] buff, int w, int h, int angle, Bitmap dstbitmap, boolean bmove) {
    if (buff != null && dstbitmap != null) {
      int[] outBuf = new int[this.mPreviewWidth * this.mPreviewHeight];
      if (bmove) {
        // bmove picks the native move variant instead of the release variant.
        Engine.runStraightenAngleOnMove(buff, w, h, outBuf, w, h, angle);
      } else {
        Engine.runStraightenAngleOnUp(buff, w, h, outBuf, w, h, angle);
      }
      Canvas canvas = new Canvas(dstbitmap);
      Paint paint = new Paint();
      // Drawing the bitmap onto itself with CLEAR wipes it, so transparent output pixels do not
      // show the old image.
      Xfermode xmode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
      paint.setXfermode(xmode);
      canvas.drawBitmap(dstbitmap, 0.0f, 0.0f, paint);
      canvas.drawBitmap(outBuf, 0, w, 0, 0, w, h, true, (Paint) null);
      this.mRotateCallback.invalidate();
    }
  }

  /**
   * Nothing changes while straightening is enabled or for state ROTATE_STRAIGHTEN_UP. Otherwise Done is
   * enabled whenever a straighten angle is set or any rotation or flip is pending. The one
   * exception is mAngle 2 with both flips, which is a 180° turn followed by mirroring on both axes
   * and so leaves the image as it was; Done is disabled for it.
   */
  public void changeDoneCancelStatus(int state) {
    if (this.mStraightenEnable || state == ViewStatus.SubMode.ROTATE_STRAIGHTEN_UP) {
    } else if (this.mStraightenAngle != 0) {
      this.mRotateCallback.ableDone();
    } else if (this.mAngle + this.mFlipV + this.mFlipH == 0) {
      this.mRotateCallback.unableDone();
    } else if (this.mAngle != 2 || this.mFlipV != 1 || this.mFlipH != 1) {
      this.mRotateCallback.ableDone();
    } else {
      this.mRotateCallback.unableDone();
    }
  }

  /**
   * Builds a 7 by 7 grid that splits the preview into eighths. Example: width 800 gives vertical
   * lines at x = 100, 200 and so on up to 700.
   */
  public void makeStraightenLines() {
    this.mStraightenLines = new ArrayList<>();
    int canvasX = 0;
    int canvasY = 0;
    int canvasW = this.mImageData.getPreviewWidth();
    int canvasH = this.mImageData.getPreviewHeight();
    for (int i = 1; i <= 7; i++) {
      // Vertical segments run from the top to the bottom of the preview; the loop after this adds
      // the horizontal ones.
      this.mStraightenLines.add(new float[]{(canvasX + ((((float) canvasW) * 0.125f) * ((float) i))), (float) canvasY, (canvasX + ((((float) canvasW) * 0.125f) * ((float) i))), (float) (canvasY + canvasH)});
    }
    for (int i = 1; i <= 7; i++) {
      this.mStraightenLines.add(new float[]{(float) canvasX, (canvasY + ((((float) canvasH) * 0.125f) * ((float) i))), (float) (canvasX + canvasW), (canvasY + ((((float) canvasH) * 0.125f) * ((float) i)))});
    }
  }

  /**
   * Only onDown and onDoubleTap do work; every other handler leaves the event to touch().
   */
  private void initGesture() {
    GestureDetector.OnGestureListener gesture = new GestureDetector.SimpleOnGestureListener() {

      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        return false;
      }

      // Starts the overlay fade-in from alpha 50 unless it is already showing, and returns false
      // so the drag continues.
      @Override
      public boolean onDown(MotionEvent e) {
        if (RotateEffect.this.mAlphaAnim != RotateEffect.this.ANIM_SHOW) {
          RotateEffect.this.mAlphaAnim = RotateEffect.this.ANIM_SHOW;
          RotateEffect.this.mAlpha = 50;
        }
        return false;
      }

      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
      }

      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
      }

      @Override
      public void onLongPress(MotionEvent e) {
      }

      @Override
      public void onShowPress(MotionEvent e) {
      }

      // Resets the committed angle; mStraightenAngleOnMove keeps its value. Returning true makes
      // touch() return false for this event.
      @Override
      public boolean onDoubleTap(MotionEvent e) {
        QuramUtil.LogD("onDoubleTapUp");
        RotateEffect.this.mStraightenAngle = 0;
        RotateEffect.this.changeDoneCancelStatus(ViewStatus.SubMode.ROTATE_STRAIGHTEN_UP);
        RotateEffect.this.mRotateCallback.setBottomButtonEnabled(true);
        return true;
      }
    };
    this.mGestureDetector = new GestureDetector(this.mContext, gesture);
  }

  /**
   * Steps the overlay alpha and draws the angle readout and gauge. Example: fade-in from 50
   * reaches the 255 cap after 14 steps (50 + 14 * 15 = 260, clamped), and fade-out from 255
   * reaches 0 after 17 steps.
   */
  public void drawProgress(Canvas canvas) {
    // Only the fade-out posts the next redraw; the fade-in advances only when something else
    // invalidates.
    if (this.mAlphaAnim == this.ANIM_HIDE) {
      if (this.mAlpha > 0) {
        this.mAlpha -= 15;
        this.mHandler.post(this.mDrawAnimRunnable);
      } else {
        this.mAlpha = 0;
        this.mAlphaAnim = this.ANIM_NONE;
        this.mPreX = 1.0f;
        this.mRotateCallback.invalidate();
      }
    } else if (this.mAlphaAnim == this.ANIM_SHOW) {
      if (this.mAlpha < 255) {
        this.mAlpha += 15;
      } else {
        this.mAlpha = 255;
      }
    } else {
      this.mAlpha = 0;
    }
    // Clamps alpha to 0..255 after the 15-unit steps overshoot.
    if (this.mAlpha > 255) {
      this.mAlpha = 255;
    }
    if (this.mAlpha < 0) {
      this.mAlpha = 0;
    }
    int textTopMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_text_margin);
    int textLeftMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_left_text_margin);
    int progressWidth = this.mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_width);
    int textTopSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_text_size);
    int progressTopMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_magine);
    // Centres the gauge horizontally: the left margin is half of the canvas width left over after
    // the gauge width.
    this.mProgressLeftMagine = (float) ((canvas.getWidth() - progressWidth) / 2);
    if (this.mPreX != -1.0f) {
      Paint paint = new Paint();
      paint.setFilterBitmap(true);
      paint.setAntiAlias(true);
      paint.setAlpha(this.mAlpha);
      TextView tv = new TextView(this.mContext);
      // The number is filled in only below 25 or above 335; otherwise the text view stays empty.
      if (this.mPrevStraightenAngle < 25 || this.mPrevStraightenAngle > 335) {
        tv.setText(Integer.toString(this.mPrevStraightenAngle));
      }
      tv.setTextColor(Color.WHITE);
      tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textTopSize);
      tv.setTypeface(Typeface.create("sec-roboto-light", Typeface.NORMAL));
      tv.setShadowLayer(1.0f, 0.0f, 1.0f, -1090519040);
      tv.setDrawingCacheEnabled(true);
      tv.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.AT_MOST));
      tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
      tv.setGravity(Gravity.CENTER);
      // The text is rendered by measuring and laying out a TextView off screen and taking its
      // drawing cache.
      this.mAngleTextBitmap = tv.getDrawingCache();
      // Decodes both drawables again on each call and replaces the bitmap fields.
      setBitmapBG(canvas);
      // All three bitmaps must exist and be unrecycled; then the degree icon is drawn near the
      // right edge and the angle text directly to its left.
      if (!(this.mAngleTextBitmap == null || this.mBitmap_bg == null || this.mBitmap_degree == null || this.mBitmap_bg.isRecycled() || this.mAngleTextBitmap.isRecycled() || this.mBitmap_degree.isRecycled())) {
        canvas.drawBitmap(this.mBitmap_degree, canvas.getWidth() - this.mProgressLeftMagine - textLeftMargin, (float) textTopMargin, paint);
        canvas.drawBitmap(this.mBitmap_bg, this.mProgressLeftMagine, (float) progressTopMargin, paint);
        canvas.drawBitmap(this.mAngleTextBitmap, canvas.getWidth() - this.mProgressLeftMagine - textLeftMargin - this.mAngleTextBitmap.getWidth(), (float) textTopMargin, paint);
      }
      showResizeText(canvas, this.mAlpha);
    }
  }

  /**
   * Draws the localized rotate label at the gauge's left margin plus the text inset, using the
   * alpha passed in.
   */
  public void showResizeText(Canvas canvas, int alpha) {
    int textTopSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_text_size);
    int textTopMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_top_text_margin);
    int progressWidth = this.mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_width);
    int textLeftMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.progressbar_left_text_margin);
    this.mProgressLeftMagine = (float) ((canvas.getWidth() - progressWidth) / 2);
    Paint paint = new Paint();
    paint.setFilterBitmap(true);
    paint.setAntiAlias(true);
    paint.setAlpha(alpha);
    TextView tv = new TextView(this.mContext);
    String resizeText = QuramUtil.getString(this.mContext, R.string.rotate);
    tv.setText(resizeText);
    tv.setTextColor(Color.WHITE);
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textTopSize);
    tv.setTypeface(Typeface.create("sec-roboto-light", Typeface.NORMAL));
    tv.setShadowLayer(1.0f, 0.0f, 1.0f, -1090519040);
    tv.setDrawingCacheEnabled(true);
    tv.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.AT_MOST));
    tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
    tv.setGravity(Gravity.CENTER);
    this.mTextBitmap = tv.getDrawingCache();
    if (this.mTextBitmap != null) {
      canvas.drawBitmap(this.mTextBitmap, this.mProgressLeftMagine + ((float) textLeftMargin), (float) textTopMargin, paint);
    }
  }

  /**
   * The canvas argument is not read; only the two resource bitmaps are decoded and stored.
   */
  private void setBitmapBG(Canvas canvas) {
    Bitmap gauge_bg = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.photo_gauge_bg);
    Bitmap degree = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.photo_adjustment_degree);
    this.mBitmap_bg = gauge_bg;
    this.mBitmap_degree = degree;
  }

  public float getStraightenAngle() {
    return this.mStraightenAngleOnMove;
  }

  /**
   * Applies ImageData's sup matrix after the straighten matrix, so the straightened preview lands
   * in view coordinates.
   */
  public Matrix getViewMatrixForStraighten(CropEffect cropEffect, boolean isForCalculateScale) {
    Matrix supMatrixBasedOnViewTransform = getMatrixForStraightenedImage(cropEffect, isForCalculateScale);
    supMatrixBasedOnViewTransform.postConcat(this.mImageData.getSupMatrixBasedOnViewTransform());
    return supMatrixBasedOnViewTransform;
  }

  /**
   * Read by getMatrixForStraightenedImage to choose between recomputing the straighten scale and
   * reusing the stored one.
   */
  public boolean isStraightening() {
    return this.mIsStraightening;
  }

  public void setStraightening(boolean isStraighten) {
    this.mIsStraightening = isStraighten;
  }

  public boolean mImageStraightned() {
    return this.mImageStraightned;
  }

  public void setmImageStraightned(boolean isStraighten) {
    this.mImageStraightned = isStraighten;
  }
}

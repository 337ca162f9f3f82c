/*
 * Holds the labels of one image, routes touches to them, draws them on screen and bakes them into
 * the preview or original pixels. z-orders stay a permutation of 0..count-1: a new label takes z =
 * count, setLabelOrdering raises one to the top, and deleteLabelOrdering closes the gap before a
 * slot is removed. getLabelOrderPosition maps a z-order back to a slot, and every drawing loop
 * walks z from 0 upward so higher labels paint last. touch hit-tests on ACTION_DOWN, moves the
 * chosen label on ACTION_MOVE, and ends the move or deletes on ACTION_UP. The callback is told
 * when saving becomes possible or impossible, and when menus and the drawer should change.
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
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.Decoration.LabelBuilder;
import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.util.Arrays;

/**
 * Holds up to LABEL_MAX_NUM text labels the way StickerEffect holds stickers: slots
 * 0..mCurrentLabelCount-1 are filled and compact, each label has its own z-order, the selected
 * label shows its frame and handles (delete top-left, resize at the bottom corners, rotate
 * top-right), and the labels are drawn into the preview or the original in z-order.
 */
public class LabelEffect {
	/**
	 * setLabelMode refuses to add a label once this many exist and shows a toast instead.
	 */
	private static final int LABEL_MAX_NUM = 5;
	private Context mContext = null;
	private ImageData mImageData = null;
	private Label mLabel[] = new Label[LABEL_MAX_NUM];
	private int mCurrentLabelCount = 0;
	/**
	 * Slot of the selected label, or -1 when none is selected.
	 */
	private int mCurrentLabelIndex = -1;
	/**
	 * Touch type returned by InitMoveObject on the last ACTION_DOWN; 0 is a miss and 6 is the
	 * delete handle.
	 */
	private int mTouchType = 0;
	/**
	 * Set only on an ACTION_DOWN that lands on the delete handle; cleared once the finger leaves
	 * it.
	 */
	private boolean mDeletePressed = false;
	private Paint mRectPaint = null;
	/**
	 * Black at alpha 75 of 255; drawBitmap takes only the paint's alpha here, so labels drawn with
	 * it appear faint.
	 */
	private Paint mGreyPaint = null;
	private Bitmap mBm_lrtb = null;
	private Bitmap mBm_rotate = null;
	private Bitmap mBm_delete = null;
	private OnMyLabelCallback mLabelCallback = null;

	public interface OnMyLabelCallback {
		void actionBarAbleSave();

		void actionBarUnableSave();

		void openDecorationDrawer();

		void closeDecorationDrawer();

		void set2DepthActionBar();

		void setVisibleMenu(boolean set);
	}

	public LabelEffect() {
	}

	/**
	 * The three handle bitmaps are decoded once; the resize handle's size also sets each new
	 * label's minimum size.
	 */
	public LabelEffect(Context context, ImageData imgData, OnMyLabelCallback labelCallback) {
		mContext = context;
		mImageData = imgData;
		mLabelCallback = labelCallback;
		mBm_lrtb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler);
		mBm_delete = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler_cancel);
		mBm_rotate = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler_rotate);
		mRectPaint = new Paint();
		mRectPaint.setColor(mContext.getResources().getColor(R.color.rect_controller_line_color));
		mRectPaint.setStyle(Paint.Style.FILL);
		mGreyPaint = new Paint();
		mGreyPaint.setFilterBitmap(true);
		mGreyPaint.setColor(0xff000000);
		mGreyPaint.setAlpha(75);
	}

	/** The labels are shared with the source, as StickerEffect.copy shares its stickers. */
	public void copy(LabelEffect effect) {
		// Paints, handle bitmaps and the callback are not taken from the source; this instance
		// keeps its own.
		mContext = effect.mContext;
		mImageData = effect.mImageData;
		mLabel = effect.mLabel;
		mCurrentLabelCount = effect.mCurrentLabelCount;
		mCurrentLabelIndex = effect.mCurrentLabelIndex;
	}

	public int getWidth() {
		return mImageData != null ? mImageData.getOriginalWidth() : 0;
	}

	public int getHeight() {
		return mImageData != null ? mImageData.getOriginalHeight() : 0;
	}

	/** The labels there are, in slot order. */
	public Label[] getLabel() {
		// The array is a new one of length count, but the Label objects in it are the same ones
		// held here.
		return Arrays.copyOf(mLabel, mCurrentLabelCount);
	}

	public int getCurLabelCount() {
		return mCurrentLabelCount;
	}

	/**
	 * Adds a label with the text in the style of the label art resId, centred, or on targetOrgRoi
	 * (original-image pixels) when one is given; it becomes the selected label.
	 */
	public void setLabelMode(int resId, Rect targetOrgRoi, String text, int styleNum) {
		if (mCurrentLabelCount >= LABEL_MAX_NUM) {
			QuramUtil.showToastShort(mContext, String.format(
					mContext.getResources().getString(R.string.maximum_number_of_stickers_pd_reached), LABEL_MAX_NUM));
			return;
		}
		// The text is rendered by LabelBuilder with the preview size as the bound; if no bitmap
		// results, nothing is added.
		Bitmap labelBitmap = new LabelBuilder(mContext).getLabelBitmap(text, styleNum, mImageData.getPreviewWidth(),
				mImageData.getPreviewHeight());
		if (labelBitmap == null) {
			return;
		}
		// Larger side of the resize handle, or 0 if it was not decoded.
		int handlerSize = mBm_lrtb == null ? 0 : Math.max(mBm_lrtb.getWidth(), mBm_lrtb.getHeight());
		// Existing z-orders are 0..count-1, so passing the count as z-order puts the new label on
		// top.
		mLabel[mCurrentLabelCount] = new Label(mContext, mImageData, resId, mCurrentLabelCount, 2, false, labelBitmap,
				handlerSize);
		if (targetOrgRoi != null) {
			// The target becomes an axis-aligned box with its four corners and angle 0, in
			// original-image pixels.
			mLabel[mCurrentLabelCount].setOrgDestROI(new RectF(targetOrgRoi),
					new PointF(targetOrgRoi.centerX(), targetOrgRoi.centerY()),
					new PointF(targetOrgRoi.left, targetOrgRoi.top), new PointF(targetOrgRoi.right, targetOrgRoi.top),
					new PointF(targetOrgRoi.right, targetOrgRoi.bottom), new PointF(targetOrgRoi.left, targetOrgRoi.bottom), 0);
		}
		// Index is set before the count grows, so it points at the slot just filled.
		mCurrentLabelIndex = mCurrentLabelCount;
		mCurrentLabelCount++;
		if (mLabelCallback != null) {
			mLabelCallback.actionBarAbleSave();
		}
	}

	public void deleteLabel() {
		// The z-order gap must be closed while the slot still holds the label, and the label must
		// be destroyed before later slots shift over it.
		if (mCurrentLabelIndex != -1 && mCurrentLabelCount > 0) {
			deleteLabelOrdering(mCurrentLabelIndex);
			mLabel[mCurrentLabelIndex].destory();
			// Shifting keeps slots compact; with 4 labels, deleting slot 1 moves slots 2 and 3 to
			// 1 and 2, nulls slot 3 and leaves a count of 3.
			for (int i = mCurrentLabelIndex; i < mCurrentLabelCount - 1; i++) {
				mLabel[i] = mLabel[i + 1];
			}
			mLabel[mCurrentLabelCount - 1] = null;
			mCurrentLabelCount--;
			mCurrentLabelIndex = -1;
			if (mLabelCallback != null) {
				if (mCurrentLabelCount <= 0) {
					mLabelCallback.actionBarUnableSave();
				} else {
					mLabelCallback.actionBarAbleSave();
				}
			}
		}
		// Runs whenever no labels remain, even if nothing was deleted on this call.
		if (mCurrentLabelCount == 0 && mLabelCallback != null) {
			mLabelCallback.set2DepthActionBar();
		}
	}

	public void deleteLabelAll() {
		// Unlike deleteLabel, this sends no callbacks and does not adjust z-orders.
		for (int i = 0; i < mCurrentLabelCount; i++) {
			mLabel[i].destory();
			mLabel[i] = null;
		}
		mCurrentLabelCount = 0;
		mCurrentLabelIndex = -1;
	}

	/**
	 * Labels are torn down first, then the handle bitmaps are recycled.
	 */
	public void Destroy() {
		deleteLabelAll();
		QuramUtil.recycleBitmap(mBm_lrtb);
		QuramUtil.recycleBitmap(mBm_rotate);
		QuramUtil.recycleBitmap(mBm_delete);
		mRectPaint = null;
		mGreyPaint = null;
	}

	/**
	 * A pending delete is dropped, since the handle's screen position may change.
	 */
	public void configurationChanged() {
		mDeletePressed = false;
		for (int i = 0; i < mCurrentLabelCount; i++) {
			mLabel[i].configurationChanged();
		}
	}

	public void touch(MotionEvent event, boolean isDrawerOpened) {
		// The event goes through QuramDrawUtil with the view transform, then the padding is taken
		// off so x and y match the padding-free coordinates the labels use.
		QuramDrawUtil.transformVirtualPreviewCoordinate(event, mImageData.getViewTransformMatrix());
		float x = event.getX() - mImageData.getPreviewPaddingX();
		float y = event.getY() - mImageData.getPreviewPaddingY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchType = 0;
				// The selected label is tested first, so its handles win even where another label
				// lies above it; a miss deselects it.
				if (mCurrentLabelIndex != -1) {
					mTouchType = mLabel[mCurrentLabelIndex].InitMoveObject(x, y);
					if (mTouchType == 0) {
						mCurrentLabelIndex = -1;
					}
				}
				if (mTouchType < 1) {
					mLabelCallback.setVisibleMenu(true);
					// the topmost label under the finger is selected and raised
					for (int z = mCurrentLabelCount - 1; z >= 0 && mTouchType < 1; z--) {
						int i = getLabelOrderPosition(z);
						mTouchType = mLabel[i].InitMoveObject(x, y);
						if (mTouchType >= 1) {
							mCurrentLabelIndex = i;
						}
					}
				}
				if (mTouchType >= 1) {
					// Any hit label is raised to the top of the z-order.
					setLabelOrdering(mCurrentLabelIndex);
					mLabelCallback.setVisibleMenu(false);
					// a press on the delete handle deletes on ACTION_UP, if still on it
					mDeletePressed = mTouchType == 6;
					if (isDrawerOpened) {
						mLabelCallback.closeDecorationDrawer();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A press on the delete handle never moves the label.
				if (mCurrentLabelIndex != -1 && mTouchType != 6) {
					mLabel[mCurrentLabelIndex].StartMoveObject(x, y);
				}
				// mDeletePressed is true only after a hit, so mCurrentLabelIndex is valid here;
				// leaving the handle cancels the delete, and returning does not re-arm it.
				if (mDeletePressed && mLabel[mCurrentLabelIndex].InitMoveObject(x, y) != 6) {
					mDeletePressed = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLabelCallback.setVisibleMenu(true);
				if (mCurrentLabelIndex != -1 && mTouchType != 6) {
					mLabel[mCurrentLabelIndex].EndMoveObject();
				}
				// ACTION_CANCEL never deletes; only an ACTION_UP that is still on the delete
				// handle does.
				if (mTouchType == 6 && mDeletePressed && event.getAction() == MotionEvent.ACTION_UP) {
					deleteLabel();
				}
				mDeletePressed = false;
				break;
			default:
				break;
		}
	}

	/** The labels in z-order (greyed outside the photo) and the frame and handles of the selected one. */
	public void drawLabelBdry(Canvas canvas, Paint paint) {
		if (mCurrentLabelCount == 0) {
			return;
		}
		Matrix viewTransform = mImageData.getViewTransformMatrix();
		RectF previewRect = new RectF(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
		// The preview rectangle mapped into canvas space is the photo's area, used below as the
		// clip.
		mImageData.getSupMatrixBasedOnViewTransform().mapRect(previewRect);
		float[] point = new float[2];
		RectF drawRoi = new RectF();
		for (int z = 0; z < mCurrentLabelCount; z++) {
			Label label = mLabel[getLabelOrderPosition(z)];
			if (label == null || label.GetObjectBitmap() == null) {
				continue;
			}
			// Pivot is the padded centre mapped to the screen, so rotation turns about the label's
			// visible centre.
			point[0] = label.getDrawCenterPT().x;
			point[1] = label.getDrawCenterPT().y;
			viewTransform.mapPoints(point);
			viewTransform.mapRect(drawRoi, label.getDrawBdry());
			Bitmap bmp = label.GetObjectBitmap();
			Matrix matrix = new Matrix();
			// Stretches the bitmap to the on-screen box; a 700-pixel-wide bitmap in a 350-pixel
			// box scales by 0.5.
			matrix.postScale(drawRoi.width() / bmp.getWidth(), drawRoi.height() / bmp.getHeight());
			matrix.postTranslate(drawRoi.left, drawRoi.top);
			canvas.save();
			canvas.rotate(label.getAngle(), point[0], point[1]);
			// The faint copy is drawn unclipped. Rotation is undone so the clip stays axis-aligned
			// to the photo, then reapplied for a full-opacity draw inside it. Parts beyond the
			// photo therefore stay faint.
			canvas.drawBitmap(bmp, matrix, mGreyPaint);
			canvas.rotate(-label.getAngle(), point[0], point[1]);
			canvas.clipRect(previewRect);
			canvas.rotate(label.getAngle(), point[0], point[1]);
			canvas.drawBitmap(bmp, matrix, paint);
			canvas.restore();
		}
		if (mCurrentLabelIndex != -1 && mLabel[mCurrentLabelIndex] != null) {
			Label label = mLabel[mCurrentLabelIndex];
			point[0] = label.getDrawCenterPT().x;
			point[1] = label.getDrawCenterPT().y;
			viewTransform.mapPoints(point);
			viewTransform.mapRect(drawRoi, label.getDrawBdry());
			canvas.save();
			canvas.rotate(label.getAngle(), point[0], point[1]);
			// Four bars 4 pixels thick (2 each side of each edge) form the frame, drawn in the
			// rotated canvas so it turns with the label.
			canvas.drawRect(drawRoi.left - 2, drawRoi.top - 2, drawRoi.right + 2, drawRoi.top + 2, mRectPaint);
			canvas.drawRect(drawRoi.right - 2, drawRoi.top - 2, drawRoi.right + 2, drawRoi.bottom + 2, mRectPaint);
			canvas.drawRect(drawRoi.left - 2, drawRoi.bottom - 2, drawRoi.right + 2, drawRoi.bottom + 2, mRectPaint);
			canvas.drawRect(drawRoi.left - 2, drawRoi.top - 2, drawRoi.left + 2, drawRoi.bottom + 2, mRectPaint);
			// Delete handle at top-left, resize handles at both bottom corners, rotate handle at
			// top-right, each centred on its corner.
			drawHandler(canvas, mBm_delete, drawRoi.left, drawRoi.top, paint);
			drawHandler(canvas, mBm_lrtb, drawRoi.left, drawRoi.bottom, paint);
			drawHandler(canvas, mBm_lrtb, drawRoi.right, drawRoi.bottom, paint);
			drawHandler(canvas, mBm_rotate, drawRoi.right, drawRoi.top, paint);
			canvas.restore();
		}
	}

	private static void drawHandler(Canvas canvas, Bitmap handler, float x, float y, Paint paint) {
		if (handler != null) {
			canvas.drawBitmap(handler, x - handler.getWidth() / 2, y - handler.getHeight() / 2, paint);
		}
	}

	/** The chosen label goes to the top; the ones above it move down one. */
	public void setLabelOrdering(int curIdx) {
		// Raising the label at z 0 among z-orders 0,1,2 lowers the others to 0 and 1 and gives it
		// 2, so the orders stay a permutation.
		for (int i = 0; i < mCurrentLabelCount; i++) {
			if (mLabel[i].getZOrder() > mLabel[curIdx].getZOrder()) {
				mLabel[i].setZOrder(mLabel[i].getZOrder() - 1);
			}
		}
		mLabel[curIdx].setZOrder(mCurrentLabelCount - 1);
	}

	/** The slot of the label with the z-order, or the last slot when none has it. */
	public int getLabelOrderPosition(int orderNum) {
		for (int i = 0; i < mCurrentLabelCount; i++) {
			if (mLabel[i] != null && mLabel[i].getZOrder() == orderNum) {
				return i;
			}
		}
		return mCurrentLabelCount - 1;
	}

	/** Closes the gap the removed label leaves in the z-orders. */
	private void deleteLabelOrdering(int pos) {
		// The removed label's own z is not greater than itself, so it is left alone; removing z 1
		// from 0..3 turns 2 into 1 and 3 into 2.
		int removed = mLabel[pos].getZOrder();
		for (int i = 0; i < mCurrentLabelCount; i++) {
			if (mLabel[i].getZOrder() > removed) {
				mLabel[i].setZOrder(mLabel[i].getZOrder() - 1);
			}
		}
	}

	/** The labels drawn into the preview, lowest z-order first. */
	public void applyPreview() {
		// The preview input pixels are copied into a temporary bitmap, the labels are drawn on it,
		// and it is handed to updatePreviewBuffer before being recycled.
		Bitmap bitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
		for (int z = 0; z < mCurrentLabelCount; z++) {
			mLabel[getLabelOrderPosition(z)].applyPreview(bitmap);
		}
		mImageData.updatePreviewBuffer(bitmap);
		QuramUtil.recycleBitmap(bitmap);
	}

	/** The labels drawn into the original, lowest z-order first; returns the original's pixels. */
	public int[] applyOriginal() {
		int[] buffer = mImageData.getOriginalInputData();
		int w = mImageData.getOriginalWidth(), h = mImageData.getOriginalHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(buffer, 0, w, 0, 0, w, h);
		for (int z = 0; z < mCurrentLabelCount; z++) {
			mLabel[getLabelOrderPosition(z)].applyOriginal(bitmap);
		}
		// The result is written back into the array from getOriginalInputData, and that same array
		// is returned.
		bitmap.getPixels(buffer, 0, w, 0, 0, w, h);
		QuramUtil.recycleBitmap(bitmap);
		return buffer;
	}
}

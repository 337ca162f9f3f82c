/*
 * Manages up to eight stickers placed over an image being edited. It adds them, tracks which one
 * is selected, routes touch gestures to the selected sticker or to a sticker under the finger, and
 * draws them with a selection frame and corner handle icons. It also composites them into the
 * preview or original pixel buffers. Stickers fill the first mCurrentStickerCount slots of a fixed
 * array, and each has a z-order from 0 (bottom) to count-1 (top); drawing and compositing walk
 * that order. Host callbacks enable or disable saving, show or hide the menu and close the
 * decoration drawer.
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

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class StickerEffect {
	/**
	 * Cap on simultaneous stickers; setStickerMode refuses to add more and shows a toast with this
	 * number instead.
	 */
	private final int STICKER_MAX_NUM = 8;
	private Context mContext = null;
	private Paint mRectPaint = null;
	private Paint mGreyPaint = null;

	private ImageData mImageData = null;

	/**
	 * Slots 0..mCurrentStickerCount-1 are the live stickers; deleteSticker compacts the array so
	 * the count-based loops elsewhere find no gap.
	 */
	private Sticker mSticker[] = null;

	/**
	 * Result of the hit test made on ACTION_DOWN (0 means nothing was hit); ACTION_MOVE and
	 * ACTION_UP use it to decide whether to drag, end a move or delete.
	 */
	private int mTouchType = 0;
	private int mCurrentStickerCount = 0;

	/**
	 * -1 means no sticker is selected, so no frame or handles are drawn and touches start with a
	 * full hit test.
	 */
	private int mCurrentStickerIndex = -1;

	/**
	 * mDeletePressed is set when a press lands on the delete handle and cleared if the finger
	 * moves off it; ACTION_UP deletes only while it is still set.
	 */
	boolean mDeletePressed = false;
	boolean mTouchPressed = false;

	/**
	 * Normal and pressed images for the handles; the mHandler_* fields below point at one of each
	 * pair, and both bottom handles share the same image.
	 */
	private Bitmap mBm_lrtb = null;
	private Bitmap mBm_rotate = null;
	private Bitmap mBm_delete = null;
	private Bitmap mBm_lrtb_press = null;
	private Bitmap mBm_rotate_press = null;
	private Bitmap mBm_delete_press = null;

	private Bitmap mHandler_LB = null;
	private Bitmap mHandler_RB = null;
	private Bitmap mHandler_rotate = null;
	private Bitmap mHandler_delete = null;

	private OnMyStickerCallback mStickerCallbak = null;

	public StickerEffect() {
		super();
	}

	public StickerEffect(Context context, ImageData imgInfo, OnMyStickerCallback stickerCallback) {
		mContext = context;

		mImageData = imgInfo;
		mBm_lrtb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler);
		mBm_delete = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler_cancel);
		mBm_rotate = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler_rotate);

		mBm_lrtb_press = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.photo_crop_handler_press);
		mBm_delete_press = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.photo_crop_handler_cancel_press);
		mBm_rotate_press = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.photo_crop_handler_rotate_press);

		mHandler_LB = mBm_lrtb;
		mHandler_RB = mBm_lrtb;
		mHandler_delete = mBm_delete;
		mHandler_rotate = mBm_rotate;

		mRectPaint = new Paint();
		mRectPaint.setColor(mContext.getResources().getColor(R.color.rect_controller_line_color));
		mRectPaint.setStrokeWidth(2);
		mRectPaint.setStyle(Paint.Style.FILL);

		mGreyPaint = new Paint();
		mGreyPaint.setFilterBitmap(true);
		mGreyPaint.setColor(0xff000000);
		mGreyPaint.setAlpha(75); // 255 * 30%

		if (mSticker == null) {
			mSticker = new Sticker[STICKER_MAX_NUM];
		}
		mStickerCallbak = stickerCallback;

	}

	public interface OnMyStickerCallback {
		void actionBarAbleSave();
		void actionBarUnableSave();
		void openDecorationDrawer();
		void closeDecorationDrawer();
		void set2DepthActionBar();
		void setVisibleMenu(boolean set);
	}

	/**
	 * Takes over the other instance's sticker array by reference, so both instances then read and
	 * change the same stickers; handle bitmaps, paints and the callback are not taken over.
	 */
	public void copy(StickerEffect sticker) {
		mImageData = sticker.mImageData;
		mContext = sticker.mContext;

		mSticker = sticker.mSticker;

		mCurrentStickerCount = sticker.mCurrentStickerCount;
		mCurrentStickerIndex = sticker.mCurrentStickerIndex;
	}

	public int getWidth() {
		return mImageData != null ? mImageData.getOriginalWidth() : 0;
	}

	public int getHeight() {
		return mImageData != null ? mImageData.getOriginalHeight() : 0;
	}

	public Sticker[] getSticker() {
		return mSticker;
	}

	public int getCurStickerCount() {
		return mCurrentStickerCount;
	}

	public int getCurStickerIdx() {
		return mCurrentStickerIndex;
	}

	/**
	 * Adds a sticker in the next free slot, makes it the selected one and raises the count; the
	 * new slot index is also passed to the Sticker constructor.
	 */
	public void setStickerMode(int resId, Rect targetOrgRoi) {
		if (mCurrentStickerCount < STICKER_MAX_NUM) {
			// Any object still left in the slot is released before the slot is reused.
			if (mSticker[mCurrentStickerCount] != null) {
				mSticker[mCurrentStickerCount].destory();
			}
			mSticker[mCurrentStickerCount] = null;

			ViewStatus.SubMode.setMode(ViewStatus.SubMode.STICKER_BUTTON);
			mSticker[mCurrentStickerCount] = new Sticker(mContext, mImageData, resId, mCurrentStickerCount,
					2, false);
			QuramUtil.LogD("sj, StickerTestView - setStickerMode() - mCurrentStickerCount : " + mCurrentStickerCount
					+ " / mSticker[mCurrentStickerCount].getZOrder() : "
					+ mSticker[mCurrentStickerCount].getZOrder() + " / orgRoi : "
					+ mSticker[mCurrentStickerCount].getOrgDestROI());
			// When a target rectangle is given, the sticker is placed on it using the rectangle,
			// its centre and its four corners clockwise from top-left; e.g. (10,20,110,70) gives
			// centre (60,45).
			if (targetOrgRoi != null) {
				mSticker[mCurrentStickerCount].setOrgDestROI(new RectF(targetOrgRoi), new PointF(targetOrgRoi.centerX(),
						targetOrgRoi.centerY()), new PointF(targetOrgRoi.left, targetOrgRoi.top), new PointF(
						targetOrgRoi.right, targetOrgRoi.top), new PointF(targetOrgRoi.right, targetOrgRoi.bottom),
						new PointF(targetOrgRoi.left, targetOrgRoi.bottom), 0);
			}

			mCurrentStickerIndex = mCurrentStickerCount;
			mCurrentStickerCount++;
		} else {
			String str = mContext.getResources().getString(R.string.maximum_number_of_stickers_pd_reached);
			QuramUtil.showToastShort(mContext, String.format(str, STICKER_MAX_NUM));
		}
	}

	/**
	 * Removes the selected sticker and keeps z-orders dense. Example: z-orders [0,2,1] with index
	 * 0 selected: the others drop to [_,1,0], slot 0 is freed, compaction gives [1,0] and the
	 * count becomes 2.
	 */
	public void deleteSticker() {
		if (mCurrentStickerIndex != -1 && mCurrentStickerCount > 0) {
			int curStckIdx = mCurrentStickerIndex;
			int delZOrder = mSticker[mCurrentStickerIndex].getZOrder();
			for (int i = 0; i < mCurrentStickerCount; i++) {
				if (mSticker[i] != null && mSticker[i].getZOrder() > delZOrder) {
					mSticker[i].setZOrder(mSticker[i].getZOrder() - 1);
				}
			}
			mSticker[mCurrentStickerIndex].destory();
			mSticker[mCurrentStickerIndex] = null;
			// Each pass moves the gap one slot up, so after the loop the live stickers are again
			// contiguous from slot 0.
			for (int i = curStckIdx; i < mCurrentStickerCount - 1; i++) {
				if (mSticker[i] == null) {
					mSticker[i] = mSticker[i + 1];
					mSticker[i + 1] = null;
				}
			}

			mCurrentStickerCount--;
			mCurrentStickerIndex = -1;
			
			// Saving is offered only while at least one sticker remains.
			if(mCurrentStickerCount <= 0){
				mStickerCallbak.actionBarUnableSave();
			}else{
				mStickerCallbak.actionBarAbleSave();
			}

		}
		
		// Runs even when nothing was selected, so a call with an empty list still switches the
		// action bar.
		if(mCurrentStickerCount == 0 && mStickerCallbak != null) {
			mStickerCallbak.set2DepthActionBar();
		}
	}

	/**
	 * Expects every slot below the count to hold a sticker, because destory() is called without a
	 * null check.
	 */
	public void deleteStickerAll() {
		for (int i = 0; i < mCurrentStickerCount; i++) {
			mSticker[i].destory();
			mSticker[i] = null;
		}
		mCurrentStickerCount = 0;
		mCurrentStickerIndex = -1;
	}

	public void freeResource() {

	}

	/**
	 * After the original buffer is replaced, the preview buffer is rebuilt from it.
	 */
	public void updateOriginalBuffer(int[] prevOriginalBuf) {
		mImageData.updateOriginalBuffer(prevOriginalBuf);
		mImageData.setPreviewBuffer();
	}

	/**
	 * Unlike clearResource, this releases every slot of the array, not just the counted ones, then
	 * drops the array and both paints.
	 */
	public void Destroy() {
		if (mSticker != null) {
			for (int i = 0; i < mSticker.length; i++) {
				if (mSticker[i] != null) {
					mSticker[i].destory();
				}
			}
			mSticker = null;
		}
		QuramUtil.recycleBitmap(mBm_lrtb);
		QuramUtil.recycleBitmap(mBm_rotate);
		QuramUtil.recycleBitmap(mBm_delete);
		QuramUtil.recycleBitmap(mBm_lrtb_press);
		QuramUtil.recycleBitmap(mBm_rotate_press);
		QuramUtil.recycleBitmap(mBm_delete_press);
		QuramUtil.recycleBitmap(mHandler_LB);
		QuramUtil.recycleBitmap(mHandler_RB);
		QuramUtil.recycleBitmap(mHandler_delete);
		QuramUtil.recycleBitmap(mHandler_rotate);

		mRectPaint = null;
		mGreyPaint = null;
	}

	public void clearResource() {
		QuramUtil.recycleBitmap(mBm_lrtb);
		QuramUtil.recycleBitmap(mBm_rotate);
		QuramUtil.recycleBitmap(mBm_delete);
		QuramUtil.recycleBitmap(mBm_lrtb_press);
		QuramUtil.recycleBitmap(mBm_rotate_press);
		QuramUtil.recycleBitmap(mBm_delete_press);
		QuramUtil.recycleBitmap(mHandler_LB);
		QuramUtil.recycleBitmap(mHandler_RB);
		QuramUtil.recycleBitmap(mHandler_delete);
		QuramUtil.recycleBitmap(mHandler_rotate);
	}

	/**
	 * Any pressed-state handle image is cleared so nothing stays highlighted after the
	 * configuration change.
	 */
	public void configurationChanged() {
		resetHandlerIconPressed();
	}

	// touch types: 6 delete handle, 7 right-bottom, 8 left-bottom, 9 rotate handle
	private void setHandlerIconPressed(int touchType) {
		// The delete handle shows pressed only while mDeletePressed is also set, so dragging off
		// it reverts the image; the other handles follow mTouchPressed alone, and any other touch
		// type leaves the images as they are.
		switch (touchType) {
		case 6: {
			if (mTouchPressed && mDeletePressed) {
				mHandler_delete = mBm_delete_press;
			} else {
				mHandler_delete = mBm_delete;
			}
		}
			break;
		case 7: {
			if (mTouchPressed) {
				mHandler_RB = mBm_lrtb_press;
			} else {
				mHandler_RB = mBm_lrtb;
			}
		}
			break;
		case 8: {
			if (mTouchPressed) {
				mHandler_LB = mBm_lrtb_press;
			} else {
				mHandler_LB = mBm_lrtb;
			}
		}
			break;
		case 9: {
			if (mTouchPressed) {
				mHandler_rotate = mBm_rotate_press;
			} else {
				mHandler_rotate = mBm_rotate;
			}
		}
			break;
		default:
			break;
		}
	}

	public void resetHandlerIconPressed() {
		mTouchPressed = false;
		mHandler_delete = mBm_delete;
		mHandler_rotate = mBm_rotate;
		mHandler_LB = mBm_lrtb;
		mHandler_RB = mBm_lrtb;
	}

	/**
	 * Event coordinates are mapped into preview space and then shifted by the preview padding, so
	 * x and y match the space the stickers hit-test in.
	 */
	public void touch(MotionEvent event, boolean isDrawerOpened) {
		QuramUtil.LogD("sj, SE - touch() 00 - event.x : " + event.getX() + " / event.y : " + event.getY());
		QuramDrawUtil.transformVirtualPreviewCoordinate(event, mImageData.getViewTransformMatrix());

		float x = event.getX() - mImageData.getPreviewPaddingX();
		float y = event.getY() - mImageData.getPreviewPaddingY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mTouchPressed = true;
			mTouchType = 0;

			// The selected sticker is tested first, so a press on one of its handles wins even
			// where another sticker overlaps; a miss clears the selection.
			if (mCurrentStickerIndex != -1) {
				mTouchType = mSticker[mCurrentStickerIndex].InitMoveObject(x, y);
				if (mTouchType == 0) {
					mCurrentStickerIndex = -1;
				}
			}

			// With no hit on the selected sticker, the array is scanned from the highest slot
			// down; the first sticker hit is selected and raised to the top z-order.
			if (mTouchType < 1) {
				mStickerCallbak.setVisibleMenu(true);
				for (int i = mCurrentStickerCount - 1; i >= 0; i--) {
					mTouchType = mSticker[i].InitMoveObject(x, y);
					if (mTouchType >= 1) {
						mCurrentStickerIndex = i;
						setStickerOrdering(mCurrentStickerIndex);
						if(isDrawerOpened) {
							mStickerCallbak.closeDecorationDrawer();
						}
						break;
					}
				}
			} else {
				// A hit on the already selected sticker raises it and hides the menu; a press on
				// the delete handle only arms deletion, while any other part closes the drawer.
				setStickerOrdering(mCurrentStickerIndex);
				mStickerCallbak.setVisibleMenu(false);
				if (mTouchType == 6) {
					mDeletePressed = true;
				} else {					
					if (isDrawerOpened) {
						mStickerCallbak.closeDecorationDrawer();
					}
				}
			}
			setHandlerIconPressed(mTouchType);
		}
			break;
		case MotionEvent.ACTION_CANCEL:
		// The move is ended unless the gesture began on the delete handle, and deletion happens
		// only on ACTION_UP, so ACTION_CANCEL never deletes.
		case MotionEvent.ACTION_UP: {
			mTouchPressed = false;
			mStickerCallbak.setVisibleMenu(true);
			if (mCurrentStickerIndex != -1 && mTouchType != 6
					&& mSticker[mCurrentStickerIndex] != null) {
				mSticker[mCurrentStickerIndex].EndMoveObject();
			}

			if (mTouchType == 6 && mDeletePressed && event.getAction() == MotionEvent.ACTION_UP) {
				deleteSticker();
			}

			mDeletePressed = false;
			setHandlerIconPressed(mTouchType);
		}
			break;
		// Drags the selected sticker; while deletion is armed, the hit test is repeated so moving
		// off the delete handle disarms it and its image reverts.
		case MotionEvent.ACTION_MOVE: {
			mTouchPressed = true;
			if (mCurrentStickerIndex != -1 && mTouchType != 6
					&& mSticker[mCurrentStickerIndex] != null) {
				QuramUtil.LogD("sj, SE - touch() - event.x : " + event.getX() + " / event.y : " + event.getY()
						+ " / x : " + x + " / y : " + y);
				mStickerCallbak.setVisibleMenu(false);
				mSticker[mCurrentStickerIndex].StartMoveObject(x, y);
			}

			int touchType = mTouchType;
			if (mDeletePressed && mCurrentStickerIndex >= 0 && mCurrentStickerIndex < mSticker.length) {
				touchType = mSticker[mCurrentStickerIndex].InitMoveObject(x, y);
				QuramUtil.LogD("sj, SE - touch() - MOVE - touchType : " + touchType);
				if (touchType != 6) {
					mDeletePressed = false;
				}
			}
			setHandlerIconPressed(touchType);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the stickers from z-order 0 upward, each rotated about its centre mapped into view
	 * space. Each is drawn twice: a translucent black pass without clipping, then the real bitmap
	 * clipped to the preview area. The selected sticker's frame and handles come last, on top.
	 */
	public void drawStickerBdry(Canvas canvas, Paint paint) {
		if (!(mCurrentStickerCount == 0 || mSticker == null)) {
			Matrix viewTransform = mImageData.getViewTransformMatrix();
			Matrix supportViewtransMatrix = mImageData.getSupMatrixBasedOnViewTransform();
			RectF previewRect = new RectF();

			previewRect.set(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
			supportViewtransMatrix.mapRect(previewRect);
			RectF drawRoi = new RectF();
			RectF src = new RectF();

			float[] point = new float[2];

			canvas.save();
			// Outer loop runs over z values, inner loop finds the sticker holding that value, so
			// the bottom sticker is painted first.
			for (int i = 0; i < mSticker.length; i++) {
				for (int j = 0; j < mCurrentStickerCount; j++) {
					if (mSticker[j] != null && mSticker[j].getZOrder() == i) {
						if (mSticker[j].GetObjectBitmap() == null || mSticker[j].getDrawCenterPT() == null) {
							continue;
						}
						point[0] = mSticker[j].getDrawCenterPT().x;
						point[1] = mSticker[j].getDrawCenterPT().y;

						viewTransform.mapPoints(point);

						src.set(mSticker[j].getDrawBdry());

						viewTransform.mapRect(drawRoi, src);

						canvas.save();
						canvas.rotate(mSticker[j].getAngle(), point[0], point[1]);

						QuramUtil.LogD("sj, SE - drawStickerBdry() - viewTransform : " + viewTransform
								+ " / mSticker[j].getDrawBdry() : " + mSticker[j].getDrawBdry() + " / drawRoi : "
								+ drawRoi);

						int width = mSticker[j].GetObjectBitmap().getWidth();
						int height = mSticker[j].GetObjectBitmap().getHeight();

						int resizeWidth = (int) drawRoi.width();
						int resizeHeight = (int) drawRoi.height();

						// Scales the bitmap to the mapped bounds; e.g. bounds 200 wide and a
						// bitmap 100 wide give scaleWidth 2.0.
						float scaleWidth = ((float) resizeWidth / width);
						float scaleHeight = ((float) resizeHeight / height);

						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleHeight);
						matrix.postTranslate(drawRoi.left, drawRoi.top);

						QuramUtil.LogD("sj, SE - drawStickerBdry() - matrix : " + matrix + " / scaleWidth : "
								+ scaleWidth + " / scaleHeight : " + scaleHeight + " / drawRoi : " + drawRoi
								+ " / srcRoi : " + src
								+ " / mImageData.getDrawCanvasRoiBasedOnViewTransform() : "
								+ mImageData.getDrawCanvasRoiBasedOnViewTransform());

						// grey shadow of the whole sticker, outside the preview clip
						{
							// The unscaled path is taken only when both the width and the height
							// scale are exactly 1.
							if (scaleWidth != 1.0f || scaleHeight != 1.0f) {
								try {
									canvas.drawBitmap(mSticker[j].GetObjectBitmap(), matrix, mGreyPaint);
								} catch (Exception e) {
									return;
								}
							} else {
								canvas.drawBitmap(mSticker[j].GetObjectBitmap(), drawRoi.left, drawRoi.top, mGreyPaint);
							}
						}

						// The rotation is undone before clipping so the clip stays the
						// axis-aligned preview rectangle, then it is reapplied to draw the
						// sticker.
						canvas.save();
						canvas.rotate(-mSticker[j].getAngle(), point[0], point[1]);
						canvas.clipRect(previewRect);
						canvas.rotate(mSticker[j].getAngle(), point[0], point[1]);
						{
							if (scaleWidth != 1.0f || scaleHeight != 1.0f) {
								try {
									canvas.drawBitmap(mSticker[j].GetObjectBitmap(), matrix, paint);
								} catch (Exception e) {
									return;
								}
							} else {
								canvas.drawBitmap(mSticker[j].GetObjectBitmap(), drawRoi.left, drawRoi.top, paint);
							}
						}
						canvas.restore();

						canvas.restore();
					}
				}
			}

			canvas.restore();

			// The frame is four bars 4 pixels thick centred on the edges; handle images are
			// centred on the corners: delete top-left, bottom handles at the bottom corners,
			// rotate top-right.
			if (mCurrentStickerIndex != -1 && mSticker[mCurrentStickerIndex] != null) {

				if (mSticker[mCurrentStickerIndex].getDrawCenterPT() == null) {
					return;
				}
				point[0] = mSticker[mCurrentStickerIndex].getDrawCenterPT().x;
				point[1] = mSticker[mCurrentStickerIndex].getDrawCenterPT().y;

				viewTransform.mapPoints(point);

				src.set(mSticker[mCurrentStickerIndex].getDrawBdry());
				viewTransform.mapRect(drawRoi, src);

				canvas.save();
				canvas.rotate(mSticker[mCurrentStickerIndex].getAngle(), point[0], point[1]);

				canvas.drawRect(drawRoi.left - 2, drawRoi.top - 2, drawRoi.right + 2, drawRoi.top + 2, mRectPaint);
				canvas.drawRect(drawRoi.right - 2, drawRoi.top - 2, drawRoi.right + 2, drawRoi.bottom + 2, mRectPaint);
				canvas.drawRect(drawRoi.left - 2, drawRoi.bottom - 2, drawRoi.right + 2, drawRoi.bottom + 2, mRectPaint);
				canvas.drawRect(drawRoi.left - 2, drawRoi.top - 2, drawRoi.left + 2, drawRoi.bottom + 2, mRectPaint);

				if (mHandler_delete != null) {
					canvas.drawBitmap(mHandler_delete, drawRoi.left - mHandler_delete.getWidth() / 2, drawRoi.top
							- mHandler_delete.getHeight() / 2, paint);
				}

				if (mHandler_LB != null) {
					canvas.drawBitmap(mHandler_LB, drawRoi.left - mHandler_LB.getWidth() / 2, drawRoi.bottom
							- mHandler_LB.getHeight() / 2, paint);
				}

				if (mHandler_RB != null) {
					canvas.drawBitmap(mHandler_RB, drawRoi.right - mHandler_RB.getWidth() / 2, drawRoi.bottom
							- mHandler_RB.getHeight() / 2, paint);
				}

				if (mHandler_rotate != null) {
					canvas.drawBitmap(mHandler_rotate, drawRoi.right - mHandler_rotate.getWidth() / 2, drawRoi.top
							- mHandler_rotate.getHeight() / 2, paint);
				}

				canvas.restore();
			}
		}
	}

	/**
	 * Brings the sticker at curIdx to the top: every z-order above it drops by one and it takes
	 * count-1. Example: z-orders [0,1,2], curIdx 0, gives [2,0,1].
	 */
	public void setStickerOrdering(int curIdx) {
		for (int i = 0; i < mCurrentStickerCount; i++) {
			if (STICKER_MAX_NUM <= mSticker.length) {
				if (mSticker[i].getZOrder() > mSticker[curIdx].getZOrder()) {
					mSticker[i].setZOrder(mSticker[i].getZOrder() - 1);
				}
			}
		}
		mSticker[curIdx].setZOrder(mCurrentStickerCount - 1);
	}

	/**
	 * Maps a z-order back to an array index; if no sticker holds that value, the last counted slot
	 * is returned.
	 */
	public int getStickerOrderPosition(int orderNum) {
		for (int i = 0; i < mSticker.length; i++) {
			if (mSticker[i] != null && mSticker[i].getZOrder() == orderNum) {
				return i;
			}
		}
		return mCurrentStickerCount - 1;
	}

	/**
	 * Sets each sticker's z-order equal to its slot index, so stacking follows insertion order.
	 */
	public void resetStickerOrdering() {
		for (int i = 0; i < STICKER_MAX_NUM; i++) {
			if (mSticker[i] != null) {
				mSticker[i].setZOrder(i);
			}
		}
	}

	/**
	 * Lowers the z-orders above the one at pos, copies each next slot's z-order down from pos, and
	 * then sets the z-order of slots from count-1 onward to their slot index.
	 */
	public void deleteStickerOrdering(int pos) {

		for (int i = 0; i < mCurrentStickerCount; i++) {
			if (mSticker[i].getZOrder() > mSticker[pos].getZOrder()) {
				mSticker[i].setZOrder(mSticker[i].getZOrder() - 1);
			}
		}
		for (int i = pos; i < mCurrentStickerCount - 1; i++) {
			mSticker[i].setZOrder(mSticker[i + 1].getZOrder());
		}
		for (int i = mCurrentStickerCount - 1; i < mSticker.length; i++) {
			if (mSticker[i] != null) {
				mSticker[i].setZOrder(i);
			}
		}
	}

	/**
	 * Copies the preview input pixels into a bitmap, lets each sticker draw onto it in z-order
	 * (bottom first), stores the result as the preview buffer and recycles the bitmap.
	 */
	public void applyPreview() {
		int idx = 0;
		Bitmap bitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
		for (int i = 0; i < mCurrentStickerCount; i++) {
			idx = getStickerOrderPosition(i);
			if (mSticker[idx] != null) {
				mSticker[idx].applyPreview(bitmap);
			}
		}
		mImageData.updatePreviewBuffer(bitmap);
		QuramUtil.recycleBitmap(bitmap);
	}

	/**
	 * Same compositing at original size; the finished pixels are read back into the array fetched
	 * at the start, and that array is returned.
	 */
	public int[] applyOriginal() {
		int idx = 0;
		int[] buffer = mImageData.getOriginalInputData();

		Bitmap bitmap = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(),
				Bitmap.Config.ARGB_8888);

		bitmap.setPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0,
				mImageData.getOriginalWidth(), mImageData.getOriginalHeight());

		for (int i = 0; i < mCurrentStickerCount; i++) {
			idx = getStickerOrderPosition(i);
			if (mSticker[idx] != null) {
				mSticker[idx].applyOriginal(bitmap);
			}
		}

		bitmap.getPixels(buffer, 0, mImageData.getOriginalWidth(), 0, 0, mImageData.getOriginalWidth(),
				mImageData.getOriginalHeight());
		QuramUtil.recycleBitmap(bitmap);

		return buffer;
	}
}

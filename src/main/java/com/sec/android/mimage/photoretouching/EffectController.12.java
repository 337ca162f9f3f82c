package com.sec.android.mimage.photoretouching;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.History.EventClipboard;
import com.sec.android.mimage.photoretouching.History.EventCrop;
import com.sec.android.mimage.photoretouching.History.EventSticker;
import com.sec.android.mimage.photoretouching.History.HistoryManager;
import com.sec.android.mimage.photoretouching.History.StickerAndClipboard;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.jni.Engine;
import com.sec.android.mimage.photoretouching.jni.Util;
import com.sec.android.mimage.photoretouching.mask.MaskManager;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Holds up to 8 stickers and 4 clipboard items in fixed slots, and applies tone effects either to
 * the preview buffers (type 0) or in place to the full-size image (type 1).
 */
public class EffectController implements Animation.AnimationListener {

	private WorkspaceView mView;
	private ImageInfo mImageInfo;

	private WorkSpace mWS;

	/**
	 * Static, so the last preview step is shared by every instance and survives a new controller.
	 */
	private static int mStep = 0;
	private Sticker[] mSticker = null;
	private Clipboard[] mClipboard = null;
	private CopyPaste mCopyPaste = null;
	private Crop mCrop = null;

	public CopyImageInfo mCopyInfo;

	private int mNumSticker;
	private int mCurrentSticker;
	private int mNumClipboard;
	private int mCurrentClipboard;
	private int mTouchType;

	private MaskManager mMask;

	/**
	 * Static per-channel steps: adjustRGB always passes all three, so a call for one channel
	 * reuses the other two from earlier calls.
	 */
	private static int mStep_r = 0;
	private static int mStep_g = 0;
	private static int mStep_b = 0;

	// type 0 works on the preview buffer, type 1 on the full-size image buffer
	public synchronized boolean control_contrast(int type, int step) {

		// sub mode 272: region based contrast
		if (Mode.getSub() == 272) {

			switch (type) {
				case 0: {

					Engine.applyRegionBasedContrast(mImageInfo.getSBuff(),
							mImageInfo.getSOutBuff(),
							mImageInfo.getSWidth(),
							mImageInfo.getSHeight(),
							mWS.getHiddenControl().getXpos(),
							mWS.getHiddenControl().getYpos(),
							mWS.getHiddenControl().getNewBrightness());
					postApplyEffectToCanvas();
					break;
				}

				case 1: {

					// The hidden-control position is in preview pixels; multiplying by the scale
					// gives full-image pixels, truncated toward zero. For example, x 120 at scale
					// 2.5 becomes 300.
					int xpos = (int) (mWS.getHiddenControl().getXpos() * mImageInfo.getScale());
					int ypos = (int) (mWS.getHiddenControl().getYpos() * mImageInfo.getScale());
					// Source and destination are the same buffer, so the full image is overwritten
					// in place.
					Engine.applyRegionBasedContrast(mImageInfo.getImageBuff(),
							mImageInfo.getImageBuff(),
							mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight(), xpos, ypos,
							mWS.getHiddenControl().getNewBrightness());
					break;
				}
			}
		} else {
			switch (type) {
				case 0: {
					mStep = step;
					Rect objROI = new Rect();
					Util.get_objectROI(objROI);
					// The object ROI is in full-image pixels; dividing by the scale maps it onto
					// the preview buffer. For example, left 400 at scale 4 becomes 100.
					objROI.left = (int)(objROI.left / mImageInfo.getScale());
					objROI.right = (int)(objROI.right / mImageInfo.getScale());
					objROI.top = (int)(objROI.top / mImageInfo.getScale());
					objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
					Engine.controlContrast(mImageInfo.getSBuff(),
							mMask.getSBuff(false),
							mImageInfo.getSOutBuff(),
							mImageInfo.getSWidth(),
							mImageInfo.getSHeight(),
							step, objROI);
					postApplyEffectToCanvas();
					break;
				}

				case 1: {
					Rect objROI = new Rect();
					Util.get_objectROI(objROI);
					// The full-size pass uses the ROI and mask unscaled and writes back into the
					// source buffer.
					Engine.controlContrast(mImageInfo.getImageBuff(),
							mMask.getBuff(),
							mImageInfo.getImageBuff(),
							mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight(),
							step, objROI);
					break;
				}
			}
		}
		// Reached for any type, including values other than 0 and 1, which leave the buffers
		// untouched.
		mView.postInvalidate();
		return true;
	}

	/**
	 * Unlike contrast and exposure, this method does not call postInvalidate itself, and it always
	 * returns true.
	 */
	public synchronized boolean control_saturation(int type, int step) {

		switch (type) {
			case 0: {
				mStep = step;
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				objROI.left = (int)(objROI.left / mImageInfo.getScale());
				objROI.right = (int)(objROI.right / mImageInfo.getScale());
				objROI.top = (int)(objROI.top / mImageInfo.getScale());
				objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
				Engine.controlSaturation(mImageInfo.getSBuff(),
						mMask.getSBuff(false),
						mImageInfo.getSOutBuff(),
						mImageInfo.getSWidth(),
						mImageInfo.getSHeight(),
						step, objROI);
				postApplyEffectToCanvas();
				break;
			}

			case 1: {
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				Engine.controlSaturation(mImageInfo.getImageBuff(),
						mMask.getBuff(),
						mImageInfo.getImageBuff(),
						mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(),
						step, objROI);
				break;
			}
		}
		return true;
	}

	public synchronized boolean control_adjustRGB(int type,int typeRGB, int step) {
		switch (type) {
			case 0: {
				// typeRGB: 0 = red, 1 = green, 2 = blue
				switch(typeRGB){
					case 0:
						// The step is stored before the image check, so it is kept even when
						// nothing is rendered.
						mStep_r = step;
						break;
					case 1:
						mStep_g = step;
						break;
					case 2:
						mStep_b = step;
						break;
				}

				if(mImageInfo == null || mImageInfo.checkNull()) {
					break;
				}

				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				objROI.left = (int)(objROI.left / mImageInfo.getScale());
				objROI.right = (int)(objROI.right / mImageInfo.getScale());
				objROI.top = (int)(objROI.top / mImageInfo.getScale());
				objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
				Engine.adjustRGB(mImageInfo.getSBuff(), mMask.getSBuff(false), mImageInfo.getSOutBuff(), mImageInfo.getSWidth(), mImageInfo.getSHeight(), mStep_r , mStep_g, mStep_b, objROI);
				// Preview output goes through startApplyAnotherBuffer rather than
				// postApplyEffectToCanvas.
				startApplyAnotherBuffer();
				mView.postInvalidate();
				break;
			}

			case 1: {
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				// This full-size pass reuses the steps stored by preview calls; typeRGB and step
				// are ignored here.
				Engine.adjustRGB(mImageInfo.getImageBuff(), mMask.getBuff(), mImageInfo.getImageBuff(), mImageInfo.getImageWidth(), mImageInfo.getImageHeight(), mStep_r, mStep_g, mStep_b, objROI);
				break;
			}
		}
		return true;
	}

	public synchronized boolean control_Exposure(int type, int step) {

		// sub mode 271: region based exposure
		if( Mode.getSub() == 271){
			switch (type) {
				case 0: {

					Engine.applyRegionBasedExposure(mImageInfo.getSBuff(),
							mImageInfo.getSOutBuff(),
							mImageInfo.getSWidth(),
							mImageInfo.getSHeight(),
							mWS.getHiddenControl().getXpos(),
							mWS.getHiddenControl().getYpos(),
							mWS.getHiddenControl().getNewBrightness());
					postApplyEffectToCanvas();
					break;
				}

				case 1: {

					int xpos = (int) (mWS.getHiddenControl().getXpos() * mImageInfo.getScale());
					int ypos = (int) (mWS.getHiddenControl().getYpos() * mImageInfo.getScale());
					Engine.applyRegionBasedExposure(mImageInfo.getImageBuff(),
							mImageInfo.getImageBuff(),
							mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight(), xpos, ypos,
							mWS.getHiddenControl().getNewBrightness());
					break;
				}
			}
		} else {
			switch (type) {
				case 0: {
					mStep = step;
					Rect objROI = new Rect();
					Util.get_objectROI(objROI);
					objROI.left = (int)(objROI.left / mImageInfo.getScale());
					objROI.right = (int)(objROI.right / mImageInfo.getScale());
					objROI.top = (int)(objROI.top / mImageInfo.getScale());
					objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
					Engine.controlExposure(mImageInfo.getSBuff(),
							mMask.getSBuff(false),
							mImageInfo.getSOutBuff(),
							mImageInfo.getSWidth(),
							mImageInfo.getSHeight(), step, objROI);
					postApplyEffectToCanvas();
					break;
				}

				case 1: {
					Rect objROI = new Rect();
					Util.get_objectROI(objROI);
					Engine.controlExposure(mImageInfo.getImageBuff(),
							mMask.getBuff(),
							mImageInfo.getImageBuff(),
							mImageInfo.getImageWidth(),
							mImageInfo.getImageHeight(),
							step, objROI);
					break;
				}
			}
		}
		mView.postInvalidate();
		return true;
	}

	/**
	 * Always returns true and logs each preview step; it does not call postInvalidate itself.
	 */
	public synchronized boolean control_Hue(int type, int step) {
		switch (type) {
			case 0: {
				mStep = step;
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				objROI.left = (int)(objROI.left / mImageInfo.getScale());
				objROI.right = (int)(objROI.right / mImageInfo.getScale());
				objROI.top = (int)(objROI.top / mImageInfo.getScale());
				objROI.bottom = (int)(objROI.bottom / mImageInfo.getScale());
				QuramUtil.LogD("control_Hue step:"+ step);
				Engine.controlHue(mImageInfo.getSBuff(),
						mMask.getSBuff(false),
						mImageInfo.getSOutBuff(),
						mImageInfo.getSWidth(),
						mImageInfo.getSHeight(),
						step, objROI);
				postApplyEffectToCanvas();
				break;
			}
			case 1: {
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);
				Engine.controlHue(mImageInfo.getImageBuff(),
						mMask.getBuff(),
						mImageInfo.getImageBuff(),
						mImageInfo.getImageWidth(),
						mImageInfo.getImageHeight(),
						step, objROI);
				break;
			}
		}
		return true;

	}

	/**
	 * Counters are reset only when the slot array exists; with no array, mNumSticker and
	 * mCurrentSticker keep their values.
	 */
	public void reset_sticker() {
		if (mSticker != null) {
			for (int i = 0; i < 8; i++) {
				if (mSticker[i] != null) {
					mSticker[i].DestoryResource();
					mSticker[i] = null;
				}
			}
			mSticker = null;
			mNumSticker = 0;
			mCurrentSticker = -1;
		}
	}

	public boolean isInitSticker() {
		if (mSticker != null)
			return true;
		else
			return false;
	}

	/**
	 * applytype 1 blends every sticker into the full image; any other value adds a new sticker.
	 * Always returns true.
	 */
	public boolean apply_sticker(int applytype, int resId, Point dstPt) {
		if (applytype == 1) {
			if (mSticker != null) {
				Rect objROI = new Rect();
				Util.get_objectROI(objROI);

				for (int i = 0; i < 8; i++) {
					if (mSticker[i] != null) {
						mSticker[i].run_blending_org(mCopyInfo,
								mImageInfo, objROI, mMask);
					}
				}

				// The array is dropped after blending, and mNumSticker and mCurrentSticker keep
				// their values.
				mSticker = null;
			}

		} else {
			Rect objROI = new Rect();
			// The square runs from 30% to 70% of the shorter side on both axes. For example,
			// 1000x600 gives left = top = 180 and right = bottom = 420.
			if (mImageInfo.getImageWidth() > mImageInfo.getImageHeight()) {
				objROI.left = (int) (mImageInfo
						.getImageHeight() * 0.3);
				objROI.right = (int) (mImageInfo
						.getImageHeight() * 0.7);
				objROI.top = (int) (mImageInfo
						.getImageHeight() * 0.3);
				objROI.bottom = (int) (mImageInfo
						.getImageHeight() * 0.7);
			} else {
				objROI.left = (int) (mImageInfo
						.getImageWidth() * 0.3);
				objROI.right = (int) (mImageInfo
						.getImageWidth() * 0.7);
				objROI.top = (int) (mImageInfo
						.getImageWidth() * 0.3);
				objROI.bottom = (int) (mImageInfo
						.getImageWidth() * 0.7);
			}

			if (objROI.left < 0)
				objROI.left = 0;
			if (objROI.right >= mImageInfo.getImageWidth())
				objROI.right = mImageInfo.getImageWidth() - 1;
			if (objROI.top < 0)
				objROI.top = 0;
			if (objROI.bottom >= mImageInfo.getImageHeight())
				objROI.bottom = mImageInfo.getImageHeight() - 1;

			// Mode switches to 770 even when the ROI turns out empty and no sticker is added.
			Mode.set(770);

			// A very small image can collapse the square: a short side of 1 gives left = right =
			// 0, and then nothing is added.
			if (!(objROI.left < objROI.right)) {
				return true;
			} else {

				// Scale follows orientation, and the ROI is then converted to preview pixels.
				float scale;
				if (mImageInfo.isPortrait()) {
					scale = mImageInfo.getScale(true);
				} else {
					scale = mImageInfo.getScale(false);
				}
				objROI.left = (int)(objROI.left / scale);
				objROI.right = (int)(objROI.right / scale);
				objROI.top = (int)(objROI.top / scale);
				objROI.bottom = (int)(objROI.bottom / scale);

				if (mSticker == null) {
					mSticker = new Sticker[8];
					for (int i = 0; i < 8; i++)
						mSticker[i] = null;
					mNumSticker = 0;
				}

				// Takes the first free slot. Callers must keep fewer than 8 stickers, since a full
				// array leaves i at 8.
				int i;
				for (i = 0; i < 8; i++) {
					if (mSticker[i] == null)
						break;
				}

				// add sticker
				mSticker[i] = new Sticker(mView, objROI, mImageInfo, mMask,
						resId, false, dstPt);

				// save sticker param
				{
					// Sticker ROI and centre are canvas-relative; adding the canvas origin gives
					// view coordinates. For example, ROI left 50 with canvas left 20 draws at 70.
					Rect rect = new Rect();
					rect.left = mSticker[i].GetDestROI().left
							+ mImageInfo.getCanvasRoi().left;
					rect.right = mSticker[i].GetDestROI().right
							+ mImageInfo.getCanvasRoi().left;
					rect.top = mSticker[i].GetDestROI().top
							+ mImageInfo.getCanvasRoi().top;
					rect.bottom = mSticker[i].GetDestROI().bottom
							+ mImageInfo.getCanvasRoi().top;

					Point pt = new Point();
					pt.x = mImageInfo.getCanvasRoi().left
							+ mSticker[i].GetDestCenterPt().x;
					pt.y = mImageInfo.getCanvasRoi().top
							+ mSticker[i].GetDestCenterPt().y;

					// display sticker diagonal
					mSticker[i].setDrawBdry(rect);

					// display sticker cent pt
					mSticker[i].setDrawCenterPT(pt);

					// sticker rotation type
					mSticker[i].setDrawType(mTouchType);

					// offer view mode to draw
					mView.setStickerDrawBdry(rect, pt, mTouchType, i);

					// offer view angle to draw
					mView.setStickerAngle(mSticker[i].GetAngle(), i);

					// offer view bitmap to draw
					mView.setStickerObjectBitmap(mSticker[i].GetObjectBitmap(), i);
				}

				mCurrentSticker = i;
				mNumSticker++;

				// Save undo
				saveHistoryOfSticker();

				mView.setStickerFocusVisible(true);

				return true;
			}
		}
		return true;
	}

	/**
	 * Records a snapshot of every sticker, not only the new one. Without a history manager,
	 * nothing is saved and the undo and redo buttons stay unchanged.
	 */
	private void saveHistoryOfSticker() {
		HistoryManager mHistoryManager = mWS.getHistoryManager();

		if (mHistoryManager != null) {
			EventSticker es = new EventSticker(Mode.get());

			for(Sticker s : mSticker) {
				if(s != null) {
					StickerAndClipboard ss = new StickerAndClipboard();
					ss.setDestROI(s.GetDestROI(),mImageInfo.getScale());
					ss.setPoint(s.getDrawCenterPT(),mImageInfo.getCanvasRoi(),mImageInfo.getScale());
					ss.setAngle(s.GetAngle());
					ss.setResId(s.getCurrnetResId());
					es.addSticker(ss);
				}
			}

			mHistoryManager.saveHistory(es);
			mWS.getCustomBar().setUndoEnable(mHistoryManager.isUndoAble());
			mWS.getCustomBar().setRedoEnable(mHistoryManager.isRedoAble());
		}
	}

	/**
	 * Same snapshot as for stickers, keyed by each item's original path instead of a resource id.
	 */
	private void saveHistoryOfClipboard() {
		HistoryManager mHistoryManager = mWS.getHistoryManager();

		if (mHistoryManager != null) {
			EventClipboard es = new EventClipboard(Mode.get());

			for(Clipboard c : mClipboard) {
				if(c != null) {
					StickerAndClipboard ss = new StickerAndClipboard();
					ss.setDestROI(c.GetDestROI(),mImageInfo.getScale());
					ss.setPoint(c.getDrawCenterPT(),mImageInfo.getCanvasRoi(),mImageInfo.getScale());
					ss.setAngle(c.GetAngle());
					ss.setClipboardPath(c.getOrgPath());
					es.addClipboard(ss);
				}
			}

			mHistoryManager.saveHistory(es);
			mWS.getCustomBar().setUndoEnable(mHistoryManager.isUndoAble());
			mWS.getCustomBar().setRedoEnable(mHistoryManager.isRedoAble());
		}
	}

	public CopyPaste getCopyPaste() {
		return mCopyPaste;
	}

	public Crop getCrop() {
		return mCrop;
	}

	public void setCrop(Crop crop) {

		// The previous crop is destroyed before the reference is replaced; passing null just
		// clears it.
		if (mCrop != null) {
			mCrop.Destroy();
		}
		mCrop = null;

		mCrop = crop;
	}

	/**
	 * Inverts the image-to-view base matrix to map a view rectangle back to image pixels; edges
	 * are truncated toward zero.
	 */
	public Rect convertToOriginalRect(Rect rect) {

		RectF orgRect = new RectF(rect);
		RectF retRect = new RectF();

		Matrix invertMatrix = new Matrix();
		Matrix baseMatrix = new Matrix();

		mWS.getView().getFreeScaleBaseMatrix(
				mWS.getImageInfo().getImageWidth(),
				mWS.getImageInfo().getImageHeight(), baseMatrix);

		baseMatrix.invert(invertMatrix);

		invertMatrix.mapRect(retRect, orgRect);

		return (new Rect((int) retRect.left, (int) retRect.top,
				(int) retRect.right, (int) retRect.bottom));
	}

	public RectF convertToPreviewRect(Rect rect, Matrix matrix) {

		RectF orgRect = new RectF(rect);
		RectF retRect = new RectF();

		matrix.mapRect(retRect, orgRect);

		return retRect;
	}

	public Point convertToOriginalPoint(Point point) {

		Point retPt = new Point();
		float[] orgPts = new float[] { point.x, point.y };
		float[] retPts = new float[2];

		Matrix invertMatrix = new Matrix();
		Matrix baseMatrix = new Matrix();
		// The base matrix depends on view size, so the view size is set to the preview size first.
		// This changes the view's state as a side effect.
		mWS.getView().setViewWidth(mImageInfo.getSWidth());
		mWS.getView().setViewHeight(mImageInfo.getSHeight());

		mWS.getView().getFreeScaleBaseMatrix(
				mWS.getImageInfo().getImageWidth(),
				mWS.getImageInfo().getImageHeight(), baseMatrix);

		baseMatrix.invert(invertMatrix);

		invertMatrix.mapPoints(retPts, orgPts);

		retPt.set((int) retPts[0], (int) retPts[1]);

		return retPt;
	}

	public Point convertToPreviewPoint(Point point, Matrix matrix) {

		Point retPt = new Point();
		float[] orgPts = new float[] { point.x, point.y };
		float[] retPts = new float[2];

		matrix.mapPoints(retPts, orgPts);

		retPt.set((int) retPts[0], (int) retPts[1]);

		return retPt;
	}

	public float convertToOriginalSize(float size) { // to get Original size

		Matrix invertMatrix;
		Matrix baseMatrix;

		invertMatrix = new Matrix();
		baseMatrix = new Matrix();

		mWS.getView().setViewWidth(mImageInfo.getSWidth());
		mWS.getView().setViewHeight(mImageInfo.getSHeight());

		mWS.getView().getFreeScaleBaseMatrix(
				mWS.getImageInfo().getImageWidth(),
				mWS.getImageInfo().getImageHeight(), baseMatrix);

		baseMatrix.invert(invertMatrix);

		float[] values = new float[9];
		invertMatrix.getValues(values);

		// values[0] is the x scale, which holds only while the matrix has no rotation or skew. For
		// example, size 50 with an inverse x scale of 2 gives 100.
		size = size * values[0];

		return size;
	}

	public float convertToPreviewSize(float size, Matrix matrix) {

		float[] values = new float[9];
		matrix.getValues(values);

		// Same x-scale-only rule as convertToOriginalSize.
		size = size * values[0];

		return size;
	}

	public void saveHistoryOfCrop() {
		HistoryManager mHistoryManager = mWS.getHistoryManager();

		if (mHistoryManager != null) {
			// mCrop must be set whenever a history manager exists. Positions and corners are
			// stored in image pixels through the inverse base matrix.
			EventCrop es = new EventCrop(Mode.get(), mImageInfo,
					mCrop.getRotateTogle());
			es.setDestROI(convertToOriginalRect(mCrop.GetROI()));
			es.setPoint(convertToOriginalPoint(mCrop.GetCenterPt()));

			es.setPt1(convertToOriginalPoint(mCrop.GetDestPt1()));
			es.setPt2(convertToOriginalPoint(mCrop.GetDestPt2()));
			es.setPt3(convertToOriginalPoint(mCrop.GetDestPt3()));
			es.setPt4(convertToOriginalPoint(mCrop.GetDestPt4()));

			es.setAngle(mCrop.GetAngle());

			es.setTouchType(mTouchType);

			es.setFixedValue(mCrop.getFixedWidth(), mCrop.getFixedHeight());
			es.setOrientation(mImageInfo.isPortrait());

			mHistoryManager.saveHistory(es);
			mWS.getCustomBar().setUndoEnable(mHistoryManager.isUndoAble());
			mWS.getCustomBar().setRedoEnable(mHistoryManager.isRedoAble());
		}
	}

	public int getNumSticker() {
		return mNumSticker;
	}

	public void setNumSticker(int numSticker) {
		this.mNumSticker = numSticker;
	}

	public int getCurrentStickerIndex() {
		return mCurrentSticker;
	}

	public void setCurrentStickerIndex(int idxCur) {
		this.mCurrentSticker = idxCur;
	}

	/**
	 * Four fixed slots; counters are reset only when the array exists.
	 */
	public void reset_clipboard() {
		QuramUtil.LogD("Kestrel, EffectController : reset_clipboard");
		if (mClipboard != null) {
			for (int i = 0; i < 4; i++) {
				if (mClipboard[i] != null) {
					mClipboard[i].DestoryResource();
					mClipboard[i] = null;
				}
			}
			mClipboard = null;
			mNumClipboard = 0;
			mCurrentClipboard = -1;
		}
	}

	public boolean isInitClipboard() {
		QuramUtil.LogD("Kestrel, EffectController : isInitClipboard");
		if (mClipboard != null) {
			return true;
		} else {
			return false;
		}
	}

}

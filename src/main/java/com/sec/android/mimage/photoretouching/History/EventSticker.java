/*
 * Rebuilds a recorded set of sticker placements on a WorkSpace during undo or redo. Both
 * directions clear the effect controller's stickers, then re-place every stored
 * StickerAndClipboard in list order, so the event carries a full set rather than a change. Each
 * placement maps stored image coordinates to view coordinates, fills the first empty slot of the
 * controller's eight-slot sticker array, and passes the sticker's bounds, angle and bitmap to the
 * view.
 */
package com.sec.android.mimage.photoretouching.History;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.EffectController;
import com.sec.android.mimage.photoretouching.Sticker;
import com.sec.android.mimage.photoretouching.WorkSpace;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;

import java.util.ArrayList;

public class EventSticker extends EditEvent {
	private int mMode;
	private ArrayList<StickerAndClipboard> mStickerList = null;
	
	public EventSticker(int mode) {
		this.mMode = mode;
		mStickerList = new ArrayList<StickerAndClipboard>();
	}
	
	public void addSticker(StickerAndClipboard s){
		mStickerList.add(s);
	}

	/**
	 * Clearing first makes the list replace what is shown rather than add to it. An empty list
	 * leaves no stickers and turns the OK state off.
	 */
	@Override
	public void undo(Object obj) {
		if (obj instanceof WorkSpace) {
			WorkSpace ws = (WorkSpace) obj;
			ws.getEffectController().reset_sticker();

			if(mStickerList.size() != 0)
			{
				ws.setClickOK(true);

				for(StickerAndClipboard s : mStickerList)
				{
					apply_sticker(ws, s);
				}
				// Each placement makes its slot the current index, so resetting to -1 afterwards
				// leaves no sticker selected.
				ws.getEffectController().setCurrentStickerIndex(-1);
			}
			else{
				ws.setClickOK(false);
			}

			ws.getView().invalidate();
		}
	}

	/**
	 * Runs the same rebuild as undo, so the recorded set is applied whichever way the history
	 * moves.
	 */
	@Override
	public void redo(Object obj) {
		if (obj instanceof WorkSpace) {
			WorkSpace ws = (WorkSpace) obj;
			ws.getEffectController().reset_sticker();

			if(mStickerList.size() != 0)
			{
				ws.setClickOK(true);

				for(StickerAndClipboard s : mStickerList)
				{
					apply_sticker(ws, s);
				}
				ws.getEffectController().setCurrentStickerIndex(-1);
			}
			else{
				ws.setClickOK(false);
			}

			ws.getView().invalidate();
		}
	}
	
	private void apply_sticker(WorkSpace ws, StickerAndClipboard s) {
    	apply_sticker(ws, s.getPoint(), s.getResID(), s.getAngle(), s.getTouchType(), s.getDestROI());
	}
	
/**
 * Turns one stored placement into a live Sticker. The slot it fills becomes the controller's
 * current index, and the sticker count grows by one.
 */
public void apply_sticker(WorkSpace ws, PointF pt, int mResID, int angle, int touchType, RectF mRectF) {
		
		EffectController ec = ws.getEffectController();
		ImageInfo mImageInfo = ws.getImageInfo();
		Sticker[] 		mSticker = ec.getStickers();
		WorkspaceView	mView = ec.getView();
		
		Rect	objROI = new Rect();
		Point	dstPt = new Point();

    	// The initial object box is a square spanning 30% to 70% of the shorter side. A 1000x600
    	// image gives 180..420 on both axes.
    	if(mImageInfo.getImageWidth() > mImageInfo.getImageHeight())
    	{
   			objROI.left = (int)((double)mImageInfo.getImageHeight() * 0.3);
			objROI.right = (int)((double)mImageInfo.getImageHeight() * 0.7);
			objROI.top = (int)((double)mImageInfo.getImageHeight() * 0.3);
			objROI.bottom = (int)(((double)mImageInfo.getImageHeight()) * 0.7);
    	}
    	else
    	{
    		objROI.left = (int)((double)mImageInfo.getImageWidth() * 0.3);
			objROI.right = (int)((double)mImageInfo.getImageWidth() * 0.7);
			objROI.top = (int)((double)mImageInfo.getImageWidth() * 0.3);
			objROI.bottom = (int)(((double)mImageInfo.getImageWidth()) * 0.7);
    	}
			
			if(objROI.left < 0)
				objROI.left = 0;
			if(objROI.right >= mImageInfo.getImageWidth())
				objROI.right = mImageInfo.getImageWidth() - 1;
			if(objROI.top < 0)
				objROI.top = 0;
			if(objROI.bottom >= mImageInfo.getImageHeight())
				objROI.bottom = mImageInfo.getImageHeight() - 1;

    	// A degenerate box places nothing and leaves the controller unchanged. For example, a
    	// 1-pixel-wide image gives 0..0.
    	if(objROI.left < objROI.right)
    	{
        	float				scale = 1;

        	if(mImageInfo.isPortrait())
        	{
        		scale = mImageInfo.getScale(true);
        	}
        	else
        		scale = mImageInfo.getScale(false);

    		objROI.left = (int)(objROI.left / scale);
    		objROI.right = (int)(objROI.right / scale);
    		objROI.top = (int)(objROI.top / scale);
    		objROI.bottom = (int)(objROI.bottom / scale);

    		// The sticker array is created on first use with eight empty slots and a count of
    		// zero.
    		if (mSticker == null) {
    			mSticker = new Sticker[8];	
    			for(int i = 0; i < 8; i++)
    				mSticker[i] = null;

    			ec.setStickers(mSticker);
    			ec.setNumSticker(0);
    		}

		// find the first free sticker slot
		int i = 0;
		for(i = 0; i < 8; i++)
		{
			if(mSticker[i] == null)
				break;
		}
		
    		Point	drawPt = new Point();
    		// Maps image space to view space, the inverse of StickerAndClipboard.setPoint. pt.x
    		// 200, scale 2 and canvas left 40 give 140.
    		drawPt.x = (int)(pt.x / scale) + mImageInfo.getCanvasRoi().left;
    		drawPt.y = (int)(pt.y / scale) + mImageInfo.getCanvasRoi().top;
    		dstPt.x = drawPt.x;
    		dstPt.y = drawPt.y;

    		mSticker[i] = new Sticker(mView, objROI, mImageInfo, ws.getMaskManager(), mResID, false, dstPt);

    		// objROI is reused here. It now holds the stored destination rect at view scale,
    		// without the canvas offset, and SetDestROI receives these values. drawBdry adds the
    		// offset.
    		objROI.left = (int)(mRectF.left / scale);
    		objROI.right = (int)(mRectF.right / scale);
    		objROI.top = (int)(mRectF.top / scale);
    		objROI.bottom = (int)(mRectF.bottom / scale);
    		
    		Rect	drawBdry = new Rect();
    		drawBdry.left = objROI.left + ws.getImageInfo().getCanvasRoi().left;
    		drawBdry.right = objROI.right + ws.getImageInfo().getCanvasRoi().left;
    		drawBdry.top = objROI.top + ws.getImageInfo().getCanvasRoi().top;
    		drawBdry.bottom = objROI.bottom + ws.getImageInfo().getCanvasRoi().top;

    		mSticker[i].setDrawBdry(drawBdry);
    		mSticker[i].setDrawCenterPT(drawPt);
    		mSticker[i].setDrawType(touchType);
    		mSticker[i].setAngle(angle);
    		mSticker[i].SetDestROI(objROI.left, objROI.right, objROI.top, objROI.bottom);

    		mView.setStickerDrawBdry(drawBdry, mSticker[i].getDrawCenterPT(), touchType, i);
    		mView.setStickerAngle(mSticker[i].GetAngle(), i);
    		mView.setStickerObjectBitmap(mSticker[i].GetObjectBitmap(), i);

    		ec.setCurrentStickerIndex(i);
    		ec.setNumSticker(ec.getNumSticker() + 1);
    	}
	}
	
}

/*
 * Records the clipboard stickers present after an edit and rebuilds them on undo or redo, which
 * run identical steps. Each clears the effect controller's clipboards and then re-places every
 * stored StickerAndClipboard through apply_clipboard before deselecting and redrawing. An empty
 * list turns the OK state off instead. apply_clipboard reads only the image file's size, fits it
 * inside the picture and converts it to view scale. It then fills the first empty slot of four and
 * passes the placement to the WorkspaceView.
 */
package com.sec.android.mimage.photoretouching.History;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.sec.android.mimage.photoretouching.Clipboard;
import com.sec.android.mimage.photoretouching.EffectController;
import com.sec.android.mimage.photoretouching.WorkSpace;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;

import java.util.ArrayList;

public class EventClipboard extends EditEvent{
	/**
	 * Stickers are replayed in insertion order, and addClipboard is the only way to fill the list.
	 */
	private ArrayList<StickerAndClipboard> mClipboardList = null;
	private int mMode = 0;
	public EventClipboard(int mode) {
		mMode = mode;
		mClipboardList = new ArrayList<StickerAndClipboard>();		
	}
	public void addClipboard(StickerAndClipboard s) {
		mClipboardList.add(s);
	}
	@Override
	public void undo(Object obj) {
		if( obj instanceof WorkSpace) {
			WorkSpace ws = (WorkSpace) obj;
			EffectController ec = ws.getEffectController();
			// Clearing first makes the list replace the existing clipboards instead of adding to
			// them, so replaying the same list twice gives the same result.
			ec.reset_clipboard();
			if(mClipboardList.size() != 0) {
				ws.setClickOK(true);
				for(StickerAndClipboard s: mClipboardList) {
					apply_clipboard(ws, s);
				}
				
				// Index -1 leaves no sticker selected and overrides the index that each
				// apply_clipboard call sets.
				ec.setCurrentClipboardIndex(-1);
			} else {
				ws.setClickOK(false);
			}
			ws.getView().invalidate();
		}
	}
	@Override
	public void redo(Object obj) {
		if( obj instanceof WorkSpace) {
			WorkSpace ws = (WorkSpace) obj;
			EffectController ec = ws.getEffectController();
			ec.reset_clipboard();
			if(mClipboardList.size() != 0) {
				ws.setClickOK(true);
				for(StickerAndClipboard s: mClipboardList) {
					apply_clipboard(ws, s);
				}
				ec.setCurrentClipboardIndex(-1);
			} else {
				ws.setClickOK(false);
			}
			ws.getView().invalidate();
		}
	}
	
	private void apply_clipboard(WorkSpace ws, StickerAndClipboard s) {
		
		apply_clipboard(ws, s.getPoint(), s.getClipboardPath(),
			s.getAngle(), s.getTouchType(), s.getDestROI());
		
	}
	/**
	 * ptCenter and destROI are divided by the image scale and offset by the canvas ROI origin to
	 * get drawing coordinates. Nothing is placed when the fitted ROI has no width.
	 */
	public void apply_clipboard(WorkSpace ws, PointF ptCenter,String image_url, 
			int angle, int tType,RectF destROI) {
		EffectController mEffectController = ws.getEffectController();
		ImageInfo mImageInfo = ws.getImageInfo();		
		Clipboard[] mClipboard = mEffectController.getClipboards();
		WorkspaceView mView = mEffectController.getView();
		Rect objROI = new Rect();

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Only the width and height are read here, and no pixels are decoded.
		opt.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(image_url, opt);
		int objWidth = opt.outWidth;
		int objHeight = opt.outHeight;

		int tempWidth;
		int tempHeight;
		// Shrinks an oversized image with its aspect ratio kept, fitting the side that overflows
		// more relative to the picture. For a 1000x800 picture and a 2000x1000 image, the width
		// factor of 2 beats the height factor of 1.25, so the result is 1000x500 at ratio 0.5.
		if (objWidth > mImageInfo.getImageWidth() || objHeight > mImageInfo.getImageHeight()) 
		{
			float ratio = 0.1f;
			// Cross-multiplying in long compares objWidth/imageWidth with objHeight/imageHeight
			// without division and without int overflow.
			if ((long) objWidth * mImageInfo.getImageHeight() > (long) objHeight * mImageInfo.getImageWidth()) {
				tempWidth = mImageInfo.getImageWidth();
				ratio = (float) mImageInfo.getImageWidth() / objWidth;
				tempHeight = (int) ((float) objHeight * ratio);
			} else {
				tempHeight = mImageInfo.getImageHeight();
				ratio = (float) mImageInfo.getImageHeight() / objHeight;
				tempWidth = (int) ((float) objWidth * ratio);
			}
		}
		else {
			tempWidth = objWidth;
			tempHeight = objHeight;
		}		
		
		if(objWidth < objHeight) {			
			float rt = (float)objWidth/(float)tempWidth;
		}
		else {
			float rt = (float)objHeight/(float)tempHeight;
		}
		// The fitted size stays within the picture. The clamps below keep the
		// ROI within 0 to width-1 and 0 to height-1.
		int ileft = (mImageInfo.getImageWidth() - tempWidth) / 2;
		int itop = (mImageInfo.getImageHeight() - tempHeight) / 2;		

		objROI.left = ileft;
		objROI.right = ileft + tempWidth;
		objROI.top = itop;
		objROI.bottom = itop + tempHeight;

		if (objROI.left < 0)
			objROI.left = 0;
		// An exact fit puts right at the picture width, so in that example 1000 is pulled back to
		// 999.
		if (objROI.right >= mImageInfo.getImageWidth())
			objROI.right = mImageInfo.getImageWidth() - 1;
		if (objROI.top < 0)
			objROI.top = 0;
		if (objROI.bottom >= mImageInfo.getImageHeight())
			objROI.bottom = mImageInfo.getImageHeight() - 1;

		// A zero-width image leaves left equal to right, so nothing is placed.
		if (objROI.left < objROI.right) {

			float scale = 1.0f;
			// The scale depends on orientation, and every later picture-to-view conversion divides
			// by it.
			if (mImageInfo.isPortrait())
				scale = mImageInfo.getScale(true);
			else
				scale = mImageInfo.getScale(false);

			objROI.left = (int) ((float) objROI.left / scale);
			objROI.right = (int) ((float) objROI.right / scale);
			objROI.top = (int) ((float) objROI.top / scale);
			objROI.bottom = (int) ((float) objROI.bottom / scale);

			int i;
			// The four slots are created on first use and registered with the controller with a
			// count of zero.
			if (mClipboard == null) {
				mClipboard = new Clipboard[4];
				for (i = 0; i < 4; i++)
					mClipboard[i] = null;

				mEffectController.setClipboard(mClipboard);
				mEffectController.setNumClipboard(0);
			}

			// find the first free clipboard slot
			for (i = 0; i < 4; i++) {
				if (mClipboard[i] == null)
					break;
			}

			mClipboard[i] = new Clipboard(mView, objROI, mImageInfo,ws.getMaskManager(), image_url, false);

			Point drawPt = new Point();
			// For example, centre x 400 at scale 2 with canvas left 40 is drawn at x 240.
			drawPt.x = (int) ((float) ptCenter.x / scale) + mImageInfo.getCanvasRoi().left;
			drawPt.y = (int) ((float) ptCenter.y / scale) + mImageInfo.getCanvasRoi().top;

			// objROI is reused from here on to hold the destination rectangle at view scale.
			objROI.left = (int) ((float) destROI.left/scale);
			objROI.right =  (int) ((float) destROI.right/scale);
			objROI.top = (int) ((float) destROI.top/scale);
			objROI.bottom = (int) ((float) destROI.bottom/scale);

			Rect drawBdry = new Rect();
			drawBdry.left = objROI.left + ws.getImageInfo().getCanvasRoi().left;
			drawBdry.right = objROI.right + ws.getImageInfo().getCanvasRoi().left;
			drawBdry.top = objROI.top + ws.getImageInfo().getCanvasRoi().top;
			drawBdry.bottom = objROI.bottom + ws.getImageInfo().getCanvasRoi().top;
			mClipboard[i].setDrawBdry(drawBdry);

			mClipboard[i].setDrawCenterPT(drawPt);
			mClipboard[i].setDrawType(tType);
			mClipboard[i].setAngle(angle);			
			// DestROI stays relative to the canvas, while drawBdry adds the canvas offset.
			mClipboard[i].SetDestROI(objROI.left, objROI.right, objROI.top, objROI.bottom);

			// Send Messages to WorkspaceView to update mClipboardSet.
			mView.setStickerDrawBdry(drawBdry, mClipboard[i]	.getDrawCenterPT(), tType, i);
			mView.setStickerAngle(mClipboard[i].GetAngle(), i);
			mView.setStickerObjectBitmap(mClipboard[i].GetObjectBitmap(), i);
			// This selects and counts the new sticker. undo and redo then reset the index to -1.
			mEffectController.setCurrentClipboardIndex(i);
			mEffectController.setNumClipboard(mEffectController.getNumClipboard() + 1);
		}


}
}

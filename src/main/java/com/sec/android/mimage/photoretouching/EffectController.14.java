package com.sec.android.mimage.photoretouching;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.Animation;
import com.sec.android.mimage.photoretouching.common.ImageInfo;
import com.sec.android.mimage.photoretouching.mask.WorkspaceView;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

/**
 * Routes touch-down and touch-move events to the edit mode held in mAction. Brush modes paint at
 * the touch point. Sticker, clipboard, copy-paste and crop modes hit-test and move an object, then
 * push its new bounds to the view.
 */
public class EffectController implements Animation.AnimationListener {

    private ImageInfo mImageInfo;

    private WorkspaceView mView;
    private int mAction;
    private int mTouchType;
    private Sticker[] mSticker;
    private CopyPaste mCopyPaste;
    private Clipboard[] mClipboard;
    private Crop mCrop;
    private int mCurrentSticker;
    private int mCurrentClipboard;

    public boolean touch_down(float xLocation, float yLocation) {
        switch (mAction) {
            // darken / light brush
            case 265:
            case 266:
                darkenNLight(0, xLocation, yLocation);
                break;
            // splash brush
            case 564:
                splash(0, xLocation, yLocation);
                break;
            // pixelize brush
            case 567:
                pixelize(0, xLocation, yLocation);
                break;
            // stickers
            case 770:
                // The selection is cleared on every touch-down, so a sticker is only selected
                // again if the scan below hits it.
                mCurrentSticker = -1;
                // Touch points arrive in view coordinates and are shifted into image coordinates
                // by the canvas ROI origin. The boundaries built below add that origin back. For
                // example, with the ROI at (40, 100), a touch at (140, 300) becomes (100, 200),
                // and a DestROI left of 10 draws at x 50.
                final float sxLocation = xLocation - mImageInfo.getCanvasRoi().left;
                final float syLocation = yLocation - mImageInfo.getCanvasRoi().top;

                if (mSticker != null) {
                    if (mCurrentSticker != -1)
                        mTouchType = mSticker[mCurrentSticker].InitMoveObject(sxLocation, syLocation);
                    else
                        mTouchType = 0;

                    // A touch type below 1 means no object was hit. Focus is hidden until the scan
                    // finds a sticker under the finger.
                    if (mTouchType < 1) {
                        mView.setStickerFocusVisible(false);
                        // topmost sticker first
                        for (int i = 7; i >= 0; i--) {
                            if (mSticker[i] != null) {
                                mTouchType = mSticker[i].InitMoveObject(sxLocation, syLocation);
                                if (mTouchType >= 1) {
                                    mCurrentSticker = i;
                                    // After a new sticker is selected, every non-null slot's
                                    // stored boundary, center, type, angle and bitmap is pushed
                                    // back into the view. The values saved through setDrawBdry,
                                    // setDrawCenterPT and setDrawType must therefore stay current,
                                    // or other stickers redraw at stale places. This loop assumes
                                    // mSticker has at least 8 slots.
                                    for (int j = 0; j < 8; j++) {
                                        if (mSticker[j] != null) {
                                            mView.setStickerDrawBdry(mSticker[j].getDrawBdry(), mSticker[j].getDrawCenterPT(),
                                                    mSticker[j].getDrawType(), j);
                                            mView.setStickerAngle(
                                                    mSticker[j].GetAngle(), j);
                                            mView.setStickerObjectBitmap(
                                                    mSticker[j].GetObjectBitmap(), j);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        mView.postInvalidate();
                    }

                    // mTouchType is kept after touch-down because touch_move only continues a drag
                    // when it is 1 or more.
                    if (mTouchType >= 1) {
                        mView.setStickerFocusVisible(true);
                        // touch type 6 is the delete handle of the object
                        if (mTouchType != 6) {
                            QuramUtil.LogD("Alex, EffectController 10 : mCurrentSticker : " + mCurrentSticker);
                            // The delete handle (type 6) never starts a move here. touch_move also
                            // skips type 6, so the object stays put for the whole gesture.
                            mSticker[mCurrentSticker].StartMoveObject(sxLocation, syLocation, mImageInfo, mImageInfo.getSOutBuff());
                            // Copies an SWidth by SHeight block from the output buffer, with a row
                            // stride of SWidth, to the canvas ROI origin. The draw bitmap must
                            // reach at least ROI left plus SWidth and ROI top plus SHeight.
                            mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(), mImageInfo.getSHeight());

                            Rect curDrawBdry = new Rect();
                            curDrawBdry.left = mSticker[mCurrentSticker].GetDestROI().left + mImageInfo.getCanvasRoi().left;
                            curDrawBdry.right = mSticker[mCurrentSticker].GetDestROI().right + mImageInfo.getCanvasRoi().left;
                            curDrawBdry.top = mSticker[mCurrentSticker].GetDestROI().top + mImageInfo.getCanvasRoi().top;
                            curDrawBdry.bottom = mSticker[mCurrentSticker].GetDestROI().bottom + mImageInfo.getCanvasRoi().top;
                            
                            Point curDrawCenter = new Point();
                            curDrawCenter.x = mImageInfo.getCanvasRoi().left + mSticker[mCurrentSticker].GetDestCenterPt().x;
                            curDrawCenter.y = mImageInfo.getCanvasRoi().top + mSticker[mCurrentSticker].GetDestCenterPt().y;

                            mSticker[mCurrentSticker].setDrawBdry(curDrawBdry);
                            mSticker[mCurrentSticker].setDrawCenterPT(curDrawCenter);
                            mSticker[mCurrentSticker].setDrawType(mTouchType);
                            
                            mView.setStickerDrawBdry(curDrawBdry, curDrawCenter, mTouchType, mCurrentSticker);
                            mView.setStickerAngle(mSticker[mCurrentSticker].GetAngle(), mCurrentSticker);
                            mView.postInvalidate();
                        }
                    }
                }
                break;
            // copy and paste
            case 1538:
            case 1539: {
                final float cxLocation = xLocation - mImageInfo.getCanvasRoi().left;
                final float cyLocation = yLocation - mImageInfo.getCanvasRoi().top;

                if (mCopyPaste != null) {
                    // Copy-paste has a single object, so there is no scan: a miss leaves
                    // mTouchType below 1 and nothing moves.
                    mTouchType = mCopyPaste.InitMoveObject(cxLocation, cyLocation);
                    if (mTouchType >= 1) {

                        mCopyPaste.StartMoveObject(cxLocation, cyLocation, mImageInfo, mImageInfo.getSOutBuff());
                        mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(), mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top,
                                mImageInfo.getSWidth(), mImageInfo.getSHeight());

                        Rect curDrawBdry = new Rect();
                        curDrawBdry.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
                        curDrawBdry.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
                        curDrawBdry.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
                        curDrawBdry.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;

                        Point curDrawCenter = new Point();
                        // Copy-paste uses GetCenterPt, while stickers and clipboards use
                        // GetDestCenterPt.
                        curDrawCenter.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
                        curDrawCenter.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;

                        mView.setDrawBdry(curDrawBdry, curDrawCenter, mTouchType);
                        mView.setAngle(mCopyPaste.GetAngle());
                        mView.postInvalidate();
                    }
                }
            }
                break;
            // clipboard objects
            case 1537: {
                final float xLoc = xLocation - mImageInfo.getCanvasRoi().left;
                final float yLoc = yLocation - mImageInfo.getCanvasRoi().top;

                if (mClipboard != null) {
                    // Unlike stickers, the clipboard selection is not reset on touch-down. The
                    // object that was selected last gets the first hit test, and the scan runs
                    // only when it misses or nothing is selected.
                    if (mCurrentClipboard != -1)
                        mTouchType = mClipboard[mCurrentClipboard].InitMoveObject(xLoc, yLoc);
                    else
                        mTouchType = 0;

                    if (mTouchType < 1) {
                        // Scans from the lowest slot, so the first hit in index order wins. This
                        // assumes mClipboard has at least 4 slots.
                        for (int i = 0; i < 4; i++) {
                            if (mClipboard[i] != null) {
                                mTouchType = mClipboard[i].InitMoveObject(xLoc, yLoc);
                                if (mTouchType >= 1) {
                                    mCurrentClipboard = i;
                                    for (int j = 0; j < 4; j++) {
                                        if (mClipboard[j] != null) {
                                            mView.setStickerDrawBdry(mClipboard[j].getDrawBdry(), mClipboard[j]
                                                    .getDrawCenterPT(), mClipboard[j].getDrawType(), j);
                                            mView.setStickerAngle(mClipboard[j].GetAngle(), j);
                                            mView.setStickerObjectBitmap(mClipboard[j].GetObjectBitmap(), j);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        mView.postInvalidate();
                    }

                    if (mTouchType >= 1) {
                        // touch type 6 is the delete handle of the object
                        if (mTouchType == 6) {
                            // For a clipboard, the delete handle removes the selected object, and
                            // history is saved only after the delete call returns.
                            deleteCurrentClipboard();
                            saveHistoryOfClipboard();
                        } else {
                            mClipboard[mCurrentClipboard].StartMoveObject(xLoc, yLoc, mImageInfo, mImageInfo.getSOutBuff());
                            mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                                    mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                                    mImageInfo.getSHeight());

                            Rect curDrawBdry = new Rect();
                            curDrawBdry.left = mClipboard[mCurrentClipboard].GetDestROI().left + mImageInfo.getCanvasRoi().left;
                            curDrawBdry.right = mClipboard[mCurrentClipboard].GetDestROI().right + mImageInfo.getCanvasRoi().left;
                            curDrawBdry.top = mClipboard[mCurrentClipboard].GetDestROI().top + mImageInfo.getCanvasRoi().top;
                            curDrawBdry.bottom = mClipboard[mCurrentClipboard].GetDestROI().bottom
                                    + mImageInfo.getCanvasRoi().top;
                            Point curDrawCenter = new Point();
                            curDrawCenter.x = mImageInfo.getCanvasRoi().left + mClipboard[mCurrentClipboard].GetDestCenterPt().x;
                            curDrawCenter.y = mImageInfo.getCanvasRoi().top + mClipboard[mCurrentClipboard].GetDestCenterPt().y;

                            mClipboard[mCurrentClipboard].setDrawBdry(curDrawBdry);
                            mClipboard[mCurrentClipboard].setDrawCenterPT(curDrawCenter);
                            mClipboard[mCurrentClipboard].setDrawType(mTouchType);
                            mView.setStickerDrawBdry(curDrawBdry, curDrawCenter, mTouchType, mCurrentClipboard);
                            mView.setStickerAngle(mClipboard[mCurrentClipboard].GetAngle(), mCurrentClipboard);
                            mView.postInvalidate();
                        }
                    }
                }
            }
                break;
            // crop modes
            case 2307:
            case 2339:
            case 2355:
            case 2371:
            case 2387:
            case 2403:
            case 2419:
                float Xloc = xLocation - mImageInfo.getCanvasRoi().left;
                float Yloc = yLocation - mImageInfo.getCanvasRoi().top;

                // mCrop is used without a null check, so it must be set before any crop mode is
                // active. The crop object is always hit-tested directly.
                mTouchType = mCrop.InitMoveObject(Xloc, Yloc, mImageInfo);
                if (mTouchType >= 1) {

                    mCrop.StartMoveObject(Xloc, Yloc, mImageInfo);

                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mCrop.GetCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mCrop.GetCenterPt().y;
                    // The crop boundary comes from GetDrawROI rather than from an offset DestROI.
                    // Only the center is shifted by the canvas ROI origin here.
                    mView.setCropBdry(mCrop.getGrayBackgroundPort(), mCrop.GetDrawROI(mImageInfo),
                            curDrawCenter, mTouchType);
                    mView.setAngle(mCrop.GetAngle());
                    mView.postInvalidate();
                }
                break;

            default:
                break;
        }
        // Always reports the event as consumed, whatever the mode and whether anything was hit.
        return true;
    }

    /**
     * Continues the gesture begun in touch_down using the mTouchType and selection it left behind.
     * Brush modes paint on every move, just as on touch-down.
     */
    public boolean touch_move(float xLocation, float yLocation) {
        switch (mAction) {
            case 265:
            case 266:
                darkenNLight(0, xLocation, yLocation);
                break;
            case 564:
                QuramUtil.LogD("AB touchMove");
                splash(0, xLocation, yLocation);
                break;
            case 567:
                pixelize(0, xLocation, yLocation);
                break;
            case 770:
                // The delete handle (type 6) and an empty selection are skipped, so a touch that
                // began on the delete handle or on nothing does not drag.
                if (mTouchType >= 1 && mCurrentSticker != -1 && mTouchType != 6) {

                    final float sXloc = xLocation - mImageInfo.getCanvasRoi().left;
                    final float sYloc = yLocation - mImageInfo.getCanvasRoi().top;

                    mSticker[mCurrentSticker].StartMoveObject(sXloc, sYloc, mImageInfo, mImageInfo.getSOutBuff());
                    // The draw bitmap is cleared before the buffer is copied back, so pixels
                    // outside the copied block from the previous frame do not remain. touch_down
                    // does not clear it.
                    mImageInfo.getDrawBitmap().eraseColor(0x00000000);

                    mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                            mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                            mImageInfo.getSHeight());

                    Rect curDrawBdry = new Rect();
                    curDrawBdry.left = mSticker[mCurrentSticker].GetDestROI().left + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.right = mSticker[mCurrentSticker].GetDestROI().right + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.top = mSticker[mCurrentSticker].GetDestROI().top + mImageInfo.getCanvasRoi().top;
                    curDrawBdry.bottom = mSticker[mCurrentSticker].GetDestROI().bottom + mImageInfo.getCanvasRoi().top;
                    
                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mSticker[mCurrentSticker].GetDestCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mSticker[mCurrentSticker].GetDestCenterPt().y;

                    mSticker[mCurrentSticker].setDrawBdry(curDrawBdry);
                    mSticker[mCurrentSticker].setDrawCenterPT(curDrawCenter);
                    mSticker[mCurrentSticker].setDrawType(mTouchType);
                    
                    mView.setStickerDrawBdry(curDrawBdry, curDrawCenter, mTouchType, mCurrentSticker);
                    mView.setStickerAngle(mSticker[mCurrentSticker].GetAngle(), mCurrentSticker);
                }
                // The view is invalidated on every move in this mode, even when nothing was
                // dragged.
                mView.postInvalidate();
                break;
            case 1538:
            case 1539:
                // Copy-paste checks only the touch type, since touch_down never selects a slot
                // here.
                if (mTouchType >= 1) {
                    final float sXloc = xLocation - mImageInfo.getCanvasRoi().left;
                    final float sYloc = yLocation - mImageInfo.getCanvasRoi().top;

                    mCopyPaste.StartMoveObject(sXloc, sYloc, mImageInfo, mImageInfo.getSOutBuff());
                    mImageInfo.getDrawBitmap().eraseColor(0x00000000);

                    mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                            mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                            mImageInfo.getSHeight());

                    Rect curDrawBdry = new Rect();
                    curDrawBdry.left = mCopyPaste.GetDestROI().left + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.right = mCopyPaste.GetDestROI().right + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.top = mCopyPaste.GetDestROI().top + mImageInfo.getCanvasRoi().top;
                    curDrawBdry.bottom = mCopyPaste.GetDestROI().bottom + mImageInfo.getCanvasRoi().top;
                    
                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mCopyPaste.GetCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mCopyPaste.GetCenterPt().y;

                    mView.setDrawBdry(curDrawBdry, curDrawCenter, mTouchType);
                    mView.setAngle(mCopyPaste.GetAngle());
                }
                mView.postInvalidate();
                break;
            case 1537:
                // The same guard as the sticker case: a move needs a hit, a selected slot, and a
                // touch type other than the delete handle.
                if (mTouchType >= 1 && mCurrentClipboard != -1 && mTouchType != 6) {
                    final float cXloc = xLocation - mImageInfo.getCanvasRoi().left;
                    final float cYloc = yLocation - mImageInfo.getCanvasRoi().top;

                    mClipboard[mCurrentClipboard].StartMoveObject(cXloc, cYloc, mImageInfo, mImageInfo.getSOutBuff());
                    mImageInfo.getDrawBitmap().eraseColor(0x00000000);
                    mImageInfo.getDrawBitmap().setPixels(mImageInfo.getSOutBuff(), 0, mImageInfo.getSWidth(),
                            mImageInfo.getCanvasRoi().left, mImageInfo.getCanvasRoi().top, mImageInfo.getSWidth(),
                            mImageInfo.getSHeight());

                    Rect curDrawBdry = new Rect();
                    curDrawBdry.left = mClipboard[mCurrentClipboard].GetDestROI().left + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.right = mClipboard[mCurrentClipboard].GetDestROI().right
                            + mImageInfo.getCanvasRoi().left;
                    curDrawBdry.top = mClipboard[mCurrentClipboard].GetDestROI().top + mImageInfo.getCanvasRoi().top;
                    curDrawBdry.bottom = mClipboard[mCurrentClipboard].GetDestROI().bottom
                            + mImageInfo.getCanvasRoi().top;

                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mClipboard[mCurrentClipboard].GetDestCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mClipboard[mCurrentClipboard].GetDestCenterPt().y;

                    mClipboard[mCurrentClipboard].setDrawBdry(curDrawBdry);
                    mClipboard[mCurrentClipboard].setDrawCenterPT(curDrawCenter);
                    mClipboard[mCurrentClipboard].setDrawType(mTouchType);

                    mView.setStickerDrawBdry(curDrawBdry, curDrawCenter, mTouchType, mCurrentClipboard);
                    mView.setStickerAngle(mClipboard[mCurrentClipboard].GetAngle(), mCurrentClipboard);
                }
                mView.postInvalidate();
                break;
            case 2307:
            case 2339:
            case 2355:
            case 2371:
            case 2387:
            case 2403:
            case 2419:
                // Unlike the object modes, crop invalidates only while a drag is in progress.
                if (mTouchType >= 1) {

                    final float Xloc = xLocation - mImageInfo.getCanvasRoi().left;
                    final float Yloc = yLocation - mImageInfo.getCanvasRoi().top;

                    mCrop.StartMoveObject(Xloc, Yloc, mImageInfo);

                    Point curDrawCenter = new Point();
                    curDrawCenter.x = mImageInfo.getCanvasRoi().left + mCrop.GetCenterPt().x;
                    curDrawCenter.y = mImageInfo.getCanvasRoi().top + mCrop.GetCenterPt().y;

                    mView.setCropBdry(mCrop.getGrayBackgroundPort(), mCrop.GetDrawROI(mImageInfo),
                             curDrawCenter, mTouchType);
                    mView.setAngle(mCrop.GetAngle());
                    mView.postInvalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }
}

/*
 * Keeps a fixed-size array of ImageSticker objects over an image preview, routes touch events to
 * them, draws them with a selection border and handler icons, and finally merges them into the
 * preview and original pixel buffers. Shared state is the array mSticker, the count of filled
 * slots mCurrentStickerCount (filled slots sit at the front), and the selected slot
 * mCurrentStickerIndex (-1 when none). touch() hit-tests the selected sticker first, then the
 * others, and raises whichever is hit to the top z-order through setStickerOrdering.
 * drawStickerBdry and the two apply methods walk the stickers by z-order, lowest first, so higher
 * stickers paint over lower ones. Handler bitmaps are decoded only by the three-argument
 * constructor; the no-argument one leaves every field null.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;
import com.sec.android.mimage.photoretouching.util.QuramDrawUtil;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class ImageStickerEffect {

	/**
	 * Array length cap; with a value of 1 only one sticker can exist at a time, and setStickerMode
	 * shows a toast instead of adding a second.
	 */
	private final int STICKER_MAX_NUM = 1;

	private Context mContext = null;

	private Paint mRectPaint = null;
	private Paint mGreyPaint = null;

	private ImageData mImageData = null;

	/**
	 * Slots 0..mCurrentStickerCount-1 are filled; each sticker also carries a z-order, and the
	 * code keeps those z-orders at 0..count-1.
	 */
	private ImageSticker[] mSticker = null;
	/**
	 * Result of ImageSticker.InitMoveObject on ACTION_DOWN, where 0 means no hit; it is kept
	 * through MOVE and UP so the same handler icon is pressed and then released.
	 */
	private int mTouchType = 0;
	private int mCurrentStickerCount = 0;
	private int mCurrentStickerIndex = -1;
	/**
	 * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL; setHandlerIconPressed
	 * reads it to pick the pressed or normal bitmap.
	 */
	boolean mTouchPressed = false;

	// Handler image
	private Bitmap
	mBm_lrtb,
	mBm_rotate,
	mBm_delete,

	mBm_lrtb_press,
	mBm_rotate_press,
	mBm_delete_press,

	mHandler_LT,
	mHandler_LB,
	mHandler_RB,
	mHandler_rotate,
    mHandler_delete;

    /**
     * actionBarUnableSave is called when a delete leaves no stickers and actionBarAbleSave when
     * some remain; setVisibleMenu(false) is called while a sticker is being touched or dragged,
     * and true otherwise.
     */
    public interface OnMyStickerCallback {
        void actionBarUnableSave();
        void actionBarAbleSave();
        void setVisibleMenu(boolean isClosed);
    }
    
    private OnMyStickerCallback mStickerCallbak = null;
   
    
	public ImageStickerEffect() {

	}

	public ImageStickerEffect(Context context, ImageData imgInfo, OnMyStickerCallback callback) {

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
		

		// The handler fields point to the same Bitmap objects as the mBm_ fields, so the three
		// corner handlers share one bitmap until a press swaps one of them.
		mHandler_LT = mBm_lrtb;
		mHandler_LB = mBm_lrtb;
		mHandler_RB = mBm_lrtb;

		mHandler_delete = mBm_delete;
		mHandler_rotate = mBm_rotate;

		mRectPaint = new Paint();
		mRectPaint.setColor(context.getResources().getColor(R.color.rect_controller_line_color));
		mRectPaint.setStrokeWidth(2);
		mRectPaint.setStyle(Paint.Style.FILL);

		mGreyPaint = new Paint();
		mGreyPaint.setFilterBitmap(true);
		mGreyPaint.setColor(Color.BLACK);
		// Alpha 75 of 255: drawStickerBdry uses this paint for an unclipped, dimmed copy of each
		// sticker, so the parts lying outside the image show faded.
		mGreyPaint.setAlpha(75);

		if (mSticker == null) {
			mSticker = new ImageSticker[STICKER_MAX_NUM];
		}
		
	    mStickerCallbak = callback;
	}

	/**
	 * Shares references rather than cloning: both instances then use the same sticker array and
	 * image data. Paints, handler bitmaps and the callback are not taken over.
	 */
	public void copy(ImageStickerEffect imageSticker) {

		mImageData = imageSticker.mImageData;
		mContext = imageSticker.mContext;
		mSticker = imageSticker.mSticker;
		mCurrentStickerCount = imageSticker.mCurrentStickerCount;
		mCurrentStickerIndex = imageSticker.mCurrentStickerIndex;
	}
	
	public int getWidth() {

		// Returns 0 when no image data is attached, for example after the no-argument constructor.
		return (mImageData != null) ? mImageData.getOriginalWidth() : 0;
	}

	public int getHeight() {

		return (mImageData != null) ? mImageData.getOriginalHeight() : 0;
	}
	
	public ImageSticker[] getSticker() {

        return mSticker;
    }
	
	public int getCurStickerCount() {

        return mCurrentStickerCount;
    }
	
	public int getCurStickerIdx() {

        return mCurrentStickerIndex;
    }

    

	/**
	 * Adds a sticker in slot mCurrentStickerCount, destroys any object still left in that slot,
	 * and makes the new sticker the selected one. Example: with count 0 it fills slot 0, sets the
	 * index to 0 and the count to 1; the next call sees 1 == STICKER_MAX_NUM and only shows the
	 * toast.
	 */
	public void setStickerMode(Bitmap sticker, Rect targetOrgRoi) {

		if (mCurrentStickerCount < (STICKER_MAX_NUM)) {
			if (mSticker[mCurrentStickerCount] != null)
				mSticker[mCurrentStickerCount].destory();

			mSticker[mCurrentStickerCount] = null;
			ViewStatus.SubMode.setMode(ViewStatus.SubMode.STICKER_BUTTON);
			mSticker[mCurrentStickerCount] = new ImageSticker(mContext, mImageData,  sticker,
					mCurrentStickerCount, 2, false, targetOrgRoi);

			QuramUtil.LogD("xy, StickerTestView - setStickerMode() - mCurrentStickerCount : " + mCurrentStickerCount
					+ " / mSticker[mCurrentStickerCount].getZOrder() : " + mSticker[mCurrentStickerCount].getZOrder()
					+ " / orgRoi : " + mSticker[mCurrentStickerCount].getOrgDestROI());

			mCurrentStickerIndex = mCurrentStickerCount;
			mCurrentStickerCount++;
			
		} else {
			QuramUtil.showToastShort(mContext, R.string.alert_dialog_maximum_number_of_sticker);
		}
	}
	
    
	/**
	 * Removes the selected sticker; its slot must be non-null, because getZOrder is called on it
	 * without a check.
	 */
	public void deleteSticker() {
		int i;

		// Delete one time
		if (mCurrentStickerIndex != -1 && mCurrentStickerCount > 0) {

			int curStckIdx = mCurrentStickerIndex;
			// Every sticker above the deleted z-order moves down one, so the z-orders stay
			// 0..count-2; with z-orders [1,0,2] and slot 0 deleted, slot 2 goes from 2 to 1.
			int delZOrder = mSticker[mCurrentStickerIndex].getZOrder();
			for (i = 0; i < mCurrentStickerCount; i++) {
				if (mSticker[i] != null && mSticker[i].getZOrder() > delZOrder) {
					mSticker[i].setZOrder(mSticker[i].getZOrder() - 1);
				}
			}

			mSticker[mCurrentStickerIndex].destory();
			mSticker[mCurrentStickerIndex] = null;

			// Moves the null hole one step at a time toward the end, shifting later stickers down
			// so that the filled slots stay at the front.
			for (i = curStckIdx; i < mCurrentStickerCount - 1; i++) {
				if (mSticker[i] == null) {
					mSticker[i] = mSticker[i + 1];
					mSticker[i + 1] = null;					
				}
			}

			mCurrentStickerCount--;
			mCurrentStickerIndex = -1;
		
			// The callback must be set, since it is called here without a null check.
			if (mCurrentStickerCount <= 0){
			    mStickerCallbak.actionBarUnableSave();
			}else{
			    mStickerCallbak.actionBarAbleSave();
			}
		}
	}

	public void deleteStickerAll() {
		int i;
		
		for (i = 0; i < mCurrentStickerCount; i++) {

			mSticker[i].destory();
			mSticker[i] = null;
			
			mCurrentStickerCount = 0;
			mCurrentStickerIndex = -1;

		}
	}

	public void freeResource() {
	}

	public void updateOriginalBuffer(int[] prevOriginalBuf) {

		// The preview buffer is set only after the original buffer has been replaced.
		mImageData.updateOriginalBuffer(prevOriginalBuf);
		mImageData.setPreviewBuffer();
	}


	/**
	 * Destroys every non-null slot across the whole array length, not just up to the count, then
	 * drops the array; drawStickerBdry checks for a null array and skips drawing.
	 */
	public void Destroy() {
		
		if (mSticker != null) {
			for (int i = 0; i < mSticker.length; i++) {
				if (mSticker[i] != null) mSticker[i].destory();
			}
			mSticker = null;
		}
		
		QuramUtil.recycleBitmap(mBm_lrtb);
		QuramUtil.recycleBitmap(mBm_rotate);
		QuramUtil.recycleBitmap(mBm_delete);

		QuramUtil.recycleBitmap(mBm_lrtb_press);
		QuramUtil.recycleBitmap(mBm_rotate_press);
		QuramUtil.recycleBitmap(mBm_delete_press);

		QuramUtil.recycleBitmap(mHandler_LT);
		QuramUtil.recycleBitmap(mHandler_LB);
		QuramUtil.recycleBitmap(mHandler_RB);

		QuramUtil.recycleBitmap(mHandler_delete);
		QuramUtil.recycleBitmap(mHandler_rotate);

		
		mRectPaint = null;
		mGreyPaint = null;
	}

	/**
	 * Recycles only the handler bitmaps; the stickers, the paints and the array stay in place.
	 */
	public void clearResource() {

		QuramUtil.recycleBitmap(mBm_lrtb);
		QuramUtil.recycleBitmap(mBm_rotate);
		QuramUtil.recycleBitmap(mBm_delete);

		QuramUtil.recycleBitmap(mBm_lrtb_press);
		QuramUtil.recycleBitmap(mBm_rotate_press);
		QuramUtil.recycleBitmap(mBm_delete_press);

		QuramUtil.recycleBitmap(mHandler_LT);
		QuramUtil.recycleBitmap(mHandler_LB);
		QuramUtil.recycleBitmap(mHandler_RB);

		QuramUtil.recycleBitmap(mHandler_delete);
		QuramUtil.recycleBitmap(mHandler_rotate);
		
	}

	/**
	 * Forwards the change to each live sticker, then clears any pressed icon so that an
	 * interrupted touch does not leave a handler drawn as pressed.
	 */
	public void configurationChanged() {

		if (mSticker != null) {
			for (int i = 0; i < mCurrentStickerCount; i++) {

				if (mSticker[i] != null) {
					mSticker[i].configurationChanged();
				} // if
			} // for
		} // if

		resetHandlerIconPressed();
	}
	

	// touch types: 6 left-top, 7 right-bottom, 8 left-bottom, 9 rotate
	private void setHandlerIconPressed(int touchType) {

		
		// Only the handler matching the touch type is swapped between pressed and normal; any
		// other value, such as 0, changes nothing. The delete icon is never swapped here.
		switch (touchType) {
		case 6:
			if (mTouchPressed)
				mHandler_LT = mBm_lrtb_press;
			else
				mHandler_LT = mBm_lrtb;

			break;

		case 7:
			if (mTouchPressed)
				mHandler_RB = mBm_lrtb_press;
			else
				mHandler_RB = mBm_lrtb;

			break;

		case 8:
			if (mTouchPressed)
				mHandler_LB = mBm_lrtb_press;
			else
				mHandler_LB = mBm_lrtb;

			break;

		case 9:
			if (mTouchPressed)
				mHandler_rotate = mBm_rotate_press;
			else
				mHandler_rotate = mBm_rotate;

			break;
		}
	}

	public void resetHandlerIconPressed() {
		
		mTouchPressed = false;

		mHandler_LT = mBm_lrtb;
		mHandler_rotate = mBm_rotate;
		mHandler_LB = mBm_lrtb;
		mHandler_RB = mBm_lrtb;
	}
	

	public void touch(MotionEvent event, boolean isDrawerOpened) {
		
		// The event's coordinates are rewritten in place into preview space, and then the preview
		// padding is removed so that x and y are relative to the preview image.
		QuramDrawUtil.transformVirtualPreviewCoordinate(event,mImageData.getViewTransformMatrix());

		float x = event.getX() - mImageData.getPreviewPaddingX();
		float y = event.getY() - mImageData.getPreviewPaddingY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchPressed = true;
			mTouchType = 0;

			if (mCurrentStickerIndex != -1) {
				// The selected sticker gets the first chance at the touch; a miss clears the
				// selection so that the search below can pick another one.
				mTouchType = mSticker[mCurrentStickerIndex].InitMoveObject(x, y);
				if (mTouchType == 0)
					mCurrentStickerIndex = -1;
			}
			
			// no hit on the current sticker: search the others from the top
			if(mTouchType < 1)
			{                
			    	mStickerCallbak.setVisibleMenu(true);
				
				// Searches from the highest slot index down, calling getter methods on each slot
				// without a null check; the first hit becomes selected and is raised to the top
				// z-order.
				for (int i = mCurrentStickerCount - 1; i >= 0; i--) {
										
					mTouchType = mSticker[i].InitMoveObject(x, y);

					if (mTouchType >= 1) {
						mCurrentStickerIndex = i;
						setStickerOrdering(mCurrentStickerIndex);
						break;
					}

				}
			}else{
				// A hit on the already selected sticker raises it and hides the menu while it is
				// being manipulated.
				setStickerOrdering(mCurrentStickerIndex);
	                        mStickerCallbak.setVisibleMenu(false);
			}
			
			  setHandlerIconPressed(mTouchType);
			  
		      break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			
		    	mTouchPressed = false;
            mStickerCallbak.setVisibleMenu(true);
			// EndMoveObject lets the sticker finish the drag; setHandlerIconPressed then runs with
			// mTouchPressed false, restoring the normal icon for the same touch type.
			if (mCurrentStickerIndex != -1 && mSticker[mCurrentStickerIndex] != null) {
				mSticker[mCurrentStickerIndex].EndMoveObject();
			}
			
	        setHandlerIconPressed(mTouchType);
			
			break;

		case MotionEvent.ACTION_MOVE:
		
			mTouchPressed = true;
			if (mCurrentStickerIndex != -1) {
				if (mSticker[mCurrentStickerIndex] != null){
				    
                    mStickerCallbak.setVisibleMenu(false);
					// Called on every move event while a sticker is selected, even if the down
					// event hit none of its handles.
					mSticker[mCurrentStickerIndex].StartMoveObject(x, y);
				}
			}
			
			setHandlerIconPressed(mTouchType);
			 
            
			break;

		default:
			break;

		} // switch
	}

	public void drawStickerBdry(Canvas canvas, Paint paint) {
       
        if (mCurrentStickerCount != 0 && mSticker != null) {

            Matrix viewTransform = null;
            RectF drawRoi;
            RectF src;

            viewTransform = mImageData.getViewTransformMatrix();
            drawRoi = new RectF();
            src = new RectF();
            
            Matrix mSupportMatrixViewTransform = mImageData.getSupMatrixBasedOnViewTransform();
            RectF ViewImageRect = new RectF();
            ViewImageRect.set(0, 0, mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
            mSupportMatrixViewTransform.mapRect(ViewImageRect);

            float[] point = new float[2];
            canvas.save();

            // The outer loop runs over z-order values and the inner loop finds the slot holding
            // each one, so stickers are drawn from lowest to highest z-order.
            for (int i = 0; i < mSticker.length; i++) {
                for (int j = 0; j < mCurrentStickerCount; j++) {
                    if (mSticker[j] != null && mSticker[j].getZOrder() == i) {
                        if (mSticker[j].GetObjectBitmap() != null) {

                            if (mSticker[j].getDrawCenterPT() != null) {

                                point[0] = mSticker[j].getDrawCenterPT().x;
                                point[1] = mSticker[j].getDrawCenterPT().y;
                                // The sticker's center is mapped into view coordinates and its
                                // boundary is mapped to drawRoi; the canvas rotates about that
                                // center by the sticker's angle.
                                viewTransform.mapPoints(point);

                                src.set(mSticker[j].getDrawBdry());
                                viewTransform.mapRect(drawRoi, src);
                                
                                
                                canvas.save();
                                canvas.rotate(mSticker[j].getAngle(), point[0], point[1]);
                                
                                Bitmap stickBitmap = mSticker[j].GetObjectBitmap();
                                
                                int curWidth = stickBitmap.getWidth();
                                int curHeight = stickBitmap.getHeight();
                                // The sizes are truncated to int. Example: a 200x100 bitmap with a
                                // drawRoi of 300.7x150.2 gives 300x150, so the scale is 1.5 on
                                // both axes, followed by a translate to the top-left of drawRoi.
                                int newWidth = (int)drawRoi.width();
                                int newHeight = (int)drawRoi.height();

                                float scaleX = (float) newWidth / curWidth;
                                float scaleY = (float) newHeight / curHeight;
                                Matrix matrixResizing = new Matrix();
                                matrixResizing.postScale(scaleX, scaleY);
                                matrixResizing.postTranslate(drawRoi.left, drawRoi.top);
                                if(scaleX != 1.f) {
                                    // First pass: the whole sticker is drawn dimmed and without
                                    // clipping.
                                    canvas.drawBitmap(mSticker[j].GetObjectBitmap(), matrixResizing, mGreyPaint);
				} else {
                                    canvas.drawBitmap(mSticker[j].GetObjectBitmap(), drawRoi.left, drawRoi.top, mGreyPaint);
				}
                                
                                // for clipRect
                                canvas.save();
                                // The clip is applied in unrotated space (rotate back, clip,
                                // rotate again), so that it stays aligned with the image rectangle
                                // while the sticker stays rotated.
                                canvas.rotate(-mSticker[j].getAngle(), point[0], point[1]);
                                canvas.clipRect(ViewImageRect);
                                canvas.rotate(mSticker[j].getAngle(), point[0], point[1]);
                                if(scaleX != 1.f){					
                                    // Second pass: the sticker is drawn with the caller's paint,
                                    // clipped to the image area, which covers the dimmed copy
                                    // wherever the sticker lies inside the image.
                                    canvas.drawBitmap(mSticker[j].GetObjectBitmap(), matrixResizing, paint);
                                } else {
                                    canvas.drawBitmap(mSticker[j].GetObjectBitmap(), drawRoi.left, drawRoi.top, paint);
				}
                                canvas.restore();
                                
                                canvas.restore();

                            }

                        }
                        
                    }
                }
            }

            canvas.restore();

            // ////////////////////////////////////////////////////
            // draw border line and handlers
            // ////////////////////////////////////////////////////
            if (mCurrentStickerIndex != -1) {
                // Only the selected sticker gets a border and handlers, drawn after all the
                // stickers so they sit on top, under the same rotation as the sticker.
                if (mSticker[mCurrentStickerIndex] != null) {

                    if (mSticker[mCurrentStickerIndex].getDrawCenterPT() != null) {
                        point[0] = mSticker[mCurrentStickerIndex].getDrawCenterPT().x;
                        point[1] = mSticker[mCurrentStickerIndex].getDrawCenterPT().y;
                        viewTransform.mapPoints(point);

                        src.set(mSticker[mCurrentStickerIndex].getDrawBdry());
                        viewTransform.mapRect(drawRoi, src);

                        canvas.save();
                        canvas.rotate(mSticker[mCurrentStickerIndex].getAngle(), point[0], point[1]);

                        // border line
                        canvas.drawRect(drawRoi.left - 2, drawRoi.top - 2, drawRoi.right + 2, drawRoi.top + 2, mRectPaint); // top
                        // Each edge is a filled bar 4 px thick that extends 2 px past the corners,
                        // so the four bars meet without gaps.
                        canvas.drawRect(drawRoi.right - 2, drawRoi.top - 2, drawRoi.right + 2, drawRoi.bottom + 2, mRectPaint); // right
                        canvas.drawRect(drawRoi.left - 2, drawRoi.bottom - 2, drawRoi.right + 2, drawRoi.bottom + 2, mRectPaint); // bottom
                        canvas.drawRect(drawRoi.left - 2, drawRoi.top - 2, drawRoi.left + 2, drawRoi.bottom + 2, mRectPaint); // left

                        // handlers
                        if (mHandler_LT != null) {
                            // Each handler icon is centered on a corner: top-left, bottom-left,
                            // bottom-right, and the rotate icon on top-right; the delete icon is
                            // not drawn here.
                            canvas.drawBitmap(mHandler_LT, drawRoi.left - mHandler_LT.getWidth() / 2, drawRoi.top
                                    - mHandler_LT.getHeight() / 2, paint);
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
                            canvas.drawBitmap(mHandler_rotate, drawRoi.right - mHandler_rotate.getWidth() / 2,
                                    drawRoi.top - mHandler_rotate.getHeight() / 2, paint);
                        }
                        
                        canvas.restore();
                    }
                }
            }
            
        }
    }

    public void setStickerOrdering(int curIdx) {
        // Every sticker above curIdx moves down one z-order and curIdx takes count-1. Example:
        // z-orders [0,1,2] with slot 0 raised become [2,0,1]. All slots below the count must be
        // non-null.
        for (int i = 0; i < mCurrentStickerCount && STICKER_MAX_NUM <= mSticker.length; i++) {
            if (mSticker[i].getZOrder() > mSticker[curIdx].getZOrder()) {
                mSticker[i].setZOrder(mSticker[i].getZOrder() - 1);
            }
        }

        mSticker[curIdx].setZOrder(mCurrentStickerCount - 1); // always the last
                                                              // index is the
                                                              // max position
    }

    public int getStickerOrderPosition(int orderNum) {
        // Returns the slot holding the given z-order, or count-1 if no slot holds it (-1 when the
        // count is 0).
        for (int i = 0; i < mSticker.length; i++) {
            if (mSticker[i] != null) {
                if (mSticker[i].getZOrder() == orderNum) {
                    return i;
                }
            }
        }

        return mCurrentStickerCount - 1;
    }

    public void resetStickerOrdering() {
        int i;
        // Sets each non-null sticker's z-order to its slot index.
        for (i = 0; i < STICKER_MAX_NUM; i++) {
            if (mSticker[i] != null)
                mSticker[i].setZOrder(i);
        }
    }

    public void deleteStickerOrdering(int pos) {
        int i;
        // Lowers the z-order of every sticker above the one in slot pos.
        for (i = 0; i < mCurrentStickerCount; i++) {
            if (mSticker[i].getZOrder() > mSticker[pos].getZOrder()) {
                mSticker[i].setZOrder(mSticker[i].getZOrder() - 1);
            }
        }

        // Pointer backward
        for (i = pos; i < mCurrentStickerCount - 1; i++) {
            // Each slot from pos up to count-2 takes the z-order of the slot after it.
            mSticker[i].setZOrder(mSticker[i + 1].getZOrder());
        }

        // Slots from count-1 to the end of the array get their own index as their z-order.
        for (i = mCurrentStickerCount - 1; i < mSticker.length; i++) {
            if (mSticker[i] != null)
                mSticker[i].setZOrder(i);
        }
    }

	
	
	/**
	 * Copies the preview pixels into a temporary ARGB bitmap and has each sticker draw itself onto
	 * it in z-order, lowest first, so that higher stickers paint over lower ones.
	 */
	public void applyPreview() {

		Bitmap bitmap = Bitmap.createBitmap(mImageData.getPreviewWidth(), mImageData.getPreviewHeight(),
				Bitmap.Config.ARGB_8888);

		bitmap.setPixels(mImageData.getPreviewInputBuffer(), 0, mImageData.getPreviewWidth(), 0, 0,
				mImageData.getPreviewWidth(), mImageData.getPreviewHeight());
		
		int idx;
		for(int i=0; i<mCurrentStickerCount; i++) {
			idx = getStickerOrderPosition(i);
			if(mSticker[idx] != null) {				
				mSticker[idx].applyPreview(bitmap);
			}
		}
		
		// renew preview buffer
		mImageData.updatePreviewBuffer(bitmap);
		// Recycled only after updatePreviewBuffer has consumed the bitmap.
		QuramUtil.recycleBitmap(bitmap);
	}
	
	
	/**
	 * Does the same compositing at full resolution; the result is written back into the array
	 * returned by getOriginalInputData, and that same array is returned.
	 */
	public int[] applyOriginal() {
		int[] ret = mImageData.getOriginalInputData();

		Bitmap bitmap = Bitmap.createBitmap(mImageData.getOriginalWidth(), mImageData.getOriginalHeight(),
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(mImageData.getOriginalInputData(), 0, mImageData.getOriginalWidth(), 0, 0,
				mImageData.getOriginalWidth(), mImageData.getOriginalHeight());
		
		
		int idx;
		for(int i=0; i<mCurrentStickerCount; i++) {
			idx = getStickerOrderPosition(i);
			if(mSticker[idx] != null) {				
				mSticker[idx].applyOriginal(bitmap);
			}
		}
		
		// The destination array must hold at least width*height ints.
		bitmap.getPixels(ret, 0, mImageData.getOriginalWidth(), 0, 0,
				mImageData.getOriginalWidth(), mImageData.getOriginalHeight());

		QuramUtil.recycleBitmap(bitmap);
		return ret;
	}	

}

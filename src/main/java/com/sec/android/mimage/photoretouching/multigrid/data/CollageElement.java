/*
 * Holds the list of collage cells and the frame they sit in, and routes touch, scale, key and
 * decode events between the screen, those cells and a single listener. Touch handling starts in
 * onTouchDown: a press on an edge handle of the selected cell begins a border-drag session
 * (initDL), which onDLTouch then drives and deInitDL ends. Any other press makes the cell under
 * the finger the touched item, which receives the scroll, fling, scale and long-press calls.
 * Margin, roundness and background changes update shared state and notify the listener, and
 * background bitmaps may be built on a three-thread pool while holding the manager's lock. Decode
 * callbacks count successes and failures so a single toast can be shown once every input file has
 * reported.
 */
package com.sec.android.mimage.photoretouching.multigrid.data;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.lpe.util.Constants;
import com.sec.android.mimage.photoretouching.lpe.util.Utils;
import com.sec.android.mimage.photoretouching.multigrid.CollageManager;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageConstants;
import com.sec.android.mimage.photoretouching.multigrid.util.CollageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the CollageItemListener of its cells and forwards most of their callbacks to the
 * CollageListener given to setCollageListener; several methods call mListener without a null
 * check, so a listener must be set before touch, drag or selection input arrives.
 */
public class CollageElement implements CollageItem.CollageItemListener {
    private static final String TAG = "PEDIT_CollageElement";

    /**
     * Callback surface towards the view side: every layout, selection, image or background change
     * in this class ends in one of these calls, and requestRender asks for a redraw.
     */
    public interface CollageListener {
        void onDimensionsUpdated();

        void onItemsResized(CollageItem[] in, CollageItem[] out);

        void onItemsSwapped(CollageItem cg1, CollageItem cg2);

        void onDLInit(CollageItem collage);

        void onDLFinished(CollageItem collage);

        void onMarginUpdated(float margin);

        void onRoundnessUpdated(float roundedness);

        void onItemAdded(CollageItem collage);

        void onItemRemoved(CollageItem collage);

        void onAnimating(CollageItem selected);

        void requestRender();

        void onSelectionUpdated();

        void onDragStart(CollageItem selected);

        void onDragMove(CollageItem selected);

        void onDragEnd();

        void startWinsetAnimIn();

        void startWinsetAnimOut(float[] previousLimitEdge);

        void onImageUpdated(CollageItem collage, boolean requestRender);

        void onImageMoved(CollageItem selectItemSrc, RectF floatFRect, boolean resultMoved);

        void onDimensionsUpdated(CollageItem item, boolean resultBoundary);

        int getScreenHeight();

        int getScreenWidth();

        void onBackgroundUpdated();
    }

    /**
     * Used both as a pixel distance between a scroll's start and current point and, in onScroll,
     * as a velocity threshold in pixels per second.
     */
    public static final int SCROLL_OFFSET = 70;
    /**
     * Order matters: the index rows from DLInfo.getData() and the rows of the layout tables name
     * cells by their position in this list, so removing or swapping entries changes which cell an
     * index refers to.
     */
    public ArrayList<CollageItem> mItems = new ArrayList<CollageItem>();

    /**
     * Gap between cells in pixels, starting at 2 dp; getMargin scales it down in landscape.
     */
    private float mMargin;
    /**
     * Frame size and position in screen coordinates; cell getLeft/getTop are offsets from
     * mLeft/mTop, which is why every hit test adds them.
     */
    private float mWidth;
    private float mHeight;
    private float mTop;
    private float mLeft;
    private float mRoundedness = 0;

    private Context mContext;
    private CollageManager mManager;
    private CollageListener mListener;
    private ExecutorService mExecutor;

    /**
     * Edge being dragged, as used by initDL and onDLTouch: 0 left, 1 top, 2 right, 3 bottom;
     * deInitDL sets it to -1.
     */
    private int mDLId;
    /**
     * Edge data of the selected cell, captured in onTouchDown before initDL reads it; deInitDL
     * clears it only when a listener is set.
     */
    private DLInfo mDLInfo;
    /**
     * Goes false on every edit; setCollageSaved ignores writes while isOrientationChange is true.
     */
    private boolean isCollageSaved = false;
    private boolean isOrientationChange = false;

    /**
     * Cell without an image that carries the add-image icon; addGrid fills it instead of creating
     * a new cell when exactly two cells exist.
     */
    private CollageItem mEmptyItem = null;
    private Bitmap mBGBmp;
    /**
     * Two tile counts filled in by CollageConstants.getCollageBG and reset to 1 and 1 for a solid
     * colour background.
     */
    private int[] mBGTiles = { 1, 1 };
    private CollageItem mSelectedItem;
    private CollageItem mTouchedItem;

    /**
     * True from initDL until deInitDL; mDLIn holds the cells on the dragged side of the edge and
     * mDLOut those on the opposite side, both taken from mItems by index.
     */
    private boolean mDLResizing = false;
    private CollageItem[] mDLIn;
    private CollageItem[] mDLOut;
    private long mLastDLTime;
    /**
     * Last colour passed to updateBGColor, so the collage is marked unsaved only when the colour
     * really changes.
     */
    private int mPreColorPicker = 0;
    private boolean isTouchDown;

    private VelocityTracker mVelocityTracker;
    private float mRoundKeyIncrement = 0;

    private float diffX;
    private float diffY;
    private float diff;
    /**
     * Seeded at touch down and advanced on every move in onDLTouch, so each move applies only the
     * delta since the previous event.
     */
    private float prevX;
    private float prevY;

    private boolean isPressCtrl = false;

    /**
     * Counted against the manager's decode file count in showToastUnSupport; resetDecodeCount must
     * be called before a new batch.
     */
    private int numberDecodeFinished = 0;
    private int numberDecodeFailed = 0;
    private int mPointerId;
    /**
     * Created on the constructing thread, so the delayed winset runnable runs on that thread's
     * looper.
     */
    private Handler mHandler = new Handler();
    /**
     * True once startWinsetAnimOut has run in the current gesture; onTouchDown clears it.
     */
    private boolean isAnimate = false;
    /**
     * Masked edge flags from the last startWinsetAnimOut, compared with mMoveDirection to detect
     * the finger moving back away from that edge.
     */
    private float[] previousLimitEdge = new float[] { 0, 0, 0, 0 };

    // get swipe direction of user
    // 0,1,2,3 is left,top,right,bottom
    private int[] mSwipeDirection = new int[4];

    // direction of the current touch velocity, same index order as mSwipeDirection
    private int[] mMoveDirection = new int[4];
    
    /**
     * The three-thread pool is handed to every CollageItem made in addGrid and also runs
     * background jobs; cleanUp shuts it down, after which pooled background updates are skipped.
     */
    public CollageElement(Context context) {
        mContext = context;
        mExecutor = Executors.newFixedThreadPool(3);
        mMargin = 2.0f * CollageUtils.getDisplayDensity(mContext);
    }

    public void setCollageManager(CollageManager manager) {
        mManager = manager;
    }

    /**
     * Cells recompute their geometry from the new frame before the listener hears about it; the
     * method is synchronized on this object, as are setMargin, getMargin and reInitMargin.
     */
    public synchronized void setDimensions(float left, float top, float width, float height) {
        Utils.l("ColageElement::setDimensions = left = " + left + " top = " + top + " width = " + width + " height = " + height);
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
        synchronized (mItems) {
            for (CollageItem item : mItems) {
                item.updateDimensions(0, true, false);
            }
        }

        if (mListener != null) {
            mListener.onDimensionsUpdated();
        }
    }

    /**
     * Notifies only when the selection actually changes; passing null clears it.
     */
    public void setSelection(CollageItem item) {
        if (mSelectedItem != item) {
            mSelectedItem = item;
            mListener.onSelectionUpdated();
        }
    }

    /**
     * The three drag callbacks pass straight through to the listener without a null check.
     */
    public void onDragStart(CollageItem item) {
        mListener.onDragStart(item);
    }

    public void onDragMove(CollageItem item) {
        mListener.onDragMove(item);
    }

    public void onDragEnd() {
        mListener.onDragEnd();
    }

    /**
     * Duplicate cells are ignored; the listener is told while the list lock is still held.
     */
    public void addItem(CollageItem item) {
        synchronized (mItems) {
            if (mItems.contains(item) == false) {
                mItems.add(item);
                if (mListener != null)
                    mListener.onItemAdded(item);
            }
        }
    }

    /**
     * Selection and touch are cleared even when another cell was selected, and any edge drag is
     * ended because mDLIn and mDLOut may hold the removed cell and later indices shift down by
     * one.
     */
    public void removeItem(CollageItem item) {
        synchronized (mItems) {
            if (mItems.contains(item)) {
                mItems.remove(item);
                if (mListener != null) {
                    mListener.onItemRemoved(item);
                }
                mSelectedItem = null;
                mTouchedItem = null;
                if (mDLResizing)
                    deInitDL();
            }
        }
    }

    /**
     * Falls back to the window size when no listener is set.
     */
    public int getScreenWidth() {
        return mListener != null ? mListener.getScreenWidth() : Utils.getWindowWidth(mContext);
    }

    public int getScreenHeight() {
        return mListener != null ? mListener.getScreenHeight() : Utils.getWindowHeight(mContext);
    }

    /**
     * Marks the cell as a replacement first, which makes onDecodeFailed keep the cell instead of
     * removing it or turning it into the empty cell.
     */
    public static void replaceItem(CollageItem collage, CollageUtils.ImageMetaData data) {
        if (collage != null) {
            collage.setReplace(true);
            collage.loadImage(data);
        }
    }

    public CollageItem getSelectedItem() {
        return mSelectedItem;
    }

    public CollageItem getEmptyItem() {
        return mEmptyItem;
    }

    public void setEmptyItem(CollageItem item) {
        mEmptyItem = item;
    }

    /**
     * Reorders the list only; the cells keep their own images, unlike swap, which exchanges
     * contents.
     */
    public void swapItems(CollageItem cg1, CollageItem cg2) {
        if (mItems.contains(cg1) && mItems.contains(cg2)) {
            int i1 = mItems.indexOf(cg1);
            int i2 = mItems.indexOf(cg2);
            Collections.swap(mItems, i1, i2);
            if (mListener != null)
                mListener.onItemsSwapped(cg1, cg2);
        }
    }

    /**
     * With isPosAt true the bitmap is built on the pool under the manager's lock, with false on
     * the caller's thread; if isPosAt is true and the pool has been shut down, nothing is built,
     * though the collage is still marked unsaved.
     */
    public void updateBG(final int id, final int aspectId, final Context context, boolean isPosAt) {
        setCollageSaved(false);
        if (isPosAt && !mExecutor.isTerminated() && !mExecutor.isShutdown()) {
            mExecutor.execute(new Runnable() {
                public void run() {
                    synchronized (mManager) {
                        updateBGBitmap(id, aspectId, context);
                        if (mListener != null) {
                            mListener.onBackgroundUpdated();
                        }
                    }
                }
            });
        } else if (!isPosAt) {
            updateBGBitmap(id, aspectId, context);
            if (mListener != null) {
                mListener.onBackgroundUpdated();
            }
        }
    }

    public void updateBGBitmap(int id, int aspectId, Context context) {
        // mBGTiles is passed in so getCollageBG can write the tile counts that go with the
        // returned bitmap.
        mBGBmp = CollageConstants.getCollageBG(context.getResources(), id, aspectId, mBGTiles);
    }

    public int[] getBGTiles() {
        return mBGTiles;
    }

    /**
     * Builds a 10 by 10 bitmap filled with the colour and sets 1 by 1 tiling; the job runs even
     * when the colour is unchanged, only the unsaved flag depends on the change.
     */
    public void updateBGColor(final int color) {
        if (mPreColorPicker != color) {
            mPreColorPicker = color;
            setCollageSaved(false);
        }
        if (mExecutor.isTerminated() == false && mExecutor.isShutdown() == false) {
            mExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    synchronized (mManager) {
                        mBGBmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                        mBGBmp.eraseColor(color);
                        mBGTiles[0] = 1;
                        mBGTiles[1] = 1;
                        if (mListener != null) {
                            mListener.onBackgroundUpdated();
                        }
                    }
                }
            });
        }
    }

    public void setCollageListener(CollageListener listener) {
        mListener = listener;
    }

    /**
     * Acts only when every decode has reported, and shows a toast only when fewer images opened
     * than were requested. Example: 5 inputs, 3 decoded and 2 failed gives the three-number
     * message with 3, 5 and 2; no successes gives the plain unsupported message. The runnable
     * reads the counters when it runs, and mContext must be an Activity.
     */
    public void showToastUnSupport() {
        if (numberDecodeFinished + numberDecodeFailed == mManager.getInputDecodeFileCount()) {
            if (numberDecodeFinished < mManager.getInputFileCount()) {
                Log.d(TAG, "FinishFF: " + numberDecodeFinished + " Fail: " + numberDecodeFailed + " Total: " + mManager.getInputDecodeFileCount());
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        if (numberDecodeFinished > 0) {
                            String mToastText = String.format(
                                    mContext.getString(R.string.p1sd_of_p2sd_files_opened_p3sd_files_corrupt_or_not_supported),
                                    numberDecodeFinished, mManager.getInputFileCount(),
                                    mManager.getInputFileCount() - numberDecodeFinished);
                            Utils.showToastShort(mContext, mToastText);
                        } else {
                            Utils.showToastShort(mContext, mContext.getString(R.string.cant_open_file_file_type_not_supported));
                        }
                    }
                });
            }
        }
    }

    /**
     * The success is counted and the toast check made before the listener is told; when a cell is
     * selected, the modify popup is shown again on the UI thread.
     */
    public void onDecodeFinished(CollageItem item, boolean requestRender) {
        Log.d(TAG, "onDecodeFinished");
        numberDecodeFinished++;
        showToastUnSupport();
        if (mListener != null) {
            mListener.onImageUpdated(item, requestRender);
            if (mSelectedItem != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mManager.showModifyPopUp();
                    }
                });
            }
        }
    }

    /**
     * A cell with no file path counts as a failure but is simply redrawn. For a failed
     * non-replacement cell: with two cells, the first failure turns it into the empty cell with no
     * image, and a failure while an empty cell already exists shows an error and finishes the
     * activity; with more cells the failed one is removed. Replacement failures keep their cell.
     * In every non-null case the add icon, layout for the new count and action bar are refreshed
     * on the UI thread.
     */
    public void onDecodeFailed(final CollageItem item) {
        Log.d(TAG, "onDecodeFailed");
        numberDecodeFailed++;
        if (item != null && item.getFilePath() == null) {
            if (mListener != null) {
                mListener.onImageUpdated(item, true);
            }
        } else if (item != null) {
            Activity activity = (Activity) mContext;
            if (!item.getReplace()) {
                if (getItemCount() == 2) {
                    if (mEmptyItem == null) {
                        mEmptyItem = item;
                        item.loadImage(null);
                        setSelection(null);
                    } else {
                        // show popup can't open files
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Log.i(TAG, "All image decode failed");
                                Utils.showToastShort(mContext, mContext.getString(R.string.cant_open_file_file_format_not_supported));
                            }
                        });
                        ((Activity) mContext).finish();
                    }
                } else {
                    removeItem(item);
                    showToastUnSupport();
                }
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    mManager.updateAddImagePosition();
                    if (mEmptyItem == null) {
                        mManager.setAddImageIconVisibility(mContext, android.view.View.GONE);
                    } else {
                        mManager.setAddImageIconVisibility(mContext, android.view.View.VISIBLE);
                    }
                    mManager.updateLayout(CollageConstants.getCurrentLayout(getItemCount(),
                            mManager.getCurrentStyle(), mContext));
                    mManager.updateActionBar();
                }
            });
        }
    }

    /**
     * Call before a new decode batch so showToastUnSupport compares fresh counts with the new
     * totals.
     */
    public void resetDecodeCount() {
        numberDecodeFinished = 0;
        numberDecodeFailed = 0;
    }

    /**
     * Cells are cleaned up and the list emptied under its lock; shutting the pool down makes later
     * pooled background updates a no-op.
     */
    public void cleanUp() {
        synchronized (mItems) {
            for (CollageItem item : mItems) {
                item.cleanUp();
            }
            mItems.clear();
        }
        mExecutor.shutdown();
    }

    public void onDimensionsUpdated(CollageItem item, boolean requestRender) {
        if (mListener != null) {
            mListener.onDimensionsUpdated(item, requestRender);
        }
    }

    public void setOrientationChange(boolean isOrientationChange) {
        this.isOrientationChange = isOrientationChange;
    }

    public boolean isCollageSaved() {
        return isCollageSaved;
    }

    /**
     * Writes are dropped while an orientation change is in progress, so rebuilding the layout
     * after rotation leaves the saved state alone.
     */
    public void setCollageSaved(boolean isCollageSaved) {
        if (!isOrientationChange) {
            this.isCollageSaved = isCollageSaved;
        }
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getTop() {
        return mTop;
    }

    public void onImageUpdated(CollageItem item) {
        if (mListener != null) {
            mListener.onImageUpdated(item, true);
        }
    }

    public float getRoundedness() {
        return mRoundedness;
    }

    public void setRoundedness(float roundedness) {
        setCollageSaved(false);
        mRoundedness = roundedness;
        if (mListener != null) {
            mListener.onRoundnessUpdated(mRoundedness);
        }
    }

    /**
     * In landscape the margin shrinks by the share of window height left after the sub background.
     * Example: window height 1080 and dimension 180 give 900 / 1080 ≈ 0.833, so a margin of 4
     * becomes about 3.33; the float cast keeps the division fractional.
     */
    public synchronized float getMargin() {
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // Landscape
			float ratio = ((float) Utils.getWindowHeight(mContext) - (mContext.getResources().getDimensionPixelSize(R.dimen.sub_background_heigh_land)))
				/ Utils.getWindowHeight(mContext);
            return mMargin * ratio;
		} else {
			return mMargin;
		}
    }
    
    /**
     * limitEdge holds four 0/1 flags in left, top, right, bottom order and is changed in place.
     * All zero asks for the animation in. The flags are then masked by mSwipeDirection, so an edge
     * counts only when the swipe flag with the same index is set. If none remain, or the finger
     * now moves opposite to a previously reached edge, the animation goes in again if it was out.
     * If an edge remains, the first call plays the animation out and remembers the edges; later
     * calls faster than 90 px/s reschedule the animation in for two seconds later, replacing any
     * pending one.
     */
    public void startWinsetAnimation (float[] limitEdge) {
    	
    	// Start animation in winset 
    	if (limitEdge[0] == 0
    			&& limitEdge[1] == 0
    			&& limitEdge[2] == 0
    			&& limitEdge[3] == 0) {
    		mListener.startWinsetAnimIn();
    	}
    	
        limitEdge[0] = limitEdge[0] * (float) mSwipeDirection[0];
        limitEdge[1] = limitEdge[1] * (float) mSwipeDirection[1];
        limitEdge[2] = limitEdge[2] * (float) mSwipeDirection[2];
        limitEdge[3] = limitEdge[3] * (float) mSwipeDirection[3];
       
    	
    	if ((limitEdge[0] == 0 && limitEdge[1] == 0 && limitEdge[2] == 0 && limitEdge[3] == 0) 
    			|| (previousLimitEdge[0] == 1 && mMoveDirection[2] == 1)
    			|| (previousLimitEdge[2] == 1 && mMoveDirection[0] == 1)
				|| (previousLimitEdge[1] == 1 && mMoveDirection[3] == 1)
				|| (previousLimitEdge[3] == 1 && mMoveDirection[1] == 1)
    			) {
    		if (isAnimate) {
    			mListener.startWinsetAnimIn();	
    		}
    	}
    	
    	if (limitEdge[0] == 1 
    			|| limitEdge[1] == 1 
    			|| limitEdge[2] == 1 
    			|| limitEdge[3] == 1) {
    		
            // Velocity is read from the tracker obtained in onTouchDown, so this path assumes a
            // touch down has happened; the vertical speed is used when the remembered edge is top
            // or bottom.
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocity = Math.abs(VelocityTrackerCompat.getXVelocity(
                    mVelocityTracker, mPointerId));
            if (previousLimitEdge[1] == 1 || previousLimitEdge[3] == 1) { 
            	velocity = Math.abs(VelocityTrackerCompat.getYVelocity(
                    mVelocityTracker, mPointerId));
            }
            
            if (!isAnimate) {
            	mListener.startWinsetAnimOut(limitEdge);
            	previousLimitEdge = limitEdge.clone();
            	isAnimate = true;
            } else if (velocity > 90) {
            	// Start timer
            	mHandler.removeCallbacksAndMessages(null);
            	mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListener.startWinsetAnimIn();
					} 		
            	}, 2000);              	
            }
    	    mHandler.removeCallbacks(null);
    	}
    	
        // Swipe flags are cleared so each scroll must set them again before the next call.
        mSwipeDirection[3] = mSwipeDirection[2] = mSwipeDirection[1] = mSwipeDirection[0] = 0;

    }

    /**
     * Rows n*2 and n*2+1 of the edge data list the indices of the cells on each side of edge n.
     * Along the axis of n (width when n is even, height when odd) any cell below 10% of the frame
     * gives a correction, with the last offending cell winning. Example: mWidth 1000, an inner
     * cell 80 wide gives diff = 80 - 100 = -20, so inner cells move edge 0 by -0.02 and outer
     * cells edge 2 by +0.02, without a render request.
     */
    public synchronized void reInitMargin(int n, DLInfo dlInfo) {
        int[] outIds = dlInfo.getData()[n * 2 + 0];
        CollageItem[] outYes = new CollageItem[outIds.length];
        for (int j = 0; j < outYes.length; j++) {
            outYes[j] = mItems.get(outIds[j]);
        }
        CollageItem[] outOut;
        outIds = dlInfo.getData()[n * 2 + 1];
        outOut = new CollageItem[outIds.length];
        for (int j = 0; j < outOut.length; j++) {
            outOut[j] = mItems.get(outIds[j]);
        }

        float diff = 0;
        for (CollageItem outY : outYes) {
            if ((n % 2 == 0 ? outY.getWidth() : outY.getHeight()) < (n % 2 == 0 ? mWidth : mHeight)
                    * 0.1f) {
                diff = (n % 2 == 0 ? outY.getWidth() : outY.getHeight())
                        - (n % 2 == 0 ? mWidth : mHeight) * 0.1f;
            }
        }
        for (CollageItem outO : outOut) {
            if ((n % 2 == 0 ? outO.getWidth() : outO.getHeight()) < (n % 2 == 0 ? mWidth : mHeight)
                    * 0.1f) {
                diff = (n % 2 == 0 ? mWidth : mHeight) * 0.1f
                        - (n % 2 == 0 ? outO.getWidth() : outO.getHeight());
            }
        }

        if (diff == 0)
            return;
        for (CollageItem outY : outYes) {
            outY.getDLInfo().updateMarginNonRequestRender(n,
                    diff / (n % 2 == 0 ? mWidth : mHeight));
        }
        for (CollageItem outO : outOut) {
            outO.getDLInfo().updateMarginNonRequestRender((n + 2) % 4,
                    -diff / (n % 2 == 0 ? mWidth : mHeight));
        }
    }

    /**
     * Keeps the margin's physical size across a density change. Example: margin 4 at density 2
     * becomes 6 at density 3.
     */
    public void updateMargin(float currentDensity, float initDesity) {
        float newMargin = mMargin * currentDensity / initDesity;
        setMargin(newMargin);
    }

    /**
     * After every cell recomputes its size, if any cell is under 10% of the frame in either
     * direction, each cell still over 10% in both runs reInitMargin on every edge it has, pushing
     * its neighbours back to the minimum. The unsaved flag is skipped while the manager is
     * dragging; the final render request is the only one, since reInitMargin does not ask for one.
     */
    public synchronized void setMargin(float margin) {

        mMargin = margin;
        if (mManager == null || !mManager.mIsDragging) {
            setCollageSaved(false);
        }
        
        boolean resultBoundary = false;

        synchronized (mItems) {
            for (CollageItem item : mItems) {
                item.updateDimensions(0, false, false);
            }
        }
        for (int i = 0; i < mItems.size(); i++) {
            CollageItem item = mItems.get(i);
            if (item.getWidth() < mWidth * 0.1f
                    || item.getHeight() < mHeight * 0.1f) {
                resultBoundary = true;
                break;
            }
        }
        for (int i = 0; i < mItems.size() && resultBoundary; i++) {
            CollageItem item = mItems.get(i);
            if (item.getWidth() > mWidth * 0.1f
                    && item.getHeight() > mHeight * 0.1f) {
                DLInfo info = item.getDLInfo();
                if (info.hasLeft())
                    reInitMargin(0, info);
                if (info.hasTop())
                    reInitMargin(1, info);
                if (info.hasRight())
                    reInitMargin(2, info);
                if (info.hasBottom())
                    reInitMargin(3, info);
            }
        }

        if (mListener != null) {
            mListener.onMarginUpdated(mMargin);
            mListener.requestRender();
        }
    }

    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<CollageItem> getItems() {
        return mItems;
    }

    /**
     * Nothing happens once MAX_GRIDS cells exist. With exactly two cells and an empty cell, the
     * image goes into that cell, even when data is null. Otherwise a new cell is added, and with
     * no data or no path it becomes the empty cell instead of loading.
     */
    public void addGrid(CollageUtils.ImageMetaData data) {

        if (mItems.size() < CollageConstants.MAX_GRIDS) {
            if (mItems.size() == 2 && mEmptyItem != null) {
                if (data != null && data.getPath() != null) {
                    mEmptyItem.cloudId = Utils.getCloudId(data.getUri());
                    mEmptyItem.mediaId = Utils.getPathAndId(mContext, data.getUri())[1];
                }
                mEmptyItem.loadImage(data);
                mEmptyItem = null;
            } else {
                CollageItem newItem = new CollageItem(mExecutor, this, mContext);
                addItem(newItem);
                if (data != null && data.getPath() != null) {
                    newItem.cloudId = Utils.getCloudId(data.getUri());
                    newItem.mediaId = Utils.getPathAndId(mContext, data.getUri())[1];
                    newItem.loadImage(data);
                } else {
                    mEmptyItem = newItem;
                }
            }
        }
    }

    /**
     * Each layout row is copied so a cell cannot change the shared table; extra rows are ignored
     * and cells beyond the row count keep their previous info. A listener must be set here.
     */
    public void updateLayout(int layout) {
        float[][] data = CollageConstants.getCollageData(layout);
        if (data != null) {
            synchronized (mItems) {
                for (int i = 0; i < data.length && i < mItems.size(); i++) {
                    mItems.get(i).setItemInfo(Arrays.copyOf(data[i], data[i].length));
                }
                mListener.requestRender();
            }
            mListener.requestRender();
        }
    }

    public Bitmap getBGBitmap() {
        return mBGBmp;
    }

    /**
     * A render-requesting move marks the collage unsaved unless the manager is dragging; the
     * listener is told either way.
     */
    public void onImageMoved(CollageItem item, RectF rect, boolean requestRender) {
        if (mManager == null || !mManager.mIsDragging) {
            if (requestRender) {
                setCollageSaved(false);
            }
        }
        if (mListener != null) {
            mListener.onImageMoved(item, rect, requestRender);
        }
    }

    /**
     * Edge handles are squares of side t centred on each edge's midpoint, tested left, top, right,
     * bottom; the first hit starts an edge drag and returns without touching cells. Example: cell
     * left 100, top 200, height 400 and t = 60 give a left handle of x in 70..130 and y in
     * 370..430. Otherwise the first cell strictly containing the point becomes the touched item.
     */
    public void onTouchDown(MotionEvent e) {
        mPointerId = e.getPointerId(e.getActionIndex());
        // Reuse an old one if possible.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(e);

        isTouchDown = true;

        isAnimate = false;

        float x = e.getX();
        float y = e.getY();
        mTouchedItem = null;

        if (mSelectedItem != null && mItems.contains(mSelectedItem)) {
            mDLInfo = mSelectedItem.getDLInfo();
            float left = (mLeft + mSelectedItem.getLeft());
            float top = (mTop + mSelectedItem.getTop());
            float width = mSelectedItem.getWidth();
            float height = mSelectedItem.getHeight();
            prevX = x;
            prevY = y;
            float t = mContext.getResources().getDimension(R.dimen.size_of_dl_layout) * 75;
            Log.i(TAG, "hasTop: " + mDLInfo.hasTop());
            Log.i(TAG, "posX,posY: " + x + "," + y);
            Log.i(TAG, "x: " + (left + width / 4) + "," + (left + 3 * width / 4));
            Log.i(TAG, "y: " + (top - t / 2) + "," + (top + t / 2));
            if (mDLInfo.hasLeft() && x > left - t / 2 && x < left + t / 2
                    && y > top + height / 2 - t / 2 && y < top + height / 2 + t / 2) {
                initDL(0);
                return;
            } else if (mDLInfo.hasTop() && x > left + width / 2 - t / 2
                    && x < left + width / 2 + t / 2 && y > top - t / 2 && y < top + t / 2) {
                initDL(1);
                return;
            } else if (mDLInfo.hasRight() && x > left + width - t / 2 && x < left + width + t / 2
                    && y > top + height / 2 - t / 2 && y < top + height / 2 + t / 2) {
                initDL(2);
                return;
            } else if (mDLInfo.hasBottom() && x > left + width / 2 - t / 2
                    && x < left + width / 2 + t / 2 && y > top + height - t / 2
                    && y < top + height + t / 2) {
                initDL(3);
                return;
            }
        }

        for (int i = 0; i < mItems.size(); i++) {
            CollageItem item = mItems.get(i);
            if (x > mLeft + item.getLeft()
                    && y > mTop + item.getTop()
                    && x < mLeft + item.getLeft() + item.getWidth()
                    && y < mTop + item.getTop() + item.getHeight()) {
                mTouchedItem = item;
                mTouchedItem.onTouchDown();
                break;
            }
        }

        // Only a touched cell that has a bitmap becomes selected and gets the popup; tapping an
        // empty cell or outside every cell hides the popup but keeps the previous selection.
        if (mSelectedItem != mTouchedItem) {
            Utils.insertEventSALog(Constants.SCREEN_COLLAGE,
                    Constants.FEATURE_COLLAGE_EDIT_IMAGE, "Edit Image");
            if (mTouchedItem != null && mTouchedItem.getBitmap() != null) {
                setSelection(mTouchedItem);
            }
            if (mTouchedItem != null && mTouchedItem.getBitmap() != null) {
                mManager.showModifyPopUp();
            } else {
                mManager.hideModifyPopup();
            }
        }
    }

    /**
     * Always asks for the winset animation in at the end of a touch.
     */
    public void onTouchUp() {
        mTouchedItem = null;
        isTouchDown = false;
        mListener.startWinsetAnimIn();
    }

    /**
     * e1 is the gesture start and e2 the current event. Swipe index 0 is set when the finger is
     * more than 70 px right of the start, 1 when below it, 2 when left and 3 when above, so
     * opposite flags never both set. Move flags use the same index order on the current velocity,
     * above 70 px/s.
     */
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mTouchedItem != null) {
            mTouchedItem.onScroll(distanceX, distanceY);

            mSwipeDirection[3] = mSwipeDirection[2] = mSwipeDirection[1] = mSwipeDirection[0] = 0;

            if (e1.getX() < (e2.getX() - SCROLL_OFFSET) ) {
                mSwipeDirection[0] = 1;
            }
            if (e1.getY() < (e2.getY() - SCROLL_OFFSET) ) {
                mSwipeDirection[1] = 1;    
            }

            if (e1.getX() > (e2.getX() + SCROLL_OFFSET) ) {
                mSwipeDirection[2] = 1;
            }
            if (e1.getY() > (e2.getY() + SCROLL_OFFSET) ) {
                mSwipeDirection[3] = 1;    
            }
            
            // Get users speed
            mVelocityTracker.addMovement(e2);
            mVelocityTracker.computeCurrentVelocity(1000);

            mMoveDirection[3] = mMoveDirection[2] = mMoveDirection[1] = mMoveDirection[0] = 0;
            if ( VelocityTrackerCompat.getXVelocity(mVelocityTracker, mPointerId) > SCROLL_OFFSET) {
            	mMoveDirection[0] = 1;
            } else if (VelocityTrackerCompat.getXVelocity(mVelocityTracker, mPointerId) < -SCROLL_OFFSET) {
            	mMoveDirection[2] = 1;
            }
            
            if (VelocityTrackerCompat.getYVelocity(mVelocityTracker, mPointerId) > SCROLL_OFFSET) {
            	mMoveDirection[1] = 1;
            } else if (VelocityTrackerCompat.getYVelocity(mVelocityTracker, mPointerId) < -SCROLL_OFFSET) {
            	mMoveDirection[3] = 1;
            }         
            
        }
    }

    /**
     * Only the cell chosen at touch down receives the fling.
     */
    public void onFling(float velocityX, float velocityY) {
        if (mTouchedItem != null) {
            mTouchedItem.onFling(velocityX, velocityY);
        }
    }

    public void onSingleTapUp(MotionEvent e) {
    }

    /**
     * A scale gesture picks its cell by the focus point; only the edge-drag flag is cleared here,
     * not the rest of the drag state.
     */
    public void onScaleBegin(ScaleGestureDetector detector) {
        float x = detector.getFocusX();
        float y = detector.getFocusY();
        mTouchedItem = null;

        for (int i = 0; i < mItems.size(); i++) {
            CollageItem item = mItems.get(i);
            if (x > mLeft + item.getLeft()
                    && y > mTop + item.getTop()
                    && x < mLeft + item.getLeft() + item.getWidth()
                    && y < mTop + item.getTop() + item.getHeight()) {
                mTouchedItem = item;
                mDLResizing = false;
                break;
            }
        }

        if (mTouchedItem != null) {
            mTouchedItem.onScaleBegin();
        }
    }

    /**
     * Pinching an unselected cell only shows the popup; scaling is applied to the selected cell
     * alone.
     */
    public void onScale(ScaleGestureDetector detector) {
        if (mTouchedItem != null) {
            if (mSelectedItem != mTouchedItem) {
                mManager.showModifyPopUp();
            } else {
                mTouchedItem.onScale(detector);
            }
        }
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mTouchedItem != null) {
            mTouchedItem.onScaleEnd(detector);
        }
    }

    public void onLongPress(MotionEvent e) {
        if (mTouchedItem != null) {
            mTouchedItem.onLongPress();
        }
    }

    /**
     * Ctrl plus the scroll wheel over the selected cell zooms it. Example: vScroll 1 gives scale
     * 1.1, vScroll -1 gives -(1 / -1.1) ≈ 0.909, and 0 leaves 1. Returns true only when the event
     * was used.
     */
    public boolean setZoom(MotionEvent event) {
        boolean isConsumed = false;
        float x = event.getX();
        float y = event.getY();
        if (mSelectedItem != null && isPressCtrl && x > mLeft + mSelectedItem.getLeft()
                && y > mTop + mSelectedItem.getTop()
                && x < mLeft + mSelectedItem.getLeft() + mSelectedItem.getWidth()
                && y < mTop + mSelectedItem.getTop() + mSelectedItem.getHeight()) {
            float vScroll;
            float scale = 1f;
            vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (vScroll > 0) {
                scale *= 1.1f * vScroll;
            } else if (vScroll < 0) {
                scale = -(1 / (1.1f * vScroll));
            }
            mSelectedItem.setZoom(scale);
            isConsumed = true;
        }
        return isConsumed;
    }

    /**
     * Ctrl release and press toggle the flag that setZoom requires.
     */
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            isPressCtrl = false;
        }
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
            isPressCtrl = true;
        }
    }

    public CollageItem getTouchedItem() {
        return mTouchedItem;
    }

    public boolean isDLResizing() {
        return mDLResizing;
    }

    public int getDLId() {
        return mDLId;
    }

    /**
     * mDLInfo must already be set, as onTouchDown does. Rows id*2 and id*2+1 of its data give the
     * indices of the cells on the dragged side and the opposite side.
     */
    public void initDL(int id) {
        Log.i(TAG, "initDL: " + id);
        mDLId = id;
        mDLResizing = true;
        int[] outIds = mDLInfo.getData()[id * 2 + 0];
        mDLIn = new CollageItem[outIds.length];
        for (int j = 0; j < mDLIn.length; j++) {
            mDLIn[j] = mItems.get(outIds[j]);
        }

        outIds = mDLInfo.getData()[id * 2 + 1];
        mDLOut = new CollageItem[outIds.length];
        for (int j = 0; j < mDLOut.length; j++) {
            mDLOut[j] = mItems.get(outIds[j]);
        }

        mDLInfo.setSelected(mDLId);
        mListener.onDLInit(mSelectedItem);
        mListener.requestRender();
        mManager.updateActionBar();
        mManager.hideModifyPopup();
    }

    /**
     * Records the end time and restores the action bar and popup; mManager must be set. mDLInfo
     * stays set when no listener is present.
     */
    public void deInitDL() {
        Log.i(TAG, "deInitDL");

        mDLResizing = false;
        mDLId = -1;
        mDLIn = null;
        mDLOut = null;

        if (mDLInfo != null) {
            if (mListener != null) {
                mDLInfo.setSelected(-1);
                if (mSelectedItem != null) {
                    mListener.onDLFinished(mSelectedItem);
                }
                mListener.requestRender();
                mDLInfo = null;
            }
        }

        mLastDLTime = System.currentTimeMillis();
        mManager.updateActionBar();
        mManager.showModifyPopUp();
    }

    public long getLastDLTime() {
        return mLastDLTime;
    }

    /**
     * On a move, the delta along the edge's axis is taken and negated for the right and bottom
     * edges. It is clamped so inner cells keep size - diff and outer cells size + diff at no less
     * than 10% of the frame. The result is applied as a fraction of the frame. Example: mWidth
     * 1000, edge 0, a 30 px move with an inner cell 120 wide gives 120 - 30 = 90 < 100, so diff
     * becomes 20 and inner cells get +0.02 on edge 0, outer cells -0.02 on edge 2. Up or cancel
     * ends the session.
     */
    public void onDLTouch(MotionEvent e) {
        if (mManager == null || !mManager.mIsDragging) {
            setCollageSaved(false);
        }
        int action = e.getAction();

        if (action == MotionEvent.ACTION_MOVE) {
            diffX = e.getX() - prevX;
            diffY = e.getY() - prevY;
            prevX = e.getX();
            prevY = e.getY();

            diff = (mDLId % 2 == 0 ? diffX : diffY);

            diff *= (mDLId <= 1 ? 1 : -1);

            for (CollageItem outY : mDLIn) {
                if ((mDLId % 2 == 0 ? outY.getWidth() : outY.getHeight()) - diff < (mDLId % 2 == 0 ? mWidth
                        : mHeight) * 0.1f) {
                    diff = (mDLId % 2 == 0 ? outY.getWidth() : outY.getHeight())
                            - (mDLId % 2 == 0 ? mWidth : mHeight) * 0.1f;
                }
            }
            for (CollageItem outO : mDLOut) {
                if ((mDLId % 2 == 0 ? outO.getWidth() : outO.getHeight()) + diff < (mDLId % 2 == 0 ? mWidth
                        : mHeight) * 0.1f) {
                    diff = (mDLId % 2 == 0 ? mWidth : mHeight) * 0.1f
                            - (mDLId % 2 == 0 ? outO.getWidth() : outO.getHeight());
                }
            }
            for (CollageItem outY : mDLIn) {
                outY.getDLInfo().updateMargin(mDLId,
                        diff / (mDLId % 2 == 0 ? mWidth : mHeight));
            }
            for (CollageItem outO : mDLOut) {
                outO.getDLInfo().updateMargin((mDLId + 2) % 4,
                        -diff / (mDLId % 2 == 0 ? mWidth : mHeight));
            }
            if (mListener != null)
                mListener.onItemsResized(mDLIn, mDLOut);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            deInitDL();
        }
    }

    /**
     * Exchanges the contents of two cells, not their places in the list: bitmap, user scale, image
     * rect and point of interest. Bitmaps and rects are copied before assignment; the points are
     * passed as they are. If either cell was the empty cell, the empty marker follows the missing
     * image to the other cell and the add icon is realigned to that cell's screen rectangle.
     */
    public void swap(CollageItem cg1, CollageItem cg2) {
        cg1.clearAnimation();
        cg2.clearAnimation();
        RectF rect1 = new RectF(cg1.getImageRect());
        RectF rect2 = new RectF(cg2.getImageRect());
        Bitmap bmp1 = cg1.getBitmap() != null ? cg1.getBitmap().copy(
                Bitmap.Config.ARGB_8888, false) : null;
        Bitmap bmp2 = cg2.getBitmap() != null ? cg2.getBitmap().copy(
                Bitmap.Config.ARGB_8888, false) : null;
        float scale1 = cg1.getUserScale();
        float scale2 = cg2.getUserScale();
        PointF poi1 = cg1.getPOI();
        PointF poi2 = cg2.getPOI();

        cg1.setUserScale(scale2);
        cg1.setImageRect(rect2);
        cg1.setPOI(poi2);
        cg1.setBitmap(bmp2, false);

        cg2.setUserScale(scale1);
        cg2.setImageRect(rect1);
        cg2.setPOI(poi1);
        cg2.setBitmap(bmp1, false);

        if (mEmptyItem == cg1) {
            mEmptyItem = cg2;

            RectF floatFRect = new RectF(mLeft + cg2.getLeft(), mTop + cg2.getTop(), mLeft + cg2.getLeft()
                    + cg2.getWidth(), mTop + cg2.getTop() + cg2.getHeight());
            mManager.changeAddImageIconAlignment(floatFRect, mContext);

        } else if (mEmptyItem == cg2) {
            mEmptyItem = cg1;

            RectF floatFRect = new RectF(mLeft + cg1.getLeft(), mTop + cg1.getTop(), mLeft + cg1.getLeft()
                    + cg1.getWidth(), mTop + cg1.getTop() + cg1.getHeight());
            mManager.changeAddImageIconAlignment(floatFRect, mContext);
        }

    }

    public CollageManager getCollageManager() {
        return mManager;
    }

    /**
     * Swaps the contents of the cells at index 1 and 2 when there are at least three.
     */
    public void testSwap() {
        if (mItems.size() >= 3) {
            CollageItem c1 = mItems.get(1);
            CollageItem c2 = mItems.get(2);
            swap(c1, c2);
        }
    }

    public void onAnimating(CollageItem item) {
        mListener.onAnimating(item);
    }

    /**
     * Logs the caller before asking the listener for a redraw; a listener must be set.
     */
    public void requestRender() {
        Utils.l("CollageElement::requestRender = " + com.sec.android.mimage.spe.util.Utils.findCaller(new Throwable()));
        mListener.requestRender();
    }

    /**
     * Only cells that hold a bitmap are reset.
     */
    public void reset() {
        synchronized (mItems) {
            for (CollageItem item : mItems) {
                if (item.getBitmap() != null) {
                    item.reset();
                }
            }
        }
    }

    /**
     * Stored locally and passed on to the manager when one is set.
     */
    public void setRoundSeekBarKeyIncrement(float unit) {
        mRoundKeyIncrement = unit;
        if (mManager != null) {
            mManager.setRoundSeekBarKeyIncrement(unit);
        }
    }

    public float getRoundSeekBarKeyIncrement() {
        return mRoundKeyIncrement;
    }

    public boolean isTouchDown() {
        return isTouchDown;
    }

}

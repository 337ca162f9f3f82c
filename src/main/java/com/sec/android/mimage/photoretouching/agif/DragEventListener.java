/*
 * Reorders the frame list while a frame is dragged over the strip of frame views in EditImageView,
 * and scrolls that strip when the drag nears its edge. The code addresses frame i as child 2i+1 of
 * EditImageView and separator lines as even children. Entering another frame swaps the two entries
 * in the shared BitmapInfo list through changeListOrder and animates the views through
 * updateImageList, after which dragIndex follows the dragged frame. Location events set
 * continousScrolling and scrollDirection, which a running ScrollThread reads to scroll the
 * portrait or landscape scroll view. Drag end restores the dragged view and stops that thread.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.R;

import java.util.ArrayList;

public class DragEventListener implements View.OnDragListener {
    public enum SCROLL_DIRECTION {
        UP,
        DOWN,
    }
    private static final String TAG = "AGIFMotion";
    /**
     * Position of the dragged frame in the strip; set by setDragItem before the drag and moved
     * with each swap.
     */
    private int dragIndex;
    /**
     * dragIndex from before a swap onto a larger frame view, kept so that swap can be undone.
     */
    int dragIndBkup;
    /**
     * Frame index the drag must enter next for the larger-view swap to stand; -1 when none is
     * pending.
     */
    private int expetcedIndex;
    public EditImageView mEditView;
    private int lastIndex = -1;
    MotionPhotoActivity activity;
    private ArrayList<BitmapInfo> mBmpList;
    private View mdragViewStart;
    public boolean isPortrait = true;
    /**
     * Even child of EditImageView, a separator line, last made visible; -1 before the first one.
     */
    private int lastLineIndex=-1;
    private Context mContext;
    private View child = null;
    public EditScrollView mScrollView;
    public EditHorizontalScrollView mHorizontalScrollView;
    public int dX;
    public int dY;
    public int offsetX;
    public int offsetY;
    public int ViewScreenX;
    public int ViewScreenY;
    public  boolean isDraging = false;
    public boolean isMove = false;
    /**
     * Read by ScrollThread on its own thread; set by location events and cleared at drag end.
     */
    boolean continousScrolling = false;
    boolean smallToBigView = false;
    int CHECK_TOP_SENSITIVITY = 30;
    public SCROLL_DIRECTION scrollDirection = SCROLL_DIRECTION.UP;
    public ScrollThread scrollThread = null;

    /**
     * Scrolls the list by a step every frame while a drag is held in an edge zone
     * (continousScrolling), towards scrollDirection, until stopMe.
     */
    public class ScrollThread extends Thread {
        private static final int STEP = 20;
        private volatile boolean mRunning = true;

        @Override
        public void run() {
            // Each pass posts one 20 px scroll to the UI thread, since the scroll views may only
            // be touched there, then sleeps about one frame. UP gives a negative step, which in
            // landscape scrolls left.
            while (mRunning) {
                if (continousScrolling) {
                    final int step = scrollDirection == SCROLL_DIRECTION.UP ? -STEP : STEP;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isPortrait && mScrollView != null) {
                                mScrollView.smoothScrollBy(0, step);
                            } else if (!isPortrait && mHorizontalScrollView != null) {
                                mHorizontalScrollView.smoothScrollBy(step, 0);
                            }
                        }
                    });
                }
                try {
                    Thread.sleep(16);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /**
         * Clearing the volatile flag ends the loop, and the interrupt cuts a pending sleep short
         * so the thread returns at once.
         */
        public void stopMe() {
            mRunning = false;
            interrupt();
        }
    }


    /**
     * Picks the vertical scroll view in portrait and the horizontal one in landscape from the
     * activity; the activity's scroll view for the current orientation must already exist.
     */
    public DragEventListener(Context context, MotionPhotoActivity activity,
              ArrayList<BitmapInfo> bmpList, EditImageView editt) {
		super();
		mBmpList = bmpList;
        this.activity = activity;
        mEditView = editt;
        mContext = context;

        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            mHorizontalScrollView = activity.mHorizontalScrollView;
            if (child == null) {
                child = mHorizontalScrollView.getChildAt(0);
            }
        }
		else {
            isPortrait = true;
            mScrollView  = activity.mScrollView;
            if (child == null) {
                child = mScrollView.getChildAt(0);
            }
        }
	}
    /**
     * Re-reads the orientation after a configuration change and takes the activity's scroll view
     * for it; a null scroll view is passed over here.
     */
    public void onConfigChanged (){
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            mHorizontalScrollView = activity.mHorizontalScrollView;
            if(mHorizontalScrollView  !=null) {
                if (child == null) {
                    child = mHorizontalScrollView.getChildAt(0);
                }
            }
        }
        else {
            isPortrait  = true;
            mScrollView  = activity.mScrollView;
            if(mScrollView !=null) {
                if (child == null) {
                    child = mScrollView.getChildAt(0);
                }
            }
        }
    }
	
	@Override
	public boolean onDrag(View targetView, DragEvent event) {
		boolean result = true;
		
		switch (event.getAction()) {
        // Signals the start of a drag and drop operation.
        case DragEvent.ACTION_DRAG_STARTED:
            // check to ensure that the drag event contains plain text
            // the mime types of the data being dragged. Only plain text
            // is accepted.
            if (event.getClipDescription() != null
                    && event.getClipDescription().hasMimeType(
                            ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // A frame view re-added by a swap is told of the drag again: it accepts, the drag's state stays.
                if (isDraging) break;
                smallToBigView = false;
                // -1 marks that no location has been seen yet, so the first location event of a
                // drag only records the position.
                offsetY= -1;
                offsetX = -1;
                ViewScreenY =  ViewScreenX -1;
                expetcedIndex = -1;
                isDraging = true;

                // setDragItem must have been called before the drag starts, because frame
                // dragIndex is child 2*dragIndex+1; its image is hidden and bordered to show the
                // empty slot.
                mdragViewStart = mEditView.getChildAt(dragIndex * 2 + 1);
                if (mdragViewStart != null) {
                    ((ImageView)mdragViewStart.findViewById(R.id.mainImage_agif)).setImageAlpha(0);                  		
                    ((ImageView)mdragViewStart.findViewById(R.id.mainImage_agif)).setBackgroundResource(R.drawable.agif_imageview_border_onfocus);
                    Button deleteButton = ((Button)mdragViewStart.findViewById(R.id.delete_Image));
                    if(deleteButton!=null){
                        deleteButton.setBackground(null);
                    }
                }

                // returns true to indicate that the View can accept the
                // dragged data.
                result = true;
            } else {
                // Returns false during the drag and drop operation.
                result = false;
            }
            break;

        // Signals to a View that the drag point has entered the bounding box
        // of the View.
        case DragEvent.ACTION_DRAG_ENTERED:
            // Only frame containers take part; any other view declines the drag.
            if (targetView instanceof RelativeLayout) {
                View mainImage = targetView.findViewById(R.id.mainImage_agif);
                ImageView mainView = (ImageView) mainImage;
                Bitmap bmp = ((BitmapDrawable) mainView.getDrawable())
                        .getBitmap();

                // The adapter maps the bitmap shown by the entered frame back to its frame index.
                int index = mEditView.mAdapter.
                        getIndexFromBitmap(bmp);

                lastIndex = index;
                if (mEditView != null) {
                    // The separator shown for the previous target is made visible before the new
                    // one is chosen.
                    if(lastLineIndex != -1 ){
                        View linearChild = mEditView
                                .getChildAt(lastLineIndex);
                        if (linearChild != null) {
                            linearChild.setVisibility(View.VISIBLE);
                        }
                    }
                    // Moving forward marks the line after the target: dragging frame 1 onto frame
                    // 3 uses child (3+1)*2 = 8, just after frame 3's view, child 7.
                    if(dragIndex < lastIndex){
                        View linearChild = mEditView
                                .getChildAt((lastIndex+1)*2);
                        if (linearChild != null) {
                            linearChild.setVisibility(View.VISIBLE);
                        }
                        lastLineIndex = (lastIndex+1)*2;
                    }else if(dragIndex > lastIndex){
                        // Moving backward marks the line before the target: dragging frame 3 onto
                        // frame 1 uses child (1+1)*2-2 = 2, just before frame 1's view, child 3.
                        View linearChild = mEditView
                                .getChildAt((lastIndex+1)*2 - 1-1);
                        if (linearChild != null) {
                            linearChild.setVisibility(View.VISIBLE);
                        }
                        lastLineIndex = (lastIndex+1)*2 - 1-1;
                    }
                    // If the previous swap went onto a larger frame view and the drag now enters a
                    // frame other than that one, the swap is reversed in the list and the views,
                    // and dragIndex returns to its earlier value before the new target is handled.
                    if (expetcedIndex != -1 && (lastIndex != expetcedIndex  && smallToBigView)) {
                        changeListOrder(dragIndBkup,dragIndex);
                        updateImageList(dragIndex,dragIndBkup);
                        dragIndex = dragIndBkup;
                        smallToBigView = false;
                        expetcedIndex = -1;
                    }

                    // Entering another frame swaps it with the dragged one: with dragIndex 2 and
                    // frame 4 entered, list entries 4 and 2 trade places, the views animate, and
                    // dragIndex becomes 4 so the next swap starts from the new slot.
                    if (lastIndex != dragIndex && lastIndex != -1) {

                        changeListOrder(lastIndex,dragIndex);
                        updateImageList(lastIndex,dragIndex);
                        activity.agifChanged();
                        if(mContext instanceof  MotionPhotoActivity) {
                        }
                        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // A target larger than the dragged view, by width in landscape and by
                            // height in portrait, records the swap as pending so it can be undone
                            // when the next entered frame is not this target.
                            if (mainView.getWidth() > mdragViewStart.getWidth()) {
                                dragIndBkup = dragIndex;
                                smallToBigView = true;
                                expetcedIndex = lastIndex;
                            }
                        }
                        else {
                            if (mainView.getHeight() > mdragViewStart.getHeight()) {
                                dragIndBkup = dragIndex;
                                smallToBigView = true;
                                expetcedIndex =lastIndex;
                            }
                        }
                        dragIndex = lastIndex;
                    } else {
                        expetcedIndex = -1;

                    }
                }
                Log.d(TAG, "DragEventListener-->ACTION_DRAG_ENTERED-->lastIndex= "
                        + lastIndex +" "+ targetView);
                result = true;
            } else {
                result = false;
            }

            break;

        case DragEvent.ACTION_DRAG_EXITED:
        	break;

        // tracks the drag position and decides whether to scroll continuously
        case DragEvent.ACTION_DRAG_LOCATION:
            Log.d("draglocation", "x " + event.getX() + " Y  " + event.getY());
            View mainImage = targetView.findViewById(R.id.mainImage_agif);
             ImageView mainView = (ImageView) mainImage;


            if(isPortrait) {            	
            	
                int [] targetViewPosition = new int[2];
                mainView.getLocationOnScreen(targetViewPosition);
                int  actionBar[] = new int[2];
                mScrollView .getLocationOnScreen(actionBar);


                // The edge test uses the drag point from the previous event, its offset in the
                // target plus the target's screen top. The zone is 2560*0.15 = 384 px: with the
                // scroll view at screen y 200 and 1800 px high, y under 584 scrolls up, y over
                // 1616 scrolls down, and anything between stops scrolling.
                if (offsetY != -1) {
                    dY = (int)event.getY() + targetViewPosition[1]- (offsetY + ViewScreenY );
                    if (offsetY + ViewScreenY<actionBar[1]+(2560*0.15f)) {
                        continousScrolling    = true;
                        scrollDirection = SCROLL_DIRECTION.UP;
                    }
                    else if ( offsetY + ViewScreenY >actionBar[1] + mScrollView.getHeight()-(2560*0.15f)) {
                        continousScrolling = true;
                        scrollDirection = SCROLL_DIRECTION.DOWN;
                    }else {
                        if(continousScrolling) {
                            continousScrolling = false;
                        }
                         else {
                            if (mScrollView .isScrollFinished()) {
                            }
                        }
                    }

                }
                ViewScreenY = targetViewPosition[1];
                // Stored for the next event, which measures dY and the edge test from here.
                offsetY = (int)event.getY() ;
            }
            else
            {
                int [] targetViewPosition = new int[2];
                mainView.getLocationOnScreen(targetViewPosition);


                if (offsetX != -1) {
                    dX = (int)event.getX() + targetViewPosition[0]- (offsetX + ViewScreenX );
                    // In landscape the zones lie 384 px from the screen's left edge and from
                    // deviceWidth.
                    if (offsetX + ViewScreenX<(2560*0.15f)) {
                        continousScrolling    = true;
                        scrollDirection = SCROLL_DIRECTION.UP;
                    }
                    else if ( offsetX + ViewScreenX >activity. mAdapter.activity.deviceWidth - (2560*0.15f)) {
                        continousScrolling = true;
                        scrollDirection = SCROLL_DIRECTION.DOWN;
                    }else {
                        if(continousScrolling) {
                            continousScrolling = false;
                        }
                        else {
                            if (mHorizontalScrollView .isScrollFinished()) {
                            }
                        }
                    }

                }
                ViewScreenX = targetViewPosition[0];
                if (dX != -1) {
                    dX = (int)event.getX() - offsetX;
                }
                offsetX = (int)event.getX() ;
            }

        	break;

        // returns true; the value is ignored.
        case DragEvent.ACTION_DROP:
            Log.d(TAG, "DragEventListener-->ACTION_DROP-->lastIndex= "
                    + lastIndex + ",dragIndex= "
                    + dragIndex);                
            // Cleanup of the dragged view and of scrolling waits for ACTION_DRAG_ENDED, which
            // every listening view receives.
            isDraging = false;
            result = true;
            break;

        // returns true; the value is ignored.
        case DragEvent.ACTION_DRAG_ENDED:
            Log.d(TAG, "DragEventListener-->ACTION_DRAG_ENDED-->lastIndex= "
                    + lastIndex + ",dragIndex= "
                    + dragIndex);
            // Makes the last separator visible and restores the dragged frame's image, delete icon
            // and background.
            if(lastLineIndex != -1) {
                View lastLineChild = mEditView
                        .getChildAt(lastLineIndex);
                if (lastLineChild != null) {
                    lastLineChild.setVisibility(View.VISIBLE);
                }
            }
            if ( mdragViewStart != null){
                ((ImageView) mdragViewStart.findViewById(R.id.mainImage_agif)).setImageAlpha(255);
                Button deleteButton = ((Button) mdragViewStart.findViewById(R.id.delete_Image));
                deleteButton.setBackgroundResource(R.drawable.ic_agif_deleted);


                ((ImageView) mdragViewStart.findViewById(R.id.mainImage_agif)).setBackground(null);
            }


            lastIndex = -1;
            isDraging = false;
            // Stops any auto-scroll thread and clears the flag, so no scroll keeps running after
            // the drag.
            if (scrollThread != null) {
                scrollThread.stopMe();
                scrollThread = null;
            }
            continousScrolling = false;
            result = true;
            break;

        // An unknown action type was received.
        default:
            break;
		}
		
        return result;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, truncated to
     * 26.
     */
    public int dpToPx(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    private void updateImageList(int currIndex , int targetIndex) {
        mEditView.updatedAdapterAnim(currIndex,targetIndex);
    }

    /**
     * Swaps two entries of the shared list after mapping both virtual indexes to actual ones;
     * equal or out-of-range indexes leave the list unchanged.
     */
    private void changeListOrder(int targetIndex, int currIndex) {
    	
    	targetIndex = mEditView.mAdapter.getActualndexFromVirtualIndex
        		(targetIndex);
    	
    	currIndex = mEditView.mAdapter.getActualndexFromVirtualIndex
        		(currIndex);
    	
    	if( targetIndex == currIndex || targetIndex < 0 || targetIndex >= mBmpList.size() || currIndex < 0 || currIndex >= mBmpList.size() )
    		return;
    	
        int temp = 0;
        // Orders the pair so the lower index is inserted first, which keeps the higher index in
        // range for the second insert.
        if (targetIndex > currIndex) {
            temp = targetIndex;
            targetIndex = currIndex;
            currIndex = temp;
        }

        try {
            BitmapInfo previousBtm = mBmpList.get(targetIndex);
            BitmapInfo targetBmp = mBmpList.get(currIndex);
            // Both entries are removed by object and put back crossed: [A,B,C,D] with 1 and 3
            // becomes [A,C], then [A,D,C], then [A,D,C,B].
            mBmpList.remove(previousBtm);
            mBmpList.remove(targetBmp);
            mBmpList.add(targetIndex, targetBmp);
            mBmpList.add(currIndex, previousBtm);
        } catch (Exception e) {
            e.printStackTrace();
        }

       
    }





	/**
	 * Must be called with the dragged frame's index before the drag starts, because
	 * ACTION_DRAG_STARTED reads it.
	 */
	public void setDragItem(int index) {
        this.dragIndex = index;
    }


}

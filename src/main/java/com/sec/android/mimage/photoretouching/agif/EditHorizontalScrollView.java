/*
 * Horizontal scroll view that leaves touches to its children while the adapter reports a delete
 * long-press or while the move has been mostly vertical. It also keeps a scroll-finished flag that
 * computeScroll sets and callers can clear.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class EditHorizontalScrollView extends HorizontalScrollView {

    private ImageListAdapter mAdapter;

    public EditHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditHorizontalScrollView(Context context) {
        this(context, null);
    }

    public float xDistance, yDistance, lastX, lastY , rawX  , rawY;

    public void setAdapter(ImageListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * setAdapter must be called before any touch arrives, since every interception check asks the
     * adapter first.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if( mAdapter.deleteLongPressed()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Distances add up from the touch-down: moves of (3, 5) then (4, 1) give x 7 and y
                // 6, so the gesture counts as horizontal and super decides.
                xDistance = yDistance = 0f;
                lastX = event.getX();
                lastY = event.getY();
                rawX = event .getRawX();
                rawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = event.getX();
                final float curY = event.getY();
                Log.d("dragscroll", " ACTION_MOVE  "+ curX + " " + curY);
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                rawX = event .getRawX();
                rawY = event.getRawY();
                // mostly vertical movement is not intercepted
                if (xDistance < yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }
    private boolean isScrollFinished = true;

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Set true on every scroll computation; setScrollFinished lets callers clear it in
        // between.
        isScrollFinished = true;
    }
    public  boolean isScrollFinished(){
        return  isScrollFinished;
    }
    public void setScrollFinished(boolean flag){
        isScrollFinished = flag;

    }

}

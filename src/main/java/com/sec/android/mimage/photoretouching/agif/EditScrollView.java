/*
 * A scroll view that hands touch gestures to its children while the adapter reports a delete long
 * press, or when a drag is more horizontal than vertical. It also keeps a scroll-finished flag
 * that callers can clear and that computeScroll sets back to true.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class EditScrollView extends ScrollView{
	private boolean isScrollFinished = true;
	private ImageListAdapter mAdapter;
    public EditScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public EditScrollView(Context context) {
        this(context, null);
    }

    /**
     * The framework calls computeScroll on each drawing pass, so a false set through
     * setScrollFinished lasts only until the next pass.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        isScrollFinished = true;
    }

    public boolean isScrollFinished() {
        return isScrollFinished;
    }

    public void setScrollFinished(boolean isScrollFinished) {
        this.isScrollFinished = isScrollFinished;
    }

    public void setAdapter(ImageListAdapter imageListAdapter) {
        mAdapter=imageListAdapter;
    }
    // Accumulated movement, used to tell horizontal drags from vertical scrolling
    private float yDistance;
    private float xDistance;
    private float lastX;
    private float lastY;
    // Horizontal drags are left to the children; only vertical ones may be intercepted
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// setAdapter must be called before the first touch, because mAdapter is read here
    	// unguarded.
    	if(mAdapter.deleteLongPressed()){
    		return false;
    	}
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// Each new gesture restarts the totals from the touch-down point.
        	yDistance = xDistance = 0.0f;
            lastX = ev.getX();
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float curX = ev.getX();
            float curY = ev.getY();
            // The totals add absolute steps, not net travel. Moves of (+10,+3) then (-8,+2) give x
            // 18 and y 5, so the drag stays with the children although its net x is only 2.
            xDistance += Math.abs(curX - lastX);
            yDistance += Math.abs(curY - lastY);
            lastX = curX;
            lastY = curY;
            if (xDistance > yDistance) {
                return false;
            } 
            break;
        }  
        // Otherwise the ScrollView applies its own vertical-scroll interception rules.
        return super.onInterceptTouchEvent(ev);
    }
    
}

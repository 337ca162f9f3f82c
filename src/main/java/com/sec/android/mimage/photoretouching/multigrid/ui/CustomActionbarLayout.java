/*
 * Action-bar container that passes the touches it does not consume on to the collage manager.
 */
package com.sec.android.mimage.photoretouching.multigrid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sec.android.mimage.photoretouching.multigrid.CollageManager;

public class CustomActionbarLayout extends RelativeLayout {

    private CollageManager mCollageManager;
    
    public CustomActionbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollageManager(CollageManager cm) {
        mCollageManager = cm; 
    }
    
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        boolean res = super.onHoverEvent(event);
        
        return res;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);
        
        // Only unconsumed events are forwarded, with a null view, and returning true claims the
        // gesture so its later events keep arriving here. Until setCollageManager is called, such
        // events fall through unhandled.
        if (!res && mCollageManager != null) {
            mCollageManager.onTouch(null, event);
            res = true;
        }
        
        return res;
    }
}

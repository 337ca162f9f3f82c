/*
 * Routes hover and touch events that the base RelativeLayout leaves unhandled to the state manager
 * held by the application manager. When the main state is 262144 they go to the drawing state
 * instead. setAppManager must be called first or nothing is forwarded.
 */
package com.sec.android.mimage.spe.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sec.android.mimage.spe.core.AppManager;

public class CustomActionbarLayout extends RelativeLayout {

    private AppManager mAppManager;

    public CustomActionbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppManager(AppManager appManager) {
        mAppManager = appManager;
    }

    @Override
    public boolean onHoverEvent(MotionEvent e) {
        boolean retVal = super.onHoverEvent(e);
        if (!retVal && mAppManager != null && mAppManager.getStateManager() != null && mAppManager.getStateManager().getDrawing() != null) {
            // 262144 is the drawing main state
            if (mAppManager.getStateManager().getMainState() == 262144) {
                mAppManager.getStateManager().getDrawing().onActionBarHover(e);
            }
            // Forwarded hovers are still reported as unhandled, unlike forwarded touches below.
            retVal = false;
        }
        return retVal;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean retVal = super.onTouchEvent(e);
        if (!retVal && mAppManager != null) {
            if (mAppManager.getStateManager().getMainState() == 262144) {
                mAppManager.getStateManager().getDrawing().onActionBarTouch(e);
            } else {
                mAppManager.getStateManager().onTouch(null, e);
            }
            // Forwarded touches are reported as consumed, so this layout keeps receiving the rest
            // of the gesture after the down event.
            retVal = true;
        }
        return retVal;
    }

}

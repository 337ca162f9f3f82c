/*
 * Lets a temporary button be dragged across this layout. setEnableIntercept adds the button and
 * turns on drag mode. After that, touches meant for children are intercepted, and the button is
 * translated so its center follows the finger. Moves handled by the touch listener are reported
 * through touchMove. An up or cancel removes the button and reports its final rectangle through
 * touchUp.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SelectedButtonLayout extends FrameLayout {
    /**
     * Last touch position, recorded on every intercepted event even outside drag mode, so
     * setEnableIntercept places the button at the most recent touch.
     */
    private float mPosX;
    private float mPosY;
    private AgifMyButton mTempButton = null;
    private boolean mIsIntercept = false;

    public interface ActivityLayoutTouchUpCallback {
        void touchUp(Rect rect, AgifMyButton tempButton);
        void touchMove(Rect rect);
        void touchDown(Rect rect);
    };
    private ActivityLayoutTouchUpCallback mActivityLayoutTouchUpCallback = null;
    public SelectedButtonLayout(Context context) {
        super(context);
        initLayout();
    }

    public SelectedButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SelectedButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public void destroy() {
        mTempButton = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true in drag mode sends the rest of the gesture to this layout's touch
        // listener; moves handled here reposition the button but send no touchMove.
        boolean bRet = false;
        mPosX = ev.getX();
        mPosY = ev.getY();
        if(mIsIntercept) {
            bRet = true;
            switch(ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Translation is added to the button's layout position: a 100-pixel-wide
                    // button touched at x 300 gets translationX 250.
                    mTempButton.setTranslationX(mPosX - mTempButton.getWidth() / 2.0f);
                    mTempButton.setTranslationY(mPosY - mTempButton.getHeight() / 2.0f);
                    bRet = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setDisableIntercept(mPosX,  mPosY);
                    break;
            }
        }
        return bRet;
    }
    /**
     * The callback must not be null, since moves and touch-up call it, and addView throws if the
     * button already has a parent.
     */
    public void setEnableIntercept(AgifMyButton tempButton, ActivityLayoutTouchUpCallback activityLayoutTouchUpCallback) {
        mActivityLayoutTouchUpCallback = activityLayoutTouchUpCallback;
        mIsIntercept = true;
        mTempButton = tempButton;
        addView(mTempButton);
        mTempButton.setTranslationX(mPosX - mTempButton.getWidth() / 2.0f);
        mTempButton.setTranslationY(mPosY - mTempButton.getHeight() / 2.0f);
    }
    public void setDisableIntercept(float posX, float posY) {
        mIsIntercept = false;
        if(mTempButton != null) {
            removeView(mTempButton);
            // The rectangle is the button's layout bounds shifted like its translation: left 0,
            // top 0 and size 100 by 40 at touch (300, 200) give (250, 180, 350, 220). The callback
            // runs before the reference is cleared, so getPressedButton still returns the button
            // during touchUp.
            mActivityLayoutTouchUpCallback.touchUp(new Rect((int)(mTempButton.getLeft() + mPosX - mTempButton.getWidth() / 2.0f), (int)(mTempButton.getTop() + mPosY - mTempButton.getHeight() / 2.0f),
                    (int)(mTempButton.getRight() + mPosX - mTempButton.getWidth() / 2.0f), (int)(mTempButton.getBottom() + mPosY - mTempButton.getHeight() / 2.0f)), mTempButton);
        }
        mTempButton = null;
    }

    private void initLayout() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean bRet = false;
                if(mIsIntercept)
                {
                    mPosX = event.getX();
                    mPosY = event.getY();
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            mTempButton.setTranslationX(mPosX - mTempButton.getWidth() / 2.0f);
                            mTempButton.setTranslationY(mPosY - mTempButton.getHeight() / 2.0f);
                            mActivityLayoutTouchUpCallback.touchMove(new Rect((int) (mTempButton.getLeft() + mPosX - mTempButton.getWidth() / 2.0f), (int) (mTempButton.getTop() + mPosY - mTempButton.getHeight() / 2.0f),
                                    (int) (mTempButton.getRight() + mPosX - mTempButton.getWidth() / 2.0f), (int) (mTempButton.getBottom() + mPosY - mTempButton.getHeight() / 2.0f)));
                            bRet = true;
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            setDisableIntercept(mPosX, mPosY);
                            break;
                    }
                }
                // Outside drag mode the event isn't consumed.
                return bRet;
            }
        });
    }

    public AgifMyButton getPressedButton() {
        return mTempButton;
    }
}

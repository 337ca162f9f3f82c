package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer that opens and closes its content (the tray). Open shows the children, close hides
 * them; the listeners are told once the move has finished.
 */
public class MultiDirectionSlidingDrawer extends FrameLayout {
    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    private OnDrawerOpenListener mOpenListener;
    private OnDrawerCloseListener mCloseListener;
    private boolean mExpanded = true;
    private boolean mMoving;

    public MultiDirectionSlidingDrawer(Context context) {
        super(context);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mCloseListener = listener;
    }

    public boolean isOpened() {
        return mExpanded;
    }

    public boolean isMoving() {
        return mMoving;
    }

    public void open() {
        setExpanded(true);
    }

    public void close() {
        setExpanded(false);
    }

    public void animateOpen() {
        open();
    }

    public void animateClose() {
        close();
    }

    public void toggle() {
        setExpanded(!mExpanded);
    }

    private void setExpanded(boolean expanded) {
        mMoving = true;
        mExpanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        mMoving = false;
        if (expanded && mOpenListener != null) {
            mOpenListener.onDrawerOpened();
        } else if (!expanded && mCloseListener != null) {
            mCloseListener.onDrawerClosed();
        }
    }
}

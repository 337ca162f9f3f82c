/*
 * Keeps an ordered list of child views and passes container events down to them: animation flags,
 * surface changes, resizing, cleanup and drawing in list order. Hit testing starts at this group
 * and walks down to the first visible, enabled child that contains the point, stopping at the
 * first clickable view. onTouchEvent uses that hit test to remember the view pressed on
 * ACTION_DOWN, keep its pressed state in step while the finger moves, and click it on ACTION_UP
 * over the same view. Subclasses build their children in initChildren and react to orientation
 * changes.
 */
package com.sec.android.mimage.photoretouching.lpe.gl.widgets;

import android.view.MotionEvent;

import com.sec.android.mimage.photoretouching.lpe.gl.GLContext;

import java.util.Vector;

public abstract class GLViewGroup extends GLBaseView {

    /**
     * Insertion order matters: draw walks from index 0 upward, and getChildAt returns the first
     * match, so an earlier child wins a shared hit even though it is drawn before later ones.
     */
    protected Vector<GLBaseView> mChildren = new  Vector<GLBaseView>();

	/**
	 * View hit by the last ACTION_DOWN. It is kept across events so that MOVE and UP can compare
	 * it with the view now under the finger, and it is not cleared after UP.
	 */
	private GLBaseView touchedView;
	
	public GLViewGroup(GLContext context, int id) {
		super(context, id);
	}
	
	public GLViewGroup(GLContext context, float left, float top, float width, float height) {
		super(context, left, top, width, height);
	}

	@Override
	protected boolean onLoad() {
		return true;
	}
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		for(GLBaseView view : mChildren) {
			view.setParentAnim(false);
		}
	}
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		for(GLBaseView view : mChildren) {
			view.setParentAnim(true);
		}
	}
	
	@Override
	protected void setParentAnim(boolean anim) {
		super.setParentAnim(anim);
		for(GLBaseView child : mChildren) {
			child.setParentAnim(anim);
		}
	}
	
	/**
	 * A duplicate add is ignored, but a render is still requested. A child added while this group
	 * is animating is flagged at once, because it missed onAnimationStart.
	 */
	public void addView(GLBaseView view) {
		if(!mChildren.contains(view)){
			mChildren.add(view);
			view.setParent(this);
			if(isAnimating()) {
				view.setParentAnim(true);
			}
		}
		mContext.requestRender();
	}
	
	public void removeView(GLBaseView view) {
		if(mChildren.contains(view)){
			view.cleanUp();
			mChildren.remove(view);
			mContext.requestRender();
		}
	}
	
	public synchronized void removeAllViews() {
		for(GLBaseView view : mChildren) {
			view.cleanUp();
		}
		mChildren.clear();
		mContext.requestRender();
	}
	
    @Override
    public GLBaseView getChildAt(float x, float y){
    	if (!isVisible() || !contains(x, y)) {
            return null;
        }
        if (isClickable()) {
        	return this;
        }
    	for (GLBaseView child : mChildren) {
    		if (child.isVisible()) {
	            if (child.contains(x, y) && child.isEnabled()) {
	            	return (child.isClickable()) ? child : child.getChildAt(x, y);
	            }
    		}
    	}
    	return null;
    }
	
	
	public synchronized void draw(){
		int size = mChildren.size();

		// the list may shrink while drawing, so both bounds are checked
		for (int i=0; i<size && mChildren.size() > i; i++) {
			GLBaseView view = mChildren.get(i);
			view.onDraw();
		}
	}
	
	public void onSurfaceChanged() {
		super.onSurfaceChanged();
		for(int i=0; i < mChildren.size(); i++) {
			mChildren.get(i).onSurfaceChanged();
		}
	}
	
	public void cleanUp(){
		for(GLBaseView view : mChildren) {
			view.cleanUp();
		}
	}
	
	/**
	 * Example: DOWN on A presses A; MOVE onto B unpresses A, and moving back presses A again; UP
	 * over A clicks it, while UP over B only unpresses A.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		// A touch outside the group only releases the pressed state and leaves touchedView set.
		if (!contains(me.getX(), me.getY())) {
			if (touchedView != null && touchedView.isPressed()) {
				touchedView.setPressed(false);
			}
			return false;
		}
		GLBaseView view = getChildAt(me.getX(), me.getY());
		if (view != null) {
			switch(me.getAction()){
			case MotionEvent.ACTION_DOWN:
				touchedView = view;
				touchedView.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
				if (touchedView == view) {
					touchedView.performClick();
				}
                if (touchedView != null) {
                    touchedView.setPressed(false);
                }
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchedView != null) {
                    touchedView.setPressed(touchedView == view);
                }

                break;
			}			
		} else {
			if (touchedView != null) {
				touchedView.setPressed(false);
			}
		}

        mContext.requestRender();
		return view != null;
	}

	@Override
	public void setSize(int left, int top, int width, int height) {
		setSize(left, top, width, height, true);
	}
	
	/**
	 * Each child with mSizeSet is given its own current bounds again. Passing false skips this, as
	 * initWindow does before the children exist.
	 */
	public synchronized void setSize(int left, int top, int width, int height, boolean needToChangeChildren) {
		super.setSize(left, top, width, height);
		if (needToChangeChildren) {
			for (int i=0; i<mChildren.size(); i++) {
				GLBaseView child = mChildren.get(i);
				if (child.mSizeSet) {
					child.setSize((int)child.getBoundRect().left, (int)child.getBoundRect().top, (int)child.getWidth(), (int)child.getHeight());
				}
			}
		}
	}

	/**
	 * Unlike the other paths, this also forgets the view, so a later UP cannot click it.
	 */
	public void clearTouch() {
		if (touchedView != null) {
			touchedView.setPressed(false);
			touchedView = null;
		}
	}

	public abstract void initChildren();
	public abstract void onOrientationChanged(int orientation);
}

/*
 * A FrameLayout that reports each change of its own bounds to the one LayoutCallback set through
 * init, and then runs the normal frame layout of its children; destroy removes all child views.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ButtonControlLayout extends FrameLayout {

	public interface LayoutCallback {
		void onLayoutChange(int l, int t, int r, int b);
	}
	private LayoutCallback mLayoutCallback = null;
	
	public ButtonControlLayout(Context context) {
		super(context);
	}
	
	public ButtonControlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ButtonControlLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void destroy(){
		this.removeAllViews();
	}
	
	public void init(LayoutCallback layoutCallback) {
		mLayoutCallback = layoutCallback;
	}
	
	@Override 
	public void onLayout(boolean changed, int l, int t, int r, int b){
		// Only a real change of bounds is reported, so repeated layout passes at the same size do
		// not call back.
		if(changed){
			mLayoutCallback.onLayoutChange(l, t, r, b);
		}
		super.onLayout(changed, l, t, r, b);
	} 
	
}

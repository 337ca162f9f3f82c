/*
 * Horizontal strip of 13 frame buttons used as a frame picker; index 0 is the back button and 1 to
 * 12 are frame choices. Each button gets a 110 by 110 thumbnail of the given bitmap. Touch
 * handling keeps a single button responding at a time and records the chosen index in
 * current_index. setHorizontalButtonPress uses that index to restore the highlight after a
 * gesture.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.common.ViewAnimation;

public class FrameListView extends LinearLayout implements View.OnTouchListener{ 	
	private LinearLayout mButton[];
	private final int numFrames =13;
	Bitmap frameBitmap;
	private ImageView mFrameButtonView[];
	private WorkSpace mWS;
	private int current_index = -1;
	LinearLayout current_layout;
	
	/**
	 * Index-aligned with mFilterFramePopupResID: entry i is the image view inside the popup button
	 * at entry i.
	 */
	private int mFilterFrameBtResID[] = { R.id.back_to_decoration_frame, R.id.btn_matte, R.id.btn_solid_border,
			R.id.btn_frame01, R.id.btn_frame02, R.id.btn_frame03, R.id.btn_frame04,
			R.id.btn_frame05, R.id.btn_frame06, R.id.btn_frame07, R.id.btn_frame08,
			R.id.btn_frame09, R.id.btn_frame10};
	
	private int mFilterFramePopupResID[] =
		{ 
			R.id.back_to_decoration_frame,R.id.popup_matte, R.id.popup_solid_border,
			R.id.popup_frame01, R.id.popup_frame02, R.id.popup_frame03, R.id.popup_frame04,
			R.id.popup_frame05, R.id.popup_frame06, R.id.popup_frame07, R.id.popup_frame08,
			R.id.popup_frame09, R.id.popup_frame10
		}; 
		
	public FrameListView(Context context) {
		super(context);
		initWidget(context);
	}

	public FrameListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(context);
	}
	
	public FrameListView(Context context, Bitmap bm, WorkSpace ws, boolean is_land) {
		super(context);
		mWS = ws;
		Matrix matrix = new Matrix();
		int width = bm.getWidth();
		int height = bm.getHeight();
		// Each axis is scaled separately, so a 220 by 110 bitmap becomes 110 by 110 and the aspect
		// ratio is not kept.
		float scaleX = 110.0F / width;
		float scaleY = 110.0F / height;

		matrix.postScale(scaleX, scaleY);
		frameBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		
		// This landscape branch only sets thumbnails; mButton stays null, so no touch listeners
		// are attached and setSelected does nothing.
		if(is_land)
		{
			LayoutInflater.from(context).inflate(R.layout.frame_menu, this, true);
			mFrameButtonView = new ImageView[5];
			
			for( int i = 1; i < numFrames; i++){
				ImageView frameView = (ImageView) findViewById(mFilterFrameBtResID[i]);
				frameView.setImageBitmap(frameBitmap);
			}
			setLayoutParams(new LayoutParams(ws.getHorizontalWidth(), LayoutParams.WRAP_CONTENT));
		}else{
			initWidget(context);
		}
		current_index = -1;
	}
	public void setHorizontalButtonPress(){
		if(current_index!=-1)
		{
			current_layout=mButton[current_index];
			current_layout.setSelected(true);
		}
	}
	public int getCurrentIndex()
	{
		return current_index;
	}
	private void initWidget(Context context){
		LayoutInflater.from(context).inflate(R.layout.frame_menu, this, true);
		mFrameButtonView = new ImageView[numFrames];
		for( int i = 1; i < numFrames; i++){
			mFrameButtonView[i] = (ImageView) findViewById(mFilterFrameBtResID[i]);
			mFrameButtonView[i].setImageBitmap(frameBitmap);
		}
		mButton = new LinearLayout[numFrames];
			for ( int i = 0;  i < numFrames ; i++)
			{
				mButton[i] = (LinearLayout)findViewById(mFilterFramePopupResID[i]);
				mButton[i].setOnTouchListener(this);		
			}
    }
	/**
	 * Index 0, the back button, is never marked selected. An index outside 1 to 12 clears every
	 * frame button but keeps the old current_index.
	 */
	public void setSelected(int index){
		if(mButton!=null)
		{
			for( int i = 1; i < numFrames; ++i) {
				if (i == index) {
					mButton[i].setSelected (true);
					current_index = i;
				} else {
					mButton[i].setSelected (false);
				}
			}
		}
	}

	/**
	 * Selects the frame button equal to v, clears the others and the previous current_layout, and
	 * stores the new index; a view that matches none deselects all.
	 */
	public void onClickFunction(View v) { 
		for( int i = 1; i < numFrames; ++i) {
			if (mButton[i].equals(v)) {
				 
				mButton[i].setSelected (true);
				mButton[i].sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
				
				if(current_layout != null) {
					current_layout.setSelected(false);
					current_layout = null;
				}
				current_layout = mButton[i];
				
				current_index = i;
			} else {
				mButton[i].setSelected (false);
			}
			
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches that arrive while a ViewAnimation is running on this view are ignored but still
		// consumed.
		if( !ViewAnimation.isRunning(this, event.getEventTime())){
			final int action = event.getAction();

		if(action == MotionEvent.ACTION_DOWN) {
			v.setEnabled(true);
			v.setPressed(true);
		} else if (action == MotionEvent.ACTION_UP) {
			// Disables every other button while the release is handled so another button cannot
			// react at the same time; all are re-enabled below.
			for( int i = 0; i < numFrames; ++i) {
				if(v != mButton[i])
					mButton[i].setEnabled(false);
			}
			// Runs only if the finger is still inside the button, since ACTION_MOVE clears the
			// pressed state when it leaves.
			if(v.isPressed() ) {
				v.setPressed(false);
				v.playSoundEffect(SoundEffectConstants.CLICK);
				if(v.getId()	== R.id.back_to_decoration_frame){
						Mode.setSub(773);
					if(mWS != null)
						mWS.applyOkCancelListener(v);
				}else{
					onClickFunction(v);
				}
			}

			for( int i = 0 ; i < mButton.length ; i++) {
				mButton[i].setEnabled(true);
			}
			setHorizontalButtonPress();
		} else if(action == MotionEvent.ACTION_MOVE) {
			int left = v.getLeft();
			int right = v.getRight();
			int top = v.getTop();
			int bottom = v.getBottom();
			// Event coordinates are relative to v; adding left and top moves them into the
			// parent's space. With left 100, right 210 and getX 50, x is 150, so v stays pressed.
			int x = (int)event.getX() + left;
			int y = (int)event.getY() + top;

			if(x > left && x < right) {
				if(y > top && y < bottom) {
					v.setPressed(true);
				} else {
					v.setPressed(false);
				}
			} else {
				v.setPressed(false);
			}
		}
	}	
		return true;
	}
}

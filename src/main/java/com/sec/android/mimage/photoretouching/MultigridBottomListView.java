/*
 * A bottom bar of four buttons for the multigrid screen: one returns to decoration mode and the
 * other three switch the grid to 2, 3 or 4 splits. initWidget inflates the layout, binds the
 * buttons in mResID order and writes the split-count labels. onTouch tracks one press at a time
 * and ignores touches while an animation runs. When a press is released inside its button, the
 * action goes to the WorkSpace given to the constructor.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.common.ViewAnimation;

public class MultigridBottomListView extends LinearLayout implements View.OnTouchListener {

	private LinearLayout[] mButton;
	/**
	 * Order matters: mButton[i] is looked up from mResID[i], and initWidget labels indexes 1 to 3
	 * with the counts 2 to 4. Index 0 gets no label.
	 */
	private int[] mResID = new int[] {
			R.id.back_to_decoration_multigrid,
			R.id.multi_grid_2_split,
			R.id.multi_grid_3_split,
			R.id.multi_grid_4_split,
	};
	private WorkSpace mWS;
	public MultigridBottomListView(Context context, AttributeSet attrs) {
		super(context, attrs);   
		initWidget(context);
	}

	public MultigridBottomListView(Context context, WorkSpace ws)
	{
		super(context);
		mWS = ws;
		initWidget(context);	  
	}
	public MultigridBottomListView(Context context)
	{
		super(context);
		initWidget(context);
	}


	private void initWidget(Context context)
	{
		// Inflation attaches the layout as children of this view, so it must run before the
		// findViewById lookups below.
		LayoutInflater.from(context).inflate(R.layout.multi_grid_menu, this, true);
		mButton = new LinearLayout[mResID.length];
		String text;
		TextView tv;
		for(int i = 0; i < mButton.length; i++) {
			mButton[i] = (LinearLayout)findViewById(mResID[i]);
			mButton[i].setOnTouchListener(this);
			// The string is read again on each pass because String.format overwrites text. It is
			// used as a format with one integer argument, so i == 2 gives String.format(text, 3).
			text = context.getString(R.string.split);
			tv = null;
			if( i == 1 )
			{
				tv = (TextView)findViewById(R.id.multi_grid_2_split_text);
				text = String.format(text, 2);
			} else if( i == 2 )
			{
				tv = (TextView)findViewById(R.id.multi_grid_3_split_text);
				text = String.format(text, 3);
			} else if( i == 3)
			{
				tv = (TextView)findViewById(R.id.multi_grid_4_split_text);
				text = String.format(text, 4);
			}
			if( tv != null)
			{
				tv.setText(text);
			}
			
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {		
		// If either check fails, the event is consumed with no state change.
		if( !ViewAnimation.isRunning(this, event.getEventTime()) && !ViewAnimation.isAnimating )
		{
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The custom bar flag stays true until ACTION_UP or ACTION_CANCEL clears it.
				mWS.getCustomBar().setMultigridButtonTouchFlag(true);
				v.setEnabled(true);
				v.setPressed(true);
				// The other buttons are disabled while this one is held, so they cannot start
				// their own press until it ends.
				for(int i = 0; i < mButton.length; i++) {
					if(v != mButton[i]) {
						mButton[i].setEnabled(false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				mWS.getCustomBar().setMultigridButtonTouchFlag(false);
				// isPressed is false here if ACTION_MOVE saw the finger leave the button, so
				// lifting outside cancels the click.
				if(v.isPressed()) {
					v.setPressed(false);
					v.playSoundEffect(SoundEffectConstants.CLICK);
					if( v.getId() == R.id.back_to_decoration_multigrid )
					{
						Mode.setSub(773);
						mWS.applyOkCancelListener(v);
					} else
					{
						//Changing View
						mWS.changeMultigridLayout(v.getId());
					}
				}
				for(int i = 0; i < mButton.length; i++) {
					mButton[i].setEnabled(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int left = v.getLeft();
				int right = v.getRight();
				int top = v.getTop();
				int bottom = v.getBottom();
				// getX and getY are relative to v, while left and top are in parent coordinates,
				// so adding them compares both in one space. With left 100, right 200 and getX 50,
				// posX is 150, which is inside. With getX 120, posX is 220, which is outside.
				// Edges count as outside.
				int posX = (int)event.getX()+left;
				int posY = (int)event.getY()+top;
				if(posX > left && posX < right) {
					if(posY > top && posY < bottom) {
						v.setPressed(true);
					} else {
						v.setPressed(false);
					}
				} else {
					v.setPressed(false);
				}
				break;
			// Cancel resets the flag and the enabled states like ACTION_UP but runs no action.
			case MotionEvent.ACTION_CANCEL:
				mWS.getCustomBar().setMultigridButtonTouchFlag(false);
				if(v.isPressed()) {
					v.setPressed(false);
				}
				for(int i = 0; i < mButton.length; i++) {
					mButton[i].setEnabled(true);
				}
				break;
			}
		}
		// The method always returns true, even for ignored events, so this listener keeps
		// receiving the rest of the gesture.
		return true;
	}
}

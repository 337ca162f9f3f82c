/*
 * Touch handler for six rows in a popup dialog, each acting as a menu button. A row lights up on
 * ACTION_DOWN and is kept or cleared as the finger moves in or out of it. On ACTION_UP it closes
 * the popup and, for every row except index 4, passes the row's resource id to the activity. When
 * the dialog is dismissed, the activity state is set to 40961 and both references are released.
 */
package com.sec.android.mimage.photoretouching;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

class ButtonTouchMore implements OnTouchListener
{
	/**
	 * The index order here must match the cases of the switch in onTouch.
	 */
	private int[] mMoreResId={
			R.id.popup_new,					// 0
			R.id.popup_open,				// 1			
			R.id.popup_save,				// 2
			R.id.popup_share,				// 3
			R.id.popup_selection,			// 4
			R.id.popup_setas				// 5					
	};
	
	private LinearLayout[] mButton;
	private TextView[] mTotalText;
	Dialog mParentPopup = null;
	PhotoRetouching activity;
	
	/**
	 * One flag per row. It is true only for the row that received ACTION_DOWN and has not been
	 * left since, and ACTION_UP acts only on a row whose flag is set.
	 */
	private boolean[] mIsClicked = null;

	public ButtonTouchMore(Dialog dg_popup, PhotoRetouching fr)
	{
		activity = fr;
		mIsClicked = new boolean[mMoreResId.length];
		
		mButton = new LinearLayout[mMoreResId.length];
		
		for(int i = 0; i < mMoreResId.length; i++)
		{
			// Each id must exist in the dialog's layout, or the lookup yields null and the next
			// line throws.
			mButton[i] = (LinearLayout)dg_popup.findViewById(mMoreResId[i]);
			mButton[i].setOnTouchListener(this);
		}
		
		DissmissListener DissmissListener = new DissmissListener();
		dg_popup.setOnDismissListener(DissmissListener);
		
		mParentPopup = dg_popup;
	}
	
	@Override		
    public boolean onTouch(View v, MotionEvent event) 
    {
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			for(int i = 0; i < mButton.length; i++)
			{
				if(mButton[i].equals(v))
				{
					mButton[i].setBackgroundResource(R.drawable.btn_press_bg);
					mIsClicked[i] = true;
				}
				else
				{
					mButton[i].setBackgroundColor(Color.TRANSPARENT);
					mIsClicked[i] = false;
				}
			}
			
			v.setPressed(true);
			return true;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			int left = v.getLeft(); 
			int right = v.getRight();
			int top = v.getTop();
			int bottom = v.getBottom();
			
			int posX = (int)event.getX();
			int posY = (int)event.getY();
						
			// Coordinates are local to v and the edges are excluded, so a finger exactly on a
			// border counts as outside.
			if(posX > 0 && posX < right - left && posY > 0 && posY < bottom - top)
			{
				v.setPressed(true);
				
				for(int i = 0; i < mButton.length; i++)
				{
					if(mButton[i].equals(v))
						mButton[i].setBackgroundResource(R.drawable.btn_press_bg);
					else
						mButton[i].setBackgroundColor(Color.TRANSPARENT);
				}						
			}
			else
			{
				v.setPressed(false);
				
				// Leaving the row clears every flag. Moving back inside restores the highlight but
				// not the flag, so that gesture can no longer trigger an action.
				for(int i = 0; i < mButton.length; i++)
				{
					mButton[i].setBackgroundColor(Color.TRANSPARENT);
					mIsClicked[i] = false;
				}	
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(v.isPressed())
			{
				v.setPressed(false);
				
				for(int i = 0; i < mButton.length; i++)
				{
					if(mButton[i].equals(v) && mIsClicked[i] == true)
					{						
						switch(i)
						{
						case 0:	// NEW
							v.playSoundEffect(SoundEffectConstants.CLICK);
							mParentPopup.cancel();
							activity.inner_onOptionsItemSelected(mMoreResId[i]);
							break;
						case 1:	// OPEN
							v.playSoundEffect(SoundEffectConstants.CLICK);
							mParentPopup.cancel();
							activity.inner_onOptionsItemSelected(mMoreResId[i]);
							break;
						case 2:	// SAVE
							v.playSoundEffect(SoundEffectConstants.CLICK);
							mParentPopup.cancel();
							activity.inner_onOptionsItemSelected(mMoreResId[i]);
							break;
						case 3:	// SHARE
							v.playSoundEffect(SoundEffectConstants.CLICK);
							mParentPopup.cancel();
							activity.inner_onOptionsItemSelected(mMoreResId[i]);
							break;
						// Index 4 only closes the popup and sends nothing to the activity.
						case 4:	// Multi Selection
							v.playSoundEffect(SoundEffectConstants.CLICK);
							mParentPopup.cancel();
							
							break;
						case 5:	// SET AS
							v.playSoundEffect(SoundEffectConstants.CLICK);
							mParentPopup.cancel();
							activity.inner_onOptionsItemSelected(mMoreResId[i]);						
							break;
						default:
							break;
						}
					}
				}
			}
		}
		// Returns true for every event, so this listener consumes the whole touch stream of each
		// row.
		return true;
    }
	
	/**
	 * Clears the highlights only; the click flags keep their values.
	 */
	public void setIdle() {
		if (mButton != null) {
			for(int i = 0; i < mButton.length; i++)
			{
				if(mButton[i] != null)
				{
					mButton[i].setBackgroundColor(Color.TRANSPARENT);
				}
			}			
		} else {
			return;
		}
	}
	
	class DissmissListener implements android.content.DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface dialog) 
		{
			// Runs on every dismissal, whether or not a row was chosen.
			activity.setState(40961);
			
			mParentPopup = null;
			activity = null;	
		}
	}
}

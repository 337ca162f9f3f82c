/*
 * Provides a base thumbnail button: a LinearLayout that inflates a thumbnail layout into itself,
 * shows a bitmap in that layout's image view, and offers focus and accessibility helpers for the
 * view. Each constructor stores the context and calls init. init inflates the layout and runs
 * initButton with the defaults (id -1, no icon), so the image starts empty. Because initButton is
 * called from the constructor, a subclass override runs before the subclass's own field
 * initializers. setThumb posts to the UI thread, so it needs the context to be an Activity that
 * destroy has not cleared.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.spe.util.Utils;

public abstract class AgifDefaultButtonFrame extends LinearLayout
{
	private Context mContext = null;
	/**
	 * Stays -1 until initButton is called with a real id.
	 */
	private int mId = -1;
	private Bitmap mIcon = null;
	
	private ImageView mIconView = null;
	private LinearLayout mLayout = null;
	
	public AgifDefaultButtonFrame(Context context)
	{
		super(context);
		mContext = context;
		init();
	}
	
	public AgifDefaultButtonFrame(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public AgifDefaultButtonFrame(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public void init() {
		mLayout = (LinearLayout) inflate(mContext, R.layout.agif_manager_thumbnail, this);
		initButton(mId, mIcon);
	}
	
	public void initButton(int id, Bitmap icon) {
		mId = id;
		mIcon = icon;
		
		mIconView = (ImageView) mLayout.findViewById(R.id.image);
		// A recycled bitmap cannot be drawn, so it is treated like a missing icon and the view is
		// cleared.
		if(mIcon != null && !mIcon.isRecycled())
		{
			mIconView.setImageBitmap(mIcon);
		}
		else
		{
			mIconView.setImageBitmap(null);
		}
	}
	
	public void destroy()
	{
		mContext = null;
		if(mIconView != null)
		{
			mIconView.setImageBitmap(null);
		}
		mIconView = null;
		mIcon = null;
	}
	
	public int getButtonId()
	{
		return mId;
	}
	
	public Bitmap getButtonIcon()
	{
		return mIcon;
	}
	
	public void setThumb(final Bitmap bitmap)
	{
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run(){
				// Unlike initButton, a null or recycled bitmap is still stored here but leaves the
				// previous image on screen.
				mIcon = bitmap;
				
				if(mIcon != null && !mIcon.isRecycled())
				{
					mIconView.setImageBitmap(mIcon);
				}
			}
		});
	}
	
	public void setContentDescriptionForImageIcon(String filename) {
		mIconView.setContentDescription(Utils.getContentDescriptionForImageIcon(mContext, filename, isSelected()));
	}

	public void setContentDescriptionForImageIcon(String filename, boolean isSelected) {
		mIconView.setContentDescription(Utils.getContentDescriptionForImageIcon(mContext, filename, isSelected));
	}

	/**
	 * Returns 1 only when the image view holds focus, and -1 otherwise, including before the
	 * layout exists.
	 */
	public int keyboardFocusedIndex() {
		int selectedIndex = -1;

		if(mLayout != null && ((ImageView)mLayout.findViewById(R.id.image)).hasFocus())
			selectedIndex = 1;
		
		return selectedIndex;
	}
	
	/**
	 * Only index 1 is recognised; it moves focus to the image view, and any other value does
	 * nothing.
	 */
	public void setRequestFocus(int requestIndex) {
		if(mLayout != null)
		{
			if (requestIndex == 1)
				((ImageView)mLayout.findViewById(R.id.image)).requestFocus();
		}
	}
}

/*
 * A FrameLayout that inflates a layout chosen by the caller into itself and counts as focused
 * exactly when the first view of that layout is focused, so the layout must supply at least one
 * child.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomPenButtonBackground extends FrameLayout
{
	private Context 	mContext           = null;           // Activity Context.
	private ViewGroup mLayout			   = null;
	public BottomPenButtonBackground(Context context, int layoutID)
	{
		super(context);
		mContext           = context;
		mLayout 		   = (ViewGroup)inflate(context, layoutID, this);
	}

	@Override
	public boolean isFocused()
	{
		return mLayout.getChildAt(0).isFocused();
	}
}

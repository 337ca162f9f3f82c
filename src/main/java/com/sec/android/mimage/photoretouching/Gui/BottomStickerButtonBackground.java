/*
 * Hosts a layout chosen by the caller, inflated into this FrameLayout; isFocused answers for the
 * layout's first view, so the layout must supply at least one child or that call fails.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomStickerButtonBackground extends FrameLayout
{
	private Context 	mContext           = null;           // Activity Context.
	private ViewGroup mLayout			   = null;
	public BottomStickerButtonBackground(Context context, int layoutID)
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

/*
 * A bottom-bar button that inflates its icon-and-text layout into itself. init then makes it fill
 * its parent, pins its content to the bottom centre, uses the button type as its view id and shows
 * the given icon. setEnabled dims the icon and label instead of hiding them, and focus is read
 * from the first inflated child. A configuration change discards the children and inflates the
 * layout again.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;

public class BottomFillparentWidthButtonLayout extends LinearLayout
{
	private LinearLayout      mDivider       = null;
	
	private Context 	mContext           = null;           // Activity Context.
	private ViewGroup mLayout			   = null;
	public BottomFillparentWidthButtonLayout(Context context)
	{
		super(context);
		mContext           = context;
		// Inflating with this view as root attaches the layout's views to it and returns this
		// view, so mLayout.getChildAt(0) is the layout's top view.
		mLayout 		   = (ViewGroup)inflate(context, R.layout.bottom_fill_layout_layout, this);
	}
	
	public void init(int buttonType, int iconId)
	{
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		param.gravity          = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		this.setLayoutParams(param);
		this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		this.setId(buttonType);

		ImageView icon = (ImageView) findViewById( R.id.icon );
		if (icon != null)
			icon.setImageResource(iconId);

		mDivider = null;
	}
	
	// enabled/disabled
	@Override
	public void setEnabled(boolean enabled) 
	{
		ImageView icon = (ImageView) findViewById( R.id.icon );
		TextView tView = (TextView) findViewById( R.id.text );

		if (enabled)
		{
			if (icon != null)
				icon.setAlpha(1.0f);
			if (tView != null)
				tView.setAlpha(1.0f);
		}
		else
		{
			// A disabled button draws its parts at 60% opacity, and enabling it restores full
			// opacity.
			if (icon != null)
				icon.setAlpha(0.6f);
			if (tView != null)
				tView.setAlpha(0.6f);
		}

		super.setEnabled(enabled);
	}
	
	public void removeDivider()
	{
		if (mDivider != null) {
			mDivider.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean isFocused()
	{
		return mLayout.getChildAt(0).isFocused();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		this.removeAllViewsInLayout();
		mLayout 		   = (ViewGroup)inflate(mContext, R.layout.bottom_fill_layout_layout, this);
	}
}

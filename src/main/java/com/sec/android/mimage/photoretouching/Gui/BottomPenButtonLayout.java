/*
 * Builds a pen-mode bottom button in one of two ways. It either inflates the pen button layout
 * into itself, or, when el is false, only keeps the caller's back, pen and eraser layouts in a
 * three-slot array. init runs after inflation: it binds the icon, picks the pen or eraser label by
 * button type, uses the type as the view id and appends a divider. configurationChanged
 * re-inflates the layout and replays init and the saved selection.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.ViewStatus;

public class BottomPenButtonLayout extends LinearLayout
{
	private boolean				mSelected      = false;
	private int           mButtonId	   = 0;
	private int            mIconId        = 0;
	private int            mButtonType    = 0;
	private ImageView      mIcon          = null;
	private TextView       mText          = null;
	private LinearLayout      mDivider       = null;

	private Context 	mContext           = null;           // Activity Context.
	private LinearLayout	mPenBtn 	   = null;
	private LinearLayout	mEraserBtn 	   = null;
	private LinearLayout	mPenBackBtn 	   = null;
	private LinearLayout[]	mButton;
	private ViewGroup mLayout			   = null;
	private LinearLayout penColorLine = null;
	public BottomPenButtonLayout(Context context)
	{
		super(context);
		mContext           = context;
		mLayout 		   = (ViewGroup)inflate(context, R.layout.bottom_pen_button_layout, this);
		// Kept so that configurationChanged can inflate the same layout again; in the array mode
		// it stays 0.
		mButtonId = R.layout.bottom_pen_button_layout;
	}
	
	public BottomPenButtonLayout(Context context, boolean el, LinearLayout pen, LinearLayout eraser, LinearLayout back)
	{
		super(context);
		mContext = context;
		
		mPenBtn = pen;
		mEraserBtn = eraser;
		mPenBackBtn = back;

		if(el)
		{
			mLayout = (ViewGroup)inflate(context, R.layout.bottom_pen_button_layout, this);
			mButtonId = R.layout.bottom_pen_button_layout;
		}
		else
		{
			initWidget(context);
		}

	}

	public void destroy()
	{
		mIcon = null;
		mText = null;
		mContext = null;
		mDivider = null;

		if (mLayout != null)
			mLayout.removeAllViewsInLayout();

		mLayout = null;
	}
	
	public void init(int buttonType, int iconId)
	{
		mButtonType = buttonType;
		mIconId     = iconId;
		mIcon = (ImageView) findViewById( R.id.icon );
		mText = (TextView)findViewById( R.id.pen_bottom_text );

		if (mIcon != null)
			mIcon.setImageResource(iconId);
		if(mText!=null)
			if(buttonType == ViewStatus.SubMode.PEN_PEN_BUTTON)
				mText.setText(R.string.pen);
			else
				mText.setText(R.string.draw_eraser);
		this.setId(buttonType);

		mDivider = null;
		// The divider comes from the Activity's inflater, so mContext must be an Activity. Each
		// init call appends another divider, which is why configurationChanged first removes all
		// children.
		mDivider = (LinearLayout)(((Activity)mContext).getLayoutInflater().inflate(R.layout.bottom_button_divide_layout, null));

		if (mDivider != null) {
			this.addView(mDivider);
		}
	}

	public void removeDivider()
	{
		// init must have run first, or mDivider is still null here.
		mDivider.setVisibility(View.GONE);
	}

	public void setIcon(int id)
	{
		mIcon = (ImageView) findViewById( R.id.icon );
		if (mIcon != null)
			mIcon.setImageResource(id);
	}

	public void removeColorLine(){
		penColorLine = (LinearLayout)findViewById(R.id.pen_bottom_line);
		penColorLine.setVisibility(View.GONE);
	}

	private void initWidget(Context context)
	{
		// Slots are ordered back, pen, eraser.
		mButton    = new LinearLayout[3];
		mButton[0] = mPenBackBtn;
		mButton[1] = mPenBtn;
		mButton[2] = mEraserBtn;
	}
	
	@Override
	public void setSelected(boolean _select)
	{
		this.mSelected = _select;
		super.setSelected(mSelected);
	}
	
	// enabled/disabled
	@Override
	public void setEnabled(boolean enabled) 
	{
		super.setEnabled(enabled);
	}
	
	/**
	 * Unlike setEnabled, this also sets the enabled state of the icon and the label, so their
	 * state-dependent drawables and colours follow the button.
	 */
	public void setEnabledWidthChildren(boolean enabled)
	{
		ImageView icon = (ImageView) findViewById( R.id.icon );
		TextView tView = (TextView) findViewById( R.id.pen_bottom_text );
		
		if (tView != null)
			tView.setEnabled(enabled);
		if (icon != null)
			icon.setEnabled(enabled);

		super.setEnabled(enabled);
	}
	
	@Override
	public boolean isFocused()
	{
		// mLayout is null after destroy and in the array mode; the plain view focus is used then.
		if (mLayout == null)
			return super.isFocused();
		return mLayout.getChildAt(0).isFocused();
	}
	
	public void configurationChanged()
	{
		this.removeAllViews();
		// Inflating has to come before init, because init looks up the icon and label by id in the
		// new views.
		mLayout 		   = (ViewGroup)inflate(mContext, mButtonId, this);
		
		this.init(mButtonType, mIconId);
		// Re-applies the selection saved by setSelected, marks the new first child the same way
		// and clears any pressed look.
		this.setSelected(mSelected);
		
		View v = this.getChildAt(0);
		v.setSelected(mSelected);
		setPressed(false);
		return;
	}
}

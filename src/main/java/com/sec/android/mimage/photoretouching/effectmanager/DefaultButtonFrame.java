/*
 * Base view for one effect thumbnail. It inflates the thumbnail layout into itself, then shows an
 * icon and a label taken either from a name string or from a text resource, and the label also
 * becomes the accessibility description. Every constructor inflates through init, so the child
 * views exist before initButton is called again with real values. setTouchCallback attaches a
 * DefaultButtonsListener over the shared button list.
 */
package com.sec.android.mimage.photoretouching.effectmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;

import java.util.ArrayList;

public abstract class DefaultButtonFrame extends LinearLayout {

	private Context mContext = null;
	private DefaultButtonsListener mDefaultButtonListener = null;
	private int mId = -1;
	private Bitmap mIcon = null;
	private int mTextId = -1;
	private String mTextName = null;
	private ImageView mIconView = null;
	private TextView mTextView = null;
	private LinearLayout mLayout = null;
	
	public DefaultButtonFrame(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public DefaultButtonFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public DefaultButtonFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public void init() {
		mLayout = (LinearLayout) inflate(mContext, R.layout.effect_manager_thumbnail, this);
		// Called here with the defaults (id -1, no icon, no text), which only binds the child
		// views and leaves them empty.
		initButton(mId, mIcon, mTextName, mTextId);
	}
	
	public void initButton(int id, Bitmap icon, String textName, int textId) {
		mId = id;
		mIcon = icon;
		mTextId = textId;
		mTextName = textName;
		mIconView = (ImageView) mLayout.findViewById(R.id.image);
		mTextView = (TextView) mLayout.findViewById(R.id.textview);

		if( mIcon != null && !mIcon.isRecycled() ) {
			mIconView.setImageBitmap(mIcon);
		}
		
		if (mTextName != null) { //install effect case
			this.setContentDescription(mTextName); //for the talkback
			mTextView.setText(mTextName);
			mTextView.setHorizontalFadingEdgeEnabled(true);
		}
		// Checked after the name, so when both are given the resource text wins.
		if (mTextId > 0) { // default effect 
			this.setContentDescription(mContext.getResources().getText(textId));
			mTextView.setText(textId);
			mTextView.setHorizontalFadingEdgeEnabled(true);
		}
	}

	/**
	 * Drops the references to the context, views, icon and listener; the inflated child views stay
	 * attached to this layout.
	 */
	public void destroy() {
		mContext = null;
		mIconView = null;
		mTextView = null;
		mDefaultButtonListener = null;
		mIcon = null;
	}
	
	public void configurationChanged() {}
	
	public void setTouchCallback(DefaultButtonsListener.DefaultTouchInterface defaultTouchInterface, ArrayList<MyButtonInterface> buttonList) {
		mDefaultButtonListener = new DefaultButtonsListener(mContext, buttonList, defaultTouchInterface);
		this.setOnTouchListener(mDefaultButtonListener);
	}
	
	protected void setCheckBoxVisibility(int visibility) {
		if (mLayout != null) {
			CheckBox checkbox = (CheckBox) mLayout.findViewById(R.id.checkbox);
			if (checkbox != null) {
				// The visibility is set only when it differs from the current one.
				if (checkbox.getVisibility() != visibility) 
					checkbox.setVisibility(visibility);
			}
		}
	}
	
	public int getButtonId() {
		return mId;
	}
	
	public Bitmap getButtonIcon() {
		return mIcon;
	}
	
	public int getTextId() {
		return mTextId;
	}

}

/*
 * Builds a thumbnail tile by inflating a thumbnail layout into this LinearLayout, then fills its
 * image, label and accessibility description from an id, a bitmap and a name. Each constructor
 * stores the context and calls init, which inflates the layout and then calls initButton. Because
 * initButton is public and overridable, callers can run it again with real values, and a subclass
 * override already runs during construction. Touch handling is attached separately through
 * setTouchCallback, which wraps a shared list of buttons in a DefaultButtonsListener. destroy
 * drops the context, views, icon and listener but keeps the inflated layout.
 */
package com.sec.android.mimage.spe.states.effects.effectmanager;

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
    protected Context mContext = null;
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
        this.mContext = context;
        init();
    }

    public DefaultButtonFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }
 
    public DefaultButtonFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public void init() {
        // Inflating with this frame as root attaches the layout's views to the frame and returns
        // the frame itself, so mLayout refers to this view.
        mLayout = (LinearLayout) inflate(mContext, R.layout.effect_manager_thumbnail, this);
        initButton(mId, mIcon, mTextName);
    }

    /**
     * Stores the values, then looks up the image and text views again on each call. A null or
     * recycled icon leaves the image view as it was, and a null name leaves the label and content
     * description unchanged.
     */
    public void initButton(int buttonId, Bitmap icon, String textName) {
        this.mId = buttonId;
        this.mIcon = icon;
        this.mTextName = textName;
        
        mIconView = (ImageView) mLayout.findViewById(android.support.design.R.id.image);
        mTextView = (TextView) mLayout.findViewById(R.id.textview);

        if (mIcon != null && mIcon.isRecycled() == false)
            mIconView.setImageBitmap(icon);
        
        if (mTextName != null) {
            setContentDescription(mTextName);
            mTextView.setText(mTextName);
            mTextView.setHorizontalFadingEdgeEnabled(true);
        }
    }

    public void destroy() {
        mContext = null;
        mIconView = null;
        mTextView = null;
        mDefaultButtonListener = null;
        mIcon = null;
    }

    public void configurationChanged() {

    }

    /**
     * Creates a new listener on every call, replacing the previous one. The listener casts the
     * context to Activity, so this frame must have been built with an Activity context.
     */
    public void setTouchCallback(DefaultButtonsListener.DefaultTouchInterface touchInterface, ArrayList<MyButtonInterface> buttonList) {
        this.mDefaultButtonListener = new DefaultButtonsListener(mContext, buttonList, touchInterface);
        setOnTouchListener(mDefaultButtonListener);
    }
    
    public void setCheckBoxVisibility(int visible) {
        if(mLayout != null) {
            CheckBox checkBox = (CheckBox) mLayout.findViewById(android.support.design.R.id.checkbox);
            if(checkBox != null && checkBox.getVisibility() != visible)
                checkBox.setVisibility(visible);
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

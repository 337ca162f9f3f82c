/*
 * Builds a bottom-bar button by inflating a given layout resource into itself, then fills its
 * icon, text and id through init and appends a divider view. Selection shows the selector child
 * and disables the button; deselection hides it and re-enables it, subject to the setEnabled rule.
 * configurationChanged removes every child, divider included, and re-inflates the same resource,
 * so init has to run again to restore the icon, text, selector and divider. destroy drops the
 * references and empties the layout.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.PhotoRetouching;
import com.sec.android.mimage.photoretouching.R;

public class BottomIconButtonFrameLayout extends LinearLayout{
  
    private int mButtonId = 0;
    private LinearLayout mDivider = null;
    private Context mContext = null;
    private boolean mIsEnabled = false;
    private ViewGroup mLayout = null;

    public BottomIconButtonFrameLayout(Context context, int id) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root and attaching returns this, so mLayout refers to this layout
        // itself.
        mLayout = (ViewGroup)inflater.inflate(id, this);
        mButtonId = id;
    }
    
    public void destroy() {
        mContext = null;
        mDivider = null;
        mLayout.removeAllViewsInLayout();
        mLayout = null;
    }
    
    /**
     * Adds the divider only when the context is a PhotoRetouching; other contexts get no divider.
     */
    public void init(int id, int resIcon, String text) {
        ImageView icon = (ImageView) findViewById(R.id.icon);
        if (icon != null) {
            icon.setImageResource(resIcon);
        }

        TextView tView = (TextView) findViewById(R.id.text);
        if (tView != null && text != null) {
            tView.setText(text);
        }

        setId(id);
        mDivider = null;
        if (mContext instanceof PhotoRetouching) {
            mDivider = (LinearLayout) ((PhotoRetouching)mContext).getLayoutInflater().inflate(R.layout.bottom_button_divide_layout, null);
        }
        if (mDivider != null) addView(mDivider);
    }
    
    public void init(int id, int resIcon, int resSelector, String text) {
        ImageView icon = (ImageView) findViewById(R.id.icon);
        if (icon != null) {
            icon.setImageResource(resIcon);
        }

        TextView tView = (TextView) findViewById(R.id.text);
        if (tView != null && text != null) {
            tView.setText(text);
        }

        // The selector starts hidden and is shown only by setSelected(true).
        LinearLayout l = (LinearLayout) findViewById(R.id.selector);
        if (l != null) {
            l.setBackgroundResource(resSelector);
            l.setVisibility(View.INVISIBLE);
        }
        setId(id);
        // This overload casts the context to Activity without a check, so it needs an Activity
        // context.
        mDivider = (LinearLayout) ((Activity)mContext).getLayoutInflater().inflate(R.layout.bottom_button_divide_layout, null);
        addView(mDivider);
    }

    public void removeDivider() {
        if (mDivider != null) mDivider.setVisibility(View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A selected button is disabled so it cannot be pressed again until it is deselected.
        setEnabled(!selected);

        LinearLayout l = (LinearLayout) findViewById(R.id.selector);
        if (selected) {
           if (l != null) {
               l.setVisibility(View.VISIBLE);
           }
        } else {
            if (l != null) {
                l.setVisibility(View.INVISIBLE);
            }
        }
    }
 
    @Override
    public void setEnabled(boolean enabled){
        // Enabling takes effect only while mIsEnabled is false; disabling always takes effect.
        if (enabled) {
            if(!mIsEnabled){
                super.setEnabled(true);
            }
        } else {
            super.setEnabled(false);
        }
    }

    @Override
    public boolean isFocused() {
        // Focus is reported from the first child of the inflated layout rather than from this
        // view, and throws if the layout has no children.
        return mLayout.getChildAt(0).isFocused();
    }

    public void configurationChanged() {
        // Removes the divider and anything added by init along with the inflated views.
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mLayout = (ViewGroup)inflater.inflate(mButtonId, this);
    }

}

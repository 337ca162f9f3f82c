/*
 * Builds a submenu cell like the flick item, but it picks one of three layouts by menu type and
 * uses JBottomSubMenuText as its label. All three layouts must contain the same thumbnail, text
 * and overlay-icon ids. The constructor looks them up by those ids and immediately calls
 * setVisibility on the text and icon. Hover on the cell is swallowed unless the label reports that
 * it needs hover. Setting text also makes the label consume every hover aimed at it.
 */
package com.sec.android.mimage.photoretouching.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.common.JBottomSubMenuText;

public class JBottomSubmenuFocusableItem extends FrameLayout {
	private ImageView 		 mThumbView;
	private JBottomSubMenuText  	 mTextView;
	private View  			 mIconView;

	public JBottomSubmenuFocusableItem(Context context, JBottomMenuType submenuType) {
		super(context);

		// Portrait and post-dual menus get their own layouts. Every other type, including null,
		// falls through to the skeleton layout.
		if (submenuType == JBottomMenuType.JBOTTOM_MENU_PORTRAIT) {
			inflate(context, R.layout.j_bottom_submenu_item_portrait, this);
		} else if (submenuType == JBottomMenuType.JBOTTOM_MENU_POSTDUAL) {
			inflate(context, R.layout.postdual_thumbnail, this);
		} else {
			inflate(context, R.layout.j_bottom_submenu_item_skeleton, this);
		}
		this.mThumbView = (ImageView)this.findViewById(R.id.j_bottom_submenu_item_skeleton_thumbnail);
		this.mTextView = (JBottomSubMenuText)this.findViewById(R.id.j_bottom_submenu_item_skeleton_text);
		this.mIconView = this.findViewById(R.id.j_bottom_submenu_item_skeleton_overlay_icon);
		this.mTextView.setVisibility(View.GONE);
		this.mIconView.setVisibility(View.GONE);
	}

	public void setPreViewThumbnail(Bitmap bitmap) {
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		this.mThumbView.setBackgroundDrawable(bd);
	}

	public void setPreViewThumbnail(int resId) {
		this.mThumbView.setBackgroundResource(resId);
	}

	/**
	 * Sets the foreground image, which is drawn over the background set by setPreViewThumbnail.
	 */
	public void setPreViewFrame(int resId) {
		this.mThumbView.setImageResource(resId);
	}

	public void setOverlayIcon(int resId) {
		this.mIconView.setBackgroundResource(resId);
		this.mIconView.setVisibility(View.VISIBLE);
	}


    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Returning true reports the event as handled and skips the default hover handling, so the
        // cell shows hover feedback only when the label asks for it.
        if (!mTextView.isHoverNeed()) {
            return true;
        }
        return super.onHoverEvent(event);
    }

	public void setTextResource(int resId) {
		this.mTextView.setText(resId);
		this.mTextView.setVisibility(View.VISIBLE);
        // The listener returns true, so the label's own onHoverEvent is skipped for each hover.
        // Each call installs a new listener that replaces the previous one.
        this.mTextView.setOnHoverListener(new OnHoverListener() {
			@Override
			public boolean onHover(View arg0, MotionEvent arg1) {
				return true;
			}
        });
	}

	public void setText(String text) {
		this.mTextView.setText(text);
		this.mTextView.setVisibility(View.VISIBLE);
        this.mTextView.setOnHoverListener(new OnHoverListener() {
			@Override
			public boolean onHover(View arg0, MotionEvent arg1) {
				return true;
			}
        });
	}
}

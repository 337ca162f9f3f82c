/*
 * Builds a submenu cell from a skeleton layout holding a thumbnail, a text label and an overlay
 * icon. The label and icon stay hidden until a setter supplies content. The thumbnail view carries
 * two layers: setPreViewThumbnail fills its background and setPreViewFrame its foreground image,
 * so a frame can be drawn over a preview.
 */
package com.sec.android.mimage.photoretouching.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;

public class JBottomSubmenuFlickFocusableItem extends FrameLayout {
	private ImageView 	mThumbView;
	private TextView  	mTextView;
	private View  		mIconView;

	public JBottomSubmenuFlickFocusableItem(Context context, JBottomMenuType submenuType) {
		super(context);
		
		inflate(context, R.layout.j_bottom_submenu_flick_item_skeleton, this);
		this.mThumbView = (ImageView)this.findViewById(R.id.j_bottom_submenu_item_skeleton_thumbnail);
		this.mTextView = (TextView)this.findViewById(R.id.j_bottom_submenu_item_skeleton_text);
		this.mIconView = this.findViewById(R.id.j_bottom_submenu_item_skeleton_overlay_icon);
		this.mTextView.setVisibility(View.GONE);
		this.mIconView.setVisibility(View.GONE);
	}
	
	public void setPreViewThumbnail(Bitmap bitmap) {
		// Wrapping the bitmap with this view's Resources gives the drawable the display density,
		// so it scales like a resource image.
		BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		this.mThumbView.setBackgroundDrawable(bd);
	}

	public void setPreViewThumbnail(int resId) {
		this.mThumbView.setBackgroundResource(resId);
	}
	
	public void setPreViewFrame(int resId) {
		this.mThumbView.setImageResource(resId);
	}

	/**
	 * Any call makes the icon visible, and nothing in this class hides it again.
	 */
	public void setOverlayIcon(int resId) {
		this.mIconView.setBackgroundResource(resId);
		this.mIconView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The label stays GONE until one of the two text setters runs, and each of them makes it
	 * visible.
	 */
	public void setTextResource(int resId) {
		this.mTextView.setText(resId);
		this.mTextView.setVisibility(View.VISIBLE);
	}
	
	public void setText(String text) {
		this.mTextView.setText(text);
		this.mTextView.setVisibility(View.VISIBLE);
	}
}

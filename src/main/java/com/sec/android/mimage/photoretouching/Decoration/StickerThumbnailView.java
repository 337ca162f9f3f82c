/*
 * An ImageView subclass whose three constructors pass their arguments to the matching ImageView
 * constructor, then store the context and a reference to the view itself.
 */
package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StickerThumbnailView extends ImageView
{
	public StickerThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mLauncherThView = this;
	}

	public StickerThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLauncherThView = this;
	}

	public StickerThumbnailView(Context context) {
		super(context);
		mContext = context;
		mLauncherThView = this;
	}
	/**
	 * These null initializers run after the super call but before each constructor body, so the
	 * constructors' assignments are what remain set.
	 */
	private Context mContext = null;
	private StickerThumbnailView mLauncherThView = null;
}

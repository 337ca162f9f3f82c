/*
 * An ImageView subclass that adds nothing. Each of its three constructors only passes its
 * arguments to the matching ImageView constructor, so it behaves exactly like ImageView.
 */
package com.sec.android.mimage.photoretouching.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LauncherThumbnailView extends ImageView {

	public LauncherThumbnailView(Context context) {
		super(context);
	}

	public LauncherThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LauncherThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}

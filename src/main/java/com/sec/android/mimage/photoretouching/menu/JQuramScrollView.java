/*
 * Subclasses ScrollView without adding behaviour; every constructor just forwards its arguments to
 * the matching ScrollView constructor.
 */
package com.sec.android.mimage.photoretouching.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll container of the bottom menu. */
public class JQuramScrollView extends ScrollView {
	public JQuramScrollView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument constructor with the XML attributes.
	 */
	public JQuramScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JQuramScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

package com.sec.android.mimage.photoretouching.common;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/** The label of a bottom sub-menu item; a hover popup is needed only when the text is cut off. */
public class JBottomSubMenuText extends TextView {
	public JBottomSubMenuText(Context context) {
		super(context);
	}

	public JBottomSubMenuText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JBottomSubMenuText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean isHoverNeed() {
		Layout layout = getLayout();
		if (layout == null || layout.getLineCount() == 0) {
			return false;
		}
		int last = layout.getLineCount() - 1;
		return layout.getEllipsisCount(last) > 0 || layout.getLineCount() > Math.max(1, getMaxLines());
	}
}

/*
 * A LinearLayout whose setEnabled dims the done icon and label to 60% opacity when disabled and
 * restores full opacity when enabled. It then passes the flag to the base class. All three
 * constructors call the empty init hook.
 */
package com.sec.android.mimage.photoretouching.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;

public class ActionbarDoneButtonLayout extends LinearLayout {

	public ActionbarDoneButtonLayout(Context context) {
		super(context);
		init();
	}

	public ActionbarDoneButtonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ActionbarDoneButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Both children are looked up by id on every call, and either may be absent from the
		// layout, so each is null-checked before its alpha is set.
		ImageView icon = (ImageView)findViewById(R.id.actionbar_done_icon);
		TextView text = (TextView)findViewById(R.id.actionbar_done_text);
		
		if (enabled) {
			if (icon != null) {
				icon.setAlpha(1f);
			}
			
			if (text != null) {
				text.setAlpha(1f);
			}
		} else {
			if (icon != null) {
				icon.setAlpha(0.6f);
			}
			
			if (text != null) {
				text.setAlpha(0.6f);
			}
		}
		// The base call still runs, so the view's own enabled state changes along with the alpha.
		super.setEnabled(enabled);
	}
	
}

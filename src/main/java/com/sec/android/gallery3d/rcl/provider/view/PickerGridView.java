/*
 * GridView subclass offering all four standard view constructors, so it can be built in code or
 * inflated from XML with or without default styles.
 */
package com.sec.android.gallery3d.rcl.provider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PickerGridView extends GridView {

	public PickerGridView(Context context) {
		super(context);
	}

	public PickerGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PickerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PickerGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

    /**
     * Returns exactly the GridView's own offset; the override adds no behaviour.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }


}

package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @brief
 * 		Sticker
 *		<pre>
 *		DecorationGridView extends GridView
 * 			protected int computeVerticalScrollOffset() : compute vertical scroll offset
 *      <pre>
 * @see GridView
 */
public class DecorationGridView extends GridView {

	public DecorationGridView(Context context) {
		super(context);
	}

	public DecorationGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DecorationGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only delegates to GridView. The override makes this protected hook reachable from classes in
	 * this package.
	 */
	@Override
	protected int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
}

/*
 * A GridView subclass built from XML attributes that widens computeVerticalScrollOffset, protected
 * in View, to a public final method, so code outside the view can read how far the grid has
 * scrolled.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.decoration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DecorationGridView extends GridView {
    public DecorationGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }
}

/*
 * Color bar variant that pins the tab indicator to the bottom of its RelativeLayout parent, with a
 * resource margin, instead of the top placement used by the base class.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.sec.android.mimage.photoretouching.R;

public class LassoColorBar extends ColorBar {

    public LassoColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void updateIndicatorMargin() {
         // position tab indicator at bottom
        RelativeLayout.LayoutParams indicatorLayoutParams = (RelativeLayout.LayoutParams) tabIndicators.getLayoutParams();
        // The top margin is cleared because the top alignment rule it applied to is removed below.
        indicatorLayoutParams.topMargin = 0;
        indicatorLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        indicatorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicatorLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The gap below the indicator comes from a dimension resource, in pixels.
        indicatorLayoutParams.bottomMargin =
                getContext().getResources().getDimensionPixelSize(R.dimen.lasso_color_bar_dimen_0640);
    }
}

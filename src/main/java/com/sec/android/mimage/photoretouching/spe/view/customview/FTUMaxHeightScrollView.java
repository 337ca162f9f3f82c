package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view whose height is capped only on configurations with smallestScreenWidthDp of at least
 * 960.
 */
public class FTUMaxHeightScrollView extends ScrollView {
    public FTUMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int finalHeight = this.getMeasuredHeight();
        if (this.getResources().getConfiguration().smallestScreenWidthDp >= 960) {
            int softwareButtonsHeight = this.getResources().getDimensionPixelSize(2131166480);
            int rootSALoggingHeight = this.getResources().getDimensionPixelSize(2131166482);
            int buttonContainerHeight = this.getResources().getDimensionPixelSize(2131166481);
            // The cap is one dimension minus two others. Below the cap, the measured height is
            // kept as it is.
            int maxHeight = buttonContainerHeight - rootSALoggingHeight - softwareButtonsHeight;
            finalHeight = Math.min(this.getMeasuredHeight(), maxHeight);
        }

        this.setMeasuredDimension(this.getMeasuredWidth(), finalHeight);
    }
}

/*
 * Scroll view that, on configurations whose smallest screen width is 960dp or more, caps its
 * measured height at the button container height minus the root logging height and the software
 * button height; on other configurations it keeps the normal measured height.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;
import com.sec.android.mimage.photoretouching.R;

public class FTUMaxHeightScrollView extends ScrollView {
    public FTUMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int finalHeight = this.getMeasuredHeight();
        if (this.getResources().getConfiguration().smallestScreenWidthDp >= 960) {
            int softwareButtonsHeight = this.getResources().getDimensionPixelSize(R.dimen.software_buttons_height_0510);
            int rootSALoggingHeight = this.getResources().getDimensionPixelSize(R.dimen.root_salogging_height_0512);
            int buttonContainerHeight = this.getResources().getDimensionPixelSize(R.dimen.button_container_height_0511);
            // Example: container 800, logging 100, buttons 60 gives a cap of 640, so a measured
            // height of 900 becomes 640 and 500 stays 500.
            int maxHeight = buttonContainerHeight - rootSALoggingHeight - softwareButtonsHeight;
            finalHeight = Math.min(this.getMeasuredHeight(), maxHeight);
        }

        this.setMeasuredDimension(this.getMeasuredWidth(), finalHeight);
    }
}

/*
 * Adds nothing to RelativeLayout and provides only the constructor that layout inflation uses.
 */
package com.sec.android.mimage.photoretouching.agif.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CollageTimelinePanel extends RelativeLayout {

    public CollageTimelinePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

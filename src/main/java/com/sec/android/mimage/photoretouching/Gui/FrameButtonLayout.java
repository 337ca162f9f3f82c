package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Adds nothing to LinearLayout. With only this constructor it can be built in code but not
 * inflated from XML.
 */
public class FrameButtonLayout extends LinearLayout {
    public FrameButtonLayout(Context context) {
        super(context);
    } 
}

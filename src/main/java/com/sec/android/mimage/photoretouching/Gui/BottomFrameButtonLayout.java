/*
 * A plain LinearLayout subclass with only a context constructor and no added behaviour.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.content.Context;
import android.widget.LinearLayout;

public class BottomFrameButtonLayout extends LinearLayout{

    public BottomFrameButtonLayout(Context context) {
        super(context);
    }
}

/*
 * RelativeLayout subclass inflated from XML that gives callers a click-state getter and setter.
 * Its constructor only forwards the context and attributes.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AIGenerateButton extends RelativeLayout {
    public AIGenerateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getClickState() {
        return false;
    }

    public void setClickState(boolean clicked) {

    }
}

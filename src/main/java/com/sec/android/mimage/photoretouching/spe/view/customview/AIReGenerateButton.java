/*
 * RelativeLayout subclass used as a regenerate button and built from XML attributes. It offers
 * size getters, a setter for an OnButtonClickListener, a parent-width setter and a text setter,
 * and it overrides setVisibility.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import regenerate.OnButtonClickListener;

public class AIReGenerateButton extends RelativeLayout {
    public AIReGenerateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLayoutHeight() {
        return 0;
    }
    public int getLayoutWidth() {
        return 0;
    }

    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {

    }
    public void setParentLayoutWidth(int width) {

    }

    public void setReGenerateText(String text) {

    }

    @Override
    public void setVisibility(int visibility) {
    }
}

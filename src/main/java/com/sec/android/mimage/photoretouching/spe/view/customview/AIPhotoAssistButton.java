/*
 * RelativeLayout subclass with only the XML-inflation constructor, which passes the context and
 * attributes to RelativeLayout unchanged.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AIPhotoAssistButton extends RelativeLayout {
    public AIPhotoAssistButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A RelativeLayout that broadcasts its visibility each time setVisibility is called.
 */
package com.sec.android.mimage.photoretouching.spe.view.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TextEditorLayout extends RelativeLayout {

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Sent on every call, even when the visibility did not change; the visible extra is true
        // only for VISIBLE, so INVISIBLE and GONE both send false.
        Intent intent = new Intent();
        intent.putExtra("visible", visibility == View.VISIBLE);
        intent.setAction("intent_filter_text_visible");
        getContext().sendBroadcast(intent);
    }

    public TextEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

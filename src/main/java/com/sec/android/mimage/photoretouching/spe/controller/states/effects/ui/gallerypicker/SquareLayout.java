/*
 * Relative layout that measures with the width spec in both directions, so its height follows the
 * same constraint as its width and the cell comes out square.
 */
package com.sec.android.mimage.photoretouching.spe.controller.states.effects.ui.gallerypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

package com.sec.android.mimage.photoretouching.Decoration;

import android.content.Context;
import android.util.AttributeSet;

import com.sec.android.mimage.photoretouching.lpe.attach.MaterialTabHost;

/**
 * The tab row of the decoration sheets: the attach sheet's tab host.
 */
public class DecorationTabHost extends MaterialTabHost {
    public DecorationTabHost(Context context) {
        super(context);
    }

    public DecorationTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

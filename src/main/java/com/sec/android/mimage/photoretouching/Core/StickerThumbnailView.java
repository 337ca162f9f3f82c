/*
 * An ImageView whose three constructors each pass their arguments to the matching ImageView
 * constructor and then record the given context and the view itself in fields; all drawing, sizing
 * and image handling come from ImageView unchanged.
 */
package com.sec.android.mimage.photoretouching.Core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StickerThumbnailView extends ImageView {
    private Context mContext;
    private StickerThumbnailView mLauncherThView;

    public StickerThumbnailView(Context context) {
        super(context);
        mContext = context;
        mLauncherThView = this;
    }

    public StickerThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLauncherThView = this;
    }

    public StickerThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mLauncherThView = this;
    }

}

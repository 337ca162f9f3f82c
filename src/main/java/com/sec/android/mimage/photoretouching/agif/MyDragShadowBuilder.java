/*
 * Builds a drag shadow from a given bitmap, drawn at the bitmap's own size with the touch point at
 * its center; a null bitmap leaves the shadow empty and zero-sized.
 */
package com.sec.android.mimage.photoretouching.agif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class MyDragShadowBuilder extends View.DragShadowBuilder {
    private static final String TAG = "PEDIT_" + MyDragShadowBuilder.class.getSimpleName();
    private BitmapDrawable mShadowBitmapDrawable;                  // bitmap drawable
    private int bmpWidth, bmpHeight;    // size of the shadow bitmap
    private Context mContext;                     // context of view
    public MyDragShadowBuilder(View v, Context context, Bitmap bitmap) {
        super(v);
        mContext = context;
        if(bitmap != null) {
            mShadowBitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
            bmpWidth = bitmap.getWidth();
            bmpHeight = bitmap.getHeight();
        }
    }

    /**
     * Converts density-independent units to pixels, rounding half up: at density 2.0, 10.3 dp
     * gives 20.6 + 0.5, truncated to 21.
     */
    private int dpToPx(float dps) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        int pixels = (int) (dps * scale + 0.5f);
        return pixels;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        // set the bitmap bounds, then set return values
        if(mShadowBitmapDrawable != null)
            mShadowBitmapDrawable.setBounds(0, 0, bmpWidth, bmpHeight);
        size.set(bmpWidth, bmpHeight);
        // Integer division puts the touch point at the center, rounding down: a 101 by 50 shadow
        // gives (50, 25).
        touch.set(bmpWidth/2, bmpHeight/2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        if(mShadowBitmapDrawable != null)
            mShadowBitmapDrawable.draw(canvas);
    }
}

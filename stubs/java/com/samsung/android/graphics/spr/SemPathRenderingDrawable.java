// Stand-in for the vendor framework drawable com.samsung.android.graphics.spr.SemPathRenderingDrawable (vector art drawn to a bitmap); stock resources never produce one.
package com.samsung.android.graphics.spr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;

public class SemPathRenderingDrawable extends ColorDrawable {
    public Bitmap getBitmap() {
        int w = Math.max(1, getIntrinsicWidth());
        int h = Math.max(1, getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        setBounds(0, 0, w, h);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}

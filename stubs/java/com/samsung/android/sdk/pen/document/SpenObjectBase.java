// Stand-in for the vendor S Pen SDK base of the objects on a page.
package com.samsung.android.sdk.pen.document;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class SpenObjectBase {
    public static final int TYPE_STROKE = 1;

    public abstract int getType();

    /** Draws the object on a canvas in page coordinates. */
    public abstract void draw(Canvas canvas);

    /** The page area the object covers when drawn. */
    public abstract RectF getDrawnRect();
}

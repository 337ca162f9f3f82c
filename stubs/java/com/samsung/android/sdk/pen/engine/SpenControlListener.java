// Stand-in for the vendor S Pen SDK listener of the selection control around drawn objects (the stand-in draws no such control).
package com.samsung.android.sdk.pen.engine;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.samsung.android.sdk.pen.document.SpenObjectBase;

import java.util.ArrayList;

public interface SpenControlListener {
    boolean onCreated(ArrayList<SpenObjectBase> objects, ArrayList<Rect> rects, ArrayList<SpenContextMenuItemInfo> menu, ArrayList<Integer> styles, int pressType, PointF point);

    boolean onMenuSelected(ArrayList<SpenObjectBase> objects, int itemId);

    void onObjectChanged(ArrayList<SpenObjectBase> objects);

    void onRectChanged(RectF rect, SpenObjectBase object);

    void onRotationChanged(float angle, SpenObjectBase object);

    boolean onClosed(ArrayList<SpenObjectBase> objects);
}

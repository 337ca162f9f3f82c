// Stand-in for the older vendor S Pen SDK listener of pen hovering and its side button.
package com.samsung.spensdk.applistener;

import android.view.MotionEvent;
import android.view.View;

public interface SPenHoverListener {
    boolean onHover(View view, MotionEvent event);

    void onHoverButtonDown(View view, MotionEvent event);

    void onHoverButtonUp(View view, MotionEvent event);
}

// Stand-in for the vendor S Pen SDK listener SpenTouchListener of the drawing view.
package com.samsung.android.sdk.pen.engine;

public interface SpenTouchListener {
    boolean onTouch(android.view.View view, android.view.MotionEvent event);
}

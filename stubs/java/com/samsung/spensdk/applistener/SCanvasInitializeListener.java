// Stand-in for the older vendor S Pen SDK listener told once the canvas view is laid out.
package com.samsung.spensdk.applistener;

public interface SCanvasInitializeListener {
    void onInitialized();
}

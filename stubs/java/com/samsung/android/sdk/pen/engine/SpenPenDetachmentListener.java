// Stand-in for the vendor S Pen SDK listener SpenPenDetachmentListener of the drawing view.
package com.samsung.android.sdk.pen.engine;

public interface SpenPenDetachmentListener {
    void onDetached(boolean detached);
}

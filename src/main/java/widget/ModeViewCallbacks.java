package widget;

import android.view.View;

/** What a seek-bar list asks its subclass: to bind an item view and whether items snap to the centre. */
public interface ModeViewCallbacks {
    void bindItemView(int position, View view);

    boolean isSnapEnabled();
}

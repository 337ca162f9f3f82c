package com.sec.android.gallery3d.rcl.provider.libinterface;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Drag-to-select events of the picker grid, without depending on a platform library.
 */
public interface MultiSelectedListenerCallback {
    void onMultiSelected(AdapterView<?> parent, View view, int position, long id, boolean isLeft, boolean set, boolean isUp);

    void OnMultiSelectStart(int startX, int startY);

    void OnMultiSelectStop(int endX, int endY);

    void setMultiSelectedListener(GridView gridView, MultiSelectedListenerCallback multiSelectedListener);
}

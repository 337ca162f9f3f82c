// Stand-in for the older vendor S Pen SDK listener of undo/redo availability.
package com.samsung.spensdk.applistener;

public interface HistoryUpdateListener {
    void onHistoryChanged(boolean undoable, boolean redoable);
}

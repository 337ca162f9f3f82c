// Stand-in for the vendor framework's window manager (com.samsung.android.view.SemWindowManager): keeps the fold-state listeners; a device without a hinge never calls them.
package com.samsung.android.view;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public final class SemWindowManager {
    private static final SemWindowManager INSTANCE = new SemWindowManager();
    private final List<FoldStateListener> listeners = new ArrayList<>();

    public interface FoldStateListener {
        void onFoldStateChanged(boolean folded);

        default void onTableModeChanged(boolean tableMode) {
        }
    }

    public static SemWindowManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerFoldStateListener(FoldStateListener listener, Handler handler) {
        listeners.add(listener);
    }

    public synchronized void unregisterFoldStateListener(FoldStateListener listener) {
        listeners.remove(listener);
    }
}

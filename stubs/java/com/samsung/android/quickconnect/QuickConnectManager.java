// Stand-in for the vendor quick-connect service (sharing to nearby devices from the screen edge): stock Android has no such system service, so getSystemService("quickconnect") gives none and no item is ever selected.
package com.samsung.android.quickconnect;

import java.util.ArrayList;
import java.util.List;

public class QuickConnectManager {
    public interface QuickConnectListener {
        void onItemSelected();
    }

    private final List<QuickConnectListener> mListeners = new ArrayList<>();

    public void registerListener(QuickConnectListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(QuickConnectListener listener) {
        mListeners.remove(listener);
    }
}

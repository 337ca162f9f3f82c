// Stand-in for the Samsung cover SDK manager: keeps listeners; a device without a cover sends no state change.
package com.samsung.android.sdk.cover;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ScoverManager {
    private final List<StateListener> mListeners = new ArrayList<>();

    public ScoverManager(Context context) {
    }

    public void registerListener(StateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(StateListener listener) {
        mListeners.remove(listener);
    }

    public abstract static class StateListener {
        public abstract void onCoverStateChanged(ScoverState state);
    }
}

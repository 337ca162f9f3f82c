// Stand-in for the Samsung cover SDK state: whether the cover is open.
package com.samsung.android.sdk.cover;

public class ScoverState {
    private final boolean mOpen;

    public ScoverState(boolean open) {
        mOpen = open;
    }

    public boolean getSwitchState() {
        return mOpen;
    }
}

// Stand-in for the Bixby SDK's screen-state answer: the landing state the screen is in, or not applicable.
package com.samsung.android.sdk.bixby.data;

public class ScreenStateInfo {
    public static final ScreenStateInfo STATE_NOT_APPLICABLE = new ScreenStateInfo(null);

    private final String mStateId;

    public ScreenStateInfo(String stateId) {
        mStateId = stateId;
    }

    public String getStateId() {
        return mStateId;
    }
}

// Stand-in for the Bixby SDK's spoken-reply request: a state id and its screen parameters.
package com.samsung.android.sdk.bixby.data;

import java.util.ArrayList;
import java.util.List;

public class NlgRequestInfo {
    private final String mStateId;
    private final List<String[]> mScreenParams = new ArrayList<>();

    public NlgRequestInfo(String stateId) {
        mStateId = stateId;
    }

    public NlgRequestInfo addScreenParam(String name, String attribute, String value) {
        mScreenParams.add(new String[] { name, attribute, value });
        return this;
    }

    public String getStateId() {
        return mStateId;
    }
}

// Stand-in for the Bixby SDK's path-rule state: a state id, whether it is the rule's landing state, and its parameters.
package com.samsung.android.sdk.bixby.data;

import java.util.ArrayList;
import java.util.List;

public class State {
    private final String mStateId;
    private final boolean mLandingState;
    private final List<Parameter> mParameters;

    public State(String stateId, boolean landingState, List<Parameter> parameters) {
        mStateId = stateId;
        mLandingState = landingState;
        mParameters = parameters == null ? new ArrayList<>() : parameters;
    }

    public String getStateId() {
        return mStateId;
    }

    public boolean isLandingState() {
        return mLandingState;
    }

    public List<Parameter> getParameters() {
        return mParameters;
    }
}

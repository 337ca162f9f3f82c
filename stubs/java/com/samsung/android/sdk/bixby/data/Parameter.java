// Stand-in for the Bixby SDK's state parameter: a named slot value.
package com.samsung.android.sdk.bixby.data;

public class Parameter {
    private final String mName;
    private final String mType;
    private final String mSlotValue;

    public Parameter(String name, String type, String slotValue) {
        mName = name;
        mType = type;
        mSlotValue = slotValue;
    }

    public String getParameterName() {
        return mName;
    }

    public String getParameterType() {
        return mType;
    }

    public String getSlotValue() {
        return mSlotValue;
    }
}

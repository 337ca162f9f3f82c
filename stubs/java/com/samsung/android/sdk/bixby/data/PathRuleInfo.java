// Stand-in for the Bixby SDK's running path-rule info.
package com.samsung.android.sdk.bixby.data;

public class PathRuleInfo {
    private final String mPathRuleId;

    public PathRuleInfo(String pathRuleId) {
        mPathRuleId = pathRuleId;
    }

    public String getPathRuleId() {
        return mPathRuleId;
    }
}

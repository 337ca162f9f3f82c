// Stand-in for the Samsung CSC (carrier customisation) feature table: no carrier features are set, so each read gives its default.
package com.sec.android.app;

public class CscFeature {
    private static final CscFeature sInstance = new CscFeature();

    public static CscFeature getInstance() {
        return sInstance;
    }

    public boolean getEnableStatus(String tag) {
        return getEnableStatus(tag, false);
    }

    public boolean getEnableStatus(String tag, boolean defaultValue) {
        return defaultValue;
    }
}

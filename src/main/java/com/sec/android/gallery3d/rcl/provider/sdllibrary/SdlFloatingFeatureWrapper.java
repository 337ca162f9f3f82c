package com.sec.android.gallery3d.rcl.provider.sdllibrary;

import com.sec.android.gallery3d.rcl.provider.libinterface.FloatingFeatureInterface;

/**
 * Without the SEM feature table no floating feature is set, so each read gives its default.
 */
public class SdlFloatingFeatureWrapper implements FloatingFeatureInterface {
    @Override
    public boolean getEnableStatus(String feature, boolean key) {
        return key;
    }
}

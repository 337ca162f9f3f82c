// Stand-in for the SCS SDK feature check (the vendor AI service SDK can't be had): features the stand-ins in stubs/ serve are available (0), others are not.
package com.samsung.android.sdk.scs.base.feature;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Feature {
    public static final int AVAILABLE = 0;
    public static final int NOT_SUPPORTED = 1;

    private static final List<String> SERVED = Arrays.asList("FEATURE_IMAGE_GET_BOUNDARIES", "FEATURE_IMAGE_PORTRAIT", "FEATURE_IMAGE_PET_PORTRAIT");

    private Feature() {
    }

    public static int checkFeature(Context context, String feature) {
        return SERVED.contains(feature) ? AVAILABLE : NOT_SUPPORTED;
    }
}

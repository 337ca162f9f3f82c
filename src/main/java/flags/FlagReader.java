package flags;

import android.content.Context;

import feature.FeatureFlags;

/** Which selection kinds the lasso screen offers: the shape list and the free mask (both follow the feature switch). */
public final class FlagReader {
    private FlagReader() {
    }

    public static boolean isShapeEnabled(Context context) {
        return FeatureFlags.enabled;
    }

    public static boolean isMaskEnabled(Context context) {
        return FeatureFlags.enabled;
    }
}

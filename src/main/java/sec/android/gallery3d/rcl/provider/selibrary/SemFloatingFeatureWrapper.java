package sec.android.gallery3d.rcl.provider.selibrary;

import com.samsung.android.feature.SemFloatingFeature;
import com.sec.android.gallery3d.rcl.provider.libinterface.FloatingFeatureInterface;

/**
 * Reads a floating feature from the SEM feature table, with the given default.
 */
public class SemFloatingFeatureWrapper implements FloatingFeatureInterface {
    @Override
    public boolean getEnableStatus(String feature, boolean key) {
        return SemFloatingFeature.getInstance().getBoolean(feature, key);
    }
}

/*
 * Looks up a system property by key by delegating directly to SemSystemProperties.get and
 * returning its result.
 */
package sec.android.gallery3d.rcl.provider.selibrary;

import android.os.SemSystemProperties;

import com.sec.android.gallery3d.rcl.provider.libinterface.SystemPropertiesInterface;

public class SemSystemPropertiesWrapper implements SystemPropertiesInterface {
    @Override
    public String get(String key) {
        return SemSystemProperties.get(key);
    }
}

/*
 * Records the installed version name in a shared static field, falling back to "1" when the
 * package lookup fails, then starts the analytics logger.
 */
package logging;

import android.app.Application;
import android.content.pm.PackageManager;

import analytics.AnalyticsLogger;

/** Sets up the usage log for the application. */
public final class SaLogUtil {
    /**
     * Holds "1" until register runs.
     */
    public static String appVersion = "1";

    private SaLogUtil() {
    }

    public static void register(Application application) {
        try {
            appVersion = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            appVersion = "1";
        }
        AnalyticsLogger.init(application);
    }
}

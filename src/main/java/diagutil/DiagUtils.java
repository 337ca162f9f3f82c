package diagutil;

import android.content.Context;
import android.content.pm.PackageManager;

/** Which diagnostics agent the device has: 1 for the consent-based agent, 0 for the older one. */
public final class DiagUtils {
    public static final String TAG = "DiagMonitor";

    private DiagUtils() {
    }

    public static int getMode(Context context) {
        try {
            long version = context.getPackageManager().getPackageInfo("com.sec.android.diagmonagent", 0).getLongVersionCode();
            return version >= 600000000L ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

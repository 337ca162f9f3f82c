package diaglog;

import android.content.Context;
import android.util.Log;

/** Log of the diagnostics setup, tagged with the service it runs for. */
public final class DiagLog {
    private static String tag = "DiagLog";

    private DiagLog() {
    }

    public static void init(Context context, String serviceId) {
        tag = "DiagLog[" + serviceId + "]";
    }

    public static void d(String message) {
        Log.d(tag, message);
    }

    public static void w(String message) {
        Log.w(tag, message);
    }

    public static void e(String message) {
        Log.e(tag, message);
    }
}

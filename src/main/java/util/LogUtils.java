package util;

import android.util.Log;

/** Debug logging with a value appended. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void logValue(StringBuilder message, int value, String tag) {
        Log.d(tag, message.append(value).toString());
    }
}

package androidx.concurrent.futures;

import android.util.Log;

/** Outlined log helper of the app: an error message followed by the exception, under a tag. */
public final class a_2 {
    private a_2() {
    }

    public static void logError(String message, Throwable e, String tag) {
        Log.e(tag, message + e);
    }
}

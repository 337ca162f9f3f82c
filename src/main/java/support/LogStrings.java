package support;

import android.util.Log;

/** Builds the start-up log lines. */
public final class LogStrings {
    private LogStrings() {
    }

    /** Logs sb + value under tag and returns a new builder that starts with next. */
    public static StringBuilder logAndContinue(StringBuilder sb, int value, String tag, String next) {
        Log.i(tag, sb.append(value).toString());
        return new StringBuilder(next);
    }
}

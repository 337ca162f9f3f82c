package util;

import android.util.Log;

/**
 * Timing log of the matting engines: how long a step took.
 */
public final class AnimationListener {
    private AnimationListener() {
    }

    public static void logTiming(String tag, long start, long end, String step) {
        Log.i(tag, step + ": " + (end - start) + " ms");
    }
}

/*
 * Thin wrappers over android.util.Log for the verbose, error, debug, info and warn levels. Each
 * sends the text, prefixed with the calling thread's id, under the given tag, or under a fixed
 * default tag when the tag is null. The compile-time constant LOG_ON gates every call.
 */
package com.arcsoft.beautyface;

import android.util.Log;

public class ArcLog {
    public static final boolean LOG_ON = true;
    public static final String TAG_PICTURESBEST = "PicPortrait";
    public static final String TAG_COMMA = ", ";
    public static final String TAG_THREAD = "thread: ";

    public static void v(String key, String text) {
        if (LOG_ON) {
            // The message reads, for example, "thread: 12, saved" for thread id 12 and text
            // "saved".
            Log.v(key == null ? TAG_PICTURESBEST : key, TAG_THREAD + Thread.currentThread().getId()
                    + TAG_COMMA + text);
        }
    }

    public static void e(String key, String text) {
        if (LOG_ON) {
            Log.e(key == null ? TAG_PICTURESBEST : key, TAG_THREAD + Thread.currentThread().getId()
                    + TAG_COMMA + text);
        }
    }

    public static void d(String key, String text) {
        if (LOG_ON) {
            Log.d(key == null ? TAG_PICTURESBEST : key, TAG_THREAD + Thread.currentThread().getId()
                    + TAG_COMMA + text);
        }
    }

    public static void i(String key, String text) {
        if (LOG_ON) {
            Log.i(key == null ? TAG_PICTURESBEST : key, TAG_THREAD + Thread.currentThread().getId()
                    + TAG_COMMA + text);
        }
    }

    public static void w(String key, String text) {
        if (LOG_ON) {
            Log.w(key == null ? TAG_PICTURESBEST : key, TAG_THREAD + Thread.currentThread().getId()
                    + TAG_COMMA + text);
        }
    }

}

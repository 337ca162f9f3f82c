// Stand-in for the vendor framework class com.samsung.android.util.SemLog: writes to android.util.Log.
package com.samsung.android.util;

import android.util.Log;

public class SemLog {
    public static int d(String tag, String msg) { return Log.d(tag, msg); }
    public static int i(String tag, String msg) { return Log.i(tag, msg); }
    public static int w(String tag, String msg) { return Log.w(tag, msg); }
    public static int e(String tag, String msg) { return Log.e(tag, msg); }
}

package com.bumptech.glide;

import android.util.Log;

/** Outlined helper of the app: logs an exception under the simple name of the class it happened in. */
public final class d_2 {
    private d_2() {
    }

    public static void f(Throwable e, Class<?> where) {
        Log.e(where.getSimpleName(), String.valueOf(e));
    }
}

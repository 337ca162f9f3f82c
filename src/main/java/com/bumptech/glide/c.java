package com.bumptech.glide;

import android.content.Context;

import util.FeatureUtils;

/** Outlined helper of the app: whether the device is online (the notice and the cloud tools need it). */
public final class c {
    private c() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return FeatureUtils.isNetworkAvailable(context);
    }
}

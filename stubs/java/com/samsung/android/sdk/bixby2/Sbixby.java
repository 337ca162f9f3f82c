// Stand-in for the Bixby 2 voice SDK entry point: stock Android has no Bixby service, so initializing only keeps the context.
package com.samsung.android.sdk.bixby2;

import android.content.Context;

public final class Sbixby {
    private static Context sContext;

    private Sbixby() {
    }

    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}

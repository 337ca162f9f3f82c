// Stand-in for the vendor analytics SDK's log sender holder (shrunk name c): b is the context the logs are sent from.
package com.samsung.context.sdk.samsunganalytics.internal.sender;

import android.content.Context;

public final class c {
    public static Context b;

    private c() {
    }
}

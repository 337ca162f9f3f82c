// Stand-in for the Samsung SDK's exception thrown when a device lacks an SDK feature.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}

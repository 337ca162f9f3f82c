// Stand-in for the Samsung SDK's exception thrown when a device lacks an SDK feature.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;
    public static final int LIBRARY_NOT_INSTALLED = 2;
    public static final int LIBRARY_UPDATE_IS_REQUIRED = 3;
    public static final int LIBRARY_UPDATE_IS_RECOMMENDED = 4;

    private final int mType;

    public SsdkUnsupportedException(String message) {
        this(message, DEVICE_NOT_SUPPORTED);
    }

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    /** Why the SDK is unavailable: one of the constants above. */
    public int getType() {
        return mType;
    }
}

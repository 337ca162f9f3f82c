// Stand-in for the SCS SDK failure (the vendor AI service SDK can't be had): a failure with the service's result code.
package com.samsung.android.sdk.scs.base;

public class ResultException extends Exception {
    private final int mResultCode;

    public ResultException(int resultCode, String message) {
        super(message);
        mResultCode = resultCode;
    }

    public int getResultCode() {
        return mResultCode;
    }
}

// Stand-in for the device-provided app-functions platform library (com.android.extensions.appfunctions): the error a function call reports to its caller.
package com.android.extensions.appfunctions;

import android.os.Bundle;

public class AppFunctionException extends Exception {
    private final int errorCode;
    private final String errorMessage;
    private final Bundle extras;

    public AppFunctionException(int errorCode, String errorMessage, Bundle extras) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.extras = extras == null ? Bundle.EMPTY : extras;
    }

    public int getErrorCode() { return errorCode; }

    public String getErrorMessage() { return errorMessage; }

    public Bundle getExtras() { return extras; }
}

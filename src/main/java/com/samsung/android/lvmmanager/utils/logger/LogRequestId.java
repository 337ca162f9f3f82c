/*
 * Simplest log item: it stores one String request identifier as given and prints it after a fixed
 * label; a value that is not a String fails the cast, which setParams catches and logs.
 */
package com.samsung.android.lvmmanager.utils.logger;

import androidx.annotation.NonNull;

public class LogRequestId extends LogItemTemplate {
    private static final String TAG = "LogRequestId";

    private static final int PARAMS_CNT = 1;

    private String reqId;

    @Override
    public int getParamCount() {
        return PARAMS_CNT;
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        reqId = (String) params[0];
    }

    @Override
    public Object[] getParams() {
        return new Object[]{reqId};
    }

    @Override
    public String getFormat() {
        return "Server Request ID: %s";
    }
}

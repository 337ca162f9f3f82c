/*
 * One-value log item: a server execution duration in milliseconds, passed as a boxed Long, is
 * formatted with US digit grouping when set, e.g. 12345 becomes "12,345", and printed after a
 * fixed label.
 */
package com.samsung.android.lvmmanager.utils.logger;

import androidx.annotation.NonNull;

public class LogServerExecutionDuration extends LogItemTemplate {
    private static final String TAG = "LogServerExecutionDuration";

    private static final int PARAMS_CNT = 1;

    private String duration;

    @Override
    public int getParamCount() {
        return PARAMS_CNT;
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        duration = numberFormat.format(((long) params[0]));
    }

    @Override
    public Object[] getParams() {
        return new Object[]{duration};
    }

    @Override
    public String getFormat() {
        return "Server Execution Duration: %s ms";
    }
}

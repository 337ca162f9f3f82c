/*
 * One-value log item that records when a task was canceled: the epoch-millisecond value is turned
 * into a timestamp string when set, and printed after a fixed label.
 */
package com.samsung.android.lvmmanager.utils.logger;

import androidx.annotation.NonNull;

import java.util.Date;

public class LogCanceledTime extends LogItemTemplate {
    private static final String TAG = "LogCanceledTime";

    private static final int PARAMS_CNT = 1;

    private String cancelAt;

    @Override
    public int getParamCount() {
        return PARAMS_CNT;
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        // params[0] must be a boxed Long; an Integer fails the cast, and setParams catches and
        // logs that exception.
        cancelAt = dateFormat.format(new Date((long) params[0]));
    }

    @Override
    public Object[] getParams() {
        return new Object[]{cancelAt};
    }

    @Override
    public String getFormat() {
        return "Task Canceled at: %s";
    }
}

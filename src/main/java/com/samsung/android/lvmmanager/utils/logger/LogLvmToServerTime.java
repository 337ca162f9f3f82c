/*
 * Log item for the hand-off from the manager to the server. params[0] is an epoch-millisecond
 * timestamp, kept raw for getToServerTimeRaw and also stored as a date string; params[1] is a
 * preprocessing duration in milliseconds, shown with US digit grouping.
 */
package com.samsung.android.lvmmanager.utils.logger;

import androidx.annotation.NonNull;

import java.util.Date;

public class LogLvmToServerTime extends LogItemTemplate {
    private static final String TAG = "LogLvmToServerTime";

    private static final int PARAMS_CNT = 2;

    private long toServerTimeRaw;
    private String toServerTime;
    private String preProcessingDuration;

    @Override
    public int getParamCount() {
        return PARAMS_CNT;
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        // Both values must be boxed Longs for these casts to succeed.
        toServerTimeRaw = (long) params[0];
        toServerTime = dateFormat.format(new Date((long) params[0]));
        preProcessingDuration = numberFormat.format(((long) params[1]));
    }

    public long getToServerTimeRaw(){
        return toServerTimeRaw;
    }

    @Override
    public Object[] getParams() {
        return new Object[]{toServerTime, preProcessingDuration};
    }

    @Override
    public String getFormat() {
        return "Lvm Manager to Server Time: %s Duration: %s ms";
    }
}

/*
 * Two-value log item for the return from the manager to the app. params[0] is an epoch-millisecond
 * timestamp rendered as a date string, and params[1] is a millisecond duration rendered with US
 * digit grouping; both must be boxed Longs.
 */
package com.samsung.android.lvmmanager.utils.logger;

import androidx.annotation.NonNull;

import java.util.Date;

public class LogPostProcDuration extends LogItemTemplate {
    private static final String TAG = "LogPostProcDuration";

    private static final int PARAMS_CNT = 2;

    private String toAppTime;
    private String duration;

    @Override
    public int getParamCount() {
        return PARAMS_CNT;
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        toAppTime = dateFormat.format(new Date((long) params[0]));
        duration = numberFormat.format(((long) params[1]));
    }

    @Override
    public Object[] getParams() {
        return new Object[]{toAppTime, duration};
    }

    @Override
    public String getFormat() {
        return "Lvm Manager to App Time: %s Duration: %s ms";
    }
}

package com.samsung.android.lvmmanager.utils.logger;

import androidx.annotation.NonNull;

public class LogNetworkLatency extends LogItemTemplate {
    private static final String TAG = "LogNetworkLatency";

    private static final int PARAMS_CNT = 3;

    private String networkLatency;
    private String upload;
    private String download;

    @Override
    public int getParamCount() {
        return PARAMS_CNT;
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        // All three must be boxed Long values in ms, printed with US grouping, in the order total,
        // upload, download.
        networkLatency = numberFormat.format(((long) params[0]));
        upload         = numberFormat.format(((long) params[1]));
        download       = numberFormat.format(((long) params[2]));
    }

    @Override
    public Object[] getParams() {
        return new Object[]{networkLatency, upload, download};
    }

    @Override
    public String getFormat() {
        return "Network Latency: %s ms" + ", Upload : %s ms" + ", Download : %s ms";
    }
}

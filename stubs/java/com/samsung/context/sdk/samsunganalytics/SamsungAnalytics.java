// Stand-in for the vendor analytics SDK com.samsung.context.sdk.samsunganalytics: there is no analytics server, so logs are kept in memory on this device.
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SamsungAnalytics {
    private static SamsungAnalytics sInstance;
    private final Configuration mConfiguration;
    private final List<Map<String, String>> mLogs = new ArrayList<>();

    private SamsungAnalytics(Configuration configuration) {
        mConfiguration = configuration;
    }

    public static synchronized SamsungAnalytics setConfiguration(Application app, Configuration configuration) {
        sInstance = new SamsungAnalytics(configuration);
        return sInstance;
    }

    public static synchronized SamsungAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new SamsungAnalytics(new Configuration());
        }
        return sInstance;
    }

    public int sendLog(Map<String, String> log) {
        synchronized (mLogs) {
            mLogs.add(log);
            return mLogs.size();
        }
    }

    public List<Map<String, String>> getLogs() {
        synchronized (mLogs) {
            return new ArrayList<>(mLogs);
        }
    }
}

package analytics;

import android.app.Application;

import tracker.TrackerCore;
import tracking.TrackerConfig;

/** The usage tracker's front: one instance per process; as a task it completes the tracker's setup. */
public final class Analytics implements Runnable {
    private static Analytics instance;
    public final TrackerCore core;

    public Analytics(TrackerCore core) {
        this.core = core;
    }

    public static synchronized void init(Application application, TrackerConfig config) {
        if (instance == null) {
            instance = new Analytics(new TrackerCore(application, config));
            AnalyticsLogger.init(application);
        }
    }

    public static synchronized Analytics getInstance() {
        return instance;
    }

    @Override
    public void run() {
        if (core != null) {
            core.setUp();
        }
    }
}

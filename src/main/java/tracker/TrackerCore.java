package tracker;

import android.app.Application;
import android.util.Log;

import tracking.TrackerConfig;

/** The usage tracker of the application: its configuration and whether it has been set up. */
public final class TrackerCore {
    public final Application application;
    public final TrackerConfig config;
    public boolean ready;

    public TrackerCore(Application application, TrackerConfig config) {
        this.application = application;
        this.config = config;
    }

    /** Completes the setup off the main thread. */
    public void setUp() {
        ready = config != null && config.trackingId != null;
        Log.d("TrackerCore", "set up " + (config != null ? config.trackingId + " " + config.version : "without config") + ", ready=" + ready);
    }
}

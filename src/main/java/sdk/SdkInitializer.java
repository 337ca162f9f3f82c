package sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

/** Sets up the analytics SDK with the app's tracking id, once per process. */
public final class SdkInitializer {
    public static final SdkInitializer INSTANCE = new SdkInitializer();
    private boolean initialized;

    private SdkInitializer() {
    }

    /** With force, the configuration is set again even when it was set before. */
    public synchronized void initialize(Context context, boolean force) {
        if (initialized && !force) {
            return;
        }
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) {
            Log.w(SdkConfig.TAG, "no application to configure the analytics for");
            return;
        }
        SamsungAnalytics.setConfiguration((Application) app,
                new Configuration().setTrackingId(SdkConfig.appId).enableAutoDeviceId());
        initialized = true;
    }
}

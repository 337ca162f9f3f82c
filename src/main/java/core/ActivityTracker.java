package core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Keeps the editor activity that is in front, so a notification can bring its task back. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static Activity currentActivity;
    private static ActivityTracker registered;
    private static Application registeredWith;

    private ActivityTracker() {
    }

    /** Tracks the activities of the application from now on; repeated calls register once per application. */
    public static synchronized void register(Application application) {
        if (registered == null || registeredWith != application) {
            registered = new ActivityTracker();
            registeredWith = application;
            application.registerActivityLifecycleCallbacks(registered);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}

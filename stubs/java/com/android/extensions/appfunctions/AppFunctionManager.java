// Stand-in for the device-provided app-functions platform library (com.android.extensions.appfunctions): keeps each function's enabled state set by its app (default, enabled, disabled).
package com.android.extensions.appfunctions;

import android.content.Context;
import android.os.OutcomeReceiver;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class AppFunctionManager {
    public static final int APP_FUNCTION_STATE_DEFAULT = 0;
    public static final int APP_FUNCTION_STATE_ENABLED = 1;
    public static final int APP_FUNCTION_STATE_DISABLED = 2;

    private static final Map<String, Integer> STATES = new ConcurrentHashMap<>();
    private final Context context;

    public AppFunctionManager(Context context) {
        this.context = context;
    }

    public void isAppFunctionEnabled(String functionIdentifier, String targetPackage, Executor executor,
            OutcomeReceiver<Boolean, Exception> callback) {
        Integer state = STATES.get(targetPackage + "/" + functionIdentifier);
        // Unset, default and unknown functions count as enabled; the platform uses the function's
        // enabled-by-default metadata and reports an error for an unknown function.
        boolean enabled = state == null || state != APP_FUNCTION_STATE_DISABLED;
        executor.execute(() -> callback.onResult(enabled));
    }

    public void setAppFunctionEnabled(String functionIdentifier, int newEnabledState, Executor executor,
            OutcomeReceiver<Void, Exception> callback) {
        STATES.put(context.getPackageName() + "/" + functionIdentifier, newEnabledState);
        executor.execute(() -> callback.onResult(null));
    }
}

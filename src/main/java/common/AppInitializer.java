package common;

import android.content.Context;

/** Prepares the app-wide state that screens opened outside the editor rely on. */
public final class AppInitializer {
    private static boolean initialized;

    private AppInitializer() {
    }

    public static synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        SettingsStore.getInstance(context);
        initialized = true;
    }
}

/*
 * Keeps one process-wide boolean flag in a private preferences file. It does this through a lazily
 * created singleton bound to the application context, so the activity passed in is not held.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/** The generative-AI first-run setting, kept in the app's preferences. */
public final class SettingsStore {
    private static final String PREFS = "genai_settings";
    private static final String KEY_ENABLED = "genai_enabled";
    private static SettingsStore instance;
    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        // Reads false until setEnabled has stored a value.
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        // apply writes to disk in the background, but isEnabled sees the new value at once.
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}

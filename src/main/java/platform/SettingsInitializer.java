package platform;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.sec.android.mimage.photoretouching.R;

/** Writes the defaults of the settings pages into the settings file once, so readers outside the screens see them. */
public final class SettingsInitializer {
    private SettingsInitializer() {
    }

    public static void init(Context context) {
        PreferenceManager.setDefaultValues(context, "photo_editor_settings", 0, R.xml.settings_photo_editor, false);
        PreferenceManager.setDefaultValues(context, "photo_editor_settings", 0, R.xml.settings_development, true);
    }
}

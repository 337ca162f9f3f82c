package callbacks;

import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.sec.android.mimage.photoretouching.AboutPhotoEditorActivity;
import com.sec.android.mimage.photoretouching.SettingsActivity;

import intelligence.SdkInitializer;

/**
 * Preference listeners of the settings pages: 9 a click on "About" opens the About screen; 8 a
 * change on the development page (the development switch turns the flag, and with it the
 * entries that depend on it, on or off).
 */
public class ClickAction implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    private final PreferenceFragmentCompat fragment;
    private final int kind;

    public ClickAction(PreferenceFragmentCompat fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (kind == 9) {
            fragment.startActivity(new Intent(fragment.requireContext(), AboutPhotoEditorActivity.class));
            return true;
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 8 && "development_settings".equals(preference.getKey())) {
            boolean on = (Boolean) newValue;
            SdkInitializer.instance.developmentEnabled = on;
            SettingsActivity.DevelopmentSettingsPrefFragment page = (SettingsActivity.DevelopmentSettingsPrefFragment) fragment;
            if (page.portraitBackgroundPreference != null) {
                page.portraitBackgroundPreference.setEnabled(on);
            }
            Preference dng = fragment.findPreference("support_dng_editor");
            if (dng != null) {
                dng.setEnabled(on);
            }
        }
        return true;
    }
}

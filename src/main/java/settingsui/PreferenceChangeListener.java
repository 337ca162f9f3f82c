package settingsui;

import android.content.Intent;

import androidx.preference.Preference;

import com.sec.android.mimage.photoretouching.AISettingsActivity;
import com.sec.android.mimage.photoretouching.SettingsActivity;

import aisettings.IntelligenceServiceHelper;
import analytics.AnalyticsLogger;
import analytics.EventFeature;
import analytics.LogScreen;
import util.AppUtils;

/**
 * Listener of the Photo Assist page. A click on an AI feature opens its page of the AI settings;
 * a click on the AI service opens the service's setup. The main switch turns the AI features on
 * (when the AI service is not on yet, its setup is asked for first and the switch waits for the
 * answer) or off.
 */
public class PreferenceChangeListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    private final SettingsActivity.PhotoAssistFragment fragment;

    public PreferenceChangeListener(SettingsActivity.PhotoAssistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String page;
        switch (preference.getKey()) {
            case "generative_edit":
                page = "GenerativeEditFragment";
                break;
            case "sketch_to_image":
                page = "SketchToImageFragment";
                break;
            case "portrait_studio":
                page = "PortraitStudioFragment";
                break;
            case "intelligence_service":
                IntelligenceServiceHelper.requestService(fragment.requireActivity());
                return true;
            default:
                return false;
        }
        fragment.startActivity(new Intent(fragment.requireContext(), AISettingsActivity.class).putExtra("dest_fragment", page));
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean on = (Boolean) newValue;
        if (on && !IntelligenceServiceHelper.isServiceEnabled(fragment.requireContext())) {
            IntelligenceServiceHelper.requestService(fragment.requireActivity());
            return false;
        }
        AppUtils.setIntelligenceEnabled(fragment.requireContext(), on);
        AnalyticsLogger.logEvent(LogScreen.SCREEN_SETTINGS_GENERATIVE_EDIT, EventFeature.FEATURE_SETTINGS_IN_GEN_SWITCH_STATUS, on ? 1L : 0L);
        preference.setTitle(on ? com.sec.android.mimage.photoretouching.R.string.intelligence_on : com.sec.android.mimage.photoretouching.R.string.intelligence_off);
        return true;
    }
}

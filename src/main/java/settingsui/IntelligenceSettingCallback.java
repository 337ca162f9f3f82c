package settingsui;

/** A settings page told when the AI service setting comes back from its setup. */
public interface IntelligenceSettingCallback {
    void onIntelligenceSettingChanged(boolean enabled);
}

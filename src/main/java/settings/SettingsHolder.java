package settings;

/** Settings of a selection screen's session (none are read yet). */
public class SettingsHolder {
}

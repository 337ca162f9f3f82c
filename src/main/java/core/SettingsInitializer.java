package core;

/** Addresses the settings and About screens open. */
public final class SettingsInitializer {
    /** The public site of the app's filing record, opened when no browser takes the deep link. */
    public static final String filingSiteUrl = "https://beian.miit.gov.cn/";

    private SettingsInitializer() {
    }
}

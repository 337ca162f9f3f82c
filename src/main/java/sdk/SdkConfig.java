package sdk;

/** Settings of the analytics SDK that the application sets up at its start. */
public final class SdkConfig {
    public static final String TAG = "PE_Sdk";
    /** The analytics tracking id of the app. */
    public static String appId = "photoeditor";

    /** Whether the AI feature state has been written (AppUtils.initFeatureState). */
    public static boolean isConfigured(android.content.Context context) {
        return context.getSharedPreferences("intelligence_settings", android.content.Context.MODE_PRIVATE).contains("intelligence_enabled");
    }

    private SdkConfig() {
    }
}

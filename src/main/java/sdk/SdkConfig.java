package sdk;

/** Settings of the analytics SDK that the application sets up at its start. */
public final class SdkConfig {
    public static final String TAG = "PE_Sdk";
    /** The analytics tracking id of the app. */
    public static String appId = "photoeditor";

    private SdkConfig() {
    }
}

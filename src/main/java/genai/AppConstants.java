package genai;

/** Identity of this app towards the AI services. */
public final class AppConstants {
    public static String appId = "com.sec.android.mimage.photoretouching";

    private AppConstants() {
    }
}

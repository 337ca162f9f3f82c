package util;

import android.app.Activity;
import android.content.Intent;

/** What the intent that started the editor asks for. */
public final class IntentUtils {
    private IntentUtils() {
    }

    /** The collage screen starts the editor with the service "collage_service". */
    public static boolean isFromCollage(Intent intent) {
        if (intent == null) {
            return false;
        }
        String service = intent.getStringExtra("service");
        return "collage_service".equals(service);
    }

    /** Shared-element transitions need the window content transitions feature. */
    public static boolean isTransitionSupported(Activity activity) {
        return activity.getWindow() != null && activity.getWindow().hasFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS);
    }
}

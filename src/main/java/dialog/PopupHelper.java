package dialog;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The activity that popups of the editor attach to, and whether popups are shown at all. */
public final class PopupHelper {
    private static WeakReference<Activity> host = new WeakReference<>(null);
    private static boolean enabled;

    private PopupHelper() {
    }

    public static void register(Activity activity) {
        host = new WeakReference<>(activity);
    }

    public static Activity getHost() {
        return host.get();
    }

    /** Tips popups are shown once, after the first start. */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}

package update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The app's store-update check: who listens for its events and what was last shown. The store
 * app is asked only where it is installed; without it no update is available.
 */
public final class UpdateManager {
    public static final String STORE_PACKAGE = "com.sec.android.app.samsungapps";
    public static final String prefsName = "update_prefs";
    /** Set while an update badge is shown on the editor's menu. */
    public static final String updateKey = "update_badge";
    public static Context context;
    private static final List<Consumer<Object>> statusObservers = new CopyOnWriteArrayList<>();
    private static final List<Consumer<Object>> progressObservers = new CopyOnWriteArrayList<>();
    private static final List<Consumer<Object>> resultObservers = new CopyOnWriteArrayList<>();
    private static final List<Consumer<Object>> errorObservers = new CopyOnWriteArrayList<>();
    private static final List<Consumer<Object>> availabilityObservers = new CopyOnWriteArrayList<>();
    private static final List<UpdateListener> checkListeners = new CopyOnWriteArrayList<>();
    private static boolean checking;

    private UpdateManager() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Updates come through the store; it must be installed and enabled. */
    public static boolean isAvailable() {
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().getApplicationInfo(STORE_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showResult(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void release(UpdateInfo info) {
        checking = false;
    }

    public static void finishCheck() {
        checking = false;
        for (UpdateListener l : checkListeners) {
            l.onUpdateStopped();
        }
    }

    public static boolean isChecking() {
        return checking;
    }

    private static Subscription add(List<Consumer<Object>> list, Consumer<Object> observer) {
        list.add(observer);
        return () -> list.remove(observer);
    }

    public static Subscription subscribeStatus(Consumer<Object> observer) {
        return add(statusObservers, observer);
    }

    public static Subscription subscribeProgress(Consumer<Object> observer) {
        return add(progressObservers, observer);
    }

    public static Subscription subscribeResult(Consumer<Object> observer) {
        return add(resultObservers, observer);
    }

    public static Subscription subscribeError(Consumer<Object> observer) {
        return add(errorObservers, observer);
    }

    public static Subscription subscribeAvailability(Consumer<Object> observer) {
        return add(availabilityObservers, observer);
    }

    public static Subscription subscribeCheck(UpdateListener listener) {
        checkListeners.add(listener);
        return () -> checkListeners.remove(listener);
    }

    /** Tells the observers that an update is (or is not) offered. */
    public static void publishAvailability(boolean available, UpdateInfo info) {
        for (Consumer<Object> o : availabilityObservers) {
            o.accept(available);
        }
        for (UpdateListener l : checkListeners) {
            if (available) {
                l.onUpdateAvailable(info);
            } else {
                l.onUpdateNotNecessary(info);
            }
        }
    }
}

package update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.function.Consumer;

/**
 * The app's update check: the store server it asks (the "update_server_url" setting) and the
 * callbacks that receive each kind of answer.
 */
public final class EventSubscriptions {
    public static final String PREFS = "photo_editor_settings";
    public static final String KEY_SERVER = "update_server_url";
    private static Context appContext;
    private static Consumer<ChangeEvent> onUpdateAvailable;
    private static Consumer<ChangeEvent> onUpdateNotNecessary;
    private static Consumer<ChangeEvent> onUpdateCheckFail;
    private static Consumer<ChangeEvent> onNoMatchingApplication;
    private static Consumer<ChangeEvent> onGetDownloadUrlSuccess;

    private static final java.util.List<Consumer<ChangeEvent>> foundSubscribers = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final java.util.List<Consumer<ChangeEvent>> answerSubscribers = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The latest answer given, which a new subscriber gets at once (a page that subscribes again on its return shows it again). */
    private static ChangeEvent latest;

    private EventSubscriptions() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        UpdateManager.init(appContext);
    }

    /** Starts a check of this app's installed version; its answer goes to the callbacks set next. */
    public static UpdateCheckTask startUpdateCheck(StateChangeListener listener) {
        String server = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SERVER, null);
        long version = 0;
        try {
            version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("EventSubscriptions", "no package info: " + e);
        }
        UpdateCheckTask task = new UpdateCheckTask(listener, server, appContext.getPackageName(), version);
        task.execute();
        return task;
    }

    public static void setOnUpdateAvailable(Consumer<ChangeEvent> callback) {
        onUpdateAvailable = callback;
    }

    public static void setOnUpdateNotNecessary(Consumer<ChangeEvent> callback) {
        onUpdateNotNecessary = callback;
    }

    public static void setOnUpdateCheckFail(Consumer<ChangeEvent> callback) {
        onUpdateCheckFail = callback;
    }

    public static void setOnNoMatchingApplication(Consumer<ChangeEvent> callback) {
        onNoMatchingApplication = callback;
    }

    public static void setOnGetDownloadUrlSuccess(Consumer<ChangeEvent> callback) {
        onGetDownloadUrlSuccess = callback;
    }

    /** Subscriptions of a page that is told the latest answer at once and every check's answers until it cancels them. */
    public static Subscription subscribeUpdateAvailable(UpdateFoundListener listener) {
        return subscribe(foundSubscribers, listener::onUpdateFound);
    }

    public static Subscription subscribeUpdateCheck(Consumer<ChangeEvent> observer) {
        return subscribe(answerSubscribers, observer);
    }

    public static Subscription subscribeUpdateState(Consumer<ChangeEvent> observer) {
        return subscribe(answerSubscribers, observer);
    }

    public static Subscription subscribeUpdateError(Consumer<ChangeEvent> observer) {
        return subscribe(answerSubscribers, observer);
    }

    public static Subscription subscribeUpdateProgress(Consumer<ChangeEvent> observer) {
        return subscribe(answerSubscribers, observer);
    }

    public static Subscription subscribeUpdateResult(Consumer<ChangeEvent> observer) {
        return subscribe(answerSubscribers, observer);
    }

    private static Subscription subscribe(java.util.List<Consumer<ChangeEvent>> list, Consumer<ChangeEvent> c) {
        list.add(c);
        if (latest != null && list == subscribersOf(latest)) {
            c.accept(latest);
        }
        return () -> list.remove(c);
    }

    /** Who is told of an answer: the update-found pages of a newer version, the answer pages of any other. */
    private static java.util.List<Consumer<ChangeEvent>> subscribersOf(ChangeEvent event) {
        return event.resultCode == ChangeEvent.UPDATE_AVAILABLE ? foundSubscribers : answerSubscribers;
    }

    static void deliver(ChangeEvent event) {
        latest = event;
        for (Consumer<ChangeEvent> c : subscribersOf(event)) {
            c.accept(event);
        }
        Consumer<ChangeEvent> callback;
        switch (event.resultCode) {
            case ChangeEvent.UPDATE_AVAILABLE:
                callback = onUpdateAvailable;
                break;
            case ChangeEvent.UPDATE_NOT_NECESSARY:
                callback = onUpdateNotNecessary;
                break;
            case ChangeEvent.NO_MATCHING_APPLICATION:
                callback = onNoMatchingApplication;
                break;
            default:
                callback = onUpdateCheckFail;
        }
        if (callback != null) {
            callback.accept(event);
        }
    }

    public static void release(ChangeEvent event) {
        event.released = true;
    }

    /** The check is over: the callbacks are dropped. */
    public static void finishCheck() {
        onUpdateAvailable = null;
        onUpdateNotNecessary = null;
        onUpdateCheckFail = null;
        onNoMatchingApplication = null;
        onGetDownloadUrlSuccess = null;
    }
}

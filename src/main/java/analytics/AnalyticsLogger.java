/*
 * Records usage events. Every logging overload funnels into record, which builds one text line,
 * writes it to the system log at info level and appends it to an in-memory list. recentEvents
 * returns a copy of that list. logRequest formats a service-request line and keeps it in the same
 * list. The list holds at most MAX_EVENTS lines and drops the oldest first. Each append and each
 * copy holds the list's lock. init only notes whether an Application was passed, and no logging
 * method checks that flag.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Usage-event log of the newest editor: each event goes to the system log and the in-memory trail. */
public final class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";
    private static final int MAX_EVENTS = 200;
    /**
     * The wrapper locks single calls only. record, logRequest and recentEvents therefore lock it
     * explicitly, so that the size check, removal and add, or the copy, happen as one step.
     */
    private static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private static boolean initialized;

    private AnalyticsLogger() {
    }

    public static void init(Application application) {
        // A null application leaves the flag false, and a later call can set it back to false.
        initialized = application != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The events logged so far, oldest first, as "SCREEN/EVENT[=value][ details]". */
    public static List<String> recentEvents() {
        synchronized (events) {
            // The copy is taken under the lock, so callers can iterate it while other threads keep
            // logging.
            return new ArrayList<>(events);
        }
    }

    private static void record(LogScreen screen, EventFeature event, String value, Map<String, String> details) {
        // Enum constants print through toString. For a screen printing as EDIT, an event CROP and
        // a value of 3, the line is EDIT/CROP=3.
        StringBuilder sb = new StringBuilder().append(screen).append('/').append(event);
        if (value != null) {
            sb.append('=').append(value);
        }
        // An empty map is treated like null, so no trailing space is added. A non-empty map prints
        // in Map form, such as EDIT/CROP {mode=auto}.
        if (details != null && !details.isEmpty()) {
            sb.append(' ').append(details);
        }
        String line = sb.toString();
        Log.i(TAG, line);
        synchronized (events) {
            // Once 200 lines are held, the oldest line is removed before the new one is added, so
            // the size stays at 200.
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(line);
        }
    }

    public static void log(LogScreen screen, EventFeature event) {
        record(screen, event, null, null);
    }

    public static void logEvent(LogScreen screen, EventFeature event) {
        record(screen, event, null, null);
    }

    public static void logEvent(LogScreen screen, EventFeature event, long value) {
        record(screen, event, String.valueOf(value), null);
    }

    public static void logEvent(LogScreen screen, EventFeature event, String value) {
        record(screen, event, value, null);
    }

    public static void logEvent(Map<String, String> details, LogScreen screen, EventFeature event) {
        record(screen, event, null, details);
    }

    public static void logEventWithDetails(Map<String, String> details, LogScreen screen, EventFeature event) {
        record(screen, event, null, details);
    }

    public static void sendEvent(LogScreen screen, EventFeature event) {
        record(screen, event, null, null);
    }

    public static void sendEvent(LogScreen screen, EventFeature event, String value) {
        record(screen, event, value, null);
    }

    public static void sendEvent(LogScreen screen, EventFeature event, long value) {
        record(screen, event, String.valueOf(value), null);
    }

    public static void sendEventDetails(Map<String, String> details, LogScreen screen, EventFeature event) {
        record(screen, event, null, details);
    }

    /** One request of a service call: who asked, what, how it ended and how long it took. */
    public static void logRequest(Context context, String caller, String requestType, int result, String error, long startMillis, long durationMillis) {
        // When error is null, its part is left out, giving for example "request app save result=0
        // start=1000 duration=250".
        String line = "request " + caller + " " + requestType + " result=" + result + (error != null ? " error=" + error : "")
                + " start=" + startMillis + " duration=" + durationMillis;
        Log.i(TAG, line);
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(line);
        }
    }
}

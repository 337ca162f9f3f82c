// Stand-in for the vendor analytics SDK log builders (com.samsung.context.sdk.samsunganalytics.LogBuilders): each builds the log as a map of fields.
package com.samsung.context.sdk.samsunganalytics;

import java.util.HashMap;
import java.util.Map;

public class LogBuilders {
    public static class ScreenViewBuilder {
        protected final Map<String, String> mLog = new HashMap<>();

        public ScreenViewBuilder setScreenView(String screenId) {
            mLog.put("pn", screenId);
            return this;
        }

        public Map<String, String> build() {
            mLog.put("t", "pv");
            return new HashMap<>(mLog);
        }
    }

    public static class EventBuilder {
        private final Map<String, String> mLog = new HashMap<>();

        public EventBuilder setScreenView(String screenId) {
            mLog.put("pn", screenId);
            return this;
        }

        public EventBuilder setEventName(String eventId) {
            mLog.put("en", eventId);
            return this;
        }

        public EventBuilder setEventValue(long value) {
            mLog.put("ev", Long.toString(value));
            return this;
        }

        public EventBuilder setDimension(Map<String, String> dimension) {
            if (dimension != null) {
                for (Map.Entry<String, String> e : dimension.entrySet()) {
                    mLog.put("cd." + e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            mLog.put("t", "ev");
            return new HashMap<>(mLog);
        }
    }
}

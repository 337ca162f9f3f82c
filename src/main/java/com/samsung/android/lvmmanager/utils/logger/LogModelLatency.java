/*
 * Dynamic-parameter log item that lists per-model latencies under a title. interpretParams takes a
 * title and an optional ArrayList of Long latencies, and wraps each latency in a LatencyInfo
 * labelled by its position. getParams and getFormat both size themselves from that list, so the
 * number of values and the number of %s placeholders stay equal. Unlike the other list-based
 * items, it sets needToBeLastPrinted to false.
 */
package com.samsung.android.lvmmanager.utils.logger;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Locale;

public class LogModelLatency extends LogItemTemplate {
    private static final String TAG = "LogModelLatency";

    private final static Boolean USE_DYNAMIC_PARAMS = true;
    private final static Boolean NEED_TO_BE_LAST_PRINTED = false;

    private String title;

    private ArrayList<LatencyInfo> infos = new ArrayList<>();
    public static class LatencyInfo {
        String title;
        long latency;

        public LatencyInfo(String title, long latency) {
            this.title = title;
            this.latency = latency;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public @NonNull String toString() {
            return String.format(
                    Locale.US,
                    IMAGE_INFO_FORMAT,
                    title,
                    latency
                    );
        }

        private static final String IMAGE_INFO_FORMAT
                = "  %s modelLatency : %d ms";

        @SuppressLint("DefaultLocale")
        @Override
        public @NonNull LatencyInfo clone() {
            return new LatencyInfo(
                    title,
                    latency
            );
        }
    }

    public LogModelLatency() {
        useDynamicParameter = USE_DYNAMIC_PARAMS;
        needToBeLastPrinted = NEED_TO_BE_LAST_PRINTED;
    }

    @Override
    public int getParamCount() {
        return infos.size() + 1;
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        title = (String) params[0];
        // A missing or non-list second value leaves only the title; e.g. [12, 30] gives "model[0]"
        // with 12 ms and "model[1]" with 30 ms.
        if (params.length > 1 && params[1] != null && params[1] instanceof ArrayList) {
            ArrayList<Long> temp = (ArrayList<Long>) params[1];
            for (int i = 0; i < temp.size(); i++) {
                infos.add(new LatencyInfo(
                        "model[" + i + "]",
                        temp.get(i)));
            }
        }
    }

    @Override
    public Object[] getParams() {
        // Slot 0 holds the title and slots 1 to n the rendered entries, matching the placeholder
        // order in getFormat.
        Object[] params = new Object[getParamCount()];

        params[0] = title;
        int i = 1;
        for (LatencyInfo info: infos) {
            params[i++] = info.toString();
        }
        return params;
    }

    @Override
    public String getFormat() {
        // Entry placeholders are joined by line separators, with none after the last one; with no
        // entries the format is just the title and a newline.
        String format = "%s" + System.lineSeparator();
        for (int i = 0; i  < infos.size(); i  ++) {
            format += "%s";
            if (i < infos.size() - 1){
                format += System.lineSeparator();
            }
        }
        return format;
    }

}

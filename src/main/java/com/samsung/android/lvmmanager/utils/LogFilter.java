/*
 * Wraps android.util.Log so each tag and message passes through applyFilters before logging at the
 * matching level. Filtering replaces every case-insensitive, literal occurrence of each rule key
 * with its code; for example, the tag "LvmManager" becomes "L00Manager" and the message "AI ready"
 * becomes "L02 ready".
 */
package com.samsung.android.lvmmanager.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LogFilter {

    private static final Map<String, String> mFilterRules = new HashMap<>();
    static {
        mFilterRules.put("lvm", "L00");
        mFilterRules.put("llm", "L01");
        mFilterRules.put("ai", "L02");
        mFilterRules.put("gen", "L03");
    }

    /**
     * Null passes through unchanged. Rules run in the map's iteration order, each on the previous
     * rule's output, and each call compiles a new Pattern per rule.
     */
    @Nullable
    private static String applyFilters(@Nullable String input) {
        String output = input;
        if (input != null) {
            String filtered = input;

            for (Map.Entry<String, String> filterRule : mFilterRules.entrySet()) {
                Pattern pattern = Pattern.compile(Pattern.quote(filterRule.getKey()), Pattern.CASE_INSENSITIVE);
                filtered = pattern.matcher(filtered).replaceAll(filterRule.getValue());
            }

            output = filtered;
        }

        return output;
    }

    public static void d(@NonNull String tag, @Nullable String msg) {
        Log.d(applyFilters(tag), applyFilters(msg));
    }

    public static void e(@NonNull String tag, @Nullable String msg) {
        Log.e(applyFilters(tag), applyFilters(msg));
    }

    public static void i(@NonNull String tag, @Nullable String msg) {
        Log.i(applyFilters(tag), applyFilters(msg));
    }

    public static void w(@NonNull String tag, @Nullable String msg) {
        Log.w(applyFilters(tag), applyFilters(msg));
    }
}

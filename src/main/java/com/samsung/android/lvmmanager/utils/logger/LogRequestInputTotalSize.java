/*
 * Dynamic-parameter log item that reports total input transfer bytes under a title, followed by
 * one indented line for each model's share. Input is the title, an optional Long total and an
 * optional ArrayList of ModelTransferInfo, each entry cloned into the item's own list.
 * getParamCount, getParams and getFormat all size themselves from that list, so placeholders and
 * values line up.
 */
package com.samsung.android.lvmmanager.utils.logger;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Locale;

public class LogRequestInputTotalSize extends LogItemTemplate {
    private static final String TAG = "LogRequestInputTotalSize";

    private final static Boolean USE_DYNAMIC_PARAMS = true;
    private final static Boolean NEED_TO_BE_LAST_PRINTED = USE_DYNAMIC_PARAMS;

    private String title;
    private long totalTransferBytes;
    private ArrayList<ModelTransferInfo> modelTransferBytes = new ArrayList<>();

    public static class ModelTransferInfo {
        String title;
        long bytes;

        public ModelTransferInfo(String title, long bytes) {
            this.title = title;
            this.bytes = bytes;
        }

        private static final String FORMAT
                = "  %s transfer : %d bytes";

        @SuppressLint("DefaultLocale")
        @Override
        public @NonNull String toString() {
            // E.g. title "model[0]" with 4096 bytes renders as an indented "model[0] transfer :
            // 4096 bytes" line.
            return String.format(
                    Locale.US,
                    FORMAT,
                    title,
                    bytes);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public @NonNull ModelTransferInfo clone() {
            return new ModelTransferInfo(
                    title,
                    bytes
            );
        }
    }

    public LogRequestInputTotalSize() {
        useDynamicParameter = USE_DYNAMIC_PARAMS;
        needToBeLastPrinted = NEED_TO_BE_LAST_PRINTED;
    }

    @Override
    public int getParamCount() {
        return  2 +        // title, totalTransferBytes
                modelTransferBytes.size();
    }

    @Override
    public void interpretParams(@NonNull Object... params) {
        title = (String) params[0];
        // The total must be a boxed Long; an Integer here is skipped, and the previous total, zero
        // at first, remains.
        if (params.length > 1 && params[1] != null && params[1] instanceof Long) {
            totalTransferBytes = (long) params[1];
        }
        if (params.length > 2 && params[2] != null && params[2] instanceof ArrayList) {
            ArrayList<ModelTransferInfo> temp = (ArrayList<ModelTransferInfo>) params[2];
            // Each entry is copied, so the printed values do not follow later changes to the
            // caller's objects.
            for (int i = 0; i < temp.size(); i++)
                modelTransferBytes.add(temp.get(i).clone());
        }
    }

    @Override
    public Object[] getParams() {
        Object[] params = new Object[getParamCount()];

        params[0] = title;
        // Kept as a Long to satisfy the %d on the first format line; model lines start at slot 2.
        params[1] = totalTransferBytes;
        int i = 2;
        for (ModelTransferInfo info: modelTransferBytes) {
            params[i++] = info.toString();
        }
        return params;
    }

    @Override
    public String getFormat() {
        // Title and total share the first line; e.g. two models give three lines, each ending with
        // a line separator.
        String format = "%s total input transfer size : %d bytes" + System.lineSeparator();
        for (int i = 0; i  < modelTransferBytes.size(); i  ++) {
            format += "%s" + System.lineSeparator();
        }
        return format;
    }
}

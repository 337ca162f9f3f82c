package com.samsung.android.lvmmanager.utils;

import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;

/**
 * Emptiness checks for the text and byte payloads of requests and responses.
 */
public class StringUtil {
    public static boolean isNullOrEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(@Nullable ByteString value) {
        return value == null || value.isEmpty();
    }
}

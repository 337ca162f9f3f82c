/*
 * Parses JSON text and reads long values without throwing. getJsonObject returns null whenever
 * parsing throws, and getLongFromJson returns 0 for a null object, a missing key or a value
 * optLong cannot read as a number.
 */
package com.samsung.android.lvmmanager.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Utility class to manage JSON
 */
public class JSONUtil {

    @Nullable
    public static JSONObject getJsonObject(String body) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(body);
        } catch (Exception e) {
            return null;
        }

        return jsonObject;
    }

    public static long getLongFromJson(@Nullable JSONObject jsonObject, @NonNull String key) {
        if (jsonObject != null) {
            return jsonObject.optLong(key, 0);
        } else
            return 0;
    }

}

/*
 * Keeps named byte arrays in one static map, which every constructor call replaces.
 */
package com.samsung.android.media.portraitviewerinterface.model;

import java.util.HashMap;

public class SEFResult {
    public static HashMap<String, byte[]> mDataMap = new HashMap<>();

    public SEFResult() {
        mDataMap = new HashMap<>();
    }
}

package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Parcel;

import java.util.Map;
import java.util.function.IntConsumer;

/**
 * Reads one key and value string pair of a parceled string map into the map; run once per entry.
 */
public class StringEntryReader implements IntConsumer {
    private final Parcel mParcel;
    private final Map mMap;

    /** The id tells the call sites apart; the reading is the same for all. */
    public StringEntryReader(Parcel parcel, Map map, int id) {
        mParcel = parcel;
        mMap = map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(int index) {
        String key = mParcel.readString();
        mMap.put(key, mParcel.readString());
    }
}

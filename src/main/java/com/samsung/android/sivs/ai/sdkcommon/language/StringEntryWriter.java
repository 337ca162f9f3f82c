package com.samsung.android.sivs.ai.sdkcommon.language;

import android.os.Parcel;

import java.util.function.BiConsumer;

/**
 * Writes one key and value pair of a string map into the parcel, as StringEntryReader reads it.
 */
public class StringEntryWriter implements BiConsumer<String, String> {
    private final Parcel mParcel;

    /** The id tells the call sites apart; the writing is the same for all. */
    public StringEntryWriter(Parcel parcel, int id) {
        mParcel = parcel;
    }

    @Override
    public void accept(String key, String value) {
        mParcel.writeString(key);
        mParcel.writeString(value);
    }
}

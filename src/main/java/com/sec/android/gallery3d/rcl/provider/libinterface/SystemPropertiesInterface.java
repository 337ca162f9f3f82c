package com.sec.android.gallery3d.rcl.provider.libinterface;

/**
 * Reads system properties without depending on a platform library. Each implementation gives
 * either the plain read or the country and sales code reads; each falls back on the other.
 */
public interface SystemPropertiesInterface {
    default String get(String key) {
        return getCountryCode(key);
    }

    default String getCountryCode(String key) {
        return get(key);
    }

    default String getSalesCode(String key) {
        return get(key);
    }
}

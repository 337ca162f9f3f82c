/*
 * Abstracts a boolean feature lookup so the platform implementation can be swapped.
 */
package com.sec.android.gallery3d.rcl.provider.libinterface;

public interface FloatingFeatureInterface {
    boolean getEnableStatus(String feature, boolean key);
}

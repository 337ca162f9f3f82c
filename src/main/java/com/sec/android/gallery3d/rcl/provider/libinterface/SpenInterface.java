package com.sec.android.gallery3d.rcl.provider.libinterface;

/**
 * Sets the pointer icon shown while a pen hovers, without depending on a platform library.
 */
public interface SpenInterface {
    void setIcon(int deviceType, int iconType);
}

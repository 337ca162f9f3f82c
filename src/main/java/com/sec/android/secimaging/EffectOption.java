package com.sec.android.secimaging;

/**
 * One option of a filter as the native side lists it (SecImaging.native_getOptions): its code,
 * the one that native_getOptionValue and native_setOption* take.
 */
public class EffectOption {
    public String code;
}

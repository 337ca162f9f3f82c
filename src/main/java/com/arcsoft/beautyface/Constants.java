/*
 * Integer codes for two bitmap pixel formats, kept as mutable static fields.
 */
package com.arcsoft.beautyface;

public class Constants {
    public static int ANDROID_BITMAP_FORMAT_RGBA_8888 = 1;
    public static int ANDROID_BITMAP_FORMAT_RGB_565 = 4;
}

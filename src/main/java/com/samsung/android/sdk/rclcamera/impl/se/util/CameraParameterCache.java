/*
 * Saves each camera's capabilities (picture and video sizes, focus and flash modes, and facing) in
 * the app's default SharedPreferences so they can be reused without querying the camera. Each
 * entry is keyed by a base name plus the camera id, and is paired with a second key holding
 * Build.DISPLAY at the time of writing. Readers return the stored value only when that stamp
 * equals the current Build.DISPLAY, so a system update that changes it makes the cache read as
 * missing until the update methods write again. Lists are converted to and from a string form; a
 * miss returns null, or -100 for facing.
 */
package com.samsung.android.sdk.rclcamera.impl.se.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.samsung.android.sdk.rclcamera.impl.se.util.ProviderUtil.Size;

import java.util.List;

public class CameraParameterCache {
    private static final String TAG = "RCL/2.0.78/" + CameraParameterCache.class.getSimpleName();

    /**
     * Keys come in pairs: the BUILD key stores the build stamp and the other stores the data. Both
     * get the camera id appended, so camera 0 and camera 1 never share entries.
     */
    private static final String PICTURE_SIZE_BUILD_KEY = "CachedSupportedPictureSizes_Build_Camera";
    private static final String PICTURE_SIZE_KEY = "CachedSupportedPictureSizes_Sizes_Camera";

    private static final String FOCUS_MODE_BUILD_KEY = "CachedSupportedFocusModes_Build_Camera";
    private static final String FOCUS_MODE_KEY = "CachedSupportedFocusModes_Modes_Camera";

    private static final String FLASH_MODE_BUILD_KEY = "CachedSupportedFlashModes_Build_Camera";
    private static final String FLASH_MODE_KEY = "CachedSupportedFlashModes_Modes_Camera";

    private static final String FACING_BUILD_KEY = "CachedFacing_Build_Camera";
    private static final String FACING_KEY = "CachedFacing_Camera";
    private static final String VIDEO_SIZE_BUILD_KEY = "CachedSupportedVideoSizes_Build_Camera";
    private static final String VIDEO_SIZE_KEY = "CachedSupportedVideoSizes_Sizes_Camera";

    /**
     * Returns null when nothing was cached for this camera, when the stamp comes from a different
     * build, or when only the stamp was written.
     */
    public static List<Size> getCachedVideoSizes(Context context, int cameraId) {
        List<Size> videoSizes = null;
        String key_build = VIDEO_SIZE_BUILD_KEY + cameraId;
        String key_sizes = VIDEO_SIZE_KEY + cameraId;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = pref.getString(key_build, null);
        Log.d(TAG, key_build + ":" + thisCameraCachedBuild);
        // This stamp comparison is what invalidates the cache. For example, data written under one
        // Build.DISPLAY string reads as null after an update changes that string, even though the
        // entries are still stored.
        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            String thisCameraCachedSizeList = pref.getString(key_sizes, null);
            Log.d(TAG, key_sizes + ":" + thisCameraCachedSizeList);
            if (thisCameraCachedSizeList != null) {
                videoSizes = Size.stringToList(thisCameraCachedSizeList);
            }
        }

        return videoSizes;
    }

    /**
     * Same lookup as getCachedVideoSizes but with the picture-size keys; for example, camera id 1
     * reads CachedSupportedPictureSizes_Build_Camera1 and
     * CachedSupportedPictureSizes_Sizes_Camera1.
     */
    public static List<Size> getCachedPictureSizes(Context context, int cameraId) {
        List<Size> pictureSizes = null;
        String key_build = PICTURE_SIZE_BUILD_KEY + cameraId;
        String key_sizes = PICTURE_SIZE_KEY + cameraId;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = pref.getString(key_build, null);
        Log.d(TAG, key_build + ":" + thisCameraCachedBuild);
        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            String thisCameraCachedSizeList = pref.getString(key_sizes, null);
            Log.d(TAG, key_sizes + ":" + thisCameraCachedSizeList);
            if (thisCameraCachedSizeList != null) {
                pictureSizes = Size.stringToList(thisCameraCachedSizeList);
            }
        }

        return pictureSizes;
    }

    /**
     * String lists are converted through ProviderUtil rather than Size, but the stamp check and
     * the null-on-miss rule are the same.
     */
    public static List<String> getCachedFocusModes(Context context, int cameraId) {
        List<String> focusModes = null;
        String key_build = FOCUS_MODE_BUILD_KEY + cameraId;
        String key_modes = FOCUS_MODE_KEY + cameraId;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = pref.getString(key_build, null);
        Log.d(TAG, key_build + ":" + thisCameraCachedBuild);
        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            String thisCameraCachedModeList = pref.getString(key_modes, null);
            Log.d(TAG, key_modes + ":" + thisCameraCachedModeList);
            if (thisCameraCachedModeList != null) {
                focusModes = ProviderUtil.stringToList(thisCameraCachedModeList);
            }
        }

        return focusModes;
    }

    public static List<String> getCachedFlashModes(Context context, int cameraId) {
        List<String> flashModes = null;
        String key_build = FLASH_MODE_BUILD_KEY + cameraId;
        String key_modes = FLASH_MODE_KEY + cameraId;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = pref.getString(key_build, null);
        Log.d(TAG, key_build + ":" + thisCameraCachedBuild);
        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            String thisCameraCachedModeList = pref.getString(key_modes, null);
            Log.d(TAG, key_modes + ":" + thisCameraCachedModeList);
            if (thisCameraCachedModeList != null) {
                flashModes = ProviderUtil.stringToList(thisCameraCachedModeList);
            }
        }

        return flashModes;
    }

    /**
     * Writes the stamp and the data through one editor, so they are saved together. apply updates
     * the in-memory preferences at once and writes to disk in the background, so a later read in
     * the same process already sees the new values.
     */
    public static void updateVideoSizes(Context context, int cameraId, List<Size> videoSizes) {
        String key_build = VIDEO_SIZE_BUILD_KEY + cameraId;
        String key_sizes = VIDEO_SIZE_KEY + cameraId;
        Log.d(TAG, key_sizes + ":" + Size.listToString(videoSizes));

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Stamping the entry with the current build is what later lets the getters accept it.
        editor.putString(key_build, Build.DISPLAY);
        editor.putString(key_sizes, Size.listToString(videoSizes));
        editor.apply();
    }

    public static void updatePictureSizes(Context context, int cameraId, List<Size> pictureSizes) {
        String key_build = PICTURE_SIZE_BUILD_KEY + cameraId;
        String key_sizes = PICTURE_SIZE_KEY + cameraId;

        Log.d(TAG, key_sizes + ":" + Size.listToString(pictureSizes));

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key_build, Build.DISPLAY);
        editor.putString(key_sizes, Size.listToString(pictureSizes));
        editor.apply();
    }

    /**
     * Overwrites any earlier value for this camera, and replaces the previous build stamp too.
     */
    public static void updateFocusModes(Context context, int cameraId, List<String> focusModes) {
        String key_build = FOCUS_MODE_BUILD_KEY + cameraId;
        String key_modes = FOCUS_MODE_KEY + cameraId;

        Log.d(TAG, key_modes + ":" + ProviderUtil.listToString(focusModes));

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key_build, Build.DISPLAY);
        editor.putString(key_modes, ProviderUtil.listToString(focusModes));
        editor.apply();
    }

    public static void updateFlashModes(Context context, int cameraId, List<String> flashModes) {
        String key_build = FLASH_MODE_BUILD_KEY + cameraId;
        String key_modes = FLASH_MODE_KEY + cameraId;

        Log.d(TAG, key_modes + ":" + ProviderUtil.listToString(flashModes));

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key_build, Build.DISPLAY);
        editor.putString(key_modes, ProviderUtil.listToString(flashModes));
        editor.apply();
    }

    /**
     * -100 marks a miss: a wrong stamp, a missing stamp, or a stamp stored without a facing value
     * all return it, so callers must check for it before using the result.
     */
    public static int getCachedFacing(Context context, int cameraId) {
        int facing = -100;
        String key_build = FACING_BUILD_KEY + cameraId;
        String key_facing = FACING_KEY + cameraId;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = pref.getString(key_build, null);
        Log.d(TAG, key_build + ":" + thisCameraCachedBuild);
        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            // The stamp was accepted, but getInt still falls back to -100 if the facing key itself
            // was never written.
            facing = pref.getInt(key_facing, -100);
            Log.d(TAG, key_facing + ":" + facing);
        }

        return facing;
    }

    public static void updateFacing(Context context, int cameraId, int facing) {
        String key_build = FACING_BUILD_KEY + cameraId;
        String key_facing = FACING_KEY + cameraId;

        Log.d(TAG, key_facing + ":" + facing);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key_build, Build.DISPLAY);
        // Facing is stored as an int rather than a string, so it is read back with getInt.
        editor.putInt(key_facing, facing);
        editor.apply();
    }
}

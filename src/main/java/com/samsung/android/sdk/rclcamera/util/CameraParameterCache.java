/*
 * Stores per-camera capability lists (video sizes, picture sizes, focus modes, flash modes) and
 * the facing value in the app's default SharedPreferences. Each value sits under a key ending in
 * the camera id, beside a companion key holding Build.DISPLAY from when it was written. A read
 * returns the value only when that stored build string equals the running one, so a change of
 * system build makes every entry miss until it is written again. Lists are turned into single
 * strings through ProviderUtil on write and parsed back on read. A miss gives null for lists and
 * -100 for facing.
 */
package com.samsung.android.sdk.rclcamera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

public class CameraParameterCache {
    private static final String TAG = "RCL/1.0.97/" + CameraParameterCache.class.getSimpleName();
    /**
     * The camera id is appended to each prefix, so camera 1 keeps its video sizes under
     * CachedSupportedVideoSizes_Sizes_Camera1 and the matching build stamp under
     * CachedSupportedVideoSizes_Build_Camera1.
     */
    private static final String VIDEO_SIZE_KEY = "CachedSupportedVideoSizes_Sizes_Camera";
    private static final String VIDEO_SIZE_BUILD_KEY = "CachedSupportedVideoSizes_Build_Camera";
    private static final String PICTURE_SIZE_KEY = "CachedSupportedPictureSizes_Sizes_Camera";
    private static final String PICTURE_SIZE_BUILD_KEY = "CachedSupportedPictureSizes_Build_Camera";
    private static final String FOCUS_MODE_KEY = "CachedSupportedFocusModes_Modes_Camera";
    private static final String FOCUS_MODE_BUILD_KEY = "CachedSupportedFocusModes_Build_Camera";
    private static final String FLASH_MODE_KEY = "CachedSupportedFlashModes_Modes_Camera";
    private static final String FLASH_MODE_BUILD_KEY = "CachedSupportedFlashModes_Build_Camera";

    private static final String FACING_KEY = "CachedFacing_Camera";
    private static final String FACING_BUILD_KEY = "CachedFacing_Build_Camera";

    /**
     * Returns null when the build stamp is absent, when it differs from the running Build.DISPLAY,
     * or when the list itself is missing; otherwise the stored string is parsed through
     * ProviderUtil.Size.stringToList.
     */
    public static List<ProviderUtil.Size> getCachedVideoSizes(Context context, int cameraId) {
        final String videoSizeBuildKey = VIDEO_SIZE_BUILD_KEY + cameraId;
        final String videoSizeKey = VIDEO_SIZE_KEY + cameraId;

        List<ProviderUtil.Size> videoSizeList = null;

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = cameraSharedPreferences.getString(videoSizeBuildKey, null);

        Log.d(TAG, videoSizeBuildKey + ":" + thisCameraCachedBuild);

        // The null check comes first because no stamp exists for a camera id until its first
        // update, and a mismatch means the stored list came from another build.
        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            String thisCameraCachedSizeList = cameraSharedPreferences.getString(videoSizeKey, null);
            Log.d(TAG, videoSizeKey + ":" + thisCameraCachedSizeList);
            if (thisCameraCachedSizeList != null) {
                videoSizeList = ProviderUtil.Size.stringToList(thisCameraCachedSizeList);
            }
        }

        return videoSizeList;
    }

    /**
     * Same flow as the video lookup, but with separate keys, so picture and video entries hit or
     * miss on their own.
     */
    public static List<ProviderUtil.Size> getCachedPictureSizes(Context context, int cameraId) {
        final String pictureSizeBuildKey = PICTURE_SIZE_BUILD_KEY + cameraId;
        final String pictureSizeKey = PICTURE_SIZE_KEY + cameraId;

        List<ProviderUtil.Size> pictureSizeList = null;

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = cameraSharedPreferences.getString(pictureSizeBuildKey, null);

        Log.d(TAG, pictureSizeBuildKey + ":" + thisCameraCachedBuild);

        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            String thisCameraCachedSizeList = cameraSharedPreferences.getString(pictureSizeKey, null);
            Log.d(TAG, pictureSizeKey + ":" + thisCameraCachedSizeList);
            if (thisCameraCachedSizeList != null) {
                pictureSizeList = ProviderUtil.Size.stringToList(thisCameraCachedSizeList);
            }
        }

        return pictureSizeList;
    }

    /**
     * Mode lists are plain strings, so they are parsed with ProviderUtil.stringToList instead of
     * the Size variant.
     */
    public static List<String> getCachedFocusModes(Context context, int cameraId) {
        final String focusModeBuildKey = FOCUS_MODE_BUILD_KEY + cameraId;
        final String focusModeKey = FOCUS_MODE_KEY + cameraId;

        List<String> focusModeList = null;

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = cameraSharedPreferences.getString(focusModeBuildKey, null);

        Log.d(TAG, focusModeBuildKey + ":" + thisCameraCachedBuild);

        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            String thisCameraCachedModeList = cameraSharedPreferences.getString(focusModeKey, null);
            Log.d(TAG, focusModeKey + ":" + thisCameraCachedModeList);
            if (thisCameraCachedModeList != null) {
                focusModeList = ProviderUtil.stringToList(thisCameraCachedModeList);
            }
        }

        return focusModeList;
    }

    /**
     * Same flow as the focus-mode lookup, with flash-mode keys.
     */
    public static List<String> getCachedFlashModes(Context context, int cameraId) {
        final String flashModeBuildKey = FLASH_MODE_BUILD_KEY + cameraId;
        final String flashModeKey = FLASH_MODE_KEY + cameraId;

        List<String> flashModeList = null;

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = cameraSharedPreferences.getString(flashModeBuildKey, null);

        Log.d(TAG, flashModeBuildKey + ":" + thisCameraCachedBuild);

        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            String thisCameraCachedModeList = cameraSharedPreferences.getString(flashModeKey, null);
            Log.d(TAG, flashModeKey + ":" + thisCameraCachedModeList);
            if (thisCameraCachedModeList != null) {
                flashModeList = ProviderUtil.stringToList(thisCameraCachedModeList);
            }
        }

        return flashModeList;
    }

    /**
     * The stamp and the list go through one editor, so both change together; apply updates the
     * in-memory preferences at once and writes to disk later, so a getter called right after sees
     * the new values.
     */
    public static void updateVideoSizes(Context context, int cameraId, List<ProviderUtil.Size> sizeList) {
        final String videoSizeBuildKey = VIDEO_SIZE_BUILD_KEY + cameraId;
        final String videoSizeKey = VIDEO_SIZE_KEY + cameraId;

        Log.d(TAG, videoSizeKey + ":" + ProviderUtil.Size.listToString(sizeList));

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = cameraSharedPreferences.edit();
        // Stamping with the current Build.DISPLAY is what lets later reads on this build hit.
        editor.putString(videoSizeBuildKey, Build.DISPLAY);
        editor.putString(videoSizeKey, ProviderUtil.Size.listToString(sizeList));
        editor.apply();
    }

    /**
     * Writes under picture-size keys only; the video-size entry for the same camera stays as it
     * was.
     */
    public static void updatePictureSizes(Context context, int cameraId, List<ProviderUtil.Size> sizeList) {
        final String pictureSizeBuildKey = PICTURE_SIZE_BUILD_KEY + cameraId;
        final String pictureSizeKey = PICTURE_SIZE_KEY + cameraId;

        Log.d(TAG, pictureSizeKey + ":" + ProviderUtil.Size.listToString(sizeList));

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = cameraSharedPreferences.edit();
        editor.putString(pictureSizeBuildKey, Build.DISPLAY);
        editor.putString(pictureSizeKey, ProviderUtil.Size.listToString(sizeList));
        editor.apply();
    }

    /**
     * The list is encoded once for the log and again for storage, using the plain-string
     * ProviderUtil.listToString.
     */
    public static void updateFocusModes(Context context, int cameraId, List<String> modeList) {
        final String focusModeBuildKey = FOCUS_MODE_BUILD_KEY + cameraId;
        final String focusModeKey = FOCUS_MODE_KEY + cameraId;

        Log.d(TAG, focusModeKey + ":" + ProviderUtil.listToString(modeList));

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = cameraSharedPreferences.edit();
        editor.putString(focusModeBuildKey, Build.DISPLAY);
        editor.putString(focusModeKey, ProviderUtil.listToString(modeList));
        editor.apply();
    }

    /**
     * Same flow as the focus-mode update, with flash-mode keys.
     */
    public static void updateFlashModes(Context context, int cameraId, List<String> modeList) {
        final String flashModeBuildKey = FLASH_MODE_BUILD_KEY + cameraId;
        final String flashModeKey = FLASH_MODE_KEY + cameraId;

        Log.d(TAG, flashModeKey + ":" + ProviderUtil.listToString(modeList));

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = cameraSharedPreferences.edit();
        editor.putString(flashModeBuildKey, Build.DISPLAY);
        editor.putString(flashModeKey, ProviderUtil.listToString(modeList));
        editor.apply();
    }

    /**
     * Gives -100 both when the build stamp is missing or stale and when the int key is absent, so
     * callers must compare against -100 to spot a miss.
     */
    public static int getCachedFacing(Context context, int cameraId) {
        final int notCached = -100;
        final String facingBuildKey = FACING_BUILD_KEY + cameraId;
        final String facingKey = FACING_KEY + cameraId;

        int thisCameraCachedFacing = notCached;

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String thisCameraCachedBuild = cameraSharedPreferences.getString(facingBuildKey, null);

        Log.d(TAG, facingBuildKey + ":" + thisCameraCachedBuild);

        if (thisCameraCachedBuild != null && thisCameraCachedBuild.equals(Build.DISPLAY)) {
            // A matching stamp with no stored int still yields -100 through the getInt default.
            thisCameraCachedFacing = cameraSharedPreferences.getInt(facingKey, notCached);
            Log.d(TAG, facingKey + ":" + thisCameraCachedFacing);
        }

        return thisCameraCachedFacing;
    }

    /**
     * Facing is stored as an int, unlike the lists, which are stored as encoded strings.
     */
    public static void updateFacing(Context context, int cameraId, int facing) {
        final String facingBuildKey = FACING_BUILD_KEY + cameraId;
        final String facingKey = FACING_KEY + cameraId;

        Log.d(TAG, facingKey + ":" + facing);

        SharedPreferences cameraSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = cameraSharedPreferences.edit();
        editor.putString(facingBuildKey, Build.DISPLAY);
        editor.putInt(facingKey, facing);
        editor.apply();
    }
}

/*
 * Estimates free external storage after holding back a 10 MiB reserve. From that figure it derives
 * how many photos of a given size fit, and a remaining recording time from an average bitrate.
 * Failures come back as the negative codes -1 and -2. Every call re-reads the file system through
 * StatFs.
 */
package com.samsung.android.sdk.rclcamera.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class StorageUtils {
    private static final String TAG = "RCL/1.0.97"
            + "/" + StorageUtils.class.getSimpleName();

    public static final int NO_STORAGE_ERROR = -1;
    public static final int CANNOT_STAT_ERROR = -2;
    /**
     * 10 MiB (10,485,760 bytes) kept back from the reported free space.
     */
    public static final long LOW_STORAGE_THRESHOLD = 1024L * 1024L * 10;

    /**
     * Compute remain save space for image and video capture
     * @return Free space ion bytes
     */
    public static long getAvailableStorage() {
        long availableSpare = NO_STORAGE_ERROR;
        try {
            String storageDirectory = Environment.getExternalStorageDirectory().toString();
            StatFs stat = new StatFs(storageDirectory);
            // Free bytes are the available blocks times the block size, minus the reserve, so the
            // result goes negative when less than 10 MiB is free.
            availableSpare = (long) (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) - LOW_STORAGE_THRESHOLD;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot stat the filesystem then we don't know how many free bytes exist");
            availableSpare = CANNOT_STAT_ERROR;
            return availableSpare;
        }

        return availableSpare;
    }

    public static long getMaxSizeOfImage(ProviderUtil.Size size) {
        // A worst-case estimate from pixel count. 4000x3000 gives 12,000,000/4500 = 2666, then
        // 2666*150/80 = 4998 (integer division), then times 1024 = 5,117,952 bytes. Sizes under
        // 4500 pixels give 0.
        long megaPixel = (long) size.width() * size.height() / 4500;
        long MAX_IMAGE_QUALITY_100 = megaPixel * 150L / 80;
        return MAX_IMAGE_QUALITY_100 * 1024;
    }

    public static long getRemainCount(ProviderUtil.Size size) {
        long remainImages = NO_STORAGE_ERROR;
        long availableSpare = getAvailableStorage();

        if (availableSpare != CANNOT_STAT_ERROR) {
            try {
                // A zero estimate from getMaxSizeOfImage throws ArithmeticException, which is
                // caught and leaves -1.
                remainImages = availableSpare / getMaxSizeOfImage(size);
            } catch (Exception ex) {
                // Ignore as remainImages is already -1.
            }
        }

        return remainImages;
    }

    public static long getRemainTime(int average_bitrate) {
        long remainTime = NO_STORAGE_ERROR;
        long availableSpare = getAvailableStorage();

        int remainSeconds = NO_STORAGE_ERROR;
        if (availableSpare != CANNOT_STAT_ERROR) {
            try {
                // Integer division truncates: 100,000,000 free bytes at 1,000,000 per unit gives
                // 100. A zero bitrate throws ArithmeticException, caught so the -1 stays.
                remainSeconds = (int) (availableSpare / average_bitrate);
                remainTime = remainSeconds;
            } catch (Exception ex) {
                // Ignore as remainTime is already NO_STORAGE_ERROR.
            }
        }

        return remainTime;
    }
}

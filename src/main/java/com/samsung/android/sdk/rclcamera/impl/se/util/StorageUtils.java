/*
 * Estimates free space on external storage and turns it into capture counts. getAvailableStorage
 * reports free bytes minus a fixed reserve. getRemainCount divides that by an estimated image
 * size, and getRemainTime divides it by a bitrate. In both, a failed filesystem stat or a failed
 * division becomes NO_STORAGE_ERROR.
 */
package com.samsung.android.sdk.rclcamera.impl.se.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class StorageUtils {
    private static final String TAG = "RCL/2.0.78/" + StorageUtils.class.getSimpleName();
    public static final int NO_STORAGE_ERROR = -1;
    public static final int CANNOT_STAT_ERROR = -2;
    /**
     * 10 MiB (10,485,760 bytes), held back from the reported free space.
     */
    public static final long LOW_STORAGE_THRESHOLD = 10 * 1024 * 1024;

    /**
     * Returns free blocks times block size minus the reserve, so the result is negative when less
     * than the reserve is free. A RuntimeException from StatFs returns CANNOT_STAT_ERROR.
     */
    public static long getAvailableStorage() {
        try {
            String sdcardDir = Environment.getExternalStorageDirectory().toString();
            StatFs stat = new StatFs(sdcardDir);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() - LOW_STORAGE_THRESHOLD;
        } catch (RuntimeException ex) {
            Log.w(TAG, "cannot stat the filesystem then we don't know how many free bytes exist");
            return CANNOT_STAT_ERROR;
        }
    }

    /**
     * Scales the pixel count in integer steps. For 4000x3000: 12,000,000 pixels /4500 gives 2666,
     * *150 gives 399,900, /80 gives 4998, and *1024 gives 5,117,952 bytes. Fewer than 4500 pixels
     * gives 0.
     */
    public static long getMaxSizeOfImage(ProviderUtil.Size resolution) {
        return (((long)resolution.width() * resolution.height()) / 4500) * 150 / 80 * 1024;
    }

    public static long getRemainCount(ProviderUtil.Size resolution) {
        long remains = getAvailableStorage();
        if (remains != CANNOT_STAT_ERROR) {
            try {
                // Dividing by a zero estimate throws ArithmeticException, which is caught below
                // and becomes NO_STORAGE_ERROR.
                remains /= getMaxSizeOfImage(resolution);
            } catch (Exception ex) {
                remains = NO_STORAGE_ERROR;
            }
        } else {
            remains = NO_STORAGE_ERROR;
        }
        return remains;
    }

    public static long getRemainTime(int bitrate) {
        long remains = getAvailableStorage();
        if (remains != CANNOT_STAT_ERROR) {
            try {
                // A zero bitrate throws ArithmeticException, which yields NO_STORAGE_ERROR.
                remains = (int) (remains / bitrate);
            } catch (Exception ex) {
                remains = NO_STORAGE_ERROR;
            }
        } else {
            remains = NO_STORAGE_ERROR;
        }
        return remains;
    }
}

/*
 * Reports free space on the primary external storage and compares it with a byte threshold. When
 * the storage is not mounted, the size query returns -1, so any non-negative threshold fails the
 * check.
 */
package com.sec.android.mimage.photoretouching.agif.Interface;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryStatus {
    public static final int MIN_AVAILABLE_MEM_SIZE = 10 * 1024 * 1024;
    public static final int MIN_SAVE_AVAILABLE_MEM_SIZE = 10 * 1024 * 1024;
    static final int ERROR = -1;

    public static boolean isExtMemAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableExtMemorySize() {
        if (isExtMemAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes are usable blocks times block size, both taken as long so large volumes
            // do not overflow an int.
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    public static boolean checkMemoryIsEnough(int availableMemSize) {
        long extMemoryFreeSize = getAvailableExtMemorySize();
        boolean result = false;
        // The comparison is strict, so free space exactly equal to the threshold counts as not
        // enough.
        if (extMemoryFreeSize > availableMemSize) {
            result = true;
        }

        return result;
    }
}

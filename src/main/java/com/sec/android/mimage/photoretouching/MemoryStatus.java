/*
 * Measures free space in bytes on primary external storage and on removable storage with StatFs,
 * and compares it against two thresholds. The launch and save checks also show a toast when space
 * is low. The size getters return -1 when storage is unmounted, the path is not removable storage,
 * or StatFs rejects the path.
 */
package com.sec.android.mimage.photoretouching;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

import java.io.File;

public class MemoryStatus {

	private static final String TAG = "PEDIT_MemoryStatus";
	

	public static boolean checkLowExternalMemory(Context context) {
		boolean lowMemory = false;
		long memSize = getAvailExtMemorySize();
		// An unmounted storage yields -1, which is below the threshold, so it also counts as low.
		if (memSize < MIN_AVAILABLE_MEM_SIZE) {
			QuramUtil.showToastShort(context, context.getResources().getString(R.string.alert_dialog_not_enough_mem_unable_launch_app));
			lowMemory = true;
		}
		return lowMemory;
	}
	
	public static boolean checkLowExternalMemoryForSave(Context context) {
		boolean lowMemory = false;
		long memSize = getAvailExtMemorySize();
		if (memSize < MIN_AVAILABLE_MEM_SIZE) {
			QuramUtil.showToastShort(context, context.getResources().getString(R.string.alert_dialog_not_enough_mem_unable_save_file));
			lowMemory = true;
		}
		return lowMemory;
	}
	
	public static boolean checkLowSDCardMemory(Context context, String path) {
		boolean lowMemory = false;
		long memSize = getAvailableSDCardSize(path);
		// A path not on removable storage gives -1 and is reported as low.
		if (memSize < MIN_SAVE_AVAILABLE_MEM_SIZE) {
			lowMemory = true;
		}
		return lowMemory;
	}

	static final int ERROR = -1;
	
	/**
	 * 115625984 bytes is about 110.3 MiB; the save threshold is 10485760 bytes, exactly 10 MiB.
	 */
	public static final int MIN_AVAILABLE_MEM_SIZE = 115625984;
	public static final int MIN_SAVE_AVAILABLE_MEM_SIZE = 1024 * 1024 * 10;
	
	public static boolean isExtMemAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static long getAvailExtMemorySize() {
		long result = -1;
		if (isExtMemAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();

			// The int block count is widened to long by the long blockSize, so the product does
			// not overflow int.
			result = stat.getAvailableBlocks() * blockSize;
		}
		return result;

	}
	
	public static long getAvailableSDCardSize(String path) {
		long result = -1;
		
		if (CheckPathIsExternalSDCard(path)) {
			File path1 = new File(path);
			if (path1.exists()) {
				try {
					StatFs stat = new StatFs(path);
					long blockSize = stat.getBlockSize();
					result = stat.getAvailableBlocks() * blockSize;
				}
				catch (IllegalArgumentException e) {}
			}
		}
		return result;
	}

	public static long getAvailableExternalMemorySize() {
		return getAvailExtMemorySize();
	}

	/** True when the external storage is not mounted (not available). */
	public static boolean GetExternalStorageMount() {
		return !isExtMemAvailable();
	}

	/**
	 * Same as the no-argument version; the Context is unused.
	 */
	public static boolean GetExternalStorageMount(Context context) {
		return !isExtMemAvailable();
	}

	/** True for a path on removable storage: under /storage but not on the primary storage. */
	public static boolean CheckPathIsExternalSDCard(String path) {
		if (path == null) {
			return false;
		}
		String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
		// "/storage/ABCD-1234/DCIM" passes, while "/storage/emulated/0/DCIM" and anything under
		// the primary directory fail.
		return path.startsWith("/storage/") && !path.startsWith(primary) && !path.startsWith("/storage/emulated/");
	}

	public static long getAvailableCustomStorageMemorySize(String path) {
		try {
			StatFs stat = new StatFs(path);
			// Uses the long getters throughout and returns ERROR (-1) for a path StatFs rejects.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return ERROR;
		}
	}
}

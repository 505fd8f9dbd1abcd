package com.gi.androidutilities.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Helper class for storage use. 
 * 
 *
 */
public class StorageInfo {

	/**
	 * Determine whether external storage is mounted for read/write.
	 * 
	 * @return The external storage state.
	 */
	public static boolean isExternalStorageMounted() {
		final String state = Environment.getExternalStorageState();

		// Only MEDIA_MOUNTED counts; read-only mounts return false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	/**
	 * Determine the space available on the phone data storage.
	 * 
	 * @return The data storage space available.
	 */
	public static long getDataAvailableBytes() {
		final File path = Environment.getDataDirectory();
		final StatFs stat = new StatFs(path.getPath());
		// Both values are long before multiplying, so large volumes do not overflow int.
		final long blockSize = stat.getBlockSize();

		final long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Determines the space available on external storage, or -1 if unmounted.
	 * 
	 * @return The external storage space available.
	 */
	public static long getExternalAvailableBytes() {
		long returnValue;
		if (isExternalStorageMounted()) {

			final File path = Environment.getExternalStorageDirectory();
			final StatFs stat = new StatFs(path.getPath());
			final long blockSize = stat.getBlockSize();

			final long availableBlocks = stat.getAvailableBlocks();
			returnValue = availableBlocks * blockSize;
		} else {
			// -1 means unmounted, distinct from 0 free bytes.
			returnValue = -1;
		}

		return returnValue;
	}

	/**
	 * Convert bytes to the specified units.
	 * 
	 * @param bytes Number of bytes.
	 * @param units 0 for gigabytes, 1 for megabytes, 2 for kilobytes, anything else for bytes.
	 * @return Bytes converted to the selected units.
	 */
	public static long convertBytes(final long bytes, final int units) {
		long returnValue;
		switch (units) {
		case 0:
			// Integer division truncates, e.g. 1.5 GB in bytes gives 1 for unit 0.
			returnValue = bytes / (1024 * 1024 * 1024);
			break;
		case 1:
			returnValue = bytes / (1024 * 1024);
			break;
		case 2:
			returnValue = bytes / 1024;
			break;
		default:
			returnValue = bytes;
			break;
		}

		return returnValue;
	}
}

// Stand-in for the APK-expansion downloader library's Helpers: expansion file names and where
// they are saved (the app's OBB directory).
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {

	/** "main.<version>.<package>.obb" or "patch.<version>.<package>.obb". */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static String generateSaveFileName(Context c, String fileName) {
		return new File(c.getObbDir(), fileName).getPath();
	}

	/** True when the file is there with the given size; a file of another size is deleted if asked. */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (!file.exists()) return false;
		if (file.length() == fileSize) return true;
		if (deleteFileOnMismatch) file.delete();
		return false;
	}
}

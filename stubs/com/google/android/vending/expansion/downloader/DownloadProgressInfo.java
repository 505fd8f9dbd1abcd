// Stand-in for the APK-expansion downloader library's DownloadProgressInfo: how far a download is.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {

	public long overallTotal;
	public long overallProgress;
	/** Bytes per millisecond. */
	public float currentSpeed;

}

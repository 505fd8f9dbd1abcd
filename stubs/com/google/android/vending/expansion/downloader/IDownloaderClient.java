// Stand-in for the APK-expansion downloader library's IDownloaderClient: what the download service
// tells the screen that waits for the expansion files.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {

	/**
	 * Numbers differ from the library's.
	 */
	int STATE_FETCHING_URL = 1;
	int STATE_PAUSED_BY_REQUEST = 2;
	int STATE_COMPLETED = 3;
	/** The licence server refused the download. */
	int STATE_FAILED_UNLICENSED = 4;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}

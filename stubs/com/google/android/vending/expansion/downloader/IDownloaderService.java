// Stand-in for the APK-expansion downloader library's IDownloaderService: what the screen asks of
// the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {

	/** Lets the download go on over a cellular network. */
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

	void requestPauseDownload();

	void requestContinueDownload();

	void setDownloadFlags(int flags);

	/** Tells the service where to send the client's callbacks. */
	void onClientUpdated(Messenger clientMessenger);
}

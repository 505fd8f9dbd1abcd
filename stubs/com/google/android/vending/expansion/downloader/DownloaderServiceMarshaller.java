// Stand-in for the APK-expansion downloader library's DownloaderServiceMarshaller: the client's
// proxy that sends its requests to the download service's Messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Turns each request into one Messenger message: what names it, arg1 carries flags, obj the client
 * Messenger.
 */
public class DownloaderServiceMarshaller {

	public static final int MSG_PAUSE = 1;
	public static final int MSG_CONTINUE = 2;
	public static final int MSG_SET_FLAGS = 3;
	public static final int MSG_CLIENT_UPDATED = 4;

	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			private void send(int what, int arg, Object obj) {
				try {
					service.send(Message.obtain(null, what, arg, 0, obj));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			public void requestPauseDownload() {
				send(MSG_PAUSE, 0, null);
			}

			public void requestContinueDownload() {
				send(MSG_CONTINUE, 0, null);
			}

			public void setDownloadFlags(int flags) {
				send(MSG_SET_FLAGS, flags, null);
			}

			public void onClientUpdated(Messenger clientMessenger) {
				send(MSG_CLIENT_UPDATED, 0, clientMessenger);
			}
		};
	}
}

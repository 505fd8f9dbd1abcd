// Stand-in for the APK-expansion downloader library's DownloaderService: on start it asks the
// licence server (a stand-in that always refuses) for the download and tells the connected client
// the state that follows.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

public abstract class DownloaderService extends Service {

	private Messenger client;
	private int state = IDownloaderClient.STATE_FETCHING_URL;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
				client = (Messenger) msg.obj;
				report();
				break;
			case DownloaderServiceMarshaller.MSG_PAUSE:
				setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
				break;
			// Continuing asks the licence server again, so here it fails again; the library
			// resumes the paused download.
			case DownloaderServiceMarshaller.MSG_CONTINUE:
				askForDownload();
				break;
			}
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	@Override
	public int onStartCommand(Intent intent, int startFlags, int startId) {
		askForDownload();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	/** The download URLs come from the licence server; without its grant nothing is fetched. */
	private void askForDownload() {
		setState(IDownloaderClient.STATE_FETCHING_URL);
		if (!LicenceServer.grantsDownload(this, getPublicKey(), getSALT())) {
			setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
			stopSelf();
		}
	}

	private void setState(int newState) {
		state = newState;
		report();
	}

	private void report() {
		if (client != null) {
			try {
				client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_STATE_CHANGED, state, 0));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}

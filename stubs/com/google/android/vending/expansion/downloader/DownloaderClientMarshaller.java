// Stand-in for the APK-expansion downloader library's DownloaderClientMarshaller: starts the
// download service and carries its state messages to the client (an IDownloaderClient) on the main thread.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Starts the download service, then binds to it and passes state-change messages from it to the
 * client on the main thread.
 */
public class DownloaderClientMarshaller {

	public static final int DOWNLOAD_REQUIRED = 2;

	public static final int MSG_STATE_CHANGED = 10;
	public static final String EXTRA_PENDING_INTENT = "pendingIntent";

	/**
	 * Starts the service, which asks the licence server for the files. The stand-in keeps no record
	 * of past downloads, so a download is always required.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
		context.startService(intent);
		return DOWNLOAD_REQUIRED;
	}

	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
			Class<?> serviceClass) throws PackageManager.NameNotFoundException {
		return startDownloadServiceIfRequired(context, (PendingIntent) notificationClient
				.getParcelableExtra(EXTRA_PENDING_INTENT), serviceClass);
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		return new IStub() {
			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Only state changes reach the client and other messages are dropped, unlike
					// the library, which also passes progress on to onDownloadProgress.
					if (msg.what == MSG_STATE_CHANGED) {
						client.onDownloadStateChanged(msg.arg1);
					}
				}
			});
			private final ServiceConnection connection = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder service) {
					if (service != null) {
						client.onServiceConnected(new Messenger(service));
					}
				}

				public void onServiceDisconnected(ComponentName name) {
				}
			};
			private boolean bound;

			public Messenger getMessenger() {
				return messenger;
			}

			public void connect(Context c) {
				bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}

			public void disconnect(Context c) {
				if (bound) {
					c.unbindService(connection);
					bound = false;
				}
			}
		};
	}
}

package com.gi.expansionfileslibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * BroadcastReceiver for the downloader alarm. On receiving the intent it
 * starts the downloader service if a download is still required.
 */
public class AlarmReceiver extends BroadcastReceiver {
	/** Called when the alarm goes off. */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			// Starts the expansion downloader service only when the marshaller decides a download
			// is still required.
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, ExtendDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing own package is only logged, so the alarm is dropped without a retry.
			e.printStackTrace();
		}
	}
}

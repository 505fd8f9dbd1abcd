package com.gi.androidutilities.utils.storage;

import android.content.Context;

import com.gi.androidutilities.storage.StateListener;

/**
 * The download services' name for the external-storage monitor.
 */
public class Downloader extends StorageStateMonitor {

	/**
	 * Adds nothing. Starting, stopping and reporting all come from StorageStateMonitor.
	 */
	public Downloader(Context context, StateListener listener) {
		super(context, listener);
	}
}

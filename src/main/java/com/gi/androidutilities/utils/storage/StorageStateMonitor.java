package com.gi.androidutilities.utils.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.gi.androidutilities.storage.StateListener;

/**
 * Watches the external storage and tells its listener whether it is available and writeable:
 * once at {@link #start()}, then on every media broadcast until {@link #stop()}.
 */
public class StorageStateMonitor {

	private final Context context;
	private final StateListener listener;
	private BroadcastReceiver receiver;

	public StorageStateMonitor(Context context, StateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void start() {
		// Calling start again does not register a second receiver, but it still reports.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					report();
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addAction(Intent.ACTION_MEDIA_SHARED);
			// Media broadcasts carry a file: data URI. Without this scheme the filter would match
			// none of them.
			filter.addDataScheme("file");
			// Must be unregistered through stop() before this context goes away.
			context.registerReceiver(receiver, filter);
		}
		// Reports at once so the listener has a state before any broadcast arrives.
		report();
	}

	/** Stops watching; calling it again does nothing. */
	public void stop() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void report() {
		String state = Environment.getExternalStorageState();
		// Mounted read-only means available but not writeable. Any other state means neither.
		boolean writeable = Environment.MEDIA_MOUNTED.equals(state);
		listener.onStateChanged(writeable || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state), writeable);
	}
}

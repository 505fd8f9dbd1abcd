/*
 * Stores the paused and completed flags from the latest onStateChanged call for later reads; both
 * start false.
 */
package com.gi.downloadlibrary.status;

import com.gi.androidutilities.storage.StateListener;

public class DownloadStatus extends StateListener {

	private boolean paused;
	private boolean completed;

	@Override
	public void onStateChanged(boolean paused, boolean completed) {
		this.paused = paused;
		this.completed = completed;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isCompleted() {
		return completed;
	}

}

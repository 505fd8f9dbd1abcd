package com.gi.androidutilities.storage;

/**
 * Callback for changes of the storage state.
 * 
 */
public abstract class StateListener {
	/**
	 * Receives both flags, so listeners get readable and writeable in one call.
	 */
	public abstract void onStateChanged(boolean available, boolean writeable);
}

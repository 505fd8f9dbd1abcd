package com.gi.androidutilities.lifecycle;

/**An interface to implement by classes that can be started.**/
public interface Startable {
	/**Indicates whether the object is running or not.**/
	public boolean isRunning ();

	/**Starts the object.**/
	public void start ();
}

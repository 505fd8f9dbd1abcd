package com.gi.touchybooksmotor.managers.readiness;

/**
 * An interface for classes that report whether they are ready.
 */
public interface Readiness {

	/**
	 * Return true if the receiver is ready for action. What this means
	 * depends on each implementation.
	 */
	public boolean isReady();
	
}

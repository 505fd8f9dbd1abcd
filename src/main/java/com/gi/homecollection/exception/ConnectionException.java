/*
 * Checked exception that promotion fetching can throw; it carries no data.
 */
package com.gi.homecollection.exception;

public class ConnectionException extends Exception {
	private static final String logTag = ConnectionException.class.getSimpleName();

}

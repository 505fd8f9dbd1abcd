/*
 * Checked exception that adds nothing to Exception except a private log tag.
 */
package com.gi.homecollection.exception;

public class ServiceException extends Exception {
	private static final String logTag = ServiceException.class.getSimpleName();
}

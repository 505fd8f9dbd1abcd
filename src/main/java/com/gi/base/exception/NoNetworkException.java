/*
 * Checked exception that HttpRequest throws before sending when the network check reports no
 * connectivity.
 */
package com.gi.base.exception;

public class NoNetworkException extends Exception {

	private static final long serialVersionUID = 3347845729455573187L;
	
}

/*
 * Checked exception thrown when a successful response body cannot be turned into the expected
 * model.
 */
package com.gi.base.exception;

public class ResponseParseException extends Exception{
	
	private static final long serialVersionUID = -5788971286578669500L;

	public ResponseParseException() {
		super();
	}

}

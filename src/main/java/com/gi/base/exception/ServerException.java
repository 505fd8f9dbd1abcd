/*
 * Checked exception that onError implementations throw, optionally carrying the server's
 * ErrorResponse for the execute methods to pass on.
 */
package com.gi.base.exception;

import com.gi.base.model.ErrorResponse;

public class ServerException extends Exception {

	private static final long serialVersionUID = 3718428078472683931L;
	
	private ErrorResponse error;

	public ServerException() {
	}

	public ServerException(ErrorResponse error) {
		this.error = error;
	}

	public ErrorResponse getError() {
		return error;
	}

}

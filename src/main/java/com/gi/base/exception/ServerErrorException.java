/*
 * Checked exception that carries a server's ErrorResponse out of HttpRequest's execute methods,
 * built from a ServerException that holds an error.
 */
package com.gi.base.exception;

import com.gi.base.model.ErrorResponse;

public class ServerErrorException extends Exception{
	
	private static final long serialVersionUID = -8000175977235828443L;
	
	private ErrorResponse error;
	
	public ServerErrorException(){	
		super();
	}
	
	public ServerErrorException(ErrorResponse error) {
		super();
		setError(error);
	}

	public void setError(ErrorResponse error) {
		this.error = error;
	}

}

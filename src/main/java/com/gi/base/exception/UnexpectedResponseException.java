/*
 * Checked exception for a status other than 200 or 400; HttpRequest passes the response body as
 * its message.
 */
package com.gi.base.exception;

public class UnexpectedResponseException extends Exception{
	
	private static final long serialVersionUID = 5320791327257044959L;
	
	public UnexpectedResponseException() {
		super();
	}
	
	public UnexpectedResponseException(String msg){
		super(msg);
	}

}

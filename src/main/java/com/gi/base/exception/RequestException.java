/*
 * Checked exception that wraps a transport, protocol, parse or unexpected-status failure of an
 * HttpRequest, with a short message naming the cause.
 */
package com.gi.base.exception;

public class RequestException extends Exception{
	
	private static final long serialVersionUID = -8000175977235828443L;
	
	public RequestException(){	
		super();
	}
	
	public RequestException(String msg){
		super(msg);
	}

}

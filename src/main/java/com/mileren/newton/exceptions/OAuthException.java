/*
 * Checked exception extending Exception directly, not NewtonException, so catching NewtonException
 * does not catch it.
 */
package com.mileren.newton.exceptions;

public class OAuthException extends Exception {

	public OAuthException() {
		super();
	}
	public OAuthException(String message) {
		super(message);
	}
	public OAuthException(Throwable throwable) {
		super(throwable);
	}
	public OAuthException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
}

/*
 * Checked exception that the event, login and initialization exceptions here extend; each
 * constructor passes message and cause straight to Exception.
 */
package com.mileren.newton.exceptions;

public class NewtonException extends Exception {

	public NewtonException() {
		super();
	}
	public NewtonException(String detailMessage) {
		super(detailMessage);
	}
	public NewtonException(Throwable throwable) {
		super(throwable);
	}
	public NewtonException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
}

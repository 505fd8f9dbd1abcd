/*
 * Checked exception extending Exception directly and apart from NewtonException; its four
 * constructors forward message and cause unchanged.
 */
package com.mileren.newton.exceptions;

public class SimpleObjectException extends Exception {

	public SimpleObjectException() {
		super();
	}
	public SimpleObjectException(String message) {
		super(message);
	}
	public SimpleObjectException(Throwable throwable) {
		super(throwable);
	}
	public SimpleObjectException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
}

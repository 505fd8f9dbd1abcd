package com.mileren.newton.exceptions;

/**
 * Unchecked SDK failure, thrown from methods that declare no exceptions.
 */
public class genericException extends RuntimeException {

	public genericException(String text) {
		super(text);
	}

	/**
	 * Keeps the checked cause so callers can unwrap the original failure.
	 */
	public genericException(String text, Throwable cause) {
		super(text, cause);
	}
}

/*
 * NewtonException subtype that only forwards its detail message.
 */
package com.mileren.newton.exceptions;

public class NewtonNotInitializedException extends NewtonException {

	public NewtonNotInitializedException(String detailMessage) {
		super(detailMessage);
	}
}

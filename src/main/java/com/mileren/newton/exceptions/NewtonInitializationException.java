/*
 * NewtonException subtype that only forwards its detail message.
 */
package com.mileren.newton.exceptions;

public class NewtonInitializationException extends NewtonException {

	public NewtonInitializationException(String detailMessage) {
		super(detailMessage);
	}
	
}

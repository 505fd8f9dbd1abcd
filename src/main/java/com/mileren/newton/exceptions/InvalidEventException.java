/*
 * NewtonException subtype that only forwards its detail message.
 */
package com.mileren.newton.exceptions;

public class InvalidEventException extends NewtonException {

	public InvalidEventException(String detailMessage) {
		super(detailMessage);
	}
}

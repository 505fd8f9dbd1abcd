/*
 * NewtonException subtype that only forwards its detail message.
 */
package com.mileren.newton.exceptions;

public class EventCreationException extends NewtonException {

	public EventCreationException(String detailMessage) {
		super(detailMessage);
	}

}

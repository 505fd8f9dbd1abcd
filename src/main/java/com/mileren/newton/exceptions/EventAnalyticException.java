/*
 * NewtonException subtype that only forwards its detail message.
 */
package com.mileren.newton.exceptions;

public class EventAnalyticException extends NewtonException {

	public EventAnalyticException(String detailMessage) {
		super(detailMessage);
	}
}

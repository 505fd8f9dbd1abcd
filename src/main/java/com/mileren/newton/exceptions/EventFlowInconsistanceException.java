/*
 * NewtonException subtype that only forwards its detail message.
 */
package com.mileren.newton.exceptions;

public class EventFlowInconsistanceException extends NewtonException {

	public EventFlowInconsistanceException(String detailMessage) {
		super(detailMessage);

	}

}

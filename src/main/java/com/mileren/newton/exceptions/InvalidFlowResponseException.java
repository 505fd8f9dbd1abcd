/*
 * NewtonException subtype that only forwards its text message.
 */
package com.mileren.newton.exceptions;

public class InvalidFlowResponseException extends NewtonException {

	public InvalidFlowResponseException(String text) {
		super(text);
	}
	
}

/*
 * NewtonException subtype that only forwards its detail message.
 */
package com.mileren.newton.exceptions;

public class LoginBuilderException extends NewtonException {

	public LoginBuilderException(String detailMessage) {
		super(detailMessage);
	}

}

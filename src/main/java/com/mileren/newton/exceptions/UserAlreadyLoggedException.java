package com.mileren.newton.exceptions;

/**
 * Raised when a login flow starts while a user is already logged in.
 */
public class UserAlreadyLoggedException extends NewtonException {

	/**
	 * Thrown by BaseLoginFlow.checkConditions when the current token is not the anonymous one.
	 */
	public UserAlreadyLoggedException(String detailMessage) {
		super(detailMessage);
	}
}

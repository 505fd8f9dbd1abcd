// Stand-in for the Facebook Android SDK's FacebookRequestError (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

/**
 * Why a Graph request was refused.
 */
public final class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: " + errorMessage + "}";
	}
}

// Stand-in for the Facebook Android SDK's FacebookException (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

/**
 * An unchecked failure of the sign-in.
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}

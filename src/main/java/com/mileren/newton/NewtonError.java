package com.mileren.newton;

/**
 * An error handed to the SDK's callbacks: its message (for a server reply, the reply's body).
 */
public class NewtonError {

	/**
	 * Fixed at construction; null when the caller passes null.
	 */
	private final String message;

	public NewtonError(String message) {
		this.message = message;
	}

	/** The reply's status is not kept. */
	public NewtonError(int code, String message) {
		this(message);
	}

	public String getMessage() {
		return message;
	}
}

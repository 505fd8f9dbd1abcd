package com.mileren.newton;

/**
 * An error handed to the SDK's callbacks: a message and, for a server reply, its HTTP status
 * (0 when the error did not come from a reply).
 */
public class NewtonError {

	private final int code;
	private final String message;

	public NewtonError(String message) {
		this(0, message);
	}

	public NewtonError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}

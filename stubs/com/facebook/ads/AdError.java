// Stand-in for Facebook Audience Network's AdError (outside SDK): why a load failed.
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError("No fill");

	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}

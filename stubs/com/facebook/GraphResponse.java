// Stand-in for the Facebook Android SDK's GraphResponse (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

/**
 * The outcome of a Graph request, with an error or none.
 */
public class GraphResponse {

	private final FacebookRequestError error;

	GraphResponse(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{GraphResponse error:" + error + "}";
	}
}

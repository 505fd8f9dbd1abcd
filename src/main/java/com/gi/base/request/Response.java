/*
 * Mutable pair of an HTTP status code and the body text, passed from sending through caching to
 * the onSuccess and onError handlers.
 */
package com.gi.base.request;

public final class Response {

	public int statusCode;
	public String body;

	public Response() {
	}
	
	public Response(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

}

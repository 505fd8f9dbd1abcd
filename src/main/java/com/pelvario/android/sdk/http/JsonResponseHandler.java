package com.pelvario.android.sdk.http;

import org.json.JSONObject;

/**
 * Receives the outcome of a JsonHttpClient request, on the thread (Looper) that sent it. Each method
 * does nothing by default; override the ones needed.
 */
public class JsonResponseHandler {

	/** A 2xx reply whose body is a JSON object. */
	public void onResponse(int statusCode, JSONObject response) {}

	/**
	 * An HTTP error reply (an org.apache.http.client.HttpResponseException with its status) whose
	 * body is a JSON object.
	 */
	public void onError(Throwable error, JSONObject errorResponse) {}

	/**
	 * Any other failure: no connection, a timeout, an HTTP error without a JSON body, or a 2xx reply
	 * whose body is not a JSON object.
	 */
	public void onError(Throwable error) {}
}

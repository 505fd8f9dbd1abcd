package com.gi.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends one request with a new client and hands back the response, its entity still to be read.
 */
public class HttpExecutor {

	private final Context context;

	public HttpExecutor(Context context) {
		this.context = context;
	}

	/**
	 * A new DefaultHttpClient per call, so no cookies or pooled connections carry over between
	 * requests.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		// The client the other requests of the code base use (com.gi.base HttpRequest): the builder's
		// default SSL setup needs httpclient 4.5 classes that Android's own org.apache.http hides.
		return new DefaultHttpClient().execute(request);
	}
}

package com.gi.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Sends one request with a new client and hands back the response, its entity still to be read.
 */
public class HttpExecutor {

	private final Context context;

	public HttpExecutor(Context context) {
		this.context = context;
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		CloseableHttpClient client = HttpClients.createDefault();
		return client.execute(request);
	}
}

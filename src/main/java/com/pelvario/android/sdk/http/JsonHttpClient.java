package com.pelvario.android.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Asynchronous HTTP client of the SDK: sends each request on a background thread with
 * HttpURLConnection, parses the reply as a JSON object and reports it to a JsonResponseHandler on the
 * Looper of the calling thread (the main Looper if the caller has none).
 */
public class JsonHttpClient {

	/**
	 * Each limit applies separately to connecting and to each read, so a slow reply can take
	 * longer than 20 s in total.
	 */
	private static final int TIMEOUT_MS = 20000;

	/**
	 * Idle threads are reused, and a new one is made for each extra concurrent request. Daemon
	 * threads do not keep the process from exiting.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "PelvarioHttp");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** GET url. The context is not needed and may be null. */
	public void get(Context context, String url, JsonResponseHandler handler) {
		send("GET", url, null, null, handler);
	}

	/** POST url with an empty body. */
	public void post(String url, JsonResponseHandler handler) {
		send("POST", url, null, null, handler);
	}

	/** POST url with entity as body, sent as contentType. The context may be null. */
	public void post(Context context, String url, HttpEntity entity, String contentType, JsonResponseHandler handler) {
		send("POST", url, entity, contentType, handler);
	}

	private void send(final String method, final String url, final HttpEntity entity, final String contentType,
			final JsonResponseHandler handler) {
		// The Looper is taken here, on the caller's thread, because inside the background Runnable
		// myLooper would belong to the worker.
		Looper looper = Looper.myLooper();
		final Handler poster = new Handler(looper != null ? looper : Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Runnable outcome;
				try {
					outcome = exchange(method, url, entity, contentType, handler);
				} catch (IOException e) {
					// Any IOException, including one while reading a body after a status arrived,
					// goes to onError(Throwable). The 0 status is not passed on.
					outcome = answer(handler, 0, e, null);
				}
				poster.post(outcome);
			}
		});
	}

	private Runnable exchange(String method, String url, HttpEntity entity, String contentType,
			final JsonResponseHandler handler) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			// Only POST opens the output stream, because setDoOutput(true) on a GET makes
			// HttpURLConnection send a POST.
			if (method.equals("POST")) {
				connection.setDoOutput(true);
				if (contentType != null) connection.setRequestProperty("Content-Type", contentType);
				// With no entity, a zero-length body is declared up front instead of being
				// buffered.
				if (entity == null) connection.setFixedLengthStreamingMode(0);
				OutputStream out = connection.getOutputStream();
				if (entity != null) entity.writeTo(out);
				out.close();
			}

			final int status = connection.getResponseCode();
			// getInputStream throws for statuses of 400 and above, so their body comes from
			// getErrorStream. That stream is null when there is no body.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String text = in == null ? "" : read(in);
			final JSONObject json = parse(text);

			// A 2xx reply is only onResponse if its body is a JSON object. Otherwise it goes to
			// onError with a JSONException that holds the text.
			if (status >= 200 && status < 300) {
				if (json != null) return answer(handler, status, null, json);
				return answer(handler, status, new JSONException("Reply is not a JSON object: " + text), null);
			}
			// Every other status, including a redirect that was not followed, becomes an
			// HttpResponseException. Its object body, if any, goes along.
			return answer(handler, status, new HttpResponseException(status, connection.getResponseMessage()), json);
		} finally {
			// Runs on failure too. The Runnable returned holds only values already read, so it can
			// run after the connection is closed.
			connection.disconnect();
		}
	}

	/** The handler's call: onResponse with the reply without an error, else onError (with the reply if any). */
	private static Runnable answer(final JsonResponseHandler handler, final int status, final Throwable error,
			final JSONObject json) {
		return new Runnable() {
			@Override
			public void run() {
				// A set error with an object body uses the two-argument onError. Without a body it
				// uses the one-argument form.
				if (error == null) handler.onResponse(status, json);
				else if (json != null) handler.onError(error, json);
				else handler.onError(error);
			}
		};
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
		} finally {
			in.close();
		}
		// The body is decoded as UTF-8 whatever charset the reply declares.
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The body as a JSON object, or null if it is empty or not an object. */
	private static JSONObject parse(String text) {
		try {
			Object value = new JSONTokener(text).nextValue();
			// A JSON array or a bare value also gives null, as an empty body does.
			return value instanceof JSONObject ? (JSONObject) value : null;
		} catch (JSONException e) {
			return null;
		}
	}
}

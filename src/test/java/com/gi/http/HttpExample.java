/*
 * Runs HttpHelper's get and post against a LoopbackServer, prints each answer and what the server
 * recorded, then repeats a GET once the server has closed to show the failure result. It runs as a
 * Robolectric test so HttpHelper gets an application Context, and main lets it run as a program
 * too.
 */
package com.gi.http;

import android.content.Context;

import com.gi.testsupport.LoopbackServer;

import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of {@link HttpHelper}: GET and POST (with and without headers) against a loopback server,
 * then a GET to a server that is gone. Run: ./run com.gi.http.HttpExample
 */
@RunWith(RobolectricTestRunner.class)
public class HttpExample {

	/**
	 * Runs the test class through JUnit and exits with 0 only when every test passed, so a calling
	 * script can check the status.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(HttpExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String gone;
		try (LoopbackServer server = new LoopbackServer()) {
			server.answer("/hello", 200, "text/plain", "hello from the server".getBytes());
			server.answer("/echo", 200, "{\"saved\":true}");
			print("GET /hello", HttpHelper.get(context, server.url() + "/hello"));
			print("POST /echo", HttpHelper.post(context, server.url() + "/echo", "{\"page\":3}"));
			print("POST /echo with headers", HttpHelper.post(context, server.url() + "/echo",
					Arrays.asList(new BasicNameValuePair("X-Token", "abc")), "{\"page\":4}"));
			// The header is read as "X-token" because the server's header map stores names with an
			// upper-case first letter and the rest lower case.
			for (LoopbackServer.Request r : server.requests)
				System.out.println("  server got " + r.method + " " + r.uri + " X-Token=" + r.headers.get("X-token")
						+ " body=" + r.bodyText());
			// The URL is kept past the try block because close() stops the server, leaving nothing
			// to answer on that port.
			gone = server.url() + "/hello";
		}
		// With no server listening, HttpHelper gives null here, which print shows as "null".
		print("GET after the server closed", HttpHelper.get(context, gone));
	}

	private static void print(String what, HttpEntity entity) throws Exception {
		System.out.println(what + " -> " + (entity == null ? "null" : EntityUtils.toString(entity)));
	}
}

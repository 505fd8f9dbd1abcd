/*
 * Checks that HttpHelper's get and both post forms return the server's answer body and send the
 * method, body and header given, and that a refused connection yields null from get and post.
 */
package com.gi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.gi.testsupport.LoopbackServer;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getAndPostReturnTheAnswersEntity() throws Exception {
		try (LoopbackServer server = new LoopbackServer()) {
			// answer returns the server itself, so url() can be chained; this one path serves all
			// three calls below.
			String url = server.answer("/a", 200, "{\"ok\":1}").url() + "/a";
			assertEquals("{\"ok\":1}", EntityUtils.toString(HttpHelper.get(context, url)));
			assertEquals("{\"ok\":1}", EntityUtils.toString(HttpHelper.post(context, url, "p=1")));
			assertEquals("{\"ok\":1}", EntityUtils.toString(
					HttpHelper.post(context, url, Arrays.asList(new BasicNameValuePair("X-Token", "abc")), "p=2")));
			// Requests are recorded in arrival order, so indexes 0 to 2 match the three calls in
			// turn.
			assertEquals("GET", server.requests.get(0).method);
			assertEquals("p=1", server.requests.get(1).bodyText());
			assertEquals("p=2", server.requests.get(2).bodyText());
			assertEquals(Arrays.asList("abc"), server.requests.get(2).headers.get("X-token"));
		}
	}

	@Test
	public void aFailedConnectionGivesNull() throws Exception {
		String url;
		try (LoopbackServer server = new LoopbackServer()) {
			// Closing the server before the calls leaves the port unanswered, which is the failure
			// both calls must turn into null.
			url = server.url() + "/a";
		}
		assertNull(HttpHelper.get(context, url));
		assertNull(HttpHelper.post(context, url, "p=1"));
	}
}

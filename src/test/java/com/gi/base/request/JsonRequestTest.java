/*
 * Drives JsonRequest against a LoopbackServer under Robolectric and checks how each response ends:
 * a 200 with valid JSON fills a Book read through fetch, a 400 leaves no result and raises
 * nothing, a 500 or malformed JSON raises RequestException with a fixed message, and no active
 * network raises NoNetworkException before anything is sent. setUp sets the global
 * AppGlobals.context the request code reads, and tearDown clears it so no test inherits another's
 * context.
 */
package com.gi.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.gi.base.AppGlobals;
import com.gi.base.exception.NoNetworkException;
import com.gi.base.exception.RequestException;
import com.gi.base.model.GsonModel;
import com.gi.testsupport.LoopbackServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JSON GETs against the loopback server: 200 parsed into the model, the error statuses, no network. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {

	public static class Book extends GsonModel {
		String title;
		int pages;
	}

	private LoopbackServer server;

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
		AppGlobals.context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.close();
		AppGlobals.context = null;
	}

	private JsonRequest<Book> request(String path) throws Exception {
		// Every request carries id with the value "7 b", which must be form-encoded into the
		// query: the space becomes a plus sign, giving ?id=7+b.
		return new JsonRequest<Book>(server.url() + path, Collections.singletonMap("id", "7 b"), Book.class);
	}

	@Test
	public void okAnswerIsParsedIntoTheModel() throws Exception {
		server.answer("/book", 200, "{\"title\":\"Owl\",\"pages\":12}");
		JsonRequest<Book> request = request("/book");
		request.executeWithParams();
		assertEquals("Owl", request.fetch().title);
		assertEquals(12, request.fetch().pages);
		// The loopback server records each request it receives; index 0 is the only one sent in
		// this test.
		assertEquals("/book?id=7+b", server.requests.get(0).uri);
	}

	@Test
	public void errorStatusesAndBadJson() throws Exception {
		// 400 goes to JsonRequest.onError, which raises nothing: no exception and no result
		server.answer("/bad", 400, "{\"error\":\"no\"}");
		JsonRequest<Book> bad = request("/bad");
		bad.execute2();
		assertNull(bad.getResult());

		server.answer("/fail", 500, "{}");
		assertRequestException(request("/fail"), "Respuesta del servidor no contemplada");
		server.answer("/broken", 200, "{\"title\":");
		assertRequestException(request("/broken"), "Error al manipular los datos de la resupesta del servidor");
	}

	private static void assertRequestException(JsonRequest<Book> request, String message) throws Exception {
		try {
			request.execute2();
			fail("no RequestException");
		} catch (RequestException e) {
			assertEquals(message, e.getMessage());
		}
		// A failed request must also leave getResult null rather than a partly filled model.
		assertNull(request.getResult());
	}

	@Test
	public void networkDownSendsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) AppGlobals.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how Robolectric reports no connection; the request must fail
		// before opening a socket, which the empty request list below proves.
		shadowOf(cm).setActiveNetworkInfo(null);
		server.answer("/book", 200, "{}");
		try {
			request("/book").executeWithParams();
			fail("no NoNetworkException");
		} catch (NoNetworkException expected) {
		}
		assertTrue(server.requests.isEmpty());
	}
}

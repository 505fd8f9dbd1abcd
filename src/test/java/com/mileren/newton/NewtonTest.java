/*
 * Robolectric tests that run the SDK against a new LoopbackServer for each test and check both
 * what the server received and what NewtonHost recorded. setUp keeps a fixed order: start the
 * server, point ConfigManager at it, log out of Facebook, then build Newton and the connector with
 * the same SECRET. assertSigned recomputes each request's signature from the full URL and the body
 * as received, and compares it with the Authorization header, so signing is checked against the
 * bytes actually sent. The tests cover Facebook login and logout, cancelled and failed logins,
 * status mapping of signed calls, push registration fields, the subscribe redirection and the bulk
 * upload limit.
 */
package com.mileren.newton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.gi.testsupport.LoopbackServer;
import com.mileren.newton.configurations.ConfigManager;
import com.mileren.newton.exceptions.UserAlreadyLoggedException;
import com.mileren.newton.exceptions.genericException;
import com.mileren.newton.http.MsisdnPinRequest;
import com.mileren.newton.http.NewtonBEConnector;
import com.mileren.newton.http.PushRegistrationRequest;
import com.mileren.newton.http.RequestSigner;
import com.mileren.newton.oauth.flows.FacebookLoginFlow;
import com.mileren.newton.oauth.flows.LoginActivity;
import com.mileren.newton.utils.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewtonTest {
	/**
	 * The SDK, the connector and assertSigned must all use this one secret, or the recomputed
	 * signatures will not match.
	 */
	private static final String SECRET = "test-secret";

	/**
	 * JUnit builds a new instance for each test, so each test starts with an empty outcome queue.
	 */
	private final NewtonHost host = new NewtonHost();
	private LoopbackServer server;
	private Context ctx;
	private Newton newton;
	private NewtonBEConnector connector;

	@Before
	public void setUp() throws Exception {
		server = new LoopbackServer();
		ConfigManager.setBaseUrl(server.url());
		ctx = RuntimeEnvironment.getApplication();
		// Clears any Facebook token before Newton is built, so each test starts logged out on the
		// Facebook side.
		LoginManager.getInstance().logOut();
		newton = Newton.init(ctx, SECRET, false);
		connector = NewtonBEConnector.getInstance(ctx, SECRET, false, new NewtonUtils(ctx));
	}

	@After
	public void tearDown() {
		// Only the server is closed here; the next setUp points the base URL at its own new
		// server.
		server.close();
	}

	private String autologinToken() {
		return ctx.getSharedPreferences("preffile", Context.MODE_PRIVATE).getString("AUTOLOGIN_TOKEN", null);
	}

	/** Each request carries the signature of its own URL and body as sent. */
	private void assertSigned() {
		for (LoopbackServer.Request r : server.requests) {
			// The full URL is the server base plus the request's path, for example the base
			// followed by "/auth/msisdn/login". The request's path is the assertion message, so a
			// failure names the request.
			String expected = new RequestSigner(null).sign(ctx, SECRET, server.url() + r.uri, r.bodyText());
			assertEquals(r.uri, expected, r.headers.get("Authorization").get(0));
		}
	}

	@Test
	public void facebookLoginStoresTokensRefusesSecondLoginAndLogoutClears() throws Exception {
		// The bulk path also gets an answer, so any event upload during the test receives a 200
		// instead of no answer.
		server.answer("/auth/identify/facebook", 200, "{\"session_token\":\"U_session\",\"autologin_token\":\"auto-1\"}");
		server.answer("/client/track/bulk", 200, "{}");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookLoginFlow flow = newton.getLoginBuilder().getFacebookLoginFlow(activity, host);

		LoginManager.answerLoginWithToken("fb-token");
		flow.startLoginFlow();
		// peek leaves the started intent in place, so runLoginActivity can still take it and run
		// LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		NewtonHost.runLoginActivity(activity);

		assertEquals("ok", host.next());
		// The first request is the identify call. Its JSON body carries the Facebook token and the
		// oauther name checked below.
		JSONObject sent = new JSONObject(server.requests.get(0).bodyText());
		assertEquals("/auth/identify/facebook", server.requests.get(0).uri);
		assertEquals("fb-token", sent.getString("access_token"));
		assertEquals("facebook", sent.getString("oauther"));
		assertSigned();
		assertEquals("U_session", newton.getStatus().getCurrentUserToken());
		assertEquals("auto-1", autologinToken());

		try {
			flow.startLoginFlow();
			fail("second login started");
		} catch (genericException e) {
			assertTrue(e.getCause() instanceof UserAlreadyLoggedException);
		}
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		flow.startLogoutFlow();
		NewtonHost.runLoginActivity(activity);
		assertNull(AccessToken.getCurrentAccessToken());
		assertNull(autologinToken());
		// After logout the user token again starts with "A_", the same form the failed-login test
		// expects when no login succeeded.
		assertTrue(newton.getStatus().getCurrentUserToken().startsWith("A_"));
	}

	@Test
	public void cancelledLoginAndServerErrorEndTheFlowWithTheirError() throws Exception {
		server.answer("/auth/identify/facebook", 500, "{\"error\":\"identify failed\"}");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FacebookLoginFlow flow = newton.getLoginBuilder().getFacebookLoginFlow(activity, host);

		LoginManager.answerLoginCancel();
		flow.startLoginFlow();
		NewtonHost.runLoginActivity(activity);
		assertEquals("error Request Canceled by the User", host.next());
		assertTrue(server.requests.isEmpty());

		LoginManager.answerLoginWithToken("fb-token");
		flow.startLoginFlow();
		NewtonHost.runLoginActivity(activity);
		// The 500 body is passed on word for word as the error message, and no session or
		// autologin token is kept.
		assertEquals("error {\"error\":\"identify failed\"}", host.next());
		assertTrue(newton.getStatus().getCurrentUserToken().startsWith("A_"));
		assertNull(autologinToken());
	}

	@Test
	public void signedCallsMapStatusToSuccessOrError() throws Exception {
		server.answer("/auth/msisdn/login", 200, "{\"session_token\":\"U_3\",\"autologin_token\":\"auto-3\"}");
		server.answer("/auth/msisdn/forgot", 403, "{\"error\":\"USER_NOT_IDENTIFIED\"}");

		connector.loginMsisdnPin(new MsisdnPinRequest("391234567", "1234"), host);
		// A 200 reports "ok " followed by the body through onSuccess(String); the 403 below
		// reports "error " followed by the body.
		assertEquals("ok {\"session_token\":\"U_3\",\"autologin_token\":\"auto-3\"}", host.next());
		connector.forgotPin(new MsisdnPinRequest("391234567", null), host);
		assertEquals("error {\"error\":\"USER_NOT_IDENTIFIED\"}", host.next());

		// Exactly two requests are sent. The first body is compact JSON with msisdn before pin.
		assertEquals(2, server.requests.size());
		assertEquals("{\"msisdn\":\"391234567\",\"pin\":\"1234\"}", server.requests.get(0).bodyText());
		assertSigned();
	}

	@Test
	public void pushRegistrationSendsDeviceFields() throws Exception {
		server.answer("/client/push/register", 200, "{}");
		// Registers under the current user token, which the test then expects back as user_id in
		// the sent body.
		connector.registerPushDevice(new PushRegistrationRequest(new DeviceInfo(ctx), "reg-1", newton.getStatus().getCurrentUserToken()), host);
		assertEquals("ok", host.next());
		JSONObject sent = new JSONObject(server.requests.get(0).bodyText());
		assertEquals(newton.getStatus().getCurrentUserToken(), sent.getString("user_id"));
		assertEquals("reg-1", sent.getString("token"));
		assertEquals("android", sent.getString("os_type"));
		assertEquals(Build.MODEL, sent.getString("model"));
		assertEquals(Build.VERSION.RELEASE, sent.getString("os_version"));
		assertEquals("phone", sent.getString("device_type"));
		assertEquals(145, sent.getInt("newton_build"));
		assertSigned();
	}

	@Test
	public void subscribeRedirectionPostsHtmlReplyAsOneJsonString() throws Exception {
		byte[] html = "<html><body>Subscription page of the operator, long enough to wrap</body></html>".getBytes(StandardCharsets.UTF_8);
		// The operator page answers with HTML instead of JSON. Its raw bytes are what the SDK must
		// forward in the second request.
		server.answer("/auth/msisdn/subscribe", 200, "text/html; charset=utf-8", html);
		server.answer("/auth/msisdn/body-recognition", 200, "{\"msisdn\":\"391234567\"}");
		connector.subscribeUrlRedirection("222015", host);
		assertEquals("ok {\"msisdn\":\"391234567\"}", host.next());
		// requests.get(1) is the body-recognition post. The expected mno_response is the HTML in
		// URL-safe Base64 with padding, as java.util.Base64.getUrlEncoder produces it, with no
		// line breaks.
		assertEquals("{\"mno_response\":\"" + Base64.getUrlEncoder().encodeToString(html) + "\"}", server.requests.get(1).bodyText());
	}

	@Test
	public void bulkUploadKeepsTextAndRefusesOversizedBlocks() throws Exception {
		server.answer("/client/track/bulk", 200, "{}");
		List<String> events = new ArrayList<>();
		// Exactly the accepted maximum, with non-ASCII text so the test can check that the text
		// survives encoding.
		for (int i = 0; i < BuildConfig.HTTPCLIENT_MAX_EVENTS_ACCEPTED; i++) {
			events.add(new JSONObject().put("name", "café ☃ 日本 " + i).toString());
		}
		connector.sendEventFromStringList(events, host);
		assertEquals("ok 200", host.next());
		JSONArray sent = new JSONArray(server.requests.get(0).bodyText());
		assertEquals(BuildConfig.HTTPCLIENT_MAX_EVENTS_ACCEPTED, sent.length());
		// The first event comes back with its accents, symbol and CJK characters unchanged.
		assertEquals("café ☃ 日本 0", sent.getJSONObject(0).getString("name"));
		assertSigned();

		// One event over the maximum: the refusal reaches the host as a message, and the server
		// still has only the first upload's request.
		events.add("{\"name\":\"one too many\"}");
		connector.sendEventFromStringList(events, host);
		assertTrue(host.next().contains("Too much events"));
		assertEquals(1, server.requests.size());
	}
}

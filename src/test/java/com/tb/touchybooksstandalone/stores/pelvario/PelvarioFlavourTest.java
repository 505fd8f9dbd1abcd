/*
 * Runs the book from the Pelvario launchers against PelvarioService on a loopback server and
 * checks the requests the SDK sends. The tests cover the start-up order, closing and reopening
 * gameplays across pause and resume, queuing while the network is off, retries on a server error,
 * opening again after a failed create, and a locale taken from a fourth package segment. resetSdk
 * clears the SDK's singletons and retry count by reflection before each test. launch starts the
 * server with a player status and then the book, and tearDown stops the engine and closes the
 * server. Requests are compared as method and path with the query cut off, and answered() also
 * waits for the SDK's queue table to empty.
 */
package com.tb.touchybooksstandalone.stores.pelvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.DatabaseUtils;

import com.gi.compatlibrary.CompatExample;
import com.gi.testsupport.LoopbackServer;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.pelvario.android.sdk.SessionManager;
import com.pelvario.android.sdk.database.QueueDatabase;
import com.tb.touchybooksstandalone.BookHost;
import com.tb.touchybooksstandalone.PelvarioService;
import com.tb.touchybooksstandalone.launchers.PelvarioGoogleLauncher;
import com.tb.touchybooksstandalone.launchers.PelvarioSamsungLauncher;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Pelvario flavours' jobs, from their launchers, against the Pelvario service on the loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class PelvarioFlavourTest {

	// Set by launch or directly by a test; tearDown closes it, so every test must set it.
	private LoopbackServer server;
	private BookHost host;

	@Before
	public void resetSdk() {
		// The SDK keeps singletons and a retry count in statics, so each test starts with none
		// left from the test before.
		ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
		ReflectionHelpers.setStaticField(QueueDatabase.class, "instance", null);
		ReflectionHelpers.setStaticField(com.pelvario.android.sdk.RequestQueue.class, "retryCount", 0);
	}

	@After
	@SuppressWarnings("removal")
	public void tearDown() {
		TouchyEngine.getInstance().destroy();
		System.setSecurityManager(null);
		// Cleared so no later test sees this test's value.
		System.clearProperty("pelvario.base_url");
		server.close();
	}

	private void launch(Class<? extends Activity> launcher, int playerStatus) throws Exception {
		// The status the service answers with; with 500 the player lookup is retried.
		server = PelvarioService.start(playerStatus);
		host = new BookHost(launcher);
	}

	private List<String> requests() {
		// Drops the query string, e.g. "GET /api/v1/player/?player_uuid=…" becomes "GET
		// /api/v1/player/".
		return server.requests.stream().map(r -> r.method + " " + r.uri.split("\\?")[0]).toList();
	}

	private long queued() {
		// Counts rows in the SDK's queue table; 0 means no request is waiting to be sent.
		return DatabaseUtils.queryNumEntries(QueueDatabase.getInstance(host.book).getReadableDatabase(), "Pelvario");
	}

	/** Waits until the server's last request is the given one and the SDK has handled its answer. */
	private boolean answered(String last) {
		// Both conditions are checked because the server can see a request before the SDK has
		// removed it from its queue; returns false if this does not happen within 5000.
		return host.await(() -> {
			List<String> sent = requests();
			return !sent.isEmpty() && sent.get(sent.size() - 1).equals(last) && queued() == 0;
		}, 5000);
	}

	private String gameplayUuid(int request) throws Exception {
		// Reads the gameplay_uuid from the JSON body of the request at that index.
		return new JSONObject(server.requests.get(request).bodyText()).getString("gameplay_uuid");
	}

	@Test
	public void startSetsTheSdkUpAndOpensAGameplayOnThePlayersAnswer() throws Exception {
		launch(PelvarioGoogleLauncher.class, 200);
		assertTrue(answered("POST /api/v1/gameplay/uuid/"));
		// Start-up fetches the content app, then the player, then the tutor, and then opens a
		// gameplay, in that order.
		assertEquals(List.of("GET /api/v1/contentapp/", "GET /api/v1/player/", "GET /api/v1/tutor/42", "POST /api/v1/gameplay/uuid/"), requests());
		String player = server.requests.get(1).uri;
		assertTrue(player, player.endsWith("?player_uuid=touchybooks-player&api_username=YOUR_PELVARIO_USER"
				+ "&api_key=YOUR_PELVARIO_API_KEY&contentapp_uuid=touchybooks-sample-book"));
		JSONObject gameplay = new JSONObject(server.requests.get(3).bodyText());
		assertEquals("touchybooks-player", gameplay.getString("player_uuid"));
		assertEquals("touchybooks-sample-book", gameplay.getString("contentapp_uuid"));
	}

	@Test
	public void pauseClosesTheGameplayAndResumeAsksForThePlayerAgain() throws Exception {
		launch(PelvarioGoogleLauncher.class, 200);
		assertTrue(answered("POST /api/v1/gameplay/uuid/"));
		String first = gameplayUuid(3);
		// Installed before the pause so that the resume below can get the companion's answer.
		PelvarioService.installCompanion(host.book);

		// Pausing sends a finish as the fifth request, carrying the uuid of the gameplay just
		// opened.
		host.pause(true);
		assertTrue(answered("POST /api/v1/gameplay/uuid/finish/"));
		assertEquals(5, server.requests.size());
		assertEquals(first, gameplayUuid(4));
		// Paused: the companion app's answer is not heard.
		host.book.sendBroadcast(new Intent("com.pelvario.android.sdk.ReceivePlayer").putExtra("PlayerPelvario", "touchybooks-player"));
		// The condition is never true; the call only gives a stray handler 300 to act before the
		// count is checked.
		host.await(() -> false, 300);
		assertEquals(5, server.requests.size());

		host.pause(false);
		// A positive result means the answer was delivered; the player is then looked up again as
		// request 5, and a gameplay with a new uuid is opened.
		assertTrue(PelvarioService.answerCompanion(host.book, "touchybooks-player") > 0);
		assertTrue(answered("POST /api/v1/gameplay/uuid/"));
		assertEquals("GET /api/v1/player/", requests().get(5));
		int last = server.requests.size() - 1;
		assertNotEquals(first, gameplayUuid(last));
		// The closed gameplay was cleared: the new one has no parent.
		assertFalse(new JSONObject(server.requests.get(last).bodyText()).has("parent_gp"));
	}

	@Test
	public void withoutNetworkRequestsStayQueuedUntilItIsBack() throws Exception {
		launch(PelvarioGoogleLauncher.class, 200);
		assertTrue(answered("POST /api/v1/gameplay/uuid/"));
		PelvarioService.installCompanion(host.book);
		// With the network off, pausing sends nothing: the count stays at four, and the finish
		// waits as one queued row.
		host.network(false);
		host.pause(true);
		host.await(() -> false, 300);
		assertEquals(4, server.requests.size());
		assertEquals(1, queued());

		host.network(true);
		host.pause(false);
		PelvarioService.answerCompanion(host.book, "touchybooks-player");	// a new request sets the queue going
		// Once the network is back, the queued finish goes out first, at index 4, before the new
		// gameplay, and the queue then empties.
		assertTrue(host.await(() -> requests().lastIndexOf("POST /api/v1/gameplay/uuid/") > 4, 5000));
		assertEquals("POST /api/v1/gameplay/uuid/finish/", requests().get(4));
		assertTrue(host.await(() -> queued() == 0, 5000));
	}

	@Test
	public void aServerErrorIsRetriedThenReported() throws Exception {
		launch(PelvarioGoogleLauncher.class, 500);
		// With status 500 the player lookup fails, and its error reaches the LearnKitSDK log tag
		// after the retries.
		assertTrue(host.await(() -> ShadowLog.getLogsForTag("LearnKitSDK").stream()
				.anyMatch(l -> l.msg.equals("Internal Error GetPlayerByUUID: Please, try again later.")), 5000));
		assertEquals(List.of("GET /api/v1/contentapp/", "GET /api/v1/player/", "GET /api/v1/player/", "GET /api/v1/player/",
				"GET /api/v1/player/"), requests());	// first try and 3 retries
		// Nothing is left queued once the error is reported.
		assertEquals(0, queued());
	}

	@Test
	public void aGameplayThatFailsToOpenWithoutAnHttpStatusCanBeOpenedAgain() throws Exception {
		server = PelvarioService.start(200);
		// A 201 with a plain-text body makes the create fail without an error status; this is
		// logged as Error CreateGameplay.
		server.answer("/api/v1/gameplay/uuid/", 201, "text/plain", "created".getBytes());
		host = new BookHost(PelvarioGoogleLauncher.class);
		assertTrue(host.await(() -> ShadowLog.getLogsForTag("LearnKitSDK").stream()
				.anyMatch(l -> l.msg.startsWith("Error CreateGameplay")), 5000));
		// Opening again sends a new create, which must appear after index 6.
		SessionManager.getInstance(host.book).openGameplay();
		assertTrue(host.await(() -> requests().lastIndexOf("POST /api/v1/gameplay/uuid/") > 6, 5000));
	}

	@Test
	public void samsungAppliesTheLocaleOfAFourthPackageSegment() throws Exception {
		launch(PelvarioSamsungLauncher.class, 200);
		// com.tb.touchybooksstandalone: three segments, the locale stays
		assertEquals("en", host.book.getResources().getConfiguration().locale.getLanguage());

		// The activity's base context is swapped for one reporting a four-segment package name; a
		// pause and resume then apply the last segment, "fr", as the locale.
		Context base = host.book.getBaseContext();
		ReflectionHelpers.setField(ContextWrapper.class, host.book, "mBase", new ContextWrapper(base) {
			@Override
			public String getPackageName() {
				return "com.tb.touchybooksstandalone.fr";
			}
		});
		host.pause(true);
		host.pause(false);
		assertEquals("fr", host.book.getResources().getConfiguration().locale.getLanguage());
		// The real base context is put back before teardown runs.
		ReflectionHelpers.setField(ContextWrapper.class, host.book, "mBase", base);
	}
}

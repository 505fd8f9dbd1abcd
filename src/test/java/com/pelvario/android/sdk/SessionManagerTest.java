package com.pelvario.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.gi.testsupport.LoopbackServer;
import com.pelvario.android.sdk.database.QueueDatabase;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The SDK's jobs driven in the order a Pelvario flavour drives them, against the loopback server
 * answering as the Pelvario service.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

	private LoopbackServer server;
	private Application app;
	private SessionManager sdk;
	private final List<String> events = new CopyOnWriteArrayList<>();

	/** Like the flavour's callback: on the player's answer, open a gameplay and start playing. */
	private final ApiListener listener = new ApiListener() {
		@Override public void onContentAppSuccess() { events.add("contentApp"); }
		@Override public void onPlayerSuccess() {
			events.add("player");
			sdk.openGameplay();
			sdk.getGameplayStatus();
		}
		@Override public void onPlayerFailure(String result) { events.add("playerFailure: " + result); }
		@Override public void onCreateGameplaySuccess() { events.add("gameplayOpened"); }
		@Override public void onCreateGameplayFailure(String result) { events.add("gameplayFailure: " + result); }
		@Override public void onCloseGameplaySuccess() { events.add("gameplayClosed"); }
	};

	@Before
	public void setUp() throws Exception {
		for (Class<?> c : new Class<?>[] {SessionManager.class, QueueDatabase.class}) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		RequestQueue.retryCount = 0;
		server = new LoopbackServer()
				.answer("/api/v1/player/", 200, "{\"objects\":[{\"id\":7,\"nickname\":\"Ana\",\"months\":60,"
						+ "\"player_uuid\":\"p-1\",\"sex\":\"F\",\"tutor\":\"/api/v1/tutor/42/\"}]}")
				.answer("/api/v1/tutor/42", 200, "{\"id\":42,\"sex\":\"M\",\"userprofile_uuid\":\"t-1\"}")
				.answer("/api/v1/contentapp/", 200, "{\"objects\":[{\"id\":5}]}")
				.answer("/api/v1/gameplay/uuid/", 201, "{\"id\":99}")
				.answer("/api/v1/gameplay/uuid/finish/", 200, "{}");
		System.setProperty("pelvario.base_url", server.url());
		app = RuntimeEnvironment.getApplication();
		// The companion app's service that gives the player
		ComponentName companion = new ComponentName("com.example.companion", "com.example.companion.PlayerService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(companion);
		shadowOf(app.getPackageManager()).addIntentFilterForService(companion, new IntentFilter("com.xamarin.ServicePelvario"));
		sdk = SessionManager.getInstance(app);
		sdk.setApiCredentials("company", "key");
		sdk.setDeviceDimensions(800, 480);
		sdk.setCallback(listener);
	}

	@After
	public void tearDown() {
		System.clearProperty("pelvario.base_url");
		server.close();
	}

	/** onCreate's player and product, then onResume's resume and player request. */
	private void start() {
		sdk.setPlayerUuid("p-1");
		sdk.setContentAppUuid("app-1");
		sdk.resumeSdk();
		sdk.requestPlayerUuidFromApp();
		await(() -> events.contains("gameplayOpened"));
	}

	@Test
	public void startOpensAGameplayOnThePlayersAnswer() throws Exception {
		start();
		assertEquals(List.of("GET /api/v1/player/", "GET /api/v1/contentapp/", "GET /api/v1/tutor/42",
				"POST /api/v1/gameplay/uuid/"), requestLines());
		assertTrue(server.requests.get(0).uri.contains("?player_uuid=p-1&api_username=company&api_key=key"));
		JSONObject body = new JSONObject(server.requests.get(3).bodyText());
		assertEquals("p-1", body.getString("player_uuid"));
		assertEquals("app-1", body.getString("contentapp_uuid"));
		assertEquals(sdk.gameplayUuid, body.getString("gameplay_uuid"));
		assertEquals(99, sdk.gameplayId);
		assertEquals(List.of("contentApp", "player", "gameplayOpened"), events);
	}

	@Test
	public void pauseClosesTheGameplayAndResumeAsksForThePlayerAgain() throws Exception {
		start();
		String gameplay = sdk.gameplayUuid;
		sdk.closeGameplay();
		sdk.pauseSdk();
		await(() -> events.contains("gameplayClosed"));
		LoopbackServer.Request close = server.requests.get(server.requests.size() - 1);
		assertEquals("POST /api/v1/gameplay/uuid/finish/", close.method + " " + close.uri.split("\\?")[0]);
		assertEquals(gameplay, new JSONObject(close.bodyText()).getString("gameplay_uuid"));
		assertEquals(ValidationResult.GameplayNotCreated, sdk.getGameplayStatus());

		// Paused: the companion app's answer is not heard.
		int sent = server.requests.size();
		app.sendBroadcast(new Intent("com.pelvario.android.sdk.ReceivePlayer").putExtra("PlayerPelvario", "p-1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sent, server.requests.size());

		while (shadowOf(app).getNextStartedService() != null) { }
		sdk.resumeSdk();
		sdk.requestPlayerUuidFromApp();
		Intent ask = shadowOf(app).getNextStartedService();
		assertEquals("com.xamarin.ServicePelvario", ask.getAction());
		assertEquals("com.pelvario.android.sdk.ReceivePlayer", ask.getStringExtra("BroadCastToPelvario"));
		app.sendBroadcast(new Intent("com.pelvario.android.sdk.ReceivePlayer").putExtra("PlayerPelvario", "p-1"));
		await(() -> events.lastIndexOf("gameplayOpened") > events.indexOf("gameplayClosed"));
		assertEquals(2, requestLines().stream().filter("GET /api/v1/player/"::equals).count());
		assertEquals(99, sdk.gameplayId);
	}

	@Test
	public void withoutNetworkRequestsStayQueuedUntilItIsBack() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		sdk.setPlayerUuid("p-1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, server.requests.size());
		assertEquals(List.of("PlayerByUUID"), queuedMethods());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));	// the queue's next poll
		await(() -> events.contains("player"));
		assertEquals(List.of("GET /api/v1/player/", "GET /api/v1/tutor/42"), requestLines());
		assertEquals(List.of(), queuedMethods());
	}

	@Test
	public void aServerErrorIsRetriedThenReported() {
		server.answer("/api/v1/player/", 500, "{\"error\":\"down\"}");
		sdk.setPlayerUuid("p-1");
		await(() -> events.stream().anyMatch(e -> e.startsWith("playerFailure")));
		assertEquals(4, requestLines().size());	// first try and 3 retries
		assertEquals(List.of("playerFailure: Internal Error GetPlayerByUUID: Please, try again later."), events);
		assertEquals(List.of(), queuedMethods());
	}

	private List<String> requestLines() {
		return server.requests.stream().map(r -> r.method + " " + r.uri.split("\\?")[0]).toList();
	}

	private List<String> queuedMethods() {
		List<String> methods = new CopyOnWriteArrayList<>();
		try (Cursor c = QueueDatabase.getInstance(app).getReadableDatabase().rawQuery("SELECT Method FROM Pelvario ORDER BY Id", null)) {
			while (c.moveToNext()) methods.add(c.getString(0));
		}
		return methods;
	}

	/** Runs the main looper until the condition holds (replies arrive from the client's thread). */
	private static void await(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}
}

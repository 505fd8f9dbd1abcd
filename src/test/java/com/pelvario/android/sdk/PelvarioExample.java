package com.pelvario.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.gi.testsupport.LoopbackServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: ./run com.pelvario.android.sdk.PelvarioExample. Starts the SDK as a Pelvario flavour does
 * (credentials, screen size, listener, player, content app), against a loopback server answering as
 * the Pelvario service; on the player's answer opens a gameplay, then closes it and pauses the SDK as
 * onPause does. Prints what the server received and what the listener was told.
 */
@RunWith(RobolectricTestRunner.class)
public class PelvarioExample {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(PelvarioExample.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		try (LoopbackServer server = new LoopbackServer()) {
			server.answer("/api/v1/player/", 200, "{\"objects\":[{\"id\":7,\"nickname\":\"Ana\",\"months\":60,"
							+ "\"player_uuid\":\"p-1\",\"sex\":\"F\",\"tutor\":\"/api/v1/tutor/42/\"}]}")
					.answer("/api/v1/tutor/42", 200, "{\"id\":42,\"sex\":\"M\",\"userprofile_uuid\":\"t-1\"}")
					.answer("/api/v1/contentapp/", 200, "{\"objects\":[{\"id\":5}]}")
					.answer("/api/v1/gameplay/uuid/", 201, "{\"id\":99}")
					.answer("/api/v1/gameplay/uuid/finish/", 200, "{}");
			// The base URL is a system property read by the SDK, so it is set before
			// SessionManager.getInstance.
			System.setProperty("pelvario.base_url", server.url());
			Application app = RuntimeEnvironment.getApplication();
			final SessionManager sdk = SessionManager.getInstance(app);
			// A one-element array lets the anonymous listener set the flag the loop below reads.
			final boolean[] closed = {false};
			sdk.setApiCredentials("company", "key");
			sdk.setDeviceDimensions(800, 480);
			sdk.setCallback(new ApiListener() {
				// The gameplay opens only once the player lookup succeeded.
				@Override public void onPlayerSuccess() { System.out.println("listener: player found"); sdk.openGameplay(); }
				@Override public void onCreateGameplaySuccess() {
					System.out.println("listener: gameplay opened, id " + sdk.gameplayId);
					sdk.closeGameplay();
					// The gameplay is closed before the SDK pauses, in the order onPause does it.
					sdk.pauseSdk();
				}
				@Override public void onCloseGameplaySuccess() { System.out.println("listener: gameplay closed"); closed[0] = true; }
				// A failure also ends the wait, so the loop stops on either outcome.
				@Override public void onPlayerFailure(String result) { System.out.println("listener: " + result); closed[0] = true; }
			});
			sdk.setPlayerUuid("p-1");
			sdk.setContentAppUuid("app-1");
			// Server answers arrive on other threads, and their callbacks are posted to the main
			// looper. Up to 500 rounds of idle plus 10 ms gives them about 5 s.
			for (int i = 0; i < 500 && !closed[0]; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			// The requests print before the check below, so a failed run still shows how far the
			// flow got.
			for (LoopbackServer.Request r : server.requests) {
				System.out.println("server: " + r.method + " " + r.uri + (r.body.length > 0 ? " " + r.bodyText() : ""));
			}
			if (!closed[0]) throw new AssertionError("no answer from the SDK");
		}
	}
}

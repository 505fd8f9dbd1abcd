package com.tb.touchybooksstandalone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gi.testsupport.LoopbackServer;

import java.io.IOException;

/**
 * The Pelvario service for the Pelvario launchers' runs and tests: a loopback server answering the
 * SDK's requests (player, tutor, content app, gameplay open and close), with the SDK pointed at it;
 * and the companion app that the SDK asks for the player.
 */
public class PelvarioService {

	/** Starts the server, the player's path answering with playerStatus, and sets pelvario.base_url. */
	public static LoopbackServer start(int playerStatus) throws IOException {
		// Only the player path depends on playerStatus. Any status but 200 gets an error body, and
		// the other paths always answer success.
		LoopbackServer server = new LoopbackServer()
				.answer("/api/v1/player/", playerStatus, playerStatus != 200 ? "{\"error\":\"down\"}"
						: "{\"objects\":[{\"id\":7,\"nickname\":\"Ana\",\"months\":60,"
						+ "\"player_uuid\":\"touchybooks-player\",\"sex\":\"F\",\"tutor\":\"/api/v1/tutor/42/\"}]}")
				.answer("/api/v1/tutor/42", 200, "{\"id\":42,\"sex\":\"M\",\"userprofile_uuid\":\"t-1\"}")
				.answer("/api/v1/contentapp/", 200, "{\"objects\":[{\"id\":5}]}")
				.answer("/api/v1/gameplay/uuid/", 201, "{\"id\":99}")
				.answer("/api/v1/gameplay/uuid/finish/", 200, "{}");
		// This is a JVM-wide system property, so it stays set for later tests in the same JVM
		// until something overwrites it.
		System.setProperty("pelvario.base_url", server.url());
		return server;
	}

	/** Installs the companion app's service that the SDK asks for the player (action com.xamarin.ServicePelvario). */
	public static void installCompanion(Context context) {
		ComponentName companion = new ComponentName("com.example.companion", "com.example.companion.PlayerService");
		// addServiceIfNotPresent leaves an earlier registration alone, so calling this twice is
		// harmless.
		shadowOf(context.getPackageManager()).addServiceIfNotPresent(companion);
		shadowOf(context.getPackageManager()).addIntentFilterForService(companion, new IntentFilter("com.xamarin.ServicePelvario"));
	}

	/** The companion app answers each request for the player with a broadcast of the player; returns how many. */
	public static int answerCompanion(Context context, String player) {
		int asked = 0;
		// Drains every service start queued so far. Each request carries the broadcast action to
		// reply on in "BroadCastToPelvario", and the player goes back in "PlayerPelvario".
		for (Intent ask; (ask = shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedService()) != null; asked++) {
			context.sendBroadcast(new Intent(ask.getStringExtra("BroadCastToPelvario")).putExtra("PlayerPelvario", player));
		}
		return asked;
	}
}

/*
 * Tests ConfigLoader.fetchConfig against a LoopbackServer, and the ConfirmDialogFragment shown
 * through RemoteConfigExample.Host: the dialog's texts and buttons, the dialog id passed back with
 * each answer, and delivery of the answer to a host recreated while the dialog is open.
 */
package com.gi.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.gi.remoteconfig.RemoteConfigExample.Host;
import com.gi.remoteconfig.settings.ConfigLoader;
import com.gi.testsupport.LoopbackServer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

	@Test
	public void fetchConfigReturnsTheLoadedConfig() throws Exception {
		JSONObject config;
		try (LoopbackServer server = new LoopbackServer()) {
			server.answer("/config.json", 200, RemoteConfigExample.CONFIG);
			// The config is fetched before the server closes; the returned JSONObject is checked
			// afterwards.
			config = ConfigLoader.getInstance().fetchConfig(server.url() + "/config.json");
		}
		assertEquals(true, config.getJSONObject("SplashDialog").getBoolean("show"));
		assertEquals("fl", config.getJSONObject("FlurryData").getString("key"));
	}

	@Test
	public void confirmDialogShowsItsTextsAndAnswersTheHostWithItsId() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		AlertDialog dialog = host.ask(1, "Title", "Message");
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		// The OK and Cancel labels come from the android.R.string ids that Host.ask passes.
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.ask(2, "Title", "Message").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs any work the clicks posted, so both answers are in the list,
		// in click order, before it is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("positive 1", "negative 2"), host.answers);
	}

	@Test
	public void confirmDialogShownAgainAfterTheHostIsRecreatedStillAnswersIt() {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		controller.get().ask(3, "Title", "Message");
		// recreate() replaces the activity with a new one whose fragment manager restores the
		// dialog under the tag "confirm3" that Host.ask gave it.
		Host host = controller.recreate().get();
		AlertDialog dialog = (AlertDialog) ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag("confirm3")).getDialog();
		// The answer must reach the new host, not the activity that ask was called on.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("positive 3"), host.answers);
	}
}

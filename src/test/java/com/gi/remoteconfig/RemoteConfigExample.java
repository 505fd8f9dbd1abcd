package com.gi.remoteconfig;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.gi.remoteconfig.app.CustomFragmentActivity;
import com.gi.remoteconfig.app.gui.ConfirmDialogFragment;
import com.gi.remoteconfig.settings.ConfigLoader;
import com.gi.testsupport.LoopbackServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the remote config: ConfigLoader fetches a config from a loopback server into its settings
 * singletons and returns it; a ConfirmDialogFragment asks a question and its host gets the answer by dialog id.
 * Run: ./run com.gi.remoteconfig.RemoteConfigExample
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigExample {

	/**
	 * Shared with RemoteConfigTest, which checks SplashDialog.show and FlurryData.key from it.
	 */
	static final String CONFIG = "{\"SplashDialog\":{\"show\":true},\"rateAppDialog\":{\"afterRuns\":5},"
			+ "\"moreApps\":{\"url_more_apps\":\"http://127.0.0.1/more\"},\"TapJoyData\":{\"appId\":\"tj\"},"
			+ "\"FlurryData\":{\"key\":\"fl\"},\"unknown\":{}}";

	/** A host of confirm dialogs that keeps the answers it gets. */
	public static class Host extends CustomFragmentActivity {
		public final List<String> answers = new ArrayList<String>();

		@Override
		public void onDialogPositiveClick(int dialogId) {
			answers.add("positive " + dialogId);
		}

		@Override
		public void onDialogNegativeClick(int dialogId) {
			answers.add("negative " + dialogId);
		}

		/** Shows a yes/no question; the answer comes back to this activity with the id. */
		public AlertDialog ask(int id, String title, String message) {
			ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(this, id, null, title, message,
					android.R.string.ok, null, android.R.string.cancel, null, null, null);
			// The tag "confirm" + id is how RemoteConfigTest finds the dialog again after the host
			// is recreated.
			dialog.show(getSupportFragmentManager(), "confirm" + id);
			// show only schedules the fragment; running the transaction now creates the dialog, so
			// getDialog returns it and not null.
			getSupportFragmentManager().executePendingTransactions();
			return (AlertDialog) dialog.getDialog();
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(RemoteConfigExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		JSONObject config;
		try (LoopbackServer server = new LoopbackServer()) {
			server.answer("/config.json", 200, CONFIG);
			// Must run inside the try while the server is up; only the returned config is used
			// after close.
			config = ConfigLoader.getInstance().fetchConfig(server.url() + "/config.json");
		}
		System.out.println("fetched: " + config);

		Host host = Robolectric.buildActivity(Host.class).setup().get();
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			// BUTTON_POSITIVE is -1 and BUTTON_NEGATIVE is -2, so the ids are 1 and 2 and the host
			// records "positive 1" then "negative 2".
			AlertDialog dialog = host.ask(-button, "Download", "Download the next book?");
			System.out.println("dialog: title=" + shadowOf(dialog).getTitle() + " message="
					+ shadowOf(dialog).getMessage() + " buttons=" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
					+ "/" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
			dialog.getButton(button).performClick();
			// The button's click reaches the host through the main looper; idling runs it before
			// the answers are printed.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("host got: " + host.answers);
	}
}

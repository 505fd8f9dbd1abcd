package com.tb.touchybooksstandalone;

import android.app.Activity;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import com.gi.compatlibrary.CompatExample;
import com.gi.testsupport.LoopbackServer;
import com.pelvario.android.sdk.SessionManager;
import com.pelvario.android.sdk.database.QueueDatabase;

/**
 * The start command: starts a launcher of the book app on the Android host and runs typed steps,
 * printing after each what the screen shows and writing a PNG of the window to target/shots/.
 *
 * ./run com.tb.touchybooksstandalone.BookRunner [--launcher=CLASS] [--pelvario[=STATUS]] STEP...
 * Steps: back, menu, right, left, ok, cancel, tab NAME, scene N, touch X,Y, wait MS, focus on|off,
 * screen on|off, goto SCENE (a page or a game, by name), drag X1,Y1 X2,Y2, pause, resume,
 * network off|on. --pelvario runs the Pelvario service on the loopback server first (its player path
 * answering STATUS, 200 if not given) and prints what it receives after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class BookRunner {

	// Reads the options, then runs the test below under JUnit so that the Robolectric Android
	// environment exists. Options reach the test only through system properties, because the
	// runner creates its own instance.
	public static void main(String[] args) {
		String launcher = "com.tb.touchybooksstandalone.launchers.OthersFreeLauncher";
		StringBuilder steps = new StringBuilder();
		for (String a : args) {
			if (a.startsWith("--launcher=")) {
				launcher = a.substring("--launcher=".length());
				// A bare class name is taken from the launchers package, so
				// "--launcher=OthersFreeLauncher" names the same class as the default.
				if (!launcher.contains(".")) {
					launcher = "com.tb.touchybooksstandalone.launchers." + launcher;
				}
			} else if (a.startsWith("--pelvario")) {
				// Matches both "--pelvario" and "--pelvario=STATUS". Without "=", the player path
				// answers 200.
				System.setProperty("book.pelvario", a.contains("=") ? a.substring(a.indexOf('=') + 1) : "200");
			} else {
				// Steps are joined with newlines so that a step keeps its spaces, as in "touch
				// 10,20" or "drag 1,2 3,4".
				steps.append(a).append('\n');
			}
		}
		System.setProperty("book.launcher", launcher);
		System.setProperty("book.steps", steps.toString());
		Result result = JUnitCore.runClasses(BookRunner.class);
		for (Failure f : result.getFailures()) {
			System.out.println("run failed: " + f.getTrace());
		}
		// Clears any security manager the run left installed, so that the exit below ends the
		// process with the run's result.
		System.setSecurityManager(null);
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void run() throws Exception {
		// The shots written by report() need this folder.
		new File("target/shots").mkdirs();
		// The push server of the flavours with push: a loopback server unless the run names one.
		push = new LoopbackServer().answer("/push/register", 200, "{}");
		// A push server named by the run is kept. Only otherwise does registration go to the
		// loopback server.
		if (System.getProperty("push.server_url") == null) {
			System.setProperty("push.server_url", push.url() + "/push/register");
		}
		String pelvario = System.getProperty("book.pelvario");
		if (pelvario != null) {
			// STATUS must be an integer; anything else fails the run here.
			server = PelvarioService.start(Integer.parseInt(pelvario));
			PelvarioService.installCompanion(org.robolectric.RuntimeEnvironment.getApplication());
		}
		BookHost host = new BookHost((Class<? extends Activity>) Class.forName(System.getProperty("book.launcher")));
		System.out.println("> start " + System.getProperty("book.launcher"));
		System.out.println(host.waitForBook() ? "book loaded" : "book did not load");
		report(host, 0);
		String[] steps = System.getProperty("book.steps", "").split("\n");
		// The loop stops once the app has set an exit status. Any steps after that are not run.
		for (int i = 0; i < steps.length && host.exits.status == null; i++) {
			String step = steps[i].trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("> " + step);
			// The step name and everything after its first space. A step such as "tab" with no
			// argument has no words[1] and fails the run.
			String[] words = step.split(" ", 2);
			try {
				switch (words[0]) {
				case "back": host.key(KeyEvent.KEYCODE_BACK); break;
				case "menu": host.key(KeyEvent.KEYCODE_MENU); break;
				case "right": host.key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
				case "left": host.key(KeyEvent.KEYCODE_DPAD_LEFT); break;
				case "ok": host.click(R.id.button_ok); break;
				case "cancel": host.click(R.id.button_cancel); break;
				case "yes": host.click(R.id.exit_yes); break;
				case "no": host.click(R.id.exit_no); break;
				case "tab": host.tab(words[1]); break;
				case "scene": host.scene(Integer.parseInt(words[1])); break;
				case "touch": {
					String[] xy = words[1].split(",");
					host.touch(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
					break;
				}
				case "drag":
				case "fling": {
					// "X1,Y1 X2,Y2" becomes four numbers: "10,20 30,40" gives 10, 20, 30 and 40. A
					// fling differs from a drag only in passing 80 instead of 0.
					String[] xy = words[1].replace(' ', ',').split(",");
					host.drag(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]), words[0].equals("fling") ? 80 : 0);
					break;
				}
				case "wait": host.waitFor(Long.parseLong(words[1])); break;
				case "focus": host.focus(words[1].equals("on")); break;
				case "screen": host.screen(words[1].equals("on")); break;
				case "goto": host.goTo(words[1]); break;
				case "pause": host.pause(true); break;
				case "resume": host.pause(false); break;
				case "network": host.network(words[1].equals("on")); break;
				default: System.out.println("unknown step: " + step);
				}
			} catch (SecurityException exit) {
				System.out.println(exit.getMessage());
			}
			report(host, i + 1);
		}
	}

	private LoopbackServer push;
	private LoopbackServer server;
	private int reported;

	// Prints what the screen shows and what the servers received since the last report, then
	// writes step-N.png. N is 0 for the state after start.
	private void report(BookHost host, int n) throws Exception {
		System.out.print(host.describe());
		for (LoopbackServer.Request r : push.requests) {
			System.out.println("push server got: " + r.method + " " + r.uri + " " + r.bodyText());
		}
		// Cleared so that each report lists only the new push requests.
		push.requests.clear();
		if (server != null) {
			int asked = PelvarioService.answerCompanion(host.book, "touchybooks-player");
			if (asked > 0) {
				System.out.println("pelvario companion app: asked for the player " + asked + " time(s), answered touchybooks-player");
			}
			// The condition never holds, so this always waits the full second.
			host.await(() -> false, 1000);	// the SDK's requests and their answers
			// The Pelvario requests are kept rather than cleared. "reported" holds how many were
			// already printed.
			for (; reported < server.requests.size(); reported++) {
				LoopbackServer.Request r = server.requests.get(reported);
				System.out.println("pelvario server got: " + r.method + " " + r.uri + (r.body.length > 0 ? " " + r.bodyText() : ""));
			}
			// The SDK's gameplay fields are read by reflection.
			Object sdk = SessionManager.getInstance(host.book);
			System.out.println("pelvario: gameplay " + ReflectionHelpers.getField(sdk, "gameplayUuid") + ", id "
					+ ReflectionHelpers.getField(sdk, "gameplayId") + ", queued requests " + queued(host));
		}
		String png = "target/shots/step-" + n + ".png";
		host.shot(png);
		System.out.println("png: " + png);
	}

	/** The requests waiting in the SDK's queue (its database). */
	static long queued(BookHost host) {
		return android.database.DatabaseUtils.queryNumEntries(QueueDatabase.getInstance(host.book).getReadableDatabase(), "Pelvario");
	}
}

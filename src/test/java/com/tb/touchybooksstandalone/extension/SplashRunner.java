package com.tb.touchybooksstandalone.extension;

import com.gi.expansionfileslibrary.ExpansionResources;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.compatlibrary.CompatExample;
import com.tb.touchybooksstandalone.BookHost;
import com.tb.touchybooksstandalone.launchers.ExpansionSplashLauncher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command of the expansion-file splash: puts the book's expansion file in place (or a
 * damaged one, or none), starts the splash and runs typed steps, printing what it shows.
 *
 * ./run com.tb.touchybooksstandalone.extension.SplashRunner [--obb=good|bad|none] [--no-md5] STEP...
 * Steps: retry, exit, wait MS, launch good|bad|none (the app started again, with that file).
 * --no-md5 starts a splash that declares its file without an MD5.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class SplashRunner {

	// Options may stand anywhere among the steps. The parsed run reaches the test method only
	// through system properties, since JUnitCore builds the test class itself.
	public static void main(String[] args) {
		String obb = "good";
		StringBuilder steps = new StringBuilder();
		for (String a : args) {
			if (a.startsWith("--obb=")) {
				obb = a.substring("--obb=".length());
			} else if (a.equals("--no-md5")) {
				System.setProperty("splash.nomd5", "true");
			} else {
				// Each remaining argument becomes one step line, so a step with a value must be
				// passed quoted as one argument: "wait 500" given as two arguments becomes the
				// unknown steps "wait" and "500".
				steps.append(a).append('\n');
			}
		}
		System.setProperty("splash.obb", obb);
		System.setProperty("splash.steps", steps.toString());
		Result result = JUnitCore.runClasses(SplashRunner.class);
		for (Failure f : result.getFailures()) {
			System.out.println("run failed: " + f.getTrace());
		}
		System.setSecurityManager(null);
		// Exit status is 0 only when the test passed. Any failure gives 1, including a wait value
		// that is not a number.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Class<? extends ExpansionSplashLauncher> launcher = Boolean.getBoolean("splash.nomd5")
				? ExpansionSplashTest.NoMd5Splash.class : ExpansionSplashLauncher.class;
		System.out.println("> start " + launcher.getSimpleName() + ", expansion file: " + System.getProperty("splash.obb"));
		SplashHost host = new SplashHost(System.getProperty("splash.obb"), launcher);
		report(host);
		// With no steps the property is empty, and split gives one empty line, which is skipped
		// below.
		for (String step : System.getProperty("splash.steps", "").split("\n")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("> " + step);
			if (step.equals("retry")) {
				host.click(ExpansionResources.Ids.primaryButton);
			} else if (step.equals("exit")) {
				host.click(ExpansionResources.Ids.secondaryButton);
			} else if (step.startsWith("launch ")) {
				TouchyEngine.getInstance().destroy(); // the app ended; it starts again
				// substring(7) drops "launch "; the rest is passed as at start: good, bad or none.
				host = new SplashHost(step.substring(7), launcher);
			} else if (step.startsWith("wait ")) {
				Thread.sleep(Long.parseLong(step.substring(5)));
			} else {
				System.out.println("unknown step: " + step);
			}
			report(host);
		}
	}

	// Prints the screen, lets the host settle and prints it again only if it changed, so a screen
	// shown once is not repeated.
	private static void report(SplashHost host) {
		String before = host.describe();
		System.out.print(before);
		host.settle();
		if (!host.describe().equals(before)) {
			System.out.print(host.describe());
		}
		if (host.book != null) {
			System.out.println("opened " + host.book.book.getClass().getSimpleName() + ", pages from "
					+ TouchyEngine.getInstance().getStorage());
			System.out.println(host.book.waitForBook() ? "book loaded" : "book did not load");
			System.out.print(host.book.describe());
		}
	}
}

/*
 * Runnable walkthrough of the billing screens, plus the helpers the billing tests share.
 * installStore binds a MarketBillingService where the app looks for the store's service, and
 * makeHostKey publishes the host's public key through a system property the screens read. idle
 * drains the main looper. example chains the no-store, purchase and restore cases and prints what
 * each screen saw.
 */
package com.gi.androidmarket.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/**
 * In-app billing example: a host app's purchase and restore screens against the store stand-in.
 * ./run com.gi.androidmarket.example.BillingExample
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {
	/**
	 * JUnitCore runs the test method, each failure's trace is printed, and the exit code is 0 only
	 * when the run succeeded.
	 */
	public static void main(String[] args) {
		final Result result = JUnitCore.runClasses(BillingExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Puts the store stand-in where the app binds the store's billing service. */
	public static MarketBillingService installStore() {
		// setupService creates the service through its lifecycle. Its binder is then registered
		// for the store's component name, so the app's bindService to that component receives it.
		final MarketBillingService store = Robolectric.setupService(MarketBillingService.class);
		final Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", MarketBillingService.class.getName()), store.onBind(null));
		return store;
	}

	/** Makes the host's key pair and hands the public half to the app. */
	public static KeyPair makeHostKey() throws Exception {
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// This makes a 1024-bit RSA pair. getEncoded gives the public half in X.509 form, which is
		// Base64-encoded into the property.
		generator.initialize(1024);
		final KeyPair pair = generator.generateKeyPair();
		System.setProperty("example.billing.publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
		return pair;
	}

	public static void idle() {
		// Runs everything queued on the main looper so far: bind callbacks, posted work and sent
		// broadcasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void example() throws Exception {
		// Set first, so that each screen built below finds the key when it creates its billing
		// service.
		makeHostKey();

		// 1. No store on the device: the purchase screen shows the billing-not-supported dialog.
		shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(new SecurityException("no store"));
		ActivityController<ExamplePurchaseScreen> screen = Robolectric.buildActivity(ExamplePurchaseScreen.class).setup();
		idle();
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("1. no store: dialog \"" + shadowOf(dialog).getTitle() + "\", button \"" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "\"");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		System.out.println("   learn more opens " + shadowOf(screen.get()).getNextStartedActivity().getData());
		screen.destroy();
		// Clearing the throw lets later binds succeed, so case 2 reaches the installed service.
		shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(null);

		// 2. The store stand-in: billing is supported, a purchase ends unpaid.
		final MarketBillingService store = installStore();
		screen = Robolectric.buildActivity(ExamplePurchaseScreen.class).setup();
		idle();
		System.out.println("2. store: buy button enabled " + screen.get().buy.isEnabled());
		screen.get().buy.performClick();
		idle();
		System.out.println("   buy: screen told " + screen.get().results + "; store got " + store.getRequests());
		screen.destroy();

		// 3. Restoring: the store has nothing to restore.
		final ActivityController<ExampleRestoreScreen> restore = Robolectric.buildActivity(ExampleRestoreScreen.class).setup();
		// Setup and this idle alone carry the restore to its end: the screen records its results
		// and finishes.
		idle();
		System.out.println("3. restore: screen told " + restore.get().results + ", finished " + restore.get().isFinishing());
		restore.destroy();
	}
}

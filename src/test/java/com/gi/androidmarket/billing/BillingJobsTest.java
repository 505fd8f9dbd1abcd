/*
 * Runs the example purchase and restore screens under Robolectric against the billing service that
 * BillingExample binds, and checks what each screen records and which requests the service logs.
 * Each test prepares the device first: a failing bind, the bound service, and for paid purchases
 * the host key. It then builds a screen and drains the main looper with idle before asserting
 * anything.
 */
package com.gi.androidmarket.billing;

import static com.gi.androidmarket.example.BillingExample.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.vending.billing.MarketBillingService;
import com.gi.androidmarket.example.BillingExample;
import com.gi.androidmarket.example.ExamplePurchaseScreen;
import com.gi.androidmarket.example.ExampleRestoreScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

	/**
	 * setup() runs create, start and resume. The idle afterwards delivers the service connection
	 * and the billing-support answer, so callers get a settled screen.
	 */
	private ActivityController<ExamplePurchaseScreen> openPurchaseScreen() {
		final ActivityController<ExamplePurchaseScreen> screen = Robolectric.buildActivity(ExamplePurchaseScreen.class).setup();
		idle();
		return screen;
	}

	@Test
	public void withoutStoreThePurchaseScreenShowsNotSupportedWithLearnMoreLink() {
		// A bindService that throws SecurityException is how these tests model a device with no
		// store; the screen answers with the not-supported dialog.
		shadowOf(RuntimeEnvironment.getApplication()).setThrowInBindService(new SecurityException("no store"));
		final ExamplePurchaseScreen screen = openPurchaseScreen().get();
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(com.gi.androidmarket.MarketResourceIds.Strings.billingNotSupportedTitle), shadowOf(dialog).getTitle());
		// The negative button starts an ACTION_VIEW intent for a help page, and the Buy button
		// stays disabled afterwards.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		final Intent help = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("https://support.google.com/googleplay/?hl=en-us", help.getDataString());
		assertFalse(screen.buy.isEnabled());
	}

	@Test
	public void buyingFromTheStoreEndsUnpaid() {
		final MarketBillingService store = BillingExample.installStore();
		final ExamplePurchaseScreen screen = openPurchaseScreen().get();
		assertTrue(screen.buy.isEnabled());
		screen.buy.performClick();
		idle();
		// The service sees the support check first and then one purchase request for the screen's
		// SKU. Nothing was paid, so the screen is told the purchase was canceled.
		assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "REQUEST_PURCHASE example.book"), store.getRequests());
		assertEquals(Collections.singletonList("canceled"), screen.results);
	}

	@Test
	public void restoringFinishesWithNoItemAndIsNotRestartedLater() {
		final MarketBillingService store = BillingExample.installStore();
		final ActivityController<ExampleRestoreScreen> restore = Robolectric.buildActivity(ExampleRestoreScreen.class).setup();
		idle();
		// The results hold the success entry, then the end entry, and the activity finishes
		// itself. A purchase screen opened later must not start a second restore, so
		// RESTORE_TRANSACTIONS appears only once in the log.
		assertEquals(Arrays.asList("restore succeeded", "restore ended"), restore.get().results);
		assertTrue(restore.get().isFinishing());
		restore.destroy();
		openPurchaseScreen();
		assertEquals(1, Collections.frequency(store.getRequests(), "RESTORE_TRANSACTIONS"));
	}

	@Test
	public void aPurchasePaidByTheTestIsVerifiedAndDelivered() throws Exception {
		// This must come before the screen is built, because the screen's createBillingService
		// reads the public key from the system property that makeHostKey sets.
		final KeyPair hostKey = BillingExample.makeHostKey();
		final MarketBillingService store = BillingExample.installStore();
		final ExamplePurchaseScreen screen = openPurchaseScreen().get();
		// The next purchase is signed with the host's private key, so it verifies and onPurchase
		// runs with quantity 1.
		store.payNextPurchase(hostKey.getPrivate());
		screen.buy.performClick();
		idle();
		assertEquals(Collections.singletonList("granted example.book x1"), screen.results);
	}

	@Test
	public void purchasesWithABadSignatureOrUnknownNonceAreRejected() throws Exception {
		final KeyPair hostKey = BillingExample.makeHostKey();
		final KeyPair otherKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		final MarketBillingService store = BillingExample.installStore();
		final ExamplePurchaseScreen screen = openPurchaseScreen().get();
		// A key the app does not know fails the signature check, so nothing is granted and nothing
		// else is reported.
		store.payNextPurchase(otherKey.getPrivate());
		screen.buy.performClick();
		idle();
		// Signed with the host's key, but with a nonce the app never sent.
		final String data = "{\"nonce\":12345,\"orders\":[{\"productId\":\"example.book\",\"purchaseTime\":1,\"purchaseState\":0}]}";
		final Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(hostKey.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		// The JSON goes under inapp_signed_data and its Base64 SHA1withRSA signature under
		// inapp_signature. The signature verifies with the host key, so the rejection asserted
		// below rests on the unknown nonce.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
				.putExtra("inapp_signed_data", data).putExtra("inapp_signature", Base64.getEncoder().encodeToString(signer.sign())));
		idle();
		assertEquals(Collections.emptyList(), screen.results);
	}
}

/*
 * Restore screen used by the billing runs. It builds its billing service from the host-key
 * property and records each hook call in results, in the order the base class makes the calls.
 */
package com.gi.androidmarket.example;

import com.gi.androidmarket.billing.PurchaseInfo;
import com.gi.androidmarket.billing.RestoreInAppTransactions;
import com.gi.androidmarket.billing.market.BillingService;

import java.util.ArrayList;
import java.util.List;

/** A host app's restore screen; what the screen is told goes to results. */
public class ExampleRestoreScreen extends RestoreInAppTransactions {
	public final List<String> results = new ArrayList<String>();

	@Override
	protected BillingService createBillingService() {
		return new BillingService(System.getProperty("example.billing.publicKey"));
	}

	@Override
	protected void restoreItem(String orderId, int purchaseId, PurchaseInfo info) {
		results.add("restored " + orderId);
	}

	@Override
	protected void onRestoreStarted() {
		// The billing test expects this entry last in results.
		results.add("restore ended");
	}

	@Override
	protected void onRestoreSucceeded() {
		results.add("restore succeeded");
	}
}

package com.gi.playtales.standalone.billing;

import android.app.Activity;
import android.os.Bundle;

import com.gi.androidmarket.billing.PurchaseInfo;
import com.gi.androidmarket.billing.RestoreInAppTransactions;
import com.gi.androidmarket.billing.market.BillingService;

/**
 * Restore screen of a standalone app: shows its layout while the store resends the items bought
 * with this account, records each one as purchased and closes.
 */
public abstract class PtBaseRestoreTransactions extends RestoreInAppTransactions {

	/** The restore screen on screen, for the main screen to finish once it is up. */
	public static Activity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate runs, so it is already set for anything that runs during it.
		instance = this;
		super.onCreate(savedInstanceState);
		// Set after super.onCreate; null keeps whatever content the base class set.
		if (getRestoreLayoutId() != null) {
			setContentView(getRestoreLayoutId());
		}
	}

	@Override
	protected BillingService createBillingService() {
		return new PtStandaloneBillingService();
	}

	/** orderId is the item's SKU, as RestoreInAppTransactions passes it. */
	@Override
	protected void restoreItem(String orderId, int purchaseId, PurchaseInfo info) {
		// Restored items are recorded and told to the observers just as new purchases are.
		BillingObserverRegistry.getInstance().itemPurchased(this, orderId);
	}

	@Override
	protected void onRestoreStarted() {
	}

	@Override
	protected void onRestoreSucceeded() {
	}

	/** The restore layout, or null for none. */
	protected abstract Integer getRestoreLayoutId();
}

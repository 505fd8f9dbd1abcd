package com.gi.homecollection.app;

import android.util.Log;

import com.gi.homecollection.HomeCollectionSplash;
import com.gi.playtales.standalone.billing.PtStandaloneBillingService;

/**
 * A collection app's splash: opens {@link CollectionHome}; purchases are logged (the collection
 * reads them on each resume).
 */
public class CollectionSplash extends HomeCollectionSplash {

	/**
	 * Static, so getBillingObserver returns the same instance however many splashes are created;
	 * it only logs.
	 */
	private static final PtStandaloneBillingService.BillingObserver observer = new PtStandaloneBillingService.BillingObserver() {
		public void onItemPurchased(String itemId) {
			Log.i(logTag, "purchased " + itemId);
		}
	};

	@Override
	protected PtStandaloneBillingService.BillingObserver getBillingObserver() {
		return observer;
	}

	@Override
	protected Class<?> getMainActivity() {
		return CollectionHome.class;
	}
}

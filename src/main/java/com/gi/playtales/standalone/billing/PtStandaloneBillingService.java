package com.gi.playtales.standalone.billing;

import com.gi.androidmarket.billing.market.BillingService;

/**
 * The store's billing service as a standalone app uses it, checked against the app's public key
 * ({@link #base64PublicKey}, which the app sets; no key ships in the code).
 */
public class PtStandaloneBillingService extends BillingService {

	/** Told of each item the store reports paid (bought or restored). */
	public interface BillingObserver {
		void onItemPurchased(String itemId);
	}

	/** The app's public key (Base64 of an X.509 RSA key). */
	public static String base64PublicKey;

	public PtStandaloneBillingService() {
		// Read when each service is built: base64PublicKey must be set first, and a later change
		// affects only new services.
		super(base64PublicKey);
	}
}

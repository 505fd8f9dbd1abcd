/*
 * Passes each answer that BillingService receives to every observer registered at that moment.
 * Each dispatch method walks the shared static set and wraps the callback in a Runnable given to
 * the observer's post. That runs it on the observer's Handler thread, or at once on the caller's
 * thread when it has no Handler.
 */
package com.gi.androidmarket.billing.market;

import com.gi.androidmarket.billing.PurchaseInfo;
import com.gi.androidmarket.billing.market.BillingConstants.PurchaseStateCode;
import com.gi.androidmarket.billing.market.BillingConstants.ResponseCode;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the store's answers, as {@link BillingService} receives them, to every registered observer.
 */
public class ResponseHandler {
	/**
	 * A copy-on-write set: registering the same observer twice keeps one entry, and registering or
	 * unregistering during a dispatch does not disturb the loop, which walks a snapshot.
	 */
	private static final Set<ObserverBase> observers = new CopyOnWriteArraySet<ObserverBase>();

	public static void register(final ObserverBase observer) {
		observers.add(observer);
	}

	public static void unregister(final ObserverBase observer) {
		observers.remove(observer);
	}

	static void checkBillingSupportedResponse(final boolean supported, final String type) {
		for (final ObserverBase observer : observers) {
			observer.post(new Runnable() {
				public void run() {
					observer.onBillingSupported(supported, type);
				}
			});
		}
	}

	/**
	 * The request's static type picks between the two overloads, and so picks which observer
	 * callback runs.
	 */
	static void responseCodeReceived(final BillingService.RequestPurchase request, final ResponseCode responseCode) {
		for (final ObserverBase observer : observers) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}

	static void responseCodeReceived(final BillingService.RestoreTransactions request, final ResponseCode responseCode) {
		for (final ObserverBase observer : observers) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsResponse(request, responseCode);
				}
			});
		}
	}

	static void purchaseResponse(final PurchaseStateCode purchaseState, final String productId, final int quantity, final long purchaseTime, final String developerPayload, final int purchaseId, final String signedData) {
		// Built once per purchase, so every observer gets the same instance; its second argument
		// is always null here.
		final PurchaseInfo info = new PurchaseInfo(productId, null, purchaseTime);
		for (final ObserverBase observer : observers) {
			observer.post(new Runnable() {
				public void run() {
					observer.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload, purchaseId, signedData, info);
				}
			});
		}
	}
}

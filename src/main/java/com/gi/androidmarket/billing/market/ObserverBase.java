package com.gi.androidmarket.billing.market;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.gi.androidmarket.billing.PurchaseInfo;
import com.gi.androidmarket.billing.market.BillingConstants.PurchaseStateCode;
import com.gi.androidmarket.billing.market.BillingConstants.ResponseCode;

/**
 * Receives the store's answers from {@link ResponseHandler}, on the given Handler's thread (or on
 * the caller's when there is none). The screens override the first four methods; by default they
 * hand on to the second four, which background observers override.
 */
public abstract class ObserverBase {
	protected Context context;
	private final Handler handler;

	public ObserverBase(Activity activity, Handler handler) {
		this.context = activity;
		this.handler = handler;
	}

	/**
	 * With no Handler the task runs at once, inside ResponseHandler's loop on the caller's thread.
	 */
	void post(Runnable task) {
		if (handler != null) {
			handler.post(task);
		} else {
			task.run();
		}
	}

	public void onBillingSupported(boolean supported, String type) {
		onResponse(supported, type);
	}

	/**
	 * purchaseId is the local id of the request that asked, or -1 when none matched.
	 */
	public void onPurchaseStateChange(PurchaseStateCode purchaseState, String productId, int quantity, long purchaseTime, String developerPayload, int purchaseId, String signedData, PurchaseInfo info) {
		onPurchaseStateChanged(purchaseState, productId, quantity, purchaseTime, developerPayload, purchaseId, signedData, info);
	}

	public void onRequestPurchaseResponse(BillingService.RequestPurchase request, ResponseCode responseCode) {
		onPurchaseResponse(request, responseCode);
	}

	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, ResponseCode responseCode) {
		// Only failures are handed on. The restored items themselves arrive as purchase state
		// changes.
		if (responseCode != ResponseCode.RESULT_OK) {
			onResponseError(request, responseCode);
		}
	}

	public void onResponse(boolean supported, String type) {
	}

	public void onPurchaseStateChanged(PurchaseStateCode purchaseState, String productId, int quantity, long purchaseTime, String developerPayload, int purchaseId, String signedData, PurchaseInfo info) {
	}

	public void onPurchaseResponse(BillingService.RequestPurchase request, ResponseCode responseCode) {
	}

	public void onResponseError(BillingService.BillingRequest request, ResponseCode responseCode) {
	}
}

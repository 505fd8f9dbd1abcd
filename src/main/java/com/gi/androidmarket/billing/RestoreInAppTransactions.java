/*
 * Activity that restores past in-app purchases. onCreate sets up the service and registers the
 * observer; once in-app billing is reported as supported it asks the service to restore
 * transactions, and each restored purchase goes to the abstract restoreItem. The final restore
 * response stores the preference flag and calls onRestoreSucceeded on success, then finishRestore.
 * finishRestore, also run from the OK button of the warning dialogs, calls onRestoreStarted,
 * unbinds the service and finishes the activity.
 */
package com.gi.androidmarket.billing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.gi.androidmarket.billing.exceptions.BillingException;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.ObserverBase;
import com.gi.androidmarket.billing.market.BillingConstants.PurchaseStateCode;
import com.gi.androidmarket.billing.market.BillingConstants.ResponseCode;
import com.gi.androidmarket.billing.market.ResponseHandler;
import com.gi.androidutilities.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class RestoreInAppTransactions extends AndroidMarketInApp {
	private RestoreObserver observer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		observer = new RestoreObserver(handler);

		billingService = createBillingService();
		billingService.setContext(this);

		ResponseHandler.register(observer);

		// A false return opens dialog 1, whose OK button ends the restore through finishRestore.
		if (!billingService.checkBillingSupported()) {
			showDialog(1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered so a later answer meant for another screen does not restart this one.
		ResponseHandler.unregister(observer);
	}

	/**
	 * Makes OK on every warning dialog end the restore, so the screen closes once billing turns
	 * out to be unsupported.
	 */
	@Override
	protected DialogInterface.OnClickListener createOkListener() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishRestore();
			}
		};
	}

	/**
	 * The hook runs first, while the service is still bound, then the service is unbound and the
	 * activity finishes.
	 */
	protected void finishRestore() {
		onRestoreStarted();
		billingService.unbind();
		finish();
	}
 
	protected abstract BillingService createBillingService();
	
	protected abstract void restoreItem(final String orderId, final int purchaseId, final PurchaseInfo info) throws BillingException;
	
	protected abstract void onRestoreStarted();
	
	protected abstract void onRestoreSucceeded();

 	private void restoreTransactions() {
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		prefs.getBoolean("db_initialized", false);
		// Reached only from onBillingSupported when in-app billing is supported.
		billingService.restoreTransactions();
	}
	 
	 public class RestoreObserver extends ObserverBase {

		 public RestoreObserver(Handler handler) {
			 super(RestoreInAppTransactions.this, handler);
		 }

		 @Override
		 public void onBillingSupported(boolean supported, String type) {
			 Logger.logDebug("AndroidMarket", "RestoreTransactions", "supported: " + supported);
			 // A null type counts as "inapp"; support starts the restore and lack of it opens
			 // dialog 2.
			 if (type == null || type.equals("inapp")) {
				 if (supported) {
					 restoreTransactions();
				 } else {
					 showDialog(2);
				 }
			 } else if (type.equals("subs")) {
				 // nothing to do for subscriptions
			 } else {
				 showDialog(3);
			 }            
		 }

		 @Override
		 public void onPurchaseStateChange(PurchaseStateCode purchaseState, String productID, int quantity, long purchaseTime, String developerPayload, int purchaseId, String signedData, PurchaseInfo info) {
			 Logger.logDebug("AndroidMarket", "RestoreTransactions", "Restaurando -> " + info.getItemId() + (info.getSubscription() != null ? info.getSubscription() : "NoSuscription"));
			 // A failing item is only logged and the callback returns normally, so later items are
			 // still handed to restoreItem.
			 try {
				 List<String> restoredRef = new ArrayList<String>();
				 // The SKU is passed as orderId.
				 restoreItem(productID, purchaseId, info);
				 restoredRef.add(signedData);
			 } catch (IllegalArgumentException e) {
				 Logger.logInfo("AndroidMarket", "RestoreTransactions", "Error: no se notificara un pedido");
			 } catch (BillingException e) {
				 Logger.logInfo("AndroidMarket", "RestoreTransactions", "Error: no se notificara un pedido");
			 }
		 }

		 /**
		  * No purchase is requested from this screen, so purchase responses are ignored.
		  */
		 @Override
		 public void onRequestPurchaseResponse(BillingService.RequestPurchase request, ResponseCode responseCode) {
		 }

		 @Override
		 public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, ResponseCode responseCode) {
			 // Both branches end with finishRestore; only success stores db_initialized and calls
			 // onRestoreSucceeded first.
			 if (responseCode == ResponseCode.RESULT_OK) {
				 Logger.logInfo("AndroidMarket", "RestoreTransactions", "completed RestoreTransactions request");
				 // Mark the transaction database as initialized.
				 SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
				 SharedPreferences.Editor edit = prefs.edit();
				 edit.putBoolean("db_initialized", true);
				 edit.commit();
				 onRestoreSucceeded();
				 finishRestore();
			 } else {
				 Logger.logInfo("AndroidMarket", "RestoreTransactions", "RestoreTransactions error: " + responseCode);
				 finishRestore();
			 }
		 }
	 }
}

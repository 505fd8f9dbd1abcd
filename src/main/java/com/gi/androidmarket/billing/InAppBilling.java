/*
 * Activity that drives a single in-app purchase. onCreate builds the handler, observer and billing
 * service, lets the subclass lay out its views, clears the support and pending flags, registers
 * the observer with ResponseHandler and checks billing support. onDestroy unregisters the observer
 * and releases subclass resources. A purchase starts with requestPurchase, and the observer's
 * callbacks then set the pending flag and pass results to the abstract onPurchase,
 * onPurchaseCanceled and onPurchaseFailed hooks.
 */
package com.gi.androidmarket.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.ObserverBase;
import com.gi.androidmarket.billing.market.BillingConstants.PurchaseStateCode;
import com.gi.androidmarket.billing.market.BillingConstants.ResponseCode;
import com.gi.androidmarket.billing.market.ResponseHandler;
import com.gi.androidutilities.logging.Logger;

public abstract class InAppBilling extends AndroidMarketInApp {
	/**
	 * Registered with ResponseHandler in onCreate and unregistered in onDestroy.
	 */
	private BillingObserver observer;  
    /**
     * Set only by a RESULT_OK purchase response and cleared by a cancel or failure; a PURCHASED
     * state change reaches onPurchase only while it is true.
     */
    private boolean purchasePending;
    
    protected boolean inAppSupported;    
    protected boolean subsSupported;    
    
    /**
     * Never assigned in this class, so purchase requests carry a null payload.
     */
    private String developerPayload = null;
    
    /**
     * May stay null; it is enabled only once in-app billing is reported as supported.
     */
    protected View buyButton;
    
    protected abstract BillingService createBillingService();    
    
    public abstract void initLayout();
    
    public abstract String getSku();
    
    public abstract String getItemType();
    
    public abstract void onPurchase(final String orderId, final Integer quantity, final String signedData, final PurchaseInfo info);

    public abstract void onPurchaseCanceled();
    
    public abstract void onPurchaseFailed();

    public abstract void releaseResources();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        observer = new BillingObserver(handler);
                
        // The service is created and given this activity before initLayout, so subclass layout
        // code can already use billingService.
        billingService = createBillingService();
        billingService.setContext(this);

        initLayout();

        // These resets come after initLayout, so any values the subclass sets there are
        // overwritten.
        inAppSupported = false;
        subsSupported = false;
        purchasePending = false;
                
        // Registration precedes the support check, so the observer is already registered when
        // checkBillingSupported runs.
        ResponseHandler.register(observer);

        // A false return opens the billing-not-supported dialog.
        if (!billingService.checkBillingSupported()) {
            showDialog(1);
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ResponseHandler.unregister(observer);
        
        releaseResources();
    }
    
    public void buyInApp() {
    	requestPurchase("inapp");
    }
    
    /**
     * The request uses getSku, the type argument and the payload field, while the log shows
     * getItemType; a false return from the service opens the in-app-not-supported dialog.
     */
    public void requestPurchase(String type) {
        Logger.logInfo("AndroidMarket", "buying: " + getItemType() + " sku: " + getSku());
        if (!billingService.requestPurchase(getSku(), type, developerPayload)) {
            showDialog(2);
        }
    }
  
    private class BillingObserver extends ObserverBase {

        public BillingObserver(Handler handler) {
            super(InAppBilling.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            Logger.logDebug("AndroidMarket", "supported: " + supported);
            // A null type counts as "inapp"; "subs" only sets subsSupported, and any other type
            // requests dialog id 3.
            if (type == null || type.equals("inapp")) {
                if (supported) {
                    inAppSupported = true;
                    if (buyButton != null) {
                    	buyButton.setEnabled(true);
                    }
                } else {
                    showDialog(2);
                }
            } else if (type.equals("subs")) {
                subsSupported = true;
            } else {
                showDialog(3);
            }            
        }

        @Override
        public void onPurchaseStateChange(PurchaseStateCode purchaseState, String productID, int quantity, long purchaseTime, String developerPayload, int purchaseId, String signedData, PurchaseInfo info) {
        	Logger.logDebug("AndroidMarket", "onPurchaseStateChange() itemId: " + info.getItemId() + " " + purchaseState);
        	
            // This developerPayload is the callback's parameter, not the field, and only changes
            // what is logged.
            if (developerPayload == null) {
                Logger.logDebug("AndroidMarket", "InAppBilling", info.getItemId() + " - " + purchaseState.toString());
            } else {
                Logger.logDebug("AndroidMarket", "InAppBilling", info.getItemId() + " - " + purchaseState + "\n\t" + developerPayload);
            }
            // Other states are only logged. The pending flag is not cleared here, so each later
            // PURCHASED change also reaches onPurchase.
            if (purchaseState == PurchaseStateCode.PURCHASED) {
				if (purchasePending) {
					// The SKU is passed as orderId.
					onPurchase(productID, quantity, signedData, info);                	
                }
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, ResponseCode responseCode) {
            Logger.logInfo("AndroidMarket", request.productId + ": " + responseCode);
            // RESULT_OK marks the request pending; a user cancel and any other code clear the flag
            // and call the matching hook.
            if (responseCode == ResponseCode.RESULT_OK) {
                purchasePending = true;                	
                Logger.logDebug("AndroidMarket", "purchase was successfully sent to server");
                Logger.logDebug("AndroidMarket", "InAppBilling", request.productId + " - sending purchase request");
            } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
                purchasePending = false;
                Logger.logDebug("AndroidMarket", "user canceled purchase");
                Logger.logDebug("AndroidMarket", "InAppBilling", request.productId + " - dismissed purchase dialog");
                onPurchaseCanceled();
            } else {
                purchasePending = false;
                Logger.logDebug("AndroidMarket", "purchase failed");
                Logger.logDebug("AndroidMarket", "InAppBilling", request.productId + " - request purchase returned " + responseCode);
                onPurchaseFailed();
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, ResponseCode responseCode) {
            // On success the "db_initialized" flag is stored in this activity's private
            // preferences, and commit writes it synchronously.
            if (responseCode == ResponseCode.RESULT_OK) {
                Logger.logInfo("AndroidMarket", "completed RestoreTransactions request");
                // Mark the transaction database as initialized.
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("db_initialized", true);
                edit.commit();
            } else {
                Logger.logInfo("AndroidMarket", "RestoreTransactions error: " + responseCode);
            }
        }
    }
}

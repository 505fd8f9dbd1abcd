package com.gi.androidmarket.billing.market;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.gi.androidmarket.billing.market.BillingConstants.ResponseCode;
import com.gi.androidmarket.billing.market.Security.VerifiedPurchase;
import com.gi.androidutilities.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Client of the store's billing service (in-app billing version 2). Binds the service, sends it the
 * requests, receives its broadcasts (response codes, purchase notices, signed purchase states),
 * checks the signed data against the app's public key and hands the results to
 * {@link ResponseHandler}. Requests made before the service is bound wait for it.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";
	private static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	/**
	 * setPackage makes the bind intent explicit. Newer Android versions refuse implicit intents in
	 * bindService.
	 */
	private static final String STORE_PACKAGE = "com.android.vending";
	private static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	private static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	private static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	private final String base64PublicKey;
	private Context context;
	private IMarketBillingService service;
	private boolean bound;
	/**
	 * Raised for every request made, so local ids start at 1 and are unique within one
	 * BillingService.
	 */
	private int lastLocalId;
	/**
	 * Requests made while the service is not connected, sent in the order they were made once it
	 * connects.
	 */
	private final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
	/** Sent requests by the store's request id, until their response code arrives. */
	private final Map<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();
	/** Requests by their own id, for {@link #sendRequest}. */
	private final Map<Integer, BillingRequest> requestsById = new HashMap<Integer, BillingRequest>();
	/** Requests by the nonce they sent, so a signed answer names the request it answers. */
	private final Map<Long, BillingRequest> requestsByNonce = new HashMap<Long, BillingRequest>();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			final String action = intent.getAction();
			if (ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
				purchaseStateChanged(intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
			} else if (ACTION_NOTIFY.equals(action)) {
				// Each notice is fetched by its own request carrying one notification id.
				new GetPurchaseInformation(new String[] { intent.getStringExtra("notification_id") }).runRequest();
			} else if (ACTION_RESPONSE_CODE.equals(action)) {
				// -1 stands for a missing request id. Unknown ids are ignored, and removing the
				// entry means each request gets at most one response code this way.
				final BillingRequest request = sentRequests.remove(intent.getLongExtra("request_id", -1));
				if (request != null) {
					// A missing response code counts as RESULT_ERROR.
					request.responseCodeReceived(ResponseCode.valueOf(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal())));
				}
			}
		}
	};
	/**
	 * True while the receiver is registered on the application context. It prevents registering
	 * twice or unregistering when not registered.
	 */
	private boolean receiving;

	/**
	 * @param base64PublicKey the app's public key (Base64 of an X.509 RSA key), against which the
	 *            store's signed purchase data is checked
	 */
	public BillingService(String base64PublicKey) {
		this.base64PublicKey = base64PublicKey;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** Asks whether the store supports in-app items; false if the store's service cannot be bound. */
	public boolean checkBillingSupported() {
		// True only means the request was sent or queued. The answer comes later through
		// ResponseHandler.checkBillingSupportedResponse.
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String type, String developerPayload) {
		return new RequestPurchase(productId, type, developerPayload).runRequest();
	}

	public void restoreTransactions() {
		new RestoreTransactions().runRequest();
	}

	/** Sends again the request with the given id (as passed to observers with a purchase state). */
	public void sendRequest(int requestId, String[] payloads) {
		// Unknown ids do nothing. A resend builds a fresh bundle, so a request that carries a
		// nonce gets a new one.
		final BillingRequest request = requestsById.get(requestId);
		if (request != null) {
			request.runRequest();
		}
	}

	public void unbind() {
		if (receiving) {
			// Must use the application context, the same one bindToStore registered on.
			context.getApplicationContext().unregisterReceiver(receiver);
			receiving = false;
		}
		unbindService();
	}

	private void unbindService() {
		if (bound) {
			context.unbindService(this);
			bound = false;
		}
		// Cleared even when not bound, so the next request does not call a stale service.
		service = null;
	}

	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = IMarketBillingService.Stub.asInterface(binder);
		// asInterface gives null for a null binder.
		if (service == null) {
			// Not the billing service: let go of it, so a later request binds again.
			unbindService();
		}
		// Queued requests go out in order. Each one that cannot be sent gets
		// RESULT_SERVICE_UNAVAILABLE, so no caller waits forever.
		while (!pendingRequests.isEmpty()) {
			final BillingRequest request = pendingRequests.removeFirst();
			if (service == null || !request.send()) {
				request.responseCodeReceived(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
			}
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		// bound stays true, so new requests queue and wait for the reconnect instead of binding
		// again.
		service = null;
	}

	private boolean bindToStore() {
		if (!receiving) {
			final IntentFilter filter = new IntentFilter(ACTION_RESPONSE_CODE);
			filter.addAction(ACTION_NOTIFY);
			filter.addAction(ACTION_PURCHASE_STATE_CHANGED);
			// From API 33 the export flag is passed. The receiver must be exported because the
			// store's process sends these broadcasts.
			if (Build.VERSION.SDK_INT >= 33) {
				context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				context.getApplicationContext().registerReceiver(receiver, filter);
			}
			receiving = true;
		}
		try {
			// bindService returns false when the store has no such service, and a refused
			// permission throws. Both leave bound false.
			bound = context.bindService(new Intent(BIND_ACTION).setPackage(STORE_PACKAGE), this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Logger.logWarning(TAG, "cannot bind the store's billing service");
			bound = false;
		}
		return bound;
	}

	/** Checks the signed data and hands each purchase it holds to the observers, then confirms them. */
	private void purchaseStateChanged(String signedData, String signature) {
		BillingRequest request = null;
		try {
			// The nonce is read before verification only to find the request. optLong gives 0 when
			// there is none, and the entry is removed even if the data is rejected.
			request = requestsByNonce.remove(new JSONObject(signedData).optLong("nonce"));
		} catch (JSONException e) {
			// left to verifyPurchases, which rejects it
		} catch (NullPointerException e) {
			// idem
		}
		// Null when the data or signature does not verify. Nothing is then handed on or confirmed.
		final ArrayList<VerifiedPurchase> purchases = Security.verifyPurchases(signedData, signature, base64PublicKey);
		if (purchases == null) {
			Logger.logWarning(TAG, "purchase data rejected");
			return;
		}
		final ArrayList<String> notifyIds = new ArrayList<String>();
		for (VerifiedPurchase purchase : purchases) {
			if (purchase.notificationId != null) {
				notifyIds.add(purchase.notificationId);
			}
			// Quantity is always 1. The purchase id is the local id of the matched request, or -1
			// when the nonce matched none.
			ResponseHandler.purchaseResponse(purchase.purchaseState, purchase.productId, 1, purchase.purchaseTime, purchase.developerPayload, request != null ? request.localId : -1, signedData);
		}
		if (!notifyIds.isEmpty()) {
			// Confirmed only after a task has been posted to every observer for each purchase.
			new ConfirmNotifications(notifyIds.toArray(new String[notifyIds.size()])).runRequest();
		}
	}

	/** One request to the store's billing service. */
	public abstract class BillingRequest {
		/**
		 * The field initializer runs before the constructor, so the id exists when the request is
		 * registered.
		 */
		final int localId = ++lastLocalId;
		/**
		 * 0 means no nonce was added. forgetNonce relies on this.
		 */
		protected long nonce;

		BillingRequest() {
			// Registered when created, whether or not it is ever sent, so sendRequest can find it.
			requestsById.put(localId, this);
		}

		/** Sends now if bound, else binds and sends once connected; false if the store cannot be bound. */
		public boolean runRequest() {
			if (service != null) {
				return send();
			}
			pendingRequests.add(this);
			// A bind is already under way, and onServiceConnected will send this request.
			if (bound) {
				return true;
			}
			if (bindToStore()) {
				return true;
			}
			// Taken back out of the queue so a failed bind leaves nothing behind to send later.
			pendingRequests.remove(this);
			return false;
		}

		boolean send() {
			try {
				// Synchronous call. RESULT_OK only means the store accepted the request; the final
				// code may come later by broadcast under REQUEST_ID.
				final Bundle response = service.sendBillingRequest(makeRequestBundle());
				final ResponseCode code = ResponseCode.valueOf(response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal()));
				if (code != ResponseCode.RESULT_OK) {
					// A rejected request's nonce is dropped, so no signed answer will be matched
					// to it.
					forgetNonce();
					responseCodeReceived(code);
				} else {
					if (response.containsKey("REQUEST_ID")) {
						sentRequests.put(response.getLong("REQUEST_ID"), this);
					}
					responseReceived(response);
				}
				return true;
			} catch (RemoteException e) {
				Logger.logWarning(TAG, "remote billing service crashed");
				forgetNonce();
				// The service is dropped but bound stays true, so later requests queue until
				// onServiceConnected runs again.
				service = null;
				return false;
			}
		}

		protected abstract String getMethod();

		protected Bundle makeRequestBundle() {
			final Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", getMethod());
			// The billing protocol version. It must match the store service this class talks to.
			request.putInt("API_VERSION", 2);
			request.putString("PACKAGE_NAME", context.getPackageName());
			return request;
		}

		protected void addNonce(Bundle request) {
			nonce = Security.generateNonce();
			// Kept until the signed answer or a failed send removes it.
			requestsByNonce.put(nonce, this);
			request.putLong("NONCE", nonce);
		}

		private void forgetNonce() {
			if (nonce != 0) {
				Security.removeNonce(nonce);
				requestsByNonce.remove(nonce);
			}
		}

		/** The synchronous answer, when its response code is RESULT_OK. */
		protected void responseReceived(Bundle response) {
		}

		/** The request's response code, from the store's broadcast or a failed send. */
		protected void responseCodeReceived(ResponseCode responseCode) {
		}
	}

	class CheckBillingSupported extends BillingRequest {
		@Override
		protected String getMethod() {
			return "CHECK_BILLING_SUPPORTED";
		}

		@Override
		protected Bundle makeRequestBundle() {
			final Bundle request = super.makeRequestBundle();
			request.putString("ITEM_TYPE", "inapp");
			return request;
		}

		@Override
		protected void responseReceived(Bundle response) {
			// A RESULT_OK answer to the call means supported. Any other code, or a send that fails
			// once connected, reports unsupported.
			ResponseHandler.checkBillingSupportedResponse(true, "inapp");
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.checkBillingSupportedResponse(false, "inapp");
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String productId;
		public final String productType;
		public final String developerPayload;

		RequestPurchase(String productId, String productType, String developerPayload) {
			this.productId = productId;
			this.productType = productType;
			this.developerPayload = developerPayload;
		}

		@Override
		protected String getMethod() {
			return "REQUEST_PURCHASE";
		}

		@Override
		protected Bundle makeRequestBundle() {
			final Bundle request = super.makeRequestBundle();
			request.putString("ITEM_ID", productId);
			request.putString("ITEM_TYPE", productType);
			// Optional, so it is left out of the bundle instead of being sent as null.
			if (developerPayload != null) {
				request.putString("DEVELOPER_PAYLOAD", developerPayload);
			}
			return request;
		}

		@Override
		protected void responseReceived(Bundle response) {
			// The store's checkout screen, where the user pays or cancels.
			final PendingIntent checkout = response.getParcelable("PURCHASE_INTENT");
			if (checkout != null) {
				try {
					// An empty fill-in intent and zero flags start the checkout exactly as the
					// store built it.
					context.startIntentSender(checkout.getIntentSender(), new Intent(), 0, 0, 0);
				} catch (IntentSender.SendIntentException e) {
					Logger.logWarning(TAG, "cannot start the checkout");
				}
			}
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		@Override
		protected String getMethod() {
			return "RESTORE_TRANSACTIONS";
		}

		@Override
		protected Bundle makeRequestBundle() {
			final Bundle request = super.makeRequestBundle();
			// The nonce lets the signed restore answer be matched back to this request.
			addNonce(request);
			return request;
		}

		@Override
		protected void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	class GetPurchaseInformation extends BillingRequest {
		private final String[] notifyIds;

		GetPurchaseInformation(String[] notifyIds) {
			this.notifyIds = notifyIds;
		}

		@Override
		protected String getMethod() {
			return "GET_PURCHASE_INFORMATION";
		}

		@Override
		protected Bundle makeRequestBundle() {
			final Bundle request = super.makeRequestBundle();
			// The nonce lets the signed purchase states be matched back to this request.
			addNonce(request);
			request.putStringArray("NOTIFY_IDS", notifyIds);
			return request;
		}
	}

	class ConfirmNotifications extends BillingRequest {
		private final String[] notifyIds;

		ConfirmNotifications(String[] notifyIds) {
			this.notifyIds = notifyIds;
		}

		@Override
		protected String getMethod() {
			return "CONFIRM_NOTIFICATIONS";
		}

		@Override
		protected Bundle makeRequestBundle() {
			final Bundle request = super.makeRequestBundle();
			request.putStringArray("NOTIFY_IDS", notifyIds);
			return request;
		}
	}
}

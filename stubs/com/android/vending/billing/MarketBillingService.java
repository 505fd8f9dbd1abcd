/*
 * Stand-in for the app store's billing service (in-app billing version 2). It answers unpaid: billing
 * is supported, a purchase request ends cancelled (no one pays), a restore returns no items. Only a
 * test's own call to payNextPurchase makes the next purchase request end paid; that purchase is then
 * reported signed with the private key the test hands in. Answers come back as the store's
 * broadcasts to the requesting package: response codes, purchase notices, signed purchase states.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketBillingService extends Service {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_DEVELOPER_ERROR = 5;

	private final List<String> requests = new ArrayList<String>();
	/** Paid orders not yet confirmed by the app, by notification id. */
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
	private final Map<String, PrivateKey> orderKeys = new HashMap<String, PrivateKey>();
	private PrivateKey paymentKey;
	private long lastRequestId;

	private final IMarketBillingService.Stub binder = new IMarketBillingService.Stub() {
		public Bundle sendBillingRequest(Bundle request) {
			return answer(request);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Test use only: the next purchase request ends paid, reported signed with this key. */
	public void payNextPurchase(PrivateKey signingKey) {
		paymentKey = signingKey;
	}

	/** The requests received so far, as "METHOD" or "METHOD item". */
	public List<String> getRequests() {
		return requests;
	}

	private Bundle answer(Bundle request) {
		final String method = request.getString("BILLING_REQUEST");
		final String packageName = request.getString("PACKAGE_NAME");
		final String itemId = request.getString("ITEM_ID");
		requests.add(itemId == null ? method : method + " " + itemId);
		final Bundle response = new Bundle();
		if (request.getInt("API_VERSION") < 2 || packageName == null || method == null) {
			response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
			return response;
		}
		final long requestId = ++lastRequestId;
		int code = RESULT_OK;
		try {
			if (method.equals("CHECK_BILLING_SUPPORTED")) {
				final String type = request.getString("ITEM_TYPE");
				code = (type == null || type.equals("inapp")) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
			} else if (method.equals("REQUEST_PURCHASE")) {
				// No PURCHASE_INTENT is put in either answer, unlike the store, whose
				// REQUEST_PURCHASE answer holds a PendingIntent the app starts for checkout. Here
				// the result is broadcast at once.
				if (paymentKey == null) {
					sendResponseCode(packageName, requestId, RESULT_USER_CANCELED);
				} else {
					final String notifyId = "notify." + requestId;
					final JSONObject order = new JSONObject().put("notificationId", notifyId).put("orderId", "order." + requestId)
							.put("packageName", packageName).put("productId", itemId).put("purchaseTime", System.currentTimeMillis())
							.put("purchaseState", 0);
					if (request.getString("DEVELOPER_PAYLOAD") != null) {
						order.put("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
					}
					orders.put(notifyId, order);
					orderKeys.put(notifyId, paymentKey);
					paymentKey = null;
					sendResponseCode(packageName, requestId, RESULT_OK);
					sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").setPackage(packageName).putExtra("notification_id", notifyId));
				}
			} else if (method.equals("GET_PURCHASE_INFORMATION")) {
				final JSONArray found = new JSONArray();
				PrivateKey key = null;
				for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
					if (orders.containsKey(notifyId)) {
						found.put(orders.get(notifyId));
						key = orderKeys.get(notifyId);
					}
				}
				sendPurchaseState(packageName, request.getLong("NONCE"), found, key);
				sendResponseCode(packageName, requestId, RESULT_OK);
			} else if (method.equals("CONFIRM_NOTIFICATIONS")) {
				for (String notifyId : request.getStringArray("NOTIFY_IDS")) {
					orders.remove(notifyId);
					orderKeys.remove(notifyId);
				}
				sendResponseCode(packageName, requestId, RESULT_OK);
			} else if (method.equals("RESTORE_TRANSACTIONS")) {
				sendPurchaseState(packageName, request.getLong("NONCE"), new JSONArray(), null);
				sendResponseCode(packageName, requestId, RESULT_OK);
			} else {
				code = RESULT_DEVELOPER_ERROR;
			}
		} catch (JSONException e) {
			code = RESULT_DEVELOPER_ERROR;
		} catch (GeneralSecurityException e) {
			code = RESULT_DEVELOPER_ERROR;
		}
		response.putInt("RESPONSE_CODE", code);
		response.putLong("REQUEST_ID", requestId);
		return response;
	}

	private void sendResponseCode(String packageName, long requestId, int code) {
		sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
				.putExtra("request_id", requestId).putExtra("response_code", code));
	}

	/** Sends the orders with the nonce, signed (SHA1withRSA, Base64) when a key is given. */
	private void sendPurchaseState(String packageName, long nonce, JSONArray found, PrivateKey key) throws JSONException, GeneralSecurityException {
		final String signedData = new JSONObject().put("nonce", nonce).put("orders", found).toString();
		String signature = "";
		if (key != null) {
			final Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(key);
			signer.update(signedData.getBytes(StandardCharsets.UTF_8));
			signature = Base64.getEncoder().encodeToString(signer.sign());
		}
		sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName)
				.putExtra("inapp_signed_data", signedData).putExtra("inapp_signature", signature));
	}
}

/*
 * Records the details of each purchase state change reported to this observer and, when a purchase
 * reaches PURCHASED and the subclass's shouldRestore() returns true, resends a request through the
 * subclass-supplied BillingService using the stored request id and payload. The other three
 * billing callbacks do nothing. Subclasses decide both whether to resend and which service carries
 * the request.
 */
package com.gi.androidmarket.billing.market.observer;

import com.gi.androidmarket.billing.PurchaseInfo;
import com.gi.androidmarket.billing.market.BillingConstants.PurchaseStateCode;
import com.gi.androidmarket.billing.market.BillingConstants.ResponseCode;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.androidmarket.billing.market.ObserverBase;
import com.gi.androidutilities.logging.Logger;

public abstract class PurchaseObserver extends ObserverBase {
	protected String itemId;
	private int requestId;
	private String payload;

	protected PurchaseInfo purchases;

	protected PurchaseObserver ()
	{
		super(null, null);
	}

	@Override
	public void onPurchaseStateChanged (final PurchaseStateCode purchaseState, final String productId, final int type,
											final long quantity, final String data, final int requestId,
											final String payload, final PurchaseInfo purchases)
	{
		// All four fields are stored before any check, so handleRequestResult and the getters read
		// the values from this latest callback.
		itemId = productId;
		this.requestId = requestId;
		this.payload = payload;
		this.purchases = purchases;
		Logger.logDebug("AndroidMarket", "onPurchaseStateChange() itemId: " + purchases.getItemId() + " " + purchaseState);
		if (data == null)
		{
			Logger.logDebug("AndroidMarket", "BackgroundPurchaseObserver", purchases.getItemId() + " - "
								+ purchaseState.toString());
		}
		else
		{
			Logger.logDebug("AndroidMarket", "BackgroundPurchaseObserver", purchases.getItemId() + " - " + purchaseState + "\n\t"
								+ data);
		}

		// Other purchase states are only recorded and logged; no request is sent for them.
		if (purchaseState == PurchaseStateCode.PURCHASED) handleRequestResult(shouldRestore());
	}

	@Override
	public void onResponseError (final BillingService.BillingRequest code, final ResponseCode responseCode)
	{
	}

	@Override
	public void onPurchaseResponse (final BillingService.RequestPurchase request, final ResponseCode code)
	{
	}

	@Override
	public void onResponse (final boolean purchaseState, final String data)
	{
	}

	protected abstract boolean shouldRestore ();

	protected abstract BillingService getBillingService ();

	private void handleRequestResult (final boolean restore)
	{
		if (restore)
		{
			final BillingService billingService = getBillingService();
			// The inherited context is handed to the service before sendRequest, which runs with
			// it.
			billingService.setContext(context);
			try
			{
				billingService.sendRequest(getRequestId(), getPayloads());
			}
			catch (final NullPointerException e)
			{

			}
		}
	}

	public int getRequestId ()
	{
		return requestId;
	}

	public String[] getPayloads ()
	{
		// Wraps the single stored payload in a one-element array; a null payload gives an array
		// holding null, not an empty array.
		return new String[]{payload};
	}
}

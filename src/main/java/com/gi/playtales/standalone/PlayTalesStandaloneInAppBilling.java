package com.gi.playtales.standalone;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.gi.androidmarket.billing.InAppBilling;
import com.gi.androidmarket.billing.PurchaseInfo;
import com.gi.androidmarket.billing.market.BillingService;
import com.gi.playtales.standalone.billing.BillingObserverRegistry;
import com.gi.playtales.standalone.billing.PtStandaloneBillingService;

/**
 * Screen of a standalone app that sells one in-app item: its content goes in {@link #mainLayout},
 * a Buy button asks the store for the item, and a purchase the store reports paid is recorded and
 * told to the registered billing observers.
 */
public abstract class PlayTalesStandaloneInAppBilling extends InAppBilling {

	protected FrameLayout mainLayout;

	@Override
	protected BillingService createBillingService() {
		return new PtStandaloneBillingService();
	}

	@Override
	public void initLayout() {
		mainLayout = new FrameLayout(this);
		final Button buy = new Button(this);
		buy.setText("Buy");
		buy.setEnabled(false);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buyInApp();
			}
		});
		// Stored in the inherited buyButton field; this class never enables the button.
		buyButton = buy;
		mainLayout.addView(buy, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		setContentView(mainLayout);
	}

	@Override
	public String getItemType() {
		// "inapp" marks a one-time item, not a subscription.
		return "inapp";
	}

	/** The store reports the item paid (orderId is its SKU, as InAppBilling passes it). */
	@Override
	public void onPurchase(String orderId, Integer quantity, String signedData, PurchaseInfo info) {
		// Recorded in preferences before the observers are told.
		BillingObserverRegistry.getInstance().itemPurchased(this, orderId);
	}

	@Override
	public void onPurchaseCanceled() {
	}

	@Override
	public void onPurchaseFailed() {
	}

	@Override
	public void releaseResources() {
		// Unbinds from the store's service when the screen releases its resources.
		billingService.unbind();
	}

	/** Whether the rotating promotion banners are shown over this screen. */
	protected boolean isPromotionEnabled() {
		return true;
	}
}

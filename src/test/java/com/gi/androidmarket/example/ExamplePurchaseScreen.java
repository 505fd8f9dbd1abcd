package com.gi.androidmarket.example;

import android.view.View;
import android.widget.Button;

import com.gi.androidmarket.billing.InAppBilling;
import com.gi.androidmarket.billing.PurchaseInfo;
import com.gi.androidmarket.billing.market.BillingService;

import java.util.ArrayList;
import java.util.List;

/** A host app's purchase screen: one Buy button for one item; what the screen is told goes to results. */
public class ExamplePurchaseScreen extends InAppBilling {
	public static final String SKU = "example.book";
	public final List<String> results = new ArrayList<String>();
	public Button buy;

	@Override
	protected BillingService createBillingService() {
		// The host's public key; the runs hand it in through this property.
		return new BillingService(System.getProperty("example.billing.publicKey"));
	}

	@Override
	public void initLayout() {
		final Button button = new Button(this);
		button.setText("Buy");
		// Disabled until the service reports billing supported. Without the store it never becomes
		// enabled.
		button.setEnabled(false);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buyInApp();
			}
		});
		// buyButton is the field InAppBilling acts on; buy keeps the same button for the tests.
		buyButton = buy = button;
		setContentView(button);
	}

	@Override
	public String getSku() {
		return SKU;
	}

	@Override
	public String getItemType() {
		return "inapp";
	}

	@Override
	public void onPurchase(String orderId, Integer quantity, String signedData, PurchaseInfo info) {
		// The tests expect "granted example.book x1", so the value passed as orderId here is the
		// product id.
		results.add("granted " + orderId + " x" + quantity);
	}

	@Override
	public void onPurchaseCanceled() {
		results.add("canceled");
	}

	@Override
	public void onPurchaseFailed() {
		results.add("failed");
	}

	@Override
	public void releaseResources() {
		billingService.unbind();
	}
}

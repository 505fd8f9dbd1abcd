package com.gi.playtales.standalone.billing;

import android.content.Context;

/**
 * The items the store has reported paid on this device, kept in the app's preferences.
 */
public class PtStandaloneBillingAgreeActivity {

	private static final String PREFERENCES = "pt_standalone_billing";

	public static boolean isItemPurchased(Context context, String itemId) {
		// False for an item never recorded; nothing here ever unsets one.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(itemId, false);
	}

	/**
	 * Package-private: only the billing package records purchases.
	 */
	static void setItemPurchased(Context context, String itemId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(itemId, true).commit();
	}
}

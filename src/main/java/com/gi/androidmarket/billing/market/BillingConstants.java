package com.gi.androidmarket.billing.market;

/**
 * The store's response codes and purchase states, in the order of their numbers in the billing
 * protocol (version 2).
 */
public class BillingConstants {

	/**
	 * The ordinal is the protocol number, so constants must never be reordered and new ones go
	 * only at the end.
	 */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/** Unknown numbers count as RESULT_ERROR. */
		public static ResponseCode valueOf(int index) {
			final ResponseCode[] values = values();
			return (index < 0 || index >= values.length) ? RESULT_ERROR : values[index];
		}
	}

	/**
	 * Same rule: the ordinal is the store's purchase state, with PURCHASED as 0.
	 */
	public enum PurchaseStateCode {
		PURCHASED, CANCELED, REFUNDED, EXPIRED;

		/** Unknown numbers count as CANCELED, so they never grant an item. */
		public static PurchaseStateCode valueOf(int index) {
			final PurchaseStateCode[] values = values();
			return (index < 0 || index >= values.length) ? CANCELED : values[index];
		}
	}
}

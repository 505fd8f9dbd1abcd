package com.gi.androidmarket.billing.exceptions;

/**
 * Thrown by a host's restoreItem when an item it is handed cannot be restored.
 */
public class BillingException extends Exception {
	/**
	 * Exception is Serializable. The fixed id keeps the serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	public BillingException(String message) {
		super(message);
	}
}

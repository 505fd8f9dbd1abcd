/*
 * Restore-purchases screen for collection apps that fixes its layout to restore_transactions; the
 * final override keeps subclasses from changing it.
 */
package com.gi.homecollection;

import com.gi.playtales.standalone.billing.PtBaseRestoreTransactions;

public abstract class HomeCollectionRestoreTransactions extends PtBaseRestoreTransactions {

	public final static String logTag= HomeCollectionRestoreTransactions.class.getSimpleName();
	
	@Override
	protected final Integer getRestoreLayoutId() {

		return R.layout.restore_transactions;
	}
}

package com.gi.playtales.standalone.billing;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's billing observers; an item the store reports paid is recorded
 * ({@link PtStandaloneBillingAgreeActivity#isItemPurchased}) and told to each of them.
 */
public class BillingObserverRegistry {

	private static BillingObserverRegistry instance;

	/** A set: the same observer registered again is told once. */
	private final Set<PtStandaloneBillingService.BillingObserver> observers = new LinkedHashSet<PtStandaloneBillingService.BillingObserver>();

	public static synchronized BillingObserverRegistry getInstance() {
		// Created on first use, under the class lock.
		if (instance == null) {
			instance = new BillingObserverRegistry();
		}
		return instance;
	}

	public synchronized void registerObserver(PtStandaloneBillingService.BillingObserver observer) {
		if (observer != null) {
			observers.add(observer);
		}
	}

	public void itemPurchased(Context context, String itemId) {
		// Recorded first, so an observer already sees isItemPurchased true for the item.
		PtStandaloneBillingAgreeActivity.setItemPurchased(context, itemId);
		// Observers are told in the order they were first registered.
		for (PtStandaloneBillingService.BillingObserver observer : observers) {
			observer.onItemPurchased(itemId);
		}
	}
}

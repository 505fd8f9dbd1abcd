package com.tb.touchybooksstandalone.stores;

import android.app.Activity;

import com.gi.androidutilities.logging.Logger;
import com.storeservices.licence.LicenceService;
import com.tb.touchybooksstandalone.stores.selector.StoreSelector;
import com.tb.touchybooksstandalone.stores.screen.PTStandaloneScreenState;

public abstract class PTStandaloneSamsungFull extends PTStandaloneScreenState {

	@Override
	public void onResume() {
		super.onResume();
		// Checks the license on every resume; the check always runs here because getStore returns
		// SAMSUNG.
		if (getStore() == StoreSelector.Store.SAMSUNG) {
			checkLicense(this);
		}
	}

	@Override
	protected StoreSelector.Store getStore() {
		return StoreSelector.Store.SAMSUNG;
	}

	/**
	 * Asks the store's licence service whether this install is licensed. A refusal stops the book
	 * the way the exit prompt does: onExitRequested() finishes the activity and ends the process.
	 */
	protected void checkLicense(Activity activity) {
		LicenceService.check(activity, new LicenceService.Callback() {
			@Override
			public void onLicensed() {
			}

			@Override
			public void onRefused(String reason) {
				Logger.logInfo("Standalone", "Licence refused: " + reason);
				exitRequested = true;
				onExitRequested();
			}
		});
	}
}

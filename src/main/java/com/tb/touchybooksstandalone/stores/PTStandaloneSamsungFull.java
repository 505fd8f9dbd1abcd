package com.tb.touchybooksstandalone.stores;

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
}

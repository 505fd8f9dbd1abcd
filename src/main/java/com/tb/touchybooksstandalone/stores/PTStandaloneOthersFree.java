/*
 * Fixes the store to OTHERS, turns push notifications and the soft menu off, and reports an HD
 * device to PTStandaloneAppDelegate.
 */
package com.tb.touchybooksstandalone.stores;

import com.tb.touchybooksstandalone.PTStandaloneAppDelegate;
import com.tb.touchybooksstandalone.stores.selector.StoreSelector;

public abstract class PTStandaloneOthersFree extends PTStandaloneAppDelegate {

	@Override
	protected StoreSelector.Store getStore() {
		return StoreSelector.Store.OTHERS;
	}

	@Override
	protected boolean isPushEnabled() {
		return false;
	}

	@Override
	protected boolean useSoftMenu() {
		return false;
	}

	@Override
	protected boolean isHdDevice() {
		return true;
	}
}

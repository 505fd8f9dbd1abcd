package com.tb.touchybooksstandalone.launchers;

import com.tb.touchybooksstandalone.stores.PTStandaloneOthersFull;
import com.tb.touchybooksstandalone.stores.selector.StoreSelector;

/**
 * The launcher of the book for the OTHERS store's full build: the values its store flavour leaves
 * open.
 */
public class OthersFullLauncher extends PTStandaloneOthersFull {

	@Override
	protected StoreSelector.Store getStore() {
		return StoreSelector.Store.OTHERS;
	}

	@Override
	protected boolean isPushEnabled() {
		// Push stays off, and the key and server below are null to match.
		return false;
	}

	@Override
	protected boolean isHdDevice() {
		return true;
	}

	@Override
	protected String getDeviceType() {
		// Reported as "iPad" whatever the device.
		return "iPad";
	}

	@Override
	protected boolean isMultiLanguage() {
		return false;
	}

	@Override
	protected String getPushRegistrationKey() {
		return null;
	}

	@Override
	protected String getPushServer() {
		return null;
	}
}

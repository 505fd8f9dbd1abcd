package com.tb.touchybooksstandalone.launchers;

import com.tb.touchybooksstandalone.stores.PTStandaloneAmazonFree;
import com.tb.touchybooksstandalone.stores.selector.StoreSelector;

/**
 * The launcher of the book for the AMAZON store's free build (a demo): the values its store flavour
 * leaves open.
 */
public class AmazonFreeLauncher extends PTStandaloneAmazonFree {

	@Override
	protected StoreSelector.Store getStore() {
		return StoreSelector.Store.AMAZON;
	}

	@Override
	protected boolean isPushEnabled() {
		// Push stays off. The registration key and server below are null to match.
		return false;
	}

	/** The free build is a demo of the book: only its first scenes and the buy-demo scene, no games. */
	@Override
	protected boolean isDemo() {
		return true;
	}

	@Override
	protected boolean isHdDevice() {
		// Fixed for this build, whatever the device's real screen.
		return true;
	}

	@Override
	protected String getDeviceType() {
		// Reported as "iPad" whatever the device. Every launcher here does the same.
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

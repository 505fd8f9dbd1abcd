package com.tb.touchybooksstandalone.launchers;

import com.tb.touchybooksstandalone.stores.PTStandaloneGoogleFree;
import com.tb.touchybooksstandalone.stores.selector.StoreSelector;

/**
 * The launcher of the book for the GOOGLE store's free build (a demo), with push registration: the
 * values its store flavour leaves open.
 */
public class GoogleFreeLauncher extends PTStandaloneGoogleFree {

	@Override
	protected StoreSelector.Store getStore() {
		return StoreSelector.Store.GOOGLE;
	}

	@Override
	protected boolean isPushEnabled() {
		// Push is on, so the key and server below must be given.
		return true;
	}

	/** The free build is a demo of the book: only its first scenes and the buy-demo scene, no games. */
	@Override
	protected boolean isDemo() {
		return true;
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
		// The app's package name serves as the registration key, so each build with its own
		// package registers separately.
		return getPackageName();
	}

	/**
	 * The push server's registration URL: the setting push.server_url (runs and tests point it at
	 * 127.0.0.1; unset, nothing is sent).
	 */
	@Override
	protected String getPushServer() {
		return System.getProperty("push.server_url");
	}
}

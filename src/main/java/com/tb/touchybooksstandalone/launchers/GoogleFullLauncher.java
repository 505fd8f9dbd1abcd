package com.tb.touchybooksstandalone.launchers;

import com.tb.touchybooksstandalone.stores.PTStandaloneGoogleFull;
import com.tb.touchybooksstandalone.stores.selector.StoreSelector;

/**
 * The launcher of the book for the GOOGLE store's full build, with push registration: the values
 * its store flavour leaves open.
 */
public class GoogleFullLauncher extends PTStandaloneGoogleFull {

	@Override
	protected StoreSelector.Store getStore() {
		return StoreSelector.Store.GOOGLE;
	}

	@Override
	protected boolean isPushEnabled() {
		// Push is on, and the registration key and server below feed it.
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
		// The package name serves as the key, so each package registers on its own.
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

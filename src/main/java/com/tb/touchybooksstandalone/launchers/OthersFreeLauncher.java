package com.tb.touchybooksstandalone.launchers;

import com.tb.touchybooksstandalone.stores.PTStandaloneOthersFree;

/**
 * The launcher of the book for the OTHERS store: the values its store flavour leaves open.
 */
public class OthersFreeLauncher extends PTStandaloneOthersFree {

	@Override
	protected String getDeviceType() {
		// Reported as "iPad" whatever the device, as ExpansionBookLauncher inherits.
		return "iPad";
	}

	@Override
	protected boolean isMultiLanguage() {
		return false;
	}

	@Override
	protected String getPushRegistrationKey() {
		// No push registration key or server for this build.
		return null;
	}

	@Override
	protected String getPushServer() {
		return null;
	}
}

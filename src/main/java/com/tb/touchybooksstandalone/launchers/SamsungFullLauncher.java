package com.tb.touchybooksstandalone.launchers;

import com.tb.touchybooksstandalone.stores.PTStandaloneSamsungFull;

/**
 * The launcher of the book for the SAMSUNG store: the values its store flavour leaves open.
 */
public class SamsungFullLauncher extends PTStandaloneSamsungFull {

	@Override
	protected boolean isPushEnabled() {
		// Push stays off, and the registration key and server below are null to match.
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

/*
 * Makes the same choices as the Google launcher with the Pelvario SDK, except the store, which is
 * inherited from its Samsung flavour: the cover dialog closes, the ids are fixed, push is off, and
 * the book is an iPad-type HD book in a single language.
 */
package com.tb.touchybooksstandalone.launchers;

import com.tb.touchybooksstandalone.stores.pelvario.PTStandalonePelvarioSamsungFull;

/**
 * The launcher of the book for Samsung with Pelvario: the values its store flavour leaves open.
 */
public class PelvarioSamsungLauncher extends PTStandalonePelvarioSamsungFull {

	@Override
	protected boolean closeCoverDialog() {
		return true;
	}

	@Override
	protected String getProductId() {
		return "touchybooks-sample-book";
	}

	@Override
	protected String getPelvarioUserId() {
		return "touchybooks-player";
	}

	@Override
	protected boolean isPushEnabled() {
		return false;
	}

	@Override
	protected String getDeviceType() {
		return "iPad";
	}

	@Override
	protected boolean isMultiLanguage() {
		return false;
	}

	@Override
	protected boolean isHdDevice() {
		return true;
	}

	/**
	 * With push off, the registration key and the server are both null.
	 */
	@Override
	protected String getPushRegistrationKey() {
		return null;
	}

	@Override
	protected String getPushServer() {
		return null;
	}
}

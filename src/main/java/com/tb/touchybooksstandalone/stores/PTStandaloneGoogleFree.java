package com.tb.touchybooksstandalone.stores;

import com.tb.touchybooksstandalone.PTStandaloneAppDelegate;

/**
 * The free build is a demo of the book: only its first scenes and the buy-demo scene, no games.
 */
public abstract class PTStandaloneGoogleFree extends PTStandaloneAppDelegate {

	@Override
	protected boolean isDemo() {
		return true;
	}
}

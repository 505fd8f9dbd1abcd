/*
 * Abstract PTStandaloneAppDelegate subclass declaring no members of its own.
 */
package com.tb.touchybooksstandalone.stores;

import com.tb.touchybooksstandalone.PTStandaloneAppDelegate;

public abstract class PTStandaloneAmazonFree extends PTStandaloneAppDelegate {
}

/*
 * Abstract PTStandaloneScreenState subclass declaring no members of its own.
 */
package com.tb.touchybooksstandalone.stores;

import com.tb.touchybooksstandalone.stores.screen.PTStandaloneScreenState;

public abstract class PTStandaloneNookFull extends PTStandaloneScreenState {
}

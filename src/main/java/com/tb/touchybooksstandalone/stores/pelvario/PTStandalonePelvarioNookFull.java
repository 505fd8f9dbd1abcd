/*
 * Nook variant that inherits the Pelvario session handling and the window-focus tracking
 * unchanged.
 */
package com.tb.touchybooksstandalone.stores.pelvario;

public abstract class PTStandalonePelvarioNookFull extends PTStandaloneScreenStatePelvario 
{

}

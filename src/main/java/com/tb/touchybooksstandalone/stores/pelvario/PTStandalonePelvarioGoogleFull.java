package com.tb.touchybooksstandalone.stores.pelvario;

/**
 * Adds nothing; Google builds use the plain Pelvario behaviour without focus tracking.
 */
public abstract class PTStandalonePelvarioGoogleFull extends PTStandalonePelvario 
{

}

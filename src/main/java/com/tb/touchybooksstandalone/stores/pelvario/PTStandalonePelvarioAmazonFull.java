package com.tb.touchybooksstandalone.stores.pelvario;

/**
 * Adds nothing; Amazon builds use the plain Pelvario behaviour without focus tracking.
 */
public abstract class PTStandalonePelvarioAmazonFull extends PTStandalonePelvario 
{

}

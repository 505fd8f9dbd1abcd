/*
 * Process-wide holder for the current Store, created on the first getInstance call. Its store
 * stays null until setStore is called.
 */
package com.tb.touchybooksstandalone.stores.selector;

public class StoreSelector 
{
	public enum Store
	{
		GOOGLE,
		AMAZON,
		NOOK,
		SAMSUNG,
		OTHERS
	};
	
	private static StoreSelector instance;
	
	private Store store;
	
	public static StoreSelector getInstance()
	{
		if (instance == null)
			instance = new StoreSelector();
		return instance;
	}
	
	public Store getStore()
	{
		return store;
	}
	
	public void setStore(Store store)
	{
		this.store = store;
	}
}

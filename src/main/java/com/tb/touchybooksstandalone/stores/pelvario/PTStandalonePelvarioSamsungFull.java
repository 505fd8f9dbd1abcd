/*
 * Samsung variant of the focus-tracking Pelvario activity that also calls applyLocaleFromPackage
 * after each resume.
 */
package com.tb.touchybooksstandalone.stores.pelvario;

import com.tb.touchybooksstandalone.stores.selector.StoreSelector.Store;

public abstract class PTStandalonePelvarioSamsungFull extends PTStandaloneScreenStatePelvario
{
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// This is true unless a subclass overrides getStore, because getStore returns SAMSUNG.
		if (getStore() == Store.SAMSUNG)
			applyLocaleFromPackage(this);
	}
	
	@Override
	protected Store getStore() 
	{
		return Store.SAMSUNG;
	}
}

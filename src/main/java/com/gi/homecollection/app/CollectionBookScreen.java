package com.gi.homecollection.app;

import com.gi.homecollection.stores.PTSIABHomeCollectionGoogle;

/**
 * A collection app's book screen: sells the collection's item "hc." + package (no ads once
 * bought) and shows the rotating promotion banners.
 */
public class CollectionBookScreen extends PTSIABHomeCollectionGoogle {

	@Override
	public String getSku() {
		// Package "a.b" gives the item "hc.a.b", so the item changes with the package name.
		return "hc." + getPackageName();
	}
}

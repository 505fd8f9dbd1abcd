/*
 * Every ad provider implements this to start an interstitial load; BaseAdProvider passes false to
 * show the ad and true to cache it.
 */
package com.gi.adslibrary.provider;

import com.gi.adslibrary.exception.AdException;

public interface AdLoader
{
	public void load(boolean cacheActivated) throws AdException;
}

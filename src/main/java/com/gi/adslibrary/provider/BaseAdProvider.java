package com.gi.adslibrary.provider;

import com.gi.adslibrary.exception.AdException;
import com.google.android.gms.ads.InterstitialAd;

public abstract class BaseAdProvider implements AdLoader
{
	@SuppressWarnings("unused")
	private static final String tag = BaseAdProvider.class.getSimpleName();
	
	/** Indicates whether the ad must be cached or shown immediately */
	protected boolean cacheActivated;
	
	/** Ad instance to be cached (whenever its loading process ends, this logic will determine whether the ad is shown or cached) */
	protected InterstitialAd cachedAd;

	/** Requests the loading and display of an Interstitial */
	public void requestAd() throws AdException
	{
		// The flag is cleared before the load so the load callback shows the ad rather than
		// storing it.
		this.cacheActivated = false;
		this.clearCachedAd();
		this.load(false);
	}

	/** Show an interstitial that has already been cached */
	public void showCachedAd() throws AdException
	{
		// Shows only after cacheAd set the flag and a loaded ad has been stored; otherwise nothing
		// happens.
		if (this.cacheActivated && this.cachedAd != null && this.cachedAd.isLoaded())
		{
			this.cachedAd.show();
			// Drops the reference after showing so the same interstitial is not shown twice.
			this.clearCachedAd();
		}
	}

	/** Request to cache an Interstitial that has not yet been loaded */
	public void cacheAd() throws AdException
	{
		this.cacheActivated = true;
		
		// A stored ad blocks a new load, so repeated calls do not start parallel requests.
		if (this.cachedAd == null)
			this.load(true);
	}

	/** Clear the cached ad */
	public void clearCachedAd()
	{
		this.cachedAd = null;
	}
}

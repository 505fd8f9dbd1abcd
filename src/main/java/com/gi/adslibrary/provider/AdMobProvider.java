/*
 * Loads AdMob banners and interstitials for a single ad unit held in a lazily created shared
 * instance, using the Ad's publisher id as the unit id. When given a layout, init stores the
 * activity and Ad and adds a fixed BANNER view to that layout; loadBanner then requests its
 * content. load creates a fresh interstitial on each call. Its listener either shows the ad at
 * once or keeps it in cachedAd for BaseAdProvider.showCachedAd, depending on the inherited
 * cacheActivated flag.
 */
package com.gi.adslibrary.provider;

import android.app.Activity;
import android.view.ViewGroup;

import com.gi.adslibrary.AdsManager;
import com.gi.adslibrary.exception.AdException;
import com.gi.adslibrary.model.Ad;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobProvider extends BaseAdProvider
{
	private static final String tag = AdMobProvider.class.getSimpleName();
	
	private static AdMobProvider instance;
	private Activity activity;
	
	private Ad adUnit;
	private AdView bannerView;
	
	
	public static AdMobProvider getInstance()
	{
		if (instance == null)
			instance = new AdMobProvider();
		
		return instance;
	}
	
	public String getNetworkName()
	{
		return "admob";
	}
	
	
	public void init(Ad adUnit, Activity activity, ViewGroup bannerParentLayout) throws AdException
	{
		// These are assigned before the null check, so a failed init still replaces the previous
		// values.
		this.activity = activity;
		this.adUnit = adUnit;
		
		if (adUnit == null || activity == null)
			throw new AdException();
		
		// An interstitial passes no layout and gets no banner.
		this.bannerView = null;
		if (bannerParentLayout == null)
			return;
		
		this.bannerView = new AdView(activity);
		this.bannerView.setAdUnitId(adUnit.getPublisherId());
		this.bannerView.setAdSize(AdSize.BANNER);
		
		bannerParentLayout.addView(this.bannerView);
	}
	
	public void loadBanner() throws AdException
	{
		if (this.bannerView == null)
			throw new AdException();
		
		AdsManager.getInstance().onBannerRequest();
		AdRequest adRequest = new AdRequest.Builder().build();
		this.bannerView.loadAd(adRequest);
	}
	
	
	@Override
	public void load(boolean isCacheActivated) throws AdException
	{
		if (this.activity == null || this.adUnit == null)
			throw new AdException();
		
		// Only the listener below holds this, not a field, so a later load leaves it untouched.
		final InterstitialAd interstitialAd = new InterstitialAd(this.activity);
		interstitialAd.setAdUnitId(this.adUnit.getPublisherId());
		
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
			}
			
			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				// This reads the inherited cacheActivated field as it stands when loading ends,
				// not the isCacheActivated argument.
				if (!cacheActivated)
				{
					if (interstitialAd.isLoaded())
						interstitialAd.show();
				}
				else
				{
					cachedAd = interstitialAd;
				}
			}
		});
	}
	
	
	public String getInterstitialName()
	{
		return "interstitial_admob";
	}
}

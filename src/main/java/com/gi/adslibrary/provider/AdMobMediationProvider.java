/*
 * Manages one AdMob banner and one interstitial for the whole app through a lazily created shared
 * instance. init stores the Ad and the views, then builds the banner, choosing an AdSize from the
 * screen and an ad unit id from the Ad's data map; loadBanner and load then issue the requests.
 * Every interstitial shares one listener. It forwards close, load and open events to Unity, and on
 * load it either shows the ad or keeps it in cachedAd, depending on the inherited cacheActivated
 * flag. init must run before load or loadBanner, or they throw AdException.
 */
package com.gi.adslibrary.provider;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gi.adslibrary.AdsManager;
import com.gi.adslibrary.exception.AdException;
import com.gi.adslibrary.mediation.BasicMediationEvent;
import com.gi.adslibrary.model.Ad;
import com.gi.adslibrary.util.CountryCode;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdMobMediationProvider extends BaseAdProvider
{
	public static final String tag = AdMobMediationProvider.class.getSimpleName();
	
	/**
	 * Created on first use in getInstance; the private constructor makes that the only way to get
	 * an instance.
	 */
	private static AdMobMediationProvider instance;
	
	/** The AdView that will provide the ad */
	private AdView bannerView;
	
	/**
	 * Set by init; load needs it to build each interstitial.
	 */
	private Activity activity;
	/** The banner is displayed inside this layout */
	private ViewGroup bannerContainer;
	private ViewGroup rootLayout;
	
	/** Ad used to create this interstitial */
	private Ad adUnit;
	/** Current interstitial */
	private InterstitialAd interstitial;
	/** List of mediation events not yet available for deleting */
	private List<BasicMediationEvent> mediationEvents;
	
	/**
	 * Built by the first getAdListener call and reused for every later interstitial.
	 */
	private AdListener listener;
	
	
	private AdMobMediationProvider()
	{
	}
	
	public static AdMobMediationProvider getInstance()
	{
		if (instance == null)
			instance = new AdMobMediationProvider();
		
		return instance;
	}
	
	public String getNetworkName()
	{
		return "admobmediation";
	}
	
	
	/**
	 * Needs createBanner to have run. The catch also takes the AdException thrown for a missing
	 * banner, prints its trace and throws a new one, so callers only ever see AdException.
	 */
	public void loadBanner() throws AdException
	{
		try
		{
			if (this.bannerView == null)
				throw new AdException();
			
			AdRequest adRequest = new AdRequest.Builder().build();
			AdsManager.getInstance().onBannerRequest();
			this.bannerView.loadAd(adRequest);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new AdException();
		}
	}
	
	
	/**
	 * Needs init first. Each call builds a fresh InterstitialAd and replaces the field, so the
	 * shared listener acts on whichever interstitial was requested last. Show or cache is decided
	 * by the cacheActivated field that requestAd or cacheAd set, not by this argument.
	 */
	@Override
	public void load(boolean isCachedInterstitial) throws AdException
	{
		if (this.activity == null || this.adUnit == null)
			throw new AdException();
		
		// A null size selects the "interstitial" key of the Ad's data map.
		String adUnit = this.resolveAdUnitId(this.activity, this.adUnit, null);
		if (adUnit == null)
			throw new AdException();
		
		this.interstitial = new InterstitialAd(this.activity);
		this.interstitial.setAdUnitId(adUnit);
		this.interstitial.setAdListener(this.getAdListener(isCachedInterstitial));
		
		AdRequest adRequest = new AdRequest.Builder().build();
		this.interstitial.loadAd(adRequest);
	}
	
	
	/**
	 * The banner is built at once; with a null bannerLayout it is still created but never attached
	 * to any view.
	 */
	public void init(Ad ad, Activity parentActivity, ViewGroup bannerLayout, ViewGroup rootViewGroup) throws AdException
	{
		if (ad == null || parentActivity == null)
			throw new AdException();
		
		this.adUnit = ad;
		this.activity = parentActivity;
		this.bannerContainer = bannerLayout;
		this.rootLayout = rootViewGroup;
		
		this.createBanner(parentActivity, ad);
	}
	
	
	/**
	 * Picks a size from the smaller of CountryCode's width and height in dp, truncated to int. For
	 * 360 by 640 the minimum is 360, which is above 319 and below 800, so the result is
	 * FULL_BANNER when CountryCode.isLargeScreen is true and BANNER otherwise. 800 by 1280 gives
	 * LEADERBOARD, and 300 by 500 gives BANNER.
	 */
	private AdSize selectAdSize(Activity activity)
	{
		AdSize result = AdSize.SMART_BANNER;
		
		float dpW = CountryCode.getWidthDp(activity);
		float dpH = CountryCode.getHeightDp(activity);
		int minDP = (int)(dpW <= dpH ? dpW : dpH);
		
		if (minDP > 319)
		{
			if (minDP >= 800)
			{
				result = AdSize.LEADERBOARD;
			}
			else
			{
				if (CountryCode.isLargeScreen(activity))
					result = AdSize.FULL_BANNER;
				else
					result = AdSize.BANNER;
			}
		}		
		else
		{
			result = AdSize.BANNER;
		}
		
		Log.d(tag, "AdSize: " + result);
		return result;
	}
	
	/**
	 * Maps the size to a key of the Ad's data map and returns that entry, or null when the Ad, its
	 * map or the entry is missing. A null size means "interstitial" and LEADERBOARD means
	 * "leaderboard". Any other size uses CountryCode.getScreenWidthDp instead: "fullBanner" above
	 * 319, "banner" otherwise. So the key need not match the size that selectAdSize chose.
	 */
	private String resolveAdUnitId(Activity activity, Ad ad, AdSize adSize)
	{
		String au = null;
		
		if (ad != null)
		{
			Map data = ad.getData();
			if (data != null)
			{
				if (adSize == null)
					au = (String)data.get("interstitial");
				else if (adSize == AdSize.LEADERBOARD)
					au = (String)data.get("leaderboard");
				else if (CountryCode.getScreenWidthDp(activity) > 319)
					au = (String)data.get("fullBanner");
				else
					au = (String)data.get("banner");
			}
		}
		
		Log.d(tag, "AdUnit: " + au);
		return au;
	}
	
	/**
	 * Replaces any earlier bannerView. When a container was given, its existing children are
	 * removed, so the new banner becomes its only child.
	 */
	@SuppressWarnings("deprecation")
	public void createBanner(Activity activity, Ad ad) throws AdException
	{
		if (activity == null || ad == null)
			throw new AdException();
		
		AdSize adSize = this.selectAdSize(activity);
		String adUnit = this.resolveAdUnitId(activity, ad, adSize);
		
		if (adUnit == null || adSize == null)
			throw new AdException();
		
		this.bannerView = new AdView(activity);
		this.bannerView.setAdSize(adSize);
		this.bannerView.setAdUnitId(adUnit);
		// The banner has a listener of its own: the shared one reports interstitials, to Unity too.
		final AdView banner = this.bannerView;
		this.bannerView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				// Raises the banner above sibling views once it has content.
				banner.bringToFront();
			}
		});
		
		if (this.bannerContainer != null && !adUnit.equals("interstitial"))
		{
			RelativeLayout.LayoutParams bannerLayout =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bannerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			if (this.bannerContainer.getChildCount() >= 1)
				this.bannerContainer.removeAllViews();
			
			this.bannerContainer.addView(this.bannerView);
		}
	}
	
	
	/** Do we have mediation events that need to be cleaned up? */
	private void cleanMediationEvents()
	{
		// Cleanup takes two passes. An event that is not yet ready is marked ready and kept, so
		// cleanAds is first tried on the following call. An event whose cleanAds returns false
		// stays for another try, and null entries are dropped. For example, a new event survives
		// one call and is cleaned on the second.
		if (this.mediationEvents != null && this.mediationEvents.size() > 0)
		{
			List<BasicMediationEvent> newEvents = new ArrayList<BasicMediationEvent>();
			
			for (BasicMediationEvent event : this.mediationEvents)
			{
				if (event != null)
				{
					if (!event.isReadyToClean())
					{
						event.setReadyToClean(true);
						newEvents.add(event);
						continue;
					}
					
					if (!event.cleanAds())
					{
						newEvents.add(event);
					}
				}
			}
			
			// The list is rebuilt in place rather than replaced, so the field keeps the same list
			// object.
			this.mediationEvents.clear();
			this.mediationEvents.addAll(newEvents);
		}
	}
	
	
	public AdListener getAdListener(final boolean isCacheActivated)
	{
		// Created once and shared by every interstitial, so the isCacheActivated argument of the
		// first call is captured but not read.
		if (this.listener == null)
		{
			this.listener = new AdListener()
			{
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
					
					Log.d(tag, "ADMOB MEDIATION -> Se llama al onAdClosed");
									
					// Unity messages are sent only while AdsManager.unityObjectName is non-empty,
					// and the Unity object must handle the method names given here.
					if (!AdsManager.unityObjectName.equals("")) {
						UnityPlayer.UnitySendMessage(AdsManager.unityObjectName,
								"OnInterstitialDismissed", "Interstitial dismissed");
					}
				}
				
				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					
					Log.d(tag, "ADMOB MEDIATION -> Se llama al onAdLoaded. isCacheActivated: "
							+ cacheActivated);
					
					if (!AdsManager.unityObjectName.equals("")) {
						UnityPlayer.UnitySendMessage(AdsManager.unityObjectName,
							"OnInterstitialCached", "Interstitial cached");
					}
					
					// Set on every load, whether the interstitial is then shown or only cached.
					AdsManager.interstitialShown = true;
					
					// Each completed interstitial load serves as one cleanup pass over
					// mediationEvents.
					cleanMediationEvents();
					
					// This reads the inherited cacheActivated field as it stands when loading
					// ends.
					if (!cacheActivated)
					{
						if (interstitial != null && interstitial.isLoaded())
						{
							interstitial.show();
						}
					}
					else
					{
						if (interstitial != null)
						{
							cachedAd = interstitial;
						}
					}
					
					// Brings the banner back to the front after each interstitial load.
					if (bannerView != null)
		            {
			            bannerView.bringToFront();
		            }
				}
				
				@Override
				public void onAdOpened()
				{
					super.onAdOpened();
					
					Log.d(tag, "ADMOB MEDIATION -> Se llama al onAdOpened");
					
					if (!AdsManager.unityObjectName.equals("")) {
						UnityPlayer.UnitySendMessage(AdsManager.unityObjectName,
								"OnInterstitialDisplayed", "Interstitial displayed");
					}
				}
			};
		}
		
		return this.listener;
	}
}

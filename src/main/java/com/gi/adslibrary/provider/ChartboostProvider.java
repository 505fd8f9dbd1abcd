/*
 * Drives Chartboost interstitials through the SDK's static Chartboost class, and every call uses
 * the location "Default". init starts the SDK with the Ad's publisher id and the "app_signature"
 * entry of its data. It also installs a delegate that logs each callback and lets every request
 * and display go ahead. load and showCachedAd then call the SDK directly. Unlike the AdMob
 * providers, this class never stores an InterstitialAd, so the inherited cachedAd stays null and
 * only the cacheActivated flag matters.
 */
package com.gi.adslibrary.provider;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.gi.adslibrary.exception.AdException;
import com.gi.adslibrary.model.Ad;

public class ChartboostProvider extends BaseAdProvider
{
	private static final String tag = ChartboostProvider.class.getSimpleName();
	
	/**
	 * Created on first use in getInstance.
	 */
	private static ChartboostProvider instance;
	private Chartboost session;
	
	public static ChartboostProvider getInstance()
	{
		if (instance == null)
			instance = new ChartboostProvider();
		
		return instance;
	}
	
	public String getNetworkName()
	{
		return "chartboost";
	}
	
	
	public void init(Ad adUnit, Activity activity, ViewGroup bannerParentLayout) throws AdException
	{
		// Logs and throws when either argument is null, before anything is started.
		if (adUnit == null || activity == null)
		{
			Log.e(tag, "AdLoop banner error");
			throw new AdException();
		}
		
		String appId = adUnit.getPublisherId();
		String appSignature = null;
		
		// A null data map or a non-String value lands in the empty catch and leaves appSignature
		// null.
		try
		{
			appSignature = (String)adUnit.getData().get("app_signature");
		}
		catch (Exception e) { }
		
		// Without both values, init returns without error and without ever calling startWithAppId
		// or setDelegate.
		if (appId != null && appSignature != null)
		{
			// Each should* hook returns true, so no request or display is vetoed here. The other
			// callbacks only log, and they print a null location as "null".
			ChartboostDelegate listener = new ChartboostDelegate()
			{
				@Override
				public boolean shouldRequestInterstitial(String location)
				{
					Log.i(tag, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
					return true;
				}

				@Override
				public boolean shouldDisplayInterstitial(String location)
				{
					Log.i(tag, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
					return true;
				}

				@Override
				public void didDisplayInterstitial(String location)
				{
					Log.i(tag, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
				}

				@Override
				public void didCacheInterstitial(String location) {
					Log.i(tag, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
				}

				@Override
				public void didFailToLoadInterstitial(String location, com.chartboost.sdk.Model.CBError.CBImpressionError error)
				{
					// The log carries the name of the reported error constant.
					Log.i(tag, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
				}

				@Override
				public void didDismissInterstitial(String location) {
					Log.i(tag, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
				}

				@Override
				public void didCloseInterstitial(String location) {
					Log.i(tag, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
				}

				@Override
				public void didClickInterstitial(String location) {
					Log.i(tag, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
				}

				@Override
				public boolean shouldRequestMoreApps(String location)
				{
					Log.i(tag, "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));

					return true;
				}

				@Override
				public boolean shouldDisplayMoreApps(String location)
				{
					Log.i(tag, "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));

					return true;
				}

				@Override
				public void didCacheMoreApps(String location) {
					Log.i(tag, "DID CACHE MORE APPS: " + (location != null ? location : "null"));
				}

				@Override
				public void didFailToLoadMoreApps(String location, com.chartboost.sdk.Model.CBError.CBImpressionError error)
				{
					Log.i(tag, "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: " + error.name());
				}

				@Override
				public void didDismissMoreApps(String location) {
					Log.i(tag, "DID DISMISS MORE APPS " + (location != null ? location : "null"));
				}

				@Override
				public void didCloseMoreApps(String location) {
					Log.i(tag, "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
				}

				@Override
				public void didClickMoreApps(String location) {
					Log.i(tag, "DID CLICK MORE APPS: " + (location != null ? location : "null"));
				}

				@Override
				public void didDisplayMoreApps(String location) {
					Log.i(tag, "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
				}

				@Override
				public void didFailToRecordClick(String location, com.chartboost.sdk.Model.CBError.CBClickError error) {
					Log.i(tag, "DID FAILED TO RECORD CLICK " + (location != null ? location : "null") + ", error: " + error.name());
				}
				
				@Override
				public boolean shouldDisplayRewardedVideo(String location) {
					Log.i(tag, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", (location != null ? location : "null")));
					return true;
				}

				@Override
				public void didCacheRewardedVideo(String location) {
					Log.i(tag, String.format("DID CACHE REWARDED VIDEO: '%s'", (location != null ? location : "null")));
				}

				@Override
				public void didFailToLoadRewardedVideo(String location, com.chartboost.sdk.Model.CBError.CBImpressionError error) {
					Log.i(tag, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s",
							(location != null ? location : "null"), error.name()));
				}

				@Override
				public void didDismissRewardedVideo(String location) {
					Log.i(tag, String.format("DID DISMISS REWARDED VIDEO '%s'", (location != null ? location : "null")));
				}

				@Override
				public void didCloseRewardedVideo(String location) {
					Log.i(tag, String.format("DID CLOSE REWARDED VIDEO '%s'", (location != null ? location : "null")));
				}

				@Override
				public void didClickRewardedVideo(String location) {
					Log.i(tag, String.format("DID CLICK REWARDED VIDEO '%s'", (location != null ? location : "null")));
				}

				@Override
				public void didCompleteRewardedVideo(String location, int reward) {
					// The reward is logged as a decimal through %d.
					Log.i(tag, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", (location != null ? location : "null"), reward));
				}

				@Override
				public void didDisplayRewardedVideo(String location) {
					Log.i(tag, String.format("DID DISPLAY REWARDED VIDEO: '%s'", (location != null ? location : "null")));
				}
				
			};
		
			Chartboost.startWithAppId(activity, appId, appSignature);
			Chartboost.b("Default");
			Chartboost.setDelegate(listener);
		}
	}
	
	
	/**
	 * Blocks the calling thread for 2000 ms first; an interrupt is printed and loading goes on.
	 * Because cachedAd stays null in this class, BaseAdProvider.cacheAd reaches load(true) on
	 * every call, each with this wait.
	 */
	@Override
	public void load(boolean isCacheActivated) throws AdException
	{
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		Chartboost.b("Default");
		// The second call runs only for an uncached load, which is requestAd's load(false).
		if (!isCacheActivated)
			Chartboost.c("Default");
	}
	
	/**
	 * Overrides the base check because cachedAd is never set here. It relies on the cacheActivated
	 * flag and the SDK's answer for "Default" instead.
	 */
	@Override
	public void showCachedAd() throws AdException
	{
		if (this.cacheActivated && Chartboost.a("Default"))
			Chartboost.c("Default");
	}

	@Override
	public void clearCachedAd()
	{
		// Clears the inherited cachedAd, which this class never fills.
		super.clearCachedAd();
		// session is never assigned in this class, so the call only runs when it has been set.
		if (this.session != null)
			this.session.g();
	}
}

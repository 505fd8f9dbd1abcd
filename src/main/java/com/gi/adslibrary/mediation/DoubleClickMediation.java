/*
 * Serves banners and interstitials through Google's PublisherAdView and PublisherInterstitialAd
 * and relays their AdListener events to the mediation listeners. Both requests use fixed ad unit
 * ids and a test device, and they ignore serverParameter and the requested size. A loaded banner
 * is also placed into AdsManager's shared container. The interstitial is kept in a field, so
 * showInterstitial shows the ad from the latest request.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;

import com.gi.adslibrary.AdsManager;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class DoubleClickMediation extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial {

	/**
	 * Overwritten on each interstitial request; showInterstitial acts on whichever ad was created
	 * last.
	 */
	PublisherInterstitialAd mPublisherInterstitialAd;

	@Override
	public boolean cleanAds() {
		return false;
	}

	@Override
	public String getPublisher() {
		return null;
	}

	@Override
	public void requestBannerAd(final CustomEventBannerListener listener, final Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra) {

		final PublisherAdView adView = new PublisherAdView(activity);
		// Always SMART_BANNER, whatever adSize mediation passed in.
		adView.setAdSizes(com.google.android.gms.ads.AdSize.SMART_BANNER);
		adView.setAdUnitId("/6499/example/banner");
		PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		builder.addTestDevice("73C8005948E1768AD23D2D0FD59CFBB5");
		PublisherAdRequest request = builder.build();
		adView.loadAd(request);

		// A load maps to onReceivedAd with the view and a failure maps to onFailedToReceiveAd; the
		// error code is only logged by nobody and not passed on.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				listener.onReceivedAd(adView);
				Log.d("DFP", "dfp banner loaded");
				// The loaded view is also placed into the shared container directly, besides being
				// handed to the mediation listener, unless mediation has already given it a parent.
				if (AdsManager.getInstance().container != null && adView.getParent() == null) {
					try {
						// Clearing first keeps the container down to this one banner; any failure
						// while swapping views is printed and ignored.
						AdsManager.getInstance().container.removeAllViews();
						AdsManager.getInstance().container.addView(adView);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				listener.onFailedToReceiveAd();
				Log.d("DFP", "dfp banner failed to load");
			}
		});

	}

	@Override
	public void requestInterstitialAd(final CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {

		PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
		builder.addTestDevice("73C8005948E1768AD23D2D0FD59CFBB5");
		PublisherAdRequest request = builder.build();

		mPublisherInterstitialAd = new PublisherInterstitialAd(activity);
		// Failure, close, open and load map to onFailedToReceiveAd, onDismissScreen,
		// onPresentScreen and onReceivedAd; clicks and leaving the application are not forwarded.
		mPublisherInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				listener.onFailedToReceiveAd();
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				listener.onDismissScreen();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				listener.onPresentScreen();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				listener.onReceivedAd();
			}

		});
		// The ad unit id is set before loadAd, which needs it.
		mPublisherInterstitialAd.setAdUnitId("/6499/example/interstitial");
		mPublisherInterstitialAd.loadAd(request);
	}

	@Override
	public void showInterstitial() {
		// If the ad has not finished loading, the call does nothing and no screen callbacks
		// follow.
		if (mPublisherInterstitialAd.isLoaded()) {
			mPublisherInterstitialAd.show();
		}
	}

	@Override
	public void destroy() {
	}

}

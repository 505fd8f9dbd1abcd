/*
 * Serves Facebook Audience Network banners and interstitials as AdMob custom events, with the same
 * logic as FacebookMediationEvent but as a separate custom-event class. The "placementid" server
 * parameter names the placement, and without a parameter map both requests fail at once. The
 * banner's height comes from the screen's smallest side. The banner waits in AdsManager's shared
 * container and is handed to the listener on load. Interstitial callbacks pass through the nested
 * InterstitialAdListenerFacebook.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.gi.adslibrary.AdsManager;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

public class FacebookMediationEventPremium extends BasicMediationEvent implements CustomEventBanner,
		CustomEventInterstitial {

	private static final String PLACEMENT_ID = "placementid";

	private AdView adView;
	/**
	 * Replaced on each interstitial request, so showInterstitial uses the latest one.
	 */
	private InterstitialAd interstitialAd;

	@Override
	public boolean cleanAds() {
		return false;
	}

	@Override
	public String getPublisher() {
		return null;
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {

		Map<String, String> parameters = checkParameters(serverParameter);
		if (parameters != null) {
			String placement = getParameterString(parameters, PLACEMENT_ID);
			interstitialAd = new InterstitialAd(activity, placement);
			interstitialAd.setAdListener(new InterstitialAdListenerFacebook(listener));
			interstitialAd.a();
		} else {
			listener.onFailedToReceiveAd();
		}

	}

	@Override
	public void showInterstitial() {
		interstitialAd.b();
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		Map<String, String> parameters = checkParameters(serverParameter);
		if (parameters != null) {
			String placement = getParameterString(parameters, PLACEMENT_ID);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(displayMetrics);
			float density = displayMetrics.density;
			// Smallest side in dp: 720x1280 pixels at density 2.0 is 360x640 dp, which gives 360
			// and the 50 height. Only a side above 600 dp gets the 90 height; exactly 600 still
			// gets 50.
			float minDimension = Math.min(displayMetrics.widthPixels / density, displayMetrics.heightPixels / density);

			boolean is_big = false;
			if (minDimension > 600) {
				is_big = true;
			}

			adView = new AdView(activity, placement,
					is_big ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
			adView.setAdListener(new AdListener() {

				@Override
				public void onError(Ad ad, AdError error) {
					// Exceptions from the mediation listener are printed and swallowed here.
					try {
						listener.onFailedToReceiveAd();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// An Android view can have only one parent, so the view is removed from the
					// shared container it was placed in below before it is handed to mediation.
					if (adView.getParent() instanceof ViewGroup) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
					listener.onReceivedAd(adView);
				}

				@Override
				public void onAdClicked(Ad ad) {
				}
			});

			// The container is cleared and holds the view until it loads; a failure while swapping
			// views is printed and ignored.
			if (AdsManager.getInstance().container != null) {
				try {
					AdsManager.getInstance().container.removeAllViews();
					AdsManager.getInstance().container.addView(adView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			adView.a();
		} else {
			listener.onFailedToReceiveAd();
		}

	}

	@Override
	public void destroy() {

	}

	public class InterstitialAdListenerFacebook implements InterstitialAdListener {

		private CustomEventInterstitialListener customEventInterstitialListener;

		/**
		 * Forwards display, dismissal, error and load to onPresentScreen, onDismissScreen,
		 * onFailedToReceiveAd and onReceivedAd; clicks are dropped.
		 */
		public InterstitialAdListenerFacebook(CustomEventInterstitialListener customEventInterstitialListener) {
			this.customEventInterstitialListener = customEventInterstitialListener;
		}

		@Override
		public void onInterstitialDisplayed(Ad ad) {
			customEventInterstitialListener.onPresentScreen();
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {
			customEventInterstitialListener.onDismissScreen();
		}

		@Override
		public void onError(Ad ad, AdError error) {
			try {
				customEventInterstitialListener.onFailedToReceiveAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			customEventInterstitialListener.onReceivedAd();
		}

		@Override
		public void onAdClicked(Ad ad) {
		}
	}
}

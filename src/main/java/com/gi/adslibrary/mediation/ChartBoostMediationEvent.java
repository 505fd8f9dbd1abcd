/*
 * Bridges Chartboost interstitials into AdMob custom-event mediation. requestInterstitialAd reads
 * the "id" and "pub" server parameters and starts Chartboost with them. It then installs a
 * ChartBoostMediationDelegate, which turns Chartboost callbacks into calls on the mediation
 * listener. showInterstitial later uses the same "Default" location string as the request. A
 * missing parameter ends the request at once with onFailedToReceiveAd.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.gi.adslibrary.provider.AdMobMediationProvider;
import com.gi.adslibrary.provider.ChartboostProvider;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.Map;

public class ChartBoostMediationEvent extends BasicMediationEvent implements CustomEventInterstitial {

	private static final String TAG = ChartBoostMediationEvent.class.getSimpleName();

	private static Chartboost chartboost;
	private static boolean bannerRequested;

	private static final String APP_SIGNATURE = "pub";
	private static final String PUBLISHER_ID = "id";

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		Log.d(AdMobMediationProvider.tag, "CHARTBOOST -> Se pide Interstitial");

		// cleanAds here only returns true, so this call has no effect on the request.
		cleanAds();

		Map<String, String> parameters = checkParameters(serverParameter);
		if (parameters != null) {
			String publisherId = parameters.get(PUBLISHER_ID);
			String appSignature = parameters.get(APP_SIGNATURE);

			// Both keys must be present; a server parameter that holds only one of them fails the
			// request the same way as an unparsable one.
			if ((publisherId != null) && (appSignature != null)) {
				Chartboost.startWithAppId(activity, publisherId, appSignature);
				Chartboost.b(activity);

				// The delegate is set statically on Chartboost, so each new request replaces the
				// previous delegate and later callbacks go to the newest listener.
				Chartboost.setDelegate(new ChartBoostMediationDelegate(listener));

				Chartboost.b("Default");
			} else {
				listener.onFailedToReceiveAd();
			}
		} else {
			listener.onFailedToReceiveAd();
		}

	}

	@Override
	public void destroy() {
	}

	@Override
	public void showInterstitial() {
		// Uses the same "Default" location as the request, so the two strings must stay equal.
		Chartboost.c("Default");
	}

	public class ChartBoostMediationDelegate extends ChartboostDelegate {

		private CustomEventInterstitialListener listener;

		public ChartBoostMediationDelegate(CustomEventInterstitialListener listener) {
			this.listener = listener;
		}

		/**
		 * Returning true here and in shouldDisplayInterstitial lets every request and every
		 * display go ahead for any location.
		 */
		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;

		}

		/**
		 * A cached interstitial is what mediation counts as a received ad; clicks and
		 * click-recording failures are not forwarded to the listener.
		 */
		@Override
		public void didCacheInterstitial(String location) {
			listener.onReceivedAd();
		};

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;

		}

		@Override
		public void didDisplayInterstitial(String location) {
			super.didDisplayInterstitial(location);
			listener.onPresentScreen();
		};

		@Override
		public void didClickInterstitial(String location) {

		};

		/**
		 * A close is followed by a dismiss, which alone reports onDismissScreen.
		 */
		@Override
		public void didCloseInterstitial(String location) {
		}

		@Override
		public void didDismissInterstitial(String location) {
			listener.onDismissScreen();
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			listener.onFailedToReceiveAd();
		}

		@Override
		public void didFailToRecordClick(String uri, CBError.CBClickError error) {

		}

	}

	@Override
	public boolean cleanAds() {
		return true;
	}

	@Override
	public String getPublisher() {
		return ChartboostProvider.getInstance().getNetworkName();
	}

}

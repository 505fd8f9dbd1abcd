/*
 * Fills every banner and interstitial slot with nothing: each request reports success at once, the
 * banner as an empty View and the interstitial with no content behind it.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.gi.adslibrary.provider.AdMobMediationProvider;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class DoNothingMediationEvent extends BasicMediationEvent implements CustomEventBanner,
		CustomEventInterstitial {

	private static final String TAG = DoNothingMediationEvent.class.getSimpleName();

	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label,
			String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		Log.d(AdMobMediationProvider.tag, "NOTHING -> Listener Banner - Se llama no mostrar anuncio");

		// A blank View counts as a received banner, so the request reports a fill while the slot
		// shows nothing.
		View vista = new View(activity);
		listener.onReceivedAd(vista);
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		Log.d(AdMobMediationProvider.tag, "NOTHING -> Listener Interstitial - Se llama no mostrar anuncio");
		listener.onReceivedAd();
	}

	@Override
	public void destroy() {
	};

	/**
	 * The interstitial was reported as received with nothing behind it, so showing does nothing
	 * and no present or dismiss callback follows.
	 */
	@Override
	public void showInterstitial() {
	}

	@Override
	public boolean cleanAds() {
		return true;
	}

	@Override
	public String getPublisher() {
		return null;
	}

}

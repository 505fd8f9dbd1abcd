package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.content.Intent;

import com.gi.adslibrary.view.CrossPromotionActivity;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Interstitial custom event that shows the app's own cross-promotion screen,
 * CrossPromotionActivity, which reports present and dismiss to the listener kept here.
 */
public class CrossPromotionMediationEvent extends BasicMediationEvent implements CustomEventInterstitial {

	/**
	 * Static so CrossPromotionActivity, which gets no reference to this event, can reach the
	 * listener. Each request replaces it for every instance.
	 */
	public static CustomEventInterstitialListener customEventInterstitialListener;

	private Activity activity;

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {
		// Kept for showInterstitial, which does nothing until a request has stored an activity.
		this.activity = activity;
		customEventInterstitialListener = listener;
		// The screen ships with the app, so it is always ready.
		listener.onReceivedAd();
	}

	@Override
	public void showInterstitial() {
		if (activity != null)
			activity.startActivity(new Intent(activity, CrossPromotionActivity.class));
	}

	@Override
	public void destroy() {
	}

	@Override
	public boolean cleanAds() {
		// Holds no ad resources, so it can be dropped at once.
		return true;
	}

	@Override
	public String getPublisher() {
		return null;
	}
}

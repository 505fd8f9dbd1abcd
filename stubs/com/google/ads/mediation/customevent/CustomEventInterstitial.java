// Stand-in for the old AdMob mediation API's CustomEventInterstitial (outside SDK): what the
// mediation SDK asks of an interstitial custom event.
package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;

public interface CustomEventInterstitial {
	void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label,
			String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra);

	void showInterstitial();

	void destroy();
}

// Stand-in for the old AdMob mediation API's CustomEventInterstitialListener (outside SDK): how an
// interstitial custom event reports to the mediation SDK.
package com.google.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
	void onReceivedAd();

	void onFailedToReceiveAd();

	void onPresentScreen();

	void onDismissScreen();

	void onLeaveApplication();
}

// Stand-in for the old AdMob mediation API's CustomEventBannerListener (outside SDK): how a banner
// custom event reports to the mediation SDK.
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onPresentScreen();

	void onDismissScreen();

	void onLeaveApplication();

	void onClick();
}

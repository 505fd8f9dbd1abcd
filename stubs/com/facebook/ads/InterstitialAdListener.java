// Stand-in for Facebook Audience Network's InterstitialAdListener (outside SDK).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}

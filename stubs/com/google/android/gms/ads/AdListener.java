// Stand-in for Google Mobile Ads' AdListener (outside SDK): the callbacks the ads library overrides.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}

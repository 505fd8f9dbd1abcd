// Stand-in for Google Mobile Ads' DFP PublisherInterstitialAd (outside SDK): a load reports loaded
// or failed on the main thread, as the run sets it (AdRequest.filled); show reports opened, then
// closed.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class PublisherInterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private String adUnitId;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(PublisherAdRequest request) {
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				loaded = AdRequest.filled();
				if (listener == null)
					return;
				if (loaded)
					listener.onAdLoaded();
				else
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** The ad "screen" closes at once: no one is there to look at it. */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		if (listener != null)
			listener.onAdOpened();
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onAdClosed();
			}
		});
	}
}

// Stand-in for Facebook Audience Network's InterstitialAd (outside SDK): a() loads and reports
// loaded or failed on the main thread, as the run sets it with the system property ads.standin.load
// ("failed" fails every load); b() shows it, reporting displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** Loads the interstitial. */
	public void a() {
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				loaded = !"failed".equals(System.getProperty("ads.standin.load"));
				if (listener == null)
					return;
				if (loaded)
					listener.onAdLoaded(InterstitialAd.this);
				else
					listener.onError(InterstitialAd.this, AdError.NO_FILL);
			}
		});
	}

	/** Shows the loaded interstitial, which closes at once: no one is there to look at it. */
	public void b() {
		if (!loaded)
			return;
		loaded = false;
		if (listener != null)
			listener.onInterstitialDisplayed(this);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
	}
}

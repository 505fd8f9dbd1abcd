// Stand-in for InMobi's InMobiInterstitial (outside SDK): load() reports loaded or failed on the
// main thread, as the run sets it with the system property ads.standin.load ("failed" fails every
// load); show() reports displayed, then dismissed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class InMobiInterstitial {
	public interface InterstitialAdListener {
		void onAdDismissed(InMobiInterstitial ad);

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

		void onUserLeftApplication(InMobiInterstitial ad);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final long placementId;
	private final InterstitialAdListener listener;
	private boolean ready;

	public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
		// The context and placement id go unused here; the InMobi SDK requests its ad for that
		// placement.
		this.placementId = placementId;
		this.listener = listener;
	}

	public void load() {
		ready = false;
		handler.post(new Runnable() {
			public void run() {
				ready = !"failed".equals(System.getProperty("ads.standin.load"));
				if (ready)
					listener.onAdLoadSucceeded(InMobiInterstitial.this);
				else
					listener.onAdLoadFailed(InMobiInterstitial.this, InMobiAdRequestStatus.NO_FILL);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	/** Shows the loaded ad, which closes at once: no one is there to look at it. */
	public void show() {
		if (!ready)
			return;
		ready = false;
		listener.onAdDisplayed(this);
		handler.post(new Runnable() {
			public void run() {
				listener.onAdDismissed(InMobiInterstitial.this);
			}
		});
	}
}

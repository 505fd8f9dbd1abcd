// Stand-in for InMobi's InMobiBanner (outside SDK): a plain View; load() reports loaded or failed
// on the main thread, as the run sets it with the system property ads.standin.load ("failed" fails
// every load).
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class InMobiBanner extends View {
	public interface BannerAdListener {
		void onAdDismissed(InMobiBanner banner);

		void onAdDisplayed(InMobiBanner banner);

		void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

		void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

		void onAdLoadSucceeded(InMobiBanner banner);

		void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);

		void onUserLeftApplication(InMobiBanner banner);
	}

	private final long placementId;
	private BannerAdListener listener;

	public InMobiBanner(Context context, long placementId) {
		super(context);
		this.placementId = placementId;
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if ("failed".equals(System.getProperty("ads.standin.load")))
					listener.onAdLoadFailed(InMobiBanner.this, InMobiAdRequestStatus.NO_FILL);
				else
					listener.onAdLoadSucceeded(InMobiBanner.this);
			}
		});
	}
}

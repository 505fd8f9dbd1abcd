// Stand-in for Facebook Audience Network's banner AdView (outside SDK): a plain View; a() loads and
// reports loaded or failed on the main thread, as the run sets it with the system property
// ads.standin.load ("failed" fails every load).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
	private final String placementId;
	private final AdSize adSize;
	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		this.placementId = placementId;
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads the banner. */
	public void a() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if ("failed".equals(System.getProperty("ads.standin.load")))
					listener.onError(AdView.this, AdError.NO_FILL);
				else
					listener.onAdLoaded(AdView.this);
			}
		});
	}
}

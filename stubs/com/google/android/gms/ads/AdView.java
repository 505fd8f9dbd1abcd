// Stand-in for Google Mobile Ads' banner AdView (outside SDK): a plain View; a load reports loaded
// or failed on the main thread, as the run sets it (AdRequest.filled).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdListener listener;
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Settable twice here; the library then throws.
	 */
	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null)
					return;
				if (AdRequest.filled())
					listener.onAdLoaded();
				else
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}
}

// Stand-in for Google Mobile Ads' DFP PublisherAdView (outside SDK): a plain View; a load reports
// loaded or failed on the main thread, as the run sets it (AdRequest.filled).
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class PublisherAdView extends View {
	private AdListener listener;
	private String adUnitId;
	private AdSize[] adSizes;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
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

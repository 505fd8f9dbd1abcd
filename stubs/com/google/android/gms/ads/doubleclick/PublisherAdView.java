// Stand-in for Google Mobile Ads' DFP PublisherAdView (outside SDK): the banner stand-in with
// several sizes and a DFP request.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PublisherAdView extends AdView {
	private AdSize[] adSizes;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... adSizes) {
		this.adSizes = adSizes;
	}

	public void loadAd(PublisherAdRequest request) {
		loadAd((com.google.android.gms.ads.AdRequest) null);
	}
}

// Stand-in for Chartboost's SDK entry point (outside SDK), under the method names the ads library
// uses: b(location) caches an interstitial, reporting cached or failed on the main thread as the
// run sets it with the system property ads.standin.load ("failed" fails every load); a(location)
// tells whether one is cached; c(location) shows a cached one, reporting displayed, then closed
// and dismissed; b(activity) keeps the activity; g() drops what is cached.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Set<String> cached = new HashSet<String>();
	private static ChartboostDelegate delegate = new ChartboostDelegate();
	private static String appId;
	private static String appSignature;
	private static Activity activity;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Chartboost.activity = activity;
		Chartboost.appId = appId;
		Chartboost.appSignature = appSignature;
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		Chartboost.delegate = delegate != null ? delegate : new ChartboostDelegate();
	}

	/** Keeps the activity the ads show over. */
	public static void b(Activity activity) {
		Chartboost.activity = activity;
	}

	/** Caches an interstitial for the location. */
	public static void b(final String location) {
		handler.post(new Runnable() {
			public void run() {
				if (appId == null || !delegate.shouldRequestInterstitial(location))
					return;
				if (!"failed".equals(System.getProperty("ads.standin.load"))) {
					cached.add(location);
					delegate.didCacheInterstitial(location);
				} else {
					delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			}
		});
	}

	/** Whether an interstitial is cached for the location. */
	public static boolean a(String location) {
		return cached.contains(location);
	}

	/** Shows the interstitial cached for the location, which closes at once. */
	public static void c(final String location) {
		if (!cached.contains(location) || !delegate.shouldDisplayInterstitial(location))
			return;
		cached.remove(location);
		delegate.didDisplayInterstitial(location);
		handler.post(new Runnable() {
			public void run() {
				delegate.didCloseInterstitial(location);
				delegate.didDismissInterstitial(location);
			}
		});
	}

	/** Drops what is cached. */
	public void g() {
		cached.clear();
	}
}

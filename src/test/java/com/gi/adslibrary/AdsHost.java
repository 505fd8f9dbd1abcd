package com.gi.adslibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the ads library's example and tests: an Activity, an ads config as served,
 * and a mediation listener (the AdMob SDK's part) that records what the custom events report.
 */
public class AdsHost {

	/** A plain screen of the host app, over which the ads group goes. */
	public static class HostActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The host's content is an empty FrameLayout, so any ads group found in the window
			// comes from the ads library.
			setContentView(new FrameLayout(this));
		}
	}

	/**
	 * Publishers: 1 admob banner, 2 admobmediation (banner units and an interstitial), 3 chartboost,
	 * 5 admob interstitial. Spain and France have lists of their own; other countries the defaults.
	 */
	public static String config(int defaultBanner, int defaultInterstitial) {
		// The weights of each list add up to 100. Every id must appear in publicityPublishers, and
		// there is no publisher 4. The default lists hold one publisher at weight 100, so outside
		// Spain and France the choice is fixed. For example, config(1, 2) always gives banner 1
		// and interstitial 2.
		return "{\"ads\":{"
				+ "\"publicityDefault\":[{\"id\":" + defaultBanner + ",\"weight\":100}],"
				+ "\"publicityInterstitialDefault\":[{\"id\":" + defaultInterstitial + ",\"weight\":100}],"
				+ "\"publicityByCountry\":["
				+ "{\"iso_code\":\"ES\",\"publisher\":[{\"id\":1,\"weight\":25},{\"id\":3,\"weight\":75}],"
				+ "\"publisher_interstitial\":[{\"id\":2,\"weight\":100}]},"
				+ "{\"iso_code\":\"FR\",\"publisher\":[{\"id\":3,\"weight\":100}],"
				+ "\"publisher_interstitial\":[{\"id\":5,\"weight\":60},{\"id\":2,\"weight\":40}]}],"
				+ "\"publicityPublishers\":["
				+ "{\"id\":1,\"name\":\"admob\",\"publisherID\":\"ca-app-pub-banner\"},"
				+ "{\"id\":2,\"name\":\"admobmediation\",\"hasInterstitial\":true,\"parameters\":["
				+ "{\"key\":\"banner\",\"value\":\"unit-banner\"},{\"key\":\"fullBanner\",\"value\":\"unit-full\"},"
				+ "{\"key\":\"leaderboard\",\"value\":\"unit-leader\"},{\"key\":\"interstitial\",\"value\":\"unit-inter\"}]},"
				+ "{\"id\":3,\"name\":\"chartboost\",\"publisherID\":\"cb-app\",\"parameters\":["
				+ "{\"key\":\"app_signature\",\"value\":\"cb-signature\"}]},"
				+ "{\"id\":5,\"name\":\"interstitial_admob\",\"publisherID\":\"ca-app-pub-inter\"}]}}";
	}

	/** Applies the "ads" part of config(...), as AdsConfigLoader.start does with a download. */
	public static void apply(int defaultBanner, int defaultInterstitial) throws Exception {
		// Only the text of the "ads" object is passed, the same part the loader applies from a
		// download.
		AdsConfigLoader.applyConfig(new org.json.JSONObject(config(defaultBanner, defaultInterstitial))
				.getJSONObject("ads").toString());
	}

	/** Records "received", "received view", "failed", "shown", "dismissed", "left", "click". */
	public static class Recorder implements CustomEventBannerListener, CustomEventInterstitialListener {
		/**
		 * Events in the order they were reported.
		 */
		public final List<String> events = new ArrayList<String>();

		public void onReceivedAd(View view) {
			// A banner reported with a null view is recorded as "received null", which the list
			// above does not name.
			events.add(view != null ? "received view" : "received null");
		}

		public void onReceivedAd() {
			events.add("received");
		}

		public void onFailedToReceiveAd() {
			events.add("failed");
		}

		public void onPresentScreen() {
			events.add("shown");
		}

		public void onDismissScreen() {
			events.add("dismissed");
		}

		public void onLeaveApplication() {
			events.add("left");
		}

		public void onClick() {
			events.add("click");
		}
	}
}

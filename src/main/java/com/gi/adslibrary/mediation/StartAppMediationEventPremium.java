/*
 * Bridges the StartApp SDK to AdMob's custom-event banner and interstitial interfaces, using the
 * same developerid and appid keys and the same flow as the plain StartApp adapter. Each request
 * method parses the parameter string with checkParameters, reads both ids with getParameterString
 * and passes them with the activity to g_2.a; a missing map or id is reported to AdMob as a failed
 * request. Banners report through an anonymous callback on the Banner, interstitials through
 * StartAppInterstitialListener, and showInterstitial acts on the g_2 instance the last
 * interstitial request stored.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.gi.adslibrary.provider.AdMobMediationProvider;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.startapp.android.publish.a_2;
import com.startapp.android.publish.b_2;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.c_2;
import com.startapp.android.publish.g_2;

import java.util.Map;

public class StartAppMediationEventPremium extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial {

	public final static String CONFIG_TAG = "StartApp";

	private static final String DEVELOPER_ID = "developerid";
	private static final String APP_ID = "appid";

	private g_2 startAppAd;

	private Banner startAppBanner;

	@Override
	public String getPublisher() {

		return null;
	}

	@Override
	public void requestBannerAd(final CustomEventBannerListener adNetworkListener, Activity activity, String label, String parameters, AdSize adSize, MediationAdRequest request,
			Object customEventExtra) {
		Log.d(AdMobMediationProvider.tag, "STARTAPP -> Se pide banner");

		Map<String, String> map = checkParameters(parameters);

		if (map != null) {

			String devID = getParameterString(map, DEVELOPER_ID);
			String appID = getParameterString(map, APP_ID);

			// With either id null no Banner is created and AdMob hears of a failed request.
			if (devID != null && appID != null) {

				g_2.a(activity, devID, appID);

				// AdMob receives the Banner view only when callback a is invoked with it; callback
				// b reports failure and callback c is empty.
				Banner banner = new Banner(activity, new com.startapp.android.publish.banner.b() {
					
					@Override
					public void a(View arg0) {
						// OK
						adNetworkListener.onReceivedAd(arg0);
					}

					@Override
					public void b(View arg0) {
						// ERROR
						adNetworkListener.onFailedToReceiveAd();
					}

					@Override
					public void c(View arg0) {
						
						
					}
				});

				// AdMob's requested size, converted to pixels for this activity, sets the banner's
				// layout, centered horizontally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adSize.getWidthInPixels(activity), adSize.getHeightInPixels(activity));
				params.gravity = Gravity.CENTER_HORIZONTAL;
				banner.setLayoutParams(params);

			}
			else
				adNetworkListener.onFailedToReceiveAd();
		}
		else
			adNetworkListener.onFailedToReceiveAd();
	}

	@Override
	public void destroy() {

	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener adNetworkListener, Activity activity, String label, String parameter, MediationAdRequest request,
			Object customeEventExtra) {
		Log.d(AdMobMediationProvider.tag, "START_APP -> Se pide interstitial");

		Map<String, String> map = checkParameters(parameter);

		if (map != null) {

			// Interstitial ad instance; loading starts once the ids are set.
			startAppAd = new g_2(activity);

			// startAppAd is already replaced at this point, so a request that fails for missing
			// ids still overwrites the earlier instance.
			String devID = getParameterString(map, DEVELOPER_ID);
			String appID = getParameterString(map, APP_ID);

			if (devID != null && appID != null) {

				g_2.a(activity, devID, appID);

				// The listener object, which implements b_2 and c_2, is passed as a c_2 and holds
				// the AdMob listener for later events.
				startAppAd.a((c_2) new StartAppInterstitialListener(adNetworkListener));
			}
			else
				adNetworkListener.onFailedToReceiveAd();
		}
		else
			adNetworkListener.onFailedToReceiveAd();
	}

	@Override
	public void showInterstitial() {
		// The call does nothing unless startAppAd exists and its e() check is true, in which case
		// m() is invoked.
		if (startAppAd != null && startAppAd.e()) {
			startAppAd.m();
		}
	}

	@Override
	public boolean cleanAds() {
		// Always returns false.
		return false;
	}

	/**
	 * Passes display and hide events, and load results, to the AdMob interstitial listener; clicks
	 * and not-displayed events go nowhere.
	 */
	public class StartAppInterstitialListener implements b_2, c_2 {
		private CustomEventInterstitialListener listener;

		public StartAppInterstitialListener(CustomEventInterstitialListener listener) {
			this.listener = listener;
		}

		@Override
		public void adClicked(a_2 ad) {

		}

		@Override
		public void adDisplayed(a_2 ad) {
			listener.onPresentScreen();
		}

		@Override
		public void adHidden(a_2 ad) {
			listener.onDismissScreen();
		}

		@Override
		public void adNotDisplayed(a_2 arg0) {

		}

		@Override
		public void onFailedToReceiveAd(a_2 ad) {
			Log.d(AdMobMediationProvider.tag, "STARTAPP -> Listener Banner - Se llama a onReceiveAd Failure");
			listener.onFailedToReceiveAd();
		}

		@Override
		public void onReceiveAd(a_2 ad) {
			// A null ad counts as a failed load, so AdMob's failure callback fires instead of
			// onReceivedAd.
			if (ad != null) {
				Log.d(AdMobMediationProvider.tag, "STARTAPP -> Listener Interstital - Se llama a onReceiveAd Success");
				listener.onReceivedAd();
			}
			else {
				Log.d(AdMobMediationProvider.tag, "STARTAPP -> Listener Interstital - Se llama a onReceiveAd Failure");
				listener.onFailedToReceiveAd();
			}

		}

	}

}

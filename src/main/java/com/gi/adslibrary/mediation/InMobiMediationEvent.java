/*
 * Adapts the InMobi SDK to AdMob's custom-event banner and interstitial interfaces. Each request
 * method reads the publisher and placement ids from the parameter string through checkParameters,
 * initializes InMobiSdk with the publisher id, builds an InMobi ad and starts its load; a missing
 * map, an unparsable placement id or, for banners, a missing publisher id is reported straight
 * back to AdMob as a failed request. Two inner adapters turn InMobi callbacks into the matching
 * AdMob listener calls. The banner path also sizes the banner from the screen's smallest side and
 * places it in the container held by AdsManager, while the interstitial is kept in a field so
 * showInterstitial can display it later.
 */
package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gi.adslibrary.AdsManager;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiMediationEvent extends BasicMediationEvent implements CustomEventBanner, CustomEventInterstitial {

	public static final int AD_REQUEST_SUCCEEDED = 101;
	public static final int AD_REQUEST_FAILED = 102;
	public static final int ON_SHOW_MODAL_AD = 103;
	public static final int ON_DISMISS_MODAL_AD = 104;
	public static final int ON_LEAVE_APP = 105;
	public static final int ON_CLICK = 106;
	public static boolean InmobiBannerShowed = false;

	private static final String PUBLISHER_ID = "publisherid";
	private static final String PLACEMENT_ID = "placementid";
	private static final String TAG = InMobiMediationEvent.class.getSimpleName();

	/**
	 * Set only by requestInterstitialAd and read by showInterstitial, so a request must come
	 * before any show call.
	 */
	private InMobiInterstitial mIMAdInterstitial;
	private InMobiBanner mIMAdView;
	/**
	 * Copied, with the activity field below, from the latest requestBannerAd call whose publisher
	 * id was present.
	 */
	private AdSize adsizeForInmobi;
	private Handler handler;
	private Activity activity;

	@Override
	public void destroy() {

	}

	/**
	 * Forwards each InMobi banner event to the one AdMob banner listener given at construction;
	 * the reward callback has no AdMob counterpart and is ignored.
	 */
	private class BannerListenerAdapter implements InMobiBanner.BannerAdListener {

		private CustomEventBannerListener bannerListener;

		public BannerListenerAdapter(CustomEventBannerListener listener) {

			bannerListener = listener;
		}

		@Override
		public void onAdDismissed(InMobiBanner arg0) {

			bannerListener.onDismissScreen();
		}

		@Override
		public void onAdDisplayed(InMobiBanner arg0) {

			bannerListener.onPresentScreen();
		}

		@Override
		public void onAdInteraction(InMobiBanner arg0, Map<Object, Object> arg1) {

			bannerListener.onClick();
		}

		@Override
		public void onAdLoadFailed(InMobiBanner arg0, InMobiAdRequestStatus arg1) {

			bannerListener.onFailedToReceiveAd();
		}

		@Override
		public void onAdLoadSucceeded(InMobiBanner arg0) {

			// The banner may already sit in AdsManager's container from requestBannerAd, and
			// Android refuses to add a view that still has a parent, so it is detached before
			// AdMob receives it.
			if (arg0.getParent() instanceof ViewGroup) {
				((ViewGroup) arg0.getParent()).removeView(arg0);
			}
			bannerListener.onReceivedAd(arg0);
		}

		@Override
		public void onAdRewardActionCompleted(InMobiBanner arg0, Map<Object, Object> arg1) {

		}

		@Override
		public void onUserLeftApplication(InMobiBanner arg0) {

			bannerListener.onLeaveApplication();
		}
	}

	/**
	 * Maps InMobi interstitial events onto the AdMob interstitial listener; interactions and
	 * reward actions are dropped, so AdMob gets no click report for interstitials, unlike banners.
	 */
	private class InterstitialListenerAdapter implements InMobiInterstitial.InterstitialAdListener {

		private CustomEventInterstitialListener interstitialListener;

		public InterstitialListenerAdapter(CustomEventInterstitialListener listener) {

			interstitialListener = listener;
		}

		@Override
		public void onAdDismissed(InMobiInterstitial arg0) {

			interstitialListener.onDismissScreen();
		}

		@Override
		public void onAdDisplayed(InMobiInterstitial arg0) {

			interstitialListener.onPresentScreen();
		}

		@Override
		public void onAdInteraction(InMobiInterstitial arg0, Map<Object, Object> arg1) {

		}

		@Override
		public void onAdLoadFailed(InMobiInterstitial arg0, InMobiAdRequestStatus arg1) {

			interstitialListener.onFailedToReceiveAd();
		}

		@Override
		public void onAdLoadSucceeded(InMobiInterstitial arg0) {

			interstitialListener.onReceivedAd();
		}

		@Override
		public void onAdRewardActionCompleted(InMobiInterstitial arg0, Map<Object, Object> arg1) {

		}

		@Override
		public void onUserLeftApplication(InMobiInterstitial arg0) {

			interstitialListener.onLeaveApplication();
		}

	}

	@Override
	public void requestBannerAd(final CustomEventBannerListener listener, final Activity activity, String label, String parameter, AdSize adSize,
			MediationAdRequest request, Object customEventExtra) {

		String siteId = null;
		long placementId;

		// A null map means the parameter string gave no key/value pairs, and the request fails at
		// once.
		Map<String, String> map = checkParameters(parameter);
		if (map == null) {
			listener.onFailedToReceiveAd();
			return;
		}
		siteId = map.get(PUBLISHER_ID);
		// The placement id must be a decimal long. Text that cannot be parsed is reported to
		// AdMob as no ad, before any other check runs.
		try {
			// A missing placementid key yields null here, which Long.valueOf also rejects with
			// NumberFormatException, so that case fails the same way.
			placementId = Long.valueOf(map.get(PLACEMENT_ID));
		}
		catch (NumberFormatException e) {
			listener.onFailedToReceiveAd();
			return;
		}

		// Only the publisher id decides whether a banner is built; when it is null, AdMob is told
		// no ad came back.
		if (siteId != null) {
			adsizeForInmobi = adSize;
			this.activity = activity;
			InMobiSdk.init(activity, siteId);

			// Screen pixels are turned into dp by dividing by density: a 1080x1920 screen at
			// density 3.0 is 360x640 dp.
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			w.getDefaultDisplay().getMetrics(dm);

			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;

			float density = dm.density;
			float screenWidthDP = screenWidth / density;
			float screenHeightDP = screenHeight / density;

			// Smallest screen side in dp, used to tell tablets from phones.
			float smallestWidth = Math.min(screenWidthDP, screenHeightDP);
			// In that example the smallest side is 360 dp, so it counts as a phone; 1600x2560 at
			// density 2.0 gives 800 dp and a tablet. Exactly 600 still counts as a phone.
			boolean isTablet = (smallestWidth > 600);

			Log.d("ANCHO", String.valueOf(smallestWidth));
			InMobiBanner banner;
			// Determining the correct banner size
			if (!isTablet) {

				// Both arms construct the banner the same way from the placement id.
				if (smallestWidth > 389)
					banner = new InMobiBanner(activity, placementId);
				else
					banner = new InMobiBanner(activity, placementId);

				// These first params take AdMob's requested size in pixels; when the container
				// exists they are replaced below by params2 sized to the container.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adSize.getWidthInPixels(activity), adSize.getHeightInPixels(activity));
				params.gravity = Gravity.CENTER_HORIZONTAL;
				banner.setLayoutParams(params);

				// Keeping the banner inside the bounds of the container.
				if (AdsManager.getInstance().container != null)
					banner.layout(AdsManager.getInstance().container.getLeft() + 30, AdsManager.getInstance().container.getTop(), AdsManager.getInstance().container.getRight() - 30,
							AdsManager.getInstance().container.getBottom());

				Log.d("SIZE", "imbanner - >" + String.valueOf(banner.getWidth()));

				// All container work sits in this try, so any exception is only printed and the
				// listener and load below still run.
				if (AdsManager.getInstance().container != null) {
					try {
						Log.d("SIZE", "layout antes de add- >" + String.valueOf(AdsManager.getInstance().container.getWidth()));
						// Children are removed until none remain, leaving the new banner as the
						// container's only child.
						while (AdsManager.getInstance().container.getChildCount() != 0) {
							AdsManager.getInstance().container.removeAllViews();

						}
						// The banner takes the container's current width and height; a container
						// not yet laid out reports 0 for both.
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(AdsManager.getInstance().container.getWidth(), AdsManager.getInstance().container.getHeight());
						params2.gravity = Gravity.CENTER_HORIZONTAL;
						banner.setLayoutParams(params2);
						
						AdsManager.getInstance().container.addView(banner, params2);
						Log.d("SIZE", "layout despues de add- >" + String.valueOf(AdsManager.getInstance().container.getWidth()));
						Log.d("SIZE", "imbanner added- >" + String.valueOf(banner.getWidth()));
					}
					catch (Exception e) {

						e.printStackTrace();
					}
				}
			}

			else {
				// Tablets get a layout width equal to the smallest side in dp cut to an int, for
				// example 800, with AdMob's requested height in pixels.
				banner = new InMobiBanner(activity, placementId);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) smallestWidth, adSize.getHeightInPixels(activity));
				params.gravity = Gravity.CENTER_HORIZONTAL;
				banner.setLayoutParams(params);

				// Keeping the banner inside the bounds of the container.
				if (AdsManager.getInstance().container != null)
					banner.layout(AdsManager.getInstance().container.getLeft() + 30, AdsManager.getInstance().container.getTop(), AdsManager.getInstance().container.getRight() - 30,
							AdsManager.getInstance().container.getBottom());

				Log.d("SIZE", "imbanner - >" + String.valueOf(banner.getWidth()));

				// Same container handling as the phone branch: clear it, size the banner to the
				// container and add it.
				if (AdsManager.getInstance().container != null) {
					try {
						Log.d("SIZE", "layout antes de add- >" + String.valueOf(AdsManager.getInstance().container.getWidth()));
						while (AdsManager.getInstance().container.getChildCount() != 0) {
							AdsManager.getInstance().container.removeAllViews();

						}
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(AdsManager.getInstance().container.getWidth(), AdsManager.getInstance().container.getHeight());
						params2.gravity = Gravity.CENTER_HORIZONTAL;
						banner.setLayoutParams(params2);
						
						AdsManager.getInstance().container.addView(banner, params2);
						Log.d("SIZE", "layout despues de add- >" + String.valueOf(AdsManager.getInstance().container.getWidth()));
						Log.d("SIZE", "imbanner added- >" + String.valueOf(banner.getWidth()));
					}
					catch (Exception e) {

						e.printStackTrace();
					}
				}
			}

			// The listener is attached before load so the outcome of this load reaches AdMob.
			banner.setListener(new BannerListenerAdapter(listener));
			banner.load();
		}
		else {
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener, Activity activity, String label, String parameter,
			MediationAdRequest request, Object customeEventExtra) {
		String siteId = null;
		long placementId;

		Map<String, String> map = checkParameters(parameter);
		if (map == null) {
			listener.onFailedToReceiveAd();
			return;
		}
		siteId = map.get(PUBLISHER_ID);
		try {
			placementId = Long.valueOf(map.get(PLACEMENT_ID));
		}
		catch (NumberFormatException e) {
			listener.onFailedToReceiveAd();
			return;
		}

		// Initialization runs for every request that got past the placement check, before the
		// publisher id is tested.
		InMobiSdk.init(activity, siteId);

		if (siteId != null) {

			// The adapter is supplied at construction, so load results go straight to the AdMob
			// listener.
			mIMAdInterstitial = new InMobiInterstitial(activity, placementId, new InterstitialListenerAdapter(listener));
			mIMAdInterstitial.load();
		}
		else {
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public boolean cleanAds() {
		// Always reports true; nothing is released here.
		return true;
	}

	@Override
	public String getPublisher() {
		return null;
	}

	@Override
	public void showInterstitial() {

		// When InMobi does not report the ad ready, the call does nothing.
		if (mIMAdInterstitial.isReady()) {
			mIMAdInterstitial.show();
		}
	}
	// Take string like this {width,height} and generates a layoutparams object
    private LinearLayout.LayoutParams getLayoutParams(Activity activity, String adSize) {

        // scale to dpi
        float scale = activity.getResources().getDisplayMetrics().density;

        // get the actual width, height
        String strippedSize = adSize.replace("{", "");
        strippedSize = strippedSize.replace("}", "");
        // Limit 2 keeps everything after the first comma in the second part, so "{320,50}" gives
        // "320" and "50"; input with no comma leaves one element and dimens[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] dimens = strippedSize.split(",", 2);

        // Adding 0.5 before the int cast rounds to nearest: 320 dp at density 1.33 is 425.6, plus
        // 0.5 is 426.1, giving 426 px.
        int w = (int)(Integer.parseInt(dimens[0]) * scale + 0.5f);
        int h = (int)(Integer.parseInt(dimens[1]) * scale + 0.5f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h);

        return params;
    }

}

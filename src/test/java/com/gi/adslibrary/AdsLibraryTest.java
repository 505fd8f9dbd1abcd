/*
 * Runs the ads library's five jobs under Robolectric with one hosted activity: downloading and
 * applying the config, drawing publishers by weight for a country, placing banners, caching and
 * showing interstitials, and the mediation events' callbacks. setUp clears the static AdsManager
 * singleton, the Unity object name and the recorded Unity messages, and pins the locale, because
 * all of these are static and outlive a single test. Any call that posts work to the main looper
 * is followed by idle(). The assertions then read the recorded UnityPlayer messages, the views in
 * the ads group, or the callbacks kept by AdsHost.Recorder.
 */
package com.gi.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chartboost.sdk.Chartboost;
import com.gi.adslibrary.mediation.*;
import com.gi.adslibrary.provider.AdMobMediationProvider;
import com.gi.adslibrary.provider.AdMobProvider;
import com.gi.adslibrary.publicity.PublicityConfig;
import com.gi.adslibrary.view.CrossPromotionActivity;
import com.gi.adslibrary.view2.AbstractImageAd;
import com.gi.testsupport.LoopbackServer;
import com.google.ads.AdSize;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdsLibraryTest {

	/**
	 * Built anew for each test; every call below that needs a context, a window or a
	 * started-activity record goes through it.
	 */
	private Activity host;

	@Before
	public void setUp() {
		// Statics outlive a test within one JVM, so the singleton and object name are reset before
		// the activity is built, where a leftover container or config could otherwise be picked
		// up.
		AdsManager.instance = null;
		AdsManager.unityObjectName = "";
		UnityPlayer.sentMessages.clear();
		// Publisher draws depend on the default locale; draws() changes it and it is not put back,
		// so each test starts again from US here.
		Locale.setDefault(Locale.US);
		// setup() takes the activity through create, start and resume, so its window and decor
		// view exist before any banner is attached.
		host = Robolectric.buildActivity(AdsHost.HostActivity.class).setup().get();
	}

	/**
	 * Runs the tasks posted to the main looper; without it, posted banner attachment and listener
	 * callbacks would not yet have run when the assertions look.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Job 1: the config of the app's package is downloaded and applied; Unity hears how it went. */
	@Test
	public void startDownloadsTheConfigAndTellsUnity() throws Exception {
		// try-with-resources closes the server even when an assertion fails.
		try (LoopbackServer server = new LoopbackServer()) {
			// The plain config is valid, while the file fetched when start is passed true answers
			// with text that is not JSON, so the second start below is expected to fail.
			server.answer("/Android/config_" + host.getPackageName() + ".json", 200, AdsHost.config(1, 2));
			server.answer("/Android/config_" + host.getPackageName() + "_amazon.json", 200, "not json");
			// The loader appends the file name to this base, which gives the request paths
			// answered above.
			AdsConfigLoader.configBaseUrl = server.url() + "/Android/";
			AdsManager.unityObjectName = "Ads";

			AdsConfigLoader.start(host, false);
			assertEquals("/Android/config_" + host.getPackageName() + ".json?version=1.0", server.requests.get(0).uri);
			assertEquals("admob", PublicityConfig.getInstance().getPublisher(false).getNetworkName());
			// A Unity message is recorded as object name, method and text, here "Ads" with
			// OnStartFromSDK.
			assertEquals("Ads.OnStartFromSDK: AdsLib started successfully", UnityPlayer.sentMessages.get(0));

			AdsConfigLoader.start(host, true);
			// A config that cannot be read is reported through OnExceptionFromSDK, as the second
			// message after the start message.
			assertTrue(UnityPlayer.sentMessages.get(1).startsWith("Ads.OnExceptionFromSDK: "));
		}
	}

	/** Job 2: publishers are drawn by weight from the country's lists, else from the defaults. */
	@Test
	public void publishersAreDrawnByWeightForTheCountry() throws Exception {
		// Each row of the counts has six slots, so every id drawn from this config must lie in 0
		// to 5.
		AdsHost.apply(1, 5);
		int[][] spain = draws(new Locale("es", "ES"));
		// For Spain, banners split about 250 to 750 between ids 1 and 3 (a 1:3 weighting), while
		// every interstitial is id 2.
		assertNear(250, spain[0][1]);
		assertNear(750, spain[0][3]);
		assertEquals(1000, spain[1][2]);
		int[][] france = draws(Locale.FRANCE);
		// France draws every banner as id 3 and splits interstitials about 600 to 400 between ids
		// 5 and 2.
		assertEquals(1000, france[0][3]);
		assertNear(600, france[1][5]);
		assertNear(400, france[1][2]);
		int[][] germany = draws(Locale.GERMANY);
		// Germany gets a single choice for each kind: id 1 for banners and id 5 for interstitials.
		assertEquals(1000, germany[0][1]);
		assertEquals(1000, germany[1][5]);
	}

	private static void assertNear(int expected, int drawn) {
		// Accepts up to 60 either way out of 1000, e.g. 250 allows 190 to 310, which is about four
		// standard deviations of a 1000-draw count at these shares, so chance alone rarely fails
		// it.
		assertTrue("drawn " + drawn + ", expected about " + expected, Math.abs(drawn - expected) <= 60);
	}

	/** Counts 1000 banner draws ([0][id]) and 1000 interstitial draws ([1][id]). */
	private static int[][] draws(Locale locale) {
		// Changes the process-wide default locale, on which the draws depend; it stays changed
		// after return.
		Locale.setDefault(locale);
		// Row 0 counts banner ids, row 1 interstitial ids.
		int[][] counts = new int[2][6];
		for (int i = 0; i < 1000; i++) {
			// Each call draws anew, which the counts rely on to show the weighting.
			counts[0][PublicityConfig.getInstance().getPublisher(false).getId()]++;
			counts[1][PublicityConfig.getInstance().getInterstitialPublisher(false).getId()]++;
		}
		return counts;
	}

	/** Job 3: one banner in the window's ads group per provider, not one more per call; cleared. */
	@Test
	public void showBannerPutsOneBannerInTheAdsGroup() throws Exception {
		// The group id is looked up by resource name at run time instead of through a generated
		// field.
		int groupId = host.getResources().getIdentifier("layoutAdsGroup", "id", host.getPackageName());
		ViewGroup root = (ViewGroup) host.getWindow().getDecorView();
		// Providers 1, 2, 1 with two show calls each: if a call added a group or a child instead
		// of reusing them, more than one would remain after the loop.
		for (int publisher : new int[] {1, 2, 1}) {
			AdsHost.apply(publisher, 2);
			AdsManager.getInstance().showBanner(host, true);
			AdsManager.getInstance().showBanner(host, true);
			idle();
		}
		// The whole decor tree is searched, so a second group anywhere in the window would be
		// counted.
		assertEquals(1, count(root, groupId));
		ViewGroup group = (ViewGroup) host.findViewById(groupId);
		assertEquals(1, group.getChildCount());
		assertTrue(group.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

		// Provider 3's banner is checked through Chartboost.a("Default") rather than through the
		// group's children.
		AdsHost.apply(3, 2);
		AdsManager.getInstance().showBanner(host, true);
		idle();
		assertTrue(Chartboost.a("Default"));

		AdsManager.clearBanner(host);
		assertEquals(0, group.getChildCount());
		assertEquals(View.GONE, group.getVisibility());

		// the placeholder shows while the banner loads
		AdsHost.apply(1, 2);
		// One fixed drawable instance, so the placeholder's drawable can be compared by identity.
		final Drawable art = new ColorDrawable(0xFF00AA00);
		// The image ad passed here is the placeholder; afterwards the group holds two children,
		// and the placeholder image is the second.
		AdsManager.getInstance().attachBanner(host, group, true, new AbstractImageAd() {
			public Drawable getDrawable() {
				return art;
			}

			// The click listener is not exercised by this test.
			public View.OnClickListener getClickListener(Context context) {
				return null;
			}
		});
		idle();
		assertEquals(2, group.getChildCount());
		assertEquals(art, ((ImageView) group.getChildAt(1)).getDrawable());
	}

	/**
	 * Walks the tree depth-first: each view counts 1 if its id matches, plus the counts of all
	 * children when it is a ViewGroup.
	 */
	private static int count(View view, int id) {
		int n = view.getId() == id ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				n += count(((ViewGroup) view).getChildAt(i), id);
		return n;
	}

	/**
	 * Job 4: with a banner up, an interstitial is cached, then shown; Unity hears cached, displayed,
	 * dismissed (nothing for the banner), and the banner stays.
	 */
	@Test
	public void interstitialIsCachedThenShown() throws Exception {
		// The banner view is kept so that, after the interstitial, the group can be checked to
		// hold that same object.
		AdsHost.apply(2, 2);
		AdsManager.unityObjectName = "Ads";
		AdsManager.getInstance().showBanner(host, true);
		idle();
		ViewGroup group = AdsManager.getInstance().container;
		View banner = group.getChildAt(0);

		// With these flags showInterstitial returns 0 and only caches the ad; after the idle,
		// Unity has heard just the cached message.
		assertEquals(Integer.valueOf(0), AdsManager.getInstance().showInterstitial(host, true, false));
		idle();
		assertEquals(Arrays.asList("Ads.OnInterstitialCached: Interstitial cached"), UnityPlayer.sentMessages);
		// preloadAd shows the cached ad, and both displayed and dismissed arrive within the one
		// idle that follows.
		AdsManager.getInstance().preloadAd();
		idle();
		assertEquals(Arrays.asList("Ads.OnInterstitialCached: Interstitial cached",
				"Ads.OnInterstitialDisplayed: Interstitial displayed",
				"Ads.OnInterstitialDismissed: Interstitial dismissed"), UnityPlayer.sentMessages);
		// the banner stays as it was in the ads group
		assertEquals(1, group.getChildCount());
		assertEquals(banner, group.getChildAt(0));

		// France draws from two interstitial networks (5 admob, 2 admobmediation): the ad cached is the one shown
		Locale.setDefault(Locale.FRANCE);
		// Ten rounds make both networks likely to come up; each round reads the network current at
		// caching time and then checks that this provider's cache is emptied once the ad is shown.
		for (int i = 0; i < 10; i++) {
			AdsManager.getInstance().showInterstitial(host, true, false);
			idle();
			boolean mediation = AdsManager.getInstance().currentAd.getNetworkName().equals("admobmediation");
			AdsManager.getInstance().preloadAd();
			idle();
			// cachedAd is private and read by reflection; null means the provider's cached ad was
			// the one used.
			assertNull(ReflectionHelpers.getField(mediation ? AdMobMediationProvider.getInstance() : AdMobProvider.getInstance(), "cachedAd"));
		}
	}

	/** Job 5: each mediation event requests from its network and reports back to AdMob; a bad server parameter fails. */
	@Test
	public void mediationEventsReportToTheListener() throws Exception {
		// No banner has been shown in this test, so the manager is given a container before any
		// event runs.
		AdsManager.getInstance().container = new LinearLayout(host);
		// Each row pairs an event with the server parameter its network expects; the last two
		// events take an empty string.
		Object[][] events = {
				{new FacebookMediationEvent(), "{\"placementid\":\"fb-1\"}"},
				{new InMobiMediationEvent(), "{\"publisherid\":\"im\",\"placementid\":\"42\"}"},
				{new StartAppMediationEvent(), "{\"developerid\":\"d\",\"appid\":\"a\"}"},
				{new ChartBoostMediationEvent(), "{\"id\":\"cb\",\"pub\":\"sig\"}"},
				{new DoubleClickMediation(), ""}, {new DoNothingMediationEvent(), ""}};
		for (Object[] e : events) {
			String name = e[0].getClass().getSimpleName();
			// Only events that are also CustomEventBanner get a banner request; every event gets
			// an interstitial request.
			if (e[0] instanceof CustomEventBanner) {
				AdsHost.Recorder banner = new AdsHost.Recorder();
				((CustomEventBanner) e[0]).requestBannerAd(banner, host, "", (String) e[1], AdSize.BANNER, null, null);
				idle();
				// The event's class name is the assertion message, so a failure names the event.
				assertEquals(name, Arrays.asList("received view"), banner.events);
			}
			AdsHost.Recorder inter = new AdsHost.Recorder();
			CustomEventInterstitial interstitial = (CustomEventInterstitial) e[0];
			interstitial.requestInterstitialAd(inter, host, "", (String) e[1], null, null);
			idle();
			interstitial.showInterstitial();
			idle();
			// DoNothingMediationEvent reports receipt only; shown and dismissed never follow when
			// showInterstitial is called.
			String expected = e[0] instanceof DoNothingMediationEvent ? "[received]" : "[received, shown, dismissed]";
			assertEquals(name, expected, inter.events.toString());
		}
		// A ChartBoost parameter without "pub" fails, and the failure is recorded without any
		// idle.
		AdsHost.Recorder failed = new AdsHost.Recorder();
		new ChartBoostMediationEvent().requestInterstitialAd(failed, host, "", "{\"id\":\"cb\"}", null, null);
		assertEquals("[failed]", failed.events.toString());
		// An InMobi banner parameter without placementid fails.
		AdsHost.Recorder noPlacement = new AdsHost.Recorder();
		new InMobiMediationEvent().requestBannerAd(noPlacement, host, "", "{\"publisherid\":\"im\"}", AdSize.BANNER, null, null);
		assertEquals("[failed]", noPlacement.events.toString());
		// A parameter that is not JSON fails both the banner and the interstitial request, one
		// failure each on the same recorder.
		AdsHost.Recorder notJson = new AdsHost.Recorder();
		new InMobiMediationEvent().requestBannerAd(notJson, host, "", "im", AdSize.BANNER, null, null);
		new InMobiMediationEvent().requestInterstitialAd(notJson, host, "", "im", null, null);
		assertEquals("[failed, failed]", notJson.events.toString());

		// the mediation SDK puts the banner it receives into its own view
		final FrameLayout adMobView = new FrameLayout(host);
		// addView throws if the view already has a parent, so this recorder only passes when the
		// event hands over a banner it has not put into another view.
		AdsHost.Recorder adopting = new AdsHost.Recorder() {
			@Override
			public void onReceivedAd(View view) {
				adMobView.addView(view);
				super.onReceivedAd(view);
			}
		};
		new FacebookMediationEvent().requestBannerAd(adopting, host, "", "{\"placementid\":\"fb-1\"}", AdSize.BANNER, null, null);
		idle();
		assertEquals("[received view]", adopting.events.toString());
		assertEquals(1, adMobView.getChildCount());

		// cross promotion opens its screen, whose close button dismisses it
		AdsHost.Recorder inter = new AdsHost.Recorder();
		// showInterstitial starts CrossPromotionActivity from the host; that started intent is
		// taken from the host's shadow to build the screen.
		CrossPromotionMediationEvent cross = new CrossPromotionMediationEvent();
		cross.requestInterstitialAd(inter, host, "", "", null, null);
		cross.showInterstitial();
		ActivityController<CrossPromotionActivity> screen = Robolectric.buildActivity(CrossPromotionActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		// Dismissed is asserted only after the screen is destroyed.
		screen.get().findViewById(AdsResourceIds.Id.idPrimary).performClick();
		assertTrue(screen.get().isFinishing());
		screen.destroy();
		assertEquals("[received, shown, dismissed]", inter.events.toString());
	}
}

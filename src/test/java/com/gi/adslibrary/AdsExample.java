/*
 * Drives the ads library end to end under Robolectric and prints each outcome instead of asserting
 * it. A host Activity is built first, and the config is then fetched from a loopback server.
 * Weighted publisher choice is sampled per country, banners and interstitials go through
 * AdsManager, and each mediation event reports to a Recorder. Every step runs the main Looper
 * after its calls, so that posted callbacks and view changes have happened before anything is
 * printed. Steps share global state (the default Locale, the config, UnityPlayer's message list, a
 * system property), and each step resets it for the next.
 */
package com.gi.adslibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The ads library's example: the host's part (an Activity) and Unity's part (unityObjectName), with
 * the config served from 127.0.0.1. Runs jobs 1-5 and prints what each gave.
 * ./run com.gi.adslibrary.AdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

	/**
	 * Exits with 0 only when the test passed, so that a script can use the result.
	 */
	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(AdsExample.class).wasSuccessful() ? 0 : 1);
	}

	/**
	 * Runs every task queued on the main Looper. Without this, callbacks posted by the ads code
	 * would not have run yet when the output is printed.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		Activity host = Robolectric.buildActivity(AdsHost.HostActivity.class).setup().get();
		// Unity messages are addressed to this object name, and the list UnityPlayer records is
		// printed after steps 1 and 4.
		AdsManager.unityObjectName = "AdsReceiver";

		System.out.println("1. Config");
		// The server is closed when step 1 ends, so later steps rely on AdsHost.apply rather than
		// downloads.
		try (LoopbackServer server = new LoopbackServer()) {
			server.answer("/Android/config_" + host.getPackageName() + ".json", 200, AdsHost.config(1, 2));
			AdsConfigLoader.configBaseUrl = server.url() + "/Android/";
			AdsConfigLoader.start(host, false);
			System.out.println("   GET " + server.requests.get(0).uri);
			// The request count printed after this second start, made with true, shows whether it
			// fetched the config again.
			AdsConfigLoader.start(host, true);
			System.out.println("   GET " + server.requests.get(1).uri + " -> " + server.requests.size() + " requests");
		}
		for (String message : UnityPlayer.sentMessages)
			System.out.println("   Unity: " + message);
		// Clearing the list lets step 4 print only the messages sent after this point.
		UnityPlayer.sentMessages.clear();

		// If step 1's config took effect, ES banners split about 250/750 between publishers 1 and
		// 3, FR interstitials split about 600/400 between 5 and 2, and DE, which has no list,
		// draws only the defaults 1 and 2.
		System.out.println("2. Publisher choice (1000 draws each: banner ids | interstitial ids)");
		for (Locale locale : new Locale[] {new Locale("es", "ES"), Locale.FRANCE, Locale.GERMANY}) {
			Locale.setDefault(locale);
			Map<Integer, Integer> banners = new TreeMap<>(), interstitials = new TreeMap<>();
			for (int i = 0; i < 1000; i++) {
				banners.merge(PublicityConfig.getInstance().getPublisher(false).getId(), 1, Integer::sum);
				interstitials.merge(PublicityConfig.getInstance().getInterstitialPublisher(false).getId(), 1, Integer::sum);
			}
			System.out.println("   " + locale.getCountry() + ": " + banners + " | " + interstitials);
		}
		// Later steps expect the default lists, so the US locale is restored.
		Locale.setDefault(Locale.US);

		System.out.println("3. Banners");
		int groupId = host.getResources().getIdentifier("layoutAdsGroup", "id", host.getPackageName());
		// Each of publishers 1, 2 and 3 becomes the default banner in turn. showBanner is called
		// twice, and group() reports whether the second call added another ads group to the
		// window.
		for (int publisher : new int[] {1, 2, 3}) {
			AdsHost.apply(publisher, 2);
			AdsManager.getInstance().showBanner(host, true);
			AdsManager.getInstance().showBanner(host, true);
			idle();
			System.out.println("   " + PublicityConfig.getInstance().getPublisher(false).getNetworkName() + " x2: " + group(host, groupId)
					+ (publisher == 3 ? ", Chartboost cached: " + Chartboost.a("Default") : ""));
		}
		AdsManager.clearBanner(host);
		System.out.println("   clearBanner: " + group(host, groupId));
		AdsHost.apply(1, 2);
		// The placeholder is a plain green drawable with no click listener, shown in the group
		// while the real banner loads.
		AdsManager.getInstance().attachBanner(host, host.findViewById(groupId), true, new AbstractImageAd() {
			public Drawable getDrawable() {
				return new ColorDrawable(0xFF00AA00);
			}

			public View.OnClickListener getClickListener(Context context) {
				return null;
			}
		});
		idle();
		System.out.println("   with a placeholder while it loads: " + group(host, groupId));

		System.out.println("4. Interstitial (admobmediation)");
		// Publisher 2, admobmediation, is the only one with an interstitial, so it is the default
		// for both kinds.
		AdsHost.apply(2, 2);
		AdsManager.getInstance().showBanner(host, true);
		idle();
		System.out.println("   showInterstitial(like=false) -> " + AdsManager.getInstance().showInterstitial(host, true, false));
		idle();
		AdsManager.getInstance().preloadAd();
		idle();
		for (String message : UnityPlayer.sentMessages)
			System.out.println("   Unity: " + message);
		Locale.setDefault(Locale.FRANCE); // two interstitial networks: 5 admob, 2 admobmediation
		StringBuilder rounds = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			AdsManager.getInstance().showInterstitial(host, true, false);
			idle();
			String network = AdsManager.getInstance().currentAd.getNetworkName();
			AdsManager.getInstance().preloadAd();
			idle();
			// The provider's private cachedAd is read by reflection: null after preloadAd means
			// the cached ad was used, which is printed as "shown".
			Object provider = network.equals("admobmediation") ? AdMobMediationProvider.getInstance() : AdMobProvider.getInstance();
			rounds.append(i > 0 ? ", " : "").append(network).append(ReflectionHelpers.getField(provider, "cachedAd") == null ? " shown" : " not shown");
		}
		System.out.println("   FR, cached then preloadAd x6: " + rounds);
		Locale.setDefault(Locale.US);

		System.out.println("5. Mediation events (banner | interstitial requested, then shown)");
		AdsManager.getInstance().container = (ViewGroup) host.findViewById(groupId);
		// The JSON parameter strings each mediation event receives in its request.
		String fb = "{\"placementid\":\"fb-1\"}", startapp = "{\"developerid\":\"d\",\"appid\":\"a\"}";
		Object[][] events = {{new FacebookMediationEvent(), fb}, {new FacebookMediationEventPremium(), fb},
				{new InMobiMediationEvent(), "{\"publisherid\":\"im\",\"placementid\":\"42\"}"},
				{new StartAppMediationEvent(), startapp}, {new StartAppMediationEventPremium(), startapp},
				{new ChartBoostMediationEvent(), "{\"id\":\"cb\",\"pub\":\"sig\"}"},
				{new DoubleClickMediation(), ""}, {new DoNothingMediationEvent(), ""}};
		for (String load : new String[] {"loaded", "failed"}) {
			// Every event runs twice, once with this property set to "loaded" and once with
			// "failed".
			System.setProperty("ads.standin.load", load);
			System.out.println("   stand-ins set to " + load + ":");
			for (Object[] e : events) {
				AdsHost.Recorder banner = new AdsHost.Recorder(), inter = new AdsHost.Recorder();
				// Only events that implement CustomEventBanner get a banner request. Every event
				// in the table is cast to CustomEventInterstitial, so a new entry must implement
				// it.
				if (e[0] instanceof CustomEventBanner)
					((CustomEventBanner) e[0]).requestBannerAd(banner, host, "", (String) e[1], AdSize.BANNER, null, null);
				((CustomEventInterstitial) e[0]).requestInterstitialAd(inter, host, "", (String) e[1], null, null);
				idle();
				((CustomEventInterstitial) e[0]).showInterstitial();
				idle();
				System.out.println("     " + e[0].getClass().getSimpleName() + ": "
						+ (e[0] instanceof CustomEventBanner ? banner.events : "-") + " | " + inter.events);
			}
		}
		// Cleared so that no later code sees the last outcome.
		System.clearProperty("ads.standin.load");
		AdsHost.Recorder inter = new AdsHost.Recorder();
		CrossPromotionMediationEvent cross = new CrossPromotionMediationEvent();
		cross.requestInterstitialAd(inter, host, "", "", null, null);
		cross.showInterstitial();
		// Robolectric does not start activities itself, so the intent from showInterstitial is
		// taken from the host's shadow and built into a real screen.
		ActivityController<CrossPromotionActivity> screen = Robolectric.buildActivity(CrossPromotionActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		System.out.println("     CrossPromotionMediationEvent: opened " + screen.get().getLocalClassName());
		screen.get().findViewById(AdsResourceIds.Id.idPrimary).performClick();
		// Destroying the finished screen runs its teardown before the recorder's events are
		// printed.
		if (screen.get().isFinishing())
			screen.destroy();
		System.out.println("     close clicked: " + inter.events);
	}

	/** How many ads groups the window has and what the group holds, e.g. "1 group, visible [AdView]". */
	private static String group(Activity host, int groupId) {
		// For example, after two showBanner calls that each added a group, this gives "2 group,
		// visible [...]".
		ViewGroup group = (ViewGroup) host.findViewById(groupId);
		StringBuilder children = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++)
			children.append(i > 0 ? ", " : "").append(group.getChildAt(i).getClass().getSimpleName());
		return groups(host.getWindow().getDecorView(), groupId) + " group, "
				+ (group.getVisibility() == View.VISIBLE ? "visible" : "gone") + " [" + children + "]";
	}

	/**
	 * Counts, depth first, every view carrying the id, the starting view included.
	 */
	private static int groups(View view, int id) {
		int n = view.getId() == id ? 1 : 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				n += groups(((ViewGroup) view).getChildAt(i), id);
		return n;
	}
}

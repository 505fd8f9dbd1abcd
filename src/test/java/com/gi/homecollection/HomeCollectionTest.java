/*
 * Drives the collection app's screens under Robolectric against a loopback server from
 * HomeCollectionHost.serve(), with a billing store from BillingExample for the purchase cases.
 * Most tests start through openFromSplash, which runs the splash and opens CollectionHome with the
 * intent the splash returns, so the ads config request comes first on the server and the
 * application info request second. setUp clears the static cover cache and the ads manager's
 * current ad, and tearDown closes the server. The tests cover the splash's clean-up, the list of
 * covers, music and focus, recreation, the main promotion, the book screen's banners, ads until
 * purchase, and restoring purchases.
 */
package com.gi.homecollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.vending.billing.MarketBillingService;
import com.gi.adslibrary.AdsManager;
import com.gi.androidmarket.example.BillingExample;
import com.gi.homecollection.app.CollectionBookScreen;
import com.gi.homecollection.app.CollectionHome;
import com.gi.homecollection.app.CollectionRestore;
import com.gi.homecollection.model.controller.ApplicationEntryLoaderController;
import com.gi.homecollection.model.controller.ApplicationEntryLoaderController.RowHolder;
import com.gi.homecollection.model.controller.ApplicationEntryLoaderController.ViewHolder;
import com.gi.playtales.standalone.billing.BillingObserverRegistry;
import com.gi.playtales.standalone.billing.PtStandaloneBillingService;
import com.gi.testsupport.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.security.KeyPair;

/** The collection app's jobs, each from its splash or screen, against the loopback server and the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeCollectionTest {

	/**
	 * A new server for each test, started in setUp and closed in tearDown.
	 */
	private LoopbackServer server;

	@Before
	public void setUp() throws Exception {
		server = HomeCollectionHost.serve();
		// The cover cache is static; clearing it stops covers from an earlier test being reused
		// instead of downloaded.
		ApplicationEntryLoaderController.coverCache = null;
		// The ads test reads currentAd to see whether an interstitial was set up, so it starts
		// null.
		AdsManager.getInstance().currentAd = null;
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Returns the controller rather than the activity so tests can recreate, pause or destroy it.
	 */
	private ActivityController<CollectionHome> openFromSplash() throws Exception {
		return HomeCollectionHost.openCollection(HomeCollectionHost.runSplash(server));
	}

	/**
	 * Makes parent folders first, then an empty file under external storage, for the splash's
	 * clean-up to find.
	 */
	private static File sdFile(String path) throws Exception {
		final File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	@Test
	public void splashLoadsAdsConfigCleansUpAtMostEvery3DaysAndOpensTheCollection() throws Exception {
		// Old files in both the covers and promos folders exist before the splash and must be gone
		// after it.
		final File cover = sdFile(".HomeCollection/covers/old.png"), promo = sdFile(".HomeCollection/promos/old.png");
		final Intent next = HomeCollectionHost.runSplash(server);
		assertEquals(CollectionHome.class.getName(), next.getComponent().getClassName());
		assertTrue(server.requests.get(0).uri.startsWith("/ads/config_" + RuntimeEnvironment.getApplication().getPackageName() + ".json"));
		assertFalse(cover.exists() || promo.exists());
		// the clean-up time is stored under a key of its own
		final java.util.Map<String, ?> stored = RuntimeEnvironment.getApplication().getSharedPreferences("Shared_Preferences", 0).getAll();
		assertEquals(1, stored.size());
		assertFalse(stored.containsKey(null));
		// a second start within 3 days leaves the cache alone
		final File newer = sdFile(".HomeCollection/covers/new.png");
		HomeCollectionHost.runSplash(server);
		assertTrue(newer.exists());
		// the splash's billing observer is told of purchases
		BillingObserverRegistry.getInstance().itemPurchased(RuntimeEnvironment.getApplication(), "hc.item");
		// The observer's message is the first one logged under the splash's tag.
		assertEquals("purchased hc.item", ShadowLog.getLogsForTag(HomeCollectionSplash.logTag).get(0).msg);
	}

	@Test
	public void collectionShowsFeaturedCoverAndRowsOfThreeWithBadgesCoversAndTouches() throws Exception {
		final CollectionHome home = openFromSplash().get();
		// Request 0 is the ads config, so the list's application info request is request 1.
		assertTrue(server.requests.get(1).uri.startsWith("/api/1/applications/info?"));
		// Four downloads, one for each of covers 1 to 4 checked below.
		assertEquals(4, HomeCollectionHost.runDownloads(home));
		final ListView list = HomeCollectionHost.list(home);
		// Two list items: the featured cover at position 0 and one row of three at position 1.
		assertEquals(2, list.getCount());
		final ImageView featured = (ImageView) list.getChildAt(0).findViewById(R.id.featured_image);
		assertTrue(HomeCollectionHost.imageFile(featured).endsWith("/.HomeCollection/covers/1.png"));
		final RowHolder row = (RowHolder) list.getChildAt(1).getTag();
		// Entries two to four carry the installed, free and paid badges in that order; each
		// badge's source resource id is read through its shadow.
		final int[] badges = { R.drawable.badge_installed, R.drawable.badge_free, R.drawable.badge_paid };
		final ViewHolder[] entries = { row.first, row.second, row.third };
		for (int i = 0; i < 3; i++) {
			assertEquals(Long.valueOf(i + 2), entries[i].appId);
			assertEquals(badges[i], shadowOf(entries[i].badge.getDrawable()).getCreatedFromResId());
			assertTrue(HomeCollectionHost.imageFile(entries[i].image).endsWith("/.HomeCollection/covers/" + (i + 2) + ".png"));
		}
		// An installed app's entry launches its package, a free app's entry opens its store page,
		// and the featured cover opens CollectionBookScreen.
		row.first.container.performClick();
		assertEquals(HomeCollectionHost.INSTALLED_APP, shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
		row.second.container.performClick();
		assertEquals("market://details?id=com.example.freetale", shadowOf(home).getNextStartedActivity().getDataString());
		featured.performClick();
		assertEquals(CollectionBookScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void musicPlaysPausesAndFollowsWindowFocus() throws Exception {
		final CollectionHome home = openFromSplash().get();
		// The fragment is looked up in fragment_container so its playing state can be read through
		// the host helper.
		final HomeCollection.HomeCollectionFragment fragment = (HomeCollection.HomeCollectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(HomeCollectionHost.playing(fragment));
		// Pause hides itself and shows the play button, and play resumes the music.
		home.findViewById(R.id.pause_button).performClick();
		assertFalse(HomeCollectionHost.playing(fragment));
		assertEquals(View.VISIBLE, home.findViewById(R.id.play_button).getVisibility());
		home.findViewById(R.id.play_button).performClick();
		assertTrue(HomeCollectionHost.playing(fragment));
		// Losing window focus pauses the music and getting it back resumes it, after play was the
		// user's last choice.
		home.onWindowFocusChanged(false);
		assertFalse(HomeCollectionHost.playing(fragment));
		home.onWindowFocusChanged(true);
		assertTrue(HomeCollectionHost.playing(fragment));
	}

	@Test
	public void collectionRecreatedByTheSystemKeepsItsPromoAndMusic() throws Exception {
		final ActivityController<CollectionHome> controller = openFromSplash();
		// recreate() destroys the activity and builds a new one, as on a configuration change, so
		// the activity and fragment are fetched again from the controller.
		controller.recreate();
		final CollectionHome home = controller.get();
		final HomeCollection.HomeCollectionFragment fragment = (HomeCollection.HomeCollectionFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// The new instance shows the promo image and plays music with no extra wait, and still
		// follows window focus.
		assertNotNull(((ImageView) home.findViewById(R.id.promo_image)).getDrawable());
		assertTrue(HomeCollectionHost.playing(fragment));
		home.onWindowFocusChanged(false);
		assertFalse(HomeCollectionHost.playing(fragment));
	}

	@Test
	public void mainPromotionIsShownOncePerIdAndItsLinksWork() throws Exception {
		ActivityController<CollectionHome> home = openFromSplash();
		final ViewGroup promotion = (ViewGroup) home.get().findViewById(R.id.promotion_container);
		assertEquals(View.VISIBLE, promotion.getVisibility());
		// The promotion's WebView is child 0 of the container and is given the page as data.
		final WebView web = (WebView) promotion.getChildAt(0);
		final ShadowWebView shadowWeb = shadowOf(web);
		assertEquals(HomeCollectionHost.PROMOTION_PAGE, shadowWeb.getLastLoadDataWithBaseURL().data);
		// onPageFinished is called by hand because the shadow WebView does not call its client;
		// child 1 becomes visible only once the main looper runs.
		shadowWeb.getWebViewClient().onPageFinished(web, null);
		HomeCollectionHost.idle();
		assertEquals(View.VISIBLE, promotion.getChildAt(1).getVisibility());
		shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "openUrl://127.0.0.1/tales?id=3");
		assertEquals("http://127.0.0.1/tales?id=3", shadowOf(home.get()).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, promotion.getVisibility());
		home.pause().stop().destroy();

		// the same promotion is not shown again; the close link closes a new one
		home = HomeCollectionHost.openCollection(new Intent(RuntimeEnvironment.getApplication(), CollectionHome.class));
		assertEquals(View.GONE, home.get().findViewById(R.id.promotion_container).getVisibility());
		assertEquals(1, server.requests.stream().filter(r -> r.uri.contains("/promotions/")).count());
		// Changing the stored last promotion id lets the next opening show a promotion again, used
		// here to try the close link.
		com.gi.homecollection.helper.PromotionHelper.setLastPromotionId(home.get(), 6);
		home.pause().stop().destroy();
		home = HomeCollectionHost.openCollection(new Intent(RuntimeEnvironment.getApplication(), CollectionHome.class));
		final ViewGroup shown = (ViewGroup) home.get().findViewById(R.id.promotion_container);
		shadowOf((WebView) shown.getChildAt(0)).getWebViewClient().shouldOverrideUrlLoading((WebView) shown.getChildAt(0), "close://promotion?now=1");
		assertEquals(View.GONE, shown.getVisibility());
		assertEquals(0, shown.getChildCount());
	}

	@Test
	public void promotionBannersRotateOverTheBookScreen() throws Exception {
		// The collection is opened from the splash and closed before the book screen is built on
		// its own.
		openFromSplash().pause().stop().destroy();
		final ActivityController<CollectionBookScreen> screen = Robolectric.buildActivity(CollectionBookScreen.class).setup();
		final CollectionBookScreen book = screen.get();
		final ImageView banner = (ImageView) HomeCollectionHost.awaitBanner(book).findViewById(R.id.bannerImageView);
		final String image = HomeCollectionHost.imageFile(banner);
		// Either promo 8 or promo 9 may be on the banner, so both are accepted; 8 links to /summer
		// and 9 to /winter.
		assertTrue(image, image.matches(".*/\\.HomeCollection/promos/[89]\\.png"));
		banner.performClick();
		assertEquals(server.url() + (image.endsWith("8.png") ? "/summer" : "/winter"), shadowOf(book).getNextStartedActivity().getDataString());
		screen.pause().stop().destroy();
	}

	@Test
	public void adsAreShownUntilTheCollectionIsBought() throws Exception {
		final MarketBillingService store = BillingExample.installStore();
		final KeyPair key = BillingExample.makeHostKey();
		// The public key is set from a system property before any purchase is made.
		PtStandaloneBillingService.base64PublicKey = System.getProperty("example.billing.publicKey");
		ActivityController<CollectionHome> home = openFromSplash();
		// Before any purchase the collection shows a banner and sets up an admob interstitial.
		assertTrue(HomeCollectionHost.bannerShown(home.get()));
		assertEquals("interstitial_admob", AdsManager.getInstance().currentAd.getNetworkName());
		home.pause().stop().destroy();

		// the store answers unpaid until the test pays
		ActivityController<CollectionBookScreen> book = Robolectric.buildActivity(CollectionBookScreen.class).setup();
		// idle(100) is called between steps so the screen's queued billing work runs before the
		// next call.
		HomeCollectionHost.idle(100);
		book.get().buyInApp();
		HomeCollectionHost.idle(100);
		book.pause().stop().destroy();
		// Cleared so the next check sees only what this opening sets up.
		AdsManager.getInstance().currentAd = null;
		home = openFromSplash();
		// The unpaid purchase leaves the ads on.
		assertTrue(HomeCollectionHost.bannerShown(home.get()));
		home.pause().stop().destroy();

		// Only from here on does the store pay; this buy is given idle(200), twice the earlier
		// wait, before the screen closes.
		store.payNextPurchase(key.getPrivate());
		book = Robolectric.buildActivity(CollectionBookScreen.class).setup();
		HomeCollectionHost.idle(100);
		book.get().buyInApp();
		HomeCollectionHost.idle(200);
		book.pause().stop().destroy();
		AdsManager.getInstance().currentAd = null;
		home = openFromSplash();
		home.get().findViewById(R.id.promo_image).performClick();
		HomeCollectionHost.idle(100);
		// After the paid purchase there is no banner and no interstitial.
		assertFalse(HomeCollectionHost.bannerShown(home.get()));
		assertNull(AdsManager.getInstance().currentAd);
	}

	@Test
	public void restoreScreenAsksTheStoreAndFinishes() throws Exception {
		final MarketBillingService store = BillingExample.installStore();
		final ActivityController<CollectionRestore> restore = Robolectric.buildActivity(CollectionRestore.class).setup();
		HomeCollectionHost.idle(100);
		// The restore screen sends RESTORE_TRANSACTIONS and finishes with no user input.
		assertTrue(store.getRequests().contains("RESTORE_TRANSACTIONS"));
		assertTrue(restore.get().isFinishing());
		restore.pause().stop().destroy();
	}
}

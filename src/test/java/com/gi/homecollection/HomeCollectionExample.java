package com.gi.homecollection;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.vending.billing.MarketBillingService;
import com.gi.adslibrary.AdsManager;
import com.gi.androidmarket.example.BillingExample;
import com.gi.homecollection.app.CollectionBookScreen;
import com.gi.homecollection.app.CollectionHome;
import com.gi.homecollection.app.CollectionRestore;
import com.gi.homecollection.model.controller.ApplicationEntryLoaderController.RowHolder;
import com.gi.homecollection.model.controller.ApplicationEntryLoaderController.ViewHolder;
import com.gi.playtales.standalone.BaseSplash;
import com.gi.playtales.standalone.billing.PtStandaloneBillingAgreeActivity;
import com.gi.playtales.standalone.billing.PtStandaloneBillingService;
import com.gi.testsupport.LoopbackServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/**
 * A collection app started as a user would: the splash, then the collection, against a server on
 * 127.0.0.1 and the store stand-in. Prints what each job shows.
 * ./run com.gi.homecollection.HomeCollectionExample
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCollectionExample {

	public static void main(String[] args) {
		final Result result = JUnitCore.runClasses(HomeCollectionExample.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private static String badge(ImageView badge) {
		// Maps the badge drawable back to the resource it was created from; any other resource
		// prints "?".
		final int id = shadowOf(badge.getDrawable()).getCreatedFromResId();
		return id == R.drawable.badge_installed ? "installed" : id == R.drawable.badge_free ? "free" : id == R.drawable.badge_paid ? "paid" : "?";
	}

	private static String cover(ImageView image) {
		final String path = HomeCollectionHost.imageFile(image);
		// Covers print as their path relative to external storage; an ImageView with no file
		// behind it prints placeholder.
		return path == null ? "placeholder" : path.substring(Environment.getExternalStorageDirectory().getPath().length());
	}

	private static String ads(android.app.Activity activity) {
		// currentAd is the interstitial AdsManager holds cached; null prints none.
		return "banner " + (HomeCollectionHost.bannerShown(activity) ? "shown" : "none") + ", interstitial " + (AdsManager.getInstance().currentAd != null ? "cached" : "none");
	}

	@Test
	public void run() throws Exception {
		final LoopbackServer server = HomeCollectionHost.serve();
		final MarketBillingService store = BillingExample.installStore();
		BillingExample.makeHostKey();
		// The standalone billing key comes from the example.billing.publicKey system property,
		// read after makeHostKey has run.
		PtStandaloneBillingService.base64PublicKey = System.getProperty("example.billing.publicKey");
		// A stale cover placed before the splash runs, so the splash's clean-up of the covers
		// folder shows as its absence.
		final File oldCover = new File(Environment.getExternalStorageDirectory(), ".HomeCollection/covers/old.png");
		oldCover.getParentFile().mkdirs();
		oldCover.createNewFile();

		// 1. Splash
		final Intent next = HomeCollectionHost.runSplash(server);
		System.out.println("1. splash: ads config " + server.requests.get(0).uri + "; old covers cleaned "
				+ !oldCover.exists() + ", clean-up time stored "
				+ RuntimeEnvironment.getApplication().getSharedPreferences("Shared_Preferences", 0).getAll().keySet()
				+ "; opens " + next.getComponent().getShortClassName());

		// 2. Collection
		final ActivityController<CollectionHome> home = HomeCollectionHost.openCollection(next);
		// BaseSplash.instance being null shows the splash finished once the collection opened.
		System.out.println("2. collection: splash finished " + (BaseSplash.instance == null) + ", fetched "
				+ server.requests.get(1).uri);
		final int downloads = HomeCollectionHost.runDownloads(home.get());
		final ListView list = HomeCollectionHost.list(home.get());
		System.out.println("   " + downloads + " covers downloaded; rows " + list.getCount());
		ImageView featured = null;
		ViewHolder installed = null, free = null;
		// Only rows currently laid out are visited; a row tagged with a RowHolder holds up to
		// three app entries, any other row is the featured cover.
		for (int row = 0; row < list.getChildCount(); row++) {
			final View view = list.getChildAt(row);
			if (view.getTag() instanceof RowHolder) {
				final RowHolder holder = (RowHolder) view.getTag();
				final StringBuilder line = new StringBuilder("   row " + row + ":");
				for (ViewHolder entry : new ViewHolder[] { holder.first, holder.second, holder.third }) {
					// Entries in a short row have hidden containers and are skipped.
					if (entry.container.getVisibility() == View.VISIBLE) {
						line.append(" [app ").append(entry.appId).append(" ").append(badge(entry.badge)).append(", cover ").append(cover(entry.image)).append("]");
						if ("installed".equals(badge(entry.badge))) installed = entry;
						if ("free".equals(badge(entry.badge))) free = entry;
					}
				}
				System.out.println(line);
			} else {
				featured = (ImageView) view.findViewById(R.id.featured_image);
				System.out.println("   row " + row + ": featured cover " + cover(featured));
			}
		}
		// Relies on the rows above having shown at least one installed and one free entry.
		installed.container.performClick();
		// An installed app's entry starts an activity by component, while a free one opens a URI,
		// read with getData below.
		System.out.println("   touch installed app: starts " + shadowOf(home.get()).getNextStartedActivity().getComponent());
		free.container.performClick();
		System.out.println("   touch free app: opens " + shadowOf(home.get()).getNextStartedActivity().getData());

		// 3. Music
		final View pause = home.get().findViewById(R.id.pause_button), play = home.get().findViewById(R.id.play_button);
		final HomeCollection.HomeCollectionFragment fragment = (HomeCollection.HomeCollectionFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		System.out.println("3. music playing " + HomeCollectionHost.playing(fragment));
		pause.performClick();
		System.out.println("   pause: playing " + HomeCollectionHost.playing(fragment) + ", play button shown " + (play.getVisibility() == View.VISIBLE));
		play.performClick();
		System.out.println("   play: playing " + HomeCollectionHost.playing(fragment));
		// Focus changes are fed to the activity by hand; the printed states show how playback
		// follows them.
		home.get().onWindowFocusChanged(false);
		System.out.println("   window loses focus: playing " + HomeCollectionHost.playing(fragment));
		home.get().onWindowFocusChanged(true);
		System.out.println("   focus back: playing " + HomeCollectionHost.playing(fragment));

		// 4. Main promotion
		final FrameLayout promotion = (FrameLayout) home.get().findViewById(R.id.promotion_container);
		// The promotion's WebView is the container's first child; its shadow records the HTML last
		// loaded and the WebViewClient set on it.
		final WebView web = (WebView) promotion.getChildAt(0);
		final ShadowWebView shadowWeb = shadowOf(web);
		System.out.println("4. promotion: fetched " + server.requests.get(2).uri + ", shown " + (promotion.getVisibility() == View.VISIBLE)
				+ ", page " + shadowWeb.getLastLoadDataWithBaseURL().data.length() + " chars");
		// Feeds a link with the openUrl scheme to the client as if tapped in the page; the
		// activity it starts is read next.
		shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "openUrl://127.0.0.1/tales?id=3");
		System.out.println("   openUrl:// link opens " + shadowOf(home.get()).getNextStartedActivity().getData() + "; promotion shown " + (promotion.getVisibility() == View.VISIBLE));
		// Destroying the first collection before opening another shows whether the promotion
		// appears a second time.
		home.pause().stop().destroy();
		final ActivityController<CollectionHome> again = HomeCollectionHost.openCollection(new Intent(RuntimeEnvironment.getApplication(), CollectionHome.class));
		System.out.println("   collection opened again: promotion shown " + (again.get().findViewById(R.id.promotion_container).getVisibility() == View.VISIBLE));

		// 5. The featured cover opens the purchase screen, with the rotating promotion banners
		final View featuredAgain = HomeCollectionHost.list(again.get()).getChildAt(0).findViewById(R.id.featured_image);
		final boolean featuredShown = featuredAgain.isShown();
		featuredAgain.performClick();
		final Intent opened = shadowOf(again.get()).getNextStartedActivity();
		again.pause().stop();
		// Robolectric records started activities without launching them, so the purchase screen is
		// built from the Intent the click started.
		final ActivityController<CollectionBookScreen> book = Robolectric.buildActivity(CollectionBookScreen.class, opened).setup();
		final View banner = HomeCollectionHost.awaitBanner(book.get());
		System.out.println("5. touch featured cover (shown " + featuredShown + "): opens " + opened.getComponent().getShortClassName() + "; banners shown " + (banner != null)
				+ ", image " + cover((ImageView) banner.findViewById(R.id.bannerImageView)));
		banner.findViewById(R.id.bannerImageView).performClick();
		System.out.println("   touch banner: opens " + shadowOf(book.get()).getNextStartedActivity().getData());
		// The buy button is found by position: the first child of the first child of the content
		// view.
		final Button buy = (Button) ((ViewGroup) ((ViewGroup) book.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		final boolean enabled = buy.isEnabled();
		buy.performClick();
		// Lets the billing calls run before the store's recorded requests are printed.
		HomeCollectionHost.idle(200);
		System.out.println("   press " + buy.getText() + " (enabled " + enabled + "): store got " + store.getRequests() + "; purchase granted "
				+ PtStandaloneBillingAgreeActivity.isItemPurchased(book.get(), book.get().getSku()));
		book.pause().stop().destroy();
		again.destroy();

		// 6. Ads, not bought
		AdsManager.getInstance().currentAd = null;
		final ActivityController<CollectionHome> notBought = HomeCollectionHost.openCollection(HomeCollectionHost.runSplash(server));
		System.out.println("6. ads while not bought: " + ads(notBought.get()));
		notBought.pause().stop().destroy();

		// 7. Restore
		final ActivityController<CollectionRestore> restore = Robolectric.buildActivity(CollectionRestore.class).setup();
		HomeCollectionHost.idle(200);
		// Only the store's latest request is printed, the one the restore screen sent.
		System.out.println("7. restore: store got " + store.getRequests().get(store.getRequests().size() - 1) + ", finished " + restore.get().isFinishing());
		server.close();
	}
}

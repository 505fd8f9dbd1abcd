package com.gi.homecollection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.gi.adslibrary.AdsConfigLoader;
import com.gi.adslibrary.publicity.PublicityConfig;
import com.gi.downloadlibrary.service.BroadcastDownloadService;
import com.gi.homecollection.app.CollectionHome;
import com.gi.homecollection.app.CollectionSplash;
import com.gi.homecollection.ws.requests.BaseRequest;
import com.gi.testsupport.LoopbackServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Base64;

/**
 * What the home collection's example and tests share: a server on 127.0.0.1 answering as the
 * collection service (collection, main promotion, covers, promotion images) and the ads config,
 * the device (SD card, one installed app, music playable), and the system's part (running the
 * download services the app starts, waiting for background work).
 */
public class HomeCollectionHost {

	public static final String INSTALLED_APP = "com.example.installedtale";

	/**
	 * Served with content type image/png for all 16 cover paths.
	 */
	private static final byte[] COVER = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADIAAAAlCAIAAACPji3FAAAAN0lEQVR42u3OMQEAMAgAIF0HE9n/N85i6AEJyOmKe16cpKWlpaWlpaWlpaWlpaWlpaWlpaW16gMn+AF6A5Q41QAAAABJRU5ErkJggg==");
	/**
	 * Served for both promotion images.
	 */
	private static final byte[] PROMO = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADIAAAAlCAIAAACPji3FAAAANUlEQVR42u3OQQEAMAgEoHO1TWBrY8wHJKAynXteTtLS0tLS0tLS0tLS0tLS0tLS0tLS+moBZpIBTnZ8eFUAAAAASUVORK5CYII=");

	/**
	 * Each app gets four cover sizes at covers/<id>-<s|n|l|x>.png, the same paths serve() answers.
	 */
	private static String app(long id, String name, String pkg, boolean free) {
		return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"application_identifier\":\"" + pkg + "\",\"free\":" + free
				+ ",\"store_url\":\"market://details?id=" + pkg + "\",\"image-127x94\":\"covers/" + id + "-s.png\","
				+ "\"image-250x182\":\"covers/" + id + "-n.png\",\"image-500x364\":\"covers/" + id + "-l.png\","
				+ "\"image-672x490\":\"covers/" + id + "-x.png\",\"show_time\":1,\"show_delay\":1}";
	}

	/** The collection: its own app (1), three related apps (2 installed, 3 free, 4 paid), promotions. */
	public static String collection(String base) {
		// App 1 carries this app's own package name.
		return "{\"application\":" + app(1, "Tale Collection", RuntimeEnvironment.getApplication().getPackageName(), true) + ","
				+ "\"related_applications\":[" + app(2, "Installed Tale", INSTALLED_APP, false) + ","
				+ app(3, "Free Tale", "com.example.freetale", true) + "," + app(4, "Paid Tale", "com.example.paidtale", false) + "],"
				+ "\"main_promotion\":{\"id\":7,\"name\":\"Welcome\"},"
				+ "\"promotions\":[{\"id\":8,\"name\":\"Summer\",\"url\":\"" + base + "/summer\",\"short_image-200x145\":\"promos/8.png\"},"
				+ "{\"id\":9,\"name\":\"Winter\",\"url\":\"" + base + "/winter\",\"short_image-200x145\":\"promos/9.png\"}]}";
	}

	public static final String PROMOTION_PAGE = "<html><body><h1>Welcome</h1>"
			+ "<a href=\"openUrl://127.0.0.1/tales?id=3\">See the tale</a> <a href=\"close://promotion?now=1\">Close</a></body></html>";

	/** Banner from publisher 1 (AdMob), interstitials from publisher 5 (AdMob interstitial). */
	public static final String ADS_CONFIG = "{\"ads\":{\"publicityDefault\":[{\"id\":1,\"weight\":100}],"
			+ "\"publicityInterstitialDefault\":[{\"id\":5,\"weight\":100}],\"publicityPublishers\":["
			+ "{\"id\":1,\"name\":\"admob\",\"publisherID\":\"banner-unit\"},"
			+ "{\"id\":5,\"name\":\"interstitial_admob\",\"publisherID\":\"interstitial-unit\"}]}}";

	/** Starts the server and points the app's settings at it; sets up the device. */
	public static LoopbackServer serve() throws Exception {
		final LoopbackServer server = new LoopbackServer();
		final Application app = RuntimeEnvironment.getApplication();
		server.answer("/ads/config_" + app.getPackageName() + ".json", 200, ADS_CONFIG);
		server.answer("/api/1/applications/info", 200, collection(server.url()));
		server.answer("/api/1/promotions/promotion_id/7", 200, "text/html", PROMOTION_PAGE.getBytes("UTF-8"));
		// 4 apps × 4 sizes = 16 cover answers.
		for (int id = 1; id <= 4; id++) {
			for (String size : new String[] { "s", "n", "l", "x" }) {
				server.answer("/covers/" + id + "-" + size + ".png", 200, "image/png", COVER);
			}
		}
		server.answer("/promos/8.png", 200, "image/png", PROMO).answer("/promos/9.png", 200, "image/png", PROMO);
		// Static base URLs the app reads. They must point at this server before the splash starts.
		AdsConfigLoader.configBaseUrl = server.url() + "/ads/";
		BaseRequest.apiBaseUrl = server.url() + "/api/1/";
		BaseRequest.coversBaseUrl = server.url() + "/";
		BaseRequest.promosBaseUrl = server.url() + "/";

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
		// Every media source reports 1000 ms length and no preparation delay, so the collection's
		// music can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final PackageInfo installed = new PackageInfo();
		installed.packageName = INSTALLED_APP;
		// Makes INSTALLED_APP an installed package on the device.
		shadowOf(app.getPackageManager()).installPackage(installed);
		final ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = INSTALLED_APP;
		launcher.activityInfo.name = INSTALLED_APP + ".Main";
		// Gives INSTALLED_APP a launcher activity, so touching its entry has something to start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(INSTALLED_APP), launcher);
		return server;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work and the main looper run for a while. */
	public static void idle(long millis) throws InterruptedException {
		final long end = System.currentTimeMillis() + millis;
		// do/while: even idle(0) runs at least one main-looper pass.
		do {
			Thread.sleep(10);
			idle();
		} while (System.currentTimeMillis() < end);
	}

	/** Starts the splash, waits for the ads config and the startup tasks; returns the Intent it started. */
	public static Intent runSplash(LoopbackServer server) throws InterruptedException {
		// The request count before the splash; the wait below needs at least one request beyond
		// it.
		final int asked = server.requests.size();
		final ActivityController<CollectionSplash> splash = Robolectric.buildActivity(CollectionSplash.class).setup();
		final long end = System.currentTimeMillis() + 15000;
		Intent next = null;
		// Up to 15 s, until the splash has started the next screen, the server has seen a new
		// request, and the ads config has yielded a banner publisher.
		while (System.currentTimeMillis() < end && (next == null || server.requests.size() == asked || PublicityConfig.getInstance().getPublisher(false) == null)) {
			idle(20);
			if (next == null) {
				next = shadowOf(splash.get()).getNextStartedActivity();
			}
		}
		// A further 100 ms for the splash's remaining startup tasks.
		idle(100);
		return next;
	}

	/** Opens the collection with the splash's Intent and waits until its rows are loaded. */
	public static ActivityController<CollectionHome> openCollection(Intent intent) throws InterruptedException {
		final ActivityController<CollectionHome> home = Robolectric.buildActivity(CollectionHome.class, intent).setup();
		final long end = System.currentTimeMillis() + 15000;
		// Fewer than 2 rows means the app rows are not loaded yet, since the featured row comes
		// first.
		while (System.currentTimeMillis() < end && (list(home.get()) == null || list(home.get()).getCount() < 2)) {
			idle(20);
		}
		idle(50);
		return home;
	}

	public static ListView list(Activity home) {
		return (ListView) home.findViewById(android.R.id.list);
	}

	/** Runs the download services the app started, as the system would; returns how many ran. */
	public static int runDownloads(Activity activity) throws InterruptedException {
		int count = 0;
		Intent intent;
		// getNextStartedService takes each Intent off the queue, so every started service is run
		// once.
		while ((intent = shadowOf(activity).getNextStartedService()) != null) {
			if (!BroadcastDownloadService.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
				continue;
			}
			// These are IntentServices: the work runs on their worker thread, so the loop polls
			// for stopSelf for up to 15 s.
			final ServiceController<BroadcastDownloadService> service = Robolectric.buildService(BroadcastDownloadService.class, intent).create().startCommand(0, 1);
			final long end = System.currentTimeMillis() + 15000;
			while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			idle();
			service.destroy();
			// Counts services run, whether or not their download succeeded.
			count++;
		}
		return count;
	}

	/** Whether the collection's music is playing (the fragment keeps its player to itself). */
	public static boolean playing(HomeCollection.HomeCollectionFragment fragment) throws Exception {
		// The field is looked up by the name "mediaPlayer"; renaming it in the fragment breaks
		// this.
		final java.lang.reflect.Field field = HomeCollection.HomeCollectionFragment.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		final android.media.MediaPlayer player = (android.media.MediaPlayer) field.get(fragment);
		return player != null && player.isPlaying();
	}

	/** The file an ImageView's bitmap was decoded from (through one scaling), or null (e.g. the placeholder). */
	public static String imageFile(android.widget.ImageView image) {
		// The drawable must be a BitmapDrawable, or the cast throws.
		org.robolectric.shadows.ShadowBitmap bitmap = shadowOf(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
		// Only one level of scaling is traced back; a bitmap scaled twice reports no file.
		if (bitmap.getCreatedFromBitmap() != null) {
			bitmap = shadowOf(bitmap.getCreatedFromBitmap());
		}
		return bitmap.getCreatedFromPath();
	}

	/**
	 * Waits for a rotating promotion banner over the screen (one promotion per tick, every 2 s
	 * after 3 s; each image is downloaded when it first comes up).
	 */
	public static android.view.View awaitBanner(Activity screen) throws InterruptedException {
		final long end = System.currentTimeMillis() + 10000;
		// The banner is found by this view id, which must match the one the screen gives it.
		// Downloads are run on each pass because each banner image is fetched when it first comes
		// up.
		while (screen.findViewById(20121108) == null && System.currentTimeMillis() < end) {
			idle(100);
			runDownloads(screen);
		}
		return screen.findViewById(20121108);
	}

	/** Whether a banner is in the ads group over the window. */
	public static boolean bannerShown(Activity activity) {
		// The ads group id comes from the R class of com.tb.touchybooksstandalone.
		final android.view.ViewGroup group = (android.view.ViewGroup) activity.getWindow().getDecorView().findViewById(com.tb.touchybooksstandalone.R.id.layoutAdsGroup);
		return group != null && group.getVisibility() == android.view.View.VISIBLE && group.getChildCount() > 0;
	}
}

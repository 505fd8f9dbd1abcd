/*
 * Runnable walkthrough of the utility classes under Robolectric, which also supplies the fixtures
 * their tests reuse. Referrer keeps the parameters of the last install-referrer broadcast, and
 * Host records focus changes and single clicks in events. The SoundMixer shadow keeps a per-stream
 * state table that SoundPool play, pause, resume and stop update. run exercises these in turn and
 * prints each result; its sound part depends on SoundMixer, which the Config annotation installs.
 */
package com.gi.androidutilities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;

import com.gi.androidutilities.ads.BaseBroadcastReceiverReferrer;
import com.gi.androidutilities.device.DeviceUtils;
import com.gi.androidutilities.focus.ActivityFocus;
import com.gi.androidutilities.gui.SingleClickListener;
import com.gi.androidutilities.sound.SoundPoolManager;
import com.gi.androidutilities.storage.StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * Example of the Android utilities: the install-referrer receiver, DeviceUtils, ActivityFocus on
 * screen off/on, SingleClickListener, StorageInfo and SoundPoolManager. Run: ./run com.gi.androidutilities.UtilitiesExample
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesExample {

	/** The app's install-referrer receiver (declared in the manifest); keeps the last parameters. */
	public static class Referrer extends BaseBroadcastReceiverReferrer {
		/**
		 * This is static so a test can read it once the broadcast has been delivered; each
		 * delivery replaces it with the map just parsed.
		 */
		public static HashMap<String, String> last;

		@Override
		public void onReceive(Context context, Intent intent) {
			// The base class parses the referrer first, so referrerParams is filled before it is
			// copied here.
			super.onReceive(context, intent);
			last = referrerParams;
		}
	}

	/** A screen with a button that acts once, and that follows its focus and the screen's state. */
	public static class Host extends Activity {
		public final List<String> events = new ArrayList<String>();
		public Button button;
		/**
		 * As the tests show, this acts on the first click only; later clicks are ignored until
		 * resetClickCount re-arms it.
		 */
		public final SingleClickListener once = new SingleClickListener() {
			@Override
			public void onSingleClick() {
				events.add("click");
			}
		};
		/**
		 * Turns window focus and the screen-off and screen-on broadcasts into lost and gained
		 * events.
		 */
		private final ActivityFocus focus = new ActivityFocus() {
			@Override
			protected void onFocusGained() {
				events.add("focus gained");
			}

			@Override
			protected void onFocusLost() {
				events.add("focus lost");
			}
		};

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			button = new Button(this);
			button.setText("Buy");
			button.setOnClickListener(once);
			setContentView(button);
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			focus.setFocus(hasFocus, this);
		}

		@Override
		protected void onDestroy() {
			// The helper's receiver is unregistered before super.onDestroy, so no receiver
			// outlives the activity.
			focus.unregisterReceiver(this);
			super.onDestroy();
		}
	}

	/**
	 * The device's sound mixer: Robolectric's SoundPool shadow, plus a new stream for each play,
	 * and pause, resume and stop acting on the stream they are given.
	 */
	@Implements(SoundPool.class)
	public static class SoundMixer extends ShadowSoundPool {
		/** Each stream's sound and state by stream id, e.g. 2=a.wav paused. */
		public static final Map<Integer, String> streams = new TreeMap<Integer, String>();
		/**
		 * Maps each sample id to its file name; load fills it so each stream's entry can name its
		 * sound.
		 */
		private final Map<Integer, String> names = new HashMap<Integer, String>();

		@Override
		@Implementation
		protected int load(String path, int priority) {
			int sample = super.load(path, priority);
			names.put(sample, new File(path).getName());
			return sample;
		}

		@Override
		@Implementation
		protected int _play(int sample, float left, float right, int priority, int loop, float rate, int playerId) {
			super._play(sample, left, right, priority, loop, rate, playerId);
			// Stream ids count up from 1 because entries are only ever added here or cleared by
			// reset. The first play gets 1, the second 2, and the returned id is the one just
			// added. The map is static, so the ids run across pools until the resetter clears it.
			streams.put(streams.size() + 1, names.get(sample) + " playing");
			return streams.size();
		}

		/**
		 * Pause, resume and stop rewrite only the state word of the stream they are given.
		 */
		@Implementation
		public void pause(int stream) {
			set(stream, "paused");
		}

		@Implementation
		public void resume(int stream) {
			set(stream, "playing");
		}

		@Implementation
		public void stop(int stream) {
			set(stream, "stopped");
		}

		/** A stopped stream is gone: pause and resume no longer act on it. */
		private static void set(int stream, String state) {
			// Keeps the file name and swaps the word after the first space, so "a.wav playing"
			// becomes "a.wav paused". Unknown ids and stopped streams are left unchanged.
			String now = streams.get(stream);
			if (now != null && !now.endsWith("stopped"))
				streams.put(stream, now.substring(0, now.indexOf(' ') + 1) + state);
		}

		@Resetter
		public static void reset() {
			// Robolectric calls this between tests, so stream numbering restarts at 1 in each
			// test.
			streams.clear();
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(UtilitiesExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Installs a package with a launcher activity on the device. */
	public static void installApp(String packageName) {
		// The launcher activity is named after the package plus ".Main". Registering it with a
		// MAIN/LAUNCHER filter lets a launch intent for the package resolve to it.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	@Test
	@Config(shadows = SoundMixer.class)
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The referrer is percent-encoded and decodes to
		// utm_source=loopback&utm_medium=example&utm_campaign=spring before it is split into
		// parameters.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
				"utm_source%3Dloopback%26utm_medium%3Dexample%26utm_campaign%3Dspring"));
		// Broadcasts are delivered on the main looper, so Referrer.last is set only after this
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("referrer: " + Referrer.last);

		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		Host host = controller.get();
		System.out.println("language " + DeviceUtils.getLanguage2());
		DeviceUtils.setLocale(host, new Locale("es", "ES"));
		System.out.println("after setLocale(es_ES): " + host.getResources().getConfiguration().locale);
		for (String size : new String[] { "normal", "large", "xlarge" }) {
			// Each size qualifier is applied before the checks; UtilitiesTest expects "large" to
			// make isLarge and isTablet true.
			RuntimeEnvironment.setQualifiers(size);
			Context c = RuntimeEnvironment.getApplication();
			System.out.println(size + ": isLarge=" + DeviceUtils.isLarge(c) + " isXLarge=" + DeviceUtils.isXLarge(c)
					+ " isLargeOrAbove=" + DeviceUtils.isLargeOrAbove(c) + " isAboveLarge=" + DeviceUtils.isAboveLarge(c)
					+ " isTablet=" + DeviceUtils.isTablet(c));
		}
		installApp("com.example.reader");
		DeviceUtils.launchApp(host, "com.example.reader");
		System.out.println("launchApp started " + shadowOf(host).getNextStartedActivity().getComponent());
		try {
			// A package with no launcher activity makes launchApp throw ActivityNotFoundException,
			// which is caught and printed here.
			DeviceUtils.launchApp(host, "com.example.absent");
		} catch (ActivityNotFoundException e) {
			System.out.println("launchApp of an absent app: " + e.getClass().getSimpleName());
		}

		// Focus is gained first. Screen off then reports focus lost and screen on reports focus
		// gained again. Of the two clicks only the first is recorded, until resetClickCount lets
		// the third one through.
		controller.windowFocusChanged(true);
		host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		host.button.performClick();
		host.button.performClick();
		host.once.resetClickCount();
		host.button.performClick();
		System.out.println("focus and clicks (click, click, reset, click): " + host.events);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are the total, free and available block counts for the external directory;
		// the available count times the shadow's block size is the figure
		// getExternalAvailableBytes returns.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 393216, 393216);
		long free = StorageInfo.getExternalAvailableBytes();
		System.out.println("external free: " + StorageInfo.convertBytes(free, 0) + " GB = " + StorageInfo.convertBytes(free, 1)
				+ " MB = " + StorageInfo.convertBytes(free, 2) + " KB = " + StorageInfo.convertBytes(free, 3) + " bytes");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		System.out.println("unmounted: " + StorageInfo.getExternalAvailableBytes());

		// Two short sounds (0.5 s) go to the SoundPool; b.wav finishes loading first.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(500, 0));
		SoundPoolManager sounds = SoundPoolManager.getInstance();
		String a = new File(app.getFilesDir(), "a.wav").getPath(), b = new File(app.getFilesDir(), "b.wav").getPath();
		sounds.play(app, a, false);
		sounds.play(app, b, false);
		// The manager's private pool field is read by reflection to reach its shadow, whose
		// notifyPathLoaded fires the load-complete callbacks a device would send.
		ShadowSoundPool pool = Shadow.extract(ReflectionHelpers.getField(sounds, "pool"));
		// Plays start when their load completes, so notifying b first makes b.wav stream 1 and
		// a.wav stream 2. After pause, resume and stop the table reads 1=b.wav stopped and 2=a.wav
		// playing.
		pool.notifyPathLoaded(b, true);
		pool.notifyPathLoaded(a, true);
		System.out.println("sound pool, a.wav and b.wav played: streams " + SoundMixer.streams);
		sounds.pause(a);
		System.out.println("  pause a.wav: " + SoundMixer.streams);
		sounds.resume(a);
		System.out.println("  resume a.wav: " + SoundMixer.streams);
		sounds.stop(b);
		System.out.println("  stop b.wav: " + SoundMixer.streams);
		sounds.release();
	}
}

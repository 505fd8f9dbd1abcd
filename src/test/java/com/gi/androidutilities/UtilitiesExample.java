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
import android.os.Looper;
import android.widget.Button;

import com.gi.androidutilities.ads.BaseBroadcastReceiverReferrer;
import com.gi.androidutilities.device.DeviceUtils;
import com.gi.androidutilities.focus.ActivityFocus;
import com.gi.androidutilities.gui.SingleClickListener;
import com.gi.androidutilities.storage.StorageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Example of the Android utilities: the install-referrer receiver, DeviceUtils, ActivityFocus on
 * screen off/on, SingleClickListener and StorageInfo. Run: ./run com.gi.androidutilities.UtilitiesExample
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesExample {

	/** The app's install-referrer receiver (declared in the manifest); keeps the last parameters. */
	public static class Referrer extends BaseBroadcastReceiverReferrer {
		public static HashMap<String, String> last;

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			last = referrerParams;
		}
	}

	/** A screen with a button that acts once, and that follows its focus and the screen's state. */
	public static class Host extends Activity {
		public final List<String> events = new ArrayList<String>();
		public Button button;
		public final SingleClickListener once = new SingleClickListener() {
			@Override
			public void onSingleClick() {
				events.add("click");
			}
		};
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
			focus.unregisterReceiver(this);
			super.onDestroy();
		}
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(UtilitiesExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Installs a package with a launcher activity on the device. */
	public static void installApp(String packageName) {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
				"utm_source%3Dloopback%26utm_medium%3Dexample%26utm_campaign%3Dspring"));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("referrer: " + Referrer.last);

		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		Host host = controller.get();
		System.out.println("language " + DeviceUtils.getLanguage2());
		DeviceUtils.setLocale(host, new Locale("es", "ES"));
		System.out.println("after setLocale(es_ES): " + host.getResources().getConfiguration().locale);
		for (String size : new String[] { "normal", "large", "xlarge" }) {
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
			DeviceUtils.launchApp(host, "com.example.absent");
		} catch (ActivityNotFoundException e) {
			System.out.println("launchApp of an absent app: " + e.getClass().getSimpleName());
		}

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
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 393216, 393216);
		long free = StorageInfo.getExternalAvailableBytes();
		System.out.println("external free: " + StorageInfo.convertBytes(free, 0) + " GB = " + StorageInfo.convertBytes(free, 1)
				+ " MB = " + StorageInfo.convertBytes(free, 2) + " KB = " + StorageInfo.convertBytes(free, 3) + " bytes");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		System.out.println("unmounted: " + StorageInfo.getExternalAvailableBytes());
	}
}

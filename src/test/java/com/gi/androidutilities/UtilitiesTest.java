/*
 * Checks the utilities through the fixtures in UtilitiesExample: Referrer for the install-referrer
 * broadcast and Host for focus and single clicks, with DeviceUtils and StorageInfo called
 * directly. Broadcasts are delivered only once the main looper is idled, so each test idles before
 * it reads what its fixtures recorded.
 */
package com.gi.androidutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.gi.androidutilities.UtilitiesExample.Host;
import com.gi.androidutilities.UtilitiesExample.Referrer;
import com.gi.androidutilities.device.DeviceUtils;
import com.gi.androidutilities.storage.StorageInfo;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void referrerBroadcastIsParsedIntoItsParameters() {
		// The referrer decodes to a=1&b&c=3. b has no value, so only a and c end up in the map.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "a%3D1%26b%26c%3D3"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("{a=1, c=3}", Referrer.last.toString());
		// a bare percent sign is no escape: the referrer is split as it came
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "a=1&off=50%"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("50%", Referrer.last.get("off"));
	}

	@Test
	public void deviceUtilsReadTheDeviceAndLaunchApps() throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		assertEquals(Locale.getDefault().getLanguage(), DeviceUtils.getLanguage2());
		DeviceUtils.setLocale(host, new Locale("es", "ES"));
		assertEquals(new Locale("es", "ES"), host.getResources().getConfiguration().locale);
		RuntimeEnvironment.setQualifiers("large");
		// The large qualifier must make the device count both as large and as a tablet.
		assertTrue(DeviceUtils.isLarge(app) && DeviceUtils.isTablet(app));
		UtilitiesExample.installApp("com.example.reader");
		DeviceUtils.launchApp(host, "com.example.reader");
		// installApp registered this launcher activity, so the started intent targets it.
		assertEquals("com.example.reader.Main", shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		try {
			DeviceUtils.launchApp(host, "com.example.absent");
			throw new AssertionError("launched an absent app");
		} catch (ActivityNotFoundException expected) {
		}
	}

	@Test
	public void focusFollowsTheScreenAndASecondClickIsIgnored() {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		Host host = controller.get();
		controller.windowFocusChanged(true);
		// Screen off and screen on are ordinary broadcasts, so they reach the focus helper only at
		// the idle below; the second click before the reset adds nothing.
		host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		host.button.performClick();
		host.button.performClick();
		assertEquals(Arrays.asList("focus gained", "focus lost", "focus gained", "click"), host.events);
		// After the reset the listener acts again and adds a fifth event.
		host.once.resetClickCount();
		host.button.performClick();
		assertEquals("click", host.events.get(4));
	}

	@Test
	public void storageInfoGivesFreeSpaceInTheUnitAsked() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 393216, 393216);
		long free = StorageInfo.getExternalAvailableBytes();
		// 393216 available blocks at the shadow's 4096-byte block size is 1,610,612,736 bytes.
		// Dividing by 1024 twice gives 1536, so unit 1 of convertBytes is megabytes.
		assertEquals(393216L * ShadowStatFs.BLOCK_SIZE, free);
		assertEquals(1536L, StorageInfo.convertBytes(free, 1));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage reports -1 instead of a size.
		assertEquals(-1, StorageInfo.getExternalAvailableBytes());
	}
}

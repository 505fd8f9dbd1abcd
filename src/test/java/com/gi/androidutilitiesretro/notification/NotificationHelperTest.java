/*
 * Checks that NotificationHelper.showNotification posts a notification whose title, text and
 * timestamp come from its arguments and whose content intent is an immutable PendingIntent aimed
 * at the given activity. The test first registers Reader with the Robolectric package manager,
 * then calls the helper, then reads the result back from the shadow NotificationManager under id
 * 1.
 */
package com.gi.androidutilitiesretro.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notification posted with a content intent that opens the given activity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	public static class Reader extends Activity {
	}

	@Test
	public void postsANotificationThatOpensTheActivity() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo info = new ActivityInfo();
		info.name = Reader.class.getName();
		info.packageName = app.getPackageName();
		// Without this entry the shadow package manager knows no Reader activity for the intent to
		// name.
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

		NotificationHelper.showNotification(app, Reader.class, android.R.drawable.ic_btn_speak_now, 500L, "Book 9",
				"Downloaded");

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The helper is expected to post under notification id 1; any other id would leave nothing
		// here to read.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("Book 9", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Downloaded", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(500L, notification.when);
		// targetSdk 34: a PendingIntent without FLAG_IMMUTABLE/FLAG_MUTABLE throws on Android 12+
		assertTrue(shadowOf(notification.contentIntent).isImmutable());
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		// getSavedIntents can hold several intents, as for a back stack; only the last one must
		// name Reader.
		assertEquals(Reader.class.getName(), intents[intents.length - 1].getComponent().getClassName());
	}
}

package com.gi.androidutilitiesretro.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

/**
 * Helper that refactors the procedure to build a notification.
 * 
 */
public class NotificationHelper
{

	/**
	 * Displays a notification
	 * 
	 * @param context
	 *            - the context where to build the notification.
	 * @param activity
	 *            - the activity to launch when the user clicks on the
	 *            notification.
	 * @param iconId
	 *            - the id of the icon to display when the notification triggers
	 * @param time
	 *            - the time shown on the notification
	 * @param title
	 *            - the title of the notification
	 * @param message
	 *            - the body of the notification
	 */
	public static void showNotification(Context context, Class<?> activity, int iconId, long time, String title,
			String message)
	{
		// prepare intent which is triggered if the
		// notification is selected

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(iconId)
				.setContentTitle(title).setContentText(message);
		// Vibration pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
		mBuilder.setVibrate(new long[] { 0, 100, 200, 300 });
		mBuilder.setWhen(time);

		Intent intent = new Intent(context, activity);
		// The task stack rebuilds the activity's declared parents so back navigation from the
		// notification goes up through them.
		TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(activity);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(intent);
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            // Apps targeting API 31+ must say whether the PendingIntent is mutable
		            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
		        );
		mBuilder.setContentIntent(resultPendingIntent);
		
		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		int mId = 1;
		mNotificationManager.notify(mId, mBuilder.getNotification());
		
	}
}

/*
 * Holds two constants that choose the push library's notification type and start type for this
 * app.
 */
package com.tb.touchybooksstandalone.push;

import com.gi.pushlibrary.model.PushTypes;

public class PushSettings {
	public static final PushTypes.NotificationType notificationType	= PushTypes.NotificationType.Notification;
	public static final PushTypes.StartType startClassType 		= PushTypes.StartType.Start_class;
}

// Stands in for the cloud-messaging service that gives an app, for a sender id, the registration id
// under which a push server can send it messages. This stand-in hands out a new random id; it
// delivers no messages.
package com.storeservices.messaging;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class CloudMessaging {

	public static String register(Context context, String senderId) throws IOException {
		if (senderId == null || senderId.length() == 0) {
			throw new IOException("no sender id");
		}
		return context.getPackageName() + ":" + UUID.randomUUID();
	}
}

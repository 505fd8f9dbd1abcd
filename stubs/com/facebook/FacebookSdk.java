// Stand-in for the Facebook Android SDK's FacebookSdk (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

import android.content.Context;

/**
 * It keeps the application context; LoginManager refuses
 * to work before it is set.
 */
public final class FacebookSdk {

	private static Context applicationContext = null;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static synchronized boolean isInitialized() {
		return applicationContext != null;
	}
}

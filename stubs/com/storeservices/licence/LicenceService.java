// Stands in for the app store's licence service, which a store build asks whether this install of
// the app is licensed. This stand-in always refuses: no key, setting or date makes it answer
// otherwise.
package com.storeservices.licence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenceService {

	/** The service's answer, given on the main thread. */
	public interface Callback {
		void onLicensed();

		void onRefused(String reason);
	}

	public static void check(final Context context, final Callback callback) {
		final String packageName = context.getPackageName();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRefused("no licence for " + packageName + " on this device");
			}
		});
	}
}

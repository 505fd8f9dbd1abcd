package com.gi.androidutilities.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The one connectivity check of the libraries.
 */
public class NetworkUtils {

	/**
	 * @return true when the device has an active network that is connected or connecting
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A connecting network counts, so a request right after a true result can still fail.
		return info != null && info.isConnectedOrConnecting();
	}
}

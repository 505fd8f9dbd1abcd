// Stand-in for the licence server the APK-expansion downloader asks for the files' download URLs:
// it refuses every request, whatever key, salt or package it is given.
package com.google.android.vending.expansion.downloader.impl;

import android.content.Context;

public class LicenceServer {

	/** True when the server grants the download; the stand-in never does. */
	public static boolean grantsDownload(Context context, String publicKey, byte[] salt) {
		return false;
	}
}

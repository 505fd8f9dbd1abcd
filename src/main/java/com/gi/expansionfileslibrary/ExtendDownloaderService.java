package com.gi.expansionfileslibrary;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The download service of the expansion files, with the splash's public key.
 */
public class ExtendDownloaderService extends DownloaderService {

	/**
	 * The same array is returned on every getSALT call.
	 */
	private static final byte[] SALT = new byte[] { 1, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84 };

	@Override
	public String getPublicKey() {
		// Taken from DownloaderActivity, so the service and the activity use one key.
		return DownloaderActivity.getPublicKey();
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}
}

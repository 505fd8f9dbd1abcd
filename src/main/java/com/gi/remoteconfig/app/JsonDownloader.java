package com.gi.remoteconfig.app;

import com.gi.androidutilities.net.download.Downloader;

/**
 * The remote config's name for {@link Downloader#download(String, String, boolean)}.
 */
public class JsonDownloader {

	/**
	 * Passes every argument through unchanged; whatever Downloader throws reaches the caller.
	 */
	public static Object download(String url, String charset, boolean isArray) throws Exception {
		return Downloader.download(url, charset, isArray);
	}
}

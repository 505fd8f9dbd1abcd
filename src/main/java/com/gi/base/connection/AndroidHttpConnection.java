package com.gi.base.connection;

import com.gi.base.util.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Plain GETs through {@link HttpURLConnection}.
 */
public class AndroidHttpConnection {

	/**
	 * @return the UTF-8 body of a 200 answer to the url with the params as its query, or null when
	 *         the server answers otherwise or cannot be reached
	 */
	public static String getStringFromUrl(String url, Map<String, String> params) throws MalformedURLException {
		// Built outside the try, so a malformed url throws to the caller instead of giving null.
		URL target = new URL(UrlUtils.buildUrl(url, params));
		try {
			HttpURLConnection connection = (HttpURLConnection) target.openConnection();
			try {
				// Any status other than 200, 204 included, gives null and the body is never read.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = connection.getInputStream();
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) != -1) {
						body.write(buffer, 0, read);
					}
				} finally {
					in.close();
				}
				// The whole body is buffered before decoding, so a multi-byte character split
				// across two reads stays whole.
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}

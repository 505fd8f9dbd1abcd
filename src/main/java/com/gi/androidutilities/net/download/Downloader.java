package com.gi.androidutilities.net.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads a JSON document.
 */
public class Downloader {

	/**
	 * GETs the url and parses the body, read in the given charset.
	 * 
	 * @param isArray true when the document is a JSON array
	 * @return a {@link JSONArray} when isArray, else a {@link JSONObject}
	 * @throws IOException when the server does not answer 200
	 */
	public static Object download(String url, String charset, boolean isArray) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Only 200 passes. Any other code, even another success code, throws.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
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
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException.
			String text = body.toString(charset);
			// The whole body is held in memory before parsing.
			return isArray ? new JSONArray(text) : new JSONObject(text);
		} finally {
			// Disconnects also when the status check, the read or the parse fails.
			connection.disconnect();
		}
	}
}

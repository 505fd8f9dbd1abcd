package com.gi.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL helpers.
 */
public class UrlUtils {

	/**
	 * @return the url with the params appended as a UTF-8 encoded query; a null or empty map
	 *         gives the url unchanged
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder built = new StringBuilder(url);
		// A url that already has a query gets the params after '&': "a?x=1" with {y: 2} gives
		// "a?x=1&y=2".
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				built.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
		return built.toString();
	}
}

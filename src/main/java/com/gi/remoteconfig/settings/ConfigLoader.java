/*
 * Downloads a JSON document from a URL and hands each known top-level section to the matching
 * config singleton's load method. It returns the whole object so callers can read other keys too.
 */
package com.gi.remoteconfig.settings;

import org.json.JSONObject;

import com.gi.remoteconfig.app.JsonDownloader;

public class ConfigLoader {
	private static ConfigLoader instance;

	public static ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}

	public JSONObject fetchConfig(String url) throws Exception {
		// A null download skips every loader and is returned as null. Exceptions from the download
		// or from a section lookup propagate to the caller.
		JSONObject json = (JSONObject) JsonDownloader.download(url, "UTf-8", false);
		if (json != null) {
			if (json.has("SplashDialog"))
				SplashDialogConfig.getInstance().load(json.getJSONObject("SplashDialog"));
			if (json.has("rateAppDialog"))
				RateAppConfig.getInstance().load(json.getJSONObject("rateAppDialog"));
			if (json.has("moreApps"))
				MoreAppsConfig.getInstance().load(json.getJSONObject("moreApps"));
			if (json.has("TapJoyData"))
				TapJoyConfig.getInstance().load(json.getJSONObject("TapJoyData"));
			if (json.has("FlurryData"))
				FlurryConfig.getInstance().load(json.getJSONObject("FlurryData"));
		}
		return json;
	}

}

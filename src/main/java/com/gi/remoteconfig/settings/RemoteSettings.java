package com.gi.remoteconfig.settings;

import org.json.JSONObject;

/**
 * A section of the remote config, kept as it was loaded.
 */
public abstract class RemoteSettings {

	private JSONObject values = new JSONObject();

	public void load(JSONObject section) {
		// Keeps the given object itself; a null section replaces the empty default.
		values = section;
	}
}

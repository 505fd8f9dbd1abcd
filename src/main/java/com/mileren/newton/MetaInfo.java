package com.mileren.newton;

import org.json.JSONObject;

/**
 * The user's meta information as the server returned it.
 */
public class MetaInfo {

	private final JSONObject json;

	public MetaInfo(JSONObject json) {
		// Keeps the server's object as given, without a copy.
		this.json = json;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}

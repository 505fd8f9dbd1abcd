package com.gi.adslibrary.mediation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base of the AdMob mediation custom events. The server parameter set for an event in the
 * mediation setup is a JSON object of strings, e.g. {"placementid":"123"}.
 */
public abstract class BasicMediationEvent {

	private boolean readyToClean;

	/**
	 * @return the key/value pairs of the server parameter, or null when it is not a JSON object
	 */
	protected Map<String, String> checkParameters(String serverParameter) {
		// A null parameter gives the same result as text that is not a JSON object, so callers
		// check for null only.
		if (serverParameter == null)
			return null;
		try {
			JSONObject json = new JSONObject(serverParameter);
			Map<String, String> parameters = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// One value that cannot be read makes the whole result null, never a partial map.
				parameters.put(key, json.getString(key));
			}
			return parameters;
		} catch (JSONException e) {
			return null;
		}
	}

	protected String getParameterString(Map<String, String> parameters, String key) {
		// Null when the key is absent. The map must not be null, so check the result of
		// checkParameters first.
		return parameters.get(key);
	}

	/** @return true once the event's ads are released and it can be dropped */
	public abstract boolean cleanAds();

	public abstract String getPublisher();

	public boolean isReadyToClean() {
		return readyToClean;
	}

	public void setReadyToClean(boolean readyToClean) {
		this.readyToClean = readyToClean;
	}
}

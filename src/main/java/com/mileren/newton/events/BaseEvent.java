/*
 * Builds one analytics event and turns it into the JSON object that is queued and posted in bulk.
 * The constructor rejects an event without a name or type and stamps the creation time.
 */
package com.mileren.newton.events;

import com.mileren.newton.exceptions.EventCreationException;
import com.mileren.newton.exceptions.NewtonException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analytics event: its name and type, the session and user it belongs to, when it happened and
 * optional custom data.
 */
public class BaseEvent {

	public enum EventType {
		IDENTIFY,
		PUSH_RECEIVED
	}

	private final String name;
	private final JSONObject customData;
	private final EventType type;
	private final String sessionId;
	private final String userToken;
	/**
	 * Milliseconds since the epoch, taken when the event is made, not when it is sent.
	 */
	private final long timestamp = System.currentTimeMillis();

	public BaseEvent(String name, JSONObject customData, EventType type, String sessionId, String userToken) throws NewtonException {
		// Session id, user token and custom data may each be null.
		if (name == null || type == null) {
			throw new EventCreationException("An event needs a name and a type");
		}
		this.name = name;
		this.customData = customData;
		this.type = type;
		this.sessionId = sessionId;
		this.userToken = userToken;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// The enum constant's name, e.g. "IDENTIFY".
			json.put("event_type", type.name());
			json.put("name", name);
			// org.json's put with a null value removes the key, so a null session id or user token
			// leaves that field out.
			json.put("session_id", sessionId);
			json.put("user_id", userToken);
			json.put("timestamp", timestamp);
			if (customData != null) json.put("custom_data", customData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}

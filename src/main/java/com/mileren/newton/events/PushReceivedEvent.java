/*
 * Builds a PUSH_RECEIVED event named "push-event" from the session id and user token in the given
 * NewtonStatus, and adds push_id, push_type and push_action to the JSON that BaseEvent produces.
 */
package com.mileren.newton.events;

import com.mileren.newton.NewtonStatus;
import com.mileren.newton.exceptions.NewtonException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceivedEvent extends BaseEvent{
	
	public enum PushType {
		STANDARD,
		BACKGROUND,
		RiCH
	};
	
	private static String TAG = PushReceivedEvent.class.getCanonicalName();
	
	private String pushType="standard";
	private String pushAction="notified";
	private String pushId=null;
	
	public PushReceivedEvent(boolean opened, NewtonStatus status,String push_id,PushType type) throws NewtonException {
		super("push-event", null, BaseEvent.EventType.PUSH_RECEIVED,status.getSessionId(),status.getCurrentUserToken());
		pushId=push_id;
		// Maps the enum to lowercase text, e.g. RiCH becomes "rich"; a null type throws
		// NullPointerException in the switch.
		setPushType(type);
		if (opened) {
			pushAction="opened";
		} else {
			pushAction="notified";
		}
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json=super.toJson();
		// A failing put is printed and the JSON is returned with only the keys set before it.
		try {
			json.put("push_id", pushId);
			json.put("push_type", pushType);
			json.put("push_action", pushAction);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	private void setPushType(PushType type) {
		switch(type) {
		case BACKGROUND:
			pushType="background";
			break;
		case RiCH:
			pushType="rich";
			break;
		case STANDARD:
			pushType="standard";
			break;
			default:
		}
	}
	
}

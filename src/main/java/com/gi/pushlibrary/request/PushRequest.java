package com.gi.pushlibrary.request;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What a push registration sends to the push server besides the registration id: how messages
 * are shown, what a message opens, and the account fields.
 */
public class PushRequest {

	/** How a received message is shown. */
	public interface MessageType {
	}

	/** What a received message starts. */
	public interface Callback {
	}

	private final Context context;
	private MessageType messageType;
	private Callback callback;
	private String tag;
	private String username;
	private String password;
	private String extras;

	public PushRequest(Context context) {
		this.context = context;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	/** The form a registration posts: the app id, the registration id and this request's fields. */
	public String toForm(String appId, String registrationId) throws UnsupportedEncodingException {
		// Name and value pairs; String.valueOf turns an unset message type or callback into
		// "null", so those two are always sent.
		String[] fields = {"app_id", appId, "registration_id", registrationId, "package", context.getPackageName(),
				"message_type", String.valueOf(messageType), "callback", String.valueOf(callback), "tag", tag,
				"username", username, "password", password, "extras", extras};
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			// Other null values leave their field out; e.g. with only tag "t" set, the form ends
			// "&callback=null&tag=t".
			if (fields[i + 1] != null) {
				form.append(form.length() == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
		}
		return form.toString();
	}
}

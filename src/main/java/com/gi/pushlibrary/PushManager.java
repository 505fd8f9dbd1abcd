package com.gi.pushlibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gi.pushlibrary.request.PushRequest;
import com.storeservices.messaging.CloudMessaging;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Registers the device with the push server: the cloud-messaging service gives a registration id
 * for the sender, and the id is sent with the request's fields to the server. An accepted
 * registration is kept, so it is done once.
 */
public class PushManager {

	private static final String TAG = "PushManager";
	private static final String PREFS = "push_registration";

	private static PushManager instance;

	private PushRequest request;
	private String gcmSender;
	private String serverUrl;
	private String appId;
	private boolean enabled;

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void start(Context context, PushRequest request, String gcmSender, String serverUrl, String appId, boolean enabled) {
		this.request = request;
		this.gcmSender = gcmSender;
		this.serverUrl = serverUrl;
		this.appId = appId;
		// Nothing is sent here; register does the work.
		this.enabled = enabled;
	}

	public boolean isRegistered(Context context) {
		// An id is stored only after a 2xx answer, so registered means accepted by the server.
		return prefs(context).getString("registration_id", null) != null;
	}

	/** Blocks while it talks to the server: call it off the main thread. */
	public void register(Context context) {
		// Also returns before start is called, while request is still null.
		if (!enabled || request == null) {
			return;
		}
		try {
			// Any IOException from here on leaves nothing stored, so the next register tries
			// again.
			String registrationId = CloudMessaging.register(context, gcmSender);
			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(request.toForm(appId, registrationId).getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			connection.disconnect();
			// Any 2xx counts: 200 and 204 both give 2 after integer division.
			if (status / 100 == 2) {
				prefs(context).edit().putString("registration_id", registrationId).commit();
			} else {
				Log.w(TAG, "Push server answered " + status);
			}
		} catch (IOException e) {
			Log.w(TAG, "Push registration failed", e);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

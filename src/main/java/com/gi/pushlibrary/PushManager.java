package com.gi.pushlibrary;

import android.content.Context;

import com.gi.pushlibrary.request.PushRequest;

/**
 * Registers the device with the push server.
 */
public class PushManager {

	private static PushManager instance;

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void start(Context context, PushRequest request, String gcmSender, String serverUrl, String appId, boolean enabled) {
	}

	public boolean isRegistered(Context context) {
		return false;
	}

	public void register(Context context) {
	}
}

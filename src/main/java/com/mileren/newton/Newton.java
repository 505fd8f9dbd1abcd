package com.mileren.newton;

import android.content.Context;

import com.mileren.newton.exceptions.NewtonException;
import com.mileren.newton.exceptions.NewtonNotInitializedException;
import com.mileren.newton.http.NewtonBEConnector;
import com.mileren.newton.oauth.flows.LoginBuilder;
import com.mileren.newton.queue.EventQueueManager;

/**
 * The SDK's entry point for the host app: made once with init, then reached through
 * getSharedInstance.
 */
public class Newton {

	private static String TAG = Newton.class.getCanonicalName();

	private static Newton sharedInstance = null;

	private final Context context;
	private final NewtonUtils utils;
	private final NewtonToken token;
	private final NewtonStatus status;
	private final EventQueueManager eventQueue;

	private Newton(Context context, String secret, boolean sandbox) throws NewtonException {
		// Keeps the application context, so the static shared instance does not hold on to an
		// Activity.
		this.context = context.getApplicationContext();
		utils = new NewtonUtils(this.context);
		token = new NewtonToken(this.context, utils);
		status = new NewtonStatus(token);
		// Order matters: the token needs utils, the status needs the token, and the connector
		// needs utils.
		eventQueue = new EventQueueManager(NewtonBEConnector.getInstance(this.context, secret, sandbox, utils));
	}

	/**
	 * Makes the shared instance; the backend's base URL must be set in ConfigManager first.
	 */
	public static Newton init(Context context, String secret, boolean sandbox) throws NewtonException {
		// Each call replaces the shared instance. If the constructor throws, the previous instance
		// stays in place. Instances made earlier stay usable by whoever holds them.
		sharedInstance = new Newton(context, secret, sandbox);
		return sharedInstance;
	}

	public static Newton getSharedInstance() throws NewtonException {
		if (sharedInstance == null)
			throw new NewtonNotInitializedException("Newton.init() was not called");
		return sharedInstance;
	}

	public LoginBuilder getLoginBuilder() {
		return new LoginBuilder(eventQueue, status, token, utils);
	}

	public NewtonStatus getStatus() {
		return status;
	}

	/**
	 * Clears the stored autologin token, then falls back to the anonymous user.
	 */
	public void userLogout() {
		Log.d(TAG, "userLogout");
		token.deleteAutologinToken();
		token.logout();
	}
}

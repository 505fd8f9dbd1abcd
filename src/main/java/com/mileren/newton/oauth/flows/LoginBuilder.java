/*
 * Keeps the event queue, status, token and utilities that Newton hands it and passes them into
 * each login flow it makes. Each call builds a new flow, so no flow is shared between calls.
 */
package com.mileren.newton.oauth.flows;

import android.app.Activity;

import com.mileren.newton.NewtonStatus;
import com.mileren.newton.NewtonToken;
import com.mileren.newton.NewtonUtils;
import com.mileren.newton.exceptions.LoginBuilderException;
import com.mileren.newton.exceptions.OAuthException;
import com.mileren.newton.interfaces.IBasicResponse;
import com.mileren.newton.queue.EventQueueManager;

/**
 * Builds the login flows for the host (Newton.getLoginBuilder()); FacebookLoginFlow can only be
 * made from this package.
 */
public class LoginBuilder {

	private final EventQueueManager eventQueue;
	private final NewtonStatus status;
	private final NewtonToken token;
	private final NewtonUtils utils;

	public LoginBuilder(EventQueueManager eq, NewtonStatus st, NewtonToken tk, NewtonUtils u) {
		eventQueue = eq;
		status = st;
		token = tk;
		utils = u;
	}

	/**
	 * An OAuthException from the flow's constructor, such as for a null callback, is rethrown as a
	 * LoginBuilderException keeping only its message.
	 */
	public FacebookLoginFlow getFacebookLoginFlow(Activity activity, IBasicResponse callback) throws LoginBuilderException {
		try {
			return new FacebookLoginFlow(eventQueue, status, token, utils, callback, activity);
		} catch (OAuthException e) {
			throw new LoginBuilderException(e.getMessage());
		}
	}
}

package com.mileren.newton;

import com.mileren.newton.oauth.flows.BaseLoginFlow;

import java.util.UUID;

/**
 * State of the running SDK: the session id, the current user's token and the login flow that is
 * waiting for LoginActivity's result.
 */
public class NewtonStatus {

	/**
	 * Static, so it is shared by every NewtonStatus and holds at most one flow.
	 */
	private static BaseLoginFlow runningLoginFlow = null;

	/**
	 * A new random id for each NewtonStatus, so each init starts a new session.
	 */
	private final String sessionId = UUID.randomUUID().toString();
	private final NewtonToken token;

	NewtonStatus(NewtonToken token) {
		this.token = token;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getCurrentUserToken() {
		return token.getCurrentUserToken();
	}

	public static void setRunningLoginFlow(BaseLoginFlow flow) {
		runningLoginFlow = flow;
	}

	public static BaseLoginFlow getRunningLoginFlowFromActivity() {
		return runningLoginFlow;
	}
}

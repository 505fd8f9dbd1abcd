/*
 * Holds what every login flow shares and drives its start and end. startLoginFlow runs
 * checkConditions and only then records the flow as the running one in NewtonStatus's static slot.
 * A subclass sends the identify event through the shared event queue and ends with one of the
 * concludeFlow methods, which empty that slot and then report to the host's callback. The slot
 * holds one flow, so a flow started later replaces an earlier one.
 */
package com.mileren.newton.oauth.flows;

import com.mileren.newton.Log;
import com.mileren.newton.NewtonError;
import com.mileren.newton.NewtonStatus;
import com.mileren.newton.NewtonToken;
import com.mileren.newton.events.BaseEvent;
import com.mileren.newton.exceptions.NewtonException;
import com.mileren.newton.exceptions.OAuthException;
import com.mileren.newton.exceptions.UserAlreadyLoggedException;
import com.mileren.newton.exceptions.genericException;
import com.mileren.newton.http.NewtonBEConnector;
import com.mileren.newton.interfaces.IBasicResponse;
import com.mileren.newton.queue.EventQueueManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common part of the login flows: the start checks, the identify event and the conclusion that
 * tells the host's callback.
 */
public abstract class BaseLoginFlow {

	private static String logTag = BaseLoginFlow.class.getCanonicalName();

	private final EventQueueManager eventQueue;
	private final NewtonStatus status;
	private final NewtonToken token;
	private final JSONObject customData;
	private final IBasicResponse callback;

	/**
	 * customData may be null; the other four are required.
	 */
	public BaseLoginFlow(EventQueueManager eq, NewtonStatus st, NewtonToken tk, JSONObject customData, IBasicResponse cb) throws OAuthException {
		if (eq == null || st == null || tk == null || cb == null)
			throw new OAuthException("A login flow needs the event queue, status, token and a callback");
		this.eventQueue = eq;
		this.status = st;
		this.token = tk;
		this.customData = customData;
		this.callback = cb;
	}

	/**
	 * A failed check is thrown as a genericException whose cause is the check's exception; the
	 * flow then does not start.
	 */
	public void startLoginFlow() {
		try {
			checkConditions();
		} catch (NewtonException | OAuthException e) {
			// Turned into an unchecked exception so startLoginFlow declares none.
			throw new genericException(e.getMessage(), e);
		}
		NewtonStatus.setRunningLoginFlow(this);
	}

	/**
	 * Anyone but the anonymous user counts as logged in.
	 */
	protected void checkConditions() throws NewtonException, UserAlreadyLoggedException, OAuthException {
		// Subclasses can override this to add their own checks; the user must still hold the
		// anonymous token.
		if (token.getCurrentUserTokenType() != NewtonToken.NewtonTokenType.A_TOKEN)
			throw new UserAlreadyLoggedException("A user is already logged in; log out first");
	}

	/**
	 * Comes from the event queue, so flows post with the same connector that sends events.
	 */
	protected NewtonBEConnector getConnector() {
		return eventQueue.getConnector();
	}

	protected NewtonToken getNewtonToken() {
		return token;
	}

	protected void sendIdentifyEvent(String loginFlowName) {
		try {
			// Works on a copy so adding login_flow leaves the caller's object unchanged; e.g.
			// {"plan":"x"} with "facebook" becomes {"plan":"x","login_flow":"facebook"}.
			JSONObject data = customData != null ? new JSONObject(customData.toString()) : new JSONObject();
			data.put("login_flow", loginFlowName);
			// Carries whichever user token is current at the moment of the call.
			eventQueue.addEvent(new BaseEvent("identify", data, BaseEvent.EventType.IDENTIFY, status.getSessionId(), token.getCurrentUserToken()));
			// Sends every queued event, not only this one.
			eventQueue.flush();
		} catch (NewtonException | JSONException e) {
			// Failures are only logged; the flow goes on and its callback is still reached through
			// concludeFlow.
			Log.e(logTag, "sendIdentifyEvent: " + e);
		}
	}

	protected void concludeFlow() {
		// Cleared before the callback runs, so a flow the callback starts stays recorded.
		NewtonStatus.setRunningLoginFlow(null);
		callback.onSuccess();
	}

	protected void concludeFlow(NewtonError error) {
		NewtonStatus.setRunningLoginFlow(null);
		callback.onFailure(error);
	}
}

/*
 * Declares a Google login flow on BaseLoginFlow that only forwards the event queue, status, token
 * and callback to the base constructor, with null as its fourth argument. Its startLoginFlow
 * override throws genericException on any call, so none of the base login steps run.
 */
package com.mileren.newton.oauth.flows;

import com.mileren.newton.NewtonStatus;
import com.mileren.newton.NewtonToken;
import com.mileren.newton.exceptions.OAuthException;
import com.mileren.newton.exceptions.genericException;
import com.mileren.newton.interfaces.IBasicResponse;
import com.mileren.newton.queue.EventQueueManager;

public class GoogleLoginFlow extends BaseLoginFlow {

	private static String logTag = GoogleLoginFlow.class.getCanonicalName();

	//------------------------------------------------------------------------//

	public GoogleLoginFlow(
			EventQueueManager eq,
			NewtonStatus st,
			NewtonToken tk,
			IBasicResponse cb) throws OAuthException
	{
		super(eq, st, tk, null, cb);
	}

	//------------------------------------------------------------------------//

	@Override
	public void startLoginFlow() {
		throw new genericException("Method not implemented yet");
	}
}

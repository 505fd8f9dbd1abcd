package com.mileren.newton.interfaces;

import com.mileren.newton.NewtonError;

/**
 * Outcome of a call that returns the server's JSON reply.
 */
public interface IBasicResponseWithData {
	/**
	 * Receives the reply as a string; parsing is left to the caller.
	 */
	void onSuccess(String data);

	void onFailure(NewtonError error);
}

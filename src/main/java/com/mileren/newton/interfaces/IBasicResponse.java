package com.mileren.newton.interfaces;

import com.mileren.newton.NewtonError;

/**
 * Outcome of a call that returns no data.
 */
public interface IBasicResponse {
	/**
	 * BaseLoginFlow calls one of these two when a flow concludes.
	 */
	void onSuccess();

	void onFailure(NewtonError error);
}

/*
 * NewtonError subtype whose message is always its own canonical class name.
 */
package com.mileren.newton.exceptions;

import com.mileren.newton.NewtonError;

public class ServerError extends NewtonError {
	public ServerError() {
		super(ServerError.class.getCanonicalName());
	}
}

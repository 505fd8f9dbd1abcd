/*
 * NewtonError subtype whose message is always its own canonical class name.
 */
package com.mileren.newton.exceptions;

import com.mileren.newton.NewtonError;

public class AutologinInternalError extends NewtonError {
	public AutologinInternalError() {
		super(AutologinInternalError.class.getCanonicalName());
	}
}

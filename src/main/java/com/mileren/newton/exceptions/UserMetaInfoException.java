/*
 * NewtonException subtype that forwards a single detail message to its parent.
 */
package com.mileren.newton.exceptions;

public class UserMetaInfoException extends NewtonException {

	public UserMetaInfoException(String detail) {
		super(detail);
	}

}

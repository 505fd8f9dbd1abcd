/*
 * Turns a login error code into a LoginFlowErrorType held by a NewtonError named after this class.
 * Only "expired" and "USER_NOT_SUBSCRIBED" are known; any other code, null included, is logged and
 * becomes UNKNOW.
 */
package com.mileren.newton.exceptions;

import com.mileren.newton.Log;
import com.mileren.newton.NewtonError;

import java.util.HashMap;

public class LoginFlowError extends NewtonError {
	private static String TAG=LoginFlowError.class.getCanonicalName();
	private LoginFlowErrorType loginErrorType=null;
	public enum LoginFlowErrorType {
		TOKEN_EXPIRED,
		USER_NOT_SUBSCRIBED,
		UNKNOW;
		@Override
		public String toString() {
			return super.toString();
		}
	}
	
	/**
	 * Keys differ in case style, so "EXPIRED" does not match TOKEN_EXPIRED and yields UNKNOW.
	 */
	private static HashMap<String, LoginFlowErrorType> errorTypesByCode=new HashMap<String, LoginFlowErrorType>() {

		{
			put("expired",LoginFlowErrorType.TOKEN_EXPIRED);
			put("USER_NOT_SUBSCRIBED",LoginFlowErrorType.USER_NOT_SUBSCRIBED);
		}
	};
	
	public LoginFlowError(String code) {
		super(LoginFlowError.class.getCanonicalName());
		if (errorTypesByCode.containsKey(code)) {
			loginErrorType=errorTypesByCode.get(code);
		} else {
			Log.d(TAG, "Not recognized error code: "+code);
			loginErrorType=LoginFlowErrorType.UNKNOW;
		}
	}
	
	public LoginFlowErrorType getLoginErrorType() {
		return loginErrorType;
	}
}

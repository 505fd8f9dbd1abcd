/*
 * Maps an error code string to a ForgotFlowErrorType and carries it in a NewtonError whose message
 * is this class's canonical name. The constructor looks the code up in a static table; a code not
 * listed is logged and becomes UNKNOWN_ERROR, so getFlowErrorType never returns null.
 */
package com.mileren.newton.exceptions;

import com.mileren.newton.Log;
import com.mileren.newton.NewtonError;

import java.util.HashMap;

public class ForgotFlowError extends NewtonError {
	private static String TAG = ForgotFlowError.class.getCanonicalName();
	

	/**
	 * Each key is the exact name of its constant, so lookup is case-sensitive: "wrong_realm" is
	 * not found and yields UNKNOWN_ERROR. Filled once by an anonymous subclass's initializer when
	 * the class loads, then only read.
	 */
	private static HashMap<String, ForgotFlowErrorType> errorTypesByCode=new HashMap<String, ForgotFlowErrorType>() {
		{
			put("WRONG_SERVICE",ForgotFlowErrorType.WRONG_SERVICE);
			put("WRONG_IDENTITY",ForgotFlowErrorType.WRONG_IDENTITY);
			put("WRONG_IDENTITY_TYPE",ForgotFlowErrorType.WRONG_IDENTITY_TYPE);
			put("WRONG_PAYMENT_TYPE",ForgotFlowErrorType.WRONG_PAYMENT_TYPE);
			put("WRONG_REALM",ForgotFlowErrorType.WRONG_REALM);
			put("WRONG_ITEM_TYPE",ForgotFlowErrorType.WRONG_ITEM_TYPE);
			put("INVALID_BHANDLE",ForgotFlowErrorType.INVALID_BHANDLE);
			put("EXPIRED_BHANDLE",ForgotFlowErrorType.EXPIRED_BHANDLE);
			put("WRONG_INPUT_REALM",ForgotFlowErrorType.WRONG_INPUT_REALM);
			put("WRONG_BUID",ForgotFlowErrorType.WRONG_BUID);
			put("DB_ERROR",ForgotFlowErrorType.DB_ERROR);
			put("WRONG_PAYMENT_DATA",ForgotFlowErrorType.WRONG_PAYMENT_DATA);
			put("WRONG_PAYMENT_STATE",ForgotFlowErrorType.WRONG_PAYMENT_STATE);
			put("BHANDLE_AND_BUID",ForgotFlowErrorType.BHANDLE_AND_BUID);
			put("NOT_ALLOWED_IDENTITY_TYPE",ForgotFlowErrorType.NOT_ALLOWED_IDENTITY_TYPE);
			put("USER_NOT_SUBSCRIBED",ForgotFlowErrorType.USER_NOT_SUBSCRIBED);
			put("USER_NOT_IDENTIFIED",ForgotFlowErrorType.USER_NOT_IDENTIFIED);
			put("MAX_PIN_LIMIT_REACHED",ForgotFlowErrorType.MAX_PIN_LIMIT_REACHED);
			put("UNKNOWN_ERROR",ForgotFlowErrorType.UNKNOWN_ERROR);
			put("USER_NOT_FOUND_FOR_IDENTITY",ForgotFlowErrorType.USER_NOT_FOUND_FOR_IDENTITY);
		}
	};
	
	public enum ForgotFlowErrorType {
		WRONG_SERVICE,
		WRONG_IDENTITY,
		WRONG_IDENTITY_TYPE,
		WRONG_PAYMENT_TYPE,
		WRONG_REALM,
		WRONG_ITEM_TYPE,
		INVALID_BHANDLE,
		EXPIRED_BHANDLE,
		WRONG_INPUT_REALM,
		WRONG_BUID,
		DB_ERROR,
		WRONG_PAYMENT_DATA,
		WRONG_PAYMENT_STATE,
		BHANDLE_AND_BUID,
		NOT_ALLOWED_IDENTITY_TYPE,
		USER_NOT_SUBSCRIBED,
		USER_NOT_IDENTIFIED,
		MAX_PIN_LIMIT_REACHED,
		UNKNOWN_ERROR,
		USER_NOT_FOUND_FOR_IDENTITY;
		/**
		 * Returns the constant's name unchanged, e.g. "DB_ERROR", the same text used as its key in
		 * the code table.
		 */
		@Override
		public String toString() {
			return super.toString();
		}
	}
	
	private ForgotFlowErrorType flowErrorType=null;
	
	/**
	 * A null code is accepted: HashMap finds no null key, so the type becomes UNKNOWN_ERROR and
	 * "null" is logged.
	 */
	public ForgotFlowError(String error) {
		super(ForgotFlowError.class.getCanonicalName());
		if (errorTypesByCode.containsKey(error)) {
			flowErrorType=errorTypesByCode.get(error);
		} else {
			flowErrorType=ForgotFlowErrorType.UNKNOWN_ERROR;
			Log.d(TAG,"Not recognized error code: "+error );
		}
	}

	public ForgotFlowErrorType getFlowErrorType() {
		return flowErrorType;
	}
	
}

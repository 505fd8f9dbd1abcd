/*
 * Keeps the current user's token in memory and an autologin token in the "preffile" preferences
 * through NewtonUtils. Construction and logout both reset the current token to the saved autologin
 * token, or to the anonymous token from utils when none is saved; setCurrentUserToken overrides it
 * until the next logout.
 */
package com.mileren.newton;

import android.content.Context;

public class NewtonToken {

	private static String TAG = NewtonToken.class.getCanonicalName();
	
	public static enum NewtonTokenType {
		A_TOKEN,
		U_TOKEN,
		C_TOKEN,
		N_TOKEN,
		E_TOKEN
	};
	
	private Context context= null;
	
	/**
	 *  Token of the current user: the saved autologin token, an anonymous one, or the one last set
	 */
	private String currentUserToken= null;
	
	private NewtonUtils utils=null;
	
	NewtonToken(Context context, NewtonUtils utils) {
		Log.v(TAG,"Constructor called");
		this.context=context;
		this.utils=utils;
		String value=utils.getPreferenceValueStr(context, "preffile", "AUTOLOGIN_TOKEN");
		// A stored value of one character counts as missing, the same as null or empty.
		if (value!=null && value.length()>1) {
			currentUserToken=value;
		} else {
			currentUserToken=utils.getAnonymousToken();
		}
		
	}
	
	public void saveAutologinToken(String autologinToken) {
		// Surrounding spaces are trimmed before saving; a null argument throws before anything is
		// stored.
		utils.setPreferenceValueStr(context, "preffile", "AUTOLOGIN_TOKEN", autologinToken.trim());	
	}
	
	public void deleteAutologinToken() {
		utils.deletePreferences(context, "preffile");
	}
	
	public void setCurrentUserToken(String token) {
		currentUserToken=token;
	}
	
	public String getCurrentUserToken() {
		return currentUserToken;
	}
	
	public NewtonTokenType getCurrentUserTokenType() {
		// Prefixes are tried in order; any other token, e.g. "xyz", maps to A_TOKEN.
		// currentUserToken must not be null here.
		if (currentUserToken.startsWith("A_")) {
			return NewtonTokenType.A_TOKEN;
		} else if (currentUserToken.startsWith("U_")) {
			return NewtonTokenType.U_TOKEN;
		} else if(currentUserToken.startsWith("N_")) {
			return NewtonTokenType.N_TOKEN;
		} else if(currentUserToken.startsWith("C_")) {
			return NewtonTokenType.C_TOKEN;
		}
		if(currentUserToken.startsWith("E_")) {
			return NewtonTokenType.E_TOKEN;
		} 
		return NewtonTokenType.A_TOKEN;
	}
	
	public void logout() {
		String value=utils.getPreferenceValueStr(context, "preffile", "AUTOLOGIN_TOKEN");
		if (value!=null && value.length()>1) {
			currentUserToken=value;
		} else {
			currentUserToken=utils.getAnonymousToken();
		}
	}
}

// Stand-in for the Facebook Android SDK's LoginResult (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

	private final AccessToken accessToken;

	LoginResult(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}
}

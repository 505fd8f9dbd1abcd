// Stand-in for the Facebook Android SDK's LoginManager (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * No sign-in screen opens: what the user does there is set beforehand by the run or test
 * (answerLogin*, good for one sign-in; with none set the user cancels). A sign-in makes a token
 * holding the asked permissions the current one; the registered callback hears the outcome later
 * on the main thread.
 */
public class LoginManager {

	private static final LoginManager instance = new LoginManager();
	private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(60);

	private static String nextToken = null;

	private FacebookCallback<LoginResult> callback = null;

	public static LoginManager getInstance() {
		return instance;
	}

	/** The next sign-in succeeds with this token. */
	public static synchronized void answerLoginWithToken(String token) {
		nextToken = token;
	}

	/** The user cancels the next sign-in. */
	public static synchronized void answerLoginCancel() {
		nextToken = null;
	}

	/**
	 * The CallbackManager is ignored here; in the real SDK the outcome reaches the callback
	 * through it.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
		if (!FacebookSdk.isInitialized())
			throw new FacebookException("The SDK has not been initialized");
		final String token;
		synchronized (LoginManager.class) {
			token = nextToken;
			nextToken = null;
		}
		final FacebookCallback<LoginResult> cb = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token != null) {
					AccessToken accessToken = new AccessToken(token, permissions, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
					AccessToken.setCurrentAccessToken(accessToken);
					if (cb != null) cb.onSuccess(new LoginResult(accessToken));
				} else if (cb != null) {
					cb.onCancel();
				}
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}

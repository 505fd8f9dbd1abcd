/*
 * Hosts the Facebook SDK login and logout as a short-lived activity started by FacebookLoginFlow.
 * onCreate reads the ".action" extra set by buildRequestIntent, then logs out, reuses a token the
 * SDK already holds, or starts the SDK login. SDK results come back through onActivityResult and
 * the registered callback. The login and logout paths end in finishWithSuccess or
 * finishWithFailure, which set the result intent, finish, and pass the outcome to the running
 * FacebookLoginFlow. Login state is held in static fields, so it outlives each activity instance.
 */
package com.mileren.newton.oauth.flows;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mileren.newton.Log;
import com.mileren.newton.Newton;
import com.mileren.newton.NewtonError;
import com.mileren.newton.NewtonStatus;
import com.mileren.newton.exceptions.NewtonException;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private final static String logTag = LoginActivity.class.getCanonicalName();

	/**
	 * Guards notifyNewtonInstance so the flow is concluded at most once per activity instance; it
	 * is reset to false in both onCreate and onDestroy.
	 */
	private final static AtomicBoolean notified = new AtomicBoolean(false);
	/**
	 * Static, so these values carry over to the next launch: a logout clears them and a login
	 * overwrites them.
	 */
	private static boolean loggedIn = false;
	private static boolean alreadyLogged = false;
	private static String accessToken = null;

	private CallbackManager callbackManager = null;
	private AccessTokenTracker accessTokenTracker = null;

	// Marks the user as logged in when the Graph "me" response carries a valid id
	final GraphRequest.GraphJSONObjectCallback userInfoCallback = new GraphRequest.GraphJSONObjectCallback() {
		@Override
		public void onCompleted(JSONObject object, GraphResponse response) {
			Log.v(logTag, "onUserInfo completed.");
			try {
				String id = object.getString("id");
				String name = object.getString("name");
				Log.d(logTag, "id=" + id + ", name=" + name);
				loggedIn = id.length() > 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finishWithResult();
		}
	};

	//------------------------------------------------------------------------//

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		Log.d(logTag, "onActivityResult --- requestCode=" + req + ", responseCode=" + res + ", data=" + data);

		// Forwarding to the CallbackManager is what makes the SDK invoke the callback registered
		// in onCreate.
		callbackManager.onActivityResult(req, res, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.v(logTag, "onDestroy()");
		notified.set(false);

		if(accessTokenTracker!=null)
			accessTokenTracker.stopTracking();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(logTag, "onCreate");

		notified.set(false);

		// The SDK is initialised before the CallbackManager and LoginManager are used below.
		FacebookSdk.sdkInitialize(getApplicationContext());

		callbackManager = CallbackManager.Factory.create();

		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken,
					AccessToken currentAccessToken) {

				Log.v(logTag,
						"onCurrentAccessTokenChanged: " +
								" oldAccessToken=" + oldAccessToken +
								", currentAccessToken=" + currentAccessToken
				);
			}
		};

		FacebookCallback<LoginResult> facelistener = new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.i(logTag,"onSuccess");
				// Success stores the SDK token and finishes; loggedIn is true unless the token
				// string is null.
				setAccessToken(loginResult.getAccessToken().getToken());
				loggedIn = getAccessToken()!=null;
				finishWithResult();
			}

			@Override
			public void onCancel() {
				Log.i(logTag, "onCancel");
				// Cancel and error both finish with failure, which notifyNewtonInstance turns into
				// a user-cancel NewtonError.
				loggedIn = false;
				finishWithFailure();
			}

			@Override
			public void onError(FacebookException exc) {
				Log.i(logTag, "onError");
				// getCause may return null, so the log call sits in a try that ignores any
				// exception.
				try {
					Log.v(logTag,exc.getCause().toString());
				} catch (Exception ignored) {}
				loggedIn = false;
				finishWithFailure();
			}
		};

		LoginManager.getInstance().registerCallback(callbackManager, facelistener);

		if(isLogoutRequest()) {
			invokeLogout();
		} else {
			// A token the SDK already holds is reused without showing any login screen: it sets
			// alreadyLogged and finishes at once, whether or not isExpired is true.
			AccessToken currAccessToken = AccessToken.getCurrentAccessToken();
			if (currAccessToken!=null) {
				Log.d(logTag, "onCreate: found local access token ["+ currAccessToken +"]");
				Log.v(logTag, "onCreate: access token: isExpired: " + currAccessToken.isExpired());
				setAccessToken(currAccessToken.getToken());
				loggedIn = getAccessToken()!=null;
				if(loggedIn)
					alreadyLogged = true;
				Log.v(logTag,"onCreate: access token: _is_logged: "+loggedIn);
				finishWithResult();
			} else if(isLoginRequest()) {
				invokeLogin();
			}
		}
	}

	private void invokeLogin() {

		// Posting to the main looper with a 10 ms delay runs the SDK login after onCreate has
		// returned; only the public_profile read permission is requested.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d(logTag, "_invoke_login");
				LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile"));
			}
		}, 10);
	}

	private void invokeLogout() {

		// Local state is cleared and the activity finishes with success right away;
		// disconnectFromFacebook runs its Graph request asynchronously, so its outcome does not
		// change this result.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.d(logTag, "_invoke_logout");
				disconnectFromFacebook();
				loggedIn = false;
				alreadyLogged = false;
				setAccessToken(null);
				finishWithSuccess();
			}
		}, 10);
	}

	private Intent buildResultIntent() {
		Intent data = new Intent();
		// isAlreadyLogged is read after loggedIn and may reset alreadyLogged, so the extras never
		// report already-logged without logged-in.
		data.putExtra(".is_logged",isFacebookLogged());
		data.putExtra(".is_already_logged",isAlreadyLogged());
		data.putExtra(".oauth_provider", "facebook");
		data.putExtra(".oauth_access_token", getAccessToken());
		return data;
	}

	private void finishWithResult() {
		if(loggedIn)
			finishWithSuccess();
		else
			finishWithFailure();
	}

	private void finishWithSuccess() {
		Log.v(logTag, "setResultOKAndQuit --- Login/Logout success");
		// The result is set before finish() so the caller's onActivityResult receives it;
		// notifying Newton afterwards still runs because finish() does not stop this method.
		setResult(RESULT_OK, buildResultIntent());
		finish();
		notifyNewtonInstance();
	}

	private void finishWithFailure() {
		Log.v(logTag, "setResultKOAndQuit --- Login/Logout failed");
		setResult(RESULT_CANCELED, buildResultIntent());
		finish();
		notifyNewtonInstance();
	}

	//------------------------------------------------------------------------//

	private void notifyNewtonInstance() {

		try {
			// Only checks that a shared Newton instance exists; without one the flow is not
			// concluded.
			Newton.getSharedInstance();

		} catch (NewtonException ignored) {
			Log.e(logTag,"notifyNewtonSharedInstance:: no valid instance of Newton was found!");
			return;
		}

		if(notified.get()) {
			Log.v(logTag,"notifyNewtonSharedInstance:: already notified!");
			return;
		}

		// Set before concluding, so a second finish path in the same activity instance returns
		// early above.
		notified.set((true));

		FacebookLoginFlow flow = (FacebookLoginFlow) NewtonStatus.getRunningLoginFlowFromActivity();

		Log.v(logTag, "notifyNewtonSharedInstance");

		if(isLoginRequest()) {

			// Both already-logged and fresh logins hand the token to concludeFlow, which exchanges
			// it with the backend; a false loggedIn ends the flow with an error instead.
			if(isFacebookLogged()) {
				if(isAlreadyLogged()) {
					flow.concludeFlow(getAccessToken());
				} else {
					flow.concludeFlow(getAccessToken());
				}
			} else {
				flow.concludeFlow(new NewtonError("Request Canceled by the User"));
			}
		}

		else if(isLogoutRequest()) {
			Log.v(logTag,"onLogoutSuccess --- callback intentionally not invoked. TBD");
		}
	}

	//------------------------------------------------------------------------//

	private boolean isFacebookLogged() {
		Log.v(logTag,"isFacebookLogged: "+loggedIn);
		return loggedIn;
	}

	private boolean isAlreadyLogged() {
		Log.v(logTag, "isAlreadyLogged: " + alreadyLogged);
		// Keeps the rule that alreadyLogged implies loggedIn by clearing alreadyLogged when the
		// two disagree.
		if(alreadyLogged && !loggedIn) {
			Log.w(logTag,"isAlreadyLogged: resetting status because not logged. Please check the code..");
			alreadyLogged = false;
		}
		return alreadyLogged;
	}

	//------------------------------------------------------------------------//

	private boolean isLoginRequest() {
		boolean val = false;
		Intent intent = getIntent();
		if(intent != null) {
			String action = intent.getStringExtra(".action");
			// Matches the ".action" extra written by buildRequestIntent; a missing intent or extra
			// gives false.
			if (action != null && action.equals("make-login")) {
				val = true;
			}
		}

		Log.v(logTag, "isLoginRequest: " + val);
		return val;
	}

	private boolean isLogoutRequest() {
		boolean val = false;
		Intent intent = getIntent();
		if(intent != null) {
			String action = intent.getStringExtra(".action");
			if (action != null && action.equals("make-logout")) {
				val = true;
			}
		}

		Log.v(logTag,"isLogoutRequest: "+val);
		return val;
	}


	public static Intent getLoginRequestIntent(Activity act) {
		return buildRequestIntent(act, "make-login");
	}

	public static Intent getLogoutRequestIntent(Activity act) {
		return buildRequestIntent(act, "make-logout");
	}

	private static Intent buildRequestIntent(Activity act, String action) {
		String name = LoginActivity.class.getName();
		Intent intent = new Intent();
		intent.putExtra(".action", action);
		// The component is built from the caller's package and this class name, so the intent
		// targets LoginActivity explicitly.
		intent.setComponent(new ComponentName(act, name));
		return intent;
	}

	//------------------------------------------------------------------------//

	private void setAccessToken(String accToken) {
		accessToken = accToken;
	}

	private String getAccessToken() {
		return accessToken;
	}

	//------------------------------------------------------------------------//

	private static void disconnectFromFacebook() {
		Log.i(logTag, "disconnectFromFacebook: making disconnection..");

		// With no current token there is nothing to revoke, so neither the SDK logout nor the
		// Newton logout is triggered.
		if(AccessToken.getCurrentAccessToken() == null) {
			Log.i(logTag, "disconnectFromFacebook::already logged out");
			return; // already logged out
		}

		// A DELETE on /me/permissions/ revokes the app's Graph permissions; only when it succeeds
		// does the SDK log out locally and Newton get userLogout, otherwise the error is just
		// logged.
		new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/permissions/",
				null,
				HttpMethod.DELETE,
				new GraphRequest.Callback() {

					@Override
					public void onCompleted(GraphResponse graphResponse) {
						Log.i(logTag, "disconnectFromFacebook::onCompleted:: graphResponse="+graphResponse);
						if(graphResponse.getError() == null) {
							LoginManager.getInstance().logOut();
							notifyLogoutToNewton();
						} else {
							Log.e(logTag, graphResponse.getError().getErrorMessage());
						}
					}
				}
		).executeAsync();
	}

	private static void notifyLogoutToNewton() {
		try {
			// A missing Newton instance is logged and otherwise ignored.
			Newton.getSharedInstance().userLogout();

		} catch (NewtonException ignored) {
			Log.e(logTag,"notify_logout_to_newton:: no valid instance of Newton was found!");
		}
	}
}

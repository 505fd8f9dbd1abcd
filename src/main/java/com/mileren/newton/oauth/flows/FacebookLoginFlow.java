/*
 * Runs a Facebook login by launching LoginActivity for a result and then exchanging the Facebook
 * access token it returns for Newton tokens. startLoginFlow and startLogoutFlow start that
 * activity from the stored Activity with their own request codes. The activity later calls
 * concludeFlow(String) on this flow, which posts the token to the backend through the base
 * connector. checkConditions adds Facebook setup checks on top of the base ones.
 */
package com.mileren.newton.oauth.flows;

import android.app.Activity;
import android.content.Intent;

import com.mileren.newton.Log;
import com.mileren.newton.NewtonError;
import com.mileren.newton.NewtonStatus;
import com.mileren.newton.NewtonToken;
import com.mileren.newton.NewtonUtils;
import com.mileren.newton.exceptions.InvalidFlowResponseException;
import com.mileren.newton.exceptions.LoginFlowError;
import com.mileren.newton.exceptions.NewtonException;
import com.mileren.newton.exceptions.OAuthException;
import com.mileren.newton.exceptions.UserAlreadyLoggedException;
import com.mileren.newton.http.AuthTokenRequest;
import com.mileren.newton.http.AuthTokenResponse;
import com.mileren.newton.interfaces.IBasicResponse;
import com.mileren.newton.interfaces.IBasicResponseWithData;
import com.mileren.newton.queue.EventQueueManager;

public class FacebookLoginFlow extends BaseLoginFlow {

	private static String logTag = FacebookLoginFlow.class.getCanonicalName();

	private Activity activity = null;
	private NewtonUtils utils = null;

	//------------------------------------------------------------------------//

	protected FacebookLoginFlow(
			EventQueueManager eq,
			NewtonStatus status,
			NewtonToken token,
			NewtonUtils u,
			IBasicResponse callback,
			Activity act
	) throws OAuthException {
		super(eq, status, token, null, callback);
		activity = act;
		utils = u;
	}

	//------------------------------------------------------------------------//

	public static int getLoginRequestId() {
		// Request code passed to startActivityForResult, so the host's onActivityResult can tell a
		// login result apart from other results.
		return 10002;
	}

	public static int getLogoutRequestId() {
		// Kept different from the login code so the two results stay apart.
		return 10003;
	}

	public void startLogoutFlow() {
		Log.v(logTag, "startLogoutFlow");
		// Unlike startLoginFlow, no base-class step runs before the activity is launched.
		Intent intent = LoginActivity.getLogoutRequestIntent(activity);
		activity.startActivityForResult(intent, getLogoutRequestId());
	}

	@Override
	public void startLoginFlow() {
		super.startLoginFlow();
		Intent intent = LoginActivity.getLoginRequestIntent(activity);
		activity.startActivityForResult(intent, getLoginRequestId());
	}

	@Override
	protected void checkConditions() throws NewtonException, UserAlreadyLoggedException, OAuthException {
		super.checkConditions();
		// The activity is checked first because the manifest check below reads it; each failed
		// check throws OAuthException with a message for the integrator.
		if(activity == null)
			throw new OAuthException("Invalid activity! Must me an activity! ("+activity+")");
		if(!utils.isFacebookSDKAvailable())
			throw new OAuthException("Cannot use this method because Facebook SDK is missing. Please check the documentation.");
		if(!utils.checkFacebookActivityInManifest(activity))
			throw new OAuthException("The Facebook activity for Newton SDK was not declared in the Android Manifest. Please check the documentation.");
		if(utils.getMetadataFromManifest("com.facebook.sdk.ApplicationId")==null)
			throw new OAuthException("The Facebook ApplicationId was not declared in the Android Manifest. Please check the Facebook documentation.");
	}

	//------------------------------------------------------------------------//

	protected void concludeFlow(String accessToken) {

		Log.d(logTag, "sendTokenToAuthEnd");

		// LoginActivity calls this once Facebook reports a token, and the token is sent tagged
		// with the provider "facebook".
		AuthTokenRequest request = new AuthTokenRequest(accessToken, "facebook");
		super.getConnector().sendFacebookToken(request, new IBasicResponseWithData() {
			@Override
			public void onSuccess(String data) {
				AuthTokenResponse oAuthResponse = new AuthTokenResponse(data);

				try {
					// A response that fails validation ends the flow with INVALID_TOKEN_RESPONSE
					// and returns early, so nothing from it is stored and no identify event is
					// sent.
					oAuthResponse.validate();

				} catch (InvalidFlowResponseException e) {
					e.printStackTrace();
					Log.e(logTag, "sendTokenToAuthEnd:: onSuccess(): oAuthResponse looks no valid..");
					Log.e(logTag, "sendTokenToAuthEnd:: responseBody=" + data);
					concludeFlow(new LoginFlowError("INVALID_TOKEN_RESPONSE"));
					return;
				}

				// Both tokens are stored before the identify event is sent and the flow ends.
				getNewtonToken().setCurrentUserToken(oAuthResponse.getNewtonToken());
				getNewtonToken().saveAutologinToken(oAuthResponse.getUoToken());

				sendIdentifyEvent(FacebookLoginFlow.class.getSimpleName());

				concludeFlow();
			}

			@Override
			public void onFailure(NewtonError error) {
				// Backend errors are passed on unchanged to end the flow.
				concludeFlow(error);
			}

		});
	}
}

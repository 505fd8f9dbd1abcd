// Stand-in for the Facebook Android SDK's GraphRequest (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * It answers without a network: DELETE /me/permissions revokes the permissions of a valid
 * token; a missing, expired or already revoked token and any other request get an error. The
 * callback runs later on the main thread.
 */
public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private final HttpMethod method;
	private final Callback callback;

	/**
	 * The parameters are ignored here; the real GraphRequest sends them with the request.
	 */
	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.method = method;
		this.callback = callback;
	}

	public void executeAsync() {
		final GraphResponse response = new GraphResponse(answer());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onCompleted(response);
			}
		});
	}

	private FacebookRequestError answer() {
		if (accessToken == null || accessToken.isExpired())
			return new FacebookRequestError("An active access token must be used");
		if (method == HttpMethod.DELETE && graphPath.matches("/?me/permissions/?")) {
			return accessToken.revokePermissions() ? null : new FacebookRequestError("Error validating access token: permissions revoked");
		}
		return new FacebookRequestError("Unsupported request: " + method + " " + graphPath);
	}
}

package com.mileren.newton.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the identify call: the provider's access token and the provider's name.
 */
public class AuthTokenRequest extends Request {

    public AuthTokenRequest(String accessToken, String oauther) {
        super();
        json = new JSONObject();
        // A null accessToken or oauther leaves that key out. If put fails, json is left null
        // rather than half filled.
        try {
            json.put(ACCESS_TOKEN_PARAM_NAME, accessToken);
            json.put(OAUTHER_PARAM_NAME, oauther);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
    }
}

/*
 * Wraps a user token as the JSON body of a token refresh request.
 */
package com.mileren.newton.http;

import com.mileren.newton.exceptions.NewtonException;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenRequest extends Request {
    private static String TAG = RefreshTokenRequest.class.getCanonicalName();

    /**
     * Null, empty and the literal text "null" are rejected with NewtonException before any JSON is
     * built; a valid token is stored under user_id.
     */
    public RefreshTokenRequest(String token) throws NewtonException {
        super();
        json = null;
        if (token == null || token.equals("null") || token.length() < 1)
            throw new NewtonException("Invalid parameter: token");

        json = new JSONObject();

        try {
            json.put(USER_ID_PARAM_NAME, token);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
    }

}

/*
 * Parses a token refresh reply and checks that it carries a session token.
 */
package com.mileren.newton.http;

import com.mileren.newton.exceptions.InvalidFlowResponseException;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenResponse extends Response {
    private static String TAG = RefreshTokenResponse.class.getCanonicalName();

    /**
     * Holds the parser message when the data is not valid JSON; otherwise it stays null.
     */
    private String errorMessage = null;

    /**
     * Malformed data sets json to null and keeps the parser message, so validate() then fails on
     * the missing body.
     */
    public RefreshTokenResponse(String data) {
        super();
        errorMessage = null;

        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            json = null;
        }
    }

    /**
     * The null-body check must run first because getNewtonToken reads through toJson(), which
     * would fail on a null object.
     */
    public void validate() throws InvalidFlowResponseException {
        if (toJson() == null) {
            throw new InvalidFlowResponseException("Invalid or missing response body");
        }

        if (getNewtonToken() == null) {
            throw new InvalidFlowResponseException("Invalid or missing newton token");
        }
    }

    /**
     * A missing key already gives null from getJsonKeyValue; an empty value is also mapped to null
     * here, so validate() treats both the same way.
     */
    public String getNewtonToken() {
        final String r = getJsonKeyValue(NEWTON_TOKEN_PARAM_NAME);

        return r != null && r.length() > 0 ? r : null;
    }

    /**
     * Reads the autologin_token key, with the same null rule as getNewtonToken.
     */
    public String getUoToken() {
        final String r = getJsonKeyValue(USER_TOKEN_PARAM_NAME);

        return r != null && r.length() > 0 ? r : null;
    }

}

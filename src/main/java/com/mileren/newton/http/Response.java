/*
 * Base for parsed replies: holds the reply's JSONObject and the key names, and reads string values
 * from it.
 */
package com.mileren.newton.http;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    public static final String NEWTON_TOKEN_PARAM_NAME = "session_token";
    public static final String META_INFO_PARAM_NAME = "meta";
    public static final String USER_TOKEN_PARAM_NAME="autologin_token";
    public static final String OLD_USER_TOKEN_PARAM_NAME="uoToken";
    public static final String OLD_NEWTON_TOKEN_PARAM_NAME = "newtonToken";
    /**
     * Set by subclasses; null until a reply has been parsed.
     */
    protected JSONObject json;

    public Response() {
        json = null;
    }

    public JSONObject toJson() {
        return json;
    }

    /**
     * Returns null when the key is missing, after printing the stack trace. json must not be null,
     * because toJson() is dereferenced outside the catch.
     */
    public String getJsonKeyValue(final String key) {
        String result = null;

        try {
            result = toJson().getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}

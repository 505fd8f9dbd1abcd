/*
 * Base for request bodies: holds a JSONObject that subclasses fill, and toString() serializes it
 * for signing and posting.
 */
package com.mileren.newton.http;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
    public static final String ACCESS_TOKEN_PARAM_NAME = "access_token";
    public static final String OAUTHER_PARAM_NAME = "oauther";
    public static final String USER_ID_PARAM_NAME = "user_id";
    public static final String USER_TOKEN_PARAM_NAME = "user_token";
    public static final String PIN_PARAM_NAME = "pin";
    public static final String MSISDN_PARAM_NAME = "msisdn";

    /**
     * Null when nothing was built or a put failed; toString() then returns null instead of text.
     */
    protected JSONObject json;

    public Request() {
        json = null;
    }

    /**
     * A body of one value under its name.
     */
    protected Request(String name, String value) {
        json = new JSONObject();
        try {
            json.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put drops the whole body to null, not just that one value.
            json = null;
        }
    }


    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return (toJson() == null ? null : toJson().toString());
    }
}

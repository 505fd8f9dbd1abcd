package com.mileren.newton.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the user meta info call: the user's token.
 */
public class GetUserMetaInfoRequest extends Request {

    public GetUserMetaInfoRequest(String userToken) {
        super();
        json = new JSONObject();
        try {
            json.put(USER_TOKEN_PARAM_NAME, userToken);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
    }
}

package com.mileren.newton.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the delete-user call: the user's token.
 */
public class DeleteUserRequest extends Request {

    public DeleteUserRequest(String userToken) {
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

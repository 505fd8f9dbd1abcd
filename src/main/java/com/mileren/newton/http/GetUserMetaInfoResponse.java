package com.mileren.newton.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the user meta info call; toJson gives its "meta" object.
 */
public class GetUserMetaInfoResponse extends Response {

    private GetUserMetaInfoResponse(JSONObject meta) {
        super();
        json = meta;
    }

    /**
     * Null when the data is not a JSON object holding a "meta" object.
     */
    public static GetUserMetaInfoResponse fromJsonString(String data) {
        try {
            // getJSONObject throws JSONException when "meta" is missing or is not an object.
            // Malformed data throws the same way. Both cases give null.
            return new GetUserMetaInfoResponse(new JSONObject(data).getJSONObject(META_INFO_PARAM_NAME));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}

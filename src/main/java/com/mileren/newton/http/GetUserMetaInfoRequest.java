package com.mileren.newton.http;

/**
 * Body of the user meta info call: the user's token.
 */
public class GetUserMetaInfoRequest extends Request {

    public GetUserMetaInfoRequest(String userToken) {
        // The token goes under USER_TOKEN_PARAM_NAME, the same body the delete-user request sends.
        super(USER_TOKEN_PARAM_NAME, userToken);
    }
}

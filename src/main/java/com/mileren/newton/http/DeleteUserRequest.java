package com.mileren.newton.http;

/**
 * Body of the delete-user call: the user's token.
 */
public class DeleteUserRequest extends Request {

    public DeleteUserRequest(String userToken) {
        // The token goes under USER_TOKEN_PARAM_NAME, the same body the meta info request sends.
        super(USER_TOKEN_PARAM_NAME, userToken);
    }
}

package com.mileren.newton.http;

import com.mileren.newton.exceptions.InvalidFlowResponseException;

/**
 * Reply of the identify call; same shape as the refresh reply. Both tokens are required, since the
 * login flow makes the session token current and stores the autologin token.
 */
public class AuthTokenResponse extends RefreshTokenResponse {

    public AuthTokenResponse(String data) {
        super(data);
    }

    @Override
    public void validate() throws InvalidFlowResponseException {
        // The parent checks run first; this adds the rule that the autologin token must be
        // present.
        super.validate();
        if (getUoToken() == null) {
            throw new InvalidFlowResponseException("Invalid or missing autologin token");
        }
    }
}

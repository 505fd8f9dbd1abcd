package com.mileren.newton.http;

import com.mileren.newton.NewtonError;

import java.io.IOException;

/**
 * Outcome of one HttpClient post: a 2xx reply, another reply, or no reply at all.
 */
public interface IHttpResponse {
    void onSuccess(okhttp3.Response response) throws IOException;

    void onFailure(okhttp3.Response response) throws IOException;

    /**
     * Called when no reply arrived, or when reading a reply's body failed.
     */
    void onFailure(NewtonError error);
}

/*
 * Sends one POST per call on okhttp's background threads and reports the result through
 * IHttpResponse. Callers set headers and the content type on the shared instance; post copies them
 * under the instance lock when it builds the request, so later changes affect only later posts. A
 * 2xx reply goes to onSuccess, any other reply to onFailure(Response), and a call with no reply to
 * onFailure(NewtonError).
 */
package com.mileren.newton.http;

import com.mileren.newton.Log;
import com.mileren.newton.NewtonError;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Posts request bodies with okhttp, off the calling thread. The headers and content type set last
 * are taken when post is called; the callback runs on okhttp's thread.
 */
class HttpClient {
    private static final String TAG = HttpClient.class.getCanonicalName();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Shared by every post and guarded by this object's lock.
     */
    private final Map<String, String> headers = new HashMap<String, String>();
    private String contentType = "application/json; charset=UTF-8";

    HttpClient() {
    }

    synchronized void setHeader(String name, String value) {
        headers.put(name, value);
    }

    synchronized void setContentType(String type) {
        contentType = type;
    }

    /**
     * A null body is posted as an empty one.
     */
    void post(String url, String body, final IHttpResponse callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        // Held while copying so a concurrent setHeader or setContentType cannot change the map or
        // type midway through the build.
        synchronized (this) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                builder.header(h.getKey(), h.getValue());
            }
            builder.post(RequestBody.create(MediaType.parse(contentType), body == null ? "" : body));
        }
        // enqueue returns at once; the callback runs later on an okhttp thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached when no reply arrives, such as on a network error, timeout or cancelled
                // call.
                Log.e(TAG, "post failed: " + e);
                if (callback != null) {
                    callback.onFailure(new NewtonError(e.toString()));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (callback == null) {
                        return;
                    }
                    // Success means a status from 200 to 299; a 404, for instance, goes to
                    // onFailure(response).
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure(response);
                    }
                } catch (IOException e) {
                    // An IOException thrown by the callback while reading the body turns into a
                    // NewtonError.
                    callback.onFailure(new NewtonError(response.code(), e.toString()));
                } finally {
                    // Runs even on the early return for a null callback, so every reply is closed.
                    response.close();
                }
            }
        });
    }
}

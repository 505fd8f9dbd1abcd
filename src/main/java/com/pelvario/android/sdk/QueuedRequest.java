/*
 * One row of the request queue as built by RequestQueue.readNextRequest, with package-private
 * accessors so only SDK code can fill or read it.
 */
package com.pelvario.android.sdk;

public class QueuedRequest {

    /**
     * RequestQueue deletes the stored row by this id once the request has been answered or has run
     * out of retries.
     */
    private int id; // queue stamp
    private String url; // rest api endpoint
    private String type; // POST or GET
    private String data; // data or get parameters
    private String method; // API method name

    int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    String getData() {
        return data;
    }

    void setData(String data) {
        this.data = data;
    }

    String getMethod() {
        return method;
    }

    void setMethod(String method) {
        this.method = method;
    }

}

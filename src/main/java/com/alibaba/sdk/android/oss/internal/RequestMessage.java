package com.alibaba.sdk.android.oss.internal;

/** An HTTP request to the storage service: method and address next to headers and body. */
public class RequestMessage extends HttpMessage {
    private String method;
    private String url;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

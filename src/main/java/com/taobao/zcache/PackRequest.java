/*
 * Holds a pack name with optional info, plus a trace id and an error that start null and can be
 * set after construction; name and info are fixed once built.
 */
package com.taobao.zcache;

import androidx.annotation.Keep;

@Keep
public class PackRequest {
    private final String name;
    private final String info;

    private String traceId = null;

    private Error error = null;

    public PackRequest(String name) {
        this.name = name;
        // The single-argument constructor always leaves info null.
        info = null;
    }

    public PackRequest(String name, String info) {
        this.name = name;
        this.info = info;
    }

    public Error getError() {
        return error;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

}

/*
 * Result holder for a resource request. Success responses have a null error, and error responses
 * have null data and header, so a null check on getError() tells the two apart.
 */
package com.taobao.zcache;

import java.util.Map;

/**
 * The cache's answer to a {@link ResourceRequest}: data and headers, or an error.
 */
public class ResourceResponse {
    private final byte[] data;
    private final Map<String, String> header;
    private final Error error;

    public ResourceResponse(byte[] data, Map<String, String> header) {
        this.data = data;
        this.header = header;
        this.error = null;
    }

    public ResourceResponse(Error error) {
        this.data = null;
        this.header = null;
        this.error = error;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Error getError() {
        return error;
    }
}

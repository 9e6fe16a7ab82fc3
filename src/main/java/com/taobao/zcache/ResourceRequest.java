package com.taobao.zcache;

import java.util.Map;

/**
 * A request for a cached resource: its url and the request headers.
 */
public class ResourceRequest {
    private final String url;
    private final Map<String, String> header;

    public ResourceRequest(String url) {
        this(url, null);
    }

    public ResourceRequest(String url, Map<String, String> header) {
        this.url = url;
        this.header = header;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeader() {
        return header;
    }
}

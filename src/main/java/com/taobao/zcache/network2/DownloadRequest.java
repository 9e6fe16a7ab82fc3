package com.taobao.zcache.network2;

import java.util.Map;

/**
 * A GET download: its url, request headers and the connect and read timeout in seconds (0 keeps
 * the connection's default).
 */
public class DownloadRequest {
    public String url;
    public Map<String, String> header;
    public int timeout;

    public DownloadRequest(String url) {
        this.url = url;
    }
}

/*
 * Plain mutable holder for a response's status, headers, MIME type, body stream and info;
 * isSuccess starts false.
 */
package com.taobao.zcache.model;

import java.io.InputStream;
import java.util.Map;

/**
 * 虽然对外提供，但已经失效。
 */
@Deprecated
public class ZCacheResponse {
    public boolean isSuccess = false;
    public String cacheUrl;
    public Map<String, String> headers;
    public String mimeType;
    public InputStream inputStream;
    public String zcacheInfo;
    public int status;
}

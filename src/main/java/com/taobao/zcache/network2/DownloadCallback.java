package com.taobao.zcache.network2;

import com.taobao.zcache.Error;

import java.util.Map;

/**
 * Told the outcome of a download: status code, response headers, the error if any and the body.
 */
public interface DownloadCallback {
    void onFinished(int code, Map<String, String> headers, Error error, String content);
}

/*
 * Base for a download result: subclasses supply status, raw headers, a header lookup and the raw
 * body stream, while this class flattens headers to single values, adds gzip decoding over the raw
 * stream and keeps failures in error. Errors are recorded rather than thrown, so callers check
 * error after a getter returns null.
 */
package com.taobao.zcache.network2;

import android.text.TextUtils;

import com.taobao.zcache.Error;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 对http请求返回结果的抽象，http返回内容一般包括：StatusCode, header, body。在此基础上，增加了error
 * 用来记录网络请求过程中的错误。
 *
 * 具体的请求返回可由子类实现，基于HttpURLConnection的实现见{@link HttpDownloadResponse}。
 */
abstract class DownloadResponse {

    public Error error;

    /**
     * 记录Error错误，异常为null时不记录
     */
    public void recordError(int code, Exception e) {
        // A null exception leaves any earlier error in place; a non-null one replaces it, so error
        // holds the latest failure.
        if(e != null) {
            this.error = new Error(code, e.toString());
        }
    }

    public abstract int getStatusCode();
    public abstract Map<String, List<String>> fetchHeaderFields();
    public abstract String getHeader(String key);
    protected abstract InputStream openInputStream();
    public void close() {

    }

    public Map<String, String> getHeaderFields() {
        Map<String, List<String>> listMap = fetchHeaderFields();
        if(listMap == null) {
            return null;
        }
        Map<String, String> headers = new HashMap<String, String>(listMap.size());
        for(Map.Entry<String, List<String>> entry : listMap.entrySet()) {
            List<String> value = entry.getValue();
            // Keeps the first value of each header and drops keys with null or empty lists, e.g.
            // Accept: [a, b] becomes Accept=a.
            if(value != null && value.size() > 0) {
                headers.put(entry.getKey(), value.get(0));
            }
        }
        return headers;
    }

    /**
     * 返回InputStream，如果Content-Encoding为gzip的话，使用GZIPInputStream来解压。
     *
     * @return InputStream
     */
    public InputStream getInputStream() {
        InputStream openInputStream = openInputStream();
        if(openInputStream == null) {
            return null;
        }
        // Exact, case-sensitive match on the Content-Encoding value; a missing header compares
        // unequal.
        if(TextUtils.equals("gzip", getHeader("Content-Encoding"))) {
            try {
                return new GZIPInputStream(openInputStream);
            } catch (IOException e) {
                // GZIPInputStream reads the gzip header in its constructor, so a body that is not
                // gzip fails here with code -6.
                recordError(-6, e);
                return null;
            }
        } else {
            return openInputStream;
        }
    }

}

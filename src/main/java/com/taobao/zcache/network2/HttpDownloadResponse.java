/*
 * Backs DownloadResponse with one HttpURLConnection: the constructor only configures it, and the
 * first status, header or body call makes HttpURLConnection send the GET. Failures become error
 * codes, -3 on open, -4 on status and -5 on body, instead of exceptions; close disconnects.
 */
package com.taobao.zcache.network2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 由基础网络实现的DownloadResponse，主要是以下几个部分的包装：
 * <br /> 1、StatusCode
 * <br /> 2、Header
 * <br /> 3、Body
 * <br /> 4、Error
 * <br />
 * <br /> 通过对Http返回的这几部分封装，给上层通过getter方式获取。
 */
class HttpDownloadResponse extends DownloadResponse {

    /**
     * 构造函数，打开连接并设置超时、重定向、请求方法和请求头，打开失败时记录错误
     * @param request 网络请求
     */
    public HttpDownloadResponse(DownloadRequest request) {
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
        } catch (Exception e) {
            // Here connection stays null and the constructor returns early; later calls need a
            // connection, so callers check error before using the response.
            recordError(-3, e);
            return;
        }
        // timeout is in seconds: 10 becomes 10000 ms for both connect and read; zero or negative
        // keeps the connection defaults.
        if(request.timeout > 0) {
            connection.setConnectTimeout(request.timeout * 1000);
            connection.setReadTimeout(request.timeout * 1000);
        }
        connection.setInstanceFollowRedirects(true);
        try {
            connection.setRequestMethod("GET");
        } catch (ProtocolException e) {
            // ignore
        }
        // Caller headers are set after the defaults; a null map adds none.
        if(request.header != null) {
            for(Map.Entry<String, String> entry : request.header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public int getStatusCode() {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            recordError(-4, e);
            // 0 marks the failure to callers, with its cause in error.
            return 0;
        }
    }

    @Override
    public Map<String, List<String>> fetchHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    protected InputStream openInputStream() {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            recordError(-5, e);
            return null;
        }
    }

    @Override
    public String getHeader(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public void close() {
        connection.disconnect();
    }

    private HttpURLConnection connection;

}

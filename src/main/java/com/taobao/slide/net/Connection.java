package com.taobao.slide.net;

/**
 * Abstracts one HTTP exchange; both implementations require open before the other methods.
 */
public interface Connection {

    void addHeader(String key, String value);

    void connect();

    String readBody();

    void disconnect();

    int getResponseCode();

    void open(String url);

    void setMethod(String method);
}

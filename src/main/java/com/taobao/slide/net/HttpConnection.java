/*
 * Implements Connection with java.net.HttpURLConnection. open must come first: it builds the URL,
 * appending params as a UTF-8 query string when one results, opens the connection and sets
 * 5-second connect and read timeouts with caching off. setMethod, addHeader, connect,
 * getResponseCode and readBody then all work on that single connection. Checked IO exceptions are
 * rethrown unchecked through sneakyThrow so the methods keep the interface's signatures.
 */
package com.taobao.slide.net;

import android.text.TextUtils;

import com.taobao.slide.hash.SlideUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

public class HttpConnection implements Connection {

    private HttpURLConnection connection;
    private Map<String, String> params;

    @Override
    public void addHeader(String key, String value) {
        // Must happen before the request is sent; HttpURLConnection rejects new request properties
        // once connected.
        connection.addRequestProperty(key, value);
    }

    @Override
    public void connect() {
        try {
            connection.connect();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String readBody() {
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = connection.getInputStream();
            bos = new ByteArrayOutputStream();
            if (null != is) {
                byte[] buffer = new byte[2048];
                int size;
                while ((size = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, size);
                }
            }
            byte[] data = bos.toByteArray();
            // All bytes are gathered before decoding, so UTF-8 characters split across chunk
            // boundaries decode correctly.
            String result = new String(data, "UTF-8");
            return result;
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            // Both streams are closed on success and on failure.
            SlideUtils.close(is);
            SlideUtils.close(bos);
        }
    }

    @Override
    public void disconnect() {

        // The null check lets disconnect run during cleanup even when open never succeeded.
        if (null != connection) {
            connection.disconnect();
        }
    }

    @Override
    public int getResponseCode() {
        try {
            // If connect was not called yet, asking for the code sends the request implicitly.
            return connection.getResponseCode();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void open(String address) {
        try {
            String query = SlideUtils.buildQuery(params, "UTF-8");
            StringBuilder urlBd = new StringBuilder(address);
            // The query from buildQuery is appended after a single '?'; an empty or null query
            // leaves the address unchanged.
            if (!TextUtils.isEmpty(query)) {
                urlBd.append('?');
                urlBd.append(query);
            }
            URL url = new URL(urlBd.toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void setMethod(String method) {
        try {
            // An empty method leaves HttpURLConnection's default GET in place.
            if (!TextUtils.isEmpty(method)) {
                connection.setRequestMethod(method);
                if ("POST".equalsIgnoreCase(method)) {
                    // Only POST turns on output so a body can be written; other methods keep
                    // output off.
                    connection.setDoOutput(true);
                }
            }
        } catch (ProtocolException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked, erased cast lets the checked exception escape undeclared; the method
        // never returns normally.
        throw (T) thrown;
    }
}

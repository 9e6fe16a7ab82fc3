/*
 * Fetches a resource's bytes in one method, fetch, and exposes it two ways. load and
 * loadWithOptions start a thread per request that reports through the callback, while readBytes
 * blocks the caller and returns null on an IO failure. fetch first rewrites CDN urls when the
 * endpoint property is set, then picks network or file by the url's prefix and reads the whole
 * stream into memory.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.impl;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads page descriptions and scripts: "file:" urls and plain paths from files, http(s) urls over
 * the network, each on a thread of its own; the callback runs on that thread. Urls on the app's
 * CDN host (cdn.example) load from the endpoint that the setting cdn.endpoint names, when it is set
 * (for example the local server replacement's "http://127.0.0.1:PORT/cdn").
 */
public class DefaultResourceLoader extends ResourceLoader {
    @Override
    public void load(String path, LoadCallback callback) {
        loadWithOptions(path, true, callback);
    }

    @Override
    public void loadWithOptions(final String path, boolean binary, final LoadCallback callback) {
        // Each call starts a thread of its own, so callbacks arrive off the calling thread.
        new Thread(new Fetch(path, callback), "tnode-load").start();
    }

    @Override
    public byte[] readBytes(String url) {
        try {
            // Runs on the caller's thread; only IOException is turned into null, and runtime
            // exceptions reach the caller.
            return fetch(url);
        } catch (IOException e) {
            return null;
        }
    }

    private static final String CDN_HOST = "https://cdn.example/";

    static byte[] fetch(String path) throws IOException {
        // Read on every call, so the property can be changed while the app runs.
        String endpoint = System.getProperty("cdn.endpoint");
        if (endpoint != null && !endpoint.isEmpty() && path.startsWith(CDN_HOST)) {
            path = endpoint + (endpoint.endsWith("/") ? "" : "/") + path.substring(CDN_HOST.length());
        }
        InputStream in;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
            // Waits up to 10 s to connect and up to 20 s for each read.
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            // Integer division keeps the hundreds digit, so only 2xx passes; for example, 304
            // gives 3 and 404 gives 4, and both throw.
            if (c.getResponseCode() / 100 != 2) {
                c.disconnect();
                throw new IOException("http " + c.getResponseCode() + " for " + path);
            }
            in = c.getInputStream();
        } else {
            in = new FileInputStream(new File(path.startsWith("file://") ? path.substring("file://".length()) : path));
        }
        // The finally closes the stream whether the copy succeeds or throws.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end, holding the whole body in memory.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static final class Fetch implements Runnable {
        final String path;
        final LoadCallback callback;

        Fetch(String path, LoadCallback callback) {
            this.path = path;
            this.callback = callback;
        }

        @Override
        public void run() {
            byte[] data;
            try {
                data = fetch(path);
            } catch (IOException | RuntimeException e) {
                callback.onError(String.valueOf(e.getMessage()));
                return;
            }
            // This call sits outside the try, so an exception thrown by onBytesLoaded is not
            // turned into onError.
            callback.onBytesLoaded(data);
        }
    }
}

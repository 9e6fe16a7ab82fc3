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
 * the network, each on a thread of its own; the callback runs on that thread.
 */
public class DefaultResourceLoader extends ResourceLoader {
    @Override
    public void load(String path, LoadCallback callback) {
        loadWithOptions(path, true, callback);
    }

    @Override
    public void loadWithOptions(final String path, boolean binary, final LoadCallback callback) {
        new Thread(new Fetch(path, callback), "tnode-load").start();
    }

    @Override
    public byte[] readBytes(String url) {
        try {
            return fetch(url);
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] fetch(String path) throws IOException {
        InputStream in;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            if (c.getResponseCode() / 100 != 2) {
                c.disconnect();
                throw new IOException("http " + c.getResponseCode() + " for " + path);
            }
            in = c.getInputStream();
        } else {
            in = new FileInputStream(new File(path.startsWith("file://") ? path.substring("file://".length()) : path));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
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
            try {
                callback.onBytesLoaded(fetch(path));
            } catch (IOException | RuntimeException e) {
                callback.onError(String.valueOf(e.getMessage()));
            }
        }
    }
}

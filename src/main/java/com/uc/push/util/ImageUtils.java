/*
 * Downloads an image over HTTP with a GET on the calling thread, so it blocks and must run off the
 * main thread, then decodes it into a Bitmap. It returns null for an empty URL, a non-HTTP
 * connection, a non-200 response or data that does not decode. A malformed URL or an I/O error is
 * thrown to the caller.
 */
package com.uc.push.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtils {

    public static Bitmap createImageFromNetworkSync(String url) throws Exception {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(url)) {
            return bitmap;
        }
        URL u = new URL(url);
        URLConnection conn = u.openConnection();
        if (conn != null && (conn instanceof HttpURLConnection)) {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            // The connect timeout is 20 seconds and the read timeout 60 seconds, so a stalled
            // download can block the caller for over a minute.
            httpConn.setConnectTimeout(20 * 1000);
            httpConn.setReadTimeout(60 * 1000);
            httpConn.setRequestMethod("GET");
            try {
                httpConn.connect();
                InputStream is = null;
                // Any status other than 200, including redirects that were not followed, leaves
                // the stream null and the method returns null.
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = httpConn.getInputStream();
                }
                if (is != null) {
                    try {
                        // decodeStream returns null when the bytes are not a decodable image.
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }
                }
            } finally {
                // Disconnecting in finally releases the connection even when connect, reading or
                // decoding throws.
                httpConn.disconnect();
            }
        }
        return bitmap;
    }
}

/*
 * Downloads an image with a blocking HTTP GET and decodes it into a Bitmap, returning null when
 * there is nothing usable.
 */
package com.uc.push.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BitmapLoader {
  public static Bitmap loadBitmap(String uri) throws IOException {
    // Null or empty input returns null without touching the network.
    if (TextUtils.isEmpty(uri)) {
      return null;
    }
    InputStream is = null;
    // A malformed address throws MalformedURLException, an IOException, to the caller.
    URL url = new URL(uri);
    Bitmap bitmap = null;
    URLConnection conn = url.openConnection();
    // Connections that are not HTTP, such as a file URL, return null without being read.
    if (conn != null && conn instanceof HttpURLConnection) {
      HttpURLConnection httpConn = (HttpURLConnection) conn;
      httpConn.setAllowUserInteraction(false);
      httpConn.setInstanceFollowRedirects(true);
      // Waits 20 s to connect and 60 s for reads.
      httpConn.setConnectTimeout(20000);
      httpConn.setReadTimeout(60000);
      httpConn.setRequestMethod("GET");
      try {
        httpConn.connect();
        int code = httpConn.getResponseCode();
        is = (code == HttpURLConnection.HTTP_OK) ? httpConn.getInputStream() : null;
        if (is != null) {
          try {
            // decodeStream returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(is);
          } finally {
            if (is != null) {
              is.close();
            }
          }
        }
      } finally {
        // Runs even when connect or reading throws, and the IOException still reaches the caller.
        httpConn.disconnect();
      }
    }
    return bitmap;
  }
}

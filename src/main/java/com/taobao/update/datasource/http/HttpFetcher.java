/*
 * Downloads a URL's body as a UTF-8 string with a 5-second connect timeout. It returns an empty
 * string for any status other than 200 and null when anything is thrown, and it disconnects the
 * connection in every case.
 */
package com.taobao.update.datasource.http;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    public String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            URL getUrl = new URL(url);
            connection = (HttpURLConnection) getUrl.openConnection();

            connection.setConnectTimeout(5000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len;
                // Reads in 1024-byte chunks until read returns -1, appending each chunk to the
                // in-memory buffer before decoding.
                while (-1 != (len = connection.getInputStream().read(bytes))) {
                    bos.write(bytes, 0, len);
                }

                byte[] respBytes = bos.toByteArray();

                return new String(respBytes, "UTF-8");
            }else{
                return "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

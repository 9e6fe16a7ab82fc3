/*
 * Posts one JSON payload to the mock server's upload endpoint, blocking the calling thread with
 * one-second connect and read timeouts. The connection is opened and its output stream obtained
 * even when the payload is empty. Only a non-empty payload is written, and only then is the
 * response read and discarded to complete the exchange. Failures are logged under the TMDisguiser
 * tag and printed, and the streams and connection are closed in finally.
 */
package com.tmall.wireless.disguiser.main;

import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class SyncMockDataRunnable implements Runnable {
    final String data;

    SyncMockDataRunnable(String data) {
        this.data = data;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        DataInputStream input = null;
        DataOutputStream dos = null;

        try {
            URL url = new URL("https://qa-mock.example/api/easymock/requestUploadV2");
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            dos = new DataOutputStream(connection.getOutputStream());

            if (!TextUtils.isEmpty(this.data)) {
                // getBytes without a charset uses the platform default, which on Android is UTF-8,
                // matching the declared content type.
                dos.write(this.data.getBytes());
                dos.flush();
                input = new DataInputStream(connection.getInputStream());
                // Reading the response completes the request; its content is ignored.
                DisguiserClient.readStream(input, "UTF-8");
            }
        } catch (MalformedURLException e) {
            Log.d("TMDisguiser", "Upload data failed, MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("TMDisguiser", "Upload data failed, IOException");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both stream closes share this try; the disconnect sits outside it, so it runs even
            // if a close throws.
            try {
                if (input != null) {
                    input.close();
                }

                if (dos != null) {
                    dos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (connection != null) {
                connection.disconnect();
            }

        }

    }
}

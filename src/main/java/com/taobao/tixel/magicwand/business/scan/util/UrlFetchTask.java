/*
 * Fetches the text of a URL with an HTTP GET on an AsyncTask background thread. It also offers a
 * static parser that turns a URL's query string into a key-to-value map. Only the first URL passed
 * to execute is fetched, and onPostExecute only logs. Network and read failures are logged and
 * swallowed, so the result is whatever text was read, possibly an empty string.
 */
package com.taobao.tixel.magicwand.business.scan.util;

import android.os.AsyncTask;
import android.util.Log;

import com.taobao.tixel.io.IoUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UrlFetchTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        return fetchFromUrls(params);
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("HTTPURLCONNECTION","onPostExecute");
    }

    protected String fetchFromUrls(String... urls) {
        // urls[0] is read with no length check, so running with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return fetchContent(urls[0]);
    }

    /**
     * 获取url里的参数名与参数值（存于Map里面，非json）
     *
     * @param url 链接地址
     * @return 参数Map
     */
    public static Map<String, String> parseUrlParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (null == url || "".equals(url.trim())) {
            return params;
        }
        // Keys and values are decoded after splitting, so an encoded '&', '=' or '?' stays part
        // of its key or value.
        // Exactly one '?' is required. For example, "a?x=1?y" splits into three parts and yields
        // an empty map.
        String[] urlParts = url.split("[?]");
        // A trailing '?' also fails here: "a?" splits into one part only.
        if (urlParts.length != 2 || "".equals(urlParts[1].trim())) {
            return params;
        }
        String param = urlParts[1];
        String[] paramPairs = param.split("&");
        if (null == paramPairs || 0 == paramPairs.length) {
            return params;
        }
        for (int i = 0; i < paramPairs.length; i++) {
            if (null == paramPairs[i] || !paramPairs[i].trim().contains("=")) {
                continue;
            }

            // "a=1=2" splits into three parts and is skipped. "a=" loses its trailing empty part
            // and becomes key "a" with value "". "=1" is skipped for its empty key.
            String[] kv = paramPairs[i].split("=");
            if (1 == kv.length) {
                params.put(HttpClientUtil.decode(kv[0]), "");
            } else if (2 == kv.length && !"".equals(kv[0].trim())) {
                params.put(HttpClientUtil.decode(kv[0]), HttpClientUtil.decode(kv[1]));
            }
        }
        return params;
    }

    static String fetchContent(String requestUrl) {
        String content = "";
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        try {
            //Connect
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");

            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.addRequestProperty("Connection","Keep-Alive");

            //get InputStream
            is = urlConnection.getInputStream();

            // HttpURLConnection's getInputStream throws IOException for status 400 and above,
            // which lands in the catch below, so only non-error codes are logged here.
            Log.d("HTTPURLCONNECTION", String.valueOf(urlConnection.getResponseCode()));

            //assign InputStream to Reader
            if (is != null){
                InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    // The reader drops line terminators, and each line, the last one included,
                    // gets "\n" appended.
                    content+=line+"\n" ;
                }
            } else {
                content = "Did not work!";
            }
        } catch (Exception e) {
            Log.d("ATast InputStream", String.valueOf(e.getLocalizedMessage()));
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; the null check skips disconnect when no
            // connection was opened.
            IoUtils.safeClose(is);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return content;
    }
}

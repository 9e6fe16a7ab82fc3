/*
 * Runs a blocking HTTP GET on a background thread as an AsyncTask, and parses URL query strings
 * into decoded key/value maps. doInBackground passes the first URL to GET, and the body text that
 * GET returns goes to onPostExecute, which only logs. GET and decode can also be called directly
 * inside the package.
 */
package com.taobao.tixel.magicwand.business.scan.util;

import android.os.AsyncTask;
import android.util.Log;

import com.taobao.tixel.io.IoUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class HttpClientUtil extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... urls) {
        // At least one URL must be passed; only the first is fetched.
        return GET(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        Log.d("HTTPURLCONNECTION", "onPostExecute");
    }

    /**
     * Returns the body with a newline after every line, so "a\r\nb" becomes "a\nb\n". Any
     * exception, including the one getInputStream raises for an error status, is logged and
     * swallowed, leaving what was read so far or an empty string.
     */
    static String GET(String url) {
        InputStream inputStream = null;
        HttpURLConnection con = null;
        String result = "";
        try {
            URL obj;
            obj = new URL(url);
            con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "application/json");
            con.addRequestProperty("Connection", "Keep-Alive");

            inputStream = con.getInputStream();
            Log.d("HTTPURLCONNECTION", String.valueOf(con.getResponseCode()));

            // convert inputstream to string
            if (inputStream != null) {
                InputStreamReader streamReader = new
                        InputStreamReader(inputStream, "UTF-8");
                BufferedReader reader = new
                        BufferedReader(streamReader);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    result += line + "\n";
                }
            } else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("ATast InputStream", String.valueOf(e.getLocalizedMessage()));
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; con is still null only when the URL could not be
            // parsed or opened.
            IoUtils.safeClose(inputStream);
            if (con != null) {
                con.disconnect();
            }
        }

        return result;
    }

    /**
     * Parses the query part of a URL into a map; null or blank input gives an empty map. Keys and
     * values are decoded after splitting, so encoded '&', '=' or '?' stay in them. Example:
     * "p?x=1&y=&z" gives {x=1, y=""}, and "z" is skipped because it has no '='.
     */
    public static Map<String, String> getParameters(String requestURL) {

        Map<String, String> mapRequest = new HashMap<String, String>(); // 建立一個MAP
        if (requestURL == null || "".equals(requestURL.trim())) {  //判斷傳入的URL是否為null或者是空白
            return mapRequest;
        }
        // A string with two or more '?' splits into more than two parts and is then treated as
        // having no query.
        String[] arrSplit = requestURL.split("[?]"); //以？分割的後半句

        if (arrSplit.length != 2 || "".equals(arrSplit[1].trim())) {  //判斷分割後的長度為2 以及？後面的語句 不為null 或空白
            return mapRequest;
        }

        //保存所有得到的鍵和值
        String[] arrSplitEqual = null;           //保存鍵和值的變數
        String strSplit = "";
        //循環結果保存到MAP中
        String[] arrTemp = arrSplit[1].split("&");  //分割得到 AA=XXXX BB=BBBB 等語句
        if (arrTemp == null || arrTemp.length == 0) {
            return mapRequest;
        }
        for (int i = 0; i < arrTemp.length; i++) {
            if (arrTemp[i] == null || !arrTemp[i].trim().contains("=")) {
                continue;
            }
            strSplit = arrTemp[i];
            // String.split drops trailing empty parts, so "y=" gives ["y"] and takes the branch
            // below with an empty value, while "a=b=c" gives three parts and is skipped.
            arrSplitEqual = strSplit.split("="); //再以=分割

            //判斷是不是只有鍵沒有值，像AA=那種
            if (arrSplitEqual.length == 1) {
                mapRequest.put(decode(arrSplitEqual[0]), "");
                continue;
            }

            // A blank key, as in "=v", is skipped.
            if (arrSplitEqual.length == 2 && !"".equals(arrSplitEqual[0].trim())) {
                mapRequest.put(decode(arrSplitEqual[0]), decode(arrSplitEqual[1]));
            }
        }

        //返回MAP
        return mapRequest;
    }

    /**
     * Gives back the input undecoded only when UTF-8 is reported unsupported; a '+' decodes to a
     * space.
     */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");  // 解碼
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return s;
        }
    }
}

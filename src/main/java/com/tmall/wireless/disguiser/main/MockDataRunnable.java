/*
 * Fetches the list of mocked URLs for one device from the mock server. It publishes them into
 * DisguiserConfig as a set of paths and a map from each path to the distinct query strings seen
 * for it. The request runs synchronously on the thread that calls run, with one-second connect and
 * read timeouts. On any exception the stack trace is printed and the previously stored
 * configuration is left as it was. The stream and the connection are closed in finally.
 */
package com.tmall.wireless.disguiser.main;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MockDataRunnable implements Runnable {
    final String deviceId;

    MockDataRunnable(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        DataInputStream input = null;

        try {
            URL url = new URL("https://qa-mock.example/api/easymock/getOnlineMockList?deviceId=" + this.deviceId);
            connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);

            input = new DataInputStream(connection.getInputStream());
            String respStr = DisguiserClient.readStream(input, "UTF-8");
            if (!TextUtils.isEmpty(respStr)) {
                JSONObject jsonObject = JSON.parseObject(respStr);
                // A reply without a model array yields null here; the loop then throws, and the
                // catch below leaves the stored config untouched.
                JSONArray mockArray = jsonObject.getJSONArray("model");
                Set<String> pathSet = new HashSet();
                Map<String, List<String>> pathMap = new HashMap();

                // Group the mocked urls by path, collecting the distinct query strings of each path
                for(int i = 0; i < mockArray.size(); ++i) {
                    String item = mockArray.get(i).toString();
                    if (!TextUtils.isEmpty(item)) {
                        // The text before the first '?' is the path and the segment right after it
                        // is the query. For "a/b?x=1?y=2" the query kept is "x=1", and an item
                        // without '?' gets an empty query string.
                        String[] temp = item.split("\\?");
                        String host = temp[0];
                        String params = "";
                        if (item.split("\\?").length > 1) {
                            params = item.split("\\?")[1];
                        }

                        // For a known path the existing list is reused and the query appended only
                        // when no equal string is already in it. For example, "p?a=1", "p?a=1" and
                        // "p?b=2" leave p mapped to ["a=1", "b=2"].
                        List<String> tempList = new ArrayList();
                        boolean isNewParam = true;
                        if (pathMap.containsKey(host)) {
                            tempList = (List)pathMap.get(host);
                            Iterator iter = ((List)tempList).iterator();

                            while(iter.hasNext()) {
                                String param = (String)iter.next();
                                if (param.equals(params)) {
                                    isNewParam = false;
                                    break;
                                }
                            }

                            if (isNewParam) {
                                ((List)tempList).add(params);
                            }
                        } else {
                            ((List)tempList).add(params);
                        }

                        // For a known path this re-puts the same list; for a new path it stores
                        // the fresh one-element list.
                        pathMap.put(host, tempList);
                        pathSet.add(host);
                    }
                }

                // Replaced only after the whole array is processed, so readers get either the old
                // or the fully built new objects. The two setters are still separate writes.
                DisguiserConfig.setMockParams(pathMap);
                DisguiserConfig.setMockPaths(pathSet);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed before disconnecting, and each close is attempted whether or not the body was
            // read.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                connection.disconnect();
            }

        }

    }
}

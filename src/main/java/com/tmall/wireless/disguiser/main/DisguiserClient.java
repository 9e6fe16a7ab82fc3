/*
 * Sends and fetches JSON for a proxy service, a mock-configuration service and a fuzz-data service
 * over blocking HttpURLConnection or HttpsURLConnection calls. Each public method opens one
 * connection, writes a body when it has one, then reads the reply through readStream. Any failure
 * is logged and swallowed, and the method returns its default value. No state is shared between
 * calls. The start methods hand the Runnables to a fresh executor so the network work runs off the
 * calling thread.
 */
package com.tmall.wireless.disguiser.main;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.bean.ProxyResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Every method is static and keeps no fields, so calls are independent and can run from any
 * thread.
 */
public class DisguiserClient {
    /**
     * 将json数据发送到代理服务，并解析返回结果
     *
     * @param dataStr 需要发送的json string
     * @return 解析后的返回结果
     */
    public static ProxyResponse postToProxy(String dataStr) {
        // Default reply: if the request fails or dataStr is empty, "{}" is parsed, giving a
        // ProxyResponse whose fields keep their default values.
        String responseStr = "{}";

        URL url;
        HttpsURLConnection conn = null;
        DataOutputStream imgOutput = null;
        DataInputStream imgInput = null;
        try {

            // With null key and trust managers, init falls back to the platform defaults, so the
            // server certificate is checked as usual.
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());

            url = new URL("https://proxy.example/ats/proxy");

            // 1 * 1000 = 1000 ms, applied separately to connecting and to each read.
            int socketTimeoutMillis = 1 * 1000;

            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sc.getSocketFactory());
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "application/json");
            // A redirect reply is returned as is, and its body is read as the response.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(socketTimeoutMillis);
            conn.setReadTimeout(socketTimeoutMillis);
            conn.setDoOutput(true);
            // The connection is opened before getOutputStream, but the request is only sent once
            // the body is written and the input stream is requested.
            conn.connect();

            imgOutput = new DataOutputStream(conn.getOutputStream());

            // For an empty or null dataStr the output stream is opened but nothing is written or
            // read, so responseStr stays "{}".
            if (!TextUtils.isEmpty(dataStr)) {
                imgOutput.write(dataStr.getBytes());
                imgOutput.flush();

                // getInputStream throws IOException for error status codes, which the IOException
                // handler logs, leaving "{}".
                imgInput = new DataInputStream(conn.getInputStream());
                responseStr = readStream(imgInput, "UTF-8");
            }

        } catch (NoSuchAlgorithmException e) {
            Log.d("TMDisguiser", "Upload data failed, NoSuchAlgorithmException");
            e.printStackTrace();
        } catch (KeyManagementException e) {
            Log.d("TMDisguiser", "Upload data failed, KeyManagementException");
            e.printStackTrace();
        } catch (MalformedURLException e) {
            Log.d("TMDisguiser", "Upload data failed, MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("TMDisguiser", "Upload data failed, IOException");
            e.printStackTrace();
        } finally {
            try {
                if (imgInput != null) {
                    imgInput.close();
                }

                if (imgOutput != null) {
                    imgOutput.close();
                }
            } catch (IOException iOEx) {
                iOEx.printStackTrace();
            }


            if (conn != null) {
                conn.disconnect();
            }
        }

        // Parsing runs outside the try, so malformed JSON from the server propagates to the caller
        // as a fastjson exception.
        return JSON.parseObject(responseStr, ProxyResponse.class);
    }

    /**
     * 同步mock数据
     *
     * @return model
     */
    public static String syncMockData(String dataStr) {
        URL url;
        HttpURLConnection conn = null;
        DataOutputStream imgOutput = null;
        DataInputStream imgInput = null;

        // null is returned unless the reply has a model object with a non-null mockBody.
        String response = null;

        try {
            url = new URL("https://mock.example/api/easymock/syncMockData");

            int socketTimeoutMillis = 1 * 1000;

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(socketTimeoutMillis);
            conn.setReadTimeout(socketTimeoutMillis);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            imgOutput = new DataOutputStream(conn.getOutputStream());

            // Nothing is sent or read when dataStr is empty, so the result stays null.
            if (!TextUtils.isEmpty(dataStr)) {
                imgOutput.write(dataStr.getBytes());
                imgOutput.flush();
                imgInput = new DataInputStream(conn.getInputStream());
                String imgData = readStream(imgInput, "UTF-8");
                // readStream returns null on a read failure, and this check skips parsing in that
                // case.
                if (!TextUtils.isEmpty(imgData)) {
                    JSONObject jsonObject = JSON.parseObject(imgData);
                    Log.d("TMDisguiser", "mockBody:" + jsonObject.getJSONObject("model").getString("mockBody"));
                    // The whole model object is returned as a JSON string, not just mockBody. For
                    // {"model":{"mockBody":"x"}} the result is {"mockBody":"x"}. Any exception
                    // from a missing model is caught by the generic handler below, leaving null.
                    if (jsonObject.getJSONObject("model").getString("mockBody") != null) {
                        response = jsonObject.getString("model");
                    }
                }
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
            try {
                if (imgInput != null) {
                    imgInput.close();
                }

                if (imgOutput != null) {
                    imgOutput.close();
                }
            } catch (IOException iOEx) {
                iOEx.printStackTrace();
            }


            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * 在后台线程中执行SyncMockDataRunnable
     */
    public static void startSyncMockData(final String dataId) {
        // A new cached pool is created on each call, and only one task is submitted to it.
        ExecutorService executorService = Executors.newCachedThreadPool();
        // The Thread is used only as a Runnable, so its run method executes on a pool thread and
        // the Thread itself is never started.
        executorService.execute(new Thread(new SyncMockDataRunnable(dataId)));
        // shutdown lets the submitted task finish but accepts no further tasks, so the pool's
        // threads end once it completes.
        executorService.shutdown();
    }

    /**
     * 在后台线程中执行MockDataRunnable
     */
    public static void startMockData(final String serverUrl) {
        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.execute(new Thread(new MockDataRunnable(serverUrl)));
        executorService.shutdown();
    }


    /**
     * 获取mock配置中的mockBody
     *
     * @param dataId mock配置id
     */
    public static String getRealtimeMockData(final String dataId) {
        // "" is both the failure result and the result when the config has no mockBody.
        String response = "";

        HttpURLConnection conn = null;
        DataInputStream imgInput = null;

        try {

            // dataId is concatenated into the query as given, so for dataId "42" the request is
            // getMockConfigById?id=42.
            URL url = new URL("https://mock.example/api/easymock/getMockConfigById?id=" + dataId);

            int socketTimeoutMillis = 1 * 1000;

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(socketTimeoutMillis);
            conn.setReadTimeout(socketTimeoutMillis);
            conn.setRequestMethod("GET");
            // getInputStream sends the GET; a non-2xx status throws IOException and leaves
            // response as "".
            imgInput = new DataInputStream(conn.getInputStream());
            response = readStream(imgInput, "UTF-8");
            Log.d("TMDisguiser", "getMockConfigById success ");
        } catch (IOException e) {
            Log.d("TMDisguiser", "getRealtimeMockdata failed");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (imgInput != null) {
                    imgInput.close();
                }

            } catch (IOException iOEx) {
                iOEx.printStackTrace();
            }


            if (conn != null) {
                conn.disconnect();
            }
        }

        // This also covers a null response, which readStream returns when reading fails.
        if (TextUtils.isEmpty(response)) {
            return "";
        }

        // Parsing and the model lookup run outside the try, so a reply without a model object or
        // with invalid JSON throws to the caller.
        JSONObject jsonObject = JSON.parseObject(response);
        Log.d("TMDisguiser", "mockBody:" + jsonObject.getJSONObject("model").getString("mockBody"));

        // Only the mockBody string is returned here, unlike syncMockData, which returns the whole
        // model.
        if (jsonObject.getJSONObject("model").getString("mockBody") != null) {
            response = jsonObject.getJSONObject("model").getString("mockBody");
        } else {
            response = "";
        }

        return response;
    }

    /**
     * 获取fuzz数据
     *
     * @param mockId mock id
     * @param step   步骤
     */
    public static String fetchFuzzData(final String mockId, final int step) {
        // The raw reply body is returned unparsed; it is "" on a connection failure and can be
        // null if readStream fails.
        String response = "";

        HttpURLConnection conn = null;
        DataInputStream imgInput = null;

        try {
            // For mockId "7" and step 3 the query is mock_id=7&step=3. Plain HTTP is used here,
            // not HTTPS.
            URL url = new URL("http://fuzz-data.example/rocket/api/fuzzData.php?mock_id=" + mockId + "&step=" + step);

            int socketTimeoutMillis = 1 * 1000;

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(socketTimeoutMillis);
            conn.setReadTimeout(socketTimeoutMillis);
            conn.setRequestMethod("GET");
            imgInput = new DataInputStream(conn.getInputStream());
            response = readStream(imgInput, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (imgInput != null) {
                    imgInput.close();
                }
            } catch (IOException iOEx) {
                iOEx.printStackTrace();
            }


            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }

    /**
     * The stream is read in 1024-byte chunks into memory until end of stream, then decoded with
     * the given charset. It returns null for a null stream or any read or decode failure, and it
     * always closes the stream, so callers' later close calls hit an already-closed stream.
     */
    static String readStream(InputStream is, String charset) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;

        try {
            // A null stream skips reading and falls through to the null return below.
            if (null != is) {
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                // An unknown charset name throws UnsupportedEncodingException, an IOException, so
                // null is returned.
                return new String(baos.toByteArray(), charset);
            }
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on the success path too, after the return value has been computed.
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException iOEx) {
                iOEx.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 上传到服务器
     *
     * @param newData 上传的数据
     */
    public static String postFuzzRequest(String newApi, String newData) {
        // newData is wrapped as {"data": newData}; a null newData is left out by fastjson, giving
        // "{}".
        String responseData = "";
        JSONObject obj = new JSONObject();
        obj.put("data", newData);
        String jdata = obj.toJSONString();

        URL url;
        HttpURLConnection conn = null;
        DataOutputStream imgOutput = null;
        DataInputStream imgInput = null;

        try {

            url = new URL("http://fuzz-upload.example/rocket/api/fuzz.php");

            int socketTimeoutMillis = 1 * 1000;

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(socketTimeoutMillis);
            conn.setReadTimeout(socketTimeoutMillis);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            imgOutput = new DataOutputStream(conn.getOutputStream());

            // jdata is a serialized object, at least "{}", so this branch always runs.
            if (!TextUtils.isEmpty(jdata)) {
                imgOutput.write(jdata.getBytes());
                imgOutput.flush();
                imgInput = new DataInputStream(conn.getInputStream());
                responseData = readStream(imgInput, "UTF-8");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (imgInput != null) {
                    imgInput.close();
                }

                if (imgOutput != null) {
                    imgOutput.close();
                }
            } catch (IOException iOEx) {
                iOEx.printStackTrace();
            }


            if (conn != null) {
                conn.disconnect();
            }
        }

        return responseData;
    }

    /**
     * appended must be a full https URL. An http URL makes the HttpsURLConnection cast fail, and a
     * malformed one fails in the URL constructor; both are caught, returning "{}".
     */
    public static String getData(final String appended) {
        // Returned unchanged when any step before the read fails; a failed read inside readStream
        // instead yields null.
        String responseData = "{}";

        URL url;
        HttpsURLConnection conn = null;
        DataInputStream imgInput = null;
        try {

            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());

            url = new URL(appended);

            int socketTimeoutMillis = 1 * 1000;

            // The cast requires the https scheme, because only then does openConnection return an
            // HttpsURLConnection.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sc.getSocketFactory());
            conn.setConnectTimeout(socketTimeoutMillis);
            conn.setReadTimeout(socketTimeoutMillis);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // The GET is sent here, and a non-2xx status throws IOException, which is logged and
            // leaves "{}".
            imgInput = new DataInputStream(conn.getInputStream());
            responseData = readStream(imgInput, "UTF-8");

        } catch (IOException e) {
            Log.d("TMDisguiser", "Upload data failed, IOException");
            e.printStackTrace();
        } catch (NoSuchAlgorithmException noEx) {
            noEx.printStackTrace();
        } catch (KeyManagementException kEx) {
            kEx.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (imgInput != null) {
                    imgInput.close();
                }

            } catch (IOException iOEx) {
                iOEx.printStackTrace();
            }


            if (conn != null) {
                conn.disconnect();
            }
        }

        return responseData;
    }
}

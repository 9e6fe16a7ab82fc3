/*
 * Records one intercepted network response into a shared JSON record and can swap its status,
 * headers and body for mock data before passing it down the interceptor chain. onResponseCode
 * fills in size, headers and code; when the request's api has mock entries whose parameters match
 * the request's data, it fetches mock data through DGDataManager. onDataReceiveSize only buffers
 * incoming chunks and forwards nothing. onFinish then forwards the whole buffered body, or the
 * mock body, as one chunk, uploads the record when no mock body was used, and ends the chain's
 * callback.
 */
package com.tmall.wireless.disguiser.callback;

import android.net.Uri;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.util.StringUtils;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.main.GlobalFlags;
import com.tmall.wireless.disguiser.util.TMDisguiserUtil;
import com.tmall.wireless.disguiser.util.URLParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class CaptureCallback implements Callback {

    String TAG = "TMDisguiser_" + getClass().getSimpleName();
    /**
     * Downstream callbacks come from this chain; each event reaches chain.callback() only after it
     * has been recorded or mocked.
     */
    private Interceptor.Chain chain;
    /**
     * True when the response had no Content-Length header; onFinish then estimates the size by
     * gzipping the body instead.
     */
    private boolean isCompressed = false;
    /**
     * Record shared with the caller and filled in place across the three callbacks; it must
     * already hold api, url, method and, for non-GET requests, requestBody, or the mock lookup
     * fails.
     */
    private JSONObject jsonData;
    /**
     * Start timestamp in milliseconds; onFinish reports the time elapsed since then as
     * responseTime.
     */
    private long time;
    private StringBuilder responseBody = new StringBuilder();
    private ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
    /**
     * Parsed mock data; stays null when no mock entry matched, which makes onFinish forward the
     * real body.
     */
    private JSONObject mockJsonData;
    String mockdata = "";
    private boolean isMtopRequeset;
    /**
     * Status used for the final finish event, but only once isStatusMocked is set.
     */
    private int retStatus = 200;
    private boolean isStatusMocked = false;

    public CaptureCallback(Interceptor.Chain chain, JSONObject jsonData, boolean isMtopRequest, long respTime) {
        this.chain = chain;
        this.jsonData = jsonData;
        time = respTime;
        isMtopRequeset = isMtopRequest;
    }

    @Override
    public void onResponseCode(int statusCode, Map<String, List<String>> headers) {
        android.util.Log.d(TAG, "onResponseCode is invoked");
        // The key lookup is case sensitive, so a content-length header in lower case counts as
        // absent and marks the response as compressed.
        if (headers.containsKey("Content-Length")) {
            isCompressed = false;
            jsonData.put("responseSize", headers.get("Content-Length").get(0) + "B");
        } else {
            isCompressed = true;
        }
        GlobalFlags.getMockUrlSet();
        Map<String, List<String>> mockListMap = GlobalFlags.getMockListMap();
        if (mockListMap != null && mockListMap.containsKey(jsonData.getString("api"))) {
            JSONObject urlParams = new JSONObject();
            String networkUrl = null;
            try {
                networkUrl = jsonData.getString("url");
                String api = jsonData.getString("api");
                // For GET the data parameter comes from the URL query, otherwise from the
                // form-encoded request body; either way it is URL-decoded and parsed as a JSON
                // object, and a missing data parameter throws into the catch below.
                if ("GET".equals(jsonData.getString("method"))) {
                    Map query = URLParser.getUrlParams(networkUrl);
                    urlParams = JSON.parseObject(Uri.decode(((String) query.get("data")).toString()));
                } else {
                    String query = jsonData.getString("requestBody");
                    urlParams = JSON.parseObject(Uri.decode(URLParser.fromQueryString(query).getParameter("data")));
                }
                // a mock entry matches when all of its parameters match, e.g. A=123&v=456;
                // if no entry is left to check after an empty one, the mock is still applied
                boolean isEqual = true;
                for (String mockUrl1 : mockListMap.get(jsonData.getString("api"))) {
                    // 多个参数满足 A=123 & v=456
                    if (TextUtils.isEmpty(mockUrl1)) {
                        isEqual = true;
                        continue;
                    }
                    // Example: entry A=123&v=456 against data {"A":123,"v":"456"} matches because
                    // values are compared as strings, and api becomes api?A=123&v=456. An entry
                    // without '=' such as k needs the value of k to print as an empty string.
                    String[] sets = mockUrl1.split("&");
                    isEqual = true;
                    for (String set : sets) {
                        String[] pair = set.split("=", 2);
                        String key = pair[0];
                        String val = pair.length > 1 ? pair[1] : "";
                        if (urlParams != null && (urlParams.size() > 0 && urlParams.get(key) != null
                                && String.valueOf(urlParams.get(key)).equals(val))) {
                            isEqual = true;
                        } else {
                            isEqual = false;
                            break;
                        }
                    }
                    if (!isEqual) {
                        continue;
                    }
                    jsonData.put("api", api + "?" + mockUrl1);
                    break;
                }
                // isEqual also stays true when the api's entry list is empty, so mock data is then
                // fetched for every request of that api.
                if (isEqual) {
                    // The whole record, with api possibly narrowed to api?params, is sent to look
                    // up the mock; the result is read as JSON with optional status, responseHeader
                    // and mockBody fields.
                    mockdata = DGDataManager.syncMockData(jsonData.toJSONString());
                    mockJsonData = JSON.parseObject(mockdata);
                    String header = mockJsonData.getString("responseHeader");
                    String status = mockJsonData.getString("status");
                    if (!TextUtils.isEmpty(status)) {
                        // A non-numeric status throws here before anything is assigned, so the
                        // real code and finish event are kept.
                        this.retStatus = Integer.parseInt(status);
                        this.isStatusMocked = true;
                        statusCode = this.retStatus;
                    }
                    if (!TextUtils.isEmpty(header)) {
                        // Mock headers replace every received header, and each non-null value
                        // becomes a one-item list. The caller's map is changed in place.
                        Map<String, Object> responseHeader = JSON.parseObject(header);
                        headers.clear();
                        for (Map.Entry<String, Object> respHeader : responseHeader.entrySet()) {
                            if (respHeader.getValue() != null) {
                                headers.put(respHeader.getKey(), Arrays.asList(respHeader.getValue().toString()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while matching or parsing is only logged; the response continues
                // with whatever had been changed before the failure, such as a rewritten api.
                e.printStackTrace();
            }
        }
        // Header and code are recorded after mocking, so the record shows exactly what the
        // downstream callback receives.
        jsonData.put("responseHeader", TMDisguiserUtil.parseToJson(headers));
        jsonData.put("responseCode", statusCode);
        chain.callback().onResponseCode(statusCode, headers);
    }

    @Override
    public void onDataReceiveSize(int i, int i1, ByteArray byteArray) {
        android.util.Log.d(TAG, "onDataReceiveSize is invoked index: " + i + " total: " + i1 + " buffer: " + byteArray.getBuffer().length);
        // Only the first getDataLength bytes of the buffer hold data, so just those are copied and
        // appended; nothing is forwarded here, since the chunks reach the chain only in onFinish.
        if (byteArray != null && byteArray.getDataLength() > 0) {
            byte[] bytes = new byte[byteArray.getDataLength()];// 数据长度会小于等于getBuffer的长度
            System.arraycopy(byteArray.getBuffer(), 0, bytes, 0, bytes.length);
            responseBytes.write(bytes, 0, bytes.length);
        }
    }

    @Override
    public void onFinish(anetwork.channel.aidl.DefaultFinishEvent defaultFinishEvent) {
        android.util.Log.d(TAG, "onFinish is invoked");
        jsonData.put("responseTime", (System.currentTimeMillis() - time) + "ms");
        // All chunks are decoded together as UTF-8, so multi-byte characters split across chunk
        // boundaries stay intact.
        responseBody.append(new String(responseBytes.toByteArray(), Charset.forName("utf-8")));
        if (isCompressed) {
            // estimate the gzip-compressed size of the body
            try {
                //获取ByteArrayOutputStream对象
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                //将ByteArrayOutputStream构建为GZIPOutputStream
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                //压缩
                gzip.write(responseBody.toString().getBytes());
                //关闭gzip
                gzip.close();
                //获取压缩后的数据
                byte[] b = bos.toByteArray();
                bos.flush();
                bos.close();
                // Example: a body that gzips to 2048 bytes is recorded as 2048B, standing in for
                // the missing Content-Length.
                jsonData.put("responseSize", b.length + "B");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isMtopRequeset) {
            jsonData.put("responseBody", responseBody.toString());
        }
        jsonData.put("responseBody", responseBody.toString());
        String jsonStr = jsonData.toJSONString();
        // A non-blank mockBody replaces the real body for the downstream callback and skips the
        // upload; the recorded size becomes the byte count of the mock text.
        if (mockJsonData != null && StringUtils.isNotBlank(mockJsonData.getString("mockBody"))) {
            String mockBody = mockJsonData.getString("mockBody");
            byte[] mockBytes = mockBody.getBytes();
            jsonData.put("responseSize", mockBytes.length + "B");
            chain.callback().onDataReceiveSize(0, mockBytes.length, ByteArray.wrap(mockBytes));
        } else {
            DGDataManager.uploadDataV1(jsonStr);
            // The real body goes down as a single chunk with index 0 and total equal to its full
            // length, however many chunks arrived.
            chain.callback().onDataReceiveSize(0, responseBytes.size(), ByteArray.wrap(responseBytes.toByteArray()));
        }
        // This finishes with retStatus when a mock status was set, otherwise with the received
        // event.
        chain.callback().onFinish(isStatusMocked ? new DefaultFinishEvent(retStatus) : defaultFinishEvent);
    }

}

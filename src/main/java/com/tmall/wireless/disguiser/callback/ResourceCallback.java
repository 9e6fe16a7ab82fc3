/*
 * Wraps another callback, passing each event straight through while recording the response into a
 * JSON record for upload. onResponseCode stores headers and code and classifies the body as json,
 * html or js from the Content-Type header; onDataReceiveSize copies each chunk into a buffer;
 * onFinish completes the record, uploads it when a type is known, clears the buffers and then
 * forwards the finish event.
 */
package com.tmall.wireless.disguiser.callback;

import anet.channel.bytes.ByteArray;

import anetwork.channel.interceptor.Callback;

import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.util.TMDisguiserUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public class ResourceCallback implements Callback {
    private JSONObject jsonData;
    private Callback callback;
    private StringBuilder responseBody = new StringBuilder();
    private ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
    private long time;

    public ResourceCallback(Callback callback, JSONObject jsonData, long respTime) {
        this.callback = callback;
        this.jsonData = jsonData;
        this.time = respTime;
    }

    @Override
    public void onResponseCode(int statusCode, Map<String, List<String>> headers) {

        jsonData.put("responseHeader", TMDisguiserUtil.parseToJson(headers));
        // Both the lower-case and capitalized header keys are checked, using only the first value.
        // The three checks run in order and each match overwrites the last, so js wins over html
        // and html over json; when none matches, any requestType already in the record stays.
        if ((headers != null && headers.get("content-type") != null && headers.get("content-type").get(0).contains("application/json")) ||
                (headers != null && headers.get("Content-Type") != null && headers.get("Content-Type").get(0).contains("application/json"))) {
            jsonData.put("requestType", "json");
        }
        if ((headers != null && headers.get("content-type") != null && (headers.get("content-type").get(0).contains("text/html") || headers.get("content-type").get(0).contains("text/plain"))) ||
                (headers != null && headers.get("Content-Type") != null && (headers.get("Content-Type").get(0).contains("text/html") || headers.get("Content-Type").get(0).contains("text/plain")))) {
            jsonData.put("requestType", "html");
        }
        if ((headers != null && headers.get("content-type") != null && headers.get("content-type").get(0).contains("application/javascript")) ||
                (headers != null && headers.get("Content-Type") != null && headers.get("Content-Type").get(0).contains("application/javascript"))) {
            jsonData.put("requestType", "js");
        }
        jsonData.put("responseCode", statusCode);
        callback.onResponseCode(statusCode, headers);
    }

    @Override
    public void onDataReceiveSize(int index, int total, ByteArray byteArray) {
        if (byteArray != null && byteArray.getDataLength() > 0) {
            // Only the first getDataLength bytes of the buffer are copied into the local buffer;
            // the original ByteArray is still forwarded unchanged.
            byte[] bytes = new byte[byteArray.getDataLength()];// 数据长度会小于等于getBuffer的长度
            System.arraycopy(byteArray.getBuffer(), 0, bytes, 0, bytes.length);
            responseBytes.write(bytes, 0, bytes.length);
        }
        callback.onDataReceiveSize(index, total, byteArray);
    }

    @Override
    public void onFinish(anetwork.channel.aidl.DefaultFinishEvent defaultFinishEvent) {
        // responseSize counts characters of the body decoded with the platform default charset,
        // not bytes, so multi-byte text reports less than its byte length.
        responseBody.append(new String(responseBytes.toByteArray()));
        jsonData.put("responseSize", responseBody.length() + "B");
        jsonData.put("responseTime", (System.currentTimeMillis() - time) + "ms");
        // Only json bodies are kept in the record; every other type is uploaded with an empty
        // body.
        if (jsonData.getString("requestType") != null && jsonData.getString("requestType").equals("json")) {
            jsonData.put("responseBody", responseBody.toString());
        } else {
            jsonData.put("responseBody", "");
        }
        // Uploads only when a type is set; the literal string null is also treated as an unknown
        // type.
        if (jsonData.getString("requestType") != null && !jsonData.getString("requestType").equals("null")) { // 未识别类型的资源不上传
            String jsonStr = jsonData.toJSONString();
            DGDataManager.uploadDataV1(jsonStr);
        }
        // Buffers are cleared before forwarding onFinish, so a later response handled by this
        // instance starts from empty.
        responseBody.setLength(0);
        responseBytes.reset();
        callback.onFinish(defaultFinishEvent);
    }
}

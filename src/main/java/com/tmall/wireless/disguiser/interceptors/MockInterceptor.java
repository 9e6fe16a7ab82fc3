/*
 * Answers matching requests locally from stored mock records instead of the network. Only mtop
 * requests and the path "/pagedata/shop/index" are looked up; when a record exists, its status,
 * headers and body are fed straight to the request's callback as response code, data and finish
 * events, and intercept returns without proceeding down the chain. The body comes from the next
 * fuzz step when the path is fuzzed, otherwise from realtime mock data, falling back to the stored
 * mockBody.
 */
package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.util.FileUtil;
import com.tmall.wireless.disguiser.util.TMDisguiserMockUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * The mock interceptor.
 * Used to mock requests on clients rather than real servers to fuzz them.
 */
public class MockInterceptor extends BaseInterceptor {

    public MockInterceptor(Context context) {
        super(context);
    }

    @Override
    public Future intercept(final Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();

        String url = request.getUrlString();
        String path = request.getUrl().getPath();
        boolean isMtopRequest = isMtopRequest(request);

        if (isMtopRequest || path.equals("/pagedata/shop/index")) {

            String originData = TMDisguiserMockUtil.getOriginData(mContext, url, path);
            // An empty or null record means no mock exists, and the request proceeds normally at
            // the end.
            boolean hasMocked = !TextUtils.isEmpty(originData);

            boolean isFuzzed = TMDisguiserMockUtil.isFuzzed(mContext, path);
            if (hasMocked) {
                // Start mock operations
                Log.d(TAG, "The request should be mocked: " + path);
                // Defaults used when the record lacks a status or headers: 200 with an empty
                // header map.
                int responseStatusCode = 200;
                Map responseMap = new HashMap<>();

                String body = TMDisguiserMockUtil.getMockData(originData, "mockBody");

                String responseStatus = TMDisguiserMockUtil.getMockData(originData, "responseStatus");

                String responseHeader = TMDisguiserMockUtil.getMockData(originData, "responseHeader");
                String id = TMDisguiserMockUtil.getMockData(originData, "id");
                String api = TMDisguiserMockUtil.getMockData(originData, "api");

                //Set mock status code
                if (!TextUtils.isEmpty(responseStatus)) {
                    // A non-numeric status makes parseInt throw NumberFormatException out of
                    // intercept.
                    responseStatusCode = Integer.parseInt(responseStatus);
                    Log.d(TAG, "Mock status code has been set: " + path);
                }

                //Set mock header
                if (!TextUtils.isEmpty(responseHeader)) {
                    responseMap.clear();
                    JSONObject header = JSON.parseObject(responseHeader);
                    for (Map.Entry<String, Object> entry : header.entrySet()) {
                        // Each header value becomes a one-element list of its string form, e.g.
                        // {"a":1} yields a -> ["1"].
                        responseMap.put(entry.getKey(), Arrays.asList(entry.getValue().toString()));
                    }
                    Log.d(TAG, "Mock headers have been set: " + path);
                }

                // The callback receives the response code first, then the data chunk, then the
                // finish event.
                callback.onResponseCode(responseStatusCode, responseMap);

                byte[] data;
                if (isFuzzed) {
                    Log.d(TAG, "The request should be fuzzed: " + path);
                    // Each mocked call consumes one fuzz step per id: step n is served and n + 1
                    // stored for the next request.
                    int step = TMDisguiserMockUtil.getNextFuzzStep(mContext, id);
                    String fuzzData = DGDataManager.getFuzzResultByIdAndStep(id, step);

                    Log.d(TAG, "fuzzData is: " + path + ": " + fuzzData);

                    // An empty result or one containing "-20" ends fuzzing for this id: the stored
                    // body is served and the id removed.
                    if (!TextUtils.isEmpty(fuzzData) && !fuzzData.contains("-20")) {
                        FileUtil.saveFuzzData(fuzzData);
                        data = fuzzData.getBytes(Charset.forName("utf-8")); // 为空时 -20
                        TMDisguiserMockUtil.setNextFuzzStep(mContext, id, step + 1);
                    } else {
                        data = body.getBytes(Charset.forName("utf-8"));
                        TMDisguiserMockUtil.removeFuzzID(mContext, id, api);
                    }
                } else {
                    Log.d(TAG, "getRealtimeMockdata: " + id);
                    String result = DGDataManager.getRealtimeMockdata(id);
                    Log.d(TAG, "realtimeMockdata: " + result);
                    // Realtime data, when present, overrides the stored body.
                    if (TextUtils.isEmpty(result)) {
                        data = body.getBytes(Charset.forName("utf-8"));
                    } else {
                        data = result.getBytes(Charset.forName("utf-8"));
                    }
                }


                Log.d(TAG, "Mock data has been set: " + path);
                Log.d(TAG, "Mock data is: " + new String(data));
                // The whole payload is delivered as a single chunk at index 0, with total size
                // data.length.
                callback.onDataReceiveSize(0, data.length, ByteArray.wrap(data));

                DefaultFinishEvent defaultFinishEvent = new DefaultFinishEvent(responseStatusCode);
                callback.onFinish(defaultFinishEvent);
                // Returning null here means no Future is handed back for mocked requests.
                return null;
            }
        }
        return chain.proceed(request, callback);
    }
}

/*
 * Answers MTOP requests, plus the non-MTOP path /pagedata/shop/index, from a stored mock
 * configuration instead of handing them to chain.a. The configuration supplies status, headers, a
 * fallback body, an id and an api name. For fuzzed APIs the body is the next fuzz case, fetched by
 * id and a per-id counter; when none comes back, the request gets mockBody and the fuzz config is
 * removed. Otherwise real-time mock data for the id is preferred, again falling back to mockBody.
 * Requests without a configuration continue to chain.a unchanged.
 */
package com.tmall.wireless.disguiser.interceptor2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.DisguiserClient;
import com.tmall.wireless.disguiser.util.FuzzDataRecorder;
import com.tmall.wireless.disguiser.util.FuzzPreferences;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class MockInterceptor extends BaseInterceptor {

    public MockInterceptor(Context context) {
        super(context);
    }

    @Override
    public Future a(anetwork.channel.d.b.a chain) {
        Request request = chain.ow();
        anetwork.channel.d.a buffer = chain.ox();
        String name = request.getUrlString();
        String url = request.getUrl().getPath();

        if (!isMtopRequest(request) && !url.equals("/pagedata/shop/index"))
            return chain.a(request, buffer);
        // 根据请求的api名称 拿到mock配置数据
        String mockConfig = FuzzPreferences.findMockConfiguration(mContext, name, url);
        // 判断是否需要mock
        boolean shouldMock = !TextUtils.isEmpty(mockConfig);

        boolean isFuzzedApi = FuzzPreferences.isFuzzedApi(mContext, url);

        if(shouldMock){
            Log.d(TAG,"The request should be mocked: " + url);
            // Defaults to 200 when responseStatus is absent; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            int statusCode = 200;
            //构造mock数据
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            String mockBody = FuzzPreferences.getJsonValue(mockConfig,"mockBody");
            String statusCodeStr = FuzzPreferences.getJsonValue(mockConfig,"responseStatus");
            String headersStr = FuzzPreferences.getJsonValue(mockConfig,"responseHeader");
            String id = FuzzPreferences.getJsonValue(mockConfig,"id");
            String api = FuzzPreferences.getJsonValue(mockConfig,"api");
            if (!TextUtils.isEmpty(statusCodeStr)) {
                statusCode = Integer.parseInt(statusCodeStr);
                Log.d(TAG,"Mock status code has been set: " + url);
            }
            if (!TextUtils.isEmpty(headersStr)) {
                // Each header value is stored as a one-element list of its string form, e.g.
                // {"a":1} becomes a -> ["1"].
                headers.clear();
                JSONObject jsonObject = JSON.parseObject(headersStr);
                for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                    headers.put(entry.getKey(), Arrays.asList(entry.getValue().toString()));
                }
                Log.d(TAG,"Mock headers have been set: " + url);
            }

            byte[] bytes;
            // Status and headers are reported before any body is chosen, so the body fetch happens
            // after the response code has been given to buffer.
            buffer.onResponseCode(statusCode, headers);
            if(isFuzzedApi){
                Log.d(TAG,"The request should be fuzzed: " + url);
                //fuzz 流程
                int idx = FuzzPreferences.getFuzzRecord(mContext,id);
                String fuzzData = DisguiserClient.fetchFuzzData(id, idx);
                Log.d(TAG,"fuzzData is: " + url + ": " + fuzzData);

                // A response containing "-20" anywhere is treated like an empty one: the stored
                // mockBody is served and the fuzz config for this id and api is removed.
                if(TextUtils.isEmpty(fuzzData) || fuzzData.contains("-20")){
                    bytes = mockBody.getBytes(Charset.forName("utf-8"));
                    FuzzPreferences.removeFuzzConfig(mContext,id,api);
                }
                else{
                    FuzzDataRecorder.writeFuzzData(fuzzData);
                    bytes = fuzzData.getBytes(Charset.forName("utf-8"));
                    // The counter advances only after a fuzz case is served, so with idx 3 the
                    // next request asks for case 4.
                    FuzzPreferences.setFuzzRecord(mContext,id, ++idx);
                }

            }
            else{
                Log.d(TAG, "getRealtimeMockdata: " + id);
                String realtimeMockdata = DisguiserClient.getRealtimeMockData(id);
                Log.d(TAG, "realtimeMockdata: " + realtimeMockdata);
                if (TextUtils.isEmpty(realtimeMockdata)) {
                    bytes = mockBody.getBytes(Charset.forName("utf-8"));
                } else {
                    bytes = realtimeMockdata.getBytes(Charset.forName("utf-8"));
                }
            }
            Log.d(TAG,"Mock data has been set: " + url);
            Log.d(TAG,"Mock data is: " + new String(bytes));
            buffer.a(0, bytes.length, anet.channel.d.a.f(bytes));
            // finish
            buffer.b(new DefaultFinishEvent(statusCode));
            // Returns null instead of a Future, because a mocked request is never handed to
            // chain.a.
            return null;
        }
        return chain.a(request, buffer);
    }
}

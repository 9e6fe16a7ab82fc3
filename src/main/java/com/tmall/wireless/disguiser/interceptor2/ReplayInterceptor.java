/*
 * Attaches a ReplayCallback to MTOP requests, built from the chain, the Context and a JSON record
 * of URL, method, headers and the device id given at construction; non-MTOP requests pass through
 * unchanged.
 */
package com.tmall.wireless.disguiser.interceptor2;

import android.content.Context;
import android.util.Log;

import anet.channel.request.Request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.interceptor.ReplayCallback;

import java.util.concurrent.Future;

public class ReplayInterceptor extends BaseInterceptor {

    private boolean replayEnabled;
    private String  deviceId;

    public ReplayInterceptor(Context context, String deviceId) {
        super(context);
        this.deviceId = deviceId;
        // replayEnabled is set true here and never changed in this class, so the check in the
        // method below always passes.
        replayEnabled = true;
        Log.e(TAG, "ats mock init success! ");
    }

    @Override
    public Future a(anetwork.channel.d.b.a chain) {
        Request request = chain.ow();
        anetwork.channel.d.a buffer = chain.ox();
        String url = request.getUrl().getPath();

        if (!isMtopRequest(request)) {
            return chain.a(request, buffer);
        }
        JSONObject jsonData = new JSONObject();

        if (replayEnabled) {
            Log.e(TAG, "ATS replay switch is open");
            jsonData.put("url", request.getUrlString());
            jsonData.put("method", request.getMethod());
            // Keys here use snake_case, unlike the camelCase keys CaptureInterceptor writes.
            jsonData.put("request_header", JSON.toJSONString(request.getHeaders()));
            jsonData.put("device_id", deviceId);
            buffer = new ReplayCallback(chain, jsonData, mContext);
            Log.d(TAG, "ATS callback has been created: " + url);
        }

        return chain.a(request, buffer);
    }
}

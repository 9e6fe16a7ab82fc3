/*
 * Buffers the real response body. On finish it posts the request record, with body and headers, to
 * DisguiserClient.postToProxy and picks the body to deliver from the proxy's status. Status 200
 * may substitute the proxy's body; 500 and 505 switch replay off and keep the real body, as does
 * any other status. Exactly one chunk goes through callback.ox() before the original finish event
 * is forwarded.
 */
package com.tmall.wireless.disguiser.interceptor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.DisguiserClient;
import com.tmall.wireless.disguiser.main.DisguiserConfig;
import com.tmall.wireless.disguiser.main.bean.ProxyResponse;
import com.tmall.wireless.disguiser.util.ByteArrayUtils;
import com.tmall.wireless.disguiser.util.FuzzPreferences;
import com.tmall.wireless.disguiser.util.UrlUtils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 回放回调：将响应发送给代理，按代理返回的状态处理响应数据
 */
public class ReplayCallback implements anetwork.channel.d.a {

    String TAG = "TMDisguiser_" + this.getClass().getSimpleName();
    private anetwork.channel.d.b.a callback;
    private JSONObject requestData ;
    /**
     * response body
     */
    byte[] responseBytes = new byte[0];

    /**
     * Used only to pass the replay switch to FuzzPreferences in the 505 case.
     */
    private Context mContext;

    public ReplayCallback(anetwork.channel.d.b.a callback, JSONObject requestData, Context context) {
        this.callback = callback;
        this.requestData = requestData;
        mContext = context;
    }

    @Override
    public void a(int i, int i1, anet.channel.d.a byteArray) {
        Log.d(TAG, "onDataReceiveSize is invoked" + " index: " + i + " total: " + i1 + " buffer: " + byteArray.getBuffer().length);
        // Appends only the first getDataLength() bytes of each buffer, allocating a new array for
        // every chunk.
        responseBytes = ByteArrayUtils.concat(responseBytes, Arrays.copyOf(byteArray.getBuffer(), byteArray.getDataLength()));
    }

    @Override
    public void b(DefaultFinishEvent finishEvent) {
        Log.d(TAG, "onFinish is invoked");
        Log.e(TAG, "responseBody: " + responseBytes.length + ":" + new String(responseBytes));
        byte[] data;
        // Joins the response_header written by onResponseCode, so the record holds both only when
        // that ran first; decoding uses the default charset.
        requestData.put("response_body", new String(responseBytes));
        ProxyResponse proxyResponse = DisguiserClient.postToProxy(requestData.toJSONString());
        switch (proxyResponse.getStatus()) {
            // Only DisguiserConfig is updated here; unlike 505, nothing is passed to
            // FuzzPreferences.
            case 500:
                //异常：关闭回放开关，返回原始内容
                DisguiserConfig.setReplayEnabled(false);
                Log.d(TAG, "ATS replay switch is closed");
                this.callback.ox().a(0, responseBytes.length, anet.channel.d.a.f(responseBytes));
                break;
            case 200:
                //成功：有返回数据时替换响应体
                if (proxyResponse.getData() != null && !TextUtils.isEmpty(proxyResponse.getData().getString("response_body"))) {
                    // Escaped quotes are restored before encoding as UTF-8, so {&quot;a&quot;:1}
                    // becomes {"a":1}.
                    data = proxyResponse.getData().getString("response_body").replaceAll("&quot;", "\"").getBytes(Charset.forName("utf-8"));
                    this.callback.ox().a(0, data.length, anet.channel.d.a.f(data));
                } else {
                    this.callback.ox().a(0, responseBytes.length, anet.channel.d.a.f(responseBytes));
                }
                break;
            // Also hands false to FuzzPreferences together with the stored context, then keeps the
            // real body.
            case 505:
                //关闭并保存回放开关，返回原始内容
                FuzzPreferences.setAtsReplaySwitch(mContext , false);
                DisguiserConfig.setReplayEnabled(false);
                Log.d(TAG, "ATS replay switch is closed");
                this.callback.ox().a(0, responseBytes.length, anet.channel.d.a.f(responseBytes));
                break;
            default:
                this.callback.ox().a(0, responseBytes.length, anet.channel.d.a.f(responseBytes));
                break;
        }
        // The original finish event is forwarded unchanged after whichever branch delivered the
        // body.
        this.callback.ox().b(finishEvent);
    }


    @Override
    public void onResponseCode(int i, Map<String, List<String>> map) {
        Log.d(TAG, "onResponseCode is invoked");
        requestData.put("response_header",UrlUtils.mapToJson(map));
        callback.ox().onResponseCode(i, map);
    }
}

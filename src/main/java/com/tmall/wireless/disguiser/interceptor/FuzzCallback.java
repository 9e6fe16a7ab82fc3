/*
 * Buffers the whole response body as it arrives. On finish it sends the body as a string to
 * DisguiserClient.postFuzzRequest with the argument "10" and records the returned text through
 * FuzzDataRecorder. That text, encoded as UTF-8, is handed to callback.ox() as a single chunk
 * starting at 0 before the finish event is passed on. Response codes and headers pass through
 * unchanged, so only the body is replaced.
 */
package com.tmall.wireless.disguiser.interceptor;

import android.util.Log;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.tmall.wireless.disguiser.main.DisguiserClient;
import com.tmall.wireless.disguiser.util.ByteArrayUtils;
import com.tmall.wireless.disguiser.util.FuzzDataRecorder;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 将请求返回的结果替换为fuzz处理后的数据
 */
public class FuzzCallback implements anetwork.channel.d.a {

    String TAG = "TMDisguiser_" + this.getClass().getSimpleName();
    private anetwork.channel.d.b.a callback;
    /**
     * response body
     */
    byte[] responseBytes = new byte[0];

    public FuzzCallback(anetwork.channel.d.b.a callback) {
        this.callback = callback;
    }


    @Override
    public void a(int i, int i1, anet.channel.d.a byteArray) {
        Log.d(TAG, "onDataReceiveSize is invoked" + " index: " + i + " total: " + i1 + " buffer: " + byteArray.getBuffer().length);
        // Copies only the first getDataLength() bytes of the buffer; a 1024-byte buffer holding
        // 300 valid bytes adds 300. Each chunk allocates a new concatenated array.
        responseBytes = ByteArrayUtils.concat(responseBytes, Arrays.copyOf(byteArray.getBuffer(), byteArray.getDataLength()));
    }

    @Override
    public void b(DefaultFinishEvent finishEvent) {
        Log.d(TAG, "onFinish is invoked");

        byte[] data;
                // 将响应数据发送给fuzz服务，获取fuzz后的数据
                String fuzzedData = DisguiserClient.postFuzzRequest("10", new String(responseBytes));
                Log.d(TAG, "fuzzData is: " + this.callback.ow().getUrl().getPath()+": "+fuzzedData);
                // Recorded before delivery, so the recorder sees exactly the text that replaces
                // the body.
                FuzzDataRecorder.writeFuzzData(fuzzedData);
                data = fuzzedData.getBytes(Charset.forName("utf-8"));
                // 替换返回结果
                this.callback.ox().a(0, data.length, anet.channel.d.a.f(data));
        this.callback.ox().b(finishEvent);
    }


    @Override
    public void onResponseCode(int i, Map<String, List<String>> map) {
        Log.d(TAG, "onResponseCode is invoked");
        callback.ox().onResponseCode(i, map);
    }
}

/*
 * Passes every callback to a delegate unchanged while recording the response into requestData.
 * onResponseCode stores the headers and status code, plus a requestType derived from the content
 * type. On finish, b adds the size and elapsed time, and the body for json only. When a usable
 * requestType is present, b sends the record to DisguiserClient.startSyncMockData before
 * forwarding the finish event.
 */
package com.tmall.wireless.disguiser.interceptor;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.DisguiserClient;
import com.tmall.wireless.disguiser.util.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 全量抓包拦截器回调
 */
public class RecordCallback implements anetwork.channel.d.a{


    private anetwork.channel.d.a delegate;

    /**接口请求参数数据*/
    private JSONObject requestData;

    private long time;

    private StringBuilder responseBuffer = new StringBuilder();

    private ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();

    public RecordCallback(anetwork.channel.d.a delegate, JSONObject requestData, long time) {
        this.delegate = delegate;
        this.requestData = requestData;
        this.time = time;
    }

    @Override
    public void a(int i, int i1, anet.channel.d.a byteArray) {
        // Empty chunks are skipped; the valid bytes are copied before the same chunk object is
        // passed to the delegate.
        if(byteArray !=null){
            if(byteArray.getDataLength() > 0){
                byte[] original = new byte[byteArray.getDataLength()];
                System.arraycopy(byteArray.getBuffer(), 0, original, 0, original.length);
                responseBytes.write(original, 0, original.length);
            }
        }
        delegate.a(i,i1,byteArray);
    }

    @Override
    public void b(DefaultFinishEvent finishEvent) {
        //b()回调在a()方法之后执行，responseBuffer的长度
        responseBuffer.append(new String(responseBytes.toByteArray()));
        // Both buffers are emptied during finish, here and again before forwarding, so nothing
        // carries over to a later response on this instance.
        responseBytes.reset();
        // The size is the character count of the decoded text, not the byte count; two 3-byte
        // UTF-8 characters are recorded as "2B" when the default charset is UTF-8.
        requestData.put("responseSize",responseBuffer.length()+"B");   //返回数据长度；
        requestData.put("responseTime",System.currentTimeMillis()-time+"ms");
        // The body is cleared to empty and filled only for json, so html and js records carry no
        // body.
        requestData.put("responseBody","");
        if(requestData.getString("requestType")!=null && requestData.getString("requestType").equals("json")){
            requestData.put("responseBody",responseBuffer.toString());
        }
        // Syncing needs a requestType other than the string "null"; onResponseCode sets json, html
        // or js from the content type.
        if(requestData.getString("requestType")!=null && !requestData.getString("requestType").equals("null")){
            DisguiserClient.startSyncMockData(requestData.toJSONString());
        }
        responseBuffer.setLength(0);
        delegate.b(finishEvent);
    }

    @Override
    public void onResponseCode(int i, Map<String, List<String>> map) {
        requestData.put("responseHeader",UrlUtils.mapToJson(map));
        // Both lowercase and capitalized Content-Type keys are checked, and the three tests run in
        // order, so a later match overwrites. "text/html; charset=utf-8" gives html, and a value
        // containing both application/json and application/javascript ends as js.
        if((map!=null && map.get("content-type")!=null && map.get("content-type").get(0).contains("application/json"))
                || (map.get("Content-Type")!=null && map.get("Content-Type").get(0).contains("application/json"))
        ){
            requestData.put("requestType","json");
        }
        if((map!=null && map.get("content-type")!=null && (map.get("content-type").get(0).contains("text/html") || map.get("content-type").get(0).contains("text/plain")))
                || (map.get("Content-Type")!=null && (map.get("Content-Type").get(0).contains("text/html") || map.get("Content-Type").get(0).contains("text/plain")))
        ){
            requestData.put("requestType","html");
        }
        if((map!=null && map.get("content-type")!=null && map.get("content-type").get(0).contains("application/javascript"))
                || (map.get("Content-Type")!=null && map.get("Content-Type").get(0).contains("application/javascript"))
        ){
            requestData.put("requestType","js");
        }
        requestData.put("responseCode",i);
        delegate.onResponseCode(i,map);
    }
}

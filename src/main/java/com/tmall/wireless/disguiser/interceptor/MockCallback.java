/*
 * Wraps a request's callbacks to record the real response into requestData and, when the request's
 * api is configured for mocking, to replace its status, headers and body with mock data.
 * onResponseCode does the matching and, on a match, fetches the mock config from
 * DisguiserClient.syncMockData. a collects the body bytes. b then either delivers the mock body,
 * or syncs the recorded exchange through startSyncMockData and delivers the real bytes. The
 * mockConfig and statusCode fields carry onResponseCode's result into b, so b depends on
 * onResponseCode having run first.
 */
package com.tmall.wireless.disguiser.interceptor;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.util.af;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.main.DisguiserClient;
import com.tmall.wireless.disguiser.main.DisguiserConfig;
import com.tmall.wireless.disguiser.util.UrlParser;
import com.tmall.wireless.disguiser.util.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 接口模拟返回的结果，向服务器同步一条最新的模拟数据
 */
public class MockCallback implements anetwork.channel.d.a {

    String TAG = "TMDisguiser_"+this.getClass().getSimpleName();

    /**
     * 请求参数：url，header，queryParam等
     */
    private JSONObject requestData;

    /**
     * Set in onResponseCode: true when no Content-Length header arrived, telling b to compute the
     * size by gzip-compressing the body.
     */
    private boolean gzipEnabled=false;

    private anetwork.channel.d.b.a callback;

    private StringBuilder responseBuffer = new StringBuilder();

    private ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();

    String mockResult="";


    /**
     * Null unless onResponseCode matched and parsed a sync response; b reads its mockBody to
     * choose between the mock body and the real body.
     */
    private JSONObject mockConfig;

    /**
     * Sent in b's finish event instead of the incoming event's code; stays 200 unless the mock
     * config supplies a status.
     */
    private int statusCode = 200;

    private long time;
    private boolean bodyLogging=false;


    public MockCallback(anetwork.channel.d.b.a callback, JSONObject requestData, boolean bodyLogging,long time) {
        this.callback = callback;
        this.requestData = requestData;
        this.time = time;
        this.bodyLogging = bodyLogging;
    }

    @Override
    public void a(int i, int i1, anet.channel.d.a byteArray) {
        Log.d(TAG,"onDataReceiveSize is invoked"+" index: "+i+" total: "+i1+" buffer: "+byteArray.getBuffer().length);
        if(byteArray !=null){
            // Empty chunks are skipped, and only the first getDataLength() bytes of the buffer are
            // copied.
            if(byteArray.getDataLength() > 0){
                byte[] original = new byte[byteArray.getDataLength()];
                System.arraycopy(byteArray.getBuffer(), 0, original, 0, original.length);
                responseBytes.write(original, 0, original.length);
            }
        }

    }

    @Override
    public void b(DefaultFinishEvent finishEvent) {
        Log.d(TAG,"onFinish is invoked");
        responseBuffer.append(new String(responseBytes.toByteArray(), Charset.forName("utf-8")));
        requestData.put("responseTime",System.currentTimeMillis()-time+"ms");
        // Without Content-Length, the size is taken as the gzip-compressed length of the body
        // text, so a body compressing to 300 bytes is logged as "300B". An IOException is printed
        // and leaves responseSize unset.
        if(gzipEnabled){
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
                gzip.write(new String(responseBuffer).getBytes());
                gzip.close();
                byte[] bytes = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();

                requestData.put("responseSize",bytes.length+"B");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(bodyLogging){
            requestData.put("responseBody",new String(responseBuffer));
        }

        requestData.put("responseBody",new String(responseBuffer));
        String data = requestData.toJSONString();
        byte[] result;
        // When mockBody passes af.isNotBlank, it replaces the real body entirely and only its byte
        // length is recorded. Otherwise the recorded exchange is synced and the real bytes pass on
        // unchanged.
        if(mockConfig!=null && af.isNotBlank(mockConfig.getString("mockBody"))){
            String body = mockConfig.getString("mockBody");
            requestData.put("responseSize",body.getBytes().length+"B");
            //有模拟数据,以模拟数据为准
            result = body.getBytes();
            callback.ox().a(0, result.length, anet.channel.d.a.f(result));
        }else {
            DisguiserClient.startSyncMockData(data);
            result = responseBytes.toByteArray();
            callback.ox().a(0, result.length, anet.channel.d.a.f(result));
        }

        // The incoming finishEvent is not forwarded; a new one is built from statusCode, so a
        // mocked status of 404 ends the request with 404.
        callback.ox().b(new DefaultFinishEvent(statusCode));
    }

    @Override
    public void onResponseCode(int responseCode, Map<String, List<String>> map) {
        Log.d(TAG,"onResponseCode is invoked");

        String contentLength = "Content-Length";
        // Exact, case-sensitive key lookup: a header "Content-Length: 512" is recorded as "512B"
        // and turns gzip sizing off.
        if (map.containsKey(contentLength)) {
            //有Content-Length字段时直接记录响应大小，否则在结束时手动gzip压缩计算
            gzipEnabled = false;
            requestData.put("responseSize",map.get(contentLength).get(0)+"B");
        } else {
            gzipEnabled = true;
        }

        //模拟逻辑
        String api;
        DisguiserConfig.loadMockApis();
        Map<String, List<String>> apiParams = DisguiserConfig.getMockApis();
        // Matching runs only when the request's api is a key of the configured map; otherwise
        // status and headers pass through untouched.
        if(apiParams!=null && apiParams.containsKey(requestData.getString("api"))){

            JSONObject jsonObject = new JSONObject();
            try {
                String url = requestData.getString("url");
                String uri = requestData.getString("api");
                // A GET request's parameters come from the url's data query parameter; other
                // methods use the data field of requestBody parsed as a query string. Both are
                // URI-decoded and then parsed as JSON.
                if("GET".equals(requestData.getString("method"))){
                    api = Uri.decode((String) UrlParser.parseQueryParams(url).get("data"));
                    jsonObject = JSON.parseObject(api.toString());
                }
                else {
                    api = Uri.decode(UrlParser.fromQuery(requestData.getString("requestBody")).getQueryParam("data"));
                    jsonObject = JSON.parseObject(api);
                }
                List<String> requestParams = apiParams.get(requestData.getString("api"));

                    Iterator<String> iterator = requestParams.iterator();

                    //逐条匹配配置的请求参数，全部匹配（或无可匹配项）时走模拟数据
                    boolean statementMatches = true;
                        // Each item is a statement such as "id=5&type=a", and it matches when
                        // every pair's value equals jsonObject.getString(key). The first match
                        // appends "?" plus the item to api. statementMatches is reset for each
                        // item, so after the loop it is true when the last item examined matched
                        // or was empty, or when the list was empty.
                        while (iterator.hasNext()){
                            statementMatches = true;
                            String item = iterator.next();
                            if(!TextUtils.isEmpty(item)){
                                for(String params:item.split("&")){
                                    String key = params.split("=")[0];
                                    // Splitting with limit 2 keeps later '=' signs in the value,
                                    // so "q=a=b" gives value a=b. A pair without '=' throws, and
                                    // the catch below absorbs it.
                                    String value = params.split("=", 2)[1];
                                    if(jsonObject!=null&&jsonObject.size()>0&&value.equals(jsonObject.getString(key))){
                                        continue;
                                    }else {
                                        statementMatches = false;
                                        break;
                                    }
                                }
                            }else {
                                continue;
                            }
                            if(!statementMatches){
                                continue;
                            }
                            requestData.put("api",uri+"?"+item);
                            statementMatches = true;
                            break;
                        }
                    if(statementMatches){
                        // The request record, with api possibly narrowed to the matched item, is
                        // sent, and the returned text becomes mockConfig.
                        mockResult = DisguiserClient.syncMockData(requestData.toJSONString());
                        mockConfig = JSON.parseObject(mockResult);
                        String status = mockConfig.getString("status");
                        String header = mockConfig.getString("responseHeader");
                        // A status string replaces both the code forwarded now and the one used at
                        // finish; a non-numeric value throws into the catch below.
                        if(!TextUtils.isEmpty(status)){
                            Integer intStatus = Integer.parseInt(status);
                            responseCode = intStatus;
                            statusCode = responseCode;
                        }
                        if(!TextUtils.isEmpty(header)){
                            Iterator iterator1 = JSON.parseObject(header).entrySet().iterator();
                            // A header string replaces every original header: the map is cleared
                            // and each non-null value becomes a one-element list.
                            map.clear();

                            while (iterator1.hasNext()) {
                                Map.Entry header1 = (Map.Entry) iterator1.next();
                                if (header1.getValue() != null) {
                                    map.put((String) header1.getKey(), Arrays.asList(new String[]{header1.getValue().toString()}));
                                }
                            }
                        }
                    }
            } catch (Exception e) {
                // Any failure leaves status and headers as they stood at that point, and they are
                // still recorded and forwarded below.
                e.printStackTrace();
            }

        }
        requestData.put("responseHeader", UrlUtils.mapToJson(map));
        requestData.put("responseCode",responseCode);
        callback.ox().onResponseCode(responseCode,map);
    }


}

/*
 * Serves mock bodies for two MTOP APIs, and fills in the device id from the x-utdid header while
 * it is still "unknown". A getdetail request whose URL contains mockId gets its body from a remote
 * mock service queried with the same query string. A shop fetch request whose data parameter
 * carries a negative sellerId gets real-time mock data keyed by the absolute id. In every case the
 * request is still handed to chain.a afterwards with the same buffer.
 */
package com.tmall.wireless.disguiser.interceptor2;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.request.Request;
import anet.channel.util.af;

import anetwork.channel.aidl.DefaultFinishEvent;

import com.alibaba.fastjson.JSON;
import com.tmall.wireless.disguiser.main.DisguiserClient;
import com.tmall.wireless.disguiser.main.DisguiserConfig;
import com.tmall.wireless.disguiser.main.MdsBroadcastReceiver;
import com.tmall.wireless.disguiser.util.UrlParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.concurrent.Future;

public class DetailMockInterceptor extends BaseInterceptor {

    MdsBroadcastReceiver mdsReceiver = MdsBroadcastReceiver.getInstance();
    private boolean loaded = false;

    public DetailMockInterceptor(Context context) {
        super(context);
    }

    @Override
    public Future a(anetwork.channel.d.b.a chain) {
        Request request = chain.ow();
        anetwork.channel.d.a buffer = chain.ox();
        String name = request.getUrlString();
        String url = request.getUrl().getPath();

        boolean isDetailTTL = url.contains("mtop.taobao.wireless.shop.fetch");
        boolean shouldMockDetail = url.contains("mtop.taobao.detail.getdetail") && name.contains("mockId");

        // The header value is URL-decoded with the platform default charset, and the id is set
        // only while it still equals "unknown".
        if(DisguiserConfig.getDeviceId().equals("unknown") && request.getHeaders().containsKey("x-utdid")){
            DisguiserConfig.setDeviceId(URLDecoder.decode(request.getHeaders().get("x-utdid")));
        }

        if(shouldMockDetail){
            // Forwards the text between the first and second "?" of the original URL as the mock
            // service query string.
            String normalMockData = DisguiserClient.getData("https://mock.internal.example/fastmock/api/openAPI/getMockResponse.do?" + request.getUrlString().split("[?]")[1]);
            if(!TextUtils.isEmpty(normalMockData)){
                byte[] bytes = normalMockData.getBytes(Charset.forName("utf-8"));
                // The mock body is encoded as UTF-8 with its byte length; nothing is done when the
                // service returns an empty string.
                buffer.a(0, bytes.length, anet.channel.d.a.f(bytes));
                // finish
                buffer.b(new DefaultFinishEvent(200));
            }
        }

        if(isDetailTTL){
            try {
                // The data query parameter is parsed as JSON to read sellerId; only
                // UnsupportedEncodingException is caught, so other parse errors propagate.
                String data = UrlParser.parse(name).parseParams().getQueryParam("data");
                String sellerIdStr = JSON.parseObject(data).getString("sellerId");
                if (af.isNotBlank(sellerIdStr)) {
                    Long sellerId = Long.valueOf(sellerIdStr);
                    // A negative sellerId requests mock data: for sellerId -123, real-time mock
                    // data is fetched for id "123".
                    if (sellerId < 0) {
                        //通过接口获取mock数据
                        String realtimeMockdata = DisguiserClient.getRealtimeMockData(String.valueOf(0 - sellerId));
                        if (af.isNotBlank(realtimeMockdata)) {
                            byte[] bytes = realtimeMockdata.getBytes(Charset.forName("utf-8"));
                            buffer.a(0, bytes.length, anet.channel.d.a.f(bytes));
                            // finish
                            buffer.b(new DefaultFinishEvent(200));
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return chain.a(request, buffer);
    }
}

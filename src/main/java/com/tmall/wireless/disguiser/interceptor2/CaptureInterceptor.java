/*
 * Records request details as a JSON object and attaches a recording or mock callback before
 * handing the request to chain.a. Non-MTOP requests pass through untouched when the
 * capture-non-MTOP setting is "false". Capture also needs the capture switch on and the exact path
 * absent from excludedPaths. Non-MTOP captures get a RecordCallback wrapping the original buffer.
 * MTOP captures get a MockCallback built from the chain, plus a call to
 * DisguiserClient.startMockData with the URL-encoded device id.
 */
package com.tmall.wireless.disguiser.interceptor2;

import android.content.Context;
import android.util.Log;

import anet.channel.request.Request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.interceptor.MockCallback;
import com.tmall.wireless.disguiser.interceptor.RecordCallback;
import com.tmall.wireless.disguiser.main.DisguiserClient;
import com.tmall.wireless.disguiser.main.DisguiserConfig;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Future;

public class CaptureInterceptor extends BaseInterceptor {

    /**
     * Exact URL paths, matched by equals through List.contains, that are never captured; a path
     * with any extra suffix or a different version segment is still captured.
     */
    static ArrayList<String> excludedPaths = new ArrayList<>();

    public CaptureInterceptor(Context context) {
        super(context);
    }

    static {
        excludedPaths.add("/gw/mtop.taobao.qa.image.memory.track.upload/1.0/");
        excludedPaths.add("/gw/com.tmall.wireless.minsk.status.putstatus/1.0/");
        excludedPaths.add("/gw/mtop.tmall.wireless.minsk.pull/1.0/");
        excludedPaths.add("/gw/mtop.tmall.coldsteel.abtest.abtestdevicefilterservice/1.0/");//AB Test
        excludedPaths.add("/gw/mtop.taobao.etest.walletmqtask.resultsubmit/1.0/");
    }

    public String getResourceType(String input){
        String[] splits = input.split("\\.");
        if(splits.length > 0){
            if(splits[splits.length - 1].equals("jpg") || splits[splits.length - 1].equals("png") || splits[splits.length - 1].equals("heic"))
                return "pic";
            else if(splits[splits.length - 1].equals("json"))
                return "json";
            else if(splits[splits.length - 1].equals("xml"))
                return "xml";
            else if(splits[splits.length - 1].equals("zip"))
                return "zip";
            else if(splits[splits.length - 1].equals("mp4"))
                return "mp4";
            else if(splits[splits.length - 1].equals("html") || splits[splits.length - 1].equals("htm"))
                return "html";
        }
        return null;
    }

    @Override
    public Future a(anetwork.channel.d.b.a chain) {
        Request request = chain.ow();
        anetwork.channel.d.a buffer = chain.ox();
        String url = request.getUrl().getPath();
        boolean isMtopRequest = isMtopRequest(request);
        // Timestamp taken on entry and passed to whichever callback is created below.
        long reqBeginTime = System.currentTimeMillis();
        // Only the exact string "false" skips non-MTOP traffic; any other value lets it go on to
        // the capture check.
        if (!isMtopRequest  && DisguiserConfig.getCaptureNonMtop().equals("false")) {
            return chain.a(request, buffer);
        }

        JSONObject jsonData = new JSONObject();
        if (DisguiserConfig.isCaptureEnabled() && !excludedPaths.contains(url)) {
            Log.d(TAG,"The request needs be captured: " + url);
            jsonData.put("url", request.getUrlString());
            jsonData.put("api", request.getUrlString().split("\\?")[0]);
            if (jsonData.getString("api").contains("https://ifs.ads.example/ifs")){
                Log.d(TAG,jsonData.getString("api"));
            }
            String type = "";
            if(!isMtopRequest){
                // For non-MTOP requests the type comes from the query-free URL's extension and may
                // be null, which is then stored as requestType.
                type = getResourceType(request.getUrlString().split("\\?")[0]);
            }else {
                type = "mtop";
            }
            jsonData.put("requestType", type);
            jsonData.put("requestHeader", JSON.toJSONString(request.getHeaders()));
            //采集时间
            jsonData.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date().getTime()));

            // The body is recorded only for POST with a non-empty byte array, decoded with the
            // platform default charset.
            if (request.getMethod().equals("POST") && request.kf() != null && request.kf().length > 0) {
                jsonData.put("requestBody", new String(request.kf()));
            }
            jsonData.put("method", request.getMethod());
            jsonData.put("deviceId", DisguiserConfig.getDeviceId());
            jsonData.put("testCase", DisguiserConfig.getTestCase());
            jsonData.put("reqId", DisguiserConfig.getReqId());

            Log.d(TAG,"jsonData is created: " + url);
            Log.d(TAG,"Current caseId is : " + DisguiserConfig.getTestCase());
            RecordCallback recordCallback = new RecordCallback(buffer, jsonData, reqBeginTime);
            // Non-MTOP captures return here with the recording callback, so they never reach the
            // MockCallback or startMockData.
            if(!isMtopRequest)
                return chain.a(request, recordCallback);

            // MTOP captures replace buffer with a MockCallback that receives the chain, the
            // captured JSON and the start time.
            buffer = new MockCallback(chain, jsonData, isMtopRequest, reqBeginTime);
            Log.d(TAG,"Capture callback has been created: " + url);

            if (isMtopRequest) {
                DisguiserClient.startMockData(URLEncoder.encode(DisguiserConfig.getDeviceId()));
            }

        }

        // Reached with the original buffer when capture is off or the path is excluded, and with
        // the MockCallback after an MTOP capture.
        return chain.a(request, buffer);
    }
}

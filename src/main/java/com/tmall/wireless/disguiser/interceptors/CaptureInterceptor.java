/*
 * Records outgoing requests and their responses for upload. Requests pass through untouched unless
 * they are mtop requests or resource capture is enabled; when uploading is on and the exact path
 * is not in blackList, a JSON record of the request is built and the response goes through a
 * wrapping callback, ResourceCallback for other requests and CaptureCallback for mtop ones. For
 * mtop requests the mock list keyed by the device id is also fetched.
 */
package com.tmall.wireless.disguiser.interceptors;

import android.content.Context;
import android.util.Log;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.wireless.disguiser.callback.CaptureCallback;
import com.tmall.wireless.disguiser.callback.ResourceCallback;
import com.tmall.wireless.disguiser.main.DGDataManager;
import com.tmall.wireless.disguiser.main.GlobalFlags;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Future;

/**
 * The capture interceptor.
 * Used to capture responses from real servers and save them
 */
public class CaptureInterceptor extends BaseInterceptor {
    static ArrayList<String> blackList = new ArrayList<>();

    static {
        blackList.add("/gw/mtop.taobao.qa.image.memory.track.upload/1.0/");
        blackList.add("/gw/com.tmall.wireless.minsk.status.putstatus/1.0/");
        blackList.add("/gw/mtop.tmall.wireless.minsk.pull/1.0/");
        blackList.add("/gw/mtop.tmall.coldsteel.abtest.abtestdevicefilterservice/1.0/");
        blackList.add("/gw/mtop.taobao.etest.walletmqtask.resultsubmit/1.0/");
    }

    public CaptureInterceptor(Context context) {
        super(context);
    }

    @Override
    public Future intercept(final Chain chain) {
        Request request = chain.request();
        Callback callback = chain.callback();

        String apiPath = request.getUrl().getPath();
        boolean isMtopRequest = isMtopRequest(request);
        long requestTime = System.currentTimeMillis();
        // Resource capture is on for any flag value other than the exact string "false"; a
        // non-mtop request with "false" proceeds at once.
        boolean agree_resource_capture = !(GlobalFlags.getEnableResourceUpload().equals("false"));
        if (!isMtopRequest && !agree_resource_capture) {
            return chain.proceed(request, callback);
        }
        final JSONObject jsonData = new JSONObject();
        if (GlobalFlags.isNeedUpload() && (!blackList.contains(apiPath))) {
            Log.d(TAG, "The request needs be captured: " + apiPath);
            jsonData.put("url", request.getUrlString());
            // The URL up to the first "?", e.g. "a.png?w=1" gives "a.png".
            jsonData.put("api", request.getUrlString().split("\\?")[0]);
            if (jsonData.getString("api").contains("https://ifs.tanx.com/ifs")) {
                Log.d(TAG, jsonData.getString("api"));
            }
            if (!isMtopRequest) {
                // resourceType returns null for unknown extensions, and that null is stored as
                // requestType.
                jsonData.put("requestType", resourceType(request.getUrlString().split("\\?")[0]));
            } else {
                jsonData.put("requestType", "mtop");
            }
            jsonData.put("requestHeader", JSON.toJSONString(request.getHeaders()));
            jsonData.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date().getTime()));
            // The body is kept only for POST requests with a non-empty body, decoded with the
            // platform default charset.
            if (request.getMethod().equals("POST") && request.getBodyBytes() != null && request.getBodyBytes().length > 0) {
                jsonData.put("requestBody", new String(request.getBodyBytes()));
            }
            jsonData.put("method", request.getMethod());
            jsonData.put("deviceId", GlobalFlags.getDeviceId());
            jsonData.put("testCase", GlobalFlags.getCurrentCaseId());
            jsonData.put("reqId", GlobalFlags.getReqId());
            Log.d(TAG, "jsonData is created: " + apiPath);
            Log.d(TAG, "Current caseId is : " + GlobalFlags.getCurrentCaseId());
            // Built for both kinds of request but used only by the non-mtop branch, which proceeds
            // with it directly.
            ResourceCallback resourceCallback = new ResourceCallback(callback, jsonData, requestTime);
            if (!isMtopRequest) {
                return chain.proceed(request, resourceCallback);
            } else {
                // Replacing callback makes the final proceed below deliver mtop responses through
                // CaptureCallback.
                callback = new CaptureCallback(chain, jsonData, isMtopRequest, requestTime);
                Log.d(TAG, "Capture callback has been created: " + apiPath);
                if (isMtopRequest) {
                    // The device id is URL-encoded before it serves as the mock list key.
                    String key = URLEncoder.encode(GlobalFlags.getDeviceId());
                    DGDataManager.getMockList(key);
                }
            }
        }


        // Reached with the original callback when uploading is off or the path is blacklisted, and
        // with CaptureCallback for captured mtop requests.
        return chain.proceed(request, callback);
    }

    public String resourceType(String url) {
        // Only the text after the last dot counts and matching is case-sensitive: "/img/a.png"
        // gives "pic", while "/img/a.PNG" or a path with no extension gives null.
        String[] splits = url.split("\\.");
        if (splits.length > 0) {
            if (splits[splits.length - 1].equals("jpg") || splits[splits.length - 1].equals("png") || splits[splits.length - 1].equals("heic")) {
                return "pic";
            } else if (splits[splits.length - 1].equals("json")) {
                return "json";
            } else if (splits[splits.length - 1].equals("xml")) {
                return "xml";
            } else if (splits[splits.length - 1].equals("zip")) {
                return "zip";
            } else if (splits[splits.length - 1].equals("mp4")) {
                return "mp4";
            } else if (splits[splits.length - 1].equals("html") || splits[splits.length - 1].equals("htm")) {
                return "html";
            }
        }
        return null;
    }

}

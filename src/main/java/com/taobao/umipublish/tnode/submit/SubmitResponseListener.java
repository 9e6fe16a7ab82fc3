/*
 * Handles the three outcomes of the publish submit network request and turns each into a response
 * for the dispatching engine event. Transport and system errors become an mtop failure object. A
 * successful transport is checked further: the "result" object of the data, or the data itself,
 * must have success set to true. Otherwise its errorCode and errorMsg become the failure, or the
 * fixed codes -1 and -2 for a missing result or missing data. Outcomes are logged through
 * PublishSubmitter and its tracker, and on some paths also through AppMonitorReporter and
 * PublishMonitor.
 */
package com.taobao.umipublish.tnode.submit;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.umipublish.ayscpublish.monitor.PublishMonitor;
import com.taobao.umipublish.util.AppMonitorReporter;
import com.taobao.umipublish.util.ObjectUtils;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Callback for the publish submit request. Every path hands exactly one result to callback.callback and
 * reports any failure to the tracker.
 */
class SubmitResponseListener implements IRemoteBaseListener {

    final PublishSubmitter publisher;
    final Map params;
    final EngineHost.DispatchEvent callback;
    final JSONObject request;
    /**
     * Wall-clock milliseconds when the submit began. Only onSuccess uses it, to log the elapsed
     * submit time.
     */
    final long start;


    SubmitResponseListener(PublishSubmitter publisher, Map params, EngineHost.DispatchEvent callback, JSONObject request, long start) {
        this.publisher = publisher;
        this.params = params;
        this.callback = callback;
        this.request = request;
        this.start = start;
    }


    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        TLog.loge("umipublish", "submit1", "result error:" + mtopResponse.toString());
        // onError reports to the tracker before responding, while onSystemError responds first.
        // Both report AppMonitor code 3002.
        publisher.logMtopResponse("PublishSubmitRequest", "error", mtopResponse, params);

        // monitor
        publisher.tracker.onSubmitFail(request.toString(), params,
                mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse.getMappingCode());

        // appmonitor
        AppMonitorReporter.reportPublishFail("3002", ObjectUtils.defaultIfNull(mtopResponse.getRetCode(), "") + ":" + ObjectUtils.defaultIfNull(mtopResponse.getRetMsg(), ""));
        callback.callback.respond(callback, PublishSubmitter.FailureFactory.mtopFailure(mtopResponse, request));

        PublishMonitor.getInstance().onSubmitError(mtopResponse.getRetCode() + "," + mtopResponse.getRetMsg());
    }


    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        TLog.loge("umipublish", "submit1", "result success:" + mtopResponse.toString());
        publisher.logMtopResponse("PublishSubmitRequest", "success", mtopResponse, params);

        PublishMonitor.log("UmiPublishTask", "表单提交耗时 : " + (System.currentTimeMillis() - start));


        org.json.JSONObject data = mtopResponse.getDataJsonObject();
        if (data != null) {
            // The success flag can sit in data.result or directly on data.
            // {"result":{"success":true}} reads the inner object, and {"success":true} reads data
            // itself. If "result" exists but is not an object, optJSONObject returns null and the
            // -1 branch runs.
            org.json.JSONObject result = data.has("result") ? data.optJSONObject("result") : data;
            if (result != null) {
                // optBoolean returns false when "success" is missing or not a boolean, which sends
                // the response down the business-failure branch.
                if (result.optBoolean("success")) {
                    // do monitor first
                    params.put("content_type", !"article".equals(request.getString("publishType")) ? "video" : "article");
                    params.put("content_id", data.optString("contentId"));
                    publisher.tracker.onSubmitSuccess(result.toString(), request.toString(), params);
                    // The org.json data is reserialised into a fastjson object, and the submitted
                    // request is attached under "request" in the response.
                    com.alibaba.fastjson.JSONObject resp = com.alibaba.fastjson.JSON.parseObject(data.toString());
                    resp.put("request", request);

                    callback.callback.respond(callback, resp);

                } else {
                    // optString returns an empty string for a missing field, so code and msg are
                    // never null here. This business failure reports AppMonitor code 3003.
                    String msg = result.optString("errorMsg");
                    String code = result.optString("errorCode");
                    callback.callback.respond(callback, PublishSubmitter.FailureFactory.buildFailure(code, msg, request));
                    // monitor
                    publisher.tracker.onSubmitFail(request.toString(), params,
                            code, msg, "");


                    // appmonitor
                    AppMonitorReporter.reportPublishFail("3003", ObjectUtils.defaultIfNull(code, "") + ":" + ObjectUtils.defaultIfNull(msg, ""));

                    PublishMonitor.getInstance().onSubmitError(code + "," + msg);
                }
            } else {
                // The -1 and -2 failures report only to the tracker, not to AppMonitorReporter or
                // PublishMonitor.
                callback.callback.respond(callback, PublishSubmitter.FailureFactory.buildFailure("-1", "result null", request));
                // monitor
                publisher.tracker.onSubmitFail(request.toString(), params,
                        "-1", "result null", "");
            }

        } else {
            callback.callback.respond(callback, PublishSubmitter.FailureFactory.buildFailure("-2", "response null", request));
            // monitor
            publisher.tracker.onSubmitFail(request.toString(), params,
                    "-2", "response null", "");
        }

    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        TLog.loge("umipublish", "submit1", "result system error:" + mtopResponse.toString());
        publisher.logMtopResponse("PublishSubmitRequest", "syserror", mtopResponse, params);

        callback.callback.respond(callback, PublishSubmitter.FailureFactory.mtopFailure(mtopResponse, request));
        // monitor
        publisher.tracker.onSubmitFail(request.toString(), params,
                mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse.getMappingCode());


        // appmonitor
        AppMonitorReporter.reportPublishFail("3002", ObjectUtils.defaultIfNull(mtopResponse.getRetCode(), "") + ":" + ObjectUtils.defaultIfNull(mtopResponse.getRetMsg(), ""));

        PublishMonitor.getInstance().onSubmitError(mtopResponse.getRetCode() + "," + mtopResponse.getRetMsg());
    }

}

/*
 * Handles the response to the publish page's data request. A response whose result object reports
 * success is stored on the activity as pendingData. It and the original form data are then
 * converted from org.json to fastjson and passed to renderTNode. Anything else goes through
 * onFail, which tells the activity and reports the failure with the business params plus the error
 * message.
 */
package com.taobao.umipublish.tnode;

import com.alibaba.fastjson.JSON;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.data.request.RequestCallback;
import com.taobao.umipublish.util.AppMonitorReporter;
import com.taobao.umipublish.util.ReportUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class DataRequestCallback implements RequestCallback {
    final UmiTNodePublishActivity activity;
    final JSONObject originalData;

    DataRequestCallback(UmiTNodePublishActivity activity, JSONObject originalData) {
        this.activity = activity;
        this.originalData = originalData;
    }

    @Override
    public void onSuccess(JSONObject data) {
        if (data != null && data.optJSONObject("result") != null) {
            JSONObject result = data.optJSONObject("result");
            // optBoolean yields false when success is absent, so a missing flag counts as failure.
            if (!result.optBoolean("success")) {
                String msg = result.optString("errorMsg");
                String code = result.optString("errorCode");
                onFail(code, msg);
                return;
            }

            activity.pendingData = data;
            // Round-tripping through the string converts the org.json objects into fastjson
            // objects for renderTNode.
            com.alibaba.fastjson.JSONObject ayscData = JSON.parseObject(data.toString());
            com.alibaba.fastjson.JSONObject formData = com.alibaba.fastjson.JSONObject.parseObject(originalData.toString());
            activity.renderTNode(ayscData, formData);
        } else {
            // A null response or one without a result object is reported with code and message
            // both set to emptyData.
            onFail("emptyData", "emptyData");
        }
    }

    @Override
    public void onFail(String errorCode, String errorMsg) {
        activity.onDataRequestFailed();

        // A new HashMap is built so adding error_msg leaves the shared BizParams map unchanged.
        Map params = new HashMap<>(BizParams.getInstance().getParams());
        params.put("error_msg", errorMsg);
        ReportUtils.reportStat("UmiPublish", "DataServiceRenderFailed", "", params);
        AppMonitorReporter.reportRenderFail(errorCode, errorMsg);
    }
}

/*
 * Sends the page's bizCode, sessionId and params as one POST to the given API through the default
 * Mtop instance, with a session required. The three listener outcomes are folded into the
 * callback's success or failure.
 */
package com.taobao.umipublish.data.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * Asks the server for the publish page's form data (the page layout and its parts) of a biz
 * code.
 */
public class DefaultUmiRequest {

    /**
     * @param params the page's url parameters, sent along as a JSON string
     */
    public void execute(String api, String version, String bizCode, String sessionId,
                        org.json.JSONObject params, final RequestCallback callback) {
        JSONObject data = new JSONObject();
        data.put("bizCode", bizCode);
        data.put("sessionId", sessionId);
        // The params go as a JSON string inside data, not as a nested object; null params become
        // "{}".
        data.put("params", params == null ? "{}" : params.toString());
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setNeedEcode(false);
        request.setNeedSession(true);
        request.setData(data.toJSONString());
        MtopBusiness.build(Mtop.instance(null), request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int code, MtopResponse response, BaseOutDo out, Object context) {
                // A null response still counts as success with null data, so callbacks must handle
                // null.
                callback.onSuccess(response == null ? null : response.getDataJsonObject());
            }

            @Override
            public void onError(int code, MtopResponse response, Object context) {
                // Without a response, both the code and the message fall back to "error";
                // otherwise the server's return code and message pass through unchanged.
                callback.onFail(response == null ? "error" : response.getRetCode(),
                        response == null ? "error" : response.getRetMsg());
            }

            @Override
            public void onSystemError(int code, MtopResponse response, Object context) {
                // These fallbacks differ from the business-error ones, so a callback can tell the
                // two cases apart.
                callback.onFail(response == null ? "system_error" : response.getRetCode(),
                        response == null ? "system error" : response.getRetMsg());
            }
        }).reqMethod(MethodEnum.POST).startRequest();
    }
}

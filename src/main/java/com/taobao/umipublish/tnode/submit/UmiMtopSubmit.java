/*
 * Wraps the mtop SDK for publish calls. requestGet sends a plain GET with the given data and
 * without session or encoding. postSubmit packs form name, inputs, session and trigger into one
 * JSON string and the request body into another, then posts both as a SubmitAndAsyncRequest with
 * session and encoding on. Results go to the supplied listener.
 */
package com.taobao.umipublish.tnode.submit;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class UmiMtopSubmit {

    public static void requestGet(String api, String apiVersion, String data, final IRemoteBaseListener
        iRemoteBaseListener) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(apiVersion);
        request.setNeedEcode(false);
        request.setNeedSession(false);
        request.setData(data);
        MtopBusiness.build(Mtop.instance(null), request).registerListener(
            iRemoteBaseListener).reqMethod(MethodEnum.GET).startRequest();
    }


    public void postSubmit(String api, String apiVersion, String triggerName, String formName, JSONObject inputInfo,
                    JSONObject session, JSONObject requestBody, IRemoteBaseListener
                              iRemoteBaseListener) {
        // A null body drops the call without notifying the listener.
        if (requestBody == null) {
            return;
        }

        JSONObject request = new JSONObject();
        request.put("formName", formName);
        // Inputs go under data and the session object under serverData.
        request.put("data", inputInfo);
        request.put("serverData", session);
        request.put("triggerName", triggerName);
        SubmitAndAsyncRequest mtopRequest = new SubmitAndAsyncRequest();
        mtopRequest.API_NAME = api;
        mtopRequest.VERSION = apiVersion;
        mtopRequest.NEED_ECODE = true;
        mtopRequest.NEED_SESSION = true;
        mtopRequest.request = request.toString();
        mtopRequest.params = requestBody.toJSONString();
        MtopBusiness.build(Mtop.instance(null), mtopRequest).registerListener(
            iRemoteBaseListener).reqMethod(MethodEnum.POST).startRequest();
    }

    /**
     * Data object whose upper-case fields give the API name, version and flags, and whose request
     * and params fields hold the two JSON strings; VERSION defaults to 1.0.
     */
    public static class SubmitAndAsyncRequest implements IMTOPDataObject {
        public String        API_NAME;
        public boolean       NEED_ECODE;
        public boolean       NEED_SESSION;
        public String        VERSION      = "1.0";
        public String        request      = null;
        public String        params = null;
    }
}

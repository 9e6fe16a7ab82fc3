package com.taobao.avplayer;

import com.alibaba.fastjson.JSON;
import com.taobao.avplayer.common.IDWNetworkAdapter;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The video SDK's default network adapter: each request goes to the API gateway (mtop) and its
 * answer comes back as a {@link DWResponse}.
 */
public class DWNetworkAdapter implements IDWNetworkAdapter {

    @Override
    public void sendRequest(IDWNetworkListener listener, DWRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(request.apiName);
        mtopRequest.setVersion(request.apiVersion);
        mtopRequest.setNeedEcode(request.needLogin);
        mtopRequest.setNeedSession(request.needLogin);
        mtopRequest.setData(JSON.toJSONString(request.paramMap == null ? new HashMap<String, String>() : request.paramMap));
        RemoteBusiness.build(mtopRequest).registeListener(new RemoteListenerAdapter(this, listener)).startRequest();
    }

    /** The answer's HTTP code and data object; null without an answer. */
    DWResponse buildResponse(MtopResponse mtopResponse) {
        if (mtopResponse == null) {
            return null;
        }
        DWResponse response = new DWResponse();
        response.httpCode = mtopResponse.getResponseCode();
        response.data = mtopResponse.getDataJsonObject();
        response.errorCode = mtopResponse.getRetCode();
        response.errorMsg = mtopResponse.getRetMsg();
        return response;
    }
}

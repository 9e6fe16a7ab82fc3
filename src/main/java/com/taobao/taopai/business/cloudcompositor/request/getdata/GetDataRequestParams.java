/*
 * Request parameters that fetch a stored result by its request id: they carry the source string
 * and the requestId to look up, and getAPI names the gateway API they are sent to.
 */
package com.taobao.taopai.business.cloudcompositor.request.getdata;

import androidx.annotation.Keep;

import com.taobao.taopai.business.cloudcompositor.request.base.IMtopRequest;
import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

import java.io.Serializable;

@Keep
public class GetDataRequestParams extends MaterialBaseRequestParams implements IMtopRequest, Serializable {

    public String src;
    public String requestId;

    public GetDataRequestParams(String src, String requestId) {
        this.src = src;
        this.requestId = requestId;
    }

    @Override
    public String getAPI() {
        return "mtop.taobao.tmap.gateway.TmapService.getDataByRequestId";
    }
}

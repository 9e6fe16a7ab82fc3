/*
 * Request parameters for the asynchronous algorithm call: a source string, a numeric business id
 * and a parameter string, with getAPI naming the gateway API they are sent to.
 */
package com.taobao.taopai.business.cloudcompositor.request.asynccall;

import androidx.annotation.Keep;

import com.taobao.taopai.business.cloudcompositor.request.base.IMtopRequest;
import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

@Keep
public class AsyncCallRequestParams extends MaterialBaseRequestParams implements IMtopRequest {
    public String src;
    public int bizId;
    public String params;

    public AsyncCallRequestParams(String src, int bizId, String params) {
        this.src = src;
        this.bizId = bizId;
        this.params = params;
    }

    @Override
    public String getAPI() {
        return "mtop.taobao.tmap.gateway.TmapService.asyncCallAlgorithmNew";
    }

    /**
     * Prints all three fields; src and params are quoted, bizId is not.
     */
    @Override
    public String toString() {
        return "AsyncCallRequestParams{" +
                "src='" + src + '\'' +
                ", bizId=" + bizId +
                ", params='" + params + '\'' +
                '}';
    }
}

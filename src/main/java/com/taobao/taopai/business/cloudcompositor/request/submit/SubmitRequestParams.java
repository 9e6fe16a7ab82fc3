/*
 * Request parameters for the submit call: a play id plus video and image resource strings, sent as
 * given to the API that getAPI names.
 */
package com.taobao.taopai.business.cloudcompositor.request.submit;

import androidx.annotation.Keep;

import com.taobao.taopai.business.cloudcompositor.request.base.IMtopRequest;
import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

import java.io.Serializable;

@Keep
public class SubmitRequestParams extends MaterialBaseRequestParams implements IMtopRequest, Serializable {
    public String playId;
    public String videoResources;
    public String imageResources;

    @Override
    public String getAPI() {
        return "mtop.taobao.mutimedia.biz.gamepay.submit";
    }
}

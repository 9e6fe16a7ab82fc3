/*
 * Request parameters for the query call: a single taskId, sent to the API that getAPI names.
 */
package com.taobao.taopai.business.cloudcompositor.request.query;

import androidx.annotation.Keep;

import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

import java.io.Serializable;

@Keep
public class QueryRequestParams extends MaterialBaseRequestParams implements Serializable {

    public String taskId;

    @Override
    public String getAPI() {
        return "mtop.taobao.mutimedia.biz.gamepay.query";
    }

}

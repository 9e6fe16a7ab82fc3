/*
 * Mtop client for the tag list API. It configures a GET request and starts it with TagListResponse
 * as the parse target. On success it unwraps the response data and passes it to the listener held
 * in the base class's reference. Error callbacks defer entirely to the base class.
 */
package com.taobao.taopai.business.request.recordtag;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.base.AbsMtopRequestClient;
import com.taobao.taopai.business.request.base.MtopRequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class TagListBusiness extends AbsMtopRequestClient<TagListParams, TagListModel> {

    @Override
    public void setupRemoteBusiness(RemoteBusiness rb) {
        rb.reqMethod(MethodEnum.GET);
    }

    @Override
    public void sendRequest(RemoteBusiness rb) {
        // TagListResponse is the type the body is parsed into, which is what lets onSuccess cast
        // baseOutDo to it.
        mRemoteBusiness.startRequest(TagListResponse.class);
    }

    @Override
    public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        TagListResponse temporaryResponse = null;
        if (baseOutDo != null) {
            temporaryResponse = (TagListResponse) baseOutDo;
        }

        MtopRequestListener<TagListModel> temporaryListener = mRequestListenerRef.get();
        // Once the listener has been released, the result is dropped without notifying anyone.
        if (temporaryListener == null) {
            // 监听已释放，直接返回
            return;
        }

        // Exceptions thrown by the listener are caught and logged here, so they do not propagate
        // back into the network callback.
        try {
            // 通知请求数据成功
            if (temporaryResponse != null) {
                // A missing body is still reported as success with null data, so listeners must
                // handle a null value.
                temporaryListener.onSuccess(temporaryResponse.getData());
            } else {
                // 无响应数据
                temporaryListener.onSuccess(null);
            }
        } catch (Throwable t) {
            Log.e("DataService", "Call onSuccess exception", t);
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        super.onError(i, mtopResponse, o);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);
    }

    @Override
    public String getApiName() {
        // The API name and version together identify the remote endpoint.
        return "mtop.alibaba.tspeditor.videomaterial.taopai.tag";
    }

    @Override
    public String getApiVersion() {
        return "1.0";
    }
}

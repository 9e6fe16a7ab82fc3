/*
 * Mtop request for recommended points of interest near a location, sent as a GET call to the API
 * name and version returned below. BaseMtopRequest drives the call and invokes these hooks. Errors
 * go back to the base class. On success, the response data is passed to the listener held in
 * mRequestListenerRef.
 */
package com.taobao.umipublish.biz.location;

import android.util.Log;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.umipublish.biz.request.BaseMtopRequest;
import com.taobao.umipublish.biz.request.RequestListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class LocationListRequest extends BaseMtopRequest<LocationListParams, LocationListModel> {
    public String logTag = "taopai_share";

    @Override
    protected void sendRequest(RemoteBusiness business) {
        mRemoteBusiness.startRequest(LocationListResponse.class);
    }

    @Override
    protected String getApiName() {
        return "mtop.gohigh.location.poiRecommend";
    }

    @Override
    protected String getApiVersion() {
        return "1.0";
    }

    @Override
    protected void setupRemoteBusiness(RemoteBusiness r) {
        // Forces the request method to GET for this API.
        r.reqMethod(MethodEnum.GET);
    }

    @Override
    public void onError(int reqCode, MtopResponse resp, Object call) {
        super.onError(reqCode, resp, call);
    }

    @Override
    public void onSystemError(int reqCode, MtopResponse resp, Object call) {
        super.onSystemError(reqCode, resp, call);
    }

    @Override
    public void onSuccess(int reqCode, MtopResponse resp, BaseOutDo outDo, Object call) {
        LocationListModel dataModel = null;
        // Clears the in-flight flag first, so the request can run again even when no listener is
        // left.
        isRequesting = false;
        LocationListResponse response = outDo != null ? (LocationListResponse) outDo : null;
        final RequestListener<LocationListModel> listener = mRequestListenerRef.get();
        // The listener is read through a reference that may have been cleared, for example after
        // the activity went away; the result is then dropped.
        if (listener == null) {
            return;
        }
        try {
            // A missing response body is delivered as null, which ShareLinkLocationActivity treats
            // as an empty result.
            listener.onSuccess(response != null ? response.getData() : dataModel);
        } catch (Throwable t) {
            // Errors thrown by the listener are logged under logTag and not propagated into the
            // network callback.
            Log.e(logTag, "Call onSuccess exception", t);
        }
    }
}

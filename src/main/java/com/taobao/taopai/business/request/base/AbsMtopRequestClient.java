/*
 * Base for mtop clients that subclasses finish by supplying the API name, version, business setup
 * and send step. execute stores the parameters and a weak listener reference, builds the
 * MtopRequest, wraps it in a RemoteBusiness with this object as listener, then hands it to the
 * subclass hooks. Error callbacks clear isRequesting and notify the listener set through
 * setListener when there is one, falling back to the weakly held listener. onSuccess throws in
 * this class, so a concrete client must override it to deliver results.
 */
package com.taobao.taopai.business.request.base;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.lang.ref.WeakReference;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 通用mtop请求客户端
 */
@Deprecated
public abstract class AbsMtopRequestClient<T1, T2> implements IRemoteBaseListener {
    /**
     * Held weakly so a pending request does not keep its caller alive; it may already be cleared
     * when a callback arrives, in which case the failure is dropped.
     */
    protected WeakReference<MtopRequestListener<T2>> mRequestListenerRef;
    protected RemoteBusiness mRemoteBusiness;
    protected T1 mRequestParams;
    protected boolean isRequesting = false;
    private MtopRequestListener<T2> listener;

    public void cancel() {
        if (null != mRemoteBusiness) {
            mRemoteBusiness.cancelRequest();
            // isRequesting is cleared only when a business object exists, that is, after execute
            // has run.
            isRequesting = false;
        }
    }

    public void execute(T1 params, MtopRequestListener<T2> listener) {
        // 1. 设置请求参数
        mRequestParams = params;
        // 2. 设置相应回调
        mRequestListenerRef = new WeakReference<>(listener);
        // 3. 设置 MtopRequest
        MtopRequest request = new MtopRequest();
        // This must come after mRequestParams is assigned, because setupMtopRequest serializes
        // those parameters.
        setupMtopRequest(request);
        mRemoteBusiness = RemoteBusiness.build(request);
        mRemoteBusiness.registeListener(this);
        // 4. 配置 RemoteBusiness
        setupRemoteBusiness(mRemoteBusiness);
        // Set before sendRequest so the flag is already true if a callback arrives during the
        // send.
        isRequesting = true;
        // 5. 发起网络请求
        sendRequest(mRemoteBusiness);
    }

    protected abstract String getApiName();

    protected abstract String getApiVersion();

    @Nullable
    public MtopRequestListener<T2> getListener() {
        return listener;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        isRequesting = false;
        // A listener set through setListener is held strongly and takes precedence over the weak
        // one passed to execute.
        if (null != listener) {
            listener.onFailure(mtopResponse);
        } else {
            MtopRequestListener<T2> listener = mRequestListenerRef.get();
            if (null != listener) {
                listener.onFailure(mtopResponse);
            }
        }
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Subclasses must override this to deliver a parsed result to their listener.
        throw new UnsupportedOperationException();
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        isRequesting = false;
        if (null != listener) {
            listener.onSystemFailure(mtopResponse);
        } else {
            MtopRequestListener<T2> listener = mRequestListenerRef.get();
            if (null != listener) {
                listener.onSystemFailure(mtopResponse);
            }
        }
    }

    protected abstract void sendRequest(RemoteBusiness remoteBusiness);

    public void setListener(MtopRequestListener<T2> listener) {
        this.listener = listener;
    }

    protected void setupMtopRequest(MtopRequest request) {
        // Parameters that implement MtopRequestParams are first converted through toMap; any other
        // parameter object is serialized by fastjson as it is.
        String dataJsonStr = JSON.toJSONString(mRequestParams instanceof MtopRequestParams ? ((MtopRequestParams)mRequestParams).toMap() : mRequestParams);
        request.setData(dataJsonStr);
        request.setApiName(getApiName());
        request.setVersion(getApiVersion());
    }

    protected abstract void setupRemoteBusiness(RemoteBusiness remoteBusiness);
}

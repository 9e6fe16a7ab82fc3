package com.taobao.taopai.business.request;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Body of an mtop answer whose data part is read as T.
 */
public class Response<T> extends BaseOutDo {

    public T data;

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Copies the envelope (api, version and return codes) of another answer; data is left alone.
     */
    public void from(Response<?> other) {
        setApi(other.getApi());
        setV(other.getV());
        setRet(other.getRet());
    }
}

package com.taobao.tixel.magicwand.common.network.request;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Mtop response body whose payload is typed data. Subclasses fix the payload type so the
 * response can be parsed from its class.
 */
public class Response<T> extends BaseOutDo {

    private T data;

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

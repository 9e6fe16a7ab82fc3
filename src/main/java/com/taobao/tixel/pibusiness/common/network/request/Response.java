package com.taobao.tixel.pibusiness.common.network.request;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * MTOP response envelope whose payload is parsed into T; subclasses fix T so the parser knows the
 * payload type.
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

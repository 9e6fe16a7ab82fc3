package com.taobao.tixel.pibusiness.common.network.request;

/**
 * MTOP response envelope whose payload is parsed into T; subclasses fix T so the parser knows the
 * payload type. It is also the app's
 * {@link com.taobao.tixel.magicwand.common.network.request.Response}, so either request helper takes it.
 */
public class Response<T> extends com.taobao.tixel.magicwand.common.network.request.Response<T> {

    private T data;

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

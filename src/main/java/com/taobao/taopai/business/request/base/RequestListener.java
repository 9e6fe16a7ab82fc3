package com.taobao.taopai.business.request.base;

/**
 * The successful result of a request.
 */
public interface RequestListener<T> {
    void onSuccess(T result);
}

package com.taobao.umipublish.biz.provider;

/**
 * The interface Result callback.
 *
 * @param <T> the type parameter
 */
public interface ResultCallback<T> {
    /**
     * On success.
     *
     * @param data the data
     */
    void onSuccess(T data);

    /**
     * On fail.
     *
     * @param errMsg the err msg
     */
    void onFail(String errMsg);
}

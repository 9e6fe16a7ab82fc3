/*
 * Adds two failure callbacks to RequestListener's success callback, each receiving the raw
 * MtopResponse.
 */
package com.taobao.taopai.business.request.base;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Result of one mtop request.
 */
public interface MtopRequestListener<T> extends RequestListener<T> {

    @Override
    void onSuccess(T result);

    void onFailure(MtopResponse response);

    void onSystemFailure(MtopResponse response);
}

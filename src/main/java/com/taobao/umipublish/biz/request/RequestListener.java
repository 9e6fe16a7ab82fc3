package com.taobao.umipublish.biz.request;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Told the result of one gateway request: the data, a business failure, or a system failure.
 */
public interface RequestListener<M> {
    void onSuccess(M data);

    void onFailure(Object response);

    void onSystemFailure(MtopResponse response);
}

/*
 * Callback for request outcomes: onSuccess and onFailure take typed results, and onResult the raw
 * response and output object, each with a type and a context.
 */
package com.taobao.tao.response;

import mtopsdk.mtop.common.g;
import mtopsdk.mtop.domain.BaseOutDo;

public interface ResultCallback extends g {
    void onSuccess(SuccessResult result, int type, Object context);

    void onFailure(FailureResult result, int type, Object context);

    void onResult(ApiResponse response, BaseOutDo outDo, int type, Object context);
}

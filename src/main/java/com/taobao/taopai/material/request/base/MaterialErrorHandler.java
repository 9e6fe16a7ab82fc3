package com.taobao.taopai.material.request.base;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Reports a failed material request to its listener: the server's code and message, or
 * defaultCode when there is no response.
 */
public class MaterialErrorHandler {

    public static void handleError(IBaseMaterialListener listener, MtopResponse response, String defaultCode) {
        if (listener == null) {
            return;
        }
        if (response == null) {
            listener.onFail(defaultCode, "");
            return;
        }
        listener.onFail(response.getRetCode(), response.getRetMsg());
    }
}

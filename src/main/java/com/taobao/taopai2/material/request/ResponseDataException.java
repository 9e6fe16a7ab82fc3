/*
 * Wraps a failed network response as a material exception. It prefers the response's own code and
 * message over the fallback code.
 */
package com.taobao.taopai2.material.request;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 请求返回错误
 */
public class ResponseDataException extends MaterialException {

    private MtopResponse mtopResponse;
    private String errorCode = "";

    public ResponseDataException(MtopResponse response, String errorCode) {
        mtopResponse = response;
        this.errorCode = errorCode;
    }

    /**
     * Uses the constructor's code only when no response was given.
     */
    public String getErrorCode() {
        return mtopResponse != null ? mtopResponse.getRetCode() : errorCode;
    }

    /**
     * Without a response there is no message, so this returns an empty string.
     */
    public String getErrorMessage() {
        return mtopResponse != null ? mtopResponse.getRetMsg() : "";
    }
}

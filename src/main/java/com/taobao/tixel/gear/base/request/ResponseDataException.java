/*
 * Exception for a failed MTOP response, or for a bare error code when there is no response; the
 * getters prefer the response when it is present.
 */
package com.taobao.tixel.gear.base.request;

import mtopsdk.mtop.domain.MtopResponse;

public class ResponseDataException extends Exception {
    private MtopResponse response;
    private String errorCode = "";

    public ResponseDataException(MtopResponse response, String errorCode) {
        super();
        this.response = response;
        this.errorCode = errorCode;
    }

    /**
     * A non-null response wins: its ret code is returned and the errorCode passed to the
     * constructor is ignored.
     */
    public String getErrorCode() {
        if(response != null) {
            return response.getRetCode();
        }
        return errorCode;
    }

    public String getErrorInfo() {
        return response == null ? "" : response.getRetMsg();
    }

}

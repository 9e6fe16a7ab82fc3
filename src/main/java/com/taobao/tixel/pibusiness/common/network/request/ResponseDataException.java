/*
 * Checked exception carrying an MTOP response and a fallback error code. When the response is
 * present, its retCode and retMsg are reported. Otherwise the stored code and an empty message are
 * reported.
 */
package com.taobao.tixel.pibusiness.common.network.request;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * data exception
 */
public class ResponseDataException extends Exception {
    private MtopResponse mtopResponse;
    private String errorCode = "";

    public ResponseDataException(MtopResponse mtopResponse, String errorCode)
    {
        this.mtopResponse = mtopResponse;
        this.errorCode = errorCode;
    }

    public String getErrorCode(){
        if (null != mtopResponse){
            return mtopResponse.getRetCode();
        }else{
            return this.errorCode;
        }
    }

    public String getErrorInfo(){
        if (null != mtopResponse){
            return mtopResponse.getRetMsg();
        }else{
            return "";
        }
    }

}

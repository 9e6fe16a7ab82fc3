package com.taobao.taopai.business.request;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A failed data service call; error is the server's answer, null when there was none.
 */
public class DataServiceException extends Exception {

    public final MtopResponse error;

    public DataServiceException(MtopResponse error) {
        super(error == null ? "no response" : error.getRetCode() + ": " + error.getRetMsg());
        this.error = error;
    }
}

package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * Status of an asynchronous algorithm call; algoData is the result once it is done.
 */
public class AlgorithmInvocationStatus<T> implements Serializable {
    public String errCode;
    public Data<T> data;

    public static class Data<T> implements Serializable {
        public String algoErrCode;
        public String algoErrMsg;
        public T algoData;
    }
}

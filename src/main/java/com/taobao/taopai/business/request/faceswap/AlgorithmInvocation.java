package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * Answer of an asynchronous algorithm call; requestId is used to query its status.
 */
public class AlgorithmInvocation implements Serializable {
    public String requestId;
}

package com.taobao.taopai.business.request.faceswap;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Parameters of the algorithm status query.
 */
@Keep
public class InvocationStatusQuery implements Serializable {
    public String requestId;
    public String src;
}

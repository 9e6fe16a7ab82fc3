/*
 * Plain serializable payload for an algorithm service call, holding a source, a service id and a
 * params string.
 */
package com.taobao.taopai.business.request.faceswap;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AlgorithmRequest implements Serializable {
    public String src;
    public String serviceId;
    public String params;
}

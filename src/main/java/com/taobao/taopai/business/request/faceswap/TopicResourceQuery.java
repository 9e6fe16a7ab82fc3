/*
 * Serializable query that carries a business type and a subtype, annotated with @Keep so shrinkers
 * leave it intact.
 */
package com.taobao.taopai.business.request.faceswap;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TopicResourceQuery implements Serializable {

    /** 业务类型 */
    public String bizType;
    /** 子类型 */
    public String subType;
}

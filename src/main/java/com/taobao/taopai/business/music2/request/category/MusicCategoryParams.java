/*
 * Holds two serializable int request fields: a channel code, and a client version that defaults to
 * 1.
 */
package com.taobao.taopai.business.music2.request.category;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MusicCategoryParams implements Serializable {

    /**
     * 渠道
     */
    public int channelCode;

    /**
     * 客户端版本 参数值填为1
     */
    public int clientVersion = 1;
}

/*
 * Paging request fields. clientVersion defaults to 1, pageSize to 20, and channelCode and pageNo
 * to 0 unless the caller sets them.
 */
package com.taobao.taopai.business.music2.request.list;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MusicListLikeParams implements Serializable {
    /**
     * 客户端版本 参数值填为1
     */
    public int clientVersion=1;

    /**
     * 渠道
     */
    public int channelCode;


    /**
     * 页码
     */
    public int pageNo;

    /**
     * 页大小
     */
    public int pageSize=20;

}

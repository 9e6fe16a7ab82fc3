/*
 * Paging request fields plus an int type. clientVersion starts at 1 and pageSize at 20, while
 * channelCode, type and pageNo start at 0 until the caller assigns them.
 */
package com.taobao.taopai.business.music2.request.list;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MusicListTagParams implements Serializable {
    /**
     * 客户端版本 参数值填为1
     */
    public int clientVersion=1;

    /**
     * 渠道
     */
    public int channelCode;


    /**
     * 类型
     */
    public int type;

    /**
     * 页码
     */
    public int pageNo;

    /**
     * 页大小
     */
    public int pageSize=20;



}

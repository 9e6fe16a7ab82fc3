/*
 * Holds the paging and filter fields for an AR template list request, serialized as the mtop data
 * payload.
 */
package com.taobao.taopai.business.request.areffects;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 结构化生产素材列表请求参数
 */
@Keep
public class ArTemplateListRequestParams implements Serializable {
    private static final long serialVersionUID = 183738643977616732L;

    public String materialType = "6";//素材类型
    public String styleCode = null;
    public int channelCode = 1;
    public int clientVersion = 1;
    public int currentPage = 1; //跳页
    public int pageSize = 0; //每页大小

    // 构造函数
    public ArTemplateListRequestParams(int channelCode, int currentPage, int pageSize, String materialType,
                                       String styleCode) {
        // Every field except clientVersion is replaced here, so clientVersion stays at its
        // initializer value of 1.
        this.channelCode = channelCode;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.materialType = materialType;
        this.styleCode = styleCode;
    }
}

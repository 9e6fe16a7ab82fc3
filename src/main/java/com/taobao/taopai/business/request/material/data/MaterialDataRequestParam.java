/*
 * Serializable request body for a paged material data query, filtered by material type, template,
 * category, channel and version, with every field set by the constructor.
 */
package com.taobao.taopai.business.request.material.data;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MaterialDataRequestParam implements Serializable {
    private static final long serialVersionUID = 2638440041539678331L;
    public int materialType;//	素材类型
    /**
     * templateId and categoryId are boxed Long values, so callers may pass null to leave a filter
     * unset, unlike the primitive int fields, which always carry a value.
     */
    public Long templateId; //	模板Id
    public Long categoryId;  //	素材分类ID
    public String channelCode;//	素材渠道码
    public int currentPage; //	当前页
    public int pageSize;//	每页条数
    public int version;//	版本号

    public MaterialDataRequestParam(int materialType, Long templateId, Long categoryId, String channelCode,
                                    int currentPage,
                                    int pageSize, int version) {
        this.materialType = materialType;
        this.templateId = templateId;
        this.categoryId = categoryId;
        this.channelCode = channelCode;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.version = version;
    }
}

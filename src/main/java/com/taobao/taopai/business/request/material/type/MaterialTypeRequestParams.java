/*
 * Request body for listing material types by business line, material type, template and client
 * version.
 */
package com.taobao.taopai.business.request.material.type;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 素材类型请求参数
 */
@Keep
public class MaterialTypeRequestParams implements Serializable {
    private static final long serialVersionUID = -3779429499764370484L;
    public String bizLine;
    public int materialType;
    public Long templateId;
    /**
     * The default of 2 is always overwritten, because the only constructor assigns clientVersion.
     */
    public int clientVersion = 2;

    public MaterialTypeRequestParams(String bizLine, int materialType, Long templateId, int clientVersion) {
        this.bizLine = bizLine;
        this.materialType = materialType;
        this.clientVersion = clientVersion;
        this.templateId = templateId;
    }
}

/*
 * Parameters for fetching a material category list, keyed by material type and template id. One
 * constructor takes an explicit biz line, and the other keeps the default read by the base class.
 */
package com.taobao.taopai.material.request.materialcategory;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

import java.util.Objects;

/**
 * 拉取类别列表参数
 */
public class CategoryListParams extends BaseMaterialParams {

    /**
     * 素材类型 参数
     */
    public int materialType;

    /**
     * 模板id 参数
     */
    public long templateId;

    /**
     * The given bizLine replaces the base default, even when it is null.
     */
    public CategoryListParams(String bizLine, int materialType, long templateId){
        this.bizLine = bizLine;
        this.materialType = materialType;
        this.templateId = templateId;
    }

    public CategoryListParams(int materialType, long templateId) {
        // bizLine keeps the default from MaterialCenter
        bizLine = bizLine;
        this.materialType = materialType;
        this.templateId = templateId;
    }

    public int getMaterialType() {
        return materialType;
    }

    public long getTemplateId() {
        return templateId;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || CategoryListParams.class != o.getClass())
            return false;
        CategoryListParams params = (CategoryListParams)o;
        // Equality and the hash use only materialType and templateId, so two instances that differ
        // only in bizLine, cache settings or timeout are equal and hash alike.
        return getMaterialType() == params.getMaterialType() &&
                getTemplateId() == params.getTemplateId();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMaterialType(), getTemplateId());
    }
}

/*
 * Parameters for fetching one page of a material or template list. The constructor sets all six of
 * the class's own fields, and those six fully define equality and the hash code. So each distinct
 * page, page size, type, template, category and version makes a different value, while base fields
 * such as bizLine or useCache are ignored.
 */
package com.taobao.taopai.material.request.materiallist;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

import java.util.Objects;

/**
 * 拉取素材/模板列表参数
 */
public class MaterialListParams extends BaseMaterialParams {

    /**
     * 当前页数 参数
     */
    public int currentPage;

    /**
     * pageSize 参数
     */
    public int pageSize;

    /**
     * 素材类型 参数
     */
    public int materialType;

    /**
     * 模板id 参数
     */
    public long templateId;

    /**
     * 类别id 参数
     */
    public long categoryId;

    /**
     * 版本号
     */
    public int version;

    /**
     * Values are stored as given; nothing checks that currentPage or pageSize is positive.
     */
    public MaterialListParams(int currentPage, int pageSize, int materialType, long templateId, long categoryId, int version) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.materialType = materialType;
        this.templateId = templateId;
        this.categoryId = categoryId;
        this.version = version;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getMaterialType() {
        return materialType;
    }

    public long getTemplateId() {
        return templateId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || MaterialListParams.class != o.getClass())
            return false;
        MaterialListParams params = (MaterialListParams)o;
        return getCurrentPage() == params.getCurrentPage() &&
                getPageSize() == params.getPageSize() &&
                getMaterialType() == params.getMaterialType() &&
                getTemplateId() == params.getTemplateId() &&
                getCategoryId() == params.getCategoryId() &&
                getVersion() == params.getVersion();
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the six values into an array; because it uses the same fields as
        // equals, equal instances always share a hash.
        return Objects.hash(getCurrentPage(), getPageSize(), getMaterialType(),
                getTemplateId(), getCategoryId(), getVersion());
    }
}

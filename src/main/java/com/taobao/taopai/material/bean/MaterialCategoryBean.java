package com.taobao.taopai.material.bean;

import java.io.Serializable;

/**
 * One category (tab) of the material center.
 */
public class MaterialCategoryBean implements Serializable {

    private long categoryId;

    private String name;

    /** The category's extra info as a JSON string (e.g. its "mainCategories"). */
    private String extend;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}

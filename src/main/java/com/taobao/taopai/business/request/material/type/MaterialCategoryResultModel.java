/*
 * Holds the parsed answer of the material category list request: result carries one entry per
 * category, each a boxed Long id with its name.
 */
package com.taobao.taopai.business.request.material.type;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the material category list request.
 */
public class MaterialCategoryResultModel implements Serializable {
    public List<MaterialCategoryInfo> result;

    public static class MaterialCategoryInfo implements Serializable {
        public Long id;
        public String name;
    }
}

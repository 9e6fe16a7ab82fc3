/*
 * Holds the parsed answer of the material list request: result carries one MaterialItemInfo per
 * material, each with a numeric id, a name, a logo URL and a resource URL.
 */
package com.taobao.taopai.business.request.material.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the material list request.
 */
public class MaterialListResultModel implements Serializable {
    public ArrayList<MaterialItemInfo> result;

    public static class MaterialItemInfo implements Serializable {
        public long id;
        public String name;
        public String logoUrl;
        public String resourceUrl;
    }
}

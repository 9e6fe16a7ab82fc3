/*
 * Holds the parsed answer of the template material list request: model carries one
 * MaterialDataItemInfo per material, and its getters return the public fields unchanged.
 */
package com.taobao.taopai.business.request.material.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the template material list request.
 */
public class MaterialDataResultModel implements Serializable {
    public ArrayList<MaterialDataItemInfo> model;

    /**
     * Unlike ArTemplateItemInfo, tid is a long and materialType an int, so the answers of the two
     * requests can't share one item class.
     */
    public static class MaterialDataItemInfo implements Serializable {
        public long tid;
        public String name;
        public String logoUrl;
        public int materialType;
        public String resourceUrl;

        public long getTid() {
            return tid;
        }

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public int getMaterialType() {
            return materialType;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }
    }
}

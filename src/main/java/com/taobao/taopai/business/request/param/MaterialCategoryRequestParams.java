/*
 * Carries the six fields of the material category list request; the constructor copies each
 * argument unchanged, with no checks or defaults, and @Keep stops the shrinker from removing or
 * renaming the class.
 */
package com.taobao.taopai.business.request.param;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Parameters of the material category list request.
 */
@Keep
public class MaterialCategoryRequestParams implements Serializable {
    public String source;
    public String sourceParameter;
    public int fixType;
    public long productId;
    public int layout;
    public long materialSetId;

    public MaterialCategoryRequestParams(String source, String sourceParameter, int fixType, long productId,
                                         int layout, long materialSetId) {
        this.source = source;
        this.sourceParameter = sourceParameter;
        this.fixType = fixType;
        this.productId = productId;
        this.layout = layout;
        this.materialSetId = materialSetId;
    }
}

/*
 * Pairs a business type with an item id as tag request parameters; @Keep shields it from code
 * shrinking.
 */
package com.taobao.taopai.business.request.tag;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TagRequestParams implements Serializable {
    public String bizType;
    public String itemId;

    public TagRequestParams(String bizType, String itemId) {
        this.bizType = bizType;
        this.itemId = itemId;
    }
}

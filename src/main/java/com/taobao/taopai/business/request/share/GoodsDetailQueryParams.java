/*
 * Holds item ids for a goods detail query and exposes them to fastjson as a single comma-joined
 * string through the annotated getter.
 */
package com.taobao.taopai.business.request.share;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GoodsDetailQueryParams implements Serializable {

    private String[] itemIds;

    @JSONField
    public String getItemIds() {
        // Returns null when no ids were set; ids {"1","2"} give "1,2".
        if(itemIds!=null) {
            String res = TextUtils.join(",", itemIds);
            return res;
        }else {
            return null;
        }
    }

    public void setItemIdList(String... itemIds) {
        this.itemIds = itemIds;
    }
}

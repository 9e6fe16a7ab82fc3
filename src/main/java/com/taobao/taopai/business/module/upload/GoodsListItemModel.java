package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.qianniu.request.FetchGoodsResultModel;

import java.io.Serializable;

/**
 * One goods item of the shop's goods list, as the bind-goods page shows and selects it. Passed
 * between pages in a Bundle, so it is Serializable.
 */
public class GoodsListItemModel implements Serializable {

    public String itemId;
    public String title;
    public String category;
    public String picUrl;
    /** Whether the item is selected on the bind-goods page. */
    public boolean selected;

    public GoodsListItemModel(FetchGoodsResultModel.GoodsItemDTO item) {
        this.itemId = item.itemId;
        this.title = item.title;
        this.category = item.category;
        this.picUrl = item.picUrl;
    }
}

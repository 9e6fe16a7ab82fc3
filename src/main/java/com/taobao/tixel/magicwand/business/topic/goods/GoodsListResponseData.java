/*
 * MTOP data object that carries the goods list. Its accessors are named getResult and setResult,
 * while the backing field is mItemList.
 */
package com.taobao.tixel.magicwand.business.topic.goods;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class GoodsListResponseData implements Serializable, IMTOPDataObject {
    private List<ItemData> mItemList;

    public List<ItemData> getResult() {
        return mItemList;
    }

    public void setResult(List<ItemData> mItemList) {
        this.mItemList = mItemList;
    }
}

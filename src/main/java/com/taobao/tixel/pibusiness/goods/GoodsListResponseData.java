/*
 * Serializable response model holding one ItemData list, exposed as "result" through getResult and
 * setResult; the reference is stored and returned as given, null included.
 */
package com.taobao.tixel.pibusiness.goods;

import com.taobao.tixel.magicwand.business.topic.goods.ItemData;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class GoodsListResponseData implements Serializable, IMTOPDataObject {

    private List<ItemData> mItemList;

    public List<ItemData> getResult() {
        return this.mItemList;
    }

    public void setResult(final List<ItemData> result) {
        this.mItemList = result;
    }
}

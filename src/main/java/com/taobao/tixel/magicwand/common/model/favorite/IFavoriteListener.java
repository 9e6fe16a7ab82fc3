/*
 * Callback that receives a favorites list once it has been loaded.
 */
package com.taobao.tixel.magicwand.common.model.favorite;

import com.taobao.taopai.material.bean.MaterialDetail;

import java.util.List;

public interface IFavoriteListener {

    void onFavoriteRetrieve(List<MaterialDetail> materialDetailList);
}
